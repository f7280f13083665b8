package com.torrovo.modal;

/**
 * A person row: a name, an id and a status ("1" ticked, "0" not; EmpAttendanceList keeps the
 * employee_id there).
 */
public class Student {
    private String studentName = "";
    private String studentId = "";
    private String studentStatus = "0";

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }
}
