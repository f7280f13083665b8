/*
 * Feeds a list of HomeworkClass rows to an AdapterView, showing each row's class name in one
 * TextView inflated from time_slot_item. The list passed to the constructor is held by reference,
 * so getCount and getView follow whatever that list holds when the view next asks for rows.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

public class SubCategory_Adapter extends BaseAdapter {
    @Nullable
    private LayoutInflater inflater = null;
    ArrayList<String> list;
    private Activity activity;
    private ArrayList<HomeworkClass> data;

    public SubCategory_Adapter(Activity a, ArrayList<HomeworkClass> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the HomeworkClass at that position, so callers
        // of getItem receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses convertView when the list view passes one back and inflates a new row only when
        // none is available; a reused row already contains the TextView looked up below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.time_slot_item, null);
        /**defining all views here*/
        TextView name = vi.findViewById(R.id.textView);
        //set text
        name.setText(data.get(position).getClassName());
        return vi;
    }

}
