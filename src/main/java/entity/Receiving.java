/*
 * Maps one line of a Receivingsummary: the received item, its quantity, a price and an original
 * price, keyed by a generated id. Because the summary's list is mapped by receivingNo, this side
 * owns the foreign key, so setReceivingNo must point at the summary or the line is stored without
 * a link to it.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A line of a Receivingsummary: one item with its quantity and prices.
 */
@Entity
public class Receiving implements Serializable {

    /**
     * Generated on persist, so a new line's id is null until it is stored.
     */
    @Id
    @GeneratedValue
    private Long id;
    @ManyToOne
    private Receivingsummary receivingNo;
    /**
     * Many lines may reference the same item.
     */
    @ManyToOne
    private Item itemCode;
    private Double receivedQuantity;
    private Double price;
    private Double originalPrice;
    /**
     * The line's own flag, separate from Item.sent.
     */
    private boolean sent;

    public void setReceivingNo(Receivingsummary receivingNo) {
        this.receivingNo = receivingNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        this.itemCode = itemCode;
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
