/*
 * Holds an externally fired trigger's name, description, enabled flag and fire times in plain
 * fields, alongside a reference count guarded by the object's lock.
 */
package jet.server.trigger;

import java.io.Serializable;

import jet.server.api.trigger.Trigger;

/**
 * A trigger fired from outside the server; it counts the scheduled tasks that refer to it.
 */
public class ExternTriggerImpl implements Trigger, ReferencableObj, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The trigger_type the trigger table stores for external triggers.
	 */
	public static final int TYPE = 2;

	private final String name;

	private final String description;

	private boolean enable = true;

	private long prevFireTime = 0;

	private long nextFireTime = 0;

	/**
	 * Only the three synchronized methods touch this count, so concurrent incRef and decRef calls
	 * don't lose updates; the other fields have no such guard.
	 */
	private int referenced = 0;

	public ExternTriggerImpl(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return TYPE;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public long getPrevFireTime() {
		return prevFireTime;
	}

	public void setPrevFireTime(long prevFireTime) {
		this.prevFireTime = prevFireTime;
	}

	public long getNextFireTime() {
		return nextFireTime;
	}

	public void setNextFireTime(long nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	public synchronized int getReferenced() {
		return referenced;
	}

	public synchronized void incRef() {
		referenced++;
	}

	public synchronized void decRef() {
		// The count never drops below zero: two incRef calls followed by three decRef calls leave
		// 0, not -1.
		if (referenced > 0) {
			referenced--;
		}
	}
}
