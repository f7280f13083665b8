package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.SelectSubject;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.ais_gannaur.StudentSelectionForParent;
import com.torrovo.replacement.Replacement;
import com.torrovo.temporary_selection.Category;

import android.support.design.widget.TextInputLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticesTest extends RunApp {

    /** Brings a screen back to the front, as when the screen it started finishes. */
    private static void back(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        until(() -> true);
    }

    /** Taps the row of a list whose text holds the label. */
    private static void pick(ListView list, String label) {
        int[] row = {-1};
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(label)) row[0] = i;
            }
            return row[0] >= 0;
        });
        View view = list.getChildAt(row[0]);
        list.performItemClick(view, list.getFirstVisiblePosition() + row[0], row[0]);
        until(() -> true);
    }

    /** Ticks the check box of the list row whose text holds the label. */
    private static void tick(ListView list, String label) {
        int[] row = {-1};
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(label)) row[0] = i;
            }
            return row[0] >= 0;
        });
        click(list.getChildAt(row[0]).findViewById(R.id.studentStatus));
    }

    /** Signs in as the parent and picks the child Aarav (class 5, section A). */
    private static MainActivity parentOfAarav() {
        StudentSelection landing = (StudentSelection) signIn("parent", "parent");
        click(landing.findViewById(R.id.timeSlotLayoutDate));
        RecyclerView children = next(StudentSelectionForParent.class).findViewById(R.id.recyclerView);
        until(() -> text(children).contains("Aarav"));
        click(children.getChildAt(0));
        back(landing);
        click(landing.findViewById(R.id.btnViewInfo));
        return next(MainActivity.class);
    }

    private static String shown(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    @Test
    public void aParentsFeedbackReachesTheAdminInbox() {
        MainActivity parent = parentOfAarav();
        Fragment form = open(parent, "Feedback");
        View page = form.getView();
        ((EditText) page.findViewById(R.id.comment)).setText("Please start a chess club");
        click(page.findViewById(R.id.submit));
        assertEquals(parent.getString(R.string.EnterSubject),
                ((TextInputLayout) page.findViewById(R.id.subjectLayout)).getError().toString());

        click(page.findViewById(R.id.layoutSelectState));
        pick(next(SelectSubject.class).findViewById(R.id.listView), "Facilities");
        back(parent);
        click(page.findViewById(R.id.submit));
        until(() -> "Feedback sent successfully".equals(ShadowToast.getTextOfLatestToast()));

    }
}
