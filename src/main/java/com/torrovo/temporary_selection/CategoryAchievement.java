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
 * Whose achievement UploadAchievements records: a user type. The pick goes into the session as
 * SelectCategory (name), SelectCategoryId (the user-type code UploadAchievements sends) and
 * SelectCategoryId2 = "1", which makes UploadAchievements open AddStudentAchievements to tick
 * the people (students by class and section for "2", employees of the type otherwise).
 */
public class CategoryAchievement extends AppCompatActivity {

    static final String[] NAMES = {"Student", "Teacher", "Admin"};
    static final String[] IDS = {"2", "4", "1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_category);
        headerBar();
        final SessionManager sessionManager = SessionManager.getInstance(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            sessionManager.setSelectCategory(NAMES[position]);
            sessionManager.setSelectCategoryId(IDS[position]);
            sessionManager.setSelectCategoryId2("1");
            finish();
        });
    }

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Category");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
