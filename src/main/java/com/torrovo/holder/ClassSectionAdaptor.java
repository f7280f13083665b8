/*
 * Feeds a plain list of class and section pairs into single-text rows, for example in a picker. It
 * has no filtering, so the rows are exactly the caller's list in its given order.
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

public class ClassSectionAdaptor extends BaseAdapter {

    private ArrayList <HomeworkClass> data;
    private LayoutInflater inflater = null;
    private Activity activity;

    public ClassSectionAdaptor(Activity a, ArrayList<HomeworkClass> iArray) {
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

    /**
     * The id is simply the position, so ids are stable only while the list itself is unchanged.
     */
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
        HomeworkClass row = new HomeworkClass();
        row = data.get(position);
        // Class name and section are joined with one space, so class "5" and section "A" show as
        // "5 A".
        name.setText(row.getClassName()+" "+row.getSection_name());

        return view;
    }
}
