/*
 * Checks homework and teacher remarks from end to end. A teacher fills an upload form through the
 * class, section, subject and date pickers, and the stored row is then read back through
 * Replacement. The parent then finds the item in a date-grouped list and opens its detail screen.
 * back brings a screen to the front again by pausing and resuming it, while pick and openItem find
 * rows by their text. Other tests cover the admin's remark list, a stored homework with an empty
 * date, and the error messages of empty fields.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.ais_gannaur.UploadHomework;
import com.torrovo.ais_gannaur.UploadRemarks;
import com.torrovo.ais_gannaur.Video;
import com.torrovo.ais_gannaur.ViewDocImage;
import com.torrovo.help.SessionManager;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_style.NewHomeworkDetail;
import com.torrovo.new_style.Teacher_Remarks_details_foradmin_Detail;
import com.torrovo.replacement.Replacement;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeworkTest extends RunApp {
    /**
     * Formatting with Locale.US keeps the digits and dashes the same whatever the default locale
     * is; the value is compared with the stored date of the new homework.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    /** Brings a screen back to the front, as when the screen it started finishes. */
    private static void back(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming runs the screen's resume step, as when a screen it started has
        // finished.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        until(() -> true);
    }

    /** Taps the row of the picker's list whose text holds the label, then returns to the form. */
    private static void pick(Activity form, View field, String label) {
        click(field);
        Activity picker = next(Activity.class);
        ListView list = picker.findViewById(R.id.listView);
        // The one-element array lets the lambda record the index of the matching row.
        int[] row = {-1};
        until(() -> {
            // Only rows that are laid out are scanned, and the loop doesn't stop at the first
            // match, so the last visible row whose text holds the label is taken.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(label)) row[0] = i;
            }
            return row[0] >= 0;
        });
        // A child index is turned into an adapter position by adding the first visible position.
        list.performItemClick(list.getChildAt(row[0]), list.getFirstVisiblePosition() + row[0], row[0]);
        // The picker has to finish on the tap; otherwise the form would not be the screen in
        // front.
        assertTrue(picker.isFinishing());
        back(form);
    }

    /** Opens the item with this title in a date-grouped list. */
    private static void openItem(Fragment fragment, String title) {
        // Each row of the outer list is a date group that holds a grid of ListItem entries.
        RecyclerView groups = fragment.getView().findViewById(R.id.recyclerView);
        until(() -> text(groups).contains(title));
        for (int i = 0; i < groups.getChildCount(); i++) {
            GridView grid = groups.getChildAt(i).findViewById(R.id.brand);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                // Titles are matched exactly here, while the wait above only needs the title to be
                // somewhere in the text.
                if (((ListItem) grid.getAdapter().getItem(j)).getTitle().equals(title)) {
                    grid.performItemClick(grid.getChildAt(j), j, j);
                    return;
                }
            }
        }
        // Only groups that are laid out are searched, so a title in a group that isn't laid out
        // ends here.
        throw new AssertionError("no item " + title);
    }

    /** Signs in as the parent and picks the child Aarav (class 5, section A). */
    private static MainActivity parentOfAarav() {
        com.torrovo.ais_gannaur.StudentSelection landing = (com.torrovo.ais_gannaur.StudentSelection) signIn("parent", "parent");
        click(landing.findViewById(R.id.timeSlotLayoutDate));
        RecyclerView children = next(StudentSelectionForParent.class).findViewById(R.id.recyclerView);
        // The child's name showing means the rows are bound before the first one is tapped.
        until(() -> text(children).contains("Aarav"));
        click(children.getChildAt(0));
        // Resuming the landing screen by hand comes before View Info is tapped, as in the other
        // tests.
        back(landing);
        click(landing.findViewById(R.id.btnViewInfo));
        return next(MainActivity.class);
    }

    private static void pickToday() {
        // The date dialog is confirmed without changing its date; the test later expects TODAY to
        // be stored.
        until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        until(() -> true);
    }

    @Test
    public void aTeachersHomeworkWithAnImageReachesTheParentOnItsDay() throws Exception {
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        Fragment homework = open(teacher, "Homework");
        until(() -> text(homework.getView()).contains("Decimals drill"));
        assertFalse(text(homework.getView()).contains("Essay on trees"));

        click(homework.getView().findViewById(R.id.updateNotification));
        UploadHomework form = next(UploadHomework.class);
        // Each pick finishes its picker and brings the form back before the next field is tapped.
        pick(form, form.findViewById(R.id.layoutSelectClassName), "5");
        pick(form, form.findViewById(R.id.layoutSelectSection), "A");
        pick(form, form.findViewById(R.id.layoutSelectSubject), "Mathematics");
        click(form.findViewById(R.id.layoutSelectDate));
        pickToday();

        // The image picker must finish, and the form is then resumed so the chosen image is in
        // place before upload.
        assertTrue(pickImage(form).isFinishing());
        back(form);

        ((EditText) form.findViewById(R.id.title)).setText("Long division");
        ((EditText) form.findViewById(R.id.description)).setText("Exercise 5.1");
        click(form.findViewById(R.id.upload));
        // The form finishing is the sign that the upload went through.
        until(form::isFinishing);

        JSONObject posted = Replacement.row("homework", "title", "Long division");
        assertEquals(TODAY, posted.getString("date"));
        // The Mathematics choice is stored as subject_id "2".
        assertEquals("2", posted.getString("subject_id"));
        // The stored file path starts with the Replacement.UPLOADS location of the uploaded image.
        assertTrue(posted.getString("file_path").startsWith(Replacement.UPLOADS));

        // The form's own intent is handed back as an OK result, so the teacher's screen runs its
        // result handling and the new homework shows.
        shadowOf(teacher).receiveResult(form.getIntent(), Activity.RESULT_OK, form.getIntent());
        until(() -> text(homework.getView()).contains("Long division"));

        MainActivity main = parentOfAarav();
        Fragment seen = open(main, "Homework");
        // Before a date is picked, the parent sees homework from more than one day, but not
        // Decimals drill.
        until(() -> text(seen.getView()).contains("Long division") && text(seen.getView()).contains("Essay on trees"));
        assertFalse(text(seen.getView()).contains("Decimals drill"));
        click(main.findViewById(R.id.txtDatePic));
        pickToday();
        // The list empties while the day's homework loads.
        until(() -> !text(seen.getView()).contains("Essay on trees") && text(seen.getView()).contains("Long division"));

        openItem(seen, "Long division");
        NewHomeworkDetail detail = next(NewHomeworkDetail.class);
        assertTrue(text(detail.getWindow().getDecorView()).contains("Exercise 5.1"));
        String id = posted.getString("homework_id");
        // Opening the detail stores a homework_views row for this homework_id; the wait covers it
        // being written after the screen opens.
        until(() -> !Replacement.rows("homework_views", "homework_id", id).isEmpty());
        // The view row carries the admission number of the first child, S1001.
        assertEquals("S1001", Replacement.row("homework_views", "homework_id", id).getString("admission_no"));
        click(detail.findViewById(R.id.imageView));
        // Tapping the image opens ViewDocImage with the stored file path as its "url" extra.
        assertEquals(posted.getString("file_path"), next(ViewDocImage.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void aHomeworkWithAnUnreadableDateLeavesTheRestListed() throws Exception {
        // A row is copied from Decimals drill through toString, so the stored row isn't changed;
        // the copy gets a new id and title and an empty date before it is added to the table.
        Replacement.table("homework").put(new JSONObject(Replacement.row("homework", "title", "Decimals drill").toString())
                .put("homework_id", "99").put("title", "Undated sheet").put("date", ""));
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        Fragment homework = open(teacher, "Homework");
        until(() -> text(homework.getView()).contains("Decimals drill"));
        // The list still loads its other homework while the row with the empty date is left out.
        assertFalse(text(homework.getView()).contains("Undated sheet"));
    }

    @Test
    public void aTeachersRemarkReachesTheParentWhoSearchesAndOpensThem() {
        MainActivity teacher = (MainActivity) signIn("teacher", "teacher");
        Fragment remarks = open(teacher, "Teacher Remarks");
        until(() -> text(remarks.getView()).contains("Mathematics"));
        click(remarks.getView().findViewById(R.id.updateNotification));
        UploadRemarks form = next(UploadRemarks.class);
        pick(form, form.findViewById(R.id.layoutSelectClassName), "5");
        pick(form, form.findViewById(R.id.layoutSelectSection), "A");
        pick(form, form.findViewById(R.id.layoutSelectSubject), "Science");
        // The student picker is filled last, after class, section and subject have been chosen.
        pick(form, form.findViewById(R.id.layoutSelectStudent), "Aarav");
        ((EditText) form.findViewById(R.id.description)).setText("Made a fine leaf model.");
        click(form.findViewById(R.id.upload));
        until(form::isFinishing);

        MainActivity main = parentOfAarav();
        Fragment seen = open(main, "Teacher Remarks");
        // Science appearing means the remarks have loaded for the parent's child.
        until(() -> text(seen.getView()).contains("Science"));
        ((EditText) seen.getView().findViewById(R.id.inputSearch)).setText("scien");
        // The lower-case, partial "scien" filters out the English remark, so the search doesn't
        // depend on case and matches part of a subject name.
        until(() -> !text(seen.getView()).contains("English"));
        openItem(seen, "Science");
        Teacher_Remarks_details_foradmin_Detail detail = next(Teacher_Remarks_details_foradmin_Detail.class);
        String shown = text(detail.getWindow().getDecorView());
        assertTrue(shown.contains("Made a fine leaf model."));
        assertTrue(shown.contains("Ravi Kumar"));
        assertTrue(shown.contains("Aarav Sharma"));
        // This remark has no video, so its link is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.videoLink).getVisibility());

        ((EditText) seen.getView().findViewById(R.id.inputSearch)).setText("english");
        // With the search set to "english", the English remark is the one opened, and it has a
        // video link.
        openItem(seen, "English");
        Teacher_Remarks_details_foradmin_Detail withVideo = next(Teacher_Remarks_details_foradmin_Detail.class);
        click(withVideo.findViewById(R.id.videoLink));
        // Tapping the link opens Video with the remark's address as its "video" extra.
        assertEquals("https://video.example/reading-aloud.mp4", next(Video.class).getIntent().getStringExtra("video"));
    }

    @Test
    public void theAdminSeesEveryTeachersRemarksAndOpensOne() {
        MainActivity admin = (MainActivity) signIn("admin", "admin");
        Fragment remarks = open(admin, "Teacher Remarks");
        // The admin's list shows remarks of both subjects, which two different teachers wrote.
        until(() -> text(remarks.getView()).contains("Mathematics") && text(remarks.getView()).contains("English"));
        openItem(remarks, "English");
        String shown = text(next(Teacher_Remarks_details_foradmin_Detail.class).getWindow().getDecorView());
        assertTrue(shown.contains("Should read aloud every day."));
        assertTrue(shown.contains("Meena Iyer"));
        assertTrue(shown.contains("Aarav Sharma"));
    }

    @Test
    public void emptyFieldsGiveTheirMessages() {
        signIn("teacher", "teacher");
        // The form is built directly after sign-in, so the pickers are skipped and their choices
        // are put into the session.
        UploadHomework homework = Robolectric.buildActivity(UploadHomework.class).setup().get();
        SessionManager session = SessionManager.getInstance(homework);
        session.setClassId("1");
        session.setSectionId("1");
        session.setSubjectId("2");
        // The form is resumed after the session values are set; the date is then typed in, so the
        // title is the only empty field.
        back(homework);
        ((EditText) homework.findViewById(R.id.dateSelection)).setText("1-12-2026");
        click(homework.findViewById(R.id.upload));
        // With the title empty, the upload stops and the title layout shows its error.
        assertEquals("Title cannot be empty", ((TextInputLayout) homework.findViewById(R.id.titleLayout)).getError().toString());

        UploadRemarks remark = Robolectric.buildActivity(UploadRemarks.class).setup().get();
        session.setClassId("1");
        session.setSectionId("1");
        // Here the subject is set by name and no student is chosen, so the student check fails.
        session.setSubjectName("Science");
        back(remark);
        click(remark.findViewById(R.id.upload));
        // The error for the missing student is put on the student layout.
        assertEquals("Select student", ((TextInputLayout) remark.findViewById(R.id.studentLayout)).getError().toString());
    }
}
