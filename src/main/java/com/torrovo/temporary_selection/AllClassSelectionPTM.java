/*
 * Lets the user choose classes from a list fetched with the SA_100 action and returns the choice
 * to the calling screen. onCreate wires the list, the select-all icon and the OK button, then
 * starts GetClassList with the employee id and user type from SessionManager. The fetched rows
 * take their status from the static isSelected flag, so toggling select-all means reloading the
 * list. OK gathers rows marked "1" into parallel id and name JSON arrays, saves them as the PTM
 * class values in the session and sends them back as "id" and "name".
 */
package com.torrovo.temporary_selection;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.AddPTMAdaptor;
import com.torrovo.modal.HomeworkClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllClassSelectionPTM extends AppCompatActivity {

    @NonNull
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();

    SessionManager sessionManager;
    TextView empty;
    AddPTMAdaptor addPTMAdaptor;

    /**
     * Shared by every instance because it is static. It is set back to "0" in onCreate so a new
     * opening starts with nothing selected, and it is read in onPostExecute for each fetched row.
     */
    static String isSelected = "0";

    /**
     * Appended to in step by the OK button, so position i in the ids matches position i in the
     * names.
     */
    public JSONArray studentIDs = new JSONArray();
    public JSONArray studentName = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ptm);

        headerBar();
        sessionManager = SessionManager.getInstance(this);
        isSelected = "0";
        empty = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.listView);
        addPTMAdaptor = new AddPTMAdaptor(this, homeworkClassesList);
        listView.setAdapter(addPTMAdaptor);
        listView.setEmptyView(empty);
        final ImageView selectAll = findViewById(R.id.selectAll);
        selectAll.setVisibility(View.VISIBLE);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between "0" and "1" and swaps the icon to match. The list is then reloaded
                // so that every row gets the new status; nothing in the current list is changed
                // directly.
                if (isSelected.equals("0")) {
                    selectAll.setImageResource(R.mipmap.checkbox_checked);
                    isSelected = "1";
                } else {
                    selectAll.setImageResource(R.mipmap.checkbox_unchecked);
                    isSelected = "0";
                }
                String userId = sessionManager.getEmpId();
                String userType = sessionManager.getUserTypeCode();
                new GetClassList().execute(userId, userType);
            }
        });

        Button addMore = findViewById(R.id.okSelection);
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows with status "1" are added. The session is overwritten on each pass
                // with the arrays so far, so the final pass leaves the full selection stored. If
                // the list is empty, the session is left untouched.
                for (int i = 0; i < homeworkClassesList.size(); i++) {
                    if (homeworkClassesList.get(i).getStudentStatus().equals("1")) {
                        studentIDs.put(homeworkClassesList.get(i).getClassId());
                        studentName.put(homeworkClassesList.get(i).getClassName());
                    }
                    sessionManager.setCLASS_ID_PTM(studentIDs + "");
                    sessionManager.setCLASS_NAME_PTM(studentName + "");
                }

                // The caller receives both arrays as their JSON text.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("id", String.valueOf(studentIDs));
                returnIntent.putExtra("name", String.valueOf(studentName));
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });


        String userId = sessionManager.getEmpId();
        String userType = sessionManager.getUserTypeCode();
        new GetClassList().execute(userId, userType);
    }

    private void headerBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow is tinted white and installed as the toolbar's up indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Class");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing here sets no result, so the caller gets a cancelled result with no
            // selection.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one load: it shows the dialog and empties the list, posts in the background, then
     * parses the reply on the UI thread. Because AsyncTask instances run only once, each load
     * creates a new one.
     */
    private class GetClassList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(AllClassSelectionPTM.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            homeworkClassesList.clear();
            // The adapter is told about the clear right away, so old rows vanish while the request
            // is in flight.
            addPTMAdaptor.notifyDataSetChanged();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the employee id and params[1] the user type. An IOException or a failed
            // body read ends with a null return.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("teacherID", params[0]).add("user_type", params[1])
                    .build();
            Request request = new Request.Builder()
                    .url("http://service.example/webservices/index-teacher_v2.php?act=SA_100")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String jsonData = null;
            if (response != null) {
                try {
                    jsonData = response.body().string();
                } catch (Exception e) {
                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(@Nullable String responce) {
            try {
                // Errors from dismiss are ignored so that parsing still runs.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (responce != null) {
                try {
                    // On "success" true, "data" holds objects with "cat_id" and "cat_value"; on
                    // false, "data" is a message for the empty view. No clear happens here, so
                    // rows are appended to the list that onPreExecute emptied.
                    JSONObject jObject = new JSONObject(responce);
                    Boolean result = jObject.getBoolean("success");
                    if (result) {
                        JSONArray messages = jObject.getJSONArray("data");
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject jsonObject = messages.getJSONObject(i);
                            HomeworkClass classes = new HomeworkClass();
                            classes.setClassName(jsonObject.getString("cat_value"));
                            classes.setClassId(jsonObject.getString("cat_id"));
                            // Every row starts with the current select-all state.
                            classes.setStudentStatus(isSelected);
                            homeworkClassesList.add(classes);
                        }
                        addPTMAdaptor.notifyDataSetChanged();
                    } else {
                        empty.setText(jObject.getString("data"));
                        addPTMAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed reply is reported with the same message as a failed request.
                    empty.setText("Unable to load classes. Please try again.");
                    addPTMAdaptor.notifyDataSetChanged();
                }
            } else {
                // With a null reply, the adapter is not notified, because onPreExecute already
                // refreshed it after the clear.
                empty.setText("Unable to load classes. Please try again.");
            }
        }
    }
}
