/*
 * Shows a user's profile: name, class, admission number, house, gender, birth date, email, student
 * type and a round photo. newInstance stores the nine values in the arguments bundle, and onCreate
 * copies them into fields. onCreateView then picks a layout from the session's user type code and
 * fills it.
 */
package com.torrovo.ais_gannaur;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.help.SessionManager;

public class PersonalInfo extends Fragment {
	SessionManager sessionManager;

	String name, class_name, admission_no, house, gender, dob, emailAddress, student_type, picture;

	@NonNull
	public static PersonalInfo newInstance(String name, String className, String admitionNumber, String house, String gender, String dob, String emailAddress, String studenttype, String picture){
		PersonalInfo fragmentFirst = new PersonalInfo();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("className", className);
		args.putString("admitionNumber", admitionNumber);
		args.putString("house", house);
		args.putString("gender", gender);
		args.putString("dob", dob);
		args.putString("emailAddress", emailAddress);
		args.putString("studenttype", studenttype);
		args.putString("picture", picture);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	/**
	 * These argument keys must match the ones written in newInstance, including the spelling
	 * admitionNumber.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = getArguments().getString("name");
		class_name = getArguments().getString("className");
		admission_no = getArguments().getString("admitionNumber");
		house = getArguments().getString("house");
		gender = getArguments().getString("gender");
		dob = getArguments().getString("dob");
		emailAddress = getArguments().getString("emailAddress");
		student_type = getArguments().getString("studenttype");
		picture = getArguments().getString("picture");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		sessionManager = SessionManager.getInstance(getActivity());

		View rootView;
		// Code 1 selects the admin layout, codes 2 and 3 the standard one, and any other code the
		// teacher layout. All three layouts must define every view ID looked up below, or
		// findViewById returns null and setText throws.
		if(sessionManager.getUserTypeCode().equals("1")){
			rootView = inflater.inflate(R.layout.personal_info_admin, container, false);
		}else if(sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")){
			rootView = inflater.inflate(R.layout.personal_info, container, false);
		}else{
			rootView = inflater.inflate(R.layout.personal_info_teacher, container, false);
		}

		TextView name1 = rootView.findViewById(R.id.name);
		TextView className1 = rootView.findViewById(R.id.className);
		TextView admissionNo1 = rootView.findViewById(R.id.admissionNo);
		TextView houseName1 = rootView.findViewById(R.id.houseName);
		TextView gender1 = rootView.findViewById(R.id.gender);
		TextView dob1 = rootView.findViewById(R.id.dob);
		TextView email1 = rootView.findViewById(R.id.email);
		TextView studentType1 = rootView.findViewById(R.id.studentType);
		ImageView userProfileImage = rootView.findViewById(R.id.userProfileImage);

		// picture must be non-null, and the photo is fetched only when it is non-empty.
		// profile_picture shows while loading and if loading fails, and the loaded image is
		// cropped round. With an empty value, the view keeps whatever image its layout sets.
		if (!picture.equals("")) {
			Glide.with(getActivity())
					.load(picture)
					.placeholder(R.mipmap.profile_picture)
					.error(R.mipmap.profile_picture)
					.transform(new RoundImageTransform(getActivity()))
					.into(userProfileImage);
		}

		// Values are set even when they are empty, so unlike the contact fragment no line is
		// hidden.
		name1.setText(name);
		className1.setText(class_name);
		admissionNo1.setText(admission_no);
		houseName1.setText(house);
		gender1.setText(gender);
		dob1.setText(dob);
		email1.setText(emailAddress);
		studentType1.setText(student_type);

		return rootView;
	}
}
