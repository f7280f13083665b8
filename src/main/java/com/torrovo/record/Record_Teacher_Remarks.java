package com.torrovo.record;

/**
 * One teacher remark of a student record: the remark, the teacher (kept as payment_date) and the
 * date.
 */
public class Record_Teacher_Remarks {
    String remarks;
    String payment_date;
    String date;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
