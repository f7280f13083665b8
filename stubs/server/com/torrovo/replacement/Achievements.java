/* Web-service replacement: achievements (SA_114 list: a student's own for students and parents, all
 * for staff; SA_115 add), activities (SA_87 list, SA_86 add)
 * and the employees of a user type (SA_92) that AddStudentAchievements ticks. */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Tables: achievements {achievement_id, title, description, date (dd-MM-yyyy), venue, user_type,
 * users [ids], image}; activities {activity_id, activities_name, activities_image, created_date,
 * created_by, students [admission numbers]}.
 */
final class Achievements {
    private Achievements() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        // A student or parent (types 2 and 3) sends the student's admission number as userId.
        acts.put("SA_114", r -> achievements(r.param("userType").equals("2") || r.param("userType").equals("3")
                ? r.param("userId") : null));
        acts.put("SA_115", Achievements::addAchievement);
        acts.put("SA_87", r -> activities());
        acts.put("SA_86", Achievements::addActivity);
    }

    private static JSONObject student(JSONObject s) throws Exception {
        return new JSONObject().put("first_name", s.optString("first_name")).put("last_name", s.optString("last_name"))
                .put("admission_no", s.optString("admission_no"));
    }

    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /** Achievements newest first: all of them, or those whose users hold the student (an admission number). */
    private static JSONObject achievements(String student) throws Exception {
        JSONArray rows = Replacement.table("achievements"), data = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (student != null && !holds(rows.getJSONObject(i).optJSONArray("users"), student)) continue;
            JSONObject row = new JSONObject();
            for (String field : new String[]{"title", "image", "date", "venue", "description"}) {
                row.put(field, rows.getJSONObject(i).opt(field));
            }
            data.put(row);
        }
        return data.length() == 0 ? Replacement.fail("No achievement found") : Replacement.ok(data);
    }

    /** Whether a JSON array of ids holds the id. */
    static boolean holds(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) if (ids.optString(i).equals(id)) return true;
        return false;
    }

    /** The date arrives as d-M-yyyy from the picker (not after today); the people as a JSON array text. */
    private static Object addAchievement(Request r) throws Exception {
        JSONArray users;
        Date date;
        try {
            users = new JSONArray(r.param("user"));
            SimpleDateFormat in = new SimpleDateFormat("d-M-yyyy");
            in.setLenient(false);
            date = in.parse(r.param("date"));
        } catch (Exception e) {
            return Replacement.fail("Select the date and the people");
        }
        if (r.param("title").trim().isEmpty() || users.length() == 0) return Replacement.fail("Title and people are required");
        if (date.after(new Date())) return Replacement.fail("Date cannot be in the future");
        Replacement.table("achievements").put(new JSONObject()
                .put("achievement_id", String.valueOf(Replacement.nextId("achievements", "achievement_id")))
                .put("title", r.param("title")).put("description", r.param("description"))
                .put("date", new SimpleDateFormat("dd-MM-yyyy").format(date)).put("venue", r.param("venue"))
                .put("user_type", r.param("user_type")).put("users", users).put("image", Replacement.saveImage(r.param("image_upload"))));
        return Replacement.ok("").put("message", "Achievement added");
    }

    /** Activities newest first, each with its tagged students' names. */
    private static Object activities() throws Exception {
        JSONArray rows = Replacement.table("activities"), data = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            JSONArray students = new JSONArray(), ids = row.optJSONArray("students");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                JSONObject s = Replacement.row("students", "admission_no", ids.optString(j));
                if (s != null) students.put(student(s));
            }
            data.put(new JSONObject().put("activity_id", row.optString("activity_id"))
                    .put("activities_name", row.optString("activities_name")).put("activities_image", row.optString("activities_image"))
                    .put("created_date", row.optString("created_date")).put("students", students));
        }
        return data.length() == 0 ? Replacement.fail("No activity found") : Replacement.ok(data);
    }

    private static Object addActivity(Request r) throws Exception {
        JSONArray students;
        try {
            students = new JSONArray(r.param("students"));
        } catch (Exception e) {
            return Replacement.fail("Tag at least one student");
        }
        if (r.param("activities_name").trim().isEmpty()) return Replacement.fail("Activity name is required");
        if (students.length() == 0) return Replacement.fail("Tag at least one student");
        Replacement.table("activities").put(new JSONObject()
                .put("activity_id", String.valueOf(Replacement.nextId("activities", "activity_id")))
                .put("activities_name", r.param("activities_name")).put("activities_image", Replacement.saveImage(r.param("image_upload")))
                .put("created_date", today()).put("created_by", r.param("userId")).put("students", students));
        return Replacement.ok("").put("message", "Activity added");
    }
}
