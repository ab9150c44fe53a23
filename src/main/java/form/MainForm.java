package form;

import common.LoginInfo;
import entity.User;
import form.transaction.AdjustmentFromUploadedItemEntry;
import java.awt.EventQueue;
import javax.persistence.Persistence;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * The start: a main window that shows the adjustment form in the variant named by the first
 * argument, AdjustmentBike or AdjustmentCar, with the user whose code is the second argument
 * logged in.
 */
public class MainForm {

    public static void main(final String[] args) {
        final User user = Persistence.createEntityManagerFactory("PU").createEntityManager().find(User.class, args[1]);
        if (user == null) {
            System.err.println("Unknown user: " + args[1]);
            System.exit(1);
        }
        LoginInfo.setUser(user);
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                JFrame frame = new JFrame(args[0] + " - " + user.getUserCode());
                JDesktopPane desktopPane = new JDesktopPane();
                AdjustmentFromUploadedItemEntry form = new AdjustmentFromUploadedItemEntry(AdjustmentFromUploadedItemEntry.FormFunction.valueOf(args[0]));
                form.setTitle("Adjustment");
                desktopPane.add(form);
                form.setVisible(true);
                frame.setContentPane(desktopPane);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setSize(1100, 600);
                frame.setVisible(true);
            }
        });
    }
}
