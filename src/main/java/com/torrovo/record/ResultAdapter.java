/*
 * Binds one row per subject from ten parallel lists of strings supplied by the caller, so index i
 * in every list describes the same row. getCount sizes the list from subjectlist, and getView
 * reads each list at the row's position. Any list passed in empty hides its column in every row
 * instead of being read. The row views are found again on every getView call and stored in shared
 * fields, which therefore point at whichever row was bound last.
 */
package com.torrovo.record;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.util.ArrayList;

public class ResultAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater = null;
    /**
     * Overwritten on every getView call, so outside that call they refer only to the views of the
     * most recently bound row.
     */
    TextView subject, test, notebook, marks, term11, subenrich, average, grade, period1, period2;
    ArrayList<Record_Result> items;
    RecyclerView recyclerView;
    /**
     * Parallel columns: a non-empty list must hold at least as many entries as subjectlist, or
     * get(position) throws IndexOutOfBoundsException for the rows past its end.
     */
    ArrayList<String> subjectlist, termlist, marklist, notebooklist, testlist, gradelist, subenrichlist, averagelist, period2list, period1list;
    Dialog dialog;

    /**
     * The lists are kept by reference and read each time a row is bound, so later changes to them
     * appear once the list view re-binds its rows.
     */
    public ResultAdapter(ArrayList<String> subjectlist, ArrayList<String> termlist, ArrayList<String> testlist, ArrayList<String> notebooklist, ArrayList<String> marklist, ArrayList<String> averagelist,
                         ArrayList<String> period1list, ArrayList<String> period2list, ArrayList<String> gradelist, ArrayList<String> subenrichlist, Context context) {


        this.subjectlist = subjectlist;
        this.context = context;
        this.termlist = termlist;
        this.testlist = testlist;
        this.marklist = marklist;
        this.notebooklist = notebooklist;
        this.averagelist = averagelist;
        this.gradelist = gradelist;
        this.subenrichlist = subenrichlist;
        this.period1list = period1list;
        this.period2list = period2list;


        this.context = context;
        // Created once here and reused by getView for every row that has no recycled view to fill.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Only subjectlist sets the row count; for example, five subjects and three grades yields
        // five rows and fails when row 3 reads gradelist.
        return subjectlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than a list entry, so callers of getItem get the same
        // value as getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row keeps its old layout and text, which is why every branch below sets both
        // visibility and text rather than only showing the field.
        if (convertView == null)
            vi = inflater.inflate(R.layout.record_item, null);

        // The views are looked up again on each call rather than cached in a holder, so binding
        // works the same whether the row is new or recycled.
        subject = vi.findViewById(R.id.subject);
        test = vi.findViewById(R.id.test);
        notebook = vi.findViewById(R.id.notebook);
        subenrich = vi.findViewById(R.id.subenrich);
        term11 = vi.findViewById(R.id.term11);
        marks = vi.findViewById(R.id.marks);
        average = vi.findViewById(R.id.average);
        grade = vi.findViewById(R.id.grade);
        period1 = vi.findViewById(R.id.period1);
        period2 = vi.findViewById(R.id.period2);


        if (subjectlist.size() == 0) {
            subject.setVisibility(View.GONE);
        } else {
            subject.setVisibility(View.VISIBLE);
            subject.setText(subjectlist.get(position));
        }


        // The term column is filled into the term11 view, and the same empty-means-hidden rule is
        // applied to each column in turn.
        if (termlist.size() == 0) {
            term11.setVisibility(View.GONE);
        } else {
            term11.setVisibility(View.VISIBLE);
            term11.setText(termlist.get(position));
        }

        if (testlist.size() == 0) {
            test.setVisibility(View.GONE);
        } else {
            test.setVisibility(View.VISIBLE);
            test.setText(testlist.get(position));
        }
        if (subenrichlist.size() == 0) {
            subenrich.setVisibility(View.GONE);
        } else {
            subenrich.setVisibility(View.VISIBLE);
            subenrich.setText(subenrichlist.get(position));
        }


        if (notebooklist.size() == 0) {
            notebook.setVisibility(View.GONE);
        } else {
            notebook.setVisibility(View.VISIBLE);
            notebook.setText(notebooklist.get(position));
        }


        if (gradelist.size() == 0) {
            grade.setVisibility(View.GONE);
        } else {
            grade.setVisibility(View.VISIBLE);
            grade.setText(gradelist.get(position));
        }

        if (period1list.size() == 0) {
            period1.setVisibility(View.GONE);
        } else {
            period1.setVisibility(View.VISIBLE);
            period1.setText(period1list.get(position));
        }

        if (period2list.size() == 0) {
            period2.setVisibility(View.GONE);
        } else {
            period2.setVisibility(View.VISIBLE);
            period2.setText(period2list.get(position));
        }


        if (averagelist.size() == 0) {
            average.setVisibility(View.GONE);
        } else {
            average.setVisibility(View.VISIBLE);
            average.setText(averagelist.get(position));
        }
        // Marks are handled last with the same rule: an empty marklist hides the field in every
        // row, otherwise entry position is shown.
        if (marklist.size() == 0) {
            marks.setVisibility(View.GONE);
        } else {
            marks.setVisibility(View.VISIBLE);
            marks.setText(marklist.get(position));
        }


        // The inflated or recycled row is handed back so the list can draw it.
        return vi;
    }

}
