/*
 * Shows the responses recorded for one event and the profile of a chosen student. onCreate takes
 * the event id from the intent extras and runs LoadNotification, which posts it and turns each
 * returned row into a HomeworkClass in arrayList, shown by EventDetailListAdaptor. Tapping a row
 * runs StudentDetail with that row's admission number, and a successful reply is shown in a dialog
 * built from dialog_student. Both tasks show a progress dialog while working and swallow every
 * parse error without a message; LoadNotification then shows the rows read before the error.
 */
package com.torrovo.ais_gannaur;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

public class EventActionList extends AppCompatActivity {


    EventDetailListAdaptor updateAttendanceAdaptor;
    /**
     * Shared with the adapter by reference; LoadNotification clears and refills this same
     * instance.
     */
    ArrayList<HomeworkClass> arrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        // Runs after setContentView because it looks up the toolbar inside that layout.
        headerBar();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        updateAttendanceAdaptor = new EventDetailListAdaptor(EventActionList.this, arrayList);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(updateAttendanceAdaptor);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes arrayList directly. Each row's classIdWithSelectedClass
                // holds the admission number stored by LoadNotification, and that value is what
                // StudentDetail posts.
                new StudentDetail().execute(new String[]{arrayList.get(i).getClassIdWithSelectedClass()});
            }
        });
        // Requires an "id" extra; EventDetail passes the event id under that key.
        new LoadNotification().execute(new String[]{bundle.getString("id")});
    }


    /**
     * Installs the toolbar as the action bar, with a white-tinted back arrow and a fixed title.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.graphics.drawable.Drawable upArrow = ContextCompat.getDrawable(EventActionList.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(EventActionList.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Event Detail");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this screen when the toolbar back arrow is pressed; the call still falls
                // through to the default handling.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private class LoadNotification extends AsyncTask<String, String, String> {
        /**
         * A new task object is created for each execute, so this is always null in onPreExecute
         * and a fresh dialog is made every time.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Cleared before the request so a reload replaces rows rather than appending them.
            arrayList.clear();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(EventActionList.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("event_id", strings[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_127")
                    .post(formBody)
                    .build();

            Response response = null;
            // On IOException the response stays null and null is returned, which onPostExecute
            // skips without any message.
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {


            }
            if (response != null) {
                try {
                    res = response.body().string();
                } catch (IOException e) {
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(@Nullable String aVoid) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (aVoid != null) {
                    JSONObject json = new JSONObject(aVoid);
                    boolean success = json.getBoolean("success");
                    if (success) {

                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);

                            HomeworkClass homeworkClass = new HomeworkClass();
                            // Fields are reused as follows. The student name goes into className,
                            // "class_name" and "section_name" joined by one space go into classId,
                            // "action" goes into studentStatus, and "admission_no" goes into
                            // classIdWithSelectedClass. For example, class "5" with section "A"
                            // gives "5 A".
                            homeworkClass.setClassName(jsonObject1.getString("name"));
                            homeworkClass.setClassId(jsonObject1.getString("class_name") + " " + jsonObject1.getString("section_name"));
                            homeworkClass.setStudentStatus(jsonObject1.getString("action"));
                            homeworkClass.setClassIdWithSelectedClass(jsonObject1.getString("admission_no"));
                            arrayList.add(homeworkClass);

                        }
                        updateAttendanceAdaptor.notifyDataSetChanged();
                    } else {
                        // On failure the text shown comes from "data", not from a "message" key.
                        String data = json.getString("data");
                        Toast.makeText(EventActionList.this, data, Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception ignored) {
                updateAttendanceAdaptor.notifyDataSetChanged();
            }
        }

    }

    /**
     * Fetches one student's profile by admission number and shows it in a dialog.
     */
    private class StudentDetail extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // As in LoadNotification, each task object is new, so this branch always creates the
            // dialog.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(EventActionList.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("admission_no", strings[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_129")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {


            }
            if (response != null) {
                try {
                    res = response.body().string();
                } catch (IOException ignored) {

                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(@Nullable String aVoid) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            try {
                if (aVoid != null) {
                    JSONObject json = new JSONObject(aVoid);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        // Here "data" is a single object rather than an array.
                        JSONObject array = json.getJSONObject("data");
                        Dialog dialog = new Dialog(EventActionList.this);
                        dialog.setContentView(R.layout.dialog_student);
                        // Stretches the dialog to the screen width, with its height following the
                        // content.
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        ImageView imageView = dialog.findViewById(R.id.userProfileImage);
                        TextView name = dialog.findViewById(R.id.userName);
                        TextView mobile = dialog.findViewById(R.id.mobile);
                        TextView empCode = dialog.findViewById(R.id.empCode);
                        TextView SectionSection = dialog.findViewById(R.id.SectionSection);
                        TextView p_userName = dialog.findViewById(R.id.p_userName);

                        name.setText(array.getString("name"));
                        empCode.setText(array.getString("admission_no"));
                        // Class and section are joined by one space, matching the list rows.
                        SectionSection.setText(array.getString("class_name") + " " + array.getString("section_name"));
                        p_userName.setText(array.getString("parent_name"));
                        mobile.setText(array.getString("mobile"));
                        String imgPath = array.getString("picture");
                        // An empty picture path skips Glide and leaves the image view as the
                        // layout defines it. Otherwise the profile placeholder shows while loading
                        // and on error, and the image passes through RoundImageTransform.
                        if (!imgPath.equals("")) {
                            Glide.with(EventActionList.this).load(imgPath).placeholder(R.mipmap.profile_picture)
                                    .error(R.mipmap.profile_picture).transform(new RoundImageTransform(EventActionList.this)).into(imageView);
                        }
                        dialog.show();
                    } else {
                        Toast.makeText(EventActionList.this, json.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ignored) {
            }
        }

    }

}
