/*
 * Binds Record_Account entries to rows of record_item for a list or grid, and each row shows the
 * entry's remarks and payment date. The list passed in is kept by reference, so the row count and
 * row contents follow whatever the caller puts in it.
 */
package com.torrovo.record;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;

public class Record_Account_Adapter extends BaseAdapter{

    ArrayList<Record_Account> items;
    Context context;
    TextView total,active;

    Dialog dialog;

    RecyclerView recyclerView;
    private LayoutInflater inflater = null;
    public Record_Account_Adapter(ArrayList<Record_Account> myDataset, Context context) {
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
            // Returns the position itself, not the Record_Account; callers that want the record
            // index the list they passed in.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; otherwise it inflates record_item with no
            // parent.
            final View vi = (convertView == null) ? inflater.inflate(R.layout.record_item,null) : convertView;

            // These views are looked up again on every call and stored in shared fields, so the
            // fields only hold the row bound last.
            total = vi.findViewById(R.id.total);
            active = vi.findViewById(R.id.active);

            final Record_Account row = this.items.get(position);
            total.setText(row.getRemarks());
            active.setText(row.getPayment_date());
                return vi;
        }


    public  class MyViewHolder extends RecyclerView.ViewHolder  {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }



}
