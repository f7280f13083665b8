/*
 * Plain holder of string fields, each with a getter and setter that store and return the value as
 * given, with no checks, so a null passed in comes back as null. Every field starts as an empty
 * string except studentStatus, which starts at "0".
 */
package com.torrovo.modal;

/**
 * A generic list row: a name and an id, a status ("0"/"1", or an attendance code), plus the few
 * extra values some lists keep with it.
 */
public class HomeworkClass {
    /**
     * className and classId act as the row's generic name and id: SelectEmpNew and
     * SelectStudentNew hand them back as "name" and "id" even though their rows are an employee or
     * a student.
     */
    private String className = "";
    private String classId = "";
    /**
     * A fresh row therefore reads as status "0" until a list sets it.
     */
    private String studentStatus = "0";
    private String classIdWithSelectedClass = "";
    private String sectionId = "";
    private String section_name = "";
    private String studentId = "";
    private String shortcod = "";
    private String color = "";

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public String getClassIdWithSelectedClass() {
        return classIdWithSelectedClass;
    }

    public void setClassIdWithSelectedClass(String classIdWithSelectedClass) {
        this.classIdWithSelectedClass = classIdWithSelectedClass;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getShortcod() {
        return shortcod;
    }

    public void setShortcod(String shortcod) {
        this.shortcod = shortcod;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
