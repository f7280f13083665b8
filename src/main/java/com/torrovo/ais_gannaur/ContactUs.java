/*
 * Shows one school's contact details and marks its location on a Google Map. onCreateView binds
 * the text rows and, when a network is active, starts MapInformation, which downloads a JSON
 * record with OkHttp on a worker thread. Back on the UI thread the task fills the rows, hides the
 * second phone, fax and email rows when they are empty, and stores the coordinates. It then asks
 * the MapView for its map again, so onMapReady can add the marker. The fragment's lifecycle
 * callbacks are forwarded to the MapView so it keeps in step with the fragment.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;

import org.json.JSONObject;

public class ContactUs extends Fragment implements OnMapReadyCallback {
  SessionManager session;
    TextView schoolname, address, phone, phone2, fax, email, website;
    /**
     * Raw values parsed from the response; Schoolname and Address are reused in onMapReady as the
     * marker title and snippet.
     */
    String Schoolname, Address, Phone, Phone2, Fax, Email, Website;
    /**
     * These stay 0.0 until a response is parsed, and onMapReady treats both being zero as "no
     * location yet".
     */
    double latitude, longitude;
    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Holds the saved state from onCreate, which runs before onCreateView, so the bundle is ready
     * when it is handed to MapView.onCreate.
     */
    private Bundle mBundle;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.viewmap, container, false);
        iniStuff(v);
        // Exceptions from map setup are swallowed, so the contact text is still returned and
        // shown.
        try {
            MapsInitializer.initialize(getActivity());
            mMapView = v.findViewById(R.id.map);
            // MapView must receive onCreate before getMapAsync and before the resume, pause and
            // destroy calls forwarded below.
            mMapView.onCreate(mBundle);
            setUpMapIfNeeded(v);
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    private void setUpMapIfNeeded(@NonNull View inflatedView) {
        // A map is requested only while none has been delivered; once onMapReady sets mMap, later
        // calls here do nothing.
        if (mMap == null) {
            mMapView = inflatedView.findViewById(R.id.map);
            mMapView.getMapAsync(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView has no lifecycle of its own, so each fragment callback must be passed on to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }


    private void iniStuff(@NonNull View rootView) {
        ((TextView) getActivity().findViewById(R.id.txtDatePic)).setVisibility(View.GONE);
        schoolname = rootView.findViewById(R.id.schoolName);
        address = rootView.findViewById(R.id.address);
        phone = rootView.findViewById(R.id.phone);
        phone2 = rootView.findViewById(R.id.phone2);
        fax = rootView.findViewById(R.id.fax);
        email = rootView.findViewById(R.id.email);
        website = rootView.findViewById(R.id.website);
        // Without an active network the fetch never starts, so the rows keep their layout text and
        // the map gets no marker.
        if (!isOnline()) {
            Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_LONG).show();
        } else {
            new MapInformation().execute();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map may be delivered before the data arrives; with both coordinates still zero the
        // callback adds nothing, and the later getMapAsync from onPostExecute draws the marker.
        if (latitude != 0 || longitude != 0) {
            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .title(Schoolname).snippet(Address));
            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(9.0f);
            // The camera jumps to the school first, then animates to zoom level 9 around that
            // centre.
            mMap.moveCamera(center);
            mMap.animateCamera(zoom);
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come first; a network that is still connecting also counts as online.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Fetches the contact record off the UI thread and applies it to the views in onPostExecute,
     * showing a progress dialog meanwhile.
     */
    private class MapInformation extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // An AsyncTask instance can run only once, so on its single run the field is still
            // null and the dialog is created here.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... l) {
            // Every failure, whether in the call or in reading the body, ends as a null result
            // rather than an exception.
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url("http://sites.campus-host.example/ais/bari/webservices/index-teacher_v2.php?act=SA_75")
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            String json = null;
            if (response != null) {
                try {
                    json = response.body().string();
                } catch (IOException ignored) {
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            // An error while dismissing the dialog is ignored, so the response is still parsed.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            try {
                // A null body, success false or any JSON error leaves the screen unchanged. A
                // missing key makes getString throw, but fields assigned before the throw keep
                // their new values.
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject obj = jsonObject.getJSONObject("data");

                        Schoolname = obj.getString("school_name");
                        Address = obj.getString("school_address2");
                        Phone = obj.getString("school_phone1");
                        Phone2 = obj.getString("school_phone2");
                        Fax = obj.getString("school_fax");
                        Email = obj.getString("school_email");
                        Website = obj.getString("school_website");
                        latitude=obj.getDouble("lat");
                        longitude=obj.getDouble("long");

                        schoolname.setText(Schoolname);
                        address.setText(Address);
                        phone.setText(getString(R.string.ContactNo) + " :" + Phone);
                        phone2.setText(getString(R.string.ContactNo2) + " :" + Phone2);
                        // An empty value hides the row. For example, school_phone2 "" sets phone2
                        // to GONE, although its label text was already set above.
                        if (Phone2.equals("")) {
                            phone2.setVisibility(View.GONE);
                        } else {
                            phone2.setVisibility(View.VISIBLE);
                        }

                        if (Fax.equals("")) {
                            fax.setVisibility(View.GONE);
                        } else {
                            fax.setVisibility(View.VISIBLE);
                        }
                        fax.setText(getString(R.string.Fax) + " : " + Fax);
                        email.setText(getString(R.string.email) + " : " + Email);
                        if (Email.equals("")) {
                            email.setVisibility(View.GONE);
                        } else {
                            email.setVisibility(View.VISIBLE);
                        }
                        // The website row has no empty check and always stays visible.
                        website.setText(getString(R.string.Website) + " : " + Website);
                        // Redraw the map now that the coordinates are known
                        mMapView.getMapAsync(ContactUs.this);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }


}
