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

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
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
 * Single class picker over the class teacher's classes (SA_02_1, as AllClassSelectionClassTeacher);
 * keeps the tapped one in the session as ClassId/ClassName, clearing the section and student
 * picked under the earlier class.
 */
public class ClassSelectionClassTeacher extends AppCompatActivity {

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
            sessionManager.setClassId(row.getClassId());
            sessionManager.setClassName(row.getClassName());
            sessionManager.setSectionId("");
            sessionManager.setSectionName("");
            sessionManager.setStudentId("");
            sessionManager.setStudentId2("");
            sessionManager.setStudentName("");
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
        getSupportActionBar().setTitle("Select Class");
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
            progressDialog = CustomProgressDialog.createProgressDialog(ClassSelectionClassTeacher.this);
            progressDialog.show();
            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("teacherID", sessionManager.getEmpId()).add("user_type", sessionManager.getUserTypeCode())
                    .build();
            Request request = new Request.Builder()
                    .url("http://service.example/webservices/index-teacher_v2.php?act=SA_02_1")
                    .post(formBody)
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
                            row.setClassName(object.getString("cat_value"));
                            row.setClassId(object.getString("cat_id"));
                            homeworkClassesList.add(row);
                        }
                    } else {
                        empty.setText(jObject.getString("data"));
                    }
                    adaptor.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }
        }
    }
}
