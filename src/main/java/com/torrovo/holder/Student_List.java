/*
 * Lists students in item_selected_student, each with a checkbox icon that shows and toggles the
 * Student's status string. A status of "1" means checked, and any other value means unchecked.
 * Toggling writes straight into the Student objects of the caller's list, so that list always
 * holds the current choices.
 */
package com.torrovo.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.Student;

import java.util.ArrayList;

public class Student_List extends BaseAdapter {
    private LayoutInflater inflater = null;
    Context context;
    ArrayList<Student> hashMaps;

    public Student_List(Context context, ArrayList<Student> hashMaps) {
        this.context = context;
        this.hashMaps = hashMaps;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return hashMaps.size();
    }

    @Override
    public Object getItem(int i) {
        return hashMaps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_selected_student, null);

        TextView textView = vi.findViewById(R.id.selectedEmp);
        // Prints each bound name to standard output every time its row is drawn.
        System.out.println("values are:" + hashMaps.get(i).getStudentName());

        final ImageView studentStatus = vi.findViewById(R.id.checked);
        textView.setText(hashMaps.get(i).getStudentName());
        if (hashMaps.get(i).getStudentStatus().equals("1")) {
            studentStatus.setImageResource(R.mipmap.checkbox_checked);
        } else {
            studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
        }


        // A new listener is set on every bind, so a recycled row acts on its current position i
        // and not the one it first showed. The click changes both the icon and the status without
        // notifyDataSetChanged, which is enough because only this row's icon changes.
        studentStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A status other than "1", such as "0" or an empty string, counts as unchecked and
                // becomes "1".
                if (hashMaps.get(i).getStudentStatus().equals("1")) {
                    studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                    hashMaps.get(i).setStudentStatus("0");
                } else {
                    studentStatus.setImageResource(R.mipmap.checkbox_checked);
                    hashMaps.get(i).setStudentStatus("1");
                }

            }
        });
        return vi;
    }
}
