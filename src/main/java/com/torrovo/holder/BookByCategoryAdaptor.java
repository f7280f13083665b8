/*
 * Lists the books of a category, with title, author, publisher and an optional year, on rows
 * shaded in alternate colours. A search text narrows the rows. The constructor keeps the caller's
 * list as the live rows and a one-time copy as the source that filter rebuilds from. Every read
 * and redraw goes through the live list.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.BookByCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class BookByCategoryAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    public List<BookByCategoryModel> memberData;
    /**
     * list is the same object as the caller's ArrayList and memberData, so filtering also changes
     * the caller's list. arraylist is the copy that stays whole.
     */
    private ArrayList<BookByCategoryModel> list, arraylist;
    public BookByCategoryAdaptor(Activity a, ArrayList<BookByCategoryModel> data) {
        activity = a;
        list = data;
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
            vi = inflater.inflate(R.layout.item_bookby_category, null);
        LinearLayout yearLayout=vi.findViewById(R.id.yearLayout);
        // The title is looked up under the support library's R.id.title and not the app's own R,
        // so the row layout must use that id for the view to be found.
        TextView title = vi.findViewById(android.support.v4.R.id.title);
        TextView place = vi.findViewById(R.id.publisher);
        TextView description = vi.findViewById(R.id.auther);
        TextView yearOfPublication = vi.findViewById(R.id.year_of_publication);

        BookByCategoryModel detail=list.get(position);

        title.setText(detail.getTitle());
        description.setText(detail.getAuthor());


        // A year of exactly "0" hides the whole year row. The text is still set below, so a
        // recycled row keeps a correct value if it becomes visible again.
        if(detail.getYear_of_publication().equals("0")){
            yearLayout.setVisibility(View.GONE);
        }
        else{
            yearLayout.setVisibility(View.VISIBLE);
        }
        yearOfPublication.setText(detail.getYear_of_publication());
        place.setText(detail.getPublisher());

        // Stripes follow the position in the filtered list: rows 0 and 2 get the light shade and
        // row 1 is white. The stripes stay alternating after a filter.
        if(position%2==1){
            vi.setBackgroundColor(Color.WHITE);
        }else{
            vi.setBackgroundColor(ContextCompat.getColor(activity,R.color.line_light));
        }
        return vi;
    }

    public void filter(String charText) {
        // A row is kept when its title, author or publisher contains the text, ignoring case. For
        // example, "pre" matches a publisher such as "Press". Empty text restores every row from
        // the copy.
        charText = charText.toLowerCase();
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (BookByCategoryModel pic : arraylist) {
                if (pic.getTitle().toLowerCase()
                        .contains(charText) || pic.getAuthor().toLowerCase().contains(charText)
                        ||pic.getPublisher().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }
        }
        notifyDataSetChanged();
    }
}
