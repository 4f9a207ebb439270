package jet.server.profiling;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSRuntimeException;

/**
 * This class <CODE>CounterCategory</CODE> can be used to assort a set of
 * correlated counters, counters in each category measures the capacity of some
 * one system. Such as: you can create a category named 'Tranfser Performance'
 * to assort these counters: The number of transferred columns in unit time The
 * total of errors occureds during transfering
 * <p>
 * After a category is created, you can add counters in it.
 * <p>
 * You can not dynamic change a category because it is identified by it's name.
 * And its name ('\\machine_name\category_name') is fixed once it's constructed
 * .
 * <p>
 * Because a counter is identified by its name like any java class, you can not
 * dynamic change a counters name it even type once it's constructed.
 */
public final class CounterCategory implements Serializable {
	/**
	 * Registry of every category, keyed by full name "\\host\category"; all access is guarded by
	 * locking this table.
	 */
	private static Hashtable categories = new Hashtable();

	/**
	 * Registry of every counter across all categories, keyed by "\\host\category\counter", so a
	 * category's counters are found by key prefix.
	 */
	private static Hashtable counters = new Hashtable();

	/**
	 * Single shared scratch buffer for building names; every use must hold its lock and reset it
	 * first, or concurrent callers would mix their names.
	 */
	private static StringBuffer buffer = new StringBuffer();

	private String categoryHelp = "";

	private String fullName;

	/**
	 * Constructs a category named <code>categoryName</code> in the
	 * <code>machineName</code>.
	 */
	public static CounterCategory createCategory(String machineName,
			String categoryName) {
		// Validation comes before the name is built, so a null category never reaches the registry
		// as the text "null".
		requireNonNull("categoryName", categoryName);
		CounterCategory category = null;

		String tmpName = buildCategoryName(machineName, categoryName);

		synchronized (categories) {
			// Check and insert share one lock, so two threads creating the same name cannot both
			// succeed; the second gets error 600026.
			if (categories.containsKey(tmpName)) {
				throw new JSRuntimeException(600026, new Object[] { tmpName }, null);
			}

			category = new CounterCategory(tmpName);
			categories.put(tmpName, category);
		}

		return category;
	}

	/**
	 * Determine the category within the specified machine or current machine if
	 * <code>machineName</code> is null.
	 * 
	 * @return true if the category exist.
	 */
	public static boolean isCategoryExists(String machineName,
			String categoryName) {
		requireNonNull("categoryName", categoryName);
		String tmpName = buildCategoryName(machineName, categoryName);

		synchronized (categories) {
			return categories.containsKey(tmpName);
		}
	}

	/**
	 * Removes the specified category from the machine.
	 */
	public static void removeCategory(String machineName, String categoryName) {
		requireNonNull("categoryName", categoryName);

		String tmpName = buildCategoryName(machineName, categoryName);

		synchronized (categories) {
			// The category entry and its counters are removed under separate locks, so another
			// thread can briefly see counters whose category is already gone.
			categories.remove(tmpName);
		}
		synchronized (counters) {
			for (Enumeration enumeration = counters.keys(); enumeration
					.hasMoreElements();) {
				String cntName = (String) enumeration.nextElement();
				// The trailing backslash keeps "\\h\Tx" from also matching counters of
				// "\\h\Txfer".
				if (cntName.startsWith(tmpName + "\\")) {
					// Removal goes through the Hashtable while enumerating its keys; Hashtable
					// enumerations do not fail fast on this.
					counters.remove(cntName);
				}
			}
		}
	}

	/**
	 * Returns the specified category.
	 */
	public static CounterCategory getCategory(String machineName,
			String categoryName) {
		requireNonNull("categoryName", categoryName);
		CounterCategory category = null;
		String tmpName = buildCategoryName(machineName, categoryName);

		synchronized (categories) {
			category = (CounterCategory) categories.get(tmpName);
		}

		return category;
	}

