/*
 * Shows the logged-in employee's attendance for one month as a calendar grid, with a coloured
 * marker on each day that has a record. On creation and after every previous/next tap, a
 * LoadStudentRecord task posts the employee number, a two-digit month and the year to the web
 * service. Its onPostExecute fills fragment-level per-status day maps and the integers list, then
 * builds a fresh GridCellAdapter whose getView reads those same maps to choose each cell's marker
 * drawable and text colour. The maps are shared state: onPreExecute clears them before each
 * request, and the adapter must be built after they are filled for markers to appear. Two text
 * views open MyAttendanceDetail for the selected month or for the whole selected year.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Also acts as the click listener for the previous and next arrows, whose month/year fields drive
 * both the request and the grid layout.
 */
public class MyAttendanceTeacher extends Fragment implements View.OnClickListener {
    /**
     * Day numbers (1-based, no leading zero) that have any attendance record in the loaded month;
     * printMonth gives these cells the WHITE2 colour tag. Duplicates are possible when a day
     * appears twice in the response, which is harmless because only contains() is used.
     */
    ArrayList<Integer> integers = new ArrayList<Integer>();
    private GridCellAdapter adapter;
    private AsyncTask<String, String, String> loadTask;
    /**
     * Kept on the first day of the displayed month so the header label can be formatted from it.
     */
    private Calendar _calendar;
    TextView menuItem;
    @NonNull
    private GridView calendarView;
    /**
     * month is 1-based (1 to 12) and is what both printMonth and the arrow handlers expect.
     */
    private int month, year;
    private ImageView prevMonth;
    private TextView currentMonth;
    TextView attendanceByMonth, attendanceByYear;
    private ImageView nextMonth;
    Context context;
    /**
     * Turns a 1-based month into the zero-padded form the server receives, e.g. 3 becomes "03".
     */
    DecimalFormat twodigits = new DecimalFormat("00");

    /**
     * Union of every marked day for the month, keyed by the day number as a string such as "5". A
     * cell shows its marker view only if its day is a key here. The value is the record's index in
     * the response array and is not read by the grid.
     */
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Each status map holds the days with that status code. getView checks them in declaration
     * order, so when a day sits in several maps the later check decides the drawable, with
     * HalfDayMap last.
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

    int zeroBasedMonth;

    Date today = new Date();

    SessionManager sessionManager;
    SimpleDateFormat getCurrentMonthFormat, dateDigit;
    /**
     * US-locale patterns, so the first request sends ASCII digits such as "03" and a four-digit
     * year, matching what twodigits produces after navigation.
     */
    SimpleDateFormat currentMonthFormat = new SimpleDateFormat("MM", Locale.US);
    SimpleDateFormat currentYearFormat = new SimpleDateFormat("yyyy", Locale.US);
    /**
     * The month and year strings currently shown. They are sent to the server and passed on to the
     * detail screen.
     */
    String selectedMonth = "";
    String selectedYear = "";

    String studentId = "";
    /**
     * Read from the fragment arguments under the key "act".
     */
    private String act = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        sessionManager = SessionManager.getInstance(getActivity());
        // The header label and the day digits use the language chosen in the session, so month
        // names and numerals follow that setting.
        getCurrentMonthFormat = new SimpleDateFormat("MMMM yyyy", new Locale(sessionManager.getLanguageSelection()));
        dateDigit = new SimpleDateFormat("dd", new Locale(sessionManager.getLanguageSelection()));
        StrictMode.setThreadPolicy(policy);

        View rootView = inflater.inflate(R.layout.fragment_attendance_parent, container, false);
        context = getActivity();
        if (getArguments() != null) {
            act = getArguments().getString("act");
        }
        // This view belongs to the hosting activity, not this layout. It is cleared and hidden
        // while this screen is shown, and onDestroy hides it again.
        menuItem = getActivity().findViewById(R.id.txtDatePic);
        menuItem.setText("");
        menuItem.setBackgroundResource(R.drawable.ic_action_overflow);
        menuItem.setVisibility(View.GONE);
        // Must run before the first request because it sets month/year and looks up the views that
        // the adapter and the header need.
        iniStuff(rootView);
        try {
            selectedMonth = currentMonthFormat.format(today);
            selectedYear = currentYearFormat.format(today);
        } catch (Exception e) {

        }


