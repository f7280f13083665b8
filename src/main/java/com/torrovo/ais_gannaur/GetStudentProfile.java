/*
 * Lets a user pick one student and opens that student's profile screen. Class, section, student
 * and search pickers are separate activities. The chosen values are kept in SessionManager, which
 * onCreateView blanks out and onResume copies back into the fields and text boxes each time the
 * fragment returns to the foreground. The Done button resolves one admission id from the typed
 * number, the searched student or the picked student. It starts StudentProfileActivity with that
 * id and the modify_allowed argument. The scan button instead reads a barcode and starts
 * ScanProfile_detail with values taken from it.
 */
package com.torrovo.ais_gannaur;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.torrovo.help.SessionManager;
import com.torrovo.temporary_selection.ClassSelectionClassTeacher;
import com.torrovo.temporary_selection.SearchStudent;
import com.torrovo.temporary_selection.SectionSelectionClassTeacher;
import com.torrovo.temporary_selection.StudentSelectionWithNumber;

public class GetStudentProfile extends Fragment {
    /**
     * admitionNumber is free text typed by the user; selectedStudentName shows the session's
     * second student name.
     */
    EditText studentName, selectedStudentName, admitionNumber,className,sectionName;
    SessionManager sessionManager;
    LinearLayout layoutSelectClassName, layoutSelectSection, layoutSelectStudent;
    TextInputLayout studentLayout, classNameLayout, sectionLayout;
    Button scan;
    // variables
    @Nullable
    String selectedClassName = "", selectedClassID = "", selectedSection = "";
    @Nullable
    String selectedSectionID = "", selectedStudent = "", selectedStudentId = "";
    /**
     * The '2' values come from the session's second student slot and fill selectedStudentName,
     * whose row opens SearchStudent.
     */
    String selectedStudent2 = "";
    @Nullable
    String selectedStudentId2 = "";
    /**
     * Read from the arguments in onCreateView and forwarded unchanged to StudentProfileActivity.
     */
    String modify_allowed = "0";

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Blanks the fields so a newly created view starts with nothing chosen; onResume refills
        // them from the session right after.
        selectedClassName = "";
        selectedClassID = "";
        selectedSection = "";
        selectedSectionID = "";
        selectedStudent = "";
        selectedStudentId = "";
        // The permit-all policy applies to the whole calling thread, not only to this fragment.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.get_student_profile, container, false);
        // getArguments must be non-null, so this fragment has to be created with an arguments
        // bundle.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());

        // Blanks the stored subject, section, student and class values so picks made on an earlier
        // screen do not show up in onResume.
        sessionManager.setSubjectName("");
        sessionManager.setSubjectId("");
        sessionManager.setSectionId("");
        sessionManager.setSectionName("");
        sessionManager.setStudentName("");
        sessionManager.setStudentId("");
        sessionManager.setClassId("");
        sessionManager.setClassName("");
        sessionManager.setStudentName2("");
        sessionManager.setStudentId("");

        // init stuff
        iniStuff(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and again on return from each picker activity, so the fields
        // match what the session holds at that moment.
        selectedClassName = sessionManager.getClassName();
        selectedClassID = sessionManager.getClassId();
        selectedSection = sessionManager.getSectionName();
        selectedSectionID = sessionManager.getSectionId();
        selectedStudent = sessionManager.getStudentName();
        selectedStudentId = sessionManager.getStudentId();
        selectedStudent2 = sessionManager.getStudentName2();
        selectedStudentId2 = sessionManager.getStudentId2();
        className.setText(selectedClassName);
        sectionName.setText(selectedSection);
        studentName.setText(selectedStudent);
        selectedStudentName.setText(selectedStudent2);
    }

