/*
 * Shows a student's bus stop details and a table of route stops, then opens tracking for that bus.
 * On creation a LoadRoot task posts the session's employee id to the web service. Its JSON fills
 * the student name, stop and bus labels, and adds one five-value row per stop for the horizontal
 * list, while mAdapter supplies the five matching row labels beside it. The bus number kept from
 * that response is what the tracking button later posts through LoginUser, which loads the route
 * stops into the shared BusRoots.routList and starts the BusRoots screen. A result with request
 * code 1011 triggers a fresh load.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.torrovo.holder.Adapter;
import com.torrovo.modal.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusesRoutes extends Fragment implements View.OnClickListener {
    HorizontalListView horizontalListView;
    ListView listView;
    @NonNull
    String[] arr = {"Stop No. ", "Stop Name", "Distance ", "Pickup Time", "Drop Time"};
    /**
     * Holds one inner list per stop; LoadRoot appends to it and it is handed to the horizontal
     * list's Adapter.
     */
    ArrayList<ArrayList<String>> listItem;
    Adapter stopsAdapter;
    LinearLayout hideLayout;
    Button trackbtn, selectRoute;
    TextView name, empty, stopname, busname;
    SessionManager session;
    /**
     * Only busnameString starts as "", and it keeps that value until a successful load, so a
     * tracking request made before then posts an empty bus id.
     */
    String nameString, stopnameString, busnameString = "";
    /**
     * Set from the "id" extra when a 1011 result arrives.
     */
    String rootId = "";

    public BusesRoutes() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bus_routes, container, false);
        // iniStuff binds the views and progressStuff fetches the session, and both must run before
        // the load. LoadRoot reads session.getEmpId(), and its result writes into the bound views.
        iniStuff(rootView);
        progressStuff();
        new LoadRoot().execute(session.getEmpId());
        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View rootView) {

        hideLayout = rootView.findViewById(R.id.hideLayout);
        // This date view belongs to the host activity's layout, not this fragment, and is hidden
        // for this screen.
        TextView date = getActivity().findViewById(R.id.txtDatePic);
        date.setVisibility(View.GONE);
        empty = rootView.findViewById(R.id.empty);
        listView = rootView.findViewById(R.id.listElement);
        name = rootView.findViewById(R.id.stdName);
        stopname = rootView.findViewById(R.id.txtBusTop);
        busname = rootView.findViewById(R.id.txtBusNoHome);
        horizontalListView = rootView.findViewById(R.id.listBusRoot);
        trackbtn = rootView.findViewById(R.id.btntracking);
        trackbtn.setOnClickListener(this);

        // Created once per view; LoadRoot appends to it rather than replacing it.
        listItem = new ArrayList<>();

    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btntracking:
                // Posts the bus number captured by the last LoadRoot result; LoginUser then opens
                // the route screen.
                new LoginUser().execute(busnameString);
                break;
            default:
        }
    }

    /**
     * Feeds the vertical label column with five rows from arr, styling row 0 as the header and row
     * 1 in bold. It inflates a fresh row on every call and ignores convertView.
     */
    @NonNull
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return arr.length;
        }

        @NonNull
        @Override
        public Object getItem(int position) {

            // Returns the whole label array whatever the position is, so a caller wanting one
            // label must index arr itself.
            return arr;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.root_back, null);
            TextView title = retval.findViewById(R.id.mmmmmm);
            if (position == 0) {
                retval.setBackgroundColor(Color.parseColor("#29166f"));
                title.setTextColor(Color.WHITE);
            }
            if (position == 1) {
                title.setTypeface(null, Typeface.BOLD);
            }
            title.setText("" + arr[position]);

            return retval;
        }
    };

    /**
     * Fetches the student's stop and route data and fills the screen; it runs on creation and
     * again after a 1011 result.
     */
    private class LoadRoot extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                // An AsyncTask instance executes at most once, so each run creates its dialog
                // here.
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();

            } else {
                progressDialog.show();
            }

        }

        @Nullable
        @Override
        protected String doInBackground(String... arg) {
            // Stays null if the call or the body read throws, and onPostExecute reports that as
            // "No Data found".
            String stringResponse = null;
            OkHttpClient client = new OkHttpClient();

            // The employee id from the session is sent under the form key "studentid".
            RequestBody formBody = new FormEncodingBuilder()
                    .add("studentid", arg[0])
                    .build();
            Request request = new Request.Builder()
                    .url("http://portal.example/school/webservices/index-teacher_v2.php?act=SA_59")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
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
        protected void onPostExecute(@Nullable String s) {
            try {
                // The dismiss is wrapped so that a failure here cannot stop the result from being
                // handled.
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            try {
                if (s != null) {
                    JSONObject jsonObject;

                    jsonObject = new JSONObject(s);

                    // A missing "success" key or a non-JSON body throws and lands in the catch
                    // below, which shows the same toast as a null body.
                    Boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        hideLayout.setVisibility(View.VISIBLE);
                        trackbtn.setVisibility(View.VISIBLE);

                        nameString = jsonObject.getString("std_name");
                        stopnameString = jsonObject.getString("stop_name");
                        JSONArray jsonLeaveTable = jsonObject.getJSONArray("data");
                        for (int j = 0; j < jsonLeaveTable.length(); j++) {
                            JSONObject jsonLeaveTableObject = jsonLeaveTable.getJSONObject(j);
                            ArrayList<String> arrayList = new ArrayList<>();
                            // Overwritten for each stop, so after the loop it holds the last
                            // stop's bus_number; with an empty data array it keeps its previous
                            // value.
                            busnameString = jsonLeaveTableObject.getString("bus_number");
                            // Row values follow arr's label order. For example, the first stop
                            // with distance_from_school "3.5" yields "1" and "3.5 KM".
                            arrayList.add("" + (j + 1));
                            arrayList.add(jsonLeaveTableObject.getString("stopname"));
                            arrayList.add(jsonLeaveTableObject.getString("distance_from_school") + " KM");
                            arrayList.add(jsonLeaveTableObject.getString("arrival_time"));
                            arrayList.add(jsonLeaveTableObject.getString("drop_time"));
                            listItem.add(arrayList);
                        }
                        // Each successful load builds a new Adapter over the accumulated listItem.
                        stopsAdapter = new Adapter(getActivity(), listItem);
                        horizontalListView.setAdapter(stopsAdapter);
                        // The label column is attached only once data exists, so both lists appear
                        // together.
                        listView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        name.setText(nameString);
                        busname.setText(busnameString);
                        stopname.setText(stopnameString);
                        empty.setVisibility(View.GONE);
                    } else {
                        hideLayout.setVisibility(View.GONE);
                        // On failure the server's "data" field is shown as the empty-state message
                        // in place of the table.
                        empty.setText(jsonObject.getString("data"));
                        empty.setVisibility(View.VISIBLE);
                    }
                } else if (getActivity() != null) {
                    // A null body means the request or the read failed; the toast is skipped if
                    // the fragment has detached.
                    Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts the bus number and, on success, rebuilds the stop list that BusRoots reads, then
     * starts that screen.
     */
    private class LoginUser extends AsyncTask<String, String, String> {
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

        @Nullable
        @Override
        protected String doInBackground(String... arg) {
            String stringResponse = null;
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("busid", arg[0])
                    .build();
            Request request = new Request.Builder()
                    .url("http://portal.example/school/webservices/index-teacher_v2.php?act=SA_51")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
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
        protected void onPostExecute(@Nullable String s) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    Boolean success = jsonObject.getBoolean("success");

                    // When success is false the task ends silently, with no toast and no
                    // navigation.
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // BusRoots.routList is static and shared, so it is cleared first to hold
                        // only this bus's stops.
                        BusRoots.routList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            // The outer object is no longer needed once success has been read, so
                            // the variable is reused for each stop.
                            jsonObject = jsonArray.getJSONObject(i);
                            hashMap.put("stop_id", jsonObject.getString("stop_id"));
                            hashMap.put("bus_number", jsonObject.getString("bus_number"));
                            hashMap.put("arrival_time", jsonObject.getString("arrival_time"));
                            hashMap.put("bus_id", jsonObject.getString("bus_id"));
                            hashMap.put("distance_from_school", jsonObject.getString("distance_from_school"));
                            hashMap.put("drop_time", jsonObject.getString("drop_time"));
                            hashMap.put("route", jsonObject.getString("route"));
                            hashMap.put("cat_value", jsonObject.getString("cat_value"));
                            hashMap.put("long", jsonObject.getString("long"));
                            hashMap.put("lat", jsonObject.getString("lat"));
                            // Every stop starts with notif set to "false".
                            hashMap.put("notif", "false");
                            BusRoots.routList.add(hashMap);
                        }

                        Intent intent = new Intent(getActivity(), BusRoots.class);
                        intent.putExtra("busnameString", busnameString);
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles request code 1011. On RESULT_OK it reads the "result" and "id" extras, shows the
     * selection and reloads the stops; other codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        switch (requestCode) {
            case 1011:
                if (resultCode == Activity.RESULT_OK) {
                    String selectedTeacher = data.getStringExtra("result");
                    rootId = data.getStringExtra("id");
                    selectRoute.setText(selectedTeacher);
                    new LoadRoot().execute(session.getEmpId());
                }
                break;
            default:
        }
    }

}
