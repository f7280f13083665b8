/*
 * Web-service replacement: timetable (SA_29, SA_29_1), syllabus (SA_113_3, SA_113), mess menu
 * (SA_20), requisitions (SA_147, SA_148, SA_150, SA_151, SA_152, SA_153) and student photos
 * (SA_144, SA_145, SA_146).
 */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.torrovo.replacement.Homework.className;
import static com.torrovo.replacement.Homework.sectionName;
import static com.torrovo.replacement.Homework.student;
import static com.torrovo.replacement.Homework.studentName;
import static com.torrovo.replacement.Homework.subjectName;
import static com.torrovo.replacement.Homework.teacherName;
import static com.torrovo.replacement.Replacement.fail;
import static com.torrovo.replacement.Replacement.nextId;
import static com.torrovo.replacement.Replacement.ok;
import static com.torrovo.replacement.Replacement.row;
import static com.torrovo.replacement.Replacement.rows;
import static com.torrovo.replacement.Replacement.table;

public final class Timetable {
    /** Base of the syllabus files (SA_113's "url"); served by the path registered below. */
    static final String FILES = "http://portal.example/syllabus_files/";
    private static final String[] DAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    private Timetable() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        // A student's week (student_id = the student's id); entries carry the teacher.
        acts.put("SA_29", r -> {
            JSONObject s = student(r.param("student_id"));
            if (s == null) return fail("Student not found");
            return week(t -> t.optString("class_id").equals(s.optString("class_id"))
                    && t.optString("section_id").equals(s.optString("section_id")), false);
        });
        // A teacher's week (user_id = the employee's Id); entries carry the class and section.
        acts.put("SA_29_1", r -> week(t -> t.optString("teacher_id").equals(r.param("user_id")), true));

        // Subjects of a class: the given one, else the student's (user_id) when none is given.
        acts.put("SA_113_3", r -> {
            String classId = r.param("class_id");
            if (classId.isEmpty()) {
                JSONObject s = student(r.param("user_id"));
                if (s != null) classId = s.optString("class_id");
            }
            JSONArray data = new JSONArray();
            for (JSONObject subject : rows("subjects", "class_id", classId))
                data.put(new JSONObject().put("subject", subject.optString("subject_name")).put("subject_id", subject.optString("subject_id")));
            return data.length() == 0 ? fail("No subjects found") : ok(data);
        });
        // A subject's syllabus; without a class (a student's session before the profile has
        // loaded) the subject id alone picks it, subject ids being unique across classes.
        acts.put("SA_113", r -> {
            boolean anyClass = r.param("class_id").isEmpty();
            for (JSONObject s : rows("syllabus", "subject_id", r.param("subject_id"))) {
                if (!anyClass && !s.optString("class_id").equals(r.param("class_id"))) continue;
                if (!anyClass && !s.optString("section_id").isEmpty() && !s.optString("section_id").equals(r.param("section_id"))) continue;
                return ok(new JSONObject().put("url", FILES).put("pdf", s.optString("pdf"))
                        .put("image", s.optString("image")).put("description", s.optString("description")));
            }
            return fail("Syllabus not uploaded yet");
        });
        paths.put("/syllabus_files/", Replacement::seedFile);

        // Without parameters the messes and categories; with mess_id and mess_item the dishes by day.
        acts.put("SA_20", r -> {
            if (r.param("mess_id").isEmpty()) {
                return new JSONObject().put("success", true).put("mess", table("mess")).put("mess_menu", table("mess_menu"));
            }
            JSONArray data = new JSONArray();
            for (JSONObject item : rows("mess_items", "mess_id", r.param("mess_id")))
                if (item.optString("cat_id").equals(r.param("mess_item")))
                    data.put(new JSONObject().put("cat_value", item.optString("day")).put("description", item.optString("description")));
            return data.length() == 0 ? fail("No menu found") : ok(data);
        });

