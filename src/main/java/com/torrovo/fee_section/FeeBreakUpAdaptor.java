/*
 * Each row's map is read by the keys "head", "totalamount", "concession" and "fee", and the three
 * amounts go through getIndianCurrencyFormat before they are shown. The inflater is fetched once
 * from the activity in the constructor and reused for every new row. The list is kept as given,
 * not copied, so the rows show whatever the caller's list holds when the ListView next asks.
 */
package com.torrovo.fee_section;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fee heads of one category in FeeBreakUp: head name, total amount, concession and the amount
 * due, each in rupees.
 */
public class FeeBreakUpAdaptor extends BaseAdapter {

    @Nullable
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * Each map is one fee head. It needs a "head" text and three amount strings under
     * "totalamount", "concession" and "fee".
     */
    private ArrayList<HashMap<String, String>> data;

    public FeeBreakUpAdaptor(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused, and every text is set again below, so no value from a previous
        // head is left behind.
        if (convertView == null)
            vi = inflater.inflate(R.layout.fee_breakup_item, null);
        TextView head = vi.findViewById(R.id.head);
        TextView totalamount = vi.findViewById(R.id.totalamount);
        TextView concession = vi.findViewById(R.id.concession);
        TextView fee = vi.findViewById(R.id.fee);
        HashMap<String, String> row = data.get(position);
        head.setText(row.get("head"));
        totalamount.setText(getIndianCurrencyFormat(row.get("totalamount")));
        concession.setText(getIndianCurrencyFormat(row.get("concession")));
        fee.setText(getIndianCurrencyFormat(row.get("fee")));
        return vi;
    }

    /**
     * The amount must not be null and must be either "" or a decimal numeral that BigDecimal
     * accepts, such as "1500" or "1500.50". Any other text makes BigDecimal throw
     * NumberFormatException.
     */
    public String getIndianCurrencyFormat(String amount) {
        Format format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        // An empty amount gives an empty cell instead of a formatted zero.
        if (amount.equals("")) {
            return "";
        }
        // BigDecimal keeps the exact decimal value, so there is no double rounding. The output is
        // the rupee currency pattern of the en-IN locale.
        return format.format(new BigDecimal(amount));
    }
}
