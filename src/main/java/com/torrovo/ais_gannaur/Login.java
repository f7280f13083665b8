/*
 * Signs a user in: the button handler validates the trimmed username and password, checks
 * connectivity, then runs a background POST that sends them with the device push token and serial.
 * A watcher thread waits up to 40 seconds for that task and cancels it on timeout or error. On a
 * successful JSON reply the user's fields go into the shared session, and either the
 * student-selection screen (user type code "3") or the main screen starts in a cleared task.
 * Failure messages and unparseable replies appear as toasts, and a missing response brings up a
 * network dialog.
 */
package com.torrovo.ais_gannaur;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.Language;
import com.torrovo.help.SessionManager;
import com.torrovo.help.SessionManagerFCM;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener{
    Button sign_in;
    EditText id, pass;
    SessionManager session;
    /**
     * Shared by the click handler, the timeout thread and LoginUser; it is created once and reused
     * by later attempts.
     */
    ProgressDialog progressDialog;
    String usernameString;
    /**
     * token is filled with the device push token just before each request.
     */
    String passwordString,token="";
    /**
     * Set from the login reply; the language dialog uses it to pick the next screen.
     */
    private String user_type_code="";
    boolean isLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        headerBar();
        iniStuff();
    }

    /**
     * Wires the logo to open a browser, the sign-in button to onClick, and the demo link to the
     * registration screen. Any failure to launch the browser, such as no app to handle the link,
     * is swallowed.
     */
    private void iniStuff(){
        ImageView unifyUrl = findViewById(R.id.unifyUrl);
        unifyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("http://vendor.example");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(browserIntent);
                }catch (Exception ignored){}
            }
        });

        sign_in=findViewById(R.id.btnLogin);
        id=findViewById(R.id.editUserName);
        pass=findViewById(R.id.editUserPassword);
        session=SessionManager.getInstance(this);
        sign_in.setOnClickListener(this);
        TextView requestDemo=findViewById(R.id.requestDemo);
        requestDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this,DemoUserRegister.class));
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Both values are trimmed before validation and before sending, so " bob " logs in as
        // "bob" and a password of only spaces counts as blank.
        usernameString=id.getText().toString().trim();
        passwordString=pass.getText().toString().trim();
        // The username is checked first, so if both fields are empty only the username toast
        // appears.
        if(id.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(), "username cannot be blank", Toast.LENGTH_LONG).show();
        }
        else if(pass.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(), "Password cannot be blank", Toast.LENGTH_LONG).show();
        }
        else if(isOnline()) {
            SessionManagerFCM sessionManagerFCM=new SessionManagerFCM(this);
            token=sessionManagerFCM.getDeviceToken();
            id.setError(null);
            pass.setError(null);
        try {
            final LoginUser loadData = new LoginUser();
            // doInBackground reads these by position: username, password, the fixed "android"
            // label, push token, device serial.
            loadData.execute(usernameString, passwordString,"android",token,Build.SERIAL);
            // onPreExecute shows this same dialog too; both paths create it only once and then
            // reuse it.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Cancels the login and reports a network problem if it takes longer than 40 seconds
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Blocks this worker thread, not the UI thread. If the task finishes
                        // within 40000 ms, this returns normally and nothing more happens here.
                        loadData.get(40000, TimeUnit.MILLISECONDS);
                    } catch (final Exception e) {
                        loadData.cancel(true);
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                noNetworkDialog();
                            }
                        });
                    }
                }
            };
            thread.start();
        }catch (Exception ignored){}
        }else{
            id.setError(null);
            pass.setError(null);
            noNetworkDialog();
        }
    }

    /**
     * Offers Hindi, Arabic or English and stores the choice in the session. It then routes like a
     * successful login: user type code "3" goes to student selection, anything else to the main
     * screen. The dialog cannot be cancelled, so one choice must be made.
     */
    private void showDialog(){
        final Dialog dialog=new Dialog(Login.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_lagguage);
        // Copies the window's current attributes so that only width and height change: full width,
        // and height that fits the content.
        WindowManager.LayoutParams lp= new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        dialog.show();

        TextView hindi=dialog.findViewById(R.id.hindi);
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Language.changeLanguage(getResources(), "hi");
                session.setLanguageSelection("hi");
                dialog.dismiss();
                if(user_type_code.equals("3")){
                    finish();
                    startActivity(new Intent(Login.this, StudentSelection.class));
                }else {
                    finish();
                    startActivity(new Intent(Login.this, MainActivity.class));
                }
            }
        });
        TextView arabic=dialog.findViewById(R.id.arabic);
        arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Language.changeLanguage(getResources(), "ar");
                session.setLanguageSelection("ar");
                dialog.dismiss();
                if(user_type_code.equals("3")){
                    finish();
                    startActivity(new Intent(Login.this, StudentSelection.class));
                }else {
                    finish();
                    startActivity(new Intent(Login.this, MainActivity.class));
                }
            }
        });
        TextView english=dialog.findViewById(R.id.english);
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Language.changeLanguage(getResources(), "en");
                session.setLanguageSelection("en");
                dialog.dismiss();
                if(user_type_code.equals("3")){
                    finish();
                    startActivity(new Intent(Login.this, StudentSelection.class));
                }else {
                    finish();
                    startActivity(new Intent(Login.this, MainActivity.class));
                }
            }
        });
    }

    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Back and outside taps do not close this dialog, so the user must press OK.
     */
    private void noNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again")
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Sends the login request off the UI thread and handles the reply on it; onClick and the
     * timeout thread hold the same instance.
     */
    private class LoginUser extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(Login.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {
            // Each call builds a fresh client with the library's default timeouts; the overall
            // 40-second limit comes from the watcher thread in onClick.
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("username", args[0])
                    .add("password", args[1])
                    .add("deviceid", args[2])
                    .add("device_type", args[2])
                    .add("token", args[3])
                    .add("device_id", args[4])
                    .build();

            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_01")
                    .post(formBody)
                    .build();
            Response response = null;
            // A network failure leaves response null, which becomes a null result and the network
            // dialog in onPostExecute.
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            if (response != null) {
                try {
                    // A failure while reading the body also falls through to a null result.
                    return response.body().string();
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            if (data != null) {
                Log.d("value :",data);
            }
            try {
                // Any error while dismissing is ignored, so the reply is still handled.
                progressDialog.dismiss();
            }catch (Exception ignored){}

            if (data != null) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    // The reply must carry a boolean "success"; when it is false, the server's
                    // "message" is shown as a toast.
                    if(jsonObject.getBoolean("success")){
                        JSONObject jsonObjectInner=jsonObject.getJSONObject("data");
                        String user_type=jsonObjectInner.getString("user_type");
                        String empNo="",photo="",first_name="",last_name="";
                        // Student replies reuse the typed username as the employee number. Parent
                        // replies store the parent id and name separately and leave empNo, photo
                        // and last_name empty. Every other user type reads the employee fields.
                        if(user_type.equals("student")) {
                            empNo = usernameString;
                            first_name = jsonObjectInner.getString("student_name");
                        }
                        else if(user_type.equals("parent")) {
                           first_name = jsonObjectInner.getString("Parent_name");
                           String parentId = jsonObjectInner.getString("Id");
                            session.setPARENT_ID(parentId);
                            session.setPARENT_NAME(first_name);
                        }
                        else {
                            photo = jsonObjectInner.getString("photo");
                            empNo = jsonObjectInner.getString("employee_no");
                            first_name = jsonObjectInner.getString("first_name");
                            last_name = jsonObjectInner.getString("last_name");
                        }
                        // These keys are read for every user type. If one is missing, a
                        // JSONException skips all the session writes below and the navigation,
                        // though a parent's id and name stored above remain.
                        String user_acess_id=jsonObjectInner.getString("user_acess_id");
                        user_type_code=jsonObjectInner.getString("user_type_code");
                        String acad_year_id=jsonObjectInner.getString("acad_year_id");
                        String EmpId=jsonObjectInner.getString("Id");
                        // Every session write completes before the next screen is started.
                        session.setUserTypeCode(user_type_code);
                        session.setUserAccessId(user_acess_id);
                        session.setEmpNo(empNo);
                        session.setEmpId(EmpId);
                        session.setFirstName(first_name);
                        session.setLastName(last_name);
                        session.setPhotoUrl(photo);
                        session.setACADEMIC_YEAR(acad_year_id);
                        if(user_type_code.equals("3")){
                            Intent i = new Intent(Login.this, StudentSelection.class);
                            // NEW_TASK together with CLEAR_TASK drops Login and everything beneath
                            // it from the back stack, so pressing back does not return here.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }else{
                            Intent i = new Intent(Login.this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }else{
                        Toast.makeText(Login.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                    }

                }catch (JSONException ignored){
                    // Malformed or unexpected JSON shows the raw response text as the toast.
                    Toast.makeText(Login.this,data,Toast.LENGTH_LONG).show();
                }
            }else{
                // A null result means the request or the body read failed.
                noNetworkDialog();
            }
        }

    }

    /**
     * Makes the toolbar the action bar, with a white back arrow and the title "Login";
     * onOptionsItemSelected closes the activity when the arrow is pressed.
     */
    private void headerBar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and paints it white.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Login");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // After finishing, the event still passes on to the superclass.
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
