/*
 * The books of one catalogue category (extras "id" and "name"), searchable by title, author or
 * publisher.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.holder.BookByCategoryAdaptor;
import com.torrovo.modal.BookByCategoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

public class BookByCategory extends AppCompatActivity {
    ArrayList<BookByCategoryModel> arrayList = new ArrayList<>();
    BookByCategoryAdaptor adaptor;
    ListView listView;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_by_category);
        headerBar();
        listView = (ListView) findViewById(R.id.listView);
        empty = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(empty);
        EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adaptor != null) {
                    adaptor.filter(s.toString());
                }
            }
        });
        new LoadBooks().execute(getIntent().getStringExtra("id"));
    }

    /** Lists the books of a category (SA_79); shared with the book picker. */
    public static String books(String categoryId) {
        RequestBody formBody = new FormEncodingBuilder().add("book_cat_id", categoryId).build();
        Request request = new Request.Builder()
                .url("http://portal.example/school/webservices/index-teacher_v2.php?act=SA_79")
                .post(formBody)
                .build();
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /** The books of an SA_79 reply. */
    public static ArrayList<BookByCategoryModel> parse(JSONArray data) throws JSONException {
        ArrayList<BookByCategoryModel> books = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            BookByCategoryModel book = new BookByCategoryModel();
            book.setBookId(object.getString("book_id"));
            book.setTitle(object.getString("title"));
            book.setAuthor(object.getString("author"));
            book.setPublisher(object.getString("publisher"));
            book.setYear_of_publication(object.getString("year_of_publication"));
            books.add(book);
        }
        return books;
    }

    private class LoadBooks extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.createProgressDialog(BookByCategory.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            return books(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                empty.setText("Internet Connection Issue");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("success")) {
                    arrayList.addAll(parse(json.getJSONArray("data")));
                    adaptor = new BookByCategoryAdaptor(BookByCategory.this, arrayList);
                    listView.setAdapter(adaptor);
                } else {
                    empty.setText(json.getString("data"));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