	/**
	 * Returns all the categories on the system.
	 */
	public static CounterCategory[] getCategories() {
		CounterCategory[] tmpCategories = null;
		synchronized (categories) {
			// Sizing and copying under one lock keeps the array length equal to the number of
			// values copied.
			tmpCategories = new CounterCategory[categories.size()];
			categories.values().toArray(tmpCategories);
		}

		return tmpCategories;
	}

	/**
	 * Creates a counter of a category.
	 * 
	 * @param machineName
	 *            name of host which the category belongs to.
	 * @param categoryName
	 *            name of category which the counter will be appended to.
	 * @param counterName
	 *            name of the counter.
	 */
	public static PerformanceCounter createCounter(String machineName,
			String categoryName, String counterName, CounterType counterType,
			PerformanceCounter base) {
		requireNonNull("categoryName", categoryName);
		requireNonNull("counterName", counterName);
		requireNonNull("CounterType", counterType);
		// Lookup and creation are not atomic together; if another thread creates the category in
		// between, createCategory throws 600026.
		CounterCategory category = getCategory(machineName, categoryName);

		if (category == null) {
			category = createCategory(machineName, categoryName);
		}

		return category.createCounter(counterName, counterType, base);
	}

	/**
	 * Determine the counter is exist in a category.
	 * 
	 * @return true if the counter exist.
	 */
	public static boolean isCounterExists(String machineName,
			String categoryName, String counterName) {
		requireNonNull("categoryName", categoryName);
		requireNonNull("counterName", counterName);
		CounterCategory category = getCategory(machineName, categoryName);
		if (category != null) {
			return category.isCounterExists(counterName);
		}

		return false;
	}

	/**
	 * Returns the specified counter which in the param category.
	 * 
	 * @return the specified counter or <code>null</code> if the counter not
	 *         cannot be found.
	 */
	public static PerformanceCounter getCounter(String machineName,
			String categoryName, String counterName) {
		requireNonNull("categoryName", categoryName);
		requireNonNull("counterName", counterName);
		CounterCategory category = getCategory(machineName, categoryName);

		if (category != null) {
			return category.getCounter(counterName);
		}

		return null;
	}

	/**
	 * Returns all counters of a category.
	 * 
	 * @return an array of the counters or null if the category not cannot be
	 *         found.
	 */
	public static PerformanceCounter[] getCounters(String machineName,
			String categoryName) {
		PerformanceCounter[] tmpCounters = null;
		// A null categoryName returns every counter of every category rather than failing; an
		// unknown category returns null, not an empty array.
		if (categoryName == null) {
			synchronized (counters) {
				tmpCounters = new PerformanceCounter[counters.size()];
				counters.values().toArray(tmpCounters);
			}
		} else {
			CounterCategory category = getCategory(machineName, categoryName);
			if (category != null) {
				tmpCounters = category.getCounters();
			}
		}

		return tmpCounters;
	}

	/**
	 * Removes a counter from the category.
	 */
	public static void removeCounter(String machineName, String categoryName,
			String counterName) {
		requireNonNull("categoryName", categoryName);
		requireNonNull("counterName", counterName);
		CounterCategory category = getCategory(machineName, categoryName);

		if (category != null) {
			category.removeCounter(counterName);
		}
	}

	/**
	 * Clears all category.
	 */
	public static void destroy() {
		// Clears registries only; counters already handed out keep working but are no longer
		// reachable by name.
		synchronized (categories) {
			categories.clear();
		}

		synchronized (counters) {
			counters.clear();
		}
	}

	private CounterCategory(String categoryName) {
		fullName = categoryName;
	}

	public String getCategoryHelp() {
		return categoryHelp;
	}

	public void setCategoryHelp(String categoryHelp) {
		this.categoryHelp = categoryHelp == null ? "" : categoryHelp;
	}

	public String getMachineName() {
		// Search starts at 2 to skip the leading "\\"; for "\\h1\Tx" the slash is at 4, giving
		// machine "h1" and category "Tx".
		int off = fullName.indexOf("\\", 2);
		if (off != -1) {
			return fullName.substring(2, off);
		}

		return "";
	}

