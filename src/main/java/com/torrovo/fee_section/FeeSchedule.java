/*
 * Fragment that lists the student's fee categories for the id held in the session. onCreateView
 * gets the session, wires the views and a FeesAdapter over the shared fee list, then, if a network
 * is up, runs LoadFee, which posts the id to a web service off the main thread. Back on the main
 * thread, LoadFee fills name_map, the fee list and the grand totals. Tapping a row copies that
 * row's map values, plus fee_group and acad_year_id from name_map, into extras for FeeBreakUp, so
 * the keys used here must match what FeeBreakUp reads.
 */
package com.torrovo.fee_section;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeSchedule extends Fragment {

    FeesAdapter adapter;
    ListView feeListView;
    SessionManager session;
    TextView studentName;
    TextView AcademicYear;
    TextView empty;
    TextView classSection;
    TextView fee_group;
    TextView paidAmount;
    TextView pendingAmount;
    TextView totalAmount;
    TextView feePaid;
    LinearLayout bottomLay;
    RelativeLayout relativeLayout1;
    Context context;
    /**
     * One map per fee category, keyed by server field names; the same list object backs each
     * adapter and is cleared and refilled on each successful load.
     */
    ArrayList<HashMap<String, String>> fee = new ArrayList<HashMap<String, String>>();
    @NonNull
    HashMap<String, String> name_map = new HashMap<String, String>();

    /**
     * Holds the server's "data" text when it reports failure.
     */
    String msg = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fees, container, false);
        context = getActivity();
        // session must be set here before iniStuff, which calls session.getEmpNo().
        progressStuff();
        iniStuff(rootView);

        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());

    }

    private void iniStuff(@NonNull View rootView) {

        // txtDatePic is looked up in the host activity's layout, not in this fragment's view, and
        // is hidden there.
        TextView contact = getActivity().findViewById(R.id.txtDatePic);
        relativeLayout1 = rootView.findViewById(R.id.relativeLayout2);
        bottomLay = rootView.findViewById(R.id.bottomLay);
        contact.setVisibility(View.GONE);
        empty = rootView.findViewById(R.id.empty);
        feeListView = rootView.findViewById(R.id.feesList);
        // Bound to the still-empty list so the empty view shows until LoadFee fills it.
        adapter = new FeesAdapter(getActivity(), fee);
        feeListView.setAdapter(adapter);
        feeListView.setEmptyView(empty);
        studentName = rootView.findViewById(R.id.studentName);
        AcademicYear = rootView.findViewById(R.id.AcademicYear);
        classSection = rootView.findViewById(R.id.classSection);
        pendingAmount = rootView.findViewById(R.id.pendingAmount);
        paidAmount = rootView.findViewById(R.id.paidAmount);
        totalAmount = rootView.findViewById(R.id.totalAmount);
        feePaid = rootView.findViewById(R.id.feePaid);
        fee_group = rootView.findViewById(R.id.fee_group);
        // Both views start hidden; fee_group still receives its text after a load.
        feePaid.setVisibility(View.GONE);
        fee_group.setVisibility(View.GONE);
        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long rowId) {
                // cat_id is sent as "id". FeeBreakUp calls equals on feetotal, paid_fee and
                // advance, so every row must carry them, as LoadFee puts them.
                Intent intentFeeBreakUp = new Intent(getActivity(), FeeBreakUp.class);
                intentFeeBreakUp.putExtra("fee_type", fee.get(position).get("fee_type"));
                intentFeeBreakUp.putExtra("paid_fee", fee.get(position).get("paid_fee"));
                intentFeeBreakUp.putExtra("total_fee", fee.get(position).get("total_fee"));
                intentFeeBreakUp.putExtra("status", fee.get(position).get("status"));
                intentFeeBreakUp.putExtra("id", fee.get(position).get("cat_id"));
                intentFeeBreakUp.putExtra("status_type", fee.get(position).get("status_type"));
                intentFeeBreakUp.putExtra("fee_group", name_map.get("fee_group"));
                intentFeeBreakUp.putExtra("head", fee.get(position).get("head"));
                intentFeeBreakUp.putExtra("feetotal", fee.get(position).get("feetotal"));
                intentFeeBreakUp.putExtra("acad_year_id", name_map.get("acad_year_id"));
                intentFeeBreakUp.putExtra("advance", fee.get(position).get("advance"));
                intentFeeBreakUp.putExtra("pending", fee.get(position).get("pending"));

                startActivity(intentFeeBreakUp);
            }

        });

        // Offline means only a toast: no request is made and the list stays empty until the view
        // is created again.
        if (!isOnline()) {
            Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_LONG).show();
        } else {
            // The value from getEmpNo is posted as the student_id form field.
            String reg = session.getEmpNo();
            new LoadFee().execute(reg);
        }
    }

    /**
     * Needs an attached activity for the system service; true when the active network is connected
     * or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && (networkInfo.isConnectedOrConnecting());
    }

    /**
     * Unlike the adapter's copy, this has no empty check: "" or other non-numeric text throws
     * NumberFormatException, which onPostExecute catches and reports as a load failure.
     */
    public String getIndianCurrencyFormat(String amount) {
        Format format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        return format.format(new BigDecimal(amount));
    }

    /**
     * Each execute makes one request, with params[0] as the student id; doInBackground returns the
     * response body or null, and onPostExecute updates the views on the main thread.
     */
    private class LoadFee extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new LoadFee is made for each run here, so the dialog is created on this first
            // call; the else branch only reshows one that already exists.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {

            String reg = params[0];
            OkHttpClient client = new OkHttpClient();
            // The id goes as a form-encoded POST body.
            RequestBody formBody = new FormEncodingBuilder().add("student_id", reg).build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/branch/webservices/index-teacher_v2.php?act=SA_154")
                    .post(formBody).build();
            // An IOException on the call or on reading the body leaves data null, which
            // onPostExecute reports as a network problem; a body returned with an HTTP error
            // status is still handed on for parsing.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String data = null;
            if (response != null)
                try {
                    data = response.body().string();
                } catch (IOException e) {
                }
            return data;

        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            try {
                // Any exception from dismiss is ignored so the response is still parsed.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (data != null) {
                    JSONObject json = new JSONObject(data);
                    // The success flag picks the branch: true fills the screen, false shows the
                    // server's message.
                    boolean success = json.getBoolean("success");

                    if (success) {
                        // name_map keeps the student_detail fields; classSection joins class and
                        // section names with a space.
                        JSONObject object = json.getJSONObject("student_detail");
                        name_map.put("studentName", object.getString("name"));
                        name_map.put("AcademicYear", object.getString("year"));
                        name_map.put("fee_group", object.getString("fee_group"));
                        name_map.put("fee_paid", object.getString("fee_paid"));
                        name_map.put("acad_year_id", object.getString("acad_year_id"));

                        name_map.put(
                                "classSection",
                                object.getString("class_name") + " "
                                        + object.getString("section_name"));
                        JSONArray array = json.getJSONArray("fee_detail");
                        // Cleared before refilling so a repeated load does not duplicate rows.
                        fee.clear();
                        for (int i = 0; i < array.length(); i++) {
                            object = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("fee_type", object.getString("fee_type"));
                            map.put("paid_fee", object.getString("paid_fee"));
                            map.put("total_fee", object.getString("total_fee"));
                            map.put("feetotal", object.getString("feetotal"));
                            map.put("cat_id", object.getString("cat_id"));
                            map.put("status", object.getString("status"));
                            map.put("status_type", object.getString("status_type"));
                            map.put("pending", object.getString("pending"));
                            map.put("advance", object.getString("advance"));
                            map.put("head", object.getString("head"));
                            fee.add(map);
                        }
                        studentName.setText(name_map.get("studentName"));
                        AcademicYear.setText(name_map.get("AcademicYear"));
                        classSection.setText(name_map.get("classSection"));
                        fee_group.setText(name_map.get("fee_group"));
                        // A fresh adapter is made over the same refilled list.
                        adapter = new FeesAdapter(getActivity(), fee);
                        feeListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        relativeLayout1.setVisibility(View.VISIBLE);
                        // The grand totals are formatted last; a non-numeric value throws here
                        // after the list is already shown, and the catch only shows a toast.
                        paidAmount.setText(getIndianCurrencyFormat(json.getString("grand_paid")));
                        pendingAmount
                                .setText(getIndianCurrencyFormat(json.getString("grand_pending")));
                        totalAmount.setText(getIndianCurrencyFormat(json.getString("grand_total")));

                        bottomLay.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);

                    } else {
                        // Failure hides the summary and totals and shows the server's "data" text
                        // in the empty view.
                        bottomLay.setVisibility(View.GONE);
                        relativeLayout1.setVisibility(View.GONE);
                        msg = json.getString("data");
                        empty.setText(msg);
                        empty.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // Reached when either request step failed with an IOException.
                    Toast.makeText(context, "Network Problem", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A missing key or malformed JSON ends here; views already updated before the
                // throw keep their new values.
                Toast.makeText(context, "Unable to load fee details", Toast.LENGTH_LONG).show();
            }

        }

    }
}
