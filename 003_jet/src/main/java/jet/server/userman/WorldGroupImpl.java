/*
 * Answers membership without keeping a member list: any User principal counts as a member, and the
 * members are the users held, at the moment of the call, by the realm named by the inherited
 * realmName.
 */
package jet.server.userman;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The realm's group of everyone: every user of the realm is a member of it.
 */
public class WorldGroupImpl extends GroupImpl {

	public WorldGroupImpl(String name) {
		super(name);
	}

	public boolean isMember(Principal member) {
		// Every User is a member whatever its realm, and other principals never are.
		return member instanceof User;
	}

	/** All users of the realm. */
	public synchronized Enumeration members() {
		Vector v = new Vector();
		// Any failure ends the listing with the users collected so far, possibly none.
		try {
			Realm realm = Realm.get(realmName);
			Enumeration names = realm.getUserNames();
			while (names.hasMoreElements())
				v.addElement(realm.getUser((String) names.nextElement()));
		} catch (Exception e) {
		}
		return v.elements();
	}

	public int getMemberCount() {
		// The count rebuilds the whole member list on each call.
		int n = 0;
		for (Enumeration en = members(); en.hasMoreElements(); en.nextElement())
			n++;
		return n;
	}
}
