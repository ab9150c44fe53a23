/*
 * A customer entity keyed by its code; withdrawal summaries reference it.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Customer implements Serializable {

    @Id
    private String customerCode;
}
