package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user of the program. USER is a reserved word in H2, so the table is named users.
 */
@Entity
@Table(name = "users")
public class User implements Serializable {

    @Id
    private String userCode;

    public String getUserCode() {
        return userCode;
    }
}
