package org.n52.security.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * ISO 8601 with milliseconds and zone, for example 2026-12-16T13:20:57.123+01:00.
	 */
	private static final String FULL_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	public static String tofullISOString(Date date) {
		return new SimpleDateFormat(FULL_ISO_PATTERN).format(date);
	}

	/**
	 * Reads what {@link #tofullISOString(Date)} writes; a text of another form throws
	 * IllegalArgumentException.
	 */
	public static Calendar fromISOString(String isoString) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(FULL_ISO_PATTERN).parse(isoString));
			return calendar;
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
