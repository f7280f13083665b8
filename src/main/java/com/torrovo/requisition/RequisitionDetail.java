/*
 * onCreate fills three header views from extras, wires a RecyclerView to RequisitionDetailAdaptor
 * over requisitionList, then starts GetItems with the "requisition_id" extra. GetItems shows a
 * progress dialog and clears the list on the main thread. It then posts the id as a form on a
 * background thread and returns the raw body, or null on failure. Back on the main thread it
 * parses the JSON, appends items, sets the "empty" view's text and visibility, and notifies the
 * adaptor. requisitionList is shared by the adaptor and the task, and is changed only in the
 * main-thread callbacks.
 */
package com.torrovo.requisition;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One requisition: purpose, deliver-to and date needed from the extras RequisitionListAdaptor
 * passes, and its items (description, quantity) fetched by "requisition_id" (SA_153).
 */
public class RequisitionDetail extends AppCompatActivity {

    /**
     * The adaptor holds this same instance, so it must be changed in place (clear/add), never
     * replaced.
     */
    ArrayList<RequisitionModel> requisitionList = new ArrayList<>();
    RequisitionDetailAdaptor adaptor;
    /**
     * Shows the server's message or a local error text when there are no rows to show.
     */
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_detail);
        headerBar();
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.purpuseOfGoods)).setText(bundle.getString("purposeOfGoods", ""));
        ((TextView) findViewById(R.id.deliveryTO)).setText(bundle.getString("deliveryTo", ""));
        ((TextView) findViewById(R.id.dataNeeded)).setText(bundle.getString("dateNeeded", ""));
        empty = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adaptor = new RequisitionDetailAdaptor(this, requisitionList, recyclerView);
        recyclerView.setAdapter(adaptor);
        // A missing extra sends an empty "requisition_id" to the server.
        new GetItems().execute(bundle.getString("requisition_id", ""));
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Requisition");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetItems extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(RequisitionDetail.this);
            progressDialog.show();
            // Clearing before the request keeps a second run from appending to earlier rows.
            requisitionList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("requisition_id", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_153")
                    .post(formBody)
                    .build();
            // Stays null when the call throws, which makes the method return null.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String jsonData = null;
            if (response != null) {
                try {
                    // A failure reading the body also ends as null, so onPostExecute treats both
                    // failures alike.
                    jsonData = response.body().string();
                } catch (IOException e) {
                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            try {
                // Wrapped so that an exception from dismiss, such as when the window is no longer
                // attached, does not stop the result handling below.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing "success" key throws JSONException and lands in the catch below.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray items = jsonObject.getJSONArray("data");
                        // Items are added in response order. If any item lacks "description" or
                        // "quantity", the catch clears the whole list, including items already
                        // added.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            RequisitionModel requisitionModel = new RequisitionModel();
                            requisitionModel.setDescription(item.getString("description"));
                            requisitionModel.setQuantity(item.getString("quantity"));
                            requisitionList.add(requisitionModel);
                        }
                        // The empty view is hidden whenever success is true, even if "data" is an
                        // empty array.
                        empty.setVisibility(View.GONE);
                    } else {
                        // The list stays empty here because onPreExecute already cleared it.
                        empty.setText(jsonObject.getString("message"));
                        empty.setVisibility(View.VISIBLE);
                    }
                    adaptor.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Drops any rows added before the parse failed, so a half-read list is never
                    // shown.
                    requisitionList.clear();
                    adaptor.notifyDataSetChanged();
                    empty.setText("Unable to read requisition items.");
                    empty.setVisibility(View.VISIBLE);
                }
            } else {
                // Null means the request or the body read failed.
                empty.setText("Unable to load requisition items. Please check your connection.");
                empty.setVisibility(View.VISIBLE);
            }
        }
    }
}
