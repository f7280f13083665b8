/*
 * Lists the signed-in employee's leave applications, fetched from a web service using the employee
 * number stored in the session. The fragment binds an adapter to the shared arrayList once. Each
 * getCatalogueList run then empties that list on the UI thread, posts the employee number in the
 * background, and refills the list from the JSON "data" array before notifying the adapter. A
 * reload starts when the view is created, when either launched activity returns RESULT_OK, and on
 * resume if the static isResume flag has been set. Tapping a row opens AppliedLeaveDetailPage, and
 * the image button opens ApplyLeaveActivityParent.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.torrovo.holder.ApplyLeaveAdaptor;
import com.torrovo.modal.LeaveModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ApplyLeaveParent extends Fragment {

    TextView empty;
    ListView listView;
    ApplyLeaveAdaptor applyLeaveAdaptor;
    SessionManager session;
    /**
     * Backing list for the adapter; the task clears and refills this same instance, so the adapter
     * sees new rows only after notifyDataSetChanged.
     */
    @NonNull
    ArrayList<LeaveModel> arrayList = new ArrayList<>();
    /**
     * Created lazily by the first task run and reused by later runs, so repeated reloads show the
     * same dialog object.
     */
    private ProgressDialog progressDialog;
    @NonNull
    String msg = "";
    /**
     * Static so code outside this fragment can ask for a reload on the next onResume; reset here
     * so a flag left over from before the view was built does not trigger a second, redundant
     * load.
     */
    public static  boolean isResume = false;
    /**
     * Builds the fragment with both strings stored in its argument bundle under the keys "itemId"
     * and "vicinity".
     */
    @NonNull
    public static ApplyLeaveParent newInstance(String itemId, String vicinity) {
        ApplyLeaveParent fragmentFirst = new ApplyLeaveParent();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("vicinity", vicinity);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    public ApplyLeaveParent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apply_leave, container, false);
        isResume = false;
        // Must run before iniStuff, which reads the employee number from session to start the
        // first load.
        progressStuff();
        iniStuff(rootView);
        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View rootView) {
        // Looked up in the host activity's view tree rather than rootView, so this hides a view
        // owned by the activity while this screen is shown.
        final TextView Title = getActivity().findViewById(R.id.txtDatePic);
        Title.setVisibility(android.view.View.GONE);
        empty =  rootView.findViewById(R.id.empty);
        listView =  rootView.findViewById(R.id.listFargment);
        applyLeaveAdaptor = new ApplyLeaveAdaptor(getActivity(), arrayList);
        listView.setAdapter(applyLeaveAdaptor);
        // ListView swaps in this view whenever the adapter reports zero rows, which covers the
        // first moment after the list is cleared.
        listView.setEmptyView(empty);
        ImageView updateRemarks = rootView.findViewById(R.id.updateRemarks);
        updateRemarks.setOnClickListener(view -> {
            Intent myIntent = new Intent(getActivity(), ApplyLeaveActivityParent.class);
            // Request code 1 marks the apply form, and onActivityResult reloads the list when it
            // returns RESULT_OK.
            startActivityForResult(myIntent, 1);
        });
        // Copies the tapped row's fields into extras for the detail page, under request code 0.
        // Any exception here is swallowed, so a bad position makes the tap do nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("day", arrayList.get(position).getDate_day());
                bundle.putString("year", arrayList.get(position).getMonth_year());
                bundle.putString("disc", arrayList.get(position).getAppliedBy());
                bundle.putString("fromDate", arrayList.get(position).getFromDate());
                bundle.putString("toDate", arrayList.get(position).getToDate());
                bundle.putString("leaveStatus", arrayList.get(position).getStatus());
                bundle.putString("leaveId", arrayList.get(position).getLeaveId());
                bundle.putString("action_reason", arrayList.get(position).getAction_reason());
                Intent intent = new Intent(getActivity(), AppliedLeaveDetailPage.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }catch (Exception ignored){

            }
        });
        String empCode = session.getEmpNo();
        new getCatalogueList().execute(empCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed here, so each time it is set causes only one reload.
        if (isResume)
        {  isResume = false;
            String empCode = session.getEmpNo();
            new getCatalogueList().execute(empCode);
        }
    }

    /**
     * Turns a day-month-year string with a numeric month into one with a three-letter English
     * month, for example month "03" becomes "Mar". Locale.US keeps the abbreviation the same
     * whatever the device language is.
     */
    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            return "";
        }

        try {
            str = outputFormat.format(date);
        } catch (android.net.ParseException e) {
        }
        return str;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same reload; a cancelled or non-OK return leaves the
        // current list untouched.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String empCode = session.getEmpNo();
                new getCatalogueList().execute(empCode);
            }
        }
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String empCode = session.getEmpNo();
                new getCatalogueList().execute(empCode);
            }
        }
    }

    private class getCatalogueList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the fragment-level dialog if an earlier run already created it.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Rows are dropped before the fetch so that onPostExecute rebuilds the list from
            // scratch rather than appending duplicates.
            arrayList.clear();
            applyLeaveAdaptor.notifyDataSetChanged();

        }

        @Nullable
        @Override
        protected String doInBackground(@NonNull String... args) {
            String responseBody = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("appliedby", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?act=SA_83")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseBody = response.body().string();
                } catch (Exception e) {
                }
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            try {
                // Wrapped so that a dismiss failure cannot stop the response from being processed.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (getActivity() == null) {
                return;
            }
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A missing "success" key throws JSONException, which shows the exception
                    // message as a toast instead of updating the list.
                    boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            LeaveModel leaveModel = new LeaveModel();
                            // The row's AppliedBy text is taken from the "reason" field, and the
                            // click handler later passes it on as "disc".
                            leaveModel.setAppliedBy(jsonObject.getString("reason"));
                            String text = jsonObject.getString("applied_date");
                            // After reformatting, the date splits on '-' into day, month
                            // abbreviation and four-digit year. substring(2, 4) keeps the last two
                            // year digits, so month_year becomes the month, an apostrophe and
                            // those two digits, such as Mar'YY.
                            String[] arrayDate = parseDateToddMMyyyy(text).split("-");
                            // Rows whose reformatted date does not split into exactly three parts
                            // keep no day or month_year value.
                            if (arrayDate.length == 3) {
                                String year = arrayDate[2].substring(2, 4);
                                String day = arrayDate[0];
                                String month = arrayDate[1];
                                leaveModel.setMonth_year(month + "'" + year);
                                leaveModel.setDate_day(day);
                            }
                            leaveModel.setAppliedDate(jsonObject.getString("applied_date"));
                            leaveModel.setFromDate(jsonObject.getString("startdate"));
                            leaveModel.setToDate(jsonObject.getString("enddate"));
                            leaveModel.setStatus(jsonObject.getString("status"));
                            leaveModel.setLeaveId(jsonObject.getString("leave_id"));
                            leaveModel.setAppliedId(jsonObject.getString("appliedby"));
                            leaveModel.setReason(jsonObject.getString("reason"));
                            leaveModel.setAction_reason(jsonObject.getString("action_reason"));
                            arrayList.add(leaveModel);
                        }
                        applyLeaveAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setText(jsonObj.getString("message"));
                        empty.setVisibility(View.VISIBLE);
                        applyLeaveAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    applyLeaveAdaptor.notifyDataSetChanged();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }
        }
    }
}
