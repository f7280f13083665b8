/*
 * Fragment holding a feedback form. The name is prefilled from the session, and the subject field
 * is copied from the static selectedSubject on every resume; tapping layoutSelectState opens
 * SelectSubject. Send checks name, subject and comment in that order and shows an error on the
 * first empty one. LoadContact then posts the form with a user id chosen by user type. A
 * successful reply shows the server message and replaces the fragment in R.id.frame with a new
 * Feedback, which resets the form.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONObject;

public class Feedback extends Fragment {

    SessionManager session;
    Context context;
    EditText nametext, subjectText, commenttext;
    Button sendbtn;
    String name, subject, comment, msg;
    TextInputLayout nameLayout, subjectLayout, commentLayout;

    private boolean success = false;
    @Nullable
    static String selectedSubject = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.contact, container, false);

        // session must be set before iniStuff, which reads the user type and the name from it.
        progressStuff();
        iniStuff(rootView);
        // Clearing here makes each new view start with a blank subject, because onResume runs
        // afterwards and copies this value into the field.
        selectedSubject = "";
        // context must be assigned before hideKeyboard, which casts it to Activity.
        context = getActivity();
        hideKeyboard(context);

        sendbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                name = nametext.getText().toString().trim();
                subject = subjectText.getText().toString().trim();
                comment = commenttext.getText().toString().trim();

                // The inputs are trimmed, so whitespace-only text counts as empty. Only the first
                // empty field gets an error, and the other two have their errors switched off. For
                // example, a filled name with a blank subject and a blank comment shows only the
                // subject error.
                if (name.equals("")) {
                    subjectLayout.setErrorEnabled(false);
                    commentLayout.setErrorEnabled(false);
                    nameLayout.setError(getString(R.string.EnterName));
                } else if (subject.equals("")) {
                    nameLayout.setErrorEnabled(false);
                    commentLayout.setErrorEnabled(false);
                    subjectLayout.setError(getString(R.string.EnterSubject));
                } else if (comment.equals("")) {
                    nameLayout.setErrorEnabled(false);
                    subjectLayout.setErrorEnabled(false);

                    commentLayout.setError(getString(R.string.Entercomments));
                } else {
                    commentLayout.setErrorEnabled(false);
                    nameLayout.setErrorEnabled(false);
                    subjectLayout.setErrorEnabled(false);

                    // User type "3" sends the parent id as user_id, and any other type sends the
                    // employee number. The type code itself is sent as user_type.
                    if (session.getUserTypeCode().equals("3"))
                        new LoadContact().execute(name, subject, comment, session.getPARENT_ID(), session.getUserTypeCode());
                    else
                        new LoadContact().execute(name, subject, comment, session.getEmpNo(), session.getUserTypeCode());
                }
            }
        });
        return rootView;
    }

    /**
     * Returns without doing anything when no view has focus, since hiding needs a focused view's
     * window token. ctx must be an Activity for the cast below.
     */
    public static void hideKeyboard(@NonNull Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View rootView) {
        // txtDatePic is looked up in the host activity's layout, not in this fragment's view, and
        // is hidden while the form is shown.
        TextView dateTxt = getActivity().findViewById(R.id.txtDatePic);
        dateTxt.setVisibility(View.GONE);

        nameLayout = rootView.findViewById(R.id.nameLayout);
        subjectLayout = rootView.findViewById(R.id.subjectLayout);
        commentLayout = rootView.findViewById(R.id.commentLayout);
        nametext = rootView.findViewById(R.id.name);
        subjectText = rootView.findViewById(R.id.subject);
        LinearLayout layoutSelectState = rootView.findViewById(R.id.layoutSelectState);
        layoutSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectSubject.class);
                startActivity(intent);
            }
        });
        String name;
        // Uses the same type "3" split as the send path: the parent name, or else the first and
        // last name joined by a space.
        if (session.getUserTypeCode().equals("3"))
            name = session.getPARENT_NAME();
        else
            name = session.getFirstName() + " " + session.getLastName();
        nametext.setText(name);
        commenttext = rootView.findViewById(R.id.comment);
        sendbtn = rootView.findViewById(R.id.submit);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard using the fragment view's window token before the view is torn down.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs after returning from SelectSubject. The subject field then shows
        // selectedSubject, and any text typed into it is replaced.
        subjectText.setText(selectedSubject);
    }

    private class LoadContact extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once per task instance and reused if onPreExecute runs again.
            if (pDialog == null) {
                pDialog = CustomProgressDialog.createProgressDialog(getActivity());
                pDialog.show();
            } else {
                pDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {

            String responseStr = null;

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("name", args[0])
                    .add("subject", args[1])
                    .add("comment", args[2])
                    .add("user_id", args[3])
                    .add("user_type", args[4])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_68")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // An IOException leaves response null, and the task returns null.
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }
            if (response != null) {
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                }
            }
            return responseStr;

        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            try {
                pDialog.dismiss();
            } catch (Exception e) {
            }
            // sent stays false for a null response, for success false and for any parse error, and
            // all three end in the same generic toast. The server message is shown only on
            // success. The getActivity check skips the toast once the fragment is detached.
            boolean sent = false;
            try {
                if (data != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        sent = true;
                        msg = jsonObject.getString("message");
                        selectedSubject = "";
                        commenttext.setText("");
                        subjectText.setText("");

                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        // Replacing with a new instance rebuilds the form with the name prefilled
                        // again, and its onCreateView clears selectedSubject once more.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, new Feedback()).commit();
                    }
                }
            } catch (Exception e) {

            }
            if (!sent && getActivity() != null)
                Toast.makeText(getActivity(), "Feedback could not be sent. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
