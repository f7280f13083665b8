/*
 * Shows a list of HomeworkClass rows in a list widget, one inflated time_slot_item view per row
 * with the class name in its TextView. The count, items and ids are all read from the list passed
 * to the constructor, by position.
 */
package com.torrovo.syllabus.adaptor;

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

public class MySyllabusAdaptor extends BaseAdapter {

    @Nullable
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<HomeworkClass> data;


    public MySyllabusAdaptor(Activity a, ArrayList<HomeworkClass> d) {
        activity = a;
        data = d;
        // The inflater is looked up once here so that getView can build rows without asking the
        // activity again.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        // A recycled row view is reused and only its text is overwritten. A fresh time_slot_item
        // is inflated only when the list widget supplies no view.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.time_slot_item, null);

        TextView name = vi.findViewById(R.id.textView);
        HomeworkClass row = new HomeworkClass();
        row = data.get(position);
        name.setText(row.getClassName());
        return vi;
    }

}
