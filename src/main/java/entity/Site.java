/*
 * A site keyed by its code, referenced by both summary types.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Site implements Serializable {

    @Id
    private String siteCode;

    public String getSiteCode() {
        return siteCode;
    }
}
