package com.torrovo.temporary_selection;

/**
 * Section picker that offers "All" (id "0") above the sections of the class in extra "ID"
 * (SA_101); keeps the tapped one in the session as SectionId/SectionName.
 */
public class AllSectionSelection extends SectionSelection {

    public AllSectionSelection() {
        all = true;
    }

    @Override
    void clearBelow() {
    }
}
