/*
 * Web-service replacement, public pages and contact screens: about us (SA_116), contact with the
 * group schools (SA_118), contact details (SA_75), and the pages the opening screen links to
 * (SA_ADMISSION, SA_INFRA, SA_FACILITIES, SA_TEAM, SA_SOCIAL), and the photo gallery it shares with
 * the signed-in Gallery: albums (SA_70) and an album's photos (SA_71). Data: stubs/seed/public.json.
 * The seed's images (these pages', and the achievements' and activities') are served under /images/.
 */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public final class Public {
    /** The contact fields SA_75 and SA_118 send, from the table contact. */
    private static final String[] CONTACT = {"school_name", "school_address2", "school_phone1", "school_phone2",
            "school_fax", "school_email", "school_website", "school_mobile", "lat", "long"};

    private Public() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        paths.put("/images/", Replacement::seedFile);
        acts.put("SA_116", r -> {
            JSONObject page = page("about");
            if (page == null) return Replacement.fail("No data found");
            return Replacement.ok(pick(page, "about_us", "image", "image_heading", "school_timing"));
        });
        acts.put("SA_118", r -> {
            JSONObject contact = contact();
            JSONObject page = page("group_schools");
            if (contact == null || page == null) return Replacement.fail("No data found");
            JSONArray list = new JSONArray();
            JSONArray schools = Replacement.table("group_schools");
            for (int i = 0; i < schools.length(); i++) list.put(pick(schools.getJSONObject(i), "address", "lat", "lng"));
            return Replacement.ok(pick(page, "description")).put("contact_us", contact).put("list", list);
        });
        acts.put("SA_75", r -> {
            JSONObject contact = contact();
            if (contact == null) return Replacement.fail("No data found");
            contact.remove("school_mobile");
            return Replacement.ok(contact);
        });
        for (String[] act : new String[][]{{"SA_ADMISSION", "admission"}, {"SA_INFRA", "infrastructure"},
                {"SA_FACILITIES", "facilities"}}) {
            acts.put(act[0], r -> {
                JSONObject page = page(act[1]);
                if (page == null) return Replacement.fail("No data found");
                return Replacement.ok(pick(page, "image", "image_heading", "description"));
            });
        }
        acts.put("SA_TEAM", r -> list("team", "name", "designation", "image", "description"));
        acts.put("SA_SOCIAL", r -> list("social", "image", "link"));
        acts.put("SA_70", r -> list("galleries", "gallery_id", "gallery_name", "gallery_image_url"));
        acts.put("SA_71", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject photo : Replacement.rows("gallery_photos", "gallery_id", r.param("gallery_id")))
                data.put(pick(photo, "image_url"));
            return data.length() == 0 ? Replacement.fail("No photos found") : Replacement.ok(data);
        });
    }

    /** The row of table pages named so, or null. */
    private static JSONObject page(String name) {
        return Replacement.row("pages", "page", name);
    }

    /** The school's contact record (first row of table contact) with every field, or null. */
    private static JSONObject contact() throws Exception {
        JSONArray rows = Replacement.table("contact");
        return rows.length() == 0 ? null : pick(rows.getJSONObject(0), CONTACT);
    }

    /** All rows of a table with the given fields, or a refusal when it is empty. */
    private static JSONObject list(String table, String... fields) throws Exception {
        JSONArray rows = Replacement.table(table);
        if (rows.length() == 0) return Replacement.fail("No data found");
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) data.put(pick(rows.getJSONObject(i), fields));
        return Replacement.ok(data);
    }

    /** A copy of the row with just these fields, "" for those it lacks. */
    private static JSONObject pick(JSONObject row, String... fields) throws Exception {
        JSONObject out = new JSONObject();
        for (String field : fields) out.put(field, row.has(field) ? row.get(field) : "");
        return out;
    }
}
