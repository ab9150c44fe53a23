/*
 * Builds a modal, read-only table bound to an observable list of items. loadData refills that list
 * from a native query on table item extended with the caller's filter, and the binding redraws the
 * rows. The constructor loads nothing, so loadData must run before the dialog is shown. Because it
 * is modal, setVisible(true) blocks until Select or close; Select copies the codes of the selected
 * rows, mapped from view to model indexes, into primaryKeyList and disposes the dialog, after
 * which the caller reads getPrimaryKeyList.
 */
package lookup;

import entity.Item;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * A modal pick list of the rows of table item that match the caller's filter. Several rows may
 * be picked; getPrimaryKeyList gives their item codes, and is empty when the dialog is closed
 * without a pick.
 */
public class ItemDialog extends JDialog {

    private String filter;
    private EntityManager entityManager;
    /**
     * Observable so the READ binding sees clear and addAll and updates the table rows.
     */
    private List<Item> itemList = ObservableCollections.observableList(new ArrayList<Item>());
    /**
     * Only Select adds to it and nothing clears it, so it stays empty when the dialog closes
     * without a pick.
     */
    private List<String> primaryKeyList = new ArrayList<String>();
    private JTable itemTable = new JTable();
    private JButton selectButton = new JButton("Select");

    /**
     * @param filter SQL conditions on table item that each start with AND
     * @param title the title of the dialog, null for none
     */
    public ItemDialog(Frame parent, String filter, String title, EntityManager entityManager) {
        super(parent, title, true);
        this.filter = filter;
        this.entityManager = entityManager;
        initComponents();
    }

    private void initComponents() {
        itemTable.setName("itemTable");
        itemTable.setAutoCreateRowSorter(true);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, itemList, itemTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode}"));
        columnBinding.setColumnName("Item Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemDesc}"));
        columnBinding.setColumnName("Item Name");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Qty");
        // Column class Double lets the table right-align the quantity as a number.
        columnBinding.setColumnClass(Double.class);
        jTableBinding.setEditable(false);
        jTableBinding.bind();
        selectButton.setName("selectButton");
        selectButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        getContentPane().add(new JScrollPane(itemTable), BorderLayout.CENTER);
        getContentPane().add(selectButton, BorderLayout.SOUTH);
        setSize(400, 300);
        setLocationRelativeTo(getParent());
    }

    public void loadData() {
        itemList.clear();
        // WHERE 1 = 1 gives each AND-prefixed filter clause a condition to join to; the filter
        // text is concatenated into the SQL unchanged.
        itemList.addAll(entityManager.createNativeQuery("SELECT * FROM item WHERE 1 = 1 " + filter, Item.class).getResultList());
    }

    private void selectButtonActionPerformed(ActionEvent evt) {
        // getSelectedRows gives view indexes; converting each reads the right item even when
        // sorted. With three rows sorted in reverse, view row 0 maps to model row 2.
        for (int row : itemTable.getSelectedRows()) {
            primaryKeyList.add(itemList.get(itemTable.convertRowIndexToModel(row)).getItemCode());
        }
        dispose();
    }

    public List<String> getPrimaryKeyList() {
        return primaryKeyList;
    }
}
