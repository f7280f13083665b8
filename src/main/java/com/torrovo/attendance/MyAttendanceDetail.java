/*
 * Fetches attendance totals for one user from the teacher web service and lists them, or shows a
 * message in the empty view when nothing usable comes back. onCreate reads the intent extras,
 * titles the toolbar, and starts LoadDetail with act, user, month and year in that order.
 * LoadDetail posts these as a form on a background thread. Back on the UI thread, it parses the
 * reply with Gson into a BaseModel whose data feeds an AttendanceDetailAdaptor.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.modal.BaseModel;

import java.io.IOException;

/**
 * Attendance totals of one person for a month, or for the whole year when "month" is empty.
 * Extras: "act" (the totals action), "user", "month" ("MM" or ""), "year" ("yyyy").
 */
public class MyAttendanceDetail extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attendance_detail);
        String month = getIntent().getStringExtra("month");
        String year = getIntent().getStringExtra("year");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty month means yearly totals, so only the year goes in the title; month "03" gives
        // "Attendance 03-" followed by the year.
        getSupportActionBar().setTitle(month.equals("") ? "Attendance " + year : "Attendance " + month + "-" + year);
        empty = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The argument order is fixed: doInBackground reads act, user id, month and year from args
        // 0 to 3.
        new LoadDetail().execute(getIntent().getStringExtra("act"), getIntent().getStringExtra("user"), month, year);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoadDetail extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the request starts and is closed first thing in
            // onPostExecute.
            progressDialog = CustomProgressDialog.createProgressDialog(MyAttendanceDetail.this);
            progressDialog.show();
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("act", args[0])
                    .add("userid", args[1])
                    .add("month", args[2])
                    .add("year", args[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                // A null result tells onPostExecute that the request itself failed, as opposed to
                // an empty or unsuccessful reply.
                return null;
            }
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            // Dismissal is wrapped so that a failure, such as when the screen is already gone,
            // does not stop the result from being handled.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (data == null) {
                empty.setText("Internet Connection Issue");
                return;
            }
            try {
                BaseModel model = new Gson().fromJson(data, BaseModel.class);
                // The list is filled only when the reply reports success and carries at least one
                // row. The empty view is hidden only in that case; otherwise it keeps showing its
                // message.
                if (model.getSuccess() && model.getData() != null && !model.getData().isEmpty()) {
                    recyclerView.setAdapter(new AttendanceDetailAdaptor(MyAttendanceDetail.this, model.getData()));
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setText("No attendance found");
                }
            } catch (Exception e) {
                empty.setText("No attendance found");
            }
        }
    }
}
