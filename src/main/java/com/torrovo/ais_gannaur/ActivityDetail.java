/*
 * Shows one activity: its title, date and image come from the extras, and under them is a plain
 * list of the students tagged in it. The names are parsed from the JSON text passed in "list",
 * each is turned into "first last", and the result is handed to a stock one-line ArrayAdapter.
 * JSON that is missing or malformed leaves the list short or empty rather than stopping the
 * screen.
 */
package com.torrovo.ais_gannaur;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One activity with its tagged students, opened from a card of Activities
 * (holder.ActivitiesAdaptor) with the extras imageUrl, title, created_date and list (the whole
 * SA_87 row as JSON text, whose "students" array holds first_name and last_name).
 */
public class ActivityDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        headerBar();
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.title)).setText(bundle.getString("title", ""));
        ((TextView) findViewById(R.id.date)).setText(bundle.getString("created_date", ""));
        try {
            Glide.with(this).load(bundle.getString("imageUrl", "")).placeholder(R.mipmap.defaulticon)
                    .error(R.mipmap.defaulticon).into((ImageView) findViewById(R.id.image));
        } catch (Exception ignored) {
        }
        // The list is made before parsing, so the adapter always gets a list, even an empty one
        // when parsing fails at once.
        ArrayList<String> names = new ArrayList<>();
        try {
            // An absent "list" extra gives "", which JSONObject rejects with a JSONException, so
            // no names are shown. If parsing fails partway, the names added so far stay in the
            // list.
            JSONArray students = new JSONObject(bundle.getString("list", "")).getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject student = students.getJSONObject(i);
                // first_name is required, and a student without it throws and ends the loop.
                // optString gives "" for a missing last_name, so {"first_name":"X"} becomes "X "
                // with a trailing space.
                names.add(student.getString("first_name") + " " + student.optString("last_name"));
            }
        } catch (JSONException ignored) {
        }
        ListView listView = findViewById(R.id.listView);
        // simple_list_item_1 shows each string as one text row. The list is filled once here and
        // never changed afterwards.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Activity");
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
