/*
 * Reuses the parent's category list and changes what a tap does: the picked row goes back to the
 * caller as the result.
 */
package com.torrovo.new_activity_callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.temporary_selection.CategoryForIssueBook;

/** The library's category picker ("2" students, else an employee user type), handing back "id" and "name". */
public class CategoryNew extends CategoryForIssueBook {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ids and names are read at the tapped position, so both must follow the list's
                // row order.
                setResult(RESULT_OK, new Intent().putExtra("id", ids[position]).putExtra("name", names[position]));
                finish();
            }
        });
    }
}
