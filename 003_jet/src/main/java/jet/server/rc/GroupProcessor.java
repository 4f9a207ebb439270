/*
 * Serves the web administration pages for the groups of a security realm: listing groups, creating
 * and removing them, and viewing, adding and removing their members. processEvent matches the
 * incoming action id against the IDS_ constants and calls one handler. Each handler reads the
 * realm and group from the request, gets the realm's SecurityProvider through getProvider, and
 * then either writes a hand-built HTML page or reports an error through printMessage. The pages
 * chain by naming action ids in hrefs and submit button names, and the checkbox names that
 * listMembers writes are parsed back by addMembers and removeMembers. After a successful change, a
 * handler renders the updated list itself.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.Group;
import jet.server.intf.security.SecurityProvider;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;

/**
 * Every handler is private and is reached only through processEvent, directly or through another
 * handler. The handlers read the inherited request and action members and answer through the
 * inherited writeResponse and printMessage.
 */
public class GroupProcessor extends ActionProcessor
{

    /**
     * Adds to the inherited actions list each of the ten action ids that processEvent dispatches,
     * so the list and the if-chain below must be kept in step when an action is added.
     */
    public GroupProcessor()
    {
        actions.addElement(IDS_LIST_GROUP);
        actions.addElement(IDS_NEW_GROUP);
        actions.addElement(IDS_EDIT_GROUP);
        actions.addElement(IDS_REQUEST_NEW_GROUP);
        actions.addElement(IDS_REQUEST_EDIT_GROUP);
        actions.addElement(IDS_REMOVE_GROUP);
        actions.addElement(IDS_REQUEST_REMOVE_GROUP);
        actions.addElement(IDS_LIST_MEMBER);
        actions.addElement(IDS_ADD_MEMBER);
        actions.addElement(IDS_DELETE_MEMBER);
    }

