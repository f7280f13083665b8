package com.torrovo.syllabus;

import android.content.Intent;

import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.SubjectSelection;

/**
 * Staff view of one section's syllabus: the subjects of the class and section in the extras
 * "classId" and "sectionId" (SubjectSelection's list); a tap opens ViewSyllabus.
 */
public class SyllabusActivity extends SubjectSelection {

    public SyllabusActivity() {
        super("Syllabus", "classId", "sectionId");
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
