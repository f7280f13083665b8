/*
 * Runs a library screen for issuing and returning books. The user picks a borrower category, then
 * a class and section if the category is students, then a student or employee, and the list shows
 * that borrower's issued books. Picker screens are started with request codes 1 to 5, and
 * onActivityResult stores the chosen ids and starts the network tasks. Each task posts form fields
 * with OkHttp and reads a JSON reply that has a "success" flag. The book list, its adapter, the
 * empty-view text, the context and the category and student ids are static, so the static
 * returnBookMethod and the static tasks can reload the list once onCreateView has set them.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.BookIssueReturnAdaptor;
import com.torrovo.modal.IssuedBookModal;
import com.torrovo.new_activity_callback.CategoryNew;
import com.torrovo.new_activity_callback.SelectClassNew;
import com.torrovo.new_activity_callback.SelectEmpNew;
import com.torrovo.new_activity_callback.SelectSelectionNew;
import com.torrovo.new_activity_callback.SelectStudentNew;
import com.torrovo.select_book.BookCatalogue;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookIssueReturn extends Fragment{

    String day, month, year;
    /**
     * Ids from the class and section pickers. Each is null until chosen and is reset to null
     * whenever an earlier choice in the chain changes.
     */
    private String classId, sectionId;
    /**
     * Static so the static ReturnBookOneByOne can reload the list for the current borrower.
     * Because statics outlive the fragment, onCreateView resets both to null.
     */
    private static String categoryId, studentId;
    /**
     * Used by the static tasks for dialogs and toasts. onDestroyView nulls it, and the tasks check
     * for null before showing a toast.
     */
    static Context context;
    /**
     * The adapter's backing list. Tasks clear and refill this same instance in place and then call
     * notifyDataSetChanged, so the adapter never needs a new list.
     */
    @NonNull
    static ArrayList<IssuedBookModal> arrayList = new ArrayList<IssuedBookModal>();

    static BookIssueReturnAdaptor bookIssueReturnAdaptor;
    SessionManager session;
    ListView listView;
    EditText selectCategory, selectClass, selectSection, selectStudent;
    FrameLayout frameClass, frameSection;
    Button returnBook;
    Button issueNewBook;
    String user_type = "", modify_allowed = "0";

    /**
     * The ListView's empty view. It also shows the server's message when a load reports no
     * success.
     */
    static TextView empty;
    static String msg = "";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_book_issue, container, false);
        // Clears the borrower left over from an earlier instance of this screen, because these
        // fields are static.
        categoryId = null;
        studentId = null;
        context = getActivity();
        arrayList.clear();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        modify_allowed = getArguments().getString("modify_allowed");
        // The session must be obtained before any task runs, because IssueBookJson clears stored
        // book fields through it.
        progressStuff();
        iniStuff(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the statics only if this instance's list still uses the current static adapter.
        // If a newer instance has already installed its own adapter, its references are left
        // untouched.
        if (bookIssueReturnAdaptor == listView.getAdapter()) {
            context = null;
            empty = null;
            bookIssueReturnAdaptor = null;
        }
    }

    /**
     * Gets the SessionManager singleton for the host activity.
     */
    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View v) {
        ((TextView) getActivity().findViewById(R.id.txtDatePic)).setVisibility(View.GONE);
        empty = v.findViewById(R.id.empty);
        selectCategory = v.findViewById(R.id.selectCategory);
        selectSection = v.findViewById(R.id.selectSection);
        selectClass = v.findViewById(R.id.selectClass);
        selectStudent = v.findViewById(R.id.selectStudent);
        frameClass = v.findViewById(R.id.frameClass);
        frameSection = v.findViewById(R.id.frameSection);
        returnBook = v.findViewById(R.id.returnBook);
        issueNewBook = v.findViewById(R.id.issueNewBook);
        issueNewBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        returnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScanForReturn();
            }
        });
        listView = v.findViewById(R.id.listview);
        // The adapter wraps the shared static list, so the static tasks can refresh it without a
        // fragment reference.
        bookIssueReturnAdaptor = new BookIssueReturnAdaptor(getActivity(), arrayList);
        listView.setAdapter(bookIssueReturnAdaptor);

        listView.setEmptyView(empty);


        LinearLayout selectCategoryLayout = v.findViewById(R.id.selectCategoryLayout);
        selectCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CategoryNew.class);
                // Request code 2 is the category result in onActivityResult.
                startActivityForResult(intent, 2);
            }
        });
        LinearLayout selectClassLayout = v.findViewById(R.id.selectClassLayout);
        selectClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectClassNew.class);
                // Request code 3 is the class result.
                startActivityForResult(intent, 3);
            }
        });


        LinearLayout selectSectionLayout = v.findViewById(R.id.selectSectionLayout);
        selectSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section picker needs the class id, so it opens only after a class has been
                // chosen.
                if (classId != null) {
                    Intent intent = new Intent(getActivity(), SelectSelectionNew.class);
                    intent.putExtra("ID", classId);
                    startActivityForResult(intent, 4);
                } else {
                    Toast.makeText(getActivity(), "Select Class", Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout selectStudentLayout = v.findViewById(R.id.selectStudentLayout);
        selectStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryId != null) {
                    // category "2" is students; other categories select an employee
                    if (categoryId.equals("2")) {
                        if (classId == null) {
                            Toast.makeText(getActivity(), "Select Class", Toast.LENGTH_SHORT).show();
                        } else if (sectionId == null) {
                            Toast.makeText(getActivity(), "Select Section", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), SelectStudentNew.class);
                            intent.putExtra("ID", classId);
                            intent.putExtra("section", sectionId);
                            startActivityForResult(intent, 5);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), SelectEmpNew.class);
                        // The employee picker receives the category id as its user type. It shares
                        // request code 5 with the student picker, so both results take the same
                        // path in onActivityResult.
                        intent.putExtra("user_type", categoryId);
                        startActivityForResult(intent, 5);
                    }

                } else {
                    Toast.makeText(getActivity(), "Select Category", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }




    @Nullable
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            try {
                date = inputFormat.parse(time);
            } catch (Exception ignored) {
            }
            if (date != null) {
                str = outputFormat.format(date);
            }
        } catch (ParseException ignored) {
        }
        return str;
    }

    /**
     * Returns true only when there is an active network and it is connected or connecting. It
     * needs an attached activity to reach the ConnectivityManager.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    /**
     * Offers a choice between scanning a book and picking one from the catalogue. Branches match
     * on the label text, so a label and its comparison must change together.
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
                    startScan();
                } else if (items[item].equals("Select Book")) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), BookCatalogue.class);
                    // Request code 1 is handled in onActivityResult, which issues the picked book
                    // at once, without the detail dialog that a scan shows.
                    startActivityForResult(intent, 1);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Scans with the back camera. The decoded id goes to BookDetail, which shows the book and asks
     * for confirmation before issuing.
     */
    private void startScan() {
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(getActivity())
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        // the book id is the part of the code before the first ':'
                        String[] detail = barcode.rawValue.split(":");
                        String bookId = detail[0];
                        // An empty code, or one starting with ':', gives an empty first part and
                        // is ignored. A code with no ':' is used whole.
                        if (!bookId.equals(""))
                            new BookDetail().execute(bookId);
                    }
                })
                .build();
        materialBarcodeScanner.startScan();
    }

    /**
     * Scans a book for return and hands its id to IssuedBookStudent in the "book_id" extra.
     * Nothing else in this class runs after that.
     */
    private void startScanForReturn() {
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(getActivity())
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        String bookId = barcode.rawValue.toString().split(":")[0];
                        if (!bookId.equals("")) {
                            Intent intent = new Intent(getActivity(), IssuedBookStudent.class);
                            intent.putExtra("book_id", bookId);
                            startActivity(intent);
                        }
                    }
                })
                .build();
        materialBarcodeScanner.startScan();
    }

    /**
     * Static entry point for returning one issue with its fine. The list refresh afterwards relies
     * on the static context and ids set by a live instance.
     */
    public static void returnBookMethod(String issue_id, String fine) {
        new ReturnBookOneByOne().execute(issue_id, fine);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so cancelling a picker leaves the current selection as
        // it was.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            // categoryId is dereferenced below, so the category picker must return an "id" extra.
            categoryId = data.getStringExtra("id");
            selectCategory.setText(data.getStringExtra("name"));
            selectStudent.setText("");
            empty.setText("");
            selectClass.setText("");
            // A new category invalidates the class, section and borrower chosen under the old one,
            // so all are cleared.
            classId = null;

            selectSection.setText("");
            sectionId = null;
            studentId = null;


            // Class and section apply only to students, so their frames are hidden for other
            // categories.
            if (categoryId.equals("2")) {
                selectStudent.setText("");

                frameSection.setVisibility(View.VISIBLE);
                frameClass.setVisibility(View.VISIBLE);
            } else {
                frameSection.setVisibility(View.GONE);

                frameClass.setVisibility(View.GONE);
            }


        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            empty.setText("");
            // A new class invalidates the section and student, so both are cleared.
            classId = data.getStringExtra("id");
            selectClass.setText(data.getStringExtra("name"));
            selectStudent.setText("");
            studentId = null;
            sectionId = null;

            selectSection.setText("");

        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            empty.setText("");
            // A new section invalidates the student.
            sectionId = data.getStringExtra("id");
            selectSection.setText(data.getStringExtra("name"));
            selectStudent.setText("");
            studentId = null;

        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            empty.setText("");
            studentId = data.getStringExtra("id");
            selectStudent.setText(data.getStringExtra("name"));
            if (categoryId != null) {
                // Loads the borrower's issued books. The category id is sent as the user type.
                new LoadNotification().execute(studentId, categoryId);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A catalogue pick is issued directly. Null selections are sent as empty strings, so
            // every form field is present.
            new IssueBookJson().execute(data.getStringExtra("id"), categoryId == null ? "" : categoryId,
                    studentId == null ? "" : studentId, classId == null ? "" : classId, sectionId == null ? "" : sectionId);
        }
    }

    /**
     * Static twin of LoadNotification, so the static ReturnBookOneByOne can refresh the list. It
     * posts the same user_id and user_type fields to the same endpoint, and it uses the static
     * context instead of getActivity().
     */
    private static class LoadNotification2 extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each AsyncTask instance runs only once, so the field is always null here and a new
            // dialog is created.
            if (progressDialog2 == null) {
                progressDialog2 = CustomProgressDialog.createProgressDialog(context);
                progressDialog2.show();
            } else {
                progressDialog2.show();
            }
            // The list is emptied before the request, so rows for the previous borrower disappear
            // while loading.
            arrayList.clear();
            bookIssueReturnAdaptor.notifyDataSetChanged();

        }

        @Override
        @Nullable
        protected String doInBackground(String... args) {

            String data = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", args[0])
                    .add("user_type", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_103")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ex) {
            }
            if (response != null) {
                try {
                    data = response.body().string();
                } catch (IOException ex) {
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            JSONObject object;

            try {
                // Wrapped in try so a dialog whose window has already gone cannot stop the list
                // update.
                progressDialog2.dismiss();

            } catch (Exception ignored) {
            }

            try {
                if (data != null) {
                    object = new JSONObject(data);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            IssuedBookModal issuedBookModal = new IssuedBookModal();

                            issuedBookModal.setReturnDate(jsonObject.getString("expiry_date"));
                            issuedBookModal.setTitle(jsonObject.getString("book_title"));
                            issuedBookModal.setFine(jsonObject.getString("fine"));
                            issuedBookModal.setIssueDate(jsonObject.getString("issue_date"));
                            issuedBookModal.setExact_return_date("");
                            issuedBookModal.setIssue_return("");
                            issuedBookModal.setIssue_id(jsonObject.getString("issue_id"));

                            arrayList.add(issuedBookModal);


                        }
                        // Rows are appended in server order and then reversed. For example, a
                        // reply of A, B, C is shown as C, B, A.
                        Collections.reverse(arrayList);

                        bookIssueReturnAdaptor.notifyDataSetChanged();


                    } else {
                        // On failure the "data" field holds a message string instead of an array,
                        // and it is shown in the empty view.
                        msg = object.getString("data");
                        empty.setText(msg);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    }
                } else if (context != null) {
                    Toast.makeText(context, "Internet Connection Issue", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // Any missing key or malformed JSON ends here, and rows added before the error
                // stay in the list.
                if (context != null) {
                    Toast.makeText(context, "Unable to load issued books", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Posts an issue id and fine. Only on a successful reply, and only while the fragment's
     * context still exists, does it reload the current borrower's list.
     */
    private static class ReturnBookOneByOne extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            String data = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("issue_id", args[0])
                    .add("fine", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_107")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ex) {
            }
            if (response != null) {
                try {
                    data = response.body().string();
                } catch (IOException ex) {
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            JSONObject object;
            if (data != null) {
                try {
                    object = new JSONObject(data);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        if (context != null) {
                            // Null ids become empty strings, so the reload still posts both fields
                            // even when no borrower is selected.
                            new LoadNotification2().execute(studentId == null ? "" : studentId,
                                    categoryId == null ? "" : categoryId);
                        }
                    } else {
                        showReturnFailed();
                    }

                } catch (Exception e) {
                    showReturnFailed();
                }
            } else {
                // A null reply, a false success flag and a parse error all end in the same toast.
                showReturnFailed();
            }
        }

        private static void showReturnFailed() {
            if (context != null) {
                Toast.makeText(context, "Book could not be returned", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inner, non-static task that depends on a fragment attached through getActivity(). Arguments
     * must come in this order: book id, user type, user id, class id, section id.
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

            String data = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("bookID", args[0])
                    .add("userType", args[1])
                    .add("userID", args[2])
                    .add("classID", args[3])
                    .add("sectionID", args[4])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_93")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ex) {
            }
            if (response != null) {
                try {
                    data = response.body().string();

                } catch (IOException ex) {
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            String msg;
            JSONObject object;
            boolean success;
            // Does nothing visible when the fragment is detached, apart from dismissing the dialog
            // below.
            if (data != null && getActivity() != null) {


                try {
                    object = new JSONObject(data);
                    success = object.getBoolean("success");
                    // The server's message is shown whether the issue succeeded or not.
                    msg = object.getString("message");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    if (success) {
                        // Refreshes the list with the static loader, using the same null-to-empty
                        // rule as the issue call.
                        new LoadNotification2().execute(studentId == null ? "" : studentId,
                                categoryId == null ? "" : categoryId);
                    }


                    // Clears the stored book name and id after any parsed reply, successful or
                    // not. This does not happen on a parse error or a missing reply.
                    session.setBOOK_Name("");
                    session.setBOOK_ID("");
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Book could not be issued", Toast.LENGTH_LONG).show();
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }

            try {
                // Dismissing runs last so the dialog stays up while the reply is handled. The try
                // covers a window that has already gone.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Looks up a scanned book id and shows its details in a confirmation dialog. OK issues the
     * book using the id from the server reply, not the scanned text; Cancel only closes the
     * dialog.
     */
    private class BookDetail extends AsyncTask<String, String, String> {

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
        }

        @Override
        @Nullable
        protected String doInBackground(String... args) {

            String data = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("book_id", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_137")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ex) {
            }
            if (response != null) {
                try {
                    data = response.body().string();
                } catch (Exception ex) {
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            JSONObject object;


            try {
                // The dialog is dismissed before the detached check, so it never stays on screen.
                progressDialog.dismiss();

            } catch (Exception ignored) {
            }

            if (getActivity() == null) {
                return;
            }

            if (data != null) {
                try {

                    object = new JSONObject(data);
                } catch (JSONException ignored) {
                    // A reply that is not JSON is dropped with no message.
                    return;
                }

                try {
                    if (object.getBoolean("success")) {
                        JSONObject jsonObject = object.getJSONObject("data");

                        final String book_id = jsonObject.getString("book_id");
                        final String author = jsonObject.getString("author");
                        final String title = jsonObject.getString("title");
                        final String publisher = jsonObject.getString("publisher");
                        final String year_of_publication = jsonObject.getString("year_of_publication");
                        final String cover_image = jsonObject.getString("cover_image");

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_book_detail);
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        // Centres the dialog. The next step widens it to full screen width with
                        // height fitting its content.
                        wlp.gravity = Gravity.CENTER;
                        window.setAttributes(wlp);

                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageView bookImage = dialog.findViewById(R.id.bookImage);

                        final TextView titleText = dialog.findViewById(R.id.title);
                        titleText.setText(title);

                        final TextView authorText = dialog.findViewById(R.id.author);
                        authorText.setText(author);

                        final TextView publisherText = dialog.findViewById(R.id.publisher);
                        publisherText.setText(publisher);

                        final TextView year_of_publicationText = dialog.findViewById(R.id.year_of_publication);
                        year_of_publicationText.setText(year_of_publication);

                        TextView cancel = dialog.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        TextView ok = dialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Skips issuing when the server's book_id is empty.
                                if (!book_id.equals("")) {
                                    new IssueBookJson().execute(book_id, categoryId == null ? "" : categoryId,
                                            studentId == null ? "" : studentId, classId == null ? "" : classId,
                                            sectionId == null ? "" : sectionId);
                                }
                            }
                        });

                        // Loads the cover into the dialog and shows a placeholder while loading or
                        // if the load fails.
                        Glide.with(getActivity()).load(cover_image).placeholder(R.mipmap.book).into(bookImage);

                        dialog.show();
                    } else
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();

                } catch (JSONException ignored) {
                }
            } else
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Instance loader used right after a borrower is picked. Unlike LoadNotification2, it needs an
     * attached activity and also toggles the empty view's visibility.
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
            // The list is emptied and refreshed before the request, so the old borrower's rows
            // vanish at once.
            arrayList.clear();
            bookIssueReturnAdaptor.notifyDataSetChanged();

        }

        @Override
        @Nullable
        protected String doInBackground(String... args) {

            String data = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", args[0])
                    .add("user_type", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_103")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException ex) {
            }
            if (response != null) {
                try {
                    data = response.body().string();
                } catch (IOException ex) {
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(@Nullable String data) {
            JSONObject object;

            try {
                progressDialog.dismiss();

            } catch (Exception ignored) {
            }

            try {
                if (data != null) {
                    object = new JSONObject(data);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // The list is cleared again so rows added by any other load that finished
                        // in the meantime are not mixed in.
                        arrayList.clear();
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            IssuedBookModal issuedBookModal = new IssuedBookModal();

                            issuedBookModal.setReturnDate(jsonObject.getString("expiry_date"));
                            issuedBookModal.setTitle(jsonObject.getString("book_title"));
                            issuedBookModal.setFine(jsonObject.getString("fine"));
                            issuedBookModal.setIssueDate(jsonObject.getString("issue_date"));
                            issuedBookModal.setExact_return_date("");
                            issuedBookModal.setIssue_return("");
                            issuedBookModal.setIssue_id(jsonObject.getString("issue_id"));

                            arrayList.add(issuedBookModal);


                        }
                        // Reversed like LoadNotification2, so the server's last entry is shown
                        // first.
                        Collections.reverse(arrayList);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                        // Hidden on success. When the list is empty, the empty view stays gone
                        // here, so no message is shown.
                        empty.setVisibility(View.GONE);
                    } else {
                        // Made visible again on a failed reply, since an earlier success may have
                        // hidden it.
                        empty.setVisibility(View.VISIBLE);
                        msg = object.getString("data");
                        empty.setText(msg);
                        bookIssueReturnAdaptor.notifyDataSetChanged();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // Malformed JSON or a missing key ends here, and rows parsed before the error stay
                // in the list.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load issued books", Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
