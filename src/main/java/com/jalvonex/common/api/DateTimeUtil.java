/*
 * Counts whole calendar days between two timestamps by cutting both down to local midnight and
 * dividing the millisecond difference by one day.
 */
package com.jalvonex.common.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic on "yyyy-MM-dd HH:mm" strings.
 */
public class DateTimeUtil {

	/**
	 * Calendar days from the start date to the end date (the time of day does not count); 0 when
	 * either string cannot be read.
	 */
	public static int getDaysBetweenDates(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Calendar from = dayOf(format.parse(start));
			Calendar to = dayOf(format.parse(end));
			// Adding each date's zone and daylight offsets makes every local day a whole multiple
			// of 24 hours, so a span across a daylight-saving change still divides evenly. For
			// example, "2020-03-01 23:50" to "2020-03-03 00:10" gives midnights two days apart and
			// returns 2.
			long offsetFrom = from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET);
			long offsetTo = to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET);
			long diff = (to.getTimeInMillis() + offsetTo) - (from.getTimeInMillis() + offsetFrom);
			return (int) (diff / (24L * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static Calendar dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
