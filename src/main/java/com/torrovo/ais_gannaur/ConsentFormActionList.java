/*
 * Shows, for one consent form, the list of students who responded, and lets the user open a single
 * student's profile. onCreate binds arrayList to an EventDetailListAdaptor and starts
 * LoadNotification with the "id" extra. That task posts the id as consent_form_id, turns the
 * returned data array into HomeworkClass rows and refreshes the list. Tapping a row takes that
 * row's admission number and runs StudentDetail, which posts it and shows the returned student
 * record in a dialog. Both tasks make their request off the UI thread and touch views and
 * arrayList only in onPreExecute and onPostExecute.
 */
package com.torrovo.ais_gannaur;

import android.app.Dialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.holder.EventDetailListAdaptor;
import com.torrovo.modal.HomeworkClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsentFormActionList extends AppCompatActivity {
    /**
     * Built over arrayList in onCreate. It shows new rows only after notifyDataSetChanged, which
     * LoadNotification calls once every row has been added.
     */
    EventDetailListAdaptor updateAttendanceAdaptor;
    /**
     * Backing list shared by the adapter, the row click listener and LoadNotification. Each row's
     * ClassIdWithSelectedClass holds the admission number that StudentDetail sends.
     */
    ArrayList<HomeworkClass> arrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        updateAttendanceAdaptor = new EventDetailListAdaptor(ConsentFormActionList.this, arrayList);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(updateAttendanceAdaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayList directly, so this must be the same list the adapter
                // shows. A fresh StudentDetail is created on each tap because an AsyncTask
                // instance can execute only once.
                new StudentDetail().execute(arrayList.get(position).getClassIdWithSelectedClass());
            }
        });
        headerBar();

        // The "id" extra is the consent form id put there by ConsentFormDetail's viewConfirmations
        // button. The list stays empty until this request returns.
        new LoadNotification().execute(bundle.getString("id"));
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // SRC_ATOP tints only the arrow's opaque pixels white, so the icon keeps its shape.
        Drawable upArrow = ContextCompat.getDrawable(ConsentFormActionList.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(ConsentFormActionList.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Consent Form detail");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up just closes this screen, which returns to whichever activity started it.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one student's details by admission number and shows them in a popup dialog.
     */
    private class StudentDetail extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // A new task is created on every tap, so progressDialog is null here and the first
            // branch runs. The else branch matters only if the same instance were reused.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(ConsentFormActionList.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            String responseBody = null;
            OkHttpClient client = new OkHttpClient();
            // params[0] is the admission number taken from the tapped row.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("admission_no", params[0])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_129")
                    .post(formBody)
                    .build();
            // If the call throws IOException, response stays null and null is returned. A failure
            // reading the body also leaves responseBody null.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseBody = response.body().string();
                } catch (IOException e) {
                }
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(@Nullable String responseBody) {
            // The dismiss has its own try, so an exception there does not stop the response
            // handling below.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                // A null result shows nothing at all. A reply that is not JSON, or that lacks a
                // field read below, throws and is caught by the outer catch, which also shows
                // nothing.
                if (responseBody != null) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    boolean stat = jsonObject.getBoolean("success");
                    if (stat) {
                        // On success "data" is an object with the student fields. On failure the
                        // same key holds a message string, which the toast below shows.
                        jsonObject = jsonObject.getJSONObject("data");
                        final Dialog dialog = new Dialog(ConsentFormActionList.this);
                        dialog.setContentView(R.layout.dialog_student);
                        // Without this the dialog window wraps its content. MATCH_PARENT stretches
                        // it across the screen width.
                        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageView imageView = dialog.findViewById(R.id.userProfileImage);
                        TextView name = dialog.findViewById(R.id.userName);
                        TextView mobile = dialog.findViewById(R.id.mobile);
                        TextView empCode = dialog.findViewById(R.id.empCode);
                        TextView SectionSection = dialog.findViewById(R.id.SectionSection);
                        TextView p_userName = dialog.findViewById(R.id.p_userName);
                        name.setText(jsonObject.getString("name"));
                        empCode.setText(jsonObject.getString("admission_no"));
                        // Class and section are joined with one space, so "5" and "A" give "5 A".
                        SectionSection.setText(jsonObject.getString("class_name") + " " + jsonObject.getString("section_name"));
                        p_userName.setText(jsonObject.getString("parent_name"));
                        mobile.setText(jsonObject.getString("mobile"));
                        String imgPath = jsonObject.getString("picture");
                        // An empty picture path skips loading, so the dialog keeps the image from
                        // its layout. Otherwise Glide shows profile_picture while loading and on
                        // error, and rounds the bitmap with RoundImageTransform.
                        if (!imgPath.equals("")) {
                            Glide.with(ConsentFormActionList.this).load(imgPath).placeholder(R.mipmap.profile_picture).error(R.mipmap.profile_picture).transform(new BitmapTransformation[]{new RoundImageTransform(ConsentFormActionList.this)}).into(imageView);
                        }
                        dialog.show();
                    } else {
                        Toast.makeText(ConsentFormActionList.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the responses for one consent form id and fills arrayList, which the list shows.
     */
    private class LoadNotification extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing here on the UI thread, before the request, keeps rows from an earlier load
            // from being duplicated when the new ones are appended.
            arrayList.clear();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(ConsentFormActionList.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            String responseBody = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("consent_form_id", params[0])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_132")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseBody = response.body().string();
                } catch (IOException e) {
                }
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(@Nullable String responseBody) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (responseBody != null) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    boolean stat = jsonObject.getBoolean("success");
                    if (stat) {
                        // Each array element becomes one row. The model's fields hold other data
                        // on this screen: ClassName holds the student name, ClassId holds class
                        // and section, StudentStatus holds the action value, and
                        // ClassIdWithSelectedClass holds the admission number.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            homeworkClass.setClassName(jsonObject1.getString("name"));
                            homeworkClass.setClassId(jsonObject1.getString("class_name") + " " + jsonObject1.getString("section_name"));
                            homeworkClass.setStudentStatus(jsonObject1.getString("action"));
                            homeworkClass.setClassIdWithSelectedClass(jsonObject1.getString("admission_no"));
                            arrayList.add(homeworkClass);
                        }
                        // A single notify after the loop redraws the list once rather than once
                        // per row. If an element lacks a field, the exception ends the loop and
                        // this line is skipped.
                        updateAttendanceAdaptor.notifyDataSetChanged();
                    } else {
                        // When success is false, "data" holds a message string instead of an
                        // array.
                        Toast.makeText(ConsentFormActionList.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }


}
