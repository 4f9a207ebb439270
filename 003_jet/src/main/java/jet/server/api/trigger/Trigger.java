/*
 * Describes a trigger by name, description, enabled flag, last fire time and reference count.
 */
package jet.server.api.trigger;

/**
 * A named event that scheduled tasks can wait for; firing it starts them.
 */
public interface Trigger
{
	public String getName();

	public String getDescription();

	/**
	 * There is no setter here; enabling is done through TriggerManager.setEnable by name.
	 */
	public boolean isEnable();

	/**
	 * When the trigger was last fired, in milliseconds; 0 if never.
	 */
	public long getPrevFireTime();

	/**
	 * How many scheduled tasks refer to the trigger.
	 */
	public int getReferenced();
}
