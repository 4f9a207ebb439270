/*
 * Read-only view of a user account: identity and contact fields, creation and modification times
 * as Dates, password rules, expiry and disable flags, audit flags for access and management
 * events, and the names of its roles and groups.
 */
package jet.server.api.admin.security;

import java.util.Date;

/**
 * Contract of the server's JUser, as its implementations (JUserImpl) hold it and its callers use it.
 */
public interface JUser
{
	public int getType();

	public String getEmail();

	public Date getCreateTime();

	public String getDescription();

	public boolean isEnableNullPS();

	public String getFullName();

	public int getMinPSLength();

	/**
	 * The expiry time is an int whose unit the implementation sets.
	 */
	public int getExpireTime();

	public Date getLastModifyTime();

	public boolean isNeverExpire();

	public boolean isAccountDisable();

	public boolean isAccessEventFail();

	public boolean isAccessEventSuc();

	public boolean isManagementEventFail();

	public boolean isManagementEventSuc();

	public boolean isNoAudit();

	public String[] getRoleNames();

	public String[] getGroupNames();

	public String getName();
}
