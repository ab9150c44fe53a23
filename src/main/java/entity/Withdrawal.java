/*
 * A withdrawal line keyed by a generated id; it owns the foreign key to its Withdrawalsummary.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A line of a Withdrawalsummary.
 */
@Entity
public class Withdrawal implements Serializable {

    @Id
    @GeneratedValue
    private Long id;
    @ManyToOne
    private Withdrawalsummary withdrawalNo;
}
