/*
 * Holds one country name for a list row; it reads as an empty string until set.
 */
package com.torrovo.modal;

public class CountryListModel {
    private String countryName = "";

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
