/*
 * Lets a staff user pick a student or employee, see the books issued to them, issue a new book to
 * them and return issued ones. onCreateView wipes the selection kept in SessionManager and in the
 * static fields. Other screens write the person, category and book chosen back into the session,
 * and onResume reads them each time the fragment comes back into view. onResume then starts
 * LoadNotification to list that person's books and IssueBookJson to issue a chosen book. The
 * issued-book list, its adapter, the empty view, the context and the selected IDs are static so
 * that the static returnBookMethod and its nested tasks can return a book and reload the same
 * person's list without a fragment instance.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.BookIssueReturnAdaptor;
import com.torrovo.modal.IssuedBookModal;
import com.torrovo.select_book.BookCatalogue;
import com.torrovo.temporary_selection.CategoryForIssueBook;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBookIssueReturn extends Fragment {

    /**
     * Backing list of the adapter, shared by every task in this class; loads clear it first and
     * reverse it after filling, so rows appear in the opposite order to the server's array.
     */
    @NonNull
    static ArrayList<IssuedBookModal> arrayList = new ArrayList<>();

    /**
     * Static so that the static LoadNotification2 can write the server's failure message into the
     * list's empty view.
     */
    static TextView empty;
    public static BookIssueReturnAdaptor bookIssueReturnAdaptor;
    EditText sentTo;
    SessionManager session;
    TextView issueBook;
    ListView listView;
    /**
     * Assigned in onCreateView and used by the static LoadNotification2, which has no fragment of
     * its own to build its progress dialog from.
     */
    static Context context;
    TextView selectedStudentEmp;
    TextView selectedClassID;
    String user_type = "";
    @NonNull
    String monthString = "";
    @NonNull
    String msgString = "";
    /**
     * Holds the last failure text taken from the "data" field of a list response.
     */
    static String msg = "";
    private String selectedClassIDs;
    private String selectedSectionIDs;

    /**
     * Static so that ReturnBookOneByOne can reload the list for the same person after a return;
     * cleared on creation and refreshed from the session in every onResume.
     */
    private static String selectedEmployeeId = "";
    private static String selectedCategoryId = "";
    String day;
    String month;
    String year;

    EditText inputSearch;

    /**
     * The "0" default is replaced in onCreateView by the value passed in the arguments.
     */
    String modify_allowed = "0";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.book_issue_return, container, false);

        // Clears any selection left in the static fields by an earlier instance, because static
        // fields outlive the fragment.
        selectedEmployeeId = "";
        selectedCategoryId = "";
        context = getActivity();
        arrayList.clear();

        // The fragment must be created with an arguments bundle, because getArguments() is used
        // here without a null check.
        modify_allowed = getArguments().getString("modify_allowed");

        // Must run before the session calls below, because it is the only place that assigns
        // session.
        progressStuff();
        // Clears the previous person, category and book picks, so the first onResume neither loads
        // an old list nor issues an old book.
        session.setEMPLOYEE_ID("");
        session.setEMPLOYEE_NAME("");
        session.setSelectCategoryId("");
        session.setSelectCategory("");
        session.setBOOK_Name("");
        session.setBOOK_ID("");
        iniStuff(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bookIssueReturnAdaptor == listView.getAdapter()) {
            context = null;
            empty = null;
            bookIssueReturnAdaptor = null;
        }
    }


    private void progressStuff() {

        session = SessionManager.getInstance(getActivity());

    }


    private void iniStuff(@NonNull View v) {

        // Looked up in the host activity rather than in this fragment's view, so the activity's
        // layout must contain txtDatePic.
        TextView textView = getActivity().findViewById(R.id.txtDatePic);
        textView.setVisibility(View.GONE);

        empty = v.findViewById(R.id.empty);
        sentTo = v.findViewById(R.id.sentTo);

        TextView issueNewBook = v.findViewById(R.id.issueNewBook);
        selectedStudentEmp = v.findViewById(R.id.selectedStudentEmp);
        selectedClassID = v.findViewById(R.id.selectedClassID);
        issueBook = v.findViewById(R.id.issueBook);

        issueNewBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectImage();

            }
        });


        listView = v.findViewById(R.id.listview);
        // The adapter holds the static list itself, so each task only mutates arrayList and then
        // calls notifyDataSetChanged.
        bookIssueReturnAdaptor = new BookIssueReturnAdaptor(getActivity(), arrayList);
        listView.setAdapter(bookIssueReturnAdaptor);
        listView.setEmptyView(empty);

        LinearLayout layoutSentTo = v.findViewById(R.id.layoutSentTo);
        layoutSentTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){

                // The category chosen there reaches this fragment through the session and is read
                // in onResume.
                startActivity(new Intent(getActivity(), CategoryForIssueBook.class));
            }
        });

    }

    /**
     * Runs on first display and again after each selection screen closes, acting on whatever the
     * session now holds. For example, once a person has been picked, EMPLOYEE_ID is set, so the
     * book list loads. If a book was also picked, BOOK_ID is set, so the book is issued to that
     * person.
     */
    @Override
    public void onResume() {
        super.onResume();

        String selectedClassName = session.getClassName();
        String selectedSectionName = session.getSectionName();

        // A non-empty employee name means a person has been picked; otherwise both selection
        // labels stay hidden.
        if (!session.getEMPLOYEE_NAME().equals("")) {

            selectedStudentEmp.setText(session.getEMPLOYEE_NAME());
            selectedClassID.setText(" Class " + selectedClassName + " " + selectedSectionName);


            selectedStudentEmp.setVisibility(View.VISIBLE);
            selectedClassID.setVisibility(View.VISIBLE);

            // An empty class name hides the class line. Its text was already set above, so this
            // only decides visibility.
            if(selectedClassName.equals("")){

                selectedClassID.setVisibility(View.GONE);

            }
            else{

                selectedClassID.setVisibility(View.VISIBLE);
            }
        } else {

            selectedStudentEmp.setVisibility(View.GONE);
            selectedClassID.setVisibility(View.GONE);

        }


        String selectedCategoryName = session.getSelectCategory();
        selectedCategoryId = session.getSelectCategoryId();

        sentTo.setText(selectedCategoryName);

        // When a second category ID is set and is not "0", the person picker opens straight away
        // with the category ID as its user type. Nothing here clears that value, so this check
        // runs again on every resume.
        if (!session.getSelectCategoryId2().equals("")) {
            if(!session.getSelectCategoryId2().equals("0")) {
                Intent intent = new Intent(getActivity(), SelectStudentEmpBookReturn.class);
                intent.putExtra("userType", selectedCategoryId);
                startActivity(intent);
            }
        }

        selectedEmployeeId = session.getEMPLOYEE_ID();

        // The list is fetched only once a person has been chosen, keyed by their ID and the
        // selected category.
        if(!selectedEmployeeId.equals("")){

            new LoadNotification().execute(selectedEmployeeId, selectedCategoryId);
        }


        String selectedBookId = session.getBOOK_ID();
        issueBook.setText(session.getBOOK_Name());
        selectedClassIDs = session.getClassId();

        selectedSectionIDs = session.getSectionId();

        // A book ID left in the session means a book was chosen from the catalogue. IssueBookJson
        // clears it after a parsed response so the next resume does not issue the same book again.
        if(!selectedBookId.equals("")){

            new IssueBookJson().execute(selectedBookId, selectedCategoryId, selectedEmployeeId, selectedClassIDs, selectedSectionIDs);
        }
    }

    /**
     * Despite its name, this rewrites a year-month-day input as year, English three-letter month,
     * day, with the year first. Failures to parse the input are caught by the inner try.
     */
    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date;
        String str = null;

        try {
            try {
                date = inputFormat.parse(time);
            } catch (Exception e){
                date = null;
            }
            str = outputFormat.format(date);
        } catch (Exception ignored) {

        }

        return str;
    }

    /**
     * True only when an active network exists and it is connected or in the middle of connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * "Scan Book" waits for a result under request code 1, which onActivityResult handles. "Select
     * Book" starts the catalogue without a result, so that choice comes back through the session
     * in onResume.
     */
    private void selectImage() {
        final CharSequence[] items = {"Scan Book", "Select Book", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Book !");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Scan Book")) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), ScanBook.class);
                    startActivityForResult(intent, 1);
                } else if (items[item].equals("Select Book")) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), BookCatalogue.class);
                    startActivity(intent);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Static copy of LoadNotification that sends the same request, for the static return path.
     * Unlike LoadNotification, it does not clear the list again on success and does not change the
     * empty view's visibility.
     */
    private static class LoadNotification2 extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog2;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each execute() needs a new task instance, so the dialog field starts null and the
            // dialog is built here from the static context.
            if (progressDialog2 == null) {
                progressDialog2 = CustomProgressDialog.createProgressDialog(context);
                progressDialog2.show();
            } else {
                progressDialog2.show();
            }

            arrayList.clear();
            bookIssueReturnAdaptor.notifyDataSetChanged();

        }


        @Nullable
        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", args[0])
                    .add("user_type", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_103")
                    .post(formBody)
                    .build();

            Response response = null;

            String responseString = null;

            // A network failure leaves response null, so this method returns null.
            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {

            }

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException ignored) {

                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(@Nullable String responseString) {

            try {
                progressDialog2.dismiss();
            } catch (Exception ignored) {

            }

            try {
                if (responseString != null) {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // When success is false, "data" is read as a message string rather than as an
                    // array, and it becomes the empty view's text.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            IssuedBookModal issuedBookModal = new IssuedBookModal();
                            issuedBookModal.setReturnDate(jsonObject1.getString("expiry_date"));
                            issuedBookModal.setTitle(jsonObject1.getString("book_title"));
                            issuedBookModal.setFine(jsonObject1.getString("fine"));
                            issuedBookModal.setIssueDate(jsonObject1.getString("issue_date"));
                            issuedBookModal.setExact_return_date("");
                            issuedBookModal.setIssue_return("");
                            issuedBookModal.setIssue_id(jsonObject1.getString("issue_id"));
                            arrayList.add(issuedBookModal);

                        }
                        // Flips the server order: rows arriving as A, B, C are shown as C, B, A.
                        Collections.reverse(arrayList);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    } else {

                        msg = jsonObject.getString("data");

                        empty.setText(msg);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    }
                } else if (context != null) {
                    Toast.makeText(context, "Internet Connection Issue", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {
                if (context != null) {
                    Toast.makeText(context, "Unable to load issued books", Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Static entry point that needs no fragment reference. It posts the issue id and fine and, on
     * success, reloads the list for the person stored in the static selection fields.
     */
    public static void returnBookMethod(String issueid, String fine) {

        new ReturnBookOneByOne().execute(issueid, fine);
    }


    /**
     * Shows no progress dialog; a null or unsuccessful response leaves the list as it was and
     * tells the user the book was not returned.
     */
    private static class ReturnBookOneByOne extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }


        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("issue_id", args[0])
                    .add("fine", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_107")
                    .post(formBody)
                    .build();

            Response response = null;

            String responseString = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {

            }

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException ignored) {

                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(@Nullable String responseString) {

            if (responseString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        // Uses the static selection fields, so the list is reloaded for whichever
                        // person this fragment last selected in onResume.
                        if (context != null) {
                            new LoadNotification2().execute(selectedEmployeeId, selectedCategoryId);
                        }
                    } else {
                        showReturnFailed();
                    }
                } catch (Exception ignored) {
                    showReturnFailed();
                }
            } else {
                showReturnFailed();
            }

        }

        private static void showReturnFailed() {
            if (context != null) {
                Toast.makeText(context, "Book could not be returned", Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 belongs to the "Scan Book" choice in selectImage.
        if (requestCode == 1) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String result = data.getStringExtra("result");

                // An empty scan result is ignored. Otherwise the scanned text is sent as the book
                // ID, with the current category, person, class and section.
                if(!result.equals("")){

                    new IssueBookJson().execute(result, selectedCategoryId, selectedEmployeeId, selectedClassIDs, selectedSectionIDs);
                }

            }
        }
    }

    /**
     * Issues one book to the selected person. The five execute() arguments are read by position in
     * doInBackground.
     */
    private class IssueBookJson extends AsyncTask<String, String, String> {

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


        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            // The order must match both callers: book ID, category, person ID, class ID, section
            // ID.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("bookID", args[0])
                    .add("userType", args[1])
                    .add("userID", args[2])
                    .add("classID", args[3])
                    .add("sectionID",args[4])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_93")
                    .post(formBody)
                    .build();

            Response response = null;

            String responseString = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {

            }

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException ignored) {

                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {

            if (responseString != null && getActivity() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean success = jsonObject.getBoolean("success");
                    // The server message is shown as a toast whether the issue succeeded or not;
                    // only success triggers a reload of the list.
                    String msg = jsonObject.getString("message");

                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

                    if (success) {

                        new LoadNotification().execute(selectedEmployeeId, selectedCategoryId);

                    }

                    // Clears the book choice after any parsed response, so a later onResume does
                    // not send the same issue request again.
                    session.setBOOK_Name("");
                    session.setBOOK_ID("");
                    issueBook.setText("");


                } catch (JSONException ignored) {
                    Toast.makeText(getActivity(), "Book could not be issued", Toast.LENGTH_LONG).show();
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }
            // Runs even when the response was null or failed to parse, so the dialog never stays
            // on screen.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }

        }

    }

    /**
     * Instance version of the issued-book load. Besides filling the list, it hides or shows the
     * empty view depending on the response.
     */
    private class LoadNotification extends AsyncTask<String, String, String> {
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

            arrayList.clear();
            bookIssueReturnAdaptor.notifyDataSetChanged();

        }


        @Nullable
        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", args[0])
                    .add("user_type", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_103")
                    .post(formBody)
                    .build();

            Response response = null;

            String responseString = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {

            }

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException ignored) {

                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(@Nullable String responseString) {

            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }

            try {
                if (responseString != null) {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        // Cleared again because another load may have added rows between this
                        // task's onPreExecute and now, which would otherwise be shown twice.
                        arrayList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            IssuedBookModal issuedBookModal = new IssuedBookModal();
                            issuedBookModal.setReturnDate(jsonObject1.getString("expiry_date"));
                            issuedBookModal.setTitle(jsonObject1.getString("book_title"));
                            issuedBookModal.setFine(jsonObject1.getString("fine"));
                            issuedBookModal.setIssueDate(jsonObject1.getString("issue_date"));
                            issuedBookModal.setExact_return_date("");
                            issuedBookModal.setIssue_return("");
                            issuedBookModal.setIssue_id(jsonObject1.getString("issue_id"));
                            arrayList.add(issuedBookModal);

                        }
                        Collections.reverse(arrayList);
                        bookIssueReturnAdaptor.notifyDataSetChanged();

                        // Hidden explicitly, because the failure branch may have left it visible
                        // with an old message.
                        empty.setVisibility(View.GONE);

                    } else {

                        msg = jsonObject.getString("data");

                        empty.setText(msg);
                        empty.setVisibility(View.VISIBLE);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load issued books", Toast.LENGTH_LONG).show();
                }
            }

        }

    }

}
