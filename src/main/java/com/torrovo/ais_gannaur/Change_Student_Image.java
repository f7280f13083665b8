/*
 * Lets a user replace a student's photo. onCreate clears the picked-file path held in
 * SessionManager, fills in the student's name, class and admission number, and loads the current
 * photo. Add image opens SelectImage, and onResume then shows whatever file path the session
 * holds. Upload reads that file, Base64-encodes it and posts it with the admission number through
 * UploadImage. On success the path is cleared again and the activity finishes with RESULT_OK.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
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
import com.torrovo.help.CustomProgressDialogWithoutTime;
import com.torrovo.help.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes one student's photo: shows the student (extras "imageurl", "admissionno", "classname",
 * "name"), lets the user pick a new image in SelectImage and uploads it as Base64 (SA_146), then
 * returns RESULT_OK so the list reloads.
 */
public class Change_Student_Image extends AppCompatActivity {

    SessionManager sessionManager;
    ImageView image;
    /**
     * The admission number is kept from the extra because the upload sends it as the admission_no
     * form value.
     */
    String admissionNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_student_image);
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        // Clearing the path first means a path left over from an earlier visit is neither shown
        // nor uploaded.
        sessionManager.setFileImage("");
        Intent intent = getIntent();
        admissionNo = intent.getStringExtra("admissionno");
        ((TextView) findViewById(R.id.name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.desigation)).setText("Class : " + intent.getStringExtra("classname"));
        ((TextView) findViewById(R.id.admissionNo)).setText("Admission No : " + admissionNo);
        image = findViewById(R.id.imageUrl);
        // The same profile icon serves as the placeholder while loading and as the error image.
        Glide.with(this).load(intent.getStringExtra("imageurl")).placeholder(R.mipmap.profile_picture)
                .error(R.mipmap.profile_picture).into(image);

        Button addImage = findViewById(R.id.addImage);
        addImage.setOnClickListener(v -> startActivity(new Intent(this, SelectImage.class)));
        Button upload = findViewById(R.id.upload);
        upload.setOnClickListener(v -> {
            String fileImageString = "";
            // With no image picked the path is "", so FileInputStream throws and the catch leaves
            // fileImageString empty. The user is then asked to select an image, and an empty file
            // ends the same way.
            try (InputStream inputStream = new FileInputStream(sessionManager.getFileImage())) {
                // The file is copied in 8192-byte chunks, because read may return fewer bytes than
                // asked for and returns -1 only at the end.
                byte[] buffer = new byte[8192];
                int bytesRead;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                // Base64 turns every 3 bytes into 4 characters, and DEFAULT also adds line breaks.
                // For example, a 300,000-byte photo becomes 400,000 characters plus breaks, all
                // sent as one form field.
                fileImageString = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
            }
            if (fileImageString.equals("")) {
                Toast.makeText(this, "Select image", Toast.LENGTH_LONG).show();
            } else {
                new UploadImage().execute(admissionNo, fileImageString);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After SelectImage returns, a non-empty path replaces the shown photo with the local
        // file.
        if (!sessionManager.getFileImage().equals("")) {
            Glide.with(this).load(new File(sessionManager.getFileImage())).into(image);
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
        getSupportActionBar().setTitle("Change Photo");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class UploadImage extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(Change_Student_Image.this);
            progressDialog.show();
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("admission_no", args[0])
                    .add("image", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_146")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String result = null;
            if (response != null) {
                try {
                    result = response.body().string();
                } catch (IOException e) {
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // null means either the request or the reading of the body failed.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's message is shown whatever success says. A missing message or
                    // success key lands in the catch, which shows "Upload failed".
                    Toast.makeText(Change_Student_Image.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("success")) {
                        // On success the path is cleared and the original intent goes back with
                        // RESULT_OK, so the caller can reload. On failure the screen stays open
                        // and keeps the pick for another try.
                        sessionManager.setFileImage("");
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Change_Student_Image.this, "Upload failed", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Change_Student_Image.this, "Upload failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
