/*
 * A picker screen. It lists the strings passed in the extra "data" and, on a tap, finishes with
 * RESULT_OK and the tapped position as the int extra "result", so the caller indexes its own array
 * with that number. The title comes from the constructor, which lets a subclass reuse the screen
 * under another heading.
 */
package com.torrovo.ais_gannaur;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Picker for MessMenu: lists the messes given in the String[] extra "data" and returns the tapped
 * index as the int extra "result".
 */
public class SelectMess extends AppCompatActivity {
    /**
     * Toolbar title, fixed at construction; the public no-argument constructor, which the system
     * uses to create the activity, passes "Select Mess".
     */
    private final String title;

    public SelectMess() {
        this("Select Mess");
    }

    protected SelectMess(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        String[] data = getIntent().getStringArrayExtra("data");
        ListView listView = findViewById(R.id.listView);
        // An absent extra becomes an empty array, so the list shows no rows instead of the adapter
        // receiving null.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.time_slot_item, R.id.textView, data == null ? new String[0] : data));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Example: tapping the third row returns result 2. Leaving by the back arrow finishes
            // without setResult, so the caller gets RESULT_CANCELED and no "result".
            setResult(RESULT_OK, new Intent().putExtra("result", position));
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
