/*
 * Drives the Achievements, Activities and Gallery screens through RunApp's helpers, signing in as
 * a teacher or a student and acting on real views. The private helpers chain together. tick opens
 * the class and section pickers through pick and resumes the checklist screen after each one, so
 * the screen reads the choice. tickRows then ticks students by name. Uploads are checked twice: in
 * the rows Replacement.table returns, and in the lists shown once backTo has paused and resumed
 * the home screen.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrovo.ais_gannaur.AchievementsDetail;
import com.torrovo.ais_gannaur.ActivityDetail;
import com.torrovo.ais_gannaur.AddStudentAchievements;
import com.torrovo.ais_gannaur.GalleryDetail;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.TagStudent;
import com.torrovo.ais_gannaur.UploadAchievements;
import com.torrovo.ais_gannaur.UploadActivity;
import com.torrovo.ais_gannaur.ViewTagStudent;
import com.torrovo.replacement.Replacement;
import com.torrovo.temporary_selection.CategoryAchievement;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.SectionSelection;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AchievementsTest extends RunApp {

    /**
     * Returns the fragment's card list only after at least one child is laid out, so callers can
     * read its text or use getChildAt(0) without getting ahead of the load.
     */
    private static RecyclerView cards(Fragment screen) {
        RecyclerView list = screen.getView().findViewById(R.id.galleryImage);
        until(() -> list.getChildCount() > 0);
        return list;
    }

    private static void resume(Activity screen) {
        // Screens here read a picker's choice once they resume, so callers run this after each
        // picker closes. The until that follows is given a condition that is already true, so it
        // adds no wait on any view state.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        until(() -> true);
    }

    /** Leaves the home screen and comes back to it, as after an upload screen closes. */
    private static void backTo(MainActivity main) {
        // The pause comes before the resume, the same pair a user causes by returning, and callers
        // then wait for the new card instead of assuming the list has already reloaded.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        resume(main);
    }

    /** Taps the row of a list screen that shows the text. */
    private static void pick(Activity screen, int list, String row) {
        // Rows are built through the adapter with a null convertView rather than read from
        // laid-out children, so rows off screen are found too. The first row whose text contains
        // the string wins, so "5" matches any row containing that digit.
        ListView rows = screen.findViewById(list);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View view = rows.getAdapter().getView(i, null, rows);
            if (text(view).contains(row)) {
                rows.performItemClick(view, i, i);
                return;
            }
        }
        // Reached only when no row matched; the failure message names the wanted text.
        throw new AssertionError("no row " + row);
    }

    /** Picks class 5 and the section in a student checklist screen, then ticks the students named. */
    private static void tick(Activity screen, String section, String... students) {
        // The class is always 5; only the section and the students vary between callers.
        click(screen.findViewById(R.id.layoutSelectClassName));
        pick(next(ClassSelection.class), R.id.listView, "5");
        // The section picker is opened only after this resume, so the checklist holds the class
        // before the section and its student list arrive.
        resume(screen);
        click(screen.findViewById(R.id.layoutSelectSection));
        pick(next(SectionSelection.class), R.id.listView, section);
        resume(screen);
        tickRows(screen, students);
    }

    /** Ticks the students named in the list a checklist screen shows. */
    private static void tickRows(Activity screen, String... students) {
        // Each name is compared against every row, so a name contained in several rows ticks all
        // of them.
        ListView rows = screen.findViewById(R.id.listView);
        until(() -> rows.getAdapter().getCount() > 0);
        for (String student : students) {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                View row = rows.getAdapter().getView(i, null, rows);
                if (text(row).contains(student)) click(row.findViewById(R.id.studentStatus));
            }
        }
    }

    @Test
    public void teacherAddsAnAchievementForTwoStudents() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment achievements = open(main, "Achievements");
        // The seeded achievement must show before anything is added, which also proves the card
        // list loaded.
        assertTrue(text(cards(achievements)).contains("Inter-school Quiz Winners"));

        click(achievements.getView().findViewById(R.id.uploadImage));
        UploadAchievements form = next(UploadAchievements.class);
        ((EditText) form.findViewById(R.id.title)).setText("Chess Champions");
        ((EditText) form.findViewById(R.id.venue)).setText("School Hall");
        ((EditText) form.findViewById(R.id.description)).setText("Won the district chess cup");
        // The date picker is confirmed as it opens, keeping its initial date.
        click(form.findViewById(R.id.layoutSelectDate));
        until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(form.findViewById(R.id.layoutSentTo));
        // Choosing Student as the audience makes the form open AddStudentAchievements once it
        // resumes, which next then picks up.
        pick(next(CategoryAchievement.class), R.id.listView, "Student");
        resume(form);
        AddStudentAchievements people = next(AddStudentAchievements.class);
        // The first student is ticked through the full class and section flow. The second is
        // ticked after another resume of the same list, so the stored users below also show that a
        // resume keeps earlier ticks.
        tick(people, "A", "Aarav");
        resume(people);
        tickRows(people, "Kabir");
        // addMore must close the checklist so that the form is the screen that resumes next.
        click(people.findViewById(R.id.addMore));
        assertTrue(people.isFinishing());
        resume(form);
        click(form.findViewById(R.id.upload));
        until(form::isFinishing);
        // The newest achievement is the last row of the table. Its users must hold S1001 and S1003
        // and must not hold S1002, which was never ticked; the users string is the message, so a
        // failure prints it.
        JSONArray added = Replacement.table("achievements");
        String users = added.optJSONObject(added.length() - 1).optJSONArray("users").toString();
        assertTrue(users, users.contains("S1001") && users.contains("S1003") && !users.contains("S1002"));

        backTo(main);
        RecyclerView list = cards(achievements);
        until(() -> text(list).contains("Chess Champions"));
        // getChildAt(0) is taken as the new card, so the list must put the newest achievement
        // first.
        click(list.getChildAt(0));
        // The whole detail window's text is searched, so each field may sit in any view of it.
        String detail = text(next(AchievementsDetail.class).getWindow().getDecorView());
        assertTrue(detail, detail.contains("Chess Champions") && detail.contains("School Hall") && detail.contains("chess cup"));
    }

    @Test
    public void aStudentSeesOnlyOwnAchievements() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        RecyclerView list = cards(open(main, "Achievements"));
        // Student S1001 sees exactly one card, the seeded quiz win, so achievements listed for
        // others are filtered out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(list).contains("Inter-school Quiz Winners"));
    }

    @Test
    public void anAchievementWithoutTitleIsRefused() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        click(open(main, "Achievements").getView().findViewById(R.id.uploadImage));
        UploadAchievements form = next(UploadAchievements.class);
        // Upload with every field empty must set the title error and leave the form open.
        click(form.findViewById(R.id.upload));
        assertEquals("Title cannot be empty", ((TextInputLayout) form.findViewById(R.id.titleLayout)).getError());
        assertFalse(form.isFinishing());
    }

    @Test
    public void teacherAddsAnActivityTaggingThreeStudents() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        Fragment activities = open(main, "Activities");
        // The seeded card sums up its tags as the first name plus "and N others".
        assertTrue(text(cards(activities)).contains("Aarav and 2 others"));

        click(activities.getView().findViewById(R.id.uploadImage));
        UploadActivity form = next(UploadActivity.class);
        ((EditText) form.findViewById(R.id.name)).setText("Art Workshop");
        click(form.findViewById(R.id.layoutTagStudent));
        TagStudent tag = next(TagStudent.class);
        // Two students of 5 A are tagged. The review screen's addMore then opens a fresh
        // TagStudent, and a student of 5 B is added, so tags gathered across sections must
        // accumulate.
        tick(tag, "A", "Aarav", "Kabir");
        resume(tag);
        click(tag.findViewById(R.id.viewList));
        click(next(ViewTagStudent.class).findViewById(R.id.addMore));
        TagStudent more = next(TagStudent.class);
        tick(more, "B", "Isha");
        click(more.findViewById(R.id.viewList));
        // ok on the review screen returns to the form, which shows the tag summary once resumed.
        click(next(ViewTagStudent.class).findViewById(R.id.ok));
        resume(form);
        // With three tagged, the summary is the first name plus "and 2 other".
        assertTrue(((EditText) form.findViewById(R.id.tagStudent)).getText().toString().contains("and 2 other"));
        click(form.findViewById(R.id.upload));
        until(form::isFinishing);

        backTo(main);
        RecyclerView list = cards(activities);
        until(() -> text(list).contains("Art Workshop"));
        click(list.getChildAt(0));
        ListView names = next(ActivityDetail.class).findViewById(R.id.listView);
        // Exactly three names are listed. Each expected name is looked for among the three trimmed
        // items, so their order is free.
        assertEquals(3, names.getAdapter().getCount());
        for (String name : new String[]{"Aarav Sharma", "Kabir Mehta", "Isha Verma"}) {
            boolean shown = false;
            for (int i = 0; i < 3; i++) shown |= names.getAdapter().getItem(i).toString().trim().equals(name);
            assertTrue(name, shown);
        }
    }

    @Test
    public void untickingATaggedStudentDropsThatStudent() {
        MainActivity main = (MainActivity) signIn("teacher", "teacher");
        click(open(main, "Activities").getView().findViewById(R.id.uploadImage));
        click(next(UploadActivity.class).findViewById(R.id.layoutTagStudent));
        TagStudent tag = next(TagStudent.class);
        tick(tag, "A", "Aarav", "Kabir");
        click(tag.findViewById(R.id.viewList));
        ViewTagStudent review = next(ViewTagStudent.class);
        ListView rows = review.findViewById(R.id.tagStudent);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // Tapping status on that student's review row unticks them.
            if (text(row).contains("Aarav")) click(row.findViewById(R.id.status));
        }
        click(review.findViewById(R.id.ok));
        // TagStudent.studentIDs and UploadActivity.tagStudentString are static fields read
        // directly. After ok they must hold only S1003 and a string that starts with the remaining
        // student's name and an opening bracket.
        assertEquals("[\"S1003\"]", TagStudent.studentIDs.toString());
        assertTrue(UploadActivity.tagStudentString.startsWith("Kabir Mehta ("));
    }

    @Test
    public void anAlbumOpensAndPagesThroughItsPhotos() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        RecyclerView albums = cards(open(main, "Gallery"));
        assertTrue(text(albums).contains("Sports Meet"));

        // Opens the second album card, which needs at least two photos for the pager steps below.
        click(albums.getChildAt(1));
        GalleryDetail album = next(GalleryDetail.class);
        RecyclerView photos = album.findViewById(R.id.recyclerView);
        // Two laid-out photos are needed so that getChildAt(1) exists.
        until(() -> photos.getChildCount() > 1);
        int count = photos.getAdapter().getItemCount();
        click(photos.getChildAt(1));
        // Tapping the second photo opens a dialog whose pager starts at index 1, the tapped photo,
        // and pages over every photo of the album. With 4 photos, setCurrentItem(3) moves it from
        // page 1 to the last page, 3.
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(count, pager.getAdapter().getCount());
        pager.setCurrentItem(count - 1);
        assertEquals(count - 1, pager.getCurrentItem());
    }
}