        acts.put("SA_148", r -> ok(table("requisition_catalogue")));
        acts.put("SA_150", r -> ok(table("deliver_categories")));
        acts.put("SA_151", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject e : rows("employees", "user_type_code", r.param("user_type")))
                data.put(new JSONObject().put("name", e.optString("employee_name")).put("employee_id", e.optString("Id")));
            return data.length() == 0 ? fail("No employee found") : ok(data);
        });
        // A requisition: the header in the query string, the items as a JSON array body.
        acts.put("SA_147", r -> {
            if (r.param("purpose_good").trim().isEmpty()) return fail("Enter purpose of goods");
            JSONArray items = new JSONArray(r.body.isEmpty() ? "[]" : r.body);
            if (items.length() == 0) return fail("Add requisition");
            int id = nextId("requisitions", "requisition_id");
            table("requisitions").put(new JSONObject().put("requisition_id", String.valueOf(id))
                    .put("requisition_no", "REQ-" + id).put("purpose_good", r.param("purpose_good"))
                    .put("deliver_to", r.param("deliver_to")).put("deliver_person", r.param("deliver_person"))
                    .put("date_needed", r.param("date_needed")).put("status_type", "0")
                    .put("request_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date()))
                    .put("requested_by", r.param("requested_by")));
            for (int i = 0; i < items.length(); i++)
                table("requisition_items").put(new JSONObject().put("requisition_id", String.valueOf(id))
                        .put("item_id", items.getJSONObject(i).optString("description"))
                        .put("quantity", items.getJSONObject(i).optString("quantity")));
            return new JSONObject().put("success", true).put("message", "Requisition added successfully");
        });
        acts.put("SA_152", r -> {
            TreeMap<String, JSONArray> days = new TreeMap<>((a, b) -> b.compareTo(a));
            for (JSONObject q : rows("requisitions", "requested_by", r.param("user_acess_id"))) {
                JSONObject person = row("employees", "Id", q.optString("deliver_person"));
                days.computeIfAbsent(q.optString("request_date"), d -> new JSONArray()).put(new JSONObject()
                        .put("purpose_good", q.optString("purpose_good")).put("status_type", q.optString("status_type"))
                        .put("requisition_id", q.optString("requisition_id")).put("requisition_no", q.optString("requisition_no"))
                        .put("date_needed", q.optString("date_needed"))
                        .put("empname_deliver", person == null ? "" : person.optString("employee_name")));
            }
            if (days.isEmpty()) return fail("No requisition found");
            JSONArray data = new JSONArray();
            for (Map.Entry<String, JSONArray> day : days.entrySet())
                data.put(new JSONObject().put("request_date", day.getKey()).put("content", day.getValue()));
            return ok(data);
        });
        acts.put("SA_153", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject item : rows("requisition_items", "requisition_id", r.param("requisition_id"))) {
                JSONObject c = row("requisition_catalogue", "id", item.optString("item_id"));
                data.put(new JSONObject().put("description", c == null ? "" : c.optString("description"))
                        .put("quantity", item.optString("quantity")));
            }
            return data.length() == 0 ? fail("No item found") : ok(data);
        });

        // The class-sections a teacher teaches (from the timetable); every section for the admin.
        acts.put("SA_144", r -> {
            boolean admin = r.param("user_type").equals("1") || r.param("user_type").equals("10");
            Map<String, JSONObject> found = new LinkedHashMap<>();
            JSONArray sections = table("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = sections.getJSONObject(i);
                boolean teaches = false;
                for (JSONObject t : rows("timetable", "section_id", s.optString("section_id")))
                    teaches |= t.optString("teacher_id").equals(r.param("teacherID"));
                if (admin || teaches)
                    found.put(s.optString("section_id"), new JSONObject().put("section_id", s.optString("section_id"))
                            .put("section_name", s.optString("section_name")).put("class_id", s.optString("class_id"))
                            .put("class_name", className(s.optString("class_id"))));
            }
            return found.isEmpty() ? fail("No class assigned") : ok(new JSONArray(found.values()));
        });
        acts.put("SA_145", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject s : rows("students", "section_id", r.param("sectionID"))) {
                if (!s.optString("class_id").equals(r.param("classID"))) continue;
                data.put(new JSONObject().put("admission_no", s.optString("admission_no")).put("name", studentName(s))
                        .put("picture", s.optString("photo")).put("section_id", s.optString("section_id"))
                        .put("class_id", s.optString("class_id")).put("class_name", className(s.optString("class_id")))
                        .put("section_name", sectionName(s.optString("section_id"))));
            }
            return data.length() == 0 ? fail("No student found") : ok(data);
        });
        acts.put("SA_146", r -> {
            JSONObject s = row("students", "admission_no", r.param("admission_no"));
            if (s == null) return fail("Student not found");
            String url = Replacement.saveImage(r.param("image"));
            if (url.isEmpty()) return fail("Select image");
            s.put("photo", url);
            return new JSONObject().put("success", true).put("message", "Photo changed successfully");
        });
    }

    private interface Filter {
        boolean keep(JSONObject entry);
    }

    /** The timetable entries kept, as SA_29/SA_29_1 answer them: one array per period number. */
    private static JSONObject week(Filter filter, boolean staff) throws Exception {
        JSONObject settings = table("timetable_settings").optJSONObject(0);
        JSONObject data = new JSONObject()
                .put("current_day", DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1])
                .put("total_period", settings.optString("total_period")).put("period_break", settings.optString("period_break"));
        int total = 0;
        JSONArray all = table("timetable");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!filter.keep(t)) continue;
            JSONObject entry = new JSONObject().put("day", t.optString("day")).put("subject_name", subjectName(t.optString("subject_id")));
            if (staff) entry.put("class", className(t.optString("class_id"))).put("section", sectionName(t.optString("section_id")));
            else entry.put("teacher_name", teacherName(t.optString("teacher_id")));
            JSONArray period = data.optJSONArray(t.optString("period"));
            if (period == null) data.put(t.optString("period"), period = new JSONArray());
            period.put(entry);
            total++;
        }
        if (total == 0) return fail("Time table not found");
        return new JSONObject().put("success", true).put("total_data", String.valueOf(total)).put("data", data);
    }
}
