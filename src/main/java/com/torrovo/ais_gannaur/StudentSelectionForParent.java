/*
 * A parent picks one of the children (SA_14). The list's adapter writes the pick into the session
 * and closes this screen, and StudentSelection then shows the chosen name.
 * StudentSelectionStudentProfile is the same list with the adapter that reopens the home.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.StudentSelectionParentActivity;
import com.torrovo.modal.TeamModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

public class StudentSelectionForParent extends AppCompatActivity {
    /**
     * Set in onCreate and read by the adapter hooks; adapter() is called only from onPostExecute,
     * after onCreate has run.
     */
    RecyclerView recyclerView;
    /**
     * Shared by LoadData: onPreExecute creates and shows it, and onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_selection_for_parent);
        headerBar();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The parent's id from the session becomes the form field "id"; the list stays empty until
        // the reply arrives.
        new LoadData().execute(SessionManager.getInstance(this).getPARENT_ID());
    }

    /** The children of SA_14's data.students, as the student adapters show them. */
    static ArrayList<TeamModel> children(JSONArray students) throws JSONException {
        // Builds one TeamModel per student object, keeping the order of the server's array as the
        // list order.
        ArrayList<TeamModel> children = new ArrayList<>();
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            TeamModel child = new TeamModel();
            // Example: first_name "A" and last_name "B" give "A B". getString throws when a key is
            // absent, so one student without first_name, last_name, admission_no or student_id
            // fails the whole list.
            child.setName(student.getString("first_name") + " " + student.getString("last_name"));
            child.setAdmissionNo(student.getString("admission_no"));
            child.setStudentId(student.getString("student_id"));
            // optString yields "" for an absent key, so class "5" with no section shows "5 "
            // instead of failing.
            child.setDesignation(student.optString("class_name") + " " + student.optString("section_name"));
            child.setImageUrl(student.optString("photo"));
            children.add(child);
        }
        return children;
    }

    /**
     * Hook that picks the list adapter. This class returns the one that stores the pick and
     * closes; StudentSelectionStudentProfile overrides this and title() and inherits everything
     * else.
     */
    protected RecyclerView.Adapter adapter(ArrayList<TeamModel> children) {
        return new StudentSelectionParentActivity(this, children, recyclerView);
    }

    /**
     * Hook for the toolbar title, read once by headerBar during onCreate.
     */
    protected int title() {
        return R.string.select_student;
    }

    private class LoadData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.createProgressDialog(StudentSelectionForParent.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // arg0[0] is the parent id passed to execute.
            RequestBody formBody = new FormEncodingBuilder().add("id", arg0[0]).build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_14")
                    .post(formBody)
                    .build();
            try {
                // Runs off the main thread; an IOException becomes null, which onPostExecute
                // treats as no connection.
                return new OkHttpClient().newCall(request).execute().body().string();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // null means the request itself failed; a reply that arrived but cannot be parsed goes
            // to the JSONException branch instead.
            if (result == null) {
                Toast.makeText(StudentSelectionForParent.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // The expected reply is success true with data.students as an array; when success
                // is false, data holds a message string that is shown as is.
                if (json.getBoolean("success")) {
                    recyclerView.setAdapter(adapter(children(json.getJSONObject("data").getJSONArray("students"))));
                } else {
                    Toast.makeText(StudentSelectionForParent.this, json.getString("data"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Any parse failure, including an absent required field in one student, shows the
                // raw reply text.
                Toast.makeText(StudentSelectionForParent.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The title comes from title(), so subclasses get their own heading without overriding this.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
