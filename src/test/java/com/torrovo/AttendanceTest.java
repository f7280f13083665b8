/*
 * Exercises the attendance screens of a student, a teacher, a librarian and an admin: monthly
 * calendars with day badges, per-month totals, marking a class for today, student records, and an
 * admin changing an employee's day. Calendar checks go through previousMonth and badges. These
 * wait for the progress dialog shown last to close, then count the visible day badges by the
 * drawable each was created from, giving a map from drawable id to number of days. Pickers are
 * driven by choose and pick, and type hands SelectLeaveType's result back by calling
 * onActivityResult directly. The fixed counts asserted belong to the seeded previous month, whose
 * days are all past.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.UploadRemarks;
import com.torrovo.attendance.MyAttendanceDetail;
import com.torrovo.attendance.SelectEmpAttendanceTeacher;
import com.torrovo.attendance.SelectLeaveType;
import com.torrovo.attendance.SelectStudentAttendance;
import com.torrovo.attendance.UpdateEmpAttendance;
import com.torrovo.attendance.UploadAttendance;
import com.torrovo.record.Record_detal;
import com.torrovo.temporary_selection.ClassSelectionClassTeacher;
import com.torrovo.temporary_selection.SectionSelectionClassTeacher;
import com.torrovo.temporary_selection.StudentSelection;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AttendanceTest extends RunApp {
    /** Waits until the load whose progress dialog was shown last has ended. */
    private static void loaded() {
        // The latest dialog is captured once, before waiting, so only the load that showed it is
        // awaited. A load must already have shown its dialog, because a null here throws inside
        // the condition.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
    }

    /** Goes to the month before (whose seeded days are all past) and counts its badges by drawable. */
    private static Map<Integer, Integer> previousMonth(View screen) {
        // The current month's load must end before stepping back; badges then waits for the
        // previous month's own load.
        loaded();
        click(screen.findViewById(R.id.prevMonth));
        return badges(screen);
    }

    /** Counts the badges of the shown month by drawable once its load has ended. */
    private static Map<Integer, Integer> badges(View screen) {
        loaded();
        GridView grid = screen.findViewById(R.id.calendar);
        ListAdapter cells = grid.getAdapter();
        Map<Integer, Integer> badges = new HashMap<>();
        // Each cell is built fresh with a null convertView, so cells outside the visible grid
        // count too. Only VISIBLE badges are counted, and merge adds 1 per cell, so 20 present
        // cells give present -> 20. A drawable with no visible badge is absent from the map, so
        // callers get null for it, not 0.
        for (int i = 0; i < cells.getCount(); i++) {
            View badge = cells.getView(i, null, grid).findViewById(R.id.num_events_per_day);
            if (badge.getVisibility() == View.VISIBLE)
                badges.merge(shadowOf(badge.getBackground()).getCreatedFromResId(), 1, Integer::sum);
        }
        return badges;
    }

    private static void pick(ListView list, int position) {
        // Waits until the row exists, then clicks with a null view. Idling the main looper lets
        // the click's work, and any screen it starts, run before this returns.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first row of the picker the screen opens on tapping the view. */
    private static void choose(View field, Class<? extends Activity> picker) {
        click(field);
        // Always takes row 0. Callers that pass Activity.class let next accept whichever picker
        // starts.
        pick(next(picker).findViewById(R.id.listView), 0);
    }

    /** Picks the type of the given row of SelectLeaveType and returns its result. */
    private static void type(Activity screen, int row) {
        // The row picks the type in SelectLeaveType's order. As the tests show, row 1 gives an
        // absent mark and row 2 gives leave, shown as L.
        SelectLeaveType types = next(SelectLeaveType.class);
        pick(types.findViewById(R.id.listView), row);
        // Request code 0 is passed with the picker's result code and intent taken from its shadow.
        // Only these two screen classes are handled; any other fails the cast.
        if (screen instanceof UploadAttendance)
            ((UploadAttendance) screen).onActivityResult(0, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        else
            ((UpdateEmpAttendance) screen).onActivityResult(0, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    /** Sets the date picker the view opens to the given day (today's month and year when null). */
    private static void date(View field, Calendar day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With null the picker keeps its initial day. Otherwise the year, month and day are copied
        // in; both Calendar and DatePickerDialog count months from zero.
        if (day != null) picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    /** Opens Mark Attendance, picks class 5 A and today, and shows its students. */
    private static ListView classOfToday(MainActivity main) {
        // Mark Attendance opens an activity, not a fragment, so open returns null here;
        // UploadAttendance is then taken from next.
        assertNull(open(main, "Mark Attendance"));
        UploadAttendance upload = next(UploadAttendance.class);
        choose(upload.findViewById(R.id.layoutSelectClassName), ClassSelectionClassTeacher.class);
        // The form is resumed after the class picker closes, so it has the class before the
        // section picker opens.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(upload);
        choose(upload.findViewById(R.id.layoutSelectSection), SectionSelectionClassTeacher.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(upload);
        date(upload.findViewById(R.id.layoutSelectDate), null);
        click(upload.findViewById(R.id.showStudentAttendance));
        ListView students = upload.findViewById(R.id.listView);
        // Waits for exactly two rows, the size of 5 A; a class of any other size never meets this
        // wait.
        until(() -> students.getAdapter().getCount() == 2);
        return students;
    }

    @Test
    public void aStudentSeesOwnMonthsAndTheirTotals() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        Fragment calendar = open(main, "Attendance");
        TextView header = calendar.getView().findViewById(R.id.currentMonth);
        String thisMonth = header.getText().toString();
        Map<Integer, Integer> badges = previousMonth(calendar.getView());
        // The seeded previous month of S1001 has 20 present days, 1 absence and 3 holidays.
        assertEquals(Integer.valueOf(20), badges.get(R.drawable.present));
        assertEquals(Integer.valueOf(1), badges.get(R.drawable.absent));
        assertEquals(Integer.valueOf(3), badges.get(R.drawable.holiday));
        // The header must have moved off the current month.
        assertFalse(thisMonth.equals(header.getText().toString()));

        click(calendar.getView().findViewById(R.id.attendanceByMonth));
        MyAttendanceDetail detail = next(MyAttendanceDetail.class);
        until(() -> text(detail.findViewById(R.id.recyclerView)).contains("Present"));
        String totals = text(detail.findViewById(R.id.recyclerView));
        // The totals text puts each label and its count on separate lines, so this string also
        // checks that Absent comes right after Present.
        assertTrue(totals, totals.contains("Present\n20\nAbsent\n1\n"));
        assertTrue(totals, totals.contains("Holiday\n3\n"));

        click(calendar.getView().findViewById(R.id.nextMonth));
        // One step forward brings back the original header.
        assertEquals(thisMonth, header.getText().toString());
    }

    @Test
    public void aTeacherSeesOwnBiometricMonthWithSickLeave() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Map<Integer, Integer> badges = previousMonth(open(main, "Attendance").getView());
        // The teacher's seeded month has 18 present days, 4 weekly offs and 1 sick leave, the last
        // drawn with the seek_leave drawable.
        assertEquals(Integer.valueOf(18), badges.get(R.drawable.present));
        assertEquals(Integer.valueOf(4), badges.get(R.drawable.weekly_off));
        assertEquals(Integer.valueOf(1), badges.get(R.drawable.seek_leave));
    }

    @Test
    public void aLibrariansMonthTotalsFollowTheLibrariansOwnCalendar() {
        MainActivity main = (MainActivity) signIn("librarian", "librarian");
        Fragment calendar = open(main, "Attendance");
        Map<Integer, Integer> badges = previousMonth(calendar.getView());
        click(calendar.getView().findViewById(R.id.attendanceByMonth));
        MyAttendanceDetail detail = next(MyAttendanceDetail.class);
        until(() -> text(detail.findViewById(R.id.recyclerView)).contains("Present"));
        String totals = text(detail.findViewById(R.id.recyclerView));
        // The expected totals are built from this calendar's own badge counts, not fixed numbers.
        // A drawable with no badges makes its count read "null", so this match needs present and
        // absent days in the month.
        String own = "Present\n" + badges.get(R.drawable.present) + "\nAbsent\n" + badges.get(R.drawable.absent) + "\n";
        assertTrue(totals, totals.contains(own));
    }

    @Test
    public void aTeacherPicksAStudentAndSeesTheCalendar() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment form = open(main, "Student Attendance");
        choose(form.getView().findViewById(R.id.layoutSelectClassName), ClassSelectionClassTeacher.class);
        // This form is a fragment, so its onResume is called after each picker for it to read the
        // choice.
        form.onResume();
        choose(form.getView().findViewById(R.id.layoutSelectSection), SectionSelectionClassTeacher.class);
        form.onResume();
        choose(form.getView().findViewById(R.id.layoutSelectStudent), StudentSelection.class);
        form.onResume();
        click(form.getView().findViewById(R.id.showStudentAttendance));
        SelectStudentAttendance calendar = next(SelectStudentAttendance.class);
        // The calendar's title is the chosen student's name, the first row of each picker.
        assertEquals("Aarav Sharma", calendar.getSupportActionBar().getTitle());
        Map<Integer, Integer> badges = previousMonth(calendar.getWindow().getDecorView());
        // The student's seeded month has 20 present days and 1 leave.
        assertEquals(Integer.valueOf(20), badges.get(R.drawable.present));
        assertEquals(Integer.valueOf(1), badges.get(R.drawable.leave));

        // Two quick taps back: the third month back, which the seed leaves empty, shows no marks of the second.
        View prev = calendar.findViewById(R.id.prevMonth);
        prev.performClick();
        prev.performClick();
        // badges waits only on the progress dialog shown last, the one from the second tap. An
        // empty map means no badge is visible at all.
        assertTrue(badges(calendar.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void aTeacherMarksTwoStudentsAndSeesTheCodesAgain() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        ListView students = classOfToday(main);
        // The list's context is the upload screen that holds it.
        UploadAttendance upload = (UploadAttendance) students.getContext();
        // Row 0 gets type 1 and row 1 gets type 2; after the reload they show as A and L.
        pick(students, 0);
        type(upload, 1);
        pick(students, 1);
        type(upload, 2);
        click(upload.findViewById(R.id.upload));
        until(upload::isFinishing);
        assertEquals("Attendance uploaded successfully", ShadowToast.getTextOfLatestToast());

        // Opening the same class and day again loads the saved marks.
        students = classOfToday(main);
        String shown = text(students);
        assertTrue(shown, shown.contains("Aarav Sharma\nS1001\nA\n"));
        assertTrue(shown, shown.contains("Kabir Mehta\nS1003\nL\n"));
        // For a day already marked, the upload button is GONE.
        assertEquals(View.GONE, ((Activity) students.getContext()).findViewById(R.id.upload).getVisibility());
    }

    /** Opens Student Record of the first student of 5 A (Aarav) until it shows the remark: {school days, days present}. */
    private static int[] record(MainActivity main, String remark) {
        Fragment records = open(main, "Student Record");
        // The three pickers are walked in order. Each takes row 0, and the fragment is resumed so
        // that the next picker follows the earlier choice.
        for (int field : new int[]{R.id.layoutSelectClassName, R.id.layoutSelectSection, R.id.layoutSelectStudent}) {
            choose(records.getView().findViewById(field), Activity.class);
            records.onResume();
        }
        click(records.getView().findViewById(R.id.showStudentAttendance));
        Record_detal record = next(Record_detal.class);
        // Waiting on the remark text lets a caller wait for a newly added remark before the
        // numbers are read.
        until(() -> text(record.findViewById(R.id.TeacherRemarkslayout)).contains(remark));
        GridView days = record.findViewById(R.id.recyclerView);
        View row = days.getAdapter().getView(0, null, days);
        // Only row 0 of the grid is read: total is the school days and active is the days present.
        // Both are parsed as integers, so text that is not a number throws.
        return new int[]{Integer.parseInt(((TextView) row.findViewById(R.id.total)).getText().toString()),
                Integer.parseInt(((TextView) row.findViewById(R.id.active)).getText().toString())};
    }

    @Test
    public void aRemarkAndAnAbsenceJustGivenShowInTheStudentRecord() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        int[] before = record(main, "Good progress with fractions.");

        click(open(main, "Teacher Remarks").getView().findViewById(R.id.updateNotification));
        UploadRemarks form = next(UploadRemarks.class);
        // Class, section, subject and student each take row 0, and the form is resumed after each
        // pick.
        for (int field : new int[]{R.id.layoutSelectClassName, R.id.layoutSelectSection, R.id.layoutSelectSubject,
                R.id.layoutSelectStudent}) {
            choose(form.findViewById(field), Activity.class);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        }
        ((EditText) form.findViewById(R.id.description)).setText("Reads aloud with expression.");
        click(form.findViewById(R.id.upload));
        until(form::isFinishing);

        ListView students = classOfToday(main);
        UploadAttendance upload = (UploadAttendance) students.getContext();
        pick(students, 0);
        type(upload, 1);
        click(upload.findViewById(R.id.upload));
        until(upload::isFinishing);

        int[] after = record(main, "Reads aloud with expression.");
        // One absence marked for today adds a school day and leaves the days present unchanged: 40
        // days with 38 present become 41 days with 38 present.
        assertEquals(before[0] + 1, after[0]);
        assertEquals(before[1], after[1]);
    }

    @Test
    public void showingAClassNeedsTheClassFirst() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        assertNull(open(main, "Mark Attendance"));
        UploadAttendance upload = next(UploadAttendance.class);
        // With no class picked, the show button sets the class error and keeps the detail list
        // hidden.
        click(upload.findViewById(R.id.showStudentAttendance));
        assertEquals("Select class", ((TextInputLayout) upload.findViewById(R.id.classNameLayout)).getError().toString());
        assertEquals(View.GONE, upload.findViewById(R.id.getDetailList).getVisibility());
    }

    @Test
    public void anAdminOpensAnEmployeesCalendarAndChangesADay() {
        MainActivity main = (MainActivity) signIn("admin", "admin");
        View list = open(main, "Employee Attendance").getView();
        ListView employees = list.findViewById(R.id.listFargment);
        // Four employees load. Typing the lowercase search filters the adapter to the one row
        // shown with a capital letter, so the match ignores case.
        until(() -> employees.getAdapter().getCount() == 4);
        ((EditText) list.findViewById(R.id.inputSearch)).setText("meena");
        assertEquals(1, employees.getAdapter().getCount());
        pick(employees, 0);
        SelectEmpAttendanceTeacher calendar = next(SelectEmpAttendanceTeacher.class);
        assertEquals("Meena Iyer", calendar.getSupportActionBar().getTitle());
        Map<Integer, Integer> badges = previousMonth(calendar.getWindow().getDecorView());
        // The employee's seeded month has 19 present days and no absences, so absent maps to null.
        assertEquals(Integer.valueOf(19), badges.get(R.drawable.present));
        assertNull(badges.get(R.drawable.absent));

        click(list.findViewById(R.id.updateNotification));
        UpdateEmpAttendance update = next(UpdateEmpAttendance.class);
        Spinner employee = update.findViewById(R.id.employee);
        until(() -> employee.getAdapter() != null);
        // Spinner position 2 is the same employee as the filtered row, as the counts after saving
        // show.
        employee.setSelection(2);
        // Day 1 is pinned before stepping back a month, and then the 10th is set, a day that
        // exists in every month.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 10);
        date(update.findViewById(R.id.layoutSelectDate), day);
        click(update.findViewById(R.id.layoutSelectType));
        // Type row 1 marks the day absent.
        type(update, 1);
        click(update.findViewById(R.id.save));
        until(update::isFinishing);

        // The employee list is still filtered to one row, so row 0 reopens the same employee.
        pick(employees, 0);
        SelectEmpAttendanceTeacher again = next(SelectEmpAttendanceTeacher.class);
        badges = previousMonth(again.getWindow().getDecorView());
        // The changed day moves from present to absent: 19 present days become 18, and absent
        // becomes 1.
        assertEquals(Integer.valueOf(18), badges.get(R.drawable.present));
        assertEquals(Integer.valueOf(1), badges.get(R.drawable.absent));

        click(again.findViewById(R.id.attendanceByMonth));
        MyAttendanceDetail detail = next(MyAttendanceDetail.class);
        until(() -> text(detail.findViewById(R.id.recyclerView)).contains("Present"));
        String totals = text(detail.findViewById(R.id.recyclerView));
        // The monthly totals agree with the changed badges.
        assertTrue(totals, totals.contains("Present\n18\nAbsent\n1\n"));
    }
}
