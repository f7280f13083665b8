/*
 * Lets the user pick either an employee or a student, and passes the pick on through
 * SessionManager instead of an activity result. onCreate clears the shared selection values. For
 * user types other than "2" and "3" it loads the employee list at once. For "2" and "3" it shows
 * class and section pickers, which are separate activities that write their choice into
 * SessionManager. onResume reads those values back, and filling the section field starts a student
 * lookup for that class and section. Both AsyncTasks refill homeworkClassesList, the list the
 * adapter shows, and tapping a row stores its name and id and closes the screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.SelectStudentEmpBookReturnAdaptor;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.SectionSelection;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectStudentEmpBookReturn extends AppCompatActivity {
    @NonNull
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();
    LinearLayout layoutSelectClassName, layoutSelectSection;
    /**
     * onResume fills these from SessionManager. classId and selectedClassID always hold the same
     * session value, as do sectionId and selectedSectionID. The selected* copies gate the lookups
     * and appear in student labels.
     */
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
    SelectStudentEmpBookReturnAdaptor addActivitiesAdaptor;
    SessionManager sessionManager;
    String userType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_book_issue);
        headerBar();
        // Callers must supply the "userType" extra, since equals is called on it below.
        userType = getIntent().getStringExtra("userType");
        sessionManager = SessionManager.getInstance(this);
        // Resets every shared selection value before the views are set up. If the user backs out,
        // EMPLOYEE_ID and EMPLOYEE_NAME stay empty, and the first onResume finds empty class and
        // section values.
        sessionManager.setSelectCategoryId2("");
        sessionManager.setEMPLOYEE_ID("");
        sessionManager.setEMPLOYEE_NAME("");
        homeworkClassesList.clear();
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentName("");
        sectionFrame = findViewById(R.id.sectionFrame);
        empty = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.listView);
        addActivitiesAdaptor = new SelectStudentEmpBookReturnAdaptor(this, homeworkClassesList);
        listView.setAdapter(addActivitiesAdaptor);
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The only output of this screen is these two session values. For employees they
                // are employee_name and employee_no; for students they are "first last" and
                // admission_no.
                sessionManager.setEMPLOYEE_NAME("" + homeworkClassesList.get(position).getClassName());
                sessionManager.setEMPLOYEE_ID("" + homeworkClassesList.get(position).getClassId());
                finish();
            }
        });

        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        getDetail = findViewById(R.id.getDetail);
        // "2" and "3" choose a student by class and section. Any other type goes straight to the
        // employee list, posting userType as user_type.
        if (userType.equals("2") || userType.equals("3")) {
            getDetail.setVisibility(View.VISIBLE);
        } else {
            getDetail.setVisibility(View.GONE);
            new GetCategoryList().execute(new String[]{userType});
        }
        getDetailList = findViewById(R.id.getDetailList);
        layoutSelectSection = findViewById(R.id.layoutSelectSection);
        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);
        // This watcher is how a lookup gets started, because onResume sets this field's text after
        // SectionSelection returns. Non-empty text with a section id runs GetClassList(classId,
        // sectionId) and shows the list panel. Non-empty text without one shows a "Select Section"
        // toast. Empty text does nothing.
        sectionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    if (!selectedSectionID.equals("")) {
                        if (!s.toString().equals("")) {
                            new GetClassList().execute(classId, sectionId);
                            getDetailList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(SelectStudentEmpBookReturn.this, "Select Section", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        layoutSelectClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shown students before a new class is picked, so rows from the old
                // class and section are not left on screen.
                homeworkClassesList.clear();
                addActivitiesAdaptor.notifyDataSetChanged();
                startActivity(new Intent(SelectStudentEmpBookReturn.this, ClassSelection.class));
            }
        });
        layoutSelectSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SectionSelection needs the chosen class, passed as the "ID" extra. Without a
                // class only a toast is shown.
                if (!selectedClassID.equals("")) {
                    Intent i = new Intent(SelectStudentEmpBookReturn.this, SectionSelection.class);
                    i.putExtra("ID", selectedClassID);
                    startActivity(i);
                } else {
                    Toast.makeText(SelectStudentEmpBookReturn.this, "Select Class", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and after each picker returns, reading what ClassSelection and
        // SectionSelection stored. Setting the section text here fires the watcher from onCreate.
        classId = sessionManager.getClassId();
        sectionId = sessionManager.getSectionId();
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        className.setText(selectedClassName);
        sectionName.setText(selectedSection);
        // A class named "All" hides the section row. An empty name leaves its visibility
        // unchanged.
        if (selectedClassName.equals("All")) {
            sectionFrame.setVisibility(View.GONE);
        } else if (!selectedClassName.equals("")) {
            sectionFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView, since it looks up R.id.toolbar and makes it the action bar
     * with a white-tinted back arrow.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select One");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen like Back, leaving the session values as they
        // are.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads employees for a user type. onPreExecute shows a dialog and clears the list on the UI
     * thread. doInBackground posts user_type, taken from params[0], and returns the raw body, or
     * null if the call failed. onPostExecute parses it on the UI thread.
     */
    private class GetCategoryList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A task instance runs only once, so on each execute this field starts null and the
            // first branch is taken.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(SelectStudentEmpBookReturn.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            String responseData = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder().add("user_type", params[0]).build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_92").post(formBody)
                    .build();
            Response response = null;
            try {
                // An IOException leaves response null, so the task returns null and onPostExecute
                // adds nothing.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    // A failure while reading the body leaves responseData null as well.
                    responseData = response.body().string();
                } catch (Exception ignored) {
                }
            } else {
                return null;
            }

            return responseData;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                // Wrapped so that a dismiss failure cannot stop the parsing below.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            if (result == null) {
                Toast.makeText(SelectStudentEmpBookReturn.this, "Unable to load list", Toast.LENGTH_LONG).show();
            }
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects a boolean "success" and an array "data". Each entry maps
                    // employee_name to the row label and employee_no to the id. For example,
                    // {"success":true,"data":[{"employee_name":"A","employee_no":"17"}]} gives one
                    // row "A" with id "17".
                    if (jsonObject.getBoolean("success")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            homeworkClass.setClassName(object.getString("employee_name"));
                            homeworkClass.setClassId(object.getString("employee_no"));
                            homeworkClassesList.add(homeworkClass);
                        }
                        empty.setText("Thera are no more Students to add");
                        addActivitiesAdaptor.notifyDataSetChanged();
                    } else {
                        // On failure "data" holds a message, which becomes the empty view's text.
                        // Notifying the adapter then shows that view over the cleared list.
                        empty.setText(jsonObject.getString("data"));
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * Loads the students of one class and section. It expects params in the order classId,
     * sectionId, which become the classid and sectionid form fields. It shares the dialog,
     * null-on-failure and parsing pattern of GetCategoryList.
     */
    private class GetClassList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(SelectStudentEmpBookReturn.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            homeworkClassesList.clear();
            addActivitiesAdaptor.notifyDataSetChanged();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            String responseData = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder().add("classid", params[0])
                    .add("sectionid", params[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_94").post(formBody)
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
            if (result == null) {
                Toast.makeText(SelectStudentEmpBookReturn.this, "Unable to load list", Toast.LENGTH_LONG).show();
            }
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Here success is compared as a string, so a JSON true or "true" both pass.
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            // With first_name "A", last_name "B", class "5" and section "C", the
                            // row shows "A B" and the longer label is "A B (5 C)". Class and
                            // section are read when the reply arrives, not when the request was
                            // sent.
                            homeworkClass.setClassName(object.getString("first_name") + " " + object.getString("last_name"));
                            homeworkClass.setClassIdWithSelectedClass(object.getString("first_name") + " " + object.getString("last_name") + " (" + selectedClassName + " " + selectedSection + ")");
                            homeworkClass.setClassId(object.getString("admission_no"));
                            homeworkClassesList.add(homeworkClass);
                        }
                        empty.setText("Thera are no more Students to add");
                        addActivitiesAdaptor.notifyDataSetChanged();
                    } else {
                        empty.setText(jsonObject.getString("data"));
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
