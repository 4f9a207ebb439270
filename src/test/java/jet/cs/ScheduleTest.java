/*
 * Builds schedules from task properties in the UTC zone and checks the next run after a given
 * instant, including the end of a schedule and the refusal of bad settings. Helpers turn key-value
 * pairs into a Schedule, build exact UTC instants and compare a next time to the expected one.
 */
package jet.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** The scheduling service reads a repeated task (launch type 8) into a Schedule and asks it for the next run. */
class ScheduleTest {

    /**
     * Keys and values alternate, so an odd count fails on the last key; a null result from
     * setSchedule means the properties were accepted.
     */
    private static Schedule schedule(String... keyValues) {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        Schedule s = new Schedule("UTC");
        assertNull(s.setSchedule(p));
        return s;
    }

    private static GregorianCalendar utc(int y, int mo, int d, int h, int mi) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Clearing first zeroes seconds and milliseconds, so the Date comparison in assertNext is
        // exact; months are given from 1 and shifted to the zero-based Calendar month.
        c.clear();
        c.set(y, mo - 1, d, h, mi);
        return c;
    }

    private static void assertNext(GregorianCalendar expected, Schedule s, GregorianCalendar after) {
        assertEquals(expected.getTime(), s.getNextTime(after));
    }

    @Test
    void everyOtherWeekOnMondayAndWednesdayEveningUntilTheEnd() {
        Schedule s = schedule("jrs.days_id", "1", "jrs.week", "2", "jrs.weekdays", "1,3",
                "jrs.hour", "9", "jrs.min", "30", "jrs.is_pm", "true",
                "jrs.exe_year", "2024", "jrs.exe_month", "1", "jrs.exe_day", "1", "jrs.exe_hour", "21", "jrs.exe_min", "30",
                "jrs.is_before", "true", "jrs.before_year", "2024", "jrs.before_month", "1", "jrs.before_day", "16");
        // Hour 9:30 with is_pm gives 21:30. 1 January 2024 is a Monday, so after Tuesday morning
        // the next run is Wednesday 3 January.
        assertNext(utc(2024, 1, 3, 21, 30), s, utc(2024, 1, 2, 10, 0));
        // a run time itself is not its own next time; the off week is skipped
        assertNext(utc(2024, 1, 15, 21, 30), s, utc(2024, 1, 3, 21, 30));
        // The next candidate, Wednesday 17 January, falls after the 16 January end.
        assertNull(s.getNextTime(utc(2024, 1, 15, 21, 30)), "the schedule has ended");
        // without a start the periods count from the task's submit time, also when the saved task is read again
        for (int d = 1; d <= 2; d++)
            assertNext(utc(2024, 1, 4 - d, 10, 0), schedule("jrs.day", "2", "jrs.hour", "10", "jrs.submit_time",
                    String.valueOf(utc(2024, 1, d, 8, 0).getTimeInMillis())), utc(2024, 1, 1, 12, 0));
    }

    @Test
    void lastFridayOfTheMonthAndHourlyInAWindow() {
        Schedule lastFriday = schedule("jrs.days_id", "2", "jrs.is_day", "false", "jrs.weekday", "5", "jrs.week", "5",
                "jrs.hour", "8");
        // January's Fridays end on the 26th, so after 27 January the run falls on the last Friday
        // of February, the 23rd.
        assertNext(utc(2024, 2, 23, 8, 0), lastFriday, utc(2024, 1, 27, 0, 0));

        Schedule hourly = schedule("jrs.is_hourly", "true", "jrs.hours", "2", "jrs.at_min", "15",
                "jrs.is_between", "true", "jrs.hour", "9", "jrs.hour2", "17");
        assertNext(utc(2024, 3, 1, 9, 15), hourly, utc(2024, 3, 1, 0, 0));
        assertNext(utc(2024, 3, 1, 11, 15), hourly, utc(2024, 3, 1, 9, 15));
        // Runs fall at 9:15, 11:15, 13:15 and 15:15. The next step, 17:15, is past the window's
        // end hour 17, so the run moves to 9:15 on the next day.
        assertNext(utc(2024, 3, 2, 9, 15), hourly, utc(2024, 3, 1, 15, 20));
    }

    @Test
    void refusesAScheduleWithoutRunDaysOrWithAnInvertedWindow() {
        Properties noDays = new Properties();
        noDays.setProperty("jrs.days_id", "1");
        // Weekly mode with no weekdays has no day to run, so setSchedule returns a non-null result
        // instead of null.
        assertNotNull(new Schedule("UTC").setSchedule(noDays));
        Properties inverted = new Properties();
        inverted.setProperty("jrs.is_minutely", "true");
        inverted.setProperty("jrs.is_between", "true");
        inverted.setProperty("jrs.hour", "17");
        inverted.setProperty("jrs.hour2", "9");
        assertNotNull(new Schedule("UTC").setSchedule(inverted));
    }
}
