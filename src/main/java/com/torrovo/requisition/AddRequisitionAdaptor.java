/*
 * Shows the items being added to a requisition as numbered rows and lets each row be removed. The
 * list belongs to the caller, so a removal here changes what the caller later submits.
 */
package com.torrovo.requisition;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.List;

public class AddRequisitionAdaptor extends RecyclerView.Adapter<AddRequisitionAdaptor.MyViewHolder> {

    /**
     * Same reference as the activity's list.
     */
    private List<RequisitionModel> requisitionList;
    Context context;
    RecyclerView recyclerView;

    public AddRequisitionAdaptor(Context context, List<RequisitionModel> requisitionList, RecyclerView recyclerView){
        this.requisitionList = requisitionList;
        this.context=context;
        this.recyclerView=recyclerView;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_requisition, parent, false);
        return new AddRequisitionAdaptor.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        RequisitionModel requisitionModel = requisitionList.get(position);
        // Serial numbers come from the position, so they renumber after a removal: deleting row 2
        // of 3 makes the old row 3 show 2.
        holder.slNumber.setText(String.valueOf(position+1));
        holder.description.setText(requisitionModel.getDescription());
        holder.quantity.setText(requisitionModel.getQuantity());

    }

    @Override
    public int getItemCount() {
        return requisitionList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView slNumber;
        TextView description;
        TextView quantity;
        ImageView remove;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            slNumber = itemView.findViewById(R.id.slNumber);
            description = itemView.findViewById(R.id.description);
            quantity = itemView.findViewById(R.id.quantity);
            remove= itemView.findViewById(R.id.remove);

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives the row's current place in the list, not the
                    // position it was first bound at.
                    int position = getAdapterPosition();
                    // a second tap before the list is rebound has no position
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    requisitionList.remove(position);
                    // A full rebind, so every row's serial number is redrawn after the removal.
                    notifyDataSetChanged();

                }
            });

        }

    }
}
