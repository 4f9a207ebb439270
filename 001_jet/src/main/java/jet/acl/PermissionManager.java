/*
 * Resolves one user's row-level (RLS) and column-level (CLS) policies from an ACL, then answers
 * column-visibility questions from the CLS policy. Each constructor takes an ACL, either directly
 * or looked up by resource name, and identifies the user in one of three ways: by name only, by
 * name plus SecurityData, or by SecurityContext. It then runs the matching loader, which fills the
 * two validity flags and the two policy fields. The query methods only read that state. With the
 * no-argument constructor both flags stay false, so every column query throws ACLException.
 */
package jet.acl;

import java.security.acl.NotOwnerException;
import java.util.Vector;

import jet.JResource;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.exception.SecurityEntryException;

/**
 * The class reads out permission info (row level and column level security policies).
 */
public class PermissionManager {
	/**
	 * Stays null when RLS is not valid, when the user is unknown, or when no "visible" permission
	 * of kind 1 is found.
	 */
	private JPolicy rlsPolicy = null;
	private JPolicy clsPolicy = null;
	/**
	 * Copied from the ACL before the user is looked up, so a flag can be true while its policy is
	 * still null.
	 */
	private boolean rlsValid = false;
	private boolean clsValid = false;

	public PermissionManager() {

	}

