package com.torrovo.ais_gannaur;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The "About Us" tab of OutsideAboutActivityUs: shows the school's about text, which travels in
 * the arguments bundle.
 */
public class OutsideAboutUs extends Fragment {
	String aboutUs;

	@NonNull
	public static OutsideAboutUs newInstance(String aboutUs) {
		OutsideAboutUs fragment = new OutsideAboutUs();
		Bundle args = new Bundle();
		args.putString("aboutUs", aboutUs);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aboutUs = getArguments().getString("aboutUs");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.outside_text, container, false);
		TextView text = (TextView) rootView.findViewById(R.id.text);
		text.setText(Html.fromHtml(aboutUs));
		return rootView;
	}
}