    /**
     * Runs the base class's processEvent first, then picks exactly one handler by action id. The
     * comparison ignores case, so "listgroup" matches IDS_LIST_GROUP. An id that matches none of
     * the constants gets only the base handling.
     */
    @Override
    public void processEvent(String s, Properties properties, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws IOException
    {
        super.processEvent(s, properties, httpservletrequest, httpservletresponse);
        if(s.equalsIgnoreCase(IDS_LIST_GROUP))
            listGroups();
        else
        if(s.equalsIgnoreCase(IDS_NEW_GROUP))
            createGroup();
        else
        if(s.equalsIgnoreCase(IDS_EDIT_GROUP))
            editGroup();
        else
        if(s.equalsIgnoreCase(IDS_REQUEST_NEW_GROUP))
            showNewGroupForm();
        else
        if(s.equalsIgnoreCase(IDS_REQUEST_EDIT_GROUP))
            showEditGroupForm();
        else
        if(s.equalsIgnoreCase(IDS_REMOVE_GROUP))
            removeGroup();
        else
        if(s.equalsIgnoreCase(IDS_REQUEST_REMOVE_GROUP))
            confirmRemoveGroup();
        else
        if(s.equalsIgnoreCase(IDS_LIST_MEMBER))
            listMembers();
        else
        if(s.equalsIgnoreCase(IDS_ADD_MEMBER))
            addMembers();
        else
        if(s.equalsIgnoreCase(IDS_DELETE_MEMBER))
            removeMembers();
    }

    private void listGroups()
        throws IOException
    {
        String s = null;
        // The realm comes from getCurEditRealm rather than from a request parameter, unlike the
        // other handlers. Every link and hidden field on this page carries it on as the realm
        // parameter.
        String s1 = getCurEditRealm();
        try
        {
            SecurityProvider provider = getProvider(s1);
            String s2 = "";
            s2 = s2 + "<html>";
            s2 = s2 + "<head>";
            s2 = s2 + "<title>Group List</title>";
            s2 = s2 + "</head>";
            s2 = s2 + "<body>";
            s2 = s2 + "<table width=100% border=0>";
            s2 = s2 + "  <tbody>";
            s2 = s2 + "    <tr>";
            s2 = s2 + "      <td width=32%><strong><font face=Arial>Group List</font></strong></td>";
            s2 = s2 + "      <td width=68%>";
            s2 = s2 + "        <p align=right><font face=Arial><small>Selected Realm: [" + escapeHtml(s1) + "]" + "</small></font></p>";
            s2 = s2 + "      </td>";
            s2 = s2 + "    </tr>";
            s2 = s2 + "  </tbody>";
            s2 = s2 + "</table>";
            s2 = s2 + "<hr>";
            s2 = s2 + "<p align=left><font face=Arial size=2>&nbsp;<a href=" + IDS_REQUEST_NEW_GROUP + "?realm=" + HttpUtil.encodeEsc(s1) + "><img border=0 src=" + getImage("create") + " width=18 height=13>" + "Create a new group" + "</a></font></p>";
            s2 = s2 + " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(s1) + "\">";
            s2 = s2 + "<table border=1 width=100% align=\"center\" bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0 height=58>";
            s2 = s2 + "  <tr>";
            s2 = s2 + "    <td bgcolor=#5095ba height=19><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;" + "Name" + "</b></font></td>";
            s2 = s2 + "    <td width = \"40%\"bgcolor=#5095ba height=19><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;" + "Members" + "</b></font></td>";
            s2 = s2 + "    <td width = \"50\" bgcolor=#5095ba height=19>&nbsp;</td>";
            s2 = s2 + "  </tr>";
            // Builds one table row per group the provider returns, in the provider's order. An
            // empty realm yields just the header row.
            for(Enumeration enumeration = provider.getAllGroups().elements(); enumeration.hasMoreElements();)
            {
                Group group = (Group)enumeration.nextElement();
                String s3 = group.getName();
                // The member count is printed before a link to IDS_LIST_MEMBER for that group, so
                // the count itself stays plain text and only " member(s)" is clickable.
                int i = group.getMembersCount();
                s2 = s2 + "  <tr>";
                s2 = s2 + "    <td height=19><font face=Arial size=2>&nbsp;" + escapeHtml(s3) + "</a></font></td>";
                // Names in links go through HttpUtil.encodeEsc, while names shown as text or in
                // attribute values go through escapeHtml. The two encodings are not
                // interchangeable.
                s2 = s2 + "    <td height=19><font face=Arial size=2>&nbsp;" + i + "<a href=" + IDS_LIST_MEMBER + "?realm=" + HttpUtil.encodeEsc(s1) + "&group=" + HttpUtil.encodeEsc(s3) + ">" + " member(s)" + "</a></font></td>";
                s2 = s2 + "    <td height=19>";
                // built-in groups cannot be deleted
                if(!s3.equalsIgnoreCase("administrators") & !s3.equalsIgnoreCase("everyone"))
                    s2 = s2 + "      <p align=center><a href=" + IDS_REQUEST_REMOVE_GROUP + "?realm=" + HttpUtil.encodeEsc(s1) + "&group=" + HttpUtil.encodeEsc(s3) + "><font face=Arial size=2>" + "Delete" + "</font></a></td>";
                s2 = s2 + "  </tr>";
            }

            s2 = s2 + "</table>";
            s2 = s2 + "</body>";
            s2 = s2 + "</html>";
            writeResponse(s2);
        }
        catch(NoSuchRealmException nosuchrealmexception)
        {
            // A missing realm produces no page here; the message below sends the user back to the
            // home action instead of the group list.
            s = "Realm " + s1 + " does not exist!";
            ServiceLogger.logError(nosuchrealmexception);
        }
        if(s != null)
            printMessage(s, HomeProcessor.IDS_REQUEST_HOME);
    }

    private void editGroup()
        throws IOException
    {
        // Whatever group is named, this handler never changes anything. Each path sets s3, so
        // every call ends in printMessage.
        String s = getPropertyIgnoreCase("realm");
        String s1 = getPropertyIgnoreCase("group");
        String s3 = null;
        String s4 = IDS_LIST_GROUP;
        // The blank check trims first, so a name of only spaces counts as blank.
        if(s1.trim().equals(""))
            s3 = "Group name cannot be blank!";
        else
            try
            {
                // the provider's group store takes a description when the group is made and has no call that rewrites it
                getProvider(s).getGroup(s1);
                s3 = "The description of group " + s1 + " cannot be changed.";
            }
            catch(NoSuchRealmException nosuchrealmexception)
            {
                s3 = "Realm " + s + " does not exist!";
                // Points the message's continue action at the realm list, because returning to the
                // group list of a missing realm would fail again.
                s4 = RealmProcessor.IDS_LIST_REALM;
                ServiceLogger.logError(nosuchrealmexception);
            }
            catch(NoSuchGroupException nosuchgroupexception)
            {
                s3 = "Group " + s1 + " does not exist!";
                ServiceLogger.logError(nosuchgroupexception);
            }
        if(s3 != null)
            printMessage(new String[] {
                "realm", s
            }, s3, s4);
    }

    private void removeMembers()
        throws IOException
    {
        // Each checked box on the member page arrives as its own parameter named
        // delete_<Type>_<encoded name>. The loop scans every parameter name and ignores any that
        // lack the delete_ prefix.
        Enumeration enumeration = request.getParameterNames();
        String s = getPropertyIgnoreCase("realm");
        String s1 = getPropertyIgnoreCase("group");
        String s2 = null;
        while(enumeration.hasMoreElements())
        {
            // The whole parameter name is decoded before it is split. Only the first underscore
            // after the prefix separates the type, so a member named dev_team survives intact.
            String s3 = HttpUtil.decodeEsc((String)enumeration.nextElement());
            if(!s3.startsWith("delete_"))
                continue;
            // Worked example: "delete_Group_dev_team" gives s4 = "Group_dev_team", then s5 =
            // "dev_team", and the text before the first underscore, "Group", selects the sub-group
            // path.
            String s4 = s3.substring("delete_".length());
            String s5 = s4.substring(s4.indexOf("_") + 1);
            // The user admin is never taken out of the administrators group. The comparison here
            // is case-sensitive, unlike the built-in group checks in listGroups.
            if(s5.equals("admin") && s1.equals("administrators"))
            {
                s2 = "User " + s5 + " can't be deleted from group " + s1 + ".";
            } else
            {
                try
                {
                    SecurityProvider provider = getProvider(s);
                    Group group = provider.getGroup(s1);
                    boolean flag = s4.substring(0, s4.indexOf("_")).startsWith("Group");
                    // A name that is no longer a member of the group of the matching type is
                    // skipped silently, with no message.
                    if(!(flag ? group.isHaveSubGroup(s5) : group.isHaveUser(s5)))
                        continue;
                    // The provider's remove calls return null on success and otherwise an error
                    // text, which becomes the message shown to the user.
                    String s6 = flag ? provider.removeSubGroupFromGroup(s5, s1) : provider.removeUserFromGroup(s5, s1);
                    if(s6 == null)
                        logManageSuccessEvent("delete member " + s4 + " from group " + s + ":" + s1);
                    else
                        s2 = s6;
                }
                catch(NoSuchGroupException nosuchgroupexception)
                {
                    s2 = "Group " + s5 + " does not exist!";
                    ServiceLogger.logError(nosuchgroupexception);
                }
                catch(NoSuchUserException nosuchuserexception)
                {
                    s2 = "User " + s5 + " does not exist!";
                    ServiceLogger.logError(nosuchuserexception);
                }
                catch(NoSuchRealmException nosuchrealmexception)
                {
                    s2 = "Realm " + s + " does not exist!";
                    ServiceLogger.logError(nosuchrealmexception);
                }
            }
            // s2 is declared outside the loop, so once it is set it stays set for the following
            // parameters.
            if(s2 != null)
                printMessage(new String[] {
                    "realm", s, "group", s1
                }, s2, action);
        }
        // Renders the member page again so the user sees the group after the removals.
        listMembers();
    }

    private void addMembers()
        throws IOException
    {
        // Mirrors removeMembers, but for add_<Type>_<encoded name> checkboxes from the second form
        // of listMembers. Here s2 is reset for each parameter.
        Enumeration enumeration = request.getParameterNames();
        String s = getPropertyIgnoreCase("realm");
        String s1 = getPropertyIgnoreCase("group");
        // The do-while with an explicit break at the top behaves as an ordinary while loop over
        // the parameter names.
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s2 = null;
            String s3 = HttpUtil.decodeEsc((String)enumeration.nextElement());
            if(s3.startsWith("add_"))
            {
                String s4 = s3.substring("add_".length());
                // Worked example: "add_User_bob" gives s4 = "User_bob" and s3 = "bob", and the
                // "User" prefix sends it to addUserToGroup.
                s3 = s4.substring(s4.indexOf("_") + 1);
                try
                {
                    SecurityProvider provider = getProvider(s);
                    Group group = provider.getGroup(s1);
                    boolean flag = s4.substring(0, s4.indexOf("_")).startsWith("Group");
                    // A name that is already a member of the requested type is skipped without
                    // calling the provider, so submitting a stale form twice adds nothing twice.
                    if(flag ? group.isHaveSubGroup(s3) : group.isHaveUser(s3))
                        continue;
                    // As with removal, null means success and any other value is the provider's
                    // reason. That reason is appended after the SVR_36 resource message built from
                    // the member key and the group name.
                    String s5 = flag ? provider.addSubGroupToGroup(s3, s1) : provider.addUserToGroup(s3, s1);
                    if(s5 == null)
                    {
                        logManageSuccessEvent("add member " + s4 + " to group " + s + ":" + s1);
                    } else
                    {
                        s2 = JSvrResource.getMessage("SVR_36", new String[] {
                            s4, s1
                        }) + " " + s5;
                    }
                }
                catch(NoSuchRealmException nosuchrealmexception)
                {
                    s2 = "Realm " + s + " does not exist!";
                    ServiceLogger.logError(nosuchrealmexception);
                }
                catch(NoSuchGroupException nosuchgroupexception)
                {
                    // Unlike the other catches, a missing group is reported without being written
                    // to the service log.
                    s2 = "Group " + s1 + " does not exist!";
                }
                catch(NoSuchUserException nosuchuserexception)
                {
                    s2 = "User " + s3 + " does not exist!";
                    ServiceLogger.logError(nosuchuserexception);
                }
                if(s2 != null)
                    printMessage(new String[] {
                        "realm", s, "group", s1
                    }, s2, action);
            }
        } while(true);
        // Redisplays the member page after all parameters are processed, showing the additions
        // that succeeded.
        listMembers();
    }