	public String getCategoryName() {
		int off = fullName.indexOf("\\", 2);
		if (off != -1) {
			return fullName.substring(off + 1);
		}

		return "";
	}

	public PerformanceCounter createCounter(String counterName,
			CounterType counterType, PerformanceCounter base) {
		requireNonNull("counterName", counterName);
		PerformanceCounter counter = null;

		String tmpName = null;
		synchronized (buffer) {
			resetBuffer();

			buffer.append(fullName).append("\\").append(counterName);

			// The name is copied out before the lock is released, since the buffer is reused by
			// the next caller.
			tmpName = buffer.substring(0);
		}

		synchronized (counters) {
			// Duplicate counter names in a category are rejected with error 600027; the check and
			// put share one lock.
			if (counters.containsKey(tmpName)) {
				throw new JSRuntimeException(600027, new Object[] { tmpName }, null);
			}

			// The constructor may throw IllegalArgumentException for a missing or wrong base;
			// nothing is stored in that case.
			counter = new PerformanceCounter(tmpName, counterType, base);
			counters.put(tmpName, counter);
		}

		return counter;
	}

	public boolean isCounterExists(String counterName) {
		requireNonNull("counterName", counterName);
		String tmpName = null;
		synchronized (buffer) {
			resetBuffer();

			buffer.append(fullName).append("\\").append(counterName);

			tmpName = buffer.substring(0);
		}

		synchronized (counters) {
			return counters.containsKey(tmpName);
		}
	}

	public PerformanceCounter getCounter(String counterName) {
		requireNonNull("counterName", counterName);
		PerformanceCounter counter = null;
		String tmpName = null;

		synchronized (buffer) {
			resetBuffer();

			buffer.append(fullName).append("\\").append(counterName);

			tmpName = buffer.substring(0);
		}

		synchronized (counters) {
			counter = (PerformanceCounter) counters.get(tmpName);
		}
		return counter;
	}

	public PerformanceCounter[] getCounters() {
		ArrayList list = new ArrayList();

		String name = fullName;
		synchronized (counters) {
			for (Enumeration enumeration = counters.keys(); enumeration
					.hasMoreElements();) {
				String cntName = (String) enumeration.nextElement();
				// Matching by prefix means a category sees only counters registered under its own
				// full name; order follows the Hashtable, not creation.
				if (cntName.startsWith(name + "\\")) {
					list.add(counters.get(cntName));
				}
			}
		}

		PerformanceCounter[] tmpCounters = new PerformanceCounter[list.size()];
		list.toArray(tmpCounters);

		return tmpCounters;
	}

	public void removeCounter(String counterName) {
		requireNonNull("counterName", counterName);

		String tmpName = null;
		synchronized (buffer) {
			resetBuffer();

			buffer.append(fullName).append("\\").append(counterName);

			tmpName = buffer.substring(0);
		}

		synchronized (counters) {
			counters.remove(tmpName);
		}
	}

	public void close() {
		// Goes through the static path, which rebuilds the full name from the parsed machine and
		// category parts.
		CounterCategory.removeCategory(getMachineName(), getCategoryName());
	}

	public String toString() {
		return fullName;
	}

	private static String buildCategoryName(String machineName,
			String categoryName) {
		String tmpName = "";
		String host = machineName == null ? getHostName() : machineName;
		synchronized (buffer) {
			resetBuffer();

			buffer.append("\\\\").append(host).append("\\").append(categoryName);

			tmpName = buffer.substring(0);
		}

		return tmpName;
	}

	private static String getHostName() {
		String hostName;
		try {
			// The local host is named by its IP address, not its host name, so keys from null
			// machine names contain an address.
			hostName = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			// If the local address cannot be resolved, "localhost" is used, so keys built then
			// differ from ones built with an address.
			hostName = "localhost";
		}

		return hostName;
	}

	private static StringBuffer resetBuffer() {
		return buffer.delete(0, buffer.length());
	}

	private static void requireNonNull(String name, Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException(name + " can not be null.");
		}
	}

}
