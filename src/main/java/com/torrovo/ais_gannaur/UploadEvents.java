/*
 * Lets a user compose an event (title, description, fee, from and to dates, optional image) for
 * chosen students and post it to a web service. The user picks classes through a selection
 * activity (request 1), then sections (request 2). The section result starts GetStudentList, which
 * fills the shared students list that Student_List shows with checkboxes and a select-all toggle.
 * On upload, the checked students are written into SessionManager as JSON array text, and
 * AddNewPtmNotification posts them with the form fields and the Base64 image read in onResume.
 * Static fields carry the picked dates and the select-all state between the activity, its nested
 * date-picker fragments and the adapter.
 */
package com.torrovo.ais_gannaur;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialogWithoutTime;
import com.torrovo.help.ExpandableHeightGridView;
import com.torrovo.help.SessionManager;
import com.torrovo.modal.Student;
import com.torrovo.temporary_selection.AllClassSelectionClassTeacher;
import com.torrovo.temporary_selection.AllClassSelectionPTM;
import com.torrovo.temporary_selection.AllSectionPTM;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEvents extends AppCompatActivity {

    EditText title, className, sectionName, description, fee;
    Button upload;
    ExpandableHeightGridView listView;
    /**
     * selectedSection stays empty until a section result arrives, and the upload validation checks
     * it; selectedClasses is null until the first class result and is forwarded to the section
     * picker.
     */
    String selectedSection = "", selectedClasses;
    FrameLayout selectClassFrame;
    LinearLayout layoutselectSectionFrame, selectall, layoutSelectDateTo, layoutSelectDateFrom, layoutSelectClassName;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that same instance,
     * so a newer instance's value is not wiped.
     */
    static Context context;
    Student_List student_list;
    SessionManager sessionManager;
    /**
     * Static so that the static nested date-picker fragments, which hold no activity reference,
     * can write the picked dates straight into these fields.
     */
    static EditText dateSelectionFrom, dateSelectionTo;
    TextInputLayout titleLayout, dateLayoutFrom, dateLayoutTo, classNameLayout, sectionNameLayout, descLayout, feeLayout;
    ArrayList<HashMap<String, String>> studentlist = new ArrayList<>();
    ArrayList<Student> students = new ArrayList<>();
    ImageView studentStatusForAll;
    /**
     * Select-all state as "0" or "1"; students loaded later start with this status, and the
     * adapter flips it when single boxes change.
     */
    static String isSelected = "0";
    /**
     * Despite the name, this holds the Base64 text of the chosen image file, not a path; it stays
     * empty when no file could be read.
     */
    String imagePath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_events);
        // Reset on each creation because a static field keeps its value from an earlier instance
        // of this screen.
        isSelected = "0";
        headerBar();
        context = this;
        iniStuff();

    }

    private void iniStuff() {
        // Clears class, section, student and image values left in the session, so choices from
        // another screen do not carry into this form and onResume finds no image until one is
        // picked here.
        sessionManager = SessionManager.getInstance(this);
        sessionManager.setSECTION_ID_PTM("");
        sessionManager.setSECTION_NAME_PTM("");
        sessionManager.setCLASS_NAME_PTM("");
        sessionManager.setCLASS_ID_PTM("");
        sessionManager.setStudentId("");
        sessionManager.setFileImage("");


        selectClassFrame = findViewById(R.id.selectClassFrame);
        upload = findViewById(R.id.upload);
        classNameLayout = findViewById(R.id.classNameLayout);
        dateLayoutFrom = findViewById(R.id.dateLayoutFrom);
        dateLayoutTo = findViewById(R.id.dateLayoutTo);
        titleLayout = findViewById(R.id.titleLayout);
        sectionNameLayout = findViewById(R.id.sectionNameLayout);
        descLayout = findViewById(R.id.descLayout);
        feeLayout = findViewById(R.id.feeLayout);

        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        layoutSelectDateFrom = findViewById(R.id.layoutSelectDateFrom);
        layoutSelectDateTo = findViewById(R.id.layoutSelectDateTo);
        layoutselectSectionFrame = findViewById(R.id.layoutselectSectionFrame);

        className = findViewById(R.id.className);
        fee = findViewById(R.id.fee);
        sectionName = findViewById(R.id.sectionName);
        description = findViewById(R.id.description);
        dateSelectionFrom = findViewById(R.id.dateSelectionFrom);
        dateSelectionTo = findViewById(R.id.dateSelectionTo);
        selectall = findViewById(R.id.selectall);
        // Hidden until a student list loads successfully; GetStudentList.onPostExecute shows it.
        selectall.setVisibility(View.GONE);

        studentStatusForAll = findViewById(R.id.studentStatus);

        listView = findViewById(R.id.listview);
        listView.setExpanded(true);
        listView.setVisibility(View.VISIBLE);
        title = findViewById(R.id.title);

        layoutSelectClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Choosing classes again invalidates the section and the loaded students, so both
                // are cleared in the session and the grid is rebound to the now-empty list.
                students.clear();
                sessionManager.setStudentId("");
                sessionManager.setStudentName("");

                selectall.setVisibility(View.GONE);
                sessionManager.setSECTION_ID_PTM("");
                sessionManager.setSECTION_NAME_PTM("");
                students.clear();
                // The adapter wraps the same students list, so later additions or status changes
                // appear after notifyDataSetChanged without rebuilding it.
                student_list = new Student_List(UploadEvents.this, students);
                listView.setAdapter(student_list);
                student_list.notifyDataSetChanged();
                // User type code "4" opens the class-teacher selection, and any other code opens
                // the general one; both return under request code 1 to onActivityResult.
                if (sessionManager.getUserTypeCode().equals("4")) {
                    startActivityForResult(new Intent(UploadEvents.this, AllClassSelectionClassTeacher.class), 1);
                } else {
                    startActivityForResult(new Intent(UploadEvents.this, AllClassSelectionPTM.class), 1);
                }


            }
        });

        layoutSelectDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each date row opens its own fragment, and that fragment's onDateSet fills the
                // matching static EditText.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        layoutSelectDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragmentTo();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });


        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gathers the ids and names of checked students (status "1") into JSON arrays for
                // the request.
                JSONArray studentIDs = new JSONArray();
                JSONArray studentName = new JSONArray();
                for (int i = 0; i < students.size(); i++) {
                    if (students.get(i).getStudentStatus().equals("1")) {
                        studentIDs.put(students.get(i).getStudentId());
                        studentName.put(students.get(i).getStudentName());
                    }
                    // These run inside the loop, so the session holds the arrays built so far and
                    // ends with all checked students, e.g. ["101","103"] when the first and third
                    // of three are checked; with no students loaded the session keeps its earlier
                    // value.
                    sessionManager.setStudentId(studentIDs + "");
                    sessionManager.setStudentName(studentName + "");

                }

                String titleString = title.getText().toString().trim();
                String descriptionString = description.getText().toString().trim();
                String dateSelectionStringFrom = dateSelectionFrom.getText().toString().trim();
                String dateSelectionStringto = dateSelectionTo.getText().toString().trim();
                String feeString = fee.getText().toString().trim();

                // Fields are checked in a fixed order: title, description, fee, from date, to
                // date, class, section. Only the first empty one gets an error and the others are
                // turned off, e.g. with description and fee both empty only the description error
                // shows.
                if (titleString.equals("")) {
                    descLayout.setErrorEnabled(false);
                    dateLayoutFrom.setErrorEnabled(false);
                    dateLayoutTo.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    feeLayout.setErrorEnabled(false);
                    sectionNameLayout.setErrorEnabled(false);
                    titleLayout.setError(getString(R.string.Titlecannotempty));

                } else if (descriptionString.equals("")) {
                    titleLayout.setErrorEnabled(false);
                    dateLayoutFrom.setErrorEnabled(false);
                    dateLayoutTo.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    feeLayout.setErrorEnabled(false);
                    sectionNameLayout.setErrorEnabled(false);
                    descLayout.setError(getString(R.string.Descriptioncannotbeempty));
                } else if (feeString.equals("")) {
                    titleLayout.setErrorEnabled(false);
                    dateLayoutFrom.setErrorEnabled(false);
                    dateLayoutTo.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    sectionNameLayout.setErrorEnabled(false);
                    feeLayout.setError(getString(R.string.EnterFee));
                } else if (dateSelectionStringFrom.equals("")) {
                    titleLayout.setErrorEnabled(false);
                    descLayout.setErrorEnabled(false);
                    feeLayout.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    sectionNameLayout.setErrorEnabled(false);
                    dateLayoutFrom.setError("From date cannot be empty");
                } else if (dateSelectionStringto.equals("")) {
                    dateLayoutFrom.setErrorEnabled(false);
                    titleLayout.setErrorEnabled(false);
                    descLayout.setErrorEnabled(false);
                    feeLayout.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    sectionNameLayout.setErrorEnabled(false);
                    dateLayoutTo.setError("To date cannot be empty");
                } else if (className.getText().toString().equals("")) {
                    titleLayout.setErrorEnabled(false);
                    descLayout.setErrorEnabled(false);
                    dateLayoutFrom.setErrorEnabled(false);
                    feeLayout.setErrorEnabled(false);
                    dateLayoutTo.setErrorEnabled(false);
                    sectionNameLayout.setErrorEnabled(false);
                    classNameLayout.setError(getString(R.string.Classcannotbeempty));

                } else if (selectedSection.equals("")) {
                    feeLayout.setErrorEnabled(false);
                    titleLayout.setErrorEnabled(false);
                    descLayout.setErrorEnabled(false);
                    dateLayoutFrom.setErrorEnabled(false);
                    dateLayoutTo.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    sectionNameLayout.setError(getString(R.string.select_student));
                } else {
                    feeLayout.setErrorEnabled(false);
                    titleLayout.setErrorEnabled(false);
                    descLayout.setErrorEnabled(false);
                    dateLayoutFrom.setErrorEnabled(false);
                    dateLayoutTo.setErrorEnabled(false);
                    classNameLayout.setErrorEnabled(false);
                    sectionNameLayout.setErrorEnabled(false);
                    // The student id text is the JSON array stored by the loop above, and the
                    // section id is sent in the class_id field.
                    String student_id = sessionManager.getStudentId();
                    // Argument order must match the args indices read in
                    // AddNewPtmNotification.doInBackground, from 0 (section) to 7 (Base64 image).
                    new AddNewPtmNotification().execute(selectedSection, student_id, titleString, descriptionString, dateSelectionStringFrom, dateSelectionStringto, feeString, imagePath);

                }
            }
        });

        layoutselectSectionFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopening the section picker drops the students of the previous section and
                // their session values before a new list is fetched.
                students.clear();
                sessionManager.setStudentId("");
                sessionManager.setStudentName("");

                // A class must be chosen first; its ids travel to the section picker as the
                // "selected_classes" extra.
                if (!className.getText().toString().trim().equals("")) {
                    student_list.notifyDataSetChanged();
                    Intent intent = new Intent(UploadEvents.this, AllSectionPTM.class);
                    intent.putExtra("selected_classes", selectedClasses);
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(UploadEvents.this, R.string.SelectClass, Toast.LENGTH_SHORT).show();
                }
            }
        });

        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the whole list: flips the shared isSelected, rewrites every student's
                // status to match, and redraws the rows.
                if (isSelected.equals("0")) {
                    studentStatusForAll.setImageResource(R.mipmap.checkbox_checked);
                    isSelected = "1";
                    for (int i = 0; i < students.size(); i++) {
                        students.get(i).setStudentStatus("1");
                    }
                } else {
                    studentStatusForAll.setImageResource(R.mipmap.checkbox_unchecked);
                    isSelected = "0";
                    for (int i = 0; i < students.size(); i++) {
                        students.get(i).setStudentStatus("0");
                    }
                }
                student_list.notifyDataSetChanged();
            }
        });

        Button addImage = findViewById(R.id.addImage);

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result; when this screen comes back, onResume reads whatever
                // file path the session then holds.
                startActivity(new Intent(UploadEvents.this, SelectImage.class));
            }
        });


    }

    @Override
    public void onResume() {

        // Read the chosen image file and keep it Base64-encoded for the upload
        try {
            // Runs on first start and after each return from another screen, reading the whole
            // file into memory in 8 KB chunks; if the path cannot be opened, the exception is
            // swallowed and imagePath keeps its previous value.
            InputStream inputStream = new FileInputStream(sessionManager.getFileImage());
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                // A read error still leaves the bytes read so far in output, and those are encoded
                // below.
                e.printStackTrace();
            } finally {
                inputStream.close();
            }


            // Flag 0 is Base64.DEFAULT, which breaks the text into lines; the result goes to the
            // image_upload form field.
            imagePath = Base64.encodeToString(output.toByteArray(),0);
        } catch (Exception e) {

        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only if no newer instance has replaced this one, so the fragments of
        // a live screen keep their targets.
        if (context == this) {
            context = null;
            dateSelectionFrom = null;
            dateSelectionTo = null;
        }
        super.onDestroy();
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Past days cannot be picked, while today stays selectable.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence the +1; parts are not padded, e.g. day 5
            // with month index 2 gives "5-3-" followed by the year.
            dateSelectionFrom.setText(String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));
        }
    }

    public static class DatePickerFragmentTo extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Same limits as the From picker; the two dates are chosen independently of each
            // other.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Writes the same unpadded day-month-year form as the From date.
            dateSelectionTo.setText(String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));
        }
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tints the back arrow white before installing it as the up indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Event");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed on to the superclass.
        switch (item.getItemId()) {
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
        // "id" is kept for the section picker. "name" arrives as JSON array text: brackets are
        // removed and quotes become spaces, e.g. ["6","7"] shows as " 6 , 7 ".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedClasses = data.getStringExtra("id");
            String selectedClass2 = data.getStringExtra("name").replace("[", "").replace("]", "");
            className.setText(selectedClass2.replace("\"", " ").toString());
            // A new class choice invalidates any chosen section, so the section is cleared in both
            // the field and its text.
            selectedSection = "";
            sectionName.setText("");
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {

            selectedSection = data.getStringExtra("id");
            String selectedSectionID2 = data.getStringExtra("name").replace("[", "").replace("]", "");
            sectionName.setText(selectedSectionID2.replace("\"", " ").toString());

            // Students are fetched only for a non-empty section id, and they are appended to
            // students, which was cleared when the section picker opened.
            if (!selectedSection.equals("")) {
                listView.setVisibility(View.VISIBLE);
                new GetStudentList().execute(selectedSection);
            }
        }
    }

    /**
     * Draws one checkbox row per Student in the shared list and keeps the activity's select-all
     * box in step with single changes.
     */
    public class Student_List extends BaseAdapter {

        Context context;
        ArrayList<Student> hashMaps;
        private LayoutInflater inflater = null;

        public Student_List(Context context, ArrayList<Student> hashMaps) {
            this.context = context;
            this.hashMaps = hashMaps;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return hashMaps.size();
        }

        @Override
        public Object getItem(int i) {
            return hashMaps.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, View vi, ViewGroup viewGroup) {

            // Reuses the recycled row when one is given, but looks up its child views and rebinds
            // them on every call.
            if (vi == null) {
                vi = inflater.inflate(R.layout.item_add_activities, null);
            }
            final TextView studentName = vi.findViewById(R.id.studentName);
            final TextView studentId = vi.findViewById(R.id.studentId);
            final ImageView studentStatus = vi.findViewById(R.id.studentStatus);

            studentName.setText(hashMaps.get(i).getStudentName());
            studentId.setText(hashMaps.get(i).getStudentId());
            if (hashMaps.get(i).getStudentStatus().equals("1")) {
                studentStatus.setImageResource(R.mipmap.checkbox_checked);
            } else {
                studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
            }

            // A new listener is set each time the row is drawn, so it always acts on the student
            // at the current position i.
            studentStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking any student also unchecks select-all; checking one leaves
                    // select-all alone unless the count below reaches the list size.
                    if (hashMaps.get(i).getStudentStatus().equals("1")) {
                        studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                        studentStatusForAll.setImageResource(R.mipmap.checkbox_unchecked);
                        isSelected = "0";

                        hashMaps.get(i).setStudentStatus("0");
                    } else {
                        studentStatus.setImageResource(R.mipmap.checkbox_checked);
                        hashMaps.get(i).setStudentStatus("1");
                    }

                    int st = 0;
                    // This loop's own i shadows the row position; it counts checked students, e.g.
                    // 3 of 3 checked turns select-all on, while 2 of 3 leaves it unchanged.
                    for (int i = 0; i < hashMaps.size(); i++) {
                        if (hashMaps.get(i).getStudentStatus().equals("1")) {
                            st++;
                        }
                    }
                    if (st == hashMaps.size()) {
                        studentStatusForAll.setImageResource(R.mipmap.checkbox_checked);
                        isSelected = "1";
                    }


                    notifyDataSetChanged();
                }
            });


            return vi;
        }
    }

    private class GetStudentList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds the dialog on first use and reuses it afterwards.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadEvents.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            // Posts the section id under class_id and returns the raw body, or null when the call
            // or the body read fails.
            OkHttpClient client = new OkHttpClient();
            String res = null;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("class_id", args[0])
                    .build();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url("https://sites.portal.example/app/webservices/index-teacher_v2.php?act=SA_140")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // A network failure leaves response null, so null is returned and onPostExecute
                // shows the connection message.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    res = response.body().string();
                } catch (Exception e) {
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            // Clears the stored image path, so a later onResume no longer re-reads the file and
            // imagePath keeps what it already holds.
            sessionManager.setFileImage("");
            System.out.println("this is a value" + data);
            try {
                // Any exception while dismissing is ignored so the response is still handled.
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            if (data != null) {
                try {
                    // Only a "success" value of "true" fills the list; a parse error or any other
                    // value leaves the grid unchanged without a message.
                    JSONObject jsonObjectRes = new JSONObject(data);
                    String res = jsonObjectRes.getString("success");
                    if (res.equals("true")) {
                        selectall.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = jsonObjectRes.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            System.out.println("this is a value" + jsonObject1);

                            Student student = new Student();
                            student.setStudentId(jsonObject1.getString("admission_no"));
                            student.setStudentName(jsonObject1.getString("name"));
                            // New students take the current select-all state, so a checked
                            // select-all box applies to them too.
                            student.setStudentStatus(isSelected);

                            students.add(student);
                        }
                        // Rebinds the grid to a fresh adapter over the now-filled students list.
                        student_list = new Student_List(UploadEvents.this, students);
                        listView.setAdapter(student_list);
                        student_list.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            } else {
                Toast.makeText(UploadEvents.this, "Unable to load students. Please check your connection.", Toast.LENGTH_LONG).show();
            }

        }
    }

    private class AddNewPtmNotification extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds the dialog on first use and reuses it afterwards.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadEvents.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            // Sends all eight fields form-encoded; image_upload carries the Base64 text, or an
            // empty string when no image was read.
            OkHttpClient client = new OkHttpClient();
            String res = null;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("class_id", args[0])
                    .add("student_id", args[1])
                    .add("title", args[2])
                    .add("remarks", args[3])
                    .add("date_from", args[4])
                    .add("date_to", args[5])
                    .add("fee", args[6])
                    .add("image_upload", args[7])
                    .build();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url("https://sites.portal.example/app/webservices/index-teacher_v2.php?act=SA_128")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // A network failure leaves response null, so null reaches onPostExecute and the
                // save-failure message is shown.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    res = response.body().string();
                } catch (Exception e) {
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            // Clears the stored image path whether or not the save worked, so returning to this
            // screen does not re-read the old file.
            sessionManager.setFileImage("");
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (data != null) {
                try {
                    JSONObject jsonObjectRes = new JSONObject(data);
                    // The server's "data" message is shown whatever "success" says; if either key
                    // is missing the JSONException branch shows the generic message.
                    Toast.makeText(UploadEvents.this, jsonObjectRes.getString("data"), Toast.LENGTH_LONG).show();

                    String res = jsonObjectRes.getString("success");
                    if (res.equals("true")) {
                        // Only on success: sets the static Event.isOk, clears the stored student
                        // ids and closes the screen; on failure the form stays open with its
                        // values.
                        Event.isOk = true;
                        sessionManager.setStudentId("");
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(UploadEvents.this, "Unexpected server response. The event may not have been saved.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(UploadEvents.this, "Unable to save the event. Please check your connection.", Toast.LENGTH_LONG).show();
            }

        }
    }


}
