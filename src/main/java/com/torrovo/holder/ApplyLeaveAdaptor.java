/*
 * Shows leave applications as list rows, each with its dates, the applicant and a coloured status
 * label, and narrows those rows by a search text. The constructor keeps the passed list as the
 * live rows and copies it once into a snapshot. filter rebuilds the live rows from that snapshot.
 * getCount, getItem and getView all read the live list, so they always follow the latest filter.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.LeaveModel;

import java.util.ArrayList;
import java.util.List;

public class ApplyLeaveAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    public List<LeaveModel> memberData;
    /**
     * list is the caller's own ArrayList, so when filter clears and refills it, the caller's data
     * changes too. arraylist is a separate copy filled once in the constructor, and the code shown
     * never changes it afterwards.
     */
    private ArrayList<LeaveModel> list, arraylist;

    public ApplyLeaveAdaptor(Activity a, ArrayList<LeaveModel> data) {
        activity = a;
        list = data;
        memberData = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        this.arraylist.addAll(data);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused as it is. Every text and colour below is set on each call, so
        // nothing from an earlier position stays visible.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_view_leave_applyleave, null);

        TextView toDate = vi.findViewById(R.id.toDate);
        TextView AppliedDate = vi.findViewById(R.id.AppliedDate);
        TextView appliedBy = vi.findViewById(R.id.appliedBy);
        TextView leaveStatus = vi.findViewById(R.id.leaveStatus);
        TextView fromDate = vi.findViewById(R.id.fromDate);


        LeaveModel leaveModel = list.get(position);

        toDate.setText(leaveModel.getToDate());
        appliedBy.setText(leaveModel.getAppliedBy());
        fromDate.setText(leaveModel.getFromDate());
        AppliedDate.setText(leaveModel.getAppliedDate());


        // Status "1" shows requested, "2" approved and "4" cancelled, each with its own fixed
        // colour. Any other value, including "3" or an empty string, falls through to rejected.
        if (leaveModel.getStatus().equals("1")) {
            leaveStatus.setText(R.string.Requested);
            leaveStatus.setTextColor(Color.parseColor("#f58220"));

        } else if (leaveModel.getStatus().equals("2")) {

            leaveStatus.setText(R.string.Approved);
            leaveStatus.setTextColor(Color.parseColor("#098509"));

        } else if (leaveModel.getStatus().equals("4")) {
            leaveStatus.setText(R.string.Cancelled);
            leaveStatus.setTextColor(Color.parseColor("#ff0000"));


        } else {
            leaveStatus.setText(R.string.Rejected);
            leaveStatus.setTextColor(Color.RED);
        }


        return vi;
    }

    public void filter(String charText) {
        // Both the search text and the fields are lowercased, so matching ignores case. The status
        // is matched on its raw code: typing "2" keeps approved rows, but typing "approved"
        // matches nothing through the status.
        charText = charText.toLowerCase();
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (LeaveModel pic : arraylist) {
                if (pic.getAppliedBy().toLowerCase()
                        .contains(charText) || pic.getStatus().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }
        }
        // Tells the attached list to ask getCount again and redraw with the refilled rows.
        notifyDataSetChanged();
    }
}
