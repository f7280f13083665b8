package com.torrovo.new_activity_callback;

import android.content.Intent;

import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.ClassSelection;

/** The class picker (SA_100), handing back the class as "id" and "name". */
public class SelectClassNew extends ClassSelection {
    @Override
    protected void picked(HomeworkClass row) {
        setResult(RESULT_OK, new Intent().putExtra("id", row.getClassId()).putExtra("name", row.getClassName()));
        finish();
    }
}