    private void listMembers()
        throws IOException
    {
        // Reads realm and group straight from request.getParameter, while the handlers that post
        // to this page read them through getPropertyIgnoreCase.
        String s = request.getParameter("realm");
        String s1 = request.getParameter("group");
        String s2 = null;
        try
        {
            SecurityProvider provider = getProvider(s);
            Group group = provider.getGroup(s1);
            String s3 = "";
            // The script is placed ahead of the html element. On browsers without document.layers,
            // init runs show() on load. Because allList has no inline visibility, its
            // style.visibility starts as the empty string, so the first show() sets it to hidden,
            // and each click on "Add member" then toggles it.
            s3 = s3 + "<script>";
            s3 = s3 + "NS4 = (document.layers) ? 1 : 0;";
            s3 = s3 + "function init(){";
            s3 = s3 + "    if (!NS4){";
            s3 = s3 + "        show();";
            s3 = s3 + "    }";
            s3 = s3 + "}";
            s3 = s3 + "function show() {";
            s3 = s3 + "    if (allList.style.visibility == \"hidden\")";
            s3 = s3 + "        allList.style.visibility = \"visible\";";
            s3 = s3 + "    else ";
            s3 = s3 + "        allList.style.visibility = \"hidden\";";
            s3 = s3 + "}";
            s3 = s3 + "</script>";
            s3 = s3 + "<html>";
            s3 = s3 + "<head>";
            s3 = s3 + "<title>Edit Group Members</title>";
            s3 = s3 + "</head>";
            s3 = s3 + "<body onLoad=\"init()\">";
            s3 = s3 + "<table width=100% border=0>";
            s3 = s3 + "  <tbody>";
            s3 = s3 + "    <tr>";
            s3 = s3 + "      <td width=32%><strong><font face=Arial>Edit Group Members</font></strong></td>";
            s3 = s3 + "      <td width=68%>";
            s3 = s3 + "        <p align=right><font face=Arial><small>Selected Realm:[" + escapeHtml(s) + "]" + " &nbsp;Group:[" + escapeHtml(s1) + "]</small></font></p>";
            s3 = s3 + "      </td>";
            s3 = s3 + "    </tr>";
            s3 = s3 + "  </tbody>";
            s3 = s3 + "</table>";
            s3 = s3 + "<hr>";
            s3 = s3 + "<p align=left><font face=Arial>Member list:</font></p>";
            s3 = s3 + "<form >";
            s3 = s3 + " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(s) + "\">";
            s3 = s3 + " <input type=\"hidden\" name=\"group\" value=\"" + escapeHtml(s1) + "\">";
            s3 = s3 + "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
            s3 = s3 + "  <tr>";
            s3 = s3 + "    <td width=6% bgcolor=#5095ba><font color=#FFFFFF face=Arial><b>&nbsp;</b></font></td>";
            s3 = s3 + "    <td width=60% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;" + "Name" + "</b></font></td>";
            s3 = s3 + "    <td width=34% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;" + "Type" + "</b></font></td>";
            s3 = s3 + "  </tr>";
            // the users of the group, then its sub groups
            Vector vector = new Vector(group.getUserNames());
            // j marks the boundary in the combined vector: indices below j are users, and indices
            // from j onward are sub groups. For users [a, b] and sub group [g], j is 2, so index 2
            // is labelled Group.
            int j = vector.size();
            vector.addAll(group.getSubGroupNames());
            for(int k = 0; k < vector.size(); k++)
            {
                String s4 = (String)vector.elementAt(k);
                String s5 = k < j ? "User" : "Group";
                // The everyone group is shown read-only. Its sub groups are left out entirely, its
                // users get no checkbox, and the form's button returns to the group list instead
                // of deleting.
                if(s1.equalsIgnoreCase("everyone"))
                {
                    if(!s5.equalsIgnoreCase("Group"))
                    {
                        s3 = s3 + "  <tr>";
                        s3 = s3 + "    <td width=6% align=center>";
                        s3 = s3 + "      <font face=Arial size=2></font></td>";
                        s3 = s3 + "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml(s4) + "</font></td>";
                        s3 = s3 + "    <td width=34%><font face=Arial size=2>&nbsp;" + s5 + "</font></td>";
                        s3 = s3 + "  </tr>";
                    }
                } else
                {
                    s3 = s3 + "  <tr>";
                    s3 = s3 + "    <td width=6% align=center>";
                    // The checkbox name encodes the type and the URL-escaped member name.
                    // removeMembers relies on exactly this delete_<Type>_<name> layout to find
                    // what to remove.
                    s3 = s3 + "      <font face=Arial size=2><input type=checkbox name=delete_" + s5 + "_" + HttpUtil.encodeEsc(s4) + " value=ON></font></td>";
                    s3 = s3 + "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml(s4) + "</font></td>";
                    s3 = s3 + "    <td width=34%><font face=Arial size=2>&nbsp;" + s5 + "</font></td>";
                    s3 = s3 + "  </tr>";
                }
            }

            s3 = s3 + "  <tr>";
            s3 = s3 + "    <td width=100% colspan=3>";
            if(!s1.equalsIgnoreCase("everyone"))
                s3 = s3 + "      <p align=right><input type=submit value=Delete name=button" + IDS_DELETE_MEMBER + "></td>";
            else
                s3 = s3 + "      <p align=right><input type=submit value=OK name=button" + IDS_LIST_GROUP + "></td>";
            s3 = s3 + "  </tr>";
            s3 = s3 + "</table>";
            s3 = s3 + "</form>";
            // Without this link the add list below has no toggle, so for everyone it stays as init
            // left it.
            if(!s1.equalsIgnoreCase("everyone"))
                s3 = s3 + "<p align=left><a onclick=\"show()\"><font face=Arial size=2>&nbsp;<img border=0 src=" + getImage("create") + " width=18 height=13>" + "Add member" + "</font></a></p>";
            s3 = s3 + "<div ID=allList>";
            s3 = s3 + "<form >";
            s3 = s3 + " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(s) + "\">";
            s3 = s3 + " <input type=\"hidden\" name=\"group\" value=\"" + escapeHtml(s1) + "\">";
            s3 = s3 + "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
            s3 = s3 + "  <tr>";
            s3 = s3 + "    <td width=6% bgcolor=#5095ba><font color=#FFFFFF face=Arial><b>&nbsp;</b></font></td>";
            s3 = s3 + "    <td width=60% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;" + "Name" + "</b></font></td>";
            s3 = s3 + "    <td width=34% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;" + "Type" + "</b></font></td>";
            s3 = s3 + "  </tr>";
            // Offers every user of the realm who is not already a direct user member of this
            // group.
            for(Enumeration enumeration1 = provider.getAllUsersName().elements(); enumeration1.hasMoreElements();)
            {
                String user = (String)enumeration1.nextElement();
                if(!group.isHaveUser(user))
                {
                    s3 = s3 + "  <tr>";
                    s3 = s3 + "    <td width=6% align=center>";
                    s3 = s3 + "      <font face=Arial size=2><input type=checkbox name=add_User_" + HttpUtil.encodeEsc(user) + " value=ON></font></td>";
                    s3 = s3 + "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml(user) + "</font></td>";
                    s3 = s3 + "    <td width=34%><font face=Arial size=2>&nbsp;" + "User" + "</font></td>";
                    s3 = s3 + "  </tr>";
                }
            }

            for(Enumeration enumeration2 = provider.getAllGroupsName().elements(); enumeration2.hasMoreElements();)
            {
                String group1 = (String)enumeration2.nextElement();
                // A group is never offered as a sub group of itself, compared case-insensitively,
                // nor offered again once it is already a sub group.
                if(group1.equalsIgnoreCase(s1) || group.isHaveSubGroup(group1))
                    continue;
                s3 = s3 + "  <tr>";
                s3 = s3 + "    <td width=6% align=center>";
                s3 = s3 + "      <font face=Arial size=2><input type=checkbox name=add_Group_" + HttpUtil.encodeEsc(group1) + " value=ON></font></td>";
                s3 = s3 + "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml(group1) + "</font></td>";
                s3 = s3 + "    <td width=34%><font face=Arial size=2>&nbsp;" + "Group" + "</font></td>";
                s3 = s3 + "  </tr>";
            }

            s3 = s3 + "  <tr>";
            s3 = s3 + "    <td width=100% colspan=3>";
            s3 = s3 + "      <p align=right><input type=submit value=Add name=button" + IDS_ADD_MEMBER + "></td>";
            s3 = s3 + "  </tr>";
            s3 = s3 + "</table>";
            s3 = s3 + "</form>";
            s3 = s3 + "</div>";
            s3 = s3 + "</body>";
            s3 = s3 + "</html>";
            writeResponse(s3);
        }
        catch(NoSuchRealmException nosuchrealmexception)
        {
            // Both catch paths leave s2 set, and the message keeps realm and group as parameters
            // and uses the current action as the continue target.
            s2 = "Realm " + s + " does not exist!";
            ServiceLogger.logError(nosuchrealmexception);
        }
        catch(NoSuchGroupException nosuchgroupexception)
        {
            s2 = "Group " + s1 + " does not exist!";
            ServiceLogger.logError(nosuchgroupexception);
        }
        if(s2 != null)
            printMessage(new String[] {
                "realm", s, "group", s1
            }, s2, action);
    }

