/*
 * Holds a user's profile in fields, the password inside passwordInfo and the audit switches inside
 * auditInfo, with most setters turning null into an empty string. getProperties and load map the
 * same keys, passing passwordInfo the prefix password. and auditInfo no prefix, so auditInfo's
 * keys sit beside the user's own. realmName and ldapFlag are not among the saved keys;
 * SharedPasswordRealm.loadOld sets the realm name after load.
 */
package jet.server.userman;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchUserException;

import java.io.IOException;
import java.util.Vector;

import jet.cs.EncodeExProperties;

/**
 * A user of a realm of the old user management; kept in the user's account.properties.
 * The password is held by its PasswordInfo, the audit switches by its AuditInfo.
 */
public class UserImpl implements User {
	protected String name;
	protected String fullname = "";
	protected String description = "";
	protected String email = "";
	protected String realmName;
	protected boolean ldapFlag = false;
	protected boolean administrator = false;
	/** True when the account is disabled. */
	boolean status = false;
	/**
	 * Public, so other code may read or replace the password holder directly; getPassword,
	 * setPassword and getAuthInfo all go through its name.
	 */
	public PasswordInfo passwordInfo = new PasswordInfo();
	public AuditInfo auditInfo = new AuditInfo();

	public UserImpl() {
	}

	public UserImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname == null ? "" : fullname;
	}

	public void setFullName(String fullName) {
		// Lets callers of the User interface reach the same field as setFullname.
		setFullname(fullName);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getPassword() {
		return passwordInfo.getName();
	}

	public void setPassword(String password) {
		// A null password is stored as an empty string.
		passwordInfo.setName(password == null ? "" : password);
	}

	public Object getAuthInfo() throws NoSuchUserException {
		// Returns the same kept password as getPassword.
		return passwordInfo.getName();
	}

	public void setAuthInfo(String password) throws BadRealmException {
		setPassword(password);
	}

	public String getRealmName() {
		return realmName;
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	public boolean getLdapFlag() {
		return ldapFlag;
	}

	public void setLdapFlag(boolean ldapFlag) {
		this.ldapFlag = ldapFlag;
	}

	/** Marks the user as the realm's administrator. */
	public void setAdministrator() {
		administrator = true;
	}

	public boolean isAdministrator() {
		return administrator;
	}

	public boolean isDisabled() {
		return status;
	}

	public void setAccessEventSuc(boolean v) {
		auditInfo.setAuditFileAccessSuccess(v);
	}

	public void setAccessEventFail(boolean v) {
		auditInfo.setAuditFileAccessFail(v);
	}

	public void setManagementEventSuc(boolean v) {
		auditInfo.setAuditManageSuccess(v);
	}

	public void setManagementEventFail(boolean v) {
		auditInfo.setAuditManageFail(v);
	}

	public void setNoAudit(boolean v) {
		auditInfo.setNoAudit(v);
	}

	/** Names of the realm's groups the user is a member of. */
	public Vector getParentGroups() {
		try {
			// A realm lookup that throws gives an empty Vector. The search itself is the one
			// GroupImpl uses, which skips the world group.
			return GroupImpl.parentGroupsOf(Realm.get(realmName), name);
		} catch (Exception e) {
			return new Vector();
		}
	}

	/** The user as it is saved in account.properties. */
	public synchronized EncodeExProperties getProperties() throws IOException {
		EncodeExProperties ps = new EncodeExProperties();
		ps.setProperty("name", name);
		ps.setProperty("fullname", fullname);
		ps.setProperty("description", description);
		ps.setProperty("email", email);
		ps.setProperty("administrator", administrator);
		ps.setProperty("disabled", status);
		passwordInfo.write(ps, "password.");
		auditInfo.write(ps, "");
		return ps;
	}

	/** Reads what getProperties wrote. */
	public synchronized void load(EncodeExProperties ps) throws IOException {
		// A missing name property keeps the current name; other missing fields fall back to empty
		// strings and false.
		name = ps.getProperty("name", name);
		fullname = ps.getProperty("fullname", "");
		description = ps.getProperty("description", "");
		email = ps.getProperty("email", "");
		administrator = ps.getProperty("administrator", false);
		status = ps.getProperty("disabled", false);
		passwordInfo.load(ps, "password.");
		auditInfo.load(ps, "");
	}

	public boolean equals(Object o) {
		// Users are equal ignoring case, and hashCode hashes the lower-case name to match.
		return o instanceof UserImpl && name != null && name.equalsIgnoreCase(((UserImpl) o).name);
	}

	public int hashCode() {
		return name == null ? 0 : name.toLowerCase().hashCode();
	}

	public String toString() {
		return name;
	}
}
