/*
 * Maps the head of a receiving and holds its Receiving lines, which the cascade persists, merges
 * and removes with it. receivingNo and status fire property change events through a transient
 * PropertyChangeSupport, so a bound table refreshes when a save assigns them; the other setters
 * fire nothing. Listeners attach only through addPropertyChangeListener, and firePropertyChange
 * lets outside code announce derived values.
 */
package entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * The head of a receiving, here an adjustment, with its Receiving lines. The number and the status
 * are bound properties, so a table bound to them shows what a save gives them.
 */
@Entity
public class Receivingsummary implements Serializable {

    /**
     * Transient so the provider neither maps nor stores it; the field initializer gives every
     * constructed instance its own support.
     */
    @Transient
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Assigned by the program, not generated, so setReceivingNo must run before persist.
     */
    @Id
    private String receivingNo;
    private String receiptNo;
    @Temporal(TemporalType.TIMESTAMP)
    private Date actualReceivedDate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    private Character status;
    @ManyToOne
    private Transactiontype typeCode;
    @ManyToOne
    private Site siteCode;
    @ManyToOne
    private Supplier supplierCode;
    @ManyToOne
    private User preparedBy;
    @ManyToOne
    private User approvedBy;
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    /**
     * Starts as an empty list so lines can be added to a new summary at once; each added Receiving
     * still needs setReceivingNo(this) for the link to be stored.
     */
    @OneToMany(mappedBy = "receivingNo", cascade = CascadeType.ALL)
    private List<Receiving> receivingList = new ArrayList<Receiving>();

    public String getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(String receivingNo) {
        String oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null, so setting
        // the same number again is silent.
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public Date getActualReceivedDate() {
        return actualReceivedDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public Character getStatus() {
        return status;
    }

    public void setStatus(Character status) {
        Character oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        this.typeCode = typeCode;
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        this.siteCode = siteCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        this.supplierCode = supplierCode;
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setApprovedBy(User approvedBy) {
        this.approvedBy = approvedBy;
    }

    public void setApprovedDate(Date approvedDate) {
        this.approvedDate = approvedDate;
    }

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    /**
     * Derived from the list size, so adding a line fires no event of its own.
     */
    public int getNumberOfItems() {
        return receivingList.size();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Lets callers fire events for properties, such as numberOfItems, that have no firing setter.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
