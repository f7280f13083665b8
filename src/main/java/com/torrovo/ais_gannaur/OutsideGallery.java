/*
 * Public "Gallery" page, opened from BeforeLoginDashboard: the school's photo albums in a grid
 * (GalleryAdaptor; a tap opens GalleryDetail), from the same act as the signed-in Gallery. Posts an
 * empty student_id (no one is signed in); each row of "data" becomes an album.
 */
package com.torrovo.ais_gannaur;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.holder.GalleryAdaptor;
import com.torrovo.modal.GalleryModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OutsideGallery extends OutsideList {
    ArrayList<GalleryModel> galleryModels = new ArrayList<>();

    public OutsideGallery() {
        super("Gallery", "SA_70");
    }

    @Override
    RecyclerView.Adapter<?> adaptor(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        return new GalleryAdaptor(this, galleryModels, recyclerView);
    }

    @Override
    RequestBody body() {
        return new FormEncodingBuilder()
                .add("student_id", "")
                .build();
    }

    @Override
    void add(JSONObject row) throws JSONException {
        GalleryModel galleryModel = new GalleryModel();
        galleryModel.setImageName(row.getString("gallery_name"));
        galleryModel.setImageUrl(row.getString("gallery_image_url"));
        galleryModel.setImageId(row.getString("gallery_id"));
        galleryModels.add(galleryModel);
    }
}
