package com.torrovo.syllabus;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.PickerList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Staff view of one section's syllabus: the subjects of the class and section in the extras
 * "classId" and "sectionId" (SA_113_3, as MySyllabus lists them); a tap opens ViewSyllabus.
 */
public class SyllabusActivity extends PickerList {

    String classId = "", sectionId = "";

    public SyllabusActivity() {
        super("Syllabus", "https://school.example/app/webservices/index-teacher_v2.php?act=SA_113_3", "message");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        classId = getIntent().getStringExtra("classId");
        sectionId = getIntent().getStringExtra("sectionId");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RequestBody body() {
        return new FormEncodingBuilder()
                .add("user_type", sessionManager.getUserTypeCode()).add("class_id", classId)
                .add("section_id", sectionId).add("user_id", sessionManager.getEmpId())
                .build();
    }

    @Override
    protected HomeworkClass row(JSONObject object) throws JSONException {
        HomeworkClass row = new HomeworkClass();
        row.setClassName(object.getString("subject"));
        row.setClassId(object.getString("subject_id"));
        return row;
    }

    @Override
    protected void picked(HomeworkClass row) {
        Intent intent = new Intent(SyllabusActivity.this, ViewSyllabus.class);
        intent.putExtra("classId", classId);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("subjectName", row.getClassName());
        intent.putExtra("subjectId", row.getClassId());
        startActivity(intent);
    }
}
