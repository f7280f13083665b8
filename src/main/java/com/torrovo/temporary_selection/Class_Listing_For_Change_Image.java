/*
 * Lists the students of one class section and lets the user open a student to change their
 * picture. The class and section ids arrive as intent extras from the class list, and together
 * with the session's user type they are posted by GetClassList. Its JSON reply fills the static
 * galleryModels list, which StudentListAdapter shows. Tapping a student passes that student's
 * picture URL, admission number, class label and name to Change_Student_Image and waits for a
 * result. A RESULT_OK reply reruns the same request so the list shows the new picture.
 */
package com.torrovo.temporary_selection;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.Change_Student_Image;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.StudentListAdapter;
import com.torrovo.modal.TeamModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Listing_For_Change_Image extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the result of the image-change
     * screen.
     */
    public static final int CHANGE_IMAGE = 1;
    StudentListAdapter activitiesAdaptor;
    /**
     * Static, so it outlives this activity; onCreate clears it before loading and a successful
     * reply clears it again, so rows from an earlier section do not remain.
     */
    public static ArrayList<TeamModel> galleryModels = new ArrayList<>();
    SessionManager sessionManager;

    private TextView empty;
    ListView galleryImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class__listing__for__change__image);

        headerBar();

        sessionManager = SessionManager.getInstance(this);

        empty = findViewById(R.id.empty);
        galleryImage = findViewById(R.id.galleryImage);

        galleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent intent = new Intent(Class_Listing_For_Change_Image.this, Change_Student_Image.class);
                // All four extras come from the same position in galleryModels, the list the
                // adapter was built over.
                intent.putExtra("imageurl", galleryModels.get(position).getImageUrl());
                intent.putExtra("admissionno", galleryModels.get(position).getAdmissionNo());
                // The designation field holds the class name and the section name joined by a
                // space, as set in onPostExecute.
                intent.putExtra("classname", galleryModels.get(position).getDesignation());
                intent.putExtra("name", galleryModels.get(position).getName());
                startActivityForResult(intent, CHANGE_IMAGE);
            }
        });

        // Cleared before the request so rows left by a previous visit are not shown while the new
        // section loads.
        galleryModels.clear();
        String user_type = sessionManager.getUserTypeCode();
        String sectionid = getIntent().getStringExtra("sectionid");
        String classid = getIntent().getStringExtra("classid");

        // The order must match doInBackground: class id, section id, then user type.
        new GetClassList().execute(
                classid,
                sectionid,
                user_type
        );
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the stock back arrow white with SRC_ATOP, so the arrow keeps its shape and alpha
        // but takes the new colour.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Student List");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and returns to the class list.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful change triggers a reload, and a cancelled one leaves the list as it
        // is. The ids are read again from the intent that started this activity, so the same
        // section is fetched.
        if ((requestCode == CHANGE_IMAGE) && (resultCode == RESULT_OK)) {
            String user_type = sessionManager.getUserTypeCode();
            String sectionid = getIntent().getStringExtra("sectionid");
            String classid = getIntent().getStringExtra("classid");
            new GetClassList().execute(
                    classid,
                    sectionid,
                    user_type
            );
        }
    }

    /**
     * Posts the class id, section id and user type and loads the reply into galleryModels, then
     * attaches a fresh adapter.
     */
    private class GetClassList extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Creates the dialog on first use and reuses it if this same task instance shows it
            // again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(Class_Listing_For_Change_Image.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // Stays null if the call throws or the body can't be read, and onPostExecute then
            // leaves the list as it was and shows a message.
            String responsed = null;
            OkHttpClient okHttpClient = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("classID", strings[0])
                    .add("sectionID", strings[1])
                    .add("user_type", strings[2])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_145")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responsed = response.body().string();
                } catch (Exception e) {
                }
            }
            return responsed;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {

            try {
                // Wrapped so an exception from dismissing the dialog does not stop the reply from
                // being handled.
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            if (s != null) {
                try {
                    // A missing key in any object throws JSONException, which ends parsing and
                    // leaves only the rows added so far.
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.getBoolean("success")) {

                        // Each data entry is a student object with admission_no, name, picture,
                        // section_id, class_id, class_name and section_name.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // a reload after an image change replaces the list instead of appending to it
                        galleryModels.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = jsonArray.getJSONObject(i);

                            TeamModel homeworkClass = new TeamModel();
                            homeworkClass.setAdmissionNo(itemObj.getString("admission_no"));
                            homeworkClass.setName(itemObj.getString("name"));
                            homeworkClass.setImageUrl(itemObj.getString("picture"));
                            homeworkClass.setSectionId(itemObj.getString("section_id"));
                            homeworkClass.setClassId(itemObj.getString("class_id"));
                            // For example, class_name "5" and section_name "A" give the label "5
                            // A", which is later sent as the classname extra.
                            homeworkClass.setDesignation(itemObj.getString("class_name")+" "+itemObj.getString("section_name"));

                            galleryModels.add(homeworkClass);
                        }

                        // The adapter is set once after the loop over the full list; an empty
                        // array still sets an adapter with no rows and hides the empty text.
                        empty.setVisibility(View.GONE);
                        activitiesAdaptor = new StudentListAdapter(Class_Listing_For_Change_Image.this, galleryModels);
                        galleryImage.setAdapter(activitiesAdaptor);
                    } else {
                        // On failure the data string goes into the empty view and the message
                        // field into a toast, while the list keeps whatever it already held.
                        empty.setText(jsonObject.getString("data"));
                        Toast.makeText(Class_Listing_For_Change_Image.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                }
            } else {
                Toast.makeText(Class_Listing_For_Change_Image.this, "Unable to load students. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
