/* Web-service replacement: leave applications (apply SA_82, own list SA_83, status SA_84, to approve SA_85). */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Table "leaves": {leave_id, appliedby (employee or admission no), userType, startdate, enddate,
 * applied_date (all dd-MM-yyyy), reason, contact, status (1 requested, 2 approved, 3 rejected,
 * 4 cancelled), action_reason, approveid}.
 */
final class Leave {
    private Leave() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_82", Leave::apply);
        acts.put("SA_83", r -> list(Replacement.rows("leaves", "appliedby", r.param("appliedby")), false));
        acts.put("SA_84", Leave::status);
        acts.put("SA_85", Leave::toApprove);
    }

    /** Stores a request; the pickers send d-M-yyyy, the lists read dd-MM-yyyy. */
    private static Object apply(Request r) throws Exception {
        String start = day(r.param("startdate")), end = day(r.param("enddate"));
        if (start == null || end == null) return Replacement.fail("Select valid leave dates");
        if (r.param("appliedby").isEmpty() || r.param("reason").isEmpty()) return Replacement.fail("Reason cannot be empty");
        String id = String.valueOf(Replacement.nextId("leaves", "leave_id"));
        Replacement.table("leaves").put(new JSONObject().put("leave_id", id).put("appliedby", r.param("appliedby"))
                .put("userType", r.param("userType")).put("startdate", start).put("enddate", end)
                .put("applied_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()))
                .put("reason", r.param("reason")).put("contact", r.param("contact"))
                .put("status", "1").put("action_reason", "").put("approveid", ""));
        return Replacement.ok(id).put("message", "Leave applied successfully");
    }

    private static String day(String text) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("d-M-yyyy");
            in.setLenient(false);
            return new SimpleDateFormat("dd-MM-yyyy").format(in.parse(text));
        } catch (Exception e) {
            return null;
        }
    }

    /** Cancel (4, by the applicant), approve (2) or reject (3), with the reason given. */
    private static Object status(Request r) throws Exception {
        JSONObject leave = Replacement.row("leaves", "leave_id", r.param("leaveid"));
        String status = r.param("leavestatus");
        if (leave == null) return Replacement.fail("Leave not found");
        if (!status.matches("[234]")) return Replacement.fail("Invalid leave status");
        leave.put("status", status).put("action_reason", r.param("action_reason")).put("approveid", r.param("approveid"));
        String done = status.equals("2") ? "approved" : status.equals("3") ? "rejected" : "cancelled";
        return Replacement.ok(leave.getString("leave_id")).put("message", "Leave " + done);
    }

    /** Others' requests: admins (1, 10) see everyone's, teachers their students'. */
    private static Object toApprove(Request r) throws Exception {
        boolean admin = r.param("user_type_code").equals("1") || r.param("user_type_code").equals("10");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = Replacement.table("leaves");
        for (int i = 0; i < all.length(); i++) {
            JSONObject leave = all.getJSONObject(i);
            boolean student = leave.optString("userType").equals("2") || leave.optString("userType").equals("3");
            if (!leave.optString("appliedby").equals(r.param("userid")) && (admin || student)) found.add(leave);
        }
        return list(found, true);
    }

    /** The rows newest first, in the fields the lists read (with the applicant's name for approvers). */
    private static Object list(List<JSONObject> leaves, boolean names) throws Exception {
        if (leaves.isEmpty()) return Replacement.fail("No leave found");
        JSONArray data = new JSONArray();
        for (int i = leaves.size() - 1; i >= 0; i--) {
            JSONObject leave = leaves.get(i);
            JSONObject row = new JSONObject();
            for (String key : new String[]{"leave_id", "appliedby", "reason", "applied_date", "startdate", "enddate", "status", "action_reason"})
                row.put(key, leave.optString(key));
            if (names) {
                JSONObject person = Replacement.row("employees", "employee_no", leave.optString("appliedby"));
                if (person == null) person = Replacement.row("students", "admission_no", leave.optString("appliedby"));
                row.put("first_name", person == null ? leave.optString("appliedby") : person.optString("first_name"));
                row.put("last_name", person == null ? "" : person.optString("last_name"));
            }
            data.put(row);
        }
        return Replacement.ok(data);
    }
}
