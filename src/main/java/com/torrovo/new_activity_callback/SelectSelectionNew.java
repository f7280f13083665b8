package com.torrovo.new_activity_callback;

import android.content.Intent;

import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.SectionSelection;

/** The section picker for the class in extra "ID" (SA_101), handing back "id" and "name". */
public class SelectSelectionNew extends SectionSelection {
    @Override
    protected void picked(HomeworkClass row) {
        setResult(RESULT_OK, new Intent().putExtra("id", row.getClassId()).putExtra("name", row.getClassName()));
        finish();
    }
}
