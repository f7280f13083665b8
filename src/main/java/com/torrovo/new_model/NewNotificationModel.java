package com.torrovo.new_model;

import java.util.ArrayList;

/**
 * One date group of a list screen: the day, its "MMM'yy" label and the items of that day.
 */
public class NewNotificationModel {
    private String dateCategoryName = "";
    private String year_month = "";
    private ArrayList<ListItem> listItems = new ArrayList<>();

    public String getDateCategoryName() {
        return dateCategoryName;
    }

    public void setDateCategoryName(String dateCategoryName) {
        this.dateCategoryName = dateCategoryName;
    }

    public String getYear_month() {
        return year_month;
    }

    public void setYear_month(String year_month) {
        this.year_month = year_month;
    }

    public ArrayList<ListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<ListItem> listItems) {
        this.listItems = listItems;
    }
}
