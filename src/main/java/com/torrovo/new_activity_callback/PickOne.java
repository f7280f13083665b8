/*
 * What the library desk's pickers have in common: a list loaded from one act, and a tap returns
 * the row's "id" and "name" as the result.
 */
package com.torrovo.new_activity_callback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

abstract class PickOne extends AppCompatActivity {
    final ArrayList<String> ids = new ArrayList<>();
    final ArrayList<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView empty;

    abstract String title();

    /** The act to load, with its form fields as name, value pairs; null for a fixed list. */
    abstract String[] request();

    /** Adds the rows of a successful reply. */
    abstract void rows(JSONArray data) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_one);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title());
        ListView listView = (ListView) findViewById(R.id.listView);
        empty = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(empty);
        String[] request = request();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("id", ids.get(position));
            result.putExtra("name", names.get(position));
            setResult(RESULT_OK, result);
            finish();
        });
        if (request != null) {
            new Load().execute(request);
        }
    }

    private class Load extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.createProgressDialog(PickOne.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (int i = 1; i + 1 < args.length; i += 2) {
                form.add(args[i], args[i + 1]);
            }
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=" + args[0])
                    .post(form.build())
                    .build();
            try {
                return new OkHttpClient().newCall(request).execute().body().string();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                empty.setText("Internet Connection Issue");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("success")) {
                    rows(json.getJSONArray("data"));
                    adapter.notifyDataSetChanged();
                } else {
                    empty.setText(json.getString("data"));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
