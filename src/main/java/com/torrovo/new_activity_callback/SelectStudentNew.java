package com.torrovo.new_activity_callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a student of the class "ID" and section "section" (SA_94); the id is the admission number.
 */
public class SelectStudentNew extends PickOne {
    @Override
    String title() {
        return "Select Student";
    }

    @Override
    String[] request() {
        return new String[]{"SA_94", "classid", getIntent().getStringExtra("ID"), "sectionid", getIntent().getStringExtra("section")};
    }

    @Override
    void rows(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject student = data.getJSONObject(i);
            ids.add(student.getString("admission_no"));
            names.add(student.getString("first_name") + " " + student.getString("last_name"));
        }
    }
}
