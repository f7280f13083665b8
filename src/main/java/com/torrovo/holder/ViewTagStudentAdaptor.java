/*
 * Lists Student entries as rows from item_activity_list with the student's name and a checkbox
 * image, and lets the user tick or untick each one. The tick state is stored in the Student
 * objects themselves: status "1" means checked, and anything else means unchecked. A tap flips
 * both the image and that string. The list is held by reference, so the caller can read the chosen
 * students back from its own list afterwards.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.Student;

import java.util.ArrayList;

public class ViewTagStudentAdaptor extends BaseAdapter {
    private Activity activity;
    private ArrayList<Student> data;

    @Nullable
    private LayoutInflater inflater = null;

    public ViewTagStudentAdaptor(Activity a, ArrayList<Student> d) {
        activity = a;
        data = d;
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
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_activity_list, null);
        /**defining all views here*/
        TextView studentName = vi.findViewById(R.id.studentName);
        ImageView studentStatus = vi.findViewById(R.id.status);

        final Student student = data.get(position);
        //set data
        studentName.setText(student.getStudentName());
        // The image is set on every bind, because a recycled row may still show the previous
        // student's state.
        if (student.getStudentStatus().equals("1")) {
            studentStatus.setImageResource(R.mipmap.checkbox_checked);
        } else {
            studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
        }
        // toggle the student's status on tap
        studentStatus.setOnClickListener(view -> {
            // The listener is replaced on each bind, so it always acts on the student now shown in
            // this row, and it reads that student's status at tap time rather than the value seen
            // when binding.
            if (student.getStudentStatus().equals("1")) {
                studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                student.setStudentStatus("0");
            } else {
                studentStatus.setImageResource(R.mipmap.checkbox_checked);
                student.setStudentStatus("1");
            }
        });

        return vi;
    }
}
