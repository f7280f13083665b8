/*
 * Shows one subject's syllabus, chosen by the class, section and subject IDs passed in the
 * starting intent. onCreate sets up a toolbar titled with the subject name and starts GetSyllabus,
 * which posts the IDs to a web service and, back on the main thread, renders the returned HTML
 * description in the layout's WebView. If the reply names a PDF, the whole screen is replaced by a
 * new WebView that loads the PDF through an embedded online document viewer. Otherwise a named
 * image is loaded into a zoomable TouchImageView through ShowDoc, or the image area is hidden. Two
 * dialogs are in play: the task's own progress dialog, and the activity's progress field, which
 * ShowDoc shows and dismisses.
 */
package com.torrovo.syllabus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.TouchImageView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewSyllabus extends AppCompatActivity {

    /**
     * Kept so headerBar can read the subject name after onCreate has stored the starting intent.
     */
    Intent intent;
    RelativeLayout relativeLayout;
    private ProgressDialog progress;
    TouchImageView image;
    /**
     * Set in GetSyllabus.onPostExecute before ShowDoc runs; ShowDoc reads this field instead of
     * taking a parameter.
     */
    String imageUrl = "";
    private WebView webview;
    TextView empty;
    GetSyllabus getSyllabus;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_syllabus);
        intent = getIntent();
        String class_id = intent.getStringExtra("classId");
        String section_id = intent.getStringExtra("sectionId");
        String subject_id = intent.getStringExtra("subjectId");
        headerBar();
        // The task starts before the views below are looked up; this works because onPostExecute
        // is posted to the main thread and cannot run until onCreate has returned and these fields
        // are set.
        getSyllabus = new GetSyllabus();
        getSyllabus.execute(class_id, section_id, subject_id);


        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Please wait...");

        relativeLayout = findViewById(R.id.relativeLayout);
        empty = findViewById(R.id.empty);
        webview = findViewById(R.id.webview);
        image = findViewById(R.id.image);
    }

    /**
     * Must run after setContentView, since it finds the toolbar in that layout, and after intent
     * is assigned, since the title comes from its extras.
     */
    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(intent.getStringExtra("subjectName"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;

            default:
                break;
        }
        // Home has already finished the activity, and the item is still passed on to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Neither the reply nor the PDF's timed dismiss may reach a dialog whose window is gone.
        handler.removeCallbacksAndMessages(null);
        getSyllabus.cancel(true);
        if (getSyllabus.progressDialog != null && getSyllabus.progressDialog.isShowing()) {
            getSyllabus.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private class GetSyllabus extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(ViewSyllabus.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {


            String URL = "https://school.example/app/webservices/index-teacher_v2.php?act=SA_113";
            String JSON = null;

            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("class_id", args[0])
                    .add("section_id", args[1])
                    .add("subject_id", args[2])
                    .build();

            Request request = new Request.Builder()
                    .url(URL)
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            if (response != null) {
                try {
                    JSON = response.body().string();

                } catch (Exception e) {
                }

            }
            return JSON;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {


            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    boolean success = jsonObject.getBoolean("success");
                    if (success) {


                        // All four keys must exist in "data"; a missing one throws JSONException,
                        // and the catch below closes the dialog.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String urlString = jsonObject1.getString("url");
                        String pdf = jsonObject1.getString("pdf");
                        String imageString = jsonObject1.getString("image");
                        String descriptionString = jsonObject1.getString("description");


                        // Uses an empty base URL and history URL, and treats the description as
                        // UTF-8 HTML text.
                        webview.loadDataWithBaseURL("", descriptionString, "text/html", "UTF-8", "");
                        webview.setVerticalScrollBarEnabled(false);
                        webview.setHorizontalScrollBarEnabled(false);


                        // A non-empty pdf takes precedence: the image branch only runs when pdf is
                        // "".
                        if (!pdf.equals("")) {

                            WebView webView = new WebView(ViewSyllabus.this);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                            webView.setWebViewClient(new Callback());
                            webView.setBackgroundColor(android.graphics.Color.WHITE);
                            // File names are relative to urlString, so a base of "files/" and a
                            // pdf of "s1.pdf" give "files/s1.pdf", which is appended to the
                            // viewer's query.
                            String pdfURL = urlString + pdf;
                            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + pdfURL);
                            // Replaces the inflated layout entirely, so relativeLayout, empty and
                            // the first WebView are no longer on screen in this branch.
                            setContentView(webView);
                            // The dialog stays up for a fixed 5000 ms after loading starts, not
                            // until the page finishes.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();

                                }
                            }, 5000);


                        } else {
                            progressDialog.dismiss();
                            // Built even when imageString is empty, but only used when it is
                            // non-empty.
                            imageUrl = urlString + imageString;
                            if (!imageString.equals("")){
                                new ShowDoc().execute();
                            }else {
                                relativeLayout.setVisibility(View.GONE);
                            }
                        }


                        // Runs on both the PDF and the non-PDF success paths.
                        empty.setVisibility(View.GONE);
                    } else {
                        progressDialog.dismiss();
                        relativeLayout.setVisibility(View.GONE);
                        // The server message may contain HTML markup, which fromHtml turns into
                        // styled text.
                        empty.setText(Html.fromHtml(jsonObject.getString("message")));
                        empty.setVisibility(View.VISIBLE);

                    }


                } catch (JSONException e) {
                    progressDialog.dismiss();
                }


            } else {
                // A null reply, meaning a network or read failure, only closes the dialog, and the
                // screen stays as inflated.
                progressDialog.dismiss();
            }


        }
    }


    /**
     * Passed to the PDF WebView so that links inside the viewer load in that WebView.
     */
    @SuppressWarnings("deprecation")
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the requested URL itself.
            return (false);
        }
    }


    /**
     * Shows the activity's progress dialog, then loads imageUrl into image with Glide from
     * onPostExecute on the main thread; doInBackground does no work.
     */
    class ShowDoc extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

            progress.show();
            super.onPreExecute();

        }

        @Nullable
        @Override
        protected Void doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Checked first because the dialog may already have been dismissed.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (!imageUrl.equals("")) {
                image.setVisibility(View.VISIBLE);
                // Glide loads asynchronously and crossFade animates the image in when it arrives,
                // so the dialog is gone before the image appears.
                Glide.with(ViewSyllabus.this).load(imageUrl).crossFade().into(image);


            }

            super.onPostExecute(result);
        }
    }

}
