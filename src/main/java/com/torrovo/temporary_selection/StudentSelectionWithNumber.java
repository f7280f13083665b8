/*
 * Loads the students of one class and section from SA_94 and shows each as "first last (admission
 * number)". A tap stores that student's plain name and admission number in the session and closes
 * the screen. The class and section come from the "ID" and "section" extras and are passed to
 * GetStudentList as its two arguments. Unlike the other pickers here, the list adapter is only
 * created once a successful reply has been read, so until then the list shows its empty view.
 */
package com.torrovo.temporary_selection;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one student of a class ("ID") and section ("section"), showing each with the admission
 * number. The pick goes into the session: StudentName and StudentId (the admission number).
 */
public class StudentSelectionWithNumber extends AppCompatActivity {
    /**
     * Index-aligned with labels and admissionNos: the list shows the label at n, and a tap at n
     * stores the name and admission number at n.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> admissionNos = new ArrayList<>();
    ListView listView;
    TextView empty;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_selection_number);
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        listView = findViewById(R.id.listView);
        empty = findViewById(R.id.empty);
        // Set before any adapter exists, so the empty view covers both the loading and the failure
        // cases.
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The session gets the plain name, not the label with the admission number.
                sessionManager.setStudentName(names.get(position));
                sessionManager.setStudentId(admissionNos.get(position));
                finish();
            }
        });
        // args[0] is the class id and args[1] the section id; doInBackground reads them in that
        // order.
        new GetStudentList().execute(getIntent().getStringExtra("ID"), getIntent().getStringExtra("section"));
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Student");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetStudentList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(StudentSelectionWithNumber.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("classid", args[0])
                    .add("sectionid", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_94")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                // Returning null sends onPostExecute to its connection-error message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes whatever the reply holds.
            progressDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("success")) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // For example, first_name Asha, last_name Rao and admission_no 17 give
                            // the name "Asha Rao" and the label "Asha Rao (17)".
                            String name = object.getString("first_name") + " " + object.getString("last_name");
                            names.add(name);
                            admissionNos.add(object.getString("admission_no"));
                            labels.add(name + " (" + object.getString("admission_no") + ")");
                        }
                        // The adapter is attached only here, after all rows are in, so no
                        // notifyDataSetChanged call is needed.
                        listView.setAdapter(new ArrayAdapter<>(StudentSelectionWithNumber.this, android.R.layout.simple_list_item_1, labels));
                    } else {
                        // On a refusal the "data" field carries the message, which shows through
                        // the empty view because no adapter is set.
                        empty.setText(json.getString("data"));
                    }
                } catch (JSONException ignored) {
                }
            } else {
                empty.setText("Unable to load students. Please check your connection.");
            }
        }
    }
}
