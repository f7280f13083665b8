/*
 * What the public list pages (Gallery, Social, Team) and GalleryDetail share: the outside_list
 * screen with a title, and the rows of one act (posted with body(), or fetched when it has none)
 * added by add() to the list that adaptor() shows; a failed act's message, or what went wrong,
 * shows in a toast.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses fill in hooks that are called in a fixed order. adaptor() runs once in onCreate
 * before the fetch starts, title() when the toolbar is set up, and body() on the worker thread.
 * add() runs on the main thread for each row of the reply, after which the adaptor is told once
 * that its data changed.
 */
public abstract class OutsideList extends AppCompatActivity {
    private final String title, act;
    /**
     * Kept so onPostExecute can notify it after the rows are added.
     */
    private RecyclerView.Adapter<?> adaptor;

    protected OutsideList(String title, String act) {
        this.title = title;
        this.act = act;
    }

    /** Sets the list's layout manager and returns its adaptor. */
    abstract RecyclerView.Adapter<?> adaptor(RecyclerView recyclerView);

    /**
     * Returns the constructor's title; a subclass that passes null, as GalleryDetail does, must
     * override it.
     */
    String title() {
        return title;
    }

    /**
     * Returning null makes the request a plain GET; a body makes it a POST.
     */
    RequestBody body() {
        return null;
    }

    /**
     * Called for rows in order. If it throws, the loop stops and later rows are skipped, while
     * rows added before stay in the list. notifyDataSetChanged is then not reached, and the
     * message shows in a toast.
     */
    abstract void add(JSONObject row) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outside_list);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The adaptor must exist before the task starts, because onPostExecute notifies it.
        adaptor = adaptor(recyclerView);
        recyclerView.setAdapter(adaptor);

        new GetList().execute();

        headerBar();
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetList extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Text of the IOException from the call or the body read; shown when no body came back.
         */
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(OutsideList.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=" + act);
            // body() runs on the worker thread, so it must not touch views.
            RequestBody formBody = body();
            if (formBody != null) {
                builder.post(formBody);
            }
            Response response = null;
            String responseString = null;
            try {
                response = client.newCall(builder.build()).execute();
            } catch (IOException e) {
                // On failure response stays null, so the body read below is skipped and null goes
                // to onPostExecute.
                error = e.toString();
            }
            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException e) {
                    error = e.toString();
                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            progressDialog.dismiss();
            if (responseString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The reply is an object with "success" and, when it holds, a "data" array
                    // with one object per row; an empty array adds nothing.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            add(jsonArray.getJSONObject(i));
                        }
                        // One notification after all rows instead of one per row.
                        adaptor.notifyDataSetChanged();
                    } else {
                        Toast.makeText(OutsideList.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OutsideList.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // No body came back, so error holds the exception text from doInBackground.
                Toast.makeText(OutsideList.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
