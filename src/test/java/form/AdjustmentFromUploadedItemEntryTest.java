/*
 * Drives the adjustment form end to end: each test launches MainForm.main with a variant and the
 * admin user, finds the form's named buttons and tables, and acts on them on the event dispatch
 * thread through onEdt, invokeLater and waitFor. Results are checked both in the bound tables and
 * in the H2 database over plain JDBC, which also inserts items before a variant starts. The
 * database file is deleted once per class, so all tests share one database and use distinct item
 * codes; @After rolls back any open transaction and disposes the window.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import entity.Receivingsummary;
import form.transaction.AdjustmentFromUploadedItemEntry;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import lookup.ItemDialog;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the jobs of the adjustment form in the start's main window, on a database of its own in
 * the working directory that surefire gives the tests.
 */
public class AdjustmentFromUploadedItemEntryTest {

    private JFrame frame;
    private AdjustmentFromUploadedItemEntry form;
    private ItemDialog lastDialog;

    @BeforeClass
    public static void createTheDatabase() {
        // Deletes the H2 file so the run starts empty, then opens the persistence unit once so the
        // database exists before the first JDBC insert.
        new File("erp.mv.db").delete();
        Persistence.createEntityManagerFactory("PU").createEntityManager().close();
    }

    @After
    public void closeTheWindow() throws Exception {
        onEdt(() -> {
            // Rolls back a transaction left open by an unfinished Add or Edit so nothing
            // uncommitted lingers when the window closes.
            if (form.getBaseEntityManager().getTransaction().isActive()) {
                form.getBaseEntityManager().getTransaction().rollback();
            }
            frame.dispose();
        });
    }

    @Test
    public void eachVariantStartsWithEmptyTablesAndTheUserLoggedIn() throws Exception {
        // The window is closed between variants so start finds only the new frame.
        for (String variant : new String[] {"AdjustmentBike", "AdjustmentCar"}) {
            start(variant);
            assertEquals(variant + " - admin", frame.getTitle());
            // Summing the two row counts checks both tables are empty at once.
            assertEquals(0, table("summaryTable").getRowCount() + table("receivingTable").getRowCount());
            // In NORMAL state Add is on and Save is off.
            assertTrue(button("addButton").isEnabled() && !button("saveButton").isEnabled());
            closeTheWindow();
        }
    }

    @Test
    public void addGivesANewAdjustmentOfTypeAdjAndBikesSiteBi() throws Exception {
        start("AdjustmentBike");
        click("addButton");
        assertEquals("AJ", current().getTypeCode().getSeriesCode());
        assertEquals("BI", current().getSiteCode().getSiteCode());
        closeTheWindow();
        start("AdjustmentCar");
        click("addButton");
        assertEquals("AJ", current().getTypeCode().getSeriesCode());
        // The car variant leaves the site for the user to fill.
        assertNull(current().getSiteCode());
    }

    @Test
    public void bikeAddItemAddsEachPickedItemAtCostWithItsWholeQuantity() throws Exception {
        // insertItem gives every item cost 10 and selling price 15.
        insertItem("BK1", 2, false, "BIKE");
        insertItem("BK2", 3, false, "BIKE");
        start("AdjustmentBike");
        click("addButton");
        addItems("BK1", "BK2");
        // Qty 2 is BK1's whole stock, and both SRP and Cost read 10, the cost.
        assertEquals(Arrays.asList(2.0, "Item BK1", 10.0, 10.0), line(0));
        assertEquals(3.0, line(1).get(0));
        // Picking marks the item itself sent, which later lookups rely on to leave it out.
        assertTrue(current().getReceivingList().get(1).getItemCode().isSent());
    }

    @Test
    public void carAddItemOpensAboveTheButtonPricesAtSellingPriceAndKeepsATypedQuantity() throws Exception {
        insertItem("CR1", 5, false, "CAR");
        start("AdjustmentCar");
        click("addButton");
        addItems("CR1");
        Point addItem = button("addStockinButton").getLocationOnScreen();
        // Moves the button's top-left by its width and 5 pixels up, giving the point where the
        // dialog's bottom-right corner must sit.
        addItem.translate(button("addStockinButton").getWidth(), -5);
        assertEquals(addItem, new Point(lastDialog.getX() + lastDialog.getWidth(), lastDialog.getY() + lastDialog.getHeight()));
        // For cars Qty starts empty and SRP is the selling price 15, while Cost stays 10.
        assertEquals(Arrays.asList(null, "Item CR1", 15.0, 10.0), line(0));
        // A typed quantity must reach the line entity, not only the cell.
        typeQuantity("3");
        assertEquals(3.0, current().getReceivingList().get(0).getReceivedQuantity(), 0);
    }

