package com.torrovo.temporary_selection;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.HomeworkClassAdaptor;
import com.torrovo.modal.HomeworkClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Employee picker over the employee list (SA_92_1, as EmpAttendanceList); keeps the tapped one in
 * the session as EMPLOYEE_ID (the employee number) and EMPLOYEE_NAME.
 */
public class EmployeeList extends AppCompatActivity {

    @NonNull
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();
    SessionManager sessionManager;
    HomeworkClassAdaptor adaptor;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        empty = (TextView) findViewById(R.id.empty);
        ListView listView = (ListView) findViewById(R.id.listView);
        adaptor = new HomeworkClassAdaptor(this, homeworkClassesList);
        listView.setAdapter(adaptor);
        listView.setEmptyView(empty);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            HomeworkClass row = homeworkClassesList.get(position);
            sessionManager.setEMPLOYEE_ID(row.getClassId());
            sessionManager.setEMPLOYEE_NAME(row.getClassName());
            finish();
        });
        new GetList().execute();
    }

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Employee");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(EmployeeList.this);
            progressDialog.show();
            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://service.example/webservices/index-teacher_v2.php?act=SA_92_1")
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String jsonData = null;
            if (response != null) {
                try {
                    jsonData = response.body().string();
                } catch (Exception e) {
                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(@Nullable String responce) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (responce != null) {
                try {
                    JSONObject jObject = new JSONObject(responce);
                    if (jObject.getBoolean("success")) {
                        JSONArray messages = jObject.getJSONArray("data");
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject object = messages.getJSONObject(i);
                            HomeworkClass row = new HomeworkClass();
                            row.setClassName(object.getString("employee_name"));
                            row.setClassId(object.getString("employee_no"));
                            homeworkClassesList.add(row);
                        }
                    } else {
                        empty.setText(jObject.getString("message"));
                    }
                    adaptor.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }
        }
    }
}
