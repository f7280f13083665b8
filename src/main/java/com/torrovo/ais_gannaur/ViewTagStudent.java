/*
 * Shows the students picked on the tagging screen and lets the user drop some before confirming.
 * onCreate turns the "selectedList" intent extra into Student rows, each marked "1", and hands
 * them to ViewTagStudentAdaptor. Both buttons remove every row whose status is "0" at click time
 * from the static TagStudent.selectedStudentIds ("id:name" entries) and
 * TagStudent.selectedStudentName. Add more then reopens TagStudent. OK rebuilds
 * TagStudent.studentIDs and the UploadActivity.tagStudentString summary, then closes.
 */
package com.torrovo.ais_gannaur;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torrovo.holder.ViewTagStudentAdaptor;
import com.torrovo.modal.Student;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ViewTagStudent extends AppCompatActivity {

    /**
     * One row per name from the intent extra, in the same order; the adapter gets this same list,
     * so status changes made through it are seen by the click handlers.
     */
    ArrayList<Student> students = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tag_student_activitity);
        Intent intent = getIntent();
        // The launching intent must carry a "selectedList" string array; if it is missing,
        // Arrays.asList receives null and onCreate throws.
        String[] selectedList = intent.getExtras().getStringArray(
                "selectedList");
        final ArrayList<String> list = new ArrayList<String>(Arrays.asList(selectedList));

        for (int i = 0; i < list.size(); i++) {
            Student student = new Student();
            student.setStudentName(list.get(i).toString());
            // Every row starts as "1"; only rows later set to "0" are treated as removed by the
            // buttons.
            student.setStudentStatus("1");
            students.add(student);
        }

        ListView tagStudent = findViewById(R.id.tagStudent);
        ViewTagStudentAdaptor viewTagStudentAdaptor = new ViewTagStudentAdaptor(ViewTagStudent.this, students);
        tagStudent.setAdapter(viewTagStudentAdaptor);

        headerBar();

        Button addMore = findViewById(R.id.addMore);
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < students.size(); i++) {
                    if (students.get(i).getStudentStatus().equals("0")) {
                        try {
                            // The loop walks a copy so entries can be removed from the shared
                            // collection without breaking the iteration. The name part is
                            // everything after the first ':', so "12:Asha" matches the row "Asha".
                            // An entry with no ':' is compared as a whole, because indexOf gives
                            // -1.
                            for (String id : new ArrayList<>(TagStudent.selectedStudentIds)) {
                                if (id.substring(id.indexOf(':') + 1).equals(students.get(i).getStudentName())) {
                                    TagStudent.selectedStudentIds.remove(id);
                                }
                            }
                            TagStudent.selectedStudentName.remove(students.get(i).getStudentName());
                        } catch (Exception e) {

                        }

                    }
                }
                Intent intent = new Intent(ViewTagStudent.this, TagStudent.class);
                startActivity(intent);
                finish();

            }
        });

        Button ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from an empty array, so pressing OK again does not append the IDs a
                // second time.
                TagStudent.studentIDs = new JSONArray();
                for (int i = 0; i < students.size(); i++) {
                    if (students.get(i).getStudentStatus().equals("0")) {
                        try {
                            for (String id : new ArrayList<>(TagStudent.selectedStudentIds)) {
                                if (id.substring(id.indexOf(':') + 1).equals(students.get(i).getStudentName())) {
                                    TagStudent.selectedStudentIds.remove(id);
                                }
                            }
                            TagStudent.selectedStudentName.remove(students.get(i).getStudentName());
                        } catch (Exception e) {

                        }
                    }
                }

                Iterator<String> iterator = TagStudent.selectedStudentName.iterator();
                String student_names;
                if (iterator.hasNext()) {
                    // The iterator already has an element here, so a size below 2 means exactly
                    // one name. For three names the text is "Asha and 2 other.", where Asha is
                    // whichever name the collection yields first.
                    if (TagStudent.selectedStudentName.size() < 2) {
                        student_names = String.valueOf(iterator.next());
                        UploadActivity.tagStudentString = student_names;
                    } else {
                        student_names = iterator.next() + " and " + (TagStudent.selectedStudentName.size() - 1) + " other.";
                        UploadActivity.tagStudentString = student_names;
                    }
                } else {
                    UploadActivity.tagStudentString = "";
                }

                // keep only the id part before ':'
                Iterator<String> iterator1 = TagStudent.selectedStudentIds.iterator();
                while (iterator1.hasNext()) {
                    // Keeps the part before the first ':', so "12:Asha" contributes "12".
                    TagStudent.studentIDs.put(String.valueOf(iterator1.next()).split(":")[0]);
                }


                finish();
            }
        });
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("View tag student");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The toolbar back arrow returns to TagStudent the same way Add more does, but it
                // does not remove rows marked "0".
                Intent intent = new Intent(ViewTagStudent.this, TagStudent.class);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
