/*
 * Lists the signed-in user's consent forms, like Event lists events. Staff see the + icon, which
 * opens UploadConsent. A tap opens ConsentFormDetailParent (user type codes "2" and "3") or
 * ConsentFormDetail. The list loads again in onResume whenever the static isOk flag is raised.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.torrovo.holder.ConsentFormAdaptor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentForm extends Fragment {

    /**
     * The flag is public and static so another screen can ask for a reload. It is cleared when the
     * view is created, so a flag raised earlier does not cause a second load on the first
     * onResume.
     */
    public static boolean isOk = false;
    ArrayList<EventModel> arrayList = new ArrayList<>();
    ConsentFormAdaptor consentFormAdaptor;
    ListView listView;
    SessionManager session;
    TextView empty;
    /**
     * This default is overwritten from the modify_allowed argument, and only "1" shows the + icon.
     */
    String modify_allowed = "0";
    /**
     * There is one dialog per fragment. It is created on the first load and reused by every later
     * GetConsentList.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment reuses the apply_leave layout, which supplies the list, the empty text and
        // the + icon.
        View rootView = inflater.inflate(R.layout.apply_leave, container, false);
        isOk = false;
        // The fragment must be created with arguments that hold modify_allowed, because the value
        // is read here without a check.
        modify_allowed = getArguments().getString("modify_allowed");
        session = SessionManager.getInstance(getActivity());

        // txtDatePic belongs to the hosting activity, not to this layout, and is hidden while this
        // list shows.
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        empty = rootView.findViewById(R.id.empty);
        listView = rootView.findViewById(R.id.listFargment);
        consentFormAdaptor = new ConsentFormAdaptor(getActivity(), arrayList);
        listView.setAdapter(consentFormAdaptor);
        listView.setEmptyView(empty);

        ImageView updateRemarks = rootView.findViewById(R.id.updateRemarks);
        if (modify_allowed.equals("1")) {
            updateRemarks.setVisibility(View.VISIBLE);
        } else {
            updateRemarks.setVisibility(View.GONE);
        }
        // The listener is set even when the icon is gone; a view that is gone receives no taps.
        updateRemarks.setOnClickListener(view -> startActivity(new Intent(getActivity(), UploadConsent.class)));

        // The tapped row's fields are copied into extras. The signature is only parsed for user
        // type codes "2" and "3".
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", arrayList.get(position).getEvent_id());
            bundle.putString("title", arrayList.get(position).getTitle());
            bundle.putString("remarks", arrayList.get(position).getRemarks());
            bundle.putString("image", arrayList.get(position).getImage());
            bundle.putString("class_section", arrayList.get(position).getClass_section());
            bundle.putString("signature", arrayList.get(position).getSignatureImage());
            Intent intent;
            if (session.getUserTypeCode().equals("2") || session.getUserTypeCode().equals("3")) {
                intent = new Intent(getActivity(), ConsentFormDetailParent.class);
            } else {
                intent = new Intent(getActivity(), ConsentFormDetail.class);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        });

        // This is the first load. Later loads happen only through onResume, while isOk is set.
        loadList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOk) {
            isOk = false;
            loadList();
        }
    }

    /**
     * loadList sends four form values: the user type, the session's employee number as user_id,
     * and, for codes "2" and "3", the student's class and section. For any other user those last
     * two go as empty strings.
     */
    private void loadList() {
        String userType = session.getUserTypeCode();
        String classId = "";
        String sectionId = "";
        if (userType.equals("2") || userType.equals("3")) {
            classId = session.getSTUDENT_CLASS_ID();
            sectionId = session.getSTUDENT_SECTION_ID();
        }
        new GetConsentList().execute(userType, session.getEmpNo(), classId, sectionId);
    }

    private class GetConsentList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
            }
            progressDialog.show();
            // Clearing before the request keeps a reload from duplicating rows. The adaptor is
            // only told about the change in onPostExecute.
            arrayList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", strings[0])
                    .add("user_id", strings[1])
                    .add("class_id", strings[2])
                    .add("section_id", strings[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_130")
                    .post(formBody)
                    .build();
            // An IOException from either the call or the reading of the body becomes null.
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            if (s == null) {
                // Notifying even on failure makes the cleared list show as empty rather than keep
                // its old rows.
                consentFormAdaptor.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                // When success is true, data is an array of forms. Otherwise the message goes into
                // the empty text.
                if (json.getBoolean("success")) {
                    JSONArray jsonArray = json.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        EventModel model = new EventModel();
                        model.setEvent_id(jsonObject1.getString("consent_form_id"));
                        model.setTitle(jsonObject1.getString("title"));
                        model.setRemarks(jsonObject1.getString("remarks"));
                        model.setImage(jsonObject1.getString("image"));
                        model.setCurrentDate(jsonObject1.getString("date"));
                        // As in Event: for user type codes "2" and "3" the class_section slot
                        // holds the answer already given, and the row keeps the signature.
                        if (session.getUserTypeCode().equals("2") || session.getUserTypeCode().equals("3")) {
                            model.setClass_section(jsonObject1.getString("action"));
                            model.setSignatureImage(jsonObject1.getString("signature_image"));
                        } else {
                            model.setClass_section(jsonObject1.getString("class_section"));
                        }
                        arrayList.add(model);
                    }
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setText(json.getString("message"));
                    empty.setVisibility(View.VISIBLE);
                }
                // There is one notify after the whole array is parsed. A JSONException skips it
                // and shows the exception's text instead.
                consentFormAdaptor.notifyDataSetChanged();
            } catch (JSONException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
