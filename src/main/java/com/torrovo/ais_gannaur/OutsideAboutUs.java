package com.torrovo.ais_gannaur;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * The "About Us" tab of OutsideAboutActivityUs: the text tab OutsideSchoolTiming showing the
 * school's about text, which travels in the arguments bundle.
 */
public class OutsideAboutUs extends OutsideSchoolTiming {

	@NonNull
	public static OutsideAboutUs newInstance(String aboutUs) {
		OutsideAboutUs fragment = new OutsideAboutUs();
		Bundle args = new Bundle();
		args.putString("text", aboutUs);
		fragment.setArguments(args);
		return fragment;
	}
}
