/*
 * Shows the page or video whose address arrives in the "video" intent extra, inside a full-screen
 * WebView. JavaScript, pop-up windows and media autoplay without a tap are enabled. The address is
 * loaded only when isWebUrl accepts it; otherwise the view stays blank. Move touches are consumed
 * so the content cannot be scrolled.
 */
package com.torrovo.ais_gannaur;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Video extends AppCompatActivity {

    String url;
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        Intent intent=getIntent();
        url=intent.getStringExtra("video");
        WebView wvContent = findViewById(R.id.wv_html_content);

        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);

        wvContent.setWebViewClient(new WebViewClient());
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets embedded media start without a user tap. This API level 17 setting is why onCreate
        // carries the TargetApi annotation.
        wvContent.getSettings().setMediaPlaybackRequiresUserGesture(false);
        wvContent.setWebChromeClient(new WebChromeClient());
        if (isWebUrl(url)) {
            wvContent.loadUrl(url);
        }
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // swallow move events so the content can't be scrolled
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }

        });
    }

    private static boolean isWebUrl(@Nullable String value) {
        if (value == null) {
            return false;
        }
        String scheme = Uri.parse(value.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
