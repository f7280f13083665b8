/*
 * Lets a parent read a consent form and accept or reject it. Reject posts the form id with action
 * "2", the session's employee number as student_id, and an empty signature. Accept opens
 * SignatureActivity; when this screen resumes with a non-empty signature stored in SessionManager,
 * the same request goes out with action "1" and that signature. That stored signature is the state
 * linking the two screens: it is cleared when the screen first opens (not when it is recreated)
 * and after a successful reply. On success the activity sets ConsentForm.isOk and closes.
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

public class ConsentFormDetailParent extends AppCompatActivity {
    SessionManager sessionManager;
    Bundle bundle;
    /**
     * Request code for SignatureActivity. onActivityResult matches on it but takes no action,
     * because sending happens in onResume.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Form id from the "id" extra, or "" when the key is missing. It is sent as consent_form_id
     * for both accept and reject.
     */
    String eventId="";
    private CancelLeaveRequest acceptTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_detail_parent);
        sessionManager = SessionManager.getInstance(ConsentFormDetailParent.this);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        headerBar();
        // Clearing before the first onResume keeps a signature left in the session by an earlier
        // form from being submitted for this one as soon as the screen opens.
        if (savedInstanceState == null) {
            sessionManager.setSIGNATURE_IMAGE("");
        }
        TextView title = findViewById(R.id.title);
        TextView remarks = findViewById(R.id.remarks);
        title.setText(bundle.getString("title"));
        remarks.setText(bundle.getString("remarks"));
        eventId=bundle.getString("id","");
        ImageView signatureImage = findViewById(R.id.signatureImage);
        // Any exception from loading the stored signature image is caught, so it cannot stop the
        // rest of the screen's setup.
        try{Glide.with(ConsentFormDetailParent.this).load(bundle.getString("signature")).crossFade().into(signatureImage); }catch(Exception ex){}
        Button reject = findViewById(R.id.reject);
        Button accept = findViewById(R.id.accept);
        // A non-empty class_section hides both buttons, so only forms without one can be answered
        // here.
        if(!bundle.getString("class_section").equals("")){reject.setVisibility(View.GONE);accept.setVisibility(View.GONE);}
        TextView viewAttachment = findViewById(R.id.viewAttachment);
        if(bundle.getString("image","").equals("")){viewAttachment.setVisibility(View.GONE);};
        viewAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnline()) {
                    Toast.makeText(ConsentFormDetailParent.this, "Network Problem", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ConsentFormDetailParent.this, ViewDocImage.class);
                    intent.putExtra("url", bundle.getString("image",""));
                    intent.putExtra("title", bundle.getString("title"));
                    startActivity(intent);
                }
            }
        });

        // Reject sends action "2" straight away with an empty signature; there is no confirmation
        // step.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CancelLeaveRequest().execute(eventId, "2", sessionManager.getEmpNo(),"");
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsentFormDetailParent.this, SignatureActivity.class);
                // The result Intent is never read. Any signature is picked up from the session in
                // onResume instead.
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, so the request goes out
        // whenever a signature is stored and no accept request is still running. A failed reply
        // leaves the signature stored, so each later resume sends action "1" again.
        if(!sessionManager.getSIGNATURE_IMAGE().equals("") && (acceptTask == null || acceptTask.getStatus() == AsyncTask.Status.FINISHED)){
            acceptTask = new CancelLeaveRequest();
            acceptTask.execute(eventId, "1", sessionManager.getEmpNo(), sessionManager.getSIGNATURE_IMAGE());
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No case reads data or resultCode, so even a cancelled signature screen leads only to the
        // onResume check.
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                // the stored signature is sent from onResume
                break;
        }
    }


    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(ConsentFormDetailParent.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(ConsentFormDetailParent.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private class CancelLeaveRequest extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Each accept or reject creates a new task, so this field is null here and a dialog is
            // always created.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(ConsentFormDetailParent.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody = null;
            OkHttpClient client = new OkHttpClient();
            // The params order is fixed: consent form id, action ("1" accept, "2" reject), the
            // session's employee number sent as student_id, then the signature, which is "" for
            // reject.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("consent_form_id",params[0])
                    .add("action",params[1])
                    .add("student_id",params[2])
                    .add("signature",params[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_131")
                    .post(formBody)
                    .build();
            // An IOException leaves response null, so null is returned and onPostExecute shows the
            // connection toast.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseBody = response.body().string();
                } catch (Exception e) {
                }
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String responseBody) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // A reply that is not JSON, or that lacks "data" or "success", throws JSONException,
            // which is caught; the screen then stays open with a message.
            if (responseBody != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // The server's "data" message is shown before success is checked, so the user
                    // sees it for both outcomes.
                    Toast.makeText(ConsentFormDetailParent.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("success")) {
                        // After setting the shared flag, the stored signature is cleared before
                        // finish, so the next form opened does not resend it.
                        ConsentForm.isOk=true;
                        sessionManager.setSIGNATURE_IMAGE("");
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ConsentFormDetailParent.this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ConsentFormDetailParent.this, "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }
        }
    }

}
