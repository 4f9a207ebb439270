/*
 * Keeps one JdbcPool per pool name on behalf of PoolService. getConnection creates a pool on first
 * use from PoolService's config and delegates to it, while a daemon thread launched by start calls
 * releaseAll every interval ms until stop or disposeAll sets the stopped flag. The bulk methods
 * visit every pool, carry on past failures and rethrow only the last SQLException. getConnection,
 * start, releaseAll and disposeAll run under this object's monitor.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.log.JRLogger;

public class JdbcDataSource implements Runnable {

	boolean stopped; // stop the thread or not

	/**
	 * Sleep between background sweeps, in milliseconds.
	 */
	long interval = 1000; // interval

	PoolService poolService; // point to pool service

	Hashtable elements = new Hashtable(); // storage the pools in this data
										  // source

	Thread thread;

	private static JRLogger logger = JRLogger.getLogger(JdbcDataSource.class
			.getName());

	JdbcDataSource(PoolService pool) {
		poolService = pool;
	}

	synchronized Connection getConnection(String jdbcDriver, String poolname,
			String user, String password, String properties) throws SQLException,
			ClassNotFoundException {
		// Keys are lowercased so names differing only in case share one pool, but the config is
		// still fetched with the name as given.
		String upname = poolname.toLowerCase();
		JdbcPool element = (JdbcPool) elements.get(upname);

		if (element == null) {
			// The driver class is loaded only when a pool is first created; if loading fails
			// nothing is stored, so the next call tries again.
			if (jdbcDriver != null && jdbcDriver.length() > 0)
				Class.forName(jdbcDriver);

			element = new JdbcPool(poolService.getPoolConfig(poolname));
			elements.put(upname, element);
		}

		// Once stop or disposeAll has set the flag, each request runs the release sweep inline
		// before the pool hands out a connection.
		if (stopped)
			releaseAll();

		return element.getConnection(user, password, properties);
	}

	void disconnect(String poolname, String user) throws SQLException {
		String upname = poolname.toLowerCase();
		JdbcPool element = (JdbcPool) elements.get(upname);
		if (element != null)
			element.disconnect(user);
	}

	void disconnect(String poolname) throws SQLException {
		String upname = poolname.toLowerCase();
		JdbcPool element = (JdbcPool) elements.get(upname);

		if (element != null)
			element.disconnect();
	}

	/**
	 * Every pool is asked, since the hash code does not say which pool holds the connection; one
	 * failure does not stop the rest, and the last one is rethrown.
	 */
	void disconnect(int hashcode) throws SQLException {
		SQLException sqlex = null;
		JdbcPool element;
		Enumeration enumeration = elements.elements();

		while (enumeration.hasMoreElements()) {
			element = (JdbcPool) enumeration.nextElement();
			try {
				element.disconnect(hashcode);
			} catch (SQLException e) {
				sqlex = e;
			}
		}

		if (sqlex != null) // some connection couldn't be closed
		{
			throw sqlex;
		}
	}

	public Hashtable getPools() {
		// A shallow copy: callers can iterate it while pools are added, but the JdbcPool objects
		// themselves are shared.
		return (Hashtable) elements.clone();
	}

	synchronized void start() {
		// A second start while the thread is still set does nothing.
		if (thread == null) {
			stopped = false;
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
	}

	void stop() {
		// run notices the flag only after its current sleep and sweep finish.
		stopped = true;
	}

	public void run() {
		while (!stopped) {
			try {
				Thread current = thread;
				Thread.sleep(interval);
				releaseAll();
			} catch (InterruptedException e) {
			} catch (SQLException ex) {
				if (logger.isErrorEnabled())
					logger.error("", ex);
			}
		}
		// Clearing the thread lets start launch a new thread later; the flag stays set until then,
		// so getConnection keeps releasing inline.
		thread = null;
	}

	synchronized void releaseAll() throws SQLException {
		JdbcPool element;
		SQLException sqlex = null;
		Enumeration enumeration = elements.elements();

		while (enumeration.hasMoreElements()) {
			element = (JdbcPool) enumeration.nextElement();
			try {
				element.release();
			} catch (SQLException e) {
				sqlex = e;
			}
		}

		if (sqlex != null)
			throw sqlex;
	}

	synchronized void disposeAll() throws SQLException {
		JdbcPool element;
		SQLException sqlex = null;
		Enumeration enumeration = elements.elements();

		while (enumeration.hasMoreElements()) {
			element = (JdbcPool) enumeration.nextElement();
			try {
				element.dispose();
			} catch (SQLException e) {
				sqlex = e;
			}
		}

		// Setting the flag ends the sweeper and makes getConnection release inline from then on.
		stopped = true;

		if (sqlex != null)
			throw sqlex;
	}

	void printStatus(Writer w) throws IOException {
		JdbcPool element;
		Enumeration enumeration = elements.elements();

		while (enumeration.hasMoreElements()) {
			element = (JdbcPool) enumeration.nextElement();
			element.dump(w);
		}
	}
}
