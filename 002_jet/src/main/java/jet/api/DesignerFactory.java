/*
 * Answers ownership questions from reportOwners alone. Both checks return false for a null handle
 * before the Hashtable is touched, since Hashtable rejects null keys.
 */
package jet.api;

import java.util.Hashtable;

/**
 * Shared by the designers of several users: which user holds each open report handle, and the
 * handles each user holds.
 */
public class DesignerFactory {
	/** report handle -> UserData of the user holding it */
	Hashtable reportOwners = new Hashtable();
	/** user id -> Vector of the report handles the user holds */
	Hashtable userReports = new Hashtable();

	/** Whether some user holds the report handle. */
	boolean isHeld(String repHandle) {
		return repHandle != null && reportOwners.containsKey(repHandle);
	}

	/** Whether the report handle is held by the given user. */
	boolean isHeldBy(String repHandle, String userId) {
		UserData ud = repHandle == null ? null : (UserData) reportOwners.get(repHandle);
		// A null userId never matches, because equals on the holder's modifier returns false for
		// null.
		return ud != null && ud.modifier.equals(userId);
	}
}
