/*
 * The signed-in user's session and the picks that screens hand to each other, kept in the app's
 * SharedPreferences. Every getter answers "" when its value was never set.
 */
package com.torrovo.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torrovo.ais_gannaur.BeforeLoginDashboard;

/**
 * There is one shared manager per application Context. Each setter writes one key, and each getter
 * reads the same key with "" as the default.
 */
public class SessionManager {
    /**
     * This is the cached manager. getInstance replaces it when a different application Context
     * arrives.
     */
    private static SessionManager instance;
    /**
     * This always holds an application Context, since getInstance passes only that. The static
     * instance therefore keeps no Activity alive.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        this.context = context;
        // Every key below lives in the one private file named "session", which is why logoutUser
        // can wipe them all in a single step.
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized, so two threads cannot both see null and build two managers. An
     * Activity and a Service of the app end up sharing one manager, because any Context is reduced
     * to its application Context first.
     */
    public static synchronized SessionManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The check compares by identity. The manager is rebuilt only when none exists yet or the
        // application Context object differs from the stored one.
        if (instance == null || instance.context != application) {
            instance = new SessionManager(application);
        }
        return instance;
    }

    /** Login stores the user type code, so a session holding one is signed in. */
    public boolean isLoggedIn() {
        // Any non-empty code counts as signed in, and the value itself is not checked. Storing ""
        // through setUserTypeCode makes the session read as signed out.
        return !getUserTypeCode().equals("");
    }

    /** Forgets the whole session and returns to the opening screen. */
    public void logoutUser() {
        // clear removes every key in "session", including the picks other screens left. apply
        // updates the in-memory values at once and writes them to disk in the background, so later
        // getters return "" straight away.
        preferences.edit().clear().apply();
        Intent intent = new Intent(context, BeforeLoginDashboard.class);
        // NEW_TASK is needed to start an Activity from an application Context. With CLEAR_TASK it
        // also drops every screen of the old task, so the back key cannot return into the
        // signed-out screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** The admission number a parent's chosen child is known by. */
    public String getEmpNumber() {
        // This value is written by setEmpNumberNew, and both use the key "EmpNumber". It is
        // separate from "EmpNo" and "EmpId", so setting one never changes the others.
        return preferences.getString("EmpNumber", "");
    }

    public void setEmpNumberNew(String value) {
        // apply returns before the disk write ends, but a getter called right after already sees
        // the new value. Passing null removes the key, so the getter goes back to "".
        preferences.edit().putString("EmpNumber", value).apply();
    }

    public void setPhotoUrl(String value) {
        preferences.edit().putString("PhotoUrl", value).apply();
    }

    public void setISLIVEBACKPAGE(String value) {
        preferences.edit().putString("ISLIVEBACKPAGE", value).apply();
    }

    public String getACADEMIC_YEAR() {
        return preferences.getString("ACADEMIC_YEAR", "");
    }

    /**
     * The key strings are case-sensitive and all distinct, so for example "ClassId" and
     * "CLASS_ID_PTM" never overwrite each other.
     */
    public void setACADEMIC_YEAR(String value) {
        preferences.edit().putString("ACADEMIC_YEAR", value).apply();
    }

    public String getBOOK_ID() {
        return preferences.getString("BOOK_ID", "");
    }

    public void setBOOK_ID(String value) {
        preferences.edit().putString("BOOK_ID", value).apply();
    }

    public String getBOOK_Name() {
        return preferences.getString("BOOK_Name", "");
    }

    public void setBOOK_Name(String value) {
        preferences.edit().putString("BOOK_Name", value).apply();
    }

    /**
     * The _PTM class and section keys are kept apart from ClassId/SectionId and from
     * STUDENT_CLASS_ID/STUDENT_SECTION_ID. A screen must read the same key that the previous
     * screen set.
     */
    public String getCLASS_ID_PTM() {
        return preferences.getString("CLASS_ID_PTM", "");
    }

    public void setCLASS_ID_PTM(String value) {
        preferences.edit().putString("CLASS_ID_PTM", value).apply();
    }

    public String getCLASS_NAME_PTM() {
        return preferences.getString("CLASS_NAME_PTM", "");
    }

    public void setCLASS_NAME_PTM(String value) {
        preferences.edit().putString("CLASS_NAME_PTM", value).apply();
    }

    public String getClassId() {
        return preferences.getString("ClassId", "");
    }

    public void setClassId(String value) {
        preferences.edit().putString("ClassId", value).apply();
    }

    public String getClassName() {
        return preferences.getString("ClassName", "");
    }

    public void setClassName(String value) {
        preferences.edit().putString("ClassName", value).apply();
    }

    public String getEMPLOYEE_ID() {
        return preferences.getString("EMPLOYEE_ID", "");
    }

    public void setEMPLOYEE_ID(String value) {
        preferences.edit().putString("EMPLOYEE_ID", value).apply();
    }

    public String getEMPLOYEE_NAME() {
        return preferences.getString("EMPLOYEE_NAME", "");
    }

    public void setEMPLOYEE_NAME(String value) {
        preferences.edit().putString("EMPLOYEE_NAME", value).apply();
    }

    /**
     * The "2" variants, such as EMPLOYEE_NAME2, StudentId2, StudentName2 and SelectCategoryId2,
     * are independent keys from their unnumbered twins, not copies of them.
     */
    public String getEMPLOYEE_NAME2() {
        return preferences.getString("EMPLOYEE_NAME2", "");
    }

    public void setEMPLOYEE_NAME2(String value) {
        preferences.edit().putString("EMPLOYEE_NAME2", value).apply();
    }

    public String getEmpId() {
        return preferences.getString("EmpId", "");
    }

    public void setEmpId(String value) {
        preferences.edit().putString("EmpId", value).apply();
    }

    public String getEmpNo() {
        return preferences.getString("EmpNo", "");
    }

    public void setEmpNo(String value) {
        preferences.edit().putString("EmpNo", value).apply();
    }

    /**
     * Like every value here, this is stored as a string. Callers that need a number or a URI must
     * convert it and must handle "".
     */
    public String getFileImage() {
        return preferences.getString("FileImage", "");
    }

    public void setFileImage(String value) {
        preferences.edit().putString("FileImage", value).apply();
    }

    public String getFirstName() {
        return preferences.getString("FirstName", "");
    }

    public void setFirstName(String value) {
        preferences.edit().putString("FirstName", value).apply();
    }

    public String getLanguageSelection() {
        return preferences.getString("LanguageSelection", "");
    }

    public void setLanguageSelection(String value) {
        preferences.edit().putString("LanguageSelection", value).apply();
    }

    public String getLastName() {
        return preferences.getString("LastName", "");
    }

    public void setLastName(String value) {
        preferences.edit().putString("LastName", value).apply();
    }

    public String getPARENT_ID() {
        return preferences.getString("PARENT_ID", "");
    }

    public void setPARENT_ID(String value) {
        preferences.edit().putString("PARENT_ID", value).apply();
    }

    public String getPARENT_NAME() {
        return preferences.getString("PARENT_NAME", "");
    }

    public void setPARENT_NAME(String value) {
        preferences.edit().putString("PARENT_NAME", value).apply();
    }

    public String getSECTION_ID_PTM() {
        return preferences.getString("SECTION_ID_PTM", "");
    }

    public void setSECTION_ID_PTM(String value) {
        preferences.edit().putString("SECTION_ID_PTM", value).apply();
    }

    public String getSECTION_NAME_PTM() {
        return preferences.getString("SECTION_NAME_PTM", "");
    }

    public void setSECTION_NAME_PTM(String value) {
        preferences.edit().putString("SECTION_NAME_PTM", value).apply();
    }

    public String getSIGNATURE_IMAGE() {
        return preferences.getString("SIGNATURE_IMAGE", "");
    }

    public void setSIGNATURE_IMAGE(String value) {
        preferences.edit().putString("SIGNATURE_IMAGE", value).apply();
    }

    public String getSTUDENT_CLASS_ID() {
        return preferences.getString("STUDENT_CLASS_ID", "");
    }

    public void setSTUDENT_CLASS_ID(String value) {
        preferences.edit().putString("STUDENT_CLASS_ID", value).apply();
    }

    public String getSTUDENT_SECTION_ID() {
        return preferences.getString("STUDENT_SECTION_ID", "");
    }

    public void setSTUDENT_SECTION_ID(String value) {
        preferences.edit().putString("STUDENT_SECTION_ID", value).apply();
    }

    public String getSectionId() {
        return preferences.getString("SectionId", "");
    }

    public void setSectionId(String value) {
        preferences.edit().putString("SectionId", value).apply();
    }

    public String getSectionName() {
        return preferences.getString("SectionName", "");
    }

    public void setSectionName(String value) {
        preferences.edit().putString("SectionName", value).apply();
    }

    public String getSelectCategory() {
        return preferences.getString("SelectCategory", "");
    }

    public void setSelectCategory(String value) {
        preferences.edit().putString("SelectCategory", value).apply();
    }

    public String getSelectCategoryId() {
        return preferences.getString("SelectCategoryId", "");
    }

    public void setSelectCategoryId(String value) {
        preferences.edit().putString("SelectCategoryId", value).apply();
    }

    /**
     * SelectCategoryId2 is stored apart from SelectCategoryId, so either one can change without
     * touching the other.
     */
    public String getSelectCategoryId2() {
        return preferences.getString("SelectCategoryId2", "");
    }

    public void setSelectCategoryId2(String value) {
        preferences.edit().putString("SelectCategoryId2", value).apply();
    }

    public String getStudentId() {
        return preferences.getString("StudentId", "");
    }

    public void setStudentId(String value) {
        preferences.edit().putString("StudentId", value).apply();
    }

    public String getStudentId2() {
        return preferences.getString("StudentId2", "");
    }

    public void setStudentId2(String value) {
        preferences.edit().putString("StudentId2", value).apply();
    }

    public String getStudentName() {
        return preferences.getString("StudentName", "");
    }

    public void setStudentName(String value) {
        preferences.edit().putString("StudentName", value).apply();
    }

    public String getStudentName2() {
        return preferences.getString("StudentName2", "");
    }

    public void setStudentName2(String value) {
        preferences.edit().putString("StudentName2", value).apply();
    }

    public String getSubjectId() {
        return preferences.getString("SubjectId", "");
    }

    public void setSubjectId(String value) {
        preferences.edit().putString("SubjectId", value).apply();
    }

    public String getSubjectName() {
        return preferences.getString("SubjectName", "");
    }

    public void setSubjectName(String value) {
        preferences.edit().putString("SubjectName", value).apply();
    }

    public String getUserAccessId() {
        return preferences.getString("UserAccessId", "");
    }

    public void setUserAccessId(String value) {
        preferences.edit().putString("UserAccessId", value).apply();
    }

    /**
     * isLoggedIn depends on this key alone. A login flow must set it after the other values, or a
     * crash in between could leave a session that looks signed in but lacks its ids.
     */
    public String getUserTypeCode() {
        return preferences.getString("UserTypeCode", "");
    }

    public void setUserTypeCode(String value) {
        preferences.edit().putString("UserTypeCode", value).apply();
    }
}
