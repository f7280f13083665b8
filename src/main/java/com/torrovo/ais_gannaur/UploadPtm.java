/*
 * Screen for entering a PTM entry with a title, description, date, start and end time, class and
 * section, and posting it to a web service. Class and section are chosen in separate activities
 * that write ids and names into SessionManager, and onResume reads them back into the form. The
 * date and time pickers are static dialog fragments that write straight into the static EditText
 * fields. On upload the fields are checked in a fixed order, then an AsyncTask posts a form with
 * OkHttp, and a reply with success "true" finishes the activity with RESULT_OK.
 */
package com.torrovo.ais_gannaur;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialogWithoutTime;
import com.torrovo.help.SessionManager;
import com.torrovo.temporary_selection.AllClassSelectionPTM;
import com.torrovo.temporary_selection.AllSectionPTM;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPtm extends AppCompatActivity {
    Button upload;
    /**
     * Static so the static TimePickerFragmentTO can show a Toast. It is set in onCreate and
     * cleared in onDestroy only by the instance that set it.
     */
    static Context context;
    /**
     * Static because the nested static picker fragments have no activity reference and write their
     * results into these fields directly.
     */
    static EditText dateSelection, timeFrom, timeTo;
    TextInputLayout timeTFromLayout, timeToLayout, dateLayout, classNameLayout, sectionNameLayout, titleLayout, descLayout;
    EditText className, sectionName, title, description;
    FrameLayout selectClassFrame;
    LinearLayout layoutSelectClassName, layoutSelectDate, layoutselectSectionFrame, layoutSelecttimeTo, layoutSelecttimeFrom;
    SessionManager sessionManager;
    /**
     * selectedClasses starts as null and selectedSection as an empty string. onResume overwrites
     * both from the session before the user can interact.
     */
    String selectedClasses, selectedSection = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_ptm);
        headerBar();
        context = this;
        iniStuff();
    }

    /**
     * Clears the four PTM session keys first, so a class or section left over from an earlier
     * visit is not shown. onResume, which runs after onCreate, then fills the class and section
     * fields from these empty values.
     */
    private void iniStuff(){
        sessionManager = SessionManager.getInstance(this);
        sessionManager.setSECTION_ID_PTM("");
        sessionManager.setSECTION_NAME_PTM("");
        sessionManager.setCLASS_NAME_PTM("");
        sessionManager.setCLASS_ID_PTM("");
        selectClassFrame = findViewById(R.id.selectClassFrame);
        upload = findViewById(R.id.upload);
        classNameLayout = findViewById(R.id.classNameLayout);
        dateLayout = findViewById(R.id.dateLayout);
        titleLayout = findViewById(R.id.titleLayout);
        sectionNameLayout = findViewById(R.id.sectionNameLayout);
        descLayout = findViewById(R.id.descLayout);
        timeToLayout = findViewById(R.id.timeToLayout);
        timeTFromLayout = findViewById(R.id.timeTFromLayout);
        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        layoutSelectDate = findViewById(R.id.layoutSelectDate);
        layoutselectSectionFrame = findViewById(R.id.layoutselectSectionFrame);
        layoutSelecttimeTo = findViewById(R.id.layoutSelecttimeTo);
        layoutSelecttimeFrom = findViewById(R.id.layoutSelecttimeFrom);
        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);
        description = findViewById(R.id.description);
        timeTo = findViewById(R.id.timeTo);
        timeFrom = findViewById(R.id.timeFrom);
        dateSelection = findViewById(R.id.dateSelection);
        title = findViewById(R.id.title);
        layoutSelectClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a class again clears the stored section, because a section belongs to
                // the earlier class choice. When this activity resumes, the section field is shown
                // empty and must be picked again.
                sessionManager.setSECTION_ID_PTM("");
                sessionManager.setSECTION_NAME_PTM("");
                Intent in = new Intent(UploadPtm.this,AllClassSelectionPTM.class);
                startActivity(in);
            }
        });

        layoutselectSectionFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section chooser opens only once a class name is shown. It receives the
                // stored class ids through the "selected_classes" extra.
                if(!className.getText().toString().trim().equals("")){
                    Intent in = new Intent(UploadPtm.this,AllSectionPTM.class);
                    in.putExtra("selected_classes", selectedClasses);
                    startActivity(in);
                }else {
                    Toast.makeText(UploadPtm.this, R.string.SelectClass, Toast.LENGTH_SHORT).show();
                }
            }
        });

        layoutSelectDate.setOnClickListener(v -> {
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });

        layoutSelecttimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new TimePickerFragmentTO();
                newFragment.show(getSupportFragmentManager(), "TimePicker");
            }
        });

        layoutSelecttimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new TimePickerFragmentFROM();
                newFragment.show(getSupportFragmentManager(), "TimePicker");
            }
        });

        // Fields are checked in order: title, description, date, start time, end time, class,
        // section. Only the first empty one shows an error, and every other layout has its error
        // cleared. For example, with a title present and the description blank, only descLayout
        // shows an error.
        upload.setOnClickListener(v -> {
            String t = title.getText().toString().trim();
            String desc = description.getText().toString().trim();
            String date = dateSelection.getText().toString().trim();
            String timeto =timeTo.getText().toString().trim();
            String timeFr = timeFrom.getText().toString().trim();
            if(t.equals("")){
                descLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                timeToLayout.setErrorEnabled(false);
                timeTFromLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                titleLayout.setError(getString(R.string.Titlecannotempty));
            }else if(desc.equals("")){
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                timeToLayout.setErrorEnabled(false);
                timeTFromLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                descLayout.setError(getString(R.string.Descriptioncannotbeempty));
            }else if(date.equals("")){
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                timeToLayout.setErrorEnabled(false);
                timeTFromLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                dateLayout.setError(getString(R.string.Datecannotbeempty));
            }else if(timeFr.equals("")){
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                timeToLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                timeTFromLayout.setError(getString(R.string.Timefromcannotbeempty));
            }else if(timeto.equals("")){
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                timeTFromLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                timeToLayout.setError(getString(R.string.Timetocannotbeempty));
            }else if(className.getText().toString().equals("")){
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                timeToLayout.setErrorEnabled(false);
                timeTFromLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                classNameLayout.setError(getString(R.string.Classcannotbeempty));
            }else if(selectedSection.equals("")){
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                timeToLayout.setErrorEnabled(false);
                timeTFromLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setError(getString(R.string.select_student));
            }else{
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                timeToLayout.setErrorEnabled(false);
                timeTFromLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                // Argument order must match the indexes read in doInBackground. The section id
                // goes first and is sent as "class_id".
                new AddNewPtmNotification().execute(selectedSection,t,desc,date,timeFr,timeto);
            }
        });
    }
    @Override
    public void onResume() {
        // Runs on first display and again on return from the class or section chooser. Stored
        // names lose their square brackets, and quotes become spaces. For example, ["A","B"] is
        // shown as ' A , B '.
        selectedClasses = sessionManager.getCLASS_ID_PTM();
        String cn = sessionManager.getCLASS_NAME_PTM().replace("[", "").replace("]", "");
        className.setText(cn.replace("\"", " "));

        selectedSection = sessionManager.getSECTION_ID_PTM();
        String sn = sessionManager.getSECTION_NAME_PTM().replace("[", "").replace("]", "");
        sectionName.setText(sn.replace("\"", " "));
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Only the instance that owns the static fields clears them. An older instance destroyed
        // after a newer one was created therefore leaves the newer instance's views in place.
        if (context == this) {
            context = null;
            dateSelection = null;
            timeFrom = null;
            timeTo = null;
        }
        super.onDestroy();
    }
    /**
     * Posts the form off the UI thread and hands the raw response body, or null, to onPostExecute.
     */
    private class AddNewPtmNotification extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is built on the UI thread before the request starts and is
            // dismissed in onPostExecute.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadPtm.this);
                progressDialog.show();
            }
            else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            // resp stays null if the call throws or the body cannot be read. onPostExecute treats
            // null as a failed upload.
            String resp = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            // Form field names and positions pair with the execute call in the upload handler:
            // args[0] section id, then title, description, date, start time and end time.
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("class_id", args[0])
                    .add("title", args[1])
                    .add("remarks", args[2])
                    .add("date", args[3])
                    .add("time_from", args[4])
                    .add("time_to", args[5])
                    .build();
            Request request = new Request.Builder()
                    .url("http://school-portal.example/webservices/index-teacher_v2.php?act=SA_102")
                    .post(requestBody)
                    .build();
            // response stays null when execute throws an IOException, which skips reading the body
            // below.
            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException ignored) {}
            if (response != null) {
                try {
                    resp = response.body().string();
                } catch (Exception ignored) { }
            }
            return resp;
         }
        @Override
        protected void onPostExecute(@Nullable String data) {

            // The session's file image value is cleared whatever the outcome of the request.
            sessionManager.setFileImage("");
            // Dismiss is wrapped so an exception from it cannot stop the result handling below.
            try{progressDialog.dismiss();}catch (Exception ignored){}
            if(data!=null) {
                try {
                    // The reply is expected to be JSON with a "data" message, always shown, and a
                    // "success" string. Unparsable text or a missing key raises JSONException and
                    // shows the generic failure toast instead.
                    JSONObject json = new JSONObject(data);
                    Toast.makeText(UploadPtm.this, json.getString("data"), Toast.LENGTH_LONG).show();
                    // Only the exact string "true" counts as success. Any other value leaves the
                    // form open after showing the server message.
                    if (json.getString("success").equals("true")){
                        // Returns the launching intent to the caller with RESULT_OK, then closes
                        // the screen.
                        Intent intent = getIntent();
                        UploadPtm.this.setResult(RESULT_OK,intent);
                        finish();
                    }
                } catch (JSONException ignored) {
                    Toast.makeText(UploadPtm.this, "Unable to upload PTM", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(UploadPtm.this, "Unable to upload PTM", Toast.LENGTH_LONG).show();
            }
        }}

    /**
     * Start time picker, opened at the current hour and minute with the device's 12 or 24 hour
     * setting. The chosen time is written as zero-padded HH:mm; for example, 9 and 5 become
     * "09:05".
     */
    public static class TimePickerFragmentFROM extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
            return timePickerDialog;
        }
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String hr = String.format("%02d", hourOfDay);
            String min = String.format("%02d", minute) ;
            timeFrom.setText(hr+":"+min);
        }
    }
    /**
     * End time picker, opened at the current time like the start picker. It accepts a time only
     * when a start time is present and the end time is strictly later.
     */
    public static class TimePickerFragmentTO extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
            return timePickerDialog;
        }
        /**
         * When the start field is empty, nothing is written and no message is shown. For example,
         * with a start of 10:30, picking 10:15 clears the field and shows a toast, while picking
         * 11:05 writes "11:05". Picking exactly 10:30 gives elapsed 0 and is also rejected.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String selectedTimeForm = timeFrom.getText().toString();
            // Built unpadded, for example "9:5". The HH:mm parser still reads it as 09:05, and the
            // padded form is written to the field only after the check.
            String selectedTimeTo = String.valueOf(hourOfDay)+":"+String.valueOf(minute);
            if(!selectedTimeForm.equals("")){
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                    // Both strings are parsed with the same pattern onto the same base day. The
                    // millisecond difference therefore compares only time of day, so an end time
                    // past midnight counts as earlier.
                    Date d1 = sdf.parse(selectedTimeForm);
                    Date d2 = sdf.parse(selectedTimeTo);

                    // the end time must be later than the start time
                    long elapsed = d2.getTime() - d1.getTime();
                    if(elapsed>0){
                        String hr = String.format("%02d", hourOfDay);
                        String min = String.format("%02d", minute) ;
                        timeTo.setText(hr+":"+min);
                    }
                      else {
                    timeTo.setText("");
                        // Uses the static context because this static fragment has no activity
                        // field of its own.
                        Toast.makeText(context, R.string.Timetoshouldbegreaterthantimefrom, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Date picker opened on today. Any parse or format exception in the end time check above is
     * swallowed, leaving the field unchanged.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),this, year, month, day);
            // The minimum date is one second before now, so today stays selectable while earlier
            // days are blocked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return datePickerDialog;
        }
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Calendar months are zero-based, so one is added. Day and month are not padded; for
            // example, day 7 with month index 0 gives "7-1-" followed by the year.
            dateSelection.setText(String.valueOf(day)+"-"+String.valueOf(month+1)+"-"+String.valueOf(year));
        }
    }

    /**
     * Installs the toolbar as the action bar with a white-tinted back arrow and the title "Add
     * PTM". The home button's behaviour is handled in onOptionsItemSelected.
     */
    private void headerBar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getDrawable may return null, and the arrow is tinted in place before being set as the up
        // indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add PTM");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen without uploading. Every other item falls
        // through to the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
