/*
 * A BaseAdapter that draws TeamModel rows into item_student_parent, with the name, class and
 * admission number as labelled text and a round photo loaded by Glide. Unlike the RecyclerView
 * adapters in this package, it has no click handling and only displays the rows.
 */
package com.torrovo.holder;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.help.SessionManager;
import com.torrovo.modal.TeamModel;

import java.util.List;

public class StudentListAdapter extends BaseAdapter {

    private List<TeamModel> items;
    private LayoutInflater inflater = null;
    Context context;
    SessionManager sessionManager;
    Dialog dialog;
    RecyclerView recyclerView;


    /**
     * Keeps the given list itself, so adding to or removing from that list changes what getCount
     * reports.
     */
    public StudentListAdapter(Context context, List<TeamModel> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.item_student_parent, null);

        TextView name = vi.findViewById(R.id.name);
        TextView desigation = vi.findViewById(R.id.desigation);
        TextView admissionNo = vi.findViewById(R.id.admissionNo);
        ImageView imageUrl = vi.findViewById(R.id.imageUrl);

        TeamModel row = items.get(i);
        name.setText(row.getName());
        // The designation value is shown as the class, for example "Class : 5A".
        desigation.setText("Class : " + row.getDesignation());
        admissionNo.setText("Admission No : " + row.getAdmissionNo());


        try {
            // Shows profile_picture while the photo loads and when the load fails, and crops the
            // photo round with RoundImageTransform. Any exception thrown while setting up the load
            // is swallowed, so the row is still returned with its text.
            Glide.with(context).load(row.getImageUrl())
                    .crossFade().placeholder(R.mipmap.profile_picture)
                    .error(R.mipmap.profile_picture).transform(new RoundImageTransform(context))
                    .into(imageUrl);


        } catch (Exception e) {

        }
        return vi;
    }
}
