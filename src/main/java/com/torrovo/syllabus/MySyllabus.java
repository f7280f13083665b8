/*
 * Shows the subjects for the logged-in student's class and section and opens ViewSyllabus for a
 * tapped subject. onCreateView reads the class and section IDs from SessionManager, binds a list
 * adapter to homeworkClassesList, and starts GetStudentSyllabus, which posts user type, class,
 * section and employee ID to a web service on a background thread. The JSON reply is parsed on the
 * main thread into HomeworkClass items, whose class name and ID fields carry the subject name and
 * ID, and these replace the contents of the shared list before the adapter is notified. A failed request
 * or an unparsable reply leaves the list unchanged.
 */
package com.torrovo.syllabus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.torrovo.modal.HomeworkClass;
import com.torrovo.syllabus.adaptor.MySyllabusAdaptor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySyllabus extends Fragment {

    /**
     * Shared by the adapter and the async task; the task replaces its contents on success, and the adapter shows new
     * items after notifyDataSetChanged.
     */
    ArrayList<HomeworkClass> homeworkClassesList = new ArrayList<>();
    MySyllabusAdaptor homeworkClassAdaptor;
    SessionManager sessionManager;
    TextView empty;

    @NonNull
    public static MySyllabus newInstance(String itemId,String vicinity) {

        MySyllabus fragmentFirst = new MySyllabus();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("vicinity",vicinity);

        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.syllabus, container,
                false);


        TextView txtDatePic = getActivity().findViewById(R.id.txtDatePic);
        txtDatePic.setVisibility(View.GONE);



        sessionManager = SessionManager.getInstance(getActivity());
        empty = rootView.findViewById(R.id.empty);
        ListView listView = rootView.findViewById(R.id.listView);
        homeworkClassAdaptor = new MySyllabusAdaptor(getActivity(), homeworkClassesList);
        listView.setAdapter(homeworkClassAdaptor);
        // The empty view shows automatically while the adapter has no rows; the task also sets its
        // text and visibility directly.
        listView.setEmptyView(empty);
        // These locals are captured by the click listener, so every tap sends the same class and
        // section that were read here.
        String sectionId = sessionManager.getSTUDENT_SECTION_ID();
        String classId = sessionManager.getSTUDENT_CLASS_ID();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ViewSyllabus.class);
                intent.putExtra("classId", classId);
                intent.putExtra("sectionId", sectionId);
                // The position indexes homeworkClassesList directly because the adapter is built
                // over this same list; getClassName holds the subject name and getClassId the
                // subject ID, as filled in onPostExecute.
                intent.putExtra("subjectName", homeworkClassesList.get(position).getClassName());
                intent.putExtra("subjectId", homeworkClassesList.get(position).getClassId());
                startActivity(intent);
            }
        });


        // The arguments are positional: doInBackground reads user type, class ID, section ID and
        // user ID from args[0] to args[3].
        new GetStudentSyllabus().execute(sessionManager.getUserTypeCode(), classId, sectionId, sessionManager.getEmpId());


        return rootView;
    }

    private class GetStudentSyllabus extends AsyncTask<String, String, String> {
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
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {


            String URL = "https://school.example/app/webservices/index-teacher_v2.php?act=SA_113_3";
            String JSON = null;

            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("class_id", args[1])
                    .add("section_id", args[2])
                    .add("user_id", args[3])
                    .build();

            Request request = new Request.Builder()
                    .url(URL)
                    .post(formBody)
                    .build();

            // Stays null if the call throws, and JSON stays null if reading the body fails, so
            // onPostExecute receives null for any network or read failure.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            if (response != null) {
                try {
                    JSON = response.body().string();

                } catch (Exception e) {
                }

            }
            return JSON;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {

            try {
                // The dismiss is wrapped so that an exception from it does not stop the reply from
                // being parsed.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // getBoolean throws JSONException if "success" is missing; the catch below
                    // ignores it, and the list stays as it was.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {


                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each element becomes one row: for example
                        // {"subject":"Maths","subject_id":"7"} gives a row showing Maths that
                        // opens subject 7.
                        homeworkClassesList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HomeworkClass classList = new HomeworkClass();
                            classList.setClassName(object.getString("subject"));
                            classList.setClassId(object.getString("subject_id"));
                            homeworkClassesList.add(classList);
                        }


                        homeworkClassAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    } else {

                        // On success=false the server's "message" becomes the empty-view text, so
                        // the user sees why there are no subjects.
                        empty.setText(jsonObject.getString("message"));
                        empty.setVisibility(View.VISIBLE);
                        homeworkClassAdaptor.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                }
            }


        }
    }


}
