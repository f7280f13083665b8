/*
 * Holds one homework entry as eight public strings: admission number, title, class section,
 * day_year, day_day, id, subject and dics. Each one also has a getter and a setter.
 */
package com.torrovo.modal;

public class HomeworkModal {

    /**
     * No constructor sets these, so each stays null until it is assigned; because the fields are
     * public, direct writes bypass the setters.
     */
    public String admissionNo,title,classSection,day_year,day_day,id,subject,dics;

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getClassSection() {
        return classSection;
    }

    public void setClassSection(String classSection) {
        this.classSection = classSection;
    }
    public String getDay_year() {
        return day_year;
    }

    public void setDay_year(String day_year) {
        this.day_year = day_year;
    }

    public String getDay_day() {
        return day_day;
    }

    public void setDay_day(String day_day) {
        this.day_day = day_day;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getDics() {
        return dics;
    }

    public void setDics(String dics) {
        this.dics = dics;
    }

}
