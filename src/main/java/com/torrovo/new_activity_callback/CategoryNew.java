package com.torrovo.new_activity_callback;

import org.json.JSONArray;

import java.util.Collections;

/**
 * Picks who a book goes to: students ("2") or an employee type (its user type code).
 */
public class CategoryNew extends PickOne {
    static final String[] IDS = {"2", "4", "5", "1"};
    static final String[] NAMES = {"Student", "Teacher", "Librarian", "Admin"};

    @Override
    String title() {
        return "Select Category";
    }

    @Override
    String[] request() {
        Collections.addAll(ids, IDS);
        Collections.addAll(names, NAMES);
        return null;
    }

    @Override
    void rows(JSONArray data) {
    }
}
