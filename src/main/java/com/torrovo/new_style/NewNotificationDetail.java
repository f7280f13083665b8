/*
 * Shows one notification from intent extras. onCreate sets the layout, takes the extras bundle,
 * builds the toolbar, then copies date, year_month, title, sender and description into their
 * views, each "" when missing. The heading handed to the constructor becomes the toolbar title:
 * the public no-argument constructor, which Android uses to create the activity, passes
 * "Notification", and subclasses pass their own.
 */
package com.torrovo.new_style;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

public class NewNotificationDetail extends AppCompatActivity {

    /**
     * Package-visible so a subclass here can read further extras once super.onCreate has filled
     * it.
     */
    Bundle bundle;
    private final String heading;

    public NewNotificationDetail() {
        this("Notification");
    }

    protected NewNotificationDetail(String heading) {
        this.heading = heading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        // An intent with no extras gives null here, so this screen must be started with extras.
        bundle = getIntent().getExtras();
        // Runs after setContentView because it finds the toolbar in that layout.
        headerBar();

        ((TextView) findViewById(R.id.date)).setText(bundle.getString("date", ""));
        ((TextView) findViewById(R.id.year_month)).setText(bundle.getString("year_month", ""));
        ((TextView) findViewById(R.id.title)).setText(bundle.getString("title", ""));
        ((TextView) findViewById(R.id.sender)).setText(bundle.getString("sender", ""));
        ((TextView) findViewById(R.id.description)).setText(bundle.getString("description", ""));

    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(heading);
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
