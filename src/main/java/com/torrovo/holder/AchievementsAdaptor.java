/*
 * Turns a list of GalleryModel rows into RecyclerView cards that show a title, a date,
 * tagged-student text and a Glide-loaded image, and opens AchievementsDetail when a card is
 * tapped. The adapter holds the list, a context used by Glide and for starting activities, and the
 * RecyclerView it serves. The click handler uses that RecyclerView to map a tapped card back to
 * its row. It then copies the row's fields into a Bundle under fixed string keys and sends them as
 * Intent extras.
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
import com.torrovo.ais_gannaur.AchievementsDetail;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.GalleryModel;

import java.util.List;

public class AchievementsAdaptor extends RecyclerView.Adapter<AchievementsAdaptor.MyViewHolder> {
    /**
     * Held by reference, not copied; binding and clicks both index into it, so a change to it
     * needs a notify call on the adapter before the next layout.
     */
    private List<GalleryModel> items;
    Context context;
    /**
     * Must be the RecyclerView this adapter is attached to, because tap positions come from its
     * layout.
     */
    RecyclerView recyclerView;

    Dialog dialog;


    public AchievementsAdaptor(Context context, List<GalleryModel> items, RecyclerView recyclerView) {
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


            // Set once when the holder is created, so the position is looked up at click time and
            // a recycled card opens the row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If the card has no layout position (-1), or any other step throws, the
                    // exception is swallowed and the tap does nothing.
                    try {
                        int position = recyclerView.getChildLayoutPosition(v);
                        Bundle bundle = new Bundle();
                        bundle.putString("imageUrl", items.get(position).getImageUrl());
                        bundle.putString("title", items.get(position).getImageName());
                        bundle.putString("created_date",items.get(position).getCreated_date());
                        bundle.putString("venue", items.get(position).getTagedStudent());
                        bundle.putString("desc", items.get(position).getImageId());
                        Intent intent = new Intent(context, AchievementsDetail.class);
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

        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GalleryModel row = items.get(position);
        holder.imageName.setText(row.getImageName());
        holder.uploadDate.setText(row.getCreated_date());
        holder.likedStudent.setText(row.getTagedStudent());
        try {
            // The achievement icon shows while loading and when loading fails; an exception from
            // starting the load is ignored, so the text fields stay bound.
            Glide.with(context).load(row.getImageUrl()).crossFade().placeholder(R.mipmap.achievement)
                    .error(R.mipmap.achievement).into(holder.imageUrl);
        } catch (Exception ignored) {

        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
