/*
 * Shows a searchable, date-grouped list of feedback entries fetched from a web service.
 * onCreateView reads the modify_allowed argument and the session, then setupRecyclerView wires an
 * adapter over the newNotificationModels list and starts a SearchMobile task with the session's
 * user type code and employee id. The task posts those values on a background thread, then on the
 * UI thread parses the JSON reply into one NewNotificationModel per date, each holding ListItem
 * rows, and attaches a fresh ListAdaptor. The search box filters whichever adapter the listAdaptor
 * field holds at the time, and the empty TextView carries any server or error message.
 */
package com.torrovo.new_style;

import android.app.ProgressDialog;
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

public class NewFeedback extends Fragment {
    RecyclerView recyclerView; ListAdaptor listAdaptor;
    TextView empty; ProgressDialog progressDialog;
    /**
     * Holds the success flag of the last parsed reply; only onPostExecute writes it.
     */
    boolean success = false;
    SessionManager sessionManager;
    /**
     * Shared with every ListAdaptor built here: the task clears and refills this same list, so an
     * adapter sees new rows once notified.
     */
    ArrayList<NewNotificationModel> newNotificationModels=new ArrayList<>();
    /**
     * Replaced in onCreateView by the fragment argument; only "1" shows the update icon.
     */
    String modify_allowed="0";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager=SessionManager.getInstance(getActivity());
        modify_allowed=getArguments().getString("modify_allowed");
        setupRecyclerView(rootView);
        return rootView;
    }

    private void setupRecyclerView(View v) {

        empty = v.findViewById(R.id.empty);
        // The date picker text view lives in the host activity's layout, not in this fragment's
        // view, so it is looked up through getActivity and hidden here.
        TextView menuItem= getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        listAdaptor=new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);

        // The load starts only after the adapter exists, because onPostExecute calls
        // notifyDataSetChanged on it in its failure paths.
        new SearchMobile().execute(sessionManager.getUserTypeCode(), sessionManager.getEmpId());
        ImageView updateNotification= v.findViewById(R.id.updateNotification);

        if(modify_allowed.equals("1"))
            updateNotification.setVisibility(View.VISIBLE);
        else
            updateNotification.setVisibility(View.GONE);

        EditText inputSearch = v.findViewById(R.id.inputSearch);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    // Filtering goes through the listAdaptor field, which onPostExecute replaces
                    // on success, so typing filters the current adapter; any exception from the
                    // filter is swallowed.
                    listAdaptor.filter(editable.toString());
                }catch(Exception e){}
            }
        });
    }

    private class SearchMobile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the first load and kept in the fragment field, so later
            // loads show the same dialog.
            if(progressDialog==null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else progressDialog.show();
            // Clears earlier results so a reload replaces rather than appends; the list is
            // refilled in onPostExecute.
            newNotificationModels.clear();
        }

        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient ();
            // Form-encoded POST of the user type code and employee id, in the order they were
            // passed to execute.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("user_id", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/site/webservices/index-teacher_v2.php?act=SA_105_1")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                // A failed call leaves response null and the task returns null, which
                // onPostExecute reports as a connection failure. HTTP error statuses do not throw
                // here, so their body text still reaches onPostExecute.
                response = client.newCall(request).execute();
            } catch (IOException e) {}
            String serverResponse = null;
            if (response != null) {
                try {
                    serverResponse = response.body().string();
                } catch (IOException e) {}
            }
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String data) {
            if(data!=null)
            {
                try {
                    // Expected reply: an object with a boolean "success"; on success a "data"
                    // array of groups, each with a dd-MM-yyyy "date" and a "content" array of
                    // entries with comment, mobile_no, name and subject; on failure a "message"
                    // string. Any missing key throws JSONException and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(data);
                    success = jsonObject.getBoolean("success");
                    if (success) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0; i< jsonArray.length(); i++)
                        {
                            JSONObject object_inner = jsonArray.getJSONObject(i);

                            NewNotificationModel newNotificationModel=new NewNotificationModel();

                            JSONArray array = object_inner.getJSONArray("content");

                            ArrayList< ListItem > listItems=new ArrayList< >();
                            for (int j = 0; j < array.length(); j++){

                                JSONObject inner_object = array.getJSONObject(j);

                                ListItem listItem=new ListItem();
                                listItem.setDescription(inner_object.getString("comment"));
                                listItem.setSender(inner_object.getString("mobile_no"));
                                listItem.setName(inner_object.getString("name"));
                                listItem.setAttachment("");
                                // Every feedback row gets the same icon type and an empty
                                // attachment.
                                listItem.setShowIconType("pencil_feedback");
                                listItem.setTitle(inner_object.getString("subject"));

                                listItems.add(listItem);
                            }

                            String date=parseDateToddMMyyyy(object_inner.getString("date"));
                            // A group whose date does not parse is skipped along with the rows
                            // just built for it.
                            if (date == null) continue;
                            // The formatted date is yyyy-MMM-dd, so ymd holds the four-digit year,
                            // the US month abbreviation and the two-digit day; for a March entry
                            // ymd[1] is "Mar".
                            String[] ymd=date.split("-");

                            newNotificationModel.setDateCategoryName(ymd[2]);
                            // Header label is the month abbreviation, a space and the year's last
                            // two digits, since substring(2) drops the first two of the four.
                            newNotificationModel.setYear_month(ymd[1]  + " " +  ymd[0].substring(2));
                            newNotificationModel.setListItems(listItems);
                            newNotificationModels.add(newNotificationModel);
                        }

                        // A new adapter over the same list is attached after parsing, and the
                        // field is reassigned so the search watcher filters this one.
                        listAdaptor=new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        listAdaptor.notifyDataSetChanged(); empty.setVisibility(View.GONE);
                    }
                    else {
                        listAdaptor.notifyDataSetChanged(); empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // Groups added before the failing entry are dropped, so a parse error shows an
                    // empty list with the message rather than a partial one.
                    newNotificationModels.clear();
                    listAdaptor.notifyDataSetChanged(); empty.setVisibility(View.VISIBLE);
                    empty.setText("Unable to load feedback. Please try again.");
                }
            }
            else {
                listAdaptor.notifyDataSetChanged(); empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to connect. Please try again.");
            }
            try{
                // Any exception from dismissing the dialog is ignored so it cannot escape
                // onPostExecute.
                progressDialog.dismiss();
            }catch (Exception e)
            { }
        }
    }

    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;
        try {
            try {
                date = inputFormat.parse(time);
            } catch (Exception e) {}
            if (date != null) str = outputFormat.format(date);
        } catch (ParseException e) {}
        return str;
    }
}
