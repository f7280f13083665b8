/*
 * Lists employees from Student rows in emp_list, showing the student name as the employee name and
 * the student id as the employee id. The filter method narrows the rows by a search string. data
 * is the caller's list and is rebuilt in place by filter from arraylist, a copy taken once in the
 * constructor.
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
import com.torrovo.modal.Student;

import java.util.ArrayList;

public class ShowEmpAttendanceAdaptor extends BaseAdapter {

    private Activity activity;
    private ArrayList<Student> data, arraylist;


    public ShowEmpAttendanceAdaptor(Activity a, ArrayList<Student> d) {
        activity = a;
        data = d;
        arraylist = new ArrayList<Student>();
        arraylist.addAll(data);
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
        // The inflater is looked up from the activity on every call instead of being kept in a
        // field.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            vi = inflater.inflate(R.layout.emp_list, null);

        final TextView empName = vi.findViewById(R.id.empName);
        TextView empID = vi.findViewById(R.id.empID);
        Student student = data.get(position);
        empName.setText(student.getStudentName());
        empID.setText(student.getStudentId());
        return vi;
    }

    /**
     * Keeps each row whose name or id contains the lowercased query. For example, "a1" keeps the
     * id "A12". An empty query restores every row copied at construction.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);

        } else {
            for (Student pic : arraylist) {
                if (pic.getStudentName().toLowerCase().contains(charText) || pic.getStudentId().toLowerCase().contains(charText)) {
                    data.add(pic);
                }
            }

        }
        notifyDataSetChanged();
    }

}
