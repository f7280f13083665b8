/*
 * Lets the user pick recipients, either students of a chosen class and section or people fetched
 * by user type, and saves their IDs and names into SessionManager as JSON array text before
 * closing. onCreate clears the session selection and picks the flow from the "userType" extra.
 * User types "2" and "3" wait for a class and section chosen in AllClassSelection and
 * AllSectionSelection, which onResume reads back from the session. Any other user type loads
 * GetCategoryList at once. Both loaders refill the static homeworkClassesList that the adaptor
 * displays, and the static updateSelectAll recomputes the select-all checkbox from that list.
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
import android.widget.ImageView;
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
import com.torrovo.holder.AddStudentNotificationAdaptor;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.AllClassSelection;
import com.torrovo.temporary_selection.AllSectionSelection;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStudentNotification extends AppCompatActivity {

    /**
     * Built over homeworkClassesList, so every clear or add on that list must be followed by
     * notifyDataSetChanged for the ListView to match.
     */
    AddStudentNotificationAdaptor addActivitiesAdaptor;
    TextView empty;
    TextView textAll;
    SessionManager sessionManager;
    /**
     * Sent as the classid and sectionid form fields by GetClassList, and refreshed from the
     * session in every onResume.
     */
    @Nullable
    String classId = "";
    @Nullable
    String sectionId = "";

    /**
     * Copied from the session in onResume. A class or section name of "All" makes addMore clear
     * the employee fields instead of saving chosen rows.
     */
    @Nullable
    String selectedClassName = "";
    @Nullable
    String selectedClassID = "";
    @Nullable
    String selectedSection = "";
    @Nullable
    String selectedSectionID = "";

    LinearLayout layoutSelectClassName;
    LinearLayout layoutSelectSection;
    LinearLayout getDetail;
    EditText className;
    EditText sectionName;
    /**
     * Static so that the static UpdateCheckbox task can change its image without an activity
     * reference.
     */
    public static ImageView selectAll;
    LinearLayout getDetailList;
    /**
     * "1" while select-all is checked, else "0". Each loaded row copies it as its status, so a
     * reload after a toggle marks every row to match.
     */
    static String isSelected = "0";

    //Declare all variables for Get List of Student List
    @NonNull
    static ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();

    /**
     * Appended to with put and never cleared, so they grow only within this activity instance,
     * which finishes right after writing them.
     */
    public JSONArray studentIDs = new JSONArray();
    public JSONArray studentNames = new JSONArray();
    /**
     * Read from the launching intent. Values "2" and "3" select the class and section flow; any
     * other value is posted as user_type to the category request.
     */
    String userType = "";
    LinearLayout sectionFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity);
        headerBar();
        userType = getIntent().getStringExtra("userType");
        sessionManager = SessionManager.getInstance(this);
        // Static fields outlive the activity, so the flag and the list below are reset, or a
        // previous screen's selection would leak in.
        isSelected = "0";

        // Empties the saved results up front, so leaving by the back arrow without pressing
        // addMore returns empty ID and name strings.
        sessionManager.setSelectCategoryId2("");
        sessionManager.setEMPLOYEE_ID("");
        sessionManager.setEMPLOYEE_NAME("");

        homeworkClassesList.clear();

        // Clears the class and section picks so the first onResume shows empty fields instead of a
        // pick from a previous visit.
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentName("");

        sectionFrame = findViewById(R.id.sectionFrame);
        empty = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.listView);
        addActivitiesAdaptor = new AddStudentNotificationAdaptor(this, homeworkClassesList);
        listView.setAdapter(addActivitiesAdaptor);
        // When the list is empty the empty TextView is shown instead, carrying either a "nothing
        // to add" text or the server's message.
        listView.setEmptyView(empty);

        textAll = findViewById(R.id.textAll);
        selectAll = findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flag and then reloads the whole list instead of editing rows in
                // place. Each new row takes the new flag as its status, so all rows end up checked
                // or unchecked together.
                if (isSelected.equals("0")) {
                    selectAll.setImageResource(R.mipmap.checkbox_checked);
                    isSelected = "1";
                } else {
                    selectAll.setImageResource(R.mipmap.checkbox_unchecked);
                    isSelected = "0";
                }
                if (userType.equals("2") || userType.equals("3")) {
                    new GetClassList().execute(classId, sectionId);
                } else {
                    new GetCategoryList().execute(userType);
                    getDetail.setVisibility(View.GONE);
                }
            }
        });


        Button addMore = findViewById(R.id.addMore);

        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the names of all chosen rows whatever branch follows, and stores them
                // as JSON text, for example ["A","B"].
                JSONArray chosenStudentNames = new JSONArray();
                for (int i = 0; i < homeworkClassesList.size(); i++) {
                    if (homeworkClassesList.get(i).getStudentStatus().equals("1")) {
                        chosenStudentNames.put(homeworkClassesList.get(i).getClassName());
                    }
                }
                sessionManager.setEMPLOYEE_NAME2(chosenStudentNames + "");

                // Branch order matters. An "All" class or section clears name and ID. Checked
                // select-all saves the ID array ["0"] and leaves the name as cleared in onCreate.
                // Otherwise the chosen rows are saved. For example, rows (101,"A","1") and
                // (102,"B","0") give ID ["101"] and name ["A"].
                if (selectedClassName.equals("All")) {
                    sessionManager.setEMPLOYEE_NAME("");
                    sessionManager.setEMPLOYEE_ID("");
                } else if (selectedSection.equals("All")) {
                    sessionManager.setEMPLOYEE_NAME("");
                    sessionManager.setEMPLOYEE_ID("");
                } else if (isSelected.equals("1")) {
                    studentIDs.put("0");
                    sessionManager.setEMPLOYEE_ID(studentIDs + "");
                } else {
                    for (int i = 0; i < homeworkClassesList.size(); i++) {
                        if (homeworkClassesList.get(i).getStudentStatus().equals("1")) {
                            studentIDs.put(homeworkClassesList.get(i).getClassId());
                            studentNames.put(homeworkClassesList.get(i).getClassName());
                        }
                    }
                    sessionManager.setEMPLOYEE_NAME(studentNames + "");
                    sessionManager.setEMPLOYEE_ID(studentIDs + "");
                }
                // Returns to the caller, which reads the results from the session rather than from
                // an activity result.
                finish();

            }
        });

        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);

        getDetail = findViewById(R.id.getDetail);

        // User types "2" and "3" show the class and section pickers and wait. Other types hide
        // them and load the list immediately.
        if (userType.equals("2") || userType.equals("3")) {
            getDetail.setVisibility(View.VISIBLE);
        } else {
            getDetail.setVisibility(View.GONE);
            new GetCategoryList().execute(userType);
        }


        getDetailList = findViewById(R.id.getDetailList);
        layoutSelectSection = findViewById(R.id.layoutSelectSection);
        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);

        // onResume calls setText on this field, which fires afterTextChanged. So returning from
        // the section picker with a section whose ID is neither "" nor "0" reloads the students,
        // while an empty or "0" section ID clears the list instead.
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

                    if (!selectedSectionID.equals("") && !selectedSectionID.equals("0")) {

                        if (!s.toString().equals("")) {
                            new GetClassList().execute(classId, sectionId);
                            getDetailList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        empty.setText("");
                        homeworkClassesList.clear();
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                }
            }
        });

        // A new class makes the current students stale, so the list is cleared before the picker
        // opens.
        layoutSelectClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeworkClassesList.clear();
                addActivitiesAdaptor.notifyDataSetChanged();
                startActivity(new Intent(AddStudentNotification.this, AllClassSelection.class));
            }
        });

        layoutSelectSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section picker needs the chosen class ID, passed as the "ID" extra. Until a
                // class is picked only a toast is shown.
                if (!selectedClassID.equals("")) {
                    Intent intent = new Intent(AddStudentNotification.this, AllSectionSelection.class);
                    intent.putExtra("ID", selectedClassID);
                    startActivity(intent);
                } else {
                    Toast.makeText(AddStudentNotification.this, R.string.SelectClass2, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Runs after every return from the class or section picker, which store their choice in the
     * session.
     */
    @Override
    public void onResume() {
        super.onResume();

        // classId and selectedClassID both come from the same session value. The first feeds
        // requests and the second gates the section picker.
        classId = sessionManager.getClassId();
        sectionId = sessionManager.getSectionId();

        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();

        className.setText(selectedClassName);
        sectionName.setText(selectedSection);

        // An "All" class hides the section frame. An empty name leaves its visibility as it was.
        if (selectedClassName.equals("All")) {
            sectionFrame.setVisibility(View.GONE);
        } else if (!selectedClassName.equals("")) {
            sectionFrame.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Static entry point for recomputing the select-all checkbox from the current row statuses.
     */
    public static void updateSelectAll() {
        new UpdateCheckbox().execute();

    }


    /**
     * Does no background work. It exists so the recomputation in onPostExecute runs on the main
     * thread.
     */
    private static class UpdateCheckbox extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable final String data) {

            // tickedCount counts rows whose status lacks "0" and untickedCount counts rows
            // containing "0". The second if always overrides the first, so the box ends checked
            // only when no row contains "0". For example, statuses 1,1,0 give untickedCount=1,
            // unchecked and "0", and an empty list gives untickedCount=0, checked and "1".
            int tickedCount = 0;
            int untickedCount = 0;
            for (int i = 0; i < homeworkClassesList.size(); i++) {
                if (!homeworkClassesList.get(i).getStudentStatus().contains("0")) {
                    tickedCount++;
                } else {
                    untickedCount++;
                }
            }

            if (tickedCount == 0) {
                selectAll.setImageResource(R.mipmap.checkbox_unchecked);
                isSelected = "0";
            } else {
                isSelected = "1";
                selectAll.setImageResource(R.mipmap.checkbox_checked);
            }

            if (untickedCount == 0) {
                isSelected = "1";
                selectAll.setImageResource(R.mipmap.checkbox_checked);
            } else {
                isSelected = "0";
                selectAll.setImageResource(R.mipmap.checkbox_unchecked);
            }
        }

    }

    /**
     * Posts the user type and turns each returned entry into a row, with employee_name as its name
     * and employee_no as its ID.
     */
    private class GetCategoryList extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a field of this task instance, and each execute uses a new
            // instance, so it is created here on first use.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(AddStudentNotification.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Cleared before the request so the response replaces rows rather than appending to
            // them.
            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            // Stays null when the call throws IOException or the body cannot be read, and
            // onPostExecute then dismisses the dialog and shows a failure message.
            String result = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://sites.portal.example/webservices/index-teacher_v2.php?act=SA_92")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // A blocking call, which is acceptable because doInBackground runs off the main
                // thread.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    result = response.body().string();
                } catch (Exception e) {
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable final String data) {
            try {
                // Any exception from dismiss, for example when the window is already gone, is
                // swallowed so the result is still applied.
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            if (data != null) {
                try {
                    JSONObject jsonObj = new JSONObject(data);

                    // org.json getBoolean accepts either a JSON boolean or the strings "true" and
                    // "false".
                    if (jsonObj.getBoolean("success")) {

                        JSONArray jsonArray = jsonObj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject classObject = jsonArray.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            homeworkClass.setClassName(classObject.getString("employee_name"));
                            homeworkClass.setClassId(classObject.getString("employee_no"));
                            // Copies the select-all flag, so a reload triggered by the checkbox
                            // marks every new row the same way.
                            homeworkClass.setStudentStatus(isSelected);

                            homeworkClassesList.add(homeworkClass);

                        }
                        empty.setText(R.string.Theraarenomoretoadd);
                        empty.setVisibility(View.GONE);
                        addActivitiesAdaptor.notifyDataSetChanged();
                        selectAll.setVisibility(View.VISIBLE);
                        textAll.setVisibility(View.VISIBLE);
                    } else {
                        // On failure "data" holds a message, shown in the empty view. The list
                        // stays empty because onPreExecute cleared it.
                        empty.setText(jsonObj.getString("data"));
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    homeworkClassesList.clear();
                    addActivitiesAdaptor.notifyDataSetChanged();
                    Toast.makeText(AddStudentNotification.this, "Unable to load the list", Toast.LENGTH_LONG).show();
                }
            } else {
                addActivitiesAdaptor.notifyDataSetChanged();
                Toast.makeText(AddStudentNotification.this, "Unable to load the list", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the class and section IDs, in that argument order, and turns each returned student
     * into a row.
     */
    private class GetClassList extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(AddStudentNotification.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {

            String result = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("classid", args[0])
                    .add("sectionid", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://sites.portal.example/webservices/index-teacher_v2.php?act=SA_94")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    result = response.body().string();
                } catch (Exception e) {
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable final String data) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            if (data != null) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // Compared as text, so a JSON boolean true and the string "true" are both
                    // accepted.
                    if (jsonObj.getString("success").equals("true")) {

                        JSONArray jsonArray = jsonObj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject classObject = jsonArray.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            // The display name is first and last name. The second label appends
                            // the chosen class and section, for example "First Last (5 A)".
                            homeworkClass.setClassName(classObject.getString("first_name") + " " + classObject.getString("last_name"));
                            homeworkClass.setClassIdWithSelectedClass(classObject.getString("first_name") + " " + classObject.getString("last_name") + " (" +  selectedClassName + " " + selectedSection + ")");
                            // admission_no becomes the row ID saved by addMore.
                            homeworkClass.setClassId(classObject.getString("admission_no"));
                            homeworkClass.setStudentStatus(isSelected);
                            homeworkClassesList.add(homeworkClass);

                        }

                        empty.setText(R.string.TheraarenomoreStudentstoadd);
                        empty.setVisibility(View.GONE);
                        addActivitiesAdaptor.notifyDataSetChanged();
                        selectAll.setVisibility(View.VISIBLE);
                        textAll.setVisibility(View.VISIBLE);
                    } else {
                        // With nothing to select, the select-all checkbox and its label are
                        // hidden, and the server's message goes into the empty view.
                        selectAll.setVisibility(View.GONE);
                        textAll.setVisibility(View.GONE);
                        empty.setText(jsonObj.getString("data"));
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    homeworkClassesList.clear();
                    addActivitiesAdaptor.notifyDataSetChanged();
                    Toast.makeText(AddStudentNotification.this, "Unable to load the list", Toast.LENGTH_LONG).show();
                }
            } else {
                addActivitiesAdaptor.notifyDataSetChanged();
                Toast.makeText(AddStudentNotification.this, "Unable to load the list", Toast.LENGTH_LONG).show();
            }
        }
    }

//Toolbar layout set icon arrow

    private void headerBar() {
        // Makes the layout toolbar the action bar, shows a back arrow tinted white and sets the
        // title.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP recolours the arrow's opaque pixels while keeping its shape.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add ");

    }

    //Call when home button pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen without running addMore, so the session keeps the empty
        // results written in onCreate.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
