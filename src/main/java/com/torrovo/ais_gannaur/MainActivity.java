/*
 * The signed-in home. Its navigation offers the screens that serve the signed-in user type; a
 * fragment is placed in the frame with the argument modify_allowed ("1" lets staff add and upload,
 * "0" for students and parents), an activity is started; it starts on the first, Profile, which
 * keeps a child's class and section for the other screens. The toolbar holds txtDatePic, which the
 * fragments show or hide. It also shows the report that ExceptionHandler hands it in extra "error".
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torrovo.help.ExceptionHandler;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.util.Arrays;

/**
 * The drawer menu is built from SCREENS at startup, and each item's id is its row index in
 * SCREENS, so a tap leads straight back to the class name to open; Logout uses the id just past
 * the last row.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Each constant is a comma list of user type codes, and a screen is offered when the signed-in
     * code is one of its items. For example, code "4" is in ALL, STAFF and TEACHER, so it sees
     * those rows but not the PUPIL or ADMIN ones.
     */
    private static final String ALL = "1,2,3,4,5,6,10", STAFF = "1,4,5,6,10", PUPIL = "2,3",
            TEACHER = "2,3,4,5,6", ADMIN = "1,10";
    /** Title, class and the user types it serves, in menu order. */
    private static final String[][] SCREENS = {
            {"Profile", "com.torrovo.ais_gannaur.StudentProfile", ALL},
            {"Attendance", "com.torrovo.attendance.MyAttendance", PUPIL},
            {"Attendance", "com.torrovo.attendance.MyAttendanceTeacher", STAFF},
            {"Student Attendance", "com.torrovo.attendance.StudentAttendanceList", STAFF},
            {"Mark Attendance", "com.torrovo.attendance.UploadAttendance", STAFF},
            {"Employee Attendance", "com.torrovo.attendance.EmpAttendanceList", ADMIN},
            {"Homework", "com.torrovo.new_style.NewHomework", ALL},
            {"Teacher Remarks", "com.torrovo.new_style.NewTeacherRemarks", TEACHER},
            {"Teacher Remarks", "com.torrovo.new_style.NewTeacherRemarks_for_admin", ADMIN},
            {"Notifications", "com.torrovo.new_style.NewNotification", ALL},
            {"Parent Meetings", "com.torrovo.new_style.ptm.NewParentMeeting", TEACHER},
            {"Parent Meetings", "com.torrovo.new_style.ptm.NewParentMeetingforAdmin", ADMIN},
            {"Feedback", "com.torrovo.ais_gannaur.Feedback", PUPIL},
            {"Feedback", "com.torrovo.new_style.NewFeedback", STAFF},
            {"Events", "com.torrovo.ais_gannaur.Event", ALL},
            {"Consent Forms", "com.torrovo.ais_gannaur.ConsentForm", ALL},
            {"Achievements", "com.torrovo.ais_gannaur.Achievements", ALL},
            {"Activities", "com.torrovo.ais_gannaur.Activities", ALL},
            {"Gallery", "com.torrovo.ais_gannaur.Gallery", ALL},
            {"Library", "com.torrovo.ais_gannaur.LibraryFragment", ALL},
            {"Book Issue Return", "com.torrovo.ais_gannaur.BookIssueReturn", STAFF},
            {"Issue Return Desk", "com.torrovo.ais_gannaur.NewBookIssueReturn", STAFF},
            {"Issue Book", "com.torrovo.ais_gannaur.IssueBookToStudent", STAFF},
            {"Fees", "com.torrovo.fee_section.FeeSchedule", PUPIL},
            {"Bus Route", "com.torrovo.ais_gannaur.BusesRoutes", PUPIL},
            {"Live Buses", "com.torrovo.new_style.NewBusRoutes", ALL},
            {"Time Table", "com.torrovo.ais_gannaur.TimeTable", ALL},
            {"Syllabus", "com.torrovo.syllabus.MySyllabus", PUPIL},
            {"Syllabus", "com.torrovo.syllabus.GetSyllabusBySubject", STAFF},
            {"Mess Menu", "com.torrovo.ais_gannaur.MessMenu", ALL},
            {"Requisitions", "com.torrovo.requisition.RequisitionList", STAFF},
            {"Student Photos", "com.torrovo.temporary_selection.Class_Listing", STAFF},
            {"Leave", "com.torrovo.ais_gannaur.ApplyLeaveParent", PUPIL},
            {"Leave", "com.torrovo.ais_gannaur.LeaveFrament", STAFF},
            {"Approve Leaves", "com.torrovo.ais_gannaur.LeaveForAdmin", ADMIN},
            {"Find Student", "com.torrovo.ais_gannaur.GetStudentProfile", STAFF},
            {"Student Record", "com.torrovo.record.StudentRecordList", STAFF},
            {"Contact Us", "com.torrovo.ais_gannaur.ContactUs", ALL},
            {"Contact Details", "com.torrovo.ais_gannaur.ContactUsFragmant", ALL},
            {"Change Password", "com.torrovo.ais_gannaur.ChangePassword", ALL},
    };
    /**
     * With the 40 rows above, LOGOUT is 40; adding a row moves it along, so it never collides with
     * a screen id.
     */
    private static final int LOGOUT = SCREENS.length;

    SessionManager session;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so a failure during setup also reaches
        // ExceptionHandler; it applies to every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_main);
        session = SessionManager.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        drawer = findViewById(R.id.drawer);
        // The two strings are only the open and close descriptions for accessibility; syncState
        // makes the toolbar icon match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.ok, R.string.Cancel);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigation = findViewById(R.id.navigation);
        navigation.setNavigationItemSelectedListener(this);
        Menu menu = navigation.getMenu();
        String userType = session.getUserTypeCode();
        // Rows not offered to this user type are skipped, so menu ids can have gaps but always
        // equal SCREENS indexes.
        for (int i = 0; i < SCREENS.length; i++) {
            // Splitting and comparing whole items keeps code "1" from matching "10".
            if (Arrays.asList(SCREENS[i][2].split(",")).contains(userType)) {
                menu.add(Menu.NONE, i, Menu.NONE, SCREENS[i][0]);
            }
        }
        // Added after the loop so it sits at the bottom, whatever screens were shown.
        menu.add(Menu.NONE, LOGOUT, Menu.NONE, "Logout");

        // Runs only on first creation, because after a rotation the fragment manager restores the
        // fragment already in the frame. Profile, row 0, is in ALL, so findItem(0) finds it for
        // those codes.
        if (savedInstanceState == null) {
            onNavigationItemSelected(menu.findItem(0));
        }

        // The extra stays on the intent, so the dialog shows again whenever the activity is
        // recreated.
        String error = getIntent().getStringExtra("error");
        if (error != null) {
            new AlertDialog.Builder(this).setTitle("The app stopped").setMessage(error)
                    .setPositiveButton(getString(R.string.ok), null).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawer.closeDrawers();
        int id = item.getItemId();
        if (id == LOGOUT) {
            logoutDialog();
        } else {
            try {
                // Classes are looked up by name only when tapped, so a name in SCREENS that
                // matches no class fails here as a toast rather than at build time.
                Class<?> screen = Class.forName(SCREENS[id][1]);
                // Activities are started on top of this one and keep their own title; anything
                // else is created as a fragment in the frame through its no-argument constructor.
                if (Activity.class.isAssignableFrom(screen)) {
                    startActivity(new Intent(this, screen));
                } else {
                    Bundle arguments = new Bundle();
                    // Codes 2 and 3, the PUPIL codes, get "0"; every other code gets "1".
                    arguments.putString("modify_allowed", session.getUserTypeCode().equals("2")
                            || session.getUserTypeCode().equals("3") ? "0" : "1");
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame, Fragment.instantiate(this, SCREENS[id][1], arguments)).commit();
                    getSupportActionBar().setTitle(item.getTitle());
                }
            } catch (ClassNotFoundException e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        // Returning true shows the item as selected, whichever branch ran.
        return true;
    }

    private void logoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.logout_msg));
        // The positive button carries the Cancel label and only closes the dialog; the negative
        // one, labelled OK, signs the user out.
        builder.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Parents, code 3, are sent by parent id and everyone else by employee id.
                String user = session.getUserTypeCode().equals("3") ? session.getPARENT_ID() : session.getEmpId();
                // The values are taken from the session here, before logoutUser runs, so the
                // request still carries them; logoutUser does not wait for the server.
                new LogoutUser().execute(user, session.getUserTypeCode(), Build.SERIAL, session.getUserAccessId());
                session.logoutUser();
            }
        });
        builder.create().show();
    }

    /** Tells the web service that this device signed out; the answer is not read. */
    private static class LogoutUser extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            // The four arguments must arrive in the order execute passes them in logoutDialog:
            // user id, user type, device serial, access id.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", arg0[0])
                    .add("user_type", arg0[1])
                    .add("device_id", arg0[2])
                    .add("user_access_id", arg0[3])
                    .add("device_type", "android")
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index-teacher_v2.php?act=SA_69")
                    .post(formBody)
                    .build();
            try {
                // The task is static, so it keeps no reference to this activity; an IOException
                // gives null.
                return new OkHttpClient().newCall(request).execute().body().string();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
