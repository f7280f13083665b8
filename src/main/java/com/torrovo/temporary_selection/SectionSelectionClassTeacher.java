package com.torrovo.temporary_selection;

/**
 * Section picker of the class-teacher screens, for the class in extra "ID" (SA_101); keeps the
 * tapped one in the session as SectionId/SectionName and clears the student picked before.
 */
public class SectionSelectionClassTeacher extends SectionSelection {

    @Override
    void clearBelow() {
        sessionManager.setStudentId("");
        sessionManager.setStudentId2("");
        sessionManager.setStudentName("");
        sessionManager.setStudentName2("");
    }
}
