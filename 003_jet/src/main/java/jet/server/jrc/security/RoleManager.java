/*
 * Validates role operations before handing them to a RoleDataManager, which stores the roles. Name
 * checks and refusals under a known rule come back as message strings, while missing roles and
 * roles still in use are reported by exceptions. Roles form a hierarchy of parent and sub roles,
 * and isPosterity walks it so that addRoleToParentRole cannot create a loop.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;
import jet.server.intf.security.Role;

public class RoleManager
{
	private RoleDataManager dataManager = null;
	
	public RoleManager(RoleDataManager dataManager)
	{
		this.dataManager = dataManager;
	}
	
	/**
	 * Returns a message instead of throwing when the name is empty or holds characters that
	 * isValidName rejects; otherwise the data manager's result is returned.
	 */
	public String addNewRole(String role, String description, int roleType)
			throws RoleExistsException
	{
		if (role == null || role.length() == 0)
		{
			//Can't add a role with a null name
			return JSvrResource.getMessage(
					"SECURITY_ERR_20_ROLE_NAME_NULL");
		}
		if (!isValidName(role))
		{
			//Invalid role name
			return "Invalid role name:" + role + 
				"! Valid name can contains only '_0-9a-zA-Z , . and blackspace'";
		}
		return dataManager.addNewRole(role, description, roleType);
	}
	
	public String removeRole(String role)
		throws NoSuchRoleException, InUseException
	{
		Role r = null;
		// Names are compared case-sensitively, so only the exact names "administrators" and
		// "everyone" are protected.
		if (role.equals("administrators"))
		{
			return JSvrResource.getMessage(
			"SECURITY_ERR_53_REMOVE_ADMIN_ROLE");
		}
		if (role.equals("everyone"))
		{
			return JSvrResource.getMessage(
			"SECURITY_ERR_54_REMOVE_ECERYONE_ROLE");
		}
		r = getRole(role);
		int sonSize = r.getSubRoleNames().size();
		int parentSize = r.getParentRoleNames().size();
		int usersSize = r.getSubUserNames().size();
		int groupsSize = r.getGroupNames().size();
		// Checks run in the order parents, sub roles, groups, users. The first non-empty link
		// throws InUseException with its own code, so a role must be fully detached before it can
		// be removed.
		if (parentSize > 0)
		{
			throw new InUseException(630034, 
					new String[]{role}, null);
		}
		if (sonSize > 0)
		{
			throw new InUseException(630035, 
					new String[]{role}, null);
		}
		if (groupsSize > 0)
		{
			throw new InUseException(630036, 
					new String[]{role}, null);
		}
		if (usersSize > 0)
		{
			throw new InUseException(630037, 
					new String[]{role}, null);
		}
		return dataManager.removeRole(role);
	}
	
	public Role getRole(String role)
		throws NoSuchRoleException
	{
		return dataManager.getRole(role);
	}
	
	public String removeRoleFromParentRole(String role, String parentRole)
	throws NoSuchRoleException
	{
		return dataManager.removeRoleFromParentRole(role, parentRole);
	}
	
	public String addRoleToParentRole(String role, String parentRole)
		throws NoSuchRoleException
	{
		// Called only for its NoSuchRoleException, so both roles must exist before any message is
		// returned.
		getRole(role);
		Role prl = getRole(parentRole);
		if (role.equals(parentRole))
		{
			//Can't add a role as parent role of itself
			return JSvrResource.getMessage(
					"SECURITY_ERR_23_SAME_PARENT_ROLE_NAME");
		}
		// If the intended parent already sits below role, making it the parent would close a loop.
		// For example, with A over B, adding A under B is refused.
		if(isPosterity(role,parentRole))
		{
			//role in role posterity
			return JSvrResource.getMessage(
					"SECURITY_ERR_24_IN_ROLE_POSTERITY",
					new String[] {role, parentRole, parentRole, role});
		}

		Vector vect = prl.getSubRoleNames();
		for (int i = 0; i < vect.size(); i++)
		{
			if (role.equals((String)vect.elementAt(i)))
			{
				//role is already a sub role of the parent role
				return JSvrResource.getMessage(
						"SECURITY_ERR_25_IS_ROLE_SON",
						new String[] {parentRole, role});
			}
		}
		return dataManager.addRoleToParentRole(role, parentRole);
	}
	
	/**
	 * Depth-first search down sub role names, comparing while ignoring case. It returns true when
	 * posname is a sub role of role at any depth, and false when role itself does not exist.
	 */
	public synchronized boolean isPosterity(String role, String posname)
	{
		boolean flag = false;
		Role r;
		try
		{
			r = getRole(role);
		}
		catch (NoSuchRoleException ex)
		{
			return flag;
		}
		Vector vect = r.getSubRoleNames();
		for(int i=0; i<vect.size(); i++)
		{
		  String tmp = (String)vect.elementAt(i);
		  if (posname.equalsIgnoreCase(tmp))
		  {
			flag = true;
			break;
		  }
		  try
		  {
			if (isPosterity(getRole(tmp).getName(),posname))
			{
			  flag = true;
			  break;
			}
		  }
		  catch (NoSuchRoleException ex)
		  {
			// unknown sub role: skip it
		  }
		}
		return flag;
	}
	
	public String removeGroupFromRole(String groupName, String roleName)
		throws NoSuchGroupException, NoSuchRoleException
	{
		return dataManager.removeGroupFromRole(groupName, roleName);
	}
	
	public String addGroupIntoRole(String groupName, String roleName)
		throws NoSuchGroupException, NoSuchRoleException
	{
		return dataManager.addGroupIntoRole(groupName, roleName);
	}
	
	public Enumeration getAllRoles()
	{
		return dataManager.getAllRoles();
	}
	
	public Enumeration getAllRoleNames()
	{
		return dataManager.getAllRoleNames();
	}
	
	public Vector getSubUserNames(String roleName)
		throws NoSuchRoleException
	{
		Role role = getRole(roleName);
		return role.getSubUserNames();
	}
	
	public Vector getSubRoleNames(String roleName)
		throws NoSuchRoleException
	{
		Role role = getRole(roleName);
		return role.getSubRoleNames();
	}
	
	public Vector getParentRoleNames(String roleName)
		throws NoSuchRoleException
	{
		Role role = getRole(roleName);
		return role.getParentRoleNames();
	}
	
	public int getMembersCount(String roleName)
		throws NoSuchRoleException
	{
		Role role = getRole(roleName);
		return role.getMembersCount();
	}

	/**
	 * Accepts only digits, ASCII letters, underscore, comma, period, space and dollar, with no
	 * leading or trailing whitespace: "Sales Team" passes, while " Sales" and "a-b" fail. An empty
	 * name passes here, so addNewRole checks the length first.
	 */
	public boolean isValidName(String name)
	{
			if (name.length() != name.trim().length())
			{
				//begin or end of the name can't have whitespace
				return false;
			}
			
			for(int i=0; i<name.length(); i++)
			{
			  char ch = name.charAt(i);
			  if(!(ch>='0' && ch <='9')
				&& !(ch>='a' && ch<='z')
					&& !(ch>='A' && ch<='Z')
					&& (ch!='_') 
					&& (ch!=',')
					&& (ch!='.')
					&& (ch!=' ')
                    && (ch!='$')
					)
			  {
				return false;
			  }
			}
		
        return true;
    }

}
