/*
 * A fragment that lists employees for attendance, with a search box, tap-through to an attendance
 * screen, and an optional update icon. onCreateView reads the "modify_allowed" argument and gets
 * the session before building the views, because the click handlers and the loader read the
 * session. iniStuff wires the ListView to ShowEmpAttendanceAdaptor over arrayList and starts
 * LoadNotification. That task fetches the employee JSON on a background thread and refills
 * arrayList. It then swaps in a new adapter, or shows a message in the empty view.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.ShowEmpAttendanceAdaptor;
import com.torrovo.modal.Student;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpAttendanceList extends Fragment {
    ShowEmpAttendanceAdaptor showEmpAttendanceAdaptor;
    ListView listView;
    EditText inputSearch;
    @NonNull
    ArrayList<Student> arrayList = new ArrayList<>();
    String user_type = "";
    String msg = "";
    Context context;
    String day;
    String month;
    String year;
    @NonNull
    TextView empty;
    SessionManager session;

    /**
     * Only "1" shows the update icon; any other value hides it.
     */
    String modify_allowed = "0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.show_emp_attendance, container, false);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments carrying "modify_allowed". Without them,
        // getArguments or the later equals call throws.
        modify_allowed = bundle.getString("modify_allowed");
        progressStuff();
        iniStuff(rootView);
        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(@NonNull View v) {

        // This looks in the host activity rather than the fragment, so the activity layout must
        // contain txtDatePic; it is hidden while this list is shown.
        TextView txtDatePic = getActivity().findViewById(R.id.txtDatePic);
        txtDatePic.setVisibility(View.GONE);

        empty = v.findViewById(R.id.empty);
        listView = v.findViewById(R.id.listFargment);
        showEmpAttendanceAdaptor = new ShowEmpAttendanceAdaptor(getActivity(), arrayList);
        listView.setAdapter(showEmpAttendanceAdaptor);
        listView.setEmptyView(empty);

        inputSearch = v.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(@NonNull Editable arg0) {
                try {
                    showEmpAttendanceAdaptor.filter(arg0.toString());
                } catch (Exception ignored) {

                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // User type codes "4", "1" and "10" open SelectEmpAttendanceTeacher with the
                // employee_no, stored as studentId. Every other code opens SelectEmpAttendance
                // with the employee_id, which the loader stores in the status field, under the
                // same "studentId" key.
                if (session.getUserTypeCode().equalsIgnoreCase("4") || session.getUserTypeCode().equalsIgnoreCase("1") || session.getUserTypeCode().equalsIgnoreCase("10")) {
                    Intent intent = new Intent(getActivity(), SelectEmpAttendanceTeacher.class);
                    intent.putExtra("studentId", arrayList.get(position).getStudentId());
                    intent.putExtra("studentName", arrayList.get(position).getStudentName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectEmpAttendance.class);
                    intent.putExtra("studentId", arrayList.get(position).getStudentStatus());
                    intent.putExtra("studentName", arrayList.get(position).getStudentName());
                    startActivity(intent);
                }

            }
        });


        ImageView updateNotification = v.findViewById(R.id.updateNotification);
        // The icon is hidden unless editing is allowed, but its click listener is attached either
        // way.
        if (modify_allowed.equals("1")) {
            updateNotification.setVisibility(View.VISIBLE);
        } else {
            updateNotification.setVisibility(View.GONE);
        }
        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UpdateEmpAttendance.class);
                startActivity(intent);
            }
        });


        try {
            String empNo = session.getEmpNo();
            String userTypeCode = session.getUserTypeCode();
            String studentClassId = session.getSTUDENT_CLASS_ID();
            String studentSectionId = session.getSTUDENT_SECTION_ID();
            // Any exception while reading the session or starting the task is swallowed, so the
            // list just stays empty.
            new LoadNotification().execute(empNo, userTypeCode, studentClassId, studentSectionId);
        } catch (Exception ignored) {
        }


    }

    @Nullable
    public String parseDateToddMMyyyy(String time) {

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
        } catch (Exception ignored) {
        }
        try {
            str = outputFormat.format(date);
        } catch (Exception ignored) {
        }

        return str;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // This returns false when there is no active network and true while one is connected or
        // still connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    private class LoadNotification extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the fetch means a repeated load replaces the rows rather than
            // appending to them.
            arrayList.clear();


            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            }else{
                progressDialog.show();
            }

        }

        @Override
        @Nullable
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url("http://school.example/webservices/index-teacher_v2.php?act=SA_92_1")
                    .build();

            Response response = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException ignored) {
            }
            String result = null;
            if (response != null) {
                try {
                    // The response body is read fully into a string here.
                    result = response.body().string();
                } catch (IOException ignored) {
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(@Nullable String json) {

            try {
                // The dismiss is wrapped so a dialog that is no longer attached cannot stop the
                // result from being processed.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }

            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    // The response must be an object with a boolean "success". When true, it needs
                    // a "data" array of objects with employee_name, employee_no and employee_id.
                    // When false, it needs a "message". A missing key throws, and the outer catch
                    // swallows it, leaving the list empty with no message.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        JSONArray arr = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);

                            Student student = new Student();
                            student.setStudentName(object.getString("employee_name"));
                            // employee_no is kept as studentId and employee_id as studentStatus;
                            // the item click handler chooses between them by user type.
                            student.setStudentId(object.getString("employee_no"));
                            student.setStudentStatus(object.getString("employee_id"));
                            arrayList.add(student);


                        }
                        // A fresh adapter is built over the refilled arrayList and set on the
                        // ListView, replacing the one created in iniStuff.
                        showEmpAttendanceAdaptor = new
                                ShowEmpAttendanceAdaptor(getActivity(), arrayList);
                        listView.setAdapter(showEmpAttendanceAdaptor);
                        showEmpAttendanceAdaptor.notifyDataSetChanged();

                        // The empty view is hidden even when "data" has no entries, so then
                        // neither rows nor a message are shown.
                        empty.setVisibility(View.GONE);

                    } else {
                        msg = jsonObject.getString("message");
                        empty.setText(msg);
                        empty.setVisibility(View.VISIBLE);
                        showEmpAttendanceAdaptor.notifyDataSetChanged();
                    }

                } else {
                    // Shown when no response body was obtained; the list keeps whatever adapter it
                    // already had.
                    empty.setText("Unable to load data. Please check your connection and try again.");
                    empty.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {

            }

        }

    }


}
