/*
 * Shows a month calendar for one employee, badging each day with the status returned by the
 * biometric day-wise service. The user can page through months and open the monthly or yearly
 * totals in MyAttendanceDetail. Every month change goes through setGridCellAdapterToDate, which
 * records the zero-padded month and year, updates the heading and starts a LoadEmployeeRecord.
 * That task clears dayBadges, fetches the month, maps each day's status code through BADGES into
 * dayBadges, and only then installs a new GridCellAdapter, which reads dayBadges while building
 * and drawing its cells. loadTask holds the latest task so that replies for months already paged
 * past are dropped.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chosen employee's month calendar from the biometric day-wise feed: the activity form of
 * MyAttendanceTeacher. Extras: "studentId" (the employee number), "studentName" (the title).
 */
public class SelectEmpAttendanceTeacher extends AppCompatActivity implements View.OnClickListener {
    /**
     * Badge of each DetailedStatusCode as the feed spells it (privilege, sick leave and summer
     * vacation end in a space).
     */
    static final HashMap<String, Integer> BADGES = new HashMap<>();

    static {
        // Keys must be upper case because lookups upper-case the feed's code first; a code with no
        // entry gets no badge.
        BADGES.put("P", R.drawable.present);
        BADGES.put("A", R.drawable.absent);
        BADGES.put("WO", R.drawable.weekly_off);
        BADGES.put("CL", R.drawable.casaul_leave);
        BADGES.put("CO", R.drawable.comp_off);
        BADGES.put("1/2PLD", R.drawable.half_day);
        BADGES.put("HO", R.drawable.holiday);
        BADGES.put("L", R.drawable.leave);
        BADGES.put("LWP", R.drawable.lwp);
        BADGES.put("ML", R.drawable.maternity_leave);
        BADGES.put("PRIVILEDEGE ", R.drawable.priviledge_leave);
        BADGES.put("SL ", R.drawable.seek_leave);
        BADGES.put("SV ", R.drawable.summer_vacation);
    }

