/*
 * Web-service replacement: the library. Book categories (SA_78), the books of a category (SA_79),
 * book copies by their barcode id (SA_137, SA_138), issues to students (by admission number) and
 * employees (by employee number) (SA_93), what a person holds (SA_103) and has borrowed (SA_81),
 * and returns (SA_107). A copy is lent for 14 days; a late copy owes 1.00 a day until it is
 * returned.
 */
package com.torrovo.replacement;

import static com.torrovo.replacement.Replacement.fail;
import static com.torrovo.replacement.Replacement.ok;
import static com.torrovo.replacement.Replacement.row;
import static com.torrovo.replacement.Replacement.rows;
import static com.torrovo.replacement.Replacement.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;

public final class Library {
    private static final int LOAN_DAYS = 14;
    private static final double FINE_A_DAY = 1.0;

    private Library() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_78", Library::categories);
        acts.put("SA_79", Library::books);
        acts.put("SA_81", Library::borrowed);
        acts.put("SA_93", Library::issue);
        acts.put("SA_103", Library::held);
        acts.put("SA_107", Library::giveBack);
        acts.put("SA_137", Library::bookDetail);
        acts.put("SA_138", Library::whoHolds);
    }

    /** SA_78: the categories as {category_name, book_cat_id}. */
    static Object categories(Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray categories = table("library_categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            data.put(new JSONObject().put("category_name", c.optString("category_name")).put("book_cat_id", c.optString("book_cat_id")));
        }
        return data.length() == 0 ? fail("No category found") : ok(data);
    }

    /** SA_79: the books of category book_cat_id ("" for all), each under a copy's id (a free one if any). */
    static Object books(Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray books = table("library_books");
        for (int i = 0; i < books.length(); i++) {
            JSONObject b = books.getJSONObject(i);
            if (!r.param("book_cat_id").isEmpty() && !b.optString("book_cat_id").equals(r.param("book_cat_id"))) continue;
            String copyId = "";
            for (JSONObject copy : rows("library_copies", "book_no", b.optString("book_no"))) {
                if (copyId.isEmpty() || active(copyId) != null) copyId = copy.optString("book_id");
            }
            data.put(new JSONObject().put("book_id", copyId).put("title", b.optString("title")).put("author", b.optString("author"))
                    .put("publisher", b.optString("publisher")).put("year_of_publication", b.optString("year_of_publication")));
        }
        return data.length() == 0 ? fail("No book found") : ok(data);
    }

    /** SA_81: every issue of the person idcode, latest first. */
    static Object borrowed(Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray issues = table("library_issues");
        for (int i = issues.length() - 1; i >= 0; i--) {
            JSONObject issue = issues.getJSONObject(i);
            if (!issue.optString("user_id").equals(r.param("idcode"))) continue;
            data.put(new JSONObject().put("title", book(issue.optString("book_id")).optString("title"))
                    .put("issue_date", issue.optString("issue_date")).put("expiry_date", issue.optString("expiry_date"))
                    .put("exact_return_date", issue.optString("return_date")).put("fine", fine(issue))
                    .put("issue_return", issue.optString("return_date").isEmpty() ? "Issued" : "Returned"));
        }
        return data.length() == 0 ? fail("No book issued") : ok(data);
    }

    /** SA_93: lends the copy bookID to userID (userType, classID, sectionID kept with it). */
    static Object issue(Request r) throws Exception {
        String bookId = r.param("bookID"), userId = r.param("userID");
        if (bookId.isEmpty()) return fail("Select a book");
        if (row("library_copies", "book_id", bookId) == null) return fail("No book found for this code");
        if (userId.isEmpty()) return fail("Select a student or employee");
        if (name(userId) == null) return fail("No student or employee found");
        if (active(bookId) != null) return fail("This book is already issued");
        LocalDate today = LocalDate.now();
        table("library_issues").put(new JSONObject()
                .put("issue_id", String.valueOf(Replacement.nextId("library_issues", "issue_id")))
                .put("book_id", bookId).put("user_id", userId).put("user_type", r.param("userType"))
                .put("class_id", r.param("classID")).put("section_id", r.param("sectionID"))
                .put("issue_date", today.toString()).put("expiry_date", today.plusDays(LOAN_DAYS).toString())
                .put("return_date", "").put("fine", ""));
        return done("Book issued successfully");
    }

    /** SA_103: the copies that user_id holds now, oldest first. */
    static Object held(Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject issue : rows("library_issues", "user_id", r.param("user_id"))) {
            if (!issue.optString("return_date").isEmpty()) continue;
            data.put(new JSONObject().put("issue_id", issue.optString("issue_id"))
                    .put("book_title", book(issue.optString("book_id")).optString("title"))
                    .put("issue_date", issue.optString("issue_date")).put("expiry_date", issue.optString("expiry_date"))
                    .put("fine", fine(issue)));
        }
        return data.length() == 0 ? fail("No book issued") : ok(data);
    }

    /** SA_107: takes back the copy of issue_id today, with the fine paid (the fine owed when none is sent). */
    static Object giveBack(Request r) throws Exception {
        JSONObject issue = row("library_issues", "issue_id", r.param("issue_id"));
        if (issue == null || !issue.optString("return_date").isEmpty()) return fail("This book is not issued");
        String fine = r.param("fine").isEmpty() ? fine(issue) : r.param("fine");
        issue.put("fine", fine).put("return_date", LocalDate.now().toString());
        return done("Book returned successfully");
    }

    /** SA_137: the book of the copy book_id. */
    static Object bookDetail(Request r) throws Exception {
        JSONObject copy = row("library_copies", "book_id", r.param("book_id"));
        if (copy == null) return fail("No book found for this code");
        JSONObject b = book(r.param("book_id"));
        return ok(new JSONObject().put("book_id", copy.optString("book_id")).put("author", b.optString("author"))
                .put("title", b.optString("title")).put("publisher", b.optString("publisher"))
                .put("year_of_publication", b.optString("year_of_publication")).put("cover_image", b.optString("cover_image")));
    }

    /** SA_138: the book of the copy book_id and who holds that copy now (no row when it is in). */
    static Object whoHolds(Request r) throws Exception {
        JSONObject copy = row("library_copies", "book_id", r.param("book_id"));
        if (copy == null) return fail("No book found for this code");
        JSONObject b = book(r.param("book_id"));
        JSONArray data = new JSONArray();
        JSONObject issue = active(r.param("book_id"));
        if (issue != null) {
            data.put(new JSONObject().put("issue_id", issue.optString("issue_id")).put("fine", fine(issue))
                    .put("expiry_date", issue.optString("expiry_date")).put("issue_date", issue.optString("issue_date"))
                    .put("name", name(issue.optString("user_id"))));
        }
        return ok(data).put("book", new JSONObject().put("cover_image", b.optString("cover_image"))
                .put("title", b.optString("title")).put("book_id", copy.optString("book_id")).put("isbn", b.optString("isbn"))
                .put("publisher", b.optString("publisher")).put("year_of_publication", b.optString("year_of_publication")));
    }

    private static JSONObject done(String message) throws Exception {
        return new JSONObject().put("success", true).put("data", message).put("message", message);
    }

    /** The book (title) of a copy. */
    private static JSONObject book(String copyId) {
        JSONObject copy = row("library_copies", "book_id", copyId);
        JSONObject b = copy == null ? null : row("library_books", "book_no", copy.optString("book_no"));
        return b == null ? new JSONObject() : b;
    }

    /** The open issue of a copy, or null when the copy is in. */
    private static JSONObject active(String copyId) {
        for (JSONObject issue : rows("library_issues", "book_id", copyId)) {
            if (issue.optString("return_date").isEmpty()) return issue;
        }
        return null;
    }

    /** The fine paid for a returned copy, or owed today for one still out. */
    private static String fine(JSONObject issue) {
        if (!issue.optString("return_date").isEmpty()) return issue.optString("fine");
        long late = ChronoUnit.DAYS.between(LocalDate.parse(issue.optString("expiry_date")), LocalDate.now());
        return String.format(Locale.US, "%.2f", Math.max(0, late) * FINE_A_DAY);
    }

    /** A student's (by admission number) or employee's (by employee number) name, or null. */
    private static String name(String userId) {
        JSONObject s = row("students", "admission_no", userId);
        if (s != null) return s.optString("first_name") + " " + s.optString("last_name");
        JSONObject e = row("employees", "employee_no", userId);
        return e == null ? null : e.optString("employee_name");
    }
}
