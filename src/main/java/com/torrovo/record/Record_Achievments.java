/*
 * Plain data holder: three string fields, each reached through its own getter and setter, with no
 * checks, so any field left unset reads back as null.
 */
package com.torrovo.record;

/**
 * One achievement of a student record: title, description and date.
 */
public class Record_Achievments {
    String title;
    String decription;
    String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
