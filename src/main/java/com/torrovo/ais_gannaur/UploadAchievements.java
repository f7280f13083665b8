/*
 * Collects an achievement's title, venue, description, date and recipients, checks them, and posts
 * them with an optional Base64-encoded image to a web service. Choices made on other screens
 * travel through the shared SessionManager: iniStuff clears them, the category and image screens
 * run in between, and onResume reads them back into fields and the recipient grid each time the
 * activity returns to the front. The date comes from a static DatePickerFragment that writes into
 * the static dateSelection field. Upload runs a background task whose reply either closes the
 * screen and sets a refresh flag on Achievements, or shows a failure toast.
 */
package com.torrovo.ais_gannaur;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.torrovo.temporary_selection.CategoryAchievement;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAchievements extends AppCompatActivity {
    EditText title, venue, description, sentTo;
    /**
     * Static so that the static DatePickerFragment, which has no reference to the activity
     * instance, can write the chosen date into it; onDestroy releases it.
     */
    static EditText dateSelection;
    Button upload, addImage;
    LinearLayout layoutSelectDate;
    TextView selectedText;
    LinearLayout layoutSentTo;
    TextInputLayout dateLayout, titleLayout, venueLayout, descriptionLayout, sentToLayout;
    ExpandableHeightGridView listview;
    ArrayAdapter<String> stringArrayAdapter;
    /**
     * Recipient names shown in the grid, refilled in onResume from the JSON array stored in the
     * session; an empty list blocks the upload.
     */
    ArrayList<String> strings = new ArrayList<>();
    /**
     * SelectedEmployeeID is reloaded from the session in onResume and sent as the "user" form
     * field.
     */
    String SelectedEmployeeName = "",SelectedEmployeeID = "";
    /**
     * Base64 text of the picked image file, sent as "image_upload"; stays empty when no file could
     * be read.
     */
    String fileImageString = "";

    SessionManager sessionManager;
    /**
     * The category name is shown in the sentTo field, and the category id is sent as "user_type".
     */
    String selectedCategoryName = "";
    String selectedCategoryId = "";
    @Nullable
    String selectedClassName = "";
    @Nullable
    String selectedClassID = "";
    @Nullable
    String selectedSection = "";
    @Nullable
    String selectedSectionID = "";
    @Nullable
    static String selectedStudent = "", selectedStudentID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_acheivements);
        headerBar();
        // Resets the per-screen selections so a new instance starts empty; onResume, which runs
        // after onCreate, reloads them from the session that iniStuff has just cleared.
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
        // Must run after setContentView, because it looks up the views of that layout.
        iniStuff();
    }

    private void iniStuff() {

        dateSelection = findViewById(R.id.dateSelection);

        title = findViewById(R.id.title);
        venue = findViewById(R.id.venue);
        layoutSelectDate = findViewById(R.id.layoutSelectDate);

        dateLayout = findViewById(R.id.dateLayout);
        listview = findViewById(R.id.listview);
        listview.setExpanded(true);
        // The adapter is backed directly by strings, so changing that list and then calling
        // notifyDataSetChanged is enough to redraw the grid.
        stringArrayAdapter = new ArrayAdapter<String>(UploadAchievements.this, R.layout.item_selected_student, R.id.selectedEmp, strings);
        listview.setAdapter(stringArrayAdapter);


        sessionManager = SessionManager.getInstance(this);
        upload = findViewById(R.id.upload);
        addImage = findViewById(R.id.addImage);
        // Clears every session key that the picker screens write, so the first onResume finds no
        // selection left from an earlier visit; a leftover SelectCategoryId2 would otherwise
        // launch AddStudentAchievements at once.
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
        sessionManager.setFileImage("");

        descriptionLayout = findViewById(R.id.descriptionLayout);
        sentToLayout = findViewById(R.id.sentToLayout);
        venueLayout = findViewById(R.id.venueLayout);
        titleLayout = findViewById(R.id.titleLayout);

        layoutSentTo = findViewById(R.id.layoutSentTo);

        selectedText = findViewById(R.id.selectedText);
        description = findViewById(R.id.description);
        sentTo = findViewById(R.id.sentTo);
        layoutSentTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the previous recipient selection before the category picker opens, so the
                // grid shows only what the new pick stores when onResume runs again.
                sessionManager.setEMPLOYEE_NAME("");
                sessionManager.setEMPLOYEE_ID("");
                strings.clear();
                stringArrayAdapter.notifyDataSetChanged();
                sessionManager.setClassId("");
                sessionManager.setSectionId("");
                sessionManager.setEMPLOYEE_ID("");
                sessionManager.setSelectCategoryId("");

                startActivity(new Intent(UploadAchievements.this, CategoryAchievement.class));
            }
        });
        layoutSelectDate.setOnClickListener(v -> {
            // The fragment writes its result straight into the static dateSelection field instead
            // of returning it to the activity.
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        });
        addImage.setOnClickListener(v -> {
            // The chosen image is read back in onResume from the file path held in the session.
            startActivity(new Intent(this, SelectImage.class));
        });
        // Fields are checked in a fixed order (title, venue, description, date, recipients), and
        // only the first empty one shows an error while the others are turned off, so at most one
        // message is visible; for example, a filled title with an empty venue marks only the
        // venue.
        upload.setOnClickListener(v -> {
            String descriptionString = description.getText().toString().trim();
            String venueString = venue.getText().toString().trim();
            String titleString = title.getText().toString().trim();
            String selectedDate = dateSelection.getText().toString().trim();

            if (titleString.equals(""))
            {
                venueLayout.setErrorEnabled(false);
                sentToLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                titleLayout.setError(getString(R.string.Titlecannotempty));
            }
            else if (venueString.equals(""))
            {
                sentToLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                venueLayout.setError(getString(R.string.venueMsg));
            }
            else if (descriptionString.equals(""))
            {
                venueLayout.setErrorEnabled(false);
                sentToLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                descriptionLayout.setError(getString(R.string.Description_msg));
            }
            else if (selectedDate.equals(""))
            {
                venueLayout.setErrorEnabled(false);
                sentToLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                dateLayout.setError(getString(R.string.Datecannotbeempty));
            }
            else if (strings.size()<1)
            {
                venueLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                sentToLayout.setError(getString(R.string.SelectMsg));
            }
            else
            {
                venueLayout.setErrorEnabled(false);
                sentToLayout.setErrorEnabled(false);
                titleLayout.setErrorEnabled(false);
                dateLayout.setErrorEnabled(false);
                descriptionLayout.setErrorEnabled(false);
                // The argument order must match args[0] to args[6] in doInBackground: title,
                // description, date, venue, category id, employee id, image text.
                new AddAchievementsForStudentOrTeacher().execute(titleString,
                        descriptionString,
                        selectedDate,
                        venueString,
                        selectedCategoryId,
                        SelectedEmployeeID,
                        fileImageString);
            }
        });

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

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Limits the picker to today or earlier, so future dates cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, hence month+1; picking day 5 of March passes month
            // 2 and writes "5-3-" followed by the year, with no zero padding.
            dateSelection.setText(String.valueOf(day) + "-" + String.valueOf(month+1) + "-" + String.valueOf(year));
        }
    }

    @Override
    public void onResume() {
        // Runs after each return from the category, recipient or image screens, so every selection
        // is read again from the session here.
        this.SelectedEmployeeName = sessionManager.getEMPLOYEE_NAME();
        String SelectedEmployeeName2 = sessionManager.getEMPLOYEE_NAME();
        try {
            if (!SelectedEmployeeName2.equals("")) {


                // EMPLOYEE_NAME holds a JSON array of names, and each element becomes one grid
                // row, replacing the old rows; a malformed string throws, is caught below, and
                // leaves the grid and label as they were.
                JSONArray jArray = new JSONArray(SelectedEmployeeName2);

                if (jArray != null) {
                    strings.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        strings.add((jArray.getString(i)));

                    }
                }

            }
            stringArrayAdapter.notifyDataSetChanged();
            if (strings.size() > 0) {
                selectedText.setText("Selected " + selectedCategoryName);
            } else {
                selectedText.setText("");
            }
        } catch (Exception e) {

        }


        // These values are taken as the picker screens left them in the session; iniStuff set them
        // all to empty strings on creation.
        this.SelectedEmployeeID = sessionManager.getEMPLOYEE_ID();
        this.selectedClassName = sessionManager.getClassName();
        this.selectedClassID = sessionManager.getClassId();
        this.selectedSection = sessionManager.getSectionName();
        this.selectedSectionID = sessionManager.getSectionId();
        this.selectedStudent = sessionManager.getStudentName();
        this.selectedStudentID = sessionManager.getStudentId();
        this.selectedCategoryName = sessionManager.getSelectCategory();
        this.selectedCategoryId = sessionManager.getSelectCategoryId();

        sentTo.setText(selectedCategoryName);
        // A category id2 that is neither empty nor "0" opens AddStudentAchievements with the
        // category id as "userType", and this happens on every resume while that value stays in
        // the session.
        if (!sessionManager.getSelectCategoryId2().equals("") && !sessionManager.getSelectCategoryId2().equals("0")) {
            Intent intent = new Intent(this, AddStudentAchievements.class);
            intent.putExtra("userType", selectedCategoryId);
            startActivity(intent);
        }

        try {
            //Read File Content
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
            // Base64.DEFAULT inserts line breaks into long output, and the form encoder sends them
            // with the rest of the text.
            fileImageString = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
        }


        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points to this activity's own view, so it does
        // not wipe the field of a newer instance that has already replaced it.
        if (dateSelection == findViewById(R.id.dateSelection)) {
            dateSelection = null;
        }
        super.onDestroy();
    }

    private void headerBar() {
        // Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the back arrow white with SRC_ATOP, so its shape stays the same and only its
        // colour changes.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Showing Back Arrow in Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Setting Title To Action Bar
        getSupportActionBar().setTitle("Add Achievement");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the form on a background thread and hands the reply text to onPostExecute on the main
     * thread, which ends the progress dialog and decides between closing and a toast.
     */
    private class AddAchievementsForStudentOrTeacher extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadAchievements.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();

            // Form fields are filled by position from the execute() arguments, so adding a field
            // means changing both places in the same order.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("title", args[0])
                    .add("description", args[1])
                    .add("date", args[2])
                    .add("venue", args[3])
                    .add("user_type", args[4])
                    .add("user", args[5])
                    .add("image_upload", args[6])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school.example/webservices/index-teacher_v2.php?act=SA_115")
                    .post(formBody)
                    .build();
            // The response stays null when the call fails, and a body that cannot be read also
            // returns null, so onPostExecute handles both as a failure.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            if (response != null) {
                try {
                    return response.body().string();
                } catch (Exception ignored) {
                }

            }

            return null;

        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            // Clears the image path in the session whatever the outcome, so a later onResume does
            // not read the same file again.
            sessionManager.setFileImage("");
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a "success" value equal to the string "true" counts; it sets the static
                    // Achievements.isRefresh flag and closes this screen, and a missing key throws
                    // JSONException and falls through to the toast.
                    if (jsonObject.getString("success").equals("true")) {
                        Achievements.isRefresh=true;
                        finish();
                        return;
                    }
                } catch (JSONException ignored) {
                }
            }
            // Reached for a null reply, unparsable JSON, a missing "success" key, or any value
            // other than "true".
            Toast.makeText(UploadAchievements.this, "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
