package form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

/**
 * The base of the entry forms. A form hands over its base table, the list of entities of the
 * base class bound to it, its entity manager, binding group and buttons; this class then runs
 * Add, Save and Cancel from the buttons, and Edit and Delete from a right-click menu on the base
 * table, each within a transaction of the base entity manager.
 */
public class BaseForm extends JInternalFrame {

    public static enum FormState {
        NORMAL, ADD, EDIT
    }
    protected FormState formState = FormState.NORMAL;
    private JTable baseTable;
    private List baseList;
    private Class baseClass;
    private EntityManager baseEntityManager;
    private BindingGroup baseBindingGroup;
    // Parts that are on in NORMAL and off in ADD and EDIT, and parts that are the reverse.
    private List<JComponent> normalComponents = new ArrayList<JComponent>();
    private List<JComponent> editingComponents = new ArrayList<JComponent>();
    private JMenuItem editMenuItem = new JMenuItem("Edit");
    private JMenuItem deleteMenuItem = new JMenuItem("Delete");

    protected void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
        normalComponents.add(baseTable);
        baseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    rowSelectionChanged();
                }
            }
        });
        editMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                performEdit(evt);
            }
        });
        deleteMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                performDelete(evt);
            }
        });
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(editMenuItem);
        popupMenu.add(deleteMenuItem);
        baseTable.setComponentPopupMenu(popupMenu);
    }

    protected void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    protected void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    protected void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    protected EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    protected void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    protected void setBaseAddButton(JButton addButton) {
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                performAdd(evt);
            }
        });
        normalComponents.add(addButton);
        setFormState(formState);
    }

    protected void setBaseSaveButton(JButton saveButton) {
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                performSave(evt);
            }
        });
        addBaseEditableAlways(saveButton);
    }

    protected void setBaseCancelButton(JButton cancelButton) {
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                performCancel(evt);
            }
        });
        addBaseEditableAlways(cancelButton);
    }

    /**
     * Adds a part that is on in ADD and EDIT, and off in NORMAL.
     */
    protected void addBaseEditableAlways(JComponent component) {
        editingComponents.add(component);
        setFormState(formState);
    }

    protected void setFormState(FormState formState) {
        this.formState = formState;
        for (JComponent component : normalComponents) {
            component.setEnabled(formState == FormState.NORMAL);
        }
        for (JComponent component : editingComponents) {
            component.setEnabled(formState != FormState.NORMAL);
        }
        boolean rowChosen = formState == FormState.NORMAL && baseTable.getSelectedRow() != -1;
        editMenuItem.setEnabled(rowChosen);
        deleteMenuItem.setEnabled(rowChosen && canDelete());
    }

    /**
     * The entity of the base table's selected row.
     */
    protected Object fetchEntityFromList() {
        return baseList.get(baseTable.convertRowIndexToModel(baseTable.getSelectedRow()));
    }

    /**
     * Selects the row of the table that shows the given row of its model.
     */
    protected void selectRow(JTable table, int row) {
        int viewRow = table.convertRowIndexToView(row);
        table.setRowSelectionInterval(viewRow, viewRow);
        table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
    }

    /**
     * Lets the named column of a table bound in the base binding group take edits or not.
     */
    protected void enableColumn(JTable table, String columnName, boolean enabled) {
        for (Binding binding : baseBindingGroup.getBindings()) {
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (Object columnBinding : ((JTableBinding) binding).getColumnBindings()) {
                    if (((JTableBinding.ColumnBinding) columnBinding).getColumnName().equals(columnName)) {
                        ((JTableBinding.ColumnBinding) columnBinding).setEditable(enabled);
                    }
                }
            }
        }
    }

    protected boolean canDelete() {
        return false;
    }

    protected boolean canSave() {
        return true;
    }

    /**
     * Runs in Save after canSave and before the base entity is stored.
     */
    protected void customSave() {
    }

    protected void rowSelectionChanged() {
        setFormState(formState);
    }

    protected Object performAdd(ActionEvent evt) {
        baseEntityManager.getTransaction().begin();
        Object entity;
        try {
            entity = baseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        baseList.add(entity);
        selectRow(baseTable, baseList.size() - 1);
        setFormState(FormState.ADD);
        return entity;
    }

    protected void performEdit(ActionEvent evt) {
        baseEntityManager.getTransaction().begin();
        setFormState(FormState.EDIT);
    }

    protected void performSave(ActionEvent evt) {
        if (!canSave()) {
            return;
        }
        customSave();
        if (formState == FormState.ADD) {
            baseEntityManager.persist(fetchEntityFromList());
        } else {
            baseEntityManager.merge(fetchEntityFromList());
        }
        baseEntityManager.getTransaction().commit();
        setFormState(FormState.NORMAL);
    }

    /**
     * Rolls back. The rollback detaches every entity, so an edited record is found again to show
     * what is stored.
     */
    protected void performCancel(ActionEvent evt) {
        baseEntityManager.getTransaction().rollback();
        Object entity = fetchEntityFromList();
        if (formState == FormState.ADD) {
            baseList.remove(entity);
        } else {
            baseList.set(baseList.indexOf(entity), baseEntityManager.find(baseClass, baseEntityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity)));
        }
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    protected void performDelete(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        baseEntityManager.getTransaction().begin();
        baseEntityManager.remove(baseEntityManager.merge(entity));
        baseEntityManager.getTransaction().commit();
        baseList.remove(entity);
    }
}
