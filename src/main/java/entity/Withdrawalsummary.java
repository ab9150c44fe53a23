/*
 * Maps the head of a withdrawal and its Withdrawal lines, which the cascade stores and removes
 * with it. Its fields change only through plain setters that fire no events. getSaveError checks
 * the site and then the lines and returns msgNoError() when both pass, so callers test its result
 * against that method rather than a literal.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The head of a withdrawal with its Withdrawal lines.
 */
@Entity
public class Withdrawalsummary implements Serializable {

    /**
     * Assigned by the program; nothing generates it, so it must be set before persist.
     */
    @Id
    private String withdrawalNo;
    @ManyToOne
    private Site siteCode;
    private String documentNo;
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @ManyToOne
    private Transactiontype typeCode;
    @ManyToOne
    private Customer customerCode;
    @ManyToOne
    private User preparedBy;
    @ManyToOne
    private User approvedBy;
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    private Character status;
    /**
     * Starts null, unlike Receivingsummary's list, so setWithdrawalList must supply a list before
     * lines are added or getSaveError runs.
     */
    @OneToMany(mappedBy = "withdrawalNo", cascade = CascadeType.ALL)
    private List<Withdrawal> withdrawalList;

    public void setWithdrawalNo(String withdrawalNo) {
        this.withdrawalNo = withdrawalNo;
    }

    public void setSiteCode(Site siteCode) {
        this.siteCode = siteCode;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setTypeCode(Transactiontype typeCode) {
        this.typeCode = typeCode;
    }

    public void setCustomerCode(Customer customerCode) {
        this.customerCode = customerCode;
    }

    public void setPreparedBy(User preparedBy) {
        this.preparedBy = preparedBy;
    }

    public void setApprovedBy(User approvedBy) {
        this.approvedBy = approvedBy;
    }

    public void setApprovedDate(Date approvedDate) {
        this.approvedDate = approvedDate;
    }

    public void setStatus(Character status) {
        this.status = status;
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    /**
     * The text that getSaveError gives when the record may be saved.
     */
    public String msgNoError() {
        return "";
    }

    /**
     * The first fault that keeps this record from being saved: a missing site first, then a
     * missing detail; else msgNoError().
     */
    public String getSaveError() {
        // Site is checked first, so a record missing both site and lines reports only the site
        // error.
        if (siteCode == null) {
            return "Site is required.";
        }
        if (withdrawalList.isEmpty()) {
            return "Record must have at least one detail.";
        }
        // Reached only when the site is set and the list holds at least one line.
        return msgNoError();
    }
}
