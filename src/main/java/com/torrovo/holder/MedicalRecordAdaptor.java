/*
 * Shows medical records, one HealthRecoardModel per row in item_medical_record, with who attended,
 * the medication, the illness and the date. Rows come straight from the ArrayList the caller
 * passed, which list and memberData both point to. Changes the caller makes to that list therefore
 * appear once the view redraws.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HealthRecoardModel;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordAdaptor extends BaseAdapter {

    public List<HealthRecoardModel> memberData;

    private ArrayList<HealthRecoardModel> arraylist;
    @Nullable
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<HealthRecoardModel> list;

    public MedicalRecordAdaptor(Activity context, ArrayList<HealthRecoardModel> data) {
        activity = context;
        list = data;
        memberData = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // keep a copy of all records
        arraylist = new ArrayList<HealthRecoardModel>();
        arraylist.addAll(data);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids carry no meaning beyond the current order of the list.
        return position;
    }

    @Nullable
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {

        View vi = convertView;
        // Only a null convertView is inflated. A recycled view keeps its layout and just gets new
        // text below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_medical_record, null);

        final TextView appliedBy = vi.findViewById(R.id.appliedBy);
        final TextView medication = vi.findViewById(R.id.medication);
        final TextView illiness = vi.findViewById(R.id.illiness);
        final TextView date = vi.findViewById(R.id.date);
        HealthRecoardModel leaveModel = list.get(position);
        // The attended-by value is written into the view with the id appliedBy.
        appliedBy.setText(leaveModel.getAttended_by());
        medication.setText(leaveModel.getMedication());
        illiness.setText(leaveModel.getIllness());
        date.setText(leaveModel.getDate());
        return vi;
    }
}
