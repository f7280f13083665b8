/*
 * Binds AttendanceNewDetailModel items to RecyclerView rows built from item_new_attendance. Each
 * row has eleven counts, and each count is a TextView inside its own LinearLayout. MyViewHolder
 * finds those views once per inflated row. On each bind, onBindViewHolder makes every layout
 * visible, hides each layout whose count is the string "0", and then writes all counts as text.
 */
package com.torrovo.attendance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.AttendanceNewDetailModel;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDetailAdaptor extends RecyclerView.Adapter<AttendanceDetailAdaptor.MyViewHolder> {

    Context context;
    /**
     * The constructor keeps the caller's list itself, so later changes to that list show up only
     * after the adapter is notified.
     */
    private List<AttendanceNewDetailModel> busList;

    /**
     * Holds lookups of all counts and their wrapping layouts, so binding does not search the view
     * tree again each time a recycled row is reused.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The count fields are public but the layouts are private; the outer adapter can still
         * reach both because MyViewHolder is an inner class.
         */
        public TextView totalPresentCount, totalAbsentCount, totalClCount, totalPlCount, totalSlCount, totalHalfDayCount,totalHalfDayOnWeeklyOffCount, totalWeeklyOffColorCount,totalPresentOnWeeklyOffLayoutCount, totalOnHolidayCount, totalPresentOnHolidayCount;
        private LinearLayout totalPresentLayout, totalAbsentLayout, totalClLayout, totalPlLayout, totalSlLayout, totalHalfDayLayout,totalHalfDayOnWeeklyOffLayout, totalWeeklyOffLayout,totalPresentOnWeeklyOffLayout, totalOnHolidayLayout, totalPresentOnHolidayLayout;

        public MyViewHolder(@NonNull View view) {
            super(view);

            totalPresentLayout = view.findViewById(R.id.totalPresentLayout);
            totalAbsentLayout = view.findViewById(R.id.totalAbsentLayout);
            totalClLayout = view.findViewById(R.id.totalClLayout);
            totalPlLayout = view.findViewById(R.id.totalPlLayout);
            totalSlLayout = view.findViewById(R.id.totalSlLayout);
            totalHalfDayLayout = view.findViewById(R.id.totalHalfDayLayout);
            totalHalfDayLayout = view.findViewById(R.id.totalHalfDayLayout);
            totalHalfDayOnWeeklyOffLayout = view.findViewById(R.id.totalHalfDayOnWeeklyOffLayout);
            totalWeeklyOffLayout = view.findViewById(R.id.totalWeeklyOffLayout);
            totalPresentOnWeeklyOffLayout = view.findViewById(R.id.totalPresentOnWeeklyOffLayout);
            totalOnHolidayLayout = view.findViewById(R.id.totalOnHolidayLayout);
            totalPresentOnHolidayLayout = view.findViewById(R.id.TotalPresentOnHolidayLayout);

            totalPresentCount = view.findViewById(R.id.totalPresentCount);
            totalAbsentCount = view.findViewById(R.id.totalAbsentCount);
            totalClCount = view.findViewById(R.id.totalClCount);
            totalPlCount = view.findViewById(R.id.totalPlCount);
            totalSlCount = view.findViewById(R.id.totalSlCount);
            totalHalfDayCount = view.findViewById(R.id.totalHalfDayCount);
            totalHalfDayOnWeeklyOffCount = view.findViewById(R.id.totalHalfDayOnWeeklyOffCount);
            totalWeeklyOffColorCount = view.findViewById(R.id.totalWeeklyOffColorCount);
            totalPresentOnWeeklyOffLayoutCount = view.findViewById(R.id.totalPresentOnWeeklyOffLayoutCount);
            totalOnHolidayCount = view.findViewById(R.id.totalOnHolidayCount);
            totalPresentOnHolidayCount = view.findViewById(R.id.totalPresentOnHolidayCount);
        }
    }

    public AttendanceDetailAdaptor(Context context, ArrayList<AttendanceNewDetailModel> items) {
        this.busList = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params, and
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_attendance, parent, false);
        return new AttendanceDetailAdaptor.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final AttendanceNewDetailModel busListItem = busList.get(position);

        // Holders are recycled, so a layout hidden for an earlier item would stay hidden. Every
        // layout is therefore shown again before the zero checks run.
        holder.totalPresentLayout.setVisibility(View.VISIBLE);
        holder.totalAbsentLayout.setVisibility(View.VISIBLE);
        holder.totalClLayout.setVisibility(View.VISIBLE);
        holder.totalPlLayout.setVisibility(View.VISIBLE);
        holder.totalSlLayout.setVisibility(View.VISIBLE);
        holder.totalHalfDayLayout.setVisibility(View.VISIBLE);
        holder.totalHalfDayOnWeeklyOffLayout.setVisibility(View.VISIBLE);
        holder.totalPresentOnWeeklyOffLayout.setVisibility(View.VISIBLE);
        holder.totalWeeklyOffLayout.setVisibility(View.VISIBLE);
        holder.totalOnHolidayLayout.setVisibility(View.VISIBLE);
        holder.totalPresentOnHolidayLayout.setVisibility(View.VISIBLE);


        // Only the exact string "0" (ignoring case) hides a layout. "00" or an empty string stays
        // visible, and a null count would throw here.
        if (busListItem.getTotalPresent().equalsIgnoreCase("0")){
            holder.totalPresentLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalAbsent().equalsIgnoreCase("0")){
            holder.totalAbsentLayout.setVisibility(View.GONE);
        }
        if (busListItem.getTotalCL().equalsIgnoreCase("0")){
            holder.totalClLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalPL().equalsIgnoreCase("0")){
            holder.totalPlLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalSL().equalsIgnoreCase("0")){
            holder.totalSlLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalHalfDay().equalsIgnoreCase("0")){
            holder.totalHalfDayLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalHalfDayOnWeeklyOff().equalsIgnoreCase("0")){
            holder.totalHalfDayOnWeeklyOffLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalWeeklyOff().equalsIgnoreCase("0")){
            holder.totalWeeklyOffLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalOnHoliday().equalsIgnoreCase("0")){
            holder.totalOnHolidayLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalPresentOnHoliday().equalsIgnoreCase("0")){
            holder.totalPresentOnHolidayLayout.setVisibility(View.GONE);
        }if (busListItem.getTotalPresentOnWeeklyOff().equalsIgnoreCase("0")){
            holder.totalPresentOnWeeklyOffLayout.setVisibility(View.GONE);
        }


        // Every count is written even when its layout is hidden, so a hidden layout still holds
        // the current value.
        holder.totalPresentCount.setText(busListItem.getTotalPresent());
        holder.totalAbsentCount.setText(busListItem.getTotalAbsent());
        holder.totalClCount.setText(busListItem.getTotalCL());
        holder.totalPlCount.setText(busListItem.getTotalPL());
        holder.totalPlCount.setText(busListItem.getTotalPL());
        holder.totalSlCount.setText(busListItem.getTotalSL());
        holder.totalHalfDayCount.setText(busListItem.getTotalHalfDay());
        holder.totalHalfDayOnWeeklyOffCount.setText(busListItem.getTotalHalfDayOnWeeklyOff());
        // The weekly-off value goes into totalWeeklyOffColorCount, while its visibility is driven
        // by totalWeeklyOffLayout.
        holder.totalWeeklyOffColorCount.setText(busListItem.getTotalWeeklyOff());
        holder.totalPresentOnWeeklyOffLayoutCount.setText(busListItem.getTotalPresentOnWeeklyOff());
        holder.totalOnHolidayCount.setText(busListItem.getTotalOnHoliday());
        holder.totalPresentOnHolidayCount.setText(busListItem.getTotalPresentOnHoliday());



    }

    @Override
    public int getItemCount() {
        // There is one row per list item; positions passed to onBindViewHolder index straight into
        // busList.
        return busList.size();
    }
}
