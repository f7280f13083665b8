/*
 * Plots a bus route on a Google map. onCreate sets the toolbar title from the extra and starts the
 * MapView, and the activity forwards its lifecycle calls to that view. When the map is ready, each
 * stop in the static routList that has both coordinates gets a marker, and the camera moves to the
 * first such stop. routList must be filled before this screen starts, because it is read only
 * once, in onMapReady.
 */
package com.torrovo.ais_gannaur;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stops of a bus route on a map, one marker a stop with its name and times. BusesRoutes fills
 * routList (rows of SA_51) before it starts this screen with the extra busnameString.
 */
public class BusRoots extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * The list is static, so the rows are handed over without going into the intent. Each row maps
     * the keys lat, long, cat_value, arrival_time and drop_time to strings.
     */
    public static ArrayList<HashMap<String, String>> routList = new ArrayList<>();
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_roots);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("busnameString"));

        // The maps library is initialised before the MapView is looked up and used.
        MapsInitializer.initialize(this);
        mMapView = findViewById(R.id.map);
        // A MapView placed inside an activity needs its lifecycle forwarded by hand, starting here
        // with onCreate and the saved state.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng first = null;
        for (HashMap<String, String> stop : routList) {
            // A stop with an empty lat or long is skipped rather than parsed, because parseDouble
            // throws on "".
            if (stop.get("lat").equals("") || stop.get("long").equals("")) continue;
            LatLng position = new LatLng(Double.parseDouble(stop.get("lat")), Double.parseDouble(stop.get("long")));
            googleMap.addMarker(new MarkerOptions().position(position).title(stop.get("cat_value"))
                    .snippet(stop.get("cat_value") + " - Pickup " + stop.get("arrival_time") + ", drop " + stop.get("drop_time")));
            // Only the first stop that was plotted is remembered, as the camera target; if no stop
            // has coordinates, the camera is not moved.
            if (first == null) first = position;
        }
        if (first != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(first));
            // The move to the first stop is instant, and the zoom to level 12 is then animated.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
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
