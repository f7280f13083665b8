/*
 * Lists the signed-in employee's applied leaves and keeps the list in step with the screens it
 * opens. getCatalogueList posts the employee number to the server and parses the returned array
 * into LeaveModel rows in arrayList, which the adapter shows. When there are no rows, the empty
 * view holds the server message. Tapping a row opens AppliedLeaveDetailPage with that leave's
 * fields. A button, shown only when the "itemId" argument is "1", opens ApplyLeaveActivity. Both
 * screens are started for a result, and a RESULT_OK return triggers a reload; onResume also
 * reloads when the static isResume flag is set.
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
import android.widget.AdapterView;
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

public class ApplyLeave extends Fragment {

    SessionManager session;

    private ProgressDialog progressDialog;

    /**
     * Static, so every instance shares it. onResume reloads once when it is true and then clears
     * it.
     */
    public static boolean isResume = false;
    ApplyLeaveAdaptor applyLeaveAdaptor;
    @NonNull
    ArrayList<LeaveModel> arrayList = new ArrayList<>();
    TextView empty;
    ListView listView;
    /**
     * Holds the "itemId" argument; only "1" shows the apply-leave button.
     */
    String modify_allowed = "0";

    /**
     * The values travel in the arguments Bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads "itemId" back from it.
     */
    @NonNull
    public static ApplyLeave newInstance(String text , String vicinity) {

        ApplyLeave fragmentFirst = new ApplyLeave();

        Bundle args = new Bundle();
        args.putString("itemId", text);
        args.putString("vicinity", vicinity);

        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance.
        modify_allowed = getArguments().getString("itemId");

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apply_leave, container, false);
        // Reset here so the onResume that follows view creation does not repeat the load that
        // iniStuff starts.
        isResume = false;
        progressStuff();
        iniStuff(rootView);
        return rootView;
    }


    private void progressStuff() {

        session = SessionManager.getInstance(getActivity());
    }

    @NonNull
    String msg = "";

    /**
     * progressStuff must run first, because the load at the end reads the employee number from the
     * session.
     */
    private void iniStuff(@NonNull View v) {

        // This view belongs to the host activity's layout, not to this fragment's view.
        TextView menuItem = getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.GONE);

        empty = v.findViewById(R.id.empty);
        listView = v.findViewById(R.id.listFargment);
        applyLeaveAdaptor = new ApplyLeaveAdaptor(getActivity(), arrayList);
        listView.setAdapter(applyLeaveAdaptor);
        // The ListView shows this view by itself whenever the adapter has no rows.
        listView.setEmptyView(empty);

        ImageView updateRemarks = v.findViewById(R.id.updateRemarks);
        if(modify_allowed.equals("1")) {
            updateRemarks.setVisibility(View.VISIBLE);
        }else {
            updateRemarks.setVisibility(View.GONE);
        }
        updateRemarks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivityForResult(new Intent(getActivity(), ApplyLeaveActivity.class), 1);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    Bundle bundle = new Bundle();

                    // The keys must match those AppliedLeaveDetailPage reads. "disc" carries
                    // getAppliedBy, which the loader fills from the leave's "reason" field.
                    bundle.putString("day", arrayList.get(position).getDate_day());
                    bundle.putString("year", arrayList.get(position).getMonth_year());
                    bundle.putString("disc", arrayList.get(position).getAppliedBy());
                    bundle.putString("fromDate" , arrayList.get(position).getFromDate());
                    bundle.putString("toDate" , arrayList.get(position).getToDate());
                    bundle.putString("leaveStatus" , arrayList.get(position).getStatus());
                    bundle.putString("leaveId" , arrayList.get(position).getLeaveId());

                    bundle.putString("action_reason" , arrayList.get(position).getAction_reason());

                    Intent intent = new Intent(getActivity(), AppliedLeaveDetailPage.class);
                    intent.putExtras(bundle);

                    // Request code 0 marks a return from the detail page in onActivityResult.
                    startActivityForResult(intent, 0);

                } catch (Exception e) {

                }
            }

        });


        String empCode = session.getEmpNo();

        //Load the applied leave list
        new getCatalogueList().execute(empCode);

    }


    @Override
    public void onResume() {
        super.onResume();

        if (isResume) {
            isResume = false;

            String empCode = session.getEmpNo();

            //Load the applied leave list
            new getCatalogueList().execute(empCode);
        }

    }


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

            e.getMessage();

        }

        try {

            str = date != null ? outputFormat.format(date) : null;

        } catch (android.net.ParseException e) {

            e.getMessage();

        }
        return str;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload on RESULT_OK: 1 is ApplyLeaveActivity and 0 is the detail page
        // after a cancel. Any other result leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            String empCode = session.getEmpNo();

            //Reload the applied leave list
            new getCatalogueList().execute(empCode);

        } if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            String empCode = session.getEmpNo();

            //Reload the applied leave list
            new getCatalogueList().execute(empCode);
        }
    }

    /**
     * get applied leave list from server
     */

    private class getCatalogueList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // progressDialog is a fragment field, so the dialog is created on the first load and
            // reused for later ones.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            // Rows are cleared before the request, so a reload never appends to old rows.
            arrayList.clear();
            applyLeaveAdaptor.notifyDataSetChanged();

        }


        @Override
        protected String doInBackground(String... args) {

            String result = null;

            //Create okhttp object
            OkHttpClient client = new OkHttpClient();

            //Pass employee code in appliedby key
            RequestBody formBody = new FormEncodingBuilder()
                    .add("appliedby" , args[0])
                    .build();

            //Create request with leave list url and passing parameters
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_83")
                    .post(formBody)
                    .build();

            Response response = null;

            try {

                //Execute request
                response = client.newCall(request).execute();

            } catch (IOException e) {

            }
            if (response != null) {

                try {

                    result = response.body().string();

                } catch (Exception e) {

                }
            }

            return result;

        }


        @Override
        protected void onPostExecute(String data) {

            try {
                // Any exception from dismissing is ignored.
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            if (data != null) {

                try {

                    //JSON parsing from string response
                    JSONObject jsonObject = new JSONObject(data);

                    // When success is false, the server message is shown in the empty view
                    // instead.
                    if (jsonObject.getBoolean("success")) {

                        //Get data array
                        JSONArray data_array = jsonObject.getJSONArray("data");

                        for (int i = 0; i < data_array.length(); i++) {

                            //get data json object
                            JSONObject string_obj = data_array.getJSONObject(i);

                            //leave model object create
                            LeaveModel leaveModel = new LeaveModel();

                            // The "reason" field fills both appliedBy, shown as the row
                            // description, and reason.
                            leaveModel.setAppliedBy(string_obj.getString("reason"));

                            String formattedDate = parseDateToddMMyyyy(string_obj.getString("applied_date"));
                            // formattedDate has the form day-Mon-year, so splitting on '-' gives
                            // three parts. A date that failed to parse gives no parts and leaves
                            // the day and month-year fields unset.
                            String[] arrayDate = formattedDate != null ? formattedDate.split("-") : new String[0];

                            if (arrayDate.length == 3) {

                                // Characters 2 to 3 of a four-digit year are its last two digits,
                                // joined after the month and an apostrophe, so "Nov" and "19" give
                                // "Nov'19".
                                String year = arrayDate[2].substring(2, 4);
                                String day = arrayDate[0];
                                String month = arrayDate[1];

                                leaveModel.setMonth_year(month + "'" + year);
                                leaveModel.setDate_day(day);
                            }

                            leaveModel.setAppliedDate(string_obj.getString("applied_date"));
                            leaveModel.setFromDate(string_obj.getString("startdate"));
                            leaveModel.setToDate(string_obj.getString("enddate"));
                            leaveModel.setStatus(string_obj.getString("status"));
                            leaveModel.setLeaveId(string_obj.getString("leave_id"));
                            leaveModel.setAppliedId(string_obj.getString("appliedby"));
                            leaveModel.setReason(string_obj.getString("reason"));

                            // Every field is read with getString, so a row missing any of these
                            // keys throws and ends the loop; rows added before it stay in the
                            // list.
                            leaveModel.setAction_reason(string_obj.getString("action_reason"));

                            arrayList.add(leaveModel);
                        }

                        // One notify after the loop redraws all the rows at once.
                        applyLeaveAdaptor.notifyDataSetChanged();

                        empty.setVisibility(View.GONE);


                    } else {

                        //display server message
                        empty.setText(jsonObject.getString("message"));
                        empty.setVisibility(View.VISIBLE);
                        applyLeaveAdaptor.notifyDataSetChanged();

                    }

                } catch (JSONException e) {

                    // Rows parsed before the failing one are still shown.
                    applyLeaveAdaptor.notifyDataSetChanged();
                    // The fragment may be detached when the task finishes, so the toast shows only
                    // while there is an activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }

            } else {

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
