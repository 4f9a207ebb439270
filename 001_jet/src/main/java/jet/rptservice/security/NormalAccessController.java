/*
 * Answers permission checks by asking the security service's cube authorize manager, for the
 * stored user, whether the named column of the stored cube has the permission; the cube and user
 * are fixed at construction.
 */
package jet.rptservice.security;

import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.security.acl.Permission;

public class NormalAccessController  extends AccessController
{
    private String cubeName = null;
    private String userName = null;
    NormalAccessController(String cubeName, String userName)
    {
        JRLog.trace(6,"NormalAccessController()..., userName: " + userName + userName);
        this.cubeName = cubeName;
        this.userName = userName;
    }


    public boolean hasPermission(String column, Permission permission) throws InvalidResource
    {
        JRLog.trace(6,"NormalAccessController.hasPermission()..., resourceName: " + column + " permission: " + permission);
        // The authorize manager is fetched from the service on each call rather than kept in a
        // field.
        boolean bPermi = SecurityService.getInstance().getCubeAuthorizeManager(userName).checkPermission(cubeName,column,permission);
        JRLog.trace(6,"End of NormalAccessController.hasPermission(), return " + bPermi);
        return bPermi;
    }
}
