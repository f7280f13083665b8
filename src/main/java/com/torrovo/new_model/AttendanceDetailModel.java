/*
 * Holds four string values for one attendance summary entry: a short code, a color code, a leave
 * name and a leave total. They are exposed through plain getters and setters that store and return
 * each value as given, with no validation or conversion.
 */
package com.torrovo.new_model;

public class AttendanceDetailModel {
    private String short_code;
    private String color_code;
    private String leave_name;


    public String getShort_code() {
        return short_code;
    }

    public void setShort_code(String short_code) {
        this.short_code = short_code;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getLeave_name() {
        return leave_name;
    }

    public void setLeave_name(String leave_name) {
        this.leave_name = leave_name;
    }

    public String getTotal_leave() {
        return total_leave;
    }

    public void setTotal_leave(String total_leave) {
        this.total_leave = total_leave;
    }

    private String total_leave;
}
