/*
 * Shows the classes and sections assigned to the logged-in user as a list inside a fragment. When
 * the view is created, the employee id and user type from the session are posted by a background
 * task to the school web service. The JSON reply is parsed into HomeworkClass items in
 * homeworkClassesList, which the adapter displays. Tapping a row reads the section and class ids
 * from that list at the same position and opens Class_Listing_For_Change_Image with them as
 * extras.
 */
package com.torrovo.temporary_selection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.ClassSectionAdaptor;
import com.torrovo.modal.HomeworkClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Listing extends Fragment{

    ListView listView;
    static String isSelected = "0";
    SessionManager sessionManager;
    TextView empty;
    ClassSectionAdaptor homeworkClassAdaptor;
    /**
     * Backs both the adapter and the click handler, so a row's position indexes straight into this
     * list and it must keep the order the adapter shows.
     */
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class__listing, container, false);

        sessionManager = SessionManager.getInstance(getActivity());

        listView = view.findViewById(R.id.listView);
        empty = view.findViewById(R.id.empty);

        // GetClassList reads strings[0] as the teacher id and strings[1] as the user type, so the
        // arguments must be passed in this order.
        String userId = sessionManager.getEmpId();
        String userType = sessionManager.getUserTypeCode();

        // The request runs off the main thread, and the list stays empty until onPostExecute fills
        // it, so the listener below can only fire for rows loaded by then.
        new GetClassList().execute(
                userId,
                userType
                );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The position given by the ListView matches an index in homeworkClassesList
                // because the adapter was built over that same list.
                String sectionid = homeworkClassesList.get(position).getSectionId();
                String classid = homeworkClassesList.get(position).getClassId();

                // The extra keys sectionid and classid are the ones the next activity reads in
                // onCreate and again after an image change.
                Intent intent = new Intent(getActivity(), Class_Listing_For_Change_Image.class);
                intent.putExtra("sectionid", sectionid);
                intent.putExtra("classid", classid);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts the user's id and type and turns the reply into list rows; it expects two params, the
     * teacher id then the user type.
     */
    private class GetClassList extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Creates the dialog on first use and reuses it if this same task instance shows it
            // again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {

            // Stays null when the call throws or the body can't be read, and onPostExecute then
            // skips all parsing.
            String responsed = null;
            OkHttpClient okHttpClient = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("teacherID", strings[0])
                    .add("user_type", strings[1])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_144")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responsed = response.body().string();
                } catch (Exception e) {
                }
            }
            return responsed;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {

            try {
                // Wrapped so an exception from dismissing the dialog does not stop the reply from
                // being handled.
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            // A null reply leaves the list and the empty text unchanged.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // The reply is read as success plus data: on success data is an array of
                    // objects with section_id, section_name, class_id and class_name; otherwise
                    // data is a message shown in the empty view.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // If a key is missing, getString throws JSONException and the loop stops,
                        // while rows added before it stay in the list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = jsonArray.getJSONObject(i);

                            HomeworkClass homeworkClass = new HomeworkClass();

                            homeworkClass.setSectionId(itemObj.getString("section_id"));
                            homeworkClass.setSection_name(itemObj.getString("section_name"));
                            homeworkClass.setClassId(itemObj.getString("class_id"));
                            homeworkClass.setClassName(itemObj.getString("class_name"));

                            homeworkClassesList.add(homeworkClass);

                            // The adapter is rebuilt after each item, so after the loop it covers
                            // the whole list; with an empty array no adapter is set at all.
                            homeworkClassAdaptor = new ClassSectionAdaptor(getActivity(), homeworkClassesList);
                            listView.setAdapter(homeworkClassAdaptor);
                        }

                        empty.setVisibility(View.GONE);

                    } else {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
