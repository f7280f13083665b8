/*
 * Adapter for picking students to notify: each row shows a name, an id and a checkbox image, and
 * tapping the image flips the row's status between "1" and "0". After each flip it calls the
 * static AddStudentNotification.updateSelectAll. That call comes after the model has changed, so
 * it runs against the updated statuses in the shared list.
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

import com.torrovo.ais_gannaur.AddStudentNotification;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

public class AddStudentNotificationAdaptor extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, so status changes land in the caller's list.
     */
    private ArrayList<HomeworkClass> data;
    @Nullable
    private LayoutInflater inflater = null;

    public AddStudentNotificationAdaptor(Activity a, ArrayList<HomeworkClass> d) {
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
        View vi = convertView;
        // A view is inflated only when there is none to recycle; either way, all fields are
        // refilled below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_add_activities, null);


        TextView name = vi.findViewById(R.id.studentName);
        TextView studentId = vi.findViewById(R.id.studentId);
        ImageView studentStatus = vi.findViewById(R.id.studentStatus);


        HomeworkClass row = data.get(position);
        name.setText(row.getClassName());
        studentId.setText(row.getClassId());

        // Shows checked only for the exact string "1"; getStudentStatus must not return null.
        if(row.getStudentStatus().equals("1")){
            studentStatus.setImageResource(R.mipmap.checkbox_checked);
        }else{
            studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
        }

        // Replaced on every getView and tied to this position's row, so a recycled view never
        // toggles the row it showed before.
        studentStatus.setOnClickListener(view -> {
            if(row.getStudentStatus().equals("1")){
                studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                row.setStudentStatus("0");
            }else{
                studentStatus.setImageResource(R.mipmap.checkbox_checked);
                row.setStudentStatus("1");
            }
            // Called on every tap, after both the image and the status have been updated.
            AddStudentNotification.updateSelectAll();
        });


        return vi;
    }
}
