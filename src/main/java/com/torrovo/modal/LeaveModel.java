/*
 * Plain holder of eleven leave strings, each with a getter and setter that store and return the
 * value as given. Unlike most holders here, which start their fields as empty strings, its fields
 * have no initial value, so every getter returns null until its setter runs; code reading a field
 * should handle null.
 */
package com.torrovo.modal;

/**
 * One leave application as the leave lists fill it from SA_83 / SA_85 and hand it to the detail
 * screens. Status codes: 1 requested, 2 approved, 3 rejected, 4 cancelled.
 */
public class LeaveModel {

    /**
     * status is kept as text, so it must be compared as a string such as "2" rather than as a
     * number; the setter accepts any value, including codes outside 1 to 4.
     */
    private String appliedBy, month_year, date_day, appliedDate, fromDate, toDate, status, leaveId,
            appliedId, reason, action_reason;

    /**
     * The empty constructor leaves everything null; rows are filled field by field through the
     * setters.
     */
    public LeaveModel() {
    }

    public String getAppliedBy() {
        return appliedBy;
    }

    public void setAppliedBy(String appliedBy) {
        this.appliedBy = appliedBy;
    }

    public String getMonth_year() {
        return month_year;
    }

    public void setMonth_year(String month_year) {
        this.month_year = month_year;
    }

    public String getDate_day() {
        return date_day;
    }

    public void setDate_day(String date_day) {
        this.date_day = date_day;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public void setAppliedDate(String appliedDate) {
        this.appliedDate = appliedDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
    }

    public String getAppliedId() {
        return appliedId;
    }

    public void setAppliedId(String appliedId) {
        this.appliedId = appliedId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAction_reason() {
        return action_reason;
    }

    public void setAction_reason(String action_reason) {
        this.action_reason = action_reason;
    }
}
