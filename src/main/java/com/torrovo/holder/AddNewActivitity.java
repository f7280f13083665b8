/*
 * Lists HomeworkClass rows with a name, an id and a checkbox image, and lets the user tick rows by
 * tapping the image. A tick writes "1" or "0" straight into the row's status. The caller's list
 * therefore holds the selection and can be read back once the user is done.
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
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

public class AddNewActivitity extends BaseAdapter {

    private Activity activity;
    /**
     * Shared with the caller, which reads the toggled statuses from it.
     */
    private ArrayList<HomeworkClass> data;
    @Nullable
    private LayoutInflater inflater = null;

    public AddNewActivitity(Activity a, ArrayList<HomeworkClass> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Views are recycled, and every field and the listener are set again below, so nothing
        // from an earlier row remains.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_add_activities, null);


        TextView name = vi.findViewById(R.id.studentName);
        TextView studentId = vi.findViewById(R.id.studentId);
        ImageView studentStatus = vi.findViewById(R.id.studentStatus);


        HomeworkClass row = data.get(position);
        name.setText(row.getClassName());
        studentId.setText(row.getClassId());

        // Only the exact string "1" counts as checked and any other value shows unchecked; a null
        // status would throw here.
        if(row.getStudentStatus().equals("1")){
            studentStatus.setImageResource(R.mipmap.checkbox_checked);
        }else{
            studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
        }

        // The lambda captures this position's row, and each getView replaces the old listener, so
        // a tap always toggles the row currently shown. The image is changed directly, without
        // notifyDataSetChanged.
        studentStatus.setOnClickListener(view -> {
            if(row.getStudentStatus().equals("1")){
                studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                row.setStudentStatus("0");
            }else{
                studentStatus.setImageResource(R.mipmap.checkbox_checked);
                row.setStudentStatus("1");
            }
        });


        return vi;
    }
}
