/*
 * Shows one homework entry whose fields all arrive as intent extras, then posts a background
 * request to the school web service with the current user's session values and the homework id.
 * onCreate fills the views from the extras and shows the class/section rows and the image only in
 * some cases. Tapping the image opens ViewDocImage with its path. The request's reply is only
 * written to the log.
 */
package com.torrovo.new_style;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.ViewDocImage;
import com.torrovo.help.SessionManager;

import java.io.IOException;

/**
 * Detail screen for a single homework item; all displayed data comes from the launching intent's
 * extras, so the screen shows blanks for any extra that is missing.
 */
public class NewHomeworkDetail extends AppCompatActivity {

    Bundle bundle;
    SessionManager sessionManager;
    String homeWorkId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        setContentView(R.layout.new_homework_detail);
        // bundle must be assigned before headerBar() runs, because headerBar reads the title from
        // it for the action bar.
        bundle = intent.getExtras();
        headerBar();
        sessionManager = SessionManager.getInstance(this);
        final ImageView imageView=findViewById(R.id.imageView);
        final TextView date=findViewById(R.id.date);
        final TextView year_month=findViewById(R.id.year_month);
        final TextView title=findViewById(R.id.title);
        final TextView sender=findViewById(R.id.sender);
        final TextView description=findViewById(R.id.description);
        final TextView sectionHeading=findViewById(R.id.sectionHeading);
        final TextView classsection=findViewById(R.id.classsection);
         // Read without a default, unlike the other extras, so it stays null when the caller did
         // not supply it.
         homeWorkId=bundle.getString("homework_id");
        date.setText(bundle.getString("date",""));
        year_month.setText(bundle.getString("year_month",""));
        title.setText(bundle.getString("title",""));
        sender.setText(bundle.getString("sender",""));
        description.setText(bundle.getString("description",""));
        final String imagePath=bundle.getString("image","");
        classsection.setText(bundle.getString("class_section"));

        // The class/section label and heading are shown for every user type code except "2" and
        // "3", which get neither.
        if (!sessionManager.getUserTypeCode().equals("2") && !sessionManager.getUserTypeCode().equals("3")) {
          classsection.setVisibility(View.VISIBLE);
            sectionHeading.setVisibility(View.VISIBLE);
        } else {
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        }
        // The image view is shown only when a non-empty image path was passed. When it is hidden
        // it receives no taps, so the listener below has no effect.
        if (imagePath.equals("")){
            imageView.setVisibility(View.GONE);

        }else
        {
            imageView.setVisibility(View.VISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same image path and title on to the viewer screen.
                Intent intent  = new Intent(NewHomeworkDetail.this, ViewDocImage.class);
                intent.putExtra("url",imagePath);
                intent.putExtra("title",bundle.getString("title",""));
                startActivity(intent);
            }
        });
        // Argument order matters: doInBackground maps args[0..3] to usertype, userid, admno and
        // hwid. The parent id therefore goes out as "userid" and the employee number as "admno".
        new GetViewOrNot().execute(sessionManager.getUserTypeCode(),sessionManager.getPARENT_ID(),sessionManager.getEmpNo(),homeWorkId);
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the toolbar's back arrow white before installing it as the up indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title",""));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; the item is still passed to super
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form in the background and hands back the raw response body, or null if the call
     * or the body read throws.
     */
    private class GetViewOrNot extends AsyncTask<String, String, String> {

        @Override
        @Nullable
        protected String doInBackground(final String... args) {
            final OkHttpClient client = new OkHttpClient();
            final RequestBody formBody = new FormEncodingBuilder()
                    .add("act", "SA_158")
                    .add("usertype", args[0])
                    .add("userid", args[1])
                    .add("admno", args[2])
                    .add("hwid", args[3])
                    .build();

            final Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?")
                    .post(formBody)
                    .build();

            Response response = null;
            String str=null;
            try {
                response = client.newCall(request).execute();
            } catch (final IOException e) {

            }
            if (response != null) {
                try {
                   str= response.body().string();
                } catch (final Exception e) {

                }
            }
            return str;
        }

        @Override
        protected void onPostExecute(final String result) {
            // String.valueOf logs the text "null" when doInBackground returned null.
            Log.i("result",String.valueOf(result));
            super.onPostExecute(result);
        }
    }
}
