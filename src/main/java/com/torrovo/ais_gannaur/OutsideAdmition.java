/*
 * Public "Admission" page, opened from BeforeLoginDashboard: a header image, its heading and the
 * admission text, fetched from the server. The infrastructure and facilities pages are the same
 * screen with their own title and act.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;

import java.io.IOException;

import org.json.JSONObject;

/**
 * One page screen whose title and act are fixed by the constructor: the act picks which page the
 * server returns, and onCreate starts GetPage, which fills the three views when the reply arrives.
 */
public class OutsideAdmition extends AppCompatActivity {
    ImageView imageView;
    TextView textHeader, text;
    /**
     * Final and set only through the constructors; Android creates activities with the public
     * no-argument one, so each page subclass declares its own and passes its values up.
     */
    private final String title, act;

    public OutsideAdmition() {
        this("Admission", "SA_ADMISSION");
    }

    /**
     * Protected so only subclasses choose another page.
     */
    protected OutsideAdmition(String title, String act) {
        this.title = title;
        this.act = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outside_page);

        // Views are looked up before the task starts, since onPostExecute writes to them.
        imageView = findViewById(R.id.imageView);
        textHeader = findViewById(R.id.textHeader);
        text = findViewById(R.id.text);

        // execute runs onPreExecute at once on this thread, so the progress dialog appears before
        // headerBar sets up the toolbar.
        new GetPage().execute();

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
        getSupportActionBar().setTitle(title);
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

    /** GET with no parameters; fills the header and text from the reply's "data" object. */
    private class GetPage extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(OutsideAdmition.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=" + act)
                    .build();
            Response response = null;
            String responseString = null;
            // A network failure leaves response null and the method returns null, which
            // onPostExecute turns into the connection message.
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            if (response != null) {
                try {
                    // The body can be read only once; a read failure also ends in null.
                    responseString = response.body().string();
                } catch (IOException ignored) {
                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            // Dismissed first so it closes on every outcome below.
            progressDialog.dismiss();
            if (responseString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing "success", "data" or field throws a JSONException, which is caught
                    // below and shown as its message.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String imageUrl = data.getString("image");
                        textHeader.setText(data.getString("image_heading"));
                        // The description is HTML; fromHtml turns its tags into styled text.
                        text.setText(Html.fromHtml(data.getString("description")));
                        // An empty image URL skips Glide and leaves the ImageView as the layout
                        // sets it.
                        if (!imageUrl.equals("")) {
                            Glide.with(OutsideAdmition.this).load(imageUrl).into(imageView);
                        }
                    } else {
                        // When success is false, the server's own message is shown and the views
                        // keep their layout text.
                        Toast.makeText(OutsideAdmition.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OutsideAdmition.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(OutsideAdmition.this, "Unable to load the page. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
