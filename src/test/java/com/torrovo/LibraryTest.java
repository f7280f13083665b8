package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrovo.ais_gannaur.BookByCategory;
import com.torrovo.ais_gannaur.IssueBookToStudent;
import com.torrovo.ais_gannaur.IssuedBookStudent;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.ScanBook;
import com.torrovo.ais_gannaur.SelectStudentEmpBookReturn;
import com.torrovo.replacement.Replacement;
import com.torrovo.select_book.BookCatalogue;
import com.torrovo.temporary_selection.CategoryForIssueBook;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.EmployeeList;
import com.torrovo.temporary_selection.SectionSelection;
import com.torrovo.new_activity_callback.CategoryNew;
import com.torrovo.new_activity_callback.SelectEmpNew;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LibraryTest extends RunApp {
    @After
    public void noBookInFrontOfTheCamera() {
        System.clearProperty("scanner.code");
    }

    /** The texts of every row of a list, shown or scrolled off. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.append(text(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    /** Taps the row of a list that shows the text. */
    private static void pick(ListView list, String label) {
        until(() -> rows(list).contains(label));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(label)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
    }

    /** Picks an entry of the "Select Book !" chooser. */
    private static void choose(String entry) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        pick(items, entry);
    }

    @Test
    public void aStudentSeesOwnBooksAndBrowsesTheCatalogue() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        ViewPager pager = open(main, "Library").getView().findViewById(R.id.viewPager);
        ListView mine = pager.findViewById(R.id.listview);
        until(() -> rows(mine).contains("The Jungle Book"));
        assertTrue(rows(mine).contains("A Brief History of Time"));
        assertTrue(rows(mine).contains("Returned"));

        pager.setCurrentItem(1, false);
        pick((ListView) pager.findViewById(R.id.listFargment), "Fiction");
        BookByCategory books = next(BookByCategory.class);
        ListView list = books.findViewById(R.id.listView);
        until(() -> list.getCount() == 3);
        ((EditText) books.findViewById(R.id.inputSearch)).setText("treasure");
        until(() -> list.getCount() == 1);
        assertTrue(rows(list).contains("Robert Louis Stevenson"));
    }

    @Test
    public void theLibrarianIssuesAScannedBookToAnEmployee() {
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        assertEquals(null, open(main, "Issue Book"));
        IssueBookToStudent issue = next(IssueBookToStudent.class);
        click(issue.findViewById(R.id.radioEmployee));
        click(issue.findViewById(R.id.showStudentAttendance));
        assertEquals("Employee cannot be empty", String.valueOf(((TextInputLayout) issue.findViewById(R.id.employeeCodeLayout)).getError()));
        click(issue.findViewById(R.id.layoutemployeeCode));
        pick(next(EmployeeList.class).findViewById(R.id.listView), "Meena Iyer");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(issue);

        System.setProperty("scanner.code", "B103:Malgudi Days");
        click(issue.findViewById(R.id.layoutSelectBookLayout));
        choose("Scan Book");
        ScanBook scan = next(ScanBook.class);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.title).getRootView()).contains("R. K. Narayan"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        shadowOf(issue).receiveResult(scan.getIntent(), Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(issue);
        assertEquals("B103", ((EditText) issue.findViewById(R.id.SelectBook)).getText().toString());
        click(issue.findViewById(R.id.showStudentAttendance));
        until(issue::isFinishing);
        assertEquals("Malgudi Days issued", ShadowToast.getTextOfLatestToast());
        assertEquals("E003", Replacement.row("book_issues", "book_id", "B103").optString("user_id"));
    }

    @Test
    public void aScannedCodeMatchingNoBookGivesItsMessage() {
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        open(main, "Issue Book");
        IssueBookToStudent issue = next(IssueBookToStudent.class);
        System.setProperty("scanner.code", "X999:unknown");
        click(issue.findViewById(R.id.layoutSelectBookLayout));
        choose("Scan Book");
        ScanBook scan = next(ScanBook.class);
        until(() -> "No book found for this code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theDeskIssuesByScanAndByCatalogueAndTakesOneBack() {
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        Fragment desk = open(main, "Issue Return Desk");
        View view = desk.getView();
        click(view.findViewById(R.id.layoutSentTo));
        pick(next(CategoryForIssueBook.class).findViewById(R.id.listView), "Student");
        desk.onResume();
        SelectStudentEmpBookReturn person = next(SelectStudentEmpBookReturn.class);
        click(person.findViewById(R.id.layoutSelectClassName));
        pick(next(ClassSelection.class).findViewById(R.id.listView), "5");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(person);
        click(person.findViewById(R.id.layoutSelectSection));
        pick(next(SectionSelection.class).findViewById(R.id.listView), "A");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(person);
        pick(person.findViewById(R.id.listView), "Aarav Sharma");
        desk.onResume();
        ListView held = view.findViewById(R.id.listview);
        until(() -> rows(held).contains("The Jungle Book"));

        System.setProperty("scanner.code", "B102:Treasure Island");
        click(view.findViewById(R.id.issueNewBook));
        choose("Scan Book");
        ScanBook scan = next(ScanBook.class);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        desk.onActivityResult(1, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        until(() -> rows(held).contains("Treasure Island"));

        click(view.findViewById(R.id.issueNewBook));
        choose("Select Book");
        BookCatalogue catalogue = next(BookCatalogue.class);
        pick(catalogue.findViewById(R.id.listView), "Fiction");
        pick(catalogue.findViewById(R.id.listView), "Malgudi Days");
        desk.onResume();
        until(() -> rows(held).contains("Malgudi Days") && rows(held).contains("Treasure Island"));

        for (int i = 0; i < held.getAdapter().getCount(); i++) {
            View row = held.getAdapter().getView(i, null, held);
            if (text(row).contains("Treasure Island")) click(row.findViewById(R.id.returnBook));
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> !rows(held).contains("Treasure Island") && rows(held).contains("Malgudi Days"));

        MainActivity student = (MainActivity) signIn("S1001", "student");
        ListView mine = open(student, "Library").getView().findViewById(R.id.listview);
        until(() -> rows(mine).contains("Malgudi Days"));
        assertTrue(rows(mine).contains("Treasure Island"));
    }

    @Test
    public void theOldDeskListsAnEmployeesBooksAndTakesAScannedBookBack() {
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        Fragment desk = open(main, "Book Issue Return");
        View view = desk.getView();
        click(view.findViewById(R.id.selectCategoryLayout));
        CategoryNew category = next(CategoryNew.class);
        pick(category.findViewById(R.id.listView), "Teacher");
        desk.onActivityResult(2, Activity.RESULT_OK, shadowOf(category).getResultIntent());
        click(view.findViewById(R.id.selectStudentLayout));
        SelectEmpNew employee = next(SelectEmpNew.class);
        pick(employee.findViewById(R.id.listView), "Ravi Kumar");
        desk.onActivityResult(5, Activity.RESULT_OK, shadowOf(employee).getResultIntent());
        ListView held = view.findViewById(R.id.listview);
        until(() -> rows(held).contains("Discovery of India"));

        System.setProperty("scanner.code", "B301");
        click(view.findViewById(R.id.returnBook));
        IssuedBookStudent scanned = next(IssuedBookStudent.class);
        until(() -> text(scanned.getWindow().getDecorView()).contains("Ravi Kumar"));
        click(scanned.findViewById(R.id.returnBook));
        until(() -> scanned.findViewById(R.id.returnBook).getVisibility() == View.GONE);
        desk.onActivityResult(5, Activity.RESULT_OK, shadowOf(employee).getResultIntent());
        until(() -> text(view.findViewById(R.id.empty)).contains("No book issued"));
        assertFalse(rows(held).contains("Discovery of India"));
    }
}
