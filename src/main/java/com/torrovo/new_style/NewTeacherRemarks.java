/*
 * Shows remarks grouped by date: it reads the employee id and user type from the session, posts
 * them to the remarks service on a background task, and rebuilds the list from the JSON reply. The
 * fields are shared between setup on the UI thread and the task's callbacks: newNotificationModels
 * is cleared before each request and refilled afterwards, and listAdaptor is replaced once results
 * arrive. A search box filters through whichever adaptor is current. An edit icon, shown only when
 * the "modify_allowed" argument is "1", opens the upload screen, and a RESULT_OK reply from it
 * triggers a fresh load.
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
import android.util.Log;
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
import com.torrovo.ais_gannaur.UploadRemarks;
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

public class NewTeacherRemarks extends Fragment {

    ProgressDialog progressDialog;
    SessionManager sessionManager;
    RecyclerView recyclerView;
    TextView empty;
    ListAdaptor listAdaptor;
    boolean success = false;
    /**
     * One entry per date group; every adaptor is built over this same list instance, so clearing
     * it in onPreExecute also empties what the current adaptor shows.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
    /**
     * Replaced in onCreateView by the fragment argument; only the value "1" reveals the edit icon.
     */
    String modify_allowed = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager = SessionManager.getInstance(getActivity());
        // The fragment expects a "modify_allowed" string in its arguments, read before
        // setupRecyclerView uses it.
        modify_allowed = getArguments().getString("modify_allowed");

        setupRecyclerView(rootView);
        return rootView;

    }

    private void setupRecyclerView(View rootView) {
        empty = rootView.findViewById(R.id.empty);

        // This view belongs to the host activity's layout, not to rootView, so it is looked up
        // through getActivity().
        TextView menuItem = getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        String empId = sessionManager.getEmpId();
        String userType = sessionManager.getUserTypeCode();
        // An adaptor over the still-empty list is attached before the request starts, so the
        // recycler has one while loading; onPostExecute later swaps in a new adaptor.
        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);
        // Arguments go in the order the task reads them: args[0] is the user id, args[1] the user
        // type.
        new SearchMobile().execute(empId, userType);

        ImageView updateNotification = rootView.findViewById(R.id.updateNotification);
        if (modify_allowed.equals("1")) {
            updateNotification.setVisibility(View.VISIBLE);
        } else {
            updateNotification.setVisibility(View.GONE);
        }

        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), UploadRemarks.class);
                // Request code 2 is the value onActivityResult checks before reloading.
                startActivityForResult(i, 2);

            }
        });

        final EditText inputSearch = rootView.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Filters through listAdaptor at the time of typing, which after a successful load
                // is the adaptor created in onPostExecute; any exception from filtering is
                // ignored.
                try {
                    listAdaptor.filter(arg0.toString());

                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Turns "yyyy-MM-dd" into "yyyy-MMM-dd" with US month abbreviations, e.g. "2017-11-06" becomes
     * "2017-Nov-06"; returns null when the input can't be parsed, and the caller skips such
     * entries.
     */
    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            try {
                // Any failure here, including a null or malformed string, is caught and leaves
                // date null, so str stays null.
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
     * Each execute runs one request: onPreExecute and onPostExecute run on the UI thread,
     * doInBackground on a worker thread.
     */
    private class SearchMobile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and reused by later reloads.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clearing on the UI thread before the request keeps a reload from appending to the
            // previous results.
            newNotificationModels.clear();
        }


        @Override
        protected String doInBackground(String... args) {
            // A network failure or an unreadable body leaves val null, which onPostExecute reports
            // as a connection problem.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userId", args[0])
                    .add("userType", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://sites.schoolportal.example/school/branch/webservices/index-teacher_v2.php?act=SA_08_1")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();

            } catch (IOException ignored) {

            }
            String val = null;
            if (response != null) {
                try {
                    val = response.body().string();
                } catch (IOException ignored) {

                }
            }
            return val;
        }

        protected void onPostExecute(final String data) {
            // The concatenation with "" logs "null" rather than failing when there is no reply.
            Log.d("json:", data + "");
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    success = jo.getBoolean("success");
                    // On success "data" is an array of date groups; otherwise "data" is a message
                    // string shown in the empty view.
                    if (success) {
                        JSONArray ja = jo.getJSONArray("data");
                        for (int x = 0; x < ja.length(); x++) {
                            JSONObject jo1 = ja.getJSONObject(x);
                            NewNotificationModel newNotificationModel = new NewNotificationModel();

                            // Each group carries a "date" and a "content" array of remarks that
                            // all share that date.
                            JSONArray ja1_month = jo1.getJSONArray("content");
                            ArrayList<ListItem> listItemsList = new ArrayList<>();
                            for (int y = 0; y < ja1_month.length(); y++) {
                                JSONObject jo1_month = ja1_month.getJSONObject(y);
                                ListItem listItem = new ListItem();
                                listItem.setDescription(jo1_month.getString("remark"));
                                listItem.setSender(jo1_month.getString("name"));
                                listItem.setAttachment("");
                                listItem.setShowIconType("pencil");
                                listItem.setTitle(jo1_month.getString("title"));
                                listItem.setClass_section(jo1_month.getString("class_name") + " " + jo1_month.getString("section_name"));
                                listItem.setStudentname(jo1_month.getString("student_name"));
                                // optString yields "" when "video" is absent; every other field
                                // uses getString and a missing one throws JSONException,
                                // abandoning the rest of the reply.
                                listItem.setVideourl(jo1_month.optString("video"));

                                listItemsList.add(listItem);

                            }

                            String dateEng = parseDateToddMMyyyy(jo1.getString("date")); // returns yyyy-MMM-dd eg: 2017-Nov-06
                            // A group whose date can't be parsed is dropped together with its
                            // remarks.
                            if (dateEng == null) {
                                continue;
                            }
                            // For "2017-Nov-06" the split gives ["2017", "Nov", "06"], so the day
                            // label is "06" and year_month is "Nov 17", from the last two digits
                            // of the year.
                            String[] dayMonthArray = dateEng.split("-");
                            newNotificationModel.setDateCategoryName(dayMonthArray[2]); // eg 06
                            newNotificationModel.setYear_month(dayMonthArray[1] + " " + dayMonthArray[0].substring(2)); // eg Nov 17
                            newNotificationModel.setListItems(listItemsList);

                            newNotificationModels.add(newNotificationModel);
                        }

                        // A new adaptor over the refilled list is installed so the search box
                        // filters the fresh data.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    } else {
                        // The list was cleared in onPreExecute, so this shows no rows beneath the
                        // server's message.
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jo.getString("data"));
                    }
                } catch (JSONException ignored) {
                    // Groups added before the failing field stay in the list and are shown
                    // alongside the message.
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Unable to read remarks. Please try again.");
                }
            } else {
                listAdaptor.notifyDataSetChanged();
                empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to load remarks. Please check your connection and try again.");
            }
            try {
                // Any exception from dismissing the dialog is ignored.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK reloads; a cancelled upload leaves the current list
        // in place.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                //   Calling API ,again
                String empId = sessionManager.getEmpId();
                String userType = sessionManager.getUserTypeCode();
                new SearchMobile().execute(empId, userType);
            }
        }
    }


}
