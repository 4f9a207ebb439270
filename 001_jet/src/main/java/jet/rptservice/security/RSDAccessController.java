/*
 * Grants only the visible permission, and only for columns that are not in a denied list given at
 * construction; names are compared without regard to case by upper-casing both sides.
 */
package jet.rptservice.security;

import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.security.acl.Permission;
import java.util.ArrayList;

import jet.rptservice.util.Tools;

public class RSDAccessController  extends AccessController
{

    /**
     * Upper-cased denied column names, each kept once; stays null when the constructor gets a null
     * array, and then every column is visible.
     */
    private ArrayList P_VISIBLE = null;
    RSDAccessController(String deniedBlColumns[])
    {
        JRLog.trace(6,"RSDAccessController()..., deniedBlColumns: " + Tools.toString(deniedBlColumns));
        if(deniedBlColumns != null)
        {
            P_VISIBLE = new ArrayList();
            for(int i = 0; i < deniedBlColumns.length; i++)
            {
                String tmpColumn = deniedBlColumns[i].toUpperCase();
                if(!P_VISIBLE.contains(tmpColumn))
                    P_VISIBLE.add(tmpColumn);
            }

        }
    }


    public boolean hasPermission(String column, Permission permission) throws InvalidResource
    {
        JRLog.trace(6,"RSDAccessController.hasPermission()..., resourceName: " + column + " permission: " + permission);
        // Permissions are compared by identity, so any permission other than the P_VISIBLE
        // constant object is refused.
        if(permission != Permissions.P_VISIBLE)
        {
            JRLog.trace(6,"End of RSDAccessController.hasPermission(), not visible permission, return " + false);
            return false;
        } else  
        {
            boolean bPermi = P_VISIBLE == null ? true : !P_VISIBLE.contains(column.toUpperCase());
            JRLog.trace(6,"End of RSDAccessController.hasPermission(), return " + bPermi);
            return bPermi;
        }
    }
}
