/*
 * A RecyclerView adapter that lists TeamModel students in item_student_parent; tapping one makes
 * that student current and closes the screen. It differs from StudentSelectionDashboardActivity
 * only in the tap handler. Here the student id is saved both as the student id and as the emp id.
 * Instead of starting MainActivity, it finishes the hosting activity, so the screen below it in
 * the back stack shows again.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.help.SessionManager;
import com.torrovo.modal.TeamModel;

import java.util.List;

public class StudentSelectionParentActivity extends RecyclerView.Adapter<StudentSelectionParentActivity.MyViewHolder> {

    private List<TeamModel> items;
    Context context;
    SessionManager sessionManager;
    Dialog dialog;
    RecyclerView recyclerView;

    public StudentSelectionParentActivity(Context context, List<TeamModel> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageUrl;
        TextView name, admissionNo;
        TextView designation;

        public MyViewHolder(View view) {
            super(view);
            // Every holder assigns the shared adapter field, so the field is set whenever a tap
            // can happen.
            sessionManager = SessionManager.getInstance(context);
            imageUrl = view.findViewById(R.id.imageUrl);
            name = view.findViewById(R.id.name);
            admissionNo = view.findViewById(R.id.admissionNo);
            designation = view.findViewById(R.id.desigation);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A NO_POSITION (-1) result during layout changes would make items.get
                    // throw.
                    final int position = recyclerView.getChildLayoutPosition(view);
                    StudentSelection.selectedStudentString = items.get(position).getName();
                    sessionManager.setStudentId(items.get(position).getStudentId());
                    sessionManager.setEmpId(items.get(position).getStudentId());
                    sessionManager.setEmpNo(items.get(position).getAdmissionNo());
                    sessionManager.setFirstName(items.get(position).getName());
                    ((Activity)context).finish();
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, which leaves adding the row to RecyclerView while still using the
        // parent for layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_parent, parent, false);
        return new MyViewHolder(itemView);

    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TeamModel row = items.get(position);
        holder.name.setText(row.getName());
        holder.admissionNo.setText("Admission No : " + row.getAdmissionNo());
        holder.designation.setText("Class : " + row.getDesignation());

        try {
            // Failed loads fall back to profile_picture, and any setup exception is ignored,
            // leaving the text already bound.
            Glide.with(context).load(row.getImageUrl())
                    .crossFade().placeholder(R.mipmap.profile_picture)
                    .error(R.mipmap.profile_picture).transform(new RoundImageTransform(context))
                    .into(holder.imageUrl);


        } catch (Exception e) {

        }

    }



    @Override
    public int getItemCount() {
        return items.size();
    }
}
