/*
 * Shows one attachment URL from the starting intent full screen. The URL's file extension decides
 * between a WebView that loads the Google document viewer and a zoomable image view filled by
 * Glide. Only one of the two views stays visible; the other is set GONE. The toolbar gets a white
 * back arrow and the intent's title, and tapping the arrow closes the screen.
 */
package com.torrovo.ais_gannaur;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.torrovo.help.TouchImageView;

/**
 * Shows an attachment full screen: extra "url" is the attachment, extra "title" the toolbar
 * title. A document (PDF, Word, Excel, PowerPoint, text) opens in the Google viewer, as
 * ViewSyllabus shows its PDFs; anything else is shown as a zoomable image.
 */
public class ViewDocImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_doc_image);
        String url = getIntent().getStringExtra("url");
        // A missing extra becomes an empty string so the lower-casing below can run; it then takes
        // the image path.
        if (url == null) {
            url = "";
        }
        headerBar(getIntent().getStringExtra("title"));

        TouchImageView image = findViewById(R.id.image);
        WebView webview = findViewById(R.id.webview);
        // Matching is case-insensitive and anchored at the end, so "Notes.DOCX" opens in the
        // viewer, while a name with anything after the extension is treated as an image.
        if (url.toLowerCase().matches(".*\\.(pdf|doc|docx|xls|xlsx|ppt|pptx|txt)$")) {
            image.setVisibility(View.GONE);
            webview.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps the viewer's page loads inside this WebView instead of
            // handing them to a browser.
            webview.setWebViewClient(new WebViewClient());
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
        } else {
            webview.setVisibility(View.GONE);
            Glide.with(this).load(url).into(image);
        }
    }

    private void headerBar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the stock back arrow white before it is installed as the up indicator.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title == null ? "" : title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
