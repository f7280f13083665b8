/*
 * Shows the requisition items from SA_148 for the session's user access id and returns the tapped
 * item to its caller with RESULT_OK. onCreate binds a DescriptionClassAdaptor to the list field
 * and starts GetList. GetList shows a progress dialog, clears the list, posts the request off the
 * main thread and fills the list from the reply's "data" array. The tap listener reads the list at
 * the tapped position, relying on the adaptor having been built on that same list.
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
import com.torrovo.holder.DescriptionClassAdaptor;
import com.torrovo.requisition.RequisitionModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item picker for AddRequisition: lists the requisition items (SA_148) and returns the tapped one
 * as the extras "id" and "description".
 */
public class Select_Description extends AppCompatActivity {

    /**
     * Shared by the adaptor, the tap listener and GetList; it is only changed on the main thread,
     * in onPreExecute and onPostExecute.
     */
    ArrayList<RequisitionModel> list = new ArrayList<>();
    DescriptionClassAdaptor adaptor;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();
        empty = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.listView);
        adaptor = new DescriptionClassAdaptor(this, list);
        listView.setAdapter(adaptor);
        listView.setEmptyView(empty);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Both extras come from the same RequisitionModel, so the id and the description
            // returned belong to one item.
            setResult(RESULT_OK, new Intent().putExtra("id", list.get(position).getId()).putExtra("description", list.get(position).getDescription()));
            finish();
        });
        new GetList().execute();
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Item");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the back arrow sets no result, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(Select_Description.this);
            progressDialog.show();
            // Cleared before the request, so the list is empty until the reply is handled.
            list.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_acess_id", SessionManager.getInstance(Select_Description.this).getUserAccessId())
                    .build();
            Request request = new Request.Builder()
                    .url("https://requisitions.example/webservices/index-teacher_v2.php?act=SA_148")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // A network failure leaves response null, and the screen then shows only the empty
                // view.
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
        protected void onPostExecute(@Nullable String result) {
            try {
                // Any exception while dismissing is swallowed, so the reply is still processed.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.getBoolean("success")) {
                        JSONArray rows = jObject.getJSONArray("data");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject object = rows.getJSONObject(i);
                            RequisitionModel row = new RequisitionModel();
                            // Both keys are required; a missing one throws JSONException, which
                            // ends the loop.
                            row.setId(object.getString("id"));
                            row.setDescription(object.getString("description"));
                            list.add(row);
                        }
                    } else {
                        // On a refusal the list stays empty, and this message shows through the
                        // empty view.
                        empty.setText(jObject.getString("message"));
                    }
                    adaptor.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }
        }
    }
}
