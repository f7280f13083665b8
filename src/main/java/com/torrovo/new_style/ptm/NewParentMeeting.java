/*
 * Shows a searchable list of parent-teacher meetings, grouped by date and loaded from a web
 * service. onCreateView reads the modify_allowed argument, then setupRecyclerView wires up the
 * list, the upload icon and the search box. onResume starts a SearchMobile task with ids taken
 * from SessionManager. The task posts those ids, parses the JSON reply into NewNotificationModel
 * groups in the shared newNotificationModels list, and binds a fresh ListAdaptor to the
 * RecyclerView. Because the load runs in onResume, the list is fetched again each time the
 * fragment resumes, including after UploadPtm closes.
 */
package com.torrovo.new_style.ptm;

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
import com.torrovo.ais_gannaur.UploadPtm;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_adaptor.ListAdaptor;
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

public class NewParentMeeting extends Fragment {

    /**
     * Shows the server message or a load error when there is nothing to list; it is hidden after a
     * successful load.
     */
    TextView empty;
    /**
     * Replaced by a new instance after each successful load, so the search box filters through
     * whichever instance is current.
     */
    ListAdaptor listAdaptor;
    RecyclerView recyclerView;
    /**
     * Created on the first load and reused by later loads, so one dialog serves this fragment
     * instance.
     */
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    boolean success = false;
    /**
     * Shared by every adapter this fragment creates; each load clears it before the request and
     * refills it from the reply.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
    /**
     * Overwritten in onCreateView from the arguments; only the value "1" shows the upload icon.
     */
    String modify_allowed ="0";
    /**
     * The most recent load task, kept so that onResume can cancel it before starting another.
     */
    SearchMobile searchMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager = SessionManager.getInstance(getActivity());
        // The fragment must be created with arguments, because getArguments() is dereferenced here
        // and setupRecyclerView calls equals on this value.
        modify_allowed =getArguments().getString("modify_allowed");
        setupRecyclerView(rootView);
        return rootView;
    }

    private void setupRecyclerView(View v) {

        empty = v.findViewById(R.id.empty);
        // This view is looked up in the host activity, not in rootView, so the activity layout
        // must contain txtDatePic; it is hidden while this list is shown.
        TextView menuItem = getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Bound to the same list the loader fills, so it shows nothing until the task started in
        // onResume completes.
        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);


        String userType = sessionManager.getUserTypeCode();
        String class_id = "", section_id = "", empId = "";
        if (userType.equals("2") || userType.equals("3")) {
            class_id = sessionManager.getSTUDENT_CLASS_ID();
            section_id = sessionManager.getSTUDENT_SECTION_ID();
        } else {
            empId = sessionManager.getEmpNo();

        }


        ImageView updateNotification = v.findViewById(R.id.updateNotification);
        if(modify_allowed.equals("1")){
            updateNotification.setVisibility(View.VISIBLE);
        }
        else{
            updateNotification.setVisibility(View.GONE);
        }
        // Request code 2 is not checked anywhere here, because onActivityResult only forwards to
        // super; the list is reloaded by onResume when the fragment comes back after UploadPtm
        // finishes.
        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), UploadPtm.class), 2);
            }
        });

        EditText inputSearch = v.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Filter the list by the entered search text
                try {
                    // Any exception thrown by the adapter's filter is ignored.
                    listAdaptor.filter(arg0.toString());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Turns "2024-03-05" into "2024-Mar-05"; returns null if the input does not parse.
     */
    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        // Locale.US makes the output month an English abbreviation such as "Mar", which is the
        // form the split in onPostExecute expects.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            try {
                // Parse failures, including a null input, land in this catch and leave date null,
                // so the method returns null instead of throwing.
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
    }
    @Override
    public void onResume() {
        super.onResume();
        String userType = sessionManager.getUserTypeCode();
        String class_id = "", section_id = "", empId = "";
        String acad_year_id = sessionManager.getACADEMIC_YEAR();
        // User types "2" and "3" send the student's class and section plus getEmpId as user_id;
        // any other type sends getEmpNo with empty class and section strings.
        if (userType.equals("2") || userType.equals("3")) {

            class_id = sessionManager.getSTUDENT_CLASS_ID();
            section_id = sessionManager.getSTUDENT_SECTION_ID();
            empId = sessionManager.getEmpId();
        } else {
            empId = sessionManager.getEmpNo();

        }
        // Cancelling a task that has not finished stops its onPostExecute from running, so an
        // older, slower reply cannot refill the list the new task uses.
        if (searchMobile != null) {
            searchMobile.cancel(true);
        }
        searchMobile = new SearchMobile();
        // The argument order must match args[0] to args[4] in doInBackground: user type, user id,
        // class, section, academic year.
        searchMobile.execute(userType, empId, class_id, section_id, acad_year_id);
    }

    /**
     * Fetches the meeting list and rebuilds the adapter on the main thread; each onResume cancels
     * any earlier run and starts a new task, so only the latest run fills the shared list.
     */
    private class SearchMobile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Emptied before the request so that the reply replaces the earlier groups instead of
            // being appended to them.
            newNotificationModels.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            // Returns the raw body, or null when the call or the body read throws IOException; a
            // reply with an HTTP error status still returns its body for onPostExecute to parse.
            String resp = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("user_id", args[1])
                    .add("class_id", args[2])
                    .add("section_id", args[3])
                    .add("acad_year_id", args[4])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_74_1")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }
            if (response != null) {
                try {
                    resp = response.body().string();
                } catch (IOException e) {

                }
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null body means the request or the read failed, and it goes to the error branch at
            // the end.
            if (s != null) {
                JSONObject obj = null;

                try {
                    obj = new JSONObject(s);
                    // Missing "success" throws JSONException, which shows the empty view with a
                    // message and still dismisses the dialog.
                    success = obj.getBoolean("success");
                    if (success) {

                        JSONArray notices = obj.getJSONArray("data");
                        // Each element of data is one date group that holds a content array of
                        // meetings; its items are built first, and the group is dropped if its
                        // date does not parse.
                        for (int i = 0; i < notices.length(); i++) {
                            JSONObject jsonObject = notices.getJSONObject(i);
                            NewNotificationModel newNotificationModel = new NewNotificationModel();
                            JSONArray contentArray = jsonObject.getJSONArray("content");
                            ArrayList<ListItem> listItems = new ArrayList<ListItem>();
                            for (int j = 0; j < contentArray.length(); j++) {
                                // Every item needs remarks, pta_id, time_from, time_to,
                                // meeting_title and feedback; a missing key throws JSONException
                                // and sends the whole load to the catch below. The sender text
                                // reads like "10:00 to 10:30".
                                JSONObject noticeObj = contentArray.getJSONObject(j);
                                ListItem listItem = new ListItem();
                                listItem.setDescription(noticeObj.getString("remarks"));
                                listItem.setPta_id(noticeObj.getString("pta_id"));
                                listItem.setSender(noticeObj.getString("time_from")+" to "+noticeObj.getString("time_to"));
                                listItem.setAttachment("");
                                listItem.setShowIconType("PTM");
                                listItem.setTitle(noticeObj.getString("meeting_title"));
                                listItem.setFeedback(noticeObj.getString("feedback"));
                                // feedback_teacher is optional, but when it is present,
                                // feedback_time must be present too, or getString throws.
                                if(noticeObj.has("feedback_teacher")) {
                                    listItem.setFeedback_teacher(noticeObj.getString("feedback_teacher"));
                                    listItem.setFeedback_time(noticeObj.getString("feedback_time"));
                                }
                                listItems.add(listItem);
                            }
                            // Relies on the "yyyy-MMM-dd" output: "2024-Mar-05" splits to day "05"
                            // and header "Mar 24". An unparseable date yields null here and
                            // that group is skipped.
                            String dateNew = parseDateToddMMyyyy(jsonObject.getString("date"));
                            if (dateNew == null) {
                                continue;
                            }
                            String[] dateArray = dateNew.split("-");
                            String date = dateArray[2];
                            String yearAndMonth = dateArray[1] + " " + dateArray[0].substring(2);
                            newNotificationModel.setDateCategoryName(date);
                            newNotificationModel.setYear_month(yearAndMonth);
                            newNotificationModel.setListItems(listItems);
                            newNotificationModels.add(newNotificationModel);
                        }
                        // A new adapter over the same refilled list replaces the old one, so later
                        // searches filter the fresh data.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);

                    } else {
                        // The server reported failure: its message is shown, and a missing message
                        // key throws into the catch below.
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    // Clears any groups that were added before the failing key, so a partial list
                    // is not shown.
                    newNotificationModels.clear();
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Unable to load meetings.");
                }
            } else {
                listAdaptor.notifyDataSetChanged();
                empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to load meetings.");
            }
            try {
                // Wrapped so that any exception from dismissing the dialog is ignored and not
                // passed on.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
