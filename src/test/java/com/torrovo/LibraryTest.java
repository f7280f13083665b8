/*
 * Drives the library screens end to end through Robolectric: a student reading their own loans and
 * a category's books, the two librarian desks issuing books by scan or catalogue pick and taking
 * them back, and the separate issue screen with its checks. Each test signs in through RunApp
 * helpers, then moves from screen to screen, taking each started screen with next(...). Control
 * returns to the starting screen in one of two ways, chosen to suit the caller: a pause and resume
 * cycle (back) or the finished screen's result (result). Scanner input travels in the scanner.code
 * system property, which a test sets before the scan screen comes up and which is cleared after
 * every test.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torrovo.ais_gannaur.BookByCategory;
import com.torrovo.ais_gannaur.IssueBookToStudent;
import com.torrovo.ais_gannaur.IssuedBookStudent;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.ScanBook;
import com.torrovo.ais_gannaur.SelectStudentEmpBookReturn;
import com.torrovo.new_activity_callback.CategoryNew;
import com.torrovo.new_activity_callback.SelectEmpNew;
import com.torrovo.select_book.BookCatalogue;
import com.torrovo.temporary_selection.CategoryForIssueBook;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.EmployeeList;
import com.torrovo.temporary_selection.SectionSelection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LibraryTest extends RunApp {

    /**
     * System properties outlive a single test, so a code left set here could reach the scan screen
     * of a later test.
     */
    @After
    public void noScannedCode() {
        System.clearProperty("scanner.code");
    }

    /** Brings a screen back to the front, as when the screen it started finishes. */
    private static void back(Activity activity) {
        // Only onPause and onResume run and no result intent is delivered, so this fits callers
        // that act on being resumed; result() below is used where the caller needs the finished
        // screen's intent instead.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        until(() -> true);
    }

    /** Hands the result a finished screen set back to the screen that started it for one. */
    private static void result(Activity caller, Activity finished) {
        // A screen that has not called finish fails the test here, rather than handing back a
        // result it has not set.
        assertTrue(finished.isFinishing());
        // The finished screen's start intent is passed so Robolectric can match it to the request
        // the caller made, letting the caller's onActivityResult see the result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        until(() -> true);
    }

    /** The texts of all the rows of a list, on screen or not. */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // Each row is built afresh from the adapter with a null convertView, so rows off screen
        // are read too; row texts are joined with no separator, so checks for a title followed by
        // a newline rely on text() ending that row's line.
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.append(text(list.getAdapter().getView(i, null, list)));
        return all.toString();
    }

    /** The row of a list whose text holds the label, once it is there. */
    private static int row(ListView list, String label) {
        // The one-element array lets the lambda record the match; the scan repeats until some row
        // holds the label, and when several rows hold it the last one wins.
        int[] row = {-1};
        until(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text(list.getAdapter().getView(i, null, list)).contains(label)) row[0] = i;
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    /** Taps the row of a list whose text holds the label. */
    private static void pick(ListView list, String label) {
        int row = row(list, label);
        // The null view means the item listener gets only the position and the id, which are both
        // set to the row index.
        list.performItemClick(null, row, row);
        until(() -> true);
    }

    /** Picks an item of the open "Select Book !" list ("Scan Book" 0, "Select Book" 1). */
    private static void choose(int item) {
        // The latest dialog is taken to be the chooser that the previous tap opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        until(() -> true);
    }

    /** Scans a book code in ScanBook and confirms the book it shows. */
    private static ScanBook scan(String code) {
        // The code must be set before next() brings ScanBook up; the wait then needs a dialog that
        // both holds the ok view and is showing, with the null check first so the wait doesn't
        // fail before any dialog exists.
        System.setProperty("scanner.code", code);
        ScanBook scan = next(ScanBook.class);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        // The scan screen is returned so the caller can pass its result on with result().
        return scan;
    }

    @Test
    public void aStudentSeesTheirBooksAndSearchesTheCatalogue() {
        // The student's loans include a returned one and a fine amount, and the search term must
        // drop the book that doesn't match while keeping the one that does.
        MainActivity main = (MainActivity) signIn("S1001", "student");
        View page = open(main, "Library").getView();
        ListView mine = page.findViewById(R.id.listview);
        // The first loan is awaited because the list fills after the page opens; the later asserts
        // read the filled list.
        until(() -> rows(mine).contains("A Brief History of Time"));
        assertTrue(rows(mine).contains("Malgudi Days\n"));
        assertTrue(rows(mine).contains("Returned"));
        assertTrue(rows(mine).contains("5.00"));

        pick((ListView) page.findViewById(R.id.listFargment), "Science");
        BookByCategory books = next(BookByCategory.class);
        until(() -> rows(books.findViewById(R.id.listview)).contains("The Selfish Gene"));
        assertTrue(rows(books.findViewById(R.id.listview)).contains("A Brief History of Time"));
        ((EditText) books.findViewById(R.id.inputSearch)).setText("dawkins");
        // Lets the list apply the typed filter before it is read again.
        until(() -> true);
        assertFalse(rows(books.findViewById(R.id.listview)).contains("A Brief History of Time"));
        assertTrue(rows(books.findViewById(R.id.listview)).contains("The Selfish Gene"));
    }

    @Test
    public void theDeskIssuesByScanAndCatalogueAndTakesOneBack() {
        // Choose category, class, section and person in turn, then issue one book by scan and one
        // from the catalogue, return the catalogue one and check the student's own list.
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        Fragment desk = open(main, "Issue Return Desk");
        View page = desk.getView();
        click(page.findViewById(R.id.layoutSentTo));
        pick(next(CategoryForIssueBook.class).findViewById(R.id.listView), "Student");
        // The category screen is left with back(main), and the desk then starts the person screen
        // itself, which next() picks up.
        back(main);
        SelectStudentEmpBookReturn person = next(SelectStudentEmpBookReturn.class);
        click(person.findViewById(R.id.layoutSelectClassName));
        pick(next(ClassSelection.class).findViewById(R.id.listView), "5");
        back(person);
        click(person.findViewById(R.id.layoutSelectSection));
        pick(next(SectionSelection.class).findViewById(R.id.listView), "A");
        back(person);
        pick(person.findViewById(R.id.listView), "Aarav Sharma");
        back(main);
        ListView held = page.findViewById(R.id.listview);
        until(() -> rows(held).contains("A Brief History of Time"));

        click(page.findViewById(R.id.issueNewBook));
        choose(0);
        // The scanned book reaches main through result(); the catalogue pick below is followed by
        // back(main) instead.
        result(main, scan("B101:The Jungle Book"));
        until(() -> rows(held).contains("The Jungle Book"));

        click(page.findViewById(R.id.issueNewBook));
        choose(1);
        pick(next(BookCatalogue.class).findViewById(R.id.listview), "Malgudi Days");
        back(main);
        until(() -> rows(held).contains("Malgudi Days"));
        assertTrue(rows(held).contains("The Jungle Book"));

        // The return button lives in the row view, so it is found in a view freshly built by the
        // adapter for the matched row.
        click(held.getAdapter().getView(row(held, "Malgudi Days"), null, held).findViewById(R.id.returnBook));
        // This flow confirms the return with the dialog's negative button; afterwards the held
        // list must lose the returned book but keep the scanned one.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        until(() -> rows(held).contains("The Jungle Book") && !rows(held).contains("Malgudi Days"));

        // Signing in again as the student shows both the book just issued and the one just
        // returned in the student's own list.
        ListView mine = open((MainActivity) signIn("S1001", "student"), "Library").getView().findViewById(R.id.listview);
        until(() -> rows(mine).contains("The Jungle Book\n"));
        assertTrue(rows(mine).contains("Malgudi Days\n"));
    }

    @Test
    public void theOldDeskIssuesToATeacherAndTakesABookBackByScan() {
        // On this desk the category, person and catalogue screens all hand their choices back
        // through result().
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        Fragment desk = open(main, "Book Issue Return");
        View page = desk.getView();
        click(page.findViewById(R.id.selectCategoryLayout));
        CategoryNew category = next(CategoryNew.class);
        pick(category.findViewById(R.id.listView), "Teacher");
        result(main, category);
        click(page.findViewById(R.id.selectStudentLayout));
        SelectEmpNew teacher = next(SelectEmpNew.class);
        pick(teacher.findViewById(R.id.listView), "Ravi Kumar");
        result(main, teacher);
        ListView held = page.findViewById(R.id.listview);
        until(() -> rows(held).contains("The Selfish Gene"));
        // The message is what the test prints if no row shows a fine.
        assertTrue("a late book owes a fine", rows(held).contains("Fine:"));

        // The code is set before the tap; here the dialog's ok is clicked directly and main is
        // given no result from the scan screen.
        System.setProperty("scanner.code", "B102");
        click(page.findViewById(R.id.issueNewBook));
        choose(0);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        until(() -> rows(held).contains("The Jungle Book"));
        click(page.findViewById(R.id.issueNewBook));
        choose(1);
        BookCatalogue catalogue = next(BookCatalogue.class);
        pick(catalogue.findViewById(R.id.listview), "Oxford School Atlas");
        result(main, catalogue);
        until(() -> rows(held).contains("Oxford School Atlas"));

        // A second code is set before the return tap, and the screen that lists who holds that
        // book comes up next.
        System.setProperty("scanner.code", "B401");
        click(page.findViewById(R.id.returnBook));
        IssuedBookStudent holder = next(IssuedBookStudent.class);
        until(() -> rows(holder.findViewById(R.id.listview)).contains("Ravi Kumar"));
        click(holder.findViewById(R.id.returnBook));
        // The return button hiding marks the end of the return; only then is the list checked for
        // the name being gone.
        until(() -> holder.findViewById(R.id.returnBook).getVisibility() == View.GONE);
        assertFalse(rows(holder.findViewById(R.id.listview)).contains("Ravi Kumar"));
    }

    @Test
    public void theOldDeskStillAsksForACategoryAfterABookIsScannedFirst() {
        // Scanning before anyone is chosen gives a toast asking for a person, and tapping the
        // person field with no category gives a toast and starts no screen.
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        View page = open(main, "Book Issue Return").getView();
        System.setProperty("scanner.code", "B102");
        click(page.findViewById(R.id.issueNewBook));
        choose(0);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        until(() -> "Select a student or employee".equals(ShadowToast.getTextOfLatestToast()));
        click(page.findViewById(R.id.selectStudentLayout));
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void issueBookRefusesACopyThatIsOutAndIssuesAScannedOne() {
        // open() returns null for this entry, and the issue screen is then taken as a started
        // activity.
        assertNull(open((MainActivity) signIn("librarian", "librarian"), "Issue Book"));
        IssueBookToStudent issue = next(IssueBookToStudent.class);
        click(issue.findViewById(R.id.radioEmployee));
        // Submitting before any employee is chosen puts the error on the employee code field.
        click(issue.findViewById(R.id.showStudentAttendance));
        assertEquals("Employee cannot be empty", ((TextInputLayout) issue.findViewById(R.id.employeeCodeLayout)).getError().toString());
        click(issue.findViewById(R.id.layoutemployeeCode));
        pick(next(EmployeeList.class).findViewById(R.id.listView), "Meena Iyer");
        back(issue);

        click(issue.findViewById(R.id.layoutSelectBookLayout));
        choose(1);
        pick(next(BookCatalogue.class).findViewById(R.id.listview), "A Brief History of Time");
        back(issue);
        click(issue.findViewById(R.id.showStudentAttendance));
        // A copy that is already out gives a toast, and the screen stays open.
        until(() -> "This book is already issued".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(issue.isFinishing());

        click(issue.findViewById(R.id.layoutSelectBookLayout));
        choose(0);
        // The scan result is handed to the issue screen and then the screen is resumed; the book
        // field must show the bare code.
        result(issue, scan("B501"));
        back(issue);
        assertEquals("B501", ((EditText) issue.findViewById(R.id.SelectBook)).getText().toString());
        click(issue.findViewById(R.id.showStudentAttendance));
        until(() -> "Book issued successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful issue closes the screen.
        assertTrue(issue.isFinishing());
    }

    @Test
    public void aCodeThatMatchesNoBookGivesItsMessage() {
        // An unmatched code ends the scan screen with a toast.
        open((MainActivity) signIn("librarian", "librarian"), "Issue Book");
        IssueBookToStudent issue = next(IssueBookToStudent.class);
        click(issue.findViewById(R.id.layoutSelectBookLayout));
        choose(0);
        // Set after the chooser tap but before next() brings ScanBook up.
        System.setProperty("scanner.code", "X999:unknown");
        ScanBook scan = next(ScanBook.class);
        until(() -> "No book found for this code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(scan.isFinishing());
    }
}
