/*
 * Shows one event passed in through intent extras and lets the user reject it at once or accept it
 * after a signature step. Either choice is posted to the school web service. onCreate fills the
 * views from the extras bundle and wires three buttons: the attachment opens ViewDocImage, reject
 * starts a CancelLeaveRequest with action "2", and accept only launches SignatureActivity. The
 * accept upload is started in onResume, which sends action "1" when the session holds a non-empty
 * signature image and no accept task is running. The session's signature slot is shared state: it
 * is cleared on a fresh launch and after a successful post, and read on every resume.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

public class EventDetailParent extends AppCompatActivity {
    SessionManager sessionManager;
    public static final int SIGNATURE_ACTIVITY = 1;
    String eventId = "";
    Bundle bundle;
    private CancelLeaveRequest acceptTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_parent);
        sessionManager = SessionManager.getInstance(this);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // headerBar reads the toolbar title from bundle, so it must run after bundle is assigned
        // on the line above.
        headerBar();
        // Only a fresh launch clears the stored signature, so a value left in the session cannot
        // trigger an accept in onResume. After recreation, such as a rotation, the stored value is
        // kept so a pending signature is still sent.
        if (savedInstanceState == null) {
            sessionManager.setSIGNATURE_IMAGE("");
        }
        eventId = bundle.getString("id", "");
        TextView title = findViewById(R.id.title);
        TextView dateFrom = findViewById(R.id.dateFrom);
        TextView dateTo = findViewById(R.id.dateTo);
        TextView fee = findViewById(R.id.fee);
        TextView remarks = findViewById(R.id.remarks);
        LinearLayout hideLayout = findViewById(R.id.hideLayout);

        // The signature and attachment area is hidden only when both extras are empty strings; if
        // either has a value the area stays visible.
        if (bundle.getString("signature").equals("") && bundle.getString("image").equals(""))
            hideLayout.setVisibility(View.GONE);

        ImageView signatureImage = findViewById(R.id.signatureImage);
        // Glide failures are swallowed, so a bad signature URL leaves the image blank instead of
        // stopping the screen.
        try {
            Glide.with(this)
                    .load(bundle.getString("signature"))
                    .crossFade()
                    .into(signatureImage);
        } catch (Exception e) {
        }
        title.setText(bundle.getString("title"));
        dateFrom.setText(bundle.getString("date_from"));
        dateTo.setText(bundle.getString("date_to"));
        fee.setText(bundle.getString("fee"));
        remarks.setText(bundle.getString("remarks"));

        Button reject = findViewById(R.id.reject);
        Button accept = findViewById(R.id.accept);

        if (!bundle.getString("class_section").equals("")) {//Dont show buttons
            reject.setVisibility(View.GONE);
            accept.setVisibility(View.GONE);
        }
        TextView viewAttachment = findViewById(R.id.viewAttachment);
        // The two-argument getString turns a missing "image" extra into "", so an absent
        // attachment hides the link the same way an empty one does.
        if (bundle.getString("image", "").equals(""))
            viewAttachment.setVisibility(View.GONE);
        viewAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked only before opening the attachment. Reject and accept
                // post without this check, and a failed call reaches onPostExecute as a null
                // response, shown as a connection issue.
                if (!isOnline()) {
                    Toast.makeText(EventDetailParent.this, "Network Problem", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(EventDetailParent.this, ViewDocImage.class);
                    intent.putExtra("url", bundle.getString("image", ""));
                    intent.putExtra("title", bundle.getString("title"));
                    startActivity(intent);
                }

            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelLeaveRequest cancelLeaveRequest = new CancelLeaveRequest();
                // The arguments map in order to event_id, action, student_id and signature in
                // doInBackground, and reject sends an empty signature. This task is not stored in
                // acceptTask, so the onResume guard does not see it.
                cancelLeaveRequest.execute(eventId, "2", sessionManager.getEmpNo(), "");

            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept posts nothing here; the upload is started from onResume once the session
                // holds a signature.
                Intent intent = new Intent(EventDetailParent.this, SignatureActivity.class);
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The signature result is not read here. onResume runs after this callback and picks the
        // signature up from the session.
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An AsyncTask instance can run only once, so a new one is built each time. The status
        // check stops a second accept upload while an earlier one is still pending or running, for
        // example if the activity resumes again during the upload.
        if (!sessionManager.getSIGNATURE_IMAGE().equals("") && (acceptTask == null || acceptTask.getStatus() == AsyncTask.Status.FINISHED)) {
            acceptTask = new CancelLeaveRequest();
            acceptTask.execute(eventId, "1", sessionManager.getEmpNo(), sessionManager.getSIGNATURE_IMAGE());
        }
    }

    /**
     * Posts one decision for the event and reports the outcome. Reject and accept both use it and
     * differ only in the action code and the signature argument.
     */
    private class CancelLeaveRequest extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once per task instance and reused if onPreExecute runs again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(EventDetailParent.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            String responseStr = null;

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("event_id", args[0])
                    .add("action", args[1])
                    .add("student_id", args[2])
                    .add("signature", args[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_126")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // An IOException leaves response null, so the method returns null and
                // onPostExecute shows the connection message.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseStr = response.body().string();
                } catch (Exception e) {
                }
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                // Dismiss errors are ignored, for example when the activity window is already
                // gone.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // The server's "data" text is shown whatever the outcome. Only success true clears the
            // stored signature, so onResume will not resend it, and then sets Event.isOk and
            // closes the screen. A reply without "data" or "success" ends in the JSONException
            // branch.
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Toast.makeText(EventDetailParent.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("success")) {
                        sessionManager.setSIGNATURE_IMAGE("");
                        Event.isOk = true;
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(EventDetailParent.this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(EventDetailParent.this, "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back-arrow drawable is tinted white with SRC_ATOP before it is set as the up
        // indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen, and the event still falls through to the superclass
                // handler.
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

}
