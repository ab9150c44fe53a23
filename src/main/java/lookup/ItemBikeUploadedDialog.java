package lookup;

import java.awt.Frame;
import javax.persistence.EntityManager;

/**
 * The pick list of the uploaded bike items: an ItemDialog over the caller's filter.
 */
public class ItemBikeUploadedDialog extends ItemDialog {

    public ItemBikeUploadedDialog(Frame parent, String filter, String title, EntityManager entityManager) {
        super(parent, filter, title, entityManager);
    }
}
