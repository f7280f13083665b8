/*
 * Holds one calendar event as four public strings: a holiday text, a year string, a day string and
 * an end-date string. Java serialization can write and read it.
 */
package com.torrovo.modal;

import java.io.Serializable;

public class EventModal implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -435282249231286127L;
	/**
	 * These literal defaults never survive construction, because the only constructor assigns all
	 * four fields.
	 */
	public String holiday = "holiday", date_year = "date_year",
			date_day = "date_day",date_to="date_to";


	/**
	 * Arguments go in the order holiday, year, day, end date, which differs from the order the
	 * body assigns them in.
	 */
	public EventModal(String holidays, String date_year, String date_day,String date_to)
	{this.date_to=date_to;
		this.holiday = holidays;
		this.date_day = date_day;
		this.date_year = date_year;
	}

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getDate_year() {
        return date_year;
    }

    public void setDate_year(String date_year) {
        this.date_year = date_year;
    }

    public String getDate_day() {
        return date_day;
    }

    public void setDate_day(String date_day) {
        this.date_day = date_day;
    }

	public String getDate_to() {
		return date_to;
	}

	public void setDate_to(String date_to) {
		this.date_to = date_to;
	}
}
