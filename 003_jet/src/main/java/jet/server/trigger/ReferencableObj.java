/*
 * Declares the reference counting pair that ExternTriggerImpl implements with a synchronized
 * counter.
 */
package jet.server.trigger;

/**
 * An object (such as a trigger) that counts the scheduled tasks referring to it, so it is kept
 * while any task uses it.
 */
public interface ReferencableObj {
	public void incRef();

	public void decRef();
}
