package com.torrovo.temporary_selection;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;

/**
 * Picks who a book goes to at the issue desk: students ("2") or an employee type. The pick goes
 * into the session (SelectCategory, SelectCategoryId) with SelectCategoryId2 set, so the desk then
 * asks for the person.
 */
public class CategoryForIssueBook extends AppCompatActivity {
    static final String[] IDS = {"2", "4", "5", "1"};
    static final String[] NAMES = {"Student", "Teacher", "Librarian", "Admin"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_one);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Category");
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SessionManager sessionManager = SessionManager.getInstance(this);
            sessionManager.setSelectCategory(NAMES[position]);
            sessionManager.setSelectCategoryId(IDS[position]);
            sessionManager.setSelectCategoryId2("1");
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
