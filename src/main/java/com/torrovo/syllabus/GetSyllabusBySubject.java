/*
 * Lets a user pick a class and then a section through two child activities, then opens
 * SyllabusActivity with the chosen IDs. onCreateView clears the class, section, subject and
 * student values stored in SessionManager and wires up the views. The section picker only opens
 * once a class ID has arrived through onActivityResult, and choosing a new class clears the
 * section. The done button checks both IDs, class first, before it launches the syllabus screen.
 */
package com.torrovo.syllabus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;

public class GetSyllabusBySubject extends Fragment {

    SessionManager sessionManager;
    EditText className, sectionName;
    LinearLayout layoutSelectClassName, layoutSelectSection;
    String modify_allowed = "0";
    /**
     * Request codes that onActivityResult uses to tell the class picker's result (1) from the
     * section picker's (2, declared further down).
     */
    private static final int CLASS_SELECTION = 1;
    TextInputLayout classNameLayout, sectionLayout;
    /**
     * An empty string means nothing is picked yet; every check in the listeners compares against
     * "" rather than null.
     */
    private String selectedClassID = "";
    private String selectedSectionID = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Allows every thread operation, network and disk access included, on the calling main
        // thread for as long as this policy stays set.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        View rootView = inflater.inflate(R.layout.get_syllabus_teacher, container,
                false);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());

        // Blanks the shared session selections so values left by an earlier screen do not carry
        // over into this one.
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

    private void iniStuff(@NonNull View rootView) {

        classNameLayout = rootView.findViewById(R.id.classNameLayout);
        sectionLayout = rootView.findViewById(R.id.sectionLayout);

        // txtDatePic is looked up in the host activity's layout, not this fragment's, so the host
        // must contain that view.
        TextView txtDatePic = getActivity().findViewById(R.id.txtDatePic);
        txtDatePic.setVisibility(View.GONE);

        layoutSelectClassName = rootView.findViewById(R.id.layoutSelectClassName);
        layoutSelectSection = rootView.findViewById(R.id.layoutSelectSection);

        className = rootView.findViewById(R.id.className);
        sectionName = rootView.findViewById(R.id.sectionName);


        layoutSelectClassName.setOnClickListener(view -> {

            Intent i = new Intent(getActivity(), SelectClassForSyllabus.class);
            startActivityForResult(i, CLASS_SELECTION);

        });

        // The section choice depends on the class: the class ID is passed as "ID" so the picker
        // can list that class's sections, and with no class yet the class field shows an error
        // instead.
        layoutSelectSection.setOnClickListener(view -> {
            if (!selectedClassID.equals("")) {
                Intent intent = new Intent(getActivity(), SectionSelectionForSyllabus.class);
                intent.putExtra("ID", selectedClassID);
                startActivityForResult(intent, SECTION_SELECTION);
            } else {
                classNameLayout.setError(getString(R.string.SelectClass2));

            }
        });

        // These locals look up the same views as the fields of the same names, and the done
        // listener below captures these locals.
        TextInputLayout classNameLayout = rootView.findViewById(R.id.classNameLayout);
        TextInputLayout sectionLayout = rootView.findViewById(R.id.sectionLayout);



        Button done = rootView.findViewById(R.id.done);
        done.setOnClickListener(view -> {
            // Class is checked first, so with neither picked only the class error shows and any
            // section error is cleared.
            if (selectedClassID.equals("")) {
                sectionLayout.setErrorEnabled(false);
                classNameLayout.setError("Select class");
            } else if (selectedSectionID.equals("")) {
                classNameLayout.setErrorEnabled(false);
                sectionLayout.setError("Select section");
            } else {
                classNameLayout.setErrorEnabled(false);
                sectionLayout.setErrorEnabled(false);
                Intent syllabus = new Intent(getActivity(), SyllabusActivity.class);
                syllabus.putExtra("classId", selectedClassID);
                syllabus.putExtra("sectionId", selectedSectionID);
                startActivity(syllabus);
            }
        });


    }

    private static final int SECTION_SELECTION = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read without a null check, so a picker returning RESULT_OK must supply an intent
        // with "id" and "name" extras.
        if (requestCode == CLASS_SELECTION && resultCode == Activity.RESULT_OK) {
            selectedClassID = data.getStringExtra("id");
            className.setText(data.getStringExtra("name"));
            // A new class invalidates the earlier section, so both its ID and its text are
            // cleared, forcing a fresh section pick before done succeeds.
            selectedSectionID = "";
            sectionName.setText("");

        }
        if (requestCode == SECTION_SELECTION && resultCode == Activity.RESULT_OK) {
            selectedSectionID = data.getStringExtra("id");
            sectionName.setText(data.getStringExtra("name"));
        }
    }


}
