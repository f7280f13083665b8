/*
 * Lets a teacher pick a class, then a section, then a student, each in its own selection activity,
 * and then opens that student's attendance. The values come back through the shared
 * SessionManager. onCreateView clears the session's class, section, student and subject entries.
 * Each onResume copies whatever the session then holds into the fields and text boxes. Each pick
 * needs the one before it. The upload icon appears only when the "modify_allowed" argument is "1".
 */
package com.torrovo.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;
import com.torrovo.temporary_selection.ClassSelectionClassTeacher;
import com.torrovo.temporary_selection.SectionSelectionClassTeacher;
import com.torrovo.temporary_selection.StudentSelection;

public class StudentAttendanceList extends Fragment {
    TextInputLayout classNameLayout, sectionLayout, studentLayout;
    EditText className, sectionName, studentName;
    LinearLayout layoutSelectClassName, layoutSelectSection, layoutSelectStudent;
    SessionManager sessionManager;
    /**
     * The six selection fields act as step flags: an ID left empty means that step has not been
     * picked yet, and the click handlers check them before going on.
     */
    @Nullable
    String selectedClassName = "", selectedClassID = "", selectedSection = "", selectedSectionID = "", selectedStudent = "", selectedStudentId = "";
    /**
     * Replaced from the fragment arguments in onCreateView; only the exact string "1" makes the
     * upload icon visible.
     */
    String  modify_allowed="0";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting here means a recreated view starts with no selection, and does not keep values
        // from a previous view of this fragment.
        selectedClassName = "";
        selectedClassID = "";
        selectedSection = "";
        selectedSectionID = "";
        selectedStudent = "";
        selectedStudentId = "";
        // Lifts the StrictMode checks for the calling thread, so no thread policy violations are
        // reported for work done on it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        View rootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        // Requires the fragment to have been created with an arguments Bundle.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());
        // Clearing the session before the first onResume makes that onResume fill the boxes with
        // empty text instead of an earlier visit's choices.
        sessionManager.setSubjectName("");
        sessionManager.setSubjectId("");
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setStudentName("");
        sessionManager.setStudentId2("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        iniStuff(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again each time a selection activity closes, so re-reading all six session values
        // makes the latest pick show up in its box.
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        selectedStudent = sessionManager.getStudentName();
        selectedStudentId = sessionManager.getStudentId2();

        className.setText(selectedClassName);
        sectionName.setText(selectedSection);
        studentName.setText(selectedStudent);
    }

    private void iniStuff(@NonNull View rootView) {
        classNameLayout = rootView.findViewById(R.id.classNameLayout);
        sectionLayout = rootView.findViewById(R.id.sectionLayout);
        studentLayout = rootView.findViewById(R.id.studentLayout);
        // This date view belongs to the host activity's layout, not to this fragment's, so it is
        // found through getActivity() and hidden while this screen is shown.
        TextView menuItem = getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.GONE);
        ImageView updateAttendance = rootView.findViewById(R.id.updateAttendance);
        if(modify_allowed.equals("1") ){
            updateAttendance.setVisibility(View.VISIBLE);
        }else{
            updateAttendance.setVisibility(View.GONE);
        }

        updateAttendance.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), UploadAttendance.class));
        });
        layoutSelectClassName = rootView.findViewById(R.id.layoutSelectClassName);
        layoutSelectSection = rootView.findViewById(R.id.layoutSelectSection);
        layoutSelectStudent = rootView.findViewById(R.id.layoutSelectStudent);
        studentName = rootView.findViewById(R.id.student);
        className = rootView.findViewById(R.id.className);
        sectionName = rootView.findViewById(R.id.sectionName);
        layoutSelectClassName.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), ClassSelectionClassTeacher.class));
        });
        layoutSelectSection.setOnClickListener(view -> {
            // The section list needs a class ID; without one, the error is put on the class box,
            // not the section box.
            if (!selectedClassID.equals("")) {
                Intent intent = new Intent(getActivity(), SectionSelectionClassTeacher.class);
                intent.putExtra("ID", selectedClassID);
                startActivity(intent);
            } else {
                classNameLayout.setError(getString(R.string.SelectClass2));
            }
        });
        layoutSelectStudent.setOnClickListener(view -> {
            if (!selectedSectionID.equals("")) {
                Intent intent = new Intent(getActivity(), StudentSelection.class);
                // The student list is scoped by both the class ID and the section ID.
                intent.putExtra("ID", selectedClassID);
                intent.putExtra("section", selectedSectionID);
                startActivity(intent);
            } else {
                sectionLayout.setError(getString(R.string.Selectsection));
            }
        });
        Button showStudentAttendance = rootView.findViewById(R.id.showStudentAttendance);
        showStudentAttendance.setOnClickListener(view -> {
            // Checks run in the order class, section, student, and only the first missing one
            // shows an error while the other two are turned off. For example, with a class chosen
            // but no section, the class and student errors are turned off and the section error is
            // set.
            if (selectedClassID.equals("")) {
                sectionLayout.setErrorEnabled(false);
                studentLayout.setErrorEnabled(false);
                classNameLayout.setError(getString(R.string.SelectClass2));
            } else if (selectedSectionID.equals("")) {
                classNameLayout.setErrorEnabled(false);
                studentLayout.setErrorEnabled(false);
                sectionLayout.setError(getString(R.string.Selectsection));
            } else if (selectedStudentId.equals("")) {
                classNameLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
                studentLayout.setError(getString(R.string.select_student));
            } else {
                classNameLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
                studentLayout.setErrorEnabled(false);
                // Only the student's ID and name are passed on; the class and section are not
                // sent.
                Intent intent = new Intent(getActivity(), SelectStudentAttendance.class);
                intent.putExtra("studentId", selectedStudentId);
                intent.putExtra("studentName", selectedStudent);
                startActivity(intent);
            }
        });
    }


}
