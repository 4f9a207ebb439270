/*
 * Routes five console events through processEvent, each after looking up the realm's security
 * provider; a missing provider shows a message instead. Listing reads every user name from the
 * provider and then each user's details. Creating and removing call the provider, where a null
 * result counts as success and anything else is a message to show. Both log the outcome and, on
 * success, show the list again. Removal takes two steps: a confirm page carries the user name into
 * the RemoveUser event.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.util.HtmlEncoder;

/**
 * The console's user pages: the action that lists the users of the realm, which the console tree
 * links as "Security/User", and the pages that add and remove a user. The users are those of the
 * server's security service, the ones that log in.
 */
public class UserProcessor extends ActionProcessor
{
    public static String IDS_LIST_USER = "ListUser";
    public static String IDS_REQUEST_NEW_USER = "RequestNewUser";
    public static String IDS_NEW_USER = "NewUser";
    public static String IDS_REQUEST_REMOVE_USER = "RequestRemoveUser";
    public static String IDS_REMOVE_USER = "RemoveUser";

    public UserProcessor()
    {
        actions.addElement(IDS_LIST_USER);
        actions.addElement(IDS_REQUEST_NEW_USER);
        actions.addElement(IDS_NEW_USER);
        actions.addElement(IDS_REQUEST_REMOVE_USER);
        actions.addElement(IDS_REMOVE_USER);
    }

    public void processEvent(String event, Properties parms, HttpServletRequest rq, HttpServletResponse rp)
        throws IOException
    {
        super.processEvent(event, parms, rq, rp);
        // The provider is looked up on every event, so a realm removed since it was selected is
        // caught before any page is built.
        SecurityProvider provider = UserDataToolkit.getSecurityProvider(getCurEditRealm());
        if(provider == null)
            printMessage("Realm " + getCurEditRealm() + " does not exist!", HomeProcessor.IDS_REQUEST_HOME);
        else if(event.equalsIgnoreCase(IDS_LIST_USER))
            listUsers(provider);
        else if(event.equalsIgnoreCase(IDS_REQUEST_NEW_USER))
            showNewUserForm();
        else if(event.equalsIgnoreCase(IDS_NEW_USER))
            createUser(provider);
        else if(event.equalsIgnoreCase(IDS_REQUEST_REMOVE_USER))
            confirmRemoveUser();
        else if(event.equalsIgnoreCase(IDS_REMOVE_USER))
            removeUser(provider);
    }

    /**
     * Writes the user table of the current realm, with a create link above it and a Delete link on
     * each row that allows one.
     */
    private void listUsers(SecurityProvider provider) throws IOException
    {
        String realm = getCurEditRealm();
        String s = "<table width=100% border=0><tr><td><strong><font face=Arial>User List</font></strong></td>"
            + "<td><p align=right><font face=Arial><small>Selected Realm: [" + escapeHtml(realm) + "]</small></font></p></td></tr></table><hr>";
        s += "<p align=left><font face=Arial size=2>&nbsp;<a href=" + IDS_REQUEST_NEW_USER + "><img border=0 src=" + getImage("create")
            + " width=18 height=13>Create a new user</a></font></p>";
        s += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0>";
        s += "<tr><td bgcolor=#5095ba><font face=Arial color=#FFFFFF size=2><b>&nbsp;Name</b></font></td>"
            + "<td bgcolor=#5095ba><font face=Arial color=#FFFFFF size=2><b>&nbsp;Full Name</b></font></td>"
            + "<td bgcolor=#5095ba><font face=Arial color=#FFFFFF size=2><b>&nbsp;Email</b></font></td><td bgcolor=#5095ba>&nbsp;</td></tr>";
        Vector names = provider.getAllUsersName();
        // A null name list is read as empty, giving a table with only its header.
        for(int i = 0; names != null && i < names.size(); i++)
        {
            String name = (String)names.elementAt(i);
            String fullName = "", email = "";
            try
            {
                User user = provider.getUser(name);
                fullName = user.getFullName() == null ? "" : user.getFullName();
                email = user.getEmail() == null ? "" : user.getEmail();
            }
            catch(NoSuchUserException e)
            {
                // A name the provider lists but cannot load is left out of the table instead of
                // failing the page.
                continue;
            }
            s += "<tr><td><font face=Arial size=2>&nbsp;" + escapeHtml(name) + "</font></td>"
                + "<td><font face=Arial size=2>&nbsp;" + escapeHtml(fullName) + "</font></td>"
                + "<td><font face=Arial size=2>&nbsp;" + escapeHtml(email) + "</font></td><td>";
            // Names exactly admin or guest, matched with case, get no Delete link.
            if(!name.equals("admin") && !name.equals("guest"))
                s += "<p align=center><a href=" + IDS_REQUEST_REMOVE_USER + "?user=" + HttpUtil.encodeEsc(name)
                    + "><font face=Arial size=2>Delete</font></a>";
            s += "&nbsp;</td></tr>";
        }
        s += "</table>";
        writeResponse(s);
    }

