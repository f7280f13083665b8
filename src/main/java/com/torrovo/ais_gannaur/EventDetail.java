/*
 * Shows one event's title, dates, fee, remarks and class-section text, taken from the intent
 * extras sent by the event list. An attachment button opens ViewDocImage with the image value when
 * a network is available. A second button opens EventActionList for the same event id. The toolbar
 * title is the event title.
 */
package com.torrovo.ais_gannaur;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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

public class EventDetail extends AppCompatActivity {


    EventDetailListAdaptor updateAttendanceAdaptor;
    ArrayList<HomeworkClass> arrayList = new ArrayList<>();
    LinearLayout classsectionlayout;
    Bundle bundle;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail);
        sessionManager=SessionManager.getInstance(EventDetail.this);
        Intent intent = getIntent();
        bundle = intent.getExtras();


        updateAttendanceAdaptor = new EventDetailListAdaptor(EventDetail.this, arrayList);
        // Called only after bundle is assigned, because headerBar reads the title from it.
        headerBar();

        TextView title = findViewById(R.id.title);
        TextView dateFrom = findViewById(R.id.dateFrom);
        TextView dateTo = findViewById(R.id.dateTo);
        TextView fee = findViewById(R.id.fee);
        TextView remarks = findViewById(R.id.remarks);
        TextView classSection = findViewById(R.id.classSection);
        classsectionlayout=findViewById(R.id.classsectonlayout);


        title.setText(bundle.getString("title"));
        dateFrom.setText(bundle.getString("date_from"));
        dateTo.setText(bundle.getString("date_to"));
        fee.setText(bundle.getString("fee"));
        remarks.setText(bundle.getString("remarks"));


        // Requires the class_section extra to be present. An empty string hides the whole
        // class-section row rather than showing a blank value.
        if(!bundle.getString("class_section").equals("")) {
            classSection.setText(bundle.getString("class_section"));
        }else{
            classsectionlayout.setVisibility(View.GONE);
        }

        Button viewAttachment = findViewById(R.id.viewAttachment);
        // The "" default means a missing image extra also hides the button.
        if (bundle.getString("image", "").equals("")) {
            viewAttachment.setVisibility(View.GONE);
        }
        viewAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks connectivity before opening the viewer; with no network only a toast
                // appears.
                if (!isOnline()) {
                    Toast.makeText(EventDetail.this, "Network Problem", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(EventDetail.this, ViewDocImage.class);
                    // ViewDocImage receives the image value under "url" and the event title under
                    // "title".
                    intent.putExtra("url", bundle.getString("image", ""));
                    intent.putExtra("title", bundle.getString("title"));
                    startActivity(intent);
                }
            }
        });


        Button viewConfirmations = findViewById(R.id.viewConfirmations);

        viewConfirmations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(EventDetail.this,EventActionList.class);

                // Passes the event id on; EventActionList posts it to load the response list.
                intent.putExtra("id", bundle.getString("id"));
                startActivity(intent);
            }
        });


    }


    /**
     * Returns true when the active network is connected or connecting. getActiveNetworkInfo
     * returns null when no network is active, and that case gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.graphics.drawable.Drawable upArrow = ContextCompat.getDrawable(EventDetail.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(EventDetail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
          getSupportActionBar().setTitle(bundle.getString("title"));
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


}
