/*
 * Public "Team" page, opened from BeforeLoginDashboard: the school's team members, each with
 * photo, name and designation; a member with a description opens TeamDetail (TeamAdaptor).
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.holder.TeamAdaptor;
import com.torrovo.modal.TeamModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutsideTeam extends AppCompatActivity {
    ArrayList<TeamModel> teamModels = new ArrayList<>();
    TeamAdaptor teamAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outside_list);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        teamAdaptor = new TeamAdaptor(this, teamModels, recyclerView);
        recyclerView.setAdapter(teamAdaptor);

        new GetTeam().execute();

        headerBar();
    }

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Team");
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

    /** GET with no parameters; each row of "data" becomes a team card. */
    private class GetTeam extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(OutsideTeam.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_TEAM")
                    .build();
            Response response = null;
            String responseString = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException ignored) {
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
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            TeamModel teamModel = new TeamModel();
                            teamModel.setName(row.getString("name"));
                            teamModel.setDesignation(row.getString("designation"));
                            teamModel.setImageUrl(row.getString("image"));
                            teamModel.setDescription(row.getString("description"));
                            teamModels.add(teamModel);
                        }
                        teamAdaptor.notifyDataSetChanged();
                    } else {
                        Toast.makeText(OutsideTeam.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OutsideTeam.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
