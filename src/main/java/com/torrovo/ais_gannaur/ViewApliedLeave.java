/*
 * Fragment that lists leave applications fetched from the server and refetches them every time it
 * resumes. The list in arrayList is given to ViewLeaveAdaptor. The getCatalogueList task clears it
 * before the request and appends parsed rows afterwards, notifying the adapter at each step.
 * Applied dates are reformatted by parseDateToddMMyyyy into a day number and a month'year label.
 * Tapping a row opens LeaveDetailPage with that row's fields as extras.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class ViewApliedLeave extends Fragment
{

    ViewLeaveAdaptor viewLeaveAdaptor;
    /**
     * Passed to the adapter at creation and always changed in place (clear/add) followed by
     * notifyDataSetChanged. The click handler also indexes into it by list position.
     */
    ArrayList<LeaveModel> arrayList = new ArrayList<LeaveModel>();
    /**
     * Created on the first fetch and reused for every later refresh.
     */
    private ProgressDialog progressDialog;
    SessionManager session;
    TextView empty;
    String msg = "";
    ListView listView;
    @NonNull
    public static ViewApliedLeave newInstance(String itemId,String vicinity) {

        ViewApliedLeave fragmentFirst = new ViewApliedLeave();

        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("vicinity", vicinity);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.view_applied_leave, container, false);

        progressStuff();
        iniStuff(rootView);


        return rootView;
    }

    private void progressStuff() {
        session=SessionManager.getInstance(getActivity());
    }

    private void iniStuff(View v)
    {
        // Looks the view up in the host activity's layout, not this fragment's. The host must
        // contain txtDatePic, or setVisibility is called on null.
        TextView txtPic = getActivity().findViewById(R.id.txtDatePic);
        txtPic.setVisibility(View.GONE);
        empty = v.findViewById(R.id.empty);
        listView = v.findViewById(R.id.listFargment);
        viewLeaveAdaptor = new ViewLeaveAdaptor(getActivity(), arrayList);
        listView.setAdapter(viewLeaveAdaptor);
        listView.setEmptyView(empty);
        // Copies the tapped leave's fields into extras using the keys LeaveDetailPage reads. Any
        // exception, such as a stale position after the list was cleared, is swallowed and the tap
        // does nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            try {
                Bundle bundle=new Bundle();
                bundle.putString("day",arrayList.get(position).getDate_day());
                bundle.putString("year",arrayList.get(position).getMonth_year());
                bundle.putString("disc",arrayList.get(position).getReason());
                bundle.putString("name",arrayList.get(position).getAppliedBy());
                bundle.putString("empId",arrayList.get(position).getAppliedId());
                bundle.putString("fromDate",arrayList.get(position).getFromDate());
                bundle.putString("toDate",arrayList.get(position).getToDate());
                bundle.putString("leaveId",arrayList.get(position).getLeaveId());
                bundle.putString("leaveStatus",arrayList.get(position).getStatus());
                bundle.putString("action_reason",arrayList.get(position).getAction_reason());
                Intent intent = new Intent(getActivity(), LeaveDetailPage.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            catch (Exception e){
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume means a change made on the detail page appears when the user
        // comes back.
        String userTypeCode=session.getUserTypeCode();
        String empCode=session.getEmpNo();
        new getCatalogueList().execute(
                userTypeCode,
                empCode
        );
    }

    private class getCatalogueList extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clearing before the request keeps a refresh from appending duplicate rows. The list
            // also shows empty while loading.
            arrayList.clear();
            viewLeaveAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... args) {
            // Posts the user type code and employee number as form fields. It returns the body
            // text, or null when the call or the body read fails.
            OkHttpClient client = new OkHttpClient();
            String response = null;
            final RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type_code", args[0])
                    .add("userid", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://sites.school-portal.example/webservices/index-teacher_v2.php?act=SA_85")
                    .post(formBody)
                    .build();
            Response httpresponse = null;
            try {
                httpresponse = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (httpresponse != null) {
                try {
                    response = httpresponse.body().string();
                } catch (Exception e) {
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            if (data != null) {
                try {
                    JSONObject jobj = new JSONObject(data);
                    // getBoolean accepts a JSON true or the string "true". Rows are added one by
                    // one, so the list is filled from "data" in server order.
                    if (jobj.getBoolean("success")) {
                        JSONArray jsonArray = jobj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            LeaveModel leaveModel=new LeaveModel();
                            leaveModel.setAppliedBy(jsonObject1.getString("first_name")+" "+jsonObject1.getString("last_name"));
                            // Worked example: "07-11-2031" becomes "07-Nov-2031", which splits
                            // into 07, Nov and 2031. That gives day "07" and label "Nov'31",
                            // taking the last two year digits via substring(2,4). An unparseable
                            // date yields null, then an empty array, so that row has no day or
                            // label set.
                            String appliedDate = parseDateToddMMyyyy(jsonObject1.getString("applied_date"));
                            String []arrayDate= appliedDate != null ? appliedDate.split("-") : new String[0];
                            if(arrayDate.length==3){
                                String month_year=arrayDate[2].substring(2,4);
                                String date_day=arrayDate[0];
                                String month=arrayDate[1];
                                leaveModel.setMonth_year(month+"'"+month_year);
                                leaveModel.setDate_day(date_day);
                            }
                            leaveModel.setFromDate(jsonObject1.getString("startdate"));
                            leaveModel.setToDate(jsonObject1.getString("enddate"));
                            leaveModel.setStatus(jsonObject1.getString("status"));
                            leaveModel.setLeaveId(jsonObject1.getString("leave_id"));
                            leaveModel.setAppliedId(jsonObject1.getString("appliedby"));
                            leaveModel.setReason(jsonObject1.getString("reason"));
                            leaveModel.setAppliedDate(jsonObject1.getString("applied_date"));
                            leaveModel.setAction_reason(jsonObject1.getString("action_reason"));
                            arrayList.add(leaveModel);
                        }

                        viewLeaveAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    }

                    else
                    {
                        // On a failure reply, the server's message is shown in the empty view
                        // instead of the rows.
                        empty.setText(jobj.getString("message"));
                        empty.setVisibility(View.VISIBLE);
                        viewLeaveAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Log.e("ViewApliedLeave", "Failed to parse leave list", e);
                    viewLeaveAdaptor.notifyDataSetChanged();
                }
            } else {
                // The fragment may be detached by the time the request returns, so the toast is
                // skipped when there is no activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Converts "dd-MM-yyyy" to "dd-MMM-yyyy" with US English month abbreviations, and returns null
     * if the input cannot be parsed. SimpleDateFormat is lenient by default, so an out-of-range
     * day such as 32 rolls into the next month rather than failing.
     */
    @Nullable
    public String parseDateToddMMyyyy(String time)
    {
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat  inputFormat = new SimpleDateFormat(inputPattern,Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,Locale.US);
        Date date = null;
        String str = null;
        try
        {
            try
            {
                date = inputFormat.parse(time);
            }
            catch (ParseException e)
            {
                e.getMessage();
            }

            if (date != null) {
                str = outputFormat.format(date);
            }
        }
        catch (android.net.ParseException e)
        {
            e.getMessage();
        }
        return str;
    }
}
