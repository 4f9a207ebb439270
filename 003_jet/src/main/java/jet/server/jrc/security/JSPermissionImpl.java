package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPrivilege;

/**
 * This class defines Permissions for JRC.  It carries permission/command mapping for the
 * application.
 */
public class JSPermissionImpl extends JPermissionImpl
{
    /**
     * privileges valid in this application.
     */
    private static Vector permissionList            = new Vector();

    /**
     * a hashtable of command - privilege pairs.
     */
    private static Hashtable commandPermissions     = null;

    /**
     * a hashtable of privilege - command pairs.
     */
    private static Hashtable permissionCommands     = null;
    
    /**
     * The order here sets the order returned by elements() and searched by getPermission.
     */
    static
    {
    	
        //init the permission list.
        permissionList.addElement(VISIBLE);
        permissionList.addElement(READ);
        permissionList.addElement(WRITE);
        permissionList.addElement(EXECUTE);
        permissionList.addElement(SCHEDULE);
        permissionList.addElement(DELETE);
        permissionList.addElement(GRANT);

        //this hash table can speed up the access of command and its corresponding permission
        commandPermissions = new Hashtable();

        // Reverse table: one representative command per permission, used by getCmd.
        permissionCommands = new Hashtable();
        permissionCommands.put(VISIBLE, "jrs.cmd_visible");
        permissionCommands.put(READ, "jrs.get_cat_rpts");
        permissionCommands.put(WRITE, "jrs.test_before_deploycat");
        permissionCommands.put(EXECUTE, "jrs.exp_rst");
        permissionCommands.put(SCHEDULE, "jrs.submit_schedule");
        permissionCommands.put(DELETE, "jrs.del_rpt_ver");
        permissionCommands.put(GRANT, "jrs.cmd_grant");

        //VISIBLE: can visibly view/see the report/folder/archived result set/schedules and completed tasks.
        Vector commands = new Vector();
        commands.addElement(VISIBLE);
        commandPermissions.put("jrs.cmd_visible", commands);

        // One shared Vector is put for every READ command, so changing it through one command
        // changes them all.
        commands = new Vector();
        commands.addElement(READ);

        //content directory request
        commandPermissions.put("jrs.get_cat_rpts", commands);
        commandPermissions.put("jrs.get_cat_rpts_new", commands);
        commandPermissions.put("jrs.get_schedules", commands);
        commandPermissions.put("jrs.get_completed", commands);
        commandPermissions.put("jrs.get_active", commands);
        commandPermissions.put("jrs.get_node_refer_info", commands);
        commandPermissions.put("jrs.get_node_info", commands);
        commandPermissions.put("jrs.get_subnodes", commands);
        commandPermissions.put("jrs.get_subfiledirs", commands);
        commandPermissions.put("jrs.get_realpath", commands);
        commandPermissions.put("jrs.get_rpt_realpath", commands);
        commandPermissions.put("jrs.get_servlet_path", commands);
        commandPermissions.put("jrs.remove_base", commands);
        commandPermissions.put("jrs.get_large_reports", commands);
        commandPermissions.put("jrs.get_active_param", commands);

        //content manager request

        //display description/parameter page of the given report.
        commandPermissions.put("jrs.open_report", commands);
        commandPermissions.put("jrs.open_catalog", commands);

        //versioning request

        // show all versions of result set of a give report
        commandPermissions.put("jrs.get_rst_vers", commands);

        // open a given version of report set
        commandPermissions.put("jrs.get_ver_rst", commands);
        commandPermissions.put("jrs.view_ver_rst", commands);
        commandPermissions.put("jrs.view_ver_def", commands);
        commandPermissions.put("jrs.get_ver_rst_page", commands);

        // display run archive page
        commandPermissions.put("jrs.get_ver_param", commands);
        commandPermissions.put("jrs.get_cat_vers", commands);
        commandPermissions.put("jrs.get_rpt_vers", commands);

        //<version ID, docVersion> mapping
        commandPermissions.put("jrs.get_rst_doc_vers", commands);

        //WRITE: can write to the folder; set the content/parameter/description of the given
        commands = new Vector();
        commands.addElement(WRITE);

        //the permission to deploy a report.
        commandPermissions.put("jrs.test_before_deploycat", commands);

        //the permission to save a report
        commandPermissions.put("jrs.post_catalog_report", commands);

        //the permission to deploy a font.
        commandPermissions.put("jrs.test_before_deployfont", commands);

        //content manager request
        commandPermissions.put("jrs.create_report", commands);
        commandPermissions.put("jrs.modify_report", commands);
        commandPermissions.put("jrs.modify_catalog", commands);
        commandPermissions.put("jrs.sub_maxversion", commands);

        commandPermissions.put("jrs.import_resource", commands);

        //EXECUTE: can run/expand and export a <job>.
        commands = new Vector();
        commands.addElement(EXECUTE);

        //expand a archived work result.
        commandPermissions.put("jrs.exp_rst", commands);

        //async
        commandPermissions.put("jrs.get_temp_result", commands);
        commandPermissions.put("jrs.wait_temp_result", commands);
        commandPermissions.put("jrs.remove_temp_result", commands);
        commandPermissions.put("jrs.web_vw", commands); //unified interface for different viewing modes

        commandPermissions.put("jrs.run_vw", commands);
        commandPermissions.put("jrs.try_vw", commands);

        commandPermissions.put("jrs.get_rpt_desc_page", commands);
        commandPermissions.put("jrs.get_rpt_param_page", commands);
        commandPermissions.put("jrs.is_temp_result_ready", commands);
        commandPermissions.put("jrs.publishto_version",commands);
        
        //SCHEDULE: can operate on schedules
        commands = new Vector();
        commands.addElement(SCHEDULE);
        commandPermissions.put("jrs.submit_schedule", commands);
        commandPermissions.put("jrs.submit_schedule_form", commands);
        commandPermissions.put("jrs.get_new_schd_page", commands);
        commandPermissions.put("jrs.get_edit_schd_page", commands);
        commandPermissions.put("jrs.stop_task", commands);  //delete enqueued task from the scheduler engine
        commandPermissions.put("jrs.del_schedule", commands);
        commandPermissions.put("jrs.del_completed", commands);
        commandPermissions.put("jrs.del_all_completed", commands);
        commandPermissions.put("jrs.enable_schedule", commands);
        commandPermissions.put("jrs.disable_schedule", commands);

        //import/export
        commandPermissions.put("jrs.export_schedule_to_script_file", commands);
        commandPermissions.put("jrs.import_schedule_from_script_file", commands);
        commandPermissions.put("jrs.import_schedule_from_script_file_submit", commands);

        //DELETE: can delete the given reports.
        commands = new Vector();
        commands.addElement(DELETE);

        //delete a work result.
        commandPermissions.put("jrs.del_rpt_ver", commands);
        commandPermissions.put("jrs.delete_report", commands);
        commandPermissions.put("jrs.delete_catalog", commands);

        //GRANT: can have/grant the given permission.
        commands = new Vector();
        commands.addElement(GRANT);
        commandPermissions.put("jrs.cmd_grant", commands);
        
        // These privilege commands map to permissions not in permissionList, so elements() and
        // getPermission never return them.
        commands = new Vector();
        commands.addElement(CREATE_ANALYSIS_REPORT);
        commandPermissions.put("jrs.privilege_create_analysis_report", commands);

        commands = new Vector();
        commands.addElement(DEPLOY_REPORT);
        commandPermissions.put("jrs.privilege_publish_report", commands);
        commandPermissions.put("jrs.privilege_deploy_report", commands);
        
        commands = new Vector();
        commands.addElement(ACCESS_ADVANCED_PROPERTIES);
        commandPermissions.put("jrs.privilege_access_advanced_properties", commands);
    }

    /**
     * constructor.
     */
    public JSPermissionImpl(JPrivilege privilege, int action, JPolicy owner){
        super(privilege, action, owner);
    }

    public static String getCmd(Permission permission){
        return (String)permissionCommands.get(permission);
    }

    public static JPermissionImpl getPermission(String name){
        if(name != null){
            JPermissionImpl permission;

            for(int i = 0; i < permissionList.size(); i++){
                permission = (JPermissionImpl)permissionList.elementAt(i);

                if(permission.getName().equals(name)){
                    return permission;
                }
            }
        }

        return null;
    }

    public static Enumeration elements(){
        return permissionList.elements();
    }

    public static int size(){
        return permissionList.size();
    }

    /**
     * return a Vector of required privilege needed to execute a command.
     * @param command   command to be executed.
     * @return          a vector of the required permissions.
     */
    public static Vector parseCmds(String command){
        // A null command and an unknown command both give an empty Vector.
        if(command == null){
            return new Vector();
        }

        Object obj = commandPermissions.get(command);

        if(obj == null){
            return new Vector(0); // empty for discard this request.
        }

        // The stored Vector itself is returned, shared with all commands of the same permission.
        return (Vector)obj;
    }
}
