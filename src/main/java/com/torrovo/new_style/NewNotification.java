/*
 * Lists notifications grouped by date, loaded from the school web service into a RecyclerView
 * through ListAdaptor. Each SearchMobile run clears the shared newNotificationModels list in
 * onPreExecute, posts the user's session ids, and rebuilds the groups from the JSON reply in
 * onPostExecute. An upload icon appears only when the fragment argument modify_allowed is "1". The
 * icon opens UploadNotification with request code 2, and a RESULT_OK from it triggers a fresh
 * load. Text typed in the search box is passed to the adaptor's filter after every edit.
 */
package com.torrovo.new_style;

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
import com.torrovo.ais_gannaur.UploadNotification;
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

public class NewNotification extends Fragment {
    RecyclerView recyclerView;
    ListAdaptor listAdaptor;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Holds the "success" flag of the last parsed reply.
     */
    boolean success = false;
    /**
     * Shared with every ListAdaptor created here: the task clears and refills this same list, and
     * the adaptor reads from it.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
    TextView empty;
    String modify_allowed="0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager = SessionManager.getInstance(getActivity());

         // The fragment must be created with a "modify_allowed" argument; it is compared with "1"
         // in setupRecyclerView.
         modify_allowed = getArguments().getString("modify_allowed");
        setupRecyclerView(rootView);
        return rootView;
    }

    private void setupRecyclerView(View v) {
        empty = v.findViewById(R.id.empty);
        // Looked up in the host activity, not in this fragment's view, so the host layout has to
        // contain txtDatePic; it is hidden while this list is shown.
        TextView txtDatePic=getActivity().findViewById(R.id.txtDatePic);
        txtDatePic.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        String empId = sessionManager.getEmpNo();
        String user_type = sessionManager.getUserTypeCode();
        String studentClassId = sessionManager.getSTUDENT_CLASS_ID();
        String studentSectionId = sessionManager.getSTUDENT_SECTION_ID();
        // Starts with the still-empty list so the RecyclerView has an adapter before the first
        // load finishes.
        listAdaptor =new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);
        // Argument order maps to the form fields user_id, user_type, class_id and section_id in
        // doInBackground.
        new SearchMobile().execute(empId,user_type,studentClassId,studentSectionId);
        ImageView updateNotification = v.findViewById(R.id.updateNotification);
      if (modify_allowed.equals("1")){
          updateNotification.setVisibility(View.VISIBLE);
      }else {
          updateNotification.setVisibility(View.GONE);
      }
        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 must match the check in onActivityResult for the list to reload
                // after an upload.
                startActivityForResult(new Intent(getActivity(), UploadNotification.class), 2);
            }
        });

        EditText inputSearch = v.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3) {

            }

            @Override
            public void beforeTextChanged(final CharSequence arg0, final int arg1,
                                          final int arg2, final int arg3) {

            }

            @Override
            public void afterTextChanged(final Editable arg0) {
                try {
                    // Filters with the full current text after each change. It goes through the
                    // listAdaptor field, so after a load it uses the adaptor created in
                    // onPostExecute.
                    listAdaptor.filter(arg0.toString());
                } catch (final Exception e) {
                }
            }
        });

    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the list after a notification was uploaded
        if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {

            String empId = sessionManager.getEmpNo();
            String user_type = sessionManager.getUserTypeCode();
            String studentClassId = sessionManager.getSTUDENT_CLASS_ID();
            String studentSectionId = sessionManager.getSTUDENT_SECTION_ID();
            new SearchMobile().execute(empId,user_type,studentClassId,studentSectionId);

        }
    }

    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date date=null;
        String str=null;
        try {
            try {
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


    /**
     * Loads the notification groups. A reload clears the list first, so it never appends
     * duplicates of the previous results.
     */
    private class SearchMobile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created once and reused by later loads.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            // Empties the shared list before the request, so the failure branches below show an
            // empty list rather than stale entries.
            newNotificationModels.clear();
        }



        @Override
        protected String doInBackground(String... arg0) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", arg0[0])
                    .add("user_type", arg0[1])
                    .add("class_id", arg0[2])
                    .add("section_id", arg0[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_72_1")
                    .post(formBody)
                    .build();

            Response response = null;
            String str =null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }
            if (response != null) {
                try {
                    str = response.body().string();
                } catch (IOException e) {
                }
            }
            return str;
        }


        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "success" key throws JSONException and falls through to the
                    // generic error message.
                    success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject group_name = jsonArray.getJSONObject(i);
                            NewNotificationModel notificationModel = new NewNotificationModel();

                            // Each date group carries a "content" array. Every item in it becomes
                            // one ListItem with its TITLE used as both title and description,
                            // sentTo as the sender, no attachment and a bell icon.
                            JSONArray jsonArray1 = group_name.getJSONArray("content");
                            ArrayList<ListItem> listItemsList = new ArrayList<>();

                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                ListItem listItem = new ListItem();
                                listItem.setDescription(jsonObject1.getString("TITLE"));
                                listItem.setSender(jsonObject1.getString("sentTo"));
                                listItem.setAttachment("");
                                listItem.setShowIconType("bell");
                                listItem.setTitle(jsonObject1.getString("TITLE"));
                                listItemsList.add(listItem);
                            }

                            // A group whose DATE does not parse is dropped together with the items
                            // already built for it.
                            String dateNew = parseDateToddMMyyyy(group_name.getString("DATE"));
                            if (dateNew == null) {
                                continue;
                            }
                            // The formatted date splits into [year, month abbreviation, day]. The
                            // day becomes the group label, and the month plus the year's last two
                            // digits form year_month, so ["2019","Jun","05"] gives "05" and "Jun
                            // 19".
                            String[] dateMonthYear = dateNew.split("-");
                            notificationModel.setDateCategoryName(dateMonthYear[2]);
                            notificationModel.setYear_month(dateMonthYear[1] + " " + dateMonthYear[0].substring(2));
                            notificationModel.setListItems(listItemsList);
                            newNotificationModels.add(notificationModel);
                        }
                        // Replaces the adaptor with a new one over the refilled list; the search
                        // filter then uses this instance.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    } else {
                        // The server's "message" text is shown in place of the list when success
                        // is false.
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("message"));
                    }


                } catch (JSONException e1) {
                    // Reached on malformed JSON or a missing key; any groups added before the
                    // error stay in the shared list.
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Unable to load notifications.");
                }
            } else {
                // A null body means the request or the body read failed in doInBackground.
                listAdaptor.notifyDataSetChanged();
                empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to load notifications.");
            }
            // Dismissal is attempted after every outcome, so the dialog shown in onPreExecute is
            // always closed.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }


        }
    }
}
