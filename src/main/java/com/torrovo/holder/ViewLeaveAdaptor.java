/*
 * Shows LeaveModel entries in a list, one item_view_leave row per entry with dates, applicant and
 * a status label, and supports text filtering. The constructor uses the caller's list as the
 * displayed list and copies its entries into a private snapshot. filter rebuilds the displayed
 * list from that snapshot and then notifies the view. Entries added to the caller's list after
 * construction are not in the snapshot, so the next filter call drops them.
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

public class ViewLeaveAdaptor extends BaseAdapter {
    private Activity activity;
    /**
     * Displayed list, and the same object the caller passed in, so filter clears and refills the
     * caller's list too.
     */
    private ArrayList<LeaveModel> list;

    @Nullable
    private LayoutInflater inflater = null;

    /**
     * A second public reference to that same displayed list.
     */
    public List<LeaveModel> memberData;
    /**
     * Snapshot of all entries taken at construction; filter searches it and restores from it.
     */
    private ArrayList<LeaveModel> arraylist;

    public ViewLeaveAdaptor(Activity a, ArrayList<LeaveModel> list) {
        activity = a;
        this.list=list;
        memberData=list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        this.arraylist.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_view_leave, null);

        TextView toDate = vi.findViewById(R.id.toDate);
        TextView appliedBy=vi.findViewById(R.id.appliedBy);
        TextView leaveStatus=vi.findViewById(R.id.leaveStatus);
        TextView fromDate=vi.findViewById(R.id.fromDate);
        TextView AppliedDate=vi.findViewById(R.id.AppliedDate);

        LeaveModel leaveModel=list.get(position);

        toDate.setText(leaveModel.getToDate());
        appliedBy.setText(leaveModel.getAppliedBy());
        AppliedDate.setText(leaveModel.getAppliedDate());
        fromDate.setText(leaveModel.getFromDate());

        // Status codes map to labels: "1" to Requested, "2" to Approved, "4" to Cancelled, and any
        // other value, for example "3", to Rejected.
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
        // Matching ignores case because both the query and the compared fields are lowercased; for
        // example "AD" becomes "ad" and keeps an entry applied by "Admin".
        charText = charText.toLowerCase();
        list.clear();


        // An empty query restores every entry from the snapshot.
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (LeaveModel pic : arraylist) {
                // An entry is kept when the query appears anywhere in the applicant name or in the
                // raw status code, so typing "2" also keeps every entry whose status is "2".
                if (pic.getAppliedBy().toLowerCase().contains(charText)||pic.getStatus().toLowerCase().contains(charText))
                {
                    list.add(pic);
                }
            }
        }
        // Tells the attached view to redraw from the rebuilt list.
        notifyDataSetChanged();
    }
}
