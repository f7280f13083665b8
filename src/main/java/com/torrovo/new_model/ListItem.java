/*
 * Plain holder of a list item's strings, each starting empty. The first seventeen fields have a
 * getter and setter that store and return the value as given; the rest have getters only.
 */
package com.torrovo.new_model;

/**
 * One item of a date group (a notice, homework, remark, meeting, feedback or requisition). The
 * showIconType decides its icon and which detail screen a tap opens. The visitor values are read
 * by ListAdaptor but set by no list that fills these items.
 */
public class ListItem {
    /**
     * These four carry the text every kind of item can show; a list fills only those its source
     * provides and the rest stay empty.
     */
    private String title = "";
    private String sender = "";
    private String description = "";
    private String attachment = "";
    /**
     * Stored as text, so the exact value a list writes here is what the icon and detail-screen
     * choice compares against.
     */
    private String showIconType = "";
    private String class_section = "";
    private String homework_id = "";
    private String studentname = "";
    private String pta_id = "";
    /**
     * feedback, feedback_teacher and feedback_time are set independently; nothing ties them, so an
     * item can carry a feedback text with an empty time.
     */
    private String feedback = "";
    private String feedback_teacher = "";
    private String feedback_time = "";
    /**
     * name is a separate field from sender and studentname, so filling one leaves the others
     * empty.
     */
    private String name = "";
    private String requisitionId = "";
    private String requisitionNo = "";
    private String date_needed = "";
    /**
     * videourl stays empty for items without a video; a detail screen can check for "" to decide
     * whether to offer playback.
     */
    private String videourl = "";
    /**
     * gender through visitname are private with getters only, so nothing can set them and each
     * returns "" for the life of the item; a reader treating "" as no value shows nothing for
     * them.
     */
    private String gender = "";
    private String address1 = "";
    private String country = "";
    private String state = "";
    private String city = "";
    private String pin_code = "";
    private String phone = "";
    private String mobile = "";
    private String email = "";
    private String image = "";
    private String visit_date = "";
    private String visit_time = "";
    private String visitname = "";

    public String getTitle() {
        return title;
    }

    /**
     * No setter trims or checks its input, so a list that copies a missing source value as null
     * leaves null here in place of the empty default.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getShowIconType() {
        return showIconType;
    }

    public void setShowIconType(String showIconType) {
        this.showIconType = showIconType;
    }

    public String getClass_section() {
        return class_section;
    }

    public void setClass_section(String class_section) {
        this.class_section = class_section;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getPta_id() {
        return pta_id;
    }

    public void setPta_id(String pta_id) {
        this.pta_id = pta_id;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedback_teacher() {
        return feedback_teacher;
    }

    public void setFeedback_teacher(String feedback_teacher) {
        this.feedback_teacher = feedback_teacher;
    }

    public String getFeedback_time() {
        return feedback_time;
    }

    public void setFeedback_time(String feedback_time) {
        this.feedback_time = feedback_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequisitionId() {
        return requisitionId;
    }

    public void setRequisitionId(String requisitionId) {
        this.requisitionId = requisitionId;
    }

    public String getRequisitionNo() {
        return requisitionNo;
    }

    public void setRequisitionNo(String requisitionNo) {
        this.requisitionNo = requisitionNo;
    }

    public String getDate_needed() {
        return date_needed;
    }

    public void setDate_needed(String date_needed) {
        this.date_needed = date_needed;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPin_code() {
        return pin_code;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public String getVisitname() {
        return visitname;
    }
}
