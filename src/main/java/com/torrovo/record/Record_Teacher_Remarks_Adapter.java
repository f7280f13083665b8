/*
 * Binds Record_Teacher_Remarks entries to record_remarks_item rows with three text views. The list
 * is held by reference, so its size is the row count and each row reads the entry at its position.
 */
package com.torrovo.record;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;

public class Record_Teacher_Remarks_Adapter extends BaseAdapter{

    ArrayList<Record_Teacher_Remarks> items;
    Context context;
    TextView total,active,date;
    Dialog dialog;
    RecyclerView recyclerView;

    private LayoutInflater inflater = null;
    public Record_Teacher_Remarks_Adapter(ArrayList<Record_Teacher_Remarks> myDataset, Context context) {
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
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View vi = (convertView == null) ? inflater.inflate(R.layout.record_remarks_item,null) : convertView;


            total = vi.findViewById(R.id.total);
            active = vi.findViewById(R.id.active);
            date = vi.findViewById(R.id.date);
            final Record_Teacher_Remarks row = this.items.get(position);
            // The total view gets whatever was stored through setPayment_date, and Record_detal
            // stores the teacher remark's employee value there. So a reply entry with remark Good,
            // employee X and date D shows X, Good, D.
            total.setText(row.getPayment_date());
            active.setText(row.getRemarks());
            date.setText(row.getDate());


        return vi;
    }


}
