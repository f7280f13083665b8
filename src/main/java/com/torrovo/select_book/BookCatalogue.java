/*
 * Book picker: the catalogue's categories (SA_78), then a category's books (SA_79). The picked
 * book goes into the session (BOOK_ID, BOOK_Name) and back as the result ("id", "name").
 */
package com.torrovo.select_book;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.torrovo.ais_gannaur.BookByCategory;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.modal.BookByCategoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

public class BookCatalogue extends AppCompatActivity {
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> categoryIds = new ArrayList<>();
    ArrayList<BookByCategoryModel> books;
    ArrayAdapter<String> adapter;
    ListView listView;
    TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_one);
        headerBar();
        listView = (ListView) findViewById(R.id.listView);
        empty = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (books == null) {
                new Load().execute(categoryIds.get(position));
            } else {
                BookByCategoryModel book = books.get(position);
                SessionManager.getInstance(this).setBOOK_ID(book.getBookId());
                SessionManager.getInstance(this).setBOOK_Name(book.getTitle());
                Intent result = new Intent();
                result.putExtra("id", book.getBookId());
                result.putExtra("name", book.getTitle());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        new Load().execute();
    }

    /** With no argument loads the categories, with a category id its books. */
    private class Load extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        boolean categories;

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.createProgressDialog(BookCatalogue.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            categories = args.length == 0;
            if (!categories) {
                return BookByCategory.books(args[0]);
            }
            Request request = new Request.Builder()
                    .url("http://portal.example/school/webservices/index-teacher_v2.php?act=SA_78")
                    .build();
            try {
                return new OkHttpClient().newCall(request).execute().body().string();
            } catch (IOException e) {
                return null;
            }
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
                if (!json.getBoolean("success")) {
                    empty.setText(json.getString("data"));
                    return;
                }
                labels.clear();
                JSONArray data = json.getJSONArray("data");
                if (categories) {
                    for (int i = 0; i < data.length(); i++) {
                        labels.add(data.getJSONObject(i).getString("category_name"));
                        categoryIds.add(data.getJSONObject(i).getString("book_cat_id"));
                    }
                } else {
                    books = BookByCategory.parse(data);
                    for (BookByCategoryModel book : books) {
                        labels.add(book.getTitle() + " (" + book.getAuthor() + ")");
                    }
                }
                adapter.notifyDataSetChanged();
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
        getSupportActionBar().setTitle("Select Book");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
