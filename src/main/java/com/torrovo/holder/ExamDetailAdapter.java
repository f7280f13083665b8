/*
 * Lists CircularModal entries in a ListView and filters them by text. Each row shows a title, the
 * getDics text, a month and a day. The live list is the caller's own, and filter clears it and
 * rebuilds it from arraylist, a copy taken in the constructor.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.CircularModal;

import java.util.ArrayList;

public class ExamDetailAdapter extends BaseAdapter {
    @Nullable
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<CircularModal> data;
    /**
     * Snapshot of the rows at construction. filter always rebuilds from it, so items added to the
     * caller's list later are gone after the next search.
     */
    private  ArrayList<CircularModal> arraylist;
    public ExamDetailAdapter(Activity context, ArrayList<CircularModal> data) {
        activity = context;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<CircularModal>();
        arraylist.addAll(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        View vi = view;
        // A row is inflated only when there is no recycled one, and all four text views are set on
        // every call.
        if (view == null)
            vi = inflater.inflate(R.layout.exam_detail_layout, null);
        TextView tvCircularHeader = vi.findViewById(R.id.tvCircularHeader);
        TextView tvCircularDeatil = vi.findViewById(R.id.tvCircularDeatil);
        TextView month = vi.findViewById(R.id.year_month);
        TextView day = vi.findViewById(R.id.date);

        CircularModal row = new CircularModal();
        row = data.get(i);

        tvCircularHeader.setText(row.getTitle());
        tvCircularDeatil.setText(row.getDics());
        month.setText(row.getMonth());
        day.setText(row.getDay());
        return vi;
    }

    public void filter(String charText) {

        // Lowercasing the query, the title and the description makes the match case-insensitive.
        // An empty query brings back every snapshot row.
        charText = charText.toLowerCase();
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);
        }
        else
        {
            for (CircularModal pic : arraylist)
            {

                if (pic.getTitle().toLowerCase().contains(charText) ||
                        pic.getDics().toLowerCase().contains(charText)) {
                    data.add(pic);
                }
            }
        }
            // Makes the ListView ask again for the count and the rows.
            notifyDataSetChanged();
        }
}
