/*
 * Serves three console events through one processEvent. Each event first resolves the realm being
 * edited, its security service and resource tree, and the node at the requested path. A set or
 * remove event then changes the permissions, and on success the ACL page is listed again.
 * Permissions arrive as three Hashtables, in TYPES order, each mapping a name to a string of 0 and
 * 1 flags.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.Node;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;

/**
 * The console's access control pages: the action that lists the ACL of a resource of the realm,
 * which the console tree links as "Security/Acl", and the pages that give a user, role or group
 * permissions on the resource and take them away, through the server's security service. A
 * permission string holds one flag a permission, in the order of NAMES.
 */
public class AclProcessor extends ActionProcessor
{
    public static String IDS_LIST_ACL = "ListAcl";
    public static String IDS_SET_ACL = "SetAcl";
    public static String IDS_REMOVE_ACL = "RemoveAcl";

    /**
     * Index i is both the flag position in a stored permission string and the suffix of the perm
     * checkbox. Reordering this array changes the meaning of strings already stored.
     */
    static final String[] NAMES = {"Visible", "Read", "Write", "Execute", "Schedule", "Delete", "Grant"};
    /**
     * The code reads the array from getPermissions by these indices: 0 for users, 1 for roles, 2
     * for groups.
     */
    static final String[] TYPES = {"user", "role", "group"};

    public AclProcessor()
    {
        actions.addElement(IDS_LIST_ACL);
        actions.addElement(IDS_SET_ACL);
        actions.addElement(IDS_REMOVE_ACL);
    }

    public void processEvent(String event, Properties parms, HttpServletRequest rq, HttpServletResponse rp)
        throws IOException
    {
        super.processEvent(event, parms, rq, rp);
        String realm = getCurEditRealm();
        SecurityService service = UserDataToolkit.getSecurityService(realm);
        ResourceTreeManagerImpl tree = UserDataToolkit.getResourceManager(realm);
        // If either lookup fails, the realm is treated as unknown and the page links back home
        // instead of showing the ACL form.
        if(service == null || tree == null)
        {
            printMessage("Realm " + realm + " does not exist!", HomeProcessor.IDS_REQUEST_HOME);
            return;
        }
        String path = getPropertyIgnoreCase("path");
        // A missing or blank path falls back to the root, so a bare ListAcl shows the ACL of /.
        if(path == null || path.trim().length() == 0)
            path = "/";
        Node node;
        try
        {
            node = tree.getNodeByPath(path);
        }
        catch(UnknownResource e)
        {
            // An UnknownResource is handled the same as a null node, so both reach the same
            // message.
            node = null;
        }
        if(node == null)
        {
            printMessage("Resource " + UserProcessor.escapeHtml(path) + " does not exist!", IDS_LIST_ACL);
            return;
        }
        String message = null;
        // Only SetAcl and RemoveAcl change anything; ListAcl goes straight to the listing. A
        // non-null message means the change was not made, and it is shown with the path carried
        // along instead of the list.
        if(event.equalsIgnoreCase(IDS_SET_ACL) || event.equalsIgnoreCase(IDS_REMOVE_ACL))
            message = change(service, tree, node, event.equalsIgnoreCase(IDS_SET_ACL));
        if(message != null)
            printMessage(new String[] {"path", UserProcessor.escapeHtml(path)}, message, IDS_LIST_ACL);
        else
            listAcl(service, node, path);
    }

    /**
     * Returns null on success, or otherwise the message to show. It checks the type and name,
     * confirms the principal exists in the realm's provider, edits the fetched tables in place,
     * and saves all three through the resource tree.
     */
    private String change(SecurityService service, ResourceTreeManagerImpl tree, Node node, boolean set)
    {
        String type = getPropertyIgnoreCase("type");
        String name = getPropertyIgnoreCase("name");
        int slot = -1;
        // Matching ignores case. For example, type Role gives slot 1, while an unknown or missing
        // type leaves slot at -1.
        for(int i = 0; i < TYPES.length; i++)
            if(TYPES[i].equalsIgnoreCase(type))
                slot = i;
        if(slot < 0 || name == null || name.trim().length() == 0)
            return "Choose user, role or group and give its name.";
        SecurityProvider provider = UserDataToolkit.getSecurityProvider(getCurEditRealm());
        try
        {
            // The lookup's result is not used; only the exception matters. Any exception, not only
            // a not-found one, is reported as no such principal.
            if(slot == 0)
                provider.getUser(name);
            else if(slot == 1)
                provider.getRole(name);
            else
                provider.getGroup(name);
        }
        catch(Exception e)
        {
            return "There is no " + TYPES[slot] + " " + UserProcessor.escapeHtml(name) + ".";
        }
        Hashtable[] perms = service.getPermissions(node);
        if(set)
        {
            String bits = "";
            for(int i = 0; i < NAMES.length; i++)
                bits += getPropertyIgnoreCase("perm" + i) != null ? "1" : "0";
            // put replaces any earlier string for the same name, so setting an existing entry
            // overwrites its flags instead of adding to them.
            perms[slot].put(name, bits);
        }
        else
            perms[slot].remove(name);
        try
        {
            // The whole array is written back, so the other types' entries are saved unchanged.
            tree.setPermissions(node.getAbsolutePath(), -1, perms, currentUser);
        }
        catch(Exception e)
        {
            logManageFailEvent("change permissions of " + node.getAbsolutePath());
            return "Saving the permissions failed: " + UserProcessor.escapeHtml(e.getMessage());
        }
        logManageSuccessEvent("change permissions of " + node.getAbsolutePath() + " for " + TYPES[slot] + " " + name);
        return null;
    }

