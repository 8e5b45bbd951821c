/*
 * Formats the current time in several patterns and gives epoch milliseconds as text. Locale.US
 * keeps the digits ASCII whatever the device locale. The methods build a new formatter on each
 * call, so they share no formatter state.
 */
package com.alnora.bdttx.trace;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date and time texts used in reports, logs and the day check. */
public class DateUtil {
	public static DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getdetail() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Now as "yyyyMMdd". */
	public static String gettime() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static String getMillis() {
		// Returns decimal milliseconds since the epoch, for example "1700000000000".
		return String.valueOf(System.currentTimeMillis());
	}
}
