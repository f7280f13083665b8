/*
 * Shows one consent form's title, remarks, class and section, and attachment, all read from the
 * starting intent's extras; this screen makes no network call of its own. The attachment button
 * first checks connectivity, then opens ViewDocImage with the image URL. The confirmations button
 * opens ConsentFormActionList with the form id so that screen can load the responses.
 */
package com.torrovo.ais_gannaur;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.help.SessionManager;
import com.torrovo.holder.EventDetailListAdaptor;
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

public class ConsentFormDetail extends AppCompatActivity {
    SessionManager sessionManager;
    /**
     * Extras are kept in a field because the click listeners and headerBar read them after
     * onCreate returns.
     */
    Bundle bundle;
    ArrayList<HomeworkClass> arrayList = new ArrayList<>();
    EventDetailListAdaptor updateAttendanceAdaptor;
    LinearLayout classsectionlayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_detail_admin);
        sessionManager = SessionManager.getInstance(ConsentFormDetail.this);
        Intent intent = getIntent();
         bundle = intent.getExtras();
        updateAttendanceAdaptor = new EventDetailListAdaptor(ConsentFormDetail.this, arrayList);
        // headerBar reads bundle for the toolbar title, so it must run after bundle is assigned
        // above.
        headerBar();
        classsectionlayout = findViewById(R.id.classsectonlayout);
        TextView title = findViewById(R.id.title);
        TextView remarks = findViewById(R.id.remarks);
        TextView class_section = findViewById(R.id.classSection);
        title.setText(bundle.getString("title"));
        remarks.setText(bundle.getString("remarks"));
        // An empty class_section hides the whole row layout instead of showing a blank value.
        if(!bundle.getString("class_section").equals("")) {
            class_section.setText(bundle.getString("class_section"));
        }else{
            classsectionlayout.setVisibility(View.GONE);
        }
        Button viewAttachment = findViewById(R.id.viewAttachment);
        // The default "" makes a missing image key act like an empty one, and in both cases the
        // attachment button is hidden.
        if(bundle.getString("image","").equals("")){viewAttachment.setVisibility(View.GONE);};
        viewAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the viewer opens with the URL. When offline, the
                // user gets a toast and stays on this screen.
                if (!isOnline()) {
                    Toast.makeText(ConsentFormDetail.this, "Network Problem", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ConsentFormDetail.this, ViewDocImage.class);
                    intent.putExtra("url", bundle.getString("image",""));
                    intent.putExtra("title", bundle.getString("title"));
                    startActivity(intent);
                }
            }
        });
        Button viewConfirmations = findViewById(R.id.viewConfirmations);
        viewConfirmations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsentFormDetail.this, ConsentFormActionList.class);
                // Only the form id is passed on. ConsentFormActionList sends it to the server as
                // consent_form_id.
                intent.putExtra("id",bundle.getString("id"));
                startActivity(intent);
            }
        });

    }

    /**
     * Returns true only when there is an active network that is connected or connecting. It
     * returns false when there is no active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }


    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(ConsentFormDetail.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(ConsentFormDetail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title comes from the extras, so the toolbar shows the form's own title instead of a
        // fixed label.
        getSupportActionBar().setTitle(bundle.getString("title"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
