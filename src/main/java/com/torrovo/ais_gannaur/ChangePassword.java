/*
 * Lets the logged-in user change their password from a form of old, new and confirmed password
 * fields. The update button checks the fields in a fixed order, shows only the first failing error
 * and clears the others, and when all checks pass starts ChangePasswordJson. That task posts the
 * user id with the new and old passwords, toasts the server's message, and calls
 * SessionManager.logoutUser when the server reports success. The progress dialog is a fragment
 * field, so repeated submits reuse it.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment {
    TextInputLayout oldPasswordLayout,passwordLayout,cnfPasswordLayout;
    EditText oldPassword,password,cnfPassword;
    SessionManager sessionManager;
    Button update;
    ProgressDialog progressDialog;
    private String userId;

    public ChangePassword() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.change_password, container,  false);

        inIt(rootView);
        return rootView;
    }

    private void inIt(View v){
        // This date view lives in the host activity and is hidden for this screen.
        TextView date = getActivity().findViewById(R.id.txtDatePic);
        date.setVisibility(View.GONE);
        sessionManager = SessionManager.getInstance(getActivity());
        oldPassword =  v.findViewById(R.id.oldPassword);
        password = v.findViewById(R.id.password);
        cnfPassword = v.findViewById(R.id.conformPassword);
        oldPasswordLayout = v.findViewById(R.id.oldPasswordLayout);
        passwordLayout = v.findViewById(R.id.passwordLayout);
        cnfPasswordLayout  = v.findViewById(R.id.conformPasswordLayout);
        update = v.findViewById(R.id.updatePassword);
        // Read once when the view is built and used for every submit.
        userId = sessionManager.getUserAccessId();
        update.setOnClickListener(view -> {

            String oldPasswordString = oldPassword.getText().toString();
            String passwordString = password.getText().toString();
            String cnfPasswordString = cnfPassword.getText().toString();

            try {
                // Checks run in order and stop at the first failure: old password empty, new
                // empty, new shorter than 5, confirmation empty, mismatch. Only the failing
                // field's error is shown.
                if (oldPasswordString.isEmpty()) {
                    cnfPasswordLayout.setErrorEnabled(false);
                    passwordLayout.setErrorEnabled(false);
                    oldPasswordLayout.setError(getString(R.string.Oldpasswordcannotbeempty));
                } else if (passwordString.isEmpty()) {
                    cnfPasswordLayout.setErrorEnabled(false);
                    oldPasswordLayout.setErrorEnabled(false);
                    passwordLayout.setError(getString(R.string.Newpasswordcannotbeempty));
                } else if (passwordString.length()<5) {
                    cnfPasswordLayout.setErrorEnabled(false);
                    oldPasswordLayout.setErrorEnabled(false);
                    passwordLayout.setError(getString(R.string.Passwordshouldbeminimumcharacters));
                }
                else if (cnfPasswordString.isEmpty()) {
                    oldPasswordLayout.setErrorEnabled(false);
                    passwordLayout.setErrorEnabled(false);
                    cnfPasswordLayout.setError(getString(R.string.Reenternewpassword));
                }
                else if (!cnfPasswordString.equals(passwordString)) {
                    oldPasswordLayout.setErrorEnabled(false);
                    passwordLayout.setErrorEnabled(false);
                    cnfPasswordLayout.setError(getString(R.string.PasswordsdonotmatchPleasereenterpasswords));

                } else {
                    cnfPasswordLayout.setErrorEnabled(false);
                    oldPasswordLayout.setErrorEnabled(false);
                    passwordLayout.setErrorEnabled(false);
                    try {
                        // Argument order matters, because doInBackground maps arg[0], arg[1] and
                        // arg[2] to the id, pass and oldpass form fields.
                        new ChangePasswordJson().execute(userId,passwordString,oldPasswordString);
                    } catch (Exception e) {

                    }

                }

            }
            catch (Exception e){

            }

        });

    }


    private class ChangePasswordJson extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();

            } else {
                progressDialog.show();
            }

        }

        protected String doInBackground(String... arg) {
            String stringResponse = null;
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("id", arg[0])
                    .add("pass", arg[1])
                    .add("oldpass", arg[2])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_88")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // A network failure leaves response null and the method returns null, which
                // onPostExecute reports with the connection toast.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            if (response != null) {
                try {
                    stringResponse = response.body().string();
                } catch (IOException e) {
                }
            }

            return stringResponse;
        }

        @Override
        protected void onPostExecute(String s) {

            if (s != null) {
                // A malformed body or a missing key throws JSONException, which is swallowed with
                // no message shown.
                try {
                    String msg;
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    // The server's "data" text is shown whether or not success is true.
                    msg = jsonObject.getString("data");
                    Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
                    // Only a successful change calls logoutUser.
                    if(success){
                        sessionManager.logoutUser();
                    }
                } catch (JSONException e) {

                }
            } else {
                Toast.makeText(getActivity(),"Unable to change password. Please check your connection and try again.",Toast.LENGTH_LONG).show();
            }

            try {
                // The dialog is dismissed last, after the message and any logout, and the try
                // keeps any exception from dismiss inside the callback.
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }
}
