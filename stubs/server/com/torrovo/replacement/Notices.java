/* Web-service replacement: notifications (SA_72_1, SA_99), the employees of a user type (SA_92),
 * parent-teacher meetings (SA_74_1, SA_102) and feedback (SA_68, SA_105_1). The class, section and
 * student lists these screens pick from (SA_100, SA_02_1, SA_101, SA_94) are answered by Shared. */
package com.torrovo.replacement;

import static com.torrovo.replacement.Replacement.fail;
import static com.torrovo.replacement.Replacement.ok;
import static com.torrovo.replacement.Replacement.row;
import static com.torrovo.replacement.Replacement.rows;
import static com.torrovo.replacement.Replacement.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Notices {
    private Notices() {
    }

    /** Names of the user types a notification goes to ("0": everyone). */
    private static final Map<String, String> TYPES = Map.of("0", "All", "1", "Admin", "2", "Student",
            "3", "Parent", "4", "Teacher", "5", "Librarian", "10", "Admin");

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_72_1", Notices::notices);
        acts.put("SA_99", Notices::sendNotice);
        acts.put("SA_92", Notices::employees);
        acts.put("SA_74_1", Notices::meetings);
        acts.put("SA_102", Notices::addMeeting);
        acts.put("SA_68", Notices::sendFeedback);
        acts.put("SA_105_1", Notices::feedbacks);
    }

    static boolean staff(String userType) {
        return !userType.equals("2") && !userType.equals("3");
    }

    static boolean admin(String userType) {
        return userType.equals("1") || userType.equals("10");
    }

    /** "", "0" and "All" stand for every class or section. */
    static boolean every(String id) {
        return id.isEmpty() || id.equals("0") || id.equalsIgnoreCase("All");
    }

    /** A JSON array text such as ["4","7"] as a list; "" or text that is no array gives an empty list. */
    static List<String> list(String text) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (Exception notAnArray) {
            if (!text.trim().isEmpty()) list.add(text.trim());
        }
        return list;
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Groups rows under a date key: [{dateKey: date, content: [item…]}], newest date first. */
    static JSONArray byDate(List<JSONObject[]> dated, String dateKey, String pattern) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        dated.sort((a, b) -> {
            try {
                return format.parse(b[0].getString(dateKey)).compareTo(format.parse(a[0].getString(dateKey)));
            } catch (Exception e) {
                return 0;
            }
        });
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject[] pair : dated) {
            groups.computeIfAbsent(pair[0].getString(dateKey), k -> new JSONArray()).put(pair[1]);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            data.put(new JSONObject().put(dateKey, group.getKey()).put("content", group.getValue()));
        }
        return data;
    }

    static String sectionName(String sectionId) {
        JSONObject section = row("sections", "section_id", sectionId);
        if (section == null) return "";
        JSONObject cls = row("classes", "class_id", section.optString("class_id"));
        return (cls == null ? "" : cls.optString("class_name") + " ") + section.optString("section_name");
    }

    // ---- notifications ----

    /** SA_72_1: the notices a user is among the recipients of (admins see all; parents also their child's). */
    static Object notices(Request r) throws Exception {
        String type = r.param("user_type");
        String user = r.param("user_id");
        String classId = r.param("class_id");
        String sectionId = r.param("section_id");
        if (!staff(type)) {
            JSONObject student = row("students", "admission_no", user);
            if (student != null && classId.isEmpty()) classId = student.optString("class_id");
            if (student != null && sectionId.isEmpty()) sectionId = student.optString("section_id");
        }
        List<JSONObject[]> seen = new ArrayList<>();
        JSONArray notices = table("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            List<String> ids = list(n.optString("user_id"));
            boolean forUser = ids.isEmpty() || ids.contains("0") || ids.contains(user);
            // parents also read what goes to their child's class
            boolean forType = (n.optString("user_type").equals(type) || type.equals("3") && n.optString("user_type").equals("2"))
                    && (every(n.optString("class_id")) || n.optString("class_id").equals(classId))
                    && (every(n.optString("section_id")) || n.optString("section_id").equals(sectionId))
                    && forUser;
            if (n.optString("user_type").equals("0") || forType || admin(type)) {
                JSONObject item = new JSONObject().put("TITLE", n.getString("title")).put("sentTo", sentTo(n));
                seen.add(new JSONObject[]{n, item});
            }
        }
        if (seen.isEmpty()) return fail("No notification found");
        return ok(byDate(seen, "DATE", "yyyy-MM-dd"));
    }

    static String sentTo(JSONObject n) {
        String to = TYPES.getOrDefault(n.optString("user_type"), "");
        JSONObject cls = row("classes", "class_id", n.optString("class_id"));
        if (cls != null) {
            JSONObject section = row("sections", "section_id", n.optString("section_id"));
            to += " " + cls.optString("class_name") + (section == null ? "" : " " + section.optString("section_name"));
        }
        return to;
    }

    /** SA_99: stores a notice for a user type, optionally one class and section, optionally chosen ids. */
    static Object sendNotice(Request r) throws Exception {
        if (r.param("title").trim().isEmpty()) return fail("Notification text is empty");
        if (r.param("user_type").isEmpty()) return fail("Select whom to send it to");
        table("notices").put(new JSONObject()
                .put("notice_id", String.valueOf(Replacement.nextId("notices", "notice_id")))
                .put("title", r.param("title"))
                .put("user_type", r.param("user_type"))
                .put("class_id", r.param("class_id"))
                .put("section_id", r.param("section_id"))
                .put("user_id", r.param("user_id"))
                .put("DATE", today("yyyy-MM-dd")));
        return ok("Notification sent successfully");
    }

    /** SA_92: employees of one user type. */
    static Object employees(Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject e : rows("employees", "user_type_code", r.param("user_type"))) {
            data.put(new JSONObject().put("employee_name", e.optString("employee_name")).put("employee_no", e.optString("employee_no")));
        }
        return data.length() == 0 ? fail("No employee found") : ok(data);
    }

    // ---- parent-teacher meetings ----

    /** SA_102: stores a meeting for the sections in a JSON array of section ids (date d-M-yyyy). */
    static Object addMeeting(Request r) throws Exception {
        List<String> sections = list(r.param("class_id"));
        if (r.param("title").trim().isEmpty()) return fail("Title cannot be empty");
        if (sections.isEmpty()) return fail("Select a section");
        Date date;
        try {
            SimpleDateFormat in = new SimpleDateFormat("d-M-yyyy", Locale.US);
            in.setLenient(false);
            date = in.parse(r.param("date"));
        } catch (Exception e) {
            return fail("Date is not valid");
        }
        table("ptms").put(new JSONObject()
                .put("pta_id", String.valueOf(Replacement.nextId("ptms", "pta_id")))
                .put("meeting_title", r.param("title"))
                .put("remarks", r.param("remarks"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date))
                .put("time_from", r.param("time_from"))
                .put("time_to", r.param("time_to"))
                .put("sections", new JSONArray(sections))
                .put("feedback", "").put("feedback_teacher", "").put("feedback_time", ""));
        return ok("PTM added successfully");
    }

    /** SA_74_1: meetings of a student's section (by student_id), or every meeting for staff. */
    static Object meetings(Request r) throws Exception {
        String sectionId = r.param("section_id");
        if (!staff(r.param("user_type"))) {
            JSONObject student = row("students", "student_id", r.param("user_id"));
            if (student != null && sectionId.isEmpty()) sectionId = student.optString("section_id");
        }
        List<JSONObject[]> seen = new ArrayList<>();
        JSONArray ptms = table("ptms");
        for (int i = 0; i < ptms.length(); i++) {
            JSONObject p = ptms.getJSONObject(i);
            List<String> sections = list(p.optJSONArray("sections") == null ? "" : p.getJSONArray("sections").toString());
            if (!staff(r.param("user_type")) && !sections.contains(sectionId)) continue;
            List<String> names = new ArrayList<>();
            for (String s : sections) names.add(sectionName(s));
            JSONObject item = new JSONObject().put("pta_id", p.optString("pta_id")).put("meeting_title", p.optString("meeting_title"))
                    .put("remarks", p.optString("remarks")).put("time_from", p.optString("time_from")).put("time_to", p.optString("time_to"))
                    .put("feedback", p.optString("feedback")).put("class_section", String.join(", ", names));
            if (!p.optString("feedback_teacher").isEmpty()) {
                item.put("feedback_teacher", p.optString("feedback_teacher")).put("feedback_time", p.optString("feedback_time"));
            }
            seen.add(new JSONObject[]{p, item});
        }
        if (seen.isEmpty()) return fail("No PTM found");
        return ok(byDate(seen, "date", "yyyy-MM-dd"));
    }

    // ---- feedback ----

    /** SA_68: stores feedback from a parent (user_id = parent Id), a student or an employee (their numbers). */
    static Object sendFeedback(Request r) throws Exception {
        if (r.param("subject").trim().isEmpty()) return fail("Enter subject");
        if (r.param("comment").trim().isEmpty()) return fail("Enter comments");
        String type = r.param("user_type");
        JSONObject sender = type.equals("3") ? row("parents", "Id", r.param("user_id"))
                : type.equals("2") ? row("students", "admission_no", r.param("user_id"))
                : row("employees", "employee_no", r.param("user_id"));
        table("feedbacks").put(new JSONObject()
                .put("feedback_id", String.valueOf(Replacement.nextId("feedbacks", "feedback_id")))
                .put("name", r.param("name")).put("subject", r.param("subject")).put("comment", r.param("comment"))
                .put("user_id", r.param("user_id")).put("user_type", type)
                .put("mobile_no", sender == null ? "" : sender.optString("mobile"))
                .put("date", today("dd-MM-yyyy")));
        return ok("Feedback sent successfully").put("message", "Feedback sent successfully");
    }

    /** SA_105_1: the feedback inbox, for staff. */
    static Object feedbacks(Request r) throws Exception {
        if (!staff(r.param("user_type"))) return fail("No feedback found");
        List<JSONObject[]> seen = new ArrayList<>();
        JSONArray feedbacks = table("feedbacks");
        for (int i = 0; i < feedbacks.length(); i++) {
            JSONObject f = feedbacks.getJSONObject(i);
            seen.add(new JSONObject[]{f, new JSONObject().put("name", f.optString("name")).put("subject", f.optString("subject"))
                    .put("comment", f.optString("comment")).put("mobile_no", f.optString("mobile_no"))});
        }
        if (seen.isEmpty()) return fail("No feedback found");
        return ok(byDate(seen, "date", "dd-MM-yyyy"));
    }
}