    /**
     * Every save passes the withdrawal summary's missing-detail error, which must not block it.
     */
    @Test
    public void saveStoresANewBikeAdjustmentWithItsWithdrawalSummary() throws Exception {
        String number = saveBikeAdjustment("SV1");
        // The number doubles as the assertion message so a failure shows it.
        assertTrue(number, number.matches("AJ-BI-\\d{6}"));
        // Column 3 holds the status as the Character 'A' from the binding.
        assertEquals('A', cell("summaryTable", 0, 3));
        // The stored head is approved by admin with a date, and its supplier and site both read
        // BI.
        assertEquals(Arrays.asList("A", "admin", "BI", "ADJ", "BI", true), row("SELECT status, approvedBy_userCode, supplierCode_supplierCode, typeCode_typeCode, siteCode_siteCode, approvedDate IS NOT NULL FROM receivingsummary WHERE receivingNo = ?", number));
        // The paired withdrawal summary is stored under the same number, with customer BI.
        assertEquals(Arrays.asList("A", "admin", "BI", "BI"), row("SELECT status, approvedBy_userCode, customerCode_customerCode, siteCode_siteCode FROM withdrawalsummary WHERE withdrawalNo = ?", number));
        // The join shows the line's item was stored as sent in the same commit.
        assertEquals(Arrays.asList(1.0, "SV1", true), row("SELECT receivedQuantity, itemCode, item.sent FROM receiving JOIN item ON itemCode = itemCode_itemCode WHERE receivingNo_receivingNo = ?", number));
    }

    @Test
    public void cancelDropsAnUnsavedAdjustmentOrAnEdit() throws Exception {
        insertItem("CN2", 1, false, "BIKE");
        saveBikeAdjustment("CN1");
        choose(0);
        menu("Edit");
        // Types 9 over the saved 1 so the cancel that follows must bring back the stored 1.
        typeQuantity("9");
        click("cancelButton");
        assertEquals(1.0, line(0).get(0));
        click("addButton");
        addItems("CN2");
        // Cancelling an Add removes its new row and must leave CN2's sent flag unchanged in the
        // database.
        click("cancelButton");
        assertEquals(1, table("summaryTable").getRowCount());
        assertEquals(false, row("SELECT sent FROM item WHERE itemCode = ?", "CN2").get(0));
        // The rollback detached the saved adjustment; an edit of it is stored all the same.
        choose(0);
        menu("Edit");
        typeQuantity("5");
        click("saveButton");
        assertEquals(5.0, row("SELECT receivedQuantity FROM receiving WHERE itemCode_itemCode = ?", "CN1").get(0));
    }

    @Test
    public void choosingASavedAdjustmentShowsItsLinesWhoseQtyIsThenLocked() throws Exception {
        saveBikeAdjustment("CH1");
        // A saved adjustment's lines are not listed until its row is chosen.
        assertEquals(0, table("receivingTable").getRowCount());
        // Choosing also loads the paired withdrawal summary, and fails where there is none.
        choose(0);
        assertEquals("Item CH1", line(0).get(1));
        // editCellAt returns false because Qty is locked outside ADD and EDIT.
        onEdt(() -> assertFalse(table("receivingTable").editCellAt(0, 0)));
    }

    @Test
    public void editStampsTheApprovalAgainAndStoresTypedQuantities() throws Exception {
        String number = saveBikeAdjustment("ED1");
        Object approved = row("SELECT approvedDate FROM receivingsummary WHERE receivingNo = ?", number).get(0);
        // Sleeps so the second approval time is later than the first even on a coarse clock.
        Thread.sleep(20);
        choose(0);
        menu("Edit");
        typeQuantity("6");
        click("saveButton");
        // approvedDate > ? compares against the first stamp read back from the database.
        assertEquals(Arrays.asList(6.0, true), row("SELECT receivedQuantity, approvedDate > ? FROM receiving JOIN receivingsummary ON receivingNo = receivingNo_receivingNo WHERE receivingNo = ?", approved, number));
    }

