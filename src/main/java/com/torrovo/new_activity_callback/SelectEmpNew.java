package com.torrovo.new_activity_callback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Picks an employee of the user type in extra "user_type" (SA_92); the id is the employee number.
 */
public class SelectEmpNew extends PickOne {
    @Override
    String title() {
        return "Select Employee";
    }

    @Override
    String[] request() {
        return new String[]{"SA_92", "user_type", getIntent().getStringExtra("user_type")};
    }

    @Override
    void rows(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            ids.add(data.getJSONObject(i).getString("employee_no"));
            names.add(data.getJSONObject(i).getString("employee_name"));
        }
    }
}
