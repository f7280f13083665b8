/*
 * Lets a user pick a class and section, loads that section's students from a web service, and
 * gathers the checked students into static sets that other screens read. onResume copies the class
 * and section choices from SessionManager into the two fields. Setting a non-empty section name
 * fires the TextWatcher, which runs GetClassList; that task posts the ids and refills
 * homeworkClassesList, the list the adapter shows, leaving out students already chosen. The
 * view-list button moves checked rows into the static sets, rebuilds studentIDs and the
 * UploadActivity summary, opens ViewTagStudent and finishes. Because the sets are static, picks
 * from earlier visits keep adding up.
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
import android.widget.Button;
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
import com.torrovo.holder.AddNewActivitity;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.SectionSelection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagStudent extends AppCompatActivity {

    /**
     * Static, so selections outlive this activity and can be read elsewhere; as a HashSet, adding
     * a row that is already selected changes nothing.
     */
    public static HashSet<String> selectedStudentIds = new HashSet<>();
    /**
     * Display names like "First Last (Class Section)"; GetClassList also checks this set to hide
     * students who are already selected.
     */
    public static HashSet<String> selectedStudentName = new HashSet<>();
    /**
     * Admission numbers of the selected students, rebuilt from scratch on every press of the
     * view-list button.
     */
    public static JSONArray studentIDs;
    AddNewActivitity addActivitiesAdaptor;
    LinearLayout layoutSelectClassName, layoutSelectSection, getDetail, getDetailList;
    EditText className, sectionName;
    TextView empty;
    /**
     * The adapter holds this same list instance, so clear/add followed by notifyDataSetChanged is
     * enough to refresh the screen.
     */
    @NonNull
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();
    /**
     * classId and selectedClassID (and the two section ids) are read from the same session keys in
     * onResume; the plain ids go into the request, while the selected* ids gate the buttons and
     * the fetch.
     */
    @Nullable
    String classId = "",
            sectionId = "",
            selectedClassName = "",
            selectedClassID = "",
            selectedSection = "",
            selectedSectionID = "";
    SessionManager sessionManager;
    String fileImageString = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_student);
        fileImageString = getIntent().getStringExtra("fileImageString");
        sessionManager = SessionManager.getInstance(this);

        headerBar();

        // Clearing these keys makes the first onResume show blank class and section fields, so a
        // class or section from an earlier visit is not reused.
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentName("");


        empty = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.listView);
        addActivitiesAdaptor = new AddNewActivitity(this, homeworkClassesList);
        listView.setAdapter(addActivitiesAdaptor);
        // The empty view shows whenever the list has no rows; GetClassList changes its text
        // depending on the server's reply.
        listView.setEmptyView(empty);

        Button viewList = findViewById(R.id.viewList);
        viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Selected entries are stored as "admissionNo:displayName"
                    for (int i = 0; i < homeworkClassesList.size(); i++) {
                        // Only rows whose status is "1" count as checked; GetClassList creates
                        // every row with "0".
                        if (homeworkClassesList.get(i).getStudentStatus().equals("1")) {
                            selectedStudentIds.add(homeworkClassesList.get(i).getClassId() + ":" + homeworkClassesList.get(i).getClassIdWithSelectedClass());
                            selectedStudentName.add(homeworkClassesList.get(i).getClassIdWithSelectedClass());
                        }
                    }
                    Bundle bundle = new Bundle();
                    // Built from the whole static set, so it includes earlier picks, and
                    // str.length can be above 0 even if no row on this screen was checked.
                    String[] str = selectedStudentName.toArray(new String[0]);
                    bundle.putStringArray("selectedList", str);
                    if (str.length > 0) {
                        Intent intent = new Intent(TagStudent.this, ViewTagStudent.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Clears the rows and the class/section session keys so the next visit
                        // starts blank; the selected sets are kept.
                        homeworkClassesList.clear();
                        addActivitiesAdaptor.notifyDataSetChanged();
                        sessionManager.setClassId("");
                        sessionManager.setSectionId("");
                        sessionManager.setClassName("");
                        sessionManager.setSectionName("");
                    } else {
                        Toast.makeText(TagStudent.this, "Select atleast 1 Student", Toast.LENGTH_SHORT).show();
                    }
                    // Each stored entry is cut at its first colon to keep the admission number,
                    // e.g. "1023:X Y (5 A)" puts "1023" into studentIDs.
                    studentIDs = new JSONArray();
                    try {
                        if (selectedStudentIds.size() != 0) {
                            for (Object s : selectedStudentIds) {
                                studentIDs.put(String.valueOf(s).split(":")[0]);
                            }
                        } else {
                            for (int i = 0; i < homeworkClassesList.size(); i++) {
                                if (homeworkClassesList.get(i).getStudentStatus().equals("1"))
                                    studentIDs.put(homeworkClassesList.get(i).getClassId());
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Only the first name from the set is used: one id gives just that name, while
                    // three ids give "Name and 2 other.". HashSet order is unspecified, so which
                    // name comes first is not fixed.
                    for (Object name : selectedStudentName) {
                        if (selectedStudentIds.size() < 2) {
                            UploadActivity.tagStudentString = String.valueOf(name);
                            break;
                        } else {
                            UploadActivity.tagStudentString = name + " and " + (selectedStudentIds.size() - 1) + " other.";
                            break;
                        }
                    }

                    // Finishes only when something is selected; otherwise the toast is shown and
                    // the user stays here to choose.
                    if (str.length > 0) {
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        });

        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        getDetail = findViewById(R.id.getDetail);
        getDetailList = findViewById(R.id.getDetailList);
        layoutSelectSection = findViewById(R.id.layoutSelectSection);
        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);

        sectionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, such as after the session keys are cleared, does not fetch;
                // onResume's setText also lands here, so coming back with a section chosen starts
                // a fetch.
                if (!s.toString().equals("")) {
                    if (!selectedSectionID.equals("")) {
                        // classId and sectionId become params[0] and params[1] in doInBackground.
                        new GetClassList().execute(classId, sectionId);
                        getDetailList.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(TagStudent.this, "Select Section", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        layoutSelectClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the class drops the current rows before ClassSelection opens.
                homeworkClassesList.clear();
                addActivitiesAdaptor.notifyDataSetChanged();
                startActivity(new Intent(TagStudent.this, ClassSelection.class));
            }
        });

        layoutSelectSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A section can only be picked after a class; the class id goes to
                // SectionSelection as the "ID" extra.
                if (!selectedClassID.equals("")) {
                    Intent intent = new Intent(TagStudent.this, SectionSelection.class);
                    intent.putExtra("ID", selectedClassID);
                    startActivity(intent);
                } else {
                    Toast.makeText(TagStudent.this, "Select Class", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs on first display and again after returning from the selection screens, picking up
     * whatever session values are current at that point.
     */
    public void onResume() {
        super.onResume();
        String previousClassId = classId, previousSectionId = sectionId;
        classId = sessionManager.getClassId();
        sectionId = sessionManager.getSectionId();
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        className.setText(selectedClassName);
        // This setText triggers the sectionName TextWatcher, which may start GetClassList, so it
        // runs only when the pick changed or no rows are shown, keeping the ticks made.
        if (!classId.equals(previousClassId) || !sectionId.equals(previousSectionId) || homeworkClassesList.isEmpty())
            sectionName.setText(selectedSection);
    }

    private void headerBar() {
        // Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // White back arrow for the action bar
        Drawable myDrawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints the non-transparent pixels of the back arrow white.
        myDrawable.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);


        getSupportActionBar().setHomeAsUpIndicator(myDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Tag Student");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes class id and section id, and returns the raw response body, or null when the call or
     * the body read fails.
     */
    private class GetClassList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new task instance is used for each execute, so in practice this branch always
            // creates the dialog.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(TagStudent.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Rows are cleared on the UI thread before the request runs; the adapter is told about
            // it only in onPostExecute.
            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            String stringResponse = null;
            OkHttpClient client = new OkHttpClient();
            // Form-encoded POST fields; params[0] and params[1] must be non-null, or building the
            // body fails.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("classid", params[0])
                    .add("sectionid", params[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_94")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                // An IOException leaves response null, so the task returns null and onPostExecute
                // refreshes the list and shows a message.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            if (response != null) {
                try {
                    stringResponse = response.body().string();
                } catch (Exception e) {
                }
            }

            return stringResponse;
        }

        @Override
        protected void onPostExecute(@Nullable String response) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "success" is compared as the string "true"; any other value shows "data" as
                    // a message.
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject student = jsonArray.getJSONObject(i);
                            // The key is rebuilt exactly as stored in selectedStudentName, e.g.
                            // "First Last (5 A)", so a student already selected under this class
                            // and section is skipped.
                            if (!selectedStudentName.contains(student.getString("first_name") + " " + student.getString("last_name") + " (" + selectedClassName+" "+selectedSection + ")")) {
                                HomeworkClass homeworkClass = new HomeworkClass();
                                homeworkClass.setClassName(student.getString("first_name") + " " + student.getString("last_name"));
                                homeworkClass.setClassIdWithSelectedClass(student.getString("first_name") + " " + student.getString("last_name") + " (" + selectedClassName+" "+selectedSection + ")");
                                // admission_no is stored through setClassId; the view-list button
                                // later reads it back as the part before the colon.
                                homeworkClass.setClassId(student.getString("admission_no"));
                                homeworkClass.setStudentStatus("0");
                                homeworkClassesList.add(homeworkClass);
                            }
                        }
                        // Shown only when every returned student was filtered out or the data
                        // array was empty.
                        empty.setText("Thera are no more Students to add");
                        addActivitiesAdaptor.notifyDataSetChanged();
                    } else {
                        // On failure, the server's "data" value becomes the empty-view message,
                        // and the list stays empty because onPreExecute cleared it.
                        empty.setText(jsonObject.getString("data"));
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    addActivitiesAdaptor.notifyDataSetChanged();
                    Toast.makeText(TagStudent.this, "Unable to load students", Toast.LENGTH_SHORT).show();
                }
            } else {
                addActivitiesAdaptor.notifyDataSetChanged();
                Toast.makeText(TagStudent.this, "Unable to load students", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
