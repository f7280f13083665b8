/*
 * Builds a list of students or employees for the user to tick, then stores the ticked names and
 * ids in SessionManager and closes. The "userType" extra picks the source. "2" or "3" shows class
 * and section pickers, and students are fetched by GetClassList. Any other value hides the
 * pickers, and employees are fetched at once by GetCategoryList. The rows live in the static
 * homeworkClassesList, which the adaptor and the static UpdateCheckbox also use. The static
 * isSelected flag both drives the select-all icon and becomes the status of every fetched row.
 * Picks from ClassSelection and SectionSelection come back through SessionManager in onResume.
 * Setting the section text there triggers the student fetch.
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
import com.torrovo.holder.AddStudentAchievementsAdaptor;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.SectionSelection;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStudentAchievements extends AppCompatActivity {
    SessionManager sessionManager;
    LinearLayout layoutSelectClassName, layoutSelectSection, getDetail, getDetailList;
    LinearLayout sectionFrame;
    EditText className, sectionName;
    AddStudentAchievementsAdaptor addActivitiesAdaptor;
    /**
     * Static and shared with the adaptor, so every fetch clears and refills this same list instead
     * of replacing it.
     */
    @NonNull
    static ArrayList<HomeworkClass> homeworkClassesList=new ArrayList<HomeworkClass>();
    @Nullable
    String classId = "", sectionId = "",selectedClassName="", selectedClassID="", selectedSection="" , selectedSectionID="";
    TextView empty, textAll;
    /**
     * Static so UpdateCheckbox, which holds no activity reference, can change the icon.
     */
    public static ImageView selectAll;
    /**
     * "1" means select all is on; each fetch copies this value into the status of every row it
     * adds.
     */
    static String isSelected="0";
    /**
     * Rows whose status is "1" are appended when addMore is tapped, and the arrays are written to
     * SessionManager as JSON text.
     */
    public JSONArray studentIDs=new JSONArray();
    public JSONArray studentNames=new JSONArray();
    String userType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity);
         userType = getIntent().getStringExtra("userType");
        sessionManager = SessionManager.getInstance(this);
        // The static flag and list outlive the activity, so they are reset here along with the
        // session keys the pickers and this screen write.
        isSelected="0";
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
        headerBar();
        sectionFrame= findViewById(R.id.sectionFrame);
        empty = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.listView);
        addActivitiesAdaptor = new AddStudentAchievementsAdaptor(AddStudentAchievements.this, homeworkClassesList);
        listView.setAdapter(addActivitiesAdaptor);
        listView.setEmptyView(empty);
        textAll=findViewById(R.id.textAll);
        selectAll = findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, then refetches the list so every row is rebuilt with the new
                // status; toggling alone would leave existing rows unchanged.
                if (isSelected.equals("0")){
                    selectAll.setImageResource(R.mipmap.checkbox_checked);
                    isSelected="1";
                }else{
                    selectAll.setImageResource(R.mipmap.checkbox_unchecked);
                    isSelected="0";
                }

                // Same source choice as onCreate: "2" and "3" reload the chosen class and section,
                // and any other type reloads employees.
                if (!userType.equals("2")&&!userType.equals("3")) {
                    new GetCategoryList().execute(userType);
                    getDetail.setVisibility(View.GONE);
                }else {
                    new GetClassList().execute(classId, sectionId);
                }
            }
        });
        Button addMore = findViewById(R.id.addMore);
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows marked "1" are taken; getClassId holds the admission number or
                // employee number, depending on which fetch filled the list.
                for (int i = 0; i < homeworkClassesList.size(); i++) {
                    if (homeworkClassesList.get(i).getStudentStatus().equals("1")) {
                        studentIDs.put(homeworkClassesList.get(i).getClassId());
                        studentNames.put(homeworkClassesList.get(i).getClassName());
                    }
                }
                // Stored as JSON array text, for example ["A","B"], through the employee keys that
                // other screens read as a single pick.
                sessionManager.setEMPLOYEE_NAME(""+studentNames);
                sessionManager.setEMPLOYEE_ID(""+studentIDs);
                // With nothing ticked the screen stays open; otherwise it closes with the session
                // already written.
                if (studentIDs.length()<1){
                    Toast.makeText(AddStudentAchievements.this,"add at least 1 student or teacher",Toast.LENGTH_LONG).show();

                }else {
                    finish();
                }
            }
        });
        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        getDetail = findViewById(R.id.getDetail);
        // Anything other than "2" or "3" also hides the selection header and loads employees now,
        // before any class is chosen.
        if (userType.equals("2")||userType.equals("3"))
            getDetail.setVisibility(View.VISIBLE);
        else {
            getDetail.setVisibility(View.GONE);
            new GetCategoryList().execute(userType);
        }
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
                // This fires when onResume sets the section text. An empty text does nothing; a
                // section id of "" or "0" clears the list; any other id fetches that class and
                // section's students.
                if (!s.toString().equals("")) {
                    if (selectedSectionID.equals("")||selectedSectionID.equals("0")){
                        empty.setText("");
                        homeworkClassesList.clear();
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }else {
                        if (!s.toString().equals("")) {
                            new GetClassList().execute(classId, sectionId);
                            getDetailList.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        });
        layoutSelectClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the rows before leaving, so students from the old class aren't shown
                // beside a newly chosen class.
                homeworkClassesList.clear();
                addActivitiesAdaptor.notifyDataSetChanged();
                startActivity(new Intent(AddStudentAchievements.this, ClassSelection.class));
            }
        });
        layoutSelectSection.setOnClickListener(v -> {

            // A section can be picked only after a class, since the section screen needs the class
            // id.
            if (!selectedClassID.equals("")) {
                Intent intent2 = new Intent(this, SectionSelection.class);
                intent2.putExtra("ID", selectedClassID);
                startActivity(intent2);
            } else {
                Toast.makeText(this, R.string.SelectClass2, Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Fetches employees for the given user type and adds them as rows named employee_name, with
     * employee_no as the id.
     */
    private class GetCategoryList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null == progressDialog) {
                progressDialog = CustomProgressDialog.createProgressDialog(AddStudentAchievements.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Emptying the list before the request makes a refetch replace the rows; the adaptor
            // is told at once.
            homeworkClassesList.clear();
            addActivitiesAdaptor.notifyDataSetChanged();
        }

        @Nullable
        @Override
        protected String doInBackground(String... sParam) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", sParam[0])
                    .build();
            Request request = null;
            request = new Request.Builder()
                    .url("https://api.school-portal.example/webservices/index-teacher_v2.php" + "?act=SA_" + "" + "92")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String resp = null;
            if (response != null) {
                try {
                    resp = response.body().string();
                } catch (Exception e) {
                }
            }
            return resp;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (selectAll == null) return;
            if (result != null) {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    boolean success = mainJson.getBoolean("success");
                    if (success) {
                        JSONArray jsonObject = mainJson.getJSONArray("data");
                        for (int i = 0; i < jsonObject.length(); i++) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            homeworkClass.setClassName(jsonObject1.getString("employee_name"));
                            homeworkClass.setClassId(jsonObject1.getString("employee_no"));
                            // Each row starts with the current select-all state, so a refetch
                            // after toggling ticks or unticks every row.
                            homeworkClass.setStudentStatus(isSelected);
                            homeworkClassesList.add(homeworkClass);
                        }
                        empty.setText(R.string.Theraarenomoretoadd);
                        addActivitiesAdaptor.notifyDataSetChanged();
                        selectAll.setVisibility(View.VISIBLE);
                        textAll.setVisibility(View.VISIBLE);
                    } else {
                        // On failure the server's "data" message fills the empty view.
                        empty.setText(mainJson.getString("data"));
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    addActivitiesAdaptor.notifyDataSetChanged();
                    Toast.makeText(AddStudentAchievements.this, "Unable to read the list", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AddStudentAchievements.this, "Unable to load the list, check the connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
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
        // Setting the section text fetches again, so it is set only when the pick changed or no
        // rows are shown.
        if (!classId.equals(previousClassId) || !sectionId.equals(previousSectionId) || homeworkClassesList.isEmpty())
            sectionName.setText(selectedSection);
        // Choosing "All" hides the section picker; an empty name leaves the current visibility as
        // it is.
        if (selectedClassName.equals("All"))
            sectionFrame.setVisibility(View.GONE);
        else if (!selectedClassName.equals(""))
            sectionFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Static entry that recomputes the select-all icon from the row statuses, with no activity
     * reference.
     */
    public static void updateSelectAll() {
        new UpdateCheckbox().execute();
    }

    /**
     * doInBackground does nothing, so the work is in onPostExecute, which runs on the UI thread.
     */
    private static class UpdateCheckbox extends AsyncTask<String, String, String> {
        @Nullable
        @Override
        protected String doInBackground(String... sParam) {
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            if (selectAll == null) return;
            // tickedCount counts rows whose status has no "0", and untickedCount counts rows whose
            // status does.
            int tickedCount=0,untickedCount=0;
            for (int i = 0; i < homeworkClassesList.size(); i++) {
                if (!homeworkClassesList.get(i).getStudentStatus().contains("0")) {

                   tickedCount=tickedCount+1;
                }else{
                    untickedCount=untickedCount+1;
                }
            }
// The second check below always overwrites this result, so only untickedCount decides the final
// state.
if(tickedCount==0){
    selectAll.setImageResource(R.mipmap.checkbox_unchecked);
    isSelected="0";
}else{
    isSelected="1";
    selectAll.setImageResource(R.mipmap.checkbox_checked);
}

            // The box is ticked only when no row is unticked. Example: three rows with two ticked
            // give untickedCount = 1, so it ends unticked. An empty list gives untickedCount = 0, so it
            // ends ticked.
            if(untickedCount==0){
                isSelected="1";
                selectAll.setImageResource(R.mipmap.checkbox_checked);
            }else{
                isSelected="0";
                selectAll.setImageResource(R.mipmap.checkbox_unchecked);
            }
        }
    }
   /**
    * Fetches the students of one class and section, using the ids from onResume.
    */
   private  class  GetClassList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null == progressDialog) {
                progressDialog = CustomProgressDialog.createProgressDialog(AddStudentAchievements.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            homeworkClassesList.clear();
            addActivitiesAdaptor.notifyDataSetChanged();
        }

        @Nullable
        @Override
        protected String doInBackground(String... sParam) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("classid", sParam[0])
                    .add("sectionid", sParam[1])
                    .build();
            Request request = null;
            request = new Request.Builder()
                    .url("https://api.school-portal.example/webservices/index-teacher_v2.php" + "?act=SA_" + "" + "94")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String resp = null;
            if (response != null) {
                try {
                    resp = response.body().string();
                } catch (Exception e) {
                }
            }
            return resp;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (selectAll == null) return;
            if (result != null) {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    // Reads "success" as text, so both a JSON boolean true and the string "true"
                    // count as success.
                    boolean success = mainJson.getString("success").equals("true");
                    if (success) {
                        JSONArray jsonObject = mainJson.getJSONArray("data");
                        for (int i = 0; i < jsonObject.length(); i++) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            // The short "first last" name fills the list row, and the longer label
                            // adds the chosen class and section, as in "first last (class
                            // section)".
                            homeworkClass.setClassName(jsonObject1.getString("first_name") + " " + jsonObject1.getString("last_name"));
                            homeworkClass.setClassIdWithSelectedClass(jsonObject1.getString("first_name") + " " + jsonObject1.getString("last_name") + " (" + selectedClassName + " " + selectedSection + ")");
                            // The admission number becomes the id that addMore collects.
                            homeworkClass.setClassId(jsonObject1.getString("admission_no"));
                            homeworkClass.setStudentStatus(isSelected);
                            homeworkClassesList.add(homeworkClass);
                        }
                        empty.setText(R.string.TheraarenomoreStudentstoadd);
                        // On success the empty view is hidden outright, not just given new text.
                        empty.setVisibility(View.GONE);
                        addActivitiesAdaptor.notifyDataSetChanged();
                        selectAll.setVisibility(View.VISIBLE);
                        textAll.setVisibility(View.VISIBLE);
                    } else {
                        // On failure the select-all controls are hidden, because there are no rows
                        // to tick.
                        selectAll.setVisibility(View.GONE);
                        textAll.setVisibility(View.GONE);
                        empty.setText(mainJson.getString("data"));
                        empty.setVisibility(View.VISIBLE);
                        addActivitiesAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    addActivitiesAdaptor.notifyDataSetChanged();
                    Toast.makeText(AddStudentAchievements.this, "Unable to read the list", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AddStudentAchievements.this, "Unable to load the list, check the connection", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Tints the back arrow white with SRC_ATOP, which keeps the icon's shape but replaces its
     * color.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white),PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add  ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static view only when it still belongs to this screen.
        if (selectAll == findViewById(R.id.selectAll)) {
            selectAll = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen without writing any selection to the session.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
