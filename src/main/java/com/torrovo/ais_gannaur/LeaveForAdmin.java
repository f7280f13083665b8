/*
 * Lists the leave requests returned by the server for the signed-in user, and opens
 * LeaveDetailPage for a tapped row. Each onResume starts getCatalogueList with the user type code
 * and employee number from SessionManager. The task clears the shared arrayList, posts to the
 * server, rebuilds LeaveModel rows from the JSON data array and notifies the ViewLeaveAdaptor
 * bound to that same list. Item taps copy the chosen model into intent extras under the keys
 * LeaveDetailPage reads. onResume runs again when that page closes, so the list reloads after a
 * decision.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.torrovo.holder.ViewLeaveAdaptor;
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

public class LeaveForAdmin extends Fragment {
    SessionManager session;
    ListView listView;
    TextView empty;
    /**
     * Shared by every load in this fragment: it is created on the first load and shown again on
     * later ones.
     */
    private ProgressDialog progressDialog;
    /**
     * The adapter is built over this exact list, so the code only mutates it in place and calls
     * notifyDataSetChanged, never reassigning it.
     */
    ArrayList<LeaveModel> arrayList = new ArrayList<>();
    ViewLeaveAdaptor viewLeaveAdaptor;
    String msg = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.admin_leave, container, false);
        // session is set here, before onResume reads it to start the first load.
        progressStuff();
        iniStuff(rootView);
        return rootView;
    }


    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(View v) {
        // txtDatePic belongs to the host activity's layout, not this fragment's view, so it is
        // looked up through getActivity() and hidden while this list is shown.
        TextView datePic = getActivity().findViewById(R.id.txtDatePic);
        datePic.setVisibility(View.GONE);
        empty = v.findViewById(R.id.empty);
        listView = v.findViewById(R.id.listFargment);
        viewLeaveAdaptor = new ViewLeaveAdaptor(getActivity(), arrayList);
        listView.setAdapter(viewLeaveAdaptor);
        // The ListView shows the empty view by itself whenever the adapter has no rows.
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayList directly; any exception here is swallowed, so a
                // failed tap opens nothing rather than crashing.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("day", arrayList.get(position).getDate_day());
                    bundle.putString("year", arrayList.get(position).getMonth_year());
                    bundle.putString("disc", arrayList.get(position).getReason());
                    bundle.putString("name", arrayList.get(position).getAppliedBy());
                    bundle.putString("empId", arrayList.get(position).getAppliedId());
                    bundle.putString("fromDate", arrayList.get(position).getFromDate());
                    bundle.putString("toDate", arrayList.get(position).getToDate());
                    bundle.putString("leaveId", arrayList.get(position).getLeaveId());
                    // The status is passed as leaveStatus, and the detail page shows its
                    // approve/reject buttons only when this is "1".
                    bundle.putString("leaveStatus", arrayList.get(position).getStatus());
                    bundle.putString("action_reason", arrayList.get(position).getAction_reason());
                    Intent intent = new Intent(getActivity(), LeaveDetailPage.class);
                    intent.putExtras(bundle);
                    // Request code 0 is the one onActivityResult checks for this page.
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String userTypeCode = session.getUserTypeCode();
        String empCode = session.getEmpNo();
        // Runs on every resume, which covers both the first display and the return from the detail
        // page.
        new getCatalogueList().execute(userTypeCode, empCode);
    }


    /**
     * Converts "dd-MM-yyyy" to "dd-MMM-yyyy" with US month names, so month field 03 becomes "Mar".
     * It returns null when the text does not parse, because date then stays null.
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
            try {
                date = inputFormat.parse(time);
            } catch (ParseException e) {
                e.getMessage();
            }
            if (date != null) {
                str = outputFormat.format(date);
            }
        } catch (android.net.ParseException e) {
            e.getMessage();
        }
        return str;
    }

    /**
     * Loads the leave list. onPreExecute and onPostExecute run on the main thread and touch the
     * shared list and views; doInBackground only does the network call.
     */
    private class getCatalogueList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clearing before the fetch removes stale rows while the new list loads.
            arrayList.clear();
            viewLeaveAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            OkHttpClient client = new OkHttpClient();
            // params[0] is the user type code and params[1] the employee number, matching the
            // order used in onResume and onActivityResult.
            RequestBody formBody = new FormEncodingBuilder().add("user_type_code", params[0]).add("userid", params[1]).build();
            Request request = new Request.Builder().url("https://school-server.example/webservices/index-teacher_v2.php?act=SA_85").post(formBody).build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e1) {
            }
            if (response != null) {
                try {
                    res = response.body().string();
                } catch (Exception e) {
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (res != null) {
                try {
                    JSONObject resObj = new JSONObject(res);
                    if (resObj.getBoolean("success")) {
                        // Cleared again before refilling. onPostExecute calls run one at a time on
                        // the main thread, so when two loads overlap each one replaces the list
                        // instead of adding to the other's rows.
                        arrayList.clear();
                        JSONArray dataArray = resObj.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject l_data = dataArray.getJSONObject(i);
                            LeaveModel leaveModel = new LeaveModel();
                            // The display name joins first_name and last_name with a single space.
                            leaveModel.setAppliedBy(l_data.getString("first_name") + " " + l_data.getString("last_name"));
                            String parsedDate = parseDateToddMMyyyy(l_data.getString("applied_date"));
                            // A null parse gives an empty array, so the length check fails and
                            // month_year and date_day stay unset for that row.
                            String[] arrayDate = parsedDate != null ? parsedDate.split("-") : new String[0];
                            if (arrayDate.length == 3) {
                                // substring(2, 4) keeps the last two digits of the four-digit
                                // year, so month "Mar" and a year ending in 24 give month_year
                                // "Mar'24".
                                String year = arrayDate[2].substring(2, 4);
                                String day = arrayDate[0];
                                String month = arrayDate[1];
                                leaveModel.setMonth_year(month + "'" + year);
                                leaveModel.setDate_day(day);
                            }
                            // Each getString throws JSONException on a missing key. That stops the
                            // loop, and rows added before it stay in the list; the catch then
                            // refreshes the adapter.
                            leaveModel.setFromDate(l_data.getString("startdate"));
                            leaveModel.setToDate(l_data.getString("enddate"));
                            leaveModel.setStatus(l_data.getString("status"));
                            leaveModel.setLeaveId(l_data.getString("leave_id"));
                            leaveModel.setAppliedId(l_data.getString("appliedby"));
                            leaveModel.setReason(l_data.getString("reason"));
                            leaveModel.setAppliedDate(l_data.getString("applied_date"));
                            leaveModel.setAction_reason(l_data.getString("action_reason"));
                            arrayList.add(leaveModel);
                        }
                        viewLeaveAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    } else {
                        // On a false success flag, the server's message is shown in the empty view
                        // instead of a toast.
                        empty.setText(resObj.getString("message"));
                        empty.setVisibility(View.VISIBLE);
                        viewLeaveAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    viewLeaveAdaptor.notifyDataSetChanged();
                    // getActivity() can be null if the fragment is detached before the request
                    // finishes, so the toast is skipped then.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Unable to load leaves", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
                }
            }


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 0 both reload the list on RESULT_OK. LeaveDetailPage is started with
        // code 0.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String userTypeCode = session.getUserTypeCode();
            String empCode = session.getEmpNo();
            new getCatalogueList().execute(userTypeCode, empCode);
        }
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String userTypeCode = session.getUserTypeCode();
            String empCode = session.getEmpNo();
            new getCatalogueList().execute(userTypeCode, empCode);
        }
    }
}
