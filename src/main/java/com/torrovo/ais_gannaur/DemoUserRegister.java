/* Login's "request demo" form: sends the visitor's details, which the web service keeps. */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torrovo.help.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Collects four details and checks that none is blank, then posts them with Register. A response
 * whose success is true closes the form.
 */
public class DemoUserRegister extends AppCompatActivity {
    EditText name, schoolName, mobile, email;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_user_register);
        headerBar();
        name = findViewById(R.id.name);
        schoolName = findViewById(R.id.schoolName);
        mobile = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order name, school, mobile, email, and only the first
                // one that is blank after trimming gets the error and the focus. For example,
                // spaces alone in mobile stop the submit there, even if email is also blank.
                for (EditText field : new EditText[]{name, schoolName, mobile, email}) {
                    if (field.getText().toString().trim().equals("")) {
                        // The error text is built from the field's hint, so the hint set in the
                        // layout is what names the field.
                        field.setError(field.getHint() + " cannot be empty");
                        field.requestFocus();
                        return;
                    }
                }
                // The values are trimmed again here, so the text sent is the same text that passed
                // the check.
                new Register().execute(name.getText().toString().trim(), schoolName.getText().toString().trim(),
                        mobile.getText().toString().trim(), email.getText().toString().trim());
            }
        });
    }

    private class Register extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // A new dialog is made on every submit and kept in the activity field so onPostExecute
            // can dismiss it.
            progressDialog = CustomProgressDialog.createProgressDialog(DemoUserRegister.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            RequestBody formBody = new FormEncodingBuilder()
                    .add("name", arg0[0])
                    .add("school_name", arg0[1])
                    .add("mobile", arg0[2])
                    .add("email", arg0[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_DEMO_REGISTER")
                    .post(formBody)
                    .build();
            try {
                // An IOException from either the call or the reading of the body gives null. A
                // response with an HTTP error status still returns its body, because OkHttp does
                // not throw on status codes.
                return new OkHttpClient().newCall(request).execute().body().string();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any outcome is handled, so the form can be used again
            // after a failure.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(DemoUserRegister.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // The server's message is shown on both outcomes, and only success true closes the
                // form.
                Toast.makeText(DemoUserRegister.this, json.getString("message"), Toast.LENGTH_LONG).show();
                if (json.getBoolean("success")) {
                    finish();
                }
            } catch (JSONException e) {
                // A body that is not JSON, or that lacks message or success, is shown raw in the
                // toast.
                Toast.makeText(DemoUserRegister.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Request a demo");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the form without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
