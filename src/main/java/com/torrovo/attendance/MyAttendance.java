/*
 * Shows the signed-in user's attendance for one month as a calendar grid, and lets the user step
 * back or forward by month. Each month change starts a background POST: user type codes 2 and 3
 * use the student task, any other code uses the teacher task. That task's onPreExecute empties the
 * shared status maps and the integers list, its onPostExecute fills them from the JSON reply, and
 * it then installs a new GridCellAdapter. The adapter reads the same fragment-level maps while
 * drawing cells, so a cell's colour reflects what the latest finished task stored. Only the task
 * held in loadTask may redraw the grid. Two buttons open MyAttendanceDetail for the selected month
 * or the selected year.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself handles clicks on the previous and next month arrows; the two detail buttons
 * have their own listeners.
 */
public class MyAttendance extends Fragment implements View.OnClickListener {
	/**
	 * Drives the heading text; setGridCellAdapterToDate moves it to day 1 of the shown month
	 * before formatting.
	 */
	private Calendar _calendar;
	/**
	 * month is one-based (1 to 12); together with year it is what every new GridCellAdapter is
	 * built for, including the ones made in onPostExecute.
	 */
	private int month, year;
	/**
	 * Zero-based month, set once in iniStuff from the device calendar.
	 */
	int monthIndex;
	/**
	 * Grid that every new adapter is attached to; it is found in iniStuff, which must run before
	 * any load finishes.
	 */
	@NonNull
	private GridView calendarView;
	private GridCellAdapter adapter;
	/**
	 * Most recently started load task; onPostExecute compares itself to this and drops replies for
	 * months the user has already left.
	 */
	private AsyncTask<String, String, String> loadTask;
	private TextView currentMonth;
	/**
	 * menuItem is a view in the host activity's layout, not in this fragment's own layout.
	 */
	TextView menuItem,attendanceByMonth,attendanceByYear;
	private ImageView nextMonth,prevMonth;
	SessionManager sessionManager;
	/**
	 * Both formats use the locale from the session's language selection, so the heading and the
	 * day digits follow the app language rather than the device setting.
	 */
	SimpleDateFormat getCurrentMonthFormat,dateDigit;
	/**
	 * Day numbers that received any status from the server; printMonth tags these days WHITE2. A
	 * day listed under several statuses appears here more than once, which contains() does not
	 * mind.
	 */
	ArrayList<Integer> integers=new ArrayList<>();
	/**
	 * Formats month 3 as "03", matching the "MM" form used for the first request.
	 */
	DecimalFormat twodigits = new DecimalFormat("00");
	/**
	 * Union of all status days, keyed by day number without a leading zero (for example "7"). The
	 * value is the day's position in its status array and is never read when drawing.
	 * GridCellAdapter's eventsPerMonthMap refers to this same object.
	 */
	HashMap<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * One map per status, keyed like map; getView only tests whether a key is present to choose
	 * the cell background.
	 */
	HashMap<String, Integer> PresentMap = new HashMap<String, Integer>();
	HashMap<String, Integer> AbsentMap = new HashMap<String, Integer>();
	HashMap<String, Integer> CasualLeaveMap = new HashMap<String, Integer>();
	HashMap<String, Integer> CompensatoryOffMap = new HashMap<String, Integer>();
	HashMap<String, Integer> WeeklyOffMap = new HashMap<String, Integer>();
	HashMap<String, Integer> SummerVacationMap = new HashMap<String, Integer>();
	HashMap<String, Integer> SickLeaveMap = new HashMap<String, Integer>();
	HashMap<String, Integer> PriviledegeMap = new HashMap<String, Integer>();
	HashMap<String, Integer> MaternityLeaveMap = new HashMap<String, Integer>();
	HashMap<String, Integer> LWPMap = new HashMap<String, Integer>();
	HashMap<String, Integer> LeaveMap = new HashMap<String, Integer>();
	HashMap<String, Integer> HolidayMap = new HashMap<String, Integer>();
	HashMap<String, Integer> HalfDayMap = new HashMap<String, Integer>();
	/**
	 * Captured once when the fragment is created and used only for the first request's month and
	 * year.
	 */
	Date today=new Date();
	/**
	 * Locale.US keeps these request fields in ASCII digits whatever the app language.
	 */
	SimpleDateFormat currentMonthFormat=new SimpleDateFormat("MM",Locale.US);
	SimpleDateFormat currentYearFormat=new SimpleDateFormat("yyyy",Locale.US);
	/**
	 * Two-digit month and four-digit year of the shown month, sent as request fields and passed to
	 * the detail screen.
	 */
	String selectedMonth="",selectedYear="";
	/**
	 * Refilled from the session's employee id before each request.
	 */
	String studentId="";
	Context context;
	/**
	 * Builds the session-dependent formats and views, then starts the first load for the current
	 * month. AsyncTask.execute runs onPreExecute before it returns, so the maps are already empty
	 * when onResume builds its first adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// permitAll lifts every StrictMode check; as a thread policy set on the main thread, it
		// stays in force for later code on that thread too.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		sessionManager=SessionManager.getInstance(getActivity());
		getCurrentMonthFormat=new SimpleDateFormat("MMMM yyyy",new Locale(sessionManager.getLanguageSelection()));
		dateDigit=new SimpleDateFormat("dd",new Locale(sessionManager.getLanguageSelection()));
		StrictMode.setThreadPolicy(policy);
		View rootView = inflater.inflate(R.layout.fragment_attendance_parent,container, false);
		context=getActivity();
		// Needs R.id.txtDatePic in the host activity's layout; if the view is absent, setText
		// throws. It is hidden here and again in onDestroy.
		menuItem =  getActivity().findViewById(R.id.txtDatePic) ;
		menuItem.setText("");
		menuItem.setBackgroundResource(R.drawable.ic_action_overflow);
		menuItem.setVisibility(View.GONE);
		// Must run before the load starts, because it sets month and year and finds calendarView,
		// which onPostExecute uses.
		iniStuff(rootView) ;
		try{
			// Taken from today's date with US digits in "MM" and "yyyy" form, for example "03" for
			// March.
			selectedMonth=currentMonthFormat.format(today);
			selectedYear=currentYearFormat.format(today);
		}catch (Exception s){

		}
		//get studentId
		studentId= sessionManager.getEmpId() ;
		// Codes 2 and 3 load through the student task and any other code through the teacher task;
		// both post the same fields and differ only in the act value.
		if(sessionManager.getUserTypeCode().equals("2")||sessionManager.getUserTypeCode().equals("3")){
			loadTask = new LoadStudentRecord().execute(new String[]{studentId,selectedMonth,selectedYear});
		}else {
			loadTask = new LoadTeacherRecord().execute(new String[]{studentId,selectedMonth,selectedYear});
		}
		return rootView;
	}

	/**
	 * Rebuilds the grid from whatever the shared maps hold at each resume. On the first resume the
	 * load is usually still running, so this shows the bare month until onPostExecute installs its
	 * adapter.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Uses the application context for inflating cells, while onPostExecute uses the activity;
		// both adapters read the same maps.
		adapter = new GridCellAdapter(getActivity().getApplicationContext(),R.id.calendar_day_gridcell, month, year);
		calendarView.setAdapter(adapter);

	}
	/**
	 * Rewrites a "yyyy-MM-dd" string as "yyyy-MMM-dd" with English month abbreviations, so month
	 * 03 and day 07 come out as Mar and 07. If parsing fails, date stays null, format then throws,
	 * that exception is swallowed, and the method returns null.
	 */
	public String parseDateToddMMyyyy(String time) {
		String inputPattern = "yyyy-MM-dd";
		String outputPattern = "yyyy-MMM-dd";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,Locale.US);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,Locale.US);
		Date date = null;
		String str = null;
		try {
			date = inputFormat.parse(time);
		}catch (Exception r){

		}
		try {
			str = outputFormat.format(date);
		} catch (Exception r) {
		}

		return str;
	}
	/**
	 * Initialize the widget and set current month to Calendar View
	 */
	private void iniStuff(View v) {
		// Reads today's month and year in the device default locale, wires the arrows and detail
		// buttons, and sets the heading. Calendar.MONTH is zero-based, so January gives 0 here and
		// month becomes 1.
		_calendar = Calendar.getInstance(Locale.getDefault());
		month = _calendar.get(Calendar.MONTH) + 1;
		monthIndex= _calendar.get(Calendar.MONTH);
		year = _calendar.get(Calendar.YEAR);
		prevMonth = v.findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		currentMonth = v.findViewById(R.id.currentMonth);
		currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
		nextMonth = v.findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);
		calendarView = v.findViewById(R.id.calendar);
		attendanceByYear=v.findViewById(R.id.attendanceByYear);
		attendanceByMonth=v.findViewById(R.id.attendanceByMonth);
		// Reads selectedMonth and selectedYear when clicked, so the detail screen gets the month
		// the arrows last chose, not necessarily the current one.
		attendanceByMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), MyAttendanceDetail.class);
				intent.putExtra("month", selectedMonth);
				intent.putExtra("year", selectedYear);
				// User type codes 4, 1 and 10 send the employee number with a month-and-year act;
				// every other code sends the employee id with SA_77_1_1.
				if (sessionManager.getUserTypeCode().equals("4")||
						sessionManager.getUserTypeCode().equals("1")||sessionManager.getUserTypeCode().equals("10")) {
					intent.putExtra("act", "SA_BioMaxAttendanceByMonthYear");
					intent.putExtra("user", sessionManager.getEmpNumber());
				}else{
					intent.putExtra("act", "SA_77_1_1");
					intent.putExtra("user", sessionManager.getEmpId());
				}
				startActivity(intent);
			}
		});
		// Works like the month button but passes an empty month, so the detail screen receives
		// only the year.
		attendanceByYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), MyAttendanceDetail.class);
				intent.putExtra("month", "");
		        intent.putExtra("year", selectedYear);
				if (sessionManager.getUserTypeCode().equals("4")||
						sessionManager.getUserTypeCode().equals("1")||sessionManager.getUserTypeCode().equals("10")) {
					intent.putExtra("act", "SA_BioMaxAttendanceByYear");
					intent.putExtra("user", sessionManager.getEmpNumber());
				}else{
					intent.putExtra("act", "SA_77_1_1");
					intent.putExtra("user", sessionManager.getEmpId());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Display a quick view of selected month and year
	 * @param month
	 * @param year
	 */
	private void setGridCellAdapterToDate(int month, int year) {
		// Called after onClick has already changed month and year. It updates the request strings
		// and heading and starts a new load, but the grid is only redrawn when that load's
		// onPostExecute runs. For example, month 9 gives selectedMonth "09".
		selectedMonth=twodigits.format(month);
		selectedYear=String.valueOf(year);

		// First day of the month, so a long current day cannot roll over into the next month
		_calendar.set(year, month - 1, 1);
		currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));

		// Read again on each change, so every request uses the session's current id.
		studentId= sessionManager.getEmpId() ;
		// Replacing loadTask makes any earlier task still running stale; that task's onPostExecute
		// closes its dialog and returns without touching the grid.
		if(sessionManager.getUserTypeCode().equals("2")||sessionManager.getUserTypeCode().equals("3")){
			loadTask = new LoadStudentRecord().execute(new String[]{studentId,selectedMonth,selectedYear});
		}else {
			loadTask = new LoadTeacherRecord().execute(new String[]{studentId,selectedMonth,selectedYear});
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity; clicks on any other view do nothing.
		if (v == prevMonth) {
			// Wraps from January to December of the previous year: month 1 becomes 12 and year
			// drops by one.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			// Starts the load for the new month; until it finishes, the grid still shows the
			// previous month's cells.
			setGridCellAdapterToDate(month, year);
		}
		if (v == nextMonth) {
			// Wraps from December to January of the next year: month 12 becomes 1 and year rises
			// by one.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			setGridCellAdapterToDate(month, year);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	// Inner Class
	public class GridCellAdapter extends BaseAdapter {
		/**
		 * Backs the GridView with one string per cell in the form day, colour tag, English month
		 * name and year joined by dashes, for example 5-WHITE-March followed by a dash and the
		 * year. printMonth builds this list once in the constructor, and getView splits each
		 * string to draw its cell. Status colours are not stored in the list; they are looked up
		 * for each cell in the fragment's maps. DAY_OFFSET of 1 makes the grey padding days end
		 * exactly on the previous month's last day.
		 */
		private static final int DAY_OFFSET = 1;
		/**
		 * English names used only inside cell strings and tags, never as displayed text.
		 */
		private final String[] months = { "January", "February", "March","April", "May", "June", "July", "August", "September","October", "November", "December" };
		/**
		 * Non-leap month lengths indexed by zero-based month; printMonth adds the leap day to
		 * February itself.
		 */
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,31, 30, 31 };
		private final Context _context;

		@NonNull
		private final List<String> list;
		private int daysInMonth;
		private int currentDayOfMonth;
		private int currentWeekDay;
		/**
		 * Reassigned on every getView call, so it always refers to the cell currently being drawn.
		 */
		private Button gridcell;
		private TextView num_events_per_day;
		/**
		 * Parts of the current cell string after splitting on dashes: day, colour tag, month name
		 * and year.
		 */
		String[] day_color;
		/**
		 * Same object as the fragment's map field, so a later onPreExecute clear also empties it
		 * until a newer adapter replaces this one.
		 */
		@NonNull
		private final HashMap<String, Integer> eventsPerMonthMap;

		/**
		 * Records today's day and weekday, builds the cell list for the one-based month and the
		 * year, then adds the placeholder entries. printMonth must finish before the GridView
		 * calls getCount, which is why it runs in the constructor.
		 */
		public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
			super();
			this._context = context;
			this.list = new ArrayList<String>();

			// Print Month
			Calendar calendar = Calendar.getInstance();
			// Taken from today's date, not from the month being shown.
			setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
			setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
			printMonth(month, year);

			// Find Number of Events
			eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
		}



		/**
		 * Takes a zero-based index; values outside 0 to 11 throw ArrayIndexOutOfBoundsException.
		 */
		private String getMonthAsString(int i) {
			return months[i];
		}

		/**
		 * Same zero-based indexing as getMonthAsString.
		 */
		private int getNumberOfDaysOfMonth(int i) {
			return daysOfMonth[i];
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}


		/**
		 * Prints Month
		 * @param mm
		 * @param yy
		 */
		private void printMonth(int mm, int yy) {
			// Fills the list in three runs: grey days of the previous month to pad the first week,
			// one entry per day of the shown month, then grey days of the next month numbered from
			// 1. For example, a month whose day 1 is a Wednesday gets three grey cells first. If
			// the previous month has 31 days, those cells are numbered 29, 30 and 31, and day 1
			// lands in the fourth column.
			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextMonth = 0;
			int nextYear = 0;
			// Zero-based index, so mm 1 (January) gives 0 and mm 12 gives 11.
			int currentMonth =mm-1;
			daysInMonth =getNumberOfDaysOfMonth(currentMonth);
			GregorianCalendar cal = new GregorianCalendar(yy,currentMonth, 1);
			// December borrows padding from November and continues into January of the following
			// year.
			if (currentMonth == 11) {
				prevMonth =currentMonth -1;
				daysInPrevMonth =getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 0;
				prevYear = yy;
				nextYear = yy + 1;
			} else if (currentMonth == 0) {
				prevMonth = 11;
				prevYear = yy - 1;
				nextYear = yy;
				daysInPrevMonth =getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 1;
			} else {
				// Any other month keeps the same year on both sides.
				prevMonth =currentMonth -1;
				nextMonth =currentMonth +1;
				nextYear = yy;
				prevYear = yy;
				daysInPrevMonth =getNumberOfDaysOfMonth(prevMonth);
			}

			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the
			// number of cells before day 1 in a week starting on Sunday: a Sunday start gives 0, a
			// Saturday start gives 6.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
			trailingSpaces = currentWeekDay;

			// February gets an extra day in leap years
			if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2)
				++daysInMonth;


			// Trailing Month days
			for (int i = 0; i < trailingSpaces; i++)
				list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET)+ i)+
						"-GREY-"+ getMonthAsString(prevMonth)+ "-"+ prevYear);

			// Current Month Days
			for (int i = 1; i <= daysInMonth; i++) {
				// Days with any server status are tagged WHITE2 and the rest WHITE; getView turns
				// these into white and black text.
				if(integers.contains(i))
					list.add(String.valueOf(i) + "-WHITE2-"+ getMonthAsString(currentMonth) + "-"+ yy);
				else
					list.add(String.valueOf(i) + "-WHITE-"+ getMonthAsString(currentMonth) + "-"+ yy);
			}

			// Leading Month days
			for (int i = 0; i < list.size() % 7; i++)
				list.add(String.valueOf(i + 1) + "-GREY-"+ getMonthAsString(nextMonth) + "-" + nextYear);
		}

		/**
		 * Adds a "0" placeholder entry to every attendance map and
		 * returns the combined map.
		 *
		 * @param year
		 * @param month
		 * @return
		 */
		@NonNull
		private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {

			// Puts the key "0" into the union map and every status map, then returns the union
			// map. No cell has day "0", so the placeholder matches nothing, but it keeps map
			// non-empty and lets getView's status block run even when the server returned no days.
			// Because the maps belong to the fragment, each new adapter adds it again after
			// onPreExecute has cleared them.
			map.put("0",0);
			PresentMap.put("0",0);
			AbsentMap.put("0",0);
			CasualLeaveMap.put("0",0);
			CompensatoryOffMap.put("0",0);
			WeeklyOffMap.put("0",0);
			SummerVacationMap.put("0",0);
			SickLeaveMap.put("0",0);
			PriviledegeMap.put("0",0);
			MaternityLeaveMap.put("0",0);
			LWPMap.put("0",0);
			LeaveMap.put("0",0);
			HolidayMap.put("0",0);
			HalfDayMap.put("0",0);

			// return the HashMap
			return map;

		}

		/**
		 * The position serves as the id.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Draws one cell. It splits the list string, picks the marker background from the shared
		 * maps, shows the day as two digits and sets the text colour from the colour tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Inflates only when the GridView supplies no recycled row. A recycled row keeps its
			// old marker background, but the visibility check below hides it when the day has no
			// status.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflate the gridcell_attendance layout
				row = inflater.inflate(R.layout.screen_gridcell_attendance, parent, false);
			}
			// get a reference to the Day gridcell
			gridcell = row.findViewById(R.id.calendar_day_gridcell);

			// Day numbers, month names and years contain no dashes, so the split yields exactly
			// four parts.
			day_color = list.get(position).split("-");
			String theday = day_color[0];
			String themonth = day_color[2];
			String theyear = day_color[3];
			num_events_per_day = row.findViewById(R.id.num_events_per_day);

			//Set events if any
			if((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap!=null) ){
				// Lookup uses the day number alone, so grey cells from neighbouring months can
				// match too; the GREY check further down hides their marker again.
				if(map.containsKey(theday)){
					num_events_per_day.setVisibility(View.VISIBLE);
				}else{
					num_events_per_day.setVisibility(View.GONE);
				}
				// Each match replaces the background and the checks run in sequence, so a day in
				// several status maps ends with the last matching check in this order; Half Day is
				// checked last.
				if(PresentMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.present);
				}
				if(AbsentMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.absent);
				}
				if(CasualLeaveMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.casaul_leave);
				}
				if(CompensatoryOffMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.comp_off);
				}
				if(WeeklyOffMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.weekly_off);
				}
				if(SummerVacationMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.summer_vacation);
				}
				if(SickLeaveMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.seek_leave);
				}
				if(PriviledegeMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.priviledge_leave);
				}
				if(MaternityLeaveMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.maternity_leave);
				}
				if(LWPMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.lwp);
				}
				if(LeaveMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.leave);
				}
				if(HolidayMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.holiday);
				}
				if(HalfDayMap.containsKey(theday)){
					num_events_per_day.setBackgroundResource(R.drawable.half_day);
				}
			}

			//Set the Day GridCell
			try {
				// Parsing "5" with "dd" and formatting it again gives "05", written in the digits
				// of the session language locale.
				Date parsedDay = dateDigit.parse(theday);
				gridcell.setText(dateDigit.format(parsedDay));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The tag holds the day, English month name and year, joined by dashes.
			gridcell.setTag(theday + "-" + themonth + "-" + theyear);

			// Runs after the status block, so neighbouring-month cells never show a marker and
			// their text is invisible.
			if (day_color[1].equals("GREY")) {
				num_events_per_day.setVisibility(View.GONE);
				gridcell.setTextColor(Color.TRANSPARENT);

			}
			if (day_color[1].equals("WHITE")) {
				gridcell.setTextColor(Color.BLACK);
			}
			// WHITE2 days carry a status, so their text is white over the status background.
			if (day_color[1].equals("WHITE2")) {
				gridcell.setTextColor(Color.WHITE);
			}
			if (day_color[1].equals("BLUE")) {
			}
			return row;
		}

		/**
		 * Today's day of the month, as recorded by the constructor.
		 */
		public int getCurrentDayOfMonth() {
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth) {
			this.currentDayOfMonth = currentDayOfMonth;
		}

		/**
		 * Stores the DAY_OF_WEEK value of today, 1 for Sunday to 7 for Saturday.
		 */
		public void setCurrentWeekDay(int currentWeekDay) {
			this.currentWeekDay = currentWeekDay;
		}

		public int getCurrentWeekDay() {
			return currentWeekDay;
		}
	}

	/**
	 * Hides the activity's menu view again as the fragment goes away; menuItem comes from
	 * onCreateView, so this relies on that having run.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		menuItem.setVisibility(View.GONE);
	}

	/**
	 * True only when an active network exists and it is connected or connecting; false when no
	 * network is active.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Loads teacher attendance with act SA_77_3 in three steps. onPreExecute, on the main thread,
	 * clears shared state and shows a dialog. doInBackground posts the form off the main thread.
	 * onPostExecute, back on the main thread, fills the maps and installs a new grid adapter.
	 */
	private class LoadTeacherRecord extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing before the request means a failed or rejected request shows no statuses,
			// rather than the previous month's.
			integers.clear();
			PresentMap.clear();
			AbsentMap.clear();
			CasualLeaveMap.clear();
			CompensatoryOffMap.clear();
			WeeklyOffMap.clear();
			SummerVacationMap.clear();
			SickLeaveMap.clear();
			PriviledegeMap.clear();
			MaternityLeaveMap.clear();
			LWPMap.clear();
			LeaveMap.clear();
			HolidayMap.clear();
			HalfDayMap.clear();
			map.clear();
			// The dialog belongs to this task instance, so each load shows and later dismisses its
			// own.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
				progressDialog.show();
			} else {
				progressDialog.show();
			}
		}
		@Nullable
		@Override
		protected String doInBackground(String... args) {
			// Returns null when the call or the body read fails with an IOException. onPostExecute
			// then redraws the grid with no statuses.
			String responseData = null;
			// A new client per request. args[0] to args[2] become userid, month and year, and act
			// fixes which server operation runs.
			OkHttpClient client = new OkHttpClient();
			RequestBody formBody = new FormEncodingBuilder()
					.add("userid", args[0])
					.add("month", args[1])
					.add("year", args[2])
					.add("act", "SA_77_3")
					.build();
			Request request = new Request.Builder()
					.url("https://portal.example/webservices/index-teacher_v2.php?")
					.post(formBody)
					.build();
			Response response = null;
			try {
				response = client.newCall(request).execute();
			} catch (IOException e) {
			}
			if (response != null) {
				try {
					responseData = response.body().string();
				} catch (IOException e) {
				}
			}
			return responseData;
		}
		/*****************************************************
         * After completing background task Dismiss progress dialog
         * ***************************************************
         */
		@Override
		protected void onPostExecute(@Nullable String data) {
			// Dismissed before the stale check, so an outdated task still closes its own dialog;
			// any exception from dismiss is ignored.
			try {
				progressDialog.dismiss();
			}catch (Exception s){
			}
			// Only the most recently started task may touch the maps and the grid; a reply for a
			// month the user has already left is dropped here.
			if (this != loadTask) {
				return;
			}
		// When data is null, the grid is rebuilt from the maps that onPreExecute already emptied.
		if (data != null) {
				try {
					// Expects an object with a boolean "Status" and, for each status name, an
					// array of day strings. A missing Status or a non-array value throws
					// JSONException, and the catch then draws whatever statuses were stored before
					// the error.
					JSONObject jObj = new JSONObject(data);
					boolean ServerStatus = jObj.getBoolean("Status");
					if (ServerStatus) {

						//Present
						if (jObj.has("Present") && !jObj.isNull("Present")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Present");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								// Strips one leading zero so keys match the grid's day strings:
								// "07" becomes "7", while "12" stays "12".
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								// The value j is the position within this status array; a day
								// listed twice keeps its later position.
								map.put(dayKey, j);
								PresentMap.put(dayKey, j);
								// parseInt needs a purely numeric day string.
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Absent
						if (jObj.has("Absent") && !jObj.isNull("Absent")) {
							JSONArray AbsentAttendance;
							AbsentAttendance = jObj.getJSONArray("Absent");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (AbsentAttendance != null) {
								for (int j = 0; j < AbsentAttendance.length(); j++) {
									present_holidays.add(AbsentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								AbsentMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Casual Leave
						if (jObj.has("Casual Leave") && !jObj.isNull("Casual Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Casual Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								CasualLeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Compensatory Off
						if (jObj.has("Compensatory Off") && !jObj.isNull("Compensatory Off")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Compensatory Off");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								CompensatoryOffMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Half Day
						if (jObj.has("Half Day") && !jObj.isNull("Half Day")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Half Day");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								HalfDayMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Holiday
						if (jObj.has("Holiday") && !jObj.isNull("Holiday")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Holiday");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								HolidayMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Leave
						if (jObj.has("Leave") && !jObj.isNull("Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								LeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//LWP
						if (jObj.has("LWP") && !jObj.isNull("LWP")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("LWP");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								LWPMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Meternity Leave
						if (jObj.has("Maternity Leave") && !jObj.isNull("Maternity Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Maternity Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								MaternityLeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}



						//Priviledege Leave
						if (jObj.has("Priviledege") && !jObj.isNull("Priviledege")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Priviledege");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								PriviledegeMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}


						//Sick Leave
						if (jObj.has("Sick Leave") && !jObj.isNull("Sick Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Sick Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								SickLeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Summer Vacation
						if (jObj.has("Summer Vacation") && !jObj.isNull("Summer Vacation")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Summer Vacation");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								SummerVacationMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}


						//Weekly Off
						if (jObj.has("Weekly Off") && !jObj.isNull("Weekly Off")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Weekly Off");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								WeeklyOffMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}

						// Reached only by the current task, and every month change starts a new
						// task, so month and year here still match this reply. The adapter is
						// built from the maps just filled.
						adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month, year);
						calendarView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month, year);
						calendarView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						calendarView.invalidate();
					} else {
						// Status false: the grid is drawn with only the placeholder entries, so no
						// day shows a status.
						adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month, year);
						calendarView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// JSON error
					adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month, year);
					// Statuses parsed before the JSON error stay in the maps and are shown.
					calendarView.setAdapter(adapter);
				}
			} else {
				adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month, year);
				calendarView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Loads student attendance with act SA_77_2; its steps, shared state and parsing match the
	 * teacher task exactly.
	 */
	private class LoadStudentRecord extends AsyncTask<String, String, String> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same clearing as the teacher task, so whichever task type runs, the previous month's
			// statuses are gone before the request.
			integers.clear();
			PresentMap.clear();
			AbsentMap.clear();
			CasualLeaveMap.clear();
			CompensatoryOffMap.clear();
			WeeklyOffMap.clear();
			SummerVacationMap.clear();
			SickLeaveMap.clear();
			PriviledegeMap.clear();
			MaternityLeaveMap.clear();
			LWPMap.clear();
			LeaveMap.clear();
			HolidayMap.clear();
			HalfDayMap.clear();
			map.clear();
			// One dialog per task instance, shown until onPostExecute dismisses it.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
				progressDialog.show();
			} else {
				progressDialog.show();
			}
		}
		@Nullable
		@Override
		protected String doInBackground(String... args) {
			// Returns null when the call or the body read fails with an IOException. onPostExecute
			// then redraws the grid with no statuses.
			String responseData = null;
			OkHttpClient client = new OkHttpClient();
			RequestBody formBody = new FormEncodingBuilder()
					.add("userid", args[0])
					.add("month", args[1])
					.add("year", args[2])
					.add("act", "SA_77_2")
					.build();
			Request request = new Request.Builder()
					.url("https://portal.example/webservices/index-teacher_v2.php?")
					.post(formBody)
					.build();
			Response response = null;
			try {
				response = client.newCall(request).execute();
			} catch (IOException e) {
			}
			if (response != null) {
				try {
					responseData = response.body().string();
				} catch (IOException e) {
				}
			}
			return responseData;
		}
		/*****************************************************
         * After completing background task Dismiss progress dialog
         * ***************************************************
         */
		@Override
		protected void onPostExecute(@Nullable String data) {
			// Dismissed before the stale check so an outdated student task still closes its
			// dialog.
			try {
				progressDialog.dismiss();
			}catch (Exception s){
			}
			// Drops replies from any task that is no longer the latest one started.
			if (this != loadTask) {
				return;
			}
			// When data is null, the grid is rebuilt from the maps that onPreExecute already
			// emptied.
			if (data != null) {
				try {
					JSONObject jObj = new JSONObject(data);
					// A missing "Status" throws JSONException, and the catch then draws the grid
					// with no statuses.
					boolean ServerStatus = jObj.getBoolean("Status");
					if (ServerStatus) {

						//Present
						if (jObj.has("Present") && !jObj.isNull("Present")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Present");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								// "05" becomes "5" so the key matches the grid's unpadded day
								// strings.
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								// A day listed twice keeps the later array position; only key
								// presence matters for drawing.
								map.put(dayKey, j);
								PresentMap.put(dayKey, j);
								// Feeds printMonth's WHITE2 tagging for the next adapter built
								// below.
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Absent
						if (jObj.has("Absent") && !jObj.isNull("Absent")) {
							JSONArray AbsentAttendance;
							AbsentAttendance = jObj.getJSONArray("Absent");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (AbsentAttendance != null) {
								for (int j = 0; j < AbsentAttendance.length(); j++) {
									present_holidays.add(AbsentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								AbsentMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Casual Leave
						if (jObj.has("Casual Leave") && !jObj.isNull("Casual Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Casual Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								CasualLeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Compensatory Off
						if (jObj.has("Compensatory Off") && !jObj.isNull("Compensatory Off")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Compensatory Off");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								CompensatoryOffMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Half Day
						if (jObj.has("Half Day") && !jObj.isNull("Half Day")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Half Day");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								HalfDayMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Holiday
						if (jObj.has("Holiday") && !jObj.isNull("Holiday")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Holiday");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								HolidayMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Leave
						if (jObj.has("Leave") && !jObj.isNull("Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								LeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//LWP
						if (jObj.has("LWP") && !jObj.isNull("LWP")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("LWP");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								LWPMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}
						//Meternity Leave
						if (jObj.has("Maternity Leave") && !jObj.isNull("Maternity Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Maternity Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								MaternityLeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}



						//Priviledege Leave
						if (jObj.has("Priviledege") && !jObj.isNull("Priviledege")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Priviledege");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								PriviledegeMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}


						//Sick Leave
						if (jObj.has("Sick Leave") && !jObj.isNull("Sick Leave")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Sick Leave");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								SickLeaveMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}

						//Summer Vacation
						if (jObj.has("Summer Vacation") && !jObj.isNull("Summer Vacation")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Summer Vacation");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}

							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}

								map.put(dayKey, j);
								SummerVacationMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}
						}


						//Weekly Off
						if (jObj.has("Weekly Off") && !jObj.isNull("Weekly Off")) {
							JSONArray PresentAttendance;
							PresentAttendance = jObj.getJSONArray("Weekly Off");
							ArrayList<String> present_holidays = new ArrayList<String>();
							if (PresentAttendance != null) {
								for (int j = 0; j < PresentAttendance.length(); j++) {
									present_holidays.add(PresentAttendance.get(j).toString());
								}
							}


							for (int j = 0; j < present_holidays.size(); j++) {
								String dayKey;
								if (present_holidays.get(j).startsWith("0")) {
									dayKey = present_holidays.get(j).substring(1);
								} else {
									dayKey = present_holidays.get(j);
								}
								map.put(dayKey, j);
								WeeklyOffMap.put(dayKey, j);
								integers.add(Integer.parseInt(dayKey));
							}

						}

						// month and year still match this reply, because any month change would
						// have made this task stale.
						adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
						calendarView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month, year);
						calendarView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						calendarView.invalidate();
					} else {
						// Status false: only placeholder entries remain, so every day is drawn
						// without a status.
						adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
						calendarView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// JSON error
					adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
					calendarView.setAdapter(adapter);
				}
			} else {
				// No reply body reached here, so the grid is redrawn for the current month with no
				// statuses.
				adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
				calendarView.setAdapter(adapter);
			}

		}
	}
}
