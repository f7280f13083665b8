/*
 * Shows the books issued to a user: the title, issue and due dates, and, when they apply, an
 * actual return date, a fine and an issue status. Filtering by title or due date works like the
 * other list adaptors here, with a live list shared with the caller and a fixed copy. Each row's
 * return button opens a confirmation dialog. On yes, the dialog hands the row's issue id and fine
 * to whichever screen owns this adaptor instance.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_gannaur.BookIssueReturn;
import com.torrovo.ais_gannaur.NewBookIssueReturn;
import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.IssuedBookModal;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists issued books, each with a return button that confirms through a dialog before calling
 * `returnBookMethod` of the screen that shows this adaptor (NewBookIssueReturn or BookIssueReturn).
 */
public class BookIssueReturnAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    public List<IssuedBookModal> memberData;
    /**
     * list is the caller's ArrayList itself, so filter changes that list in place. arraylist is
     * the copy taken at construction that filter reads from.
     */
    private ArrayList<IssuedBookModal> list, arraylist;

    public BookIssueReturnAdaptor(Activity a, ArrayList<IssuedBookModal> data) {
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
            vi = inflater.inflate(R.layout.item_issued_book, null);

        TextView title = vi.findViewById(android.support.v4.R.id.title);
        TextView return_book = vi.findViewById(R.id.returnBook);

        LinearLayout ActualReturnDateLayout = vi.findViewById(R.id.actualReturnDateLayout);
        LinearLayout statusLayout = vi.findViewById(R.id.statusLayout);
        LinearLayout fineLayout = vi.findViewById(R.id.fineLayout);

        TextView return_date = vi.findViewById(R.id.return_date);
        TextView issue_date = vi.findViewById(R.id.issue_date);
        TextView exact_return_date = vi.findViewById(R.id.exact_return_date);
        TextView fine = vi.findViewById(R.id.fine);
        TextView issue_return = vi.findViewById(R.id.issue_return);
        // The current position is stored on the button, and the click reads it back when it
        // happens. A recycled row therefore acts on the item it shows now, not the item it was
        // first built for.
        return_book.setTag(position);
        IssuedBookModal modal = list.get(position);

        title.setText(modal.getTitle());

        exact_return_date.setText(modal.getExact_return_date());
        // An empty actual return date hides that row. The text is set beforehand either way.
        if (modal.getExact_return_date().equals("")) {

            ActualReturnDateLayout.setVisibility(View.GONE);
        } else {
            ActualReturnDateLayout.setVisibility(View.VISIBLE);
        }


        fine.setText(modal.getFine());
        // The fine row is hidden only for the exact strings "0.00" and "0". A value such as "0.0"
        // still shows the row.
        if (modal.getFine().equals("0.00") || modal.getFine().equals("0")) {

            fineLayout.setVisibility(View.GONE);
        } else {
            fineLayout.setVisibility(View.VISIBLE);
        }


        // An empty status hides the status row. Otherwise exactly "Issued" gets one colour and
        // every other value gets the other colour.
        if (modal.getIssue_return().equals("")) {
            statusLayout.setVisibility(View.GONE);

        } else {
            statusLayout.setVisibility(View.VISIBLE);
            if (!modal.getIssue_return().equals("Issued")) {
                issue_return.setTextColor(Color.parseColor("#ff0000"));
            } else
                issue_return.setTextColor(Color.parseColor("#ff99cc00"));


        }
        issue_return.setText(modal.getIssue_return());
        return_date.setText(modal.getReturnDate());
        issue_date.setText(modal.getIssueDate());

        return_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure you want to return this book ?");
                // The positive slot carries "Cancel" and only closes the dialog. The confirming
                // "Yes" sits in the negative slot.
                builder.setPositiveButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // pos indexes the live list, so after a filter it still picks the
                                // book that this row shows.
                                int pos=(int)return_book.getTag();
                                // This compares object identity with the static adaptor field of
                                // NewBookIssueReturn. Only that exact instance routes to
                                // NewBookIssueReturn.returnBookMethod; any other instance goes to
                                // BookIssueReturn.returnBookMethod. Both receive the issue id and
                                // the fine as stored on the item.
                                if (BookIssueReturnAdaptor.this == NewBookIssueReturn.bookIssueReturnAdaptor)
                                    NewBookIssueReturn.returnBookMethod(list.get(pos).getIssue_id(),list.get(pos).getFine());
                                else
                                    BookIssueReturn.returnBookMethod(list.get(pos).getIssue_id(),list.get(pos).getFine());
                            }
                        });

                AlertDialog confirmDialog = builder.create();
                confirmDialog.show();
            }
        });

        return vi;
    }

    public void filter(String charText) {
        // A row is kept when its title or due date contains the lowercased text. For example, "12"
        // keeps a book due on a date that contains "12".
        charText = charText.toLowerCase();
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (IssuedBookModal pic : arraylist) {
                if (pic.getTitle().toLowerCase()
                        .contains(charText) || pic.getReturnDate().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }
        }
        notifyDataSetChanged();
    }
}
