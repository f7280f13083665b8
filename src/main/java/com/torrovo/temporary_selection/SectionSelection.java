package com.torrovo.temporary_selection;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.modal.HomeworkClass;

/**
 * Single section picker for the class in extra "ID" (SA_101); keeps the tapped one in the session
 * as SectionId/SectionName, clearing the subject and student picked under the earlier section.
 */
public class SectionSelection extends PickerList {

    @Nullable
    String classId = "";

    public SectionSelection() {
        super("Select Section", "http://service.example/webservices/index-teacher_v2.php?act=SA_101", "data");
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

    @Override
    protected void picked(HomeworkClass row) {
        sessionManager.setSectionId(row.getClassId());
        sessionManager.setSectionName(row.getClassName());
        clearBelow();
        finish();
    }

    void clearBelow() {
        sessionManager.setSubjectId("");
        sessionManager.setSubjectName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentId2("");
        sessionManager.setStudentName("");
        sessionManager.setStudentName2("");
    }
}
