package jet.rcdsecurity;

import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

/** Security filter for users and roles.
 *	User information is kept in JetUserInfo children. 
 *	It contains user information, such as the user name, title 
 *	and e-mail address.
 * <p>
 * Role information is maintained by using the RoleInfo interface and contains 
 * information about a particular role, such as its name, the users to which the
 * role is assigned, and the security filters applied to the role.
 * <p>
 * Security filters, which consist of the SecurityFilterInfo interface, are
 * maintained by specifying either a SQL predicate or a raw whereClause. 
 * The SQL predicate is used to compose a where clause.
 *	
 * @see jet.rcdsecurity.JetUserInfo
 * @see jet.rcdsecurity.JetSecuFilterInfo
 * @see jet.rcdsecurity.JetRoleInfo
 */
public class JetRecordSecurity extends JetSecuContainer implements RecordSecurity {
	/**
	 * Keyed by user name; afterInit rebuilds this map and roleMap from the children, so every
	 * entry must also be a child of this container.
	 */
	Hashtable userMap = new Hashtable(6);
	Hashtable roleMap = new Hashtable(6);

	/**
	 *  Adds the specified security filter to the specified user,
	 *	unless the user already has it. The user is created if
	 *	it does not exist yet.
	 */
	public UserInfo addUserSecu(String user, SecurityFilterInfo sf) {
		// A repeated call for the same user reuses the existing entry, and addSecuFilterInfo skips
		// a filter already equal to one it holds.
		JetUserInfo info = (JetUserInfo) userMap.get(user);
		if(info != null) {
			info.addSecuFilterInfo(sf);
		} else {
			info = new JetUserInfo(user, sf);
			userMap.put(user, info);
			add(info);
		}
		return info;
	}

	/** Adds the specified security filter to the specified role,
	 *	unless the role already has it, and returns the RoleInfo. 
	 *	The role is created if it does not exist yet.
	 */	
	 public RoleInfo addRoleSecu(String role, SecurityFilterInfo sf) {
		JetRoleInfo info = (JetRoleInfo) roleMap.get(role);
		if(info != null) {
			info.addSecuFilterInfo(sf);
		} else {
			info = new JetRoleInfo(role, sf);
			roleMap.put(role, info);
			add(info);
		}
		return info;
	}

 	/** Associates the specified user with the RecordSecurityInfo. If 
 	* 	the user is previously filtered, it of course remain filtered. 
 	 *	Returns the user's UserInfo. 
 	 */
	public UserInfo addUser(String user) {
		// An existing user is returned untouched, so any filters it already has stay in force.
		JetUserInfo info = (JetUserInfo) userMap.get(user);
		if(info == null) {
			info = new JetUserInfo(user);
			userMap.put(user, info);
			add(info);
		}
		return info;		
	}
	/**
	 * 加入无过滤策略的角色,即管理员角色.
	 * @param role	角色
	 * @return 角色信息
	 */
	public RoleInfo addRole(String role) {
		JetRoleInfo info = (JetRoleInfo) roleMap.get(role);
		if(info == null) {
			info = new JetRoleInfo(role);
			roleMap.put(role, info);
			add(info);
		}
		return info;
	}
	
	/**
	 * 加入带有安全属性的角色
	 * @param role 角色
	 * @param sf 安全过滤
	 * @return 角色信息
	 */
	public RoleInfo addRole(String role, SecurityFilterInfo sf) {
		JetRoleInfo info = (JetRoleInfo) roleMap.get(role);
		if(info == null) {
			// A null filter creates an unfiltered role; for an existing role a null filter changes
			// nothing.
			info = sf == null ? new JetRoleInfo(role) : new JetRoleInfo(role, sf);
			roleMap.put(role, info);
			add(info);
		} else {
			if(sf != null)
				info.addSecuFilterInfo(sf);
		}
		return info;
	}

