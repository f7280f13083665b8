/*
 * Shows HomeworkClass rows with a name, an id and a checkbox image from item_add_activities.
 * Tapping the image toggles the row's status string between "1" and "0". The statuses live in the
 * shared data list, so the screen that owns the list reads the selection from it.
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

import com.torrovo.ais_gannaur.AddStudentAchievements;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

/**
 * Checkbox list for choosing students; every toggle also calls updateSelectAll on
 * AddStudentAchievements.
 */
public class AddStudentAchievementsAdaptor extends BaseAdapter {

    private Activity activity;
    /**
     * The same list the screen holds; taps change its rows in place.
     */
    private ArrayList<HomeworkClass> data;
    @Nullable
    private LayoutInflater inflater = null;

    public AddStudentAchievementsAdaptor(Activity a, ArrayList<HomeworkClass> d) {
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
        // Recycled views are refilled in full below, including a new click listener.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_add_activities, null);


        TextView name = vi.findViewById(R.id.studentName);
        TextView studentId = vi.findViewById(R.id.studentId);
        ImageView studentStatus = vi.findViewById(R.id.studentStatus);


        HomeworkClass row = data.get(position);
        name.setText(row.getClassName());
        studentId.setText(row.getClassId());

        // Only "1" shows as checked; a null status would throw on equals.
        if(row.getStudentStatus().equals("1")){
            studentStatus.setImageResource(R.mipmap.checkbox_checked);
        }else{
            studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
        }

        // The listener captures this position's row and is replaced on each getView, so recycling
        // cannot make it toggle a different row.
        studentStatus.setOnClickListener(view -> {
            // The model status is flipped before updateSelectAll runs, so that call already sees the
            // new value.
            if(row.getStudentStatus().equals("1")){
                studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                row.setStudentStatus("0");
            }else{
                studentStatus.setImageResource(R.mipmap.checkbox_checked);
                row.setStudentStatus("1");
            }
            AddStudentAchievements c=new AddStudentAchievements();
            c.updateSelectAll();
        });


        return vi;
    }
}
