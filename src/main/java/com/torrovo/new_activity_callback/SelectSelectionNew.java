package com.torrovo.new_activity_callback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Picks a section of the class in extra "ID" (SA_101).
 */
public class SelectSelectionNew extends PickOne {
    @Override
    String title() {
        return "Select Section";
    }

    @Override
    String[] request() {
        return new String[]{"SA_101", "class_id", getIntent().getStringExtra("ID")};
    }

    @Override
    void rows(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            ids.add(data.getJSONObject(i).getString("cat_id"));
            names.add(data.getJSONObject(i).getString("cat_value"));
        }
    }
}
