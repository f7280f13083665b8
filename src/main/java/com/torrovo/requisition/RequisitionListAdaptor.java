/*
 * Binds date groups of requisitions to a RecyclerView, each row showing a day and a month-year
 * heading over a grid of that group's items, which RequisitionListByListAdaptor draws. The items
 * list is the caller's own list, displayed and rewritten in place. arraylist is a copy taken at
 * construction that filter searches, so filtering only sees groups present when the adapter was
 * built. Tapping an item opens RequisitionDetail with that item's fields.
 */
package com.torrovo.requisition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.ExpandableHeightGridView;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;

import java.util.ArrayList;
import java.util.List;

public class RequisitionListAdaptor extends RecyclerView.Adapter<RequisitionListAdaptor.MyViewHolder> {

    /**
     * The caller's list itself, so filter's changes also change the caller's data.
     */
    private List<NewNotificationModel> items;
    /**
     * Snapshot of every group at construction; filter rebuilds items from it.
     */
    private List<NewNotificationModel> arraylist;
    Context context;
    RecyclerView recyclerView;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, year_month;
        ExpandableHeightGridView listView;

        public MyViewHolder(final View view) {
            super(view);
            year_month = view.findViewById(R.id.year_month);
            date = view.findViewById(R.id.date);

            listView = view.findViewById(R.id.brand);
            listView.setExpanded(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position2, long id) {

                    // The tapped row's layout position indexes items, and position2 indexes that
                    // group's item list.
                    int groupPosition = recyclerView.getChildLayoutPosition(view);


                    Bundle bundle = new Bundle();
                    // These four keys carry the item's id, description, title and needed date to
                    // RequisitionDetail.
                    bundle.putString("requisition_id", items.get(groupPosition).getListItems().get(position2).getRequisitionId());
                    bundle.putString("purposeOfGoods", items.get(groupPosition).getListItems().get(position2).getDescription());
                    bundle.putString("deliveryTo", items.get(groupPosition).getListItems().get(position2).getTitle());
                    bundle.putString("dateNeeded", items.get(groupPosition).getListItems().get(position2).getDate_needed());
                    Intent i = new Intent(context, RequisitionDetail.class);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }
            });

        }
    }


    public RequisitionListAdaptor(Context context, List<NewNotificationModel> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
        this.arraylist = new ArrayList<NewNotificationModel>();
        this.arraylist.addAll(items);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        NewNotificationModel row = items.get(position);

        holder.year_month.setText(row.getYear_month());
        holder.date.setText(row.getDateCategoryName());
        // The context given to the constructor must be an Activity, or this cast fails.
        RequisitionListByListAdaptor stringArrayAdapter = new RequisitionListByListAdaptor((Activity) context, row.getListItems());
        holder.listView.setAdapter(stringArrayAdapter);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void filter(String charText) {
        // Matching ignores case against the day and year_month, so typing "apr" keeps groups whose
        // heading holds "Apr".
        charText = charText.toLowerCase();
        // The empty-text branch restores every group from the snapshot.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (NewNotificationModel wp : arraylist) {
                if (wp.getDateCategoryName().toLowerCase().contains(charText) || wp.getYear_month().toLowerCase().contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
