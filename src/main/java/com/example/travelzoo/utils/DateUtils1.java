/*
 * Converts the current time to text, and text back to epoch milliseconds, with one shared
 * "yyyy-MM-dd HH:mm:ss" format interpreted in the device's default time zone.
 */
package com.example.travelzoo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" text and as milliseconds since 1970.
 */
public class DateUtils1 {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public String getCurrentDate() {
		return format.format(new Date());
	}

	/**
	 * Returns 0 for text not in the format.
	 */
	public long getStringToDate(String dateString) {
		try {
			return format.parse(dateString).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
