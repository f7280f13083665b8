package com.torrovo.modal;

/**
 * One row of a mess menu: the day (or meal) and its dishes.
 */
public class MessModal {
    private String day = "";
    private String dish = "";

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDish() {
        return dish;
    }

    public void setDish(String dish) {
        this.dish = dish;
    }
}
