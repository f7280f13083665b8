/*
 * Shows a three-column image grid filled from a web service. onCreateView inflates the layout,
 * fetches the session holder and calls setUpList. setUpList hides the host activity's date label,
 * wires the RecyclerView to an adapter over galleryModels and starts the TopSelling task with the
 * session's employee id. The task clears the list and shows a progress dialog on the UI thread,
 * posts the id in the background, then parses the JSON reply into GalleryModel items and notifies
 * the adapter. When the call fails, the reply says success is false, or parsing throws, a message
 * appears in the empty text view instead.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.GalleryAdaptor;
import com.torrovo.modal.GalleryModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Gallery Screen
* */
public class Gallery extends Fragment
{

	/**
	 * Shared list: the adapter is built over this instance and the task clears and refills it, so
	 * it must stay the same object for notifyDataSetChanged to show new items.
	 */
	@NonNull
	ArrayList<GalleryModel> galleryModels=new ArrayList<>();

	GalleryAdaptor galleryAdaptor;
	/**
	 * Shows the server message or the load error; it is hidden only after a successful parse.
	 */
	TextView empty;
	SessionManager sessionManager;
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.gallery, container, false);
		sessionManager=SessionManager.getInstance(getActivity());
		setUpList(rootView);
		return rootView;
	}
	private void setUpList(@NonNull View v)
	{

		((TextView)getActivity().findViewById(R.id.txtDatePic)).setVisibility(View.GONE);

		RecyclerView galleryImage = v.findViewById(R.id.galleryImage);
		empty = v.findViewById(R.id.empty);
		// Three columns per row.
		GridLayoutManager twoRow = new GridLayoutManager(getActivity(),3);

		assert galleryImage != null;
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		galleryImage.setLayoutManager(mLayoutManager);
		galleryImage.setLayoutManager(twoRow);
		galleryImage.setItemAnimator(new DefaultItemAnimator());
		galleryImage.setHasFixedSize(true);
		galleryImage.setNestedScrollingEnabled(false);
		galleryImage.setFocusable(false);
		/* Adapters */
		galleryAdaptor = new GalleryAdaptor(getActivity(), galleryModels,galleryImage);
		galleryImage.setAdapter(galleryAdaptor);
		String userId=sessionManager.getEmpId();
			// The employee id goes in as args[0] and is posted as the student_id form field.
			new TopSelling().execute(userId);

	}
	/* Loads the gallery images in the background */
	private class TopSelling extends AsyncTask<String, String, String>
	{
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
				progressDialog.show();
			}
			else {
				progressDialog.show();
			}
			// Clearing before the request makes each load replace the list rather than append to
			// it.
			galleryModels.clear();

		}
		@Nullable
		@Override
		protected String doInBackground(String... args)
		{
			String responseStr = null;
			OkHttpClient client = new OkHttpClient();


			RequestBody formBody = new FormEncodingBuilder()//
					.add("student_id", args[0])
					.build();
			Request request = new Request.Builder()//
					.url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_70")//
					.post(formBody)//
					.build();

			Response response = null;
			// A failed call leaves response null, so the task returns null and onPostExecute skips
			// all parsing and shows a load error in the empty view.
			try {
				response = client.newCall(request).execute();
			} catch (IOException e3) {
			}
			if (response != null) {
				try {
					responseStr = response.body().string();
				} catch (IOException e1) {
				}
			}
			return responseStr;
		}
		@Override
		protected void onPostExecute(@Nullable String s) {
			// Dismissed first so the dialog closes on every outcome, including parse errors.
			progressDialog.dismiss();
			try
			{
				if (s != null)
				{
					JSONObject object = new JSONObject(s);
					boolean success = object.getBoolean("success");
					if (success)
					{
						JSONArray jsonArray = object.getJSONArray("data");
						// Each element needs gallery_name, gallery_image_url and gallery_id; a
						// missing key throws and ends the loop, keeping the items already added.
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							GalleryModel galleryModel = new GalleryModel();
							String imageName = jsonObject.getString("gallery_name");
							String imageUrl = jsonObject.getString("gallery_image_url");
							String imageId = jsonObject.getString("gallery_id");
							galleryModel.setImageName(imageName);
							galleryModel.setImageUrl(imageUrl);
							galleryModel.setImageId(imageId);
							galleryModels.add(galleryModel);
						}
						galleryAdaptor.notifyDataSetChanged();
						empty.setVisibility(View.GONE);
					} else {
						String msg = object.getString("message");
						empty.setText(msg);
						empty.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					empty.setText("Unable to load gallery. Please try again.");
					empty.setVisibility(View.VISIBLE);
				}
			}
			catch (JSONException e) {
				// Items added before the exception are still shown, with the error text alongside
				// them.
				galleryAdaptor.notifyDataSetChanged();
				empty.setText("Unable to load gallery. Please try again.");
				empty.setVisibility(View.VISIBLE);
			}
		}
	}
}
