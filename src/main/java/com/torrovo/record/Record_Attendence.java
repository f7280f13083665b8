/*
 * Holds one attendance entry as two strings, school and student, each read and set through a plain
 * accessor.
 */
package com.torrovo.record;

public class Record_Attendence {

    String School;
    String Student;

    public String getSchool() {
        return School;
    }

    public void setSchool(String school) {
        School = school;
    }

    public String getStudent() {
        return Student;
    }

    public void setStudent(String student) {
        Student = student;
    }
}
