package com.torrovo.syllabus;

import android.os.Bundle;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

/**
 * Section picker for the syllabus: lists the sections of the class in the extra "ID" (SA_101) and
 * returns the tapped one as the extras "id" and "name".
 */
public class SectionSelectionForSyllabus extends SelectClassForSyllabus {

    String classId = "";

    public SectionSelectionForSyllabus() {
        super("Select Section", "https://school.example/app/webservices/index-teacher_v2.php?act=SA_101");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        classId = getIntent().getStringExtra("ID");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RequestBody body() {
        return new FormEncodingBuilder()
                .add("class_id", classId)
                .build();
    }
}
