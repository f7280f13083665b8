package com.torrovo.temporary_selection;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.modal.HomeworkClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Student picker for the class in extra "ID" and the section in extra "section" (SA_94). The
 * tapped student goes into the session as StudentName, StudentId (the admission number, which
 * the record and library screens send) and StudentId2 (the student id, which the remark and
 * attendance screens send). Not the parent's landing screen ais_gannaur.StudentSelection.
 */
public class StudentSelection extends PickerList {

    @Nullable
    String classId = "", sectionId = "";

    public StudentSelection() {
        super("Select Student", "http://service.example/webservices/index-teacher_v2.php?act=SA_94", "data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        classId = getIntent().getStringExtra("ID");
        sectionId = getIntent().getStringExtra("section");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RequestBody body() {
        return new FormEncodingBuilder()
                .add("classid", classId).add("sectionid", sectionId)
                .build();
    }

    @Override
    protected HomeworkClass row(JSONObject object) throws JSONException {
        HomeworkClass row = new HomeworkClass();
        row.setClassName(object.getString("first_name") + " " + object.getString("last_name"));
        row.setClassId(object.getString("admission_no"));
        row.setStudentId(object.getString("student_id"));
        return row;
    }

    @Override
    protected void picked(HomeworkClass row) {
        sessionManager.setStudentName(row.getClassName());
        sessionManager.setStudentId(row.getClassId());
        sessionManager.setStudentId2(row.getStudentId());
        finish();
    }
}
