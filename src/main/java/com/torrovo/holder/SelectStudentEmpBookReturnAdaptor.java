package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

/**
 * One name a row: the students or employees the library desk can pick.
 */
public class SelectStudentEmpBookReturnAdaptor extends BaseAdapter {
    private LayoutInflater inflater;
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView == null ? inflater.inflate(R.layout.time_slot_item, null) : convertView;
        ((TextView) vi.findViewById(R.id.textView)).setText(data.get(position).getClassName());
        return vi;
    }
}
