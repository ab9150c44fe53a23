/*
 * Lets the user enter stock adjustments as a master list of Receivingsummary records on the left
 * and the Receiving detail rows of the selected record on the right. BaseTransaction drives the
 * add, edit, save and cancel cycle, and this class hooks into it. Each adjustment is paired with a
 * Withdrawalsummary. That record is created in performAdd, reloaded in rowSelectionChanged,
 * checked in canSave and persisted in customSave, and it is carried between those calls by
 * entityContainer. The Add Item button opens an item lookup. The lookup, the pricing of new rows
 * and the default site depend on the FormFunction chosen at construction.
 */
package form.transaction;

import common.LoginInfo;

import editor.DoubleEditor;

import entity.Customer;
import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Site;
import entity.Supplier;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.TableRowSorter;

import lookup.ItemBikeUploadedDialog;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;

import renderer.QuantityRenderer;

public class AdjustmentFromUploadedItemEntry extends BaseTransaction {

    /**
     * Selects the bike or car variant of the form. The variant decides which lookup dialog is
     * shown, how new rows are priced and whether the site is preset.
     */
    public static enum FormFunction {
        AdjustmentBike, AdjustmentCar,
    }
    /**
     * Fixed for the life of the form. It is read in addStockinButtonActionPerformed and
     * performAdd.
     */
    private FormFunction formFunction;
    private JButton addButton;
    private JButton addStockinButton;
    private JButton cancelButton;
    /**
     * Holds the Withdrawalsummary that belongs to the current adjustment so that canSave and
     * customSave can reach it after performAdd or rowSelectionChanged has set it.
     */
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    /**
     * Working copy of the selected summary's detail rows, bound to receivingTable.
     * rowSelectionChanged refills it from the summary, and rows added here are also added to the
     * summary's own list.
     */
    private List<Receiving> receivingList;
    private Query receivingQuery;
    private JTable receivingTable;
    private List<Receivingsummary> receivingsummaryList;
    private Query receivingsummaryQuery;
    private JButton saveButton;
    private JTable summaryTable;
    /**
     * Cleared and refilled with the paired withdrawal's details on each selection change.
     */
    private List<Withdrawal> withdrawalList;
    private Query withdrawalQuery;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because the base-class setters that follow receive the
     * tables, list, entity manager and buttons it creates. addStockinButton is registered through
     * addBaseEditableAlways, unlike the other buttons.
     */
    public AdjustmentFromUploadedItemEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        addBaseEditableAlways(addStockinButton);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // At design time no persistence unit is opened. At run time the queries use WHERE 0 = 1,
        // so they return no rows and each observable list starts empty. Because the lists are
        // observable, the bound tables update as rows are later added or cleared.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        receivingsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        receivingsummaryList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingQuery.getResultList());
        entityContainer = new EntityContainer();
        withdrawalQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        addStockinButton = new JButton();
        addButton = new JButton();
        jScrollPane2 = new JScrollPane();
        receivingTable = new JTable();
        cancelButton = new JButton();
        setOpaque(false);
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable");
        // Binds summaryTable to receivingsummaryList. All four columns are marked non-editable, so
        // edits happen elsewhere in the form.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(
                AutoBinding.UpdateStrategy.READ_WRITE,
                receivingsummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("Adjustment No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Document No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Received Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The column model is empty when no columns were bound. The guard keeps the index-based
        // calls from failing. Column 2 is the received date and column 3 is the status, and both
        // use renderers inherited from the superclass.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new Dimension(723, 500));
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton");
        addStockinButton.setMnemonic('t');
        addStockinButton.setText("Add Item");
        addStockinButton.setName("addStockinButton");
        addStockinButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addStockinButtonActionPerformed(evt);
            }
        });

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton");
        jScrollPane2.setName("jScrollPane2");
        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable");
        receivingTable.setRowHeight(20);
        // Binds receivingTable to receivingList, showing quantity and prices from the Receiving
        // row and descriptive fields from its item.
        jTableBinding = SwingBindings.createJTableBinding(
                AutoBinding.UpdateStrategy.READ_WRITE,
                receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Item Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("SRP");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${originalPrice}"));
        columnBinding.setColumnName("Cost");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.remarks}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.category}"));
        columnBinding.setColumnName("Category");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Sub Category");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.brand}"));
        columnBinding.setColumnName("Brand");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.yearModel}"));
        columnBinding.setColumnName("Year Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.size}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.groupset}"));
        columnBinding.setColumnName("Groupset");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.material}"));
        columnBinding.setColumnName("Material");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.color}"));
        columnBinding.setColumnName("Color");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.serial}"));
        columnBinding.setColumnName("Serial No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        // Column 0 is Qty and column 2 is SRP. Qty uses a whole-number format and SRP a
        // two-decimal format, both for editing and for display.
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            receivingTable.getColumnModel().getColumn(0).setCellEditor(new DoubleEditor("#,##0"));
            receivingTable.getColumnModel().getColumn(0).setCellRenderer(new QuantityRenderer());
            receivingTable.getColumnModel().getColumn(1).setPreferredWidth(500);
            receivingTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        }
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton");
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 762, Short.MAX_VALUE).addGap(6, 6, 6)).addGroup(jPanel1Layout.createSequentialGroup().addComponent(addButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addStockinButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton).addContainerGap()))));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(addStockinButton).addComponent(addButton).addComponent(saveButton).addComponent(cancelButton)).addContainerGap()));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE).addGap(49, 49, 49)));
        bindingGroup.bind();
        pack();
    }
    /**
     * Adds detail rows to the current summary from an item lookup. Items already on the detail
     * list are excluded. Each primary key returned by the dialog becomes one new Receiving row,
     * linked to the summary both ways and appended to receivingList.
     */
    private void addStockinButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (formFunction == FormFunction.AdjustmentBike) {
            Item item;
            // Builds extra query conditions, one exclusion per existing row. For example, rows
            // with item codes A and B append two clauses of the form item.itemCode <> 'A' and
            // item.itemCode <> 'B', so those items cannot be picked twice.
            StringBuilder filter = new StringBuilder();
            for (Receiving receiving : receivingList) {
                if (receiving.getItemCode() != null) {
                    filter.append("AND item.itemCode <> '").append(receiving.getItemCode().getItemCode()).append("'");
                }
            }
            // The bike lookup also limits results to items not yet sent and with a non-zero
            // quantity.
            filter.append(" AND item.Sent = 0 AND Quantity <> 0 ");
            ItemBikeUploadedDialog itemDialog = new ItemBikeUploadedDialog(null, filter.toString(), null, getBaseEntityManager());
            itemDialog.loadData();
            itemDialog.setVisible(true);
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                Receiving receiving = new Receiving();
                receiving.setReceivingNo(receivingsummary);
                // The count is read before the add, so the property change carries both values,
                // for example 3 then 4. Listeners bound to numberOfItems then refresh.
                int oldNumberOfItems = receivingsummary.getNumberOfItems();
                receivingsummary.getReceivingList().add(receiving);
                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                receiving.setItemCode(item);
                receiving.setPrice(item.getCost());
                receiving.setOriginalPrice(item.getCost());
                // A bike row takes the item's whole quantity and uses cost as both price and
                // original price. Marking the item as sent is what the Sent = 0 filter relies on
                // to stop it being offered again.
                receiving.setReceivedQuantity(item.getQuantity());
                receiving.setSent(true);
                item.setSent(receiving.isSent());
                receivingList.add(receiving);
                // Selects the newly appended last row and moves focus to column 4, which is
                // Remarks in the binding order Qty, Item Name, SRP, Cost, Remarks.
                selectRow(receivingTable, receivingList.size() - 1);
                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(4, 4);
            }
        } else {
            Item item;
            StringBuilder filter = new StringBuilder();
            for (Receiving receiving : receivingList) {
                if (receiving.getItemCode() != null) {
                    filter.append("AND item.itemCode <> '").append(receiving.getItemCode().getItemCode()).append("'");
                }
            }
            // The car lookup only offers items whose itemType is CAR.
            filter.append(" AND item.itemType = 'CAR' ");
            ItemDialog itemDialog = new ItemDialog(null, filter.toString(), null, getBaseEntityManager());
            Point p = addStockinButton.getLocationOnScreen();
            // Places the dialog so that its right edge lines up with the button's right edge and
            // its bottom sits 5 pixels above the button's top. The new x is button x minus dialog
            // width plus button width, and the new y is button y minus dialog height minus 5.
            p.move(p.x - itemDialog.getWidth() + addStockinButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();
            itemDialog.setVisible(true);
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                Receiving receiving = new Receiving();
                receiving.setReceivingNo(receivingsummary);
                int oldNumberOfItems = receivingsummary.getNumberOfItems();
                receivingsummary.getReceivingList().add(receiving);
                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                receiving.setItemCode(item);
                // A car row is priced at the item's selling price, with cost kept as the original
                // price. The quantity is not set here.
                receiving.setPrice(item.getSellingPrice());
                receiving.setOriginalPrice(item.getCost());

                receivingList.add(receiving);
                selectRow(receivingTable, receivingList.size() - 1);
                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(4, 4);
            }
        }
    }

    @Override
    protected boolean canDelete() {
        // Deletion is allowed in every state.
        return true;
    }

    @Override
    protected boolean canSave() {
        // Copies the site, document number and delivery date from the adjustment onto the paired
        // withdrawal, then validates the withdrawal.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        withdrawalsummary.setSiteCode(receivingsummary.getSiteCode());
        withdrawalsummary.setDocumentNo(receivingsummary.getReceiptNo());
        withdrawalsummary.setDeliveryDate(receivingsummary.getDeliveryDate());
        String withdrawalError = withdrawalsummary.getSaveError();
        // A missing-detail error is tolerated, so an adjustment can save with an empty withdrawal.
        // Any other error is shown and blocks the save.
        if (!withdrawalError.equals(withdrawalsummary.msgNoError())) {
            if (!withdrawalError.equals("Record must have at least one detail.")) {
                JOptionPane.showMessageDialog(this, withdrawalError);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void rowSelectionChanged() {
        // Installs a fresh row sorter so that any sort from the previous record is dropped. The
        // detail and withdrawal lists are then cleared before being refilled for the new
        // selection.
        receivingTable.setRowSorter(new TableRowSorter(receivingTable.getModel()));
        receivingList.clear();
        receivingTable.getTableHeader().resizeAndRepaint();
        withdrawalList.clear();
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            receivingList.addAll(receivingsummary.getReceivingList());
            // Selects and scrolls to the first detail row only when there is one, because
            // setRowSelectionInterval(0, 0) on an empty table would fail.
            if (!receivingList.isEmpty()) {
                receivingTable.setRowSelectionInterval(0, 0);
                receivingTable.scrollRectToVisible(receivingTable.getCellRect(0, 0, true));
            }
            // The withdrawal is looked up by the adjustment's own number. customSave gives both
            // records the same number, which is how the pair is found again.
            if (receivingsummary.getReceivingNo() != null) {
                Withdrawalsummary withdrawalsummary = entityManager.merge(entityManager.find(Withdrawalsummary.class, receivingsummary.getReceivingNo()));
                withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
                entityContainer.setWithdrawalsummary(withdrawalsummary);
            }
        }
        // The base behaviour runs last, after both lists and the entity container reflect the new
        // selection.
        super.rowSelectionChanged();
    }

    @Override
    protected Object performAdd(ActionEvent evt) {

        // Lets the base class create and list the new Receivingsummary, then builds its companion
        // withdrawal. Both records get the ADJ transaction type.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
        withdrawalsummary.setDeliveryDate(new Date());
        withdrawalsummary.setWithdrawalList(new ArrayList());
        entityContainer.setWithdrawalsummary(withdrawalsummary);
        if (formFunction == FormFunction.AdjustmentBike) {
            // Only the bike variant presets a site, and it uses BI for both records. The car
            // variant leaves the site to the user.
            receivingsummary.setSiteCode(entityManager.find(Site.class, "BI"));
            withdrawalsummary.setSiteCode(entityManager.find(Site.class, "BI"));
        }
        return receivingsummary;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // The selected detail row is captured before super.performEdit and restored afterwards. If
        // no row was selected (-1), nothing is restored.
        int receivingRow = receivingTable.getSelectedRow();
        super.performEdit(evt);
        if (receivingRow != -1) {
            selectRow(receivingTable, receivingRow);
        }
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // If the record is in status A when editing starts, the approval date and approver are
        // refreshed. The logged-in user is merged so that the entity manager manages it.
        if (receivingsummary.getStatus() == 'A') {
            receivingsummary.setApprovedDate(new Date());
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    @Override
    protected void customSave() {
        // Runs only for new records. Edits save through the base class alone.
        if (formState == BaseForm.FormState.ADD) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
            // The site code doubles as the key for both the supplier and the customer, so the
            // adjustment's supplier and the withdrawal's customer both come from its site.
            Supplier supplier = entityManager.find(Supplier.class, receivingsummary.getSiteCode().getSiteCode());
            Customer customer = entityManager.find(Customer.class, receivingsummary.getSiteCode().getSiteCode());
            receivingsummary.setSupplierCode(supplier);
            withdrawalsummary.setCustomerCode(customer);
            // New adjustments are saved already approved, in status A, by the logged-in user.
            receivingsummary.setStatus('A');
            receivingsummary.setApprovedBy(LoginInfo.getUser());
            receivingsummary.setApprovedDate(new Date());
            // The number is generated from the ADJ series and the site code, then copied to the
            // withdrawal. rowSelectionChanged depends on that shared number to load the pair.
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), null));
            withdrawalsummary.setWithdrawalNo(receivingsummary.getReceivingNo());
            withdrawalsummary.setPreparedBy(receivingsummary.getPreparedBy());
            withdrawalsummary.setStatus('A');
            withdrawalsummary.setApprovedBy(LoginInfo.getUser());
            withdrawalsummary.setApprovedDate(new Date());
            entityManager.persist(withdrawalsummary);
        }
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // The base state change runs first, so updateButtonState sees the new formState.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performSave(ActionEvent evt) {
        // After the base save, the detail list is emptied, which also empties receivingTable.
        super.performSave(evt);
        receivingList.clear();
    }

    /**
     * Qty is enabled by default and disabled only when a summary row is selected and the form is
     * in NORMAL state. For example, when viewing a record it is locked, while in ADD or with no
     * selection it stays editable.
     */
    private void updateButtonState() {
        enableColumn(receivingTable, "Qty", true);
        if (summaryTable.getSelectedRow() != -1) {
            if (formState == BaseForm.FormState.NORMAL) {
                enableColumn(receivingTable, "Qty", false);
            }
        }
    }
}
