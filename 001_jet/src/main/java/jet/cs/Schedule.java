/*
 * Turns a task's jrs.* settings into concrete run times. setSchedule copies the known keys, parses
 * them into the fields below, fixes the span (start, end) and the anchor that periods count from,
 * and reports a bad setting as a message instead of throwing. getNextTime then steps day by day
 * from just after the given instant, for at most MAX_DAYS days: isRunDay decides whether a day
 * qualifies, firstTimeOfDay picks its first slot not before that instant, and end cuts the search
 * off. Before setSchedule is called, the field defaults mean a run every day at midnight.
 */
package jet.cs;

import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The times of a repeated task (launch type 8), read from the task's jrs.* properties:
 * <ul>
 * <li>the days: jrs.days_id 0 daily (every jrs.day days, or with jrs.is_weekday every Monday to
 * Friday), 1 weekly (every jrs.week weeks on the days of jrs.weekdays, 0 Sunday to 6 Saturday),
 * 2 monthly (every jrs.month months on day jrs.day, or without jrs.is_day on the jrs.weekday of
 * week jrs.week, 5 being the last);</li>
 * <li>the times of such a day: once at jrs.hour:jrs.min (jrs.is_pm for the afternoon of a 12-hour
 * hour), every jrs.hours hours at minute jrs.at_min (jrs.is_hourly) or every jrs.minutes minutes
 * (jrs.is_minutely), with jrs.is_between only from jrs.hour:jrs.min to jrs.hour2:jrs.min2;</li>
 * <li>the span: not before the jrs.after_* time (jrs.is_after), not after the jrs.before_* time
 * (jrs.is_before) nor the jrs.cease_* time.</li>
 * </ul>
 * Dates have a month from 1 and hours from 0 to 23, as the jrs.exe_* keys. The times are those of
 * the schedule's time zone.
 */
public class Schedule implements Schedulable
{
    /** The keys of the schedule, written back by toProperties. */
    private static final String[] KEYS = {
        "jrs.is_after", "jrs.after_year", "jrs.after_month", "jrs.after_day", "jrs.after_hour", "jrs.after_minute",
        "jrs.exe_year", "jrs.exe_month", "jrs.exe_day", "jrs.exe_hour", "jrs.exe_min",
        "jrs.is_before", "jrs.before_year", "jrs.before_month", "jrs.before_day", "jrs.before_hour", "jrs.before_minute",
        "jrs.cease_year", "jrs.cease_month", "jrs.cease_day", "jrs.cease_hour", "jrs.cease_min",
        "jrs.days_id", "jrs.is_day", "jrs.is_weekday", "jrs.day", "jrs.week", "jrs.weekdays", "jrs.weekday", "jrs.month",
        "jrs.is_hourly", "jrs.hours", "jrs.at_min", "jrs.is_minutely", "jrs.minutes",
        "jrs.is_between", "jrs.hour", "jrs.min", "jrs.is_pm", "jrs.hour2", "jrs.min2", "jrs.is_pm2"};

    /** How far ahead a next time is looked for, in days. */
    private static final int MAX_DAYS = 366 * 10;

    /**
     * A time zone ID; TimeZone.getTimeZone, which builds every calendar here, falls back to GMT
     * for an ID it does not recognize.
     */
    private String timeZone;
    /**
     * Holds only the KEYS present in the props of the last setSchedule, as raw text; toProperties
     * writes these back.
     */
    private Properties settings = new Properties();

    private int daysId;
    private boolean everyWeekday;
    /**
     * Chooses the day-of-month mode for monthly schedules, else the nth-weekday mode.
     */
    private boolean dayOfMonth;
    private int day = 1;
    private int week = 1;
    private int month = 1;
    private int weekday = 0;
    /**
     * Indexed 0 Sunday to 6 Saturday, the same as the dow value in isRunDay.
     */
    private boolean[] weekdays = new boolean[7];

