/*
 * Shows a row of icons in a RecyclerView, one for each OutsideSocalMode item, and loads each icon
 * with Picasso. Tapping an icon looks up its position through the given RecyclerView. If that
 * item's link is longer than six characters, it is opened with an ACTION_VIEW intent, so the
 * system picks an app to show it.
 */
package com.torrovo.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.OutsideSocalMode;

import java.util.List;

public class HomeMobileListAdaptor extends RecyclerView.Adapter<HomeMobileListAdaptor.MyViewHolder> {

    private List<OutsideSocalMode> items;
    RecyclerView recyclerView;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mobileIcon;

        public MyViewHolder(View view) {
            super(view);
            mobileIcon = view.findViewById(R.id.imageView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position comes from the layout at tap time, so a recycled holder acts on
                    // the item it shows now.
                    int itemPosition = recyclerView.getChildLayoutPosition(view);

                    // A link of six characters or fewer, such as an empty string, is ignored and
                    // no intent is sent.
                    if( items.get(itemPosition).getLinks().length() >6) {

                        Uri uri = Uri.parse(items.get(itemPosition).getLinks());
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        context.startActivity(intent);
                    }
                }
            });


        }
    }

    public HomeMobileListAdaptor(Context context, List<OutsideSocalMode> items , RecyclerView recyclerViewget) {
        this.items = items;
        this.recyclerView = recyclerViewget;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OutsideSocalMode row = items.get(position);

        // An empty URL skips loading and clears any icon left from a reused holder.
        if (!row.getImageUrl().equals("")) {
            // Picasso's into replaces any pending request on the same ImageView, so a reused
            // holder shows only its new icon.
            Picasso.with(context)
                    .load(row.getImageUrl())
                    .into(holder.mobileIcon);
        } else {
            Picasso.with(context).cancelRequest(holder.mobileIcon);
            holder.mobileIcon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
