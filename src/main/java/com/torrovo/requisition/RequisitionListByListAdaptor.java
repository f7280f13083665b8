/*
 * Supplies the rows of one date group's grid, turning each ListItem into a view with a title, the
 * requisition number, a status label, attachment icon visibility and an icon chosen by icon type.
 * A view passed back by the grid is reused instead of inflated again. Each field is set from the
 * item except where noted below.
 */
package com.torrovo.requisition;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.new_model.ListItem;

import java.util.ArrayList;

public class RequisitionListByListAdaptor extends BaseAdapter {
    @Nullable
    private LayoutInflater inflater = null;
    private ArrayList<ListItem> list;
    private Activity activity;

    public RequisitionListByListAdaptor(Activity context, ArrayList<ListItem> listItemArrayList) {

        this.activity = context;
        this.list = listItemArrayList;
        // The inflater is fetched once here and used by getView for every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

    @Override
    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // Inflated without a parent, so the row does not take layout parameters from the grid.
            vi = inflater.inflate(R.layout.item_list_requisition, null);
        }

        TextView title = vi.findViewById(R.id.title); // title
        TextView sender = vi.findViewById(R.id.sender);
        TextView requisitionId = vi.findViewById(R.id.requisitionId);
        ImageView isAttachment = vi.findViewById(R.id.isAttachment);
        ImageView iconType = vi.findViewById(R.id.iconType);


        ListItem detail = list.get(position);
        title.setText(detail.getTitle());
        requisitionId.setText(detail.getRequisitionNo());

        String Status = detail.getSender();
        // Status "0", "1" and "2" map to Pending, Approved and Rejected. Any other value leaves
        // the text and color as they were, which on a reused view is whatever the previous row
        // set.
        if (Status.equals("0")) {
            sender.setTextColor(Color.parseColor("#FF0800"));
            sender.setText("Pending");
        } else if (Status.equals("1")) {
            sender.setTextColor(Color.parseColor("#108100"));
            sender.setText("Approved");
        } else if (Status.equals("2")) {
            sender.setTextColor(Color.parseColor("#FFA233"));
            sender.setText("Rejected");
        }
        // The attachment icon is hidden when there is no attachment and shown otherwise.
        if (detail.getAttachment().equals("")) {
            isAttachment.setVisibility(View.GONE);
        } else {
            isAttachment.setVisibility(View.VISIBLE);
        }

        // "bell" selects the notification icon and the three pencil types select the pencil icon;
        // any other type leaves the image unchanged.
        if (detail.getShowIconType().equals("bell")) {
            iconType.setImageResource(R.mipmap.notification);
        } else if (detail.getShowIconType().equals("pencil") || detail.getShowIconType().equals("pencil_homework") || detail.getShowIconType().equals("pencil_exam")) {
            iconType.setImageResource(R.mipmap.pencil);
        }
        return vi;
    }

}
