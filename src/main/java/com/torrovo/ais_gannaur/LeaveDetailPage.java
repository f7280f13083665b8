/*
 * Shows one leave request from the intent extras and lets the viewer approve or reject it with a
 * typed reason. onCreate copies the extras into text views and shows the action bar only when
 * leaveStatus is "1". It wires both buttons to the same reason dialog, whose OK posts the employee
 * number from SessionManager, the leaveId extra, a status code and the reason through the inner
 * AsyncTask. That task runs the POST on a worker thread, then toasts the server message on the
 * main thread and closes the page when success is true.
 */
package com.torrovo.ais_gannaur;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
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

public class LeaveDetailPage extends AppCompatActivity {
    LinearLayout bottomLayout;
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_detail);
        // Must run after setContentView, because headerBar looks up R.id.toolbar in the layout
        // just inflated.
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        Intent intent = getIntent();
        // The extras bundle is dereferenced without a null check, so the page must be started with
        // extras, as LeaveForAdmin does.
        final Bundle bundle = intent.getExtras();
        bottomLayout = findViewById(R.id.bottomLayout);
        // Hidden by default: only a status of exactly "1" shows the approve/reject bar, and any
        // other value, including a missing key that defaults to "", keeps it hidden.
        bottomLayout.setVisibility(View.GONE);
        if (bundle.getString("leaveStatus", "").equals("1")) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Every field reads its extra with a "" default, so a missing key shows blank text instead
        // of passing null to setText.
        TextView date_year = findViewById(R.id.date_year);
        date_year.setText(bundle.getString("year", ""));
        TextView action_reason = findViewById(R.id.action_reason);
        action_reason.setText(bundle.getString("action_reason", ""));
        TextView date_day = findViewById(R.id.date_day);
        date_day.setText(bundle.getString("day", ""));
        TextView tvDetailDics = findViewById(R.id.tvDetailDics);
        tvDetailDics.setText(bundle.getString("disc", ""));
        TextView leaveTo = findViewById(R.id.leaveToDate);
        leaveTo.setText(bundle.getString("toDate", ""));
        TextView leaveFrom = findViewById(R.id.leaveFrom);
        leaveFrom.setText(bundle.getString("fromDate", ""));
        TextView name = findViewById(R.id.name);
        name.setText(bundle.getString("name", ""));
        TextView empId = findViewById(R.id.empId);
        empId.setText(bundle.getString("empId", ""));
        Button approveLeave = findViewById(R.id.approveLeave);
        approveLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap; approve and reject share the
                // leave_cancel_reason_dialog layout and differ only in the status code they send.
                final Dialog dialog = new Dialog(LeaveDetailPage.this);
                dialog.setContentView(R.layout.leave_cancel_reason_dialog);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the current window attributes first means only width and height are
                // overridden; MATCH_PARENT width stretches the dialog across the screen.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
                final TextInputLayout reasonInput = dialog.findViewById(R.id.reasonInput);
                final EditText reason = dialog.findViewById(R.id.reason);
                TextView ok = dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reason must have at least one non-whitespace character: "   " trims
                        // to "", so the error is shown and the dialog stays open for another try.
                        if (!reason.getText().toString().trim().equals("")) {
                            dialog.dismiss();
                            // The untrimmed text is what gets sent; trimming is only used for the
                            // emptiness check.
                            String reasonString = reason.getText().toString();
                            String approveid = sessionManager.getEmpNo();
                            String leaveid = bundle.getString("leaveId", "");
                            // Status "2" marks approval; the four arguments map in order to
                            // params[0..3] in doInBackground (approveid, leaveid, leavestatus,
                            // action_reason).
                            new getCatalogueList().execute(approveid, leaveid, "2", reasonString);
                        } else {
                            // The error is set on the TextInputLayout wrapper, so it is drawn
                            // under the field rather than inside it.
                            reasonInput.setError("Enter reason");
                        }
                    }
                });
            }
        });
        Button rejectLeave = findViewById(R.id.rejectLeave);
        rejectLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(LeaveDetailPage.this);
                dialog.setContentView(R.layout.leave_cancel_reason_dialog);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
                final TextInputLayout reasonInput = dialog.findViewById(R.id.reasonInput);
                final EditText reason = dialog.findViewById(R.id.reason);
                TextView ok = dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!reason.getText().toString().trim().equals("")) {
                            dialog.dismiss();
                            String reasonString = reason.getText().toString();
                            String approveid = sessionManager.getEmpNo();
                            String leaveid = bundle.getString("leaveId", "");
                            // Status "3" marks rejection; everything else matches the approve
                            // path.
                            new getCatalogueList().execute(approveid, leaveid, "3", reasonString);
                        } else {
                            reasonInput.setError("Enter reason");
                        }
                    }
                });
            }
        });
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // SRC_ATOP keeps the arrow's shape but replaces its colour with white.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Leave Detail");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the page without calling setResult, so the caller gets
            // RESULT_CANCELED.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Still delegates to super so other menu items keep their default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Submits one approve or reject decision. Each call site creates a new instance, since an
     * AsyncTask can only be executed once.
     */
    private class getCatalogueList extends AsyncTask<String, String, String> {

        /**
         * Held per task instance, so onPreExecute creates it on the first run and reuses it
         * otherwise.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(LeaveDetailPage.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // res stays null when the call throws or the body cannot be read; onPostExecute treats
            // null as a connection problem.
            String res = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("approveid", params[0])
                    .add("leaveid", params[1])
                    .add("leavestatus", params[2])
                    .add("action_reason", params[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-server.example/webservices/index-teacher_v2.php?act=SA_84")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                // A blocking execute is used here because doInBackground already runs off the main
                // thread.
                response = client.newCall(request).execute();
            } catch (IOException e1) {
            }
            if (response != null) {
                try {
                    // string() reads the whole body into memory; any failure is swallowed and
                    // leaves res null.
                    res = response.body().string();
                } catch (Exception e) {
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                // Any exception from dismissing the dialog is ignored, so the response is still
                // handled.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (res != null) {
                try {
                    JSONObject resObj = new JSONObject(res);
                    // The message is toasted for both success and failure. If "message" or
                    // "success" is missing, a JSONException falls through to the generic error
                    // toast.
                    Toast.makeText(LeaveDetailPage.this, resObj.getString("message"), Toast.LENGTH_LONG).show();
                    if (resObj.getBoolean("success")) {
                        // Only a true success closes the page; on failure it stays open so the
                        // user can try again.
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LeaveDetailPage.this, "Unexpected server response, please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LeaveDetailPage.this, "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }


        }
    }
}
