/*
 * Lists mother tongue choices, each row a HashMap whose "cat_value" entry is the text shown in
 * item_mother_tongue.
 */
package com.torrovo.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MothertongueAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();


    public MothertongueAdapter(Context context, ArrayList<HashMap<String, String>> hashMaps) {
        this.context = context;
        this.hashMaps = hashMaps;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return hashMaps.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than the map, so callers get back the number they passed
        // in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.item_mother_tongue, null);

        TextView textView = vi.findViewById(R.id.textView);
        // A map without a "cat_value" key yields null here, and toString then throws a
        // NullPointerException.
        String name = hashMaps.get(i).get("cat_value").toString();
        textView.setText(name);
        return vi;
    }

}
