/*
 * Lists book catalogue names, one text row each, with a case-insensitive name search. The live
 * list is the caller's list and is shown directly; a copy made in the constructor is what filter
 * refills it from.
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
import com.torrovo.modal.BookCatalogueModel;

import java.util.ArrayList;
import java.util.List;

public class CatalogueAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    public List<BookCatalogueModel> memberData;


    public CatalogueAdaptor(Activity a, ArrayList<BookCatalogueModel> data) {
        activity = a;
        // This assigns the list field declared at the bottom of the class. Java allows a field to
        // be used before its declaration inside the class body.
        this.list = data;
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
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_catalogue_item, null);
        TextView name = vi.findViewById(R.id.name);

        BookCatalogueModel detail=list.get(position);
        name.setText(detail.getBookCatalogueName());

        return vi;
    }

    public void filter(String charText) {
        // Empty text restores every catalogue. Otherwise a catalogue is kept when its lowercased
        // name contains the lowercased text, so "sci" keeps "Science".
        charText = charText.toLowerCase();
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);

        } else {
            for (BookCatalogueModel book : arraylist) {
                if (book.getBookCatalogueName().toLowerCase()
                        .contains(charText)) {
                    list.add(book);
                }

            }
        }

        notifyDataSetChanged();
    }

    /**
     * list is both the rows on screen and the caller's ArrayList. arraylist is the unfiltered
     * copy.
     */
    private ArrayList<BookCatalogueModel> list;
    private ArrayList<BookCatalogueModel> arraylist;




}
