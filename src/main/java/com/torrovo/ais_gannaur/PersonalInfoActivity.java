/*
 * Shows the same nine profile values as PersonalInfo, but always in the standard personal_info
 * layout, whatever the user type. newInstance writes the values into the arguments bundle under
 * fixed keys, and onCreate reads them back. Because of this, they survive fragment recreation.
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

public class PersonalInfoActivity extends Fragment {
	SessionManager sessionManager;

	String name, class_name, admission_no, house, gender, dob, emailAddress, student_type, picture;

	@NonNull
	public static PersonalInfoActivity newInstance(String name, String className, String admitionNumber, String house, String gender, String dob, String emailAddress, String studenttype, String picture){
		PersonalInfoActivity fragmentFirst = new PersonalInfoActivity();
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

		// Unlike PersonalInfo, no user-type check picks the layout here, so this single layout
		// must hold every view ID looked up below.
		View rootView = inflater.inflate(R.layout.personal_info, container, false);

		TextView name1 = rootView.findViewById(R.id.name);
		TextView className1 = rootView.findViewById(R.id.className);
		TextView admissionNo1 = rootView.findViewById(R.id.admissionNo);
		TextView houseName1 = rootView.findViewById(R.id.houseName);
		TextView gender1 = rootView.findViewById(R.id.gender);
		TextView dob1 = rootView.findViewById(R.id.dob);
		TextView email1 = rootView.findViewById(R.id.email);
		TextView studentType1 = rootView.findViewById(R.id.studentType);
		ImageView userProfileImage = rootView.findViewById(R.id.userProfileImage);

		// picture must be non-null because equals is called on it. An empty string skips loading
		// and leaves the layout's default image. Otherwise Glide loads it with profile_picture as
		// the placeholder and error image, and crops it round.
		if (!picture.equals("")) {
			Glide.with(getActivity())
					.load(picture)
					.placeholder(R.mipmap.profile_picture)
					.error(R.mipmap.profile_picture)
					.transform(new RoundImageTransform(getActivity()))
					.into(userProfileImage);
		}

		// Every field is set as it is, empty or not, so no line is hidden.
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
