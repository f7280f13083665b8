/*
 * Hosts a one-list picker screen: each subclass supplies the title, URL and failure key through
 * the constructor, plus body(), picked() and optionally row(). onCreate builds the toolbar and the
 * list, then starts GetList, which fetches the act off the main thread, turns each element of the
 * reply's "data" array into a row through row(), and refreshes the adaptor. homeworkClassesList is
 * shared by the adaptor, the tap listener and GetList, so a tap at position n reaches the n-th row
 * added. Subclasses that read intent extras do so before calling super.onCreate, which starts the
 * fetch whose background step calls body().
 */
package com.torrovo.temporary_selection;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.HomeworkClassAdaptor;
import com.torrovo.modal.HomeworkClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the one-list pickers share: a toolbar with the back arrow and the picker's title, and the
 * rows of one act (posted with body(), or fetched when it has none), read by row() and handed to
 * picked() on a tap; a failed act puts its text (under failKey) in the empty view. With all set, an
 * "All" row (id "0") stands above the rows.
 */
public abstract class PickerList extends AppCompatActivity {

    /**
     * Backing list for both the adaptor and the tap listener; GetList clears it before each fetch
     * and refills it on the main thread in onPostExecute.
     */
    @NonNull
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();
    /**
     * Assigned in onCreate before GetList starts, so subclass body() and picked() implementations
     * can read it.
     */
    protected SessionManager sessionManager;
    HomeworkClassAdaptor adaptor;
    TextView empty;
    /**
     * When true, a successful reply gets an "All" row with id "0" at position 0, shifting every
     * server row down by one; it defaults to false.
     */
    boolean all;
    /**
     * failKey names the reply field whose text goes into the empty view when success is false,
     * such as "message" or "data".
     */
    private final String title, url, failKey;

    protected PickerList(String title, String url, String failKey) {
        this.title = title;
        this.url = url;
        this.failKey = failKey;
    }

    /**
     * Form body of the act, or null for a plain GET; it is called from GetList's background
     * thread, not the main thread.
     */
    @Nullable
    protected abstract RequestBody body();

    /**
     * Receives the row at the tapped position, which is the "All" row at position 0 when all is
     * set.
     */
    protected abstract void picked(HomeworkClass row);

    /**
     * Default mapping for category replies: cat_value becomes the shown name and cat_id the id; a
     * missing key throws JSONException, which onPostExecute turns into an emptied list.
     */
    protected HomeworkClass row(JSONObject object) throws JSONException {
        HomeworkClass row = new HomeworkClass();
        row.setClassName(object.getString("cat_value"));
        row.setClassId(object.getString("cat_id"));
        return row;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        empty = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.listView);
        adaptor = new HomeworkClassAdaptor(this, homeworkClassesList);
        listView.setAdapter(adaptor);
        listView.setEmptyView(empty);
        // The position indexes homeworkClassesList directly, which matches the screen because the
        // adaptor was built on this same list object.
        listView.setOnItemClickListener((parent, view, position, id) -> picked(homeworkClassesList.get(position)));
        // Started last, so the adaptor and the empty view exist before onPostExecute touches them.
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
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the picker without calling picked(), so nothing is stored.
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
            progressDialog = CustomProgressDialog.createProgressDialog(PickerList.this);
            progressDialog.show();
            // Cleared on the main thread before the request, leaving the list empty until
            // onPostExecute refills it.
            homeworkClassesList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            // With no body the builder keeps OkHttp's default GET; with one, it switches to POST.
            Request.Builder builder = new Request.Builder().url(url);
            RequestBody formBody = body();
            if (formBody != null) {
                builder.post(formBody);
            }
            Response response = null;
            try {
                // A network failure leaves response null, and onPostExecute then shows the load
                // error.
                response = client.newCall(builder.build()).execute();
            } catch (IOException e) {
            }
            String jsonData = null;
            if (response != null) {
                try {
                    jsonData = response.body().string();
                } catch (Exception e) {
                }
            }
            // Null means no reply or an unreadable body; any text, even text that is not JSON,
            // goes on to onPostExecute.
            return jsonData;
        }

        @Override
        protected void onPostExecute(@Nullable String responce) {
            try {
                // Any exception from dismissing is swallowed, so the reply is still handled.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (responce != null) {
                try {
                    JSONObject jObject = new JSONObject(responce);
                    // getBoolean throws if "success" is absent or not boolean-like, which lands in
                    // the JSONException branch.
                    if (jObject.getBoolean("success")) {
                        if (all) {
                            HomeworkClass all = new HomeworkClass();
                            all.setClassName("All");
                            all.setClassId("0");
                            homeworkClassesList.add(all);
                        }
                        JSONArray messages = jObject.getJSONArray("data");
                        for (int i = 0; i < messages.length(); i++) {
                            homeworkClassesList.add(row(messages.getJSONObject(i)));
                        }
                    } else {
                        // On a refusal the list stays empty (it was cleared in onPreExecute), so
                        // the empty view shows this text.
                        empty.setText(jObject.getString(failKey));
                    }
                    adaptor.notifyDataSetChanged();
                } catch (JSONException e) {
                    // row() may throw partway through the array; clearing drops the rows already
                    // added, so the list is never left half filled.
                    homeworkClassesList.clear();
                    adaptor.notifyDataSetChanged();
                    empty.setText("Could not read the list");
                }
            } else {
                empty.setText("Could not load the list");
            }
        }
    }
}
