/*
 * Binds a list of fee payment records, each a map of string fields, to rows inflated from a detail
 * layout. getView fills each row's text views from the map at its position and passes amounts
 * through getIndianCurrencyFormat. It then hides each labelled section whose source value is "0"
 * or empty. The constructor stores the inflater in a static field, so it must run before any row
 * is drawn.
 */
package com.torrovo.fee_section;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FeesAdapterDetail extends BaseAdapter {

    /**
     * Static, so every instance shares it, and each new adapter's constructor overwrites it with
     * its own activity's inflater.
     */
    @Nullable
    private static LayoutInflater inflater=null;
    private Activity activity;
    /**
     * Row records by position; getCount reports this list's size. getView calls equals on the
     * adjust, cat_value, months, total, advance, pending and payment values, so each map needs
     * non-null values for those keys.
     */
    private ArrayList<HashMap<String, String>> data;

    public FeesAdapterDetail(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the record map, so getItem(3) yields 3.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        // A recycled row keeps its old state, so every visibility below is set both ways;
        // otherwise a section hidden for one record would stay hidden for the next.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.fees_detail_layout, null);

        LinearLayout paidAmountLayout=vi.findViewById(R.id.paidAmountLayout);
        LinearLayout pendingLayout=vi.findViewById(R.id.pendingLayout);
        LinearLayout advanceAmount=vi.findViewById(R.id.advanceAmount);
        LinearLayout totalLayout=vi.findViewById(R.id.totalLayout);
        LinearLayout monthLayout=vi.findViewById(R.id.monthLayout);
        LinearLayout reference_layout=vi.findViewById(R.id.reference_layout);
        LinearLayout feeLayout=vi.findViewById(R.id.feeLayout);

        TextView categoryid = vi.findViewById(R.id.categoryid);
        TextView month = vi.findViewById(R.id.month);
        TextView adjust = vi.findViewById(R.id.adjust);
        TextView net_fee = vi.findViewById(R.id.net_fee);
        TextView payment_date = vi.findViewById(R.id.payment_date);
        TextView advance = vi.findViewById(R.id.advance);
        TextView paidAmount = vi.findViewById(R.id.paidAmount);
        TextView pending = vi.findViewById(R.id.pending);



        HashMap<String, String> paymentDetail = data.get(position);

        categoryid.setText(paymentDetail.get("cat_value"));
        month.setText(paymentDetail.get("months"));
        // The reference section follows the adjust value and hides only for an exact "0" or "";
        // the test compares text, so "0.00" leaves it visible.
        if(paymentDetail.get("adjust").equals("")||paymentDetail.get("adjust").equals("0")){
            reference_layout.setVisibility(View.GONE);
        }else {
            reference_layout.setVisibility(View.VISIBLE);
        }
        adjust.setText(getIndianCurrencyFormat(paymentDetail.get("adjust")));
        net_fee.setText(getIndianCurrencyFormat(paymentDetail.get("total")));
        payment_date.setText(paymentDetail.get("date"));
        advance.setText(getIndianCurrencyFormat(paymentDetail.get("advance")));
        paidAmount.setText(getIndianCurrencyFormat(paymentDetail.get("payment")));
        pending.setText(getIndianCurrencyFormat(paymentDetail.get("pending")));

        // The fee, month, total, advance, pending and paid sections each follow their own key by
        // the same rule; e.g. months "" with total "1200" hides the month row and shows the total
        // row.
        if(paymentDetail.get("cat_value").equals("0")||paymentDetail.get("cat_value").equals("")){
            feeLayout.setVisibility(View.GONE);
        }else {
            feeLayout.setVisibility(View.VISIBLE);
        }
        if(paymentDetail.get("months").equals("0")||paymentDetail.get("months").equals("")){
            monthLayout.setVisibility(View.GONE);
        }else {
            monthLayout.setVisibility(View.VISIBLE);
        }
        if(paymentDetail.get("total").equals("0")||paymentDetail.get("total").equals("")){
            totalLayout.setVisibility(View.GONE);
        }else {
            totalLayout.setVisibility(View.VISIBLE);
        }
        if(paymentDetail.get("advance").equals("0")||paymentDetail.get("advance").equals("")){
            advanceAmount.setVisibility(View.GONE);
        }else {
            advanceAmount.setVisibility(View.VISIBLE);
        }
        if(paymentDetail.get("pending").equals("0")||paymentDetail.get("pending").equals("")){
            pendingLayout.setVisibility(View.GONE);
        }else {
            pendingLayout.setVisibility(View.VISIBLE);
        }
        if(paymentDetail.get("payment").equals("0")||paymentDetail.get("payment").equals("")){
            paidAmountLayout.setVisibility(View.GONE);
        }else {
            paidAmountLayout.setVisibility(View.VISIBLE);
        }

        return vi;
    }
    /**
     * A null amount passes the empty check and reaches new BigDecimal, which throws
     * NullPointerException; text such as "1,200" throws NumberFormatException.
     */
    public String getIndianCurrencyFormat(String amount) {
        // empty amounts are shown as blank; their rows are hidden anyway
        if (amount != null && amount.isEmpty()) {
            return "";
        }
        // A new formatter is built per call; the en-IN currency format applies that locale's
        // symbol, digit grouping and fraction digits to the exact BigDecimal value.
        Format format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        return format.format(new BigDecimal(amount));
    }
}
