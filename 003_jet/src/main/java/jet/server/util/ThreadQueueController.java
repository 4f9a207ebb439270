/*
 * Callers block in queueUp until their report may take a slot, and call notifyRelease when it
 * ends. Every list change happens under the controller's monitor, and each change that can free a
 * slot or reorder the line ends in notifyAll. Running reports sit in running, or in
 * acceleratedRunning when they hold a reserved slot, while waiting keeps the line in arrival
 * order. Only the report that next() picks may start. Each waiting thread rechecks its release
 * status, the policy and its place every time it wakes, at least once a minute.
 */
package jet.server.util;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.ServerEnv;

/**
 * Lets at most a given number of reports run at once; the others wait, highest priority first
 * and then in arrival order. Of the slots, queue.accelerated.size are kept for the priorities
 * listed in queue.accelerated ("10,9"): other reports use only the rest. With a queue policy set,
 * a report waiting longer than queue.policy.waitingtime seconds has its priority raised by
 * queue.policy.readjust, again after each such period, up to 10.
 */
public class ThreadQueueController {
	private final int size;
	/**
	 * Slots reserved for accelerated priorities, clamped to 0..size: with size 5 and 2 reserved, a
	 * normal report starts only while fewer than 3 are in running.
	 */
	private final int acceleratedSize;
	private final int[] acceleratedPriorities;
	private final int policy;
	private final long waitingTime;
	private final int readjust;

	/**
	 * Reports holding a normal slot, including accelerated ones that found a normal slot free.
	 */
	private final Vector running = new Vector();
	/**
	 * Accelerated reports that hold one of the reserved slots.
	 */
	private final Vector acceleratedRunning = new Vector();
	private final Vector waiting = new Vector();

	public ThreadQueueController(int size) {
		this.size = size;
		this.acceleratedSize = Math.max(0, Math.min(ServerEnv.getAcceleratedQueueSize(), size));
		this.acceleratedPriorities = parsePriorities(ServerEnv.getQueueAccelerated());
		this.policy = ServerEnv.getQueuePolicy();
		this.waitingTime = ServerEnv.getQueuePolicyWaitingTime() * 1000L;
		this.readjust = ServerEnv.getQueuePolicyReadjust();
	}

	private static int[] parsePriorities(String s) {
		if (s == null)
			return new int[0];
		StringTokenizer st = new StringTokenizer(s, ", \t");
		// An entry that is not a number becomes -1, which matches no priority: "10, x" gives {10,
		// -1}.
		int[] p = new int[st.countTokens()];
		for (int i = 0; i < p.length; i++) {
			try {
				p[i] = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException e) {
				p[i] = -1;
			}
		}
		return p;
	}

	private boolean isAccelerated(int priority) {
		for (int i = 0; i < acceleratedPriorities.length; i++) {
			if (acceleratedPriorities[i] == priority)
				return true;
		}
		return false;
	}

	/** Whether a report of that priority could take a slot now. */
	private boolean hasSlot(int priority) {
		int active = getActiveReportsCount();
		if (active >= size)
			return false;
		if (isAccelerated(priority))
			return true;
		// A normal report is counted only against running, so the reserved slots stay open for
		// accelerated ones.
		return running.size() < size - acceleratedSize;
	}

	/** Raises the priority of reports that waited long enough, when a policy is set. */
	private void applyPolicy(long now) {
		if (policy == 0 || waitingTime <= 0 || readjust <= 0)
			return;
		for (int i = 0; i < waiting.size(); i++) {
			ThreadQueueElement e = (ThreadQueueElement) waiting.elementAt(i);
			// The period restarts after each raise. Example: with a 30 s wait and readjust 3,
			// priority 5 becomes 8 after 30 s and 10, the cap, after 60 s.
			long since = Math.max(e.getJoinTime(), e.getAdjustTime());
			if (now - since >= waitingTime && e.getPriority() < 10) {
				e.setPriority(Math.min(10, e.getPriority() + readjust));
				e.setAdjustTime(now);
				e.startReady();
			}
		}
	}

	/** The waiting report that goes next: highest priority, then the earliest. */
	private ThreadQueueElement next() {
		ThreadQueueElement best = null;
		for (int i = 0; i < waiting.size(); i++) {
			ThreadQueueElement e = (ThreadQueueElement) waiting.elementAt(i);
			// Ties go to the earlier join time; when join times are equal, the element found first
			// in the list wins.
			if (best == null || e.getPriority() > best.getPriority()
					|| (e.getPriority() == best.getPriority() && e.getJoinTime() < best.getJoinTime()))
				best = e;
		}
		return best;
	}

