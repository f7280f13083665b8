/*
 * Robolectric tests for the signed-in screens that show profiles, medical records, student lookup,
 * password change and the student record. They use helpers inherited from RunApp: signIn, open,
 * next, click, text, until and homeGoesWhileLoading. Each test signs in as a seeded user, drives
 * views by their ids, and checks the text that the screens end up showing. The private helpers
 * below wait for lists and pager pages to fill before a test reads or taps them. Pickers started
 * from a form report back only after the form is resumed, so the tests resume it themselves.
 */
package com.torrovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.torrovo.ais_gannaur.AddMedicalRecoard;
import com.torrovo.ais_gannaur.BeforeLoginDashboard;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.MedicalDetail;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.ScanProfile_detail;
import com.torrovo.ais_gannaur.StudentProfileActivity;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.ais_gannaur.StudentSelectionStudentProfile;
import com.torrovo.record.Record_detal;
import com.torrovo.temporary_selection.ClassSelectionClassTeacher;
import com.torrovo.temporary_selection.EmployeeList;
import com.torrovo.temporary_selection.SearchStudent;
import com.torrovo.temporary_selection.SectionSelectionClassTeacher;
import com.torrovo.temporary_selection.StudentSelectionWithNumber;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Every scenario runs against the seeded accounts (student, teacher, parent, admin) that signIn
 * accepts.
 */
public class ProfilesTest extends RunApp {
    /**
     * Runs after each test, so that a scan code set by one test cannot reach the scan button in a
     * later one.
     */
    @After
    public void noCardInFrontOfTheCamera() {
        // scanningIdCardsOpensTheStudentAndTheStaffProfile hands each scan its code through this
        // system property.
        System.clearProperty("scanner.code");
    }

    /**
     * Fills an EditText found by id on an Activity; the cast fails if the id belongs to another
     * kind of view.
     */
    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The texts of every row of a list, shown or scrolled off. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // A list with no adapter yet gives an empty string. Each row is built through getView with
        // a null convertView, so rows that are off screen or never laid out are included as well.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.append(text(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    /** Taps the row of a list that shows the text. */
    private static void pick(ListView list, String label) {
        // Waits until some row holds the label, so a list that is still loading is not searched
        // while empty.
        until(() -> rows(list).contains(label));
        // Matching uses contains and taps the first hit. Picking "5" therefore taps the first row
        // whose text contains a 5 anywhere, and a row such as "15" placed earlier would win.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(label)) {
                // Goes through the list's item-click path by position, the same path a real tap
                // takes, so the screen's listener receives that index.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
    }

    /**
     * Reads the error set on a TextInputLayout rather than on its EditText, because the forms
     * report validation there.
     */
    private static String error(View root, int layout) {
        CharSequence error = ((TextInputLayout) root.findViewById(layout)).getError();
        // No error maps to "", so a test can assert that a field is valid by comparing with an
        // empty string.
        return error == null ? "" : error.toString();
    }

    /** Shows a page of a profile pager and waits until it holds the text. */
    private static void page(ViewPager pager, int position, String expected) {
        // The adapter is set once the profile data arrives, and setCurrentItem before that point
        // would have no pages to move to.
        until(() -> pager.getAdapter() != null);
        // Passing false turns off the smooth scroll, so the page changes at once and needs no
        // animation to finish.
        pager.setCurrentItem(position, false);
        until(() -> text(pager).contains(expected));
    }

    /**
     * Opens a student's profile without pickers: it types the admission number into Find Student
     * and presses done.
     */
    private static StudentProfileActivity findByAdmissionNo(MainActivity main, String admissionNo) {
        Fragment find = open(main, "Find Student");
        ((EditText) find.getView().findViewById(R.id.admitionNumber)).setText(admissionNo);
        click(find.getView().findViewById(R.id.done));
        // Returns the StudentProfileActivity that pressing done starts, as reported by the
        // inherited next helper.
        return next(StudentProfileActivity.class);
    }

