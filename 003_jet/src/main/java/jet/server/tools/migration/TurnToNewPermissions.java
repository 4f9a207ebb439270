/*
 * Maps old user-management permission names to new privileges through one table that is filled
 * once when the class loads and only read afterwards. A migration first calls toNewPermissions
 * with an ACL entry's old permissions, which collapses them to distinct privileges, and then
 * passes that Vector to turnPermissionsToCode for the stored integer. Several old permissions
 * share one privilege, so the table is many-to-one and the resulting Vector is usually shorter
 * than the input.
 */
package jet.server.tools.migration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.jrc.security.JSPermissionImpl;
import jet.server.jrc.security.PermissionUtil;
import jet.server.userman.Permissions;

/**
 * Turns the permissions of an ACL entry of the old user management (jet.server.userman.Permissions,
 * known by name) into the privileges of the new security (JSPermissionImpl), and these into the
 * permission code of the new ACL entry table. An old permission goes to the privilege that the new
 * command table (JSPermissionImpl.parseCmds) asks for the commands the old table
 * (Permissions.parseCmds) granted it; "Visible" goes to VISIBLE by name. No old permission gives GRANT.
 */
public class TurnToNewPermissions {

	/** old permission name --> new privilege */
	private static final Hashtable newByOld = new Hashtable();

	static {
		// Keys are the Permissions constants, but toNewPermissions looks up each old element by
		// its toString, so an old permission maps only when that text equals a key here.
		newByOld.put(Permissions.P_NODE_VISIBLE, JSPermissionImpl.VISIBLE);
		// jrs.get_cat_rpts, get_schedules ... / open_report, open_catalog / get_rst_vers, view_ver_rst ...
		newByOld.put(Permissions.P_BROWSER, JSPermissionImpl.READ);
		newByOld.put(Permissions.P_RPT_OPEN, JSPermissionImpl.READ);
		newByOld.put(Permissions.P_CAT_OPEN, JSPermissionImpl.READ);
		newByOld.put(Permissions.P_VER_VIEW, JSPermissionImpl.READ);
		// jrs.test_before_deploycat, post_catalog_report, test_before_deployfont, create_report,
		// modify_report, modify_catalog, sub_maxversion
		newByOld.put(Permissions.P_CAT_RPT_POST, JSPermissionImpl.WRITE);
		newByOld.put(Permissions.P_FONT_POST, JSPermissionImpl.WRITE);
		newByOld.put(Permissions.P_RPT_CREATE, JSPermissionImpl.WRITE);
		newByOld.put(Permissions.P_RPT_MODIFY, JSPermissionImpl.WRITE);
		newByOld.put(Permissions.P_CAT_MODIFY, JSPermissionImpl.WRITE);
		newByOld.put(Permissions.P_VER_AMOUNT_SET, JSPermissionImpl.WRITE);
		// jrs.exp_rst, get_temp_result ... / web_vw, run_vw, try_vw, publishto_version ...
		newByOld.put(Permissions.P_RST_VIEW, JSPermissionImpl.EXECUTE);
		newByOld.put(Permissions.P_RPT_RUN, JSPermissionImpl.EXECUTE);
		// jrs.submit_schedule ..., stop_task, del_schedule, del_completed, enable/disable_schedule,
		// export/import_schedule_*_script_file
		newByOld.put(Permissions.P_SKD_POST, JSPermissionImpl.SCHEDULE);
		newByOld.put(Permissions.P_SKD_STOP, JSPermissionImpl.SCHEDULE);
		newByOld.put(Permissions.P_SKD_DELETE, JSPermissionImpl.SCHEDULE);
		newByOld.put(Permissions.P_SKD_ENABLE, JSPermissionImpl.SCHEDULE);
		newByOld.put(Permissions.P_SKD_DISABLE, JSPermissionImpl.SCHEDULE);
		newByOld.put(Permissions.P_SKD_EXPORT, JSPermissionImpl.SCHEDULE);
		newByOld.put(Permissions.P_SKD_IMPORT, JSPermissionImpl.SCHEDULE);
		// jrs.del_rpt_ver, delete_report, delete_catalog
		newByOld.put(Permissions.P_VER_DELETE, JSPermissionImpl.DELETE);
		newByOld.put(Permissions.P_RPT_DELETE, JSPermissionImpl.DELETE);
		newByOld.put(Permissions.P_CAT_DELETE, JSPermissionImpl.DELETE);
	}

	/**
	 * The new privileges (JPermission, each once) of the old permissions. isV590OrLater tells the
	 * version of the old data; no permission whose mapping depends on it is known.
	 */
	public static Vector toNewPermissions(Enumeration oldPermissions, boolean isV590OrLater) {
		// Privileges keep the order of the first old permission that yields them. For old names
		// equal to P_BROWSER, P_RPT_OPEN and P_SKD_POST the result is [READ, SCHEDULE], because
		// the second READ is skipped.
		Vector privileges = new Vector();
		while (oldPermissions.hasMoreElements()) {
			// An old name absent from the table gives null and is dropped, so an empty or wholly
			// unknown enumeration yields an empty Vector.
			Object privilege = newByOld.get(oldPermissions.nextElement().toString());
			if (privilege != null && !privileges.contains(privilege))
				privileges.addElement(privilege);
		}
		return privileges;
	}

	/** The permission code of the new ACL entry table for the privileges. */
	public static int turnPermissionsToCode(Vector privileges) {
		// The Vector is expected to hold what toNewPermissions returns; PermissionUtil computes
		// the code itself.
		return PermissionUtil.truePermisisonVectorToCode(privileges);
	}
}
