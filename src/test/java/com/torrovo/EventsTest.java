/*
 * Covers events and consent forms across roles: a teacher creates them for a class and section,
 * parents answer them, and the teacher reads the answers. parentHome signs a parent in, chooses
 * the first child and lands on MainActivity, after which open reaches the Events or Consent Forms
 * list. Event forms get picker results through returnTo, which hands the picker's result to the
 * form's shadow. Consent forms are only paused and resumed by comeBack after a picker closes.
 * Stored rows are checked through Replacement.table, whose last entry is the newest.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.ConsentFormActionList;
import com.torrovo.ais_gannaur.ConsentFormDetail;
import com.torrovo.ais_gannaur.ConsentFormDetailParent;
import com.torrovo.ais_gannaur.EventActionList;
import com.torrovo.ais_gannaur.EventDetail;
import com.torrovo.ais_gannaur.EventDetailParent;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.SignatureActivity;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.ais_gannaur.UploadConsent;
import com.torrovo.ais_gannaur.UploadEvents;
import com.torrovo.ais_gannaur.ViewDocImage;
import com.torrovo.replacement.Replacement;
import com.torrovo.temporary_selection.AllClassSelectionClassTeacher;
import com.torrovo.temporary_selection.AllClassSelectionPTM;
import com.torrovo.temporary_selection.AllSectionPTM;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EventsTest extends RunApp {

    /** Signs in as the parent and picks the first child, Aarav (class 5 A). */
    private static MainActivity parentHome() {
        return parentHome("parent");
    }

    /** Signs in as a parent whose password is the username and picks the first child. */
    private static MainActivity parentHome(String parent) {
        // A parent first lands on StudentSelection, not MainActivity. The child picker opens from
        // its timeSlotLayoutDate view, and getChildAt(0) takes the first child.
        StudentSelection landing = (StudentSelection) signIn(parent, parent);
        click(landing.findViewById(R.id.timeSlotLayoutDate));
        StudentSelectionForParent picker = next(StudentSelectionForParent.class);
        RecyclerView children = picker.findViewById(R.id.recyclerView);
        until(() -> children.getChildCount() > 0);
        click(children.getChildAt(0));
        // The landing screen is resumed so it takes the chosen child before btnViewInfo opens the
        // home screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        click(landing.findViewById(R.id.btnViewInfo));
        return next(MainActivity.class);
    }

    /** The list of a list screen, once it shows the wanted text. */
    private static ListView listShowing(View screen, int id, String wanted) {
        ListView list = screen.findViewById(id);
        // Waiting on the wanted text also proves the list has loaded.
        until(() -> text(list).contains(wanted));
        return list;
    }

    /** Taps the row that shows the text. */
    private static void tap(ListView list, String wanted) {
        // Only laid-out children are searched, so the row must be on screen. The first match is
        // clicked, with its position also passed as its id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(wanted)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    /** Pauses and resumes a screen, as coming back to it does. */
    private static void comeBack(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** Ticks the row of a picker that shows the text and confirms the pick. */
    private static Activity choose(Activity picker, String wanted) {
        // Every laid-out row containing the text is ticked. okSelection must then finish the
        // picker, and the picker is returned so returnTo can read its result.
        ListView list = picker.findViewById(R.id.listView);
        until(() -> text(list).contains(wanted));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(wanted)) click(list.getChildAt(i).findViewById(R.id.studentStatus));
        }
        click(picker.findViewById(R.id.okSelection));
        assertTrue(picker.isFinishing());
        return picker;
    }

    private static void returnTo(Activity form, Activity picker) {
        // Robolectric matches the result to the start request by the intent passed, here the
        // picker's own intent, then calls the form's onActivityResult with the picker's result
        // code and data.
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks an image through the form's SelectImage and the gallery, and comes back to the form. */
    private static void addImage(Activity form) {
        // pickImage is followed by a pause and resume, as the form sees once the gallery closes.
        pickImage(form);
        comeBack(form);
    }

    /** Draws a stroke on the signature pad and saves it. */
    private static void sign(SignatureActivity signature) {
        View pad = ((ViewGroup) signature.findViewById(R.id.signaturePad)).getChildAt(0);
        // The down, move and up events share one timestamp and draw a single stroke from (10,10)
        // to (80,40), so save has a drawn stroke; save must then finish the screen.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 40, 0));
        click(signature.findViewById(R.id.save));
        assertTrue(signature.isFinishing());
    }

    /** Picks today as both dates of an event, then class 5 and section A. */
    private static void datesAndFiveA(UploadEvents form) {
        for (int id : new int[]{R.id.layoutSelectDateFrom, R.id.layoutSelectDateTo}) {
            // Both date pickers are confirmed on their initial day, and each picker's result is
            // delivered through returnTo.
            click(form.findViewById(id));
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        click(form.findViewById(R.id.layoutSelectClassName));
        returnTo(form, choose(next(AllClassSelectionClassTeacher.class), "5"));
        click(form.findViewById(R.id.layoutselectSectionFrame));
        returnTo(form, choose(next(AllSectionPTM.class), "A"));
    }

    /** Picks class 5 and section A on a consent form. */
    private static void fiveA(UploadConsent form) {
        // No result is passed back to a consent form; it is only paused and resumed after each
        // picker closes.
        click(form.findViewById(R.id.layoutSelectClassName));
        choose(next(AllClassSelectionPTM.class), "5");
        comeBack(form);
        click(form.findViewById(R.id.layoutselectSectionFrame));
        choose(next(AllSectionPTM.class), "A");
        comeBack(form);
    }

    /** Fills a form's title and description, and ticks every student of section 5 A. */
    private static void fill(Activity form, String title) {
        ((EditText) form.findViewById(R.id.title)).setText(title);
        ((EditText) form.findViewById(R.id.description)).setText("Details for " + title);
        // Waits for the students of 5 A and checks that Isha, of 5 B, is not listed. Select-all
        // then ticks every row, and upload must close the form.
        View students = form.findViewById(R.id.listview);
        until(() -> text(students).contains("Kabir Mehta"));
        assertFalse(text(students).contains("Isha"));
        click(form.findViewById(R.id.selectall));
        click(form.findViewById(R.id.upload));
        until(form::isFinishing);
    }

    @Test
    public void teacherCreatesAnEventForOneSectionAndItsParentSeesIt() {
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        Fragment events = open(teacher, "Events");
        listShowing(events.getView(), R.id.listFargment, "Annual Day");
        click(events.getView().findViewById(R.id.updateRemarks));
        UploadEvents form = next(UploadEvents.class);
        ((EditText) form.findViewById(R.id.fee)).setText("50");
        datesAndFiveA(form);
        View students = form.findViewById(R.id.listview);
        until(() -> text(students).contains("Kabir Mehta"));
        // Backing out of a second section pick leaves the list empty, not showing rows it lost.
        click(form.findViewById(R.id.layoutselectSectionFrame));
        AllSectionPTM backedOut = next(AllSectionPTM.class);
        backedOut.onBackPressed();
        // The result of the picker that was backed out of is still delivered, and the list must
        // empty.
        returnTo(form, backedOut);
        until(() -> !text(students).contains("Kabir Mehta"));
        click(form.findViewById(R.id.layoutselectSectionFrame));
        returnTo(form, choose(next(AllSectionPTM.class), "A"));
        addImage(form);
        // The list must show the students again after the pause and resume around the image pick.
        until(() -> text(students).contains("Kabir Mehta"));
        // Select all, then untick Aarav: fill's tap on select-all must tick everyone again.
        click(form.findViewById(R.id.selectall));
        click(((ViewGroup) students).getChildAt(0).findViewById(R.id.studentStatus));
        fill(form, "Sports Day");
        JSONArray stored = Replacement.table("events");
        // Both S1001 and S1003 are stored, so fill's select-all ticked the unticked student back.
        assertEquals("[\"S1001\",\"S1003\"]", stored.optJSONObject(stored.length() - 1).optJSONArray("students").toString());

        comeBack(teacher);
        tap(listShowing(events.getView(), R.id.listFargment, "Sports Day"), "Sports Day");
        click(next(EventDetail.class).findViewById(R.id.viewAttachment));
        // The attachment opens ViewDocImage with a url under Replacement.UPLOADS, so the image
        // went up with the event.
        assertTrue(next(ViewDocImage.class).getIntent().getStringExtra("url").startsWith(Replacement.UPLOADS));
        // The parent of the first child, in 5 A, sees the new event.
        listShowing(open(parentHome(), "Events").getView(), R.id.listFargment, "Sports Day");
    }

    @Test
    public void aConsentFormKeepsItsTickedStudentThroughAddingAnImage() throws Exception {
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        Fragment forms = open(teacher, "Consent Forms");
        listShowing(forms.getView(), R.id.listFargment, "Photo Consent");
        click(forms.getView().findViewById(R.id.updateRemarks));
        UploadConsent form = next(UploadConsent.class);
        fiveA(form);
        GridView students = form.findViewById(R.id.listview);
        until(() -> text(students).contains("Kabir Mehta"));
        // Only the row containing Aarav is ticked, through the grid's checked box, before the
        // image is added.
        for (int i = 0; i < students.getChildCount(); i++) {
            if (text(students.getChildAt(i)).contains("Aarav")) click(students.getChildAt(i).findViewById(R.id.checked));
        }
        addImage(form);
        // Waits for the dialog shown last, after the image pick, to close before the text is
        // typed.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) form.findViewById(R.id.title)).setText("Museum Visit");
        ((EditText) form.findViewById(R.id.description)).setText("Details for Museum Visit");
        click(form.findViewById(R.id.upload));
        until(form::isFinishing);
        JSONArray stored = Replacement.table("consent_forms");
        // Only S1001 is stored, so the tick lasted through the pause and resume around the image
        // pick.
        assertEquals("[\"S1001\"]", stored.getJSONObject(stored.length() - 1).getJSONArray("students").toString());

        comeBack(teacher);
        listShowing(forms.getView(), R.id.listFargment, "Museum Visit");
        listShowing(open(parentHome(), "Consent Forms").getView(), R.id.listFargment, "Museum Visit");
        // parent2's first child sees the seeded form but not the new one, which went only to
        // S1001.
        View kabirs = open(parentHome("parent2"), "Consent Forms").getView();
        listShowing(kabirs, R.id.listFargment, "Photo Consent");
        assertFalse(text(kabirs).contains("Museum Visit"));
    }

    @Test
    public void anImagePickedOnAFormThatWasLeftIsNotSentWithTheNextForm() throws Exception {
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        click(open(teacher, "Consent Forms").getView().findViewById(R.id.updateRemarks));
        UploadConsent left = next(UploadConsent.class);
        addImage(left);
        // The first form is finished with an image picked but never uploaded.
        left.finish();
        click(open(teacher, "Events").getView().findViewById(R.id.updateRemarks));
        UploadEvents event = next(UploadEvents.class);
        ((EditText) event.findViewById(R.id.fee)).setText("0");
        datesAndFiveA(event);
        fill(event, "Quiz Day");
        JSONArray events = Replacement.table("events");
        // The next event must store an empty image field.
        assertEquals("", events.getJSONObject(events.length() - 1).getString("image"));

        // The same check runs the other way: an image left on an event must not reach the next
        // consent form.
        click(open(teacher, "Events").getView().findViewById(R.id.updateRemarks));
        UploadEvents leftEvent = next(UploadEvents.class);
        addImage(leftEvent);
        leftEvent.finish();
        click(open(teacher, "Consent Forms").getView().findViewById(R.id.updateRemarks));
        UploadConsent form = next(UploadConsent.class);
        fiveA(form);
        fill(form, "Library Visit");
        JSONArray forms = Replacement.table("consent_forms");
        assertEquals("", forms.getJSONObject(forms.length() - 1).getString("image"));
    }

    @Test
    public void anEventWithoutATitleIsRefused() {
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        click(open(teacher, "Events").getView().findViewById(R.id.updateRemarks));
        UploadEvents form = next(UploadEvents.class);
        click(form.findViewById(R.id.upload));
        assertEquals(form.getString(R.string.Titlecannotempty),
                ((TextInputLayout) form.findViewById(R.id.titleLayout)).getError().toString());
        // The events table keeps its three rows, so the refused upload stored nothing.
        assertEquals(3, Replacement.table("events").length());
    }

    @Test
    public void parentAcceptsAnEventWithASignatureAndTheTeacherSeesIt() {
        MainActivity main = parentHome();
        Fragment events = open(main, "Events");
        ListView rows = listShowing(events.getView(), R.id.listFargment, "Annual Day");
        // Annual Day shows as Pending, and Zoo Trip must not be listed for this child.
        assertTrue(text(rows).contains("Pending"));
        assertFalse(text(rows).contains("Zoo Trip"));

        tap(rows, "Annual Day");
        EventDetailParent detail = next(EventDetailParent.class);
        click(detail.findViewById(R.id.accept));
        sign(next(SignatureActivity.class));

        // Coming back to the detail after signing must end with the detail finishing; the home
        // screen is then resumed so its list reloads.
        comeBack(detail);
        until(detail::isFinishing);
        comeBack(main);
        until(() -> text(rows).contains("Accepted"));
        tap(rows, "Annual Day");
        EventDetailParent answered = next(EventDetailParent.class);
        // Once an event is answered, accept and reject are hidden, and the screen opens with the
        // saved signature's address under the uploads path.
        assertEquals(View.GONE, answered.findViewById(R.id.accept).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.reject).getVisibility());
        assertTrue(answered.getIntent().getStringExtra("signature").startsWith("http://portal.example/uploads/"));

        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        tap(listShowing(open(teacher, "Events").getView(), R.id.listFargment, "Annual Day"), "Annual Day");
        EventDetail staffView = next(EventDetail.class);
        // The staff detail shows the event's class and section.
        assertTrue(text(staffView.findViewById(R.id.classSection)).contains("5 A"));
        click(staffView.findViewById(R.id.viewConfirmations));
        EventActionList answers = next(EventActionList.class);
        ListView students = listShowing(answers.getWindow().getDecorView(), R.id.listView, "Kabir");
        // Each answer row shows the name, class and section, and status on separate lines.
        assertTrue(text(students).contains("Aarav Sharma\n5 A\nAccepted"));

        tap(students, "Kabir");
        // Tapping the other student's row opens a dialog that names a parent of that student.
        until(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Neha Mehta"));
    }

    @Test
    public void parentRejectsAConsentFormAndTheTeacherSeesIt() {
        MainActivity main = parentHome();
        ListView rows = listShowing(open(main, "Consent Forms").getView(), R.id.listFargment, "Photo Consent");
        assertFalse(text(rows).contains("Swimming"));
        tap(rows, "Photo Consent");
        ConsentFormDetailParent detail = next(ConsentFormDetailParent.class);
        // Rejecting needs no signature and must close the detail screen on its own.
        click(detail.findViewById(R.id.reject));
        until(detail::isFinishing);
        comeBack(main);
        until(() -> text(rows).contains("Rejected"));

        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        tap(listShowing(open(teacher, "Consent Forms").getView(), R.id.listFargment, "Photo Consent"), "Photo Consent");
        click(next(ConsentFormDetail.class).findViewById(R.id.viewConfirmations));
        ConsentFormActionList answers = next(ConsentFormActionList.class);
        ListView students = listShowing(answers.getWindow().getDecorView(), R.id.listView, "Aarav");
        // The teacher's answer list shows the rejection against the student.
        assertTrue(text(students).contains("Aarav Sharma\n5 A\nRejected"));
    }

    @Test
    public void parentAcceptsAConsentFormWhoseScreenWasRecreatedWhileSigning() {
        MainActivity main = parentHome();
        ListView rows = listShowing(open(main, "Consent Forms").getView(), R.id.listFargment, "Photo Consent");
        tap(rows, "Photo Consent");
        ConsentFormDetailParent detail = next(ConsentFormDetailParent.class);
        click(detail.findViewById(R.id.accept));
        sign(next(SignatureActivity.class));
        // The form's screen comes back from its saved state, as after a rotation or process death.
        ConsentFormDetailParent recreated = Robolectric.buildActivity(ConsentFormDetailParent.class, detail.getIntent()).setup(new Bundle()).get();
        // The screen rebuilt from the same intent and an empty saved state must still finish, and
        // the parent's list must then show Accepted.
        until(recreated::isFinishing);
        comeBack(main);
        until(() -> text(rows).contains("Accepted"));
    }
}
