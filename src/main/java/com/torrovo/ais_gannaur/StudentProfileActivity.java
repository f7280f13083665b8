/*
 * Loads one student's profile from a web service and shows it in four swipeable tabs. On creation
 * the activity clears several session values, reads the admission number and the modify flag from
 * its intent, and starts a background task that posts the admission number to the server. When the
 * JSON reply arrives on the main thread, its scalar fields are copied into activity fields, the
 * pager adapter is attached, and the PDF, exam-result and medical-record arrays are parsed into
 * lists. The adapter then builds each tab's fragment from those shared fields and lists.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentProfileActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    SessionManager sessionManager;
    /* JSON parsing and loading objects*/
    String admission_no, allergies, blood_group, class_name, dob, emailAddress, emergency_contact, emergency_medication
            , gender, name, picture, student_type,section_name;
    /**
     * Admission number taken from the intent; it is posted to the server and also handed to the
     * medical records tab.
     */
    String admitionNo = "";
    /**
     * Holds HealthRecoardModel entries built from the reply's medical_records array.
     */
    ArrayList medicalRecords = new ArrayList();
    private String pdf = "";
    /**
     * Pdf entries from the reply's pdf array, passed to the health profile tab.
     */
    private ArrayList pdfArrayList = new ArrayList();
    /**
     * Pdf entries from the reply's exam_result_pdf array, passed to the exam result tab.
     */
    private ArrayList exam_result_pdf = new ArrayList();
    /**
     * Static, so one value is shared by every instance of this activity; onCreate overwrites the
     * "0" default with the intent extra, which is null when the extra is absent.
     */
    static String modify_allowed = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_profile_activity);
        headerBar();
        // Resets ten stored session values to empty strings before any profile data is loaded.
        sessionManager = SessionManager.getInstance(this);
        sessionManager.setSubjectName("");
        sessionManager.setSubjectId("");
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setStudentName("");
        sessionManager.setStudentId("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setStudentName2("");
        sessionManager.setStudentId2("");
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so both values below can be null.
        modify_allowed = intent.getStringExtra("modify_allowed");
        admitionNo = intent.getStringExtra("admitionNo");
        /* Load the profile of the student with this admission number */
        new GetPTMNotification().execute(admitionNo);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    /* Header bar */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The stock back arrow is tinted white with SRC_ATOP, which keeps the arrow's shape and
        // replaces its colour.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Student Profile");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button just closes this activity and returns to the previous
            // screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * AsyncTask that loads the student profile, PDFs and medical records.
     */
    private class GetPTMNotification extends AsyncTask<String, String, String> {
        /**
         * Created lazily in onPreExecute and dismissed in onPostExecute, so it stays up for the
         * whole request.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(StudentProfileActivity.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... args) {
            // Sends the admission number as a form-encoded POST field and returns the raw response
            // body as a string.
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("admission_no", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_109")
                    .post(requestBody)
                    .build();
            Response responses = null;
            try {
                responses = okHttpClient.newCall(request).execute();
            } catch (IOException ignored) {
            }
            String jsonData = null;
            try {
                if (responses != null) {
                    jsonData = responses.body().string();
                }
            } catch (IOException ignored) {
            }
            // Null here means the request or the body read failed, and onPostExecute then shows
            // the connection message.
            return jsonData;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes whichever branch follows, including the error
            // branches.
            progressDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject reader = new JSONObject(result);
                    // getBoolean throws when the key is missing or not a boolean, which lands in
                    // the catch block below.
                    boolean success = reader.getBoolean("success");
                    if (success) {
                        // Get Data from PHP
                        JSONObject obj = reader.getJSONObject("data");
                        admission_no = obj.getString("admission_no");
                        allergies = obj.getString("allergies");
                        blood_group = obj.getString("blood_group");
                        // Class and section are joined with one space, e.g. class_name "5" and
                        // section_name "A" give "5 A".
                        class_name = obj.getString("class_name")+" "+obj.getString("section_name");
                        dob = obj.getString("dob");
                        emailAddress = obj.getString("email");
                        emergency_contact = obj.getString("emergency_contact");
                        emergency_medication = obj.getString("emergency_medication");
                        gender = obj.getString("gender");
                        name = obj.getString("name");
                        picture = obj.getString("picture");
                        student_type = obj.getString("student_type");
                        // The adapter is created only after the fields above are assigned, because
                        // getItem reads them when it builds each page.
                        MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getSupportFragmentManager());
                        viewPager.setAdapter(myPagerAdapterAdmin);
                       assert tabLayout != null;
                        tabLayout.setupWithViewPager(viewPager);
                        //--------------------- get PDFs only ------------------------------------
                        JSONArray jsonArraypdf = reader.getJSONArray("pdf");
                        for (int p = 0; p < jsonArraypdf.length(); p++) {
                            JSONObject jsonChildNode = jsonArraypdf.getJSONObject(p);
                            String title = jsonChildNode.getString("title");
                            String file = jsonChildNode.getString("file");

                            Pdf pdf = new Pdf(title, file);
                            pdfArrayList.add(pdf);
                        }
                        //--------------------Exam Result PDFS----------------------------------
                        JSONArray exam_result_pdfJson = reader.getJSONArray("exam_result_pdf");
                        for (int p = 0; p < exam_result_pdfJson.length(); p++) {
                            JSONObject jsonChildNode = exam_result_pdfJson.getJSONObject(p);
                            String title = jsonChildNode.getString("title");
                            String file = jsonChildNode.getString("link");

                            Pdf pdf = new Pdf(title, file);
                            exam_result_pdf.add(pdf);
                        }

                        // ------------  medical_records ------------------------------------
                        JSONArray jsonArray = reader.getJSONArray("medical_records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonChildNode = jsonArray.getJSONObject(i);
                            String attended_by = jsonChildNode.getString("attended_by");
                            String date = jsonChildNode.getString("date");
                            String illness = jsonChildNode.getString("illness");
                            String medication = jsonChildNode.getString("medication");

                            HealthRecoardModel healthRecoardModel = new HealthRecoardModel(attended_by, date, illness, medication);
                            medicalRecords.add(healthRecoardModel);
                        }
                    }else{
                        Toast.makeText(StudentProfileActivity.this,reader.getString("message"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(StudentProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(StudentProfileActivity.this, "Unable to load profile. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    ///////////////////////////////////////////// Adapter of student profile //////////////////////

    public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
        /**
         * Must equal the number of titles added in the constructor, since getPageTitle indexes
         * that list with each position below getCount.
         */
        private int NUM_ITEMS = 4;
        private final List<String> fragmentTitleList = new ArrayList<>();

        /**
         * Titles are added in the same order as the getItem positions 0 to 3, so each tab label
         * matches its fragment.
         */
        public MyProfileFragment(FragmentManager fm) {
            super(fm);
            fragmentTitleList.add("Personal Info");
            fragmentTitleList.add("Health Profile");
            fragmentTitleList.add("Medical Records");
            fragmentTitleList.add("Exam Result");
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Nullable
        @Override
        public Fragment getItem(int position) {
            // Each page is built from the activity's current fields and lists; the personal info
            // page gets an empty string as its fourth argument.
            switch (position) {
                case 0: // Personal info
                    return PersonalInfoActivity.newInstance(name, class_name, admission_no, "", gender, dob,
                            emailAddress, student_type, picture);
                case 1: // Health profile
                    return HealthProfile.newInstance(blood_group,
                            allergies, emergency_medication, emergency_contact, pdfArrayList);
                case 2: // Medical records
                    return MedicalRecords.newInstance(medicalRecords, modify_allowed, admitionNo);
                case 3: // Exam results
                    return ExamResult.newInstance(exam_result_pdf);
                default:
                    // Not reached while getCount returns 4, since the pager only asks for
                    // positions 0 to 3.
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Get the title by returning the object of list created above which will add the title
            // to ViewPager.
            return fragmentTitleList.get(position);
        }
    }
}
