package media.teaching.pabulam.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates sent to the portal are "yyyy-MM-dd" (YMD); dates shown are "dd-MM-yyyy". No method throws
 * or returns null: text that is not a date comes back as it was.
 */
public class ConvertDate {

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setLenient(false);
        return sdf;
    }

    private static String reformat(String ymd, String pattern) {
        try {
            return format(pattern).format(format("yyyy-MM-dd").parse(ymd.trim()));
        } catch (Exception ex) {
            return "" + ymd;
        }
    }

    private static String addDays(String ymd, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDateFromYMD(ymd));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return getDateToYMD(calendar.getTime());
    }

    public static String getCurrendDateYMD2() {
        return getDateToYMD(new Date());
    }

    public static String getDateToYMD(Date date) {
        return format("yyyy-MM-dd").format(date);
    }

    /**
     * Today when the text is not a date.
     */
    public static Date getDateFromYMD(String ymd) {
        try {
            return format("yyyy-MM-dd").parse(ymd.trim());
        } catch (Exception ex) {
            return new Date();
        }
    }

    public static String getNextDateFromYMD(String ymd) {
        return addDays(ymd, 1);
    }

    public static String getPreviousDateFromYMD(String ymd) {
        return addDays(ymd, -1);
    }

    /**
     * The date picker's "yyyy-M-d" as a zero-padded YMD.
     */
    public static String sameYMD(String ymd) {
        return reformat(ymd, "yyyy-MM-dd");
    }

    public static String getDayFromYMD(String ymd) {
        return reformat(ymd, "dd");
    }

    public static String getMonthFromYMD(String ymd) {
        return reformat(ymd, "MMMM yyyy");
    }

    public static String getMonthFromYMD2(String ymd) {
        return reformat(ymd, "MMM");
    }

    public static String GetDayInString(String ymd) {
        return reformat(ymd, "EEEE");
    }

    public static String yyTOdd2(String ymd) {
        return reformat(ymd, "dd-MM-yyyy");
    }

    public static String yyTOdm(String ymd) {
        return reformat(ymd, "dd MMM");
    }

    public static String yyTOdd3(String ymd) {
        return reformat(ymd, "dd/MM/yy");
    }

    /**
     * A portal date-time such as "2026-12-17 10:30:00" or "2026-12-17T10:30:00", shown as a date.
     */
    public static String DTToDD(String dateTime) {
        String text = "" + dateTime;
        return yyTOdd2(text.length() > 10 ? text.substring(0, 10) : text);
    }
}
