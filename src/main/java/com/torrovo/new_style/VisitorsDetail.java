/*
 * Shows one visitor's record from the launching intent's extras. The "name" extra becomes the
 * toolbar title. Each non-empty extra from a fixed key list becomes one row for
 * CountryListAdaptor. The "image" extra, when present, is loaded into the image view with Glide;
 * otherwise the view is hidden. The bundle field is shared by onCreate and headerBar, so it must
 * be set before headerBar runs.
 */
package com.torrovo.new_style;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_gannaur.R;
import com.torrovo.holder.CountryListAdaptor;
import com.torrovo.modal.CountryListModel;

import java.util.ArrayList;

public class VisitorsDetail extends AppCompatActivity {

    Bundle bundle;
    ArrayList<CountryListModel> details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitors_detail);
        // This must come before headerBar(), which reads the title from bundle.
        bundle = getIntent().getExtras();
        headerBar();

        // The key order sets the row order. Rows hold only values, with no labels, so an empty or
        // missing value drops its row and later rows move up. For example, with no "gender" extra,
        // the address becomes the second row.
        String[] keys = {"name", "gender", "address1", "city", "state", "country", "pin_code", "phone",
                "mobile", "email", "visit_purpose", "visit_person_name", "visit_date", "visit_time", "Date_needed"};
        for (String key : keys) {
            String value = bundle.getString(key, "");
            if (!value.equals("")) {
                CountryListModel countryListModel = new CountryListModel();
                countryListModel.setCountryName(value);
                details.add(countryListModel);
            }
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new CountryListAdaptor(this, details));

        ImageView imageView = findViewById(R.id.imageView);
        String imagePath = bundle.getString("image", "");
        // A missing or empty "image" extra hides the view with GONE, so it takes no space in the
        // layout.
        if (imagePath.equals("")) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(imagePath).into(imageView);
        }
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // SRC_ATOP keeps the arrow's shape but paints it white, so it shows on the toolbar.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("name", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the toolbar's up arrow closes the screen; every item still reaches super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
