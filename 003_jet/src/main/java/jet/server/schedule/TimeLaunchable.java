package jet.server.schedule;

import timer.TimerCallee;

/**
 * A task launched at a time of the schedule; the timer wakes it when that time comes.
 */
public interface TimeLaunchable extends TimerCallee {
}
