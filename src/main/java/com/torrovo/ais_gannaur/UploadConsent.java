/*
 * Collects a consent form (title, description, optional image) for the students of one class
 * section and posts it to a web service. The user picks the class and section on other screens,
 * which leave their choice in SessionManager. iniStuff clears those keys, and onResume reads them
 * back each time this screen returns, reloading the students when the section changes and
 * re-encoding the chosen image file. The shared students list backs the adapter, the select-all
 * toggle and the upload handler, with a status of "1" meaning ticked. Upload checks the fields in
 * a fixed order and then runs AddNewPtmNotification, which closes the screen when the server
 * reports success.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.torrovo.temporary_selection.AllClassSelectionPTM;
import com.torrovo.temporary_selection.AllSectionPTM;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadConsent extends AppCompatActivity {

    Student_List student_list;
    /**
     * Select-all state as "1" or "0". It is static, so it outlives an instance; onCreate resets
     * it. Newly fetched students copy it, and unticking any single student sets it back to "0".
     */
    static String isSelected = "0";
    /**
     * Set in onCreate. onDestroy clears it only while it still points at the instance being
     * destroyed, so a newer instance's reference is not wiped.
     */
    static Context context;
    ExpandableHeightGridView listView;
    FrameLayout selectClassFrame;
    LinearLayout layoutSelectClassName, selectall, layoutselectSectionFrame;
    /**
     * selectedSection is the section id read from the session, with empty meaning none chosen;
     * onResume compares against it to detect a change. selectedClasses holds the class id value
     * passed to the section picker.
     */
    String selectedSection = "",selectedClasses;
    EditText className, sectionName, description,title;
    SessionManager sessionManager;
    ImageView studentStatus;
    Button upload;
    TextInputLayout classNameLayout,titleLayout,sectionNameLayout,descLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_consent);
        isSelected = "0";
        headerBar();
        context = this;
        iniStuff();
    }

    /**
     * Holds the Base64 text of the image file, not a path, and stays empty when no file could be
     * read. It is sent as image_upload.
     */
    String imagePath = "";
    /**
     * One list shared by the adapter, the select-all handler, the upload handler and
     * GetStudentList, which refills it in place.
     */
    ArrayList<Student> students = new ArrayList<>();

    private void iniStuff() {
        sessionManager = SessionManager.getInstance(this);
        // Clears any class, section and image picks left in the session, so onResume starts from
        // empty values on this screen.
        sessionManager.setSECTION_ID_PTM("");
        sessionManager.setSECTION_NAME_PTM("");
        sessionManager.setCLASS_NAME_PTM("");
        sessionManager.setCLASS_ID_PTM("");
        sessionManager.setFileImage("");

        selectClassFrame = findViewById(R.id.selectClassFrame);
        upload  = findViewById(R.id.upload);
        classNameLayout   = findViewById(R.id.classNameLayout);
        titleLayout       = findViewById(R.id.titleLayout);
        sectionNameLayout = findViewById(R.id.sectionNameLayout);
        descLayout        = findViewById(R.id.descLayout);

        layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
        layoutselectSectionFrame = findViewById(R.id.layoutselectSectionFrame);
        className = findViewById(R.id.className);
        sectionName = findViewById(R.id.sectionName);
        description = findViewById(R.id.description);
        listView = findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        listView.setExpanded(true);
        selectall = findViewById(R.id.selectall);
        selectall.setVisibility(View.GONE);
        studentStatus = findViewById(R.id.studentStatus);
        title = findViewById(R.id.title);
        layoutSelectClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a new class makes the old section and its students invalid, so the list
                // is emptied and an empty adapter is installed before the section keys are
                // cleared.
                students.clear();
                selectall.setVisibility(View.GONE);
                student_list = new Student_List(UploadConsent.this, students);
                listView.setAdapter(student_list);
                student_list.notifyDataSetChanged();
                sessionManager.setSECTION_ID_PTM("");
                sessionManager.setSECTION_NAME_PTM("");
                // The picker stores its choice in the session, and onResume shows it when this
                // screen comes back.
                startActivity(new Intent(UploadConsent.this, AllClassSelectionPTM.class));
            }
        });
        upload.setOnClickListener(v -> {
            // Gathers the ids and names of students whose status is "1", in list order.
            JSONArray stdId = new JSONArray();
            JSONArray stdname = new JSONArray();
            for (int i=0;i<students.size();i++){
                if(students.get(i).getStudentStatus().equals("1")){
                    stdId.put(students.get(i).getStudentId());
                    stdname.put(students.get(i).getStudentName());
                }
               // Written on every pass, so the session ends up with the full JSON arrays of ticked
               // ids and names; with no students nothing is written.
               sessionManager.setStudentId(stdId+"");
                sessionManager.setStudentName(stdname+"");
            }
            String title = this.title.getText().toString().trim();
            String desc  = description.getText().toString().trim();
            // The first failing field, in the order title, description, class, section, shows an
            // error and the others are cleared. For example, a filled title with a blank
            // description marks only descLayout.
            if(title.equals("")){
                descLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                titleLayout.setError(getString(R.string.Titlecannotempty));
            }else if(desc.equals("")){
                titleLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                descLayout.setError(getString(R.string.Descriptioncannotbeempty));
            }else if(className.getText().toString().equals("")){
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                classNameLayout.setError(getString(R.string.Classcannotbeempty));
            }else if(selectedSection.equals("")){
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setError(getString(R.string.select_student));
            }
            else{
                titleLayout.setErrorEnabled(false);
                descLayout.setErrorEnabled(false);
                classNameLayout.setErrorEnabled(false);
                sectionNameLayout.setErrorEnabled(false);
                // The JSON array is sent as text, such as ["A1","A2"], or [] when no student is
                // ticked, because only the section is checked. The execute argument order matches
                // the strings[] indexes in doInBackground.
                String studentId = stdId + "";
                new AddNewPtmNotification().execute(selectedSection,studentId,title,desc,imagePath);

            }
        });
        layoutselectSectionFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the list makes onResume reload the students even when the same section
                // is picked again.
                students.clear();
                // A section can only be chosen after a class name is shown.
                if (!className.getText().toString().trim().equals("")) {
                  Intent intent = new Intent(UploadConsent.this, AllSectionPTM.class);
                  intent.putExtra("selected_classes",selectedClasses);
                  startActivity(intent);
                }
                else {
                    Toast.makeText(UploadConsent.this, R.string.SelectClass, Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button addImage = findViewById(R.id.addImage);
        addImage.setOnClickListener(v -> {
            // On return, onResume reads the file named by the session's image entry.
            Intent intent = new Intent(this,SelectImage.class);
            startActivity(intent);
        });
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the header checkbox and sets the same status on every loaded student.
                if (isSelected.equals("0")) {
                    studentStatus.setImageResource(R.mipmap.checkbox_checked);
                    isSelected = "1";
                    for (int i = 0; i < students.size(); i++) {
                        students.get(i).setStudentStatus("1");
                    }
                } else {
                    studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                    isSelected = "0";
                    for (int i = 0; i < students.size(); i++) {
                        students.get(i).setStudentStatus("0");
                    }
                }
                // Redraws the rows so each row checkbox matches the new status.
                student_list.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onResume() {
        selectedClasses = sessionManager.getCLASS_ID_PTM();
        // The stored name is a JSON-style array. For example, ["V","VI"] loses its brackets to
        // become "V","VI", and each quote turns into a space, giving " V , VI ".
        String classN = sessionManager.getCLASS_NAME_PTM().replace("[", "").replace("]", "");
        className.setText((classN.replace("\"", " ")));

        // Must be computed before selectedSection is overwritten on the next line.
        boolean sectionChanged = !selectedSection.equals(sessionManager.getSECTION_ID_PTM());
        selectedSection = sessionManager.getSECTION_ID_PTM();
        String secN = sessionManager.getSECTION_NAME_PTM().replace("[", "").replace("]", "");
        sectionName.setText(secN.replace("\"", " "));
        // Reloads only when a section is set and it either changed or the list was emptied, such
        // as by the section frame click, so returning from the image picker keeps the ticks.
        if (!selectedSection.equals("") && (sectionChanged || students.isEmpty())) {
            listView.setVisibility(View.VISIBLE);
            new GetStudentList().execute(selectedSection);
        }
        // Read the chosen image file and keep it Base64-encoded for upload
        try {
            ByteArrayOutputStream byteArrayOS = null;
            // With an empty or missing file name the constructor throws FileNotFoundException, the
            // outer catch swallows it, and imagePath keeps its previous value.
            InputStream inputStream = new FileInputStream(sessionManager.getFileImage());
            byte[] bufferSize = new byte[8192];
            int len = 0;
            byteArrayOS = new ByteArrayOutputStream();
            try {
                // Copies the file in chunks of up to 8192 bytes until read returns -1 at end of
                // file.
                while ((len = inputStream.read(bufferSize)) != -1) {
                    byteArrayOS.write(bufferSize, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Base64.DEFAULT wraps the output with line breaks, and these are sent as part of the
            // form field.
            imagePath = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
            inputStream.close();
        }
        catch (Exception e){}
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    /**
     * Lists the students with a checkbox each. It keeps a reference to the passed list rather than
     * a copy, so ticks change the same Student objects that upload reads.
     */
    public class Student_List extends BaseAdapter {
        Context context;
        ArrayList<Student> hashMaps;
        private LayoutInflater inflater = null;

        public Student_List(Context context, ArrayList<Student> arrayList) {
            this.context = context;
            hashMaps = arrayList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return hashMaps.size();
        }

        @Override
        public Object getItem(int position) {
            return hashMaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewll = convertView;
            // A recycled row is reused, and only a null convertView inflates a new one.
            if (convertView == null)
                viewll = inflater.inflate(R.layout.item_selected_student, null);
            TextView txt = viewll.findViewById(R.id.selectedEmp);
            System.out.println("values are:"+hashMaps.get(position).getStudentId());
            ImageView img = viewll.findViewById(R.id.checked);
            txt.setText(hashMaps.get(position).getStudentName());
            // The row icon follows the student's status, so recycled rows never keep an old row's
            // tick.
            if (hashMaps.get(position).getStudentStatus().equals("1")) {

                img.setImageResource(R.mipmap.checkbox_checked);
            } else {
                img.setImageResource(R.mipmap.checkbox_unchecked);
            }
            // Unticking a student also clears the header checkbox and isSelected, so the header
            // never shows all ticked while one is not. Ticking does not set the header back.
            img.setOnClickListener(v -> {
                if (hashMaps.get(position).getStudentStatus().equals("1")) {
                    img.setImageResource(R.mipmap.checkbox_unchecked);
                    studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                    isSelected = "0";
                    hashMaps.get(position).setStudentStatus("0");
                } else {
                    img.setImageResource(R.mipmap.checkbox_checked);
                    hashMaps.get(position).setStudentStatus("1");

                }
                // Redraws every row after the status change.
                notifyDataSetChanged();
            });
            return viewll;
        }
    }

    /**
     * Sets the toolbar as the action bar with a white-tinted back arrow and a fixed title.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Consent Form");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ##########################################################################################
     * This asynchronous task is use to get the student list according to section.
     * #########################################################################################
     */
    private class GetStudentList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadConsent.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            // Sends the section id under the form key class_id.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("class_id", strings[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?act=SA_140")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // On an IOException, response stays null; reading its body below then throws, the
                // catch swallows it, and the method returns null.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            try {
                return response.body().string();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            // Clears the image entry, so a later onResume cannot read the file again; imagePath
            // keeps the text it already holds.
            sessionManager.setFileImage("");
            try {
                // Dismiss errors are swallowed so the result is still handled.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a success value of "true" rebuilds the list; any other value leaves the
                    // screen unchanged without a message.
                    if (jsonObject.getString("success").equals("true")) {
                        selectall.setVisibility(View.VISIBLE);
                        // The list is refilled in place, so the references held by earlier
                        // adapters see the new contents too.
                        students.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Student student = new Student();
                            student.setStudentId(jsonObject1.getString("admission_no"));
                            student.setStudentName(jsonObject1.getString("name"));
                            // New students start with the current select-all state.
                            student.setStudentStatus(isSelected);
                            students.add(student);
                        }
                        // A new adapter is installed over the refilled list.
                        student_list = new Student_List(UploadConsent.this, students);
                        listView.setAdapter(student_list);
                    }
                } catch (JSONException e) {
                    Toast.makeText(UploadConsent.this, "Unable to load student list", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UploadConsent.this, "Unable to load student list", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Posts the consent form for the selected students.
     * Create a asynchronous task for POST method.
     */
    private class AddNewPtmNotification extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialogWithoutTime.createProgressDialog(UploadConsent.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            // The five form fields come from the execute arguments: section id, student id array
            // text, title, description and Base64 image.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("class_id",strings[0])
                    .add("student_id",strings[1])
                    .add("title",strings[2])
                    .add("remarks",strings[3])
                    .add("image_upload",strings[4])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?act=SA_133")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // As with the student list, a failed call makes the method return null, and
                // onPostExecute then shows the failure message.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            try {
                return response.body().string();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            // Clears the image entry whatever the outcome.
            sessionManager.setFileImage("");
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Shows the server's data message whether or not the upload succeeded.
                    Toast.makeText(UploadConsent.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                    if(jsonObject.getString("success").equals("true")){
                        // Sets the static flag ConsentForm.isOk before this screen closes.
                        ConsentForm.isOk = true;
                        finish();
                        // finish does not stop this method, so the stored student ids are still
                        // cleared after it.
                        sessionManager.setStudentId("");
                    }
                } catch (JSONException e) {
                    Toast.makeText(UploadConsent.this, "Unable to upload consent form", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UploadConsent.this, "Unable to upload consent form", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
