/*
 * A supplier keyed by its code; receiving summaries reference it.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Supplier implements Serializable {

    @Id
    private String supplierCode;
}
