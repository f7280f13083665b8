/*
 * Issues a library book to either a student or an employee and posts the issue to a web service.
 * Class, section, student, employee and book choices are held in the SessionManager singleton:
 * onCreate empties them, and each onResume copies them into this activity's fields and text boxes.
 * The issue button checks the fields in a fixed order and, when all are set, starts IssueBookJson.
 * That task posts the form off the UI thread, shows the server's message, and closes the screen
 * when the server reports success.
 */
package com.torrovo.ais_gannaur;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.select_book.BookCatalogue;
import com.torrovo.temporary_selection.ClassSelection;
import com.torrovo.temporary_selection.EmployeeList;
import com.torrovo.temporary_selection.SectionSelection;
import com.torrovo.temporary_selection.StudentSelection;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen with a Student/Employee radio group; userType and which input rows are visible follow
 * the checked button.
 */
public class IssueBookToStudent extends AppCompatActivity
{
	EditText className, sectionName, studentName, employeeCode, SelectBook;
	TextInputLayout classNameLayout, sectionLayout, studentLayout, employeeCodeLayout, SelectBookLayout;
	LinearLayout layoutSelectClassName, layoutSelectSection, layoutSelectStudent, layoutSelectBook, buttonLayout, layoutStudent, layoutEmployee, layoutemployeeCode;
	SessionManager sessionManager;
	/**
	 * An empty string means nothing has been chosen; every check before submitting compares
	 * against "".
	 */
	String bookId = "", selectedEmoloyeeName = "", selectedEmployeeId = "";
	@Nullable
	String selectedClassName = "";
	@Nullable
	String selectedClassID = "";
	@Nullable
	String selectedSection = "";
	@Nullable
	String selectedSectionID = "";
	@Nullable
	String selectedStudent = "";
	@Nullable
	String selectedStudentId = "";
	String selectedUserId = "";
	// "2" issues to a student, "4" to an employee
	String userType = "2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_book_student);
		// Resetting to "" puts each field in its "not chosen" state, which the picker and
		// issue-button checks depend on.
		selectedClassName = "";
		selectedClassID = "";
		selectedSection = "";
		selectedSectionID = "";
		selectedStudent = "";
		selectedStudentId = "";
		selectedEmployeeId = "";
		selectedEmoloyeeName = "";
		sessionManager = SessionManager.getInstance(this);
		
		// The session is cleared here because onResume copies these values back after onCreate, so
		// choices left over from an earlier visit would otherwise reappear as preselected.
		sessionManager.setBOOK_ID("");
		sessionManager.setBOOK_Name("");
		sessionManager.setSubjectName("");
		sessionManager.setSubjectId("");
		sessionManager.setSectionId("");
		sessionManager.setSectionName("");
		sessionManager.setStudentName("");
		sessionManager.setStudentId("");
		sessionManager.setClassId("");
		sessionManager.setClassName("");
		sessionManager.setEMPLOYEE_NAME("");
		sessionManager.setEMPLOYEE_ID("");
		
		headerBar();
		// This must finish inside onCreate, because onResume, which Android calls next, writes
		// into the text boxes assigned here.
		iniStuff();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// This runs on every return to the screen, including after a picker or ScanBook closes, so
		// whatever the session holds at that moment becomes the current choice.
		selectedClassName = sessionManager.getClassName();
		selectedClassID = sessionManager.getClassId();
		selectedSection = sessionManager.getSectionName();
		selectedSectionID = sessionManager.getSectionId();
		selectedStudent = sessionManager.getStudentName();
		selectedStudentId = sessionManager.getStudentId();
		selectedEmoloyeeName = sessionManager.getEMPLOYEE_NAME();
		selectedEmployeeId = sessionManager.getEMPLOYEE_ID();
		
