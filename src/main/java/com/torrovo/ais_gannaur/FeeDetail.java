/*
 * Loads and lists the logged-in student's payment history for one fee type and one academic year.
 * onCreate reads the fee type id ("id") and the academic year id ("listId") from the intent and
 * sets up the toolbar. progressStuff then binds the empty-state view and the session, and only
 * after that does iniStuff use the session to start GetFeeDetail. The task posts the student id,
 * the session's class id, the year and the fee type. Each payment_history entry becomes a string
 * map for FeesAdapterDetail; otherwise a message is shown in the empty view.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.fee_section.FeesAdapterDetail;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeDetail extends AppCompatActivity {
    /**
     * Fee type id from the "id" extra, sent to the server as fee_type.
     */
    private String idString;

    TextView empty;
    String acad_year_id="";

    SessionManager session;

    ListView feeListView;
    ArrayList<HashMap<String,String>> fee;
    @NonNull
    FeesAdapterDetail adapter;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_detail);
        Intent intent=getIntent();
         idString=intent.getStringExtra("id");
        // When the extra is missing, getStringExtra returns null and replaces the "" default.
        acad_year_id=intent.getStringExtra("listId");
        headerBar();
        // progressStuff must run before iniStuff, which reads session for the student id, and
        // before the task result arrives, because that result writes to empty.
        progressStuff();
        iniStuff();
    }

    private void progressStuff() {
        empty=findViewById(R.id.empty);
        session = SessionManager.getInstance(FeeDetail.this);
    }

    private void iniStuff() {
        feeListView=findViewById(R.id.feesList);
        fee=new ArrayList<>();
        // When offline, only a toast is shown and no request is made, so the list stays empty and
        // the empty view keeps its layout state.
        if (!isOnline()) {
            Toast.makeText(FeeDetail.this, "Network Problem", Toast.LENGTH_LONG).show();
        }
        else {
            String studentId = session.getEmpNo();
            // The arguments map to student_id, acad_year_id and fee_type. classid is read from the
            // session inside doInBackground.
            new GetFeeDetail().execute(studentId, acad_year_id, idString);
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.FeePaymentDetails);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one fee-detail request off the UI thread and applies the result to the list or the
     * empty view in onPostExecute.
     */
    private class GetFeeDetail extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(FeeDetail.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            String responseStr = null;

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("student_id", args[0])
                    .add("classid", session.getSTUDENT_CLASS_ID())
                    .add("acad_year_id",args[1])
                    .add("fee_type",args[2])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_157")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // An IOException from the call or from reading the body leaves responseStr null,
                // which onPostExecute shows as "Network Problem".
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                }
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(@Nullable String data ) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {

                if (data != null) {

                    JSONObject jsonObject = new JSONObject(data);
                    boolean check = jsonObject.getBoolean("success");
                    // When success is false, the server's "data" text goes into the empty view
                    // instead of the list.
                    if (check) {

                        JSONArray feeArray = jsonObject.getJSONArray("payment_history");
                        // The list is cleared before it is filled, so entries are not duplicated.
                        // Each of the eight keys must be present; a missing one throws, and the
                        // catch below shows "Unable to load fee details". For example, two
                        // payment_history objects give two maps and two rows. An empty array gives
                        // an adapter with no rows, and the empty view is still hidden.
                        fee.clear();
                        for (int index=0;index<feeArray.length();index++) {
                            JSONObject feeObject = feeArray.getJSONObject(index);
                            HashMap<String,String> map = new HashMap<>();
                            map.put("cat_value",feeObject.getString("cat_value"));
                            map.put("months",feeObject.getString("months"));
                            map.put("total",feeObject.getString("total"));
                            map.put("adjust",feeObject.getString("adjust"));
                            map.put("payment",feeObject.getString("payment"));
                            map.put("advance",feeObject.getString("advance"));
                            map.put("date",feeObject.getString("date"));
                            map.put("pending",feeObject.getString("pending"));
                            fee.add(map);
                        }
                        // A new adapter is built over the filled list each time, rather than
                        // notifying an existing one.
                        adapter=new FeesAdapterDetail(FeeDetail.this,fee);
                        feeListView.setAdapter(adapter);
                        empty.setVisibility(View.GONE);
                    }
                    else {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("data"));
                    }
                } else {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Network Problem");
                }
            } catch (Exception e) {
                // Any parse or view error ends here with a generic message, including a reply with
                // no "success" key.
                empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to load fee details");
            }
        }
    }
}
