/*
 * Plain holder with package-visible fields; the one-argument constructor leaves key null.
 */
package jet.api;

/**
 * The user id and key a <code>Designer</code> is opened with; Designer checks them in checkUser.
 */
public class DesignerUserInfo {
	String uid;
	String key;

	/** A caller id with no key. */
	public DesignerUserInfo(String uid) {
		this.uid = uid;
	}

	public DesignerUserInfo(String uid, String key) {
		this.uid = uid;
		this.key = key;
	}
}
