/*
 * Web-service replacement, attendance area: the month calendars (SA_77_2 students, SA_77_3 staff,
 * SA_BioMaxAttendanceDayWiseByMonthYear staff by employee number), the totals (SA_77_1_1,
 * SA_BioMaxAttendanceByMonthYear, SA_BioMaxAttendanceByYear), marking a class (SA_05 then SA_89_M1)
 * and changing an employee's day (SA_UpdateEmpAttendance).
 *
 * Table "attendance" (stubs/seed/attendance.json) holds rows {kind: "student" (person = student_id)
 * or "employee" (person = employees.Id), person, code}. Seed rows give their days as {month: 0 for
 * this month, -1 for the one before, …; days: [day of month, …]}, so the calendars stay filled
 * whatever the date; only days before today count. Marked rows give one {date: "yyyy-MM-dd"} and win
 * over the seed.
 * Table "attendance_types" names each code: {code, name (the key of SA_77_2/3), sc, cc, total (the
 * key of the totals)}.
 */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Attendance {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final String[] TOTALS = {"TotalLeave", "TotalPresent", "TotalAbsent", "TotalCL", "TotalPL",
            "TotalSL", "TotalHalfDay", "TotalHalfDayOnWeeklyOff", "TotalHalfDayOnHoliday", "TotalWeeklyOff",
            "TotalPresentOnWeeklyOff", "TotalOnHoliday", "TotalPresentOnHoliday"};

    private Attendance() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_77_2", r -> calendar("student", r));
        acts.put("SA_77_3", r -> calendar("employee", r));
        acts.put("SA_BioMaxAttendanceDayWiseByMonthYear", Attendance::dayWise);
        acts.put("SA_77_1_1", r -> totals(Replacement.row("students", "student_id", r.param("userid")) != null
                ? "student" : "employee", r.param("userid"), r.param("month"), r.param("year")));
        acts.put("SA_BioMaxAttendanceByMonthYear", r -> totals("employee", employeeId(r.param("userid")),
                r.param("month"), r.param("year")));
        acts.put("SA_BioMaxAttendanceByYear", r -> totals("employee", employeeId(r.param("userid")), "", r.param("year")));
        acts.put("SA_05", Attendance::classDay);
        acts.put("SA_89_M1", Attendance::markClass);
        acts.put("SA_UpdateEmpAttendance", Attendance::updateEmployee);
    }

    /** A person's codes by day, up to yesterday from the seed and any day from what was marked. */
    static TreeMap<LocalDate, String> days(String kind, String person) throws Exception {
        TreeMap<LocalDate, String> days = new TreeMap<>();
        LocalDate today = LocalDate.now();
        List<JSONObject> rows = Replacement.rows("attendance", "person", person);
        for (JSONObject row : rows) {
            if (!row.optString("kind").equals(kind) || row.has("date")) continue;
            YearMonth month = YearMonth.from(today).plusMonths(row.getInt("month"));
            JSONArray seeded = row.getJSONArray("days");
            for (int i = 0; i < seeded.length(); i++) {
                if (seeded.getInt(i) > month.lengthOfMonth()) continue;
                LocalDate date = month.atDay(seeded.getInt(i));
                if (date.isBefore(today)) days.put(date, row.getString("code"));
            }
        }
        for (JSONObject row : rows) {
            if (row.optString("kind").equals(kind) && row.has("date"))
                days.put(LocalDate.parse(row.getString("date")), row.getString("code"));
        }
        return days;
    }

    /** Stores a code for a person and day, replacing an earlier mark of that day. */
    static void mark(String kind, String person, LocalDate date, String code) throws Exception {
        JSONArray table = Replacement.table("attendance");
        for (int i = table.length() - 1; i >= 0; i--) {
            JSONObject row = table.getJSONObject(i);
            if (row.optString("kind").equals(kind) && row.optString("person").equals(person)
                    && row.optString("date").equals(date.toString())) table.remove(i);
        }
        table.put(new JSONObject().put("kind", kind).put("person", person).put("date", date.toString()).put("code", code));
    }

    static JSONObject type(String code) throws Exception {
        JSONObject type = Replacement.row("attendance_types", "code", code);
        return type != null ? type : new JSONObject().put("code", code).put("name", code).put("sc", code)
                .put("cc", "#9E9E9E").put("total", "TotalLeave");
    }

    static boolean inMonth(LocalDate date, String month, String year) {
        return String.valueOf(date.getYear()).equals(year)
                && (month.isEmpty() || date.getMonthValue() == Integer.parseInt(month));
    }

    static String employeeId(String employeeNo) {
        JSONObject employee = Replacement.row("employees", "employee_no", employeeNo);
        return employee == null ? "" : employee.optString("Id");
    }

    /** SA_77_2/3: {"Status": true, "<type name>": ["05", …], …} for the month. */
    static Object calendar(String kind, Request r) throws Exception {
        String person = r.param("userid");
        boolean known = kind.equals("student") ? Replacement.row("students", "student_id", person) != null
                : Replacement.row("employees", "Id", person) != null;
        JSONObject answer = new JSONObject().put("Status", known);
        if (!known) return answer.put("message", "No record found");
        for (Map.Entry<LocalDate, String> day : days(kind, person).entrySet()) {
            if (inMonth(day.getKey(), r.param("month"), r.param("year"))) {
                String name = type(day.getValue()).getString("name");
                if (!answer.has(name)) answer.put(name, new JSONArray());
                answer.getJSONArray(name).put(String.format("%02d", day.getKey().getDayOfMonth()));
            }
        }
        return answer;
    }

    /** SA_BioMaxAttendanceDayWiseByMonthYear: data[{AttendanceDate, DetailedStatusCode}] by employee number. */
    static Object dayWise(Request r) throws Exception {
        String id = employeeId(r.param("userid"));
        if (id.isEmpty()) return Replacement.fail("No record found");
        JSONArray data = new JSONArray();
        for (Map.Entry<LocalDate, String> day : days("employee", id).entrySet()) {
            if (inMonth(day.getKey(), r.param("month"), r.param("year")))
                data.put(new JSONObject().put("AttendanceDate", day.getKey().toString()).put("DetailedStatusCode", day.getValue()));
        }
        return Replacement.ok(data);
    }

    /** The totals of a month, or of the year when month is "", as data[{TotalPresent, …}]. */
    static Object totals(String kind, String person, String month, String year) throws Exception {
        if (person.isEmpty()) return Replacement.fail("No record found");
        int[] counts = new int[TOTALS.length];
        for (Map.Entry<LocalDate, String> day : days(kind, person).entrySet()) {
            if (!inMonth(day.getKey(), month, year)) continue;
            String total = type(day.getValue()).getString("total");
            for (int i = 0; i < TOTALS.length; i++) if (TOTALS[i].equals(total)) counts[i]++;
        }
        JSONObject totals = new JSONObject();
        for (int i = 0; i < TOTALS.length; i++) totals.put(TOTALS[i], String.valueOf(counts[i]));
        return Replacement.ok(new JSONArray().put(totals));
    }

    /** SA_05: the students of a class section with their code of the day ("P" when none); marked "1" once any has one. */
    static Object classDay(Request r) throws Exception {
        LocalDate date;
        try {
            date = LocalDate.parse(r.param("date"), DMY);
        } catch (Exception e) {
            return Replacement.fail("Select a date");
        }
        JSONArray data = new JSONArray();
        boolean marked = false;
        for (JSONObject student : Replacement.rows("students", "class_id", r.param("classid"))) {
            if (!student.optString("section_id").equals(r.param("sectionid"))) continue;
            String code = days("student", student.optString("student_id")).get(date);
            marked |= code != null;
            JSONObject type = type(code == null ? "P" : code);
            data.put(new JSONObject().put("first_name", student.optString("first_name"))
                    .put("last_name", student.optString("last_name")).put("admission_no", student.optString("admission_no"))
                    .put("student_id", student.optString("student_id")).put("attendance", type.getString("code"))
                    .put("sc", type.getString("sc")).put("cc", type.getString("cc")));
        }
        if (data.length() == 0) return Replacement.fail("No student found in this section");
        return Replacement.ok(data).put("marked", marked ? "1" : "0");
    }

    /** SA_89_M1: a JSON body {class_id, section_id, date, attendance: "[{studentId, studentAttendance}]", teacher_id}. */
    static Object markClass(Request r) throws Exception {
        JSONObject body = new JSONObject(r.body);
        LocalDate date;
        try {
            date = LocalDate.parse(body.optString("date"), DMY);
        } catch (Exception e) {
            return Replacement.fail("Select a date");
        }
        if (date.isAfter(LocalDate.now())) return Replacement.fail("Attendance cannot be marked for a future date");
        JSONArray marks = new JSONArray(body.optString("attendance", "[]"));
        if (marks.length() == 0) return Replacement.fail("No student to mark");
        for (int i = 0; i < marks.length(); i++) {
            JSONObject mark = marks.getJSONObject(i);
            mark("student", mark.getString("studentId"), date, mark.getString("studentAttendance"));
        }
        return new JSONObject().put("success", true).put("message", "Attendance uploaded successfully");
    }

    /** SA_UpdateEmpAttendance: employee_no, date (d-M-yyyy), attendance (code), updated_by. */
    static Object updateEmployee(Request r) throws Exception {
        String id = employeeId(r.param("employee_no"));
        if (id.isEmpty()) return Replacement.fail("Employee not found");
        LocalDate date;
        try {
            date = LocalDate.parse(r.param("date"), DMY);
        } catch (Exception e) {
            return Replacement.fail("Select a date");
        }
        if (date.isAfter(LocalDate.now())) return Replacement.fail("Attendance cannot be marked for a future date");
        if (r.param("attendance").isEmpty()) return Replacement.fail("Select attendance type");
        mark("employee", id, date, r.param("attendance"));
        return new JSONObject().put("success", true).put("message", "Attendance updated successfully");
    }
}
