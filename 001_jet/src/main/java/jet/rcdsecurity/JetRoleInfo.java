/*
 * A named role that keeps a list of user names and holds its security filters as its children.
 * Filters are added only when no equal filter is already a child, so two distinct filter objects
 * with the same column, operator, value and where clause (ignoring case) count as one. User names
 * are likewise kept unique, and two roles are equal when their names match exactly.
 * getSecuFilterInfos hands out the live children vector, so JetRecordSecurity.getSecuByRole
 * returns the role's own list, not a copy.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRoleInfo extends JetSecuContainer implements RoleInfo {
	private JetString roleName;
	private JetVector users;
	
	public JetRoleInfo() {
		initFields();
	}
	
	/**
	 * Each filter in the vector goes through addSecuFilterInfo, so duplicates inside it are
	 * dropped; a null vector throws NullPointerException at size().
	 */
	public JetRoleInfo(String role, String user, 
			Vector filterInfoVector) {
		initFields();
		setRole(role);
		addUser(user);
		for(int i = 0; i < filterInfoVector.size(); i++)
			addSecuFilterInfo((SecurityFilterInfo)filterInfoVector.elementAt(i));
	}

	public JetRoleInfo(String role, String user) {
		initFields();
		setRole(role);
		addUser(user);
	}

	public JetRoleInfo(String role) {
		initFields();
		setRole(role);
	}

	public JetRoleInfo(String role, Vector filterInfoVector) {
		initFields();
		setRole(role);
		// Adds each filter in the given vector as a child of this role; the users list starts
		// out empty.
		addSecuFilterInfos(filterInfoVector);
	}

	public JetRoleInfo(String role, SecurityFilterInfo filterInfo) {
		initFields();
		setRole(role);
		addSecuFilterInfo(filterInfo);		
	}

	/**
	 * The user is added straight to the list without addUser's check; the list is new here, so no
	 * duplicate can arise.
	 */
	public JetRoleInfo(String role, String user, SecurityFilterInfo filterInfo) {
		initFields();
		setRole(role);
		addSecuFilterInfo(filterInfo);
		users.add(user);
	}

	/**
	 * setProp keeps an existing name against a blank value: on a role named "sales", setRole("  ")
	 * returns false and leaves the name as it is.
	 */
	public boolean setRole(String role) {
		return setProp(roleName, role);
	}
	
	public String getRole() {
		return roleName.get();
	}

	/**
	 * Every filter is tried, but the result is the AND of all adds: for [a, b, a], a and b are
	 * stored and the repeated a makes the result false.
	 */
	public boolean addSecuFilterInfos(Vector vt) {
		boolean result = true;
		
		for(int i = 0; i < vt.size(); i++) 
			result &= addSecuFilterInfo((SecurityFilterInfo)vt.elementAt(i));
		return result;
	}

	/**
	 * The cast means any SecurityFilterInfo that is not a JetSecuFilterInfo throws
	 * ClassCastException; add returns its argument, so a new filter gives true.
	 */
	public boolean addSecuFilterInfo(SecurityFilterInfo filterInfo) {
		return children.contains(filterInfo) ? 
					false : 
					add((JetSecuFilterInfo)filterInfo) != null;
	}
	
	// All filters assigned with this role
	public Vector getSecuFilterInfos() {
		return children;
	}

	public boolean addUser(String userName) {	
		if(!users.get().contains(userName)) {
			users.add(userName);
			return true;
		}
		return false;
	}

	public Vector getUsers() {
		return users.get();
	}

	public boolean equals(Object obj) {
		if(obj instanceof JetRoleInfo) 
			return roleName.get().equals(((JetRoleInfo) obj).getRole());
		return false;
	}
	
	public String toString() {
		return "RoleInfo:" + roleName.get() + " users:" + users.get() + " FilterInfo: " + children;
	}

	public String getInstancePrefix() {
		return "SecuRole";
	}

	public String getPrefix() {
		return JResource.getMessage("SecuRole");
	}
	
	/**
	 * Static and shared by all roles; it maps each property name given in initFields to its
	 * position: "name" is 0 and "users" is 1.
	 */
	private static final HashMap indexMap = new HashMap(2);
	static {
		int i = 0;
		indexMap.put("name", new Integer(i++));
		indexMap.put("users", new Integer(i++));
	}	
		
	public HashMap getIndecialMap() {
		return indexMap;
	}

	/**
	 * Each constructor calls this first, because setRole and addUser would fail on null fields.
	 */
	private void initFields() {
		roleName = new JetString(this, "name");
		users = new JetVector(this, "users");
	} 	
}
