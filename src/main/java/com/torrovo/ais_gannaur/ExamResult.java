/*
 * Builds the fragment through newInstance, which puts the given list in its arguments under
 * "pdffile". onCreate reads it back into pdfArrayList, and onCreateView lists it in a vertical
 * RecyclerView with PdfAdaptor. Because the list lives in the arguments, a fragment that the
 * system recreates gets the same data back.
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

import com.torrovo.holder.PdfAdaptor;
import com.torrovo.modal.Pdf;

import java.util.ArrayList;

/**
 * Exam Result tab of a student's profile: the list of result documents (title and link).
 */
public class ExamResult extends Fragment {
    ArrayList<Pdf> pdfArrayList = new ArrayList<>();

    @NonNull
    public static ExamResult newInstance(ArrayList pdf) {
        ExamResult fragment = new ExamResult();
        Bundle args = new Bundle();
        // The list's items must be Parcelable, since the bundle stores them as a parcelable list.
        args.putParcelableArrayList("pdffile", pdf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the empty list the field starts with; the key must match the one newInstance
        // uses.
        pdfArrayList = getArguments().getParcelableArrayList("pdffile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exam_result, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new PdfAdaptor(getActivity(), pdfArrayList));
        return rootView;
    }
}
