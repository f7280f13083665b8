/*
 * Shows a student's bus route summary and a list of bus devices. For user type codes 2 and 3,
 * LoadRoot first fetches the student name, stop and bus number from a school web service, shows
 * them, then starts LoginInGpsTOGetParameter. Other user types hide that summary and start the
 * login task directly. The login task gets a token from the tracking service and starts
 * GetDeviceList, which builds the RecyclerView rows, keeping only the device named after the
 * stored bus number for types 2 and 3. progressDialog, busnameString and token are shared through
 * fields.
 */
package com.torrovo.new_style;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_adaptor.NewBusListAdaptor;
import com.torrovo.new_model.BusListModel;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBusRoutes extends Fragment {


    TextView stopname;
    TextView name;
    TextView empty;
    TextView busname;
    ArrayList<BusListModel> busListModels = new ArrayList<>();
    RecyclerView getBusList;
    NewBusListAdaptor newBusListAdaptor;
    SessionManager sessionManager;
    /**
     * Set by LoadRoot; GetDeviceList compares device names against it for user types 2 and 3.
     */
    String busnameString = "";
    /**
     * Created by LoginInGpsTOGetParameter and reused by GetDeviceList, which only calls show() and
     * so depends on the login task having run first.
     */
    private ProgressDialog progressDialog;
    private String token;
    LinearLayout hideLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.new_bus_route, container, false);

        init(rootView);
        return rootView;
    }


    private void init(View v) {

        sessionManager = SessionManager.getInstance(getActivity());
        name = v.findViewById(R.id.stdName);
        stopname = v.findViewById(R.id.txtBusTop);
        busname = v.findViewById(R.id.txtBusNoHome);
        empty = v.findViewById(R.id.empty);
        hideLayout = v.findViewById(R.id.hideLayout);


        // Types 2 and 3 need the bus number before the device list can be filtered, so they begin
        // with LoadRoot; every other type gets the unfiltered list.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {


            new LoadRoot().execute(sessionManager.getEmpId());

        } else {
            hideLayout.setVisibility(View.GONE);
            new LoginInGpsTOGetParameter().execute();
        }


        // This runs after the tasks are started but before any onPostExecute, which comes later on
        // this same UI thread, so the layout manager is set before an adapter is attached.
        getBusList = v.findViewById(R.id.getBusList);
        getBusList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        // The date text belongs to the host activity's layout, not this fragment's, and is hidden
        // while this screen is shown.
        TextView txtDate = getActivity().findViewById(R.id.txtDatePic);
        txtDate.setVisibility(View.GONE);
    }


    /**
     * Fetches every device for the token, with empty name filter and sort order, and turns each
     * record's name, imei and packet values into a BusListModel row.
     */
    private class GetDeviceList extends AsyncTask<String, String, String> {
        okhttp3.Response response = null;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No null check: this task is started only from LoginInGpsTOGetParameter, which has
            // already created the dialog.
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {

            String data = null;
            JSONObject data3 = new JSONObject();

            try {
                data3.put("token", strings[0]);
                data3.put("filter_device_name", "");
                data3.put("sort_by", "");

            } catch (Exception e) {
            }

            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();

            okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, String.valueOf(data3));

            // As with the login request, post(body) supersedes the empty body passed to method().
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url("https://gosafetrackers.in/apis/device-list/")
                    .method("POST", okhttp3.RequestBody.create(null, new byte[0]))
                    .post(body)
                    .build();


            try {
                // If the call throws, response stays null, the body read below fails and is
                // caught, and null is returned, so no list is built.
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.getMessage();
            }


            try {

                data = response.body().string();

            } catch (Exception e) {
                e.getMessage();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            progressDialog.dismiss();
            if (s != null) {

                try {
                    JSONObject jsonObject = new JSONObject(s);


                    if (jsonObject.getString("status_code").equals("200")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("page");

                        JSONObject jsonObjectRequest = jsonObject.getJSONObject("request");

                        // The token echoed back in the response's request object is kept in the
                        // field and handed to the adapter.
                        token = jsonObjectRequest.getString("token");


                        JSONArray jsonArray = jsonObject2.getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The per-record try lets a record with a missing key be skipped while
                            // the remaining records are still added.
                            try {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            JSONObject jsonObject3 = jsonObject1.getJSONObject("packet");
                            if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {

                                // Exact, case-sensitive match of the device name against the bus
                                // number from LoadRoot; records that do not match are dropped.
                                if (busnameString.equals(jsonObject1.getString("name"))) {


                                    BusListModel busListModel = new BusListModel();

                                    busListModel.setBusName(jsonObject1.getString("name"));
                                    busListModel.setImeiNumber(jsonObject1.getString("imei"));
                                    busListModel.setAddress(jsonObject3.getString("address"));
                                    busListModel.setIg(jsonObject3.getString("ig"));
                                    busListModel.setPs(jsonObject3.getString("ps"));
                                    busListModel.setSpeed(jsonObject3.getString("speed"));
                                    busListModel.setStopped(jsonObject3.getString("stopped"));

                                    busListModels.add(busListModel);
                                }

                            } else {
                                BusListModel busListModel = new BusListModel();

                                busListModel.setBusName(jsonObject1.getString("name"));
                                busListModel.setImeiNumber(jsonObject1.getString("imei"));
                                busListModel.setAddress(jsonObject3.getString("address"));
                                busListModel.setIg(jsonObject3.getString("ig"));
                                busListModel.setPs(jsonObject3.getString("ps"));
                                busListModel.setSpeed(jsonObject3.getString("speed"));
                                busListModel.setStopped(jsonObject3.getString("stopped"));

                                busListModels.add(busListModel);

                            }
                            } catch (JSONException ignored) {
                            }
                        }

                        // A new adapter is built and attached on each successful response,
                        // replacing any earlier one.
                        newBusListAdaptor = new NewBusListAdaptor(getActivity(), busListModels, getBusList, token);
                        getBusList.setAdapter(newBusListAdaptor);

                        newBusListAdaptor.notifyDataSetChanged();
                    }

                } catch (JSONException ignored) {

                }

            }

            super.onPostExecute(s);
        }
    }


    /**
     * Logs in to the tracking service with fixed credentials and, on status 200, passes data.token
     * to a new GetDeviceList. A null body, non-200 status or parse error only closes the dialog,
     * leaving the list empty.
     */
    private class LoginInGpsTOGetParameter extends AsyncTask<String, String, String> {
        okhttp3.Response response = null;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates the shared dialog on first use so GetDeviceList can show it again.
            if (progressDialog == null) {

                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {

                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            String data = null;
            JSONObject data3 = new JSONObject();

            try {
                data3.put("imei", "gosafetrackers");
                data3.put("imsi", "gosafetrackers");
                data3.put("login-name", "YOUR_LOGIN_NAME");
                data3.put("password", "YOUR_PASSWORD");

            } catch (Exception e) {
            }

            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();

            okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, String.valueOf(data3));

            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url("https://gosafetrackers.in/apis/login/")
                    .method("POST", okhttp3.RequestBody.create(null, new byte[0]))
                    .post(body)
                    .build();


            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.getMessage();
            }


            try {

                data = response.body().string();

            } catch (Exception e) {
                e.getMessage();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {

            progressDialog.dismiss();
            if (s != null) {

                try {
                    JSONObject jsonObject = new JSONObject(s);


                    if (jsonObject.getString("status_code").equals("200")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");

                        // This local token shadows the field; the field is filled later from
                        // GetDeviceList's response.
                        String token = jsonObject2.getString("token");


                        new GetDeviceList().execute(token);
                    }

                } catch (JSONException ignored) {

                }

            }

            super.onPostExecute(s);
        }
    }


    /**
     * Posts studentid and user_type as a form to the school service. Depending on the success flag
     * it shows the returned message or the student, bus and stop details, and on success starts
     * the login chain.
     */
    private class LoadRoot extends AsyncTask<String, String, String> {


        /**
         * A dialog of its own, separate from the fragment's shared progressDialog, so dismissing
         * it here does not affect the later tasks.
         */
        private ProgressDialog progressDialog;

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


        @Override
        protected String doInBackground(String... strings) {


            String data = null;

            OkHttpClient okHttpClient = new OkHttpClient();


            RequestBody requestBody = new FormEncodingBuilder()
                    .add("studentid", strings[0])
                    .add("user_type", sessionManager.getUserTypeCode())
                    .build();


            Request request = new Request.Builder()
                    .url("http://schoolportal.example/school/branch/webservices/index-teacher_v2.php?act=SA_59")
                    .post(requestBody)
                    .build();


            Response response = null;

            try {
                response = okHttpClient.newCall(request).execute();

            } catch (IOException e) {
            }

            // A failed call leaves data null, and onPostExecute then changes nothing on screen.
            if (response != null) {

                try {
                    data = response.body().string();
                } catch (IOException e) {

                }
            }


            return data;
        }


        @Override
        protected void onPostExecute(@Nullable String s) {

            // Any exception from dismissing is ignored so the result is still processed.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }


            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    boolean status = jsonObject.getBoolean("success");

                    // When success is false, data holds a message string instead of an array, and
                    // it is shown in place of the summary.
                    if (!status) {

                        String msg = jsonObject.getString("data");

                        hideLayout.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(msg);


                    } else {

                        JSONArray jsonArray2 = jsonObject.getJSONArray("data");

                        for (int j = 0; j < jsonArray2.length(); j++) {

                            JSONObject jsonObject4 = jsonArray2.getJSONObject(0);


                            busnameString = jsonObject4.getString("bus_number");
                        }

                        // std_name and stop_name are read from the top level of the response,
                        // beside the data array.
                        name.setText(jsonObject.getString("std_name"));
                        busname.setText(busnameString);
                        stopname.setText(jsonObject.getString("stop_name"));
                        hideLayout.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);

                        // The device lookup starts only after busnameString is set, so
                        // GetDeviceList filters by this bus number.
                        new LoginInGpsTOGetParameter().execute();
                    }


                }

            } catch (Exception e) {
                // Any exception, such as a missing key or wrong value type, replaces the summary
                // with a fixed message.
                hideLayout.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to load bus route details.");
            }
        }
    }

}
