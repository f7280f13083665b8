/*
 * A plain holder in which every field starts as "", so a getter returns null only if its setter
 * was given null. All values, including the dates, the fee and the ids, are stored as the text
 * given, and nothing here parses or checks them.
 */
package com.torrovo.help;

/**
 * One event or consent form row, as Event and ConsentForm read it from the server. For user type
 * codes "2" and "3" the class_section field holds the answer already given ("1" accepted, "2"
 * rejected, "" none).
 */
public class EventModel {

    /**
     * The eleven fields are declared together and all default to "". They are kept as strings so
     * that server values can be stored without any conversion.
     */
    private String fee = "", date_from = "", date_to = "", image = "", remarks = "", title = "",
            class_section = "", event_id = "", signatureImage = "", action = "", currentDate = "";

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClass_section() {
        return class_section;
    }

    /**
     * The value is stored raw. Whether it is read as a class and section or as an answer code
     * depends on the caller's user type code.
     */
    public void setClass_section(String class_section) {
        this.class_section = class_section;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getSignatureImage() {
        return signatureImage;
    }

    public void setSignatureImage(String signatureImage) {
        this.signatureImage = signatureImage;
    }

    public String getAction() {
        return action;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }
}