    /**
     * Writes the ACL page for the node: a path box, one row per principal with a Delete link, and
     * a form that posts SetAcl with a type, a name and the checkboxes.
     */
    private void listAcl(SecurityService service, Node node, String path) throws IOException
    {
        String s = "<form method=\"POST\"><table width=100% border=0><tr><td><strong><font face=Arial>Access Control</font></strong></td>"
            + "<td><p align=right><font face=Arial><small>Selected Realm: [" + UserProcessor.escapeHtml(getCurEditRealm())
            + "]</small></font></p></td></tr></table><hr>";
        s += "<p><small><font face=Arial>Resource: </font></small><input type=\"text\" name=\"path\" size=\"40\" value=\""
            + UserProcessor.escapeHtml(path) + "\"> <input type=\"submit\" value=\"Show\" name=\"button" + IDS_LIST_ACL + "\"></p>";
        s += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0><tr>"
            + "<td bgcolor=#5095ba><font face=Arial color=#FFFFFF size=2><b>&nbsp;Type</b></font></td>"
            + "<td bgcolor=#5095ba><font face=Arial color=#FFFFFF size=2><b>&nbsp;Name</b></font></td>"
            + "<td bgcolor=#5095ba><font face=Arial color=#FFFFFF size=2><b>&nbsp;Permissions</b></font></td><td bgcolor=#5095ba>&nbsp;</td></tr>";
        Hashtable[] perms = service.getPermissions(node);
        for(int t = 0; t < TYPES.length; t++)
        {
            for(Enumeration en = perms[t].keys(); en.hasMoreElements();)
            {
                String name = (String)en.nextElement();
                String bits = (String)perms[t].get(name);
                String granted = "";
                // The loop stops at the shorter of NAMES and the stored string, so a short or long
                // string cannot index out of range. For example, 1100001 reads as Visible, Read,
                // Grant.
                for(int i = 0; i < NAMES.length && i < bits.length(); i++)
                    if(bits.charAt(i) == '1')
                        granted += (granted.length() > 0 ? ", " : "") + NAMES[i];
                // The Delete link sends a RemoveAcl event carrying path, type and name, the path
                // and name passed through HttpUtil.encodeEsc.
                s += "<tr><td><font face=Arial size=2>&nbsp;" + TYPES[t] + "</font></td><td><font face=Arial size=2>&nbsp;"
                    + UserProcessor.escapeHtml(name) + "</font></td><td><font face=Arial size=2>&nbsp;" + granted
                    + "</font></td><td><p align=center><a href=" + IDS_REMOVE_ACL + "?path=" + HttpUtil.encodeEsc(path) + "&type="
                    + TYPES[t] + "&name=" + HttpUtil.encodeEsc(name) + "><font face=Arial size=2>Delete</font></a></td></tr>";
            }
        }
        s += "</table><p><small><font face=Arial>Give <select name=\"type\">";
        for(int t = 0; t < TYPES.length; t++)
            s += "<option value=\"" + TYPES[t] + "\">" + TYPES[t] + "</option>";
        s += "</select> <input type=\"text\" name=\"name\" size=\"20\"> the permissions:";
        for(int i = 0; i < NAMES.length; i++)
            s += " <input type=\"checkbox\" name=\"perm" + i + "\" value=\"on\">" + NAMES[i];
        s += "</font></small> <input type=\"submit\" value=\" OK \" name=\"button" + IDS_SET_ACL + "\"></p></form>";
        writeResponse(s);
    }
}
