/*
 * Holds a Runnable with its next run time and a period, ordered by next run time so tasks can be
 * sorted or queued earliest first. The time and the cancelled flag are read and written only
 * through synchronized methods, so a task can be rescheduled or cancelled from another thread.
 */
package jet.server.cache.util;

/**
 * 实现Comparable接口
 */
public class Task implements Comparable {
	/**
	 * 可执行的线程对象
	 */
	final Runnable runnable;
	/**
	 * 时间间隔
	 */
	final long period;
	/**
	 * 下次运行的时间
	 */
	private long time;

	/**
	 * 构造方法
	 * 
	 * @param time
	 *            下次运行的时间
	 * @param runnable
	 *            线程
	 * @param period
	 *            时间间隔
	 */
	Task(long time, Runnable runnable, long period) {
		this.time = time;
		this.runnable = runnable;
		this.period = period;
	}

	/**
	 * 构造方法
	 * 
	 * @param time
	 *            下次运行时间
	 * @param runnable
	 *            线程
	 */
	Task(long time, Runnable runnable) {
		// Passes -1 as the period value.
		this(time, runnable, -1);
	}

	/**
	 * 是否取消执行
	 */
	private boolean cancelled = false;

	/**
	 * 设置为取消执行
	 */
	synchronized void cancel() {
		this.cancelled = true;
	}

	/**
	 * 是否取消
	 * 
	 * @return 取消，返回true；否则，返回false
	 */
	synchronized boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 设置时间
	 * 
	 * @param time
	 *            时间
	 */
	synchronized void setTime(long time) {
		this.time = time;
	}

	/**
	 * 获取时间
	 * 
	 * @return 时间
	 */
	synchronized long getTime() {
		return time;
	}

	/**
	 * 判断当前Task的下次运行时间，与给定值得大小
	 * 
	 * @param o
	 *            Task对象
	 * @return 当下次运行时间小于给定值时，返回-1；相等时，返回0；大于给定值时，返回1
	 */
	public int compareTo(Object o) {
		long thisVal = this.getTime();
		long anotherVal = ((Task) o).getTime();
		// Compares through the synchronized getters: times 500 and 800 give -1, and equal times
		// give 0. The cast fails for an argument that is not a Task.
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

}
