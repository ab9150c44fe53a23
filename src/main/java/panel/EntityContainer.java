package panel;

import entity.Withdrawalsummary;

/**
 * Holds an entity that a form keeps beside its base entity: here the Withdrawalsummary paired
 * with an adjustment.
 */
public class EntityContainer {

    private Withdrawalsummary withdrawalsummary;

    public Withdrawalsummary getWithdrawalsummary() {
        return withdrawalsummary;
    }

    public void setWithdrawalsummary(Withdrawalsummary withdrawalsummary) {
        this.withdrawalsummary = withdrawalsummary;
    }
}
