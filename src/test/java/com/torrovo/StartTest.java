/*
 * Drives the opening, sign-in, landing and logout screens under Robolectric with RunApp's helpers,
 * against the replacement data that is seeded afresh before each test. Each test builds a screen,
 * fills fields or taps views, runs the main looper with click() or until(), and then checks what
 * the screen shows, the latest toast or dialog, the next started activity, or what
 * SessionManager.getInstance reports. The seeded users "parent", "teacher" and "admin" sign in
 * with their own name as password; the parent lands on StudentSelection and the others on
 * MainActivity, which the casts of signIn's result rely on.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.torrovo.ais_gannaur.BeforeLoginDashboard;
import com.torrovo.ais_gannaur.DemoUserRegister;
import com.torrovo.ais_gannaur.Login;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.help.SessionManager;
import com.torrovo.replacement.Replacement;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends RunApp {
    /**
     * Joins the navigation titles one per line, so contains() can test for an entry by its title.
     */
    private static String menu(MainActivity main) {
        Menu items = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.size(); i++) titles.append(items.getItem(i).getTitle()).append('\n');
        return titles.toString();
    }

    /**
     * ProgressDialog extends AlertDialog, so a loading dialog is returned here too; a test that
     * wants another dialog must wait past it.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void openingScreenOffersTheLinksAndLogin() {
        // setup() runs create, start and resume, so the views exist and have their text before it
        // is read.
        BeforeLoginDashboard start = Robolectric.buildActivity(BeforeLoginDashboard.class).setup().get();
        String shown = text(start.getWindow().getDecorView());
        // The link is the assertion message, so a failure names the text that is missing.
        for (String link : new String[]{"About Us", "Gallery", "Admission", "Contact Us", "Social", "Infrastructure", "Facilities", "Team", "Login"}) {
            assertTrue(link, shown.contains(link));
        }
        assertFalse(shown.contains("Home"));
        click(start.findViewById(R.id.login));
        // The tap starts Login directly, so the Intent is there right after click() idles the
        // looper.
        assertEquals(Login.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInTheOpeningScreenLeadsHome() {
        // The sign-in leaves a stored session, so the opening screen built next finds someone
        // signed in: login is hidden and home leads to the parent's StudentSelection.
        signIn("parent", "parent");
        BeforeLoginDashboard start = Robolectric.buildActivity(BeforeLoginDashboard.class).setup().get();
        assertEquals(View.GONE, start.findViewById(R.id.login).getVisibility());
        click(start.findViewById(R.id.home));
        next(StudentSelection.class);
    }

    @Test
    public void aNewerPublishedVersionAsksForTheUpdate() throws Exception {
        // Changed before the screen starts, so the version check it runs reads this value.
        Replacement.table("school").getJSONObject(0).put("app_version", "2.0");
        Robolectric.buildActivity(BeforeLoginDashboard.class).setup();
        // Waits past the loading ProgressDialog to the prompt that follows it.
        until(() -> dialog() != null && !(dialog() instanceof ProgressDialog));
        // Held, not looked up again: an opening screen left by the test before may show its own.
        AlertDialog update = dialog();
        assertEquals("UPDATE", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // No store app on this device: the tap must not crash the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(update.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(update.isShowing());
    }

    @Test
    public void teacherAndAdminReachTheirHome() {
        // The cast fails with ClassCastException if the teacher lands on another screen.
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        assertTrue(menu(teacher).contains("Mark Attendance"));
        assertFalse(menu(teacher).contains("Employee Attendance"));
        // Both values come from the replacement's seeded teacher and are stored in the session by
        // the sign-in.
        assertEquals("4", SessionManager.getInstance(teacher).getUserTypeCode());
        assertEquals("E002", SessionManager.getInstance(teacher).getEmpNo());

        // A second sign-in in the same test builds a new Login and replaces the stored session.
        MainActivity admin = (MainActivity) signIn("admin", "admin");
        assertTrue(menu(admin).contains("Employee Attendance"));
        // The admin home in the frame loads its names from the service, so the text appears only
        // after its answer.
        until(() -> text(admin.findViewById(R.id.frame)).contains("Anita Rao"));
    }

    @Test
    public void parentPicksAChildAndViewsInfo() {
        StudentSelection landing = (StudentSelection) signIn("parent", "parent");
        until(() -> text(landing.getWindow().getDecorView()).contains("Vikram Sharma"));
        assertTrue(text(landing.findViewById(R.id.txtAddress)).contains("12 Park Road"));

        click(landing.findViewById(R.id.btnViewInfo));
        // With no child chosen yet, View Info refuses with a toast instead of starting a screen.
        assertEquals("Please Select Student", ShadowToast.getTextOfLatestToast());

        click(landing.findViewById(R.id.timeSlotLayoutDate));
        StudentSelectionForParent picker = next(StudentSelectionForParent.class);
        RecyclerView children = picker.findViewById(R.id.recyclerView);
        // The adapter is set only once the children are loaded; the seeded parent has two.
        until(() -> children.getAdapter() != null && children.getChildCount() == 2);
        assertTrue(text(children).contains("Diya Sharma"));
        // The second row is Diya Sharma; tapping it stores her id "2" and admission number "S1002"
        // in the session and finishes the picker.
        click(children.getChildAt(1));
        assertTrue(picker.isFinishing());
        SessionManager session = SessionManager.getInstance(picker);
        assertEquals("2", session.getStudentId());
        assertEquals("S1002", session.getEmpNo());

        // Robolectric does not bring the landing screen back when the picker finishes, so onResume
        // is called by hand; the assertion that follows checks it fills the field from the
        // session.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        assertEquals("Diya Sharma", ((EditText) landing.findViewById(R.id.selectedStudent)).getText().toString());
        click(landing.findViewById(R.id.btnViewInfo));
        MainActivity main = next(MainActivity.class);
        assertTrue(menu(main).contains("Fees"));
    }

    @Test
    public void blankFieldsAndAWrongPasswordAreRefused() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The checks run in order: user name, then password, and only then the service.
        click(login.findViewById(R.id.btnLogin));
        assertEquals("username cannot be blank", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editUserName)).setText("teacher");
        click(login.findViewById(R.id.btnLogin));
        assertEquals("Password cannot be blank", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editUserPassword)).setText("wrong");
        click(login.findViewById(R.id.btnLogin));
        // The refusal comes from the service's answer, so it is awaited; the session stays signed
        // out.
        until(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.getInstance(login).isLoggedIn());
    }

    @Test
    public void logoutReturnsToTheOpeningScreen() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        // Logout shows no fragment, so open() returns null; it raises a confirmation AlertDialog
        // whose negative button signs out, and next() then runs the looper.
        open(main, "Logout");
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        BeforeLoginDashboard start = next(BeforeLoginDashboard.class);
        assertFalse(SessionManager.getInstance(start).isLoggedIn());
        assertEquals(View.VISIBLE, start.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.home).getVisibility());
    }

    @Test
    public void theParentLogsOutFromTheLandingScreen() {
        StudentSelection landing = (StudentSelection) signIn("parent", "parent");
        click(landing.findViewById(R.id.logout));
        // The landing screen uses the support library's AlertDialog, which the dialog() cast to
        // android.app.AlertDialog would not accept, so it is fetched through ShadowDialog.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(SessionManager.getInstance(landing).isLoggedIn());
        next(BeforeLoginDashboard.class);
    }

    @Test
    public void aDemoRequestIsKept() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login.findViewById(R.id.requestDemo));
        DemoUserRegister form = next(DemoUserRegister.class);
        click(form.findViewById(R.id.submit));
        // Submitting the empty form sets an error on the name field rather than sending anything.
        assertEquals("Name cannot be empty", ((EditText) form.findViewById(R.id.name)).getError().toString());
        ((EditText) form.findViewById(R.id.name)).setText("Asha");
        ((EditText) form.findViewById(R.id.schoolName)).setText("Hill School");
        ((EditText) form.findViewById(R.id.mobile)).setText("9000000000");
        ((EditText) form.findViewById(R.id.email)).setText("asha@example.com");
        click(form.findViewById(R.id.submit));
        // The form finishes only after the service has taken the request, so the first row of the
        // demo_requests table then holds it.
        until(form::isFinishing);
        assertEquals("Hill School", Replacement.table("demo_requests").getJSONObject(0).getString("school_name"));
    }
}
