/*
 * The adapter binds a list of MessModal rows to item_mess views. It reuses a recycled row when it
 * is given one and sets both texts every time, so a reused row never shows the previous day.
 */
package com.torrovo.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.MessModal;

import java.util.ArrayList;

/**
 * Mess menu rows: the day and its dishes.
 */
public class MessAdapter extends BaseAdapter {
    /**
     * The list is kept as given, not copied. Call notifyDataSetChanged after changing it.
     */
    private ArrayList<MessModal> data;
    private LayoutInflater inflater;

    public MessAdapter(Context context, ArrayList<MessModal> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The row is inflated with the parent but with attachToRoot false. This keeps the layout
        // params from item_mess without adding the row to the parent, because the ListView adds
        // the row itself.
        if (vi == null) vi = inflater.inflate(R.layout.item_mess, parent, false);
        ((TextView) vi.findViewById(R.id.day)).setText(data.get(position).getDay());
        ((TextView) vi.findViewById(R.id.dish)).setText(data.get(position).getDish());
        return vi;
    }
}
