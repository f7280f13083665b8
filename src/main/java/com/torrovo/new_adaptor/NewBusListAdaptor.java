/*
 * Lists buses in a RecyclerView, showing each bus's name, address, speed, ignition and power
 * icons, and a formatted stopped time. The row layout is picked from the signed-in user's type
 * code held by SessionManager. Tapping a row opens CurrentBusRunningPosition with the
 * constructor's token and that bus's IMEI number.
 */
package com.torrovo.new_adaptor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;
import com.torrovo.new_model.BusListModel;
import com.torrovo.new_style.CurrentBusRunningPosition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NewBusListAdaptor extends RecyclerView.Adapter<NewBusListAdaptor.MyViewHolder> {


    private List<BusListModel> busList;
    Context context;
    RecyclerView recyclerView;
    SessionManager sessionManager;

    /**
     * Passed unchanged to the live-position screen on every click.
     */
    String token;

    public NewBusListAdaptor(Context context, List<BusListModel> items, RecyclerView recyclerView, String token) {
        this.busList = items;
        this.context = context;
        this.token = token;
        this.recyclerView = recyclerView;
        // Fetched once here; onCreateViewHolder reads the user type from it for each new holder.
        sessionManager = SessionManager.getInstance(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView busName;
        public TextView address;
        ImageView ig, ps;
        public TextView speed;
        public TextView stopped;


        public MyViewHolder(@NonNull View view) {
            super(view);
            busName = view.findViewById(R.id.busName);
            address = view.findViewById(R.id.address);
            ig = view.findViewById(R.id.ig);
            ps = view.findViewById(R.id.ps);
            speed = view.findViewById(R.id.speed);
            stopped = view.findViewById(R.id.stopped);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tapped row view to its index in busList.
                    int pos = recyclerView.getChildLayoutPosition(view);
                    Intent in = new Intent(context, CurrentBusRunningPosition.class);
                    in.putExtra("token", token);
                    in.putExtra("imei", busList.get(pos).getImeiNumber());
                    context.startActivity(in);
                }
            });

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView;
        // User type codes "2" and "3" get the parent layout and any other code gets the standard
        // one; both layouts must contain all six view ids the holder looks up, or binding would
        // use a null view.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_bus_parent, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_bus, viewGroup, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BusListModel busListItem = busList.get(position);
        holder.busName.setText(busListItem.getBusName());
        holder.address.setText(busListItem.getAddress());
        // Only the exact string "true" shows the on icon, while "True", "1" or any other value
        // shows the off icon.
        if (busListItem.getPs().equals("true")) {
            holder.ps.setImageResource(R.mipmap.power_on);
        } else {
            holder.ps.setImageResource(R.mipmap.power_off);
        }
        // Same exact-match rule as the power icon above.
        if (busListItem.getIg().equals("true")) {
            holder.ig.setImageResource(R.mipmap.ig_on);
        } else {
            holder.ig.setImageResource(R.mipmap.ig_off);
        }

        holder.speed.setText(busListItem.getSpeed());

        // stopped time comes in seconds; convert to milliseconds
        long Stopped = Long.parseLong(busListItem.getStopped()) * 1000;
        // Long.parseLong throws NumberFormatException on a non-numeric value; for example "90"
        // becomes 90000 ms, which getDate shows as 90 seconds after the epoch in the device's time
        // zone.
        holder.stopped.setText(getDate(Stopped));

    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

    /**
     * Builds a new formatter on each call, so no formatter state is shared between rows.
     */
    private String getDate(long milliSeconds) {
        // "HH" is the 24-hour clock, so morning and evening times are distinct;
        // the device's default time zone and locale are used.
        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        // The Calendar only carries the instant into a Date for format(); the output zone is the
        // formatter's own, not the Calendar's.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