    private void iniStuff(@NonNull View rootView)
    {
       className=  rootView.findViewById(R.id.className);
       sectionName=  rootView.findViewById(R.id.sectionName);
        classNameLayout = rootView.findViewById(R.id.classNameLayout);
        sectionLayout = rootView.findViewById(R.id.sectionLayout);
        studentLayout = rootView.findViewById(R.id.studentLayout);
        scan = rootView.findViewById(R.id.scan);
        ((TextView)getActivity().findViewById(R.id.txtDatePic)).setVisibility(View.GONE);
        layoutSelectClassName = rootView.findViewById(R.id.layoutSelectClassName);
        layoutSelectSection = rootView.findViewById(R.id.layoutSelectSection);
        layoutSelectStudent = rootView.findViewById(R.id.layoutSelectStudent);
        studentName = rootView.findViewById(R.id.student);
        selectedStudentName = rootView.findViewById(R.id.selectedStudentName);
        admitionNumber = rootView.findViewById(R.id.admitionNumber);


        // event call
        layoutSelectClassName.setOnClickListener(view ->
                startActivity(new Intent(getActivity(), ClassSelectionClassTeacher.class)));
        layoutSelectSection.setOnClickListener(view -> {
            // The section picker needs a class id; with none chosen, the error is put on the class
            // field and nothing is launched.
            if (!selectedClassID.equals("")) {
                Intent intent=new Intent(getActivity(), SectionSelectionClassTeacher.class);
                intent.putExtra("ID",selectedClassID);
                startActivity(intent);
            } else {
                classNameLayout.setError(getString(R.string.SelectClass2));
            }
        });
        layoutSelectStudent.setOnClickListener(view -> {
            // The student picker needs a section id and receives both class and section ids;
            // without a section, the error goes on the section field.
            if (!selectedSectionID.equals(""))
            {
                Intent intent=new Intent(getActivity(), StudentSelectionWithNumber.class);
                intent.putExtra("ID",selectedClassID);
                intent.putExtra("section",selectedSectionID);
                startActivity(intent);
            }
            else
            {
                sectionLayout.setError(getString(R.string.Selectsection));
            }
        });

        Button done = rootView.findViewById(R.id.done);

        done.setOnClickListener(view -> {
            // adminssion number
            if (!admitionNumber.getText().toString().equals(""))
            {
                // This overwrites the field, but the next onResume restores it from the session.
                selectedStudentId = admitionNumber.getText().toString();
            } else if (!selectedStudentName.getText().toString().equals(""))
            {
                selectedStudentId = selectedStudentId2;
            }
            if (!selectedStudentId.equals(""))
            {
                Intent intent=new Intent(getActivity(), StudentProfileActivity.class);
                intent.putExtra("admitionNo",selectedStudentId);
                intent.putExtra("modify_allowed",modify_allowed);
                startActivity(intent);
                // Clearing the typed number lets the next Done press fall back to the other picks.
                admitionNumber.setText("");
            } else {
                Toast.makeText(getActivity(),"Select Student",Toast.LENGTH_SHORT).show();

            }

        });

        LinearLayout layoutselectedStudentName = rootView.findViewById(R.id.layoutselectedStudentName);
        layoutselectedStudentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedStudentName is refilled from the session's second student name when this
                // fragment resumes.
                startActivity(new Intent(getActivity(), SearchStudent.class));
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
    }
    private void startScan() {
        MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(getActivity())
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener()
                {
                    @Override
                    public void onResult(Barcode barcode)
                    {
                        String detail = barcode.rawValue;
                        // The scanned text is split on ':' and fields 2, 3 and 4 are read as
                        // admission number, name and code; a code with fewer than five fields
                        // is rejected with a message.
                        String[] splited = detail.split("\\:");
                        if (splited.length < 5) {
                            Toast.makeText(getActivity(),"Invalid code",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Fields 0 and 1, and any past index 4, are ignored. Example:
                        // "p:q:1001:name:c7" gives admission number 1001, name "name" and code
                        // "c7". String.split drops trailing empty strings, so "p:q:1001:name:"
                        // yields four fields and is rejected.
                        String admissionno = splited[2];
                        String name=splited[3];
                        String code=splited[4];
                        Intent intent=new Intent(getActivity(),ScanProfile_detail.class);
                        intent.putExtra("admitionNo",admissionno);
                        // The scan path always sends "0", whatever modify_allowed this fragment
                        // received.
                        intent.putExtra("modify_allowed","0");
                        intent.putExtra("name",name);
                        intent.putExtra("usercode",code);
                        startActivity(intent);
                    }
                }).build();
        // The scanner opens over the host activity, and the result arrives in onResult above.
        materialBarcodeScanner.startScan();
    }
}
