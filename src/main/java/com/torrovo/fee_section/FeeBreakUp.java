/*
 * Shows the breakdown of one fee category chosen in the schedule list, with amounts, status and a
 * JSON text of fee heads all arriving as string extras on the launching Intent. onCreate sets up
 * the toolbar, then progressStuff copies the extras into the summary views and hides rows whose
 * amount is empty or "0", then iniStuff parses the head JSON into row maps for a FeeBreakUpAdaptor
 * list. Two buttons lead on: one to the payment history screen for this category and academic
 * year, the other to a web payment page shown in PaymentOnline.
 */
package com.torrovo.fee_section;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.FeeDetail;
import com.torrovo.ais_gannaur.PaymentOnline;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.SessionManager;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeBreakUp extends AppCompatActivity {
	@NonNull
	FeeBreakUpAdaptor adapter;
	ListView feeListView;
	SessionManager session;
	Context context;
	/**
	 * Rows built by iniStuff from the head JSON, each map holding the keys head, fee, totalamount
	 * and concession.
	 */
	ArrayList<HashMap<String, String>> fee;
	TextView total;
	TextView empty;
	LinearLayout feeListLayout;
	TextView status;
	TextView paid;
	TextView fee_type;
	Button payOnline;
	Button fee_history;
	TextView fee_group;
	TextView pendinglayout;
	TextView advancelayout;
	LinearLayout pendinglayoutLayout;
	LinearLayout advancelayoutLayout;
	/**
	 * Raw JSON array text from the "head" extra; iniStuff parses it only when it is not empty.
	 */
	String head = "";
	LinearLayout totalLayout;
	/**
	 * Pending amount from the "feetotal" extra; "0" hides the pay button.
	 */
	String feetotal;
	LinearLayout paidAmountLayout;
    String totalFee;
    String cat_id;
    private String acad_year_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_detail_old);
		// progressStuff must run before iniStuff, which reads head, empty and feeListLayout that
		// progressStuff assigns.
		headerBar();
		progressStuff();
		iniStuff();
	}
	
	private void progressStuff() {
		
		final Intent intent = getIntent();
        // Passed on to FeeDetail as "listId" when the history button is tapped.
        acad_year_id=intent.getStringExtra("acad_year_id");
		session = SessionManager.getInstance(this);
		total = findViewById(R.id.total);
		empty = findViewById(R.id.empty);
		feeListLayout = findViewById(R.id.feeListLayout);
		status = findViewById(R.id.status);
		paid = findViewById(R.id.paid);
		fee_group = findViewById(R.id.fee_group);
		fee_type = findViewById(R.id.fee_type);
		advancelayout = findViewById(R.id.advance);
		pendinglayout = findViewById(R.id.pending);
		fee_history = findViewById(R.id.fee_history);
		payOnline = findViewById(R.id.payOnline);
		head = intent.getStringExtra("head");
		totalLayout = findViewById(R.id.totalLayout);
		pendinglayoutLayout = findViewById(R.id.pendinglayoutLayout);
		advancelayoutLayout = findViewById(R.id.advancelayoutLayout);
		paidAmountLayout = findViewById(R.id.paidAmountLayout);
        cat_id=intent.getStringExtra("id");

        feetotal=intent.getStringExtra("feetotal");
		totalFee=intent.getStringExtra("total_fee");

		// With nothing pending there is nothing to pay, so the button is hidden; status_type "1"
		// below hides it as well.
		if(feetotal.equals("0")||feetotal.equals("0")){
			payOnline.setVisibility(View.GONE);
		}

		// status_type chooses the status text colour: "1" and "2" each have their own, and any
		// other non-null value gets a third; with no status_type the layout's colour stays.
		if (intent.getStringExtra("status_type") != null) {
			if (intent.getStringExtra("status_type").toString().equals("1")) {
				status.setTextColor(Color.parseColor("#108100"));
			} else if (intent.getStringExtra("status_type").toString()
					.equals("2")) {
				status.setTextColor(Color.parseColor("#FFA233"));
            } else {
				status.setTextColor(Color.parseColor("#FF0800"));
			}
		}
		status.setText(intent.getStringExtra("status"));
		
		// The amount is formatted before the check, so it must be numeric or empty; the row hides
		// only on an exact "" or "0", so "0.00" stays visible as a zero amount.
		paid.setText(getIndianCurrencyFormat(intent.getStringExtra("paid_fee")));
		if(intent.getStringExtra("paid_fee").equals("")||intent.getStringExtra("paid_fee").equals("0")){
			paidAmountLayout.setVisibility(View.GONE);
		}
		fee_type.setText(intent.getStringExtra("fee_type"));
		total.setText(getIndianCurrencyFormat(totalFee));
		fee_group.setText(intent.getStringExtra("fee_group"));
		// The pending row shows the feetotal extra, not the "pending" extra.
		pendinglayout.setText(getIndianCurrencyFormat(intent.getStringExtra("feetotal")));
		if(intent.getStringExtra("feetotal").equals("")||intent.getStringExtra("feetotal").equals("0")){
			pendinglayoutLayout.setVisibility(View.GONE);
		}
		advancelayout.setText(getIndianCurrencyFormat(intent
				.getStringExtra("advance")));
		if(intent.getStringExtra("advance").equals("")||intent.getStringExtra("advance").equals("0")){
			advancelayoutLayout.setVisibility(View.GONE);
		}
		// Opens FeeDetail with this category's id and the academic year id, under the keys "id"
		// and "listId".
		fee_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentFeeDetails = new Intent(FeeBreakUp.this,FeeDetail.class);
				intentFeeDetails.putExtra("id", intent.getStringExtra("id"));
                intentFeeDetails.putExtra("listId",acad_year_id);
				startActivity(intentFeeDetails);
			}
		});
		
		String status_type = intent.getStringExtra("status_type");
		
		// Status "1" hides payment, while status "0" hides the history button.
		if ("1".equals(status_type)) {
			payOnline.setVisibility(View.GONE);
		}
		if("0".equals(status_type)){
			fee_history.setVisibility(View.GONE);
		}
		// Opens a fixed payment landing page in PaymentOnline; no amount or category is sent with
		// it.
		payOnline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentPaymentOnline = new Intent(FeeBreakUp.this,PaymentOnline.class);
                intentPaymentOnline.putExtra("url","https://smarthubeducation.hdfcbank.com/SmartFees/Landing.action?instId=APOL");
				intentPaymentOnline.putExtra("title","Pay Online");
				startActivity(intentPaymentOnline);
			}
		});
	}
	
	
	/**
	 * Each entry's "amount" is stored under "fee". The list is shown and the empty text hidden
	 * only after every entry parses; a JSONException on any entry leaves the empty view showing
	 * and no adapter set.
	 */
	private void iniStuff() {
		feeListView = findViewById(R.id.feesList);
		fee = new ArrayList<HashMap<String, String>>();
		if (head.equals("") == false) {
			try {
				JSONArray array = new JSONArray(head);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// This local head shadows the field for the rest of the loop body.
					String head = object.getString("head");
					String amount = object.getString("amount");
					String totalamount = object.getString("totalamount");
					String concession = object.getString("concession");
					HashMap<String, String> map = new HashMap<>();
					map.put("head", head);
					map.put("fee", amount);
					map.put("totalamount", totalamount);
					map.put("concession", concession);
					fee.add(map);

				}
				adapter = new FeeBreakUpAdaptor(FeeBreakUp.this, fee);
				feeListView.setAdapter(adapter);
				empty.setVisibility(View.GONE);
				feeListLayout.setVisibility(View.VISIBLE);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when the active network reports connected or connecting; false when there is no active
	 * network.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && (networkInfo.isConnectedOrConnecting());
	}

	private void headerBar() {

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Drawable upArrow = ContextCompat.getDrawable(this,
				R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		// SRC_ATOP recolours the back arrow's opaque pixels with the white colour resource while
		// keeping its shape.
		upArrow.setColorFilter(
				ContextCompat.getColor(this, R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Fee Detail");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow closes this screen and goes back to the one that started it.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Formats a decimal string with the currency pattern of the en-IN locale; empty input gives
	 * empty text, and any non-numeric text makes BigDecimal throw NumberFormatException.
	 */
	public String getIndianCurrencyFormat(String amount) {
		Format format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
		if (amount.equals("")) {
			return "";
		}
		return format.format(new BigDecimal(amount));
	}
}
