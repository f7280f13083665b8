/*
 * One team member in full: photo, name, designation and description, handed over by TeamAdaptor
 * in the extras description, url, name and designation.
 */
package com.torrovo.ais_gannaur;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class TeamDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_detail);

        // Views for the four extras handed over by the caller.
        ImageView imageUrl = findViewById(R.id.imageUrl);
        TextView name = findViewById(R.id.name);
        TextView designation = findViewById(R.id.desigation);
        TextView description = findViewById(R.id.description);

        // Name and designation are shown as plain text; an absent extra gives null, which TextView
        // shows as empty.
        name.setText(getIntent().getStringExtra("name"));
        designation.setText(getIntent().getStringExtra("designation"));
        // Only the description goes through Html.fromHtml, so tags in it render as formatting
        // while the other fields show characters literally.
        description.setText(Html.fromHtml(getIntent().getStringExtra("description")));
        // Glide loads the photo asynchronously; the profile picture shows while it loads and stays
        // if the url fails to load.
        Glide.with(this).load(getIntent().getStringExtra("url"))
                .placeholder(R.mipmap.profile_picture)
                .error(R.mipmap.profile_picture)
                .into(imageUrl);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is fixed to "Team" whichever member is shown; the member's name appears only
        // in the body.
        getSupportActionBar().setTitle("Team");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back arrow finishes, returning to the screen that opened this one.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
