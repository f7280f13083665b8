/*
 * Binds TeamModel items to RecyclerView rows built from item_team, showing name and designation
 * and loading the image through Glide with a round transform. Each row's click listener is set
 * once in onCreateViewHolder. It resolves the tapped row through the RecyclerView passed to the
 * constructor. When that member's description is not empty, it opens TeamDetail with the row's
 * description, image URL, name and designation as extras. Binding and clicks both read the same
 * items list by reference.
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
import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.TeamDetail;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.modal.TeamModel;

import java.util.List;

public class TeamAdaptor  extends RecyclerView.Adapter<TeamAdaptor.MyViewHolder>{

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,designation;
        public ImageView imageUrl;
        public MyViewHolder(@NonNull View view) {
            super(view);
            imageUrl =  view.findViewById(R.id.imageUrl);

            name =  view.findViewById(R.id.name);
            designation=view.findViewById(R.id.desigation);
        }
    }
    Dialog dialog;
    RecyclerView recyclerView;
    private List<TeamModel> items;
    Context context;
    /**
     * The RecyclerView passed here should be the one this adapter is attached to, because clicks
     * turn a row view into a position through it.
     */
    public TeamAdaptor(Context context,List<TeamModel> items,RecyclerView recyclerView) {
        this.items = items;
        this.context=context;
        this.recyclerView=recyclerView;

    }
    @NonNull
    @Override
    public TeamAdaptor.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
        // The listener is attached when the row view is created, not in onBindViewHolder, so it
        // looks up the position at click time instead of keeping one that would go stale once the
        // view is recycled for another item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                 int position=recyclerView.getChildAdapterPosition(view);

                // A member whose description is the empty string opens nothing, and the tap is
                // ignored.
                if (!items.get(position).getDescription().equals(""))
                {
                    Intent intent=new Intent(context, TeamDetail.class);
                    intent.putExtra("description",items.get(position).getDescription());
                    intent.putExtra("url",items.get(position).getImageUrl());
                    intent.putExtra("name",items.get(position).getName());
                    intent.putExtra("designation",items.get(position).getDesignation());
                    context.startActivity(intent);
                }

            }
        });
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull TeamAdaptor.MyViewHolder holder, final int position) {
        TeamModel row = items.get(position);
        holder.name.setText(row.getName());
        holder.designation.setText(row.getDesignation());
        try {
            // The profile_picture mipmap shows both while loading and when the load fails, so a
            // row with a bad image URL still shows a picture. Any exception thrown while building
            // the request is caught and discarded, so the name and designation set above stay
            // bound.
            Glide.with(context).load(row.getImageUrl())
                    .crossFade()
                    .placeholder(R.mipmap.profile_picture)
                    .error(R.mipmap.profile_picture)
                    .transform(new RoundImageTransform(context))
                    .into(holder.imageUrl);

        }catch (Exception e)
        {

        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
