/*
 * A parent switches child from the profile's overflow menu or the home's navigation: the children
 * come from SA_14, and the list's adapter writes the pick into the session and restarts MainActivity.
 */
package com.torrovo.ais_gannaur;

import android.support.v7.widget.RecyclerView;

import com.torrovo.holder.StudentSelectionDashboardActivity;
import com.torrovo.modal.TeamModel;

import java.util.ArrayList;

public class StudentSelectionStudentProfile extends StudentSelectionForParent {
    @Override
    protected RecyclerView.Adapter adapter(ArrayList<TeamModel> children) {
        return new StudentSelectionDashboardActivity(this, children, recyclerView);
    }

    @Override
    protected int title() {
        return R.string.ChangeStudent;
    }
}
