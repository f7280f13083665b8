/*
 * Rows are inflated with the activity's inflater. From each HomeworkClass, the className is shown
 * as the student name and the classId as the admission number. The shortcod and color fields fill
 * the attendance badge.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

/**
 * Rows of the mark-attendance list: a student's name and admission number, and a badge with the
 * short code of the chosen attendance type on its colour.
 */
public class UpdateAttendanceAdaptor extends BaseAdapter {
    private Activity activity;
    private ArrayList<HomeworkClass> data;

    public UpdateAttendanceAdaptor(Activity a, ArrayList<HomeworkClass> d) {
        activity = a;
        data = d;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = activity.getLayoutInflater().inflate(R.layout.update_attendance_item, parent, false);
        // The same HomeworkClass fields are reused here for student data: className holds the name
        // and classId holds the admission number.
        HomeworkClass student = data.get(position);
        ((TextView) vi.findViewById(R.id.studentName)).setText(student.getClassName());
        ((TextView) vi.findViewById(R.id.admissionNo)).setText(student.getClassId());
        TextView code = vi.findViewById(R.id.attendanceCode);
        code.setText(student.getShortcod());
        // Text and colour are set on every call, so a recycled row never keeps the previous
        // student's badge. Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a
        // known colour name. Any other string throws IllegalArgumentException, so a value like
        // "#FF0000" gives a red badge.
        code.setBackgroundColor(Color.parseColor(student.getColor()));
        return vi;
    }
}
