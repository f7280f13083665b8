/*
 * Shows a list of string lists as outer rows, each holding its own ListView. The outer adapter
 * gives each entry of data one viewitem row, and column() builds an inner adapter that lists that
 * entry's strings. In every inner list, the first string is drawn as a coloured header with white
 * text and the second is drawn in bold.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

    /**
     * The inner adapter of one row, showing that row's list.
     */
    @NonNull
    private BaseAdapter column(final ArrayList<String> list) {
        // Each call returns a new adapter tied to one inner list; the outer getView builds one
        // every time a row is shown.
        return new BaseAdapter() {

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
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so the header
            // colours set for position 0 can never carry over to another position.
            View  retval =  LayoutInflater.from(parent.getContext()).inflate(R.layout.root_back, null);
            TextView title =  retval.findViewById(R.id.mmmmmm);
            // first row is shown as a highlighted header, second row in bold
            if (position == 0) {
                retval.setBackgroundColor(Color.parseColor("#29166f"));
                title.setTextColor(Color.WHITE);
            }
            if (position == 1) {
                title.setTypeface(null, Typeface.BOLD);
            }
            // Appending "" turns the value into text; a null entry shows as the word null.
            title.setText(list.get(position)+"");
            return retval;
        }
        };
    }
    private Activity activity;
    private ArrayList<ArrayList<String>> data;
    @Nullable
    private LayoutInflater inflater=null;

    public Adapter(Activity a, ArrayList<ArrayList<String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the inner list, so code that needs the list must read
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.viewitem, null);
        ListView listView=vi.findViewById(R.id.listViewVertical);


        listView.setAdapter(column(data.get(position)));
        return vi;
    }
}
