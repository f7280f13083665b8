/*
 * Shows one piece of HTML text in a fragment. newInstance puts the text in the arguments bundle
 * under "text", onCreate reads it back into the field, and onCreateView renders it. Keeping it in
 * the arguments lets the system recreate the fragment with the same text.
 */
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
 * A text tab: the school timing in OutsideAboutActivityUs, the group-schools description in
 * OutsideContactUs and ContactUsFragmant. The text travels in the arguments bundle.
 */
public class OutsideSchoolTiming extends Fragment {
	String text;

	@NonNull
	public static OutsideSchoolTiming newInstance(String text) {
		OutsideSchoolTiming fragment = new OutsideSchoolTiming();
		Bundle args = new Bundle();
		args.putString("text", text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so text is already set when it is rendered below.
		text = getArguments().getString("text");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.outside_text, container, false);
		TextView textView = rootView.findViewById(R.id.text);
		// fromHtml turns tags in the text into styled spans, so markup shows as formatting rather
		// than literally.
		textView.setText(Html.fromHtml(text));
		return rootView;
	}
}
