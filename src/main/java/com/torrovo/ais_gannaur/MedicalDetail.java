/*
 * Fills four TextViews straight from the intent extras and sets up a toolbar with a white back
 * arrow and a fixed title. The screen keeps no state of its own, so it shows whatever extras it
 * was started with, and a missing extra leaves its field empty.
 */
package com.torrovo.ais_gannaur;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows one medical record: date, attended by, illness and medication, from the extras that
 * MedicalRecords sends.
 */
public class MedicalDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_detail);
        // Only touches the toolbar, so it does not depend on the fields being filled first.
        headerBar();
        ((TextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("selectedDate"));
        ((TextView) findViewById(R.id.attendedBy)).setText(getIntent().getStringExtra("Attendedby"));
        ((TextView) findViewById(R.id.illness)).setText(getIntent().getStringExtra("illiness"));
        ((TextView) findViewById(R.id.medication)).setText(getIntent().getStringExtra("medication"));
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and paints it white.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Medical Record");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, returning to the one that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
