/* Shown when a screen finds no network; Retry closes it once the connection is back. */
package com.torrovo.ais_gannaur;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Holds no state; the network check is made only when Retry is tapped.
 */
public class NoNetwork extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_network);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // No active network gives null, and a network still connecting already counts, so
                // Retry may close before the connection is fully up. Otherwise the tap does
                // nothing.
                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    finish();
                }
            }
        });
    }
}
