/*
 * Lets the user pick a class, then a section of that class, then a student of that section, and
 * opens the record screen for that student. Each pick is made in a separate activity; onResume
 * copies the class, section and student names and IDs from SessionManager into fields and text
 * boxes. onCreateView clears those session values first, so each new view starts with nothing
 * chosen. The three pickers must be used in order, because each one needs the ID chosen before it.
 */
package com.torrovo.record;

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

public class StudentRecordList extends Fragment {
    /**
     * All six selections use the empty string to mean "not chosen yet", and every check below
     * compares against "".
     */
    @Nullable
    String selectedClassName = "", selectedClassID = "", selectedSection = "", selectedSectionID = "", selectedStudent = "", selectedStudentId = "";
    LinearLayout layoutSelectClassName, layoutSelectSection, layoutSelectStudent;


    EditText className, sectionName, studentName;
    SessionManager sessionManager;
    TextInputLayout classNameLayout, sectionLayout, studentLayout;
    /**
     * Filled from the fragment's arguments in onCreateView.
     */
    String modify_allowed = "0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reset here because a fragment instance can create its view again, and old picks must not
        // carry over into a new view.
        selectedClassName = "";
        selectedClassID = "";
        selectedSection = "";
        selectedSectionID = "";
        selectedStudent = "";
        selectedStudentId = "";


        // Replaces this thread's StrictMode policy with one that permits everything, so no
        // StrictMode violations are flagged on this thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        final View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        // Requires an arguments bundle; if the fragment was created without one, getArguments()
        // returns null and this line throws.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());


        // Clearing the shared session values matters because onResume, which runs right after this
        // view is created, reads them back; without this it would show a selection left from an
        // earlier screen.
        sessionManager.setSubjectName("");
        sessionManager.setSubjectId("");
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setStudentName("");
        sessionManager.setStudentId("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");


        iniStuff(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again after each picker activity closes, so the fields and
        // text boxes always show the latest values held by SessionManager.
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        selectedStudent = sessionManager.getStudentName();
        selectedStudentId = sessionManager.getStudentId();
        className.setText(selectedClassName);
        sectionName.setText(selectedSection);
        studentName.setText(selectedStudent);
    }

    private void iniStuff(@NonNull View rootView) {
        classNameLayout = rootView.findViewById(R.id.classNameLayout);
        sectionLayout = rootView.findViewById(R.id.sectionLayout);
        studentLayout = rootView.findViewById(R.id.studentLayout);
        // Looked up in the hosting activity rather than this fragment's layout, so the activity
        // must contain a txtDatePic view or the next line throws.
        TextView date = getActivity().findViewById(R.id.txtDatePic);
        date.setVisibility(View.GONE);
        ImageView edit_attendance = rootView.findViewById(R.id.updateAttendance);
        edit_attendance.setVisibility(View.GONE);
        layoutSelectClassName = rootView.findViewById(R.id.layoutSelectClassName);
        layoutSelectSection = rootView.findViewById(R.id.layoutSelectSection);
        layoutSelectStudent = rootView.findViewById(R.id.layoutSelectStudent);
        studentName = rootView.findViewById(R.id.student);
        className = rootView.findViewById(R.id.className);
        sectionName = rootView.findViewById(R.id.sectionName);
        layoutSelectClassName.setOnClickListener(this::onSelectClassClicked);
        layoutSelectSection.setOnClickListener(this::onSelectSectionClicked);
        layoutSelectStudent.setOnClickListener(this::onSelectStudentClicked);
        Button showStudentAttendance = rootView.findViewById(R.id.showStudentAttendance);
        showStudentAttendance.setOnClickListener(this::onShowRecordClicked);
    }

    /**
     * Opening the class picker is never blocked, since class is the first step of the chain.
     */
    final void onSelectClassClicked(View v) {
        Intent intent = new Intent(getActivity(), ClassSelectionClassTeacher.class);
        startActivity(intent);
    }

    final void onSelectSectionClicked(View v) {
        // Sections belong to a class, so the class ID must be chosen first; otherwise the error
        // appears on the class field.
        if (!selectedClassID.equals("")) {
            Intent intent = new Intent(getActivity(), SectionSelectionClassTeacher.class);
            intent.putExtra("ID", selectedClassID);
            startActivity(intent);
        } else {
            classNameLayout.setError(getString(R.string.SelectClass2));
        }
    }

    final void onSelectStudentClicked(View view) {

        // Only the section ID is checked, and both IDs are sent; the class ID is present whenever
        // a section ID is, because the section picker can only be opened after a class is chosen.
        if (!selectedSectionID.equals("")) {
            Intent i = new Intent(getActivity(), StudentSelection.class);
            i.putExtra("ID", selectedClassID);
            i.putExtra("section", selectedSectionID);
            startActivity(i);
        } else {
            sectionLayout.setError(getString(R.string.Selectsection));
        }


    }

    final void onShowRecordClicked(View view) {

        // Checks class, section and student in that order and reports only the first one missing,
        // switching off errors on the other two layouts; for example, with a class chosen but no
        // section, only the section field shows an error.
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
            // All three are chosen, so any earlier errors are switched off before the record
            // screen opens with the student, class and section IDs.
            classNameLayout.setErrorEnabled(false);
            sectionLayout.setErrorEnabled(false);
            studentLayout.setErrorEnabled(false);
            Intent i = new Intent(getActivity(), Record_detal.class);
            i.putExtra("studentId", selectedStudentId);
            i.putExtra("ID", selectedClassID);
            i.putExtra("section", selectedSectionID);
            startActivity(i);
        }
    }
}
