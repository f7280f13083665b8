/*
 * Web-service replacement, profiles area: student and staff profiles with their health data and
 * documents (SA_109, SA_124), medical records (SA_111 adds one), the student record (SA_159),
 * student lookup by name (SA_110), change password (SA_88), and the profile documents under
 * /docs/. Tables (stubs/seed/profiles.json): profiles, profile_pdfs, medical_records,
 * account_remarks, record_results; the student record also reads attendance, achievements and
 * remarks, which the screens that mark, add and give them write.
 */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.torrovo.replacement.Homework.className;
import static com.torrovo.replacement.Homework.sectionName;
import static com.torrovo.replacement.Homework.studentName;

public final class Profiles {
    private Profiles() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_109", Profiles::studentProfile);
        acts.put("SA_124", Profiles::staffProfile);
        acts.put("SA_111", Profiles::addMedicalRecord);
        acts.put("SA_159", Profiles::studentRecord);
        acts.put("SA_110", Profiles::searchStudent);
        acts.put("SA_88", Profiles::changePassword);
        paths.put("/docs/", Replacement::seedFile);
    }

    /** SA_109: a student's profile by admission number, with documents and medical records. */
    static Object studentProfile(Request r) throws Exception {
        String admissionNo = r.param("admission_no");
        JSONObject student = Replacement.row("students", "admission_no", admissionNo);
        if (student == null && Replacement.row("employees", "employee_no", admissionNo) != null) {
            // a staff member's own Medical Records tab reloads through this act with the employee number
            return Replacement.ok(new JSONObject().put("admission_no", admissionNo)).put("pdf", new JSONArray())
                    .put("exam_result_pdf", new JSONArray()).put("medical_records", medicalRecords(admissionNo));
        }
        if (student == null) return Replacement.fail("No student found");
        JSONObject profile = profile(admissionNo);
        JSONObject data = new JSONObject()
                .put("admission_no", admissionNo)
                .put("name", studentName(student))
                .put("class_id", student.optString("class_id"))
                .put("section_id", student.optString("section_id"))
                .put("class_name", className(student.optString("class_id")))
                .put("section_name", sectionName(student.optString("section_id")))
                .put("picture", student.optString("photo"));
        for (String field : new String[]{"allergies", "blood_group", "dob", "email", "emergency_contact",
                "emergency_medication", "gender", "student_type"}) {
            data.put(field, profile.optString(field, student.optString(field)));
        }
        return Replacement.ok(data)
                .put("pdf", documents(admissionNo, "health", "file"))
                .put("exam_result_pdf", documents(admissionNo, "exam", "link"))
                .put("medical_records", medicalRecords(admissionNo));
    }

    /** SA_124: a staff member's own profile by employee number, with medical records. */
    static Object staffProfile(Request r) throws Exception {
        String employeeNo = r.param("user_id");
        JSONObject employee = Replacement.row("employees", "employee_no", employeeNo);
        if (employee == null) return Replacement.fail("No employee found");
        JSONObject profile = profile(employeeNo);
        JSONObject data = new JSONObject()
                .put("employee_no", employeeNo)
                .put("name", employee.optString("employee_name"))
                .put("photo", employee.optString("photo"));
        for (String field : new String[]{"allergies", "blood_group", "designation", "email", "emergency_contact",
                "emergency_medication", "gender", "mobile", "class_teacher", "date_of_join"}) {
            data.put(field, profile.optString(field, employee.optString(field)));
        }
        return Replacement.ok(data).put("medical_records", medicalRecords(employeeNo));
    }

    /** SA_111: adds a clinic visit for a student (or staff member), dated today. */
    static Object addMedicalRecord(Request r) throws Exception {
        if (r.param("student_id").isEmpty()) return Replacement.fail("Select a student");
        if (r.param("illness").isEmpty() || r.param("medication").isEmpty() || r.param("attended_by").isEmpty()) {
            return Replacement.fail("Illness, medication and attended by are required");
        }
        Replacement.table("medical_records").put(new JSONObject()
                .put("record_id", Replacement.nextId("medical_records", "record_id"))
                .put("user_id", r.param("student_id"))
                .put("attended_by", r.param("attended_by"))
                .put("date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()))
                .put("illness", r.param("illness"))
                .put("medication", r.param("medication")));
        return Replacement.ok("Medical record added");
    }

    /** SA_159: attendance, account remarks, achievements, teacher remarks and results of a student. */
    static Object studentRecord(Request r) throws Exception {
        String admissionNo = r.param("admno");
        JSONObject student = Replacement.row("students", "admission_no", admissionNo);
        if (student == null) return Replacement.fail("No student found");
        // School: the days marked other than holidays and weekly offs; Student: the days present among them.
        int school = 0, present = 0;
        for (String code : Attendance.days("student", student.optString("student_id")).values()) {
            String total = Attendance.type(code).getString("total");
            if (total.equals("TotalOnHoliday") || total.equals("TotalWeeklyOff")) continue;
            school++;
            if (total.equals("TotalPresent")) present++;
        }
        JSONArray accounts = new JSONArray();
        for (JSONObject row : Replacement.rows("account_remarks", "admission_no", admissionNo)) {
            accounts.put(new JSONObject().put("remarks", row.optString("remarks")).put("payment_date", row.optString("payment_date")));
        }
        JSONArray achievements = new JSONArray();
        JSONArray given = Replacement.table("achievements");
        for (int i = 0; i < given.length(); i++) {
            JSONObject row = given.getJSONObject(i);
            if (!Achievements.holds(row.optJSONArray("users"), admissionNo)) continue;
            achievements.put(new JSONObject().put("title", row.optString("title"))
                    .put("description", row.optString("description")).put("date", row.optString("date")));
        }
        JSONArray remarks = new JSONArray();
        for (JSONObject row : Replacement.rows("remarks", "student_id", student.optString("student_id"))) {
            remarks.put(new JSONObject().put("remark", row.optString("remark")).put("employee", employeeName(row.optString("teacher_id")))
                    .put("date", LocalDate.parse(row.optString("date")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
        }
        JSONArray results = new JSONArray();
        List<JSONObject> marks = Replacement.rows("record_results", "admission_no", admissionNo);
        if (!marks.isEmpty()) {
            String[][] columns = {{"Subject", "subject"}, {"Periodical 1", "periodical_1"}, {"Periodical 2", "periodical_2"},
                    {"Term - 1", "term_1"}, {"Marks", "marks"}, {"Grade", "grade"}};
            JSONObject result = new JSONObject();
            JSONArray header = new JSONArray();
            for (String[] column : columns) {
                header.put(new JSONObject().put("name", column[0]).put("marks", column[0].equals("Subject") ? "" : "100"));
                JSONArray values = new JSONArray();
                for (JSONObject row : marks) values.put(row.optString(column[1]));
                result.put(column[0], values);
            }
            results.put(result.put("Header", header));
        }
        return new JSONObject().put("success", true)
                .put("Attendance", new JSONObject().put("School", String.valueOf(school)).put("Student", String.valueOf(present)))
                .put("Account Remarks", accounts)
                .put("Achievments", achievements)
                .put("Teacher Remarks", remarks)
                .put("Result", results);
    }

    /** SA_110: students whose name holds the typed text. */
    static Object searchStudent(Request r) throws Exception {
        String text = r.param("name").trim().toLowerCase();
        JSONArray found = new JSONArray();
        JSONArray students = Replacement.table("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (!text.isEmpty() && studentName(student).toLowerCase().contains(text)) {
                found.put(new JSONObject().put("name", studentName(student))
                        .put("admission_no", student.optString("admission_no"))
                        .put("class_name", className(student.optString("class_id")))
                        .put("section_name", sectionName(student.optString("section_id"))));
            }
        }
        return found.length() == 0 ? Replacement.fail("No student found") : Replacement.ok(found);
    }

    /** SA_88: changes the password of the user with this access id, when the old one matches. */
    static Object changePassword(Request r) throws Exception {
        JSONObject user = Replacement.row("users", "user_acess_id", r.param("id"));
        if (user == null) return Replacement.fail("User not found");
        if (!user.optString("password").equals(r.param("oldpass"))) return Replacement.fail("Old password is incorrect");
        if (r.param("pass").length() < 5) return Replacement.fail("Password should be minimum 5 characters");
        user.put("password", r.param("pass"));
        return Replacement.ok("Password changed successfully");
    }

    private static JSONObject profile(String userId) {
        JSONObject profile = Replacement.row("profiles", "user_id", userId);
        return profile == null ? new JSONObject() : profile;
    }

    private static JSONArray documents(String userId, String kind, String linkKey) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : Replacement.rows("profile_pdfs", "user_id", userId)) {
            if (row.optString("kind").equals(kind)) {
                list.put(new JSONObject().put("title", row.optString("title")).put(linkKey, row.optString("file")));
            }
        }
        return list;
    }

    private static JSONArray medicalRecords(String userId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : Replacement.rows("medical_records", "user_id", userId)) {
            list.put(new JSONObject().put("attended_by", employeeName(row.optString("attended_by")))
                    .put("date", row.optString("date")).put("illness", row.optString("illness"))
                    .put("medication", row.optString("medication")));
        }
        return list;
    }

    /** The name of an employee given by employee number or row id (the raw value when unknown). */
    private static String employeeName(String id) {
        JSONObject employee = Replacement.row("employees", "employee_no", id);
        if (employee == null) employee = Replacement.row("employees", "Id", id);
        return employee == null ? id : employee.optString("employee_name");
    }
}
