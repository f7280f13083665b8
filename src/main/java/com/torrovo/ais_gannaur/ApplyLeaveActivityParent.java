/*
 * Collects a leave request (from date, to date, reason and contact number, with the applicant's
 * name prefilled from the session) and posts it to a web service. onCreate makes two layouts open
 * date-picker dialog fragments, which write into the static leaveFrom and leaveTO fields. It also
 * makes the apply button validate the fields in order and then start ApplyLeaveJson. That task
 * shows a progress dialog, sends the form on a background thread, then parses the JSON reply on
 * the UI thread, closing the screen on success and toasting the reply's message. The from date
 * must be picked first, because picking it clears the to date and the to-date picker compares
 * against it.
 */
package com.torrovo.ais_gannaur;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyLeaveActivityParent extends AppCompatActivity {

    LinearLayout layoutLeaveFrom,layoutLeaveTO;
    /**
     * Static so the static nested picker fragments, which hold no activity reference, can read and
     * write them; they are assigned in onCreate, and each new activity instance overwrites them.
     */
    static EditText leaveFrom, leaveTO;
    EditText reason, appliedBy, contactNo;
    /**
     * Static for the same reason: DatePickerToDate uses it to show its toasts.
     */
    static Context context;
    TextInputLayout leaveFromLayout, leaveTOLayout, appliedByLayout, reasonLayout, contactNoLayout;

    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_leave_activity);
        context = this;
        // The session singleton supplies the applicant name, the employee number sent as the
        // applicant, and the user type code.
        sessionManager = SessionManager.getInstance(this);

        leaveFrom = findViewById(R.id.leaveFrom);
        leaveTO = findViewById(R.id.leaveTO);
        appliedBy = findViewById(R.id.appliedBy);
        // The name is first and last name joined by one space; this field is displayed only and is
        // not sent with the request.
        appliedBy.setText(sessionManager.getFirstName()+" "+sessionManager.getLastName());
        reason = findViewById(R.id.reason);
        contactNo = findViewById(R.id.contactNo);

        leaveFromLayout = findViewById(R.id.leaveFromLayout);
        leaveTOLayout = findViewById(R.id.leaveTOLayout);
        appliedByLayout = findViewById(R.id.appliedByLayout);
        reasonLayout = findViewById(R.id.reasonLayout);
        contactNoLayout = findViewById(R.id.contactNoLayout);

        layoutLeaveFrom=findViewById(R.id.layoutLeaveFrom);
        layoutLeaveTO=findViewById(R.id.layoutLeaveTO);

        // Both pickers are shown under the same fragment tag.
        layoutLeaveFrom.setOnClickListener(view -> {
            DialogFragment newFragment = new DatePickerFromDate();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });

        layoutLeaveTO.setOnClickListener(view -> {
            DialogFragment newFragment = new DatePickerToDate();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });
        headerBar();
        Button applyLeave = findViewById(R.id.applyLeave);
        applyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // desc holds the contact number, and empCode (not the appliedBy text) is what goes
                // out as the applicant.
                String startDate=leaveFrom.getText().toString();
                String endDate=leaveTO.getText().toString();
                String empCode=sessionManager.getEmpNo();
                String reasonString=reason.getText().toString();
                String desc=contactNo.getText().toString();
                String userType=sessionManager.getUserTypeCode();

                // Checks run top to bottom and only the first empty field gets an error; the other
                // layouts' errors are cleared so a stale message does not linger. With both from
                // date and reason empty, only the from date is flagged.
                if(startDate.equals("")){

                    leaveTOLayout.setErrorEnabled(false);
                    reasonLayout.setErrorEnabled(false);
                    contactNoLayout.setErrorEnabled(false);
                    leaveFromLayout.setError(getString(R.string.Leavefromcannotbeempty));

                }else if(endDate.equals("")){
                    leaveFromLayout.setErrorEnabled(false);
                    reasonLayout.setErrorEnabled(false);
                    contactNoLayout.setErrorEnabled(false);
                    leaveTOLayout.setError(getString(R.string.Leavetocannotbeempty));

                }else if(reasonString.equals("")){
                    leaveFromLayout.setErrorEnabled(false);
                    leaveTOLayout.setErrorEnabled(false);
                    contactNoLayout.setErrorEnabled(false);
                    reasonLayout.setError(getString(R.string.Reasoncannotbeempty));

                }else if(desc.equals("")){
                    leaveFromLayout.setErrorEnabled(false);
                    leaveTOLayout.setErrorEnabled(false);
                    reasonLayout.setErrorEnabled(false);
                    contactNoLayout.setError(getString(R.string.Contactnocannotbeempty));

                }else {
                    leaveFromLayout.setErrorEnabled(false);
                    leaveTOLayout.setErrorEnabled(false);
                    reasonLayout.setErrorEnabled(false);
                    contactNoLayout.setErrorEnabled(false);
                    // A fresh task is needed per click because an AsyncTask can execute only once;
                    // the argument order must match the indexes read in doInBackground.
                    ApplyLeaveJson applyLeaveJson=new ApplyLeaveJson();
                    applyLeaveJson.execute(startDate,endDate,empCode,reasonString,desc,userType);
                }
            }
        });

    }//end of onCreate()

    /**
     * Installs the toolbar as the action bar with a white-tinted back arrow and the leave
     * application title.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.LeaveApplication);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item finishes the activity and the event is still passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home://When Back button pressed
                ApplyLeaveActivityParent.this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the submission: progress dialog before, network call in the background, result handling
     * on the UI thread.
     */
    private class ApplyLeaveJson extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new task is created per click, so the dialog is null here on first use and the
            // else branch only matters if a task instance were reused.
            if(progressDialog == null)
            {
                progressDialog = CustomProgressDialog.createProgressDialog(ApplyLeaveActivityParent.this);
                progressDialog.show();
            }
            else
            {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            // Stays null on any network or read failure, which onPostExecute treats as no
            // connection.
            String response = null;

            OkHttpClient client = new OkHttpClient();


            // Array indexes 0 to 5 map to start date, end date, employee number, reason, contact
            // number and user type.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("startdate",strings[0])
                    .add("enddate",strings[1])
                    .add("appliedby",strings[2])
                    .add("reason", strings[3])
                    .add("contact", strings[4])
                    .add("userType", strings[5])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_82").post(formBody).build();

            Response response1 = null;
            // An IOException is swallowed, leaving response1 null so the task returns null.
            try {
                response1 = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response1 != null)
                try {
                    // A failure while reading the body likewise leaves the result null.
                    response = response1.body().string();
                } catch (Exception e) {
                }

            return response;
        }

        @Override
        protected void onPostExecute(@Nullable String results){

            try {
                // Any exception from dismissing is ignored so the reply is still handled.
                progressDialog.dismiss();
            }catch (Exception e){

            }
            if(results != null) {
                try{
                    JSONObject jsonObject = new JSONObject(results);
                    // getBoolean throws JSONException if "success" is missing or not a boolean,
                    // which lands in the catch and toasts the exception text.
                    if (jsonObject.getBoolean("success"))
                    {
                        // Sets the static flag on ApplyLeaveParent before finishing; the message
                        // toast below is shown whether or not success was true.
                        ApplyLeaveParent.isResume=true;
                        ApplyLeaveActivityParent.this.finish();
                    }
                    Toast.makeText(ApplyLeaveActivityParent.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();

                }catch (JSONException e){
                    Toast.makeText(ApplyLeaveActivityParent.this,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            } else {
                // Null means the request or body read failed.
                Toast.makeText(ApplyLeaveActivityParent.this,"Check internet connection",Toast.LENGTH_LONG).show();
            }

        }
    }//end of ApplyLeaveJson

    /**
     * Picker for the start date, limited to today or later.
     */
    public static class DatePickerFromDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // One second before now keeps today selectable while blocking earlier days.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based, hence month + 1; no zero padding is added, so day
            // 5 with month index 2 gives "5-3-" followed by the year.
            leaveFrom.setText(String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));
            // Clearing the to date forces it to be picked again and checked against the new from
            // date.
            leaveTO.setText("");
        }

    }

    /**
     * Picker for the end date, also limited to today or later and checked against the from date.
     */
    public static class DatePickerToDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            try {
                // Parsing is lenient by default, so the unpadded text written by the pickers
                // parses as well.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // An empty from date throws ParseException, which the catch reports as the from
                // date being empty.
                Date firstDate = sdf.parse(leaveFrom.getText().toString());
                Date secondDate = sdf.parse(String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));
                long diff = secondDate.getTime() - firstDate.getTime();
                // Milliseconds are divided down to whole days, so a to date on the same day gives
                // 0 and is accepted, while an earlier one goes negative and is rejected with a
                // toast.
                long diffDays = diff / (24 * 60 * 60 * 1000);
                if (diffDays >= 0)
                    leaveTO.setText(String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));
                else
                    Toast.makeText(context, R.string.LeavetoshouldbegreaterthanLeavefrom, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                // Any parse failure lands here, and most often it comes from the from date not
                // being picked yet.
                Toast.makeText(context, R.string.Leavefromcannotbeempty, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
