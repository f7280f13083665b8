/*
 * Shows a mess menu picker: one request fills two parallel id/label arrays, one for messes and one
 * for menu categories, and the two buttons open pickers over those labels. When a pick comes back,
 * the other button's current text is matched against its own labels, and if both match, a second
 * request posts both ids and lists the returned rows. Both requests run as AsyncTasks. Their
 * results are applied on the UI thread to the shared arrayList, adapter and views, which
 * onCreateView must set up before the first task starts.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.MessAdapter;
import com.torrovo.modal.MessModal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessMenu extends Fragment implements View.OnClickListener {
    ListView listView;
    MessAdapter adapter;
    Button name, type;
    TextView empty;
    RelativeLayout hideLayout;
    SessionManager session;
    /**
     * Backing list for the adapter, shared by both tasks: each task clears it before loading and
     * LoadMess refills it.
     */
    ArrayList<MessModal> arrayList = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell the mess picker's result from the category
     * picker's.
     */
    private final int MESSNAME = 33;
    private final int MESSTYPE = 44;
    private boolean success = false;
    /**
     * Holds the last message the server sent with success false, which is then shown to the user.
     */
    String msg = "";
    /**
     * messId and messData are parallel: index i of messData is the label shown for the id at index
     * i of messId, and menuId/menuData pair up the same way.
     */
    String messId[];
    String messData[];
    String menuId[];
    String menuData[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mess, container, false);
        // The adapter and views must exist before LoadFrist runs, because its onPostExecute uses
        // adapter, hideLayout and empty.
        listStuff(rootView);
        iniStuff(rootView);
        progressStuff();
        new LoadFrist().execute();
        ((TextView) getActivity().findViewById(R.id.txtDatePic)).setVisibility(View.GONE);
        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void showLoadFailure() {
        hideLayout.setVisibility(View.GONE);
        empty.setText("Unable to load data. Please try again.");
        empty.setVisibility(View.VISIBLE);
    }

    private void showMenuFailure() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Unable to load menu. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }


    private void iniStuff(View rootView) {
        empty = rootView.findViewById(R.id.empty);
        name = rootView.findViewById(R.id.btnMessName);
        type = rootView.findViewById(R.id.btnMessType);
        hideLayout = rootView.findViewById(R.id.hideLayout);
        name.setOnClickListener(this);
        type.setOnClickListener(this);
    }

    private void listStuff(View v) {
        listView = v.findViewById(R.id.listMess);
        adapter = new MessAdapter(getActivity(), arrayList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMessName:
                // The picker gets the label array and is expected to return the chosen index as
                // the "result" extra.
                Intent mess = new Intent(getActivity(), SelectMess.class);
                mess.putExtra("data", messData);
                startActivityForResult(mess, MESSNAME);
                break;
            case R.id.btnMessType:
                Intent tp = new Intent(getActivity(), ViewBy.class);
                tp.putExtra("data", menuData);
                startActivityForResult(tp, MESSTYPE);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MESSNAME:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra falls back to index 0, the first mess.
                    int s = data.getIntExtra("result", 0);
                    name.setText(messData[s]);
                    // Recovers the category index from the type button's text; if the text is not
                    // one of the labels (for example before any category is picked), indexOf gives
                    // -1 and nothing loads.
                    int pos = Arrays.asList(menuData).indexOf(type.getText().toString().trim());
                    if (pos >= 0) {
                        // Example: a pick at mess index 2 while the type button shows the label at
                        // menuData index 1 posts messId[2] and menuId[1].
                        new LoadMess().execute("" + messId[s], menuId[pos]);
                    }
                }
                break;
            case MESSTYPE:
                if (resultCode == Activity.RESULT_OK) {
                    int s = data.getIntExtra("result", 0);
                    type.setText(menuData[s]);
                    // Same lookup the other way round: the mess button's text must match a loaded
                    // mess label before a menu is fetched.
                    int pos = Arrays.asList(messData).indexOf(name.getText().toString().trim());
                    if (pos >= 0) {
                        new LoadMess().execute(messId[pos], menuId[s]);
                    }
                }
                break;
        }


    }

    /**
     * Loads the mess list and category list in one call. On failure the arrays keep their previous
     * values (null on first run) and hideLayout is hidden when loading fails or the server answers
     * with success false.
     */
    private class LoadFrist extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the backing list before the selector data arrives, so old rows are not left
            // in it.
            arrayList.clear();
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
            // A null result stands for any network or read failure; onPostExecute then closes the
            // dialog, hides the selectors and shows an error.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://portal.example/ais/bari/webservices/index-teacher_v2.php?act=SA_20")
                    .build();
            Response responses = null;
            try {
                responses = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String jsonData = null;
            if (responses != null) {
                try {
                    jsonData = responses.body().string();
                } catch (IOException e) {
                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            try {
                // Dismissal is wrapped so that a failure there cannot stop the response from being
                // handled.
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            try {
                if (s != null) {
                    JSONObject json = new JSONObject(s);
                    // A missing "success" key or a body that is not JSON throws, which the outer
                    // catch turns into the load-failure message.
                    boolean success = json.getBoolean("success");
                    if (success) {
                        hideLayout.setVisibility(View.VISIBLE);
                        // Each "mess" entry gives a mess_id and a mess_name at the same index, and
                        // each "mess_menu" entry gives a cat_id and a cat_value, which keeps the
                        // parallel arrays aligned.
                        JSONArray array = json.getJSONArray("mess");
                        messId = new String[array.length()];
                        messData = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            messId[i] = object.getString("mess_id");
                            messData[i] = object.getString("mess_name");
                        }

                        JSONArray array1 = json.getJSONArray("mess_menu");
                        menuId = new String[array1.length()];
                        menuData = new String[array1.length()];
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object = array1.getJSONObject(i);
                            menuId[i] = object.getString("cat_id");
                            menuData[i] = object.getString("cat_value");
                        }

                        empty.setVisibility(View.GONE);
                    } else {
                        // With success false the selectors are hidden and the server's "message"
                        // text replaces the list.
                        hideLayout.setVisibility(View.GONE);
                        msg = json.getString("message");
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                        empty.setText(msg);
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    showLoadFailure();
                }
            } catch (Exception e) {
                showLoadFailure();
            }
        }
    }

    private class LoadMess extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Clears and refreshes the list at once, so the previous menu disappears while the new
            // one loads.
            arrayList.clear();
            adapter.notifyDataSetChanged();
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
            OkHttpClient client = new OkHttpClient();
            // strings[0] is the mess id and strings[1] the category id, posted as the form fields
            // mess_id and mess_item to the same endpoint LoadFrist reads with a GET.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("mess_id", strings[0])
                    .add("mess_item", strings[1])
                    .build();
            Request request = new Request.Builder()
                    .url("http://portal.example/ais/bari/webservices/index-teacher_v2.php?act=SA_20")
                    .post(formBody)
                    .build();
            Response responses = null;
            try {
                responses = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String jsonData = null;
            if (responses != null) {
                try {
                    jsonData = responses.body().string();
                } catch (IOException e) {
                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            try {
                if (s != null) {
                    JSONObject json = new JSONObject(s);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        // Each row's cat_value becomes the model's day and its description the
                        // dish, added in the order the server sends them.
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            MessModal modal = new MessModal();
                            modal.setDay(object.getString("cat_value"));
                            modal.setDish(object.getString("description"));
                            arrayList.add(modal);
                        }
                        // A new adapter is built over the same arrayList and attached to the list
                        // view in place of the one from listStuff.
                        adapter = new MessAdapter(getActivity(), arrayList);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        msg = json.getString("message");
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                        // The server's own message is shown as a toast, and the list stays empty.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showMenuFailure();
                }
            } catch (Exception e) {
                // A parse error after some rows were added drops those rows, so a half-built menu
                // is never shown.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                showMenuFailure();
            }
        }
    }


}