	private void start(ThreadQueueElement e) {
		waiting.removeElement(e);
		// An accelerated report takes a normal slot while one is free, so the reserved slots are
		// used only on overflow.
		if (running.size() < size - acceleratedSize || !isAccelerated(e.getPriority()))
			running.addElement(e);
		else
			acceleratedRunning.addElement(e);
		e.enqueue();
	}

	/**
	 * Waits until the report may run and marks it running. Returns false when it was released
	 * (canceled) while waiting, or the waiting thread was interrupted.
	 */
	public synchronized boolean queueUp(ThreadQueueElement e) {
		// An element already running (status 3) is not queued again.
		if (e.getStatus() == 3)
			return true;
		long now = System.currentTimeMillis();
		e.setJoinTime(now);
		// Starts at once only when nobody waits, so a newcomer never passes the line.
		if (waiting.isEmpty() && hasSlot(e.getPriority())) {
			start(e);
			return true;
		}
		waiting.addElement(e);
		e.startWait();
		while (true) {
			// Status 4 means the element was released while it waited, as notifyRelease does
			// through dequeue; it leaves the line without a slot.
			if (e.getStatus() == 4) {
				waiting.removeElement(e);
				return false;
			}
			applyPolicy(System.currentTimeMillis());
			ThreadQueueElement first = next();
			// Only the head of the line starts: an accelerated report behind a normal one waits
			// even when a reserved slot is free.
			if (first == e && hasSlot(e.getPriority())) {
				start(e);
				// Other waiting threads may now be at the head of the line or see changed counts.
				notifyAll();
				return true;
			}
			try {
				// The timeout lets the policy raise priorities when no release comes: at most one
				// minute, or the policy's period when that is shorter.
				wait(waitingTime > 0 && policy != 0 ? Math.min(waitingTime, 60000L) : 60000L);
			} catch (InterruptedException ex) {
				// An interrupted report leaves the line marked released, and the other threads are
				// woken to recheck.
				waiting.removeElement(e);
				e.dequeue();
				notifyAll();
				return false;
			}
		}
	}

	/** Queues the reports one after the other; returns how many may run. */
	public int queueUp(ThreadQueueElement[] es) {
		// The method is not synchronized as a whole, so other reports may join between elements.
		// It stops at the first failure: later elements are never queued, and earlier ones keep
		// their slots until they are released.
		int n = 0;
		for (int i = 0; i < es.length; i++) {
			if (!queueUp(es[i]))
				break;
			n++;
		}
		return n;
	}

	/** Frees the report's slot, or takes it out of the waiting line, and marks it released. */
	public synchronized void notifyRelease(ThreadQueueElement e) {
		// An element found in no list is still marked released.
		if (!running.removeElement(e) && !acceleratedRunning.removeElement(e))
			waiting.removeElement(e);
		e.dequeue();
		notifyAll();
	}

	/** Whether a new report of that priority would have to wait. */
	public synchronized boolean isTaskQueueFull(int priority) {
		// A non-empty line means a newcomer queues behind it even when a slot is free.
		return !waiting.isEmpty() || !hasSlot(priority);
	}

	public synchronized boolean isFullActive() {
		return getActiveReportsCount() >= size;
	}

	public synchronized int getActiveReportsCount() {
		return running.size() + acceleratedRunning.size();
	}

	public synchronized int getWaitReportsCount() {
		return waiting.size();
	}

	public synchronized int getActiveAndWaitReportsCount() {
		return getActiveReportsCount() + waiting.size();
	}

	public synchronized int getNormalRunningReportsCount() {
		return running.size();
	}

	public synchronized int getAcceleratedRunningReportsCount() {
		return acceleratedRunning.size();
	}

	public synchronized int getNormalWaitingReportsCount() {
		return count(1);
	}

	public synchronized int getReadyWaitingReportsCount() {
		return count(2);
	}

	/**
	 * Counts the waiting elements with that status: 1 for plain waiting, 2 for promoted by the
	 * policy.
	 */
	private int count(int status) {
		int n = 0;
		for (int i = 0; i < waiting.size(); i++) {
			if (((ThreadQueueElement) waiting.elementAt(i)).getStatus() == status)
				n++;
		}
		return n;
	}
}
