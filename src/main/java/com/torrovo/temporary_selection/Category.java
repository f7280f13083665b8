/*
 * Lists the names from notice_category_names. A tap writes three values from the same position
 * into the session: the name, the entry of notice_category_ids and the entry of
 * notice_category_ids2. It then finishes. The caller reads its choice from the session, not from
 * an activity result, and the back arrow leaves the session unchanged.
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
 * Picks who a notification goes to. The name, the user-type id and the flag for picking people
 * one by one ("0": the whole category) go back through the session.
 */
public class Category extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();

        final SessionManager sessionManager = SessionManager.getInstance(this);
        final String[] names = getResources().getStringArray(R.array.notice_category_names);
        final String[] ids = getResources().getStringArray(R.array.notice_category_ids);
        // The three arrays are matched by index, so they must be the same length and in the same
        // order. A shorter ids or ids2 array throws on taps past its end.
        final String[] ids2 = getResources().getStringArray(R.array.notice_category_ids2);

        ListView listView = findViewById(R.id.listView);
        // Rows use time_slot_item, with each name shown in its R.id.textView.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.time_slot_item, R.id.textView, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sessionManager.setSelectCategory(names[position]);
                sessionManager.setSelectCategoryId(ids[position]);
                sessionManager.setSelectCategoryId2(ids2[position]);
                // No setResult is called, so the caller gets RESULT_CANCELED even after a pick.
                // Only the session carries the choice.
                finish();
            }
        });
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Send To");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving by the up arrow writes nothing, so the session keeps any earlier
                // category.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