    private void createGroup()
        throws IOException
    {
        String s = getPropertyIgnoreCase("realm");
        String s1 = getPropertyIgnoreCase("group");
        String s2 = getPropertyIgnoreCase("description");
        String s3 = null;
        String s4 = IDS_LIST_GROUP;
        // These are the characters a new group name may not contain; any one of them rejects the
        // name before the provider is touched.
        String s5 = "!#$%^&*()<>[]=\\/|\"?. {}:;\t\n";
        if(s1.trim().equals(""))
            s3 = "Group name cannot be blank!";
        else
        if(MiscTools.containChar(s1, s5))
            s3 = JSvrResource.getMessage("SVR_39", (Object)"\"!#$%^&*()<>[]=\\/|\"?. {}:;\"");
        else
            try
            {
                SecurityProvider provider = getProvider(s);
                // Holding the provider's lock while checking the user names and adding the group
                // keeps other code that synchronizes on the same provider from interleaving
                // between the two steps.
                synchronized(provider)
                {
                    // A group may not share its exact name with a user, because checkbox keys and
                    // membership checks address both by bare name.
                    if(provider.getAllUsersName().contains(s1))
                    {
                        s3 = "Group name is same to a user name";
                    } else
                    {
                        // addNewGroup returns null on success, and otherwise an error text that
                        // goes straight into s3 and so to printMessage. On success the refreshed
                        // group list is written instead.
                        s3 = provider.addNewGroup(s1, s2);
                        if(s3 == null)
                        {
                            logManageSuccessEvent("create group " + s + ":" + s1);
                            listGroups();
                        }
                    }
                }
            }
            catch(NoSuchRealmException nosuchrealmexception)
            {
                s3 = "Realm " + s + " does not exist!";
                s4 = RealmProcessor.IDS_LIST_REALM;
                ServiceLogger.logError(nosuchrealmexception);
            }
            catch(GroupExistsException groupexistsexception)
            {
                // A duplicate group name is reported without a log entry, being an ordinary user
                // mistake.
                s3 = "Group: " + s1 + " already exists.";
            }
            catch(IOException ioexception)
            {
                s3 = "Save group properties failed!";
                ServiceLogger.logError(ioexception);
            }
        if(s3 != null)
            printMessage(new String[] {
                "realm", s
            }, s3, s4);
    }

