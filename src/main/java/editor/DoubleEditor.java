package editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * A table cell editor for a Double property: it shows the value in the given pattern and takes
 * the typed number. Text that is not a number keeps the cell in editing.
 */
public class DoubleEditor extends DefaultCellEditor {

    private DecimalFormat format;
    private Double value;

    public DoubleEditor(String pattern) {
        super(new JTextField());
        format = new DecimalFormat(pattern);
        ((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return super.getTableCellEditorComponent(table, value == null ? "" : format.format(value), isSelected, row, column);
    }

    @Override
    public boolean stopCellEditing() {
        try {
            value = format.parse(((JTextField) getComponent()).getText()).doubleValue();
        } catch (ParseException e) {
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
