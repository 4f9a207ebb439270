/*
 * A server-side login session. The full constructor draws a nine-digit id from a shared
 * SecureRandom and stamps the creation and last-access times. Each use goes through
 * refreshLastAccessTime, which fails once the session has been invalidated. invalidate acts at
 * most once and passes this session to every registered ExpiryListener.
 */
package jet.server.jrserver;

import java.security.SecureRandom;
import java.util.Vector;

import jet.server.api.ExpiryListener;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.UserSession;

/**
 * A session of the report server, identified by a random nine-digit id.
 */
public class JRUserSession implements UserSession {

	/**
	 * The idle time in milliseconds after which sessions expire; set by the session manager.
	 */
	public static int TIMEOUT = 30 * 60 * 1000;

	private static final SecureRandom ID_RANDOM = new SecureRandom();

	private String id = null;

	private String realm = null;

	private String userId = null;

	private boolean externalAuthorized = false;

	private boolean valid = true;

	private long creationTime;

	private long lastAccessTime;

	// the listeners stay with the server's own session, copies sent to a monitor go without them
	private final transient Vector expiryListeners = new Vector();

	/**
	 * A session without id, user or realm; it stands for no valid login.
	 */
	public JRUserSession() {
		// Both times start equal, so a fresh session begins with zero idle time.
		creationTime = lastAccessTime = System.currentTimeMillis();
	}

	public JRUserSession(String realm, String userId, boolean externalAuthorized) {
		this();
		this.id = generateId();
		this.realm = realm;
		this.userId = userId;
		this.externalAuthorized = externalAuthorized;
	}

	public String getID() {
		return id;
	}

	public String getUserID() {
		return userId;
	}

	public String getRealm() {
		return realm;
	}

	public boolean isExternalAuthorized() {
		return externalAuthorized;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	/**
	 * Reads the shared static TIMEOUT, so changing it applies to every session at once; the
	 * default is 30 * 60 * 1000 = 1,800,000 ms.
	 */
	public long getMaxInactiveInterval() {
		return TIMEOUT;
	}

	public void refreshLastAccessTime() throws InvalidUserSessionException {
		if (!valid) {
			// 630089 is the message id; the params let the message name the session id and the
			// user.
			throw new InvalidUserSessionException(630089, new String[] { id, userId }, null);
		}
		lastAccessTime = System.currentTimeMillis();
	}

	public void invalidate() {
		ExpiryListener[] listeners;
		// Only the flag flip and the listener snapshot happen under the lock. Listeners are called
		// after the lock is released, so none of them runs while holding this session's monitor. A
		// second caller finds valid false and returns at once, so each listener fires once.
		synchronized (this) {
			if (!valid) {
				return;
			}
			valid = false;
			listeners = (ExpiryListener[]) expiryListeners.toArray(new ExpiryListener[expiryListeners.size()]);
			expiryListeners.clear();
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].expire(this);
		}
	}

	public void addExpiryListener(ExpiryListener listener) {
		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// invalidation.
		if (listener != null && !expiryListeners.contains(listener)) {
			expiryListeners.addElement(listener);
		}
	}

	public void removeExpiryListener(ExpiryListener listener) {
		expiryListeners.removeElement(listener);
	}

	public String toString() {
		// For example, realm r, user u and id 000004217 print as [r/u:000004217]; the no-argument
		// session prints null for all three.
		return "[" + realm + "/" + userId + ":" + id + "]";
	}

	/**
	 * A random id of exactly nine digits, zero-padded.
	 */
	private static String generateId() {
		// The bound gives a value from 0 to 999,999,999, and the padding makes it fixed width:
		// 4217 becomes 000004217.
		String randomID = String.valueOf(ID_RANDOM.nextInt(1000000000));
		while (randomID.length() < 9) {
			randomID = "0" + randomID;
		}
		return randomID;
	}
}
