/*
 * Lists consent forms with title, remarks, date and a consent status. The status row is visible
 * only for some user types, which are read from the shared SessionManager. Search filtering keeps
 * a live list that is the caller's own and a copy that filter rebuilds it from.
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

public class ConsentFormAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    public List<EventModel> memberData;
    private ArrayList<EventModel> list, arraylist;

    /**
     * Fetched once in the constructor, and asked for the user type on every getView call.
     */
    SessionManager sessionManager;

    public ConsentFormAdaptor(Activity a, ArrayList<EventModel> data) {
        activity = a;
        list = data;
        memberData = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        this.arraylist.addAll(data);


        sessionManager=SessionManager.getInstance(a);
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
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_consent, null);
        LinearLayout layoutStatus=vi.findViewById(R.id.layoutStatus);
        TextView description = vi.findViewById(R.id.description);
        TextView date = vi.findViewById(R.id.date);
        TextView title = vi.findViewById(android.support.v4.R.id.title);
        TextView status = vi.findViewById(R.id.status);


        EventModel leaveModel = list.get(position);
        description.setText(leaveModel.getRemarks());
        title.setText(leaveModel.getTitle());
        date.setText(leaveModel.getCurrentDate());
        // the consent status is carried in the class_section field
        if (leaveModel.getClass_section().equals("1")) {
            // Value "1" shows Accepted and "2" shows Rejected. Any other value shows Pending. Each
            // case sets both the text and its own fixed colour, so a recycled row never keeps a
            // stale colour.
            status.setText("Accepted");
            status.setTextColor(Color.parseColor("#098509"));

        } else if (leaveModel.getClass_section().equals("2")) {
            status.setText("Rejected");
            status.setTextColor(Color.parseColor("#ff0000"));


        } else {
            status.setTextColor(Color.parseColor("#f58220"));
            status.setText("Pending");
        }
        // User type codes "2" and "3" see the status row, and every other code hides it. The
        // status text is still filled in even when it is hidden.
        if(sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")){
            layoutStatus.setVisibility(View.VISIBLE);
        }else{
            layoutStatus.setVisibility(View.GONE);
        }


        return vi;
    }

    public void filter(String charText) {
        // A form is kept when its title or remarks contain the text, ignoring case. Empty text
        // brings back all forms from the copy.
        charText = charText.toLowerCase();
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (EventModel pic : arraylist) {
                if (pic.getTitle().toLowerCase()
                        .contains(charText) || pic.getRemarks().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }
        }
        notifyDataSetChanged();
    }
}
