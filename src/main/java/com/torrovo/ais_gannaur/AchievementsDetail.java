/*
 * Shows one achievement read-only. onCreate sets up the toolbar, copies the four text extras into
 * their views, then asks Glide for the image, which is the only thing fetched from the network.
 * Each text extra falls back to an empty string when it is absent, and the up arrow closes the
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One achievement, opened from a card of Achievements (holder.AchievementsAdaptor) with the
 * extras imageUrl, title, created_date, venue and desc.
 */
public class AchievementsDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievements_detail);
        // headerBar looks up the toolbar in the inflated layout, so it can only run after
        // setContentView.
        headerBar();
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.title)).setText(bundle.getString("title", ""));
        ((TextView) findViewById(R.id.date)).setText(bundle.getString("created_date", ""));
        ((TextView) findViewById(R.id.venue)).setText(bundle.getString("venue", ""));
        ((TextView) findViewById(R.id.description)).setText(bundle.getString("desc", ""));
        // Any exception from the Glide call is swallowed, so a failed image load still leaves the
        // texts shown. The same icon serves as the placeholder while loading and as the error
        // image.
        try {
            Glide.with(this).load(bundle.getString("imageUrl", "")).placeholder(R.mipmap.achievement)
                    .error(R.mipmap.achievement).into((ImageView) findViewById(R.id.image));
        } catch (Exception ignored) {
        }
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The stock back arrow is tinted white with SRC_ATOP, which keeps the arrow's shape and
        // replaces only its colour.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Achievement");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up arrives as android.R.id.home. Finishing returns to the card list, and the call
            // still falls through to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
