/*
 * Displays one school's contact details as eight text lines and hides each line whose value is
 * empty. The values travel through the fragment's arguments bundle: newInstance packs them under
 * fixed keys, and onCreate reads them back under the same keys. Because of this, the values are
 * restored when the system recreates the fragment.
 */
package com.torrovo.ais_gannaur;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OutsideGroupSchools extends Fragment {
	String Schoolname, Address, Phone, Phone2, Fax, Email, Website, mobile;

	@NonNull
	public static OutsideGroupSchools newInstance(String Schoolname, String Address, String Phone, String Phone2, String Fax, String Email, String Website, String mobile){
		OutsideGroupSchools fragmentFirst = new OutsideGroupSchools();
		Bundle args = new Bundle();
		args.putString("Schoolname", Schoolname);
		args.putString("Address", Address);
		args.putString("Phone", Phone);
		args.putString("Phone2", Phone2);
		args.putString("Fax", Fax);
		args.putString("Email", Email);
		args.putString("Website", Website);
		args.putString("mobile", mobile);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Schoolname = getArguments().getString("Schoolname");
		Address = getArguments().getString("Address");
		Phone = getArguments().getString("Phone");
		Phone2 = getArguments().getString("Phone2");
		Fax = getArguments().getString("Fax");
		Email = getArguments().getString("Email");
		Website = getArguments().getString("Website");
		mobile = getArguments().getString("mobile");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.outside_group_school, container, false);

		TextView textView1 = rootView.findViewById(R.id.textView1);
		TextView textView2 = rootView.findViewById(R.id.textView2);
		TextView textView3 = rootView.findViewById(R.id.textView3);
		TextView textView4 = rootView.findViewById(R.id.textView4);
		TextView textView5 = rootView.findViewById(R.id.textView5);
		TextView textView6 = rootView.findViewById(R.id.textView6);
		TextView textView7 = rootView.findViewById(R.id.textView7);
		TextView textView8 = rootView.findViewById(R.id.textView8);

		// Text views 1 through 8 map in order to name, address, phone, second phone, fax, email,
		// website and mobile.
		textView1.setText(Schoolname);
		textView2.setText(Address);
		textView3.setText(Phone);
		textView4.setText(Phone2);
		textView5.setText(Fax);
		textView6.setText(Email);
		textView7.setText(Website);
		textView8.setText(mobile);

		// Each value must be non-null, since equals is called on it. An empty string sets its line
		// to GONE, so the remaining lines close up with no gap.
		if(Schoolname.equals("")){
			textView1.setVisibility(View.GONE);
		}

		if(Address.equals("")){
			textView2.setVisibility(View.GONE);
		}

		if(Phone.equals("")){
			textView3.setVisibility(View.GONE);
		}

		if(Phone2.equals("")){
			textView4.setVisibility(View.GONE);
		}

		if(Fax.equals("")){
			textView5.setVisibility(View.GONE);
		}

		if(Email.equals("")){
			textView6.setVisibility(View.GONE);
		}

		if(Website.equals("")){
			textView7.setVisibility(View.GONE);
		}

		if(mobile.equals("")){
			textView8.setVisibility(View.GONE);
		}

		return rootView;
	}
}
