package com.torrovo.attendance;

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

import com.torrovo.ais_gannaur.R;

/**
 * Attendance type picker for one row of a marking screen: lists the types and returns the chosen
 * one's code (stored and uploaded), short code and colour, with the row "position" it was given.
 */
public class SelectLeaveType extends AppCompatActivity {
    static final String[] NAMES = {"Present", "Absent", "Leave", "Half Day", "Casual Leave", "Sick Leave", "Weekly Off", "Holiday"};
    /** The service's type codes; sick leave's ends in a space, as the staff feed sends it. */
    static final String[] CODES = {"P", "A", "L", "1/2PLD", "CL", "SL ", "WO", "HO"};
    static final String[] SHORT_CODES = {"P", "A", "L", "HD", "CL", "SL", "WO", "H"};
    static final String[] COLORS = {"#2E7D32", "#C62828", "#EF6C00", "#F9A825", "#6A1B9A", "#AD1457", "#607D8B", "#1565C0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_leave_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Type");

        final int position = getIntent().getIntExtra("position", 0);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        listView.setOnItemClickListener((parent, view, i, id) -> {
            Intent data = new Intent();
            data.putExtra("code", CODES[i]);
            data.putExtra("sc", SHORT_CODES[i]);
            data.putExtra("color", COLORS[i]);
            data.putExtra("position", position);
            setResult(RESULT_OK, data);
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
