/*
 * Holds one circular as four strings, title, dics, month and day, with a getter and setter each;
 * every field starts empty, so a getter returns "" rather than null until a setter stores
 * something else.
 */
package com.torrovo.modal;

public class CircularModal {
    private String title = "";
    private String dics = "";
    private String month = "";
    private String day = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDics() {
        return dics;
    }

    public void setDics(String dics) {
        this.dics = dics;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
