/*
 * Shows a class timetable as a week grid and a one-day list, loaded from a web service when the
 * view is created. The session's user type picks the request: codes "2" and "3" run
 * GetTimeTableStudent, which posts an id and a date and shows subject with teacher; any other code
 * runs GetTimeTableEmployee, which posts a user id and shows subject with class and section. Both
 * tasks parse the reply into six shared per-day lists that line up with the period labels in
 * perStrings, add a break row, and bind adapters. A PopupMenu anchored on the activity's date text
 * view then rebinds the day list to whichever weekday the user picks.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTable extends Fragment {
    /**
     * Static, so these views outlive any one fragment instance; textView belongs to the hosting
     * activity, not to this fragment's layout, and onDestroyView sets both to null.
     */
    static TextView dateTextView, textView;
    /**
     * period and mon to sat form the week grid, one ListView per column; dayPeriod and dayTeacher
     * form the single-day view shown for the current or chosen weekday.
     */
    ListView dayPeriod, period, mon, tue, wed, thu, fri, sat, dayTeacher;
    /**
     * One list per weekday from Monday to Saturday, each holding one display string per period
     * with a blank entry at the break. perStrings holds the period labels, so all seven lists must
     * keep the same length for rows to line up.
     */
    ArrayList<String> perStrings = new ArrayList<>(), moList = new ArrayList<>(), trList = new ArrayList<>(),
            weList = new ArrayList<>(), thList = new ArrayList<>(), frList = new ArrayList<>(), saList = new ArrayList<>();
    /**
     * Raw strings from the reply's data object: total_period, period_break and current_day. The
     * employee and student tasks both overwrite them.
     */
    String totalPeriod, msg = "", breakaftper, isDay;
    ArrayAdapter<String> tt, adapterTeacher, adapterPeriod;
    /**
     * Holds the single "School is close today." row, shown in place of the teacher column when
     * current_day is not Monday to Saturday.
     */
    ArrayList<String> sList = new ArrayList<>();
    RelativeLayout layoutDay, layoutWeek;
    /**
     * Index in perStrings and in each day list where the break row is inserted, parsed from
     * period_break.
     */
    int breakper = 0;
    TextView empty;
    Context context;
    SessionManager session;
    public TimeTable() {
    }

    /**
     * Titles for the popup day menu; the click listener matches them case-insensitively against
     * "MON" to "SAT", so a new entry needs a matching branch there.
     */
    String[] weakday = {
            "Mon",
            "Tue",
            "Wed",
            "Thu",
            "Fri",
            "Sat"
    };

    PopupMenu menu;
    TextView textView5;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_time_table, container, false);
        // context must be an Activity, since hideKeyboard casts it to one.
        context = getActivity();
        hideKeyboard(context);
        // Looked up in the activity, not in rootView; it is hidden until a successful reply shows
        // it with the day name.
        textView = getActivity().findViewById(R.id.txtDatePic);
        textView5= rootView.findViewById(R.id.textView5);

        textView.setBackgroundResource(R.drawable.date_picker_icon);
        textView.setText("");
        textView.setVisibility(View.GONE);
        // formatterFrom and instance here are not read later in this method.
        SimpleDateFormat formatterFrom = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar instance = Calendar.getInstance();

        // Order matters: iniStuff and layoutStuff find the views the tasks will fill, and
        // progressStuff sets session, which the user-type check below reads, and builds the menu
        // anchored on textView, which must already be found above.
        iniStuff(rootView);
        layoutStuff(rootView);
        progressStuff();

        // With no network only a toast is shown and no task starts, so the lists stay empty and
        // textView stays hidden.
        if (!isOnline()) {
            Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_LONG).show();
        } else {
            // Codes "2" and "3" take the student request, which sends an empty string as the date;
            // every other code takes the employee request.
            if(session.getUserTypeCode().equals("2") || session.getUserTypeCode().equals("3")){
                textView5.setText(R.string.SubjectTeacher);
                new GetTimeTableStudent().execute(session.getEmpId(),"");
            }else {
                textView5.setText(R.string.SubjectClass);
                new GetTimeTableEmployee().execute(session.getEmpId());
            }
        }
        return rootView;
    }

    private void progressStuff() {
        // The menu is anchored on the activity's date text view; its items are added only after a
        // successful reply, and the click listener installed in the task opens it.
        menu = new PopupMenu(getActivity(), textView);
        session = SessionManager.getInstance(getActivity());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Switching days needs no request, since all six day lists are already filled, but
                // the online check still runs and, if it fails, leaves the current day shown.
                if (!isOnline()) {
                    Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Item titles come from weakday, for example "Tue", which is also copied
                        // to textView so the header shows the chosen day.
                        String dayName = (String) item.getTitle();
                        textView.setText(dayName);
                        adapterPeriod = new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                        dayPeriod.setAdapter(adapterPeriod);
                        // Each branch rebinds the same perStrings adapter, restores the one-pixel
                        // gray divider and makes the period column visible, undoing the closed-day
                        // layout that sets both to hidden or transparent. Only the day list given
                        // to tt differs.
                        if (dayName.equalsIgnoreCase("MON")) {
                            adapterPeriod = new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                            dayPeriod.setAdapter(adapterPeriod);

                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
                            dayTeacher.setDividerHeight(1);
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, moList);
                        } else if (dayName.equalsIgnoreCase("TUE")) {
                            adapterPeriod = new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                            dayPeriod.setAdapter(adapterPeriod);

                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
                            dayTeacher.setDividerHeight(1);
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, trList);
                        } else if (dayName.equalsIgnoreCase("WED")) {
                            adapterPeriod = new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                            dayPeriod.setAdapter(adapterPeriod);

                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
                            dayTeacher.setDividerHeight(1);
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, weList);
                        } else if (dayName.equalsIgnoreCase("THU")) {
                            adapterPeriod = new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                            dayPeriod.setAdapter(adapterPeriod);

                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
                            dayTeacher.setDividerHeight(1);
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, thList);
                        } else if (dayName.equalsIgnoreCase("FRI")) {
                            adapterPeriod = new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                            dayPeriod.setAdapter(adapterPeriod);

                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
                            dayTeacher.setDividerHeight(1);
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, frList);
                        } else if (dayName.equalsIgnoreCase("SAT")) {
                            adapterPeriod= new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                            dayPeriod.setAdapter(adapterPeriod);

                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
                            dayTeacher.setDividerHeight(1);
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, saList);
                        }
                        // Binds the chosen day's list beside the period labels; because both lists
                        // have the same length with the break at the same index, row n of each
                        // column refers to the same period.
                        dayTeacher.setAdapter(tt);
                    } catch (Exception e) {
                    }
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus in the activity; with no focused view
     * there is no window token, so it returns without doing anything.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void layoutStuff(View rootView) {
        empty = rootView.findViewById(R.id.empty);
        layoutDay = rootView.findViewById(R.id.fragDay);
        layoutWeek = rootView.findViewById(R.id.fragWeek);
    }

    private void iniStuff(View v) {

        period = v.findViewById(R.id.listPeroid);
        mon = v.findViewById(R.id.listMon);
        tue = v.findViewById(R.id.listTue);
        wed = v.findViewById(R.id.listWed);
        thu = v.findViewById(R.id.listThu);
        fri = v.findViewById(R.id.listFri);
        sat = v.findViewById(R.id.listSat);
        dateTextView = v.findViewById(R.id.txtDateSelection);

        //FOR DAY VIEW
        dayPeriod = v.findViewById(R.id.listDayPeriod);

        // One-pixel gray dividers on both day-view columns so period and teacher rows read as one
        // table.
        dayPeriod.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
        dayPeriod.setDividerHeight(1);
        dayTeacher = v.findViewById(R.id.listDayTeacher);
        dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
        dayTeacher.setDividerHeight(1);
        // according to current date
        SimpleDateFormat formatterFrom = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
        Calendar instance = Calendar.getInstance();

        // Date(int, int, int) takes the year as an offset from 1900 and a zero-based month,
        // matching Calendar.MONTH, hence year1 - 1900 with month1 passed unchanged.
        int  year1 = instance.get(Calendar.YEAR);
        int month1 = instance.get(Calendar.MONTH);
        int day1 = instance.get(Calendar.DAY_OF_MONTH);
        // Shows today's date with a three-letter month in US English, prefixed by "Date ".
        dateTextView.setText("Date " + formatterFrom.format(new Date(year1 - 1900, month1, day1)));
    }

    @Override
    public void onDestroyView() {
        // textView is shared with the activity, so it is hidden before the references are dropped
        // to keep it from showing over other screens.
        textView.setVisibility(View.GONE);
        textView = null;
        dateTextView = null;
        super.onDestroyView();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clear any inherited menu items from the previous fragment
        menu.clear();
        //change menu for each fragment
        inflater.inflate(R.menu.calender, menu);

    }

    /** Empties the day lists, so a reply fills them afresh rather than adding to the last one. */
    private void clearDayLists() {
        moList.clear();
        trList.clear();
        weList.clear();
        thList.clear();
        frList.clear();
        saList.clear();
        sList.clear();
    }

    /**
     * Fetches the timetable using an id and a date, fills the shared day lists with "subject |
     * teacher" strings and binds both views; each instance runs once, from onCreateView.
     */
    private class GetTimeTableStudent extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                // The dialog is shown while the request runs and dismissed first thing in
                // onPostExecute.
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
        }


        @Nullable
        @Override
        protected String doInBackground(String... parameters) {
            String responseStr = null;
            // A new client per request; the call runs synchronously here, on the task's background
            // thread.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("student_id", parameters[0])
                    .add("date",parameters[1])
                    .build();

            Request request = new Request.Builder()
                    .url("https://sites.portal.example/school/webservices/index-teacher_v2.php?act=SA_29")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // An IOException leaves response null, so the method returns null and
                // onPostExecute shows "No data found".
                response = client.newCall(request).execute();
            } catch (IOException ignored) {}
            if (response != null) {
                try {
                    // The body is read as text whatever the HTTP status; a non-JSON error page
                    // then fails in the parser and its message is shown as a toast.
                    responseStr = response.body().string();
                } catch (IOException ignored) {}
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(@Nullable String responseStr) {

            try {
                // Wrapped so a dialog that can no longer be dismissed does not stop the rest of
                // the method.
                progressDialog.dismiss();
            } catch (Exception ignored) {}
            // If the fragment's view was destroyed while the request ran, nothing is bound.
            if (getView() == null) {
                return;
            }
            // Runs before the reply is checked, so every outcome starts from empty day lists.
            clearDayLists();
            if (responseStr != null && !responseStr.trim().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // On false the else branch shows the reply's data string as the message
                    // instead of a timetable.
                    boolean success = jsonObject.getBoolean("success");
                    if (success)
                    {

                        int total_record =Integer.parseInt(jsonObject.getString("total_data"));
                        layoutDay.setVisibility(View.VISIBLE);
                        // Makes the activity's day header visible only once data has arrived.
                        textView.setVisibility(View.VISIBLE);

                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        isDay=jsonObject1.getString("current_day");
                        totalPeriod = jsonObject1.getString("total_period");
                        breakaftper = jsonObject1.getString("period_break");

                        // A non-numeric total_period throws NumberFormatException, which the catch
                        // below turns into a toast, with nothing else bound.
                        int total=Integer.parseInt(totalPeriod);
                        perStrings.clear();
                        for (int i = 0; i <= total; i++) {// to make list size equals to number of period add dummy that will remove before display
                            moList.add("");
                            trList.add("");
                            weList.add("");
                            thList.add("");
                            frList.add("");
                            saList.add("");
                        }
                        // Periods are keyed by their number as a string, "1" up to total, and each
                        // entry is stored at index i, which is why the lists were padded to total
                        // + 1 entries above.
                        for (int i = 1; i <= total; i++) {
                            String no = Integer.toString(i);
                            perStrings.add(no);

                            // optJSONArray returns null when the key is missing or is not an
                            // array, so a period with no classes keeps blank strings on every day.
                            JSONArray jsonArray=jsonObject1.optJSONArray(no);
                            if (jsonArray!=null) {
                                jsonArray = jsonObject1.getJSONArray(no);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(j);
                                    String day = jsonObject3.getString("day");
                                    String subject = jsonObject3.getString("subject_name");
                                    String teacherName = jsonObject3.getString("teacher_name");
                                    String subTeach = subject + "   |   " + teacherName;
                                    // Matching is exact and case-sensitive; an entry with any
                                    // other day string is skipped, and a second entry for the same
                                    // day and period overwrites the first.
                                    switch (day)
                                    {
                                        case "MONDAY":
                                            moList.set(i, subTeach);
                                            break;
                                        case "TUESDAY":
                                            trList.set(i, subTeach);
                                            break;
                                        case "WEDNESDAY":
                                            weList.set(i, subTeach);
                                            break;
                                        case "THURSDAY":
                                            thList.set(i, subTeach);
                                            break;
                                        case "FRIDAY":
                                            frList.set(i, subTeach);
                                            break;
                                        case "SATURDAY":
                                            saList.set(i, subTeach);
                                            break;
                                    }
                                }
                            }
                        }

                        moList.remove(0);// removing first element according to total period
                        trList.remove(0);// removing first element according to total period
                        weList.remove(0);// removing first element according to total period
                        thList.remove(0);// removing first element according to total period
                        frList.remove(0);// removing first element according to total period
                        // After this removal each day list has total entries, with period k at
                        // index k - 1, the same layout as perStrings.
                        saList.remove(0);

                        //data for break insert
                        breakper = Integer.parseInt(breakaftper);
                        // Worked case: total 6 and period_break "4" give perStrings 1, 2, 3, 4,
                        // Break, 5, 6, and each day list gains a blank at index 4 so rows stay
                        // aligned; period_break "0" puts Break first. A value above total or below
                        // zero throws IndexOutOfBoundsException, caught below and shown as a
                        // toast.
                        perStrings.add(breakper, getString(R.string.Break));

                        moList.add(breakper, "");
                        trList.add(breakper, "");
                        weList.add(breakper, "");
                        thList.add(breakper, "");
                        frList.add(breakper, "");
                        saList.add(breakper, "");


                        // Adds one item per weakday entry, all with id 0, so the click listener
                        // tells them apart only by title.
                        for (String aWeakday : weakday) {
                            menu.getMenu().add(0, 0, 0,  aWeakday + "");
                        }

                        // Tapping the activity's date text view opens the weekday menu.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menu.show();
                            }
                        });

                        // Uses the first three letters of current_day, for example "MONDAY" gives
                        // "MON"; a value shorter than three characters throws and ends in the
                        // toast.
                        textView.setText(isDay.substring(0, 3));

                        // perStrings now includes the break row, and this one adapter is also
                        // bound to the week grid's period column below.
                        adapterPeriod= new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                        dayPeriod.setAdapter(adapterPeriod);

                        // current_day is compared ignoring case, unlike the day field parsed
                        // above. Any value other than Monday to Saturday takes the else branch.
                        if (isDay.equalsIgnoreCase("MONDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, moList);
                        } else if (isDay.equalsIgnoreCase("TUESDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, trList);
                        } else if (isDay.equalsIgnoreCase("WEDNESDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, weList);
                        } else if (isDay.equalsIgnoreCase("THURSDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, thList);
                        } else if (isDay.equalsIgnoreCase("FRIDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, frList);
                        } else if (isDay.equalsIgnoreCase("SATURDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, saList);
                        } else {
                            // Closed-day layout: the period column is hidden and the divider made
                            // transparent and zero height so the single message row stands alone;
                            // a later menu choice restores both.
                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                            dayTeacher.setDividerHeight(0);
                            dayPeriod.setVisibility(View.GONE);
                            sList.add("School is close today.");
                            tt = new ArrayAdapter<>(getActivity(), R.layout.empty, sList);
                        }
                        dayTeacher.setAdapter(tt);

                        // Week grid: the period column and all six day columns use the same list
                        // lengths, so rows line up across the whole grid.
                        period.setAdapter(adapterPeriod);

                        // adapterTeacher is reused for each column; after this block it holds only
                        // Saturday's adapter, while each ListView keeps its own.
                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, moList);
                        mon.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, trList);
                        tue.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, weList);
                        wed.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, thList);
                        thu.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, frList);
                        fri.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, saList);
                        sat.setAdapter(adapterTeacher);

                        // Hides any message left by an earlier unsuccessful reply.
                        empty.setVisibility(View.GONE);
                    }
                    else
                    {
                        textView.setVisibility(View.GONE);
                        layoutDay.setVisibility(View.GONE);

                        empty.setVisibility(View.VISIBLE);
                        // On failure the data field is read as a plain string message rather than
                        // an object.
                        String msg = jsonObject.getString("data");
                        empty.setText(msg);
                    }
                } catch (Exception e) {
                    // Any JSON, number-format or index error from the steps above ends here,
                    // showing the exception's message; views bound before the error keep their new
                    // adapters.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }


            } else {
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same flow as the student task, but it posts only a user id and builds "subject | class
     * section" strings.
     */
    private class GetTimeTableEmployee extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... parameters) {
            String responseStr = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", parameters[0])
                    .build();
            // Sends the session's employee id as user_id, with no date field.
            Request request = new Request.Builder()
                    .url("https://sites.portal.example/school/webservices/index-teacher_v2.php?act=SA_29_1")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {}
            if (response != null) {
                try {
                    responseStr = response.body().string();
                } catch (IOException ignored) {}
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(@Nullable String responseStr) {

            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            // If the fragment's view was destroyed while the request ran, nothing is bound.
            if (getView() == null) {
                return;
            }
            // Runs before the reply is checked, so every outcome starts from empty day lists.
            clearDayLists();
            if (responseStr != null && !responseStr.trim().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    boolean success = jsonObject.getBoolean("success");
                    if (success)
                    {

                        int total_record =Integer.parseInt(jsonObject.getString("total_data"));
                        layoutDay.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);

                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        isDay=jsonObject1.getString("current_day");
                        totalPeriod = jsonObject1.getString("total_period");
                        breakaftper = jsonObject1.getString("period_break");

                        int total=Integer.parseInt(totalPeriod);
                        perStrings.clear();
                        for (int i = 0; i <= total; i++) {// to make list size equals to number of period add dummy that will remove before display
                            moList.add("");
                            trList.add("");
                            weList.add("");
                            thList.add("");
                            frList.add("");
                            saList.add("");
                        }
                        for (int i = 1; i <= total; i++) {
                            String no = Integer.toString(i);
                            perStrings.add(no);

                            // Periods with no array stay blank on every day, as in the student
                            // task.
                            JSONArray jsonArray=jsonObject1.optJSONArray(no);
                            if (jsonArray!=null) {
                                jsonArray = jsonObject1.getJSONArray(no);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(j);
                                    String day = jsonObject3.getString("day");
                                    String subject = jsonObject3.getString("subject_name");
                                    String classS = jsonObject3.getString("class");
                                    String section = jsonObject3.getString("section");
                                    // Class and section are joined with a single space, for
                                    // example a class and a section letter after the subject and
                                    // separator.
                                    String subTeach = subject + "   |   " + classS + " " + section;
                                    switch (day)
                                    {
                                        case "MONDAY":
                                            moList.set(i, subTeach);
                                            break;
                                        case "TUESDAY":
                                            trList.set(i, subTeach);
                                            break;
                                        case "WEDNESDAY":
                                            weList.set(i, subTeach);
                                            break;
                                        case "THURSDAY":
                                            thList.set(i, subTeach);
                                            break;
                                        case "FRIDAY":
                                            frList.set(i, subTeach);
                                            break;
                                        case "SATURDAY":
                                            saList.set(i, subTeach);
                                            break;
                                    }
                                }
                            }
                        }

                        moList.remove(0);// removing first element according to total period
                        trList.remove(0);// removing first element according to total period
                        weList.remove(0);// removing first element according to total period
                        thList.remove(0);// removing first element according to total period
                        frList.remove(0);// removing first element according to total period
                        saList.remove(0);

                        //data for break insert
                        breakper = Integer.parseInt(breakaftper);
                        // Break placement and the range rule on period_break are the same as in
                        // the student task: the break goes at index breakper in perStrings and in
                        // each day list.
                        perStrings.add(breakper, getString(R.string.Break));

                        moList.add(breakper, "");
                        trList.add(breakper, "");
                        weList.add(breakper, "");
                        thList.add(breakper, "");
                        frList.add(breakper, "");
                        saList.add(breakper, "");


                        // Appends the six weekday items, all with id 0, that the popup listener
                        // matches by title.
                        for (String aWeakday : weakday) {
                            menu.getMenu().add(0, 0, 0,  aWeakday + "");
                        }

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menu.show();
                            }
                        });

                        // Header shows the first three letters of current_day, which must be at
                        // least three characters long.
                        textView.setText(isDay.substring(0, 3));

                        adapterPeriod= new ArrayAdapter<>(getActivity(), R.layout.day_text, perStrings);
                        dayPeriod.setAdapter(adapterPeriod);

                        if (isDay.equalsIgnoreCase("MONDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, moList);
                        } else if (isDay.equalsIgnoreCase("TUESDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, trList);
                        } else if (isDay.equalsIgnoreCase("WEDNESDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, weList);
                        } else if (isDay.equalsIgnoreCase("THURSDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, thList);
                        } else if (isDay.equalsIgnoreCase("FRIDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, frList);
                        } else if (isDay.equalsIgnoreCase("SATURDAY")) {
                            dayPeriod.setVisibility(View.VISIBLE);
                            tt = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, saList);
                        } else {
                            dayTeacher.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                            dayTeacher.setDividerHeight(0);
                            dayPeriod.setVisibility(View.GONE);
                            sList.add("School is close today.");
                            tt = new ArrayAdapter<>(getActivity(), R.layout.empty, sList);
                        }
                        dayTeacher.setAdapter(tt);

                        // The week grid shares the period adapter with the day view.
                        period.setAdapter(adapterPeriod);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, moList);
                        mon.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, trList);
                        tue.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, weList);
                        wed.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, thList);
                        thu.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, frList);
                        fri.setAdapter(adapterTeacher);

                        adapterTeacher = new ArrayAdapter<>(getActivity(), R.layout.teacher_text, saList);
                        sat.setAdapter(adapterTeacher);
                    }
                    else
                    {
                        textView.setVisibility(View.GONE);
                        layoutDay.setVisibility(View.GONE);

                        empty.setVisibility(View.VISIBLE);
                        // Shows the reply's data string in the empty view when success is false.
                        String msg = jsonObject.getString("data");
                        empty.setText(msg);
                    }
                } catch (Exception e) {
                    // Parse and index errors end here as a toast with the exception's message.
                    Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_LONG).show();
            }
        }
    }
    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no default network; a network that is
        // still connecting also counts as online here.
        ConnectivityManager cm =(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

}
