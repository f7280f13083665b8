package com.torrovo.ais_gannaur;

/**
 * Picker for MessMenu: lists the menu categories given in the String[] extra "data" and returns the tapped
 * index as the int extra "result".
 */
public class ViewBy extends SelectMess {

    public ViewBy() {
        super("View By");
    }
}
