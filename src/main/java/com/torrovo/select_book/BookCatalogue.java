package com.torrovo.select_book;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.BookByCategory;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;
import com.torrovo.modal.BookByCategoryModel;

/**
 * Book picker: the whole catalogue, searchable. The tapped book goes into the session as BOOK_ID
 * (a copy's id) and BOOK_Name, and back as the result extras "id" and "name".
 */
public class BookCatalogue extends BookByCategory {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("id", "").putExtra("name", "Select Book");
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                BookByCategoryModel book = (BookByCategoryModel) parent.getItemAtPosition(position);
                SessionManager session = SessionManager.getInstance(BookCatalogue.this);
                session.setBOOK_ID(book.getBook_id());
                session.setBOOK_Name(book.getTitle());
                setResult(RESULT_OK, new Intent().putExtra("id", book.getBook_id()).putExtra("name", book.getTitle()));
                finish();
            }
        });
    }
}
