/*
 * Opening screen that shows links to public information activities, plus either a login link or a
 * home link depending on whether the session is logged in. Every link first checks connectivity
 * and shows a no-network dialog when offline. On creation, GetVersionCode fetches the published
 * version number and compares it part by part with the installed versionName. When the installed
 * version is lower, a non-cancelable dialog sends the user to the store and check is set to true.
 * That flag makes onResume repeat the check each time the user comes back, so the prompt returns
 * until the app is updated.
 */
package com.torrovo.ais_gannaur;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.ExceptionHandler3;
import com.torrovo.help.SessionManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BeforeLoginDashboard  extends AppCompatActivity
{
    SessionManager sessionManager;
    /**
     * Written only by GetVersionCode: true means the last check found an installed version older
     * than the published one.
     */
    private Boolean check = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler3(this));
        setContentView(R.layout.before_login_dashboard);
        // Runs the version check once per creation; later checks come only from onResume while
        // check is true.
        new GetVersionCode().execute();
        sessionManager=SessionManager.getInstance(this);
        TextView aboutUs= findViewById(R.id.aboutUs);
        TextView gallery= findViewById(R.id.gallery);
        TextView admissionNo = findViewById( R.id.admissionNo );
        TextView contactUs= findViewById(R.id.contactUs);
        TextView social= findViewById(R.id.social);
        TextView login= findViewById(R.id.login);
        TextView infra= findViewById(R.id.infra);
        TextView facilities= findViewById(R.id.facilities);
        TextView team=findViewById(R.id.team);
        TextView home=findViewById(R.id.home);

        // Only one of home and login is visible, based on the stored login state.
        if(sessionManager.isLoggedIn()){
            home.setVisibility(android.view.View.VISIBLE);
            login.setVisibility(android.view.View.GONE);
        }else {
            home.setVisibility(android.view.View.GONE);
            login.setVisibility(android.view.View.VISIBLE);
        }
        // This listener and those below share one pattern: test isOnline, show the no-network
        // dialog when offline, otherwise start the target activity.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, Login.class));
                }
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    // User type code "3" goes to StudentSelection and any other code goes to
                    // MainActivity. NEW_TASK together with CLEAR_TASK removes this screen from the
                    // back stack.
                    if(sessionManager.getUserTypeCode().equals("3")){
                        Intent i = new Intent(BeforeLoginDashboard.this, StudentSelection.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(BeforeLoginDashboard.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideGallery.class));
                }
            }
        });
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideAboutActivityUs.class));
                }
            }
        });
        social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideSocial.class));
                }
            }
        });
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideContactUs.class));
                }
            }
        });
        admissionNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideAdmition.class));
                }
            }
        });
        infra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideInfra.class));
                }
            }
        });
        facilities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideFacilities.class));
                }
            }
        });
        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOnline())
                {
                    noNetworkDialog();
                }
                else {
                    startActivity(new Intent(BeforeLoginDashboard.this, OutsideTeam.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (check) {
            new GetVersionCode().execute();
        }
    }

    /**
     * Returns false when there is no active network. Otherwise it reports whether that network is
     * connected or connecting, so a connection that is still being set up already counts as
     * online.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void noNetworkDialog()
    {

        // setCancelable(false) means the only way out is the OK button, which just dismisses the
        // dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(this,5);
        builder.setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again")
                .setCancelable(false).setNegativeButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        if(!dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * Each execute() creates a new task instance, so each run builds and shows its own progress
     * dialog.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(BeforeLoginDashboard.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(Void... voids) {
            String response;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?act=SA_APP_VERSION" + "&DEVICE_TYPE=" + "ANDROID")
                    .build();
            Response response1 = null;
            try {
                response1 = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response1 != null) {
                try {
                    response = response1.body().string();
                } catch (IOException e) {
                    response = null;
                }
            } else {
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            // Dismissed before any parsing, so the spinner closes even when the response is null
            // or malformed.
            progressDialog.dismiss();
            try {
                if (responseStr != null) {
                    final JSONObject json = new JSONObject(responseStr);
                    // The flag is read under the key "sucess", exactly as spelled. If that key is
                    // missing, the exception is absorbed by the outer catch and check keeps its
                    // previous value.
                    final boolean success = json.getBoolean("sucess");
                    if (success) {
                        // The published version sits at data.app_version in the response.
                        final String app_version = json.getJSONObject("data").getString("app_version");
                        PackageInfo pInfo = null;
                        try {
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            // Both strings are compared as dot-separated integer parts, so
                            // installed "1.9" against published "1.10" opens the update dialog. A
                            // part that cannot be parsed throws NumberFormatException; the outer
                            // catch absorbs it and no dialog appears.
                            if (compareVersions(pInfo.versionName, app_version) < 0) {
                                updateAppDialog();
                                // Keeping this true makes onResume run the check again when the
                                // user returns from the store.
                                check = true;
                            } else {
                                // An equal or newer installed version stops further checks on
                                // resume.
                                check = false;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private static int compareVersions(String a, String b)
    {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private void updateAppDialog()
    {
        // setCancelable(false) with a single button means the user can leave this dialog only by
        // going to the store.
        AlertDialog.Builder builder=new AlertDialog.Builder(this,5);
        builder.setIcon(R.mipmap.icon);
        builder.setTitle("Update Available" ).
                setMessage("An update is available! Please update your app in order to access the application.")
                .setCancelable(false).setNegativeButton("UPDATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                // A market: URI that searches the store for this app's package name, opened with
                // ACTION_VIEW by whatever store app handles the scheme.
                String url = "market://search?q=pname:" + "com.torrovo.ais_gannaur";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog=builder.create();
        if(!dialog.isShowing())
        {
            dialog.show();
        }
    }
}
