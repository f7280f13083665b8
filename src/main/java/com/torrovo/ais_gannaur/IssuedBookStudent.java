/*
 * An activity that shows one scanned book and its issue records. On creation it posts the
 * "book_id" intent extra to a web service. It then fills the header views and a list of
 * IssuedBookModal rows from the JSON reply. Pressing returnBook posts the issue id and fine that
 * the last load recorded, and a successful return runs the load again. issuedId and fineString are
 * shared state: LoadNotification writes them and the click handler reads them.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.holder.IssuedBookStudentAdaptor;
import com.torrovo.modal.IssuedBookModal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssuedBookStudent extends AppCompatActivity {

    TextView title, book_idText, isbn, publisher, year_of_publication;
    ArrayList<IssuedBookModal> arrayList = new ArrayList<>();
    ImageView bookImage;
    /**
     * This view is static, so onDestroy clears it only when it belongs to the instance being
     * destroyed, which avoids wiping a newer instance's view.
     */
    public static TextView returnBook;
    private String fineString = "";
    /**
     * Only issuedId gets the empty-string initializer; book_id stays null until onCreate reads the
     * intent extra.
     */
    private String book_id, issuedId = "";

    IssuedBookStudentAdaptor issuedBookStudentAdaptor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issued_book_student);
        headerBar();

        book_id = getIntent().getStringExtra("book_id");

        title = findViewById(R.id.title);
        book_idText = findViewById(R.id.book_id);
        isbn = findViewById(R.id.isbn);
        publisher = findViewById(R.id.publisher);
        year_of_publication = findViewById(R.id.year_of_publication);
        returnBook = findViewById(R.id.returnBook);

        ListView listview = findViewById(R.id.listview);
        bookImage = findViewById(R.id.bookImage);

        issuedBookStudentAdaptor = new IssuedBookStudentAdaptor(this, arrayList);
        listview.setAdapter(issuedBookStudentAdaptor);
        // The load starts before the click listener exists, so a click before it finishes sends
        // the initial empty issuedId and fineString.
        new LoadNotification().execute(book_id);

        returnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the values left by the most recent load, which come from the last entry in
                // its "data" array.
                new ReturnBookOneByOne().execute(issuedId, fineString);
            }
        });

    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the back arrow white with SRC_ATOP so it shows on the toolbar.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Scanned Book");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this screen when the toolbar's up arrow is pressed.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares the view's context with this activity before clearing the static field.
        if (returnBook != null && returnBook.getContext() == this) {
            returnBook = null;
        }
    }

    private class LoadNotification extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created only if this task has none, and it is shown before the request
            // starts.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(IssuedBookStudent.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clears the rows up front so a reload after a return does not show old records while
            // it waits.
            arrayList.clear();
            issuedBookStudentAdaptor.notifyDataSetChanged();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            String responseStr = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = new FormEncodingBuilder()
                    .add("book_id", params[0])
                    .build();
            Request request = new Request.Builder()
                    .url("http://school-server.example/webservices/index-teacher_v2.php?act=SA_138")
                    .post(body).build();
            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {
            }
            // A failed call leaves responseStr null, and onPostExecute reports that with a toast.
            if (response != null) {
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                }
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(@Nullable String responseStr) {

            try {
                // Dismissal is wrapped in a try because it can throw if the activity's window is
                // already gone.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (responseStr != null) {
                    JSONObject responseJsonObject = new JSONObject(responseStr);
                    boolean success = responseJsonObject.getBoolean("success");
                    if (success) {
                        JSONObject jsonObject = responseJsonObject.getJSONObject("book");
                        String cover_image = jsonObject.getString("cover_image");
                        // With an empty cover URL, the image view keeps whatever the layout gave
                        // it; otherwise Glide shows the book placeholder while it loads.
                        if (!cover_image.equals("")) {
                            Glide.with(IssuedBookStudent.this)
                                    .load(cover_image)
                                    .placeholder(R.mipmap.book)
                                    .into(bookImage);
                        }

                        title.setText(jsonObject.getString("title"));
                        book_idText.setText(jsonObject.getString("book_id"));
                        isbn.setText(jsonObject.getString("isbn"));
                        publisher.setText(jsonObject.getString("publisher"));
                        year_of_publication.setText(jsonObject.getString("year_of_publication"));
                        // The list is rebuilt from the "data" array of this reply only.
                        arrayList.clear();
                        JSONArray jsonArray = responseJsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject js = jsonArray.getJSONObject(i);
                                IssuedBookModal issuedBookModal = new IssuedBookModal();
                                // These are overwritten on each pass, so after the loop they hold
                                // the values of the last JSON entry.
                                issuedId = js.getString("issue_id");
                                fineString = js.getString("fine");
                                issuedBookModal.setReturnDate(js.getString("expiry_date"));
                                issuedBookModal.setTitle(js.getString("name"));
                                issuedBookModal.setFine(js.getString("fine"));
                                issuedBookModal.setIssueDate(js.getString("issue_date"));
                                // This reply has no exact return date or issue status, so both are
                                // set to empty strings.
                                issuedBookModal.setExact_return_date("");
                                issuedBookModal.setIssue_return("");
                                issuedBookModal.setIssue_id(js.getString("issue_id"));
                                arrayList.add(issuedBookModal);
                            }
                            // Reversing puts the last JSON entry first; for entries A, B, C the
                            // list shows C, B, A, and issuedId and fineString come from C.
                            Collections.reverse(arrayList);
                        } else {
                            // Hides the return button when the book has no issue records; this
                            // class never makes it visible again.
                            returnBook.setVisibility(View.GONE);
                        }

                        issuedBookStudentAdaptor.notifyDataSetChanged();
                    } else {
                        // When success is false, the "data" key carries the message text instead
                        // of an array.
                        Toast.makeText(IssuedBookStudent.this, responseJsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(IssuedBookStudent.this, "Unable to load book details", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any JSON error, such as a missing key, ends here after the dialog is gone.
                Toast.makeText(IssuedBookStudent.this, "Unable to load book details", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts an issue id and a fine, and on success runs a fresh LoadNotification so the list and
     * the stored issue values are updated.
     */
    private class ReturnBookOneByOne extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseStr = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = new FormEncodingBuilder()
                    .add("issue_id", params[0])
                    .add("fine", params[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-server.example/webservices/index-teacher_v2.php?act=SA_107")
                    .post(body).build();
            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                }
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(@Nullable String responseStr) {
            if (responseStr != null) {
                try {
                    JSONObject responseJsonObject = new JSONObject(responseStr);
                    boolean success = responseJsonObject.getBoolean("success");
                    if (success) {
                        // Uses a new task instance because an AsyncTask can only be executed once.
                        new LoadNotification().execute(book_id);
                    } else {
                        // optString falls back to a default message when the reply has no "data"
                        // key.
                        Toast.makeText(IssuedBookStudent.this, responseJsonObject.optString("data", "Unable to return book"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(IssuedBookStudent.this, "Unable to return book", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(IssuedBookStudent.this, "Unable to return book", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
