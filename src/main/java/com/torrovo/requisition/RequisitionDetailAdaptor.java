/*
 * Displays a fixed list of requisition items as numbered rows with description and quantity; rows
 * cannot be edited or removed.
 */
package com.torrovo.requisition;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.List;

public class RequisitionDetailAdaptor extends RecyclerView.Adapter<RequisitionDetailAdaptor.MyViewHolder> {

    private List<RequisitionModel> requisitionList;
    Context context;
    RecyclerView recyclerView;

    public RequisitionDetailAdaptor(Context context, List<RequisitionModel> requisitionList, RecyclerView recyclerView){
        // Keeps the caller's list itself, so later changes by the caller show up after a notify
        // call.
        this.requisitionList = requisitionList;
        this.context=context;
        this.recyclerView=recyclerView;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_requisition_detail, parent, false);
        return new RequisitionDetailAdaptor.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        RequisitionModel requisitionModel = requisitionList.get(position);
        // Row numbers are position plus one, so the first item shows 1.
        holder.slNumber.setText(String.valueOf(position+1));
        holder.description.setText(requisitionModel.getDescription());
        // Quantity is a String, so setText shows it as text rather than reading it as a resource
        // id.
        holder.quantity.setText(requisitionModel.getQuantity());

    }

    @Override
    public int getItemCount() {
        // The size is read from the given list each time, so the caller must call a notify method
        // after changing that list.
        return requisitionList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView slNumber;
        TextView description;
        TextView quantity;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            slNumber = itemView.findViewById(R.id.slNumber);
            description = itemView.findViewById(R.id.description);
            quantity = itemView.findViewById(R.id.quantity);
        }
    }
}
