/*
 * Callback for a click on a list item, receiving the clicked view and its position.
 */
package com.torrovo.help;

import android.view.View;

public interface CustomItemClickListener {
    public void onItemClick(View v, int position);
}
