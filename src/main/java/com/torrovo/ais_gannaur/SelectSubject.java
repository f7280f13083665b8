/*
 * Lets the user pick a feedback subject from the subjects string array resource. Instead of
 * returning an activity result, it writes the chosen string into the static
 * Feedback.selectedSubject and finishes. Feedback therefore learns the choice only by reading that
 * field after this screen closes. Leaving through the back arrow changes nothing.
 */
package com.torrovo.ais_gannaur;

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

/**
 * Picks a feedback subject and hands it to Feedback through Feedback.selectedSubject.
 */
public class SelectSubject extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();

        // Final so the anonymous click listener can capture it; the adapter shows this same array,
        // so a tapped position always indexes the string that was displayed.
        final String[] subjects = getResources().getStringArray(R.array.feedback_subjects);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.time_slot_item, R.id.textView, subjects));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A static field shared between screens: it keeps the last pick until something
                // overwrites it.
                Feedback.selectedSubject = subjects[position];
                finish();
            }
        });
    }

    /**
     * Sets the toolbar with a white-tinted back arrow and the fixed title.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Subject");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
