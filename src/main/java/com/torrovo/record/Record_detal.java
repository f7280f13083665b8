/*
 * Shows one student's record on a single screen: attendance, account remarks, achievements,
 * teacher remarks and a result table. onCreate reads the student, class and section ids from the
 * launching intent, binds the views and starts GetLeaveDetail. That task posts the ids as a form
 * to the teacher web service on a background thread. onPostExecute then parses the JSON reply on
 * the UI thread, fills the model lists, attaches one adapter per grid and shows or hides each
 * section. The model and column lists are activity fields shared between the task and the adapters
 * built over them.
 */
package com.torrovo.record;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.ExpandableHeightGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Record_detal extends AppCompatActivity {

    /**
     * Filled from the intent extras in onCreate and sent as admno, classid and sectionid. The
     * empty defaults are replaced before the task runs, and become null when an extra is absent.
     */
    private String studentId = "";
    private String ID ="";
    private String section ="";

    /**
     * Model lists for the four card sections. onPreExecute clears them, onPostExecute appends to
     * them, and the adapters keep references to these same lists.
     */
    ArrayList<Record_Attendence> record_attendences = new ArrayList<>();
    ArrayList<Record_Account> record_accounts = new ArrayList<>();
    ArrayList<Record_Achievments> record_achievments = new ArrayList<>();
    ArrayList<Record_Teacher_Remarks> teacherremarks = new ArrayList<>();
    ArrayList<Record_Result> record_results = new ArrayList<>();
    Record_Attendence_Adapter  record_attendence_adapter;
    Record_Account_Adapter recordAccountAdapter;
    Record_Achievement_Adapter record_achievement_adapter;
    Record_Teacher_Remarks_Adapter  record_teacher_remarks_adapter;

    /**
     * Grids in order: attendance, account remarks, achievements, teacher remarks, result.
     */
    ExpandableHeightGridView recyclerView,recyclerView1,recyclerView2,recyclerView3,recyclerView4;

    /**
     * Each entry is a map with only a name key, one for every Header item of every Result element,
     * accumulated across elements.
     */
    ArrayList<HashMap> headerlist = new ArrayList<>();
    /**
     * Column values for the result table, appended in reply order and handed together to
     * ResultAdapter.
     */
    ArrayList<String> subjectlist = new ArrayList<>();
    ArrayList<String> marklist = new ArrayList<>();
    ArrayList<String> gradelist = new ArrayList<>();
    ArrayList<String> termlist = new ArrayList<>();
    ArrayList<String> subencrichlist = new ArrayList<>();
    ArrayList<String> period1list = new ArrayList<>();
    ArrayList<String> period2list = new ArrayList<>();
    ArrayList<String> averagelist = new ArrayList<>();
    ArrayList<String> notebooklist = new ArrayList<>();
    ArrayList<String> testlist= new ArrayList<>();

    /**
     * Result table header cells. onPostExecute makes one visible only when a Header name matches
     * it exactly.
     */
    TextView subject,Periodical1,Periodical2,test,notebook,subenrich,TermII,marks,grade,average;

    /**
     * Section containers, shown or hidden according to whether each reply array has entries.
     */
    LinearLayout attendencelayout,accountlayout,Achievmentslayout,TeacherRemarkslayout,Resultlayout;
    private GetLeaveDetail getLeaveDetail;
    /**
     * Binds views and launches the fetch. The grids, header cells and layouts must all be found
     * here because onPostExecute uses them without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before headerBar and the lookups below, which search it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detal);
        headerBar();
        // Read before the task is started, because doInBackground reads these fields when building
        // the form.
        studentId = getIntent().getStringExtra("studentId");
        ID = getIntent().getStringExtra("ID");
        section = getIntent().getStringExtra("section");

        subject = findViewById(R.id.subject);
        test = findViewById(R.id.test);
        notebook = findViewById(R.id.notebook);
        subenrich = findViewById(R.id.subenrich);
        TermII = findViewById(R.id.term11);
        marks = findViewById(R.id.marks);
        average = findViewById(R.id.average);
        grade = findViewById(R.id.grade);
        Periodical1 = findViewById(R.id.period1);
        Periodical2 = findViewById(R.id.period2);

        // Each grid is looked up and set expanded here, before onPostExecute attaches its adapter.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setExpanded(true);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setExpanded(true);

        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setExpanded(true);

        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView3.setExpanded(true);

        recyclerView4 = findViewById(R.id.recyclerView4);
        recyclerView4.setExpanded(true);

        attendencelayout = findViewById(R.id.attendencelayout);
        accountlayout = findViewById(R.id.accountlayout);
        Achievmentslayout = findViewById(R.id.Achievmentslayout);
        TeacherRemarkslayout = findViewById(R.id.TeacherRemarkslayout);
        Resultlayout = findViewById(R.id.Resultlayout);

        // Fetches and renders the record once per creation; the reply is handled on the UI thread
        // in onPostExecute.
        getLeaveDetail = new GetLeaveDetail();
        getLeaveDetail.execute();

    }
    /**
     * Makes the layout toolbar the action bar and then configures it. setSupportActionBar has to
     * come first, because getSupportActionBar only returns this toolbar once it is set.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the back arrow white; SRC_ATOP keeps the arrow's shape and replaces its colour.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Student Record");
    }

    /**
     * The up arrow arrives as android.R.id.home and closes the screen. The superclass result is
     * still returned for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (getLeaveDetail != null) {
            getLeaveDetail.cancel(true);
            if (getLeaveDetail.progressDialog != null && getLeaveDetail.progressDialog.isShowing()) {
                getLeaveDetail.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Posts the student ids and returns the raw reply body, or null on any failure; its String
     * parameters are not read.
     */
    private class GetLeaveDetail extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute through CustomProgressDialog and dismissed first thing in
         * onPostExecute.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the section lists start empty for this
            // fetch.
            record_results.clear();
            record_attendences.clear();
            record_accounts.clear();
            record_achievments.clear();
            teacherremarks.clear();
            if (progressDialog == null){
                progressDialog = CustomProgressDialog.createProgressDialog(Record_detal.this);
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
        }
        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            // resp stays null if the call fails or the body cannot be read, which makes
            // onPostExecute skip parsing.
            Response response = null;String resp = null;
            OkHttpClient client = new OkHttpClient();
            // Form fields are a fixed act code plus the three ids read in onCreate.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("act", "SA_159")
                    .add("admno", studentId)
                    .add("classid", ID)
                    .add("sectionid", section)
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();
            try {
                // This call blocks, which is acceptable here because doInBackground runs off the
                // UI thread; an IOException leaves response null.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    // Reads the whole body into a string; any exception is swallowed and resp
                    // stays null.
                    resp = response.body().string();
                } catch (Exception ignored) {
                }
            }
            return resp;
        }
        @Override
        protected void onPostExecute(@Nullable String result) {
            // Dismissed before anything else, so the spinner closes whether or not the reply
            // parses.
            progressDialog.dismiss();
            if (result != null) {
                // Any JSONException, such as a missing key or a wrong type, silently ends parsing
                // at that point, and sections already rendered stay as they are. For example, a
                // reply lacking Achievments still shows attendance and account remarks, while the
                // later sections keep their layout state.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.getString("success");
                    // getString coerces, so either a JSON true or the string true passes. Any
                    // other value leaves every section untouched.
                    if (success.equals("true")) {
                        // Attendance is a single object, not an array, so on success the
                        // attendance grid gets exactly one row and its section is shown.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("Attendance");
                        String School = jsonObject1.getString("School");
                        String Student = jsonObject1.getString("Student");

                        Record_Attendence record_attendence = new Record_Attendence();
                        record_attendence.setSchool(School);
                        record_attendence.setStudent(Student);

                        record_attendences.add(record_attendence);
                        // A fresh adapter over the shared list is attached on every successful
                        // reply, replacing any earlier one.
                        record_attendence_adapter = new Record_Attendence_Adapter(record_attendences,Record_detal.this);
                        recyclerView.setAdapter(record_attendence_adapter);
                        recyclerView.setExpanded(true);
                        record_attendence_adapter.notifyDataSetChanged();
                        attendencelayout.setVisibility(View.VISIBLE);


                        // getJSONArray throws if the key is absent, so the reply must carry this
                        // array even when it is empty; an empty array hides the section.
                        JSONArray jsonObject4 = jsonObject.getJSONArray("Account Remarks");
                        if (jsonObject4.length()> 0) {
                            for (int i = 0; i < jsonObject4.length(); i++) {
                                JSONObject jsonObject2 = jsonObject4.getJSONObject(i);
                                String remarks = jsonObject2.getString("remarks");
                                String payment_date = jsonObject2.getString("payment_date");

                                // Each element needs both remarks and payment_date, or parsing
                                // stops at that element.
                                Record_Account record_account = new Record_Account();
                                record_account.setRemarks(remarks);
                                record_account.setPayment_date(payment_date);

                                record_accounts.add(record_account);

                            }
                            recordAccountAdapter = new Record_Account_Adapter(record_accounts,Record_detal.this);
                            recyclerView1.setAdapter(recordAccountAdapter);
                            recyclerView1.setExpanded(true);
                            recordAccountAdapter.notifyDataSetChanged();

                            accountlayout.setVisibility(View.VISIBLE);
                        } else {
                            // GONE removes the section from the layout, so it takes no space.
                            accountlayout.setVisibility(View.GONE);
                        }

                        // Keys title, description and date go to setTitle, setDecription and
                        // setDate, despite the local names reused from the account loop.
                        JSONArray jsonObject5 = jsonObject.getJSONArray("Achievments");
                        if (jsonObject5.length() >0) {
                            for (int i = 0; i < jsonObject5.length(); i++) {
                                JSONObject jsonObject2 = jsonObject5.getJSONObject(i);
                                String remarks = jsonObject2.getString("title");
                                String payment_date = jsonObject2.getString("description");
                                String date = jsonObject2.getString("date");

                                Record_Achievments record_achievment = new Record_Achievments();
                                record_achievment.setTitle(remarks);
                                record_achievment.setDecription(payment_date);
                                record_achievment.setDate(date);

                                record_achievments.add(record_achievment);

                            }
                            // Built after the loop, so the adapter's count is the final number of
                            // achievements.
                            record_achievement_adapter = new Record_Achievement_Adapter(record_achievments,Record_detal.this);
                            recyclerView2.setAdapter(record_achievement_adapter);
                            record_achievement_adapter.notifyDataSetChanged();
                            recyclerView2.setExpanded(true);
                            Achievmentslayout.setVisibility(View.VISIBLE);
                        } else {
                            Achievmentslayout.setVisibility(View.GONE);
                        }

                        // Here remark goes to setRemarks and employee is stored through
                        // setPayment_date; Record_Teacher_Remarks_Adapter shows that value in its
                        // first view.
                        JSONArray jsonObject6 = jsonObject.getJSONArray("Teacher Remarks");
                        if (jsonObject6.length() > 0) {
                            for (int i = 0; i < jsonObject6.length(); i++) {
                                JSONObject jsonObject2 = jsonObject6.getJSONObject(i);
                                String remarks = jsonObject2.getString("remark");
                                String payment_date = jsonObject2.getString("employee");
                                String date = jsonObject2.getString("date");

                                Record_Teacher_Remarks record_teacher_remarks = new Record_Teacher_Remarks();
                                record_teacher_remarks.setRemarks(remarks);
                                record_teacher_remarks.setPayment_date(payment_date);
                                record_teacher_remarks.setDate(date);
                                teacherremarks.add(record_teacher_remarks);

                            }
                            record_teacher_remarks_adapter = new Record_Teacher_Remarks_Adapter(teacherremarks,Record_detal.this);
                            recyclerView3.setAdapter(record_teacher_remarks_adapter);
                            record_teacher_remarks_adapter.notifyDataSetChanged();
                            recyclerView3.setExpanded(true);
                            TeacherRemarkslayout.setVisibility(View.VISIBLE);
                        } else {
                            TeacherRemarkslayout.setVisibility(View.GONE);
                        }
                        // Each Result element holds a Header array naming the visible columns,
                        // plus optional arrays of column values keyed by those names.
                        JSONArray jsonObject7 = jsonObject.getJSONArray("Result");

                        if (jsonObject7.length() > 0) {

                            // Made visible before the loop, so the section stays shown even if
                            // parsing an element throws.
                            Resultlayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonObject7.length(); i++) {
                                JSONObject jsonObject2 = jsonObject7.getJSONObject(i);
                                // getJSONArray throws if an element has no Header, which ends all
                                // further parsing.
                                JSONArray headerjson= jsonObject2.getJSONArray("Header");
                                if (headerjson.length()> 0) {

                                    for (int m = 0; m < headerjson.length(); m++) {
                                        // Every header item must be an object with a name; the
                                        // name is wrapped in a map and appended to headerlist.
                                        JSONObject jsonObject8 = headerjson.getJSONObject(m);
                                        String name = jsonObject8.getString("name");
                                        // The marks value is not kept, but getString still throws
                                        // when it is missing, so every header item needs a marks
                                        // key.
                                        jsonObject8.getString("marks");
                                        HashMap<String,String> hashMap=new HashMap<>();

                                        hashMap.put("name",name);

                                        headerlist.add(hashMap);
                                    }
                                    // Scans the whole accumulated headerlist, including names from
                                    // earlier elements, and reveals the matching header cells.
                                    // Names must match exactly, and unknown ones are ignored. For
                                    // a Header of Subject and Grade items, only subject and grade
                                    // become visible, and the other cells keep their layout
                                    // visibility.
                                    for (int m = 0; m < headerlist.size(); m++) {
                                        if (headerlist.get(m).get("name").equals("Subject")){
                                            subject.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Periodical 1")){
                                            Periodical1.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Periodical 2")){
                                            Periodical2.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Test")){
                                            test.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Notebook")){
                                            notebook.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Sub Enrichment")){
                                            subenrich.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Term - 1")){
                                            // The Term - 1 header reveals the TermII view.
                                            TermII.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Marks")){
                                            marks.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Grade")){
                                            grade.setVisibility(View.VISIBLE);
                                        }
                                        else if (headerlist.get(m).get("name").equals("Average")){
                                            average.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }

                                // Column arrays are optional and checked with has(), and their
                                // values are appended in array order to the matching list.
                                if (jsonObject2.has("Periodical 1")) {
                                    JSONArray jsonObject9 = jsonObject2.getJSONArray("Periodical 1");
                                    for (int b = 0; b < jsonObject9.length(); b++) {
                                        String data = jsonObject9.getString(b);
                                        period1list.add(data);
                                    }
                                }

                                // Subject values fill subjectlist, which ResultAdapter receives
                                // first.
                                if (jsonObject2.has("Subject")) {
                                    JSONArray jsonObject11 = jsonObject2.getJSONArray("Subject");
                                    for (int c = 0; c < jsonObject11.length(); c++) {
                                        String data = jsonObject11.getString(c);
                                        subjectlist.add(data);
                                    }
                                }

                                if (jsonObject2.has("Periodical 2")) {

                                    JSONArray jsonObject10 = jsonObject2.getJSONArray("Periodical 2");

                                    for (int d = 0; d < jsonObject10.length(); d++) {
                                        String data = jsonObject10.getString(d);
                                        period2list.add(data);
                                    }
                                }

                                if (jsonObject2.has("Test")) {

                                    JSONArray jsonObject12 = jsonObject2.getJSONArray("Test");
                                    for (int f = 0; f < jsonObject12.length(); f++) {
                                        String data = jsonObject12.getString(f);
                                        testlist.add(data);
                                    }
                                }

                                if (jsonObject2.has("Term - 1")) {
                                    JSONArray jsonObject9 = jsonObject2.getJSONArray("Term - 1");
                                    for (int b = 0; b < jsonObject9.length(); b++) {
                                        String data = jsonObject9.getString(b);
                                        termlist.add(data);
                                    }
                                }
                                // getString coerces numbers, so a Marks array of 45 and 50 appends
                                // the strings 45 and 50 to marklist.
                                if (jsonObject2.has("Marks")) {

                                    JSONArray jsonObject12 = jsonObject2.getJSONArray("Marks");
                                    for (int f = 0; f < jsonObject12.length(); f++) {
                                        String data = jsonObject12.getString(f);
                                        marklist.add(data);
                                    }
                                }
                                if (jsonObject2.has("Grade")) {

                                    JSONArray jsonObject12 = jsonObject2.getJSONArray("Grade");
                                    for (int f = 0; f < jsonObject12.length(); f++) {
                                        String data = jsonObject12.getString(f);
                                        gradelist.add(data);
                                    }
                                }
                                if (jsonObject2.has("Average")) {

                                    JSONArray jsonObject12 = jsonObject2.getJSONArray("Average");
                                    for (int f = 0; f < jsonObject12.length(); f++) {
                                        String data = jsonObject12.getString(f);
                                        averagelist.add(data);
                                    }
                                }

                                if (jsonObject2.has("Notebook")) {

                                    JSONArray jsonObject12 = jsonObject2.getJSONArray("Notebook");
                                    for (int f = 0; f < jsonObject12.length(); f++) {
                                        String data = jsonObject12.getString(f);
                                        notebooklist.add(data);
                                    }
                                }
                                if (jsonObject2.has("Sub Enrichment")) {

                                    JSONArray jsonObject12 = jsonObject2.getJSONArray("Sub Enrichment");
                                    for (int f = 0; f < jsonObject12.length(); f++) {
                                        String data = jsonObject12.getString(f);
                                        subencrichlist.add(data);
                                    }
                                }

                                // A new ResultAdapter is attached for every Result element over
                                // the same accumulated lists, so the one from the last element is
                                // what remains. With two elements, each list holds both elements'
                                // values, first then second.
                                ResultAdapter record_result_adapter = new ResultAdapter(subjectlist,termlist,testlist,notebooklist,marklist,averagelist,period1list,period2list,gradelist,subencrichlist, Record_detal.this);
                                recyclerView4.setAdapter(record_result_adapter);
                                recyclerView4.setExpanded(true);

                            }
                        } else {
                            // An empty Result array hides the whole table section.
                            Resultlayout.setVisibility(View.GONE);
                        }


                    }
                } catch (JSONException ignored) {
                }
            }

        }
    }

}
