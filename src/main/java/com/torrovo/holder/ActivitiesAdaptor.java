/*
 * Adapts GalleryModel rows into RecyclerView cards for activities: each card shows a title, a
 * date, tagged-student text and a Glide image, and a tap opens ActivityDetail. It uses the same
 * item_activity layout as the achievements list and differs in the extras it sends and its
 * fallback icon. On a tap, the click handler asks the stored RecyclerView for the card's position
 * and reads that row. It passes the row's image URL, title, date and students value as Intent
 * extras.
 */
package com.torrovo.holder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_gannaur.ActivityDetail;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.GalleryModel;

import java.util.List;

public class ActivitiesAdaptor extends RecyclerView.Adapter<ActivitiesAdaptor.MyViewHolder> {
    private List<GalleryModel> items;
    Context context;
    /**
     * Used only to turn a tapped card into a list index, so it has to be the list this adapter
     * fills.
     */
    RecyclerView recyclerView;

    Dialog dialog;


    public ActivitiesAdaptor(Context context, List<GalleryModel> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageUrl;
        TextView imageName,uploadDate,likedStudent;

        public MyViewHolder(@NonNull View view) {
            super(view);
            imageUrl = view.findViewById(R.id.imageUrl);
            imageName = view.findViewById(R.id.imageName);
            uploadDate = view.findViewById(R.id.uploadDate);
            likedStudent=view.findViewById(R.id.likedStudent);


            // Bound once per holder, so the row is resolved from the card's current layout
            // position on every tap, not fixed when the holder was created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A position of -1 (card not laid out) makes items.get throw; the exception is
                    // caught here and the tap is dropped.
                    try {
                        int position = recyclerView.getChildLayoutPosition(v);
                        Bundle bundle = new Bundle();
                        bundle.putString("imageUrl", items.get(position).getImageUrl());
                        bundle.putString("title", items.get(position).getImageName());
                        bundle.putString("created_date",items.get(position).getCreated_date());
                        // The detail screen gets the students value under the key "list", not the
                        // tagged-student text shown on the card.
                        bundle.putString("list", items.get(position).getStudents());
                        Intent intent = new Intent(context, ActivityDetail.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }catch (Exception e){

                    }

                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each bind sets every text field again, so no text from a row shown earlier survives
        // recycling.
        GalleryModel row = items.get(position);
        holder.imageName.setText(row.getImageName());
        holder.uploadDate.setText(row.getCreated_date());
        holder.likedStudent.setText(row.getTagedStudent());
        // defaulticon serves as both placeholder and error image, and exceptions from Glide are
        // ignored.
        try {
            Glide.with(context).load(row.getImageUrl()).crossFade().placeholder(R.mipmap.defaulticon)
                    .error(R.mipmap.defaulticon).into(holder.imageUrl);
        } catch (Exception ignored) {

        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
