package com.torrovo.new_activity_callback;

import android.content.Intent;

import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.StudentSelection;

/** The student picker for extras "ID" (class) and "section" (SA_94), handing back the admission number as "id" and the name as "name". */
public class SelectStudentNew extends StudentSelection {
    @Override
    protected void picked(HomeworkClass row) {
        setResult(RESULT_OK, new Intent().putExtra("id", row.getClassId()).putExtra("name", row.getClassName()));
        finish();
    }
}
