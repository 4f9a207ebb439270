/*
 * A user record that holds a name, e-mail address and title (set through setProp), a list of role
 * names, and filters as children. Roles are added only when not already listed, and filters only
 * when no equal filter is present. setAdmin gives the user the admin role and drops its filters.
 * JetRecordSecurity.getSecuByUser returns an empty filter list for any user holding that role, and
 * two users are equal when their names match exactly.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetUserInfo extends JetSecuContainer implements UserInfo {
	private JetString userName;
	private JetVector roles;
	private JetString email;
	private JetString title;
	/**
	 * Static and not final; getSecuByUser checks a user's role list for this value before it looks
	 * at any filters.
	 */
	static String adminRole = "$$$A";

	public JetUserInfo() {
		initFields();
	}	

	public JetUserInfo(String user, String role) {
		initFields();
		setUser(user);
		addRole(role);
	}

	public JetUserInfo(String user) {
		initFields();
		setUser(user);
	}

	public JetUserInfo(String user, SecurityFilterInfo filterInfo) {
		initFields();
		setUser(user);
		addSecuFilterInfo(filterInfo);
	}

	public boolean setUser(String user) {
		return setProp(userName, user);
	}
	
	public String getUser() {
		return userName.get();
	}

	public boolean setEmail(String email) {
		return setProp(this.email, email);
	}

	public String getEmail() {
		return email.get();
	}
	
	public boolean setTitle(String title) {
		return setProp(this.title, title);
	}

	public String getTitle() {
		return title.get();
	}	
	
	/**
	 * Same duplicate rule as roles: an equal filter already among the children gives false, and
	 * any type other than JetSecuFilterInfo throws ClassCastException.
	 */
	public boolean addSecuFilterInfo(SecurityFilterInfo filterInfo) {
		return children.contains(filterInfo) ? 
					false : 
					add((JetSecuFilterInfo)filterInfo) != null;
	}
	
	/**
	 * The role is added before the filters are cleared; filters added later are stored, but
	 * getSecuByUser still returns an empty list because its role check runs first.
	 */
	public void setAdmin() {
		addRole(adminRole);
		children.clear();
	}	

	// All filters assigned with this user
	public Vector getSecuFilterInfos() {
		return children;
	}

	public boolean addRole(String role) {	
		if(!roles.get().contains(role)) {
			roles.add(role);
			return true;
		}
		return false;
	}

	/**
	 * Returns true if at least one role was new: with roles [a] and vtr [a, b], only b is added
	 * and the result is true.
	 */
	public boolean addRoles(Vector vtr) {
		Vector old = roles.get();
		boolean modifyProp = false;
		String role = null;
		
		for(int i = 0; i < vtr.size(); i++) {
			role = (String)vtr.elementAt(i);
			if(!old.contains(role)) {
				roles.add(role);
				modifyProp = true;
			}
		}
		
		return modifyProp;
	}

	public Vector getRoles() {
		return roles.get();
	}
	
	/**
	 * Equality uses the user name only and is case-sensitive; e-mail, title, roles and filters are
	 * ignored.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof JetUserInfo) 
			return userName.get().equals(((JetUserInfo) obj).getUser());
		return false;
	}
	
	public String toString() {
		return (userName.get() + " roles:" + roles.get() + " Filter:" + getChildren()) + 
			" Email:" + email + " Title:" + title;
	}

	public String getInstancePrefix() {
		return "SecuUser";
	}

	public String getPrefix() {
		return JResource.getMessage("SecuUser");
	}
	
	/**
	 * The match is exact and case-sensitive, and a null role throws NullPointerException at
	 * role.equals.
	 */
	public boolean isRole(String role) {
		Vector vt = roles.get();
		for(int i = 0; i < vt.size(); i++) {
			if(role.equals((String)vt.elementAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Static and shared by all users; it maps the property names from initFields to positions:
	 * roles 0, name 1, title 2, email 3.
	 */
	private static final HashMap indexMap = new HashMap(4);
	static {
		int i = 0;
		indexMap.put("roles", new Integer(i++));
		indexMap.put("name", new Integer(i++));
		indexMap.put("title", new Integer(i++));
		indexMap.put("email", new Integer(i++));
	}	
		
	public HashMap getIndecialMap() {
		return indexMap;
	}

	/**
	 * Every constructor runs this first, so the setters and addRole always find their property
	 * objects.
	 */
	private void initFields() {
		userName = new JetString(this, "name");
		roles = new JetVector(this, "roles");
		email = new JetString(this, "email");
		title = new JetString(this, "title");
	} 	
}
