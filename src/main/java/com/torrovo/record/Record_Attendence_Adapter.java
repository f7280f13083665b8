/*
 * Feeds a ListView one record_attendance_item row per entry. The adapter keeps the caller's list
 * itself, not a copy, so later changes to it show once the owner notifies the adapter. getItem and
 * getItemId both return the position.
 */
package com.torrovo.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;

/**
 * Rows of Record_Attendence: the school's working days in total, the student's days present in
 * active.
 */
public class Record_Attendence_Adapter extends BaseAdapter {
    ArrayList<Record_Attendence> items;
    Context context;
    private LayoutInflater inflater;

    public Record_Attendence_Adapter(ArrayList<Record_Attendence> myDataset, Context context) {
        items = myDataset;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position boxed as an Integer, not the Record_Attendence. Anything
        // calling getItemAtPosition on the list gets a number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Both text views are set on every call, so no text from
        // the row's earlier position remains.
        final View vi = (convertView == null) ? inflater.inflate(R.layout.record_attendance_item, null) : convertView;
        TextView total = vi.findViewById(R.id.total);
        TextView active = vi.findViewById(R.id.active);
        total.setText(items.get(position).getSchool());
        active.setText(items.get(position).getStudent());
        return vi;
    }
}
