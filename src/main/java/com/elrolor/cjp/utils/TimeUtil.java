/*
 * Formats and parses times with SimpleDateFormat, and most of its parsing methods expect text
 * shaped like "yyyy-MM-dd HH:mm:ss". Each call builds its own formatter, so no formatter state is
 * shared between calls. formatRelativeTimeText parses text and passes the Date to
 * formatRelativeTime, which picks a Chinese relative label by comparing the splitDateParts fields
 * of now and of the given time and by calling daysBetween. The duration helpers go through
 * splitSeconds, and formatClock and formatDurationShort read its list by index. Several parse
 * methods fall back to the current time instead of throwing, and isToday returns false on any
 * failure.
 */
package com.elrolor.cjp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TimeUtil {
	/** 当前时间，带ms */
	public static String formatNowWithMillis() {
		// Gives text such as "2013_08_13_12_15_30_045": underscores everywhere and a three-digit
		// millisecond field, in the default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
		return sDateFormat.format(new Date());
	}

	/** 格式化时间戳 带ms */
	public static String formatMillis(long millis) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
		return sDateFormat.format(new Date(millis));
	}

	/**
	 * 用指定格式格式化时间戳
	 * */
	public static String formatMillisWithPattern(long millis, String pattern) {
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, which is not caught here.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		return sDateFormat.format(new Date(millis));
	}

	/** 当前时间 */
	public static String formatNowDateTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}

	/** 用中文格式化时间 如：2013年8月13日12:15 */
	public static String formatDateTimeChinese(String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			// On unparsable input the current time is formatted instead, so the caller always gets
			// text back.
			date = new Date();
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		String formatedTime = "";
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		int beforeYear = calendar.get(Calendar.YEAR);
		// 如果是当前年份就不显示了
		if (curYear != beforeYear) {
			formatedTime += calendar.get(Calendar.YEAR) + "年";
		}
		formatedTime += (calendar.get(Calendar.MONTH) + 1) + "月";
		formatedTime += calendar.get(Calendar.DAY_OF_MONTH) + "日";
		// The hour is not padded, but the minute is padded to two digits, so 9:05 prints as
		// "9:05".
		formatedTime += calendar.get(Calendar.HOUR_OF_DAY) + ":";
		formatedTime += (calendar.get(Calendar.MINUTE) < 10) ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE);
		return formatedTime;

	}

	/**
	 * 将时间格式化为相对时间
	 * 
	 * @param timeText
	 *            时间字符串
	 */
	@SuppressWarnings( "deprecation" )
	public static String formatRelativeTimeText(String prefix, String timeText) {
		String t = "";
		if (StringUtils.isNotEmpty(timeText)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				t = formatRelativeTime(prefix, sdf.parse(timeText));
			} catch (ParseException e) {
				// Unlike formatDateTimeChinese, neither fallback pads the minute, so 9:05 prints
				// as "9:5".
				Date date = new Date();
				t = date.getHours() + ":" + date.getMinutes();
			}
		} else {
			Date date = new Date();
			t = date.getHours() + ":" + date.getMinutes();
		}
		return t;
	}

	/*
	 * 返回指定时间是否是当天的
	 */
	public static boolean isToday(String date) {
		boolean result = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long time = sdf.parse(date).getTime();
			Calendar nowTime = Calendar.getInstance();
			// Milliseconds since local midnight: at 10:30:00 this is (36000 + 1800) * 1000 =
			// 37,800,000. A time counts as today when it lies less than that far before now, and a
			// future time also passes because the difference is negative.
			long milliseconds = (nowTime.get(Calendar.HOUR_OF_DAY) * 3600 + nowTime.get(Calendar.MINUTE) * 60 + nowTime.get(Calendar.SECOND)) * 1000;
			if (nowTime.getTimeInMillis() - time < milliseconds)
				result = true;
			else
				result = false;
		} catch (Exception e) {
			// Catches every exception, including a parse failure, and reports false.
			result = false;
		}

		return result;
	}

	/**
	 * Checks the cases in order. A future time returns its absolute "yyyy-MM-dd HH:mm:ss" text.
	 * Next come years (more than 365 days apart and a different year field), then months, then day
	 * counts from daysBetween, then hours within the same day, then minutes, and finally "刚刚". For
	 * the day-before and two-days-before labels, prefix is placed between the day word and the
	 * HH:mm of the sent time.
	 */
	@SuppressWarnings( "deprecation" )
	private static String formatRelativeTime(String prefix, Date sendDate) {
		String relativeTime = "";

		long nowTime = System.currentTimeMillis();
		long sendTime = sendDate.getTime();

		if (nowTime < sendTime) {
			// 超出时间范围
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return df.format(sendDate);
		}

		// 日期的各个部分,其中索引2是补全24时之前的
		List<String> nTime = splitDateParts(nowTime);
		List<String> sTime = splitDateParts(sendTime);

		// The label uses the difference of the year fields, not the elapsed time, so year fields 3
		// apart give "3年前".
		if ((nowTime - sendTime) > (long) 365 * 24 * 60 * 60 * 1000 && !nTime.get(0).equals(sTime.get(0))) {// 大于365天,并且不是同一年
			int deltaYear = Integer.parseInt(nTime.get(0)) - Integer.parseInt(sTime.get(0));
			relativeTime = deltaYear + "年前";
		} else if ((nowTime - sendTime) > (long) 30 * 24 * 60 * 60 * 1000 && !nTime.get(1).equals(sTime.get(1))) {// 大于30天,并且不是同月
			// Wraps across a year boundary: with now in month 02 and the sent time in month 11,
			// (12 + 2 - 11) % 12 = 3 gives "3个月前".
			int deltaMonth = (12 + Integer.parseInt(nTime.get(1)) - Integer.parseInt(sTime.get(1))) % 12;
			relativeTime = deltaMonth + "个月前";
		} else if (daysBetween(nowTime, sendTime) > 2) {
			// 两天前以前
			relativeTime = daysBetween(nowTime, sendTime) + "天前";

		} else if (daysBetween(nowTime, sendTime) == 2) {
			// 前天
			relativeTime = "前天" + prefix + sTime.get(3) + ":" + sTime.get(4);
		} else if (daysBetween(nowTime, sendTime) == 1) {
			// 昨天
			relativeTime = "昨天" + prefix + sTime.get(3) + ":" + sTime.get(4);
		} else if (daysBetween(nowTime, sendTime) == 0 && (nowTime - sendTime) >= 1 * 60 * 60 * 1000) {
			// 同天
			int deltaHour = (24 + Integer.parseInt(nTime.get(3)) - Integer.parseInt(sTime.get(3))) % 24;

			relativeTime = deltaHour + "小时前";

		} else if ((nowTime - sendTime) > 1 * 60 * 1000 && (nowTime - sendTime) < 1 * 60 * 60 * 1000) {
			// 1小时前
			int deltaMinute = (int) ((nowTime - sendTime) / 60 / 1000);
			relativeTime = deltaMinute + "分钟前";
		} else {
			relativeTime = "刚刚";
		}
		return relativeTime;
	}

	/**
	 * Orders the two instants first, so the result is never negative. Within one calendar year it
	 * is the DAY_OF_YEAR difference, so 23:00 and 01:00 on the next day count as 1. Across years
	 * the long division keeps only complete 24-hour periods before Math.ceil sees the value.
	 */
	@SuppressWarnings( "deprecation" )
	public static int daysBetween(long startDateTime, long endDateTime) {

		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();

		if (startDateTime > endDateTime) {
			startCalendar.setTimeInMillis(endDateTime);
			endCalendar.setTimeInMillis(startDateTime);
		} else {
			startCalendar.setTimeInMillis(startDateTime);
			endCalendar.setTimeInMillis(endDateTime);
		}
		LogUtils.logDebug("TimeUtil", endCalendar.get(Calendar.DAY_OF_YEAR) + "----" + startCalendar.get(Calendar.DAY_OF_YEAR));
		int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
		int endDay = endCalendar.get(Calendar.DAY_OF_YEAR);
		// 同年
		if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {

			return endDay - startDay;
		} else {
			// 此处不准确，2012-1-1和2011-12-31只差一天
			return (int) Math.ceil(Math.abs(endDateTime - startDateTime) / 86400000L);
		}
	}

	/**
	 * 将一个时间表示毫秒数的时间分割为每部分的文字表示
	 * 
	 * @param time
	 *            从1970年至今的毫秒数
	 * @return [0]:年；[1]：月；[2]：日；[3]：时；[4]：分
	 */
	public static List<String> splitDateParts(Long time) {
		// Fields come from fixed character positions in the local-time text
		// "yyyy年MM月dd日HH时mm分ss秒": year 0–4, month 5–7, day 8–10, hour 11–13, minute 14–16. They
		// keep their zero padding, such as "08".
		List<String> result = new ArrayList<String>();
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		String dateText = df.format(new Date(time));

		int shiftHour = 8;
		String hour = dateText.substring(11, 13);
		String minute = dateText.substring(14, 16);
		String year = dateText.substring(0, 4);
		String month = dateText.substring(5, 7);
		String day = dateText.substring(8, 10);

		// When the hour is 17 or later, the day string is raised by one and loses its padding
		// ("09" becomes "10"), while the month stays the same. formatRelativeTime reads only
		// indices 0, 1, 3 and 4.
		if (Integer.parseInt(hour) + shiftHour > 24) {
			day = Integer.toString(Integer.parseInt(day) + 1);
		}

		result.add(year);
		result.add(month);
		result.add(day);
		result.add(hour);
		result.add(minute);

		return result;
	}
	/**
	 * 根据日期获取星期几
	 */
    public static String getWeekdayName(Date date) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array starting at 周日.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }
	/** 将String格式为yyyy-MM-dd HH:mm:ss的时间转换为Date */
	public static Date parseDateTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = new Date(sdf.parse(time).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the current time is returned, so callers cannot tell bad input
			// from "now".
			date = new Date(System.currentTimeMillis());
		}
		return date;
	}

	/** 将String格式为pattern的时间转换为Date */
	public static Date parseDateWithPattern(String time, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date;
		try {
			date = new Date(sdf.parse(time).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date(System.currentTimeMillis());
		}
		return date;
	}
	
	/**
	 * Splits ms into whole days, hours, minutes, seconds and milliseconds. Any whole day returns
	 * only the two-digit day count, so 90,000,000 ms gives "01天". Otherwise it returns hours,
	 * minutes and seconds: 3,723,000 ms gives "01小时02分钟 03秒".
	 */
	public static String formatDuration(long ms) {
		long day = ms / (1000L * 60 * 60 * 24);
		long hour = (ms - day * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
		long min = (ms - (day * 1000L * 60 * 60 * 24) - (hour * 1000L * 60 * 60)) / (1000 * 60);
		long s = (ms - (day * 1000L * 60 * 60 * 24) - (hour * 1000L * 60 * 60) - (min * 1000L * 60)) / 1000;
		long ss = (ms - (day * 1000L * 60 * 60 * 24) - (hour * 1000L * 60 * 60) - (min * 1000L * 60) - (s * 1000L));

		String strDay = day < 10 ? "0" + day : "" + day; // 天
		String strHour = hour < 10 ? "0" + hour : "" + hour;// 小时
		String strMinute = min < 10 ? "0" + min : "" + min;// 分钟
		String strSecond = s < 10 ? "0" + s : "" + s;// 秒
		String strMilliSecond = ss < 10 ? "0" + ss : "" + ss;// 毫秒
		strMilliSecond = ss < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
		if (day > 0L) {
			return strDay + "天";
		}
		return strHour + "小时" + strMinute + "分钟" + " " + strSecond + "秒";
	}
	
	public static String formatClock(int seconds) {
		// The day count at index 0 is dropped, so 90,061 seconds (1 day, 1 h, 1 min, 1 s) shows as
		// "01:01:01".
		List<String> split_seconds = splitSeconds(seconds);
		return split_seconds.get(1) + ":" + split_seconds.get(2) + ":" + split_seconds.get(3);
	}
	
	/**
	 * 将以秒为单位的时间分割为天时分秒，第一项为天数
	 */
	public static List<String> splitSeconds(int seconds) {
		// Index 0 holds the unpadded day count, and indices 1–3 hold two-digit hours, minutes and
		// seconds. For example, 3,725 gives ["0", "01", "02", "05"].
		List<String> split_seconds = new ArrayList<String>();
		if (seconds >= (60L * 60L * 24L)) {
			split_seconds.add(String.valueOf(seconds / (60 * 60 * 24)));
		} else {
			split_seconds.add("0");
		}
		seconds = seconds % (60 * 60 * 24);
		int h = seconds / (60 * 60);
		int m =  (seconds % (60 * 60)) / 60;
		int s = (seconds % (60 * 60)) % 60;
		String strHour = h < 10 ? "0" + h : "" + h;// 小时
		String strMinute = m < 10 ? "0" + m : "" + m;// 分钟
		String strSecond = s < 10 ? "0" + s : "" + s;
		split_seconds.add(strHour);
		split_seconds.add(strMinute);
		split_seconds.add(strSecond);
		return split_seconds;
	}
	
	/**
	 * 将秒数格式化为其最大的非零单位（天、小时、分钟或秒）
	 */
	public static String formatDurationShort(int seconds) {
		// Returns the first nonzero unit, unpadded: 3,725 gives "1小时", 45 gives "45秒", and 0 gives
		// "0秒".
		List<String> split_seconds = splitSeconds(seconds);
		if (Integer.parseInt(split_seconds.get(0)) > 0)
			return Integer.parseInt(split_seconds.get(0)) + "天";
		else if (Integer.parseInt(split_seconds.get(1)) > 0)
			return Integer.parseInt(split_seconds.get(1)) + "小时";
		else if (Integer.parseInt(split_seconds.get(2)) > 0)
			return Integer.parseInt(split_seconds.get(2)) + "分钟";
		else
			return Integer.parseInt(split_seconds.get(3)) + "秒";
	}
}
