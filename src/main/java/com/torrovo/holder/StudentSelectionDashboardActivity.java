/*
 * A RecyclerView adapter that lists TeamModel students in item_student_parent; tapping one makes
 * that student current and restarts the app at MainActivity. The view holder binds its widgets
 * once and wires the tap, while onBindViewHolder fills them for each position. The chosen student
 * is recorded in two places: the static StudentSelection.selectedStudentString and the
 * SessionManager. The SessionManager's emp id, emp number and first name setters receive the
 * student's id, admission number and name.
 */
package com.torrovo.holder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.StudentSelection;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.help.SessionManager;
import com.torrovo.modal.TeamModel;

import java.util.List;

public class StudentSelectionDashboardActivity extends RecyclerView.Adapter<StudentSelectionDashboardActivity.MyViewHolder> {

    private List<TeamModel> items;
    Context context;
    SessionManager sessionManager;
    Dialog dialog;
    /**
     * The tap handler uses this to turn the tapped view into a position in items.
     */
    RecyclerView recyclerView;

    public StudentSelectionDashboardActivity(Context context, List<TeamModel> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageUrl;
        TextView name, admissionNo;
        TextView designation;

        /**
         * Each holder sets the adapter-wide sessionManager again. It is therefore always set
         * before any tap, because a tap needs an existing holder.
         */
        public MyViewHolder(View view) {
            super(view);
            sessionManager = SessionManager.getInstance(context);
            imageUrl = view.findViewById(R.id.imageUrl);
            name = view.findViewById(R.id.name);
            admissionNo = view.findViewById(R.id.admissionNo);
            designation = view.findViewById(R.id.desigation);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the layout position of the tapped view. That position can be
                    // NO_POSITION (-1) during a layout change, and items.get then throws.
                    final int position = recyclerView.getChildLayoutPosition(view);
                    StudentSelection.selectedStudentString = items.get(position).getName();
                    sessionManager.setEmpId(items.get(position).getStudentId());
                    sessionManager.setEmpNo(items.get(position).getAdmissionNo());
                    sessionManager.setFirstName(items.get(position).getName());
                    Intent i = new Intent(context, MainActivity.class);
                    // NEW_TASK lets startActivity work from a non-Activity context. CLEAR_TASK
                    // drops every screen of the old task, so back does not return to this list.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);

                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply. attachToRoot is false
        // because RecyclerView attaches the view itself.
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
            // Load errors show profile_picture. Any exception while starting the load is
            // swallowed, so binding still finishes with the text set.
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
