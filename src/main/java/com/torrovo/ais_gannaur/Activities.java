/*
 * Lists school activities fetched from a web service in one column, each labelled with its tagged
 * students, and offers an upload button when modification is allowed. onCreateView reads the
 * modify_allowed argument and the session before setUpList wires the RecyclerView to the static
 * galleryModels list and starts getTopSelling. The task empties that shared list, posts the
 * employee number and user type on a background thread, and on the main thread turns each returned
 * entry into a GalleryModel with a tagged-student label before notifying the adapter. A later
 * onResume refetches only while the static isRefresh flag is true.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.ActivitiesAdaptor;
import com.torrovo.modal.GalleryModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activities extends Fragment {

    /**
     * Shared by all instances of this fragment because it is static; the adapter holds this same
     * list, so it reflects the task's changes once notified.
     */
    @NonNull
    public static ArrayList<GalleryModel> galleryModels = new ArrayList<>();
    /**
     * onResume refetches only when this is true; onCreateView clears it so the first load of a new
     * view comes from setUpList alone.
     */
    static boolean isRefresh = false;
    ActivitiesAdaptor activitiesAdaptor;
    TextView empty;
    String sectionName = "", className = "";
    SessionManager sessionManager;
    String modify_allowed ="0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activities, container, false);
        // getArguments must return a Bundle containing modify_allowed, because equals is called on
        // this value later and only "1" reveals the upload button.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());
        isRefresh = false;
        setUpList(rootView);
        return rootView;

    }

    private void setUpList(@NonNull View v) {

        empty = v.findViewById(R.id.empty);
        // Reaches into the host activity's layout, which must contain txtDatePic, to hide it while
        // this list is showing.
        TextView menuItem = getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.GONE);
        RecyclerView galleryImage = v.findViewById(R.id.galleryImage);
        GridLayoutManager twoRow = new GridLayoutManager(getActivity(), 1);
        LinearLayoutManager mLayoutManager;
        assert galleryImage != null;
        mLayoutManager = new LinearLayoutManager(getActivity());
        galleryImage.setLayoutManager(mLayoutManager);
        // Overrides the LinearLayoutManager set on the line before, so the final layout is a
        // single-column grid.
        galleryImage.setLayoutManager(twoRow);
        galleryImage.setItemAnimator(new DefaultItemAnimator());
        galleryImage.setHasFixedSize(true);
        galleryImage.setNestedScrollingEnabled(false);
        galleryImage.setFocusable(false);

        activitiesAdaptor = new ActivitiesAdaptor(getActivity(), galleryModels, galleryImage);
        galleryImage.setAdapter(activitiesAdaptor);


        ImageView uploadImage = v.findViewById(R.id.uploadImage);
        if (modify_allowed.equals("1")) {
            uploadImage.setVisibility(View.VISIBLE);
        } else
            uploadImage.setVisibility(View.GONE);

        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), UploadActivity.class));
            }
        });


        String empCode = sessionManager.getEmpNo();
        String userType = sessionManager.getUserTypeCode();


        // Argument order matters: doInBackground sends strings[0] as userId and strings[1] as
        // userType.
        new getTopSelling().execute(empCode, userType);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            String empCode = sessionManager.getEmpNo();
            String userType = sessionManager.getUserTypeCode();
            new getTopSelling().execute(empCode, userType);
        }

    }




    // ***Async method to derive list data via api********************************

    private class getTopSelling extends AsyncTask<String, String, String> {

        /**
         * Each execute uses a new task object, so this dialog is created fresh for every fetch and
         * dismissed in onPostExecute.
         */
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
            // Emptying the shared list before each request keeps a refetch from duplicating
            // entries already shown.
            galleryModels.clear();
        }


        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            OkHttpClient client;
            client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userId", strings[0])
                    .add("userType", strings[1])
                    .build();
            Request request = new Request.Builder()
                    .url("http://portal.example/ais/bari/webservices/index-teacher_v2.php?act=SA_87")
                    .post(formBody)
                    .build();
            Response response = null;
            // IOException from the call or from reading the body is swallowed and leaves the
            // result null, which onPostExecute reports as a connection issue.
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            String data = null;
            if (response != null) {
                try {
                    data = response.body().string();
                } catch (IOException ignored) {
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {

            // A dismiss failure is ignored so parsing and the adapter update still happen.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    // If success is absent or not a boolean, JSONException is thrown and the catch
                    // at the end takes over.
                    boolean result = jsonObject.getBoolean("success");

                    if (result) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            GalleryModel model = new GalleryModel();

                            // activities_name, activities_image and created_date must be present;
                            // a missing one throws, ends the loop and keeps only the items added
                            // before it.
                            String imageName = object.getString("activities_name");
                            String imageUrl = object.getString("activities_image");
                            String created_date = object.getString("created_date");
                            model.setImageName(imageName);
                            model.setImageUrl(imageUrl);
                            model.setCreated_date(created_date);
                            // Keeps the complete entry, students included, as JSON text on the
                            // model next to the three extracted fields.
                            model.setStudents(String.valueOf(object));

                            // students is required like the fields above; an empty array leaves
                            // the tagged-student label unset.
                            JSONArray students = object.getJSONArray("students");
                            if (students.length() > 0) {
                                JSONObject jsonObject1 = students.getJSONObject(0);
                                // A single student is labelled by first name alone.
                                if (students.length() < 2) {
                                    model.setTagedStudent(jsonObject1.getString("first_name"));
                                } else {
                                    // With four students the label is the first student's
                                    // first_name followed by " and 3 others", the count being the
                                    // array length minus one.
                                    model.setTagedStudent(jsonObject1.getString("first_name") + " and " + (students.length() - 1) + " others");
                                }
                            }

                            galleryModels.add(model);
                        }
                        // The empty view is hidden even when data has no items, so an empty array
                        // leaves a blank list.
                        empty.setVisibility(View.GONE);
                        activitiesAdaptor.notifyDataSetChanged();

                    } else {
                        // When success is false, the server's message replaces the list; if
                        // message is missing, the catch handles it.
                        String message = jsonObject.getString("message");
                        empty.setText(message);
                        empty.setVisibility(View.VISIBLE);
                        activitiesAdaptor.notifyDataSetChanged();
                    }
                } else {
                    empty.setText("Internet Connection Issue");
                    empty.setVisibility(View.VISIBLE);
                    activitiesAdaptor.notifyDataSetChanged();
                }
            } catch (JSONException ignored) {
                // The empty view shows only if no item was parsed before the failure, keeping its
                // previous text.
                empty.setVisibility(galleryModels.isEmpty() ? View.VISIBLE : View.GONE);
                activitiesAdaptor.notifyDataSetChanged();
            }
        }
    }

}
