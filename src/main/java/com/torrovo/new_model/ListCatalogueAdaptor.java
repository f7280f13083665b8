/*
 * Binds an ArrayList of ListItem entries to a list view, one row per entry in list order. It
 * inflates the item_catalogue layout only when no recycled row is passed in. Each row shows the
 * entry's title and sender, and shows the attachment icon only when the attachment value is
 * non-empty. Its type icon is chosen from the icon type string.
 */
package com.torrovo.new_model;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;

public class ListCatalogueAdaptor extends BaseAdapter {

    private Activity activity;
    private ArrayList<ListItem> list;
    @Nullable
    private LayoutInflater inflater = null;

    public ListCatalogueAdaptor(Activity context, ArrayList<ListItem> list) {
        activity = context;
        this.list = list;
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
        // The row id is the position itself, so an item's id changes whenever items are inserted
        // or removed ahead of it.
        return position;
    }

    @Override
    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_catalogue, null);
        }


        TextView title = vi.findViewById(R.id.title);
        TextView sender = vi.findViewById(R.id.sender);
        ImageView isAttachment = vi.findViewById(R.id.isAttachment);
        ImageView iconType = vi.findViewById(R.id.iconType);

        ListItem detail = list.get(position);
        title.setText(detail.getTitle());
        sender.setText(detail.getSender());


        // getAttachment() and getShowIconType() are dereferenced directly, so each ListItem is
        // expected to carry non-null values for both.
        if (detail.getAttachment().equals("")) {
            isAttachment.setVisibility(View.GONE);
        } else {
            isAttachment.setVisibility(View.VISIBLE);
        }

        if (detail.getShowIconType().equals("bell")) {
            iconType.setImageResource(R.mipmap.notification);
        } else if (detail.getShowIconType().equals("pencil") || detail.getShowIconType().equals("pencil_homework") || detail.getShowIconType().equals("pencil_exam")) {
            iconType.setImageResource(R.mipmap.pencil);
        }

        return vi;
    }

}
