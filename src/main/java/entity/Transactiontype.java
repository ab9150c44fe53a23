/*
 * A transaction type keyed by its code, whose series code is read when numbering documents.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Transactiontype implements Serializable {

    @Id
    private String typeCode;
    private String seriesCode;

    public String getSeriesCode() {
        return seriesCode;
    }
}
