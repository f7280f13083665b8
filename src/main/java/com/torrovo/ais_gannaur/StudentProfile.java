/*
 * Shows a profile screen as a three-tab pager (personal info, health profile, medical records)
 * filled from a form POST to a web service. onCreateView picks one of two AsyncTasks by the
 * session's user type code: "2" and "3" use the admission-number request, and every other code
 * uses the user-type/user-id request. It then shows a progress dialog and starts a watchdog thread
 * that cancels the task and shows a network-error dialog if no result arrives in time. On a
 * successful JSON reply, the task's onPostExecute copies values into this fragment's fields and
 * saves ids in the SessionManager. Only then does it install the pager adapter, whose getItem
 * reads those fields to build each page.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.help.SmartFragmentStatePagerAdapter;
import com.torrovo.modal.HealthRecoardModel;
import com.torrovo.modal.Pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentProfile extends Fragment {
    /**
     * Medical-record entries (HealthRecoardModel) parsed from the reply's medical_records array;
     * both tasks append to it, and it is handed to the Medical Records page.
     */
    ArrayList medicalRecords = new ArrayList();
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Profile values set by whichever task's onPostExecute succeeds; they stay null until then,
     * and the staff task reuses several of them for staff data.
     */
    String name, class_name, admission_no, home, gender, picture, pdf, dob, section_name, emailAddress, student_type, blood_group, allergies, emergency_contact, emergency_medication;
    /**
     * Static, so one value is shared by every instance of this class; each onCreateView overwrites
     * it from the arguments, and the Medical Records page receives it.
     */
    static String modify_allowed = "0";
    /**
     * Shared by both tasks and both watchdog threads; created on first use and dismissed by
     * onPostExecute, by the timeout path, or in onDestroy.
     */
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Pdf title/file pairs, filled only by the student-path task and passed to the Health Profile
     * page.
     */
    private ArrayList pdfArrayList = new ArrayList();

    /**
     * Assigned in onCreateView after the click listener that shows it is set; that works because
     * the listener reads this field only when clicked.
     */
    PopupMenu menu;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.student_profile, container, false);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle; a missing key stores null here.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());
        // The activity layout must contain txtDatePic; it is hidden here and reconfigured further
        // down.
        TextView menuItem = getActivity().findViewById(R.id.txtDatePic);

        menuItem.setVisibility(View.GONE);

        // User type codes "2" and "3" take the admission-number request with a 10-second limit;
        // every other code takes the staff request below with a 5-second limit.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {
            try {
                final GetPTMNotification loadData = new GetPTMNotification();
                // getEmpNo() is sent as the admission_no form field.
                loadData.execute(sessionManager.getEmpNo());
                // Reuses the dialog if an earlier onCreateView on this instance already created
                // it.
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                    progressDialog.show();

                } else {
                    progressDialog.show();
                }

                // The watchdog blocks on get() off the UI thread so the wait doesn't freeze the
                // screen; a result within the limit simply ends the thread.
                Thread thread1 = new Thread() {
                    public void run() {
                        try {

                            // get throws TimeoutException after 10000 ms, and also throws if the
                            // task is cancelled, interrupted or fails; all of these land in the
                            // catch below.
                            loadData.get(10000, TimeUnit.MILLISECONDS);
                        } catch (Exception e1) {

                            // Once cancelled, AsyncTask calls onCancelled instead of
                            // onPostExecute, so the pager is never set up on this path.
                            loadData.cancel(true);
                            progressDialog.dismiss();
                            // The dialog touches views, so it is posted back to the UI thread from
                            // this worker thread, while the fragment still has its activity.
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noNetworkDialog();

                                }
                            });

                        }
                    }
                };
                thread1.start();

            }catch (Exception e){

            }

        }
        else {
            try {
                final GetPTMNotificationTeacher loadData = new GetPTMNotificationTeacher();
                // Sends the user type code as user_type and the employee number as user_id.
                loadData.execute(sessionManager.getUserTypeCode(), sessionManager.getEmpNo());
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                    progressDialog.show();

                } else {
                    progressDialog.show();
                }

                Thread thread1 = new Thread() {
                    public void run() {
                        try {

                            // Same watchdog as above, but the timeout path runs after 5000 ms.
                            loadData.get(5000, TimeUnit.MILLISECONDS);
                        } catch (Exception e1) {

                            loadData.cancel(true);
                            progressDialog.dismiss();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noNetworkDialog();

                                }
                            });

                        }
                    }
                };
                thread1.start();

            }catch (Exception e){

            }

        }
        // onPostExecute reads these views, and it runs on the UI thread only after onCreateView
        // has returned, so they are always assigned by then.
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        TextView menuItem1 = getActivity().findViewById(R.id.txtDatePic);
        menuItem1.setText("");
        // Turns the same activity view into an overflow-menu button.
        menuItem1.setBackgroundResource(R.drawable.ic_action_overflow);

        // Only user type "3" sees the menu.
        if (sessionManager.getUserTypeCode().equals("3")) {
            menuItem1.setVisibility(View.VISIBLE);
        }
        else {
            menuItem1.setVisibility(View.GONE);
        }
        menuItem1.setOnClickListener(v -> menu.show());

        menu = new PopupMenu(getActivity(), menuItem1);
        // A single item (group 0, id 0, order 0); the click listener below does not check which
        // item was chosen.
        menu.getMenu().add(0, 0, 0, R.string.ChangeStudent);

        menu.setOnMenuItemClickListener(item -> {

            // Opens the student selection activity; this fragment does not wait for a result.
            Intent i = new Intent(getActivity(), StudentSelectionStudentProfile.class);
            startActivity(i);
            return true;
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The dialog lives in the activity's window, which may go with this fragment.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Pager adapter for the three tabs. It is built only after a successful reply, because getItem
     * passes the fragment's current field values into each new page.
     */
    public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
        /**
         * Must match the size of fragmentTitleList, since getPageTitle indexes that list by
         * position.
         */
        private int NUM_ITEMS = 3;
        private final List<String> fragmentTitleList = new ArrayList<>();

        public MyProfileFragment(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentTitleList.add("Personal Info");
            fragmentTitleList.add("Health Profile");
            fragmentTitleList.add("Medical Records");
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Nullable
        @Override
        public Fragment getItem(int position) {
            // Positions outside 0..2 return null; getCount keeps the pager within that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Positions follow the title order: 0 is Personal Info, 1 is Health Profile, 2
                    // is Medical Records.
                    fragment = PersonalInfo.newInstance(name, class_name, admission_no, home, gender, dob, emailAddress, student_type, picture);
                    break;
                case 1:
                    fragment = HealthProfile.newInstance(blood_group, allergies, emergency_medication, emergency_contact, pdfArrayList);
                    break;
                case 2:
                    fragment = MedicalRecords.newInstance(medicalRecords, modify_allowed,sessionManager.getEmpNo());
                    break;

            }
            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title for the page at this position
            return fragmentTitleList.get(position);
        }


    }

    /**
     * Student-path profile load. The instance field response carries the HTTP response from
     * doInBackground to onPostExecute.
     */
    private class GetPTMNotification extends AsyncTask<String, String, String> {
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Stays null when the call or the body read fails, so onPostExecute sees either a null
            // response or null data.
            String catResponse = null;
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("admission_no", args[0])
                    .build();

            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?act=SA_109")
                    .post(formBody)
                    .build();

            try {
                // An IOException leaves response null, which onPostExecute treats as a network
                // error.
                response = client.newCall(request).execute();
            } catch (IOException e1) {

            }
            try {
                if (response != null) {
                    // An OkHttp body can be read only once, so it is read here and returned as the
                    // task's result.
                    catResponse = response.body().string();
                }
            } catch (IOException e) {

            }
            return catResponse;

        }

        @Override
        protected void onPostExecute(String data) {
            // Dismissed first so the spinner goes away on every outcome, including parse failures.
            progressDialog.dismiss();
            // A null response or any status other than 200 shows the network dialog; a 200 whose
            // body could not be read (data null) shows nothing.
            if (response != null && response.code() == 200) {
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // getBoolean throws if success is missing, and the catch below ignores
                        // every exception, so fields set before the failure keep their new values.
                        boolean success = json.getBoolean("success");
                        if (success) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            admission_no = jsonObject.getString("admission_no");
                            allergies = jsonObject.getString("allergies");
                            blood_group = jsonObject.getString("blood_group");
                            // Joins two fields with a space; for example, class_name "7" and
                            // section_name "B" give "7 B".
                            class_name = jsonObject.getString("class_name") + " " + jsonObject.getString("section_name");
                            dob = jsonObject.getString("dob");
                            emailAddress = jsonObject.getString("email");
                            emergency_contact = jsonObject.getString("emergency_contact");
                            emergency_medication = jsonObject.getString("emergency_medication");
                            gender = jsonObject.getString("gender");
                            name = jsonObject.getString("name");
                            picture = jsonObject.getString("picture");
                            student_type = jsonObject.getString("student_type");
                            String studentClassId = jsonObject.getString("class_id");
                            String studentSectionId = jsonObject.getString("section_id");
                            // Stores the loaded student's class and section ids in the session.
                            sessionManager.setSTUDENT_CLASS_ID(studentClassId);
                            sessionManager.setSTUDENT_SECTION_ID(studentSectionId);

                            // The adapter is installed before pdf and medical_records are parsed
                            // below, so those lists are still being filled after the pager has its
                            // adapter; an exception in that parsing leaves the pager in place with
                            // partial lists.
                            MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getChildFragmentManager());
                            viewPager.setAdapter(myPagerAdapterAdmin);
                            //Initializing the tablayout
                            assert tabLayout != null;
                            tabLayout.setupWithViewPager(viewPager);




                            // Pdf entries are appended and never cleared, like the medical records
                            // below.
                            JSONArray jsonArraypdf = json.getJSONArray("pdf");
                            for (int i = 0; i < jsonArraypdf.length(); i++) {
                                JSONObject jsonObject1 = jsonArraypdf.getJSONObject(i);
                                String title = jsonObject1.getString("title");
                                String file = jsonObject1.getString("file");
                                Pdf pdf = new Pdf(title, file);
                                pdfArrayList.add(pdf);

                            }
                            // Records are appended and never cleared, so every successful load
                            // adds to whatever medicalRecords already holds.
                            JSONArray jsonArray = json.getJSONArray("medical_records");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HealthRecoardModel healthRecoardModel = new HealthRecoardModel(jsonObject1.getString("attended_by"), jsonObject1.getString("date"), jsonObject1.getString("illness"), jsonObject1.getString("medication"));
                                medicalRecords.add(healthRecoardModel);
                            }
                        } else {
                            // When success is false, the server's message is shown and the pager
                            // is not set up.
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {

                    }

                }

            } else {
                noNetworkDialog();
            }

        }
    }
    /**
     * Builds a non-cancelable error alert on the current activity and does nothing if the fragment
     * is detached. Pressing Retry only dismisses the alert; this method sends no request again.
     */
    private void noNetworkDialog() {
        if (getActivity() == null) return;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Network error").setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again. ").setCancelable(false).setNegativeButton("Retry", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        if (!dialog.isShowing()){
            dialog.show();
        }

    }
    /**
     * Same alert, shown by the staff-path task when its response is missing or not 200.
     */
    private void noNetworkDialog2() {
        if (getActivity() == null) return;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Network error").setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again. ").setCancelable(false).setNegativeButton("Retry", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        if (!dialog.isShowing()){
            dialog.show();
        }

    }


    /**
     * Staff-path profile load for user types other than "2" and "3"; it posts user_type and
     * user_id to a different action (SA_124) and follows the same response handling as
     * GetPTMNotification.
     */
    private class GetPTMNotificationTeacher extends AsyncTask<String, String, String> {
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String catResponse = null;
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("user_id", args[1])
                    .build();

            Request request = new Request.Builder()
                    .url("https://portal.example/webservices/index-teacher_v2.php?act=SA_124")
                    .post(formBody)
                    .build();

            try {
                response = client.newCall(request).execute();
            } catch (IOException e1) {

            }
            try {
                if (response != null) {
                    catResponse = response.body().string();
                }
            } catch (IOException e) {

            }
            return catResponse;

        }

        @Override
        protected void onPostExecute(String data) {
            progressDialog.dismiss();

            if (response != null && response.code() == 200) {
                if (data != null) {
                    if (data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            boolean success = json.getBoolean("success");
                            if (success) {
                                JSONObject jsonObject = json.getJSONObject("data");
                                // Staff data is mapped onto the student fields: employee_no goes
                                // into home, designation into class_name, photo into picture and
                                // mobile into student_type.
                                home = jsonObject.getString("employee_no");
                                allergies = jsonObject.getString("allergies");
                                blood_group = jsonObject.getString("blood_group");
                                class_name = jsonObject.getString("designation");
                                emailAddress = jsonObject.getString("email");
                                emergency_contact = jsonObject.getString("emergency_contact");
                                emergency_medication = jsonObject.getString("emergency_medication");
                                gender = jsonObject.getString("gender");
                                name = jsonObject.getString("name");
                                picture = jsonObject.getString("photo");
                                student_type = jsonObject.getString("mobile");
                                // The employee number from the reply is saved in the session.
                                sessionManager.setEmpNumberNew(home);

                                // Only codes "4", "5" and "6" set admission_no (from
                                // class_teacher) and dob (from date_of_join); for other codes
                                // these keep their earlier values, null on a first load.
                                if (sessionManager.getUserTypeCode().equals("4") || sessionManager.getUserTypeCode().equals("5") || sessionManager.getUserTypeCode().equals("6")) {
                                    admission_no = jsonObject.getString("class_teacher");
                                    dob = jsonObject.getString("date_of_join");
                                }

                                // This path never fills pdfArrayList, so the Health Profile page
                                // gets whatever that list already holds.
                                MyProfileFragment myPagerAdapterAdmin = new MyProfileFragment(getChildFragmentManager());
                                viewPager.setAdapter(myPagerAdapterAdmin);
                                //Initializing the tablayout
                                assert tabLayout != null;
                                tabLayout.setupWithViewPager(viewPager);
                                // Entries are appended to medicalRecords, as in the student path.
                                JSONArray jsonArray = json.getJSONArray("medical_records");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HealthRecoardModel healthRecoardModel = new HealthRecoardModel(jsonObject1.getString("attended_by"), jsonObject1.getString("date"), jsonObject1.getString("illness"), jsonObject1.getString("medication"));
                                    medicalRecords.add(healthRecoardModel);
                                }
                            } else {
                                Toast.makeText(getActivity(),  json.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }

                    }
                }
            } else {
                noNetworkDialog2();
            }

        }
    }
}
