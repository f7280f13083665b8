/*
 * The photos of one gallery album as thumbnails (GalleryDetailAdaptor; a tap pages through them
 * full screen). Started by GalleryAdaptor with the extras ImageId (the album id) and ImageName.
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
import com.torrovo.holder.GalleryDetailAdaptor;
import com.torrovo.modal.GalleryModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryDetail extends AppCompatActivity {
    /** The open album's photos, also read by GalleryDetailAdaptor's full-screen pager. */
    public static List<GalleryModel> galleryModels = new ArrayList<>();
    GalleryDetailAdaptor galleryDetailAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outside_list);

        galleryModels = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        galleryDetailAdaptor = new GalleryDetailAdaptor(this, galleryModels, recyclerView);
        recyclerView.setAdapter(galleryDetailAdaptor);

        new GetPhotos().execute(getIntent().getStringExtra("ImageId"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("ImageName"));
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

    /** Posts the album id; each row of "data" becomes a photo. */
    private class GetPhotos extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(GalleryDetail.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("gallery_id", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_71")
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
                            GalleryModel galleryModel = new GalleryModel();
                            galleryModel.setImageUrl(jsonArray.getJSONObject(i).getString("image_url"));
                            galleryModels.add(galleryModel);
                        }
                        galleryDetailAdaptor.notifyDataSetChanged();
                    } else {
                        Toast.makeText(GalleryDetail.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(GalleryDetail.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
