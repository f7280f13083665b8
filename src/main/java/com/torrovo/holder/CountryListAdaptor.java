/*
 * Shows country names as single-text rows and narrows them by a name search. data is the caller's
 * list and is refilled in place by filter, from a copy taken in the constructor.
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
import com.torrovo.modal.CountryListModel;

import java.util.ArrayList;

public class CountryListAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * data is the caller's ArrayList, so filtering also empties and refills that list. arraylist
     * keeps the full set.
     */
    private ArrayList<CountryListModel> data, arraylist;


    public CountryListAdaptor(Activity a, ArrayList<CountryListModel> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<CountryListModel>();
        arraylist.addAll(data);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // getItem returns the position wrapped as an Integer, not the country model.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public View getView(int position, @Nullable View cv, ViewGroup vg) {
        View view = cv;
        if (cv == null) {
            view = inflater.inflate(R.layout.item_visitors, null);
        }
        TextView name = view.findViewById(R.id.name);


        CountryListModel row = data.get(position);
        name.setText(row.getCountryName());
        return view;
    }


    public void filter(String charText) {
        // Empty text restores every country. Otherwise only names containing the text are kept,
        // ignoring case, so "ind" keeps "India".
        charText = charText.toLowerCase();
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);

        } else {
            for (CountryListModel object : arraylist) {
                if (object.getCountryName().toLowerCase().contains(charText)) {
                    data.add(object);
                }
            }
        }
        notifyDataSetChanged();
    }

}
