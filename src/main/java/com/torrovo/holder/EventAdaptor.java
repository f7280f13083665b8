/*
 * Supplies event rows to a ListView and narrows them with a text search. The constructor keeps the
 * caller's list as the live rows, also exposed as memberData, and copies it into arraylist as a
 * fixed snapshot. getView reads the live list, while filter clears that list, refills it from the
 * snapshot and asks the view to redraw. Whether each row's status area shows depends on the user
 * type code from SessionManager.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.EventModel;
import com.torrovo.help.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class EventAdaptor extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    public List<EventModel> memberData;
    /**
     * The caller's own list, so filter empties and refills that list in place.
     */
    private ArrayList<EventModel> list;
   @Nullable
    private ArrayList<EventModel> arraylist;
    SessionManager sessionManager;

    public EventAdaptor(Activity context, ArrayList<EventModel> data) {
        activity = context;
        list = data;
        this.memberData = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        arraylist.addAll(list);

        sessionManager=SessionManager.getInstance(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        View vi = view;
        // A row is inflated only when no recycled row is offered. Every field below is set on each
        // call, so a reused row keeps nothing from its former item.
        if (view == null)
            vi = inflater.inflate(R.layout.item_events, null);
        LinearLayout layoutStatusc=vi.findViewById(R.id.layoutStatus);
        TextView toDate = vi.findViewById(R.id.toDate);
        TextView fee = vi.findViewById(R.id.fee);
        TextView title = vi.findViewById(android.support.v4.R.id.title);
        TextView fromDate = vi.findViewById(R.id.fromDate);
        TextView status = vi.findViewById(R.id.status);

        EventModel leaveModel = list.get(i);

        toDate.setText(leaveModel.getDate_to());
        title.setText(leaveModel.getTitle());
        fromDate.setText(leaveModel.getDate_from());
        fee.setText(leaveModel.getFee());
        // Only user type codes "2" and "3" see the status area. Any other code hides it with GONE,
        // so it takes no space.
        if (sessionManager.getUserTypeCode().equals("2")||sessionManager.getUserTypeCode().equals("3")){
            layoutStatusc.setVisibility(View.VISIBLE);
        }
        else {
            layoutStatusc.setVisibility(View.GONE);
        }

        // A class_section of "1" shows Accepted in green and "2" shows Rejected in red. Any other
        // value shows Pending in orange.
        if(leaveModel.getClass_section().equals("1"))
        {
            status.setText("Accepted");
            status.setTextColor(Color.parseColor("#098509"));
        }
        else
            if(leaveModel.getClass_section().equals("2"))
        {
            status.setText("Rejected");
            status.setTextColor(Color.parseColor("#ff0000"));

        }
            else {
            status.setTextColor(Color.parseColor("#f58220"));
            status.setText("Pending");
        }
        return vi;
    }

    public void filter(String charText) {

        // Lowercasing both sides makes the match case-insensitive, so "Sports" matches the title
        // "annual sports day".
        charText = charText.toLowerCase();
        list.clear();
        // An empty query restores every row from the snapshot.
        if (charText.length() == 0) {
            list.addAll(arraylist);
        }
        else
        {
            for (EventModel pic : arraylist)
            {
                    if (pic.getTitle().toLowerCase().contains(charText) ||
                            pic.getRemarks().toLowerCase().contains(charText)) {
                        list.add(pic);
                    }
            }
        }
        notifyDataSetChanged();
    }
}
