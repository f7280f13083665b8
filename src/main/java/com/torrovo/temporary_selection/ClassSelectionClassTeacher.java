package com.torrovo.temporary_selection;

/**
 * Single class picker over the class teacher's classes (SA_02_1, as AllClassSelectionClassTeacher);
 * keeps the tapped one in the session as ClassId/ClassName, clearing the section and student
 * picked under the earlier class.
 */
public class ClassSelectionClassTeacher extends ClassSelection {

    public ClassSelectionClassTeacher() {
        super("http://service.example/webservices/index-teacher_v2.php?act=SA_02_1");
    }

    @Override
    void clearBelow() {
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setStudentId("");
        sessionManager.setStudentId2("");
        sessionManager.setStudentName("");
        sessionManager.setStudentName2("");
    }
}
