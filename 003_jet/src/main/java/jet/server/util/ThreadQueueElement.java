/*
 * ThreadQueueController drives the status. It calls startWait when the element joins the line,
 * startReady when the policy raises its priority, enqueue when it takes a slot and dequeue on
 * release or interrupt. It reads getStatus to skip a running element or to stop waiting.
 */
package jet.server.util;

/**
 * A report run waiting for, or holding, one of the engine slots of a ThreadQueueController. Its
 * status is 0 new, 1 waiting, 2 waiting and promoted (ready), 3 running, 4 released.
 */
public interface ThreadQueueElement {
	public int getStatus();

	/** Marks the element running. */
	public void enqueue();

	/** Marks the element released. */
	public void dequeue();

	/** Marks the element waiting. */
	public void startWait();

	/** Marks the waiting element promoted by the queue policy. */
	public void startReady();

	/** 1 (lowest) to 10 (highest). */
	public int getPriority();

	public void setPriority(int priority);

	/** When the element joined the queue. */
	public long getJoinTime();

	public void setJoinTime(long joinTime);

	/** When the queue policy last raised the element's priority. */
	public long getAdjustTime();

	public void setAdjustTime(long adjustTime);
}
