/*
 * Represents a monitoring user session holding a realm, user id, random nine-digit id, validity
 * flag and last access time. Once invalidate has run, refreshLastAccessTime throws
 * InvalidUserSessionException instead of updating the time. maxInactiveInterval takes the static
 * TIMEOUT at construction, so changing TIMEOUT only affects sessions created afterwards.
 */
package jet.server.monitor.jrmon;

import java.security.SecureRandom;

import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;

public class JRUserSession implements UserSession {

	/**
	 * 5 * 60 = 300; public, static and writable, and read by each constructor.
	 */
	public static int TIMEOUT = 5 * 60;

	private static final SecureRandom ID_RANDOM = new SecureRandom();

	private String id = null;

	private String realm = null;

	private String userId = null;

	private boolean adminUser = true;

	private boolean valid = true;

	private long createdTime = 0;

	private long lastAccessTime = 0;

	private int maxInactiveInterval = TIMEOUT;

	/**
	 * Leaves id, realm and userId null; only the two-argument constructor generates an id.
	 */
	public JRUserSession() {

	}

	public JRUserSession(String realm, String user) {
		id = generateId();
		this.realm = realm;
		this.userId = user;
		maxInactiveInterval = TIMEOUT;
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

	public boolean isAdminUser() {
		return adminUser;
	}

	public boolean isValid() {
		return valid;
	}

	public void invalidate() {
		valid = false;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void refreshLastAccessTime() throws InvalidUserSessionException {
		if (!valid) {
			// Raised with code 630089 and the session and user ids; lastAccessTime is left
			// unchanged.
			throw new InvalidUserSessionException(630089, new String[] { id,
					userId }, null);
		}
		lastAccessTime = System.currentTimeMillis();
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void setMaxInactiveInterval(int maxInactiveInterval) {
		this.maxInactiveInterval = maxInactiveInterval;
	}

	public void removeSessionInfo() {

	}

	// Builds a nine-digit id from a random number
	private String generateId() {

		// nextInt(1000000000) returns 0 to 999,999,999, so the number has at most nine digits.
		String randomID = String.valueOf(ID_RANDOM.nextInt(1000000000));

		// Left-pads to a multiple of three digits: 4321 has 4 digits, 4 % 3 = 1, giving "004321".
		switch (randomID.length() % 3) {
		case 1:
			randomID = "00" + randomID;
			break;
		case 2:
			randomID = "0" + randomID;
			break;
		}

		int length = randomID.length();
		// The loop then pads to exactly nine digits, so 7 becomes "007" and then "000000007".
		if (length > 9) {
			randomID = randomID.substring(length - 9);
		} else if (length < 9) {
			length = 9 - length;
			while (length > 0) {
				randomID = "0" + randomID;
				length--;
			}
		}

		return randomID;
	}
}
