/*
 * Fills a RecyclerView with gallery tiles, each an image loaded through Glide plus its name.
 * Tapping a tile finds its position through the RecyclerView passed to the constructor and reads
 * that item's id and name from items. It then starts GalleryDetail with those two values as
 * extras. The item list is read directly, so the positions on screen index straight into it.
 */
package com.torrovo.holder;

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
import com.torrovo.ais_gannaur.GalleryDetail;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.GalleryModel;

import java.util.List;

public class GalleryAdaptor extends RecyclerView.Adapter<GalleryAdaptor.MyViewHolder> {

    private List<GalleryModel> items;
    Context context;
    RecyclerView recyclerView;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageUrl;
        TextView imageName;
        public MyViewHolder(@NonNull View view) {
            super(view);
            imageUrl = view.findViewById(R.id.imageUrl);
            imageName = view.findViewById(R.id.imageName);
            // Each holder gets one listener. It looks up the position at click time rather than at
            // bind time, so a recycled holder opens the item it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int itemPosition = recyclerView.getChildLayoutPosition(v);

                    Bundle bundle = new Bundle();
                    bundle.putString("ImageId" , items.get(itemPosition).getImageId());
                    bundle.putString("ImageName" , items.get(itemPosition).getImageName());
                    Intent i=new Intent(context, GalleryDetail.class);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }
            });
        }
    }

    public GalleryAdaptor(Context context, List<GalleryModel> items , RecyclerView recyclerViewget) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerViewget;
    }

    @NonNull
    @Override
    public GalleryAdaptor.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new GalleryAdaptor.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryAdaptor.MyViewHolder holder, int position) {
        GalleryModel row = items.get(position);

        // The name is set on every bind, so a recycled tile never keeps an old caption.
        holder.imageName.setText(row.getImageName());
        try {
            Glide.with(context).load(row.getImageUrl()).crossFade().into(holder.imageUrl);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
