/* Web-service replacement: the lists behind the shared pickers (classes, sections, students, employees). */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Shared {
    private Shared() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_100", Shared::classes);
        acts.put("SA_02_1", Shared::classes);
        acts.put("SA_101", Shared::sections);
        acts.put("SA_94", Shared::students);
        acts.put("SA_92_1", Shared::employees);
    }

    /** Classes as {cat_id, cat_value}: all of them for staff. */
    static Object classes(Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray classes = Replacement.table("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            data.put(new JSONObject().put("cat_id", c.optString("class_id")).put("cat_value", c.optString("class_name")));
        }
        return data.length() == 0 ? Replacement.fail("No class found") : Replacement.ok(data);
    }

    /** Sections of one class id, or of a JSON array of class ids (then named "class section"). */
    static Object sections(Request r) throws Exception {
        List<String> ids = ids(r.param("class_id"));
        JSONArray data = new JSONArray();
        for (String id : ids) {
            JSONObject c = Replacement.row("classes", "class_id", id);
            for (JSONObject s : Replacement.rows("sections", "class_id", id)) {
                String name = s.optString("section_name");
                if (ids.size() > 1 && c != null) name = c.optString("class_name") + " " + name;
                data.put(new JSONObject().put("cat_id", s.optString("section_id")).put("cat_value", name));
            }
        }
        return data.length() == 0 ? Replacement.fail("No section found") : Replacement.ok(data);
    }

    /** Students of a class and section ("0" or "" for the section: the whole class). */
    static Object students(Request r) throws Exception {
        String section = r.param("sectionid");
        JSONArray data = new JSONArray();
        for (JSONObject s : Replacement.rows("students", "class_id", r.param("classid"))) {
            if (!section.isEmpty() && !section.equals("0") && !s.optString("section_id").equals(section)) continue;
            data.put(new JSONObject().put("first_name", s.optString("first_name")).put("last_name", s.optString("last_name"))
                    .put("admission_no", s.optString("admission_no")).put("student_id", s.optString("student_id")));
        }
        return data.length() == 0 ? Replacement.fail("No student found") : Replacement.ok(data);
    }

    /** Every employee as {employee_name, employee_no, employee_id}. */
    static Object employees(Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray employees = Replacement.table("employees");
        for (int i = 0; i < employees.length(); i++) {
            JSONObject e = employees.getJSONObject(i);
            data.put(new JSONObject().put("employee_name", e.optString("employee_name"))
                    .put("employee_no", e.optString("employee_no")).put("employee_id", e.optString("Id")));
        }
        return data.length() == 0 ? Replacement.fail("No employee found") : Replacement.ok(data);
    }

    /** One id, or the ids of a JSON array text such as ["3","4"]. */
    private static List<String> ids(String text) throws Exception {
        List<String> ids = new ArrayList<>();
        if (text.trim().startsWith("[")) {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) ids.add(array.optString(i));
        } else {
            ids.add(text);
        }
        return ids;
    }
}
