/*
 * Shows a bus on a Google Map and keeps its marker moving as new positions arrive. onCreate starts
 * GetDeviceLocation with the token and imei from the launching intent. That task stores the
 * returned name and coordinates in fields and requests the map, whose onMapReady places the marker
 * there. It then starts GetDeviceLocationRefresh, which repeats the request, animates the marker
 * to each new position and restarts itself while the activity is not finishing. latitude_bus,
 * longitude_bus, name, map and marker are shared by the tasks and the map callback.
 */
package com.torrovo.new_style;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentBusRunningPosition extends FragmentActivity implements OnMapReadyCallback {


    SupportMapFragment fm;

    @NonNull
    GoogleMap map;
    private BitmapDescriptor icon;
    private CameraPosition cameraPosition;
    private Marker marker;
    private String token, imei;
    double latitude_bus, longitude_bus;
    private String name;

    boolean success = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.maplayout);

        icon = BitmapDescriptorFactory.fromResource(R.mipmap.bus_icon);

        token = getIntent().getStringExtra("token");
        imei = getIntent().getStringExtra("imei");


        fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);


        // The map is not requested here; getMapAsync is called only after the first location has
        // been stored, so onMapReady has coordinates for the marker.
        new GetDeviceLocation().execute(token, imei);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // My-location and traffic layers are switched on only if fine or coarse location
        // permission is already granted; nothing is requested here, and the bus marker is added
        // either way.
        if (ActivityCompat.checkSelfPermission(CurrentBusRunningPosition.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(CurrentBusRunningPosition.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            map.setMyLocationEnabled(true);
            map.setTrafficEnabled(true);
        }
        // Uses the latitude_bus, longitude_bus and name held in the fields when the callback runs;
        // the camera jumps to the marker at zoom 17 with no animation.
        marker = map.addMarker(new MarkerOptions().position(new LatLng(latitude_bus, longitude_bus)).title(name).icon(icon).draggable(true));
        cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(17).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * Slides the marker in a straight line from its current position to toPosition over 10000 ms,
     * redrawing about every 16 ms through a Handler on the calling thread. Interpolation is linear
     * in latitude and longitude: at 2500 ms elapsed t is 0.25, so a move from latitude 28.00 to
     * 28.04 puts the marker at 28.01. Visibility is set from hideMarker on every frame.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        // The start position is converted to a screen point and back, so the animation begins from
        // where the map currently draws the marker.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 10000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;

                marker.setPosition(new LatLng(lat, lng));

                // Reschedules until t reaches 1, that is until 10000 ms have elapsed; the frame
                // that reaches or passes t = 1 is the last one posted.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }

                if (hideMarker) {
                    marker.setVisible(false);
                } else {

                    marker.setVisible(true);
                }

            }

        });

    }


    /**
     * Polling task: each 200 response animates the marker and starts a new instance of this task.
     * The chain goes on until the activity is finishing, a non-200 status arrives, or the body is
     * null; a malformed body restarts it.
     */
    private class GetDeviceLocationRefresh extends AsyncTask<String, String, String> {
        Response response = null;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        @Override
        protected String doInBackground(String... strings) {

            String data = null;
            JSONObject data3 = new JSONObject();

            try {
                // A failure while building the JSON is swallowed, so the request is still sent
                // with whatever fields were added.
                data3.put("token", strings[0]);
                data3.put("imei", strings[1]);

            } catch (Exception e) {
            }

            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();

            RequestBody body = RequestBody.create(JSON, String.valueOf(data3));

            // The later post(body) replaces the empty body given to method(), so the token and
            // imei JSON is what is sent.
            Request request = new Request.Builder()
                    .url("https://gosafetrackers.in/apis/device-location/")
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .post(body)
                    .build();


            try {
                // On an IOException response stays null; the body read below then throws, is
                // caught, and null is returned to onPostExecute.
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.getMessage();
            }


            try {

                data = response.body().string();

            } catch (Exception e) {
                e.getMessage();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {


            if (s != null) {

                try {
                    JSONObject jsonObject = new JSONObject(s);


                    // Only status_code 200 is acted on; any other status ends the polling chain
                    // without a message.
                    if (jsonObject.getString("status_code").equals("200")) {


                        JSONArray jsonArray = jsonObject.getJSONArray("location");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            name = jsonObject1.getString("name");

                            JSONObject jsonObject2 = jsonObject1.getJSONObject("packet");


                            latitude_bus = jsonObject2.getDouble("lat");
                            longitude_bus = jsonObject2.getDouble("lng");

                            // onPostExecute already runs on the UI thread, so this block runs at
                            // once and reads the coordinates of the entry just parsed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    LatLng latLng = new LatLng(latitude_bus, longitude_bus);
                                    // Skipped until onMapReady has created the marker, so
                                    // refreshes that arrive first only update the fields.
                                    if (map != null && marker != null) animateMarker(marker, latLng, false);

                                }
                            });
                        }

                        if (!isFinishing()) new GetDeviceLocationRefresh().execute(token, imei);


                    }

                } catch (JSONException e) {
                    // A malformed response restarts polling, whereas a null response below only
                    // shows a toast and stops it.
                    if (!isFinishing()) new GetDeviceLocationRefresh().execute(token, imei);

                }

            }
            if (s == null) Toast.makeText(CurrentBusRunningPosition.this, "Unable to refresh bus location", Toast.LENGTH_SHORT).show();

            super.onPostExecute(s);
        }
    }


    private class GetDeviceLocation extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        Response response = null;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Only the first load shows a progress dialog; the refresh task runs without one.
            if (progressDialog == null) {

                progressDialog = CustomProgressDialog.createProgressDialog(CurrentBusRunningPosition.this);
                progressDialog.show();
            } else {

                progressDialog.show();
            }


        }

        @Override
        protected String doInBackground(String... strings) {

            String data = null;
            JSONObject data3 = new JSONObject();

            try {
                data3.put("token", strings[0]);
                data3.put("imei", strings[1]);

            } catch (Exception e) {
            }

            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();

            RequestBody body = RequestBody.create(JSON, String.valueOf(data3));

            Request request = new Request.Builder()
                    .url("https://gosafetrackers.in/apis/device-location/")
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .post(body)
                    .build();


            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.getMessage();
            }


            try {

                data = response.body().string();

            } catch (Exception e) {
                e.getMessage();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before any parsing so the dialog closes on every outcome, including
            // errors.
            progressDialog.dismiss();


            if (s != null) {

                try {
                    JSONObject jsonObject = new JSONObject(s);


                    if (jsonObject.getString("status_code").equals("200")) {


                        JSONArray jsonArray = jsonObject.getJSONArray("location");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            name = jsonObject1.getString("name");

                            JSONObject jsonObject2 = jsonObject1.getJSONObject("packet");


                            latitude_bus = jsonObject2.getDouble("lat");
                            longitude_bus = jsonObject2.getDouble("lng");


                            // Requested once per location entry; each callback adds its own marker
                            // using the field values at the time it runs.
                            fm.getMapAsync(CurrentBusRunningPosition.this);
                        }

                        // Polling starts only after a 200 response; a parse error or null body
                        // shows a toast and starts no refresh.
                        if (!isFinishing()) new GetDeviceLocationRefresh().execute(token, imei);


                    }

                } catch (JSONException ignored) {
                    Toast.makeText(CurrentBusRunningPosition.this, "Unable to get bus location", Toast.LENGTH_SHORT).show();
                }

            }
            if (s == null) Toast.makeText(CurrentBusRunningPosition.this, "Unable to get bus location", Toast.LENGTH_SHORT).show();

            super.onPostExecute(s);
        }
    }
}
