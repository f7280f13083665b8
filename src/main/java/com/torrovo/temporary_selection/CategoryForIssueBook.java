/*
 * onCreate calls readRows() to fill names and ids before building the list. Subclasses such as
 * CategoryAchievement override readRows to offer other rows. A tap writes the row's name and code,
 * plus the constant "1" as SelectCategoryId2, into the session, then finishes. The caller reads
 * the choice from the session, and no result is set.
 */
package com.torrovo.temporary_selection;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;

/**
 * Picks whom a library book goes to: students or one of the employee user types. The name and the
 * user-type code go into the session as SelectCategory and SelectCategoryId, and SelectCategoryId2
 * "1" asks the desk to pick the person next.
 */
public class CategoryForIssueBook extends AppCompatActivity {
    /**
     * The two arrays are matched by index and must be the same length. ids is read only on a tap,
     * so a shorter one fails then, not at load.
     */
    protected String[] names, ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();
        final SessionManager sessionManager = SessionManager.getInstance(this);
        // This must run before the adapter is built, since the adapter takes the names array. Left
        // null, the ArrayAdapter would fail.
        readRows();
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sessionManager.setSelectCategory(names[position]);
                sessionManager.setSelectCategoryId(ids[position]);
                // This is "1" for every row, unlike Category, which reads the flag per row.
                sessionManager.setSelectCategoryId2("1");
                finish();
            }
        });
    }

    /** The rows offered: the names and their user-type codes. */
    void readRows() {
        // Both arrays come from resources and must stay in the same order.
        names = getResources().getStringArray(R.array.library_category_names);
        ids = getResources().getStringArray(R.array.library_category_ids);
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Category");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only up closes the screen; no session value is written.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
