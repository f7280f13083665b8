/*
 * A fragment that lists the books issued to the logged-in employee. Each time it resumes with a
 * network, it sends the session's employee number to a web service in a background task. It parses
 * the JSON reply into IssuedBookModal rows and shows them in the list, or shows the server's
 * message in the empty view. The fragment owns arrayList and the adapter, while the task's
 * UI-thread callbacks clear and refill them.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.IssuedBookAdapter;
import com.torrovo.modal.IssuedBookModal;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssuedBook extends Fragment {

    TextView empty;
    ListView listView;
    IssuedBookAdapter issuedBookAdapter;
    @NonNull
    ArrayList<IssuedBookModal> arrayList = new ArrayList<>();
    /**
     * Holds the last failure message from the server, which is also shown in the empty view.
     */
    String msg = "";
    SessionManager session;

    @NonNull
    public static IssuedBook newInstance(String itemId, String vicinity) {
        IssuedBook fragmentFirst = new IssuedBook();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("vicinity", vicinity);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.issued_book_frag, container, false);
        iniStuff(rootView);
        progressStuff();
        return rootView;
    }

    private void progressStuff() {
        // onResume reads the employee number from this session, and Android calls onCreateView
        // before onResume, so the field is set by then.
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View v) {
        // Looks the view up in the host activity's layout rather than in this fragment's view, so
        // the host activity must contain txtDatePic.
        TextView txtDatePic = getActivity().findViewById(R.id.txtDatePic);
        txtDatePic.setVisibility(View.GONE);

        empty = v.findViewById(R.id.empty);
        listView = v.findViewById(R.id.listview);
        issuedBookAdapter = new IssuedBookAdapter(getActivity(), arrayList);
        listView.setAdapter(issuedBookAdapter);
        // The list shows the empty view whenever the adapter has no rows.
        listView.setEmptyView(empty);
    }

    @Override
    public void onResume() {
        // This runs on every resume, so coming back to the fragment reloads the list from the
        // server.
        super.onResume();
        boolean status = this.isOnline();
        if (!status) {
            Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_LONG).show();
        } else {
            String empId = session.getEmpNo();
            new LoadRemark().execute(empId);
        }
    }

    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            return null;
        }
        try {
            str = outputFormat.format(date);
        } catch (android.net.ParseException e) {
        }
        return str;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device has no network; otherwise it must be connected or
        // connecting.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Takes the employee number as its parameter and returns the raw response body, or null on
     * failure.
     */
    private class LoadRemark extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created only if this task has none, and it is shown before the request
            // starts.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Old rows are cleared before the request so they do not stay visible during a reload;
            // this runs on the UI thread because the adapter reads this list.
            arrayList.clear();
            issuedBookAdapter.notifyDataSetChanged();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            // Stays null when the call or the body read throws IOException, and onPostExecute
            // treats null as a network problem.
            String responseStr = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = new FormEncodingBuilder()
                    .add("idcode", params[0])
                    .build();
            Request request = new Request.Builder()
                    .url("http://school-server.example/webservices/index-teacher_v2.php?act=SA_81")
                    .post(body).build();
            Response response = null;
            try {
                // The blocking execute is allowed here because doInBackground runs off the main
                // thread.
                response = okHttpClient.newCall(request).execute();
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
        protected void onPostExecute(@Nullable String responseStr) {
            try {
                // Dismissal is wrapped in a try because it can throw if the dialog's window is
                // already gone.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (responseStr != null) {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A missing or non-boolean "success" key throws and lands in the catch, which
                    // clears the list.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = jsonArray.getJSONObject(i);
                            IssuedBookModal issuedBookModal = new IssuedBookModal();
                            // A missing key in any entry throws a JSONException and abandons the
                            // whole list; "expiry_date" is stored as the return date.
                            issuedBookModal.setReturnDate(js.getString("expiry_date"));
                            issuedBookModal.setTitle(js.getString("title"));
                            issuedBookModal.setFine(js.getString("fine"));
                            issuedBookModal.setIssueDate(js.getString("issue_date"));
                            issuedBookModal.setExact_return_date(js.getString("exact_return_date"));
                            issuedBookModal.setIssue_return(js.getString("issue_return"));
                            arrayList.add(issuedBookModal);
                        }
                        // Attaches a new adapter over the same arrayList.
                        issuedBookAdapter = new IssuedBookAdapter(getActivity(), arrayList);
                        listView.setAdapter(issuedBookAdapter);
                        issuedBookAdapter.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    } else {
                        msg = jsonObject.getString("message");
                        empty.setText(msg);
                        empty.setVisibility(View.VISIBLE);
                        issuedBookAdapter.notifyDataSetChanged();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Discards any rows added before the failure, so a bad entry leaves an empty list
                // instead of a partial one.
                arrayList.clear();
                issuedBookAdapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load issued books", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
