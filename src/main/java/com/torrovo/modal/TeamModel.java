/* One person in a list: a team member, a parent's child or a student of a class. */
package com.torrovo.modal;

/**
 * Holds a person's values as strings, each starting empty so a getter returns "" rather than null
 * until a setter runs; the setters store whatever they get without checks.
 */
public class TeamModel {
    /**
     * One holder serves team members, children and students alike, so a screen fills only the
     * fields it needs and the rest stay empty.
     */
    private String name = "", designation = "", imageUrl = "", description = "";
    private String admissionNo = "", studentId = "", sectionId = "", classId = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
