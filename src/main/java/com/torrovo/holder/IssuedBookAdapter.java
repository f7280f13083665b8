/*
 * Lists issued library books in a ListView and narrows them with a text search. Each row shows the
 * title, issue date, return date, exact return date, fine and issue status. The constructor shares
 * the caller's list as the live rows, also exposed as memberData, and copies it into arraylist.
 * filter clears the live list and refills it from that copy. A row hides its exact-return-date and
 * fine sections when they hold nothing to show.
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
import com.torrovo.modal.IssuedBookModal;

import java.util.ArrayList;
import java.util.List;

public class IssuedBookAdapter extends BaseAdapter {
    private Activity activity;
    @Nullable
    private LayoutInflater inflater = null;
    public List<IssuedBookModal> memberData;
    private ArrayList<IssuedBookModal> list;
    /**
     * Copy taken once in the constructor, and every search starts from it.
     */
    private ArrayList<IssuedBookModal> arraylist;

    public IssuedBookAdapter(Activity context, ArrayList<IssuedBookModal> data) {
        activity = context;
        list = data;
        this.memberData = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        arraylist.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.item_issued_book_adaptor, null);
        TextView title = vi.findViewById(android.support.v4.R.id.title);
        LinearLayout actualReturnDateLayout=vi.findViewById(R.id.actualReturnDateLayout);
        LinearLayout fineLayout=vi.findViewById(R.id.fineLayout);
        TextView return_date = vi.findViewById(R.id.return_date);
        TextView issue_date = vi.findViewById(R.id.issue_date);
        TextView exact_return_date = vi.findViewById(R.id.exact_return_date);

        TextView fine = vi.findViewById(R.id.fine);
        TextView issue_return = vi.findViewById(R.id.issue_return);

        IssuedBookModal detail=list.get(i);
        title.setText(detail.getTitle());
        exact_return_date.setText(detail.getExact_return_date());
        // An empty exact return date hides its whole layout with GONE, so the row shrinks instead
        // of showing a blank label.
        if(detail.getExact_return_date().equals("")){
            actualReturnDateLayout.setVisibility(View.GONE);
        }
        else {
            actualReturnDateLayout.setVisibility(View.VISIBLE);
        }
        fine.setText(detail.getFine());
        // Only the exact text "0.00" hides the fine. Because this is a string comparison, "0" or
        // "0.0" still shows the fine layout.
        if(detail.getFine().equals("0.00"))
        {
            fineLayout.setVisibility(View.GONE);
        }
        else
        {
            fineLayout.setVisibility(View.VISIBLE);
        }
        // The status "Issued" is colored green, and any other status text is colored red.
        if(detail.getIssue_return().equals("Issued")){
            issue_return.setTextColor(Color.parseColor("#ff99cc00"));
        }
        else {
            issue_return.setTextColor(Color.parseColor("#ff0000"));
        }
        issue_return.setText(detail.getIssue_return());
        return_date.setText(detail.getReturnDate());
        issue_date.setText(detail.getIssueDate());
        return vi;
    }
    public void filter(String charText) {

        // The query, the title and the return date are all lowercased, so the match is
        // case-insensitive and "maths" matches the title "Maths Part 1".
        charText = charText.toLowerCase();
        list.clear();
        // An empty query restores all rows from the copy.
        if (charText.length() == 0) {
            list.addAll(arraylist);
        }
        else
        {
            for (IssuedBookModal pic : arraylist)
            {
                if (pic.getTitle().toLowerCase().contains(charText) ||
                        pic.getReturnDate().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }

        }
        notifyDataSetChanged();
    }

}
