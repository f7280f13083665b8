/*
 * Shows a grid of gallery images loaded through Glide. A tap opens a full-screen dialog whose
 * ViewPager pages through GalleryDetail.galleryModels, starting at the tapped position. The click
 * handler reads the tap position from the RecyclerView given to the constructor, so that must be
 * the view this adapter is attached to. The last dialog opened is kept in the shared dialog field.
 */
package com.torrovo.holder;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_gannaur.GalleryDetail;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.GalleryModel;

import java.util.List;

public class GalleryDetailAdaptor extends RecyclerView.Adapter<GalleryDetailAdaptor.MyViewHolder> {

    private List<GalleryModel> items;
    Context context;
    RecyclerView recyclerView;
    Dialog dialog;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageUrl;
        public MyViewHolder(@NonNull View view) {
            super(view);
            imageUrl = view.findViewById(R.id.imageUrl);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This position only picks the first pager page. It lands on the tapped image
                    // when items and GalleryDetail.galleryModels are in the same order.
                    int itemPosition = recyclerView.getChildLayoutPosition(v);

                    dialog = new Dialog(context, R.style.CustomDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.get_started);
                    // MATCH_PARENT in both directions stretches the dialog over the whole window.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    ViewPager mPager = dialog.findViewById(R.id.pager);
                    ImageView cross_image = dialog.findViewById(R.id.cross_image);
                    // The pager is built from the static GalleryDetail.galleryModels, not from
                    // this adapter's items.
                    SlicingImageAdaptor slicingImageAdaptor=new SlicingImageAdaptor(context, GalleryDetail.galleryModels);
                    mPager.setAdapter(slicingImageAdaptor);
                    mPager.setCurrentItem(itemPosition);
                    cross_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the cross dismisses whatever dialog the shared field holds
                            // at that moment, which is the one opened by the latest tap.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                }
            });
        }
    }

    public GalleryDetailAdaptor(Context context, List<GalleryModel> items , RecyclerView recyclerViewget) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerViewget;
    }

    @NonNull
    @Override
    public GalleryDetailAdaptor.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_detail, parent, false);
        return new GalleryDetailAdaptor.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryDetailAdaptor.MyViewHolder holder, int position) {
        GalleryModel row = items.get(position);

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
