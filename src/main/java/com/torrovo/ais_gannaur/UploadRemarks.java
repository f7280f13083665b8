/*
 * Lets a teacher pick a class, section, subject and student, type a remark, and post it to the
 * server. Each choice is made on its own selection screen. This screen reads the current choices
 * back out of SessionManager every time it resumes. onCreate and iniStuff clear both the local
 * fields and the session values, so a freshly opened screen starts with nothing chosen. The upload
 * button checks the choices in a fixed order and only then starts UploadHomeworkDetailJson. On a
 * successful reply that task finishes the activity with RESULT_OK.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialogWithoutTime;
import com.torrovo.help.SessionManager;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.SectionSelection;
import com.torrovo.temporary_selection.StudentSelection;
import com.torrovo.temporary_selection.SubjectSelection;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRemarks extends AppCompatActivity
{
    TextInputLayout classNameLayout, sectionLayout, subjectLayout,studentLayout,descriptionLayout;
    EditText className, sectionName, subject, description,student;
    LinearLayout layoutSelectClassName, layoutSelectSection, layoutSelectSubject,layoutSelectStudent;
    Button upload;
    SessionManager sessionManager;
    @NonNull
    String fileImageString = "";

    /**
     * The selected* fields use the empty string to mean "not chosen". onResume overwrites all of
     * them from the session, and the click handlers test them with equals(""), so they are
     * expected to be non-null by the time a click arrives.
     */
    @Nullable
    String selectedClassName = "";
    @Nullable
    String selectedClassID = "";
    @Nullable
    String selectedSection = "";
    @Nullable
    String selectedSectionID = "";
    @Nullable
    String selectedSubject = "";
    @Nullable
    String selectedSubjectID = "";
    @Nullable
    String selectedStudent = "";
    @Nullable
    String selectedStudentId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_remarks);

        headerBar();
        // Resets the local copies before iniStuff also clears the session. onResume runs right
        // after onCreate and copies from the session, so both must be empty for the form to open
        // blank.
        selectedClassName = "";
        selectedClassID = "";
        selectedSection = "";
        selectedSectionID = "";
        selectedSubject = "";
        selectedSubjectID = "";
        selectedStudent = "";
        selectedStudentId = "";
        iniStuff();
    }

    private void iniStuff()
    {
        sessionManager = SessionManager.getInstance(UploadRemarks.this);
        upload = findViewById(R.id.upload);

        // Clears choices left in the session by an earlier visit. Without this, onResume would
        // show the previous class, section, subject or student as already selected.
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setSubjectName("");
        sessionManager.setSubjectId("");
        sessionManager.setStudentName("");
        sessionManager.setStudentId("");
        // text input layout
        classNameLayout = findViewById(R.id.classNameLayout);
        sectionLayout = findViewById(R.id.sectionLayout);
        subjectLayout = findViewById(R.id.subjectLayout);
        studentLayout = findViewById(R.id.studentLayout);
        descriptionLayout = findViewById(R.id.descriptionLayout);

        // layouts for click activity
        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        layoutSelectSection = findViewById(R.id.layoutSelectSection);
        layoutSelectSubject = findViewById(R.id.layoutSelectSubject);
        layoutSelectStudent = findViewById(R.id.layoutSelectStudent);

        // input fields
        student = findViewById(R.id.student);
        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);
        subject = findViewById(R.id.subject);
        description = findViewById(R.id.description);
        // The class picker has no precondition and is always reachable. The other pickers depend
        // on its result.
        layoutSelectClassName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(UploadRemarks.this, ClassSelection.class);
                startActivity(intent);
            }
        });
        layoutSelectSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Section choice needs a class first. The class ID is passed under the "ID" extra;
                // with no class chosen, only a toast is shown.
                if (!selectedClassID.equals(""))
                {
                    Intent intent = new Intent(UploadRemarks.this, SectionSelection.class);
                    intent.putExtra("ID", selectedClassID);
                    startActivity(intent);
                }
                else
                    Toast.makeText(UploadRemarks.this, getString(R.string.SelectClass2), Toast.LENGTH_LONG).show();
            }
        });
        layoutSelectSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Subject choice is gated on the section ID, not the subject or student. It passes
                // both the class ID ("ID") and the section ID ("section").
                if (!selectedSectionID.equals("")) {
                    Intent intent = new Intent(UploadRemarks.this, SubjectSelection.class);
                    intent.putExtra("ID", selectedClassID);
                    intent.putExtra("section",selectedSectionID);
                    startActivity(intent);
                }
                else
                    Toast.makeText(UploadRemarks.this, getString(R.string.Selectsection), Toast.LENGTH_LONG).show();
            }
        });

        // The student picker uses the same gate and extras as the subject picker, so a student can
        // be chosen before a subject.
        layoutSelectStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectedSectionID.equals("")) {
                    Intent intent = new Intent(UploadRemarks.this, StudentSelection.class);
                    intent.putExtra("ID", selectedClassID);
                    intent.putExtra("section",selectedSectionID);
                    startActivity(intent);
                }
                else
                    Toast.makeText(UploadRemarks.this, getString(R.string.Selectsection), Toast.LENGTH_LONG).show();
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The teacher ID is not entered on this screen; it is taken from the logged-in
                // session.
                String teacherId = sessionManager.getEmpId();
                String homework_desc = description.getText().toString().trim();
                // Validation stops at the first missing item in this order: class ID, section ID,
                // subject name, student name, description. Subject and student are checked by
                // name, not ID. Each branch turns off the errors on the other layouts, so only one
                // message shows at a time. For example, with a class and section chosen but no
                // subject, only the subject layout shows an error.
                if (selectedClassID.equals("")) {
                    classNameLayout.setErrorEnabled(false);
                    sectionLayout.setErrorEnabled(false);
                    subjectLayout.setErrorEnabled(false);
                    studentLayout.setErrorEnabled(false);
                    descriptionLayout.setErrorEnabled(false);
                    classNameLayout.setError(getString(R.string.SelectClass2));
                }
                else if(selectedSectionID.equals("")){
                    classNameLayout.setErrorEnabled(false);
                    subjectLayout.setErrorEnabled(false);
                    studentLayout.setErrorEnabled(false);
                    descriptionLayout.setErrorEnabled(false);
                    sectionLayout.setError(getString(R.string.Selectsection));
                }
                else if (selectedSubject.equals("")) {
                    classNameLayout.setErrorEnabled(false);
                    sectionLayout.setErrorEnabled(false);
                    studentLayout.setErrorEnabled(false);
                    descriptionLayout.setErrorEnabled(false);
                    subjectLayout.setError(getString(R.string.Selectsubject));
                }
                    else if (selectedStudent.equals("")) {
                    classNameLayout.setErrorEnabled(false);
                    sectionLayout.setErrorEnabled(false);
                     subjectLayout.setErrorEnabled(false);
                    descriptionLayout.setErrorEnabled(false);
                    studentLayout.setError(getString(R.string.select_student));
                }
                else if (homework_desc.equals("")) {
                    classNameLayout.setErrorEnabled(false);
                    sectionLayout.setErrorEnabled(false);
                    subjectLayout.setErrorEnabled(false);
                    studentLayout.setErrorEnabled(false);
                    descriptionLayout.setError(getString(R.string.Description_msg));
                }
                else {
                    classNameLayout.setErrorEnabled(false);
                    sectionLayout.setErrorEnabled(false);
                    subjectLayout.setErrorEnabled(false);
                    studentLayout.setErrorEnabled(false);
                    descriptionLayout.setErrorEnabled(false);
                    // The argument order is a contract with doInBackground, which reads by index:
                    // 0 section, 1 class, 2 subject, 3 teacher, 4 student, 5 remark text.
                    // Reordering these would post values under the wrong form keys.
                    new UploadHomeworkDetailJson().execute(
                            selectedSectionID,
                            selectedClassID,
                            selectedSubjectID,
                            teacherId,selectedStudentId, homework_desc
                    );
                }
            }
        });

    }

    @Override
    public void onResume()
    {
        // Runs after onCreate and again after each picker returns. It pulls the current choices
        // from the session (the student ID via getStudentId2) and shows the names in the read-only
        // fields.
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        selectedSubject = sessionManager.getSubjectName();
        selectedSubjectID = sessionManager.getSubjectId();
        selectedStudent = sessionManager.getStudentName();
        selectedStudentId = sessionManager.getStudentId2();

        className.setText(selectedClassName);
        sectionName.setText(selectedSection);
        subject.setText(selectedSubject);
        student.setText(selectedStudent);
        super.onResume();
    }

    private void headerBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the stock back-arrow drawable white and uses it as the toolbar's up indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Remarks");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button just closes this screen without setting a result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the remark off the main thread. A spinner is shown in onPreExecute and dismissed in
     * onPostExecute. A new instance is created for every upload tap.
     */
    private class UploadHomeworkDetailJson extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (progressDialog == null)
            {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadRemarks.this);
                progressDialog.show();
            }
            else
            {
                progressDialog.show();
            }
        }

        @Override
        @Nullable
        protected String doInBackground(String... args)
        {
            // Builds a form-encoded POST from the six arguments and sends it synchronously, which
            // is allowed here because this runs on a background thread. A null return means either
            // the call or reading the body failed; onPostExecute treats that as a generic failure.
            OkHttpClient client = new OkHttpClient();
            String response = null;
            final RequestBody formBody = new FormEncodingBuilder()
                    .add("section_id", args[0])
                    .add("class_id", args[1])
                    .add("subject_id", args[2])
                    .add("teacher_id", args[3])
                    .add("student_id", args[4])
                    .add("remark", args[5])
                    .build();
            Request request = new Request.Builder()
                    .url("https://sites.school-portal.example/webservices/index-teacher_v2.php?act=SA_09")
                    .post(formBody)
                    .build();
            Response httpresponse = null;
            try
            {
                httpresponse = client.newCall(request).execute();
            }
            catch (IOException e)
            {

            }
            if (httpresponse != null)
            {
                try
                {
                    response = httpresponse.body().string();
                }
                catch (Exception e)
                {

                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(@Nullable String data)
        {
            // Dismissal is wrapped in a try block so that a failure here still lets the reply be
            // handled.
            try
            {
                progressDialog.dismiss();
            }
            catch (Exception e)
            {

            }
            // The server's "message" is always toasted first. Only a "success" value that reads as
            // the string "true" closes the screen with RESULT_OK; org.json's getString also turns
            // a JSON boolean true into "true". For example, {"success":"true","message":"Saved"}
            // toasts "Saved" and finishes. A non-JSON body or a missing key raises JSONException
            // and shows the retry toast, and the form stays filled for another attempt.
            if (data != null)
            {
                try
                {
                    JSONObject jObj = new JSONObject(data);
                    Toast.makeText(UploadRemarks.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                    if (jObj.getString("success").equals("true"))
                    {
                        Intent intent = getIntent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                catch (JSONException ignored) {
                    Toast.makeText(UploadRemarks.this, "Unable to upload remark. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
            else
                Toast.makeText(UploadRemarks.this, "Unable to upload remark. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