    private GridView calendarView;
    private ImageView prevMonth, nextMonth;
    private TextView currentMonth;
    /**
     * Only the most recently started task may write the grid; see the check in onPostExecute.
     */
    private AsyncTask<String, String, String> loadTask;
    /**
     * Used only to format the month heading.
     */
    private Calendar _calendar;
    /**
     * month runs 1 to 12 here, unlike Calendar's 0-based months.
     */
    private int month, year;
    String studentId = "", studentName = "";
    /**
     * Set by setGridCellAdapterToDate: the month as two digits ("03") and the year as four digits.
     * Both go to the service and to MyAttendanceDetail.
     */
    String selectedMonth = "", selectedYear = "";
    SessionManager sessionManager;
    /**
     * Both take the language chosen in SessionManager as their locale, so month names and day
     * digits follow that choice.
     */
    SimpleDateFormat getCurrentMonthFormat, dateDigit;
    DecimalFormat twodigits = new DecimalFormat("00");
    /** Badge drawable of each day of the loaded month, keyed by the day without a leading zero. */
    HashMap<String, Integer> dayBadges = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_attendance);
        studentId = getIntent().getStringExtra("studentId");
        studentName = getIntent().getStringExtra("studentName");
        sessionManager = SessionManager.getInstance(this);
        getCurrentMonthFormat = new SimpleDateFormat("MMMM yyyy", new Locale(sessionManager.getLanguageSelection()));
        dateDigit = new SimpleDateFormat("dd", new Locale(sessionManager.getLanguageSelection()));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(studentName);

        _calendar = Calendar.getInstance(Locale.getDefault());
        _calendar.set(Calendar.DAY_OF_MONTH, 1);
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);
        prevMonth = findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);
        nextMonth = findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);
        currentMonth = findViewById(R.id.currentMonth);
        calendarView = findViewById(R.id.calendar);
        // Both buttons use the month and year currently on screen. The yearly one sends an empty
        // month, which MyAttendanceDetail titles as a whole year.
        findViewById(R.id.attendanceByMonth).setOnClickListener(v -> openDetail(selectedMonth, "SA_BioMaxAttendanceByMonthYear"));
        findViewById(R.id.attendanceByYear).setOnClickListener(v -> openDetail("", "SA_BioMaxAttendanceByYear"));
        setGridCellAdapterToDate(month, year);
    }

    /**
     * act picks the service report that MyAttendanceDetail fetches; studentId is sent as its user.
     */
    private void openDetail(String detailMonth, String act) {
        Intent intent = new Intent(this, MyAttendanceDetail.class);
        intent.putExtra("month", detailMonth);
        intent.putExtra("year", selectedYear);
        intent.putExtra("act", act);
        intent.putExtra("user", studentId);
        startActivity(intent);
    }

    private void setGridCellAdapterToDate(int month, int year) {
        // Month 3 becomes "03".
        selectedMonth = twodigits.format(month);
        selectedYear = String.valueOf(year);
        // Calendar months are 0-based, hence month - 1.
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        // The grid is not touched here; the old month stays on screen until this task finishes and
        // sets a new adapter.
        loadTask = new LoadEmployeeRecord().execute(studentId, selectedMonth, selectedYear);
    }

    @Override
    public void onClick(View v) {
        // Going back from January wraps to December of the previous year; going forward from
        // December (month > 11) wraps to January of the next year.
        if (v == prevMonth) {
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            setGridCellAdapterToDate(month, year);
        }
        if (v == nextMonth) {
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }
            setGridCellAdapterToDate(month, year);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** The month as 7-column cells "day-COLOUR": GREY for the neighbouring months' days. */
    public class GridCellAdapter extends BaseAdapter {
        /**
         * Cells in row-major order starting on Sunday, each "day-COLOUR" with COLOUR being GREY,
         * WHITE or WHITE2.
         */
        private final List<String> list = new ArrayList<>();

        /**
         * Builds whole weeks: leading grey days from the previous month, then this month's days,
         * then grey days of the next month until the count is a multiple of 7.
         */
        GridCellAdapter(int mm, int yy) {
            GregorianCalendar cal = new GregorianCalendar(yy, mm - 1, 1);
            // DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) gets 3 leading
            // cells.
            int leading = cal.get(Calendar.DAY_OF_WEEK) - 1;
            // Month mm - 2 is the previous month in 0-based terms. For January it is -1, which the
            // lenient calendar rolls into December of yy - 1, with 31 days.
            GregorianCalendar prev = new GregorianCalendar(yy, mm - 2, 1);
            int daysInPrevMonth = prev.getActualMaximum(Calendar.DAY_OF_MONTH);
            // With 3 leading cells and a 30-day previous month, this adds 28, 29 and 30.
            for (int i = 0; i < leading; i++)
                list.add((daysInPrevMonth - leading + 1 + i) + "-GREY");
            // Days with a badge are tagged WHITE2 so getView draws their number in white; the
            // other days are WHITE and drawn in black.
            for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
                list.add(i + (dayBadges.containsKey(String.valueOf(i)) ? "-WHITE2" : "-WHITE"));
            // For example, 3 leading cells plus 31 days make 34, so day 1 of the next month is
            // added to reach 35.
            for (int i = 0; list.size() % 7 != 0; i++)
                list.add((i + 1) + "-GREY");
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            View view = row;
            // Reuses the recycled row when one is given and inflates a new one only otherwise.
            if (view == null)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_gridcell_attendance, parent, false);
            Button gridcell = view.findViewById(R.id.calendar_day_gridcell);
            TextView badge = view.findViewById(R.id.num_events_per_day);
            // "7-WHITE2" splits into the day "7" and the colour tag.
            String[] dayColor = list.get(position).split("-");
            // Formatting that day of January 2000, a 31-day month, turns any day number 1 to 31
            // into the two-digit, locale-specific day text.
            gridcell.setText(dateDigit.format(new GregorianCalendar(2000, 0, Integer.parseInt(dayColor[0])).getTime()));
            Integer drawable = dayBadges.get(dayColor[0]);
            // Grey cells from neighbouring months share day numbers with this month's keys, so
            // they are excluded explicitly rather than by the lookup.
            if (dayColor[1].equals("GREY") || drawable == null) {
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.VISIBLE);
                badge.setBackgroundResource(drawable);
            }
            // Grey days are made invisible, while their cells keep the grid aligned.
            gridcell.setTextColor(dayColor[1].equals("GREY") ? Color.TRANSPARENT
                    : dayColor[1].equals("WHITE2") ? Color.WHITE : Color.BLACK);
            return view;
        }
    }

    private class LoadEmployeeRecord extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing here, before the request, means a failed load leaves the grid with no
            // badges instead of the previous month's.
            dayBadges.clear();
            progressDialog = CustomProgressDialog.createProgressDialog(SelectEmpAttendanceTeacher.this);
            progressDialog.show();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            // The form sends the employee number as userid and always asks for the day-wise
            // report.
            RequestBody formBody = new FormEncodingBuilder().add("userid", params[0])
                    .add("month", params[1])
                    .add("year", params[2])
                    .add("act", "SA_BioMaxAttendanceDayWiseByMonthYear")
                    .build();
            Request request = new Request.Builder()
                    .url("http://school-portal.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // A newer month was requested while this one was loading, so this result is discarded;
            // the dialog has still been dismissed above.
            if (this != loadTask) {
                return;
            }
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getBoolean("success")) {
                        JSONArray jarr = jobj.getJSONArray("data");
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject day = jarr.getJSONObject(i);
                            // The code is upper-cased with Locale.US but not trimmed, so any
                            // trailing space must match the BADGES key exactly.
                            Integer drawable = BADGES.get(day.getString("DetailedStatusCode").toUpperCase(Locale.US));
                            // The day key is the third dash-separated part of AttendanceDate with
                            // its leading zero removed by parseInt. A part "07" becomes "7",
                            // matching the keys GridCellAdapter looks up.
                            if (drawable != null)
                                dayBadges.put(String.valueOf(Integer.parseInt(day.getString("AttendanceDate").split("-")[2])), drawable);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectEmpAttendanceTeacher.this, "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SelectEmpAttendanceTeacher.this, "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
            // The grid is rebuilt after every load, failed ones included. It uses the month and
            // year fields, which for the current task are the ones it fetched.
            calendarView.setAdapter(new GridCellAdapter(month, year));
        }
    }
}