	/** Adds the specfied user to the specified role, and inserts a 
 	*	new user, if necessary. 
 	*	This method returns the RoleInfo. The RoleInfo is an object 
 	*	that comprises information about a particular role, including its 
 	*	name, to what user this role is assigned and the security filter.
 	*/
	public RoleInfo addRole(String role, String user, SecurityFilterInfo sf) {
		JetRoleInfo info = (JetRoleInfo) roleMap.get(role);
		if(info == null) {
			// A new role records the user in its constructor; an existing role gets the user
			// through addUser, which ignores duplicates.
			info = sf == null ? new JetRoleInfo(role, user) : new JetRoleInfo(role, user, sf);
			roleMap.put(role, info);
			add(info);
		} else {
			info.addUser(user);
			if(sf != null)
				info.addSecuFilterInfo(sf);
		}		
		// Keeps both sides linked: the user lists the role and the role lists the user.
		addUserRole(user, role);
		return info;
	}

	/**
	 * Adds the specified role to the specified user and inserts a
	 * new users if necessary. The method returns the UserInfo, which is an object that 
	 *	comprises information about a particular user, including the user name, the 
	 *	user's e-mail address, and roles to which the user is assigned.
	 *	It supports multiple roles by returning roles as a vector.
	 * <p>
	 *	将角色加入到用户中
	 */
	public UserInfo addUserRole(String user, String role) {
		// The role is added to the user before the role entry is looked up, so a role that does
		// not exist yet is created with no filters.
		JetUserInfo info = (JetUserInfo) userMap.get(user);
		if(info == null) {
			info = new JetUserInfo(user);
			info.addRole(role);
			userMap.put(user, info);
			add(info);			
		} else {
			info.addRole(role);
		}
		JetRoleInfo rinfo = (JetRoleInfo) roleMap.get(role);
		if(rinfo == null) {
			rinfo = new JetRoleInfo(role);
			rinfo.addUser(user);
			roleMap.put(role, rinfo);
			add(rinfo);
		} else {
			rinfo.addUser(user);
		}
		return info;
	}

	/**
	 * 管理员不需要安全设置.一旦有一个角色
	 * 不需要安全设置,则将其以及其下面所有角色的安全设置
	 * 全部取消.
	 * @param user
	 * @return the merged filters of the user and its roles, or an
	 * 	empty Vector when the user needs no filtering; never null
	 */
	public Vector getSecuByUser(String user) {
		// An unknown user gets an empty Vector, the same result as an unfiltered user, so callers
		// must check isSpecifyUser to tell the two apart.
		UserInfo user_info = (UserInfo) userMap.get(user);					
		Vector vt = new Vector();
		if(user_info != null) {
			// A copy of the user's filter list, so clear() below never touches the user's own
			// filters.
			vt = new Vector(user_info.getSecuFilterInfos());
			Vector role_infos = user_info.getRoles();
			// Holding the admin role removes all filtering, even when the user has filters of its
			// own.
			if(role_infos.contains(JetUserInfo.adminRole)) {
				vt.clear();
				return vt;
			}
			for(int i = 0; i < role_infos.size(); i++) {
				Vector v = getSecuByRole((String)role_infos.elementAt(i));
				
				// A single role with no filters (including a role that is not defined) lifts all
				// filtering for the user, whatever the other roles hold.
				if(v.size() <= 0) {
					vt.clear();
					break;
				}
				// Result is the union of the filters; for example, user filters {A} with role
				// filters {A, B} give {A, B}.
				vt = mergeVectors(vt, v);									
			}
		}
		
	    return vt;  
	}
	
