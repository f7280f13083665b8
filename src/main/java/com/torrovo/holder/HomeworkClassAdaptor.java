/*
 * Shows each HomeworkClass as a single text row in a ListView, using its class name. The list
 * given to the constructor is read directly, with no filtering or sorting.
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

public class HomeworkClassAdaptor extends BaseAdapter {
    private Activity activity;
    @Nullable
    private LayoutInflater inflater = null;
    private ArrayList<HomeworkClass> data;

    public HomeworkClassAdaptor(Activity context, ArrayList<HomeworkClass> data) {
        activity = context;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change whenever the list is reordered.
        return i;
    }
    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        View vi = view;
        // time_slot_item is inflated only when no recycled row is offered. The title is set on
        // every call, so a reused row never keeps an old name.
        if (view == null)
            vi = inflater.inflate(R.layout.time_slot_item, null);
        TextView title = vi.findViewById(R.id.textView);

        HomeworkClass row = new HomeworkClass();
        row = data.get(i);

        title.setText(row.getClassName());
        return vi;
    }
}
