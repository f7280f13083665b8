/* Web-service replacement: homework (SA_16_1, SA_07_1, SA_06, SA_158) and teacher remarks (SA_08_1, SA_09). */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.torrovo.replacement.Replacement.fail;
import static com.torrovo.replacement.Replacement.nextId;
import static com.torrovo.replacement.Replacement.ok;
import static com.torrovo.replacement.Replacement.row;
import static com.torrovo.replacement.Replacement.table;

public final class Homework {
    private Homework() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        // Homework of the student's section (id = the student's id), optionally of one day ("yyyy-M-d").
        acts.put("SA_16_1", r -> {
            JSONObject student = student(r.param("id"));
            if (student == null) return fail("Student not found");
            String day = r.param("date").isEmpty() ? "" : iso(r.param("date"), "yyyy-M-d");
            return homework(h -> h.optString("class_id").equals(student.optString("class_id"))
                    && h.optString("section_id").equals(student.optString("section_id"))
                    && (day.isEmpty() || h.optString("date").equals(day)));
        });
        // The teacher's own homework.
        acts.put("SA_07_1", r -> homework(h -> h.optString("teacher_id").equals(r.param("teacherid"))));
        acts.put("SA_06", r -> {
            if (r.param("class_id").isEmpty() || r.param("section_id").isEmpty() || r.param("subject_id").isEmpty())
                return fail("Class, section and subject are required");
            if (r.param("title").trim().isEmpty()) return fail("Title cannot be empty");
            String date = iso(r.param("date"), "d-M-yyyy");
            if (date.isEmpty()) return fail("Invalid date");
            table("homework").put(new JSONObject()
                    .put("homework_id", String.valueOf(nextId("homework", "homework_id")))
                    .put("class_id", r.param("class_id")).put("section_id", r.param("section_id"))
                    .put("subject_id", r.param("subject_id")).put("teacher_id", r.param("teacher_id"))
                    .put("date", date).put("title", r.param("title")).put("homework_desc", r.param("homework_desc"))
                    .put("status", r.param("status")).put("file_path", Replacement.saveImage(r.param("file_path"))));
            return ok("Homework uploaded successfully");
        });
        // Marks a homework as viewed by this user (and student).
        acts.put("SA_158", r -> {
            if (row("homework", "homework_id", r.param("hwid")) == null) return fail("Homework not found");
            table("homework_views").put(new JSONObject().put("homework_id", r.param("hwid"))
                    .put("user_type", r.param("usertype")).put("user_id", r.param("userid"))
                    .put("admission_no", r.param("admno")).put("viewed_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
            return new JSONObject().put("success", true).put("message", "Homework viewed");
        });
        // Remarks: a student's own (types 2 and 3), a teacher's own (4, 5, 6), all for the admin.
        acts.put("SA_08_1", r -> {
            String type = r.param("userType");
            JSONObject student = type.equals("2") || type.equals("3") ? student(r.param("userId")) : null;
            if ((type.equals("2") || type.equals("3")) && student == null) return fail("Student not found");
            TreeMap<String, JSONArray> days = new TreeMap<>((a, b) -> b.compareTo(a));
            JSONArray remarks = table("remarks");
            for (int i = 0; i < remarks.length(); i++) {
                JSONObject m = remarks.getJSONObject(i);
                if (student != null && !m.optString("student_id").equals(student.optString("student_id"))) continue;
                if ((type.equals("4") || type.equals("5") || type.equals("6")) && !m.optString("teacher_id").equals(r.param("userId")))
                    continue;
                JSONObject s = row("students", "student_id", m.optString("student_id"));
                days.computeIfAbsent(m.optString("date"), d -> new JSONArray()).put(new JSONObject()
                        .put("remark", m.optString("remark")).put("name", teacherName(m.optString("teacher_id")))
                        .put("title", subjectName(m.optString("subject_id")))
                        .put("class_name", className(m.optString("class_id")))
                        .put("section_name", sectionName(m.optString("section_id")))
                        .put("student_name", s == null ? "" : studentName(s)).put("video", m.optString("video")));
            }
            return grouped(days, "No remarks found");
        });
        acts.put("SA_09", r -> {
            JSONObject student = row("students", "student_id", r.param("student_id"));
            if (student == null) student = row("students", "admission_no", r.param("student_id"));
            if (student == null) return fail("Select student");
            if (r.param("remark").trim().isEmpty()) return fail("Remark cannot be empty");
            table("remarks").put(new JSONObject()
                    .put("remark_id", String.valueOf(nextId("remarks", "remark_id")))
                    .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
                    .put("teacher_id", r.param("teacher_id")).put("student_id", student.optString("student_id"))
                    .put("class_id", r.param("class_id")).put("section_id", r.param("section_id"))
                    .put("subject_id", r.param("subject_id")).put("remark", r.param("remark")).put("video", ""));
            return new JSONObject().put("success", true).put("data", "Remark added successfully")
                    .put("message", "Remark added successfully");
        });
    }

    private interface Filter {
        boolean keep(JSONObject homework);
    }

    /** The kept homework grouped by date, newest first, in the shape SA_16_1 and SA_07_1 share. */
    private static JSONObject homework(Filter filter) throws Exception {
        TreeMap<String, JSONArray> days = new TreeMap<>((a, b) -> b.compareTo(a));
        JSONArray all = table("homework");
        for (int i = 0; i < all.length(); i++) {
            JSONObject h = all.getJSONObject(i);
            if (!filter.keep(h)) continue;
            days.computeIfAbsent(h.optString("date"), d -> new JSONArray()).put(new JSONObject()
                    .put("homework_id", h.optString("homework_id")).put("homework_desc", h.optString("homework_desc"))
                    .put("subject_name", subjectName(h.optString("subject_id"))).put("file_path", h.optString("file_path"))
                    .put("title", h.optString("title")).put("class_name", className(h.optString("class_id")))
                    .put("section_name", sectionName(h.optString("section_id"))));
        }
        return grouped(days, "No homework found");
    }

    private static JSONObject grouped(TreeMap<String, JSONArray> days, String none) throws Exception {
        if (days.isEmpty()) return fail(none);
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> day : days.entrySet())
            data.put(new JSONObject().put("date", day.getKey()).put("content", day.getValue()));
        return ok(data);
    }

