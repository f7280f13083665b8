/*
 * Collects a notification text and a recipient selection, then posts them to a school web service.
 * Recipient choices are made in other screens and reach this one only through SessionManager
 * values, which onResume copies into the fields here and shows as a list of names. The upload
 * button checks the input and starts SendNotification, which sends a form POST off the main
 * thread. If the server answers with HTTP 200 and success "true", the activity finishes with
 * RESULT_OK. Any failed or non-200 call opens a dialog whose Retry button sends the same values
 * again.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.torrovo.help.CustomProgressDialogWithoutTime;
import com.torrovo.help.SessionManager;
import com.torrovo.temporary_selection.Category;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadNotification extends AppCompatActivity {
    Button upload;

    SessionManager sessionManager;

    private String descriptionString = "";



    /**
     * Static, so every instance of this activity shares it. It is blanked in onCreate and refilled
     * from the session in onResume, but it never goes into the upload request.
     */
    @Nullable
    static String selectedStudent = "";
    @Nullable
    static String selectedStudentID = "";

    TextInputLayout descriptionLayout, sentToLayout;
    EditText description, sentTo;

    LinearLayout layoutSentTo;


    TextView selectedText;

    ListView listview;

   ArrayList<String> strings = new ArrayList<>();
    ArrayAdapter<String> stringArrayAdapter;


    /**
     * These are copies of session values taken in onResume. The upload handler and the retry
     * dialog read these copies rather than the session, so they see the state as of the last
     * resume.
     */
    String SelectedEmployeeName = "";
    String SelectedEmployeeID = "";
    String selectedCategoryName = "";
    String selectedCategoryId = "";


    @Nullable
    String selectedClassName = "";
    @Nullable
    String selectedClassID = "";

    @Nullable
    String  selectedSection = "";
    @Nullable
    String  selectedSectionID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_notification);
        headerBar();


        // Clears the selection copies before the view is built, so a new screen never starts with
        // a previous recipient until onResume reloads them.
        SelectedEmployeeName = "";
        SelectedEmployeeID = "";

        selectedClassName = "";
         selectedClassID = "";

        selectedSection = "";
        selectedSectionID = "";

        selectedStudent = "";
        selectedStudentID = "";

        selectedCategoryName = "";
        selectedCategoryId = "";


        iniStuff();
    }

    /**
     * Connects the recipient list view to the strings list and resets every session selection key.
     * It also installs the click handlers that open the recipient picker and that validate and
     * send the notification.
     */
    private void iniStuff() {

        listview = findViewById(R.id.listview);

        stringArrayAdapter = new ArrayAdapter<>(this, R.layout.item_selected_student, R.id.selectedEmp, strings);

        listview.setAdapter(stringArrayAdapter);

        sessionManager = SessionManager.getInstance(this);

        upload = findViewById(R.id.upload);

        // This blanking is needed because onResume copies these keys straight back into the
        // fields. Without it, a class, section, category or employee chosen on an earlier visit
        // would reappear and be sent.
        sessionManager.setClassName("");
        sessionManager.setClassId("");
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentName("");
        sessionManager.setSelectCategoryId("");
        sessionManager.setSelectCategoryId2("");
        sessionManager.setSelectCategory("");

        sessionManager.setEMPLOYEE_NAME("");
        sessionManager.setEMPLOYEE_NAME2("");
        sessionManager.setEMPLOYEE_ID("");

        descriptionLayout = findViewById(R.id.descriptionLayout);
        sentToLayout = findViewById(R.id.sentToLayout);
        layoutSentTo = findViewById(R.id.layoutSentTo);

        selectedText = findViewById(R.id.selectedText);


        description = findViewById(R.id.description);
        sentTo = findViewById(R.id.sentTo);
        // Tapping the Send-to row drops the previous recipients from the session and from the
        // visible list, then opens Category. The new choice comes back only through the session
        // values read in onResume.
        layoutSentTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sessionManager.setEMPLOYEE_NAME("");
                sessionManager.setEMPLOYEE_NAME2("");
                sessionManager.setEMPLOYEE_ID("");


                strings.clear();
                stringArrayAdapter.notifyDataSetChanged();


                sessionManager.setClassId("");
                sessionManager.setSectionId("");
                sessionManager.setEMPLOYEE_ID("");
                sessionManager.setSelectCategoryId("");
                sessionManager.setSelectCategory("");
                startActivity(new Intent(UploadNotification.this, Category.class));
            }
        });

        // Checks run in a fixed order: description first, then Send-to, then the "Student" case,
        // which sends only for one class and section.
        upload.setOnClickListener(v -> {

            descriptionString = description.getText().toString().trim();
            sentToLayout.setErrorEnabled(false);
            if (descriptionString.equals("")) {
                descriptionLayout.setErrorEnabled(false);
                descriptionLayout.setError(getString(R.string.Description_msg));

            } else if (sentTo.getText().toString().equals("")) {
                descriptionLayout.setErrorEnabled(false);
                sentToLayout.setError(getString(R.string.SelectMsg));



            } else if(sentTo.getText().toString().equals("Student")) {
                if(selectedClassName.equals("All")){
                    descriptionLayout.setErrorEnabled(false);
                    Toast.makeText(UploadNotification.this, R.string.AllClass, Toast.LENGTH_LONG).show();
                }
                else if(selectedSection.equals("")){
                            descriptionLayout.setErrorEnabled(false);
                            Toast.makeText(UploadNotification.this, "Please select a section", Toast.LENGTH_LONG).show();

                }
                else if(selectedSection.equals("All")){
                    descriptionLayout.setErrorEnabled(false);
                    Toast.makeText(UploadNotification.this, R.string.AllSection, Toast.LENGTH_LONG).show();
                }
                else if (!SelectedEmployeeID.equalsIgnoreCase("[]")) {
                    new SendNotification().execute(selectedCategoryId, selectedClassID, selectedSectionID, SelectedEmployeeID, descriptionString);
                } else {
                    Toast.makeText(UploadNotification.this, getString(R.string.Selectatleastone) + selectedCategoryName, Toast.LENGTH_LONG).show();
                }
            }else{
                descriptionLayout.setErrorEnabled(false);
                // Only the exact value "[]" counts as no recipients. For example, "[]" shows
                // "Select at least one" followed by the category name, while any other value, even
                // an empty one, is sent. The five arguments must keep this order, because
                // doInBackground reads them by index.
                if (!SelectedEmployeeID.equalsIgnoreCase("[]")) {
                    new SendNotification().execute(selectedCategoryId, selectedClassID, selectedSectionID, SelectedEmployeeID, descriptionString);
                } else {
                    Toast.makeText(UploadNotification.this, getString(R.string.Selectatleastone) + selectedCategoryName, Toast.LENGTH_LONG).show();
                }
            }




        });
    }

    @Override
    public void onResume() {
        // Rebuilds the recipient list from EMPLOYEE_NAME2, which is parsed as a JSON array of
        // strings. For example, ["Asha","Ravi"] gives two rows and the label "Selected " plus the
        // category name. A value that does not parse skips the clear and the label update, so the
        // old list stays.
        SelectedEmployeeName = sessionManager.getEMPLOYEE_NAME();
        String SelectedEmployeeName2 = sessionManager.getEMPLOYEE_NAME2();

        try {

            if (!SelectedEmployeeName2.equals("")) {

                JSONArray jArray = new JSONArray(SelectedEmployeeName2);

                if (jArray != null) {
                   strings.clear();
                    for (int i = 0; i < jArray.length(); i++) {

                        strings.add(jArray.getString(i));


                    }
                }
            }

            stringArrayAdapter.notifyDataSetChanged();
            if (strings.size() > 0) {
                selectedText.setText("Selected " + sessionManager.getSelectCategory());

            } else {
                selectedText.setText("");
            }


        } catch (Exception e) {

        }


        // The selection copies are refreshed on every resume, including the return from Category
        // or AddStudentNotification.
        SelectedEmployeeID = sessionManager.getEMPLOYEE_ID();

        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        selectedStudent = sessionManager.getStudentName();
        selectedStudentID = sessionManager.getStudentId();
        selectedCategoryName = sessionManager.getSelectCategory();
        selectedCategoryId = sessionManager.getSelectCategoryId();


        // Shows the chosen category name as the Send-to text. The upload checks compare this text
        // against "" and "Student".
        sentTo.setText(selectedCategoryName);


        // A second category id other than "" or "0" opens AddStudentNotification, passing the
        // current category id as "userType".
        if (!sessionManager.getSelectCategoryId2().equals("") && !sessionManager.getSelectCategoryId2().equals("0")) {
            Intent i = new Intent(this, AddStudentNotification.class);
            i.putExtra("userType", selectedCategoryId);
            startActivity(i);
        }

        super.onResume();
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);

        // code for back button
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the back arrow white. SRC_ATOP keeps the arrow's shape and replaces only its
        // color.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Add Notification");

    }

    // to handle back press from Header bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case falls through to default. finish() runs and the item is still passed on to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shown whenever SendNotification gets no 200 response. It cannot be cancelled, so Retry is
     * the only way out, and it repeats the "[]" check and the send using the current field values.
     */
    private void noNetworkDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Network error")
                .setMessage("Your Connection to the wireless and mobile network is turned off." +
                        "Restore your connection and try again. ")
                .setCancelable(false)
                .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();

                        if (!SelectedEmployeeID.equalsIgnoreCase("[]")) {
                            new SendNotification().execute(selectedCategoryId, selectedClassID, selectedSectionID, SelectedEmployeeID, descriptionString);
                        } else {
                            Toast.makeText(UploadNotification.this, getString(R.string.Selectatleastone) + selectedCategoryName, Toast.LENGTH_LONG).show();

                        }

                    }
                });
        final AlertDialog alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();

        }
    }

    /**
     * Sends the notification off the main thread. response is written in doInBackground and read
     * in onPostExecute, so it also tells onPostExecute whether a reply came back at all.
     */
    private class SendNotification extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        Response response = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each send creates a new task, so progressDialog is always null here and a new dialog
            // is created every time.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadNotification.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            // Form fields map by argument position: 0 category id to user_type, 1 class id, 2
            // section id, 3 employee id to user_id, and 4 description to title.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = new FormEncodingBuilder()

                    .add("user_type", params[0])
                    .add("class_id", params[1])
                    .add("section_id", params[2])
                    .add("user_id", params[3])
                    .add("title", params[4])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_99")
                    .post(body)
                    .build();

            // An IOException leaves response null, which onPostExecute treats the same way as a
            // non-200 reply.
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }

            String data = null;
            try {
                if (response != null) {
                    // The body is read as a single string here, while still on the background
                    // thread. onPostExecute only receives this string and the status code.
                    data = response.body().string();
                }
            } catch (Exception e) {

            }

            return data;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            // The progress dialog closes either way. Only a 200 status clears the stored file
            // image. The server's "data" message is shown as a toast whatever the success flag says.
            progressDialog.dismiss();
            if (response != null && response.code() == 200) {
                sessionManager.setFileImage("");
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        Toast.makeText(UploadNotification.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();

                        // The activity finishes only when "success" reads as "true". It returns
                        // its own launch intent with RESULT_OK to the caller.
                        if (jsonObject.getString("success").equals("true")) {
                            Intent returnIntent = getIntent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    } catch (JSONException e) {

                    }
                }
            } else {
                // A null response or any non-200 status ends up here.
                noNetworkDialog();
            }
        }
    }

}
