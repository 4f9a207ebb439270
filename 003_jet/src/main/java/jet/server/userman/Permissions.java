/*
 * Defines the fixed catalog of permission names and the map from server command strings to the
 * permissions each command needs, both built once by the static initializer. getPermission,
 * elements and size read the list of PermissionImpl objects. parseCmds reads the command map,
 * whose values are Vectors of permission names rather than objects, and getPermission turns such a
 * name back into its object. No method here adds to either structure after class loading.
 */
package jet.server.userman;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains the permissions information, and it will load the information into memory when the 
 * class is initialized.
 */
public class Permissions {
	/**
	 * Each constant is both the display name and the lookup key of one permission; getPermission
	 * and the command map match on these exact, case-sensitive strings.
	 */
	public static final String P_BROWSER = "Browse";
	public static final String P_CAT_RPT_POST = "POST Catalog and Report";
	public static final String P_FONT_POST = "POST Fonts";
	public static final String P_RPT_RUN = "Run Report";
	public static final String P_RST_VIEW = "View Result";
	public static final String P_SKD_POST = "POST Schedule";
	public static final String P_SKD_STOP = "Stop Schedule";
	public static final String P_SKD_DELETE = "Delete Schedule";
	public static final String P_SKD_ENABLE = "Enable Schedule";
	public static final String P_SKD_DISABLE = "Disable Schedule";
	public static final String P_VER_DELETE = "Delete Version";
	public static final String P_VER_VIEW = "View Version";
	
    /**
     * Finer report, catalog, version-count and schedule-script permissions; each also gets a
     * PermissionImpl and a command entry below.
     */
    public static final String P_RPT_OPEN = "Open Report";
    public static final String P_RPT_CREATE = "Create Report";
    public static final String P_RPT_MODIFY = "Modify Report";
    public static final String P_RPT_DELETE = "Delete Report";
    public static final String P_CAT_OPEN = "Open Catalog";
    public static final String P_CAT_MODIFY = "Modify Catalog";
    public static final String P_CAT_DELETE = "Delete Catalog";
    public static final String P_VER_AMOUNT_SET = "Set Version Amount";
    public static final String P_SKD_EXPORT = "Export Schedule To Script File";
    public static final String P_SKD_IMPORT = "Import Schedule From Script File";
	
    /**
     * Required by the node_visible entry, the only command key without the jrs. prefix.
     */
    public static final String P_NODE_VISIBLE = "Visible";
    
    /**all permissions list*/
	private static Vector permissionList = new Vector();
	/** the key is command */
	private static Hashtable commandPermissions;
	