    /** The student by student_id, or through the login row (a student's session holds its users Id). */
    static JSONObject student(String id) {
        JSONObject s = row("students", "student_id", id);
        if (s != null) return s;
        JSONObject user = row("users", "Id", id);
        if (user == null || !user.optString("user_type_code").equals("2")) return null;
        return row("students", "admission_no", user.optString("username"));
    }

    static String studentName(JSONObject s) {
        List<String> parts = new ArrayList<>();
        for (String f : new String[]{"first_name", "mid_name", "last_name"})
            if (!s.optString(f).isEmpty()) parts.add(s.optString(f));
        return String.join(" ", parts);
    }

    static String className(String id) {
        JSONObject c = row("classes", "class_id", id);
        return c == null ? "" : c.optString("class_name");
    }

    static String sectionName(String id) {
        JSONObject s = row("sections", "section_id", id);
        return s == null ? "" : s.optString("section_name");
    }

    static String subjectName(String id) {
        JSONObject s = row("subjects", "subject_id", id);
        return s == null ? "" : s.optString("subject_name");
    }

    static String teacherName(String id) {
        JSONObject e = row("employees", "Id", id);
        if (e != null) return e.optString("employee_name");
        JSONObject u = row("users", "Id", id);
        return u == null ? "" : (u.optString("first_name") + " " + u.optString("last_name")).trim();
    }

    /** A date in the given pattern as yyyy-MM-dd, or "" when it does not parse. */
    static String iso(String date, String pattern) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(date.trim()));
        } catch (Exception e) {
            return "";
        }
    }
}