    private boolean hourly;
    private boolean minutely;
    private int hours = 1;
    private int atMin;
    private int minutes = 1;
    private boolean between;
    /**
     * Minutes since midnight, 0 to 1439; toMinute bounds only the hourly and minutely slots.
     */
    private int fromMinute;
    private int toMinute = 24 * 60 - 1;

    /**
     * Epoch milliseconds; Long.MIN_VALUE and Long.MAX_VALUE mean no bound.
     */
    private long start = Long.MIN_VALUE;
    private long end = Long.MAX_VALUE;
    /** The day from which the periods (every n days, weeks, months) count. */
    private long anchor;

    public Schedule(String timeZone)
    {
        this.timeZone = (timeZone == null || timeZone.trim().length() == 0) ? CSUtil.getDefaultTimeZone() : timeZone;
        // Until setSchedule finds a start, an exe time or jrs.submit_time, periods count from the
        // moment of construction.
        anchor = System.currentTimeMillis();
    }

    /**
     * Reads the schedule from the task's properties.
     * @return null when it is valid, else what is wrong with it
     */
    public String setSchedule(Properties props)
    {
        try {
            // Clearing first drops the keys of an earlier call, so one Schedule can be set again.
            settings.clear();
            // Only the KEYS are kept; other props, such as jrs.submit_time, are read directly and
            // never written back.
            for (int i = 0; i < KEYS.length; i++) {
                String v = props.getProperty(KEYS[i]);
                if (v != null)
                    settings.setProperty(KEYS[i], v);
            }
            daysId = number("jrs.days_id", 0);
            everyWeekday = flag("jrs.is_weekday");
            // An absent jrs.is_day means day-of-month mode; when it is present, it must read true
            // or 1.
            dayOfMonth = settings.getProperty("jrs.is_day") == null || flag("jrs.is_day");
            day = number("jrs.day", 1);
            week = number("jrs.week", 1);
            month = number("jrs.month", 1);
            // The % 7 maps 7 to Sunday, the same as 0.
            weekday = number("jrs.weekday", 0) % 7;
            weekdays = parseWeekdays(settings.getProperty("jrs.weekdays"));

            hourly = flag("jrs.is_hourly");
            minutely = flag("jrs.is_minutely");
            hours = number("jrs.hours", 1);
            atMin = number("jrs.at_min", 0);
            minutes = number("jrs.minutes", 1);
            between = flag("jrs.is_between");
            fromMinute = clock("jrs.hour", "jrs.min", "jrs.is_pm");
            // Without jrs.is_between the day runs to 23:59, so hourly and minutely slots cover the
            // whole day.
            toMinute = between ? clock("jrs.hour2", "jrs.min2", "jrs.is_pm2") : 24 * 60 - 1;

            // The bounds are instants built from the date fields in this schedule's zone.
            start = flag("jrs.is_after") ? time("jrs.after_year", "jrs.after_month", "jrs.after_day", "jrs.after_hour", "jrs.after_minute") : Long.MIN_VALUE;
            end = flag("jrs.is_before") ? time("jrs.before_year", "jrs.before_month", "jrs.before_day", "jrs.before_hour", "jrs.before_minute") : Long.MAX_VALUE;
            // A cease time only narrows end: the earlier of it and the before time wins.
            if (settings.getProperty("jrs.cease_year") != null)
                end = Math.min(end, time("jrs.cease_year", "jrs.cease_month", "jrs.cease_day", "jrs.cease_hour", "jrs.cease_min"));
            // The anchor is taken from the start bound first, then the exe time, then
            // jrs.submit_time through CSUtil.parseLong with the constructor's time as its default.
            if (start != Long.MIN_VALUE)
                anchor = start;
            else if (settings.getProperty("jrs.exe_year") != null)
                anchor = time("jrs.exe_year", "jrs.exe_month", "jrs.exe_day", "jrs.exe_hour", "jrs.exe_min");
            else
                anchor = CSUtil.parseLong(props.getProperty("jrs.submit_time"), anchor);
        } catch (NumberFormatException e) {
            // Fields parsed before the bad value keep their new values and the rest keep the old
            // ones; settings already holds the new text.
            return "invalid schedule value: " + e.getMessage();
        }
        // These checks run after parsing, so the fields stay as parsed even when a message is
        // returned.
        if (daysId < 0 || daysId > 2)
            return "invalid jrs.days_id: " + daysId;
        // A zero period would make the floorMod calls in isRunDay divide by zero and would keep
        // the slot loop in firstTimeOfDay from advancing.
        if (day < 1 || week < 1 || month < 1 || hours < 1 || minutes < 1)
            return "invalid schedule period";
        // A weekly schedule with no day would scan all MAX_DAYS days and find nothing.
        if (daysId == 1 && !any(weekdays))
            return "no week day in jrs.weekdays";
        if (fromMinute > toMinute)
            return "jrs.hour2:jrs.min2 is before jrs.hour:jrs.min";
        if (start != Long.MIN_VALUE && end < start)
            return "the schedule ends before it starts";
        return null;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public Date getNextTime()
    {
        GregorianCalendar now = calendar();
        // Only the instant is current; the calendar reads its fields in the schedule's zone.
        now.setTimeInMillis(System.currentTimeMillis());
        return getNextTime(now);
    }

    /**
     * The first time of the schedule after the given one, or null when the schedule has no time
     * after it.
     */
    public Date getNextTime(GregorianCalendar after)
    {
        // The added 1 ms makes the result strictly later than the given time, so passing a run
        // time back in gives the following run; start lifts the search to the beginning of the
        // span.
        long from = Math.max(after.getTimeInMillis() + 1, start);
        GregorianCalendar dayCal = calendar();
        dayCal.setTimeInMillis(from);
        // dayCal is the midnight of the day that contains from; on that day, firstTimeOfDay skips
        // the slots earlier than from.
        clearTime(dayCal);
        // At most MAX_DAYS (3660) days are tried; a schedule with no match in that window gives
        // null.
        for (int i = 0; i < MAX_DAYS; i++) {
            // Once a day starts after end, no later day can qualify.
            if (dayCal.getTimeInMillis() > end)
                return null;
            if (isRunDay(dayCal)) {
                // Example: daily at 09:30 with after set to Monday 10:00; Monday's 09:30 is before
                // from, so this gives Long.MIN_VALUE, and Tuesday 09:30 is returned on the next
                // pass.
                long t = firstTimeOfDay(dayCal, from);
                // A slot past end ends the schedule, since every later slot is later still.
                if (t != Long.MIN_VALUE)
                    return t > end ? null : new Date(t);
            }
            // Adding a calendar day, not 24 hours, keeps dayCal at midnight across daylight saving
            // changes.
            dayCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    public Properties toProperties(Properties props)
    {
        // A null props gets a new set, which is returned.
        if (props == null)
            props = new Properties();
        for (Enumeration e = settings.propertyNames(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            // Values go back as read, so a setting such as " 3" keeps its spaces; keys missing
            // from the last setSchedule are left as they are in props.
            props.put(key, settings.getProperty(key));
        }
        // The zone in effect is always written, including the default that the constructor chose.
        props.put("jrs.timezone", timeZone);
        return props;
    }

    public String toString()
    {
        return "Schedule" + settings + "@" + timeZone;
    }

    private boolean isRunDay(GregorianCalendar c)
    {
        // Gives 0 for Sunday to 6 for Saturday, matching weekdays and weekday.
        int dow = c.get(GregorianCalendar.DAY_OF_WEEK) - GregorianCalendar.SUNDAY;
        GregorianCalendar a = calendar();
        a.setTimeInMillis(anchor);
        clearTime(a);
        switch (daysId) {
        case 1: {
            GregorianCalendar aw = (GregorianCalendar)a.clone();
            // Moves the anchor back to the Sunday that starts its week, so weeks count whole
            // Sunday-to-Saturday weeks, and floorDiv and floorMod keep the same rhythm for weeks
            // before the anchor. With week 2, the anchor's week and every second week after it
            // qualify on their marked days.
            aw.add(GregorianCalendar.DAY_OF_MONTH, -(aw.get(GregorianCalendar.DAY_OF_WEEK) - GregorianCalendar.SUNDAY));
            long weeks = Math.floorDiv(daysBetween(aw, c), 7);
            return weekdays[dow] && Math.floorMod(weeks, week) == 0;
        }
        case 2: {
            // Counts calendar months and ignores the days: from an anchor on Jan 31, Feb 1 is 1
            // month on. With month 3 and the anchor in January, January, April, July and October
            // qualify.
            int months = (c.get(GregorianCalendar.YEAR) - a.get(GregorianCalendar.YEAR)) * 12
                + c.get(GregorianCalendar.MONTH) - a.get(GregorianCalendar.MONTH);
            if (Math.floorMod(months, month) != 0)
                return false;
            int dom = c.get(GregorianCalendar.DAY_OF_MONTH);
            if (dayOfMonth)
                return dom == Math.min(day, c.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
            if (dow != weekday)
                return false;
            // Counts which occurrence of this weekday the day is: days 1 to 7 are the 1st, days 8
            // to 14 the 2nd, and so on.
            int nth = (dom - 1) / 7 + 1;
            // True when the same weekday does not occur again a week later in this month.
            boolean last = dom + 7 > c.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            // A week of 5 or more picks the last occurrence even when it is only the 4th: in a
            // 28-day February whose 1st is a Monday, the last Monday is the 22nd.
            return nth == week || (week >= 5 && last);
        }
        default:
            // Every-weekday mode ignores jrs.day and the anchor: Monday to Friday always qualify.
            if (everyWeekday)
                return dow >= 1 && dow <= 5;
            // Counts every n days from the anchor's date, and floorMod keeps the rhythm before the
            // anchor too; with the anchor on the 1st and day 3, the 1st, 4th and 7th qualify.
            return Math.floorMod(daysBetween(a, c), day) == 0;
        }
    }

    /** The first run time of the day that is not before from, or Long.MIN_VALUE when none. */
    private long firstTimeOfDay(GregorianCalendar dayCal, long from)
    {
        int step;
        int first;
        // Minutely slots start at the window's start, or at midnight when there is no window.
        if (minutely) {
            step = minutes;
            first = between ? fromMinute : 0;
        } else if (hourly) {
            step = hours * 60;
            // Hourly slots fall at atMin past the hour, and the first is the earliest one not
            // before fromMinute. From 09:10 (550) with atMin 30, (550 + 29) / 60 = 9 gives 09:30;
            // from 09:40 (580), (580 + 29) / 60 = 10 gives 10:30.
            first = (between ? (fromMinute + 59 - atMin) / 60 : 0) * 60 + atMin;
        } else {
            step = 24 * 60;
            // A once-a-day schedule has only the slot at jrs.hour:jrs.min.
            first = fromMinute;
        }
        // A single daily slot is its own last, so the loop runs once.
        int last = (minutely || hourly) ? toMinute : fromMinute;
        // Keeps the slot minutes within this day, 0 to 1439.
        for (int m = first; m <= last && m < 24 * 60; m += step) {
            GregorianCalendar t = (GregorianCalendar)dayCal.clone();
            // Setting only the hour and minute on a clone of the midnight keeps the seconds and
            // milliseconds at zero.
            t.set(GregorianCalendar.HOUR_OF_DAY, m / 60);
            t.set(GregorianCalendar.MINUTE, m % 60);
            // Slots before from are skipped, so on the first day searched only later slots count.
            if (t.getTimeInMillis() >= from)
                return t.getTimeInMillis();
        }
        return Long.MIN_VALUE;
    }

    private GregorianCalendar calendar()
    {
        // Each call returns a new calendar in the schedule's zone, so callers may change it
        // freely.
        return new GregorianCalendar(TimeZone.getTimeZone(timeZone));
    }

    private static void clearTime(GregorianCalendar c)
    {
        c.set(GregorianCalendar.HOUR_OF_DAY, 0);
        c.set(GregorianCalendar.MINUTE, 0);
        c.set(GregorianCalendar.SECOND, 0);
        c.set(GregorianCalendar.MILLISECOND, 0);
    }

    /** Whole days from a to b, both at the start of a day. */
    private static long daysBetween(GregorianCalendar a, GregorianCalendar b)
    {
        // Adding each date's DST offset cancels a daylight saving shift between the two midnights,
        // and rounding absorbs what is left, so a 23- or 25-hour day still counts as one.
        long ms = b.getTimeInMillis() + b.get(GregorianCalendar.DST_OFFSET)
            - a.getTimeInMillis() - a.get(GregorianCalendar.DST_OFFSET);
        return Math.round(ms / 86400000.0);
    }

    private boolean flag(String key)
    {
        String v = settings.getProperty(key);
        // Only "true" in any case or "1", after trimming, count as set, so "yes" reads as false.
        return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
    }

    private int number(String key, int def)
    {
        String v = settings.getProperty(key);
        // A missing or blank value gives the default; anything else must parse as an int, or the
        // NumberFormatException reaches setSchedule.
        if (v == null || v.trim().length() == 0)
            return def;
        return Integer.parseInt(v.trim());
    }

    /** Minutes since midnight of an hour (0 to 23, or 1 to 12 with the pm flag) and minute. */
    private int clock(String hourKey, String minKey, String pmKey)
    {
        int h = number(hourKey, 0);
        int m = number(minKey, 0);
        // With a pm flag present and h at most 12, h is a 12-hour hour, so 12 am gives 0 and 3 pm
        // gives 15; an hour above 12 is read as 24-hour and the flag is ignored.
        if (settings.getProperty(pmKey) != null && h <= 12) {
            boolean pm = flag(pmKey);
            if (pm && h < 12)
                h += 12;
            else if (!pm && h == 12)
                h = 0;
        }
        // Clamped to at most 23:59, so an hour of 25 and a minute of 70 read as 23:59.
        return Math.min(h, 23) * 60 + Math.min(m, 59);
    }

    private long time(String yKey, String moKey, String dKey, String hKey, String miKey)
    {
        GregorianCalendar c = calendar();
        // clear removes the current instant's seconds and milliseconds, so the result lies exactly
        // on the minute.
        c.clear();
        // Months are stored from 1 but Calendar counts them from 0, hence the - 1; a missing month
        // or day gives 1.
        c.set(number(yKey, 0), number(moKey, 1) - 1, number(dKey, 1), number(hKey, 0), number(miKey, 0), 0);
        return c.getTimeInMillis();
    }

    /** Week days as seven 0/1 flags from Sunday, or a list of day numbers (0 Sunday to 6 Saturday). */
    private static boolean[] parseWeekdays(String s)
    {
        boolean[] days = new boolean[7];
        if (s == null)
            return days;
        s = s.trim();
        // Seven characters of only 0 and 1 are read as flags from Sunday, so "0111110" means
        // Monday to Friday.
        if (s.length() == 7 && s.replace('0', ' ').replace('1', ' ').trim().length() == 0) {
            for (int i = 0; i < 7; i++)
                days[i] = s.charAt(i) == '1';
            return days;
        }
        // Otherwise the text is numbers split by commas, semicolons or whitespace, each taken % 7,
        // so "1,3;5" works and "7" means Sunday; a part that is not a number throws
        // NumberFormatException.
        String[] parts = s.split("[,;\\s]+");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0)
                days[Integer.parseInt(parts[i]) % 7] = true;
        }
        return days;
    }

    private static boolean any(boolean[] b)
    {
        for (int i = 0; i < b.length; i++)
            if (b[i])
                return true;
        return false;
    }
}