    /**
     * Writes the new-user form. Its field names are the keys createUser reads, and its two buttons
     * are named after the NewUser and ListUser events.
     */
    private void showNewUserForm() throws IOException
    {
        // Each row holds parameter name, label and input type. A field added here must also be
        // read in createUser.
        String[][] fields = {{"user", "User Name", "text"}, {"password", "Password", "password"},
            {"fullname", "Full Name", "text"}, {"description", "Description", "text"}, {"email", "Email", "text"}};
        String s = "<form method=\"POST\"><p><strong><font face=Arial>Create a New User</font></strong></p><hr><table border=0>";
        for(int i = 0; i < fields.length; i++)
            s += "<tr><td align=right><small><font face=Arial>" + fields[i][1] + ":</font></small></td>"
                + "<td><input type=\"" + fields[i][2] + "\" name=\"" + fields[i][0] + "\" size=\"30\"></td></tr>";
        s += "<tr><td></td><td><input type=\"submit\" value=\" OK \" name=\"button" + IDS_NEW_USER + "\"> "
            + "<input type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_USER + "\"></td></tr></table></form>";
        writeResponse(s);
    }

    /**
     * Adds a user from the posted form. Either a UserExistsException or a non-null message from
     * addNewUser ends on the message page with a fail log.
     */
    private void createUser(SecurityProvider provider) throws IOException
    {
        String name = getPropertyIgnoreCase("user");
        String message;
        try
        {
            // the password rules a new user of the realm gets: blank allowed, minimum 6, never expires
            Date now = new Date();
            // currentUser goes first and now fills both date arguments. The other values are the
            // same for every user this page creates.
            message = provider.addNewUser(currentUser, name, getPropertyIgnoreCase("fullname"), getPropertyIgnoreCase("description"),
                getPropertyIgnoreCase("email"), now, getPropertyIgnoreCase("password"), true, 30, now, true, 6, true);
        }
        catch(UserExistsException e)
        {
            message = "User " + name + " already exists.";
        }
        if(message == null)
        {
            logManageSuccessEvent("create user " + getCurEditRealm() + ":" + name);
            listUsers(provider);
        }
        else
        {
            logManageFailEvent("create user " + getCurEditRealm() + ":" + name);
            // The message can hold the posted name, so it is escaped before printing.
            printMessage(escapeHtml(message), IDS_LIST_USER);
        }
    }

    /**
     * Asks for confirmation and passes the name on under the key user, so Yes posts RemoveUser for
     * that name and No goes back to the list.
     */
    private void confirmRemoveUser() throws IOException
    {
        String name = getPropertyIgnoreCase("user");
        printMessage(new String[] {"user", escapeHtml(name)}, "Do you confirm to delete user " + escapeHtml(name) + "?",
            new String[] {" Yes ", IDS_REMOVE_USER, " No ", IDS_LIST_USER});
    }

    private void removeUser(SecurityProvider provider) throws IOException
    {
        String name = getPropertyIgnoreCase("user");
        String message;
        try
        {
            // A null return means the user was removed; any string is a reason to show.
            message = provider.removeUser(name, null);
        }
        catch(NoSuchUserException e)
        {
            message = "User " + name + " does not exist!";
        }
        catch(InUseException e)
        {
            message = "User " + name + " is in use!";
        }
        if(message == null)
        {
            logManageSuccessEvent("delete user " + getCurEditRealm() + ":" + name);
            listUsers(provider);
        }
        else
        {
            logManageFailEvent("delete user " + getCurEditRealm() + ":" + name);
            printMessage(escapeHtml(message), IDS_LIST_USER);
        }
    }

    /** The text as HtmlEncoder escapes it, blank for null. */
    static String escapeHtml(String s)
    {
        // HtmlEncoder is never called with null. For example, a null value gives an empty cell
        // rather than the text null.
        return s == null ? "" : HtmlEncoder.encode(s);
    }
}
