/*
 * Declares a user principal with account data, password policy, audit switches and group
 * membership by name.
 */
package jet.server.intf.security;

import java.util.Date;
import java.util.Vector;

import jet.cs.jacl.BaseUser;

/**
 * A user of a security realm: account data, audit switches, and the roles and groups the user
 * belongs to.
 */
public interface User extends BaseUser
{
	public String getName();

	public Vector getAttributes();

	public int getAuthType();

	public void setAuthType(int authType);

	public Date getCreateTime();

	public void setCreateTime(Date createTime);

	public String getDescription();

	public void setDescription(String description);

	/**
	 * isEnableNullPS and getMinPSLength form the same pair that SecurityProvider.addNewUser and
	 * updateAttributes take as arguments.
	 */
	public boolean isEnableNullPS();

	public void setEnableNullPS(boolean enableNullPS);

	public String getFullName();

	public void setFullName(String fullName);

	public int getLdapType();

	public void setLdapType(int ldapType);

	public int getMinPSLength();

	public void setMinPSLength(int minPSLength);

	public String getPassword();

	public void setPassword(String password);

	public boolean isBuildin();

	public void setBuildin(boolean buildin);

	/**
	 * Expiry is kept as an int, the last change as a Date, and isNeverExpire as a separate flag.
	 */
	public int getExpireTime();

	public void setExpireTime(int expireTime);

	public Date getLastModifyTime();

	public void setLastModifyTime(Date lastModifyTime);

	public boolean isNeverExpire();

	public void setNeverExpire(boolean neverExpire);

	public boolean isAccountDisable();

	public void setAccountDisable(boolean accountDisable);

	/**
	 * The four audit switches, success and failure for access and for management events, match the
	 * arguments of SecurityProvider.updataEvent; isNoAudit is a fifth flag.
	 */
	public boolean isAccessEventFail();

	public void setAccessEventFail(boolean accessEventFail);

	public boolean isAccessEventSuc();

	public void setAccessEventSuc(boolean accessEventSuc);

	public boolean isManagementEventFail();

	public void setManagementEventFail(boolean managementEventFail);

	public boolean isManagementEventSuc();

	public void setManagementEventSuc(boolean managementEventSuc);

	public boolean isNoAudit();

	public void setNoAudit(boolean noAudit);

	public void addGroup(String group);

	public void removeGroup(String group);

	public boolean isHaveGroup(String group);

	/**
	 * isSystemUser has no matching setter in this interface.
	 */
	public boolean isSystemUser();
}
