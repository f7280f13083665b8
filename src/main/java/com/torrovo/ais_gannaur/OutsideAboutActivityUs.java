/*
 * Shows a school "About Us" screen with a header image and two tabs of text fetched from the
 * server. onCreate starts GetPTMNotification and sets up the toolbar. Only when the response
 * succeeds does the task store the about text and school timing in fields, set the header, and
 * then attach the pager adapter. The adapter's pages read those fields, so the tabs stay empty
 * until a successful response arrives.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SmartFragmentStatePagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OutsideAboutActivityUs extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;


    ImageView imageView;
    TextView textHeader;

    /**
     * Set by GetPTMNotification before the pager adapter is created; getItem passes about_us and
     * facilities to the two tab fragments.
     */
    String about_us="";
    String team="";
    String facilities="";

    GetPTMNotification getPTMNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outside_about_activity_us);

        textHeader = findViewById(R.id.textHeader);
        imageView = findViewById(R.id.imageView);

        // Safe to start before viewPager and tabLayout are assigned, because onPostExecute runs on
        // the main thread only after onCreate has returned.
        getPTMNotification = new GetPTMNotification();
        getPTMNotification.execute();

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);


        headerBar();
    }

    private void headerBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the back arrow white so it shows up on the toolbar.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("About Us");


    }

    @Override
    protected void onDestroy() {
        if (getPTMNotification != null) {
            getPTMNotification.cancel(true);
            if (getPTMNotification.progressDialog != null && getPTMNotification.progressDialog.isShowing()) {
                getPTMNotification.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this activity.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a GET request with no parameters and fills the header and tabs from the "data" object
     * of the reply.
     */
    private class GetPTMNotification extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(OutsideAboutActivityUs.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

        }


        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_116")
                    .build();


            Response response = null;

            String responseString = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {

            }

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException ignored) {

                }
            }


            return responseString;

        }

        @Override
        protected void onPostExecute(String responseString) {
            // Dismissed before any checks, so a null response leaves the screen without a
            // header or tabs and shows a message instead.
            progressDialog.dismiss();

            if (responseString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                        about_us = jsonObjectData.getString("about_us");
                        String imageUrl = jsonObjectData.getString("image");
                        String image_heading = jsonObjectData.getString("image_heading");
                        // The "school_timing" value is kept in facilities and becomes the second
                        // tab's content.
                        facilities = jsonObjectData.getString("school_timing");


                        textHeader.setText(image_heading);


                        // An empty image URL skips loading, so the image view keeps whatever it
                        // showed before.
                        if (!imageUrl.equals("")) {
                            Glide.with(OutsideAboutActivityUs.this)
                                    .load(imageUrl) // image url
                                    .into(imageView);  // imageview object
                        }

                        // The adapter is created only after the fields above are filled, because
                        // its pages are built from them.
                        MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getSupportFragmentManager());
                        viewPager.setAdapter(myPagerAdapterAdmin);
                        assert tabLayout != null;
                        tabLayout.setupWithViewPager(viewPager);
                    } else {

                        Toast.makeText(OutsideAboutActivityUs.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OutsideAboutActivityUs.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(OutsideAboutActivityUs.this, "Unable to load data. Please check your connection.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pager adapter with two fixed pages whose titles are indexed by position, in the same order
     * as getItem.
     */
    public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
        private final List<String> fragmentTitleList = new ArrayList<>();
        /**
         * Must equal the number of titles added in the constructor, or getPageTitle would index
         * past the list.
         */
        private int NUM_ITEMS = 2;

        public MyProfileFragment(FragmentManager fragmentManager) {
            super(fragmentManager);

            fragmentTitleList.add("About Us");
            fragmentTitleList.add("School Timing");
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Nullable
        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = OutsideAboutUs.newInstance(about_us);
                    break;
                case 1:
                    fragment = OutsideSchoolTiming.newInstance(facilities);

            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