		className.setText(selectedClassName);
		sectionName.setText(selectedSection);
		studentName.setText(selectedStudent);
		// The employee box is only overwritten when a name exists; otherwise its current text is
		// kept.
		if (!selectedEmoloyeeName.equals(""))
		{
			employeeCode.setText(selectedEmoloyeeName);
		}
		// bookId is read only from the session, so a book from the catalogue or from a scan must
		// reach the session before it counts as chosen.
		bookId = sessionManager.getBOOK_ID();
		SelectBook.setText(sessionManager.getBOOK_Name());
	}
	
	private void iniStuff()
	{
		buttonLayout = findViewById(R.id.buttonLayout);
		layoutEmployee = findViewById(R.id.layoutEmployee);
		layoutStudent = findViewById(R.id.layoutStudent);
		layoutemployeeCode = findViewById(R.id.layoutemployeeCode);
		RadioGroup radioGroup = findViewById(R.id.radioGroupSection);
		// Each change shows the button and book rows, and shows only the student rows or only the
		// employee row.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// This will get the radiobutton that has changed in its check state
				RadioButton rb = findViewById(checkedId);
				// Shows the student or employee inputs for the selected radiobutton
				if (rb.getText().equals("Student"))
				{
					buttonLayout.setVisibility(View.VISIBLE);
					layoutStudent.setVisibility(View.VISIBLE);
					layoutEmployee.setVisibility(View.GONE);
					layoutSelectBook.setVisibility(View.VISIBLE);
					userType = "2";
				}
				else
				{
					// Any checked button whose label is not "Student" switches to employee mode.
					userType = "4";
					buttonLayout.setVisibility(View.VISIBLE);
					layoutStudent.setVisibility(View.GONE);
					layoutSelectBook.setVisibility(View.VISIBLE);
					layoutEmployee.setVisibility(View.VISIBLE);
				}
			}
		});
		classNameLayout = findViewById(R.id.classNameLayout);
		sectionLayout = findViewById(R.id.sectionLayout);
		studentLayout = findViewById(R.id.studentLayout);
		employeeCodeLayout = findViewById(R.id.employeeCodeLayout);
		SelectBookLayout = findViewById(R.id.SelectBookLayout);
		layoutSelectClassName = findViewById(R.id.layoutSelectClassName);
		layoutSelectSection = findViewById(R.id.layoutSelectSection);
		layoutSelectStudent = findViewById(R.id.layoutSelectStudent);
		layoutSelectBook = findViewById(R.id.layoutSelectBook);
		studentName = findViewById(R.id.student);
		employeeCode = findViewById(R.id.employeeCode);
		SelectBook = findViewById(R.id.SelectBook);
		className = findViewById(R.id.className);
		sectionName = findViewById(R.id.sectionName);
		layoutemployeeCode.setOnClickListener(v -> startActivity(new Intent(IssueBookToStudent.this, EmployeeList.class)));
		layoutSelectClassName.setOnClickListener(v -> startActivity(new Intent(IssueBookToStudent.this, ClassSelection.class)));
		
		// Sections depend on the class, so the class ID is passed as "ID"; with no class, the
		// error appears on the class field instead.
		layoutSelectSection.setOnClickListener(view ->
		{
			if (!selectedClassID.equals(""))
			{
				Intent intent = new Intent(IssueBookToStudent.this, SectionSelection.class);
				intent.putExtra("ID", selectedClassID);
				startActivity(intent);
			}
			else
			{
				classNameLayout.setError("Class cannot be empty");
			}
		});
		// The student picker gets both the class ID ("ID") and the section ID ("section"), and is
		// blocked until a section is chosen.
		layoutSelectStudent.setOnClickListener(view ->
		{
			if (!selectedSectionID.equals(""))
			{
				Intent intent = new Intent(IssueBookToStudent.this, StudentSelection.class);
				intent.putExtra("ID", selectedClassID);
				intent.putExtra("section", selectedSectionID);
				startActivity(intent);
			}
			else
			{
				sectionLayout.setError("Section cannot be empty");
			}
		});
		Button showStudentAttendance = findViewById(R.id.showStudentAttendance);
		// Fields are checked in order and only the first empty one gets an error, while the others
		// are cleared. For example, with a class chosen but no section, the section error is shown
		// and the class, student and employee errors are turned off. Employee mode checks only the
		// employee and then the book.
		showStudentAttendance.setOnClickListener(view ->
		{
			if (userType.equals("4"))
			{
				if (selectedEmployeeId.equals(""))
				{
					SelectBookLayout.setErrorEnabled(false);
					employeeCodeLayout.setError("Employee cannot be empty");
				}
				else if (bookId.equals(""))
				{
					employeeCodeLayout.setErrorEnabled(false);
					SelectBookLayout.setError("Book cannot be empty");
				}
				else
				{
					employeeCodeLayout.setErrorEnabled(false);
					SelectBookLayout.setErrorEnabled(false);
					// The task always takes five arguments in the order bookID, userType, userID,
					// classID, sectionID. Employees have no class or section, so empty strings
					// fill those places.
					new IssueBookJson().execute(bookId, userType, selectedEmployeeId, "", "");
				}
			}
			else
			{
				if (selectedClassID.equals(""))
				{
					sectionLayout.setErrorEnabled(false);
					studentLayout.setErrorEnabled(false);
					employeeCodeLayout.setErrorEnabled(false);
					classNameLayout.setError("Class cannot be empty");
				}
				else if (selectedSectionID.equals(""))
				{
					classNameLayout.setErrorEnabled(false);
					studentLayout.setErrorEnabled(false);
					employeeCodeLayout.setErrorEnabled(false);
					sectionLayout.setError("Section cannot be empty");
				}
				else if (selectedStudentId.equals(""))
				{
					classNameLayout.setErrorEnabled(false);
					sectionLayout.setErrorEnabled(false);
					employeeCodeLayout.setErrorEnabled(false);
					studentLayout.setError("Student cannot be empty");
				}
				else if (bookId.equals(""))
				{
					classNameLayout.setErrorEnabled(false);
					sectionLayout.setErrorEnabled(false);
					studentLayout.setErrorEnabled(false);
					SelectBookLayout.setError("Book cannot be empty");
				}
				else
				{
					employeeCodeLayout.setErrorEnabled(false);
					classNameLayout.setErrorEnabled(false);
					sectionLayout.setErrorEnabled(false);
					studentLayout.setErrorEnabled(false);
					// In student mode the student's ID is sent as userID, together with the class
					// and section IDs.
					new IssueBookJson().execute(bookId, userType, selectedStudentId, selectedClassID, selectedSectionID);
				}
			}
		});
		LinearLayout layoutSelectBookLayout = findViewById(R.id.layoutSelectBookLayout);
		layoutSelectBookLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				selectImage();
			}
		});
	}
	
	/**
	 * Offers three choices for picking the book: scan, browse the catalogue, or cancel.
	 */
	private void selectImage()
	{
		final CharSequence[] items =
				{ "Scan Book", "Select Book", "Cancel" };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(IssueBookToStudent.this);
		builder.setTitle("Select Book !");
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				// The chosen row is matched by its label. Scanning uses request code 1 so that
				// onActivityResult can recognise the reply. The catalogue is started without a
				// result, so the book it picks can only be seen through the session read in
				// onResume.
				if (items[item].equals("Scan Book"))
				{
					dialog.dismiss();
					startActivityForResult(new Intent(IssueBookToStudent.this, ScanBook.class), 1);
				}
				else if (items[item].equals("Select Book"))
				{
					dialog.dismiss();
					startActivity(new Intent(IssueBookToStudent.this, BookCatalogue.class));
				}
				else if (items[item].equals("Cancel"))
				{
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// the scanned book's id, shown in the book field by onResume
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// The same scanned string is saved as both the ID and the name, so the book field
			// shows the raw scanned value.
			sessionManager.setBOOK_ID(data.getStringExtra("result"));
			sessionManager.setBOOK_Name(data.getStringExtra("result"));
		}
	}

	private void headerBar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The standard back arrow is tinted white before being set as the toolbar's up indicator.
		Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Issue Book");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The toolbar's up button simply closes this screen, so the user goes back to the
				// previous activity.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread. The progress dialog is shown before the request and dismissed after it.
	 */
	private class IssueBookJson extends AsyncTask<String, String, String>
	{
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (progressDialog == null)
			{
				progressDialog = CustomProgressDialog.createProgressDialog(IssueBookToStudent.this);
				progressDialog.show();
			}
			else
			{
				progressDialog.show();
			}
		}
		
		@Override
		protected String doInBackground(final String... args)
		{
			Response response = null;
			final String myurl = "https://school.example/webservices/index-teacher_v2.php?act=SA_93";
			String resp = null;
			final OkHttpClient client = new OkHttpClient();
			// Form fields follow the argument order given to execute; swapping arguments at the
			// call sites would send IDs under the wrong keys.
			RequestBody formBody = new FormEncodingBuilder()
					.add("bookID", args[0])
					.add("userType", args[1])
					.add("userID", args[2])
					.add("classID", args[3])
					.add("sectionID", args[4])
					.build();
			Request request = new Request.Builder().url(myurl).post(formBody).build();
			// If the call fails with an IOException, response stays null and the method returns
			// null, which onPostExecute reports with the retry toast.
			try
			{
				response = client.newCall(request).execute();
			}
			catch (IOException e)
			{
			}
			if (response != null)
			{
				try
				{
					// A failure while reading the body also leaves resp null, so it is handled the
					// same way as a failed call.
					resp = response.body().string();
				}
				catch (IOException e)
				{
				}
			}
			return resp;
		}
		
		@Override
		protected void onPostExecute(String data)
		{
			if (data != null)
			{
				try
				{
					// The reply must be JSON with a boolean "success" and a string "message". A
					// missing key or a body that is not JSON raises JSONException and shows the
					// generic toast.
					JSONObject object = new JSONObject(data);
					boolean success = object.getBoolean("success");
					String msg = object.getString("message");
					Toast.makeText(IssueBookToStudent.this, msg, Toast.LENGTH_LONG).show();
					// The server's message is always shown. Only success closes the activity; on
					// failure the choices stay in place so the user can try again.
					if (success)
					{
						IssueBookToStudent.this.finish();
					}
				}
				catch (JSONException e)
				{
					Toast.makeText(IssueBookToStudent.this, "Unable to issue book, please try again", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(IssueBookToStudent.this, "Unable to issue book, please try again", Toast.LENGTH_LONG).show();
			}
			try
			{
				// The dialog is dismissed in every outcome. Any exception from dismiss is caught
				// and ignored.
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
		}
	}
}
