/*
 * Shows the school's contact page. A background request fetches the contact details and a list of
 * other school locations, then fills a two-tab pager and marks every location on an embedded map.
 * onCreate starts the fetch and sets up the toolbar. onPostExecute stores the parsed values in the
 * activity's fields, and the pager adapter and onMapReady both read those fields later. The map
 * view's lifecycle is driven by hand, and readiness is requested both on resume and after the data
 * arrives, so onMapReady can run before or after the fields are filled.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.MarkerAdapter;
import com.torrovo.help.SmartFragmentStatePagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutsideContactUs extends AppCompatActivity implements OnMapReadyCallback{
	TabLayout tabLayout;
	ViewPager viewPager;
	private MapView mMapView;

	/**
	 * Written by onPostExecute and read by the pager adapter when it builds its pages. groupSchool
	 * and school_timing start empty rather than null.
	 */
	String Schoolname, Address, Phone, Phone2, Fax, Email, Website, mobile, groupSchool="", school_timing="";
	double latitude, longitude;
	ImageView imageView;
	LatLng latLng;
	MarkerOptions marker2;
	private Bundle mBundle;
	private GoogleMap mMap;
	/**
	 * Parallel lists: the location at index i in markerPoints has its address text at index i in
	 * address, because both are appended together or not at all.
	 */
	ArrayList<LatLng> markerPoints = new ArrayList<LatLng>();
	ArrayList<String> address = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.outside_contact_activity_us);

		// Kept so that onResume can pass the saved state to the map view's onCreate.
		mBundle = savedInstanceState;
		imageView = findViewById(R.id.imageView);

		// The task is started before the pager and tab views are looked up. This works because its
		// results are applied in onPostExecute on the main thread, which cannot happen until
		// onCreate has returned.
		new GetPTMNotification().execute();

		viewPager = findViewById(R.id.viewPager);
		tabLayout = findViewById(R.id.tabLayout);

		headerBar();
	}

	/**
	 * Asks for the map only while no GoogleMap has been delivered yet. Once onMapReady has stored
	 * one, later calls do nothing.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			mMapView = findViewById(R.id.map);
			mMapView.getMapAsync(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mMapView != null)
			mMapView.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mMapView != null)
			mMapView.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mMapView != null)
			mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Initializes the maps library, then looks up the map view and creates and starts it
			// with the saved state on the first resume. Any exception here is swallowed.
			MapsInitializer.initialize(this);
			if (mMapView == null) {
				mMapView = findViewById(R.id.map);
				mMapView.onCreate(mBundle);
				mMapView.onStart();
			}
			setUpMapIfNeeded();
		} catch (Exception e) {
		}

		mMapView.getMapAsync(this);

		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// Can run more than once, because onResume and onPostExecute both request the map. A call
		// made after the fetch has filled the fields places the school marker and the location
		// markers.
		mMap = googleMap;

		if (latitude != 0 || longitude != 0) {
			mMap.clear();
			mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(Schoolname).snippet(Address));

			if (!markerPoints.isEmpty()) {
				for (int i = 0; i < markerPoints.size(); i++) {
					// Location markers carry only the address as their snippet, shown through
					// MarkerAdapter. This relies on markerPoints and address having equal length.
					marker2 = new MarkerOptions().position(markerPoints.get(i)).snippet(address.get(i));
					mMap.setInfoWindowAdapter(new MarkerAdapter(getLayoutInflater()));
					mMap.addMarker(marker2);
				}
			}

			// Centers on the main school position, then animates to zoom level 9.
			CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(9);

			mMap.moveCamera(center);
			mMap.animateCamera(zoom);
		}
	}

	private void headerBar(){
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Contact Us");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow closes the activity, and the event still passes to the superclass
			// afterwards.
			case android.R.id.home:
				// app icon in action bar clicked
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/* Loads the contact details and the group school locations */
	private class GetPTMNotification extends AsyncTask<String, String, String> {
		/**
		 * Created on the first onPreExecute of this task instance and dismissed in onPostExecute
		 * whether or not data arrived.
		 */
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(progressDialog == null){
				progressDialog = CustomProgressDialog.createProgressDialog(OutsideContactUs.this);
				progressDialog.show();
			}else{
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			OkHttpClient client = new OkHttpClient();
			String result = null;

			Request request = new Request.Builder()
					.url("http://portal.example/ais/bari/webservices/index-teacher_v2.php?act=SA_118")
					.build();

			Response response = null;

			try {
				response = client.newCall(request).execute();
			} catch (IOException e) {
			}

			if(response != null){
				try {
					result = response.body().string();
				} catch (IOException e) {
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String data) {
			progressDialog.dismiss();

			// A null body shows an error once the dialog is closed; only a response that
			// arrived is parsed below.
			if(data != null){
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A false success flag shows the server's message. Any missing key or parse
					// error lands in the catch, which shows the exception message.
					boolean success = jsonObject.getBoolean("success");
					if(success){
						JSONObject get = jsonObject.getJSONObject("data");
						JSONObject contact = jsonObject.getJSONObject("contact_us");

						Schoolname = contact.getString("school_name");
						Address = contact.getString("school_address2");
						Phone = contact.getString("school_phone1");
						Phone2 = contact.getString("school_phone2");
						Fax = contact.getString("school_fax");
						Email = contact.getString("school_email");
						Website = contact.getString("school_website");
						mobile = contact.getString("school_mobile");
						latitude = contact.getDouble("lat");
						longitude = contact.getDouble("long");
						groupSchool = get.getString("description");

						// Entries with an empty lat or lng string are skipped, so an entry with
						// lat "" and lng "77.1" adds nothing to either list. A non-numeric string
						// throws, which abandons the pager and map setup below.
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectGet = jsonArray.getJSONObject(i);

							if ((!jsonObjectGet.getString("lat").equals("")) && (!jsonObjectGet.getString("lng").equals(""))) {
								double lat = Double.parseDouble(jsonObjectGet.getString("lat"));
								double lng = Double.parseDouble(jsonObjectGet.getString("lng"));

								latLng = new LatLng(lat, lng);
								String addressText = jsonObjectGet.getString("address");
								markerPoints.add(latLng);
								address.add(addressText);
							}
						}

						// The adapter is attached only after every field above is set, because its
						// getItem copies those fields into the page fragments.
						MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getSupportFragmentManager());
						viewPager.setAdapter(myPagerAdapterAdmin);
						assert tabLayout != null;
						tabLayout.setupWithViewPager(viewPager);

						// Requests the map again so that onMapReady runs with the fetched
						// coordinates and locations.
						mMapView.getMapAsync(OutsideContactUs.this);
					}else{
						Toast.makeText(OutsideContactUs.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					Toast.makeText(OutsideContactUs.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(OutsideContactUs.this, "Unable to load contact details", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds two pages whose titles come from fragmentTitleList by position. NUM_ITEMS, the title
	 * list and the getItem switch must stay in step, or getPageTitle indexes past the list.
	 */
	public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
		private int NUM_ITEMS = 2;
		private final List<String> fragmentTitleList = new ArrayList<>();

		public MyProfileFragment(FragmentManager fragmentManager) {
			super(fragmentManager);

			fragmentTitleList.add("Contact Us");
			fragmentTitleList.add("Group Schools");
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Nullable
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
				case 0:
					// Page 0, titled Contact Us, gets the eight contact strings. Page 1, titled
					// Group Schools, gets the description text from the response.
					fragment = OutsideGroupSchools.newInstance(Schoolname, Address, Phone, Phone2, Fax, Email, Website, mobile);
					break;
				case 1:
					fragment = OutsideSchoolTiming.newInstance(groupSchool);
					break;

			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return fragmentTitleList.get(position);
		}
	}
}
