/*
 * Public "Gallery" page, opened from BeforeLoginDashboard: the school's photo albums in a grid
 * (GalleryAdaptor; a tap opens GalleryDetail), from the same act as the signed-in Gallery.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.holder.GalleryAdaptor;
import com.torrovo.modal.GalleryModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutsideGallery extends AppCompatActivity {
    ArrayList<GalleryModel> galleryModels = new ArrayList<>();
    GalleryAdaptor galleryAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outside_list);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        galleryAdaptor = new GalleryAdaptor(this, galleryModels, recyclerView);
        recyclerView.setAdapter(galleryAdaptor);

        new GetGallery().execute();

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
        getSupportActionBar().setTitle("Gallery");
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

    /** Posts an empty student_id (no one is signed in); each row of "data" becomes an album. */
    private class GetGallery extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(OutsideGallery.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("student_id", "")
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_70")
                    .post(formBody)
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
                            GalleryModel galleryModel = new GalleryModel();
                            galleryModel.setImageName(row.getString("gallery_name"));
                            galleryModel.setImageUrl(row.getString("gallery_image_url"));
                            galleryModel.setImageId(row.getString("gallery_id"));
                            galleryModels.add(galleryModel);
                        }
                        galleryAdaptor.notifyDataSetChanged();
                    } else {
                        Toast.makeText(OutsideGallery.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OutsideGallery.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
