/* Web-service replacement: the version check, sign-in and sign-out, a parent's profile, demo requests. */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import static com.torrovo.replacement.Replacement.fail;
import static com.torrovo.replacement.Replacement.ok;
import static com.torrovo.replacement.Replacement.row;
import static com.torrovo.replacement.Replacement.rows;
import static com.torrovo.replacement.Replacement.table;

public final class Start {
    private Start() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        // The opening screen reads the flag under the key "sucess".
        acts.put("SA_APP_VERSION", r -> new JSONObject().put("sucess", true)
                .put("data", new JSONObject().put("app_version", table("school").getJSONObject(0).getString("app_version"))));
        acts.put("SA_01", Start::login);
        acts.put("SA_14", r -> {
            JSONObject parent = row("parents", "Id", r.param("id"));
            if (parent == null) return fail("No record found");
            JSONObject data = new JSONObject(parent.toString());
            JSONArray students = new JSONArray();
            for (JSONObject student : rows("students", "parent_id", parent.getString("Id"))) students.put(student);
            return ok(data.put("students", students));
        });
        acts.put("SA_69", r -> {
            for (JSONObject user : rows("users", "Id", r.param("userid"))) {
                if (user.getString("user_type_code").equals(r.param("user_type"))) user.put("token", "");
            }
            return ok("Logout successfully");
        });
        acts.put("SA_DEMO_REGISTER", r -> {
            for (String field : new String[]{"name", "school_name", "mobile", "email"}) {
                if (r.param(field).trim().isEmpty()) return fail(field + " is required");
            }
            table("demo_requests").put(new JSONObject(r.params));
            return new JSONObject().put("success", true).put("message", "Thank you, we will contact you soon");
        });
    }

    private static Object login(Request r) throws Exception {
        for (JSONObject user : rows("users", "username", r.param("username"))) {
            if (user.getString("password").equals(r.param("password"))) {
                user.put("token", r.param("token"));
                JSONObject data = new JSONObject(user.toString());
                data.remove("password");
                return ok(data);
            }
        }
        return fail("Invalid username or password");
    }
}
