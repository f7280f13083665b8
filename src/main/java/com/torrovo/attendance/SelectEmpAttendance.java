/*
 * Shows one employee's attendance for a single month as a calendar grid and lets the user step
 * back and forward through months. Every month change starts a LoadTeacherRecord task that posts
 * the user id, month and year to a web service. It parses the reply into day-keyed status maps and
 * then rebuilds a GridCellAdapter that paints one badge per day. The status maps, the day list and
 * the month/year fields are activity state shared by the task and the adapter, so the maps must be
 * filled before an adapter is built. Two text links open MyAttendanceDetail for the selected month
 * or for the whole year.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the calendar state; it listens for taps on the previous/next month arrows
 * through onClick.
 */
public class SelectEmpAttendance extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the launching Intent and used only as the toolbar title.
     */
    private String studentName = "";
    /**
     * Zero-based month (0 to 11) taken at startup, unlike the one-based month field.
     */
    int m;
    TextView attendanceByMonth, attendanceByYear;

    /**
     * Day numbers (1 to 31) that have any status in the loaded month; printMonth checks this list
     * to tag a day as WHITE2 instead of WHITE.
     */
    ArrayList<Integer> integers = new ArrayList<Integer>();
    private ImageView prevMonth, nextMonth;
    private TextView currentMonth;
    private GridView calendarView;
    /**
     * Replaced with a new instance on every reload rather than updated in place, because its day
     * list is built only in its constructor.
     */
    private GridCellAdapter adapter;
    private AsyncTask<String, String, String> loadTask;
    /**
     * Tracks the displayed month for the header text; the grid itself is driven by month and year.
     */
    private Calendar _calendar;
    /**
     * month is one-based (1 to 12) and is passed as-is to GridCellAdapter, which subtracts one
     * internally.
     */
    private int month, year;
    /**
     * Both formats are built in onCreate with the session's language, so header and day labels
     * follow that locale.
     */
    SimpleDateFormat getCurrentMonthFormat,dateDigit;

    /**
     * Pads a month to two digits, e.g. 3 becomes "03", matching the "MM" form sent on the first
     * load.
     */
    DecimalFormat twodigits = new DecimalFormat("00");

    /**
     * Union of every day that has any status; getView only checks whether a day key is present
     * here to show or hide the badge.
     */
    HashMap<String, Integer> map = new HashMap<String, Integer>();

    /**
     * Each status map is keyed by the day number with one leading zero removed ("07" becomes "7"),
     * so keys match the day text in the grid entries; the stored value is just the index in the
     * reply array and is never read for display.
     */
    HashMap<String, Integer> PresentMap = new HashMap<String, Integer>();
    HashMap<String, Integer> AbsentMap = new HashMap<String, Integer>();
    HashMap<String, Integer> CasualLeaveMap = new HashMap<String, Integer>();
    HashMap<String, Integer> CompensatoryOffMap = new HashMap<String, Integer>();
    HashMap<String, Integer> WeeklyOffMap = new HashMap<String, Integer>();
    HashMap<String, Integer> SummerVacationMap = new HashMap<String, Integer>();
    HashMap<String, Integer> SickLeaveMap = new HashMap<String, Integer>();
    HashMap<String, Integer> PriviledegeMap = new HashMap<String, Integer>();
    HashMap<String, Integer> MaternityLeaveMap = new HashMap<String, Integer>();
    HashMap<String, Integer> LWPMap = new HashMap<String, Integer>();
    HashMap<String, Integer> LeaveMap = new HashMap<String, Integer>();
    HashMap<String, Integer> HolidayMap = new HashMap<String, Integer>();
    HashMap<String, Integer> HalfDayMap = new HashMap<String, Integer>();

    /**
     * Captured once when the activity is created and used only for the first month and year
     * request.
     */
    Date d = new Date();

    /**
     * Locale.US keeps the digits sent to the server in ASCII form, whatever the session language
     * is.
     */
    SimpleDateFormat currentMonthFormat = new SimpleDateFormat("MM", Locale.US);
    SimpleDateFormat currentYearFormat = new SimpleDateFormat("yyyy", Locale.US);


    SessionManager sessionManager;

    /**
     * The month and year most recently requested; the detail links forward these, so they follow
     * arrow navigation.
     */
    String selectedMonth = "", selectedYear = "";
    String studentId = "";

    Context context;

    /**
     * Views are bound and listeners attached before the first request, because the task's
     * completion writes into calendarView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_attendance);

        Intent intent = getIntent();
        studentId = intent.getStringExtra("studentId");
        studentName = intent.getStringExtra("studentName");
        sessionManager = SessionManager.getInstance(SelectEmpAttendance.this);
        // The session's language string becomes the Locale for the header ("MMMM yyyy") and the
        // day label ("dd") formats, so month names and digits follow it.
        getCurrentMonthFormat = new SimpleDateFormat("MMMM yyyy", new Locale(sessionManager.getLanguageSelection()));
        dateDigit = new SimpleDateFormat("dd", new Locale(sessionManager.getLanguageSelection()));

        context = SelectEmpAttendance.this;
        //variable definitions and click logic
        iniStuff();
        // Runs after iniStuff; it only touches the toolbar, so it could run in either order
        // relative to the grid setup.
        headerBar(studentName);

        //execute at start
        try {
            // Any format failure is swallowed and leaves the empty defaults, which would then be
            // sent as the month and year.
            selectedMonth = currentMonthFormat.format(d);
            selectedYear = currentYearFormat.format(d);
        } catch (Exception e) {
        }

        // The grid with badges is built only when this task finishes; until then onResume's
        // adapter shows a plain month.
        loadTask = new LoadTeacherRecord().execute(studentId, selectedMonth, selectedYear);

    }

    /**
     * Runs after onCreate and again on every return from a detail screen, each time building an
     * adapter from whatever the shared maps hold at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With maps still empty on first launch, this shows the current month without badges until
        // the load task replaces the adapter.
        adapter = new GridCellAdapter(getApplicationContext(), R.id.calendar_day_gridcell, month, year);
        calendarView.setAdapter(adapter);
    }

    /**
     * Converts "yyyy-MM-dd" to "yyyy-MMM-dd" with US month abbreviations, so a month part of 03
     * becomes "Mar". If parsing fails, date stays null, formatting it throws and is swallowed, and
     * the method returns null.
     */
    @SuppressWarnings("SameParameterValue")
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
        } catch (Exception ignored) {
        }
        try {
            str = outputFormat.format(date);
        } catch (Exception ignored) {
        }

        return str;
    }


    /**
     * Sets up the starting month and year from the device calendar, binds the views, and wires the
     * arrows and the two detail links.
     */
    private void iniStuff() {
        _calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is zero-based, so one is added to get the 1 to 12 form used by the arrows
        // and the adapter.
        month = _calendar.get(Calendar.MONTH) + 1;

        m = _calendar.get(Calendar.MONTH);
        year = _calendar.get(Calendar.YEAR);

        prevMonth = findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);
        currentMonth = findViewById(R.id.currentMonth);
        // Header shows the starting month in the session language, e.g. a full month name followed
        // by the year.
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        nextMonth = findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);

        calendarView = findViewById(R.id.calendar);


        attendanceByYear = findViewById(R.id.attendanceByYear);
        attendanceByMonth = findViewById(R.id.attendanceByMonth);
        // Opens the month view of MyAttendanceDetail for the currently selected month and year.
        attendanceByMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectEmpAttendance.this, MyAttendanceDetail.class);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("year", selectedYear);


                // Certain user type codes get the "SA_BioMaxAttendanceByMonthYear" action with the
                // employee number as user. All others get "SA_77_1_1" with the employee id; the
                // code is read from the session three times, so each comparison sees the same
                // stored value.
                if (sessionManager.getUserTypeCode().equals("4") || sessionManager.getUserTypeCode().equals("1") || sessionManager.getUserTypeCode().equals("10")) {
                    intent.putExtra("act", "SA_BioMaxAttendanceByMonthYear");
                    intent.putExtra("user", sessionManager.getEmpNumber());

                } else {
                    intent.putExtra("act", "SA_77_1_1");
                    intent.putExtra("user", sessionManager.getEmpId());

                }
                startActivity(intent);

            }
        });

        // Same as the monthly link but with an empty month, so the detail screen gets only the
        // year.
        attendanceByYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectEmpAttendance.this, MyAttendanceDetail.class);
                intent.putExtra("month", "");
                intent.putExtra("year", selectedYear);

                // Same user type split as the monthly link, but using the year-only action for the
                // first group.
                if (sessionManager.getUserTypeCode().equals("4") || sessionManager.getUserTypeCode().equals("1") || sessionManager.getUserTypeCode().equals("10")) {
                    intent.putExtra("act", "SA_BioMaxAttendanceByYear");
                    intent.putExtra("user", sessionManager.getEmpNumber());

                } else {
                    intent.putExtra("act", "SA_77_1_1");
                    intent.putExtra("user", sessionManager.getEmpId());
                }

                startActivity(intent);

            }
        });


    }


    /**
     * Display Current Month
     *
     * @param month in (month + 1) format
     * @param year  in (yyyy) format
     */

    private void setGridCellAdapterToDate(int month, int year) {

        // Month is padded for the request, e.g. 9 becomes "09"; the year is sent as plain digits.
        selectedMonth = twodigits.format(month);
        selectedYear = String.valueOf(year);
        // Calendar months are zero-based, so month - 1 is used; the day is set to the first so
        // the date stays inside the selected month.
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        // The grid is not rebuilt here; the task's onPostExecute builds the new adapter for this
        // month once data arrives.
        loadTask = new LoadTeacherRecord().execute(studentId, selectedMonth, selectedYear);


    }


    /**
     * Moves the displayed month one step and reloads it; month and year are updated before the
     * reload so the adapter built later uses the new values.
     */
    @Override
    public void onClick(View v) {
        if (v == prevMonth) {
            // Wraps from January back to December of the previous year: month 1 with year Y
            // becomes month 12 with year Y - 1.
            if (month <= 1) {
                this.month = 12;
                --this.year;
            } else {
                --this.month;
            }
            setGridCellAdapterToDate(this.month, this.year);
        }
        if (v == nextMonth) {
            // Wraps from December to January of the next year: month 12 with year Y becomes month
            // 1 with year Y + 1.
            if (this.month > 11) {
                this.month = 1;
                ++this.year;
            } else {
                ++this.month;
            }
            setGridCellAdapterToDate(this.month, this.year);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * True only when an active network exists and it reports connected or connecting; false when
     * there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    /**
     * Puts the toolbar in place as the action bar with a back arrow and the given name as its
     * title.
     */
    @SuppressWarnings("ConstantConditions")
    private void headerBar(String studentName) {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(SelectEmpAttendance.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints the arrow's visible pixels with the white color while keeping its shape.
        upArrow.setColorFilter(ContextCompat.getColor(SelectEmpAttendance.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(studentName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) arrow closes this screen; the call still falls through to the
                // superclass afterwards.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one month of attendance off the main thread and turns the reply into the shared
     * status maps before rebuilding the grid. A new instance is created for every load, so its
     * fields start fresh each time.
     */
    private class LoadTeacherRecord extends AsyncTask<String, String, String> {

        /**
         * Per-task dialog, so it is always null in onPreExecute and a new one is created for each
         * load.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All shared maps and the day list are emptied before each request, so badges from the
            // previous month cannot carry over.
            integers.clear();

            PresentMap.clear();
            AbsentMap.clear();
            CasualLeaveMap.clear();
            CompensatoryOffMap.clear();
            WeeklyOffMap.clear();
            SummerVacationMap.clear();
            SickLeaveMap.clear();
            PriviledegeMap.clear();
            MaternityLeaveMap.clear();
            LWPMap.clear();
            LeaveMap.clear();
            HolidayMap.clear();
            HalfDayMap.clear();


            map.clear();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(SelectEmpAttendance.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

        }

        /**
         * Posts the form with the user id, month and year from args (in that order) plus the fixed
         * action "SA_77_3". It returns the raw response body, or null if the call or the body read
         * throws IOException.
         */
        @Nullable
        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", args[0])
                    .add("month", args[1])
                    .add("year", args[2])
                    .add("act", "SA_77_3")
                    .build();

            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                // A blocking call is used because doInBackground already runs on a worker thread.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    return response.body().string();
                } catch (IOException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            try {
                // Dismissal is wrapped so a failure there does not stop the reply from being
                // processed.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            if (this != loadTask) {
                return;
            }


            // On a null reply (network failure) the grid is rebuilt for the selected month without
            // badges and a message is shown.
            if (data != null) {
                try {
                    JSONObject object = new JSONObject(data);


                    // A missing "Status" key or invalid JSON throws JSONException, which is caught
                    // below, where the grid is rebuilt without badges.
                    if (object.getBoolean("Status")) {
                        // Each status section is read only when its key is present and not JSON
                        // null; every section below repeats the same steps with its own key and
                        // map.
                        if (object.has("Present") && !object.isNull("Present")) {
                            JSONArray Present = object.getJSONArray("Present");
                            ArrayList<String> PresentArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    // toString turns each element into text, so a numeric 7 and a
                                    // string "07" both become usable day strings.
                                    PresentArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < PresentArrayList.size(); i++) {
                                String dayKey;
                                // Removes one leading zero, e.g. "07" becomes "7" while "10" stays
                                // "10", so the key equals the day text printMonth puts in its
                                // entries.
                                if (PresentArrayList.get(i).startsWith("0")) {
                                    dayKey = PresentArrayList.get(i).substring(1);
                                } else {
                                    dayKey = PresentArrayList.get(i);
                                }

                                // A day goes into both the union map and its status map; the value
                                // i is only the position in this array.
                                map.put(dayKey, i);
                                PresentMap.put(dayKey, i);
                                // The day is also recorded as an integer so printMonth can mark it
                                // WHITE2 when the next adapter is built.
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }

                        // Absent days, handled with the same steps as Present and stored in
                        // AbsentMap.
                        if (object.has("Absent") && !object.isNull("Absent")) {
                            JSONArray Present = object.getJSONArray("Absent");
                            ArrayList<String> AbsentArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    AbsentArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < AbsentArrayList.size(); i++) {
                                String dayKey;
                                if (AbsentArrayList.get(i).startsWith("0")) {
                                    dayKey = AbsentArrayList.get(i).substring(1);
                                } else {
                                    dayKey = AbsentArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                AbsentMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }

                        // Casual leave days, stored in CasualLeaveMap.
                        if (object.has("Casual Leave") && !object.isNull("Casual Leave")) {
                            JSONArray Present = object.getJSONArray("Casual Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                CasualLeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // Compensatory off days, stored in CompensatoryOffMap.
                        if (object.has("Compensatory Off") && !object.isNull("Compensatory Off")) {
                            JSONArray Present = object.getJSONArray("Compensatory Off");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                CompensatoryOffMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }

                        // Half day entries, stored in HalfDayMap; getView checks this map last, so
                        // it decides the badge when a day appears in several maps.
                        if (object.has("Half Day") && !object.isNull("Half Day")) {
                            JSONArray Present = object.getJSONArray("Half Day");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                HalfDayMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // Holiday days, stored in HolidayMap.
                        if (object.has("Holiday") && !object.isNull("Holiday")) {
                            JSONArray Present = object.getJSONArray("Holiday");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                HolidayMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // Days under the "Leave" key, stored in LeaveMap.
                        if (object.has("Leave") && !object.isNull("Leave")) {
                            JSONArray Present = object.getJSONArray("Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                LeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // Days under the "LWP" key, stored in LWPMap.
                        if (object.has("LWP") && !object.isNull("LWP")) {
                            JSONArray Present = object.getJSONArray("LWP");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                LWPMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // Maternity leave days, stored in MaternityLeaveMap.
                        if (object.has("Maternity Leave") && !object.isNull("Maternity Leave")) {
                            JSONArray Present = object.getJSONArray("Maternity Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                MaternityLeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // Days under the "Priviledege" key as spelled in the reply, stored in
                        // PriviledegeMap.
                        if (object.has("Priviledege") && !object.isNull("Priviledege")) {
                            JSONArray Present = object.getJSONArray("Priviledege");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                PriviledegeMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }
                        // Sick leave days, stored in SickLeaveMap.
                        if (object.has("Sick Leave") && !object.isNull("Sick Leave")) {
                            JSONArray Present = object.getJSONArray("Sick Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                SickLeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }
                        // Summer vacation days, stored in SummerVacationMap.
                        if (object.has("Summer Vacation") && !object.isNull("Summer Vacation")) {
                            JSONArray Present = object.getJSONArray("Summer Vacation");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                SummerVacationMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // Weekly off days, stored in WeeklyOffMap.
                        if (object.has("Weekly Off") && !object.isNull("Weekly Off")) {
                            JSONArray Present = object.getJSONArray("Weekly Off");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList();

                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if (CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                } else {
                                    dayKey = CasualLeaveArrayList.get(i);
                                }

                                map.put(dayKey, i);
                                WeeklyOffMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }


                        }


                        // The adapter must be built only after all maps are filled, because its
                        // constructor reads the integers list to lay out the month.
                        adapter = new GridCellAdapter(SelectEmpAttendance.this, R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        adapter = new GridCellAdapter(SelectEmpAttendance.this, R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        calendarView.invalidate();

                    } else {
                        // When Status is false, the maps stay as cleared in onPreExecute, so the
                        // rebuilt grid shows the selected month with no badges.
                        adapter = new GridCellAdapter(SelectEmpAttendance.this, R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }


                } catch (JSONException ignored) {
                    integers.clear();
                    map.clear();
                    adapter = new GridCellAdapter(SelectEmpAttendance.this, R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    Toast.makeText(SelectEmpAttendance.this, "Unable to load attendance", Toast.LENGTH_SHORT).show();
                }
            } else {
                adapter = new GridCellAdapter(SelectEmpAttendance.this, R.id.calendar_day_gridcell, month, year);
                calendarView.setAdapter(adapter);
                Toast.makeText(SelectEmpAttendance.this, "Unable to load attendance", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Turns one month into a list of text entries of the form day-COLOR-MonthName-year covering
     * the whole calendar grid. It then renders each entry as a day button with a status badge
     * taken from the activity's shared maps.
     */
    public class GridCellAdapter extends BaseAdapter {
        /**
         * Added when counting back into the previous month, so the first grey cell is
         * daysInPrevMonth - trailingSpaces + 1.
         */
        private static final int DAY_OFFSET = 1;
        @NonNull
        private final List<String> list;
        @NonNull
        private final HashMap<String, Integer> eventsPerMonthMap;
        /**
         * English month names go into each entry and from there into the cell tag; they are not
         * the header text.
         */
        private final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        /**
         * Day counts for a non-leap year, indexed 0 to 11; printMonth adds one to February in leap
         * years.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        private final Context _context;
        private int daysInMonth;
        private int currentDayOfMonth;
        private int currentWeekDay;
        private Button gridcell;
        private TextView num_events_per_day;
        /**
         * Parts of the current entry after splitting on "-": day, color tag, month name, year.
         */
        String[] day_color;

        /**
         * Expects month as 1 to 12. The day list is filled once, here, by printMonth, so a
         * different month or new data needs a new adapter; the event map is taken afterwards.
         */
        public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
            super();
            this._context = context;
            this.list = new ArrayList<String>();
            Calendar calendar = Calendar.getInstance();
            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
            printMonth(month, year);

            //find number of events in the month
            eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
        }

        /**
         * Index is zero-based, 0 for January up to 11 for December.
         */
        private String getMonthAsString(int i) {
            return months[i];
        }

        private int getNumberOfDaysOfMonth(int i) {
            return daysOfMonth[i];
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Fills the grid cells for the given month (1-12) and year.
         */
        private void printMonth(int mm, int yy) {


            // The number of days to leave blank at
            // the start of this month.
            int trailingSpaces;
            int daysInPrevMonth;
            int prevMonth;
            int prevYear;
            int nextMonth;
            int nextYear;

            //Gregorian Calendar : MINUS 1
            mm = mm - 1;
            // mm is already zero-based at this point, so it can index daysOfMonth directly.
            daysInMonth = getNumberOfDaysOfMonth(mm);

            // Gregorian Calendar : set to FIRST OF MONTH
            GregorianCalendar cal = new GregorianCalendar(yy, mm, 1);

            // For December, the previous month is November of the same year and the next is
            // January of the following year.
            if (mm == 11) {
                prevMonth = mm - 1;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;

            } else if (mm == 0) {
                // For January, the previous month is December of the year before.
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 1;

            } else {
                // Any other month has neighbours in the same year.
                prevMonth = mm - 1;
                nextMonth = mm + 1;
                nextYear = yy;
                prevYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);

            }

            // Compute how much to leave before the first day of the
            // month; DAY_OF_WEEK - 1 gives 0 for Sunday.
            trailingSpaces = cal.get(Calendar.DAY_OF_WEEK) - 1;

            // February has an extra day in leap years
            if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 1) {
                // Example: February of a leap year goes from 28 to 29 days.
                ++daysInMonth;
            }

            // Trailing Month days
            for (int i = 0; i < trailingSpaces; i++) {

                // Fills the leading blank cells with the last days of the previous month. If the
                // month starts on a Wednesday, trailingSpaces is 3, and with a 31-day previous
                // month the cells are 29, 30 and 31, each tagged GREY.
                list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i) + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);


            }

            // Current Month Days
            for (int i = 1; i <= daysInMonth; i++) {
                // Days that came back in any status list get the WHITE2 tag; all others get WHITE.
                if (integers.contains(i)) {
                    list.add(String.valueOf(i) + "-WHITE2" + "-" + getMonthAsString(mm) + "-" + yy);
                } else {
                    list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(mm) + "-" + yy);
                }


            }

            // Leading Month days
            for (int i = 0; i < list.size() % 7; i++) {
                // Cells after the month end are tagged GREY and numbered from 1 in the following
                // month and year.
                list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
            }
        }

        /**
         * Adds a placeholder "0" entry to every status map so the
         * returned map is never empty.
         */
        @NonNull
        private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {

            // printMonth never creates a cell with day "0" (its lowest previous-month day is at
            // least 23), so this key never matches a grid cell and no badge is lit for it.
            map.put("0", 0);

            PresentMap.put("0", 0);

            AbsentMap.put("0", 0);

            CasualLeaveMap.put("0", 0);

            CompensatoryOffMap.put("0", 0);

            WeeklyOffMap.put("0", 0);

            SummerVacationMap.put("0", 0);

            SickLeaveMap.put("0", 0);

            PriviledegeMap.put("0", 0);

            MaternityLeaveMap.put("0", 0);

            LWPMap.put("0", 0);

            LeaveMap.put("0", 0);

            HolidayMap.put("0", 0);

            HalfDayMap.put("0", 0);

            // Returns the activity's own map instance, so eventsPerMonthMap sees any later clear
            // or put made on that shared map.
            return map;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one day cell: a button showing the day number and a small view whose visibility
         * and background show the day's status.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            // Inflates a new cell only when the grid has no recycled view to reuse, so every
            // property set below must be set on every call.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.screen_gridcell_attendance, parent, false);
            }

            // Get a reference to the Day gridcell
            gridcell = row.findViewById(R.id.calendar_day_gridcell);
            // An entry for day 5 of March marked WHITE splits into "5", "WHITE", "March" and the
            // year.
            day_color = list.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];
            num_events_per_day = row.findViewById(R.id.num_events_per_day);


            // The badge is shown when the day text is a key in the union map and hidden otherwise.
            if ((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap != null)) {
                if (map.containsKey(theday)) {
                    num_events_per_day.setVisibility(View.VISIBLE);
                } else {
                    num_events_per_day.setVisibility(View.GONE);
                }
                // Checks run in a fixed order and each match overwrites the background, so if a
                // day appears in several maps the last match wins. For example, a day in both
                // PresentMap and HalfDayMap shows the half day drawable.
                if (PresentMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.present);
                }

                if (AbsentMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.absent);
                }

                if (CasualLeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.casaul_leave);
                }

                if (CompensatoryOffMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.comp_off);
                }

                if (WeeklyOffMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.weekly_off);
                }
                if (SummerVacationMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.summer_vacation);
                }

                if (SickLeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.seek_leave);
                }

                if (PriviledegeMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.priviledge_leave);
                }


                if (MaternityLeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.maternity_leave);
                }
                if (LWPMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.lwp);
                }
                if (LeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.leave);
                }

                if (HolidayMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.holiday);
                }

                if (HalfDayMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.half_day);
                }

            }


            try {
                // The day is parsed and printed again with the "dd" pattern in the session locale,
                // so "5" is shown as "05".
                Date NewTimeInDateFormat = dateDigit.parse(theday);
                String s = dateDigit.format(NewTimeInDateFormat);
                gridcell.setText(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Tag is day-MonthName-year, e.g. "5-March-" followed by the year.
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);

            // Days from a neighbouring month get fully transparent text and no badge, even if
            // their number matches a key loaded for the displayed month.
            if (day_color[1].equals("GREY")) {
                num_events_per_day.setVisibility(View.GONE);
                gridcell.setTextColor(0x00000000);
            }
            if (day_color[1].equals("WHITE")) {
                gridcell.setTextColor(Color.BLACK);
            }
            // Days that have a status use white text, while plain days of the month use black.
            if (day_color[1].equals("WHITE2")) {
                gridcell.setTextColor(Color.WHITE);
            }
            if (day_color[1].equals("BLUE")) {
            }
            return row;
        }

        /**
         * Today's day of month and day of week are stored when the adapter is created and exposed
         * through these accessors.
         */
        public int getCurrentDayOfMonth() {
            return currentDayOfMonth;
        }

        private void setCurrentDayOfMonth(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }

        public void setCurrentWeekDay(int currentWeekDay) {
            this.currentWeekDay = currentWeekDay;
        }

        public int getCurrentWeekDay() {
            return currentWeekDay;
        }
    }

}