	public PermissionManager(JetAcl acl, String user) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		loadPolicies(acl, user);
	}

	public PermissionManager(JetUDatabase db, String resName, String user) throws SecurityEntryException, NotOwnerException,
			JPermissionLinkException, JPolicyLinkException {
		// A resource name with no ACL fails here with the CAT_SECURITY_NOT_FOUND message instead
		// of producing an empty manager.
		JetUAcl acl = db.getAclByResourceName(resName);
		if (acl == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", resName));
		loadPolicies(acl.getAcl(), user);
	}

	public PermissionManager(JetAcl acl, String user, SecurityData sData) throws JPermissionLinkException, JPolicyLinkException,
			NotOwnerException {
		createAclImpl(acl, user, sData);
	}

	public PermissionManager(JetUDatabase db, String resName, String user, SecurityData sData) throws SecurityEntryException,
			NotOwnerException, JPermissionLinkException, JPolicyLinkException {
		JetUAcl acl = db.getAclByResourceName(resName);
		if (acl == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", resName));
		createAclImpl(acl.getAcl(), user, sData);
	}

	public PermissionManager(JetAcl acl, SecurityContext sc) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		getAcl(acl, sc);
	}

	public PermissionManager(JetUDatabase db, String resName, SecurityContext sc) throws SecurityEntryException, NotOwnerException,
			JPermissionLinkException, JPolicyLinkException {
		JetUAcl acl = db.getAclByResourceName(resName);
		if (acl == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", resName));
		getAcl(acl.getAcl(), sc);
	}

	/**
	 * The three static isAdmin helpers only delegate to the ACL; they never touch the loaded
	 * policies.
	 */
	public static boolean isAdmin(JetAcl acl, String user) {
		return acl.isAdminUser(user);
	}

	public static boolean isAdmin(JetAcl acl, String user, SecurityData sData) {
		return acl.isAdminUser(user, sData);
	}

	public static boolean isAdmin(JetAcl acl, SecurityContext sc) {
		return acl.isAdmin(sc);
	}

	public boolean isValidRLS() {
		return rlsValid;
	}

	public boolean isValidCLS() {
		return clsValid;
	}

	/**
	 * get policies from a given acl instance
	 * @param acl <code>JetAcl</code> the given acl
	 * @param user <code>String</code> the given user
	 */
	private void loadPolicies(JetAcl acl, String user) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		// A null ACL returns silently and leaves both flags false, so later column queries throw.
		if (acl == null)
			return;

		rlsValid = acl.isValidRLS();
		clsValid = acl.isValidCLS();

		// When neither kind of security is enabled, the user lookup and the ACL build are skipped
		// entirely.
		if (!rlsValid && !clsValid)
			return;

		BaseUser bu = acl.getUser(user);
		if (bu == null)
			return;

		// The ACL serves as both the user source and the security data here, and is built with
		// JetAcl.ALL.
		JAclImpl ai = acl.createAclImpl(bu, acl, JetAcl.ALL);

		JPolicy rlsPermPolicy = null;
		JPolicy clsPermPolicy = null;

		if (rlsValid) {
			// Argument 1 asks for the row-level permission and 2 for the column-level one,
			// matching the flag checked and the field filled.
			JPermissionImpl permRLS = (JPermissionImpl) ai.getPolicyPermission(bu, "visible", 1);
			if (permRLS != null) {
				rlsPermPolicy = permRLS.getPolicy();
				rlsPolicy = rlsPermPolicy;
			}

		}

		if (clsValid) {
			JPermissionImpl permCLS = (JPermissionImpl) ai.getPolicyPermission(bu, "visible", 2);
			if (permCLS != null) {
				clsPermPolicy = permCLS.getPolicy();
				clsPolicy = clsPermPolicy;
			}

		}

	}

	/**
	 * combine the policies of the user from the given security data with those from the given acl
	 * @param acl <code>JetAcl</code> the given acl
	 * @param user <code>String</code> the given user
	 * @param sData <code>SecurityData</code> the given security data
	 */
	private void createAclImpl(JetAcl acl, String user, SecurityData sData) throws JPermissionLinkException, JPolicyLinkException,
			NotOwnerException {
		if (acl == null)
			return;

		rlsValid = acl.isValidRLS();
		clsValid = acl.isValidCLS();

		if (!rlsValid && !clsValid)
			return;

		JPolicy groupRlsPermPolicy = null;
		JPolicy rlsPermPolicy = null;

		JPolicy groupClsPermPolicy = null;
		JPolicy clsPermPolicy = null;

		JPermissionImpl perm = null;

		// sData is dereferenced without a check, so callers must pass it whenever the ACL is
		// non-null and one flag is valid.
		BaseUser bu = sData.getUser(user);

		JAclImpl ai = null;
		if (bu != null) {
			ai = acl.createAclImpl(bu, sData, JetAcl.SERVER);

			if (rlsValid) {
				perm = (JPermissionImpl) ai.getPolicyPermission(bu, "visible", 1);
				if (perm != null)
					groupRlsPermPolicy = perm.getPolicy();
			}

			if (clsValid) {
				perm = (JPermissionImpl) ai.getPolicyPermission(bu, "visible", 2);
				if (perm != null)
					groupClsPermPolicy = perm.getPolicy();
			}
		}

		// A second source: the ACL's own entry for the same name contributes user-defined
		// policies, but only when its source type is SERVER.
		JetUser oUser = (JetUser) acl.getUser(user);
		// Only a user whose source type is SERVER adds its own policy. Its ai replaces the group one,
		// which is no longer needed here.
		if (oUser != null && oUser.getSourceType() == JetAcl.SERVER) {
			ai = acl.createAclImpl(oUser, acl, JetAcl.USERDEFINED);
			if (rlsValid) {
				perm = (JPermissionImpl) ai.getPolicyPermission(oUser, "visible", 1);
				if (perm != null)
					rlsPermPolicy = perm.getPolicy();
			}

			if (clsValid) {
				perm = (JPermissionImpl) ai.getPolicyPermission(oUser, "visible", 2);
				if (perm != null)
					clsPermPolicy = perm.getPolicy();
			}
		}

		// If the SecurityData side gave a policy, it is unioned with the ACL-side one; otherwise
		// the ACL-side policy, possibly null, is used alone.
		if (rlsValid) {
			if (groupRlsPermPolicy != null)
				rlsPolicy = groupRlsPermPolicy.union(rlsPermPolicy);
			else
				rlsPolicy = rlsPermPolicy;
		}

		if (clsValid) {
			if (groupClsPermPolicy != null)
				clsPolicy = groupClsPermPolicy.union(clsPermPolicy);
			else
				clsPolicy = clsPermPolicy;
		}

	}

	private void getAcl(JetAcl acl, SecurityContext sc) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		if (acl == null)
			return;

		rlsValid = acl.isValidRLS();
		clsValid = acl.isValidCLS();

		if (!rlsValid && !clsValid)
			return;

		// The adapter knows only the context's user and its roles, so ACL entries are matched
		// against those names alone.
		SecurityContextAdapter sa = new SecurityContextAdapter(sc);
		BaseUser bu = sa.getUser(sc.getUserName());
		// Unlike loadPolicies, bu is passed on without a null check.
		JAclImpl ai = acl.createAclImpl(bu, sa, JetAcl.ALL);
		JPermissionImpl perm;

		if (rlsValid) {
			perm = (JPermissionImpl) ai.getPolicyPermission(bu, "visible", 1);
			if (perm != null)
				rlsPolicy = perm.getPolicy();
		}

		if (clsValid) {
			perm = (JPermissionImpl) ai.getPolicyPermission(bu, "visible", 2);
			if (perm != null)
				clsPolicy = perm.getPolicy();
		}

	}

	/**
	 * Returns the stored RLS policy cast to JetPolicy; null when none was loaded.
	 */
	public JetPolicy getRLSPolicy() {
		return (JetPolicy) rlsPolicy;
	}

	public JPolicy getCLSPolicy() {
		return clsPolicy;
	}

	public boolean isAllowAllColumns() throws ACLException {
		// A false clsValid throws rather than answering, so callers can tell "no CLS" apart from
		// "nothing allowed".
		if (!clsValid)
			throw new ACLException("The permission is not valid.");
		// A null policy means no column is granted. Unknown policy types likewise count as not
		// allow-all.
		if (clsPolicy == null)
			return false;
		if (clsPolicy instanceof JetCLSPolicy)
			return ((JetCLSPolicy) clsPolicy).isAllowAll();
		else if (clsPolicy instanceof JCLSPolicyCalculator)
			return ((JCLSPolicyCalculator) clsPolicy).isAllowAll();
		else
			return false;
	}

	public boolean isDenyAllColumns() throws ACLException {
		if (!clsValid)
			throw new ACLException("The permission is not valid.");
		// Mirrors isAllowAllColumns: a missing or unrecognized policy is treated as deny-all.
		if (clsPolicy == null)
			return true;
		if (clsPolicy instanceof JetCLSPolicy)
			return ((JetCLSPolicy) clsPolicy).isDenyAll();
		else if (clsPolicy instanceof JCLSPolicyCalculator)
			return ((JCLSPolicyCalculator) clsPolicy).isDenyAll();
		else
			return true;
	}

	/**
	 * Returns the subset of the given column names that the user may not see. When every column is
	 * denied, the same Vector instance is returned rather than a copy.
	 */
	public Vector getDeniedColumns(Vector columns) throws ACLException {
		if (!clsValid)
			throw new ACLException("The permission is not valid.");
		if (clsPolicy == null)
			return columns;

		Vector deniedCols = new Vector();

		if (clsPolicy instanceof JetCLSPolicy) {
			if (((JetCLSPolicy) clsPolicy).isDenied())
				return columns;

			if (((JetCLSPolicy) clsPolicy).isAllowAll())
				return deniedCols;

			// Policy column names are upper-cased before comparing, while the input names are used
			// as given. The result is the input columns minus the allowed ones.
			return JCLSPolicyCalculator.subtractColumns(columns, JCLSPolicyCalculator.toUpperCase(((JetCLSPolicy) clsPolicy)
					.getColumns()));

		} else if (clsPolicy instanceof JCLSPolicyCalculator) {
			// The calculator holds an allowed policy and a denied policy, and both are consulted.
			JetCLSPolicy rightClsPolicy = ((JCLSPolicyCalculator) clsPolicy).getAllowedPolicy();
			JetCLSPolicy leftClsPolicy = ((JCLSPolicyCalculator) clsPolicy).getDeniedPolicy();

			// Without an allowed policy, nothing is visible.
			if (rightClsPolicy == null)
				return columns;

			if (rightClsPolicy.isAllowAll()) {
				if (leftClsPolicy == null)
					return deniedCols;

				if (leftClsPolicy.isDenyAll())
					return columns;

				// With allow-all, the denied columns are exactly the input columns that appear in
				// the denied list.
				return JCLSPolicyCalculator.intersectColumns(columns, JCLSPolicyCalculator.toUpperCase(leftClsPolicy.getColumns()));
			}

			if (leftClsPolicy == null) {

				return JCLSPolicyCalculator.subtractColumns(columns, JCLSPolicyCalculator.toUpperCase(rightClsPolicy.getColumns()));
			} else {
				if (leftClsPolicy.isDenyAll())
					return columns;

				// Denied = columns − ((columns ∩ allowed) − deniedList). Example: columns [A,B,C],
				// allowed [A,B], denied [B] gives visible [A], so the result is [B,C].
				return JCLSPolicyCalculator.subtractColumns(columns, JCLSPolicyCalculator.subtractColumns(JCLSPolicyCalculator
						.intersectColumns(columns, JCLSPolicyCalculator.toUpperCase(rightClsPolicy.getColumns())),
						JCLSPolicyCalculator.toUpperCase(leftClsPolicy.getColumns())));
			}
		} else
			return columns;
	}

}
