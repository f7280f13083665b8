/*
 * Each HomeworkClass in the list becomes one row that reuses the time_slot_item layout and shows
 * the object's className text. The list is kept as given, not copied, so notifyDataSetChanged must
 * follow any change to it.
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
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

/**
 * The people a library issue or return can go to: one name a row (an employee, or a student).
 */
public class SelectStudentEmpBookReturnAdaptor extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Whatever getClassName returns is the name shown, whether the entry is an employee or a
     * student.
     */
    private ArrayList<HomeworkClass> data;

    public SelectStudentEmpBookReturnAdaptor(Activity a, ArrayList<HomeworkClass> d) {
        data = d;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // The HomeworkClass object itself is returned, so a click handler can read the chosen
        // entry's other fields.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is, and only its text is reset. A new row is inflated
        // without a parent.
        if (convertView == null)
            vi = inflater.inflate(R.layout.time_slot_item, null);
        TextView name = vi.findViewById(R.id.textView);
        name.setText(data.get(position).getClassName());
        return vi;
    }
}
