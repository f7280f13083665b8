/*
 * Lists a student's medical records: the list passed in as an argument is shown directly, and
 * tapping a row opens a detail screen with that record's fields. A button, shown only when
 * modify_allowed is "1", opens the add-record screen with the admission number. On resume, if the
 * static refresh flag is set, a background POST for the admission number replaces the list's
 * contents with the server's records. The adapter and the background task share one list object,
 * so the view updates when that list is cleared or appended to and notifyDataSetChanged is called.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.holder.MedicalRecordAdaptor;
import com.torrovo.modal.HealthRecoardModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalRecords extends Fragment{
    /**
     * Static, so all instances share it. onCreateView clears it, and onResume reloads only while
     * it is true; a reload leaves it set, so each later resume reloads again.
     */
    static boolean isRefresh=false;
    MedicalRecordAdaptor medicalRecordAdaptor;
    ArrayList<HealthRecoardModel> medicalRecords = new ArrayList<>();
    /**
     * Static and shared by every instance; the most recent onCreate's argument wins.
     */
    static String modify_allowed="0";
    String admitionNo="";
    TextView empty;

    @NonNull
    public static MedicalRecords newInstance(ArrayList healthRecoardModels,String modify_allowed,String admitionNo) {
        MedicalRecords fragmentFirst = new MedicalRecords();
        Bundle args = new Bundle();
        args.putParcelableArrayList("itemId", healthRecoardModels);
        args.putString("getArguments",modify_allowed);
        args.putString("admitionNo",admitionNo);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's initial empty list with the list from the arguments; the adapter
        // later shares this same object.
        medicalRecords =getArguments().getParcelableArrayList("itemId");
        modify_allowed=getArguments().getString("getArguments");
        admitionNo=getArguments().getString("admitionNo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.medical_records, container, false);
        // Cleared here so the first display uses the argument list without a network request.
        isRefresh=false;
        ListView listView=rootView.findViewById(R.id.listView);
        empty= rootView.findViewById(R.id.empty);
        medicalRecordAdaptor=new MedicalRecordAdaptor(getActivity(), medicalRecords);
        listView.setAdapter(medicalRecordAdaptor);
        empty.setText("No record found");
        // The empty view appears whenever the adapter has no rows.
        listView.setEmptyView(empty);
        medicalRecordAdaptor.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent =new Intent(getActivity(),MedicalDetail.class);
                intent.putExtra("selectedDate",medicalRecords.get(i).getDate());
                intent.putExtra("Attendedby",medicalRecords.get(i).getAttended_by());
                intent.putExtra("illiness",medicalRecords.get(i).getIllness());
                intent.putExtra("medication",medicalRecords.get(i).getMedication());
                startActivity(intent);
            }
        });
        ImageView updateNotification=rootView.findViewById(R.id.updateNotification);
        // Any value other than "1" hides the button, and a GONE view receives no clicks.
        if(modify_allowed.equals("1")){
            updateNotification.setVisibility(View.VISIBLE);
        }
        else{
            updateNotification.setVisibility(View.GONE);
        }
        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getActivity(),AddMedicalRecoard.class);
                intent.putExtra("admitionNo",admitionNo);
                startActivity(intent);
            }
        });
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh){
            // The admission number is the only field the request sends.
            new GetPTMNotification().execute(admitionNo);
        }
    }

    private class GetPTMNotification extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clearing before the request leaves the list empty while loading, and it stays empty
            // if the request fails.
            medicalRecords.clear();
            medicalRecordAdaptor.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("admission_no", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_109")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            if (response != null) {
                try {
                    return response.body().string();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            progressDialog.dismiss();
            if (data != null) {
                try {
                    JSONObject json=new JSONObject(data);
                    boolean success=json.getBoolean("success");
                    if(success){
                        // Each element must have all four keys, which are passed to the model
                        // constructor in this order.
                        JSONArray jsonArray=json.getJSONArray("medical_records");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            HealthRecoardModel healthRecoardModel=new HealthRecoardModel(
                                    jsonObject.getString("attended_by"),
                                    jsonObject.getString("date"),
                                    jsonObject.getString("illness"),
                                    jsonObject.getString("medication")
                            );
                            // Records parsed before a failing element remain in the list.
                            medicalRecords.add(healthRecoardModel);
                        }
                        medicalRecordAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    }else {
                        empty.setVisibility(View.VISIBLE);
                        // An unsuccessful reply puts the server's message in the empty view
                        // instead of a toast.
                        empty.setText(json.getString("message"));
                    }

                } catch (Exception e) {
                    // The toast is skipped when the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A null result means the request or the body read failed.
                empty.setVisibility(View.VISIBLE);
                empty.setText("Unable to load records");
            }
        }
    }
}
