package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.torrovo.ais_gannaur.GalleryDetail;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AchievementsTest extends RunApp {

    private static RecyclerView cards(RecyclerView list) {
        until(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void anAlbumOpensAndPagesThroughItsPhotos() {
        MainActivity main = (MainActivity) signIn("S1001", "student");
        RecyclerView albums = cards(open(main, "Gallery").getView().findViewById(R.id.galleryImage));
        assertTrue(text(albums).contains("Sports Meet"));

        click(albums.getChildAt(1));
        GalleryDetail album = next(GalleryDetail.class);
        RecyclerView photos = cards(album.findViewById(R.id.recyclerView));
        int count = photos.getAdapter().getItemCount();
        assertTrue(count > 1);
        click(photos.getChildAt(1));
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(count, pager.getAdapter().getCount());
        pager.setCurrentItem(count - 1);
        assertEquals(count - 1, pager.getCurrentItem());
    }
}
