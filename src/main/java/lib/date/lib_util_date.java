/*
 * Shared SimpleDateFormat patterns; format_server is the pattern the date helpers use to parse and
 * produce server timestamps.
 */
package lib.date;

public class lib_util_date {

	public static String format_server = "yyyy-MM-dd HH:mm:ss";
	public static String format_talk_send = "yyyyMMddHHmmss";
	public static String format_detail = "yyyy-MM-dd HH:mm";
	public static String format_ann_date_server = "yyyy-MM-dd";
	public static String format_ann_date_check = "MM-dd";
	public static String format_ann_date_chinesedate = "M.d";
}
