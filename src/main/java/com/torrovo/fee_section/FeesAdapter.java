/*
 * List adapter drawing one fees_layout row per map in the list it is given. It keeps a reference
 * to that list rather than a copy, so changes the owner makes appear after notifyDataSetChanged.
 * Each row shows fee_type, status, paid_fee and total_fee, with amounts in en-IN currency and the
 * status coloured by status_type.
 */
package com.torrovo.fee_section;

import android.app.Activity;
import android.graphics.Color;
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

public class FeesAdapter extends BaseAdapter {

    @Nullable
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public FeesAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        // Taken once from the activity and reused for every row.
        inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the map; callers such as FeeSchedule index the list
        // themselves.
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
        // Recycled rows are reused; all four texts are overwritten, but the colour is set only
        // when status_type is non-null, so otherwise a reused row keeps its earlier colour.
        if (convertView == null)
            vi = inflater.inflate(R.layout.fees_layout, null);
        TextView status = vi.findViewById(R.id.status);
        TextView period = vi.findViewById(R.id.period);
        TextView due_date = vi.findViewById(R.id.due_date);
        TextView total = vi.findViewById(R.id.total);
        HashMap<String, String> fee = data.get(position);
        period.setText(fee.get("fee_type"));
        status.setText(fee.get("status"));
        // The paid_fee amount goes into the due_date view, total_fee into total.
        due_date.setText(getIndianCurrencyFormat(fee.get("paid_fee")));
        total.setText(getIndianCurrencyFormat(fee.get("total_fee")));
        if (fee.get("status_type") != null) {
            if (fee.get("status_type").toString().equals("1")) {
                status.setTextColor(Color.parseColor("#108100"));
            } else if (fee.get("status_type").toString().equals("2")) {
                status.setTextColor(Color.parseColor("#FFA233"));
            } else {
                status.setTextColor(Color.parseColor("#FF0800"));
            }

        }

        return vi;
    }

    /**
     * Empty text returns empty; any other input must parse as a BigDecimal.
     */
    public String getIndianCurrencyFormat(String amount) {
        Format format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        if (amount.equals("")) {
            return "";
        }
        return format.format(new BigDecimal(amount));
    }

}
