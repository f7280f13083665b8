/*
 * Collects a new activity's name, an optional image and the tagged students, and posts them as one
 * form to the SA_86 action. onCreate first clears shared state left from an earlier visit: the
 * session FileImage, tagStudentString and TagStudent's static selections. onResume, which also
 * runs on return from TagStudent or SelectImage, copies the summary into the field and re-reads
 * the image file as Base64. Upload checks the name, then the student count, showing one error at a
 * time, and then starts AddActivity, whose reply decides whether the screen closes.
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
import android.util.Base64;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialogWithoutTime;
import com.torrovo.help.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds an activity (started by Activities' upload icon): a name, an optional image from
 * SelectImage (session FileImage), and the students tagged in TagStudent / ViewTagStudent, which
 * leave their admission numbers in TagStudent.studentIDs and a summary in tagStudentString. On
 * success it sets Activities.isRefresh so the list reloads.
 */
public class UploadActivity extends AppCompatActivity {

    /**
     * Static so the tagging screens can write the summary; it is reset in onCreate and read in
     * onResume.
     */
    public static String tagStudentString = "";
    EditText name, tagStudent;
    TextInputLayout nameLayout, tagStudentLayout;
    /**
     * Base64 text of the chosen image, or "" when none; sent as image_upload, so an empty value
     * means no image.
     */
    String fileImageString = "";
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_activity);
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        // Clearing FileImage first stops a picture chosen for an earlier form from being attached
        // here.
        sessionManager.setFileImage("");
        tagStudentString = "";
        // TagStudent keeps its selection in static collections that outlive this screen; resetting
        // them makes each new instance start with no students tagged.
        TagStudent.selectedStudentIds.clear();
        TagStudent.selectedStudentName.clear();
        TagStudent.studentIDs = new JSONArray();

        name = findViewById(R.id.name);
        tagStudent = findViewById(R.id.tagStudent);
        nameLayout = findViewById(R.id.nameLayout);
        tagStudentLayout = findViewById(R.id.tagStudentLayout);

        LinearLayout layoutTagStudent = findViewById(R.id.layoutTagStudent);
        layoutTagStudent.setOnClickListener(v -> startActivity(new Intent(this, TagStudent.class)));
        Button addImage = findViewById(R.id.addImage);
        addImage.setOnClickListener(v -> startActivity(new Intent(this, SelectImage.class)));
        Button upload = findViewById(R.id.upload);
        upload.setOnClickListener(v -> {
            String nameString = name.getText().toString().trim();
            // Example: a name of only spaces trims to "" and shows the title error, while the
            // student error is cleared so only one message shows.
            if (nameString.equals("")) {
                tagStudentLayout.setErrorEnabled(false);
                nameLayout.setError(getString(R.string.Titlecannotempty));
            } else if (TagStudent.studentIDs.length() < 1) {
                nameLayout.setErrorEnabled(false);
                tagStudentLayout.setError("Select atleast 1 Student");
            } else {
                nameLayout.setErrorEnabled(false);
                tagStudentLayout.setErrorEnabled(false);
                // The order must match the args indices in doInBackground: name, image, students,
                // user id from getEmpNo, and user type. String.valueOf on the JSONArray gives its
                // JSON text as a bracketed list.
                new AddActivity().execute(nameString, fileImageString, String.valueOf(TagStudent.studentIDs),
                        sessionManager.getEmpNo(), sessionManager.getUserTypeCode());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, when the summary is "" after the reset in onCreate.
        tagStudent.setText(tagStudentString);
        try {
            // With no image chosen the path is "", so FileInputStream throws; the catch swallows
            // it and fileImageString keeps its previous value.
            InputStream inputStream = new FileInputStream(sessionManager.getFileImage());
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            // Base64.DEFAULT inserts line breaks; the form encoder escapes them along with the
            // rest of the value.
            fileImageString = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        } catch (Exception ignored) {
        }
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Activity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form off the main thread, holding its own progress dialog.
     */
    private class AddActivity extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadActivity.this);
            progressDialog.show();
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            // These field names are what the server reads; args positions follow the execute call
            // in onCreate.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("activities_name", args[0])
                    .add("image_upload", args[1])
                    .add("students", args[2])
                    .add("userId", args[3])
                    .add("userType", args[4])
                    .build();
            Request request = new Request.Builder()
                    .url("http://portal.example/ais/bari/webservices/index-teacher_v2.php?act=SA_86")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException ignored) {
            }
            // Reached only after an IOException; the null tells onPostExecute that the request
            // failed.
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            // FileImage is cleared whatever the outcome of the request.
            sessionManager.setFileImage("");
            try {
                // Guarded so that a failure to dismiss the dialog cannot stop the result handling
                // below.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The server's message is shown on success and on failure; only success true
                    // sets isRefresh and closes, so on false the form stays filled for another
                    // try.
                    Toast.makeText(UploadActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("success")) {
                        Activities.isRefresh = true;
                        finish();
                    }
                } catch (JSONException e) {
                    // The reply was not JSON, or it lacked message or success.
                    Toast.makeText(UploadActivity.this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                // doInBackground returned null, meaning the request never completed.
                Toast.makeText(UploadActivity.this, "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }
        }
    }
}