    /**
     * A student's own profile has three pages in this order: personal info (with class and
     * section), health (documents and allergies), and medical records (with the attending staff
     * member).
     */
    @Test
    public void aStudentSeesPersonalInfoHealthAndMedicalRecords() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        ViewPager pager = open(main, "Profile").getView().findViewById(R.id.viewPager);
        page(pager, 0, "Aarav Sharma");
        assertTrue(text(pager).contains("5 A"));
        page(pager, 1, "Vaccination card");
        assertTrue(text(pager).contains("Peanuts"));
        page(pager, 2, "Sprained ankle");
        assertTrue(text(pager).contains("Meena Iyer"));
    }

    /**
     * Checks that seeded media load. The first gallery album needs a drawn cover, and a profile
     * document opens a URL whose bytes equal the seed file under the stubs.dir directory.
     */
    @Test
    public void theSeededImagesAndDocumentsAreServedFromTheirFiles() throws Exception {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        RecyclerView albums = open(main, "Gallery").getView().findViewById(R.id.galleryImage);
        // Album rows appear only after the gallery data arrives, so the test waits for a first
        // child before it reads the cover.
        until(() -> albums.getChildCount() > 0);
        ImageView cover = albums.getChildAt(0).findViewById(R.id.imageUrl);
        until(() -> cover.getDrawable() != null);

        ViewPager pager = open(main, "Profile").getView().findViewById(R.id.viewPager);
        page(pager, 1, "Vaccination card");
        // The pager can keep several pages as children, so the test looks for the one that shows
        // the document list and taps its first item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i)).contains("Vaccination card"))
                click(((RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerView)).getChildAt(0));
        }
        Intent opened;
        // Activities started earlier in the test are skipped until one with ACTION_VIEW turns up;
        // that is the intent the document tap sent.
        do opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(opened.getAction()));
        // The expected bytes come from the seed file on disk, so the check does not depend on what
        // the document contains.
        byte[] file = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "seed/files/document.pdf").toPath());
        assertArrayEquals(file, new URL(opened.getDataString()).openStream().readAllBytes());
        // A document path that was never seeded must answer 404 and not some fallback content.
        assertEquals(404, ((HttpURLConnection) new URL("http://portal.example/docs/S1001-term2.pdf").openConnection()).getResponseCode());
    }

    /**
     * A teacher's Profile shows the staff record on page 0 (name, employee code, joining date) and
     * the teacher's own medical records on page 2.
     */
    @Test
    public void aTeacherSeesOwnStaffProfile() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        ViewPager pager = open(main, "Profile").getView().findViewById(R.id.viewPager);
        page(pager, 0, "Ravi Kumar");
        assertTrue(text(pager).contains("E002"));
        assertTrue(text(pager).contains("15-06-2015"));
        page(pager, 2, "Cold");
    }

    /**
     * The profile's pager pages belong to the Profile fragment for both a student and a teacher.
     * After the home moves to Gallery, the page fragment at position 0 is no longer added.
     */
    @Test
    public void theProfilePagesAndDialogGoWithTheProfile() {
        for (String[] user : new String[][]{{"S1001", "student", "Aarav Sharma"}, {"teacher", "teacher", "Ravi Kumar"}}) {
            MainActivity main = (MainActivity) signIn(user[0], user[1]);
            ViewPager pager = open(main, "Profile").getView().findViewById(R.id.viewPager);
            page(pager, 0, user[2]);
            // instantiateItem on a page that already exists returns the fragment in place, which
            // gives the test the live page to check after it leaves the Profile.
            Fragment info = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
            open(main, "Gallery");
            assertFalse(info.isAdded());
        }

        // The home goes (a turn of the screen) while its Profile loads: the loading dialog goes with it.
        homeGoesWhileLoading((MainActivity) signIn("S1001", "student"), "Profile");
    }

    /** Changes the child from the home's Profile; returns the new home once its Profile shows the class. */
    private static MainActivity changeChild(MainActivity main, int child, String className) {
        // The Profile must be showing first, because the child switch is reached from its
        // txtDatePic view.
        open(main, "Profile");
        click(main.findViewById(R.id.txtDatePic));
        // Tapping the view opens a popup menu; its first item is used as the change-child entry,
        // and its listener is called directly.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        RecyclerView children = next(StudentSelectionStudentProfile.class).findViewById(R.id.recyclerView);
        // The parent account has exactly two seeded children, and the picker is used only once
        // both rows are there.
        until(() -> children.getChildCount() == 2);
        click(children.getChildAt(child));
        // Picking a child starts a new MainActivity instead of changing the old one, which is why
        // callers switch to the returned home.
        MainActivity home = next(MainActivity.class);
        // Waits until the home's frame shows the child's class name, which proves the new child's
        // Profile has loaded.
        until(() -> text(home.findViewById(R.id.frame)).contains(className));
        return home;
    }

    /** The texts of the home's Notifications, Parent Meetings and Syllabus, each once loaded. */
    private static String classScreens(MainActivity home) {
        // The three screens' texts are joined together, so callers check for content once in all
        // of them.
        StringBuilder shown = new StringBuilder();
        for (String screen : new String[]{"Notifications", "Parent Meetings", "Syllabus"}) {
            View view = open(home, screen).getView();
            // Each screen shows a loading dialog. Waiting for the latest dialog to close means the
            // text is read after the data has arrived and not from an empty layout.
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            shown.append(text(view));
        }
        return shown.toString();
    }

    /**
     * A parent picks the first child, switches to the second from the Profile and then back again.
     * The class screens must follow each switch, and no 5 A content may be left while the second
     * child (6 A) is current.
     */
    @Test
    public void aParentsChildChangeFromTheProfileMovesTheClassScreensToTheChild() {
        StudentSelection landing = (StudentSelection) signIn("parent", "parent");
        click(landing.findViewById(R.id.timeSlotLayoutDate));
        RecyclerView children = next(StudentSelectionForParent.class).findViewById(R.id.recyclerView);
        until(() -> children.getChildCount() == 2);
        click(children.getChildAt(0));
        // The picker reports the chosen child only when the landing screen resumes, so btnViewInfo
        // would otherwise see no child.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        click(landing.findViewById(R.id.btnViewInfo));
        MainActivity main = next(MainActivity.class);
        // The home opens on the Profile, whose pager is reached through the fragment in
        // R.id.frame.
        page(main.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.viewPager), 0, "Aarav Sharma");

        MainActivity diya = changeChild(main, 1, "6 A");
        page(open(diya, "Profile").getView().findViewById(R.id.viewPager), 0, "Diya Sharma");
        String shown = classScreens(diya);
        assertTrue(shown.contains("Annual day planning"));
        // These strings appear only in the first child's class screens, so finding any of them
        // here would mean the screens still show 5 A.
        for (String of5A : new String[]{"Class 5 A", "Term 1 results", "Science"}) assertFalse(of5A, shown.contains(of5A));

        // Switching back to child index 0 must bring back all the 5 A content.
        shown = classScreens(changeChild(diya, 0, "5 A"));
        for (String of5A : new String[]{"Class 5 A", "Term 1 results", "Science"}) assertTrue(of5A, shown.contains(of5A));
    }

    /**
     * Staff find a student in two ways: by searching a name, and by choosing class, then section,
     * then student. Pressing done with nothing selected gives a toast and opens no profile.
     */
    @Test
    public void staffFindAStudentByNameOrByPickersAndSeeTheExamResults() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment find = open(main, "Find Student");
        click(find.getView().findViewById(R.id.done));
        // With no student chosen, done shows only the toast, so the later next calls see only the
        // profiles opened after a selection.
        assertEquals("Select Student", ShadowToast.getTextOfLatestToast());

        click(find.getView().findViewById(R.id.layoutselectedStudentName));
        SearchStudent search = next(SearchStudent.class);
        type(search, R.id.searchName, "diya");
        pick(search.findViewById(R.id.listView), "Diya Sharma (6 A)");
        // The fragment reads the pick only in onResume, and it is not resumed automatically when
        // the picker finishes, so it is called by hand after each picker.
        find.onResume();
        click(find.getView().findViewById(R.id.done));
        ViewPager pager = next(StudentProfileActivity.class).findViewById(R.id.viewPager);
        page(pager, 0, "Diya Sharma");
        // Page 3 exists in the staff view of a student profile and holds the exam results; a
        // student's own profile uses only pages 0 to 2.
        page(pager, 3, "Term 1 report card");

        // Opening Find Student again gives a fresh form, so the earlier name search does not carry
        // over into the pickers.
        find = open(main, "Find Student");
        click(find.getView().findViewById(R.id.layoutSelectClassName));
        pick(next(ClassSelectionClassTeacher.class).findViewById(R.id.listView), "5");
        find.onResume();
        click(find.getView().findViewById(R.id.layoutSelectSection));
        // Choosing a section depends on the class chosen before it; the student picker then lists
        // that class and section with admission numbers.
        pick(next(SectionSelectionClassTeacher.class).findViewById(R.id.listView), "B");
        find.onResume();
        click(find.getView().findViewById(R.id.layoutSelectStudent));
        pick(next(StudentSelectionWithNumber.class).findViewById(R.id.listView), "Isha Verma (S1004)");
        find.onResume();
        click(find.getView().findViewById(R.id.done));
        page(next(StudentProfileActivity.class).findViewById(R.id.viewPager), 0, "Isha Verma");
    }

    /**
     * Scanning: a code that is not in the ID format gives an "Invalid code" toast. A student code
     * opens a profile titled with the student's name that includes the medical page; a staff code
     * opens the staff profile with its contact number.
     */
    @Test
    public void scanningIdCardsOpensTheStudentAndTheStaffProfile() {
        MainActivity main = (MainActivity) signIn("admin", "admin");
        Fragment find = open(main, "Find Student");
        System.setProperty("scanner.code", "8901234567890");
        click(find.getView().findViewById(R.id.scan));
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast());

        // A student scan code, fields split by colons: the admission number and then the name
        // shown in the action bar.
        System.setProperty("scanner.code", "AIS:ID:S1003:Kabir Mehta:2");
        click(find.getView().findViewById(R.id.scan));
        ScanProfile_detail student = next(ScanProfile_detail.class);
        assertEquals("Kabir Mehta", student.getSupportActionBar().getTitle());
        ViewPager pager = student.findViewById(R.id.viewPager);
        page(pager, 0, "Kabir Mehta");
        page(pager, 1, "Inhaler");

        // A staff code has the same shape, with an employee code in place of an admission number,
        // and opens the same activity type.
        System.setProperty("scanner.code", "AIS:ID:E003:Meena Iyer:4");
        click(find.getView().findViewById(R.id.scan));
        ViewPager staff = next(ScanProfile_detail.class).findViewById(R.id.viewPager);
        page(staff, 0, "Meena Iyer");
        assertTrue(text(staff).contains("9833333333"));
    }

    /**
     * Adding a medical record: validation first asks for the illness and then for the attending
     * staff member. A valid record closes the form, confirms with a toast, and shows up in the
     * profile's list, where it opens its detail.
     */
    @Test
    public void staffAddAMedicalRecordAndOpenIt() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        StudentProfileActivity profile = findByAdmissionNo(main, "S1002");
        ViewPager pager = profile.findViewById(R.id.viewPager);
        page(pager, 2, "Headache");
        click(profile.findViewById(R.id.updateNotification));
        AddMedicalRecoard add = next(AddMedicalRecoard.class);
        click(add.findViewById(R.id.submit));
        // The error is looked up in the window's decor view, because the TextInputLayout sits in
        // the activity's layout and not in a fragment.
        assertEquals("Enter Illness", error(add.getWindow().getDecorView(), R.id.illnessLayout));
        type(add, R.id.illness, "Stomach ache");
        type(add, R.id.medication, "ORS");
        click(add.findViewById(R.id.submit));
        // Once the illness and medication are filled, the next check that fails is the attended-by
        // field, so the checks run in that order.
        assertEquals("Select attendedbu", error(add.getWindow().getDecorView(), R.id.AttendedbyLayout));

        click(add.findViewById(R.id.layoutAttendedby));
        pick(next(EmployeeList.class).findViewById(R.id.listView), "Meena Iyer");
        // The form takes the picked employee only on resume, so it is resumed by hand after
        // EmployeeList returns.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(add);
        click(add.findViewById(R.id.submit));
        // The save completes before the form finishes, and only after that is the toast checked.
        until(add::isFinishing);
        assertEquals("Medical record added", ShadowToast.getTextOfLatestToast());

        // A pause and then a resume make the profile reload its medical list, so the new record
        // becomes one of its rows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        pick(profile.findViewById(R.id.listView), "Stomach ache");
        String detail = text(next(MedicalDetail.class).getWindow().getDecorView());
        assertTrue(detail.contains("ORS"));
        assertTrue(detail.contains("Meena Iyer"));
    }

    /**
     * Password validation order: an empty old password, then a new password shorter than 5
     * characters ("abc" has 3 and fails, "secret9" has 7), then a confirmation that does not
     * match. After that the server rejects a wrong old password, and a correct one signs out so
     * that only the new password works.
     */
    @Test
    public void changingThePasswordChecksTheFieldsThenSignsOut() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        View form = open(main, "Change Password").getView();
        click(form.findViewById(R.id.updatePassword));
        assertEquals("Old password cannot be empty", error(form, R.id.oldPasswordLayout));
        ((EditText) form.findViewById(R.id.oldPassword)).setText("teacher");
        ((EditText) form.findViewById(R.id.password)).setText("abc");
        click(form.findViewById(R.id.updatePassword));
        assertEquals("Password should be minimum 5 characters", error(form, R.id.passwordLayout));
        ((EditText) form.findViewById(R.id.password)).setText("secret9");
        ((EditText) form.findViewById(R.id.conformPassword)).setText("secret8");
        click(form.findViewById(R.id.updatePassword));
        assertEquals("Passwords do not match. Please re-enter passwords", error(form, R.id.conformPasswordLayout));

        ((EditText) form.findViewById(R.id.oldPassword)).setText("wrong");
        ((EditText) form.findViewById(R.id.conformPassword)).setText("secret9");
        click(form.findViewById(R.id.updatePassword));
        // The wrong old password passes every local check, and the toast comes once the server
        // answers, so the test waits for it instead of asserting at once.
        until(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.oldPassword)).setText("teacher");
        click(form.findViewById(R.id.updatePassword));
        // A successful change leaves the home for the pre-login dashboard.
        next(BeforeLoginDashboard.class);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // The new password must sign in and reach the home.
        assertTrue(signIn("teacher", "secret9") instanceof MainActivity);
    }

    /**
     * Student Record requires a class first; choosing class, section and student opens
     * Record_detal. That screen shows every record section, including the attending staff member
     * and the term label, and a results row per subject.
     */
    @Test
    public void theStudentRecordShowsEverySectionWithTheTermColumn() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment records = open(main, "Student Record");
        View form = records.getView();
        click(form.findViewById(R.id.showStudentAttendance));
        assertEquals("Select class", error(form, R.id.classNameLayout));
        click(form.findViewById(R.id.layoutSelectClassName));
        pick(next(ClassSelectionClassTeacher.class).findViewById(R.id.listView), "5");
        // As with Find Student, the fragment takes each picker's result only in onResume.
        records.onResume();
        click(form.findViewById(R.id.layoutSelectSection));
        pick(next(SectionSelectionClassTeacher.class).findViewById(R.id.listView), "A");
        records.onResume();
        click(form.findViewById(R.id.layoutSelectStudent));
        // The fully qualified name is needed because com.torrovo.ais_gannaur.StudentSelection is
        // imported for another screen.
        pick(next(com.torrovo.temporary_selection.StudentSelection.class).findViewById(R.id.listView), "Aarav Sharma");
        records.onResume();
        click(form.findViewById(R.id.showStudentAttendance));

        Record_detal record = next(Record_detal.class);
        // The results arrive after the other sections, so the test waits for a subject name before
        // it reads the window.
        until(() -> text(record.findViewById(R.id.Resultlayout)).contains("Mathematics"));
        String shown = text(record.getWindow().getDecorView());
        for (String part : new String[]{"Transport fee paid", "Inter-school Quiz Winners", "Should read aloud every day.", "Meena Iyer", "Term - 1"}) {
            assertTrue(part, shown.contains(part));
        }
        // Child 0 of recyclerView4 is left out, so row 1 is the first subject; trim removes the
        // outer whitespace that text adds.
        String maths = text(((ViewGroup) record.findViewById(R.id.recyclerView4)).getChildAt(1)).trim();
        // The row's text has its cells one per line. In this seed the fourth figure, 118, is the
        // sum of the three before it (20 + 17 + 81), followed by the grade.
        assertEquals("Mathematics\n20\n17\n81\n118\nA+", maths);
    }
}