	/**
	 * Despite the parameter names, the larger vector is the one copied first, so the outcome keeps
	 * its order and the other vector's new items go at the end. Both inputs are cloned and never
	 * changed.
	 */
	static Vector mergeVectors(Vector small, Vector big) {
		Vector smallest, largest;
		if(small.size() >= big.size()) {
			smallest = (Vector) small.clone();
			largest = (Vector) big.clone();
		} else {
			smallest = (Vector) big.clone();
			largest = (Vector) small.clone();
		}
		for(int i = 0; i < largest.size(); i++) {			
			Object item = largest.elementAt(i);
			// contains() relies on equals, so filters equal by case-insensitive fields count only
			// once.
			if(!smallest.contains(item))
				smallest.add(item);
		}
		return smallest;
	}
	/**
	 * It will always return the Vector which never be null.
	 */
	public Vector getSecuByRole(String role) {
		RoleInfo info = (RoleInfo) roleMap.get(role);
		// An undefined role yields an empty Vector, which getSecuByUser treats as "no filtering".
		return info != null ? info.getSecuFilterInfos() : new Vector(1);
	}

	/** 	Returns a UserInfo object specified by a particular username. 
	*  	Use the returned UserInfo object to query information, such as 
	*	the user's e-mail address and the associated roles and security 
	*	filters for the user. 
 	*/
	public UserInfo getUserInfo(String userName) {
		return (UserInfo) userMap.get(userName);
	}

	/** Return RoleInfo object through specifing role*/
	public RoleInfo getRoleInfo(String role) {
		return (RoleInfo) roleMap.get(role);
	}

	public boolean isAdmin(String user) {
		// True only for a known user whose merged filter list is empty, whether through the admin
		// role, a role without filters, or having no filters at all.
		return isSpecifyUser(user) && getSecuByUser(user).size() == 0;
	}

	public boolean isSpecifyUser(String user) {
		return (userMap.get(user) != null);
	}	

	public Vector getAdmin() {
		Vector vt = new Vector(6);
		Enumeration keys = userMap.keys();
		while(keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			if(isAdmin(name))
				vt.addElement(name);
		}

		return vt;
	}
	
	public String toString() {
		String str = "";
		for(int i = 0; i < children.size();i++) {			
			str += "\n" + i + " " + children.elementAt(i);
		}

		return str;
	}	

	public String getInstancePrefix() {
		return "RecordSecurityInfo";
	}

	public String getPrefix() {
		return JResource.getMessage("RecordSecurity");
	}	

	/**
	 * The maps are not saved; they are rebuilt from the children once loading is done. Should two
	 * children share a name, the later one wins.
	 */
	public void afterInit() {
		super.afterInit();
		Vector vt = getChildren();
		Hashtable keys = new Hashtable();
		JetRoleInfo info;
		
		for(int i = 0; i < vt.size(); i++) {
			Object child = vt.elementAt(i);
			if(child instanceof JetRoleInfo) {
				info = (JetRoleInfo) child;
				roleMap.put(info.getRole(), info);
			} else if(child instanceof JetUserInfo) {
				JetUserInfo userInfo = (JetUserInfo) child;
				userMap.put(userInfo.getUser(), userInfo);
			}				
		}
	}

	/**
	 * Drops the map entry before the child is detached, so lookups stop finding an object that is
	 * no longer a child.
	 */
	public JetObject remove(JetObject child) {
		if(child instanceof JetUserInfo) {
			JetUserInfo info = (JetUserInfo) child;
			userMap.remove(info.getUser());
		} else if(child instanceof JetRoleInfo) {
			JetRoleInfo info = (JetRoleInfo) child;
			roleMap.remove(info.getRole());
		}
		return super.remove(child);
	}

	public boolean isEmpty() {
		return (userMap == null || userMap.size() == 0) && (roleMap == null || roleMap.size() == 0);
	}

	public Vector getUserInfosByRole(String role) {
		Vector vt = new Vector();
		Enumeration it = userMap.elements();
		UserInfo userInfo;
		while(it.hasMoreElements()) {
			userInfo = (UserInfo) it.nextElement();
			// Matches role names exactly and is case-sensitive.
			if(((JetUserInfo)userInfo).isRole(role)) 
				vt.add(userInfo);
		}
		return vt;
	}
}