    @Test
    public void deleteRemovesAnAdjustmentAndItsLines() throws Exception {
        String number = saveBikeAdjustment("DL1");
        choose(0);
        menu("Delete");
        assertEquals(0, table("summaryTable").getRowCount());
        // One query gives both counts: the head is gone and the cascade removed its line.
        assertEquals(Arrays.asList(0L, 0L), row("SELECT (SELECT COUNT(*) FROM receivingsummary WHERE receivingNo = ?), (SELECT COUNT(*) FROM receiving WHERE itemCode_itemCode = ?)", number, "DL1"));
    }

    @Test
    public void lookupsLeaveOutSentEmptyListedAndOtherTypeItems() throws Exception {
        insertItem("LK1", 1, false, "BIKE");
        insertItem("LK2", 1, true, "BIKE");
        insertItem("LK3", 0, false, "BIKE");
        insertItem("LK4", 1, false, "CAR");
        insertItem("LK5", 1, false, "CAR");
        start("AdjustmentBike");
        click("addButton");
        List<String> offered = addItems("LK1");
        assertTrue(offered.contains("LK1"));
        assertFalse(offered.contains("LK2") || offered.contains("LK3"));
        // A second lookup on the same adjustment must leave out LK1, already on a line.
        assertFalse(addItems().contains("LK1"));
        closeTheWindow();
        start("AdjustmentCar");
        click("addButton");
        offered = addItems("LK4");
        assertTrue(offered.containsAll(Arrays.asList("LK4", "LK5")));
        assertFalse(offered.contains("LK1"));
        offered = addItems();
        // LK4, now on a line, is left out while LK5 is still offered.
        assertFalse(offered.contains("LK4"));
        assertTrue(offered.contains("LK5"));
    }

    @Test
    public void carSaveWithoutASiteShowsTheSiteErrorAndStoresNothing() throws Exception {
        insertItem("RF1", 1, false, "CAR");
        Object stored = row("SELECT COUNT(*) FROM receivingsummary");
        start("AdjustmentCar");
        click("addButton");
        addItems("RF1");
        // invokeLater, not onEdt: the error message is modal and would block invokeAndWait until
        // it closed.
        SwingUtilities.invokeLater(() -> button("saveButton").doClick());
        JDialog message = waitFor(JDialog.class);
        assertEquals("Site is required.", find(message, JOptionPane.class, null).getMessage());
        // Hiding the message lets the blocked Save handler return; the empty onEdt then waits for
        // it to finish.
        onEdt(() -> message.setVisible(false));
        onEdt(() -> {});
        // Save stays on, so the form is still in ADD after the refused save.
        assertTrue(button("saveButton").isEnabled());
        assertEquals(stored, row("SELECT COUNT(*) FROM receivingsummary"));
    }

    @Test
    public void numbersNeverRepeatAfterADeleteOrARestart() throws Exception {
        start("AdjustmentBike");
        click("addButton");
        // An adjustment with no lines still saves, giving two numbers in a row.
        click("saveButton");
        click("addButton");
        click("saveButton");
        String first = (String) cell("summaryTable", 0, 0);
        String second = (String) cell("summaryTable", 1, 0);
        // Zero-padded numbers compare as text in numeric order, so AJ-BI-000002 follows
        // AJ-BI-000001.
        assertTrue(second.compareTo(first) > 0);
        choose(1);
        menu("Delete");
        closeTheWindow();
        start("AdjustmentBike");
        click("addButton");
        click("saveButton");
        // A new window lists no earlier adjustments, so row 0 is the one just saved and must pass
        // the deleted number.
        assertTrue(((String) cell("summaryTable", 0, 0)).compareTo(second) > 0);
    }

    private void start(String variant) throws Exception {
        MainForm.main(new String[] {variant, "admin"});
        // An empty task on the event dispatch thread waits until main's invokeLater has built the
        // window.
        onEdt(() -> {});
        // Keeps the last showing frame; frames of earlier tests are disposed, so only the new one
        // shows.
        for (Frame shown : Frame.getFrames()) {
            if (shown.isShowing()) {
                frame = (JFrame) shown;
            }
        }
        // The form is the desktop's only internal frame.
        form = (AdjustmentFromUploadedItemEntry) ((JDesktopPane) frame.getContentPane()).getAllFrames()[0];
    }

    /**
     * Saves a bike adjustment of one new item; gives its number.
     */
    private String saveBikeAdjustment(String itemCode) throws Exception {
        insertItem(itemCode, 1, false, "BIKE");
        start("AdjustmentBike");
        click("addButton");
        addItems(itemCode);
        click("saveButton");
        // The new window lists only this adjustment, so row 0 holds its number.
        return (String) cell("summaryTable", 0, 0);
    }