    private void showEditGroupForm()
        throws IOException
    {
        String s = request.getParameter("realm");
        String s1 = request.getParameter("group");
        String s2 = "";
        try
        {
            // The page is built only after both the realm and the group resolve. If either lookup
            // fails, the error is logged and nothing is written to the response.
            String s3 = getProvider(s).getGroup(s1).getDescription();
            s2 = s2 + "<form method=\"POST\">";
            s2 = s2 + " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(s) + "\">";
            s2 = s2 + " <table border=\"0\" width=\"100%\">";
            s2 = s2 + "  <tr>";
            s2 = s2 + "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; New Group</font></strong></td>";
            s2 = s2 + "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: [" + escapeHtml(s) + "]</font></small></td>";
            s2 = s2 + "  </tr>";
            s2 = s2 + " </table>";
            s2 = s2 + " <hr>";
            s2 = s2 + " <table border=\"0\" width=\"100%\" height=\"94\">";
            s2 = s2 + "  <tr>";
            s2 = s2 + "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"14\"><u><small><font face=\"Arial\">Group Name:</font></small></u></td>";
            s2 = s2 + "   <td width=\"83%\" height=\"14\" valign=\"top\">";
            // The group name field is prefilled but editable. Submitting posts IDS_EDIT_GROUP,
            // which only replies that the description cannot be changed.
            s2 = s2 + "     <input type=\"text\" name=\"group\" size=\"20\" value=\"" + escapeHtml(s1) + "\"></td>";
            s2 = s2 + "  </tr>";
            s2 = s2 + "  <tr>";
            s2 = s2 + "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"30\"><u><small><font face=\"Arial\">Description</font></small></u>:</td>";
            s2 = s2 + "   <td width=\"83%\" valign=\"top\" height=\"30\">";
            s2 = s2 + "    <input type=\"text\" name=\"description\" size=\"20\" value=\"" + escapeHtml(s3) + "\"></td>";
            s2 = s2 + "  </tr>";
            s2 = s2 + "  <tr>";
            s2 = s2 + "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"50\"></td>";
            s2 = s2 + "   <td width=\"83%\" valign=\"bottom\" height=\"50\">";
            s2 = s2 + "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_EDIT_GROUP + "\">";
            s2 = s2 + "    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_GROUP + "\"></td>";
            s2 = s2 + "  </tr>";
            s2 = s2 + " </table>";
            s2 = s2 + "</form>";
            writeResponse(s2);
        }
        catch(NoSuchRealmException nosuchrealmexception)
        {
            ServiceLogger.logError(nosuchrealmexception);
        }
        catch(NoSuchGroupException nosuchgroupexception)
        {
            ServiceLogger.logError(nosuchgroupexception);
        }
    }

