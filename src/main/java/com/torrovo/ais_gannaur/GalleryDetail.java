/*
 * The photos of one gallery album as thumbnails (GalleryDetailAdaptor; a tap pages through them
 * full screen). Started by GalleryAdaptor with the extras ImageId (the album id) and ImageName.
 * Posts the album id; each row of "data" becomes a photo.
 */
package com.torrovo.ais_gannaur;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.holder.GalleryDetailAdaptor;
import com.torrovo.modal.GalleryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryDetail extends OutsideList {
    /** The open album's photos, also read by GalleryDetailAdaptor's full-screen pager. */
    public static List<GalleryModel> galleryModels = new ArrayList<>();

    public GalleryDetail() {
        super(null, "SA_71");
    }

    @Override
    String title() {
        return getIntent().getStringExtra("ImageName");
    }

    @Override
    RecyclerView.Adapter<?> adaptor(RecyclerView recyclerView) {
        galleryModels = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        return new GalleryDetailAdaptor(this, galleryModels, recyclerView);
    }

    @Override
    RequestBody body() {
        return new FormEncodingBuilder()
                .add("gallery_id", getIntent().getStringExtra("ImageId"))
                .build();
    }

    @Override
    void add(JSONObject row) throws JSONException {
        GalleryModel galleryModel = new GalleryModel();
        galleryModel.setImageUrl(row.getString("image_url"));
        galleryModels.add(galleryModel);
    }
}
