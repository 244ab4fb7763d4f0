/*
 * Converts between "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" strings and Calendar or Date values, and
 * does whole-day and time-of-day arithmetic on them. The day-count methods (dateSet,
 * dateSinceEpoch, dateAdd, isDate) work on clones of a UTC calendar fixed at the epoch, so their
 * results do not depend on the JVM's zone. The SimpleDateFormat-based methods parse and format in
 * the default zone and locale. Each call builds its own SimpleDateFormat, so no formatter instance
 * is shared between calls. EPOCH is only read or cloned after the static initializer.
 */
package com.dalsara.commerce.businessobjects.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateUtils {
    
    /**
     * Anchored with \A and \z, so only exactly four, two and two digits joined by dashes match;
     * month and day ranges are not checked here but by isDate's round trip.
     */
    private static final Pattern DATE_PATTERN=Pattern.compile("\\A\\d\\d\\d\\d-\\d\\d-\\d\\d\\z");
    /**
     * The static block pins this to 1970-01-01 00:00 UTC, so every clone starts at midnight UTC
     * and millisecond totals divide evenly into days.
     */
    private static final Calendar EPOCH=Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
    /**
     * Indexed by Calendar.DAY_OF_WEEK values, 1 SUNDAY through 7 SATURDAY; index 0 repeats
     * SATURDAY, so a value reduced modulo 7 also lands on the right name.
     */
    public static final String[] DAYS=new String[] { "SATURDAY", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };
    
    static {
        EPOCH.setTimeInMillis(0L); // 1970-01-01
    }
    
    /**
     * Checks the shape, then sets only year, month (made zero-based) and day; time fields of cal
     * keep their values. Out-of-range parts follow the calendar's leniency, so a lenient calendar
     * turns "2021-02-30" into 2021-03-02.
     */
    public static void dateSet(Calendar cal, String date) {
        if(!DATE_PATTERN.matcher(date).matches()) {
            throw new IllegalArgumentException("malformed date, must be YYYY-MM-DD: \""+date+"\"");
        }
        cal.set(Integer.parseInt(date.substring(0,4)), Integer.parseInt(date.substring(5,7))-1, Integer.parseInt(date.substring(8,10)));
    }
    
    /**
     * Reads fields in cal's own zone, adds one back to the zero-based month and zero-pads, e.g.
     * year 987 month 0 day 5 gives "0987-01-05".
     */
    public static String dateGet(Calendar cal) {
        return String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * Exact because the clone is midnight UTC: "1970-01-02" gives 86400000 ms, which is day 1;
     * dates before 1970 give negative counts. Malformed input throws IllegalArgumentException from
     * dateSet.
     */
    public static int dateSinceEpoch(String date) {
        Calendar cal=(Calendar)EPOCH.clone();
        dateSet(cal, date);
        return (int)(cal.getTimeInMillis()/86400000L);
    }
    
    /**
     * Whole days from startDate to endDate, negative when endDate is earlier; "2024-03-01" minus
     * "2024-02-28" is 2 because 2024 is a leap year.
     */
    public static int dateSubtract(String endDate, String startDate) {
        return dateSinceEpoch(endDate)-dateSinceEpoch(startDate);
    }
    
    /**
     * Rebuilds the date by adding the total day count to the epoch, so Calendar carries month and
     * year changes: "2024-02-28" plus 2 gives "2024-03-01". A zero delta returns the input as is,
     * without validating it.
     */
    public static String dateAdd(String date, int delta) {
        if(delta==0) return date;
        Calendar cal=(Calendar)EPOCH.clone();
        cal.add(Calendar.DAY_OF_MONTH, dateSinceEpoch(date)+delta);
        return dateGet(cal);
    }
    
    /**
     * Valid only if the canonical string for the input's day count equals the input; "2021-02-30"
     * counts as 2021-03-02, so the comparison fails. Null or a malformed string yields false.
     */
    public static boolean isDate(String date) {
        try {
            return date!=null&&date.equals(dateAdd(dateGet(EPOCH), dateSinceEpoch(date)));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Keeps the first 10 characters, e.g. "2024-05-06 12:30:00" gives "2024-05-06"; null or
     * anything shorter gives null. The prefix is not checked to be a date.
     */
    public static String truncate(final String time) {
        if (time == null || time.length() < 10) {
            return null;
        }
        return time.substring(0, 10);
    }

    /**
     * Unlike dateSet there is no pattern check: parsing is lenient, uses the default zone (result
     * is local midnight) and DateFormat.parse(String) ignores text after a valid date.
     */
    public static Date dateFromString(final String date) {
        SimpleDateFormat formatter;

        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("malformed date, must be YYYY-MM-DD: \"" + date + "\"");
        }
    }
    
    public static String stringFromDate(final Date date) {
        SimpleDateFormat formatter;
        
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(date);
    }
    
    /**
     * The Calendar is in the default zone, the same zone the Date was parsed in, so dateGet on it
     * returns the parsed day.
     */
    public static Calendar calendarFromString(String date) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTimeInMillis(DateUtils.dateFromString(date).getTime());
        return dateCal;
    }
    
    public static String stringFromCalendar(Calendar date) {
    	return dateGet(date);
    }
    
    /**
     * Day and month names follow the default locale, e.g. "2024-05-06" gives "Monday, May 06" with
     * an English locale.
     */
    public static String formatDayMonthDate(String date) {
        Calendar cal = DateUtils.calendarFromString(date);
        return new SimpleDateFormat("EEEE, MMMM dd").format(cal.getTime());
    }
    
    /**
     * Today in the default zone, unlike the UTC day-count methods.
     */
    public static String todaysDateString() {
        Calendar dateCal = Calendar.getInstance();
        return DateUtils.dateGet(dateCal);
    }
    
    public static Date dateTimeFromString(final String datetime) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return formatter.parse(datetime);
        } catch (ParseException e) {
            throw new IllegalArgumentException("malformed date, must be yyyy-MM-dd HH:mm:ss: \"" + datetime + "\"");
        }
    }

    public static Calendar calendarFromDateTimeString(String datetime) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTimeInMillis(DateUtils.dateTimeFromString(datetime).getTime());
        return dateCal;
    }

    /**
     * Adds hours, then minutes, then seconds in the default zone, carrying into the date:
     * "2024-05-06 23:30:00" with 1, 0, 45 gives "2024-05-07 00:30:45".
     */
    public static String dateTimeAdd(String datetime, int hours, int minutes, int seconds) {
        Calendar cal = DateUtils.calendarFromDateTimeString(datetime);
        cal.add(Calendar.HOUR, hours);
        cal.add(Calendar.MINUTE, minutes);
        cal.add(Calendar.SECOND, seconds);
        return dateTimeGet(cal);
    }

    public static String dateTimeGet(Calendar cal) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(cal.getTime());
    }
    
    public static String timeGet(Calendar cal) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return formatter.format(cal.getTime());
    }

    /**
     * Builds the pattern from the selected parts, joined by colons after one space: hour and min
     * give "yyyy-MM-dd HH:mm"; none gives just "yyyy-MM-dd".
     */
    public static String dateTimeGet(Calendar cal, boolean hour, boolean min, boolean sec) {
        ArrayList<String> formatStrings = new ArrayList<String>();
        if (hour) {
            formatStrings.add("HH");
        }
        if (min) {
            formatStrings.add("mm");
        }
        if (sec) {
            formatStrings.add("ss");
        }
        StringBuilder formatString = new StringBuilder("");
        if (formatStrings.size() > 0) {
            formatString.append(" ");
            for (int i = 0; i < formatStrings.size(); i++) {
                if (i != 0) {
                    formatString.append(":");
                }
                formatString.append(formatStrings.get(i));
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd" + formatString.toString(), Locale.getDefault());
        return formatter.format(cal.getTime());
    }

    /**
     * Pads by length: 10 gets " 00:00:00", 13 gets ":00:00", 16 gets ":00"; any other length,
     * including a full 19, and null come back unchanged.
     */
    public static String appendSeconds(String datetime) {
        if (datetime != null) {
            switch (datetime.length()) {
            case 10:
                return datetime + " 00:00:00";
            case 16:
                return datetime + ":00";
            case 13:
                return datetime + ":00:00";
            }
        }
        return datetime;
    }
    
    /**
     * Pads, then keeps 16 characters: "2024-05-06" gives "2024-05-06 00:00". Input whose length is
     * not padded must already have 16 or more characters, or substring throws.
     */
    public static String appendMinutes(String datetime) {
    	return datetime == null ? null : appendSeconds(datetime).substring(0, 16);
    }

    public static String now() {
        return dateTimeGet(Calendar.getInstance());
    }

    /**
     * Joins with one space only if date has exactly 10 characters and time at least 5; otherwise
     * returns date alone, which may be null.
     */
    public static String appendTime(String date, String time) {
        if (date != null && date.length() == 10 && time != null && time.length() >= 5) {
            return date + " " + time;
        }
        return date;
    }
    
    /**
     * Calendar.DAY_OF_WEEK in the default zone, 1 for Sunday through 7 for Saturday, so the result
     * can index DAYS.
     */
    public static int dayOfWeek(String date) {
        return calendarFromString(date).get(Calendar.DAY_OF_WEEK);
    }
    
    /**
     * Re-formats a compact date, e.g. "20240506" gives "2024-05-06"; unparseable input becomes
     * IllegalArgumentException.
     */
    public static String addDateDashes(String dateToFormat) throws IllegalArgumentException
    {
        SimpleDateFormat parseDate = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            // Get yyyyMMdd expecting date format
            Date date = parseDate.parse(dateToFormat);

            // Output yyyy-MM-dd expecting date format
            String newDate = formatDate.format(date);

            return newDate;
        }
        catch (ParseException ex)
        {
            throw new IllegalArgumentException("malformed date, must be yyyyMMdd " + dateToFormat);
        }
    }
    
     /**
      * Same as addDateDashes with a time part: "20240506 123000" gives "2024-05-06 12:30:00".
      */
     public static String addDateTimeDashesColons(String dateToFormat) throws IllegalArgumentException
    {
        SimpleDateFormat parseDate = new SimpleDateFormat("yyyyMMdd HHmmss");
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            // Get input string expecting parseDate format
            Date date = parseDate.parse(dateToFormat);

            // Output date string expecting format
            String newDate = formatDate.format(date);

            return newDate;
        }
        catch (ParseException ex)
        {
            throw new IllegalArgumentException("malformed date time, must be yyyyMMdd HHmmss" + dateToFormat);
        }
    }
        
}
