/*
 * Public "Social" page, opened from BeforeLoginDashboard: the school's social-media icons; a tap
 * opens the link (HomeMobileListAdaptor). GET with no parameters; each row of "data" becomes an
 * icon with its link.
 */
package com.torrovo.ais_gannaur;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torrovo.holder.HomeMobileListAdaptor;
import com.torrovo.modal.OutsideSocalMode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OutsideSocial extends OutsideList {
    ArrayList<OutsideSocalMode> socialList = new ArrayList<>();

    public OutsideSocial() {
        super("Social", "SA_SOCIAL");
    }

    @Override
    RecyclerView.Adapter<?> adaptor(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        return new HomeMobileListAdaptor(this, socialList, recyclerView);
    }

    @Override
    void add(JSONObject row) throws JSONException {
        OutsideSocalMode outsideSocalMode = new OutsideSocalMode();
        outsideSocalMode.setImageUrl(row.getString("image"));
        outsideSocalMode.setLinks(row.getString("link"));
        socialList.add(outsideSocalMode);
    }
}
