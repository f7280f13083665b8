/*
 * Holder for one requisition item. Each field starts as "" rather than null, so getters return
 * empty strings until set. RequisitionDetail sets only description and quantity, leaving id "".
 */
package com.torrovo.requisition;

/**
 * One requisition item: its id, description and quantity.
 */
public class RequisitionModel {
    private String id = "";
    private String description = "";
    private String quantity = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
