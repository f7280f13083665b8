/*
 * Adds a medical record for one student, whose admission number arrives as the "admitionNo" intent
 * extra. The attending employee is picked on the EmployeeList screen, and the pick comes back
 * through SessionManager: onCreate clears the stored employee id and name, and onResume copies
 * them into the Attendedby field and idOfAttendentBy. Submit checks the three fields and then
 * starts AddMedicalRecoardForStudent. That task posts the four values as a form, and on a
 * successful JSON reply it closes the screen and sets MedicalRecords.isRefresh.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.torrovo.temporary_selection.EmployeeList;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMedicalRecoard extends AppCompatActivity {
    /**
     * The three fields are read only when submit is tapped; idOfAttendentBy is filled only in
     * onResume and is sent as attended_by.
     */
    EditText illness, medication, Attendedby;
    SessionManager sessionManager;
    String idOfAttendentBy;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_medical_recoard);

       // Declared final so the submit listener can capture it; it is sent as student_id.
       final String admitionNo = getIntent().getStringExtra("admitionNo");
        sessionManager = SessionManager.getInstance(this);
        // Cleared before the first onResume reads them, so the screen starts with an empty
        // Attendedby rather than an employee picked on an earlier screen.
        sessionManager.setEMPLOYEE_ID("");
        sessionManager.setEMPLOYEE_NAME("");
        headerBar();
        illness = findViewById(R.id.illness);
        medication = findViewById(R.id.medication);
        Attendedby = findViewById(R.id.Attendedby);


        final TextInputLayout illnessLayout = findViewById(R.id.illnessLayout);
        final TextInputLayout medicationLayout = findViewById(R.id.medicationLayout);
        final TextInputLayout AttendedbyLayout = findViewById(R.id.AttendedbyLayout);
        LinearLayout layoutAttendedby = findViewById(R.id.layoutAttendedby);
        // The whole row opens the picker; the EditText only shows the result that onResume copies
        // back.
        layoutAttendedby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddMedicalRecoard.this, EmployeeList.class));
            }
        });

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty field, so one tap sets at most one error, in the
                // order illness, medication, attended by.
                if (illness.getText().toString().equals("")) {
                    illnessLayout.setError("Enter Illness");
                } else if (medication.getText().toString().equals("")) {
                    medicationLayout.setError("Enter medication");
                } else if (Attendedby.getText().toString().equals("")) {
                    AttendedbyLayout.setError("Select attendedbu");
                } else {

                    // Argument order must match the indices in doInBackground: 0 student_id, 1
                    // illness, 2 medication, 3 attended_by.
                    new AddMedicalRecoardForStudent().execute(admitionNo, illness.getText().toString(), medication.getText().toString(),idOfAttendentBy);

                }

            }
        });
    }

    /**
     * The form is posted on a background thread, and the reply is handled on the UI thread; each
     * execute uses a new instance, so onPreExecute always creates the dialog.
     */
    private class AddMedicalRecoardForStudent extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null == progressDialog) {
                progressDialog = CustomProgressDialog.createProgressDialog(AddMedicalRecoard.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... sParam) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("student_id", sParam[0])
                    .add("illness", sParam[1])
                    .add("medication", sParam[2])
                    .add("attended_by", sParam[3])
                    .build();
            Request request = null;
            request = new Request.Builder()
                    .url("https://api.school-portal.example/webservices/index-teacher_v2.php" + "?act=SA_" + "111")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // A failed call leaves response null, so the task returns null and onPostExecute
                // closes the dialog and tells the user the record was not saved.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String resp = null;
            if (response != null) {
                try {
                    resp = response.body().string();
                } catch (Exception e) {
                }
            }
            return resp;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // The server's "data" text is shown on success and failure alike; a reply that isn't
            // JSON or lacks "success" or "data" is reported with a generic message.
            if (result != null) {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    boolean success = mainJson.getBoolean("success");
                    if (success) {
                        // Finishing first still lets the toast below show, since it is built on
                        // this activity's context before the activity is destroyed.
                        finish();
                        MedicalRecords.isRefresh = true;
                    }
                    Toast.makeText(AddMedicalRecoard.this, mainJson.getString("data"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(AddMedicalRecoard.this, "Could not confirm the medical record was saved. Please check and try again.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AddMedicalRecoard.this, "Medical record not saved. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return from EmployeeList, so the latest pick in
        // SessionManager replaces the field text and the id.
        super.onResume();
        Attendedby.setText(sessionManager.getEMPLOYEE_NAME());
        idOfAttendentBy=sessionManager.getEMPLOYEE_ID();
    }

    /**
     * Tints the back arrow white with SRC_ATOP, which keeps the icon's shape but replaces its
     * color.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white),PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.NewMedicalRecord);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen without saving.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
