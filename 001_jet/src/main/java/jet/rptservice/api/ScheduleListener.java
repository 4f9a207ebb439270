/*
 * A single-method callback: implementers get one int per step and decide how to show it.
 */
package jet.rptservice.api;

/**
 * Told of the steps of opening and running a report (the step number as the message), so that
 * a page can show the progress.
 */
public interface ScheduleListener {
    void notifyMessage(int message);
}
