/*
 * Holds shared date formats and helpers that turn dates into compact 14-digit strings or mail
 * header text and parse the compact form back. Formatting goes through synchronized methods that
 * share the static SimpleDateFormat instances.
 */
package mailstore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.jalriro.ServerException;

/**
 * DateFormats contains various static formats and parsing methods.
 */
public abstract class DateFormats
{
    /**
     * Length of the compact pattern yyyyMMddHHmmss, fourteen digits.
     */
    public final static int DATE_LENGTH = 14;

    /**
     * SimpleDateFormat is not thread-safe, so the format methods below are synchronized. The
     * pattern HH counts hours from 0 to 23.
     */
    public final static SimpleDateFormat COMPACT_FORMAT =
        new SimpleDateFormat("yyyyMMddHHmmss");

    public final static SimpleDateFormat MAIL_DATE_FORMAT =
        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");

    /**
     * Fixed-width digit strings compare as text in date order, so these sort at or below and at or
     * above any compact date.
     */
    public final static String MIN_DATE_STRING = "00000000000000";

    public final static String MAX_DATE_STRING = "99999999999999";


    public static synchronized String formatMailDate(Date date)
    {
        return MAIL_DATE_FORMAT.format(date);
    }


    public static synchronized String formatCompactDate(Date date)
    {
        return COMPACT_FORMAT.format(date);
    }


    public static Date daysAgo(int days)
    {
        Calendar cal = Calendar.getInstance();
        // Uses the default time zone; a negative count gives a date in the future.
        cal.add(Calendar.DATE, -days);
        return cal.getTime();
    }


    public static String formatDaysAgo(int days)
    {
        return formatCompactDate(daysAgo(days));
    }


    public static String now()
    {
        return formatCompactDate(new Date());
    }


    /**
     * Parses a string formatted with pattern "yyyyMMddHHmmss" and
     * returns a Date object for the specified date.
     */
    public static Date parseCompactDate(String mailDate)
        throws ServerException
    {
        Calendar cal = Calendar.getInstance();
        try {
            // Fields are cut at fixed positions and the month is lowered by one because Calendar
            // months start at zero; a short, null or non-numeric string raises an exception that
            // is rethrown as ServerException.
            cal.set(Integer.parseInt(mailDate.substring(0, 4)),
                    Integer.parseInt(mailDate.substring(4, 6)) - 1,
                    Integer.parseInt(mailDate.substring(6, 8)), 
                    Integer.parseInt(mailDate.substring(8, 10)),
                    Integer.parseInt(mailDate.substring(10, 12)),
                    Integer.parseInt(mailDate.substring(12, 14)));
            return cal.getTime();
        } catch (Exception e) {
            throw new ServerException("invalid date: " + mailDate +
                                      ": " + e.getMessage());
        }
    }
}
