package com.torrovo.modal;

/**
 * One card of a picture list: a gallery album or photo, an achievement or an activity. Achievements
 * keep the venue in tagedStudent and the description in imageId; activities keep their whole row
 * in students.
 */
public class GalleryModel {
    private String imageName = "", imageUrl = "", imageId = "", created_date = "", tagedStudent = "", students = "";

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getTagedStudent() {
        return tagedStudent;
    }

    public void setTagedStudent(String tagedStudent) {
        this.tagedStudent = tagedStudent;
    }

    public String getStudents() {
        return students;
    }

    public void setStudents(String students) {
        this.students = students;
    }
}
