/*
 * Displays a student's health details. newInstance packs blood group, allergies, emergency
 * medication, emergency contact and a list of PDF items into the arguments bundle, and onCreate
 * copies them into fields. onCreateView binds them to text views and to a vertical RecyclerView
 * backed by PdfAdaptor. Because onCreate reads getArguments without a check, the fragment must be
 * built through newInstance or given an equivalent bundle.
 */
package com.torrovo.ais_gannaur;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.holder.PdfAdaptor;
import com.torrovo.modal.Pdf;

import java.util.ArrayList;

import org.json.JSONArray;

public class HealthProfile extends Fragment {
    String blood_group, allergies, emergency_medication, emergency_contact;
    ArrayList<Pdf> pdfArrayList = new ArrayList<>();
    JSONArray jsonArray;

    /**
     * The raw list is stored with putParcelableArrayList under "pdffile", so its elements must be
     * Parcelable; the other values are plain strings.
     */
    @NonNull
    public static HealthProfile newInstance(String blood_group,String allergies,String emergency_medication,String emergency_contact,ArrayList pdf)
    {
        HealthProfile fragmentFirst = new HealthProfile();
        Bundle args = new Bundle();
        args.putString("blood_group",blood_group);
        args.putParcelableArrayList("pdffile",pdf);
        args.putString("allergies",allergies);
        args.putString("emergency_medication",emergency_medication);
        args.putString("emergency_contact",emergency_contact);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfArrayList.clear();
        blood_group=  getArguments().getString("blood_group");
        allergies=  getArguments().getString("allergies");
        emergency_medication=  getArguments().getString("emergency_medication");
        emergency_contact=  getArguments().getString("emergency_contact");
        // The adapter receives this list, read back from the bundle under "pdffile".
        pdfArrayList = getArguments().getParcelableArrayList("pdffile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.health_profile, container, false);
        TextView bloodGroup = rootView.findViewById(R.id.bloodGroup);
        TextView Allergies = rootView.findViewById(R.id.allergies);
        TextView EmergencyMedication=rootView.findViewById(R.id.emergencyMedication);
        TextView EmergencyContact=rootView.findViewById(R.id.emergencyContact);
        RecyclerView recyclerView=rootView.findViewById(R.id.recyclerView);
        // Vertical and not reversed, so PDF items list top to bottom in bundle order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        bloodGroup.setText(blood_group);
        Allergies.setText(allergies);
        EmergencyMedication.setText(emergency_medication);
        EmergencyContact.setText(emergency_contact);
        PdfAdaptor pdfAdaptor=new PdfAdaptor(getActivity(),pdfArrayList);
        recyclerView.setAdapter(pdfAdaptor);

        return rootView;
    }
}