    private Receivingsummary current() {
        return (Receivingsummary) form.fetchEntityFromList();
    }

    /**
     * Picks the given items in the lookup of Add Item; gives the codes that it offered.
     */
    private List<String> addItems(String... itemCodes) throws Exception {
        // invokeLater because the lookup is modal; waitFor polls until it shows.
        SwingUtilities.invokeLater(() -> button("addStockinButton").doClick());
        lastDialog = waitFor(ItemDialog.class);
        List<String> offered = new ArrayList<>();
        onEdt(() -> {
            JTable items = find(lastDialog, JTable.class, "itemTable");
            for (int row = 0; row < items.getRowCount(); row++) {
                offered.add((String) items.getValueAt(row, 0));
                if (Arrays.asList(itemCodes).contains(offered.get(row))) {
                    // addRowSelectionInterval keeps earlier picks, so several codes can be
                    // selected.
                    items.addRowSelectionInterval(row, row);
                }
            }
            // Select disposes the dialog and frees the blocked Add Item handler; the following
            // empty onEdt waits for it to add the lines.
            find(lastDialog, JButton.class, "selectButton").doClick();
        });
        onEdt(() -> {});
        return offered;
    }

    private void typeQuantity(String quantity) throws Exception {
        onEdt(() -> {
            JTable lines = table("receivingTable");
            // Fails the test when the Qty cell is locked.
            assertTrue(lines.editCellAt(0, 0));
            ((JTextField) lines.getEditorComponent()).setText(quantity);
            // Commits the typed text through the column's editor into the line.
            lines.getCellEditor().stopCellEditing();
        });
    }

    private void choose(int row) throws Exception {
        onEdt(() -> {
            // Clearing first makes the selection change fire even when the same row is chosen
            // again, so the form reloads its lines.
            table("summaryTable").clearSelection();
            table("summaryTable").setRowSelectionInterval(row, row);
        });
    }

    private void menu(String text) throws Exception {
        onEdt(() -> {
            for (MenuElement item : table("summaryTable").getComponentPopupMenu().getSubElements()) {
                if (((JMenuItem) item).getText().equals(text)) {
                    ((JMenuItem) item).doClick();
                }
            }
        });
    }

    private void click(String name) throws Exception {
        onEdt(() -> button(name).doClick());
    }

    private JButton button(String name) {
        return find(form, JButton.class, name);
    }

    private JTable table(String name) {
        return find(form, JTable.class, name);
    }

    /**
     * Reads a cell on the event dispatch thread, since the table bindings are not thread-safe.
     */
    private Object cell(String table, int row, int column) throws Exception {
        FutureTask<Object> task = new FutureTask<>(() -> table(table).getValueAt(row, column));
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Qty, Item Name, SRP and Cost of a line.
     */
    private List<Object> line(int row) throws Exception {
        return Arrays.asList(cell("receivingTable", row, 0), cell("receivingTable", row, 1), cell("receivingTable", row, 2), cell("receivingTable", row, 3));
    }

    private static <T> T find(Container container, Class<T> type, String name) {
        for (Component component : container.getComponents()) {
            // A null name matches any component of the type; the search is depth first and returns
            // the first match.
            if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Window> T waitFor(Class<T> type) throws Exception {
        // Polls up to 100 times, 100 ms apart, giving a window about ten seconds to open.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " did not open");
    }

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    private static void insertItem(String itemCode, double quantity, boolean sent, String itemType) throws Exception {
        row("INSERT INTO item (itemCode, itemDesc, cost, sellingPrice, quantity, sent, itemType) VALUES (?, ?, ?, ?, ?, ?, ?)", itemCode, "Item " + itemCode, 10.0, 15.0, quantity, sent, itemType);
    }

    /**
     * Runs SQL on the database; gives the first row of a query's result.
     */
    private static List<Object> row(String sql, Object... parameters) throws Exception {
        // A new connection per call sees what the form has committed, so reads check what was
        // stored.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:./erp;MODE=MySQL", "sa", "");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            List<Object> row = new ArrayList<>();
            // execute returns false for an INSERT, which then gives an empty list.
            if (statement.execute()) {
                ResultSet resultSet = statement.getResultSet();
                // Only the first row is read; a query must give at least one row.
                resultSet.next();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.add(resultSet.getObject(i));
                }
            }
            return row;
        }
    }
}