    private void showNewGroupForm()
        throws IOException
    {
        String s = getPropertyIgnoreCase("realm");
        String s1 = "";
        s1 = s1 + "<form method=\"POST\">";
        s1 = s1 + " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(s) + "\">";
        s1 = s1 + " <table border=\"0\" width=\"100%\">";
        s1 = s1 + "  <tr>";
        s1 = s1 + "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; " + "New Group" + "</font></strong></td>";
        s1 = s1 + "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: [" + escapeHtml(s) + "]</font></small></td>";
        s1 = s1 + "  </tr>";
        s1 = s1 + " </table>";
        s1 = s1 + " <hr>";
        s1 = s1 + " <table border=\"0\" width=\"100%\" height=\"94\">";
        s1 = s1 + "  <tr>";
        s1 = s1 + "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"14\"><u><small><font face=\"Arial\">" + "Group Name" + ":</font></small></u></td>";
        s1 = s1 + "   <td width=\"83%\" height=\"14\" valign=\"top\">";
        // The maxlength limits of 32 for the name and 64 for the description exist only in the
        // form; createGroup does not check lengths.
        s1 = s1 + "     <input type=\"text\" name=\"group\" size=\"20\" maxlength=\"32\"></td>";
        s1 = s1 + "  </tr>";
        s1 = s1 + "  <tr>";
        s1 = s1 + "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"30\"><u><small><font face=\"Arial\">" + "Description" + "</font></small></u>:</td>";
        s1 = s1 + "   <td width=\"83%\" valign=\"top\" height=\"30\">";
        s1 = s1 + "    <input type=\"text\" name=\"description\" size=\"20\" maxlength=\"64\"></td>";
        s1 = s1 + "  </tr>";
        s1 = s1 + "  <tr>";
        s1 = s1 + "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"50\"></td>";
        s1 = s1 + "   <td width=\"83%\" valign=\"bottom\" height=\"50\">";
        s1 = s1 + "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_NEW_GROUP + "\">";
        s1 = s1 + "    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_GROUP + "\"></td>";
        s1 = s1 + "  </tr>";
        s1 = s1 + " </table>";
        s1 = s1 + "</form>";
        writeResponse(s1);
    }

