package com.torrovo.new_activity_callback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Picks a class (SA_100).
 */
public class SelectClassNew extends PickOne {
    @Override
    String title() {
        return "Select Class";
    }

    @Override
    String[] request() {
        return new String[]{"SA_100"};
    }

    @Override
    void rows(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            ids.add(data.getJSONObject(i).getString("cat_id"));
            names.add(data.getJSONObject(i).getString("cat_value"));
        }
    }
}
