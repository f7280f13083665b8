/*
 * Lets a teacher pick a class, section and date, then load that day's student roster with each
 * student's attendance code. The teacher changes codes one student at a time and posts the whole
 * set back to the school web service. Picks come in through the session manager, which onCreate
 * clears and onResume reads back into the selected-ID fields that feed both the roster query and
 * the upload. The roster lives in one shared list: the adapter displays it, GetClassList refills
 * it and onActivityResult edits it in place. The upload serializes that same list, so it sends
 * nothing useful until a roster has loaded.
 */
package com.torrovo.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.CustomProgressDialogWithoutTime;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.UpdateAttendanceAdaptor;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.ClassSelectionClassTeacher;
import com.torrovo.temporary_selection.SectionSelectionClassTeacher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen state across the selection, roster and upload steps; the two background tasks
 * are inner classes so they can reach the list, adapter and buttons directly.
 */
public class UploadAttendance extends AppCompatActivity {
    Button upload;
    /**
     * Static so the static DatePickerFragment can write the picked date into it without a
     * reference to the activity; each onCreate reassigns it from the layout.
     */
    static EditText dateSelection;
    LinearLayout layoutSelectDate,layoutSelectClassName,layoutSelectSection,getDetail,getDetailList;
    EditText className,sectionName;
    @NonNull
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();
    UpdateAttendanceAdaptor updateAttendanceAdaptor;
    TextView empty;
    TextInputLayout classNameLayout,sectionLayout,dateLayout;
    SessionManager sessionManager;
    @NonNull
    JSONArray jsonArray = new JSONArray();
    /**
     * classId and sectionId go to the roster query, while selectedClassID and selectedSectionID go
     * to the upload and the checks; onResume sets all four from the same session values, so the
     * pairs match.
     */
    @Nullable
    String classId ="";
    @Nullable
    String sectionId="";
    @Nullable
    String selectedClassName ="";
    @Nullable
    String selectedClassID = "";
    @Nullable
    String selectedSection = "";
    @Nullable
    String selectedSectionID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_attandence);
        sessionManager = SessionManager.getInstance(this);
        // Clearing the stored class, section and student picks means the screen starts with
        // nothing chosen, so the section and show checks fail until new picks are made.
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentName("");
        headerBar();
        empty = findViewById(R.id.empty);

        ListView listView = findViewById(R.id.listView);
        updateAttendanceAdaptor = new UpdateAttendanceAdaptor(this,homeworkClassesList);
        listView.setAdapter(updateAttendanceAdaptor);
        listView.setEmptyView(empty);

        // Tapping a row opens the leave type screen with the row index; the choice comes back
        // through onActivityResult with request code 0 and the same index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(UploadAttendance.this, SelectLeaveType.class);
                intent.putExtra("position", i);
                startActivityForResult(intent, 0);
            }
        });
        upload =findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              try {
                  // Start from an empty array so a repeated tap does not send students twice
                  jsonArray = new JSONArray();
                  // With two students this builds [{"studentId":..,"studentAttendance":..},{..}]
                  // in list order; an empty list gives "[]" and is still uploaded.
                  int i = 0;
                  while (i < homeworkClassesList.size()) {
                      JSONObject studentList = new JSONObject();
                      studentList.put("studentId", homeworkClassesList.get(i).getStudentId());
                      studentList.put("studentAttendance", homeworkClassesList.get(i).getStudentStatus());
                      jsonArray.put(studentList);
                      i++;
                  }
                  // The date is sent exactly as the field shows it, in the day-month-year form
                  // written by onDateSet, and the IDs are whatever onResume last read; nothing
                  // here checks them again.
                  String selectedDate = dateSelection.getText().toString();
                  String empId = sessionManager.getEmpId();
                  new UploadAttendanceJson().execute(selectedClassID, selectedSectionID, selectedDate, String.valueOf(jsonArray), empId);

              }catch (Exception e){

              }
            }
        });
        dateSelection =findViewById(R.id.dateSelection);
        layoutSelectDate = findViewById(R.id.layoutSelectDate);
        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        getDetail = findViewById(R.id.getDetail);
        getDetailList = findViewById(R.id.getDetailList);
        layoutSelectSection = findViewById(R.id.layoutSelectSection);
        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);
        classNameLayout = findViewById(R.id.classNameLayout);
        sectionLayout = findViewById(R.id.sectionLayout);
        dateLayout = findViewById(R.id.dateLayout);

        // The class picker opens with no extras; its choice is read back from the session in
        // onResume.
        layoutSelectClassName.setOnClickListener(v -> startActivity(new Intent(UploadAttendance.this, ClassSelectionClassTeacher.class)));

        layoutSelectSection.setOnClickListener(v -> {
            // Sections depend on the class, so the class ID goes along as "ID". While no class is
            // picked, the section screen stays closed and the class field is flagged instead.
            if(!selectedClassID.equals("")) {
                Intent intent = new Intent(UploadAttendance.this, SectionSelectionClassTeacher.class);
                intent.putExtra("ID", selectedClassID);
                startActivity(intent);
            }else {
                sectionLayout.setErrorEnabled(false);
                classNameLayout.setError("Class cannot be empty");
            }
        });

                Button showStudentAttendance = findViewById(R.id.showStudentAttendance);
        showStudentAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in the order class, section, date; only the first missing one gets an
                // error and the other two layouts are cleared, so at most one message shows.
                if (selectedClassID.equals("")) {
                    sectionLayout.setErrorEnabled(false);
                    dateLayout.setErrorEnabled(false);
                    classNameLayout.setError(getString(R.string.SelectClass2));
                } else if (selectedSectionID.equals("")) {
                    classNameLayout.setErrorEnabled(false);
                    dateLayout.setErrorEnabled(false);
                    sectionLayout.setError(getString(R.string.Selectsection));
                } else if (dateSelection.getText().toString().equals("")) {
                    classNameLayout.setErrorEnabled(false);
                    sectionLayout.setErrorEnabled(false);
                    dateLayout.setError(getString(R.string.Selectdate));
                } else {
                    dateLayout.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    sectionLayout.setErrorEnabled(false);
                    // On valid input the selection panel is hidden and the list panel is shown at
                    // once; the list shows the empty view until the task finishes.
                    getDetail.setVisibility(View.GONE);

                    new GetClassList().execute(classId, sectionId, dateSelection.getText().toString());

                    getDetailList.setVisibility(View.VISIBLE);
                }
            }
        });

        layoutSelectDate.setOnClickListener(v -> {
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });


    }
    @Override
    public void onResume(){
        super.onResume();
        // Runs after onCreate and again each time a picker screen closes, so the fields and IDs
        // reflect whatever the session holds at that moment.
        classId = sessionManager.getClassId();
        sectionId = sessionManager.getSectionId();
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        className.setText(selectedClassName);
        sectionName.setText(selectedSection);
    }
    // To action bar
    private void headerBar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // SRC_ATOP tints the back arrow white while keeping its shape.
        Drawable upArrow =  ContextCompat.getDrawable(this,R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Attendance");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes this screen; the call still falls through to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the row edit started by the list click uses code 0; a cancelled result leaves the
        // row unchanged.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String color = data.getStringExtra("color");
                String code = data.getStringExtra("code");
                String sc = data.getStringExtra("sc");
                // The index defaults to 0 if the extra is missing, and it must still lie within
                // homeworkClassesList, since the row is updated in place and the adapter redrawn.
                int position = data.getIntExtra("position", 0);
                homeworkClassesList.get(position).setStudentStatus(code);
                homeworkClassesList.get(position).setColor(color);
                homeworkClassesList.get(position).setShortcod(sc);
                updateAttendanceAdaptor.notifyDataSetChanged();
            }
        }
    }
    /**
     * A static nested fragment can be recreated by the system on its own; it reaches the screen
     * only through the static dateSelection.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Capping at the current time blocks future dates, while past dates stay selectable.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Calendar months count from zero, so month index 2 is written as 3; day 5 gives
            // "5-3-" followed by the year, with no zero padding.
            dateSelection.setText(String.valueOf(day)+"-"+String.valueOf(month+1)+"-"+String.valueOf(year));
        }
    }
    /**
     * Posts the attendance set as one JSON body; its arguments are class ID, section ID, date,
     * attendance array text and teacher ID, matching the execute call in the upload listener.
     */
    private class UploadAttendanceJson extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Response response = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each execute needs a new task instance, and a fresh instance has no dialog yet, so
            // the first branch is the one that runs.
            if(progressDialog==null)
            {
                progressDialog = CustomProgressDialog.createProgressDialog(UploadAttendance.this);
                progressDialog.show();
            }
            else
            {
                progressDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... args) {
            String result = null;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_id", args[0]);
                jsonObject.put("section_id", args[1]);
                jsonObject.put("date", args[2]);
                // args[3] is already text, so "attendance" holds a JSON string rather than a
                // nested array.
                jsonObject.put("attendance", args[3]);
                jsonObject.put("teacher_id", args[4]);
            }catch (Exception e){
            }
            OkHttpClient client = new OkHttpClient.Builder().build();
            RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
            // The later post(body) replaces the empty body given to method, so the request carries
            // the JSON object.
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_89_M1")
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .post(body)
                    .build();
            // A network or read error leaves result null, which onPostExecute reports with a
            // generic toast.
            try {
                response = client.newCall(request).execute();
            }catch (IOException e){}
            try {
                if(response!=null){
                    result = response.body().string();
                }
            }catch (Exception e){}
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            try {
                progressDialog.dismiss();
            }catch (Exception e){}
            // The server message is shown whether the upload succeeded or not, and only a true
            // "success" closes the screen. A reply that is not JSON, or that lacks "success" or
            // "message", is silently ignored.
            if(data!=null){

                JSONObject obj = null;
                try {
                    obj = new JSONObject(data);
                    boolean success = obj.getBoolean("success");
                    Toast.makeText(UploadAttendance.this,obj.getString("message"),Toast.LENGTH_LONG).show();
                    if(success==true){
                        finish();
                    }

                } catch (Exception e) {}
            }else {
                Toast.makeText(UploadAttendance.this,"Unable to upload attendance, please try again",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Fetches the roster as a form-encoded POST using the older OkHttp client; its arguments are
     * class ID, section ID and date, in that order.
     */
    private class GetClassList extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(progressDialog==null)
            {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadAttendance.this);
                progressDialog.show();
            }
            else
            {
                progressDialog.show();
            }
        }


        @Nullable
        @Override
        protected String doInBackground(String... args) {
            String results = null;
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            com.squareup.okhttp.RequestBody formBody = new FormEncodingBuilder()
                    .add("classid", args[0])
                    .add("sectionid", args[1])
                    .add("date", args[2])
                    .add("act", "SA_05")
                    .build();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();
            com.squareup.okhttp.Response response = null;
            try {
                response = client.newCall(request).execute();
            }catch (IOException e){}
            try {
                if(response!=null){
                    results = response.body().string();;
                }
            }catch (Exception e){}
            return results;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            try {
                progressDialog.dismiss();
            }catch (Exception e){}
            // A null body after a failed request leaves the list and views as they were; only the
            // dialog is dismissed.
            if(data!=null){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // "success" is compared as text, so both a JSON string and a boolean true
                    // match after getString coerces the value.
                    if(jsonObject.getString("success").equals("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The old roster is cleared only after "data" is read as an array, so a
                        // reply without one leaves it in place.
                        homeworkClassesList.clear();

                        for (int i=0; i<jsonArray.length();i++){
                            JSONObject post = jsonArray.getJSONObject(i);
                            HomeworkClass homeworkClass = new HomeworkClass();
                            // The className and classId setters carry the student's full name and
                            // admission number, while attendance, sc and cc become the code, short
                            // code and colour that the row editor later overwrites.
                            homeworkClass.setClassName(post.getString("first_name")+" "+post.getString("last_name"));
                            homeworkClass.setClassId(post.getString("admission_no"));
                            homeworkClass.setStudentId(post.getString("student_id"));
                            homeworkClass.setStudentStatus(post.getString("attendance"));
                            homeworkClass.setShortcod(post.getString("sc"));
                            homeworkClass.setColor(post.getString("cc"));
                            homeworkClassesList.add(homeworkClass);
                        }
                        updateAttendanceAdaptor.notifyDataSetChanged();
                        // The button is shown first, then hidden if "marked" is "1", so a day
                        // already marked cannot be uploaded again from here.
                        upload.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        if(jsonObject.getString("marked").equals("1")){
                            upload.setVisibility(View.GONE);
                        }else {
                            upload.setVisibility(View.VISIBLE);
                        }

                    }else {
                        // On a failed lookup the "data" value is shown as a message in the empty
                        // view, and the upload button is hidden so the now-empty list is not sent.
                        homeworkClassesList.clear();
                        upload.setVisibility(View.GONE);
                        empty.setText(jsonObject.getString("data"));
                        empty.setVisibility(View.VISIBLE);
                        updateAttendanceAdaptor.notifyDataSetChanged();

                    }
                } catch (JSONException e) {}
            }
        }
    }
}
