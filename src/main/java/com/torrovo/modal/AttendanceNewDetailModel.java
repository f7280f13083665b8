/*
 * Holds one attendance summary as Gson maps it from JSON, with each count kept as the string the
 * server sent. A key missing from the JSON leaves its field null, so callers that parse these
 * values as numbers need to handle null. The getters and setters only read and write the fields.
 */
package com.torrovo.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceNewDetailModel {

    @SerializedName("TotalLeave")
    @Expose
    private String TotalLeave;
    @SerializedName("TotalPresent")
    @Expose
    private String totalPresent;
    @SerializedName("TotalAbsent")
    @Expose
    private String totalAbsent;
    /**
     * TotalCL, TotalPL and TotalSL each come from their own key; TotalLeave is read separately and
     * is not summed from them here.
     */
    @SerializedName("TotalCL")
    @Expose
    private String totalCL;
    @SerializedName("TotalPL")
    @Expose
    private String totalPL;
    @SerializedName("TotalSL")
    @Expose
    private String totalSL;
    /**
     * Half days come from three independent keys: TotalHalfDay, TotalHalfDayOnWeeklyOff and
     * TotalHalfDayOnHoliday.
     */
    @SerializedName("TotalHalfDay")
    @Expose
    private String totalHalfDay;
    @SerializedName("TotalHalfDayOnWeeklyOff")
    @Expose
    private String totalHalfDayOnWeeklyOff;
    @SerializedName("TotalHalfDayOnHoliday")
    @Expose
    private String totalHalfDayOnHoliday;
    /**
     * Weekly-off and holiday values come in pairs: one key for the plain total and one for the
     * count of days marked present on them.
     */
    @SerializedName("TotalWeeklyOff")
    @Expose
    private String totalWeeklyOff;
    @SerializedName("TotalPresentOnWeeklyOff")
    @Expose
    private String totalPresentOnWeeklyOff;
    @SerializedName("TotalOnHoliday")
    @Expose
    private String totalOnHoliday;
    @SerializedName("TotalPresentOnHoliday")
    @Expose
    private String totalPresentOnHoliday;

    public String getTotalLeave() {
        return TotalLeave;
    }

    public void setTotalLeave(String totalLeave) {
        TotalLeave = totalLeave;
    }
    public String getTotalPresent() {
        return totalPresent;
    }

    public void setTotalPresent(String totalPresent) {
        this.totalPresent = totalPresent;
    }

    public String getTotalAbsent() {
        return totalAbsent;
    }

    public void setTotalAbsent(String totalAbsent) {
        this.totalAbsent = totalAbsent;
    }

    public String getTotalCL() {
        return totalCL;
    }

    public void setTotalCL(String totalCL) {
        this.totalCL = totalCL;
    }

    public String getTotalPL() {
        return totalPL;
    }

    public void setTotalPL(String totalPL) {
        this.totalPL = totalPL;
    }

    public String getTotalSL() {
        return totalSL;
    }

    public void setTotalSL(String totalSL) {
        this.totalSL = totalSL;
    }

    public String getTotalHalfDay() {
        return totalHalfDay;
    }

    public void setTotalHalfDay(String totalHalfDay) {
        this.totalHalfDay = totalHalfDay;
    }

    public String getTotalHalfDayOnWeeklyOff() {
        return totalHalfDayOnWeeklyOff;
    }

    public void setTotalHalfDayOnWeeklyOff(String totalHalfDayOnWeeklyOff) {
        this.totalHalfDayOnWeeklyOff = totalHalfDayOnWeeklyOff;
    }

    public String getTotalHalfDayOnHoliday() {
        return totalHalfDayOnHoliday;
    }

    public void setTotalHalfDayOnHoliday(String totalHalfDayOnHoliday) {
        this.totalHalfDayOnHoliday = totalHalfDayOnHoliday;
    }

    public String getTotalWeeklyOff() {
        return totalWeeklyOff;
    }

    public void setTotalWeeklyOff(String totalWeeklyOff) {
        this.totalWeeklyOff = totalWeeklyOff;
    }

    public String getTotalPresentOnWeeklyOff() {
        return totalPresentOnWeeklyOff;
    }

    public void setTotalPresentOnWeeklyOff(String totalPresentOnWeeklyOff) {
        this.totalPresentOnWeeklyOff = totalPresentOnWeeklyOff;
    }

    public String getTotalOnHoliday() {
        return totalOnHoliday;
    }

    public void setTotalOnHoliday(String totalOnHoliday) {
        this.totalOnHoliday = totalOnHoliday;
    }

    public String getTotalPresentOnHoliday() {
        return totalPresentOnHoliday;
    }

    public void setTotalPresentOnHoliday(String totalPresentOnHoliday) {
        this.totalPresentOnHoliday = totalPresentOnHoliday;
    }

}
