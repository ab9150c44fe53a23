package form.transaction;

import form.BaseForm;
import java.text.DateFormat;
import java.text.DecimalFormat;
import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The base of the transaction forms: renderers for their tables, and the numbers of their series.
 */
public class BaseTransaction extends BaseForm {

    protected DefaultTableCellRenderer dateRenderer = new DefaultTableCellRenderer() {

        @Override
        protected void setValue(Object value) {
            setText(value == null ? "" : DateFormat.getDateInstance().format(value));
        }
    };
    protected DefaultTableCellRenderer amountRenderer = new DefaultTableCellRenderer() {

        @Override
        protected void setValue(Object value) {
            setHorizontalAlignment(RIGHT);
            setText(value == null ? "" : new DecimalFormat("#,##0.00").format(value));
        }
    };
    protected DefaultTableCellRenderer statusRenderer = new DefaultTableCellRenderer() {

        @Override
        protected void setValue(Object value) {
            setText(value == null ? "" : value.equals('A') ? "Approved" : value.toString());
        }
    };

    /**
     * Takes the next number of a series at a site, such as AJ-BI-000001. The running number is
     * kept in table transactionseries, within the transaction of the given entity manager, or of
     * the base entity manager when it is null.
     */
    protected String generateTransactionSeries(String seriesCode, String siteCode, EntityManager entityManager) {
        EntityManager em = entityManager == null ? getBaseEntityManager() : entityManager;
        if (em.createNativeQuery("UPDATE transactionseries SET lastNumber = lastNumber + 1 WHERE seriesCode = ? AND siteCode = ?").setParameter(1, seriesCode).setParameter(2, siteCode).executeUpdate() == 0) {
            em.createNativeQuery("INSERT INTO transactionseries (seriesCode, siteCode, lastNumber) VALUES (?, ?, 1)").setParameter(1, seriesCode).setParameter(2, siteCode).executeUpdate();
        }
        Number lastNumber = (Number) em.createNativeQuery("SELECT lastNumber FROM transactionseries WHERE seriesCode = ? AND siteCode = ?").setParameter(1, seriesCode).setParameter(2, siteCode).getSingleResult();
        return String.format("%s-%s-%06d", seriesCode, siteCode, lastNumber.intValue());
    }
}
