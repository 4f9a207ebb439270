/*
 * Declares the single callback an AlarmManager makes, on its own thread, with the alarm that fell
 * due.
 */
package jet.server.util;

/**
 * Called by an AlarmManager when one of its alarms is due.
 */
public interface AlarmHandler {
	public void handleAlarm(Alarm alarm);
}
