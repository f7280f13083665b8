/*
 * Shows a searchable, date-grouped homework list loaded one of two ways by the session's user type
 * code. For codes "2" and "3" it shows a day-number date button in the host activity and loads
 * through SearchMobileForStudent with the employee id and a date, empty at first and the picked
 * one later; otherwise SearchMobileForTeacher loads by employee id, again after the upload screen
 * returns RESULT_OK. Both tasks parse the same JSON shape into NewNotificationModel groups and
 * replace the adapter. Views, list, adapter, context and id are static, so the static picker and
 * student task reach the newest fragment's values.
 */
package com.torrovo.new_style;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.UploadHomework;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_adaptor.ListAdaptor;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomework extends Fragment {
    /**
     * Static so the static nested DatePickerToDate and SearchMobileForStudent can update them;
     * each onCreateView overwrites them with the newest fragment's views.
     */
    static RecyclerView recyclerView;
    static ListAdaptor listAdaptor;
    static TextView empty,textView;
    ProgressDialog progressDialog;
    /**
     * Set from the session in setupRecyclerView and reused by the date picker and by the reload
     * after an upload.
     */
    static String empId="";
    boolean success = false;
    String formattedDate = "";
    /**
     * Formats only the two-digit day of month, used for the date button label.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd",Locale.US);
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
    /**
     * Captured when the fragment object is constructed, so the label shows that day, not the day
     * the view is rebuilt.
     */
    final Calendar c = Calendar.getInstance();
    SessionManager sessionManager;
    /**
     * Static list shared by every adapter built here and by all instances; both tasks clear and
     * refill it in place.
     */
    static ArrayList<NewNotificationModel> newNotificationModels=new ArrayList<NewNotificationModel>();
    String modify_allowed="0";
    /**
     * Activity context kept for the static student task's progress dialog and adapter.
     */
    static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager=SessionManager.getInstance(getActivity());
        modify_allowed=getArguments().getString("modify_allowed");
        context=getActivity();
        setupRecyclerView(rootView);
        return rootView;
    }

    private void setupRecyclerView(View v) {

        // The date button belongs to the host activity's layout; its label is the day of month and
        // its background the date picker drawable.
        textView=getActivity().findViewById(R.id.txtDatePic);
        textView.setBackgroundResource(R.drawable.date_picker_icon);

        // Only user type codes "2" and "3" get the date button, matching the branch below that
        // loads through SearchMobileForStudent.
        if(sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) textView.setVisibility(View.VISIBLE);
        else textView.setVisibility(View.GONE);

        String date = "";
        if (date.equals("")){
            // df yields a zero-padded two-digit day; below 10 the leading zero is dropped, so "07"
            // becomes "7", while "15" is shown as is.
            String cDate = df.format(c.getTime());
            formattedDate = sdf.format(c.getTime());
            if (Integer.parseInt(cDate)<10){
                textView.setText("" + cDate.substring(1,2));
            }else {
                textView.setText("" + cDate);
            }
        } else {
            String[] datearr = date.split("-", 3);
            if (Integer.parseInt(datearr[2]) < 10) {
                textView.setText(datearr[2].substring(1, 2));
            } else {
                textView.setText(datearr[2]);
            }
            textView.setVisibility(View.VISIBLE);
        }


        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                // With no network the picker is not shown, since a picked date would start a load.
                if(!isOnline()){
                    Toast.makeText(getActivity(),"Network Problem",Toast.LENGTH_LONG).show();
                }
                else {
                    // The picker is a platform DialogFragment, so it goes through the activity's
                    // platform fragment manager rather than the support one.
                    DialogFragment newFragment = new DatePickerToDate();
                    newFragment.show(getActivity().getFragmentManager(), "DatePicker");
                }
            }
        });

        empty = v.findViewById(R.id.empty);

        recyclerView = v.findViewById(R.id.recyclerView);
        // The adapter is created over the shared list before any load starts, because both tasks'
        // onPreExecute notify it.
        listAdaptor=new ListAdaptor(context, newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        empId =sessionManager.getEmpId();

        // The student path sends an empty date on the first load; the picker later sends a chosen
        // one.
        if(sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {
            new SearchMobileForStudent().execute(empId, "");
        }
        else {
            new SearchMobileForTeacher().execute(empId);
        }


        ImageView updateNotification= v.findViewById(R.id.updateNotification);

        if(modify_allowed.equals("1"))
            updateNotification.setVisibility(View.VISIBLE);
        else
            updateNotification.setVisibility(View.GONE);

        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 is matched in onActivityResult to reload after an upload.
                startActivityForResult(new Intent(getActivity(), UploadHomework.class), 2);
            }
        });

        EditText inputSearch = v.findViewById(R.id.inputSearch);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    listAdaptor.filter(editable.toString());
                }catch(Exception e){}
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 2 reloads, and it uses the teacher task with the stored
        // empId.
        if(requestCode == 2)//Homework
            if(resultCode == Activity.RESULT_OK) new SearchMobileForTeacher().execute(empId);
    }


    /**
     * True when an active network exists and is connected or connecting, read from the host
     * activity's connectivity service.
     */
    public boolean isOnline() {
        ConnectivityManager cm = null; try{
            cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        }catch (Exception e){}
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static class DatePickerToDate extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date each time.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog months are zero-based, hence month+1; nothing is zero-padded, so
            // month index 2 and day 7 give the year followed by "-3-7".
            String selectedDate = String.valueOf(year) + "-" + String.valueOf(month+1) + "-" + String.valueOf(day);
            // Writes the static textView, so the label changes on the most recently created
            // fragment's button.
            textView.setText("" + day);
            // Starts the static student task, which reaches the list, adapter and views only
            // through the static fields.
            new SearchMobileForStudent().execute(empId, selectedDate);
        }
    }


    private static class SearchMobileForStudent extends AsyncTask<String, String, String> {
        /**
         * Each execute uses a new task object, so this field is always null in onPreExecute and
         * every load creates its own dialog from the static context.
         */
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog==null) {
                progressDialog = CustomProgressDialog.createProgressDialog(context);
                progressDialog.show();
            } else progressDialog.show();
            // Clearing and notifying before the request empties the screen while the load runs.
            newNotificationModels.clear();
            listAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient ();
            // Posts the employee id and a date, which is empty on the first load.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("id", args[0])
                    .add("date", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/site/webservices/index-teacher_v2.php?act=SA_16_1")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                // A network failure returns null, which onPostExecute shows as "Network Problem".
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
                    // Expected shape: "success", then "data" groups with a yyyy-MM-dd "date" and
                    // "content" rows; on failure "data" holds the message string instead of an
                    // array.
                    JSONObject jsonObject = new JSONObject(data);
                    // A local flag, since this static task has no outer fragment whose field it
                    // could set.
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        empty.setVisibility(View.GONE);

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

                                listItem.setHomework_id(inner_object.getString("homework_id"));
                                listItem.setDescription(inner_object.getString("homework_desc"));
                                listItem.setSender("Subject : " + inner_object.getString("subject_name"));
                                // file_path becomes the row's attachment for the adapter.
                                listItem.setAttachment(inner_object.getString("file_path"));
                                listItem.setShowIconType("pencil_homework");
                                listItem.setTitle(inner_object.getString("title"));

                                // Class and section names are joined with one space.
                                listItem.setClass_section(inner_object.getString("class_name")+" "+inner_object.getString("section_name"));

                                listItems.add(listItem);
                            }

                            String date=parseDateToddMMyyyy(object_inner.getString("date"));
                            // Groups whose date fails to parse are dropped with their rows.
                            if (date == null) continue;
                            // ymd is year, US month abbreviation and two-digit day; the header
                            // becomes the abbreviation plus the year's last two digits.
                            String[] ymd=date.split("-");

                            newNotificationModel.setDateCategoryName(ymd[2]);
                            newNotificationModel.setYear_month(ymd[1]  + " " +  ymd[0].substring(2));
                            newNotificationModel.setListItems(listItems);
                            newNotificationModels.add(newNotificationModel);
                        }

                        // The fresh adapter replaces the static field, so the search watcher
                        // filters the new one.
                        listAdaptor=new ListAdaptor(context, newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    }
                    else{
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("data"));
                    }

                } catch (JSONException e) {
                    // Clears partial results, so a bad entry leaves an empty list with the
                    // message.
                    newNotificationModels.clear();
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Unable to load homework");
                }
            }
            else {
                empty.setVisibility(View.VISIBLE);
                empty.setText("Network Problem");
            }
            try{
                // Dismisses this task's own dialog; any exception is dropped.
                progressDialog.dismiss();
            }catch (Exception e)
            { }
        }
    }


    /**
     * An inner class, so unlike the student task it shares the fragment's progressDialog field and
     * success flag.
     */
    private class SearchMobileForTeacher extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One dialog per fragment, created on the first load and reused on reloads such as the
            // one after an upload.
            if(progressDialog==null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else progressDialog.show();
            newNotificationModels.clear();
            listAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient ();
            // Posts only the employee id, under "teacherid".
            RequestBody formBody = new FormEncodingBuilder()
                    .add("teacherid", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/site/webservices/index-teacher_v2.php?act=SA_07_1")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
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
                    JSONObject jsonObject = new JSONObject(data);
                    // Writes the fragment's success field.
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

                                listItem.setHomework_id(inner_object.getString("homework_id"));
                                listItem.setDescription(inner_object.getString("homework_desc"));
                                listItem.setSender("Subject : " + inner_object.getString("subject_name"));
                                listItem.setAttachment(inner_object.getString("file_path"));
                                listItem.setShowIconType("pencil_homework");
                                listItem.setTitle(inner_object.getString("title"));

                                listItem.setClass_section(inner_object.getString("class_name")+" "+inner_object.getString("section_name"));

                                listItems.add(listItem);
                            }

                            String date=parseDateToddMMyyyy(object_inner.getString("date"));
                            if (date == null) continue;
                            String[] ymd=date.split("-");

                            newNotificationModel.setDateCategoryName(ymd[2]);
                            newNotificationModel.setYear_month(ymd[1]  + " " +  ymd[0].substring(2));
                            newNotificationModel.setListItems(listItems);
                            newNotificationModels.add(newNotificationModel);
                        }

                        // Uses getActivity rather than the static context for the new adapter; the
                        // list is the same static one.
                        listAdaptor=new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    }
                    else{
                        // The adapter is not notified here; onPreExecute already cleared and
                        // notified the list, so the message shows over an empty list.
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("data"));
                    }

                } catch (JSONException e) {
                    // Drops groups added before the failing entry.
                    newNotificationModels.clear();
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Unable to load homework");
                }
            }
            else {
                empty.setVisibility(View.VISIBLE);
                empty.setText("Network Problem");
            }
            try{
                progressDialog.dismiss();
            }catch (Exception e)
            { }
        }
    }


    @Nullable
    public static String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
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
