package com.torrovo.temporary_selection;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.modal.HomeworkClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subject picker for the class in extra "ID" and the section in extra "section" (SA_113_3, the
 * subject list MySyllabus reads); keeps the tapped one in the session as SubjectId/SubjectName.
 */
public class SubjectSelection extends PickerList {

    @Nullable
    protected String classId = "", sectionId = "";
    private final String classKey, sectionKey;

    public SubjectSelection() {
        this("Select Subject", "ID", "section");
    }

    /**
     * The same list under another title, for callers that name the class and section extras
     * otherwise.
     */
    protected SubjectSelection(String title, String classKey, String sectionKey) {
        super(title, "http://service.example/webservices/index-teacher_v2.php?act=SA_113_3", "message");
        this.classKey = classKey;
        this.sectionKey = sectionKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        classId = getIntent().getStringExtra(classKey);
        sectionId = getIntent().getStringExtra(sectionKey);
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
        sessionManager.setSubjectId(row.getClassId());
        sessionManager.setSubjectName(row.getClassName());
        finish();
    }
}
