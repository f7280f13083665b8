/*
 * Shows a single exam notice handed over in the launching intent's extras. onCreate keeps the
 * extras in the bundle field and copies title, description, month and date into one CircularModal.
 * That one-row list goes to ExamDetailAdapter for the ListView, and the sender fills its own
 * TextView. headerBar reads the same bundle for the toolbar title, so the field has to be set
 * before it runs.
 */
package com.torrovo.ais_gannaur;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.holder.ExamDetailAdapter;
import com.torrovo.modal.CircularModal;

import java.util.ArrayList;

public class ExamDetails extends AppCompatActivity {

    Bundle bundle;
    ArrayList<CircularModal> circularModals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_details);
        bundle = getIntent().getExtras();
        headerBar();

        // Any missing key falls back to an empty string, so the row shows a blank field instead of
        // the text null.
        CircularModal circularModal = new CircularModal();
        circularModal.setTitle(bundle.getString("title", ""));
        circularModal.setDics(bundle.getString("description", ""));
        circularModal.setMonth(bundle.getString("year_month", ""));
        circularModal.setDay(bundle.getString("date", ""));
        circularModals.add(circularModal);

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ExamDetailAdapter(this, circularModals));
        TextView sender = findViewById(R.id.sender);
        sender.setText(bundle.getString("sender", ""));
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled: it closes this screen, and other items fall
        // through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