    private void confirmRemoveGroup()
        throws IOException
    {
        String s = request.getParameter("realm");
        String s1 = request.getParameter("group");
        // Refuses the two built-in groups before offering a confirmation. The comparison is
        // case-sensitive, while listGroups hides their Delete links case-insensitively.
        if(s1.equals("administrators") || s1.equals("everyone"))
        {
            String s2 = "Group " + s1 + " cannot be deleted!";
            printMessage(new String[] {
                "realm", s
            }, s2, IDS_LIST_GROUP);
        } else
        {
            String s3 = "Do you confirm to delete group " + s1 + "?";
            // The first array carries realm and group forward as name/value pairs, and the second
            // pairs each button label with the action it triggers. Choosing Yes reaches
            // removeGroup with both values.
            printMessage(new String[] {
                "realm", s, "group", s1
            }, s3, new String[] {
                " Yes ", IDS_REMOVE_GROUP, " No ", IDS_LIST_GROUP
            });
        }
    }

    private void removeGroup()
        throws IOException
    {
        String s = getPropertyIgnoreCase("realm");
        String s1 = getPropertyIgnoreCase("group");
        String s2 = null;
        String s3 = IDS_LIST_GROUP;
        try
        {
            // removeGroup returns null on success, and otherwise a reason that is appended after
            // the SVR_34 message for the group. Both outcomes are recorded as manage events.
            String s5 = getProvider(s).removeGroup(s1);
            if(s5 != null)
            {
                s2 = JSvrResource.getMessage("SVR_34", (Object)s1) + " " + s5;
                logManageFailEvent("delete group " + s + ":" + s1);
            } else
            {
                logManageSuccessEvent("delete group " + s + ":" + s1);
                listGroups();
            }
        }
        catch(InUseException inuseexception)
        {
            // Throwable.toString gives the class name, then ": ", then the message. Taking the
            // text after ": " keeps just the message; for example, "...InUseException: staff"
            // yields "staff" for SVR_35.
            String s4 = inuseexception.toString();
            s4 = s4.substring(s4.indexOf(": ") + 2);
            s2 = JSvrResource.getMessage("SVR_35", (Object)s4);
            logManageFailEvent("delete group " + s + ":" + s1);
        }
        catch(NoSuchRealmException nosuchrealmexception)
        {
            s2 = "Realm " + s + " does not exist!";
            // As in createGroup, a missing realm sends the continue action to the realm list
            // instead of the group list.
            s3 = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(nosuchrealmexception);
        }
        catch(NoSuchGroupException nosuchgroupexception)
        {
            s2 = "Group " + s1 + " does not exist!";
            ServiceLogger.logError(nosuchgroupexception);
        }
        if(s2 != null)
            printMessage(new String[] {
                "realm", s
            }, s2, s3);
    }

