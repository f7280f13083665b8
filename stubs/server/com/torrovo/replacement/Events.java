/*
 * Web-service replacement, events and consent forms: lists (SA_125, SA_130), answers with a
 * signature (SA_126, SA_131), the answers per student (SA_127, SA_132), a student's card (SA_129),
 * creating one (SA_128, SA_133) and the students of chosen sections (SA_140).
 * Tables: events {event_id,title,remarks,fee,date_from,date_to,image,sections[],students[]},
 * consent_forms {consent_form_id,title,remarks,image,date,sections[],students[]} and their answers
 * event_answers / consent_answers {event_id|consent_form_id,admission_no,action,signature_image}.
 * An empty students[] sends the item to every student of its sections.
 */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.torrovo.replacement.Homework.studentName;

public final class Events {

    private Events() {
    }

    /** One kind of item: its table, id field, answer table and names in messages. */
    private static final class Kind {
        final String table, id, answers, name;

        Kind(String table, String id, String answers, String name) {
            this.table = table;
            this.id = id;
            this.answers = answers;
            this.name = name;
        }
    }

    private static final Kind EVENT = new Kind("events", "event_id", "event_answers", "Event");
    private static final Kind CONSENT = new Kind("consent_forms", "consent_form_id", "consent_answers", "Consent form");

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_125", r -> list(EVENT, r));
        acts.put("SA_130", r -> list(CONSENT, r));
        acts.put("SA_126", r -> answer(EVENT, r.param("event_id"), r));
        acts.put("SA_131", r -> answer(CONSENT, r.param("consent_form_id"), r));
        acts.put("SA_127", r -> answers(EVENT, r.param("event_id")));
        acts.put("SA_132", r -> answers(CONSENT, r.param("consent_form_id")));
        acts.put("SA_128", r -> create(EVENT, r));
        acts.put("SA_133", r -> create(CONSENT, r));
        acts.put("SA_129", Events::studentCard);
        acts.put("SA_140", Events::sectionStudents);
    }

    /** Staff see every item with its classes; a student or parent sees those sent to the child. */
    private static Object list(Kind kind, Request r) throws Exception {
        boolean family = r.param("user_type").equals("2") || r.param("user_type").equals("3");
        JSONObject student = Replacement.row("students", "admission_no", r.param("user_id"));
        String section = student != null ? student.optString("section_id") : r.param("section_id");
        JSONArray data = new JSONArray();
        JSONArray items = Replacement.table(kind.table);
        for (int i = items.length() - 1; i >= 0; i--) {
            JSONObject item = items.getJSONObject(i);
            JSONObject out = new JSONObject()
                    .put(kind.id, item.optString(kind.id))
                    .put("title", item.optString("title"))
                    .put("remarks", item.optString("remarks"))
                    .put("image", item.optString("image"))
                    .put("fee", item.optString("fee"))
                    .put("date_from", item.optString("date_from"))
                    .put("date_to", item.optString("date_to"))
                    .put("date", item.optString("date"))
                    .put("class_section", classSections(item));
            if (family) {
                if (!sentTo(item, r.param("user_id"), section)) continue;
                JSONObject answer = answerOf(kind, item.optString(kind.id), r.param("user_id"));
                out.put("action", answer == null ? "" : answer.optString("action"));
                out.put("signature_image", answer == null ? "" : answer.optString("signature_image"));
            }
            data.put(out);
        }
        if (data.length() == 0) return Replacement.fail("No " + kind.name + " Found");
        return Replacement.ok(data);
    }

    /** Records (or replaces) a student's answer: "1" accepted with a signature, "2" rejected. */
    private static Object answer(Kind kind, String id, Request r) throws Exception {
        JSONObject item = Replacement.row(kind.table, kind.id, id);
        String admissionNo = r.param("student_id");
        if (item == null) return Replacement.fail(kind.name + " not found");
        String action = r.param("action");
        if (!action.equals("1") && !action.equals("2")) return Replacement.fail("Invalid action");
        if (action.equals("1") && r.param("signature").isEmpty()) return Replacement.fail("Signature required");
        JSONObject answer = answerOf(kind, id, admissionNo);
        if (answer == null) {
            answer = new JSONObject().put(kind.id, id).put("admission_no", admissionNo);
            Replacement.table(kind.answers).put(answer);
        }
        answer.put("action", action).put("signature_image", Replacement.saveImage(r.param("signature")));
        return Replacement.ok(kind.name + (action.equals("1") ? " accepted" : " rejected"));
    }

    /** Every student the item was sent to, with the answer given ("" when none). */
    private static Object answers(Kind kind, String id) throws Exception {
        JSONObject item = Replacement.row(kind.table, kind.id, id);
        if (item == null) return Replacement.fail(kind.name + " not found");
        JSONArray data = new JSONArray();
        for (JSONObject student : recipients(item)) {
            JSONObject answer = answerOf(kind, id, student.optString("admission_no"));
            data.put(card(student).put("action", answer == null ? "" : answer.optString("action")));
        }
        if (data.length() == 0) return Replacement.fail("No Record Found");
        return Replacement.ok(data);
    }

    /** Stores a new item for the sections (JSON array under class_id) and chosen students. */
    private static Object create(Kind kind, Request r) throws Exception {
        JSONArray sections = jsonArray(r.param("class_id"));
        if (r.param("title").trim().isEmpty()) return Replacement.fail("Title cannot be empty");
        if (sections.length() == 0) return Replacement.fail("Select a section");
        JSONObject item = new JSONObject()
                .put(kind.id, String.valueOf(Replacement.nextId(kind.table, kind.id)))
                .put("title", r.param("title"))
                .put("remarks", r.param("remarks"))
                .put("image", Replacement.saveImage(r.param("image_upload")))
                .put("sections", sections)
                .put("students", jsonArray(r.param("student_id")));
        if (kind == EVENT) {
            item.put("fee", r.param("fee")).put("date_from", r.param("date_from")).put("date_to", r.param("date_to"));
        } else {
            item.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        }
        Replacement.table(kind.table).put(item);
        return Replacement.ok(kind.name + " added successfully");
    }

    /** SA_129: one student's card for the answer lists. */
    private static Object studentCard(Request r) throws Exception {
        JSONObject student = Replacement.row("students", "admission_no", r.param("admission_no"));
        if (student == null) return Replacement.fail("Student not found");
        JSONObject parent = Replacement.row("parents", "Id", student.optString("parent_id"));
        return Replacement.ok(card(student)
                .put("parent_name", parent == null ? "" : parent.optString("first_name") + " " + parent.optString("last_name"))
                .put("mobile", parent == null ? "" : parent.optString("mobile"))
                .put("picture", student.optString("photo")));
    }

    /** SA_140: the students of the sections given as a JSON array under class_id. */
    private static Object sectionStudents(Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray sections = jsonArray(r.param("class_id"));
        for (int i = 0; i < sections.length(); i++) {
            for (JSONObject student : Replacement.rows("students", "section_id", sections.getString(i))) {
                data.put(new JSONObject().put("admission_no", student.optString("admission_no"))
                        .put("name", studentName(student)));
            }
        }
        if (data.length() == 0) return Replacement.fail("No Student Found");
        return Replacement.ok(data);
    }

    private static List<JSONObject> recipients(JSONObject item) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray students = Replacement.table("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.optJSONObject(i);
            if (sentTo(item, student.optString("admission_no"), student.optString("section_id"))) found.add(student);
        }
        return found;
    }

    private static boolean sentTo(JSONObject item, String admissionNo, String sectionId) {
        JSONArray students = item.optJSONArray("students");
        if (students != null && students.length() > 0) return contains(students, admissionNo);
        return contains(item.optJSONArray("sections"), sectionId);
    }

    private static JSONObject answerOf(Kind kind, String id, String admissionNo) {
        for (JSONObject answer : Replacement.rows(kind.answers, kind.id, id)) {
            if (answer.optString("admission_no").equals(admissionNo)) return answer;
        }
        return null;
    }

    private static JSONObject card(JSONObject student) throws Exception {
        JSONObject section = Replacement.row("sections", "section_id", student.optString("section_id"));
        JSONObject cls = Replacement.row("classes", "class_id", student.optString("class_id"));
        return new JSONObject().put("name", studentName(student))
                .put("admission_no", student.optString("admission_no"))
                .put("class_name", cls == null ? "" : cls.optString("class_name"))
                .put("section_name", section == null ? "" : section.optString("section_name"));
    }

    private static String classSections(JSONObject item) {
        JSONArray sections = item.optJSONArray("sections");
        StringBuilder text = new StringBuilder();
        for (int i = 0; sections != null && i < sections.length(); i++) {
            String name = Notices.sectionName(sections.optString(i));
            if (name.isEmpty()) continue;
            if (text.length() > 0) text.append(", ");
            text.append(name);
        }
        return text.toString();
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) return true;
        }
        return false;
    }

    private static JSONArray jsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception notAList) {
            return new JSONArray();
        }
    }
}
