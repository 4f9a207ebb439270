/*
 * Converts between three forms of access rights: JPermission objects held in a JAclEntry,
 * JPrivilege values, and an int bit mask in which each privilege owns the bit given by its
 * permission code. A mask is built from an entry or a vector by mapping each permission through
 * toPrivilege and OR-ing in its bit. Single bits are tested with checkPermissionCode or cleared
 * with removePermissionFromCode, and a mask is expanded back onto an entry. The three report
 * privileges also have string names, which map to and from the mask. All methods are static and
 * keep no state.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPrivilege;

public class PermissionUtil
{
   /**
    * Adds to the entry one JSPermissionImpl constant for each of the seven basic privileges whose
    * bit is set in code. Bits for the report privileges are ignored here and handled by
    * addPrivilegeToAclEntry. The same entry is returned, so calls can be chained.
    */
   public static JAclEntry addPermissionToAclEntry(JAclEntry entry, int code) {
      if (checkPermissionCode(code, JPrivilege.VISIBLE)) entry.addPermission(JSPermissionImpl.VISIBLE);
      if (checkPermissionCode(code, JPrivilege.READ)) entry.addPermission(JSPermissionImpl.READ);
      if (checkPermissionCode(code, JPrivilege.WRITE)) entry.addPermission(JSPermissionImpl.WRITE);
      if (checkPermissionCode(code, JPrivilege.EXECUTE)) entry.addPermission(JSPermissionImpl.EXECUTE);
      if (checkPermissionCode(code, JPrivilege.SCHEDULE)) entry.addPermission(JSPermissionImpl.SCHEDULE);
      if (checkPermissionCode(code, JPrivilege.DELETE)) entry.addPermission(JSPermissionImpl.DELETE);
      if (checkPermissionCode(code, JPrivilege.GRANT)) entry.addPermission(JSPermissionImpl.GRANT);
      return entry;
   }

   /**
    * Each element must be a JPermission; it is mapped to its privilege and that privilege's bit is
    * OR-ed in. Repeated permissions therefore leave the mask unchanged, and an empty vector gives
    * 0.
    */
   public static int truePermisisonVectorToCode(Vector permissions) {
      int index;
      int code = index = 0;
      for (index = 0; index < permissions.size(); index++)
      {
         code = addPermissionToCode(code, toPrivilege((JPermission)permissions.elementAt(index)));
      }     
       
      return code;
   }

   /**
    * Counterpart of addPermissionToAclEntry that covers only the three report privileges.
    */
   public static JAclEntry addPrivilegeToAclEntry(JAclEntry entry, int code)
   {
      if (checkPermissionCode(code, JPrivilege.CREATE_ANALYSIS_REPORT)) entry.addPermission(JSPermissionImpl.CREATE_ANALYSIS_REPORT);
      if (checkPermissionCode(code, JPrivilege.DEPLOY_REPORT)) entry.addPermission(JSPermissionImpl.DEPLOY_REPORT);
      if (checkPermissionCode(code, JPrivilege.ACCESS_ADVANCED_PROPERTIES)) entry.addPermission(JSPermissionImpl.ACCESS_ADVANCED_PROPERTIES);
      return entry;
   }

   public static boolean checkPermissionCode(int code, JPrivilege privilege) {
      return ((code & bit(privilege.getPermissionCode())) != 0);
   }

   /**
    * Only the low five bits of the permission code count, so the shift stays within an int. Code 3
    * gives 1 << 3 = 8, and code 35 wraps to 35 & 31 = 3 and shares that same bit.
    */
   private static int bit(int permissionCode) {
      return (1 << (permissionCode & 31));
   }

   /**
    * Walks every permission of the entry, basic and report ones alike, and ORs their bits into one
    * mask.
    */
   public static int turnPermissionsToCode(JAclEntry entry)
   {
      int code = 0;
      Enumeration permissions;
      for (permissions = entry.permissions(); permissions.hasMoreElements(); )
      {
         code = addPermissionToCode(code, toPrivilege((JPermission)permissions.nextElement()));
      }

      return code;
   }

   /**
    * Same walk as turnPermissionsToCode, so the result holds bits for every permission in the
    * entry, not only the report privileges.
    */
   public static int turnPrivilegesToCode(JAclEntry entry)
   {
      int code = 0;
      Enumeration permissions;
      for (permissions = entry.permissions(); permissions.hasMoreElements(); ) 
      {
         code = addPermissionToCode(code, toPrivilege((JPermission)permissions.nextElement()));
      }
       
      return code;
   }

   /**
    * Matches by equals against each JSPermissionImpl constant in turn; a permission that matches
    * none gives null.
    */
   public static JPrivilege toPrivilege(JPermission perm)
   {
      if (perm.equals(JSPermissionImpl.VISIBLE)) return JPrivilege.VISIBLE;
      if (perm.equals(JSPermissionImpl.READ)) return JPrivilege.READ;
      if (perm.equals(JSPermissionImpl.WRITE)) return JPrivilege.WRITE;
      if (perm.equals(JSPermissionImpl.EXECUTE)) return JPrivilege.EXECUTE;
      if (perm.equals(JSPermissionImpl.SCHEDULE)) return JPrivilege.SCHEDULE;
      if (perm.equals(JSPermissionImpl.DELETE)) return JPrivilege.DELETE;
      if (perm.equals(JSPermissionImpl.GRANT)) return JPrivilege.GRANT;
      if (perm.equals(JSPermissionImpl.CREATE_ANALYSIS_REPORT)) return JPrivilege.CREATE_ANALYSIS_REPORT;
      if (perm.equals(JSPermissionImpl.DEPLOY_REPORT)) return JPrivilege.DEPLOY_REPORT;
      if (perm.equals(JSPermissionImpl.ACCESS_ADVANCED_PROPERTIES)) return JPrivilege.ACCESS_ADVANCED_PROPERTIES;
      return null;
   }

   public static int addPermissionToCode(int code, JPrivilege privilege) {
      return (code | bit(privilege.getPermissionCode()));
   }

   public static int addPrivilegeToCode(int code, JPrivilege privilege) {
      return (code | bit(privilege.getPermissionCode()));
   }

   public static int removePermissionFromCode(int code, JPrivilege privilege) {
      // XOR with all ones is the bitwise complement, so the AND clears only this privilege's bit
      // and keeps the rest. Clearing a bit that is not set leaves the code as it was.
      return (code & (bit(privilege.getPermissionCode()) ^ 0xFFFFFFFF));
   }

   /**
    * Comparison ignores case. Both the publish and the deploy name map to DEPLOY_REPORT, so either
    * stored form sets the same bit; any other name gives null.
    */
   public static JPrivilege turnStringToPrivilege(String name) {
      JPrivilege privilege = null;
      if (name.equalsIgnoreCase("jrs.privilege_create_analysis_report")) {
        privilege = JPrivilege.CREATE_ANALYSIS_REPORT;
      }
      else if (name.equalsIgnoreCase("jrs.privilege_publish_report")) {
         privilege = JPrivilege.DEPLOY_REPORT;
      }
      else if (name.equalsIgnoreCase("jrs.privilege_access_advanced_properties")) {
        privilege = JPrivilege.ACCESS_ADVANCED_PROPERTIES;
      }
      else if (name.equalsIgnoreCase("jrs.privilege_deploy_report")) {
     	  privilege = JPrivilege.DEPLOY_REPORT;
      }
      return privilege;
   }
  
   /**
    * Only the three report privileges have names here, and any other privilege gives null.
    * DEPLOY_REPORT always maps to the publish form of the name.
    */
   public static String turnPrivilegeToString(JPrivilege privilege)
   {
      String privilegeName = privilege.getName();
      String result = null;
      if (privilegeName.equals(JPrivilege.CREATE_ANALYSIS_REPORT.getName())) {
        result = "jrs.privilege_create_analysis_report";
      }
   
      if (privilegeName.equals(JPrivilege.DEPLOY_REPORT.getName())) {
        result = "jrs.privilege_publish_report";
      }
      
      if (privilegeName.equals(JPrivilege.ACCESS_ADVANCED_PROPERTIES.getName())) {
        result = "jrs.privilege_access_advanced_properties";
      }
      return result;
   }

   public static String[] getPrivilegesFromPrivilegesCode(int code) {
      Vector names = new Vector();
      if (checkPermissionCode(code, JPrivilege.CREATE_ANALYSIS_REPORT)) names.add("jrs.privilege_create_analysis_report");

      // Both names are emitted for the deploy bit, so reading either one back through
      // getPrivilegesCodeFromPrivilegeNames yields the same code.
      if (checkPermissionCode(code, JPrivilege.DEPLOY_REPORT))
      {
         names.add("jrs.privilege_publish_report");
         names.add("jrs.privilege_deploy_report");
      }
       
      if (checkPermissionCode(code, JPrivilege.ACCESS_ADVANCED_PROPERTIES)) names.add("jrs.privilege_access_advanced_properties");
      return ((String[])names.toArray(new String[names.size()]));
   }

   /**
    * Unknown names are skipped rather than rejected, so an empty array, or one with no known
    * names, gives 0.
    */
   public static int getPrivilegesCodeFromPrivilegeNames(String[] names)
   {
      int code = 0;
      int index;
      for (index = 0; index < names.length; index++)
      {
         JPrivilege privilege = turnStringToPrivilege(names[index]);
         if (privilege != null) code = addPrivilegeToCode(code, privilege);
      }
       
      return code;
   }

}
