/*
 * Keeps a server's sessions in a synchronized table keyed by random ids. setSession draws a fresh
 * id and stores the session, getSession hands a session back only while it is valid and not timed
 * out, and removeSession drops an entry. getIds enumerates a copy of the table, so changes made to
 * the sessions while the enumeration runs do not affect it.
 */
package server.servlet.http;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Holds the sessions of one server by id. A session whose maximum inactive interval has passed
 * since its last access is invalidated when it is looked up.
 */
public class SessionContextImpl implements HttpSessionContext {
	private final Hashtable sessions = new Hashtable();
	private final SecureRandom random = new SecureRandom();

	/**
	 * Registers a new session and returns the id given to it.
	 */
	public synchronized String setSession(HttpSessionImpl session) {
		String id;
		do {
			byte[] b = new byte[16];
			random.nextBytes(b);
			StringBuffer sb = new StringBuffer(32);
			for (int i = 0; i < b.length; i++) {
				// The mask after the shift removes the sign extension of a negative byte: 0xA7 is
				// -89, shifted right by 4 it gives -6, and masked it gives 10, written as a, so
				// after upper-casing the byte becomes A7.
				sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b[i] & 0xf, 16));
			}
			id = sb.toString().toUpperCase();
		} while (sessions.containsKey(id));
		sessions.put(id, session);
		return id;
	}

	public synchronized void removeSession(String id) {
		if (id != null)
			sessions.remove(id);
	}

	/**
	 * The valid session of that id, or null.
	 */
	public HttpSession getSession(String id) {
		if (id == null)
			return null;
		HttpSessionImpl s = (HttpSessionImpl) sessions.get(id);
		if (s == null)
			return null;
		if (!s.isValid()) {
			removeSession(id);
			return null;
		}
		int max = s.getMaxInactiveInterval();
		// A maximum of zero or less means the session never times out here. Seconds become
		// milliseconds as a long, so 1800 becomes 1800000 with no int overflow.
		if (max > 0 && System.currentTimeMillis() - s.getLastAccessedTime() > max * 1000L) {
			s.invalidate();
			return null;
		}
		return s;
	}

	public Enumeration getIds() {
		return ((Hashtable) sessions.clone()).keys();
	}
}
