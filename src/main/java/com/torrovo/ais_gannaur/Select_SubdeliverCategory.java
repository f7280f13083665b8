/*
 * Lists employees for the user type given in the "usertype" extra and returns the tapped one to
 * the caller as an activity result. onCreate starts GetCategoryList at once. That task clears the
 * shared static list, posts user_type, and on success builds a new SubCategory_Adapter over the
 * list and attaches it to the ListView. The click handler reads the tapped row from that same list
 * and returns empid, empname and usertype with RESULT_OK.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.SubCategory_Adapter;
import com.torrovo.modal.HomeworkClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select_SubdeliverCategory extends AppCompatActivity {
    @NonNull
    static ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();
    static String isSelected = "0";
    SubCategory_Adapter addActivitiesAdaptor;
    LinearLayout layoutSelectClassName, layoutSelectSection;
    @Nullable
    String
            classId = "",
            sectionId = "",
            selectedClassName = "",
            selectedClassID = "",
            selectedSection = "",
            selectedSectionID = "";
    LinearLayout getDetailList, getDetail;
    TextView empty;
    EditText className, sectionName;
    LinearLayout sectionFrame;
    ListView listView;
    SessionManager sessionManager;
    String userType = "";
    public JSONArray studentIDs = new JSONArray(), studentNames = new JSONArray();

    TextView textAll;
    public static ImageView selectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();
        // The key here is all lower case, unlike "userType" in the student and employee picker.
        // The value is posted as user_type and echoed back in the result.
        userType = getIntent().getStringExtra("usertype");
        sessionManager = SessionManager.getInstance(this);

        empty = findViewById(R.id.empty);
        listView = findViewById(R.id.listView);

        listView.setEmptyView(empty);
        // No adapter exists until this task succeeds, so rows can only be tapped after a
        // successful load.
        new GetCategoryList().execute();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller receives this only if it started the screen for a result. A bare back
                // press returns no extras.
                Intent resultintent = new Intent();
                resultintent.putExtra("empid", homeworkClassesList.get(position).getClassId());
                resultintent.putExtra("empname", homeworkClassesList.get(position).getClassName());
                resultintent.putExtra("usertype", userType);
                setResult(RESULT_OK, resultintent);
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add ");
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

    private void showLoadError() {
        empty.setVisibility(View.VISIBLE);
        empty.setText("Could not load the list. Tap to retry.");
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty.setOnClickListener(null);
                new GetCategoryList().execute();
            }
        });
    }

    private class GetCategoryList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(Select_SubdeliverCategory.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clears the static list before the request, so rows from an earlier load never mix
            // with the new reply.
            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            String responseData = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", userType).build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_151").post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseData = response.body().string();
                } catch (Exception ignored) {
                }
            } else {
                // A failed call yields null, so onPostExecute shows a load error in the empty
                // view.
                return null;
            }

            return responseData;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each entry maps name to the row label and employee_id to the id returned on
                    // tap. For example, {"name":"A","employee_id":"9"} returns empname "A" and
                    // empid "9".
                    if (jsonObject.getBoolean("success")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            homeworkClass.setClassName(object.getString("name"));
                            homeworkClass.setClassId(object.getString("employee_id"));
                            homeworkClassesList.add(homeworkClass);
                        }
                        // A new adapter is made on every successful load, so addActivitiesAdaptor
                        // stays null until the first one.
                        addActivitiesAdaptor = new SubCategory_Adapter(Select_SubdeliverCategory.this, homeworkClassesList);
                        listView.setAdapter(addActivitiesAdaptor);
                        // Hidden on any success, even when "data" is an empty array, in which case
                        // the list simply shows no rows.
                        empty.setVisibility(View.GONE);
                        addActivitiesAdaptor.notifyDataSetChanged();
                    } else {
                        // On failure the server's "data" message is shown in the empty view.
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    showLoadError();
                }
            } else {
                showLoadError();
            }
        }
    }
}
