/*
 * Covers leave requests for teachers, parents, students and the admin: applying through the form,
 * seeing the request listed with its status, cancelling it, approving and rejecting with a reason,
 * and the form's checks on an empty reason and on date order. pick sets a date in the date dialog
 * a number of days from today. fill applies with a from date one day ahead and a to date two days
 * ahead. withReason fills in and confirms the reason dialog of a detail screen. After a screen
 * that changes a leave closes, the tests hand a result back, resume the main screen or reopen the
 * list, so the new status is loaded.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrovo.ais_gannaur.AppliedLeaveDetailPage;
import com.torrovo.ais_gannaur.ApplyLeave;
import com.torrovo.ais_gannaur.ApplyLeaveActivity;
import com.torrovo.ais_gannaur.ApplyLeaveActivityParent;
import com.torrovo.ais_gannaur.LeaveDetailPage;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.ais_gannaur.ViewApliedLeave;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class LeaveTest extends RunApp {

    /** Picks a date in the dialog that a tap on the field opens, days from today. */
    private static void pick(Activity form, int field, int days) {
        click(form.findViewById(field));
        until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months start at 0, as DatePicker months do, so the value is passed on
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void fill(Activity form, String reason) {
        pick(form, R.id.layoutLeaveFrom, 1);
        // The to date is one day after the from date, so the date-order check passes.
        pick(form, R.id.layoutLeaveTO, 2);
        ((EditText) form.findViewById(R.id.reason)).setText(reason);
        ((EditText) form.findViewById(R.id.contactNo)).setText("9800000009");
        click(form.findViewById(R.id.applyLeave));
    }

    /** Gives a reason in the dialog of a detail screen's button and confirms it. */
    private static void withReason(View button, String reason) {
        click(button);
        // The dialog the button just opened is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reason)).setText(reason);
        click(dialog.findViewById(R.id.ok));
    }

    /** The texts of all rows, one row a line, shown or scrolled away. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Newlines in a row become spaces, so each row is one line and a pattern like [^\n]*
            // keeps a name and its status on the same row.
            rows.append(text(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return rows.toString();
    }

    private static void tapRow(ListView list, String containing) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(containing)) {
                // The row view built here is passed with i as both the position and the id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // The message lists every row, so a failure shows what was there.
        throw new AssertionError("no row " + containing + " in " + rows(list));
    }

    private static ListView listOf(Fragment screen) {
        ListView list = screen.getView().findViewById(R.id.listFargment);
        // The wait needs at least one row, so a screen with no leaves would never get past it.
        until(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void teacherAppliesSeesItRequestedAndCancelsIt() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        open(main, "Leave");
        Fragment mine = null;
        // The Leave screen holds its tabs as child fragments of the fragment in the frame, so the
        // tab that lists the teacher's own requests is found by its type.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager().getFragments()) {
            if (f instanceof ApplyLeave) mine = f;
        }
        ListView list = listOf(mine);
        assertTrue(rows(list).contains("Family function"));

        click(mine.getView().findViewById(R.id.updateRemarks));
        ApplyLeaveActivity form = next(ApplyLeaveActivity.class);
        fill(form, "Conference");
        until(form::isFinishing);
        // The form closes with an OK result once the request is taken.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // A fresh intent is handed to the main screen as an OK result, so it runs its result
        // handling and the list reloads.
        shadowOf(main).receiveResult(new Intent(main, ApplyLeaveActivity.class), Activity.RESULT_OK, null);
        until(() -> rows(list).contains("Conference"));
        assertTrue(rows(list).contains("Requested"));

        tapRow(list, "Conference");
        AppliedLeaveDetailPage detail = next(AppliedLeaveDetailPage.class);
        withReason(detail.findViewById(R.id.cancelLeave), "Conference moved");
        until(detail::isFinishing);
        shadowOf(main).receiveResult(new Intent(main, AppliedLeaveDetailPage.class), Activity.RESULT_OK, null);
        // Once the cancellation is seen, no row may still read Requested.
        until(() -> rows(list).contains("Cancelled"));
        assertFalse(rows(list).contains("Requested"));
    }

    @Test
    public void adminApprovesOneRequestAndRejectsAnother() {
        MainActivity main = (MainActivity) signIn("admin", "admin");
        // Approve Leaves is reopened after each decision, so the list is loaded again with the new
        // statuses.
        ListView list = listOf(open(main, "Approve Leaves"));
        assertTrue(rows(list).contains("Meena Iyer"));
        assertTrue(rows(list).contains("Sunil Das"));

        tapRow(list, "Meena Iyer");
        withReason(next(LeaveDetailPage.class).findViewById(R.id.approveLeave), "Granted");
        ListView again = listOf(open(main, "Approve Leaves"));
        tapRow(again, "Sunil Das");
        withReason(next(LeaveDetailPage.class).findViewById(R.id.rejectLeave), "Stock taking");

        ListView last = listOf(open(main, "Approve Leaves"));
        String shown = rows(last);
        // The rejected request's row comes before the approved one's, and each status is on the
        // same line as its name.
        assertTrue(shown, shown.matches("(?s).*Sunil Das[^\n]*Rejected.*Meena Iyer[^\n]*Approved.*"));
    }

    @Test
    public void teacherApprovesAStudentsRequestInTheApproveTab() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        open(main, "Leave");
        Fragment others = null;
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager().getFragments()) {
            if (f instanceof ViewApliedLeave) others = f;
        }
        ListView list = listOf(others);
        assertTrue(rows(list).matches("(?s).*Aarav Sharma[^\n]*Requested.*"));
        tapRow(list, "Aarav Sharma");
        withReason(next(LeaveDetailPage.class).findViewById(R.id.approveLeave), "Get well soon");
        // Pausing and resuming the main screen makes the tab reload after the approval.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        until(() -> rows(list).matches("(?s).*Aarav Sharma[^\n]*Approved.*"));
    }

    @Test
    public void parentAppliesForTheChildAndSeesItListed() {
        StudentSelection landing = (StudentSelection) signIn("parent", "parent");
        click(landing.findViewById(R.id.timeSlotLayoutDate));
        RecyclerView children = next(StudentSelectionForParent.class).findViewById(R.id.recyclerView);
        until(() -> children.getChildCount() == 2);
        // The second child is picked this time.
        click(children.getChildAt(1));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        click(landing.findViewById(R.id.btnViewInfo));
        MainActivity main = next(MainActivity.class);

        Fragment leaves = open(main, "Leave");
        assertTrue(rows(listOf(leaves)).contains("Cousin's wedding"));
        click(leaves.getView().findViewById(R.id.updateRemarks));
        ApplyLeaveActivityParent form = next(ApplyLeaveActivityParent.class);
        fill(form, "Dentist");
        until(form::isFinishing);
        // The parent's form reports success with a toast rather than an error.
        assertEquals("Leave applied successfully", ShadowToast.getTextOfLatestToast());
        ListView list = listOf(open(main, "Leave"));
        until(() -> rows(list).contains("Dentist"));
        assertTrue(rows(list).contains("Requested"));
    }

    @Test
    public void anEmptyReasonIsRefused() {
        // A student signs in straight to the main screen, with no child to pick.
        MainActivity main = (MainActivity) signIn("S1001", "student");
        click(open(main, "Leave").getView().findViewById(R.id.updateRemarks));
        ApplyLeaveActivityParent form = next(ApplyLeaveActivityParent.class);
        fill(form, "");
        // With an empty reason the form stays open and shows its error on the reason layout.
        assertFalse(form.isFinishing());
        assertEquals("Reason cannot be empty", ((TextInputLayout) form.findViewById(R.id.reasonLayout)).getError());
    }

    @Test
    public void leaveToBeforeLeaveFromIsNotTaken() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        click(open(main, "Leave").getView().findViewById(R.id.updateRemarks));
        ApplyLeaveActivityParent form = next(ApplyLeaveActivityParent.class);
        pick(form, R.id.layoutLeaveTO, 2);
        // Picking the to date before any from date is refused with a toast.
        assertEquals("Leave from cannot be empty", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.layoutLeaveFrom, 3);
        pick(form, R.id.layoutLeaveTO, 2);
        // A to date of two days ahead after a from date of three days ahead is cleared from the
        // field.
        assertEquals("", ((EditText) form.findViewById(R.id.leaveTO)).getText().toString());
        assertEquals("Leave to should be greater than Leave from", ShadowToast.getTextOfLatestToast());
    }
}
