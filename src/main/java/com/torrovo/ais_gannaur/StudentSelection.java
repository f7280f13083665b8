/*
 * Loads the signed-in parent's profile from the school web service, shows it, and lets the user
 * choose a student before opening the main screen. onCreate clears the shared selection state and
 * starts LoadData with the parent id. A watchdog thread cancels that request if it takes longer
 * than ten seconds. LoadData fills the static student list and the id arrays, then writes each
 * profile field into its view, hiding the ones that are blank. Picking a student happens on
 * StudentSelectionForParent, and onResume copies the static selectedStudentString into the field;
 * the info button only moves on when that field is non-empty.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentSelection extends AppCompatActivity implements View.OnClickListener {

    LinearLayout timeSlotLayoutDate;
    TextView father, address1, address2, state, country, email,contact,pin;
    ImageView profilePic;
    /**
     * Filled by LoadData.onPostExecute and read only there; emailString starts as "" while the
     * rest stay null until a successful response.
     */
    String nameString, addressString, urlString, relation, emailString = "",addressString2,pin_code, cityString, stateString, countryString, mobileString;
    SessionManager session;
    ProgressDialog progressDialog;
    /**
     * Public and static, so it outlives this activity and other screens can set it; onResume
     * copies it into selectedStudent. It is reset in onCreate and again right after MainActivity
     * is launched.
     */
    public static String selectedStudentString = "";
    /**
     * Static list of student display names, appended in the order of the response's "students"
     * array, so entry i matches student_id[i] and admission_no[i]. onCreate clears it because a
     * fresh load would otherwise add the same names a second time.
     */
    static ArrayList<String> student = new ArrayList<>();
    /**
     * Sized to the number of students in the last successful response; stays null if the load
     * fails or success is false.
     */
    String[] student_id;
    String[] admission_no;
    EditText selectedStudent;
    Button btnInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_selection);
        // headerBar must run before anything uses getSupportActionBar, because it installs the
        // toolbar as the action bar.
        headerBar();
        session = SessionManager.getInstance(this);
        // Reset shared static state before loading so a previous visit's students or selection are
        // not shown.
        student.clear();
        selectedStudentString="";
        iniStuff();
        // Paired with onDestroy, which sets the flag back to "0" while this screen is gone.
        session.setISLIVEBACKPAGE("1");

        try {
            final LoadData loadData = new LoadData();
            // execute returns immediately; onPostExecute runs later on the UI thread, after
            // onCreate returns, so the dialog shown below is already visible when onPostExecute
            // dismisses it.
            loadData.execute(session.getPARENT_ID());
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(StudentSelection.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Give up on the profile request after 10 seconds and show the network error dialog.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Blocks this worker thread, not the UI thread. get throws
                        // TimeoutException after 10000 ms, and also throws if the task was
                        // cancelled or failed. Any of these goes to the catch, which cancels the
                        // task so its onPostExecute is never delivered.
                        loadData.get(10000, TimeUnit.MILLISECONDS);
                    } catch (Exception ex) {
                        loadData.cancel(true);
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may already be finishing, for example after
                                // LoadData closed it. Showing a dialog on a finishing activity is
                                // skipped here.
                                if (!isFinishing())
                                    noNetworkDialog();
                            }
                        });
                    }
                }
            };
            thread.start();
        }catch (Exception e){

        }
    }

    /**
     * Binds every view field used by LoadData.onPostExecute. It must run before the load
     * completes, which is why onCreate calls it before executing LoadData.
     */
    private void iniStuff(){
        timeSlotLayoutDate = findViewById(R.id.timeSlotLayoutDate);
        btnInfo = findViewById(R.id.btnViewInfo);
        father = findViewById(R.id.txtFatherName);
        father.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        selectedStudent =  findViewById(R.id.selectedStudent);
        selectedStudent.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        address1 = findViewById(R.id.txtAddress);
        address1.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Multi-line with no enter action so long address text wraps instead of being cut to one
        // line.
        address1.setSingleLine(false);
        address1.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        address2 = findViewById(R.id.txtAddress2);
        address2.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        address2.setSingleLine(false);
        address2.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        state = findViewById(R.id.txtState);
        state.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        country = findViewById(R.id.txtCountry);
        country.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        email = findViewById(R.id.txtEmail);
        email.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        email.setSingleLine(false);
        email.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        contact  = findViewById(R.id.txtEmrContact);
        contact.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        pin    = findViewById(R.id.txtPincode);

        profilePic = findViewById(R.id.imgProfileUser);

        btnInfo.setOnClickListener(this);

        ImageView logout = findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StudentSelection.this);
                builder.setMessage(getString(R.string.logout_msg));
                // The positive button carries the Cancel label and only closes the dialog. The
                // negative button, labelled ok, performs the logout.
                builder.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User type "3" sends the parent id as the user id, and every other type
                        // sends the employee id. The other three values are the same in both
                        // branches.
                        if (session.getUserTypeCode().equals("3")) {
                            new LogoutUser().execute(session.getPARENT_ID(), session.getUserTypeCode(), Build.SERIAL, session.getUserAccessId());
                        } else {
                            new LogoutUser().execute(session.getEmpId(), session.getUserTypeCode(), Build.SERIAL, session.getUserAccessId());
                        }
                        // Runs right after execute without waiting for the server reply. The
                        // execute arguments were already read from the session when execute was
                        // called, so clearing the session here does not change the request.
                        SessionManager.getInstance(StudentSelection.this).logoutUser();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        // Opens the separate student picker. The choice comes back through the static
        // selectedStudentString, which onResume shows on return.
        timeSlotLayoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StudentSelection.this,StudentSelectionForParent.class);
                startActivity(i);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen. On first start the value is ""
        // because onCreate reset it.
        selectedStudent.setText(selectedStudentString);
    }

    @Override
    public void onClick(View arg0) {

        // Only btnViewInfo is registered with this listener, so this is the only case.
        switch (arg0.getId()) {
            case R.id.btnViewInfo:
                try {
                    // With no network the NoNetwork screen opens instead of MainActivity, and the
                    // selection is left as it is.
                    if (!isOnline()) {
                        Intent i = new Intent(StudentSelection.this, NoNetwork.class);
                        startActivity(i);
                    } else {
                        // Checks the visible field, not the static string. After MainActivity
                        // starts, the static value is cleared, so coming back through onResume
                        // empties the field and a student must be picked again.
                        if (!selectedStudent.getText().toString().equals("")) {
                            startActivity(new Intent(this, MainActivity.class));
                            selectedStudentString = "";
                        } else {
                            Toast.makeText(getBaseContext(), "Please Select Student", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {

                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        session.setISLIVEBACKPAGE("0");
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which gives false; otherwise a
     * connecting network counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(StudentSelection.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP recolours the back-arrow drawable white while keeping its shape.
        upArrow.setColorFilter(ContextCompat.getColor(StudentSelection.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Student");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home (back) arrow closes this screen and returns to the previous
                // one.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the parent id and returns the raw body, or null when the call or the body read fails.
     * The Response is kept in a field so onPostExecute can check the HTTP status code.
     */
    private class LoadData extends AsyncTask<String, String, String> {
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Nullable
        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("id", arg0[0])
                    .build();
            // Request for the parent profile.
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_14")
                    .post(formBody)
                    .build();
            try {
                // An IOException leaves response null, so the body read below is skipped and the
                // method returns null.
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }
            try {
                if (response != null) {
                    // Any status code with a readable body returns a string; the status is checked
                    // later, in onPostExecute.
                    result = response.body().string();
                }
            } catch (IOException e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable String returnString) {
            // Dismissed first so the spinner closes on every outcome below, including the early
            // returns.
            progressDialog.dismiss();
            if (returnString != null) {

                // A body with any status other than 200 is handled as a network failure through
                // noNetworkDialog.
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(returnString);
                        // When success is false, "data" holds a message to show instead of an
                        // object. The method returns before any view is filled.
                        Boolean success = json.getBoolean("success");
                        if (success) {
                            JSONObject jsObj = json.getJSONObject("data");
                            // Parts are joined with single spaces, so an empty part leaves a
                            // double space. For example title "Mr", first "A", middle "", last "B"
                            // gives "Mr A  B".
                            nameString = jsObj.getString("title")+ " "+jsObj.getString("first_name")+ " "+jsObj.getString("middle_name")+" "+jsObj.getString("last_name");
                            addressString = jsObj.getString("address1");
                            addressString2 = jsObj.getString("address2");
                            pin_code = jsObj.getString("pin_code");
                            cityString = jsObj.getString("city_value");
                            stateString = jsObj.getString("state_value");
                            mobileString = jsObj.getString("mobile");
                            countryString = jsObj.getString("country_value");
                            relation = jsObj.getString("relation_value");
                            urlString = jsObj.getString("photo");
                            JSONArray studentstrArr = jsObj.getJSONArray("students");
                            emailString = jsObj.getString("email");
                            // Both arrays take the size of "students". An empty array gives
                            // zero-length arrays and adds no names.
                            student_id = new String[studentstrArr.length()];
                            admission_no = new String[studentstrArr.length()];
                            for (int i = 0; i < studentstrArr.length(); i++) {
                                JSONObject argMentObj = studentstrArr.getJSONObject(i);
                                admission_no[i] = argMentObj.getString("admission_no");
                                student_id[i] = argMentObj.getString("student_id");
                                student.add(argMentObj.getString("first_name")+" "+argMentObj.getString("mid_name")+" "+argMentObj.getString("last_name"));
                            }

                        } else {
                            String message = json.getString("data");
                            Toast.makeText(StudentSelection.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }


                        // Only the exact values "FATHER" and "MOTHER" pick a specific label; any
                        // other relation gets the guardian label.
                        switch (relation) {

                            case "FATHER":
                                father.setText(Html.fromHtml("<strong>" + getString(R.string.FathersName) + " : "+"</strong> " + nameString));

                                break;
                            case "MOTHER":
                                father.setText(Html.fromHtml("<strong>" + getString(R.string.MothersName) + " : "+"</strong> " + nameString));
                                break;
                            default:
                                father.setText(Html.fromHtml("<strong>" + getString(R.string.GuardianName) + " : "+"</strong> " + nameString));
                                break;

                        }


                        // Each field follows the same pattern: the raw value is set first so the
                        // blank test sees it. A blank view is hidden, otherwise the text is
                        // replaced by a bold label plus the value. Hidden views are never made
                        // visible again in this instance.
                        address1.setText(addressString);
                        if(address1.getText().toString().trim().equals("")){
                            address1.setVisibility(View.GONE);
                        }else{
                            // Visibility depends only on address1; address2 is appended to it
                            // whether or not it is empty.
                            address1.setText(Html.fromHtml("<strong>" + getString(R.string.Address) + " : "+"</strong> " + addressString.trim() + "\n" + addressString2.trim()));
                        }

                        contact.setText(mobileString);
                        if(contact.getText().toString().trim().equals("")){
                            contact.setVisibility(View.GONE);
                        }else{
                            contact.setText(Html.fromHtml("<strong>" + getString(R.string.EmergencyContact) + " : "+"</strong> " + mobileString));
                        }


                        // The address2 view shows the city, not the second address line, which is
                        // already part of address1 above.
                        address2.setText(cityString);
                        if(address2.getText().toString().trim().equals("")){
                            address2.setVisibility(View.GONE);
                        }else{
                            address2.setText(Html.fromHtml("<strong>" + getString(R.string.City) + " : "+"</strong>" + cityString));
                        }


                        state.setText(stateString);
                        if(state.getText().toString().trim().equals("")){
                            state.setVisibility(View.GONE);
                        }else{
                            state.setText(Html.fromHtml("<strong>" + getString(R.string.State) + " : "+"</strong>" + stateString));
                        }


                        country.setText(countryString);
                        if(country.getText().toString().trim().equals("")){
                            country.setVisibility(View.GONE);
                        }else{
                            country.setText(Html.fromHtml("<strong>" + getString(R.string.Country) + " : "+"</strong>" + countryString));
                        }


                        pin.setText(pin_code);
                        if(pin.getText().toString().trim().equals("")){
                            pin.setVisibility(View.GONE);
                        }else{
                            pin.setText(Html.fromHtml("<strong>" + getString(R.string.PinCode) + " : "+"</strong>" + pin_code));
                        }


                        email.setText(emailString);
                        if(email.getText().toString().trim().equals("")){
                            email.setVisibility(View.GONE);
                        }else{
                            email.setText(Html.fromHtml("<strong>" + getString(R.string.Email) + " : "+"</strong>" + emailString));
                        }
                    } catch (Exception e) {
                        StudentSelection.this.finish();
                        return;
                    }


                    try {
                        // Loads the photo URL into the profile view as a rounded image, showing
                        // the default user icon while loading and when loading fails.
                        Glide
                                .with(StudentSelection.this)
                                .load(urlString)
                                .placeholder(R.mipmap.big_user)
                                .error(R.mipmap.big_user)
                                .transform(new RoundImageTransform(StudentSelection.this))
                                .into(profilePic);
                    } catch (Exception e) {
                    }

                } else {
                    noNetworkDialog();

                }

            } else {
                // Reached when no response arrived or its body could not be read. finish only
                // schedules the close, so the toast can still use this context.
                StudentSelection.this.finish();
                Toast.makeText(StudentSelection.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Cannot be cancelled, so the user must press OK, which opens BeforeLoginDashboard on top of
     * this screen without finishing it.
     */
    private void noNetworkDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StudentSelection.this);
        builder.setTitle("Network error").setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again. ")
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        StudentSelection.this.startActivity(new Intent(StudentSelection.this, BeforeLoginDashboard.class));
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Posts the logout fields in the order userid, user_type, device_id, user_access_id, plus a
     * fixed device_type of "android". The caller must pass exactly four arguments in that order.
     */
    private class LogoutUser extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String responseResultLogout = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", arg0[0])
                    .add("user_type", arg0[1])
                    .add("device_id", arg0[2])
                    .add("user_access_id", arg0[3])
                    .add("device_type", "android")
                    .build();
            // Request for logout.
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_69")
                    .post(formBody)
                    .build();
            Response responseLogout = null;
            try {
                // Network errors are swallowed, so a failed logout call ends with a null result
                // and no message.
                responseLogout = client.newCall(request).execute();
            } catch (IOException ignored) {

            }
            try {
                if (responseLogout != null) {
                    responseResultLogout = responseLogout.body().string();
                }
            } catch (IOException ignored) {

            }
            return responseResultLogout;
        }

        @Override
        protected void onPostExecute(@Nullable String returnString) {
            // Only a successful reply produces a toast with the server's "data" text. A null
            // result, a parse error, or success set to false shows nothing.
            if (returnString != null) {
                try {
                    JSONObject json = new JSONObject(returnString);
                    Boolean success = json.getBoolean("success");
                    if (success) {
                        Toast.makeText(StudentSelection.this, json.getString("data"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }
}
