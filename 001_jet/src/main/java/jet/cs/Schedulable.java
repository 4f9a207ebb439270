/*
 * What the scheduler asks of a schedule: its time zone, its next run times, and its settings as
 * properties to save.
 */
package jet.cs;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * The times at which a repeated task runs.
 */
public interface Schedulable
{
    String getTimeZone();

    /** The next run time after now. */
    Date getNextTime();

    /** The next run time after the given time. */
    Date getNextTime(GregorianCalendar after);

    /** Puts the schedule's settings (jrs.* keys) into props and returns it. */
    Properties toProperties(Properties props);
}
