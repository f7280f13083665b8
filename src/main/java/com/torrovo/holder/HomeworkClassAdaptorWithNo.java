/*
 * Lists HomeworkClass entries in a ListView as rows that pair a number with a name. getClassId
 * fills the studentId view and getClassName fills the studentName view. The caller's list is read
 * directly, so changes to it show only after the adapter is told to refresh.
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

public class HomeworkClassAdaptorWithNo extends BaseAdapter {
    private Activity activity;
    @Nullable
    private LayoutInflater inflater = null;
    private ArrayList<HomeworkClass> data;

    public HomeworkClassAdaptorWithNo(Activity context, ArrayList<HomeworkClass> data) {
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
        // The id is the position itself.
        return i;
    }
    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        View vi = view;
        // A new row is inflated only when none is recycled. Both texts are rewritten on each call,
        // so reused rows never keep old values.
        if (view == null)
            vi = inflater.inflate(R.layout.item_student_with_no, null);
        TextView studentId = vi.findViewById(R.id.studentId);
        TextView studentName = vi.findViewById(R.id.studentName);

        HomeworkClass row = new HomeworkClass();
        row = data.get(i);

        studentName.setText(row.getClassName());
        studentId.setText(row.getClassId());
        return vi;
    }
}
