/*
 * Lists the signed-in user's events in a ListView and opens a detail screen when one is tapped.
 * onCreateView reads the session and starts getCatalogueList. That task posts the user type and
 * employee number, plus the student class and section ids for user type codes "2" and "3". It then
 * refills the arrayList that EventAdaptor displays. The same request runs again from onResume
 * whenever the static isOk flag is raised. A tapped row's fields are copied into a Bundle and sent
 * to EventDetailParent or EventDetail, depending on the user type code.
 */
package com.torrovo.ais_gannaur;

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
import com.torrovo.help.EventModel;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.EventAdaptor;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event extends Fragment {

    /**
     * Reload flag shared by all instances. onResume fetches the list again only while it is true,
     * clearing it first, and onCreateView resets it so a newly built view does not fetch twice.
     */
    public static boolean isOk = false;
    /**
     * Handed to EventAdaptor by reference. getCatalogueList clears and refills this same instance,
     * so the adapter only needs notifyDataSetChanged, never a new list.
     */
    @NonNull
    ArrayList<EventModel> arrayList = new ArrayList<>();

    EventAdaptor eventAdaptor;
    ListView listView;
    @NonNull
    String msg = "";
    SessionManager session;
    TextView empty;
    /**
     * "1" makes iniStuff show the upload button and any other value hides it. The default is
     * replaced from the fragment arguments in onCreateView.
     */
    String modify_allowed = "0";
    /**
     * Created on the first load and reused for every later reload by this fragment.
     */
    private ProgressDialog progressDialog;

    @NonNull
    public static Event newInstance(String itemId, String vicinity) {
        Event fragmentFirst = new Event();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("vicinity", vicinity);
        fragmentFirst.setArguments(args);
        return (fragmentFirst);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apply_leave, container, false);

        isOk = false;
        // Read before iniStuff runs, because iniStuff uses it to set the upload button's
        // visibility.
        modify_allowed = getArguments().getString("modify_allowed", modify_allowed);


        // session must be set before iniStuff, which reads the user type and ids from it to build
        // the first request.
        progressStuff();
        iniStuff(rootView);

        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View v) {

        TextView menuItem = getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.GONE);
        empty = v.findViewById(R.id.empty);

        listView = v.findViewById(R.id.listFargment);
        eventAdaptor = new EventAdaptor(getActivity(), arrayList);
        listView.setAdapter(eventAdaptor);
        // While arrayList is empty the ListView shows this TextView instead. onPostExecute also
        // writes the server's failure message into it.
        listView.setEmptyView(empty);

        ImageView updateRemarks = v.findViewById(R.id.updateRemarks);
        if (modify_allowed.equals("1")) {
            updateRemarks.setVisibility(View.VISIBLE);
        } else {
            updateRemarks.setVisibility(View.GONE);
        }

        updateRemarks.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), UploadEvents.class));
        });

        // position indexes arrayList directly, which matches the adapter because both use the same
        // list. Any exception here is swallowed, and the tap then does nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            try {
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayList.get(position).getEvent_id());
                bundle.putString("title", arrayList.get(position).getTitle());
                bundle.putString("date_from", arrayList.get(position).getDate_from());
                bundle.putString("date_to", arrayList.get(position).getDate_to());
                bundle.putString("fee", arrayList.get(position).getFee());
                bundle.putString("remarks", arrayList.get(position).getRemarks());
                bundle.putString("image", arrayList.get(position).getImage());
                bundle.putString("image", arrayList.get(position).getImage());
                bundle.putString("action", arrayList.get(position).getAction());
                bundle.putString("class_section", arrayList.get(position).getClass_section());
                bundle.putString("signature", arrayList.get(position).getSignatureImage());
                // User type codes "2" and "3" open EventDetailParent; every other code opens
                // EventDetail.
                if (session.getUserTypeCode().equals("2") || session.getUserTypeCode().equals("3")) {
                    Intent intent = new Intent(getActivity(), EventDetailParent.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), EventDetail.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } catch (Exception ignored) {

            }
        });

        String empId = session.getEmpNo();
        String userType = session.getUserTypeCode();
        String classId = "";
        String sectionId = "";
        // Only user type codes "2" and "3" send class and section ids; all others send empty
        // strings for both.
        if (userType.equals("2") || userType.equals("3")) {
            classId = session.getSTUDENT_CLASS_ID();
            sectionId = session.getSTUDENT_SECTION_ID();
        }
        // The array order must match doInBackground: user type, user id, class id, section id.
        new getCatalogueList().execute(new String[]{userType, empId, classId, sectionId});

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreateView the flag is false, so only the request started in
        // iniStuff runs.
        if (isOk) {
            isOk = false;
            String userType = session.getUserTypeCode();
            String classId = "";
            String sectionId = "";
            if (userType.equals("2") || userType.equals("3")) {
                classId = session.getSTUDENT_CLASS_ID();
                sectionId = session.getSTUDENT_SECTION_ID();
            }
            String empId = session.getEmpNo();
            new getCatalogueList().execute(new String[]{userType, empId, classId, sectionId});
        }
    }

    /**
     * Turns a day-month-year string with a numeric month into one with a three-letter English
     * month name. Locale.US keeps month names independent of the device language. Returns null
     * when the input does not parse, since both catch blocks leave str unset.
     */
    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.getMessage();
        } catch (android.net.ParseException e) {
            e.getMessage();
        }
        return str;
    }

    /**
     * onPreExecute shows the dialog and empties the list on the main thread. doInBackground posts
     * the form off the main thread and returns the raw body or null. onPostExecute parses that
     * result back on the main thread.
     */
    private class getCatalogueList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Cleared before the request so that a reload replaces the old rows instead of
            // appending to them. The adapter is notified now and again after the response is handled.
            arrayList.clear();
            eventAdaptor.notifyDataSetChanged();

        }

        @Override
        protected String doInBackground(String... strings) {

            String response = null;

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", strings[0])
                    .add("user_id", strings[1])
                    .add("class_id", strings[2])
                    .add("section_id", strings[3])
                    .build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_125")
                    .post(formBody)
                    .build();
            Response response2 = null;

            // A network failure leaves response2 null, so null is returned and onPostExecute shows
            // the connection message.
            try {
                response2 = client.newCall(request).execute();
            } catch (IOException ignored) {

            }
            if (response2 != null) {
                try {
                    // The body is returned whatever the HTTP status. Only its JSON content decides
                    // success or failure later.
                    response = response2.body().string();
                } catch (Exception ignored) {

                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {

            // Any exception from dismissing is ignored, so the response is still handled.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }
            if (s != null) {
                try {
                    JSONObject json = new JSONObject(s);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Each element of "data" becomes one EventModel. A missing key throws
                        // JSONException, which ends the loop and shows the exception text in a
                        // toast.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            EventModel leaveModel = new EventModel();
                            // The fee is stored with the prefix already applied, so a server value
                            // of "500" is shown and passed on as "Rs. 500".
                            leaveModel.setFee("Rs. " + jsonObject1.getString("fee"));
                            leaveModel.setDate_from(jsonObject1.getString("date_from"));
                            leaveModel.setDate_to(jsonObject1.getString("date_to"));
                            leaveModel.setImage(jsonObject1.getString("image"));
                            leaveModel.setRemarks(jsonObject1.getString("remarks"));
                            leaveModel.setTitle(jsonObject1.getString("title"));

                            // For user type codes "2" and "3", the class_section slot holds the
                            // server's "action" value and the row also keeps "signature_image".
                            // Other users get the "class_section" text.
                            if (session.getUserTypeCode().equals("2") || session.getUserTypeCode().equals("3")) {
                                leaveModel.setClass_section(jsonObject1.getString("action"));
                                leaveModel.setSignatureImage(jsonObject1.getString("signature_image"));
                            } else {
                                leaveModel.setClass_section(jsonObject1.getString("class_section"));
                            }
                            leaveModel.setEvent_id(jsonObject1.getString("event_id"));
                            arrayList.add(leaveModel);

                        }
                        eventAdaptor.notifyDataSetChanged();
                        empty.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        String message = json.getString("message");
                        empty.setText(message);
                        empty.setVisibility(View.VISIBLE);
                        eventAdaptor.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }
        }
    }
}
