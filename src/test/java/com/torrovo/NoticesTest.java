/*
 * Drives notifications, parent meetings and feedback through Robolectric from the sending side to
 * the receiving side: an admin, parent or student fills a form, picking recipients on chained
 * selection screens, and then the test signs in as the other side to open the item. Helpers find
 * list rows by exact line text among laid-out children, tick row check boxes, and open an item
 * from date-grouped lists built as a RecyclerView of GridViews. parentOfAarav walks a parent
 * through choosing a child before the main screen comes up. Some checks read stored rows through
 * Replacement.table and Replacement.row to confirm under whose ids a send was stored.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.app.Instrumentation;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.AddStudentNotification;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.SelectSubject;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.ais_gannaur.UploadNotification;
import com.torrovo.ais_gannaur.UploadPtm;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_style.NewFeedbackDetail;
import com.torrovo.new_style.NewNotificationDetail;
import com.torrovo.new_style.ptm.Ptm_details;
import com.torrovo.replacement.Replacement;
import com.torrovo.temporary_selection.AllClassSelection;
import com.torrovo.temporary_selection.AllClassSelectionPTM;
import com.torrovo.temporary_selection.AllSectionPTM;
import com.torrovo.temporary_selection.AllSectionSelection;
import com.torrovo.temporary_selection.Category;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

public class NoticesTest extends RunApp {

    /** Brings a screen back to the front, as when the screen it started finishes. */
    private static void back(Activity activity) {
        // Only onPause and onResume run and no result intent is delivered, so this fits callers
        // that act on being resumed.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        until(() -> true);
    }

    /** The shown row of a list with a line that reads the label, once the list holds it. */
    private static View row(ListView list, String label) {
        // Only child views the list has laid out are searched, so a row off screen is not found; a
        // row matches only when one of its newline-separated lines equals the label exactly, so a
        // label of 5 does not match a row reading 15.
        View[] row = {null};
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Arrays.asList(text(list.getChildAt(i)).split("\n")).contains(label)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the row of a list that reads the label. */
    private static void pick(ListView list, String label) {
        View view = row(list, label);
        // The real row view and its adapter position are passed, so the item listener gets the
        // view as well as the position.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, position);
        until(() -> true);
    }

    /** Ticks the check box of the list row that reads the label. */
    private static void tick(ListView list, String label) {
        // The click goes to the check box inside the matched row, so the box's own listener runs
        // rather than the list's item click.
        click(row(list, label).findViewById(R.id.studentStatus));
    }

    /** Opens the item with this title in a date-grouped list (ListAdaptor). */
    private static void openItem(Fragment fragment, String title) {
        // Waits until some group shows the title, then walks each group's GridView and compares
        // ListItem titles exactly, clicking the first match.
        RecyclerView groups = fragment.getView().findViewById(R.id.recyclerView);
        until(() -> text(groups).contains(title));
        for (int i = 0; i < groups.getChildCount(); i++) {
            GridView grid = groups.getChildAt(i).findViewById(R.id.brand);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                if (((ListItem) grid.getAdapter().getItem(j)).getTitle().equals(title)) {
                    grid.performItemClick(grid.getChildAt(j), j, j);
                    return;
                }
            }
        }
        // Reached when the title is shown somewhere but no grid item has exactly that title, for
        // instance when it only appears inside a longer one.
        throw new AssertionError("no item " + title);
    }

    /** Signs in as the parent and picks the child Aarav (class 5, section A). */
    private static MainActivity parentOfAarav() {
        // A parent's sign-in lands on the child chooser, not the main screen, hence the cast.
        StudentSelection landing = (StudentSelection) signIn("parent", "parent");
        click(landing.findViewById(R.id.timeSlotLayoutDate));
        RecyclerView children = next(StudentSelectionForParent.class).findViewById(R.id.recyclerView);
        until(() -> text(children).contains("Aarav"));
        // The first child card is tapped; the wait above only ensures the child's name is shown
        // somewhere.
        click(children.getChildAt(0));
        back(landing);
        // The main screen is opened only after the chooser has been resumed with the child picked.
        click(landing.findViewById(R.id.btnViewInfo));
        return next(MainActivity.class);
    }

    private static String shown(Activity activity) {
        // All text under the window's decor view, used to check what a detail screen displays.
        return text(activity.getWindow().getDecorView());
    }

    @Test
    public void aNotificationToChosenStudentsOfASectionReachesTheirParent() throws Exception {
        // Select-all then unticking one student must leave a single recipient, and only that
        // student's parent sees the notice.
        MainActivity admin = (MainActivity) signIn("admin", "admin");
        Fragment list = open(admin, "Notifications");
        until(() -> text(list.getView()).contains("Staff meeting"));
        click(list.getView().findViewById(R.id.updateNotification));
        UploadNotification upload = next(UploadNotification.class);

        click(upload.findViewById(R.id.layoutSentTo));
        pick(next(Category.class).findViewById(R.id.listView), "Student");
        back(upload);
        AddStudentNotification people = next(AddStudentNotification.class);
        click(people.findViewById(R.id.layoutSelectClassName));
        pick(next(AllClassSelection.class).findViewById(R.id.listView), "5");
        back(people);
        click(people.findViewById(R.id.layoutSelectSection));
        pick(next(AllSectionSelection.class).findViewById(R.id.listView), "A");
        back(people);
        ListView students = people.findViewById(R.id.listView);
        until(() -> text(students).contains("Kabir Mehta"));
        click(people.findViewById(R.id.selectAll));
        // Select-all must mark every row; the wait checks there are exactly two rows and that the
        // second one's status is "1".
        until(() -> students.getAdapter().getCount() == 2
                && ((HomeworkClass) students.getAdapter().getItem(1)).getStudentStatus().equals("1"));
        tick(students, "Kabir Mehta");
        ImageView selectAll = people.findViewById(R.id.selectAll);
        // Unticking one student must flip the select-all image back to its unchecked drawable.
        until(() -> shadowOf(selectAll.getDrawable()).getCreatedFromResId() == R.mipmap.checkbox_unchecked);
        click(people.findViewById(R.id.addMore));
        // The add button closes the people screen at once.
        assertTrue(people.isFinishing());

        back(upload);
        assertTrue(shown(upload).contains("Aarav Sharma"));
        ((EditText) upload.findViewById(R.id.description)).setText("Bring the signed report cards");
        click(upload.findViewById(R.id.upload));
        until(upload::isFinishing);
        // The fourth stored notice must list only the student left ticked, as a JSON array of ids.
        assertEquals("[\"S1001\"]", Replacement.table("notices").getJSONObject(3).getString("user_id"));

        Fragment parentList = open(parentOfAarav(), "Notifications");
        openItem(parentList, "Bring the signed report cards");
        assertTrue(shown(next(NewNotificationDetail.class)).contains("Bring the signed report cards"));
        // A notice the admin saw in the list earlier must not reach this parent's list.
        assertFalse(text(parentList.getView()).contains("Staff meeting"));
    }

    @Test
    public void aNotificationWithoutRecipientsIsRefused() {
        MainActivity admin = (MainActivity) signIn("admin", "admin");
        Fragment list = open(admin, "Notifications");
        click(list.getView().findViewById(R.id.updateNotification));
        UploadNotification upload = next(UploadNotification.class);
        ((EditText) upload.findViewById(R.id.description)).setText("Holiday tomorrow");
        // With no recipients, upload sets the select message on the sent-to field and keeps the
        // form open.
        click(upload.findViewById(R.id.upload));
        assertEquals(upload.getString(R.string.SelectMsg),
                ((TextInputLayout) upload.findViewById(R.id.sentToLayout)).getError().toString());
        assertFalse(upload.isFinishing());

        click(upload.findViewById(R.id.layoutSentTo));
        pick(next(Category.class).findViewById(R.id.listView), "All");
        back(upload);
        // A second category screen closed with no pick leaves the form still refusing to upload
        // after the earlier "All" choice.
        click(upload.findViewById(R.id.layoutSentTo));
        next(Category.class).finish();
        back(upload);
        click(upload.findViewById(R.id.upload));
        assertEquals(upload.getString(R.string.SelectMsg),
                ((TextInputLayout) upload.findViewById(R.id.sentToLayout)).getError().toString());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void aMeetingForASectionReachesItsParents() {
        MainActivity admin = (MainActivity) signIn("admin", "admin");
        Fragment list = open(admin, "Parent Meetings");
        until(() -> text(list.getView()).contains("Annual day planning"));
        click(list.getView().findViewById(R.id.updateNotification));
        UploadPtm form = next(UploadPtm.class);
        ((EditText) form.findViewById(R.id.title)).setText("Sports day");
        ((EditText) form.findViewById(R.id.description)).setText("Meet the sports teacher");
        click(form.findViewById(R.id.layoutSelectDate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is taken from the current clock, so the date stays in the future whatever day
        // the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Each pair holds a time field's id and the hour set on its picker, 10 and 11 here, which
        // the detail later shows as "10:00 to 11:00".
        for (int[] time : new int[][]{{R.id.layoutSelecttimeFrom, 10}, {R.id.layoutSelecttimeTo, 11}}) {
            click(form.findViewById(time[0]));
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(time[1], 0);
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        }

        click(form.findViewById(R.id.layoutSelectClassName));
        AllClassSelectionPTM classes = next(AllClassSelectionPTM.class);
        // Class and section screens take ticks and an ok tap rather than a single row pick.
        tick(classes.findViewById(R.id.listView), "5");
        click(classes.findViewById(R.id.okSelection));
        back(form);
        click(form.findViewById(R.id.layoutselectSectionFrame));
        AllSectionPTM sections = next(AllSectionPTM.class);
        tick(sections.findViewById(R.id.listView), "A");
        click(sections.findViewById(R.id.okSelection));
        back(form);
        click(form.findViewById(R.id.upload));
        until(form::isFinishing);

        Fragment meetings = open(parentOfAarav(), "Parent Meetings");
        openItem(meetings, "Sports day");
        String detail = shown(next(Ptm_details.class));
        assertTrue(detail.contains("Meet the sports teacher"));
        assertTrue(detail.contains("10:00 to 11:00"));
        // A meeting the admin saw earlier must not reach this parent's list.
        assertFalse(text(meetings.getView()).contains("Annual day planning"));
    }

    @Test
    public void aParentsFeedbackReachesTheAdminInbox() {
        MainActivity parent = parentOfAarav();
        Fragment form = open(parent, "Feedback");
        View page = form.getView();
        ((EditText) page.findViewById(R.id.comment)).setText("Please start a chess club");
        // Submitting with only a comment puts the subject error on the subject field.
        click(page.findViewById(R.id.submit));
        assertEquals(parent.getString(R.string.EnterSubject),
                ((TextInputLayout) page.findViewById(R.id.subjectLayout)).getError().toString());

        click(page.findViewById(R.id.layoutSelectState));
        pick(next(SelectSubject.class).findViewById(R.id.listView), "Facilities");
        // The subject reaches the feedback page when main is resumed.
        back(parent);
        click(page.findViewById(R.id.submit));
        until(() -> "Feedback sent successfully".equals(ShadowToast.getTextOfLatestToast()));

        Fragment inbox = open((MainActivity) signIn("admin", "admin"), "Feedback");
        openItem(inbox, "Facilities");
        String detail = shown(next(NewFeedbackDetail.class));
        // The detail is passed as the failure message, so a failed check prints what was shown.
        assertTrue(detail, detail.contains("Please start a chess club"));
        // The admin's detail must also show the sending parent's name and number, which the form
        // never asked for.
        assertTrue(detail.contains("Vikram Sharma"));
        assertTrue(detail.contains("9800000001"));
    }

    @Test
    public void aStudentsFeedbackIsSentUnderTheStudentsNumber() throws Exception {
        MainActivity student = (MainActivity) signIn("S1001", "student");
        View page = open(student, "Feedback").getView();
        ((EditText) page.findViewById(R.id.comment)).setText("More library hours");
        click(page.findViewById(R.id.layoutSelectState));
        pick(next(SelectSubject.class).findViewById(R.id.listView), "Facilities");
        back(student);
        click(page.findViewById(R.id.submit));
        until(() -> "Feedback sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The stored row is found by its comment text, and its user_id must be the number the
        // student signed in with.
        assertEquals("S1001", Replacement.row("feedbacks", "comment", "More library hours").getString("user_id"));
    }
}
