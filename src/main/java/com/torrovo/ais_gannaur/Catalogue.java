/*
 * Lists book categories fetched from the web service and opens the books of the category a user
 * taps. Building the view binds CatalogueAdaptor to arrayList, then starts getCatalogueList. That
 * task clears the list, fetches the categories with a GET and refills it with one
 * BookCatalogueModel per entry. The click handler reads from the same arrayList by position, so
 * the list and the adapter must stay in step. progressDialog is a fragment field shared by every
 * run of the task.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.CatalogueAdaptor;
import com.torrovo.modal.BookCatalogueModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalogue extends Fragment {
    ListView listView;
    TextView empty;
    @NonNull
    String msg = "";
    CatalogueAdaptor catalogueAdaptor;

    @NonNull
    ArrayList<BookCatalogueModel> arrayList = new ArrayList<>();
    private ProgressDialog progressDialog;

    SessionManager session;

    @NonNull
    public static Catalogue newInstance(String itemId, String vicinity) {
        Catalogue fragmentFirst = new Catalogue();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("vicinity", vicinity);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.catalogue, container, false);
        // The session is fetched before iniStuff, which also starts the download.
        progressStuff();
        iniStuff(rootView);
        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View v) {
        TextView dateDisplay = getActivity().findViewById(R.id.txtDatePic);
        dateDisplay.setVisibility(View.GONE);
        empty = v.findViewById(R.id.empty);
        listView = v.findViewById(R.id.listFargment);
        // The task later fills arrayList and calls notifyDataSetChanged on this adapter.
        catalogueAdaptor = new CatalogueAdaptor(getActivity(), arrayList);
        listView.setAdapter(catalogueAdaptor);
        // When the list has no items, the empty TextView is shown in its place.
        listView.setEmptyView(empty);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Without a connection the tap only shows a toast and nothing opens.
            if(!isOnline()) {
                Toast.makeText(getActivity(),"Network Problem",Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    Bundle bundle = new Bundle();
                    // Passes the tapped category's id and name to BookByCategory; any exception
                    // here is swallowed and no screen opens.
                    bundle.putString("id", arrayList.get(position).getBookCatalogueId());
                    bundle.putString("name",arrayList.get(position).getBookCatalogueName());

                    Intent intent = new Intent(getActivity(), BookByCategory.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                catch (Exception e){

                }
            }
        });

        new getCatalogueList().execute();


    }

    /* Method To Check The Internet Connection */
    public boolean isOnline() {
        // True only when an active network exists and is connected or connecting; with no active
        // network it returns false.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    private class getCatalogueList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept on the fragment, so later runs of the task reuse it.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();

            } else {
                progressDialog.show();
            }

            // Cleared before the fetch so a rerun replaces the categories rather than appending to
            // them.
            arrayList.clear();

        }

        @Nullable
        @Override
        protected String doInBackground(String... arg) {
            String stringResponse = null;
            OkHttpClient client = new OkHttpClient();

            // No method is set, so the builder sends a GET with no body.
            Request request = new Request.Builder()
                    .url("http://portal.example/school/webservices/index-teacher_v2.php?act=SA_78")
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            if (response != null) {
                try {
                    stringResponse = response.body().string();
                } catch (Exception e) {
                }
            }

            return stringResponse;
        }

        @Override
        protected void onPostExecute(@Nullable String s) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            if (s != null) {
                try {
                    JSONObject jsonObject;
                    // A body that is not JSON or lacks "success" throws JSONException, which is
                    // swallowed and leaves the list as cleared.
                    jsonObject = new JSONObject(s);


                    Boolean success = jsonObject.getBoolean("success");


                    if (success) {


                        JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            jsonObject = jsonArrayData.getJSONObject(i);
                            BookCatalogueModel bookCatalogueModel = new BookCatalogueModel();
                            // Each data entry maps category_name and book_cat_id onto one model,
                            // keeping the server's order.
                            bookCatalogueModel.setBookCatalogueName(jsonObject.getString("category_name"));
                            bookCatalogueModel.setBookCatalogueId(jsonObject.getString("book_cat_id"));
                            arrayList.add(bookCatalogueModel);
                        }
                        catalogueAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);

                    }
                    else {
                        // On failure the server's "data" text becomes the empty-view message.
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("data"));
                    }


                } catch (JSONException e) {

                }
            }
            else if (getActivity() != null) {
                // Null means the request or the body read failed; the toast is skipped once the
                // fragment has detached.
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }

        }
    }


}
