/*
 * Shows the main school's contact details and the schools of its group on a map, with two tabs of
 * text pages. onCreateView starts GetPTMNotification at once. It downloads one JSON response
 * holding the group description, the main school's contact record and a list of group schools. The
 * parsed values are stored in fields, along with the coordinates and addresses of each listed
 * school that has both lat and lng. Only after that does the task build the pager adapter, whose
 * pages read those fields. It then requests the map again, so onMapReady can add the main marker
 * plus one marker per group school.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.torrovo.help.MarkerAdapter;
import com.torrovo.help.SmartFragmentStatePagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsFragmant extends Fragment implements OnMapReadyCallback {
    private GoogleMap mMap;
    private MapView mMapView;
    private Bundle mBundle;
    /**
     * Contact values from the contact_us object; the first tab receives them through
     * OutsideGroupSchools.newInstance.
     */
    String Schoolname, Address, Phone, Phone2, Fax, Email, Website, mobile;
    double latitude, longitude;
    TabLayout tabLayout;
    MarkerOptions marker2;
    ViewPager viewPager;
    ImageView imageView;
    LatLng latLng;
    /**
     * groupSchool receives the description from the response's data object and is passed to the
     * second tab.
     */
    String groupSchool = "", school_timing ="";
    /**
     * These two lists run in parallel: entry i of markerPoints and entry i of address describe the
     * same school, because they are only appended together.
     */
    ArrayList<LatLng> markerPoints = new ArrayList<>();
    ArrayList<String> address = new ArrayList<>();
    GetPTMNotification getPTMNotification;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_us_fragment, container, false);
        this.mBundle = savedInstanceState;
        imageView = v.findViewById(R.id.imageView);
        // The task is kept in a field so that onDestroy can cancel it and close its dialog.
        getPTMNotification = new GetPTMNotification();
        getPTMNotification.execute();

        viewPager = v.findViewById(R.id.viewPager);
        tabLayout = v.findViewById(R.id.tabLayout);
        ((TextView) getActivity().findViewById(R.id.txtDatePic)).setVisibility(View.GONE);

        // Exceptions from map setup are swallowed, so the tabs still load.
        try {
            MapsInitializer.initialize(getActivity());
            mMapView = v.findViewById(R.id.map);
            mMapView.onCreate(mBundle);
            setUpMapIfNeeded(v);
        } catch (Exception e) {
        }
        return v;
    }

    private void setUpMapIfNeeded(View v) {
        // A map is requested only while none has been delivered.
        if (mMap == null) {
            mMapView = v.findViewById(R.id.map);
            mMapView.getMapAsync(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each fragment lifecycle callback forwarded to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the parsing
        // code no longer touches views of the destroyed fragment.
        getPTMNotification.cancel(true);
        // The dialog is closed here because onPostExecute, which normally dismisses it, will not
        // run after a cancel.
        if (getPTMNotification.progressDialog != null && getPTMNotification.progressDialog.isShowing()) {
            getPTMNotification.progressDialog.dismiss();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The group-school markers are drawn only inside this check, so they appear only once the
        // main school's coordinates are known.
        if (latitude != 0 || longitude != 0) {
            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .title(Schoolname).snippet(Address));

            if (!markerPoints.isEmpty()) {
                // Each pass installs a new MarkerAdapter as the map's single info window adapter,
                // replacing the previous one, so the last one set serves every marker.
                for (int i = 0; i < markerPoints.size(); i++) {
                    // Group markers carry only a snippet, the school's address, and no title.
                    marker2 = new MarkerOptions()
                            .position(markerPoints.get(i)).snippet(address.get(i));
                    mMap.setInfoWindowAdapter(new MarkerAdapter(getActivity()
                            .getLayoutInflater()));
                    mMap.addMarker(marker2);
                }
            }
            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(9.0f);
            mMap.moveCamera(center);
            mMap.animateCamera(zoom);
        }

    }

    private class GetPTMNotification extends AsyncTask<String, String, String> {

        /**
         * Package-visible so that onDestroy in the outer fragment can reach it.
         */
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }


        /**
         * Runs on a worker thread; an IOException from the call or from reading the body yields
         * null, which onPostExecute skips.
         */
        protected String doInBackground(String... l) {
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url("http://sites.campus-host.example/ais/bari/webservices/index-teacher_v2.php?act=SA_118")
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
        protected void onPostExecute(String s) {
            // The dialog is closed before parsing, whatever the outcome.
            progressDialog.dismiss();
            try {
                if (s != null) {
                    JSONObject jsonObj = new JSONObject(s);
                    boolean success = jsonObj.getBoolean("success");

                    if (success) {
                        JSONObject schoolGroup = jsonObj.getJSONObject("data");
                        // Both the data and contact_us objects are required; a missing one throws
                        // and is swallowed by the catch below, so neither the tabs nor the map are
                        // set up.
                        JSONObject obj = jsonObj.getJSONObject("contact_us");

                        Schoolname = obj.getString("school_name");
                        Address = obj.getString("school_address2");
                        Phone = obj.getString("school_phone1");
                        Phone2 = obj.getString("school_phone2");
                        Fax = obj.getString("school_fax");
                        Email = obj.getString("school_email");
                        Website = obj.getString("school_website");
                        mobile = obj.getString("school_mobile");
                        latitude = obj.getDouble("lat");
                        longitude = obj.getDouble("long");

                        groupSchool = schoolGroup.getString("description");

                        // Collect the group schools that have coordinates as extra map markers
                        JSONArray jsonArray = jsonObj.getJSONArray("list");
                        // Entries with an empty lat or lng are skipped. For example, {"lat":"",
                        // "lng":"77.1"} adds nothing, so neither list grows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj1 = jsonArray.getJSONObject(i);

                            if (!obj1.getString("lat").equals("")
                                    && !obj1.getString("lng").equals("")) {
                                // The coordinates arrive as strings; a non-numeric value makes
                                // parseDouble throw, which abandons the rest of the loop, the
                                // pager setup and the map request.
                                latLng = new LatLng(Double.parseDouble(obj1.getString("lat")),
                                        Double.parseDouble(obj1.getString("lng")));
                                String addressText = obj1.getString("address");
                                markerPoints.add(latLng);
                                address.add(addressText);
                            }
                        }

                        // The adapter is built only now, after the fields are filled, because
                        // getItem reads them when the pages are created. The child fragment
                        // manager is used because the pages are nested inside this fragment.
                        ContactUsFragmant.MyProfileFragment myPagerAdapterAdmin = new ContactUsFragmant.MyProfileFragment(getChildFragmentManager());
                        viewPager.setAdapter(myPagerAdapterAdmin);
                        assert tabLayout != null;
                        // This creates one tab per adapter page and labels each tab with
                        // getPageTitle.
                        tabLayout.setupWithViewPager(viewPager);

                        // Asks for the map again so onMapReady runs with the parsed coordinates
                        // and marker lists.
                        mMapView.getMapAsync(ContactUsFragmant.this);

                    } else {
                        // When success is false, the server's message is shown instead.
                        Toast.makeText(getActivity(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Supplies the two tab pages, built from the contact and group fields of the outer fragment.
     */
    public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
        /**
         * This value must match the two titles added in the constructor and the two cases in
         * getItem.
         */
        private int NUM_ITEMS = 2;
        @NonNull
        private final List<String> fragmentTitleList = new ArrayList<>();

        public MyProfileFragment(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentTitleList.add("Contact Us");
            fragmentTitleList.add("Group Schools");

        }


        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Nullable
        @Override
        public Fragment getItem(int i) {
            // Any position other than 0 or 1 returns null, but getCount limits positions to those
            // two.
            Fragment fragment = null;
            switch (i) {
                case 0:
                    // The page receives the outer fields as they are at the moment the pager asks
                    // for it.
                    fragment = OutsideGroupSchools.newInstance(Schoolname, Address, Phone, Phone2, Fax, Email, Website, mobile);
                    break;
                case 1:
                    fragment = OutsideSchoolTiming.newInstance(groupSchool);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes the title list: 0 gives "Contact Us" and 1 gives "Group
            // Schools".
            return fragmentTitleList.get(position);
        }
    }
}
