/*
 * Shows one row per HomeworkClass in a ListView, with its class id, class name and a status word
 * colored by code. The adapter reads the list it was given directly and does no filtering, so rows
 * change only when the caller edits that list and calls notifyDataSetChanged.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

public class EventDetailListAdaptor extends BaseAdapter {
    private Activity activity;
    @Nullable
    private LayoutInflater inflater = null;
    private ArrayList<HomeworkClass> data;

    public EventDetailListAdaptor(Activity context, ArrayList<HomeworkClass> data) {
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
        return i;
    }
    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        View vi = view;
        // A recycled row is reused as it is. Text, color and background are all set again below,
        // so no earlier item's look remains.
        if (view == null)
            vi = inflater.inflate(R.layout.item_list_event, null);
        TextView studentName = vi.findViewById(R.id.studentName);
        TextView studentId = vi.findViewById(R.id.studentId);
        TextView studentStatus = vi.findViewById(R.id.studentStatus);

        HomeworkClass row = data.get(i);

        // getClassId fills the studentId view and getClassName fills the studentName view.
        studentId.setText(row.getClassId());
        studentStatus.setTextColor(Color.BLACK);
        studentStatus.setText(row.getStudentStatus());
        studentName.setText(row.getClassName());
        studentStatus.setBackgroundColor(Color.TRANSPARENT);
        // Status "1" becomes Accepted in green and "2" becomes Rejected in red. Any other value,
        // including an empty one, becomes No action in orange.
        if(row.getStudentStatus().equals("1"))
        {
            studentStatus.setText("Accepted");
            studentStatus.setTextColor(Color.parseColor("#098509"));
        }
        else if(row.getStudentStatus().equals("2")){
            studentStatus.setText("Rejected");
            studentStatus.setTextColor(Color.RED);
        }
        else {
            studentStatus.setText("No action");
            studentStatus.setTextColor(Color.parseColor("#f58220"));
        }

        return vi;
    }
}
