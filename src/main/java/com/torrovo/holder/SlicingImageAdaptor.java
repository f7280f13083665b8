/*
 * This ViewPager adapter builds a bare ImageView for each page on demand. It starts a Glide load
 * of that photo's URL into the view, adds the view to the container and returns the view itself as
 * the page key. isViewFromObject and destroyItem depend on that key being the same view.
 */
package com.torrovo.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrovo.modal.GalleryModel;

import java.util.List;

/**
 * Full-screen pager of an album's photos, one image a page (GalleryDetailAdaptor's dialog).
 */
public class SlicingImageAdaptor extends PagerAdapter {
    private List<GalleryModel> images;
    Context context;

    public SlicingImageAdaptor(Context context, List<GalleryModel> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // There is one page per image, and the count is read from the list every time.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        try {
            Glide.with(context).load(images.get(position).getImageUrl()).into(imageView);
        } catch (Exception e) {
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is cast back from the key object, and the page that the ViewPager dropped is
        // removed, since instantiateItem added it.
        container.removeView((View) object);
    }
}