	/*
	 * The static block creates the PermissionImpl for each permission, and
	 * creates the Hashtable for commandPermissions;
	 */
	static{
		// Each of the 23 constants gets one PermissionImpl; this insertion order is the order
		// elements() returns and getPermission searches.
		PermissionImpl p = null;
		p = new PermissionImpl(P_BROWSER);
		permissionList.addElement(p);
		p = new PermissionImpl(P_NODE_VISIBLE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_RPT_RUN);
		permissionList.addElement(p);
		p = new PermissionImpl(P_RST_VIEW);
		permissionList.addElement(p);
		p = new PermissionImpl(P_SKD_POST);
		permissionList.addElement(p);
		p = new PermissionImpl(P_SKD_STOP);
		permissionList.addElement(p);
		p = new PermissionImpl(P_SKD_DELETE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_SKD_ENABLE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_SKD_DISABLE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_SKD_EXPORT);
		permissionList.addElement(p);
		p = new PermissionImpl(P_SKD_IMPORT);
		permissionList.addElement(p);
		p = new PermissionImpl(P_VER_DELETE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_VER_VIEW);
		permissionList.addElement(p);
		p = new PermissionImpl(P_CAT_RPT_POST);
		permissionList.addElement(p);
		p = new PermissionImpl(P_FONT_POST);
		permissionList.addElement(p);
		
		p = new PermissionImpl(P_RPT_OPEN);
		permissionList.addElement(p);
		p = new PermissionImpl(P_RPT_CREATE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_RPT_MODIFY);
		permissionList.addElement(p);
		p = new PermissionImpl(P_RPT_DELETE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_CAT_OPEN);
		permissionList.addElement(p);
		p = new PermissionImpl(P_CAT_MODIFY);
		permissionList.addElement(p);
		p = new PermissionImpl(P_CAT_DELETE);
		permissionList.addElement(p);
		p = new PermissionImpl(P_VER_AMOUNT_SET);
		permissionList.addElement(p);
		
		// Keys are command strings, values are Vectors of required permission names.
		commandPermissions = new Hashtable();
		
		// One Vector is shared by every command put with it, so a change made through the Vector
		// parseCmds returns for one command shows up for all of them; a fresh Vector is made
		// before each next group.
		Vector ps = new Vector();
		ps.addElement(P_BROWSER);
		
		commandPermissions.put("jrs.get_cat_rpts", ps);
		commandPermissions.put("jrs.get_cat_rpts_new", ps);
		commandPermissions.put("jrs.get_schedules", ps);
		commandPermissions.put("jrs.get_completed", ps);
		commandPermissions.put("jrs.get_active", ps);
		commandPermissions.put("jrs.get_node_refer_info", ps);
		commandPermissions.put("jrs.get_node_info", ps);
		commandPermissions.put("jrs.get_subnodes", ps);
		commandPermissions.put("jrs.get_subfiledirs", ps);
		commandPermissions.put("jrs.get_realpath", ps);
		commandPermissions.put("jrs.get_rpt_realpath", ps);
		commandPermissions.put("jrs.get_servlet_path", ps);
		commandPermissions.put("jrs.remove_base", ps);
		commandPermissions.put("jrs.get_large_reports", ps);
		commandPermissions.put("jrs.get_active_param", ps);
		
		// Result commands need only View Result.
		ps = new Vector();
		ps.addElement(P_RST_VIEW);
		commandPermissions.put("jrs.exp_rst", ps);
		commandPermissions.put("jrs.get_temp_result", ps);
		commandPermissions.put("jrs.wait_temp_result", ps);
		commandPermissions.put("jrs.remove_temp_result", ps);
		
		// Running or previewing a report needs two permissions; for jrs.web_vw parseCmds returns
		// [Run Report, View Result] in that order.
		ps = new Vector();
		ps.addElement(P_RPT_RUN);
		ps.addElement(P_RST_VIEW);
		commandPermissions.put("jrs.web_vw", ps);
		commandPermissions.put("jrs.run_vw", ps);
		commandPermissions.put("jrs.try_vw", ps);
		commandPermissions.put("jrs.get_rpt_desc_page", ps);
		commandPermissions.put("jrs.get_rpt_param_page", ps);
		commandPermissions.put("jrs.is_temp_result_ready", ps);
		commandPermissions.put("jrs.publishto_version", ps);
		
		ps = new Vector();
		// Schedule submission and its new and edit pages share the POST Schedule requirement.
		ps.addElement(P_SKD_POST);
		commandPermissions.put("jrs.submit_schedule", ps);
		commandPermissions.put("jrs.submit_schedule_form", ps);
		commandPermissions.put("jrs.get_new_schd_page", ps);
		commandPermissions.put("jrs.get_edit_schd_page", ps);
		
		ps = new Vector();
		ps.addElement(P_SKD_STOP);
		commandPermissions.put("jrs.stop_task", ps);
		
		ps = new Vector();
		ps.addElement(P_SKD_DELETE);
		commandPermissions.put("jrs.del_schedule", ps);
		commandPermissions.put("jrs.del_completed", ps);
		commandPermissions.put("jrs.del_all_completed", ps);
		
		ps = new Vector();
		ps.addElement(P_SKD_ENABLE);
		commandPermissions.put("jrs.enable_schedule", ps);
		
		ps = new Vector();
		ps.addElement(P_SKD_DISABLE);
		commandPermissions.put("jrs.disable_schedule", ps);
		
		ps = new Vector();
		ps.addElement(P_SKD_EXPORT);
		commandPermissions.put("jrs.export_schedule_to_script_file", ps);
		
		ps = new Vector();
		ps.addElement(P_SKD_IMPORT);
		commandPermissions.put("jrs.import_schedule_from_script_file", ps);
		commandPermissions.put("jrs.import_schedule_from_script_file_submit", ps);
		
		ps = new Vector();
		ps.addElement(P_NODE_VISIBLE);
		commandPermissions.put("node_visible", ps);
		
		ps = new Vector();
		ps.addElement(P_VER_VIEW);
		commandPermissions.put("jrs.get_rst_vers", ps);
		commandPermissions.put("jrs.get_ver_rst", ps);
		commandPermissions.put("jrs.view_ver_rst", ps);
		commandPermissions.put("jrs.view_ver_def", ps);
		commandPermissions.put("jrs.get_ver_rst_page", ps);
		commandPermissions.put("jrs.get_ver_param", ps);
		
		ps = new Vector();
		ps.addElement(P_VER_DELETE);
		commandPermissions.put("jrs.del_rpt_ver", ps);
		
		ps = new Vector();
		ps.addElement(P_CAT_RPT_POST);
		commandPermissions.put("jrs.test_before_deploycat", ps);
		commandPermissions.put("jrs.post_catalog_report", ps);
		
		ps = new Vector();
		ps.addElement(P_FONT_POST);
		commandPermissions.put("jrs.test_before_deployfont", ps);
		commandPermissions.put("jrs.post_fonts", ps);
        
        ps = new Vector();
		// From here on each command has its own single-name Vector.
		ps.addElement(Permissions.P_RPT_OPEN);
		commandPermissions.put("jrs.open_report", ps);
        
        ps = new Vector();
        ps.addElement(Permissions.P_RPT_CREATE);
        commandPermissions.put("jrs.create_report", ps);
        
        ps = new Vector();
        ps.addElement(Permissions.P_RPT_MODIFY);
        commandPermissions.put("jrs.modify_report", ps);
        
        ps = new Vector();
        ps.addElement(Permissions.P_RPT_DELETE);
        commandPermissions.put("jrs.delete_report", ps);
        
        ps = new Vector();
        ps.addElement(Permissions.P_CAT_OPEN);
        commandPermissions.put("jrs.open_catalog", ps);
        
        ps = new Vector();
        ps.addElement(Permissions.P_CAT_MODIFY);
        commandPermissions.put("jrs.modify_catalog", ps);
        
        ps = new Vector();
        ps.addElement(Permissions.P_CAT_DELETE);
        commandPermissions.put("jrs.delete_catalog", ps);

        ps = new Vector();
        ps.addElement(Permissions.P_VER_AMOUNT_SET);
        commandPermissions.put("jrs.sub_maxversion", ps);
	}
	
	/**
	 * get permission by name	
	 * @param pName
	 */
	public static PermissionImpl getPermission(String pName){
		// A null name yields null without scanning.
		if(pName == null){
			return null;
		}
		PermissionImpl p = null;
		// Linear scan over the 23 entries comparing names with equals; an unknown name falls
		// through to null.
		for(int i = 0; i < permissionList.size(); i++){
			p = (PermissionImpl) permissionList.elementAt(i);
			if(p.getName().equals(pName)){
				return p;
			}
		}
		return null;
	}
	
	/**
	 * get the permissions list enumeration
	 */
	public static Enumeration elements(){
		// Enumerates the shared list in initializer order.
		return permissionList.elements();
	}
	
	/**
	 * get permissions size
	 */
	public static int size(){
		// Equals 23 with the initializer above.
		return permissionList.size();
	}
	
	/**
	 * return permissions for a command
	 * @param cmd
	 */
	public static Vector parseCmds(String cmd){
		// A null command gives a new empty Vector, but an unknown command gives null from the
		// Hashtable, so callers must handle both results.
		if(cmd == null){
			return new Vector();
		}
		// Returns the Vector stored in the map itself, shared with the other commands of its
		// group.
		return (Vector) commandPermissions.get(cmd);
	}
}
