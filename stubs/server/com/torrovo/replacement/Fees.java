/*
 * Web-service replacement, fees and buses: the fee overview (SA_154) and a category's payment
 * history (SA_157), computed from the fee heads and payments; a student's bus and its stops (SA_59)
 * and a route (SA_51). Also two outside services, each a plain stand-in:
 * - the GPS tracker on the buses (gosafetrackers.in /apis/login/, /apis/device-list/,
 *   /apis/device-location/): answers from the seeded buses' devices; an unknown login, token or
 *   IMEI is refused;
 * - the online fee-payment page (billing, smarthubeducation.hdfcbank.com /SmartFees/): a plain
 *   page that always answers unpaid.
 * Data: stubs/seed/fees.json.
 */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static com.torrovo.replacement.Replacement.fail;
import static com.torrovo.replacement.Replacement.ok;
import static com.torrovo.replacement.Replacement.row;
import static com.torrovo.replacement.Replacement.rows;
import static com.torrovo.replacement.Replacement.table;

public final class Fees {
    private Fees() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_154", Fees::overview);
        acts.put("SA_157", Fees::history);
        acts.put("SA_59", Fees::studentBus);
        acts.put("SA_51", r -> {
            JSONObject bus = row("buses", "bus_number", r.param("busid"));
            if (bus == null) return fail("No route found");
            JSONArray data = new JSONArray();
            for (JSONObject stop : rows("bus_stops", "bus_id", bus.getString("bus_id"))) {
                data.put(new JSONObject().put("stop_id", stop.getString("stop_id")).put("bus_number", bus.getString("bus_number"))
                        .put("bus_id", bus.getString("bus_id")).put("route", bus.getString("route"))
                        .put("cat_value", stop.getString("stopname")).put("arrival_time", stop.getString("arrival_time"))
                        .put("drop_time", stop.getString("drop_time")).put("distance_from_school", stop.getString("distance_from_school"))
                        .put("lat", stop.getString("lat")).put("long", stop.getString("long")));
            }
            return ok(data);
        });
        paths.put("/apis/login/", r -> {
            JSONObject login = new JSONObject(r.body);
            for (JSONObject account : rows("tracker_accounts", "login-name", login.optString("login-name"))) {
                if (account.getString("password").equals(login.optString("password")))
                    return tracker("200").put("data", new JSONObject().put("token", account.getString("token")));
            }
            return tracker("401").put("message", "Invalid login");
        });
        paths.put("/apis/device-list/", r -> {
            String token = new JSONObject(r.body).optString("token");
            if (row("tracker_accounts", "token", token) == null) return tracker("401").put("message", "Invalid token");
            JSONArray records = new JSONArray();
            JSONArray buses = table("buses");
            for (int i = 0; i < buses.length(); i++) {
                JSONObject bus = buses.getJSONObject(i);
                records.put(new JSONObject().put("name", bus.getString("bus_number")).put("imei", bus.getString("imei"))
                        .put("packet", packet(bus)));
            }
            return tracker("200").put("request", new JSONObject().put("token", token))
                    .put("page", new JSONObject().put("records", records));
        });
        paths.put("/apis/device-location/", r -> {
            JSONObject query = new JSONObject(r.body);
            if (row("tracker_accounts", "token", query.optString("token")) == null)
                return tracker("401").put("message", "Invalid token");
            JSONObject bus = row("buses", "imei", query.optString("imei"));
            if (bus == null) return tracker("404").put("message", "Unknown device");
            return tracker("200").put("location", new JSONArray().put(new JSONObject()
                    .put("name", bus.getString("bus_number")).put("packet", packet(bus))));
        });
        paths.put("/SmartFees/", r -> "<html><head><title>Fee payment</title></head><body>"
                + "<h1>Online fee payment</h1><p>Payment status: <b>unpaid</b></p>"
                + "<p>No payment has been received.</p></body></html>");
    }

    private static JSONObject tracker(String status) throws Exception {
        return new JSONObject().put("status_code", status);
    }

    /** The tracker's last packet of a bus: position, address, ignition, power, speed, stop time. */
    private static JSONObject packet(JSONObject bus) throws Exception {
        return new JSONObject().put("lat", bus.getDouble("lat")).put("lng", bus.getDouble("lng"))
                .put("address", bus.getString("address")).put("ig", bus.getString("ig")).put("ps", bus.getString("ps"))
                .put("speed", bus.getString("speed")).put("stopped", bus.getString("stopped"));
    }

    /** A category's totals: its heads' amounts, what was paid against it, and what is left. */
    private static JSONObject category(JSONObject category, String admissionNo) throws Exception {
        JSONArray heads = category.getJSONArray("head");
        long total = 0;
        for (int i = 0; i < heads.length(); i++) total += heads.getJSONObject(i).getLong("amount");
        long paid = 0;
        for (JSONObject payment : payments(admissionNo, category.getString("cat_id"))) paid += payment.getLong("payment");
        long pending = Math.max(0, total - paid);
        String statusType = pending == 0 ? "1" : paid > 0 ? "2" : "0";
        String status = pending == 0 ? "Paid" : paid > 0 ? "Partially paid" : "Unpaid";
        return new JSONObject().put("cat_id", category.getString("cat_id")).put("fee_type", category.getString("fee_type"))
                .put("total_fee", String.valueOf(total)).put("paid_fee", String.valueOf(paid))
                .put("pending", String.valueOf(pending)).put("feetotal", String.valueOf(pending))
                .put("advance", String.valueOf(Math.max(0, paid - total))).put("status", status)
                .put("status_type", statusType).put("head", heads.toString());
    }

    private static List<JSONObject> payments(String admissionNo, String catId) {
        List<JSONObject> found = rows("fee_payments", "admission_no", admissionNo);
        found.removeIf(payment -> !payment.optString("cat_id").equals(catId));
        return found;
    }

    private static Object overview(Request r) throws Exception {
        JSONObject student = row("students", "admission_no", r.param("student_id"));
        JSONObject account = row("fee_accounts", "admission_no", r.param("student_id"));
        if (student == null || account == null) return fail("No fee details found");
        JSONObject classRow = row("classes", "class_id", student.optString("class_id"));
        JSONObject section = row("sections", "section_id", student.optString("section_id"));
        JSONArray detail = new JSONArray();
        long paid = 0, pending = 0, total = 0;
        for (JSONObject category : rows("fee_categories", "fee_group", account.getString("fee_group"))) {
            JSONObject fee = category(category, r.param("student_id"));
            detail.put(fee);
            paid += fee.getLong("paid_fee");
            pending += fee.getLong("pending");
            total += fee.getLong("total_fee");
        }
        String name = (student.optString("first_name") + " " + student.optString("last_name")).trim();
        JSONObject studentDetail = new JSONObject().put("name", name).put("year", account.getString("year"))
                .put("fee_group", account.getString("fee_group")).put("fee_paid", String.valueOf(paid))
                .put("acad_year_id", account.getString("acad_year_id"))
                .put("class_name", classRow == null ? "" : classRow.optString("class_name"))
                .put("section_name", section == null ? "" : section.optString("section_name"));
        return new JSONObject().put("success", true).put("student_detail", studentDetail).put("fee_detail", detail)
                .put("grand_paid", String.valueOf(paid)).put("grand_pending", String.valueOf(pending))
                .put("grand_total", String.valueOf(total));
    }

    private static Object history(Request r) throws Exception {
        JSONObject category = row("fee_categories", "cat_id", r.param("fee_type"));
        if (category == null) return fail("No payments found");
        long total = category(category, r.param("student_id")).getLong("total_fee");
        JSONArray history = new JSONArray();
        long paid = 0;
        for (JSONObject payment : payments(r.param("student_id"), r.param("fee_type"))) {
            if (!payment.optString("acad_year_id").equals(r.param("acad_year_id"))) continue;
            paid += payment.getLong("payment");
            history.put(new JSONObject().put("cat_value", category.getString("fee_type")).put("months", payment.getString("months"))
                    .put("total", String.valueOf(total)).put("adjust", payment.getString("adjust"))
                    .put("payment", payment.getString("payment")).put("advance", String.valueOf(Math.max(0, paid - total)))
                    .put("date", payment.getString("date")).put("pending", String.valueOf(Math.max(0, total - paid))));
        }
        if (history.length() == 0) return fail("No payments found");
        return new JSONObject().put("success", true).put("payment_history", history);
    }

    private static Object studentBus(Request r) throws Exception {
        JSONObject rider = row("bus_students", "student_id", r.param("studentid"));
        if (rider == null) return fail("No bus is assigned");
        JSONObject bus = row("buses", "bus_id", rider.getString("bus_id"));
        JSONObject student = row("students", "student_id", r.param("studentid"));
        String stopName = "";
        JSONArray data = new JSONArray();
        for (JSONObject stop : rows("bus_stops", "bus_id", bus.getString("bus_id"))) {
            if (stop.getString("stop_id").equals(rider.getString("stop_id"))) stopName = stop.getString("stopname");
            data.put(new JSONObject().put("bus_number", bus.getString("bus_number")).put("stopname", stop.getString("stopname"))
                    .put("distance_from_school", stop.getString("distance_from_school"))
                    .put("arrival_time", stop.getString("arrival_time")).put("drop_time", stop.getString("drop_time")));
        }
        String name = student == null ? "" : (student.optString("first_name") + " " + student.optString("last_name")).trim();
        return new JSONObject().put("success", true).put("std_name", name).put("stop_name", stopName).put("data", data);
    }
}
