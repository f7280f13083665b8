package com.torrovo.temporary_selection;

/**
 * Whose achievement UploadAchievements records: a user type. The pick goes into the session as
 * SelectCategory (name), SelectCategoryId (the user-type code UploadAchievements sends) and
 * SelectCategoryId2 = "1", which makes UploadAchievements open AddStudentAchievements to tick
 * the people (students by class and section for "2", employees of the type otherwise).
 */
public class CategoryAchievement extends CategoryForIssueBook {

    static final String[] NAMES = {"Student", "Teacher", "Admin"};
    static final String[] IDS = {"2", "4", "1"};

    @Override
    void readRows() {
        names = NAMES;
        ids = IDS;
    }
}
