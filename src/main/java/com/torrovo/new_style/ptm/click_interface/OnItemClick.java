/*
 * Callback contract for list item clicks, by position or by tag and string index.
 */
package com.torrovo.new_style.ptm.click_interface;

public interface OnItemClick {

    void onListItemClick(int clickedItemIndex);

    void onListItemClick(String tag, String clickedItemIndex);

}
