/*
 * Binds Record_Achievments entries to record_achievements_item rows, showing title, description
 * and date in the total, active and date views. The row count follows the list passed in, which is
 * kept by reference.
 */
package com.torrovo.record;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;

public class Record_Achievement_Adapter extends BaseAdapter {

    ArrayList<Record_Achievments> items;
    Context context;
    TextView total;
    TextView active;
    TextView date;

    private LayoutInflater inflater = null;

    Dialog dialog;
    public Record_Achievement_Adapter(ArrayList<Record_Achievments> myDataset, Context context) {
        items = myDataset;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return this.items.size();
    }


    @Override
    public Object getItem(int position) {
        // Gives back the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound; only a null convertView causes inflation.
        final View vi = (convertView == null) ? inflater.inflate(R.layout.record_achievements_item,null) : convertView;


        // Looked up on each call, so these fields keep only the views of the row bound last.
        total = vi.findViewById(R.id.total);
        active = vi.findViewById(R.id.active);
        date = vi.findViewById(R.id.date);

        final Record_Achievments row = this.items.get(position);
        total.setText(row.getTitle());
        active.setText(row.getDecription());
        date.setText(row.getDate());
        return vi;
    }
}
