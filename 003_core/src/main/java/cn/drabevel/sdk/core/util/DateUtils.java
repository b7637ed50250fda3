/*
 * Formats and parses dates with SimpleDateFormat in the JVM's default time zone, using the three
 * pattern constants as defaults. Each call builds its own formatter, so no formatter state is
 * shared between threads.
 */
package cn.drabevel.sdk.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类.
 */
public class DateUtils {

	public static final String YYYY_MM_DD = "yyyy-MM-dd";

	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

	private DateUtils() {
	}

	/**
	 * 当前日期 yyyy-MM-dd.
	 */
	public static String getDate() {
		return dateTime(new Date(), YYYY_MM_DD);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss.
	 */
	public static String getTime() {
		return dateTime(new Date(), YYYY_MM_DD_HH_MM_SS);
	}

	/**
	 * 当前时间 yyyyMMddHHmmss.
	 */
	public static String dateTimeNow() {
		return dateTime(new Date(), YYYYMMDDHHMMSS);
	}

	/**
	 * 日期格式化为 yyyy-MM-dd.
	 */
	public static String dateTime(Date date) {
		return dateTime(date, YYYY_MM_DD);
	}

	/**
	 * 日期按格式格式化.
	 */
	public static String dateTime(Date date, String format) {
		// For example, YYYYMMDDHHMMSS always yields 14 digits.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 毫秒时间戳按格式格式化.
	 */
	public static String dateTime(Long millis, String format) {
		// millis is unboxed, so it must not be null.
		return dateTime(new Date(millis), format);
	}

	/**
	 * 按格式解析日期字符串.
	 */
	public static Date dateTime(String format, String date) {
		try {
			// The pattern comes first here, the reverse of the formatting overloads; parsing is
			// lenient and may stop before the end of the text, and a ParseException becomes an
			// IllegalArgumentException.
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
