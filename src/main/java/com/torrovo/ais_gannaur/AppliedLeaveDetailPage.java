/*
 * Shows one applied leave passed in through intent extras and lets the user cancel it. onCreate
 * fills the text views from the extras and uses the "leaveStatus" value to pick the status label
 * and whether the cancel button shows. The cancel button opens a dialog that requires a non-blank
 * reason, then runs CancelLeaveRequest, which posts the employee number, leave id, status "4" and
 * the reason to the server off the main thread. When the server reports success, the activity
 * finishes with RESULT_OK, which the list screen that started it uses to reload.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AppliedLeaveDetailPage extends AppCompatActivity {

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applied_leave_detail);

        // The session supplies the employee number that is sent as approveid when cancelling.
        sessionManager = SessionManager.getInstance(this);

        Intent intent = getIntent();

        // The click handler below also reads these extras, hence final; the keys match those
        // ApplyLeave puts when it opens this page.
        final Bundle bundle = intent.getExtras();

        Button cancelLeave = findViewById(R.id.cancelLeave);
        cancelLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(AppliedLeaveDetailPage.this);
                dialog.setContentView(R.layout.leave_cancel_reason_dialog);

                // Copying the current window attributes first keeps their other settings, so only
                // width and height change and the dialog is full width and sized to its content.
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.getWindow().setAttributes(lp);

                dialog.show();

                final TextInputLayout reasonInput = dialog.findViewById(R.id.reasonInput);
                final EditText reason = dialog.findViewById(R.id.reason);

                TextView ok = dialog.findViewById(R.id.ok);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A reason of only spaces counts as empty, so the dialog stays open and
                        // shows the error under the field; otherwise the dialog closes before the
                        // request starts.
                        if(!reason.getText().toString().trim().equals("")) {
                            dialog.dismiss();

                            // The untrimmed text is sent, so leading and trailing spaces reach the
                            // server.
                            String reasonString = reason.getText().toString();

                            String approveid = sessionManager.getEmpNo();
                            String leaveid = bundle.getString("leaveId","");

                            // The argument order must match the keys in doInBackground: approveid,
                            // leaveid, leavestatus, action_reason. The value "4" is the status
                            // that onCreate labels Canceled.
                            new CancelLeaveRequest().execute(approveid , leaveid , "4" , reasonString);
                        }else {
                            reasonInput.setError("Enter reason");
                        }
                    }
                });
            }
        });

        headerBar();

        TextView date_year = findViewById(R.id.date_year);
        date_year.setText(bundle.getString("year",""));

        TextView action_reason = findViewById(R.id.action_reason);
        action_reason.setText(bundle.getString("action_reason",""));

        TextView date_day = findViewById(R.id.date_day);
        date_day.setText(bundle.getString("day",""));

        TextView tvDetailDics = findViewById(R.id.tvDetailDics);
        tvDetailDics.setText(bundle.getString("disc",""));

        TextView leaveTo = findViewById(R.id.leaveToDate);
        leaveTo.setText(bundle.getString("toDate",""));

        TextView leaveFrom = findViewById(R.id.leaveFrom);
        leaveFrom.setText(bundle.getString("fromDate",""));

        TextView name = findViewById(R.id.name);

        // Only "1" (Requested) and "2" (Approved) keep the cancel button visible. "4" is Canceled,
        // and any other value, including a missing one, is shown as Rejected.
        if(bundle.getString("leaveStatus","").equals("1")){

            cancelLeave.setVisibility(View.VISIBLE);

            name.setText("Requested");
            name.setTextColor(Color.parseColor("#f58220"));

        }else if(bundle.getString("leaveStatus","").equals("2")){

            cancelLeave.setVisibility(View.VISIBLE);

            name.setText("Approved");
            name.setTextColor(Color.parseColor("#098509"));

        }else if(bundle.getString("leaveStatus","").equals("4")){

            cancelLeave.setVisibility(View.GONE);

            name.setText("Canceled");
            name.setTextColor(Color.parseColor("#ff0000"));

        }else {

            cancelLeave.setVisibility(View.GONE);

            name.setText("Rejected");
            name.setTextColor(Color.RED);
        }
    }


    /**
     * Sets the toolbar as the action bar with a tinted back arrow, whose clicks arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void headerBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(R.string.LeaveStatus);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case android.R.id.home:

                // The back arrow closes the screen without setting a result, so the list does not
                // reload.
                finish();

                break;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Posts the cancel request. onPreExecute shows the dialog, the network call runs on a
     * background thread and returns the raw body or null, and onPostExecute handles the reply on
     * the UI thread.
     */
    private class CancelLeaveRequest extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Each execute uses a new task object, so this field starts null and the dialog is
            // created here.
            if (progressDialog == null) {

                progressDialog = CustomProgressDialog.createProgressDialog(AppliedLeaveDetailPage.this);

                progressDialog.show();

            } else {
                progressDialog.show();
            }
        }


        @Override
        protected String doInBackground(String... args) {

            String result = null;

            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("approveid" , args[0])
                    .add("leaveid" , args[1])
                    .add("leavestatus" , args[2])
                    .add("action_reason" , args[3])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_84")
                    .post(formBody)
                    .build();

            // A failed call or an unreadable body leaves result null, which onPostExecute reports
            // as a connection issue.
            Response response = null;

            try {

                response = client.newCall(request).execute();

            } catch (IOException e) {

            }
            if (response != null) {

                try {

                    result = response.body().string();

                } catch (Exception e) {

                }
            }

            return result;

        }


        @Override
        protected void onPostExecute(String data) {

            try {
                // Any exception from dismissing is ignored, so the reply is still handled.
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            if (data != null) {

                try {

                    JSONObject jsonObject = new JSONObject(data);

                    // The server message is shown whatever the outcome. A missing "message" or
                    // "success" key throws JSONException, and the generic failure toast shows
                    // instead.
                    Toast.makeText(AppliedLeaveDetailPage.this , jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    if (jsonObject.getBoolean("success")) {

                        // RESULT_OK tells ApplyLeave, which started this page with request code 0,
                        // to reload its list.
                        Intent returnIntent = new Intent();

                        setResult(Activity.RESULT_OK , returnIntent);

                        finish();
                    }

                } catch (JSONException e) {
                    Toast.makeText(AppliedLeaveDetailPage.this , "Unable to cancel leave, please try again", Toast.LENGTH_LONG).show();
                }

            } else {

                Toast.makeText(AppliedLeaveDetailPage.this , "Internet Connection Issue", Toast.LENGTH_LONG).show();

            }
        }
    }
}
