package com.torrovo.record;

/**
 * One account remark of a student record: the remark and its payment date.
 */
public class Record_Account {
    String remarks;
    String payment_date;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }
}
