/*
 * Feeds the descriptions of requisition items into single-text rows, reusing the same row layout
 * as the class and section adaptor. The rows are the caller's list in its given order, with no
 * filtering.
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
import com.torrovo.requisition.RequisitionModel;

import java.util.ArrayList;

public class DescriptionClassAdaptor extends BaseAdapter {

    private ArrayList<RequisitionModel> data;
    private LayoutInflater inflater = null;
    private Activity activity;

    public DescriptionClassAdaptor(Activity a, ArrayList<RequisitionModel> iArray) {
        activity = a;
        data = iArray;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int postion) {
        return data.get(postion);
    }

    public long getItemId(int id) {
        return id;
    }

    @Nullable
    public View getView(int position, @Nullable View cv, ViewGroup vg) {
        View view = cv;
        if (cv == null) {
            view = inflater.inflate(R.layout.time_slot_item, null);
        }
        TextView name = view.findViewById(R.id.textView);
        RequisitionModel row = new RequisitionModel();
        row = data.get(position);
        // Only the description is shown. The other fields of RequisitionModel are not used for
        // display here.
        name.setText(row.getDescription());

        return view;
    }
}
