/*
 * Web-service replacement, library area: the catalogue (SA_78 categories, SA_79 a category's
 * books), a member's books (SA_81), the issue desk (SA_93 issue, SA_103 what a person holds,
 * SA_107 return, SA_137 a scanned book, SA_138 who holds a scanned book). Tables
 * (stubs/seed/library.json): book_categories, books (one row a copy, book_id is the code on its
 * label), book_issues. A book is lent for 14 days; a late return costs 2.00 a day.
 */
package com.torrovo.replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Library {
    static final int LOAN_DAYS = 14;
    static final double FINE_A_DAY = 2.0;

    private Library() {
    }

    public static void register(Map<String, Act> acts, Map<String, Act> paths) {
        acts.put("SA_78", Library::categories);
        acts.put("SA_79", Library::booksOfCategory);
        acts.put("SA_81", Library::myBooks);
        acts.put("SA_93", Library::issue);
        acts.put("SA_103", Library::heldBy);
        acts.put("SA_107", Library::giveBack);
        acts.put("SA_137", Library::book);
        acts.put("SA_138", Library::holder);
    }

    static Object categories(Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray categories = Replacement.table("book_categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            data.put(new JSONObject().put("book_cat_id", c.optString("book_cat_id")).put("category_name", c.optString("category_name")));
        }
        return data.length() == 0 ? Replacement.fail("No category found") : Replacement.ok(data);
    }

    static Object booksOfCategory(Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject b : Replacement.rows("books", "book_cat_id", r.param("book_cat_id"))) {
            data.put(new JSONObject().put("book_id", b.optString("book_id")).put("title", b.optString("title"))
                    .put("author", b.optString("author")).put("publisher", b.optString("publisher"))
                    .put("year_of_publication", b.optString("year_of_publication")));
        }
        return data.length() == 0 ? Replacement.fail("No book in this category") : Replacement.ok(data);
    }

    /** SA_81: every issue of the member (admission or employee number), newest first. */
    static Object myBooks(Request r) throws Exception {
        JSONArray data = new JSONArray();
        List<JSONObject> issues = Replacement.rows("book_issues", "user_id", r.param("idcode"));
        Collections.reverse(issues);
        for (JSONObject issue : issues) {
            JSONObject book = Replacement.row("books", "book_id", issue.optString("book_id"));
            data.put(new JSONObject().put("title", book == null ? "" : book.optString("title"))
                    .put("issue_date", issue.optString("issue_date")).put("expiry_date", issue.optString("expiry_date"))
                    .put("exact_return_date", issue.optString("exact_return_date")).put("fine", fine(issue))
                    .put("issue_return", issue.optString("issue_return")));
        }
        return data.length() == 0 ? Replacement.fail("No book issued yet") : Replacement.ok(data);
    }

    /** SA_93: lends a copy to a student or employee for LOAN_DAYS days. */
    static Object issue(Request r) throws Exception {
        JSONObject book = Replacement.row("books", "book_id", r.param("bookID"));
        if (book == null) return message(false, "No book found for this code");
        if (r.param("userID").isEmpty()) return message(false, "Select the student or employee first");
        if (active(r.param("bookID")) != null) return message(false, "This book is already issued");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, LOAN_DAYS);
        Replacement.table("book_issues").put(new JSONObject()
                .put("issue_id", String.valueOf(Replacement.nextId("book_issues", "issue_id")))
                .put("book_id", r.param("bookID")).put("user_type", r.param("userType"))
                .put("user_id", r.param("userID")).put("class_id", r.param("classID"))
                .put("section_id", r.param("sectionID")).put("issue_date", day(new Date()))
                .put("expiry_date", day(due.getTime())).put("exact_return_date", "")
                .put("fine", "0.00").put("issue_return", "Issued"));
        return message(true, book.optString("title") + " issued");
    }

    /** SA_103: the books a person holds now. */
    static Object heldBy(Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject issue : Replacement.rows("book_issues", "user_id", r.param("user_id"))) {
            if (!issue.optString("issue_return").equals("Issued")) continue;
            JSONObject book = Replacement.row("books", "book_id", issue.optString("book_id"));
            data.put(new JSONObject().put("issue_id", issue.optString("issue_id"))
                    .put("book_title", book == null ? "" : book.optString("title"))
                    .put("issue_date", issue.optString("issue_date")).put("expiry_date", issue.optString("expiry_date"))
                    .put("fine", fine(issue)));
        }
        return data.length() == 0 ? Replacement.fail("No book issued") : Replacement.ok(data);
    }

    /** SA_107: takes a book back, with the fine the desk showed. */
    static Object giveBack(Request r) throws Exception {
        JSONObject issue = Replacement.row("book_issues", "issue_id", r.param("issue_id"));
        if (issue == null || !issue.optString("issue_return").equals("Issued")) return message(false, "No such issued book");
        issue.put("fine", r.param("fine").isEmpty() ? fine(issue) : r.param("fine"))
                .put("exact_return_date", day(new Date())).put("issue_return", "Returned");
        return message(true, "Book returned");
    }

    /** SA_137: a scanned copy's details. */
    static Object book(Request r) throws Exception {
        JSONObject book = Replacement.row("books", "book_id", r.param("book_id"));
        if (book == null) return Replacement.fail("No book found for this code");
        return Replacement.ok(details(book).put("author", book.optString("author")));
    }

    /** SA_138: a scanned copy and its open issue (none when it is on the shelf). */
    static Object holder(Request r) throws Exception {
        JSONObject book = Replacement.row("books", "book_id", r.param("book_id"));
        if (book == null) return Replacement.fail("No book found for this code");
        JSONArray data = new JSONArray();
        JSONObject issue = active(r.param("book_id"));
        if (issue != null) {
            data.put(new JSONObject().put("issue_id", issue.optString("issue_id")).put("fine", fine(issue))
                    .put("issue_date", issue.optString("issue_date")).put("expiry_date", issue.optString("expiry_date"))
                    .put("name", personName(issue.optString("user_id"))));
        }
        return new JSONObject().put("success", true).put("book", details(book).put("isbn", book.optString("isbn"))).put("data", data);
    }

    private static JSONObject details(JSONObject book) throws Exception {
        return new JSONObject().put("book_id", book.optString("book_id")).put("title", book.optString("title"))
                .put("publisher", book.optString("publisher")).put("year_of_publication", book.optString("year_of_publication"))
                .put("cover_image", book.optString("cover_image"));
    }

    private static JSONObject active(String bookId) {
        for (JSONObject issue : Replacement.rows("book_issues", "book_id", bookId)) {
            if (issue.optString("issue_return").equals("Issued")) return issue;
        }
        return null;
    }

    /** The fine so far: FINE_A_DAY for each day past the due date; kept as charged once returned. */
    private static String fine(JSONObject issue) throws Exception {
        if (!issue.optString("issue_return").equals("Issued")) return issue.optString("fine", "0.00");
        Date due = new SimpleDateFormat("dd-MM-yyyy").parse(issue.optString("expiry_date"));
        long late = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - due.getTime());
        return String.format(java.util.Locale.US, "%.2f", Math.max(0, late) * FINE_A_DAY);
    }

    private static String personName(String id) {
        JSONObject student = Replacement.row("students", "admission_no", id);
        if (student != null) return student.optString("first_name") + " " + student.optString("last_name");
        JSONObject employee = Replacement.row("employees", "employee_no", id);
        return employee == null ? id : employee.optString("employee_name");
    }

    private static String day(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    /** A reply whose text the desk reads under "message" (and "data"). */
    private static JSONObject message(boolean success, String text) throws Exception {
        return new JSONObject().put("success", success).put("data", text).put("message", text);
    }
}
