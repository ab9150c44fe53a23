/*
 * Maps a stock item row: descriptive text, cost, selling price, on-hand quantity and an item type,
 * all read through getters as loaded. The sent flag is the only field with a setter, so marking an
 * item sent is the only change the program makes to an item, and that change reaches the database
 * only through a merge or flush of the entity.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An item of stock, stored as table item. Items are put into the database from outside the
 * program, so only the sent mark is written here.
 */
@Entity
public class Item implements Serializable {

    /**
     * Natural key, assigned outside the program; ItemDialog hands these codes back to its caller.
     */
    @Id
    private String itemCode;
    private String itemDesc;
    private String remarks;
    private String category;
    private String itemSpecs;
    private String brand;
    private String yearModel;
    private String size;
    private String groupset;
    private String material;
    private String color;
    private String serial;
    /**
     * Boxed Doubles, so an empty column loads as null rather than 0.
     */
    private Double cost;
    private Double sellingPrice;
    private Double quantity;
    /**
     * Primitive, so a newly constructed instance starts as false.
     */
    private boolean sent;
    private String itemType;

    public String getItemCode() {
        return itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCategory() {
        return category;
    }

    public String getItemSpecs() {
        return itemSpecs;
    }

    public String getBrand() {
        return brand;
    }

    public String getYearModel() {
        return yearModel;
    }

    public String getSize() {
        return size;
    }

    public String getGroupset() {
        return groupset;
    }

    public String getMaterial() {
        return material;
    }

    public String getColor() {
        return color;
    }

    public String getSerial() {
        return serial;
    }

    public Double getCost() {
        return cost;
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public Double getQuantity() {
        return quantity;
    }

    public boolean isSent() {
        return sent;
    }

    /**
     * Flipping this on a managed item is written at the next commit.
     */
    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getItemType() {
        return itemType;
    }
}
