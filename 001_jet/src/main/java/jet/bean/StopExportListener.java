/*
 * Callback given one int reason code when an export stops.
 */
package jet.bean;

/**
 * Told when an export stops.
 */
public interface StopExportListener {

	public void stop(int reason);
}
