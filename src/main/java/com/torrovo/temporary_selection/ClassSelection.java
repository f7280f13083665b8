package com.torrovo.temporary_selection;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.modal.HomeworkClass;

/**
 * Single class picker: lists the classes (SA_100) and keeps the tapped one in the session as
 * ClassId/ClassName, clearing the section, subject and student picked under the earlier class.
 */
public class ClassSelection extends PickerList {

    public ClassSelection() {
        this("http://service.example/webservices/index-teacher_v2.php?act=SA_100");
    }

    ClassSelection(String url) {
        super("Select Class", url, "data");
    }

    @Override
    protected RequestBody body() {
        return new FormEncodingBuilder()
                .add("teacherID", sessionManager.getEmpId()).add("user_type", sessionManager.getUserTypeCode())
                .build();
    }

    @Override
    protected void picked(HomeworkClass row) {
        sessionManager.setClassId(row.getClassId());
        sessionManager.setClassName(row.getClassName());
        clearBelow();
        finish();
    }

    void clearBelow() {
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setSubjectId("");
        sessionManager.setSubjectName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentId2("");
        sessionManager.setStudentName("");
        sessionManager.setStudentName2("");
    }
}
