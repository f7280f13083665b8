package com.torrovo.temporary_selection;

/**
 * Class picker that offers "All" (id "0") above the classes (SA_100); keeps the tapped one in
 * the session as ClassId/ClassName and clears the section picked under the earlier class.
 */
public class AllClassSelection extends ClassSelection {

    public AllClassSelection() {
        all = true;
    }

    @Override
    void clearBelow() {
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
    }
}
