/*
 * Configures PickerList with a title, a URL and the key "message". It supplies the request form
 * (the employee id and user-type code from sessionManager) and handles the tap.
 */
package com.torrovo.syllabus;

import android.content.Intent;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.PickerList;

/**
 * Class picker for the syllabus: lists the classes (SA_100) and returns the tapped one as the
 * extras "id" and "name".
 */
public class SelectClassForSyllabus extends PickerList {

    public SelectClassForSyllabus() {
        this("Select Class", "https://school.example/app/webservices/index-teacher_v2.php?act=SA_100");
    }

    /**
     * SectionSelectionForSyllabus uses this with its own title and URL, and keeps this class's
     * picked().
     */
    SelectClassForSyllabus(String title, String url) {
        super(title, url, "message");
    }

    @Override
    protected RequestBody body() {
        return new FormEncodingBuilder()
                .add("teacherID", sessionManager.getEmpId()).add("user_type", sessionManager.getUserTypeCode())
                .build();
    }

    @Override
    protected void picked(HomeworkClass row) {
        // Returns RESULT_OK with "id" and "name", then closes the picker.
        setResult(RESULT_OK, new Intent().putExtra("id", row.getClassId()).putExtra("name", row.getClassName()));
        finish();
    }
}
