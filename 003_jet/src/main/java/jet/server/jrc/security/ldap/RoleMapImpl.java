/*
 * Plain bean pairing a name and a search filter with a role name; the no-argument constructor
 * leaves the name null and the filter and role name empty.
 */
package jet.server.jrc.security.ldap;

import jet.server.jrc.security.ldap.intf.RoleMap;

public class RoleMapImpl implements RoleMap {
	
	private String name = null;
	private String searchFilter = "";
	private String roleName = "";
	
	public RoleMapImpl() {}
	
	public RoleMapImpl(String dName, String filter, String roleName) {
		this.searchFilter = filter;
		this.roleName = roleName;
		this.name = dName;
	}
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public String getSearchFilter() {
		return searchFilter;
	}

	public void setSearchFilter(String searchFilter) {
		this.searchFilter = searchFilter;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
