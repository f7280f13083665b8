/*
 * Shows a three-tab profile (personal info, health profile, medical records) for the person named
 * by the intent extras usercode, admitionNo, name and modify_allowed. When usercode is "2" or "3",
 * GetPTMNotification posts admitionNo as admission_no. Otherwise GetPTMNotificationTeacher posts
 * usercode and admitionNo as user_type and user_id. Both tasks write the same String fields and
 * lists of the activity, then attach a MyProfileFragment adapter whose getItem reads those fields.
 * The fields must therefore be filled before the adapter is set. A watchdog thread waits up to 40
 * seconds for the running task, and on timeout or failure it cancels the task and shows a network
 * dialog.
 */
package com.torrovo.ais_gannaur;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.PopupMenu;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.help.SmartFragmentStatePagerAdapter;
import com.torrovo.modal.HealthRecoardModel;
import com.torrovo.modal.Pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanProfile_detail extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Raw list of HealthRecoardModel entries built from "medical_records" and handed to the
     * Medical Records tab. It is only ever appended to.
     */
    ArrayList medicalRecords = new ArrayList();
    /**
     * Pdf entries from the "pdf" array. Only the admission-number path fills it, so the other path
     * passes an empty list to the Health Profile tab.
     */
    private ArrayList pdfArrayList = new ArrayList();
    ProgressDialog progressDialog;
    /**
     * Shared by both tasks and the adapter. On the user_type path they hold other keys: home is
     * employee_no, class_name is designation, student_type is mobile. admission_no and dob hold
     * class_teacher and date_of_join, and are set only for some session user types.
     */
    String name, admission_no, class_name, home, gender, dob, emailAddress, student_type, picture;
    String allergies, blood_group, emergency_medication, emergency_contact;
    String section_name;
    PopupMenu menu;
    SessionManager sessionManager;
    /**
     * Static, so it is shared by every instance. onCreate overwrites it from the intent extra,
     * which is null if the extra is absent, and the Medical Records tab receives it.
     */
    static String modify_allowed = "0";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_profile);
        headerBar();
        modify_allowed = getIntent().getStringExtra("modify_allowed");
        sessionManager = SessionManager.getInstance(this);//set Context to SessionManager

        // The intent must carry usercode, because trim() is called on it directly. Surrounding
        // spaces are ignored, so " 2" also takes the admission-number path.
        if (getIntent().getStringExtra("usercode").trim().equals("2") || getIntent().getStringExtra("usercode").trim().equals("3")) {

            try {
                // The task starts before progressDialog is assigned. That is fine, because
                // onPostExecute runs on the main thread only after onCreate has returned.
                final GetPTMNotification loadData = new GetPTMNotification();
                loadData.execute(getIntent().getStringExtra("admitionNo"));
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createProgressDialog(this);
                    progressDialog.show();
                } else {
                    progressDialog.show();
                }
                // get() blocks this background thread for at most 40000 ms (40 s). A timeout, an
                // interruption or an exception inside the task lands in the catch. There
                // cancel(true) interrupts the task, which stops onPostExecute from running, and
                // the error dialog is posted to the UI thread.
                Thread thread1 = new Thread() {
                    @Override
                    public void run() {
                        try {
                            loadData.get(40000, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            loadData.cancel(true);
                            progressDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noNetworkDialog();
                                }
                            });
                        }
                    }
                };
                thread1.start();
            } catch (Exception ignore) {
            }


        } else {
            try {
                // Same flow as the branch above, but with two arguments: args[0] is sent as
                // user_type and args[1] as user_id.
                final GetPTMNotificationTeacher loadData = new GetPTMNotificationTeacher();
                loadData.execute(getIntent().getStringExtra("usercode"),getIntent().getStringExtra("admitionNo"));
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createProgressDialog(this);
                    progressDialog.show();
                } else {
                    progressDialog.show();
                }
                Thread thread1 = new Thread() {
                    @Override
                    public void run() {
                        try {
                            loadData.get(40000, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            loadData.cancel(true);
                            progressDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noNetworkDialog();
                                }
                            });
                        }
                    }
                };
                thread1.start();
            } catch (Exception ignore) {
            }

        }

        // The pager and tabs are looked up after the tasks start. This still comes before any
        // onPostExecute uses them, since both run on the main thread.
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }


    /**
     * Loads a profile by user type and id. It fills the shared fields and medicalRecords, but never
     * pdfArrayList.
     */
    private class GetPTMNotificationTeacher extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so onPostExecute can check the HTTP status, not just the body.
         */
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            String responseStr = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("user_id", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_124")
                    .post(formBody)
                    .build();
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignore) {
            }

            try {
                if (response != null)
                    responseStr = response.body().string();
            } catch (IOException ignore) {
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String data) {
            ScanProfile_detail.this.progressDialog.dismiss();
            // Only a 200 reply is parsed. Any other status, or no response at all, opens the
            // second network dialog. A 200 reply with an unreadable body does nothing.
            if (response != null && response.code() == 200) {
                if (data != null) {
                    if (data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            boolean success = json.getBoolean("success");
                            if (success) {
                                JSONObject jsonObject = json.getJSONObject("data");
                                home =jsonObject.getString("employee_no");
                                allergies =jsonObject.getString("allergies");
                                blood_group =jsonObject.getString("blood_group");
                                class_name =jsonObject.getString("designation");
                                emailAddress =jsonObject.getString("email");
                                emergency_contact=jsonObject.getString("emergency_contact");
                                emergency_medication=jsonObject.getString("emergency_medication");
                                gender=jsonObject.getString("gender");
                                name=jsonObject.getString("name");
                                picture=jsonObject.getString("photo");
                                student_type =jsonObject.getString("mobile");

                                // class_teacher and date_of_join are read only when the session's
                                // user type code is "4", "5" or "6". Otherwise admission_no and
                                // dob stay as they were, null on a first load.
                                if (sessionManager.getUserTypeCode().equals("4") || sessionManager.getUserTypeCode().equals("5") || sessionManager.getUserTypeCode().equals("6")) {
                                    admission_no=jsonObject.getString("class_teacher");
                                    dob=jsonObject.getString("date_of_join");
                                }

                                // The tabs are attached as soon as the scalar fields are set. The
                                // records loop below still appends to medicalRecords afterwards. A
                                // missing key before this point skips the tabs entirely, and the
                                // catch below shows an error message.
                                MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getSupportFragmentManager());
                                viewPager.setAdapter(myPagerAdapterAdmin);
                                assert tabLayout != null;
                                tabLayout.setupWithViewPager(viewPager);





                                //Medical Record===============
                                JSONArray jsonArray = json.getJSONArray("medical_records");
                                // Each record needs all four keys. A missing key aborts the loop
                                // and keeps the records read so far.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String attended_by = jsonObject1.getString("attended_by");
                                    String date = jsonObject1.getString("date");
                                    String illness = jsonObject1.getString("illness");
                                    String medication = jsonObject1.getString("medication");
                                    HealthRecoardModel healthRecoardModel = new HealthRecoardModel(attended_by, date, illness, medication);
                                    medicalRecords.add(healthRecoardModel);
                                }


                            } else {
                                // A reply with success false only shows the server's message. The
                                // tabs are never attached.
                                Toast.makeText(ScanProfile_detail.this, json.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ScanProfile_detail.this, "Unable to read profile details", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            } else {
                noNetworkDialog2();
            }


        }
    }


    /**
     * Loads a profile by admission number. It fills the shared fields, stores the class and
     * section ids in the session, and collects the PDF and medical record lists.
     */
    private class GetPTMNotification extends AsyncTask<String, String, String> {
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            String responseStr = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("admission_no", args[0])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_109")
                    .post(formBody)
                    .build();
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignore) {
            }

            try {
                if (response != null)
                    responseStr = response.body().string();
            } catch (IOException ignore) {
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String data) {
            ScanProfile_detail.this.progressDialog.dismiss();
            if (response != null && response.code() == 200) {
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        boolean success = json.getBoolean("success");
                        if (success) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            admission_no = jsonObject.getString("admission_no");
                            allergies = jsonObject.getString("allergies");
                            blood_group = jsonObject.getString("blood_group");
                            // Class and section are joined with one space. For example, class_name
                            // "5" and section_name "A" give "5 A".
                            class_name = jsonObject.getString("class_name") + " " + jsonObject.getString("section_name");
                            dob = jsonObject.getString("dob");
                            emailAddress = jsonObject.getString("email");
                            emergency_contact = jsonObject.getString("emergency_contact");
                            emergency_medication = jsonObject.getString("emergency_medication");
                            gender = jsonObject.getString("gender");
                            name = jsonObject.getString("name");
                            picture = jsonObject.getString("picture");
                            student_type = jsonObject.getString("student_type");


                            String studentClassId = jsonObject.getString("class_id");
                            String studentSectionId = jsonObject.getString("section_id");
                            // Both ids are saved through the SessionManager singleton, so they
                            // outlive this screen.
                            sessionManager.setSTUDENT_CLASS_ID(studentClassId);
                            sessionManager.setSTUDENT_SECTION_ID(studentSectionId);

                            // The adapter is set before the two lists below are filled. A missing
                            // "pdf" array stops the parse before any medical records are read.
                            MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getSupportFragmentManager());
                            viewPager.setAdapter(myPagerAdapterAdmin);
                            assert tabLayout != null;
                            tabLayout.setupWithViewPager(viewPager);


                            //PDF files===============
                            JSONArray jsonArraypdf = json.getJSONArray("pdf");
                            for (int i = 0; i < jsonArraypdf.length(); i++) {
                                JSONObject jsonObject1 = jsonArraypdf.getJSONObject(i);
                                String title = jsonObject1.getString("title");
                                String file = jsonObject1.getString("file");
                                Pdf pdf = new Pdf(title, file);
                                pdfArrayList.add(pdf);
                            }


                            //Medical Record===============
                            JSONArray jsonArray = json.getJSONArray("medical_records");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String attended_by = jsonObject1.getString("attended_by");
                                String date = jsonObject1.getString("date");
                                String illness = jsonObject1.getString("illness");
                                String medication = jsonObject1.getString("medication");
                                HealthRecoardModel healthRecoardModel = new HealthRecoardModel(attended_by, date, illness, medication);
                                medicalRecords.add(healthRecoardModel);
                            }


                        } else {
                            Toast.makeText(ScanProfile_detail.this, json.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ScanProfile_detail.this, "Unable to read profile details", Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                // Unlike the other task, this path shows the first dialog. Its content is
                // identical.
                noNetworkDialog();
            }


        }
    }


    /**
     * Builds a non-cancelable network error dialog. Its only button, Retry, just dismisses it and
     * sends no new request.
     */
    private void noNetworkDialog() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Network error")
                .setMessage("Your Connection to the wireless and mobile network is turned off." +
                        "Restore your connection and try again. ")
                .setCancelable(false)
                .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Same dialog as noNetworkDialog, built with the imported AlertDialog class. Only the
     * user_type path uses it.
     */
    private void noNetworkDialog2() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Network error")
                .setMessage("Your Connection to the wireless and mobile network is turned off." +
                        "Restore your connection and try again. ")
                .setCancelable(false)
                .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @SuppressWarnings("ConstantConditions")
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getIntent().getStringExtra("name").equals("")) {
            getSupportActionBar().setTitle("Employee Detail");
        } else {
            getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //When home is clicked
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter with three fixed pages. It builds each fragment from the activity's fields
     * when the page is requested, so it sees whatever values the tasks have written by then.
     */
    public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
        /**
         * Must match the three titles added in the constructor, since getPageTitle indexes that
         * list by position.
         */
        private int NUM_ITEMS = 3;
        private final List<String> fragmentTitleList = new ArrayList<>();

        public MyProfileFragment(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentTitleList.add("Personal Info");
            fragmentTitleList.add("Health Profile");
            fragmentTitleList.add("Medical Records");


        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Nullable
        @Override
        public Fragment getItem(int position) {
            // Any position outside 0 to 2 returns null.
            switch (position) {
                case 0: // Personal info
                    return PersonalInfo.newInstance(name, class_name, admission_no, home, gender, dob, emailAddress, student_type, picture);
                case 1: // Health profile
                    return HealthProfile.newInstance(blood_group, allergies, emergency_medication, emergency_contact, pdfArrayList);
                case 2:
                    return MedicalRecords.newInstance(medicalRecords, modify_allowed, getIntent().getStringExtra("admitionNo"));

                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }


}
