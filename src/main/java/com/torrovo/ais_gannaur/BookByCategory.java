/*
 * Lists the books of one category and filters them as the user types. onCreate wires an empty
 * adaptor and the search box, then starts LoadBooks with the category id. LoadBooks clears the
 * shared arrayList, posts book_cat_id to the SA_79 service off the main thread and, on success,
 * fills arrayList and replaces the adaptor. Every keystroke passes the whole search text to the
 * adaptor's filter. When success is false, the empty view shows the server's text in place of
 * rows.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.holder.BookByCategoryAdaptor;
import com.torrovo.modal.BookByCategoryModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The books of one catalogue category (extras "id" and "name", from Catalogue), searchable by
 * title, author or publisher.
 */
public class BookByCategory extends AppCompatActivity {
    ListView listView;
    TextView empty;
    BookByCategoryAdaptor bookByCategoryAdaptor;
    /**
     * This list is shared by the activity, its adaptors and LoadBooks. It is only touched on the
     * main thread, in onPreExecute and onPostExecute.
     */
    ArrayList<BookByCategoryModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_by_category);
        headerBar(getIntent().getStringExtra("name"));
        empty = findViewById(R.id.empty);
        listView = findViewById(R.id.listview);
        // An adaptor over the still empty list lets the empty view and the search box work before
        // the books arrive.
        bookByCategoryAdaptor = new BookByCategoryAdaptor(this, arrayList);
        listView.setAdapter(bookByCategoryAdaptor);
        // ListView shows this view whenever the adapter has no rows, including while the load is
        // still running.
        listView.setEmptyView(empty);
        EditText inputSearch = findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts, and it gives the filter the full current text. For
                // example, typing "ab" calls it first with "a" and then with "ab".
                bookByCategoryAdaptor.filter(s.toString());
            }
        });
        // The category id extra becomes params[0] of LoadBooks, which sends it as book_cat_id.
        new LoadBooks().execute(getIntent().getStringExtra("id"));
    }

    private void headerBar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoadBooks extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.createProgressDialog(BookByCategory.this);
            progressDialog.show();
            // Clearing here, on the main thread, keeps a reload from adding the same books twice.
            arrayList.clear();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            // null is the value onPostExecute reads as a network failure. It stays null when
            // either the call or the reading of the body throws.
            String responseStr = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = new FormEncodingBuilder()
                    .add("book_cat_id", params[0])
                    .build();
            Request request = new Request.Builder()
                    .url("http://portal.example/school/webservices/index-teacher_v2.php?act=SA_79")
                    .post(body).build();
            Response response = null;
            try {
                // execute blocks until the response arrives, which is allowed here because
                // doInBackground runs off the main thread.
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
            // Dismissal is guarded so that a dialog that is already gone does not stop the result
            // from being handled.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (responseStr == null) {
                Toast.makeText(BookByCategory.this, "Internet Connection Issue", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // When success is true, data is an array of books. When it is false, data is a
                // message string, which goes into the empty view.
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        BookByCategoryModel book = new BookByCategoryModel();
                        // Every field is read with getString, so a book missing any of the five
                        // keys throws, ends the loop and skips the adaptor replacement below.
                        book.setBook_id(js.getString("book_id"));
                        book.setTitle(js.getString("title"));
                        book.setAuthor(js.getString("author"));
                        book.setPublisher(js.getString("publisher"));
                        book.setYear_of_publication(js.getString("year_of_publication"));
                        arrayList.add(book);
                    }
                    // the adaptor searches a copy taken when it is made, so it is made again with the books
                    bookByCategoryAdaptor = new BookByCategoryAdaptor(BookByCategory.this, arrayList);
                    listView.setAdapter(bookByCategoryAdaptor);
                } else {
                    empty.setText(jsonObject.getString("data"));
                    // This refreshes the existing adaptor over the list that was cleared before
                    // the request.
                    bookByCategoryAdaptor.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }
}
