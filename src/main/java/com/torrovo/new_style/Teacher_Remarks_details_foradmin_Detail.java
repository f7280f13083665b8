/*
 * Shows one teacher remark to an admin from intent extras: date, month label, title, sender,
 * description, class and section, student name, an optional image and an optional video link.
 * onCreate fills the views and hides the class-section heading, the image frame or the video link
 * when the matching extra is empty or missing. Tapping the image opens a full-screen zoom dialog
 * of the same picture, and tapping the video link opens the Video screen with the link. The
 * toolbar title repeats the extra "title", and the up arrow closes the screen.
 */
package com.torrovo.new_style;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.Video;
import com.torrovo.help.TouchImageView;

public class Teacher_Remarks_details_foradmin_Detail extends AppCompatActivity {

    Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        setContentView(R.layout.new_teacherremark_detail_admin);
        // The bundle must be set before headerBar, which reads the title from it; an intent with
        // no extras leaves it null.
        bundle = intent.getExtras();
        headerBar();
        final ImageView imageView = findViewById(R.id.imageView);
        final TextView date = findViewById(R.id.date);
        final TextView year_month = findViewById(R.id.year_month);
        final TextView title = findViewById(R.id.title);
        final TextView sender = findViewById(R.id.sender);
        final TextView description = findViewById(R.id.description);

        final FrameLayout hideLayoutFrame = findViewById(R.id.hideLayoutFrame);

        final TextView class_section = findViewById(R.id.classsection);
        final TextView classsectionhead = findViewById(R.id.sectionHeading);
        final TextView StudentName = findViewById(R.id.student);

        date.setText(bundle.getString("date", ""));
        year_month.setText(bundle.getString("year_month", ""));
        title.setText(bundle.getString("title", ""));
        sender.setText(bundle.getString("sender", ""));
        description.setText(bundle.getString("description", ""));
        class_section.setText(bundle.getString("", ""));
        final String imagePath = bundle.getString("image", "");

        final String classsection = bundle.getString("class_section", "");

        System.out.println("valuue 2" + classsection);

        class_section.setText(classsection);

        final String studentname = bundle.getString("student_name", "");

        System.out.println("valuue 2" + studentname);

        StudentName.setText(studentname);

        // Only the heading is hidden on an empty class_section; its value view stays, showing the
        // empty text.
        if (classsection.equals("")) {
            classsectionhead.setVisibility(View.GONE);
        } else {
            classsectionhead.setVisibility(View.VISIBLE);
        }
        // With no image the whole frame is hidden; otherwise Glide loads the path cropped to fill
        // the view and fades it in.
        if (imagePath.equals("")) {
            hideLayoutFrame.setVisibility(View.GONE);
        } else {
            hideLayoutFrame.setVisibility(View.VISIBLE);

            Glide.with(this).load(imagePath).centerCrop().crossFade().into(imageView);
        }
        final String video = bundle.getString("video", "");
        final TextView videoLink = findViewById(R.id.videoLink);
        // getString with a default returns "" for a missing key, so a remark without a video never
        // shows the link.
        videoLink.setVisibility(video == null || video.equals("") ? View.GONE : View.VISIBLE);
        // The link's tap passes the same video value to Video under the key "video".
        videoLink.setOnClickListener(v -> startActivity(new Intent(this, Video.class).putExtra("video", video)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog; the cross closes it, and download and share are
                // hidden so the dialog only views the picture.
                final Dialog dialog = new Dialog(Teacher_Remarks_details_foradmin_Detail.this, R.style.CustomDialog);
                dialog.setContentView(R.layout.zoom_image);
                ImageView crossImage = dialog.findViewById(R.id.cross_image);
                crossImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                ImageView downloadImage = dialog.findViewById(R.id.downloadImage);
                downloadImage.setVisibility(View.GONE);
                TouchImageView imageView2 = dialog.findViewById(R.id.imageView);
                ImageView shareImage = dialog.findViewById(R.id.shareImage);
                shareImage.setVisibility(View.GONE);
                // The window's current attributes are copied so only width and height change to
                // fill the screen, and they are applied once the dialog is showing.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                // The zoom view loads imagePath without the crop used above, so the whole picture
                // can be zoomed.
                Glide.with(Teacher_Remarks_details_foradmin_Detail.this).load(imagePath).into(imageView2);

            }
        });

    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title", ""));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow finishes the screen; any other item goes to the default handling.
            case android.R.id.home:
                finish();
                break;

        }


        return super.onOptionsItemSelected(item);
    }
}
