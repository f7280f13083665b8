/*
 * Lets a staff user change the recorded attendance of one employee for one day that is not after
 * today. On start, LoadEmployees fills two parallel lists of employee names and numbers, and the
 * spinner shows the names. The date comes from DatePickerFragment, which writes straight into
 * dateSelection. The type comes from SelectLeaveType through onActivityResult, which keeps the
 * full code for upload and shows the short code. Save checks the date, then the type, then that an
 * employee is selected; SaveAttendance then posts that employee's number, the date, the code and
 * the session's employee id as the updater.
 */
package com.torrovo.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes one employee's attendance on one day (not after today): pick the employee (SA_92_1), the
 * date and the type (SelectLeaveType), then save (SA_UpdateEmpAttendance).
 */
public class UpdateEmpAttendance extends AppCompatActivity {
    Spinner employee;
    EditText dateSelection, attendanceType;
    TextInputLayout dateLayout, typeLayout;
    /**
     * Index i of employeeNos is the employee shown at spinner position i from employeeNames; both
     * lists are filled together.
     */
    ArrayList<String> employeeNos = new ArrayList<>();
    ArrayList<String> employeeNames = new ArrayList<>();
    /**
     * The code returned by SelectLeaveType, such as "SL " with its trailing space. The type field
     * shows only the short code, so this value is what gets sent.
     */
    String selectedCode = "";
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_emp_attendance);
        sessionManager = SessionManager.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Attendance");

        employee = findViewById(R.id.employee);
        dateSelection = findViewById(R.id.dateSelection);
        attendanceType = findViewById(R.id.attendanceType);
        dateLayout = findViewById(R.id.dateLayout);
        typeLayout = findViewById(R.id.typeLayout);
        findViewById(R.id.layoutSelectDate).setOnClickListener(v ->
                new DatePickerFragment().show(getSupportFragmentManager(), "datePicker"));
        findViewById(R.id.layoutSelectType).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SelectLeaveType.class), 0));
        Button save = findViewById(R.id.save);
        save.setOnClickListener(v -> {
            // Only one field error shows at a time: each branch clears the other field's error
            // before setting its own.
            if (dateSelection.getText().toString().equals("")) {
                typeLayout.setErrorEnabled(false);
                dateLayout.setError(getString(R.string.Selectdate));
            } else if (selectedCode.equals("")) {
                dateLayout.setErrorEnabled(false);
                typeLayout.setError(getString(R.string.attendance_select_attendance_type));
            } else if (employee.getSelectedItemPosition() >= 0) {
                new SaveAttendance().execute(employeeNos.get(employee.getSelectedItemPosition()),
                        dateSelection.getText().toString(), selectedCode, sessionManager.getEmpId());
            }
        });
        new LoadEmployees().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used only for SelectLeaveType. A cancelled pick does not return
        // RESULT_OK, so it leaves the previous choice in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            selectedCode = data.getStringExtra("code");
            attendanceType.setText(data.getStringExtra("sc"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so the system can recreate it. It reaches the form through getActivity, so it must be
     * shown by UpdateEmpAttendance.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // The max date is the current moment, so days after today cannot be picked.
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dialog;
        }

        /**
         * Picker months are 0-based and nothing is zero-padded, so the fourth of March becomes
         * "4-3-" followed by the year; this text is sent as the date unchanged.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((UpdateEmpAttendance) getActivity()).dateSelection.setText(day + "-" + (month + 1) + "-" + year);
        }
    }

    private class LoadEmployees extends AsyncTask<String, String, String> {
        @Nullable
        @Override
        protected String doInBackground(String... args) {
            // A GET request with the action in the query string; no progress dialog is shown for
            // this load.
            Request request = new Request.Builder()
                    .url("http://school.example/webservices/index-teacher_v2.php?act=SA_92_1")
                    .build();
            try {
                Response response = new OkHttpClient().newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(@Nullable String json) {
            // A reply that fails to parse or lacks a field shows a toast and leaves the spinner
            // without items, which keeps Save from submitting.
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A reply with success false sets no adapter and shows no message.
                if (jsonObject.getBoolean("success")) {
                    JSONArray arr = jsonObject.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        employeeNames.add(arr.getJSONObject(i).getString("employee_name"));
                        employeeNos.add(arr.getJSONObject(i).getString("employee_no"));
                    }
                    employee.setAdapter(new ArrayAdapter<>(UpdateEmpAttendance.this,
                            android.R.layout.simple_spinner_dropdown_item, employeeNames));
                }
            } catch (Exception ignored) {
                Toast.makeText(UpdateEmpAttendance.this, "Could not load employees", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class SaveAttendance extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(UpdateEmpAttendance.this);
            progressDialog.show();
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            // Field order matches the execute call in the Save listener: employee number, date,
            // code, updater id.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("employee_no", args[0])
                    .add("date", args[1])
                    .add("attendance", args[2])
                    .add("updated_by", args[3])
                    .add("act", "SA_UpdateEmpAttendance")
                    .build();
            Request request = new Request.Builder()
                    .url("http://school.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();
            try {
                Response response = new OkHttpClient().newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            try {
                // A failing dismiss is swallowed so that the result is still reported.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (data != null) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // The service's message is shown for both outcomes. The screen closes only
                    // when success is true, so the user can retry otherwise.
                    Toast.makeText(UpdateEmpAttendance.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                    if (obj.getBoolean("success")) {
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(UpdateEmpAttendance.this, "Could not save attendance", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(UpdateEmpAttendance.this, "Could not save attendance", Toast.LENGTH_LONG).show();
            }
        }
    }
}
