/*
 * A form screen where a teacher picks a class, section, subject and past-or-today date, types a
 * title and description, may attach an image, and posts it all to a web service. Class, section,
 * subject and image are chosen in separate activities; onCreate clears those choices in
 * SessionManager, and every onResume reads them back into the fields and text boxes. The upload
 * button checks the fields in a fixed order, then runs an AsyncTask that sends nine form fields
 * with OkHttp. A 200 reply whose "success" is "true" finishes with RESULT_OK, while any failed
 * call or non-200 code shows a dialog that also closes the screen.
 */
package com.torrovo.ais_gannaur;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.torrovo.temporary_selection.SubjectSelection;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHomework extends AppCompatActivity{
    LinearLayout layoutSelectClassName, layoutSelectSection, layoutSelectSubject, layoutSelectDate;
    EditText className, sectionName, subject, title, description;
    /**
     * Static so the static DatePickerFragment can write the picked date into it; it always points
     * at the view of the most recently created instance of this activity.
     */
    static EditText dateSelection;
    Button addImage, upload;
    @Nullable
    String fileImageString = "";
    TextInputLayout classNameLayout, sectionLayout, subjectLayout, dateLayout, titleLayout, descriptionLayout;
    SessionManager sessionManager;
    @Nullable
    String selectedClassName = "", selectedClassID = "", selectedSection = "", selectedSectionID = "", selectedSubject = "", selectedSubjectID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_homework);

        headerBar();
        // onResume runs right after onCreate and overwrites these from the session, so the resets
        // below in iniStuff are what actually make the form start blank.
        selectedClassName = "";
        selectedClassID = "";
        selectedSection = "";
        selectedSectionID ="";
        selectedSubject = "";
        selectedSubjectID ="";
        iniStuff();

    }
    private void iniStuff(){
        sessionManager = SessionManager.getInstance(UploadHomework.this);
        // Clears any class, section, subject and image chosen on an earlier visit, so the first
        // onResume shows empty fields.
        sessionManager.setFileImage("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setSectionName("");
        sessionManager.setSectionId("");
        sessionManager.setSubjectId("");
        sessionManager.setSubjectName("");
        addImage = findViewById(R.id.addImage);
        upload = findViewById(R.id.upload);

        classNameLayout = findViewById(R.id.classNameLayout);
        sectionLayout = findViewById(R.id.sectionLayout);
        subjectLayout = findViewById(R.id.subjectLayout);
        dateLayout = findViewById(R.id.dateLayout);
        titleLayout = findViewById(R.id.titleLayout);
        descriptionLayout = findViewById(R.id.descriptionLayout);

        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        layoutSelectSection = findViewById(R.id.layoutSelectSection);
        layoutSelectSubject = findViewById(R.id.layoutSelectSubject);
        layoutSelectDate = findViewById(R.id.layoutSelectDate);

        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);
        subject = findViewById(R.id.subject);
        dateSelection = findViewById(R.id.dateSelection);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);

        layoutSelectClassName.setOnClickListener(v -> startActivity(new Intent(this, ClassSelection.class)));

        // A section list needs a class, so the class ID is passed as "ID"; without a class only a
        // toast appears.
        layoutSelectSection.setOnClickListener(v -> {
            if (!selectedClassID.equals("")) {
                Intent intent = new Intent(UploadHomework.this, SectionSelection.class);
                intent.putExtra("ID", selectedClassID);
                startActivity(intent);
            } else {
                Toast.makeText(UploadHomework.this, "Select slass", Toast.LENGTH_LONG).show();
            }
        });

        layoutSelectSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the section is checked here, but both class and section IDs are passed to
                // the subject list.
                if (!selectedSectionID.equals("")) {
                    Intent intent = new Intent(UploadHomework.this, SubjectSelection.class);
                    intent.putExtra("ID", selectedClassID);
                    intent.putExtra("section", selectedSectionID);
                    startActivity(intent);
                } else {
                    Toast.makeText(UploadHomework.this, "Select section", Toast.LENGTH_LONG).show();
                }
            }
        });

        layoutSelectDate.setOnClickListener(v -> {
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });

        // Checks run in order class, section, subject, date, title, description; the first empty
        // one gets its error text and every other layout has its error turned off, so only one
        // error shows at a time. Title and description are trimmed, so spaces alone count as
        // empty. Example: class and section chosen, subject blank, shows only the subject error
        // even if the title is also blank.
        upload.setOnClickListener(v -> {
            String teacherId = sessionManager.getEmpId();
            String selectedDate  = dateSelection.getText().toString();
            String titleString = title.getText().toString().trim();
            String homework_desc = description.getText().toString().trim();
            if (selectedClassID.equals(""))
            {

                descriptionLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                subjectLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
                classNameLayout.setError(getString(R.string.SelectClass2));
            } else if (selectedSectionID.equals(""))
            {
                classNameLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                subjectLayout.setErrorEnabled(false);
                sectionLayout.setError(getString(R.string.Selectsection));
            } else if(selectedSubjectID.equals(""))
            {
                classNameLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
                subjectLayout.setError(getString(R.string.Selectsubject));
            }else if(selectedDate.equals(""))
            {
                classNameLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                subjectLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
                dateLayout.setError(getString(R.string.Selectdate));
            }else if (titleString.equals(""))
            {
                classNameLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                subjectLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
                titleLayout.setError(getString(R.string.Titlecannotempty));
            }else if (homework_desc.equals(""))
            {
                descriptionLayout.setError(getString(R.string.Description_msg));
                classNameLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                subjectLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
            } else {
                classNameLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                subjectLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);

                UploadHomeworkDetailJson uploadJson = new UploadHomeworkDetailJson();
                // The argument order must match the params indexes in doInBackground: section,
                // class, subject, teacher, date, title, description, the literal status "1", then
                // the image text.
                uploadJson.execute(selectedSectionID,selectedClassID,selectedSubjectID,teacherId,selectedDate,titleString,homework_desc,"1", fileImageString );
            }
        });

        addImage.setOnClickListener(v -> startActivity(new Intent(this, SelectImage.class)));
    }
    @Override
    public void onResume(){
        // Runs on first start and each time a selection screen closes, so the fields always mirror
        // what is stored in the session.
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        selectedSubject = sessionManager.getSubjectName();
        selectedSubjectID = sessionManager.getSubjectId();


        className.setText(selectedClassName);
        sectionName.setText(selectedSection);
        subject.setText(selectedSubject);

        // Read the chosen image file and keep it Base64-encoded for the upload
        try{
            // Opens the stored image path; if that fails, the outer catch keeps the previous
            // fileImageString. The file is copied in 8 KB chunks until read returns -1. Example: a
            // 3,000-byte file gives 4,000 Base64 characters, plus the line breaks that
            // Base64.DEFAULT adds every 76 characters.
            InputStream inputStream = new FileInputStream(sessionManager.getFileImage());
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream.close();
            fileImageString = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        }catch (Exception ex){

        }
        super.onResume();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * the response field carries the HTTP status from the worker over to onPostExecute.
     */
    private class UploadHomeworkDetailJson extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each tap on upload creates a new task, so a new progress dialog is built for every
            // upload.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadHomework.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {

            String responseStr = null;
            OkHttpClient client = new OkHttpClient();

            // The form encoder percent-encodes each value, so the '+', '/', '=' and line breaks in
            // the Base64 image reach the server intact.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("section_id", params[0])
                    .add("class_id", params[1])
                    .add("subject_id", params[2])
                    .add("teacher_id", params[3])
                    .add("date", params[4])
                    .add("title", params[5])
                    .add("homework_desc", params[6])
                    .add("status", params[7])
                    .add("file_path", params[8])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_06")
                    .post(formBody)
                    .build();

            // An IOException leaves response null, which onPostExecute treats as a network error;
            // if reading the body fails, responseStr stays null and nothing is parsed.
            try {
                response = client.newCall(request).execute();
            } catch (IOException ex1) {
            }
            try {
                if (response != null) {
                    responseStr = response.body().string();
                }
            } catch (Exception ex1) {

            }

            return responseStr;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {

            progressDialog.dismiss();
            // Any code other than 200 takes the same branch as no response at all, showing the
            // network dialog.
            if (response != null && response.code() == 200) {
                // Cleared on every 200 reply, before the body is parsed, so a later onResume finds
                // no path to read.
                sessionManager.setFileImage("");
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The "data" message is shown whatever the outcome; the screen closes only
                        // when "success" equals the text "true". A missing key throws
                        // JSONException, which skips the rest and leaves the form open.
                        Toast.makeText(UploadHomework.this, json.getString("data"), Toast.LENGTH_LONG).show();
                        if (json.getString("success").equals("true")) {
                            // Hands the intent that started this activity back as the result with
                            // RESULT_OK.
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();//finishing activity
                        }
                    } catch (JSONException e) {
                    }
                }

            } else {
                // network error
                noNetworkDialog();
            }
        }
    }

    /**
     * Puts the toolbar in place as the action bar with a white back arrow; tapping it reaches
     * android.R.id.home in onOptionsItemSelected.
     */
    private void headerBar(){
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Homework");
    }
    /**
     * A static nested fragment, so it holds no reference to the activity and writes its result
     * through the static dateSelection.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            //For future date not allow
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Days after today are disabled, so the field can only hold today or an earlier date.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at 0, hence month+1; no zero padding is added, so day 5,
            // month index 2, year Y gives "5-3-Y".
            dateSelection.setText(String.valueOf(day)+"-"+String.valueOf(month+1)+"-"+String.valueOf(year));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes the screen; super is still called for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The dialog cannot be cancelled, and its only button closes both the dialog and this
     * activity, dropping what was typed into the form.
     */
    private void noNetworkDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Network error")
                .setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again. ")
                .setCancelable(false)
                .setNegativeButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = dialog.create();
        // The alert was just created, so this check always passes and the dialog is always shown.
        if (!alert.isShowing()) {
            alert.show();
        }

    }
}
