/*
 * Gives the SimpleDateFormat patterns used to write date, time and timestamp parameter values.
 */
package toolkit.db;

/**
 * Gives the date, time and timestamp patterns (SimpleDateFormat) that parameter values are
 * written in.
 */
public interface DateTimeFormat {

    String getDateFormat();

    String getTimeFormat();

    String getTimestampFormat();
}