    /** The security provider of the realm: its users, groups and permissions are the ones the server's login and ACLs use. */
    private static SecurityProvider getProvider(String s)
        throws NoSuchRealmException
    {
        SecurityProvider provider = UserDataToolkit.getSecurityProvider(s);
        // A null provider is the only sign of an unknown realm. Turning it into
        // NoSuchRealmException lets every handler deal with it in a catch clause instead of a null
        // check.
        if(provider == null)
            throw new NoSuchRealmException("The realm " + s + " is not exist.");
        return provider;
    }

    /**
     * Replaces the five characters that are special in HTML text and quoted attributes, and passes
     * null through unchanged. Worked example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeHtml(String s)
    {
        if(s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Action ids compared case-insensitively by processEvent. They also appear verbatim as href
     * targets and, prefixed with "button", as submit button names in the generated pages, so
     * renaming one changes the links as well.
     */
    public static String IDS_LIST_GROUP = "ListGroup";
    public static String IDS_NEW_GROUP = "NewGroup";
    public static String IDS_EDIT_GROUP = "EditGroup";
    public static String IDS_REQUEST_NEW_GROUP = "RequestNewGroup";
    public static String IDS_REQUEST_EDIT_GROUP = "RequestEditGroup";
    public static String IDS_REMOVE_GROUP = "RemoveGroup";
    public static String IDS_REQUEST_REMOVE_GROUP = "RequestRemoveGroup";
    public static String IDS_LIST_MEMBER = "ListMember";
    public static String IDS_ADD_MEMBER = "AddMember";
    public static String IDS_DELETE_MEMBER = "DeleteMember";

}
