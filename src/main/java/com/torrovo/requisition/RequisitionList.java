/*
 * Shows a user's requisitions in a scrolling list grouped by request date, with a search box that
 * narrows the groups and an add button shown only when the fragment's arguments allow changes.
 * When the view is created, the fragment builds the list and its adapter over one shared list of
 * groups, then starts SearchMobile with the session's access id. SearchMobile clears the list and
 * shows a progress dialog on the UI thread. It then posts the id to the web service on a worker
 * thread, and back on the UI thread parses the JSON reply into groups of items and installs a
 * fresh adapter. Returning from the add screen with a success result runs the same task again, so
 * the list reloads.
 */
package com.torrovo.requisition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequisitionList extends Fragment {

    RecyclerView recyclerView;
    RequisitionListAdaptor requisitionListAdaptor;
    ProgressDialog progressDialog;
    /**
     * Holds the "success" flag of the most recent reply; it is set in onPostExecute before the
     * data is read.
     */
    boolean success = false;
    SessionManager sessionManager;
    TextView empty;
    /**
     * The same instance is handed to every adapter, so SearchMobile clearing or filling it and the
     * adapter's filter rewriting it all change what the list shows.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<NewNotificationModel>();
    /**
     * Only "1" shows the add button; onCreateView replaces this default with the value from the
     * arguments.
     */
    String modify_allowed = "0";

    public static boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager = SessionManager.getInstance(getActivity());
        // The hosting code must put a "modify_allowed" string in the arguments, because
        // setupRecyclerView calls equals on it.
        modify_allowed = getArguments().getString("modify_allowed");
        isRefresh = false;
        setupRecyclerView(rootView);
        return rootView;
    }

    private void setupRecyclerView(final View v) {

        empty = v.findViewById(R.id.empty);
        // Looked up in the host activity's layout, not this fragment's, so the activity must
        // contain this view.
        TextView textView = getActivity().findViewById(R.id.txtDatePic);
        textView.setVisibility(View.GONE);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // This first adapter copies the shared list while it is still empty, so its search
        // snapshot is empty; the adapter installed after loading is the one whose filter covers
        // the loaded groups.
        requisitionListAdaptor = new RequisitionListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(requisitionListAdaptor);
        // Started only after the adapter is set, because onPreExecute calls notifyDataSetChanged
        // on requisitionListAdaptor.
        new SearchMobile().execute(sessionManager.getUserAccessId());

        ImageView updateNotification = v.findViewById(R.id.updateNotification);

        if (modify_allowed.equals("1")) {
            updateNotification.setVisibility(View.VISIBLE);
        } else {
            updateNotification.setVisibility(View.GONE);
        }

        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 is the one onActivityResult checks before reloading.
                startActivityForResult(new Intent(getActivity(), AddRequisition.class), 2);
            }
        });

        final EditText inputSearch = v.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {


                try {
                    // Runs after every edit, so the list narrows as the user types and an empty
                    // box restores every group. Any exception is ignored and leaves the list as it
                    // was.
                    requisitionListAdaptor.filter(arg0.toString());
                } catch (Exception e) {
                }


            }
        });
    }


    /**
     * Loads requisitions for the access id passed to execute. onPreExecute and onPostExecute run
     * on the UI thread and so can touch views; doInBackground runs on a worker thread and only
     * does the network call.
     */
    private class SearchMobile extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created once and then reused on later reloads.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Emptying the shared list before each request keeps reloaded groups from piling up on
            // the old ones.
            newNotificationModels.clear();
            requisitionListAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... arg) {


            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_acess_id", arg[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_152")
                    .post(formBody)
                    .build();

            /*Response to this call*/
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }


            /*Check if response is not a null*/
            String jsonData = null;
            // A network failure leaves response null, and onPostExecute then skips parsing, shows
            // a message and dismisses the dialog.
            if (response != null) {
                try {
                    jsonData = response.body().string();
                } catch (IOException e) {
                }
            }
            // Null when the call or the body read failed; otherwise the raw reply text.
            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or non-boolean "success" throws JSONException and ends in the
                    // catch below.
                    success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArrayData = jsonObject.getJSONArray("data");

                        // Each element of "data" is one date group, and its "content" array holds
                        // that group's requisitions.
                        for (int i = 0; i < jsonArrayData.length(); i++) {

                            JSONObject jsonObjectGroupData = jsonArrayData.getJSONObject(i);
                            NewNotificationModel newNotificationModel = new NewNotificationModel();


                            JSONArray jsonArrayList = jsonObjectGroupData.getJSONArray("content");
                            ArrayList<ListItem> listItems = new ArrayList<ListItem>();

                            for (int j = 0; j < jsonArrayList.length(); j++) {

                                JSONObject jsonObjectData = jsonArrayList.getJSONObject(j);
                                ListItem listItem = new ListItem();
                                listItem.setDescription(jsonObjectData.getString("purpose_good"));
                                listItem.setSender(jsonObjectData.getString("status_type"));
                                // An empty attachment makes the item adapter hide the attachment
                                // icon, and "pencil" below makes it show the pencil icon.
                                listItem.setAttachment("");
                                listItem.setRequisitionId(jsonObjectData.getString("requisition_id"));
                                listItem.setRequisitionNo(jsonObjectData.getString("requisition_no"));
                                listItem.setDate_needed(jsonObjectData.getString("date_needed"));
                                listItem.setShowIconType("pencil");
                                // empname_deliver becomes the row title, and the list adapter's
                                // click handler passes it on as "deliveryTo".
                                listItem.setTitle(jsonObjectData.getString("empname_deliver"));

                                listItems.add(listItem);
                            }

                            String date = jsonObjectGroupData.getString("request_date");
                            // Turns "2023-04-09" into "2023-Apr-09"; returns null for an
                            // unparseable date, and that group is then skipped.
                            String dateNew = parseDateToddMMyyyy(date);
                            if (dateNew == null) {
                                continue;
                            }

                            // yyyy-MMM-dd split into year, month and day
                            String dateNewData[] = dateNew.split("-");


                            // The day piece becomes the category name. The month abbreviation, a
                            // space and the year piece minus its first two characters become
                            // year_month, so a four-digit year shows as its last two digits.
                            newNotificationModel.setDateCategoryName(dateNewData[2]);

                            newNotificationModel.setYear_month(dateNewData[1] + " " + dateNewData[0].substring(2));

                            newNotificationModel.setListItems(listItems);
                            newNotificationModels.add(newNotificationModel);


                        }

                        empty.setVisibility(View.GONE);
                        // A new adapter is built from the filled list so that its search snapshot
                        // holds these groups.
                        requisitionListAdaptor = new RequisitionListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(requisitionListAdaptor);
                        requisitionListAdaptor.notifyDataSetChanged();

                    } else {
                        requisitionListAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        // When success is false, "data" is read as a message for the empty view,
                        // and the list stays empty because onPreExecute cleared it.
                        empty.setText(jsonObject.getString("data"));
                    }

                } catch (JSONException e) {
                    // Any malformed or missing field aborts the rest of the parse; groups added
                    // before it stay in the shared list but sit behind the error text.
                    requisitionListAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Unable to read requisitions.");
                }
            } else {
                empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to load requisitions.");
            }

            try {
                // Dismissing can fail if the dialog's window is gone, and any exception from it is
                // ignored.
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Converts yyyy-MM-dd to yyyy-MMM-dd in US English; returns null when the input does not
     * parse.
     */
    @Nullable
    public String parseDateToddMMyyyy(String time) {
        // Locale.US keeps the month abbreviation in English whatever the device locale, so the
        // split in onPostExecute always sees three pieces.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date date = null;
        String str = null;
        try {
            try {
                // Any parse failure is swallowed here and leaves date null, so str stays null and
                // the caller skips the group.
                date = inputFormat.parse(time);
            } catch (Exception e) {
            }
            if (date != null) {
                str = outputFormat.format(date);
            }
        } catch (ParseException e) {
        }
        return str;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK return from the add screen reloads; other results leave the
                // list as it is.
                new SearchMobile().execute(sessionManager.getUserAccessId());
            }
        }
    }
}
