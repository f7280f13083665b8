/*
 * Backs a list of a student's issued books, drawing each IssuedBookModal into item_issued_book_
 * and letting a search query narrow the rows through filter. The adapter reads from list, which is
 * the same ArrayList the caller passed in, and memberData points at it too. arraylist is a copy
 * taken once at construction and is the full set that filter rebuilds list from. Besides drawing
 * its own rows, getView also shows or hides the static returnBook view on IssuedBookStudent.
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

import com.torrovo.ais_gannaur.IssuedBookStudent;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.IssuedBookModal;

import java.util.ArrayList;
import java.util.List;

public class IssuedBookStudentAdaptor extends BaseAdapter {

    /**
     * This is the same object as list and the caller's list, so filter changes what this field
     * holds as well.
     */
    public List<IssuedBookModal> memberData;
    /**
     * Holds the full set of rows, copied at construction. Later changes to the caller's list are
     * not seen here, so filter can only restore these rows.
     */
    private ArrayList<IssuedBookModal> arraylist;


    @Nullable
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<IssuedBookModal> list;

    public IssuedBookStudentAdaptor(Activity context, ArrayList<IssuedBookModal> data) {
        activity = context;
        list = data;
        memberData = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arraylist = new ArrayList<IssuedBookModal>();
        arraylist.addAll(data);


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
        // The position doubles as the id, so ids shift whenever filter changes which rows are
        // shown.
        return position;
    }

    @Nullable
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is. Each row visibility below is set both ways, so
        // nothing carries over from the row it showed before.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_issued_book_, null);

        final TextView title = vi.findViewById(android.support.v4.R.id.title);
        final LinearLayout actualReturnDateLayout = vi.findViewById(R.id.actualReturnDateLayout);
        final LinearLayout statusLayout = vi.findViewById(R.id.statusLayout);
        final LinearLayout fineLayout = vi.findViewById(R.id.fineLayout);
        final TextView return_date = vi.findViewById(R.id.return_date);
        final TextView issue_date = vi.findViewById(R.id.issue_date);
        TextView exact_return_date = vi.findViewById(R.id.exact_return_date);
        TextView fine = vi.findViewById(R.id.fine);
        final TextView issue_return = vi.findViewById(R.id.issue_return);

        IssuedBookModal detail = list.get(position);
        title.setText(detail.getTitle());
        exact_return_date.setText(detail.getExact_return_date());
        // This toggles the screen's one Return button, which returns the first row's issue, so
        // only that row decides its visibility. A null return date in that row throws here.
        if (position == 0) {
            if (detail.getReturnDate().equals("")) {
                IssuedBookStudent.returnBook.setVisibility(View.GONE);
            } else {
                IssuedBookStudent.returnBook.setVisibility(View.VISIBLE);
            }
        }
        if (detail.getExact_return_date().equals("")) {
            actualReturnDateLayout.setVisibility(View.GONE);
        } else {
            actualReturnDateLayout.setVisibility(View.VISIBLE);
        }

        fine.setText(detail.getFine());

        // Only the exact strings "0.00" and "0" hide the fine. A value such as "0.0" still shows
        // the fine row.
        if (detail.getFine().equals("0.00") || detail.getFine().equals("0")) {
            fineLayout.setVisibility(View.GONE);
        } else {
            fineLayout.setVisibility(View.VISIBLE);
        }
        if (detail.getIssue_return().equals("")) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            // The match is exact and case sensitive, so only "Issued" gets the first colour and
            // any other non-empty status gets the second.
            if (detail.getIssue_return().equals("Issued")) {
                issue_return.setTextColor(Color.parseColor("#ff99cc00"));
            } else {
                issue_return.setTextColor(Color.parseColor("#ff0000"));
            }
        }
        issue_return.setText(detail.getIssue_return());
        return_date.setText(detail.getReturnDate());
        issue_date.setText(detail.getIssueDate());
        return vi;
    }

    /**
     * Lowercases the query and keeps each snapshot row whose title or return date contains it. For
     * example, "MATH" becomes "math" and keeps a row titled "Mathematics". An empty query restores
     * every snapshot row, and a null query throws at toLowerCase.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase();

        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);

        } else {
            for (IssuedBookModal pic : arraylist) {
                if (pic.getTitle().toLowerCase().contains(charText) || pic.getReturnDate().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }
        }
        // Makes the attached list view redraw from the refilled list.
        notifyDataSetChanged();
    }


}