        studentId = sessionManager.getEmpNo();
        // execute() runs onPreExecute right away on this thread, so the shared maps are cleared
        // before onResume builds the first adapter.
        loadTask = new LoadStudentRecord().execute(studentId, selectedMonth, selectedYear);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a grid for the current month/year from whatever the maps hold at this moment.
        // When data has not arrived yet, this shows the day layout without markers until
        // onPostExecute replaces the adapter.
        adapter = new GridCellAdapter(getActivity().getApplicationContext(),
                R.id.calendar_day_gridcell, month, year);
        calendarView.setAdapter(adapter);

    }

    /**
     * Reformats a "yyyy-MM-dd" string to "yyyy-MMM-dd" with US month abbreviations, so a month
     * part "03" becomes "Mar". Any exception in either step is swallowed, and the method then
     * returns null.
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
     * Reads today's month and year from the default-locale calendar, wires the arrows and the two
     * detail links, and sets the header label.
     */
    private void iniStuff(View rootView) {

        _calendar = Calendar.getInstance(Locale.getDefault());
        month = _calendar.get(Calendar.MONTH) + 1;
        zeroBasedMonth = _calendar.get(Calendar.MONTH);
        year = _calendar.get(Calendar.YEAR);


        prevMonth = rootView.findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);

        currentMonth = rootView.findViewById(R.id.currentMonth);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));

        nextMonth = rootView.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);

        calendarView = rootView.findViewById(R.id.calendar);
        attendanceByYear = rootView.findViewById(R.id.attendanceByYear);
        attendanceByMonth = rootView.findViewById(R.id.attendanceByMonth);

        // Opens the detail screen for the selected month. User type codes "4", "1" and "10" get
        // the biometric month action with the employee number. Every other type gets "SA_77_1_1"
        // with the employee id.
        attendanceByMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAttendanceDetail.class);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("year", selectedYear);
                if (!sessionManager.getUserTypeCode().equals("4")
                        && !sessionManager.getUserTypeCode().equals("1")
                        && !sessionManager.getUserTypeCode().equals("10")) {
                    intent.putExtra("act", "SA_77_1_1");
                    intent.putExtra("user", sessionManager.getEmpId());
                } else {
                    intent.putExtra("act", "SA_BioMaxAttendanceByMonthYear");
                    intent.putExtra("user", sessionManager.getEmpNo());
                }
                startActivity(intent);

            }
        });

        // Same split by user type as the month link, but it sends an empty month so the detail
        // screen receives the whole selected year, with the biometric year action for types "4",
        // "1" and "10".
        attendanceByYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAttendanceDetail.class);
                intent.putExtra("month", "");
                intent.putExtra("year", selectedYear);
                if (!sessionManager.getUserTypeCode().equals("4")
                        && !sessionManager.getUserTypeCode().equals("1")
                        && !sessionManager.getUserTypeCode().equals("10")) {
                    intent.putExtra("act", "SA_77_1_1");
                    intent.putExtra("user", sessionManager.getEmpId());
                } else {
                    intent.putExtra("act", "SA_BioMaxAttendanceByYear");
                    intent.putExtra("user", sessionManager.getEmpNo());
                }
                startActivity(intent);

            }
        });

    }

    /**
     * Called after the arrows have already updated the month/year fields. It updates the selected
     * strings, relabels the header and starts a new request. The grid itself is rebuilt only when
     * that request's onPostExecute runs.
     */
    private void setGridCellAdapterToDate(int month, int year) {
        selectedMonth = twodigits.format(month);
        selectedYear = String.valueOf(year);
        // First day of the month, so a long current day cannot roll over into the next month
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        studentId = sessionManager.getEmpNo();
        loadTask = new LoadStudentRecord().execute(studentId, selectedMonth, selectedYear);
    }

    @Override
    public void onClick(View v) {
        // Wraps across year boundaries: month 1 moves to 12 of the previous year, and month 12
        // moves to 1 of the next year.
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
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Lays out one month as a list of cell strings and renders each as a day button plus a marker
     * view. It reads the fragment's integers list while laying out the cells and the status maps
     * while rendering them, so it must be created after those are filled.
     */
    public class GridCellAdapter extends BaseAdapter {
        private final Context _context;
        @NonNull
        private final List<String> list;
        private static final int DAY_OFFSET = 1;
        /**
         * English month names indexed 0 to 11. They end up in each cell string and in the button
         * tag, never in the visible label.
         */
        private final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        /**
         * February is listed as 28; printMonth adds the leap day for the displayed month.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        private int daysInMonth;
        private int currentDayOfMonth;
        private int currentWeekDay;
        String[] day_color;
        private Button gridcell;
        private TextView num_events_per_day;
        @NonNull
        private final HashMap<String, Integer> eventsPerMonthMap;

        public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
            super();
            this._context = context;
            this.list = new ArrayList<String>();
            Calendar calendar = Calendar.getInstance();
            // Today's day of month and weekday come from the device clock at construction,
            // independent of the month being displayed.
            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

            // Cells are built from the month/year arguments, which are 1-based month and full
            // year.
            printMonth(month, year);
            eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
        }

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

        // Each cell is stored as "day-COLOUR-monthName-year"
        private void printMonth(int mm, int yy) {
            // Converts the 1-based mm to a 0-based index and works out the neighbouring month and
            // year used to label the filler cells. December rolls the next year forward, and
            // January rolls the previous year back.
            int trailingSpaces = 0;
            int daysInPrevMonth = 0;
            int prevMonth = 0;
            int prevYear = 0;
            int nextMonth = 0;
            int nextYear = 0;

            int currentMonth = mm - 1;
            daysInMonth = getNumberOfDaysOfMonth(currentMonth);

            GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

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

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the number of leading
            // cells before day 1 in a Sunday-first grid. For example, a month starting on
            // Wednesday (4) gets 3 leading cells.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            trailingSpaces = currentWeekDay;


            // Only the displayed month is corrected for leap years. For February in a leap year,
            // daysInMonth goes from 28 to 29.
            if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2) {
                ++daysInMonth;
            }

            // Leading cells show the last days of the previous month. With 3 leading cells and a
            // 31-day previous month, the first number is 31 - 3 + 1 = 29, giving 29, 30, 31.
            for (int i = 0; i < trailingSpaces; i++) {
                String dayState = (daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i + "-" + "GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear;
                list.add(dayState);
            }


            for (int i = 1; i <= daysInMonth; i++) {
                // Days with any record are tagged WHITE2 and drawn with white text. All other days
                // are tagged WHITE and drawn in black.
                if (integers.contains(i)) {
                    String dayState = String.valueOf(i) + "-" + "WHITE2" + "-" + getMonthAsString(currentMonth) + "-" + yy;
                    list.add(dayState);
                } else {
                    String dayState = String.valueOf(i) + "-" + "WHITE" + "-" + getMonthAsString(currentMonth) + "-" + yy;
                    list.add(dayState);
                }

            }

            for (int i = 0; i < list.size() % 7; i++) {
                String dayState = String.valueOf(i + 1) + "-" + "GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear;
                list.add(dayState);
            }


        }

        /**
         * Puts the key "0" into every status map and returns the union map. No cell ever has day
         * "0", because days start at 1, so this marks nothing. It does make the union map
         * non-empty, which the check in getView requires.
         */
        @NonNull
        private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {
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


            return map;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row when given one. It then decodes the cell string, whose parts are
         * day, colour tag, month name and year, to set the label, tag, marker and text colour.
         */
        @Override
        public View getView(int position, View row, ViewGroup parent) {

            View view = row;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.screen_gridcell_attendance, parent, false);
            }

            gridcell = view.findViewById(R.id.calendar_day_gridcell);

            day_color = list.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];

            num_events_per_day = view.findViewById(R.id.num_events_per_day);
            // The marker view is shown only for days in the union map. The status maps then decide
            // its background, and each match overwrites the previous one.
            if ((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap != null)) {
                if (map.containsKey(theday)) {
                    num_events_per_day.setVisibility(View.VISIBLE);

                } else {
                    num_events_per_day.setVisibility(View.GONE);
                }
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
            // dateDigit parses the bare day and formats it as two digits in the session language,
            // so "5" is shown as "05". If parsing fails, the button keeps its previous text.
            try {
                Date date = dateDigit.parse(theday);
                gridcell.setText(dateDigit.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The tag holds the day, English month name and year, such as "5-March-" followed by
            // the year. This lets a click handler know which date a cell stands for.
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);
            // Filler cells from neighbouring months hide their marker even when the same day
            // number is marked in this month. Their text colour has zero alpha, so they appear
            // blank.
            if (day_color[1].equals("GREY")) {
                num_events_per_day.setVisibility(View.GONE);
                gridcell.setTextColor(0x00000000);
            }
            if (day_color[1].equals("WHITE")) {
                gridcell.setTextColor(Color.BLACK);

            }
            if (day_color[1].equals("WHITE2")) {
                gridcell.setTextColor(Color.WHITE);

            }
            if (day_color[1].equals("BLUE")) {
            }
            return view;
        }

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
     * Fetches day-wise attendance for the given user, month and year, and rebuilds the grid from
     * the response. The parameters must be passed in the order employee number, two-digit month,
     * year.
     */
    private class LoadStudentRecord extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the grid built afterwards shows only
            // this request's days. This also clears the "0" entries that an earlier adapter added.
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
            // Each task instance starts with no dialog, so a new one is created and shown for
            // every request.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(@NonNull String... params) {
            // Runs off the UI thread. It returns null when the call fails or the body cannot be
            // read, and onPostExecute then leaves the grid unchanged.
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder().add("userid", params[0])
                    .add("month", params[1])
                    .add("year", params[2])
                    .add("act", "SA_BioMaxAttendanceDayWiseByMonthYear")
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();

            Response response = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String responseString = null;

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException e) {
                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            // The dialog is dismissed before the staleness check, so every task hides its own
            // dialog even when its result is discarded.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // When the user has moved to another month before this response arrived, loadTask
            // points to a newer task and this result is dropped. Without this check, an older
            // month's days could be drawn over the newer month.
            if (this != loadTask) {
                return;
            }
            if (result == null) {
                return;
            }
            try {
                // Expects an object with a boolean "success" and a "data" array of records, each
                // holding "DetailedStatusCode" and "AttendanceDate". A missing key throws
                // JSONException, which stops the loop, and the grid is then not rebuilt.
                JSONObject jobj = new JSONObject(result);
                if (jobj.getBoolean("success")) {
                    JSONArray jarr = jobj.getJSONArray("data");
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jObj = jarr.getJSONObject(i);

                        // Status codes are compared ignoring case. Each branch takes the third
                        // dash-separated part of the date and strips one leading zero, so "05"
                        // becomes "5", matching the day strings from printMonth. A record goes
                        // into the union map, its status map and integers, with the record index
                        // as the value.
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("A")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            AbsentMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));
                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("P")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            PresentMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));
                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("WO")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            WeeklyOffMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));

                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("CL")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            CasualLeaveMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));

                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("CO")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            CompensatoryOffMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));

                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            HalfDayMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));

                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("HO")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            HolidayMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));

                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("L")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            LeaveMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));

                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("LWP")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            LWPMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));
                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("ML")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            MaternityLeaveMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));
                        }
                        // These last three codes are compared including their trailing space, so a
                        // code matches only when the server sends that exact string.
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("Priviledege ")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            PriviledegeMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));
                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("SL ")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            SickLeaveMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));
                        }
                        if (jObj.getString("DetailedStatusCode").equalsIgnoreCase("SV ")) {
                            String selectedDay = jObj.getString("AttendanceDate").split("-")[2];
                            if (selectedDay.startsWith("0")) {
                                selectedDay = selectedDay.substring(1);
                            }
                            map.put(selectedDay, i);
                            SummerVacationMap.put(selectedDay, i);
                            integers.add(Integer.parseInt(selectedDay));
                        }

                    }
                    // The adapter is rebuilt after the maps are filled, because printMonth reads
                    // integers only once, at construction. It uses the month/year fields that the
                    // arrows already updated.
                    adapter = new GridCellAdapter(getActivity(),
                            R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    calendarView.invalidate();
                } else {
                    // When "success" is false, the grid is still rebuilt so the newly selected
                    // month's layout appears, but without markers, since the maps were cleared in
                    // onPreExecute.
                    adapter = new GridCellAdapter(getActivity(),
                            R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // On a parse error, the previous adapter stays on screen while the header already
                // shows the new month.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the hosting activity's view again, because that view outlives this fragment.
        menuItem.setVisibility(View.GONE);
    }

}
