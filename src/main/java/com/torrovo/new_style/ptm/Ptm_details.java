/*
 * Shows one PTM entry from the intent extras in the notice_detail layout. Five extras go straight
 * into their own text views, and any missing one shows as empty. The "details" view joins
 * class/section and student name, and adds a feedback block only when the "feedback" extra is
 * non-empty. The toolbar title is always "PTM".
 */
package com.torrovo.new_style.ptm;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

public class Ptm_details extends AppCompatActivity {

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        bundle = getIntent().getExtras();
        headerBar();

        ((TextView) findViewById(R.id.date)).setText(bundle.getString("date", ""));
        ((TextView) findViewById(R.id.year_month)).setText(bundle.getString("year_month", ""));
        ((TextView) findViewById(R.id.title)).setText(bundle.getString("title", ""));
        ((TextView) findViewById(R.id.sender)).setText(bundle.getString("sender", ""));
        ((TextView) findViewById(R.id.description)).setText(bundle.getString("description", ""));
        // Example: class_section "V-A" with no student_name gives "V-A\n", which the later trim()
        // reduces to "V-A".
        String details = bundle.getString("class_section", "") + "\n" + bundle.getString("student_name", "");
        // The feedback, teacher and time lines appear only when feedback is present, so an empty
        // feedback never leaves a dangling teacher name.
        if (!bundle.getString("feedback", "").equals("")) {
            // Feedback goes on its own line, then the teacher and feedback_time joined by one
            // space. A missing time leaves a trailing space, which trim() removes at the end.
            details = details + "\n" + bundle.getString("feedback", "") + "\n" + bundle.getString("teacher", "") + " " + bundle.getString("feedback_time", "");
        }
        ((TextView) findViewById(R.id.details)).setText(details.trim());
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("PTM");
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
