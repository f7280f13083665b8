/*
 * Drives the signed-in screens reached from MainActivity's navigation (timetable, syllabus, mess
 * menu, requisitions and student photos) against the replacement data. List rows are read and
 * tapped through the adapter's getView, so rows that are not laid out count too. Pickers are
 * started activities: choose() opens one and taps a row, then answer() hands its result back to
 * the caller by hand, because Robolectric does not deliver a finished activity's result by itself.
 * Loads run on other threads, so each check of loaded data waits with until(), and the tests read
 * back session state and replacement tables after the screens have sent their changes.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.torrovo.ais_gannaur.Change_Student_Image;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.new_model.ListItem;
import com.torrovo.replacement.Replacement;
import com.torrovo.requisition.AddRequisition;
import com.torrovo.requisition.RequisitionDetail;
import com.torrovo.syllabus.SyllabusActivity;
import com.torrovo.syllabus.ViewSyllabus;
import com.torrovo.temporary_selection.Class_Listing_For_Change_Image;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class TimetableTest extends RunApp {

    /**
     * Each row is built with a null convertView, so every adapter row gives its text, laid out or
     * not; a list with no adapter gives an empty string.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) text.append(text(adapter.getView(i, null, list)));
        return text.toString();
    }

    /** Taps the row of the list whose text holds the label. */
    private static void tap(ListView list, String label) {
        // A one-element array, because the lambda cannot assign a local; the last row holding the
        // label wins, so a label such as "6" picks the last row containing it.
        int[] row = {-1};
        until(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text(list.getAdapter().getView(i, null, list)).contains(label)) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Position and id are both passed as the row index.
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        // A condition that is true at once runs the main looper idle a single time.
        until(() -> true);
    }

    /** Opens the picker behind the field and taps the row with the label. */
    private static Activity choose(View field, String label) {
        // The picker is whatever activity the field starts; next(Activity.class) accepts any
        // screen of this app.
        click(field);
        Activity picker = next(Activity.class);
        tap(picker.findViewById(R.id.listView), label);
        return picker;
    }

    /** Hands the picker's result back to the screen that started it for a result. */
    private static void answer(Activity caller, Activity picker) {
        // The picker was built from the Intent its caller started, so giving that Intent back lets
        // Robolectric find the request the caller made, with the code and data the picker set
        // before finishing.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        until(() -> true);
    }

    /**
     * A pause followed by a resume, as when the screen comes back from another activity, so its
     * onResume work runs again.
     */
    private static void back(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        until(() -> true);
    }

    @Test
    public void theStudentPicksSaturdayAndSeesTheWeekAndTheTeacherSeesClasses() {
        // A student signs in with the admission number as user name.
        MainActivity main = (MainActivity) signIn("S1001", "student");
        Fragment table = open(main, "Time Table");
        ListView day = table.getView().findViewById(R.id.listDayTeacher);
        // The day control becomes visible once the timetable has loaded.
        until(() -> main.findViewById(R.id.txtDatePic).getVisibility() == View.VISIBLE);
        // Seven rows: six periods with the break after the third.
        assertEquals("1\n2\n3\nBreak\n4\n5\n6\n", rows(table.getView().findViewById(R.id.listPeroid)));
        assertTrue(rows(table.getView().findViewById(R.id.listMon)).startsWith("Mathematics   |   Ravi Kumar\n"));

        // The popup lists the days; its listener is called directly, and the day list is asserted
        // without waiting, so it is filled at once from the loaded week.
        click(main.findViewById(R.id.txtDatePic));
        PopupMenu days = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem saturday = null;
        for (int i = 0; i < days.getMenu().size(); i++) {
            if (days.getMenu().getItem(i).getTitle().equals("Sat")) saturday = days.getMenu().getItem(i);
        }
        shadowOf(days).getOnMenuItemClickListener().onMenuItemClick(saturday);
        // Each row gives one line, so a row with no text gives an empty line: the fourth stands at
        // the break and the last two periods are empty.
        assertEquals("English   |   Meena Iyer\nMathematics   |   Ravi Kumar\nScience   |   Meena Iyer\n\nEnglish   |   Meena Iyer\n\n\n",
                rows(day));

        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        Fragment own = open(teacher, "Time Table");
        // The teacher's timetable names the class and section where the student's names the
        // teacher.
        until(() -> rows(own.getView().findViewById(R.id.listMon)).contains("Mathematics   |   6 A"));
    }

    @Test
    public void theTeacherLeavesTheTimetableBeforeItLoads() {
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        // Only the first dialog is kept, the timetable's own loading dialog.
        Dialog loading = null;
        // Both screens open before the main looper runs, so the timetable's answer comes after it is left.
        for (String title : new String[]{"Time Table", "Mess Menu"}) {
            select(teacher, title);
            // Commits the fragment without running the looper, so the timetable's request is still
            // unanswered when Mess Menu replaces it.
            teacher.getSupportFragmentManager().executePendingTransactions();
            if (loading == null) loading = ShadowDialog.getLatestDialog();
        }
        Dialog timetable = loading;
        // The timetable's dialog must close even though its fragment has gone, and its late answer
        // must not leave its day control visible over the mess menu.
        until(() -> !timetable.isShowing());
        Fragment mess = teacher.getSupportFragmentManager().findFragmentById(R.id.frame);
        until(() -> mess.getView().findViewById(R.id.hideLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, teacher.findViewById(R.id.txtDatePic).getVisibility());
    }

    @Test
    public void syllabusForTheStudentAndForStaff() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        Fragment subjects = open(main, "Syllabus");
        tap(subjects.getView().findViewById(R.id.listView), "Mathematics");
        ViewSyllabus maths = next(ViewSyllabus.class);
        // The image shows once the syllabus has loaded, and the web view then holds the HTML it
        // was given.
        until(() -> maths.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        WebView text = maths.findViewById(R.id.webview);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Fractions"));
        // English is a PDF, whose viewer keeps the dialog up a while; the screen left then takes it along.
        tap(subjects.getView().findViewById(R.id.listView), "English");
        ViewSyllabus pdf = next(ViewSyllabus.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The PDF path leaves no view under the webview id while its dialog is still up.
        until(() -> pdf.findViewById(R.id.webview) == null);
        assertTrue(loading.isShowing());
        // Robolectric does not destroy a finished activity by itself, so onDestroy is driven by
        // hand.
        pdf.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pdf);
        assertFalse(loading.isShowing());

        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        Fragment pick = open(teacher, "Syllabus");
        // Class "6", then section "A"; the pickers were started from the fragment, and their
        // results reach it through the host activity, so the teacher's MainActivity receives them.
        answer(teacher, choose(pick.getView().findViewById(R.id.layoutSelectClassName), "6"));
        answer(teacher, choose(pick.getView().findViewById(R.id.layoutSelectSection), "A"));
        click(pick.getView().findViewById(R.id.done));
        SyllabusActivity section = next(SyllabusActivity.class);
        // "3" is the seeded id of section 6 A.
        assertEquals("3", section.getIntent().getStringExtra("sectionId"));
        tap(section.findViewById(R.id.listView), "English");
        ViewSyllabus english = next(ViewSyllabus.class);
        // This section has no English syllabus, so the screen shows its empty message instead of
        // content.
        until(() -> english.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("Syllabus not uploaded yet", ((android.widget.TextView) english.findViewById(R.id.empty)).getText().toString());
    }

    @Test
    public void theMessMenuOfAMessAndCategory() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        Fragment mess = open(main, "Mess Menu");
        until(() -> mess.getView().findViewById(R.id.hideLayout).getVisibility() == View.VISIBLE);
        answer(main, choose(mess.getView().findViewById(R.id.btnMessName), "Junior Mess"));
        answer(main, choose(mess.getView().findViewById(R.id.btnMessType), "Lunch"));
        ListView dishes = mess.getView().findViewById(R.id.listMess);
        // Three dishes are seeded for lunch in this mess.
        until(() -> dishes.getAdapter().getCount() == 3);
        assertTrue(rows(dishes).startsWith("Monday\nRice, dal, mixed vegetables\nTuesday\n"));
    }

    @Test
    public void aRequisitionWithTwoItemsIsListedAndShowsBoth() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment list = open(main, "Requisitions");
        // Each child of this list is a group holding a GridView of requisitions.
        RecyclerView groups = list.getView().findViewById(R.id.recyclerView);
        until(() -> text(groups).contains("REQ-2"));
        assertTrue(text(groups).contains("Pending"));

        click(list.getView().findViewById(R.id.updateNotification));
        AddRequisition form = next(AddRequisition.class);
        click(form.findViewById(R.id.submit));
        // The toast text is compared exactly, trailing space included.
        assertEquals("Enter purpose of good ", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.purpuseOfGoods)).setText("Science fair");
        // The category picker starts a second picker of people, so results travel back person to
        // category, then category to form, in that order.
        Activity category = choose(form.findViewById(R.id.deliverlayout), "Teachers");
        Activity person = next(Activity.class);
        tap(person.findViewById(R.id.listView), "Meena Iyer");
        answer(category, person);
        answer(form, category);
        click(form.findViewById(R.id.datePickerLayout));
        // The date dialog opens with a date already set; the positive button accepts it.
        until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Each item opens the entry part of the form, picks a description, sets its quantity and
        // adds it with ok.
        for (String[] item : new String[][]{{"A4 paper ream", "3"}, {"Chalk box", "2"}}) {
            click(form.findViewById(R.id.addRequisitionText));
            answer(form, choose(form.findViewById(R.id.descriptionLayout), item[0]));
            ((EditText) form.findViewById(R.id.quantity)).setText(item[1]);
            click(form.findViewById(R.id.ok));
        }
        click(form.findViewById(R.id.submit));
        until(form::isFinishing);
        // The form's result goes to the main screen, whose list then reloads and shows the new
        // requisition.
        answer(main, form);

        until(() -> text(groups).contains("REQ-3"));
        // The new requisition is found by its number in each group's grid; the grid child at the
        // same index is passed as the clicked view.
        for (int i = 0; i < groups.getChildCount(); i++) {
            GridView grid = groups.getChildAt(i).findViewById(R.id.brand);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                if (((ListItem) grid.getAdapter().getItem(j)).getRequisitionNo().equals("REQ-3")) grid.performItemClick(grid.getChildAt(j), j, j);
            }
        }
        RequisitionDetail detail = next(RequisitionDetail.class);
        RecyclerView items = detail.findViewById(R.id.recyclerView);
        until(() -> text(items).contains("Chalk box"));
        assertTrue(text(detail.getWindow().getDecorView()).contains("Meena Iyer"));
        // Each item row reads serial number, description and quantity.
        assertTrue(text(items).contains("1\nA4 paper ream\n3\n"));
        assertTrue(text(items).contains("2\nChalk box\n2\n"));
    }

    @Test
    public void aRequisitionWithAnUnreadableDateLeavesTheOthersListed() throws Exception {
        // Only the first requisition's date is changed to another form; the test checks the list
        // still shows the others.
        Replacement.row("requisitions", "requisition_id", "1").put("request_date", "01/12/2026");
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment list = open(main, "Requisitions");
        RecyclerView groups = list.getView().findViewById(R.id.recyclerView);
        until(() -> text(groups).contains("REQ-2"));
    }

    @Test
    public void aChangedStudentPhotoShowsInTheList() throws Exception {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment classes = open(main, "Student Photos");
        // Class 5 A, then the student Kabir Mehta, opens the photo change screen.
        tap(classes.getView().findViewById(R.id.listView), "5 A");
        Class_Listing_For_Change_Image students = next(Class_Listing_For_Change_Image.class);
        tap(students.findViewById(R.id.galleryImage), "Kabir Mehta");
        Change_Student_Image change = next(Change_Student_Image.class);

        // pickImage delivers a four-byte image through SelectImage; back() then resumes the change
        // screen as if it returned from that chooser.
        pickImage(change);
        back(change);
        click(change.findViewById(R.id.upload));
        // The screen finishes after the upload; answer() hands its result to the student list so
        // it reloads.
        until(change::isFinishing);
        answer(students, change);

        // The replacement stores the upload under Replacement.UPLOADS, and the second entry of the
        // reloaded list, Kabir's, must carry the same URL.
        String photo = Replacement.row("students", "admission_no", "S1003").getString("photo");
        assertTrue(photo.startsWith(Replacement.UPLOADS));
        until(() -> photo.equals(Class_Listing_For_Change_Image.galleryModels.get(1).getImageUrl()));
    }
}
