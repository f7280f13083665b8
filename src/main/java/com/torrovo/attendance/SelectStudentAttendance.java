/*
 * Shows one student's attendance as a month calendar grid. It fetches the marked days for the
 * shown month from a web service and colours each day cell by its attendance category. The
 * activity holds the shown month and year; the previous and next arrows change them and start a
 * new LoadTeacherRecord task, and only the most recently started task may apply its result. That
 * task clears the shared category maps and day list before its request, fills them from the JSON
 * response, then builds a new GridCellAdapter. The adapter lays out the cells in printMonth and
 * reads the same maps in getView to pick each marker's background.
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
 * Serves as the click listener for the previous and next arrows only; the two detail labels use
 * their own anonymous listeners.
 */
public class SelectStudentAttendance extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the displayed month for the title text; iniStuff sets it to now and
     * setGridCellAdapterToDate moves it to day 1 of each newly chosen month.
     */
    private Calendar _calendar;
    /**
     * month is 1-based (1 to 12), unlike Calendar.MONTH; onClick wraps it across year ends, and
     * every adapter in this class is built from these two fields.
     */
    private int month, year;
    /**
     * Labels that open MyAttendanceDetail for the selected month or the whole selected year; their
     * listeners are attached in iniStuff.
     */
    TextView attendanceByMonth;
    TextView attendanceByYear;

    /**
     * Day numbers listed under any category in the last response, repeats included; printMonth
     * gives these days the WHITE2 tag so their numbers draw in white over the marker.
     */
    ArrayList<Integer> integers = new ArrayList<Integer>();
    /**
     * Formats the toolbar title as full month name and four-digit year in the language stored in
     * the session.
     */
    SimpleDateFormat getCurrentMonthFormat;
    /**
     * Two-digit day pattern that getView uses to parse a cell's plain day number and print it back
     * zero-padded, so 7 shows as 07.
     */
    SimpleDateFormat dateDigit;
    /**
     * Zero-based month index set once in iniStuff; navigation changes month but never this field.
     */
    int monthIndex;
    /**
     * Pads the month sent to the server to two digits, so 3 becomes 03.
     */
    DecimalFormat twodigits = new DecimalFormat("00");

    /**
     * Union of all marked days for the month, keyed by day number without a leading zero; a key
     * here makes getView show the marker. The value is the day's position in its category array,
     * and a day listed under several categories keeps whichever was written last.
     */
    HashMap<String, Integer> map = new HashMap<String, Integer>();

    /**
     * One map per attendance category, keyed like map. getView tests them in a fixed order and
     * each hit overwrites the marker background, so the last matching category in that order
     * decides the colour.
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
     * Captured when the activity is created; onCreate formats it into the first month and year
     * sent to the server.
     */
    Date d = new Date();
    SimpleDateFormat currentMonthFormat = new SimpleDateFormat("MM", Locale.US);
    SimpleDateFormat currentYearFormat = new SimpleDateFormat("yyyy", Locale.US);

    /**
     * Two-digit month and four-digit year of the last request; the detail labels forward them to
     * MyAttendanceDetail.
     */
    String selectedMonth = "";
    String selectedYear = "";

    /**
     * Sent as userid with each request; read from the launching intent, as is the name shown as
     * the toolbar title.
     */
    String studentId = "";
    private String studentName = "";

    /**
     * Supplies the language code used to build the title and day formats.
     */
    SessionManager sessionManager;
    Context context;
    /**
     * Replaced rather than updated: each new adapter recomputes its cell list from the current
     * month, year and shared maps.
     */
    private GridCellAdapter adapter;
    /**
     * The most recently started load; onPostExecute compares itself with this field and drops the
     * result of any older task.
     */
    private LoadTeacherRecord loadTask;
    private TextView currentMonth;
    private ImageView nextMonth;
    private ImageView prevMonth;
    /**
     * Grid showing the adapter's cells; each load result, failure and resume swaps in a new
     * adapter.
     */
    @NonNull
    private GridView calendarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_attendance);
        Intent intent = getIntent();
        studentId = intent.getStringExtra("studentId");
        studentName = intent.getStringExtra("studentName");

        sessionManager = SessionManager.getInstance(SelectStudentAttendance.this);

        // Both formats use the session language so month names and digits follow the app's
        // language setting.
        getCurrentMonthFormat = new SimpleDateFormat("MMMM yyyy", new Locale(sessionManager.getLanguageSelection()));
        dateDigit = new SimpleDateFormat("dd", new Locale(sessionManager.getLanguageSelection()));
        context = this;
        // Must run after getCurrentMonthFormat is built, because it formats the current month into
        // the title.
        iniStuff();
        headerBar(studentName);

        // Gives a two-digit month such as 03 and a four-digit year, the same shapes
        // setGridCellAdapterToDate sends later; on any exception the empty defaults are kept.
        try {
            selectedMonth = currentMonthFormat.format(d);
            selectedYear = currentYearFormat.format(d);
        } catch (Exception e) {

        }

        // execute runs onPreExecute at once on this thread, so the shared maps are cleared before
        // onResume builds the first adapter.
        loadTask = new LoadTeacherRecord();
        loadTask.execute(studentId, selectedMonth, selectedYear);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds an adapter from whatever the shared maps hold now. On first start this happens
        // before the response arrives, so the month appears without markers until onPostExecute
        // rebuilds the grid. This one uses the application context, the others the activity.
        adapter = new GridCellAdapter(getApplicationContext(), R.id.calendar_day_gridcell, month, year);
        calendarView.setAdapter(adapter);
    }

    /**
     * Rewrites a yyyy-MM-dd string with the month as a short US-English name, so month 03 becomes
     * Mar. An unparsable input leaves date null, formatting null then throws and is caught, and
     * the method returns null.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
        } catch (Exception e) {
        }
        try {
            str = outputFormat.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Sets the shown month and year to now, binds the arrows, title and grid, and wires the two
     * labels that open the attendance detail screen.
     */
    private void iniStuff() {
        _calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is zero-based, so adding one gives the 1 to 12 value the rest of the
        // class and the server use.
        month = _calendar.get(Calendar.MONTH) + 1;
        monthIndex = _calendar.get(Calendar.MONTH);
        year = _calendar.get(Calendar.YEAR);

        prevMonth = findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);

        currentMonth = findViewById(R.id.currentMonth);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));

        nextMonth = findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);

        calendarView = findViewById(R.id.calendar);
        attendanceByYear = findViewById(R.id.attendanceByYear);
        attendanceByMonth = findViewById(R.id.attendanceByMonth);
        // Opens the detail screen for the month currently shown, passing the same two-digit month
        // and year the last request used.
        attendanceByMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(SelectStudentAttendance.this, MyAttendanceDetail.class);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("year", selectedYear);
                intent.putExtra("act", "SA_77_1_1");
                intent.putExtra("user", studentId);
                startActivity(intent);
            }
        });

        // An empty month asks the detail screen for the whole selected year.
        attendanceByYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(SelectStudentAttendance.this, MyAttendanceDetail.class);
                intent.putExtra("month", "");
                intent.putExtra("year", selectedYear);
                intent.putExtra("act", "SA_77_1_1");
                intent.putExtra("user", studentId);
                startActivity(intent);
            }
        });

    }

    /**
     * Stores the new month as request strings, updates the title and starts a new load; the grid
     * itself is rebuilt only when that load finishes. Example: month 3 gives selectedMonth 03.
     */
    private void setGridCellAdapterToDate(int month, int year) {
        selectedMonth = twodigits.format(month);
        selectedYear = String.valueOf(year);
        // Day 1 keeps the calendar from rolling into the following month
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        // Reassigning loadTask marks any earlier task as stale, so its late result is ignored in
        // onPostExecute.
        loadTask = new LoadTeacherRecord();
        loadTask.execute(studentId, selectedMonth, selectedYear);
    }

    @Override
    public void onClick(@NonNull View v) {
        // From month 1 the previous month is 12 of the year before; any other month just drops by
        // one.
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
            // Month 12 rolls over to 1 of the next year; any lower month steps up by one.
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
    public void onPause() {
        super.onPause();
    }

    /**
     * Turns a month into a flat list of cell strings shaped day-COLOUR-MonthName-year. Greyed days
     * of the neighbouring months pad it so that position 0 falls on a Sunday and the length is a
     * multiple of seven.
     */
    public class GridCellAdapter extends BaseAdapter {
        /**
         * Added in the trailing-day formula so the last trailing cell equals the previous month's
         * final day.
         */
        private final static int DAY_OFFSET = 1;
        /**
         * Indexed 0 to 11 like Calendar.MONTH; the English name goes into each cell string and
         * from there into the cell tag.
         */
        private final String[] months = {"January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        @NonNull
        private final List<String> list;
        String[] day_color;
        /**
         * February is stored as 28; printMonth adds one for the shown month in a leap year.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30,
                31, 30, 31};
        private final Context _context;
        private int daysInMonth;
        private int currentDayOfMonth;
        private int currentWeekDay;
        private Button gridcell;
        @NonNull
        private final HashMap<String, Integer> eventsPerMonthMap;

        private TextView num_events_per_day;

        /**
         * Records today's day and weekday, lays out the month and adds the day-0 placeholders. It
         * has to be built after the response is parsed, because printMonth reads integers to
         * choose WHITE2.
         */
        public GridCellAdapter(Context context, int textViewResourceId,
                               int month, int year) {
            list = new ArrayList<String>();
            this._context = context;

            Calendar calendar = Calendar.getInstance();

            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

            // Print Month
            printMonth(month, year);

            // Find Number of Events
            eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);

        }

        /**
         * i is zero-based; any value outside 0 to 11 throws ArrayIndexOutOfBoundsException.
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

        private void printMonth(int mm, int yy) {
            int trailingSpaces;
            int daysInPrevMonth;
            int prevMonth;
            int prevYear;
            int nextMonth;
            int nextYear;
            // mm is 1-based, so currentMonth is the zero-based index the arrays and
            // GregorianCalendar expect.
            int currentMonth = mm - 1;
            daysInMonth = getNumberOfDaysOfMonth(currentMonth);
            GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

            // December and January are handled apart so the neighbouring month index wraps, with
            // the year moved by one on the wrapped side.
            if (currentMonth == 11) {
                prevMonth = currentMonth - 1;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;
            } else if (currentMonth == 0) {
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 1;
            } else {
                prevMonth = currentMonth - 1;
                nextMonth = currentMonth + 1;
                nextYear = yy;
                prevYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            }


            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting one gives the number of
            // previous-month cells before day 1; a month starting on a Wednesday gets three.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            trailingSpaces = currentWeekDay;


            // February gets an extra day in leap years
            if (cal.isLeapYear(cal.get(Calendar.YEAR)) && currentMonth == 1) {
                ++daysInMonth;
            }

            // Trailing Month days
            for (int i = 0; i < trailingSpaces; i++) {

                // Fills those cells with the previous month's last days: with three spaces and a
                // 30-day previous month, i from 0 to 2 yields 28, 29 and 30.
                list.add(String.valueOf((i + daysInPrevMonth - trailingSpaces + DAY_OFFSET))
                        + "-GREY" + "-" + getMonthAsString(prevMonth)
                        + "-" + prevYear);
            }

            // Current Month Days
            for (int i = 1; i <= daysInMonth; i++) {
                // Days listed under any category get WHITE2 so getView draws their number in
                // white.
                if (integers.contains(i)) {
                    list.add(String.valueOf(i) + "-WHITE2" + "-" + getMonthAsString(currentMonth)
                            + "-" + yy);
                } else {
                    list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth)
                            + "-" + yy);
                }
            }

            // Leading Month days
            for (int i = 0; i < list.size() % 7; i++) {

                list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);

            }
        }

        /**
         * Puts a day-0 entry into every category map and into map, then returns map. No cell has
         * day 0, because trailing days start well above zero and the other cells start at 1. The
         * entry therefore changes no marker, but it keeps map non-empty for the check in getView.
         */
        @NonNull
        private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {
            map.put("0",0);
            PresentMap.put("0", 0);
            AbsentMap.put("0", 0);
            CasualLeaveMap.put("0", 0);
            CompensatoryOffMap.put("0", 0);
            WeeklyOffMap.put("0", 0);
            SummerVacationMap.put("0", 0);
            SickLeaveMap.put("0", 0);
            PriviledegeMap.put("0", 0);
            MaternityLeaveMap.put("0",0);
            LWPMap.put("0", 0);
            LeaveMap.put("0", 0);
            HolidayMap.put("0",0);
            HalfDayMap.put("0",0);

            return map;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Get a View that displays the data at the specified position in the
        // data set
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate the gridcell layout for each
                // day in calendar
                row = inflater.inflate(R.layout.screen_gridcell_attendance, parent, false);
            }
            gridcell = row.findViewById(R.id.calendar_day_gridcell);

            // separates daystring into parts.
            day_color = list.get(position).split("-");

            // take the tile date information
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];


            num_events_per_day = row.findViewById(R.id.num_events_per_day);

            // map is empty only after a newer load's onPreExecute has cleared it; in that case
            // this block is skipped and a reused row keeps its previous marker state.
            if ((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap != null)) {

                // A key in map means the day belongs to at least one category, so the marker is
                // shown; all other days hide it.
                if (map.containsKey(theday)) {

                    num_events_per_day.setVisibility(View.VISIBLE);
                } else {
                    num_events_per_day.setVisibility(View.GONE);
                }

                // Each later test may overwrite the background, so a day listed under several
                // categories shows the one tested last. For example, a day in both Present and
                // Holiday shows the holiday drawable.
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
            // Parses the plain day number and prints it again with the two-digit pattern in the
            // session language, so 7 becomes 07.
            try {

                Date dayDate=dateDigit.parse(theday);
                gridcell.setText(dateDigit.format(dayDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The tag joins day, English month name and year with '-' and leaves out the colour
            // tag.
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);

            // Neighbouring-month days hide the marker even when their number matches a marked day
            // of this month, and their text is transparent so the cell looks blank.
            if (day_color[1].equals("GREY")) {

                num_events_per_day.setVisibility(View.GONE);
                gridcell.setTextColor(Color.TRANSPARENT);
            }
            // WHITE cells have no category and get black text; WHITE2 cells carry a marker and get
            // white text.
            if (day_color[1].equals("WHITE")) {
                gridcell.setTextColor(Color.BLACK);
            }

            if (day_color[1].equals("WHITE2")) {
                gridcell.setTextColor(Color.WHITE);
            }
            if (day_color[1].equals("BLUE")) {

            }
            return row;
        }

        /**
         * Today's day of the month, taken when the adapter was built and not tied to the month
         * being shown.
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

    /**
     * Rebuilds the grid from the maps as onPreExecute left them, so the month shows with no
     * markers, then tells the user the load failed.
     */
    private void showLoadError() {
        adapter = new GridCellAdapter(SelectStudentAttendance.this, R.id.calendar_day_gridcell, month, year);
        calendarView.setAdapter(adapter);
        Toast.makeText(SelectStudentAttendance.this, "Unable to load attendance", Toast.LENGTH_SHORT).show();
    }

    /**
     * True when there is an active network that is connected or connecting; false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Uses the layout's toolbar as the action bar, tints the back arrow white and titles the
     * screen with the student's name.
     */
    private void headerBar(String studentName) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(studentName);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button closes this screen and returns to the screen below it on the back
                // stack.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one month of a student's attendance. Its arguments are studentId, two-digit month
     * and year, in that order, and its result is the raw response text or null.
     */
    private class LoadTeacherRecord extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Clears every shared collection before the request so days from the previously shown
            // month are not carried into the next grid.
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
            // Each task instance starts with no dialog, so one is created and shown here;
            // onPostExecute dismisses it.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(SelectStudentAttendance.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        /**
         * Runs on a background thread and posts the three arguments as form fields along with a
         * fixed act value. An IOException from the call or from reading the body leaves the result
         * null, which onPostExecute treats as a load error.
         */
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", args[0])
                    .add("month", args[1])
                    .add("year", args[2])
                    .add("act", "SA_77_2")
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }

            String stringResponse = null;
            if (response != null) {
                try {
                    stringResponse = response.body().string();
                } catch (IOException e) {

                }
            }
            return stringResponse;
        }

        /**
         * Runs on the main thread. The dialog is dismissed before the staleness check so that a
         * superseded task still closes its own dialog.
         */
        protected void onPostExecute(@Nullable String data) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            // A newer navigation has replaced loadTask, so this result belongs to a month no
            // longer shown and is dropped without touching the maps.
            if (this != loadTask) {
                return;
            }
            if (data != null) {

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // getBoolean throws JSONException when Status is missing or not boolean-like,
                    // which leads to showLoadError.
                    boolean status = jsonObject.getBoolean("Status");
                    if (status) {


                        // Every category goes through the same steps. The array is copied to
                        // strings, and one leading zero is stripped so keys match the unpadded day
                        // numbers in the cells: 07 becomes 7, while 10 stays as it is. The key is
                        // then added to map, to its own category map and to integers. A category
                        // key that is absent or null is skipped.
                        if (jsonObject.has("Present") && !jsonObject.isNull("Present")) {
                            JSONArray Present = jsonObject.getJSONArray("Present");

                            ArrayList<String> PresentArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    PresentArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < PresentArrayList.size(); i++) {
                                String dayKey;
                                if(PresentArrayList.get(i).startsWith("0")) {
                                    dayKey = PresentArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = PresentArrayList.get(i);
                                }
                                // The value stored is the index within this category's array;
                                // getView only checks whether the key is present.
                                map.put(dayKey, i);
                                PresentMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Absent") && !jsonObject.isNull("Absent")) {
                            JSONArray Present = jsonObject.getJSONArray("Absent");

                            ArrayList<String> AbsentArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    AbsentArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < AbsentArrayList.size(); i++) {
                                String dayKey;
                                if(AbsentArrayList.get(i).startsWith("0")) {
                                    dayKey = AbsentArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = AbsentArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                AbsentMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Casual Leave") && !jsonObject.isNull("Casual Leave")) {
                            JSONArray Present = jsonObject.getJSONArray("Casual Leave");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                CasualLeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Compensatory Off") && !jsonObject.isNull("Compensatory Off")) {
                            JSONArray Present = jsonObject.getJSONArray("Compensatory Off");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                CompensatoryOffMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Half Day") && !jsonObject.isNull("Half Day")) {
                            JSONArray Present = jsonObject.getJSONArray("Half Day");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                HalfDayMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Holiday") && !jsonObject.isNull("Holiday")) {
                            JSONArray Present = jsonObject.getJSONArray("Holiday");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                HolidayMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Leave") && !jsonObject.isNull("Leave")) {
                            JSONArray Present = jsonObject.getJSONArray("Leave");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                LeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("LWP") && !jsonObject.isNull("LWP")) {
                            JSONArray Present = jsonObject.getJSONArray("LWP");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                LWPMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Maternity Leave") && !jsonObject.isNull("Maternity Leave")) {
                            JSONArray Present = jsonObject.getJSONArray("Maternity Leave");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                MaternityLeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        // The key is matched exactly as spelled here, so it must equal the key in
                        // the server's response.
                        if (jsonObject.has("Priviledege") && !jsonObject.isNull("Priviledege")) {
                            JSONArray Present = jsonObject.getJSONArray("Priviledege");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                PriviledegeMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Sick Leave") && !jsonObject.isNull("Sick Leave")) {
                            JSONArray Present = jsonObject.getJSONArray("Sick Leave");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                SickLeaveMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Summer Vacation") && !jsonObject.isNull("Summer Vacation")) {
                            JSONArray Present = jsonObject.getJSONArray("Summer Vacation");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                SummerVacationMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }

                        if (jsonObject.has("Weekly Off") && !jsonObject.isNull("Weekly Off")) {
                            JSONArray Present = jsonObject.getJSONArray("Weekly Off");

                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (Present != null) {
                                for (int i = 0; i < Present.length(); i++) {
                                    CasualLeaveArrayList.add(Present.get(i).toString());
                                }
                            }

                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String dayKey;
                                if(CasualLeaveArrayList.get(i).startsWith("0")) {
                                    dayKey = CasualLeaveArrayList.get(i).substring(1);
                                }
                                else{
                                    dayKey = CasualLeaveArrayList.get(i);
                                }
                                map.put(dayKey, i);
                                WeeklyOffMap.put(dayKey, i);
                                integers.add(Integer.parseInt(dayKey));
                            }
                        }
                        // Building the adapter here, after parsing, lets printMonth see the filled
                        // integers list and getView the filled maps; it also adds the day-0
                        // placeholders again.
                        adapter = new GridCellAdapter(SelectStudentAttendance.this, R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        adapter = new GridCellAdapter(SelectStudentAttendance.this, R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        calendarView.invalidate();


                    } else {
                        // Status false: the maps stay as onPreExecute cleared them, so the month
                        // is redrawn with no markers and no message.
                        adapter = new GridCellAdapter(SelectStudentAttendance.this, R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing Status also falls back to the unmarked grid,
                    // with a toast.
                    showLoadError();
                }
            } else {
                // A null result means the request or the body read failed.
                showLoadError();
            }
        }
    }
}
