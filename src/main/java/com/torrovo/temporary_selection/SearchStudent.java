/*
 * Runs a name search against SA_110 each time the trimmed text of the search box changes to
 * something non-blank, and shows the matches as "name (class section)" labels. Three parallel
 * lists hold, per index, the display label, the bare name and the admission number. The
 * ArrayAdapter shows only the labels, and the tap listener reads the other two lists at the same
 * position. Each reply replaces all three lists, filling them row by row together so they keep the
 * same length.
 */
package com.torrovo.temporary_selection;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds students by name as the user types. The pick goes into the session: StudentName2 and
 * StudentId2 (the admission number).
 */
public class SearchStudent extends AppCompatActivity {
    /**
     * names, labels and admissionNos stay index-aligned: a tap at position n reads names and
     * admissionNos at n, while the list shows labels at n.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> admissionNos = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ListView listView;
    TextView empty;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student);
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        listView = findViewById(R.id.listView);
        empty = findViewById(R.id.empty);
        listView.setEmptyView(empty);
        // The adapter holds the labels list itself, so Search only has to refill it and call
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the bare name, not the label with class and section.
                sessionManager.setStudentName2(names.get(position));
                sessionManager.setStudentId2(admissionNos.get(position));
                finish();
            }
        });
        EditText searchName = findViewById(R.id.searchName);
        searchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text starts no search and leaves the previous results
                // on screen.
                if (s.toString().trim().length() > 0) {
                    // Each qualifying edit starts its own request, so several may be in flight;
                    // every reply replaces the whole list, so what remains is the reply handled
                    // last.
                    new Search().execute(s.toString().trim());
                }
            }
        });
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Student");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class Search extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            // The trimmed search text is sent as the form field name in a POST.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("name", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_110")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                // A network failure returns null, and onPostExecute then leaves the list as it
                // was.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The lists are cleared only after the reply parses as JSON, so text that does
                    // not parse keeps the earlier results.
                    names.clear();
                    labels.clear();
                    admissionNos.clear();
                    if (json.getBoolean("success")) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            names.add(object.getString("name"));
                            admissionNos.add(object.getString("admission_no"));
                            // For example, name Asha, class_name 5 and section_name B give the
                            // label "Asha (5 B)".
                            labels.add(object.getString("name") + " (" + object.getString("class_name") + " " + object.getString("section_name") + ")");
                        }
                    } else {
                        // On a refusal the "data" field holds the message text; the lists are
                        // already empty, so it shows through the empty view.
                        empty.setText(json.getString("data"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
