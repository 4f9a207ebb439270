/*
 * Lets an administrator manage protections, which bind resource paths inside a realm to ACL names.
 * processEvent first lets the superclass set up the request and properties, then sends the action
 * string to one handler. The "Request" actions and ListProtect render HTML pages. The save and
 * remove actions change the realm's resources under the realm's monitor, write them to storage
 * through UserDataToolkit, log the change, and then redraw the protection list. If a realm lookup
 * fails, or the save throws IOException, each handler builds a message and shows it through
 * printMessage, with a button back to a related action.
 */
package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;

/**
 * Each instance registers its seven action names with the inherited actions vector, so the
 * dispatcher can route any of them here.
 */
public class ProtectProcessor extends ActionProcessor
{
	/**
	 * These names also appear in the generated HTML, as link paths such as IDS_REQUEST_NEW_PROTECT
	 * + "?realm=" and as submit button names such as "button" + IDS_EDIT_PROTECT.
	 */
	public static String IDS_LIST_PROTECT = "ListProtect";
	public static String IDS_NEW_PROTECT = "NewProtect";
	public static String IDS_EDIT_PROTECT = "EditProtect";
	public static String IDS_REQUEST_NEW_PROTECT = "RequestNewProtect";
	public static String IDS_REQUEST_EDIT_PROTECT = "RequestEditProtect";
	public static String IDS_REMOVE_PROTECT = "RemoveProtect";
	public static String IDS_REQUEST_REMOVE_PROTECT = "RequestRemoveProtect";

	public ProtectProcessor()
	{
		actions.addElement(IDS_LIST_PROTECT);
		actions.addElement(IDS_NEW_PROTECT);
		actions.addElement(IDS_EDIT_PROTECT);
		actions.addElement(IDS_REQUEST_NEW_PROTECT);
		actions.addElement(IDS_REQUEST_EDIT_PROTECT);
		actions.addElement(IDS_REMOVE_PROTECT);
		actions.addElement(IDS_REQUEST_REMOVE_PROTECT);
	}
	
	@Override
	public void processEvent(String actionStr, Properties properties, HttpServletRequest request, HttpServletResponse response)
			throws IOException
	{
		// The superclass call must come first, because the handlers read the request and
		// properties it supplies.
		super.processEvent(actionStr, properties, request, response);
		// Names are compared case-insensitively, and an unknown action does nothing beyond the
		// superclass call.
		if (actionStr.equalsIgnoreCase(IDS_LIST_PROTECT)) {
			listProtections();
		} else if(actionStr.equalsIgnoreCase(IDS_NEW_PROTECT)) {
			saveNewProtection();
		} else if(actionStr.equalsIgnoreCase(IDS_EDIT_PROTECT)) {
			saveProtectionAcls();
		} else if(actionStr.equalsIgnoreCase(IDS_REQUEST_NEW_PROTECT)) {
			showProtectForm(true);
		} else if(actionStr.equalsIgnoreCase(IDS_REQUEST_EDIT_PROTECT)) {
			showProtectForm(false);
		} else if(actionStr.equalsIgnoreCase(IDS_REMOVE_PROTECT)) {
			removeProtection();
		} else if(actionStr.equalsIgnoreCase(IDS_REQUEST_REMOVE_PROTECT)) {
			confirmRemoveProtection();
		}
	}

	/**
	 * Applies the list form's choices, where each parameter named "select_" plus a resource path
	 * carries that path's ACL. For example, select_/docs=admins gives resource "/docs" the ACL
	 * "admins". The realm is saved once after all parameters are handled, and then the list is
	 * redrawn.
	 */
	private void saveProtectionAcls() throws IOException {
		String message = null;
		String actionForMessage = IDS_LIST_PROTECT;
		String realmName = getPropertyIgnoreCase("realm");
		String resourceName = null;
		try {
			Realm realm = Realm.get(realmName);
			Enumeration paramNames = request.getParameterNames();
			while(paramNames.hasMoreElements()) {
				String paramName = (String) paramNames.nextElement(); 
				// Other parameters, such as the hidden realm field and the submit button, are
				// skipped.
				if(!paramName.startsWith("select_")) {
					continue;
				}
				resourceName = paramName.substring("select_".length());
				String acl = request.getParameter(paramName);
				// Locking the realm keeps the lookup, create and setAcl steps together as one unit
				// for any other code that locks the same realm.
				synchronized(realm) {
					Resource r = realm.getResource(resourceName);
					if(r != null)
						r.setAcl(acl);
					else {
						// A path with no resource yet is created with 0, then fetched again so its
						// ACL can be set.
						realm.makeResource(resourceName, 0);
						realm.getResource(resourceName).setAcl(acl);						
					}
				}				
			}
			// Changes made in memory stay applied even if this save throws IOException; in that
			// case the user sees the failure message instead of the list.
			UserDataToolkit.saveResourceProperties((SharedPasswordRealm)realm);
			// resourceName holds the last select_ parameter handled, or null if none came.
			logManageSuccessEvent("protect " + realmName + ":" + resourceName);
			listProtections();
		} catch (NoSuchRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " does not exist!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		} catch (BadRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " is invalid!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		} catch (IOException e) {
			message = "Save protection properties failed!";
			ServiceLogger.logError(e);
		}
		
		// message is set only by a catch block, because the success path has already written the
		// list page.
		if (message != null) {
			printMessage(new String[] { "realm", realmName }, message,
					actionForMessage);
		}
	}

	/**
	 * Renders one table row per resource, each with a drop-down of every ACL in the realm. The
	 * realm comes from getCurEditRealm, not from a request parameter. ACL names are copied into a
	 * Vector once, so every row can go through them again.
	 */
	private void listProtections() throws IOException {
		String message = null;
		String actionForMessage = HomeProcessor.IDS_REQUEST_HOME;
		String realmName = getCurEditRealm();
		try {
			Realm realm = Realm.get(realmName);
			Enumeration acls = realm.getAclNames();
			Vector acl_names = new Vector();
			while(acls.hasMoreElements())
				acl_names.addElement((String)acls.nextElement());
						
			// Page header, plus a link to the new-protection form for this realm.
			String html = "" +
			"<head>" +
			"<title>Protection List</title>" +
			"</head>" +
			"<body>" +
			"<table width=100% border=0>" +
			"  <tbody>" +
			"    <tr>" +
			"      <td width=43%><strong><font face=Arial>Protection List</font></strong></td>" +
			"      <td width=57%>" +
			"        <p align=right><font face=Arial><small>Selected Realm: [" + htmlEscape(realmName) + "]</small></font></p>" +
			"      </td>" +
			"    </tr>" +
			"  </tbody>" +
			"</table>" +
			"<hr>" +
			"<p align=left><font face=Arial size=2>&nbsp;" +
			"<a href=" + IDS_REQUEST_NEW_PROTECT + "?realm=" +
			realmName + "><img border=0 src=" + getImage("create") +
			" width=18 height=13>Create a new protection</a></font></p>" +
			"<form>" +
			" <input type=\"hidden\" name=\"realm\" value=\"" + htmlEscape(realmName) + "\">" +
			" <table border=1 width=100% align=\"center\" bordercolordark=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolor=#C0C0C0>" +
			"  <tr>" +
			"    <td width=41% bgcolor=#5095ba><b style=\"font-size=12px\">&nbsp;<font face=Arial color=#FFFFFF>Resource Node</font></b></td>" +
			"    <td width=38% bgcolor=#5095ba><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;Protection ACL</b></font></td>" +
			"    <td width=6% bgcolor=#5095ba align=center>&nbsp;</td>" +
			"  </tr>";
			
			// Each select is named "select_" plus the escaped path. Browsers decode entities in
			// attribute values, so the parameter name that comes back holds the raw path, which
			// saveProtectionAcls strips.
			Enumeration resources = realm.getResources();
			while (resources.hasMoreElements()) {
				Resource resource = (Resource) resources.nextElement();
				String direName = resource.getName();
				String disDireName = direName;
				String curAclName = resource.getAclName();
				
				direName = htmlEscape(direName);
				html += 
				"  <tr>" +
				"    <td width=41%><font size=2 face=Arial>&nbsp;" + direName + "</font></td>" +
				"    <td width=38%><font size=2 face=Arial>&nbsp;" +
				"<select size=1 name=\"select_" + direName + "\" STYLE=\"font-size:11px; font-family:arial; height:27; width:365\">";
				for(int i=0; i<acl_names.size(); i++) {
					// The current ACL is matched case-insensitively. The options have no value
					// attribute, so the browser submits the option text, with its entities decoded
					// back to the raw ACL name.
					boolean isSelected = ((String)acl_names.get(i)).equalsIgnoreCase(curAclName);
					html += "        <option " + (isSelected ? "selected": "") + ">" + htmlEscape((String)acl_names.get(i)) + "</option>";
				}
				// The Delete cell below links straight to RemoveProtect, skipping the confirmation
				// page, and its resource path is encoded with HttpUtil.encodeEsc for the query
				// string.
				html += "      </select></font></td>";
				// the root and the server-wide resource cannot be deleted
				if (!disDireName.equalsIgnoreCase("/")
						&& !disDireName.equalsIgnoreCase("<the server>"))
					html += "    <td width=6% align=center><a href=\""
							+ IDS_REMOVE_PROTECT + "?realm=" + htmlEscape(realmName)
							+ "&resource=" + HttpUtil.encodeEsc(disDireName)
							+ "\"><font face=Arial size=2>Delete</font></td>";
				// Rows for "/" and "<the server>" close with only two cells.
				html += "  </tr>";
			}
			

			// The form has no method or action, so by HTML default it submits by GET to the
			// current URL. It sends the hidden realm field, one select_ value per row, and the OK
			// button.
			html += 
			"  <tr>" +
			"    <td width=100% colspan=3>" +
			"      <p align=right><input type=submit value=OK name=button" + IDS_EDIT_PROTECT + ">&nbsp;&nbsp; </td>" +
			"  </tr>" +
			"</table>" +
			"</form>" +
			"</body>";
			writeResponse(html);
		} catch (NoSuchRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " does not exist!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		} catch (BadRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " is invalid!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		}
		
		if (message != null) {
			printMessage(new String[] { "realm", realmName }, message,
					actionForMessage);
		}
	}

	/**
	 * Handles the OK button from both the new form and the edit form, which each submit button +
	 * IDS_NEW_PROTECT. The path comes from "path" and the ACL from "acl1". If the path already
	 * exists, only its ACL is replaced, so editing and creating share this code.
	 */
	private void saveNewProtection() throws IOException {
		String message = null;
		String actionForMessage = IDS_LIST_PROTECT;
		String realmName = getPropertyIgnoreCase("realm");
		String resourceName = getPropertyIgnoreCase("path");
		String acl = getPropertyIgnoreCase("acl1");
		try {
			Realm realm = Realm.get(realmName);
			synchronized(realm) {
				Resource r = realm.getResource(resourceName);
				if(r != null)
					r.setAcl(acl);
				else {
					realm.makeResource(resourceName, 0);
					realm.getResource(resourceName).setAcl(acl);						
				}
			}
			UserDataToolkit.saveResourceProperties((SharedPasswordRealm)realm);
			logManageSuccessEvent("protect " + realmName + ":" + resourceName);
			listProtections();
		} catch (NoSuchRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " does not exist!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		} catch (BadRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " is invalid!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		} catch (IOException e) {
			message = "Save protection properties failed!";
			ServiceLogger.logError(e);
		}
		
		if (message != null) {
			printMessage(new String[] { "realm", realmName }, message,
					actionForMessage);
		}
	}

	/**
	 * The realm comes from the request parameter first and falls back to the properties. For an
	 * edit, the "protection" property names the path. "/" and "<the server>" are refused with a
	 * message, because only their ACL may change, and that is done from the list. A new form
	 * starts with the path "/".
	 */
	private void showProtectForm(boolean isNew) throws IOException {
		String message = null;
		String actionForMessage = IDS_LIST_PROTECT;
		String realmName = request.getParameter("realm");
		if(realmName == null)
			realmName = getPropertyIgnoreCase("realm");
		getPropertyIgnoreCase("type");
		String oldName = isNew ? null : getPropertyIgnoreCase("protection");
		String resourceName = "/";
		
		if (oldName != null) {
			if (oldName.equals("/")
					|| oldName.equals("<the server>"))
				message = "This protection cannot be edited.  Please edit its ACL if needed.";
			else
				resourceName = oldName;
		} else
			resourceName = "/";
		
		if (message == null) {
			try {
				Realm realm = Realm.get(realmName);
				// resource is null when the path does not exist yet, so no ACL is preselected.
				Resource resource = realm.getResource(resourceName);

				String html = "";
				html += "<form method=\"POST\"><input type=\"hidden\" name=\"realm\" value=\"" + htmlEscape(realmName) + "\">";
				// The edit form shows the path as plain text, not an input, so it is sent back as
				// a hidden field.
				if(!isNew){
					html += "<input type=\"hidden\" name=\"type\" value=\"path\">";
					html += "<input type=\"hidden\" name=\"path\" value=\"" + htmlEscape(resourceName) + "\">";
				}
				
				html += 
				" <table border=\"0\" width=\"100%\">" +
				"  <tr>" +
				"   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; " +
				(isNew ? "New Protection" : "Edit Protection") +
				"</font></strong></td>" +
				"   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\"> Selected Realm: [" +
				htmlEscape(realmName) + "]" + (isNew ? "" : " Resource Node: [" + htmlEscape(resourceName) + "]") + 
				"</font></small></td>" +
				"  </tr>" +
				" </table>" +
				" <hr>" +
				" <table border=\"0\" width=\"100%\" height=\"68\">" +
				"  <tr>" +
				"   <td width=\"21%\" align=\"right\" valign=\"top\" height=\"1\"><u>" +
				"<small><font face=\"Arial\">Resource Node:</font>" +
				"</small></u></td>" +
				"   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\">" +
				"<small><font face=\"Arial\">";
				// Only the new form lets the user type the path.
				if(!isNew){
					html += htmlEscape(resourceName);
				} else {
					html += "    <input type=\"text\" name=\"path\" size=\"20\" value=\"" +
						htmlEscape(resourceName) + "\">";
				}
				html += 
				"  </font></small></td>" +
				"  </tr>" +
				"  <tr>" +
				"   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\">" +
				"</td>" +
				"   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"37\">" +
				"<small>" +
				"   </small></td>" +
				"  </tr>";
				
				String acl = (resource == null) ? null : resource.getAclName();
				html += 
				"  <tr>" +
				"   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Protect ACL:</font></small></u></td>" +
				"    <td width=\"79%\" valign=\"top\" align=\"left\" height=\"37\">" +
				"<small><font face=\"Arial\">" +
				"    <select name=\"acl1\" size=\"1\">";
				
				// The select is named acl1, which saveNewProtection reads.
				html += aclOptions(realm,acl);

				html += 
				"   </select><br>" +
				"   </font></small></td>" +
				"  </tr>" +
				"  <tr>" +
				"   <td width=\"21%\" height=\"45\"></td>" +
				"   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"45\">" +
				"    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_NEW_PROTECT + "\">" +
				"    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_PROTECT + "\"></td>" +
				"  </tr>" +
				" </table></form>"; 
						
				writeResponse(html);
			} catch (NoSuchRealmException e) {
				message = "Realm " + htmlEscape(realmName) + " does not exist!";
				actionForMessage = RealmProcessor.IDS_LIST_REALM;
				ServiceLogger.logError(e);
			} catch (BadRealmException e) {
				message = "Realm " + htmlEscape(realmName) + " is invalid!";
				actionForMessage = RealmProcessor.IDS_LIST_REALM;
				ServiceLogger.logError(e);
			}
		}
		
		// "protection" is passed along as well, so the message page keeps the path being edited.
		if (message != null) {
			printMessage(new String[] { "realm", realmName,
					"protection", oldName }, message, actionForMessage);
		}
	}
	
	/**
	 * Builds option tags for every ACL in the realm and marks curAcl selected. The match here is
	 * case-sensitive, unlike listProtections. Each option carries an explicit escaped value, so
	 * the raw name comes back when the form is submitted.
	 */
	private String aclOptions(Realm realm, String curAcl) throws BadRealmException {
		String result = "";
		Enumeration acls = realm.getAclNames();
		while(acls.hasMoreElements()) {
			String acl = (String)acls.nextElement();
			String selected = acl.equals(curAcl) ? "selected" : "";
			result += "<option " + selected + " value=\"" + htmlEscape(acl) + "\">" + htmlEscape(acl) + "</option>"; 
		}
		return result;
	}

	/**
	 * Returns null for null input and escapes the five HTML-special characters, so "a<b&c" becomes
	 * "a&lt;b&amp;c". Any other character is copied unchanged.
	 */
	private static String htmlEscape(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Deletes the resource named by "resource", saves the realm, then redraws the list. This
	 * method does not itself refuse "/" or "<the server>"; the list simply shows no Delete link
	 * for those two.
	 */
	private void removeProtection() throws IOException {
		String message = null;
		String actionForMessage = IDS_LIST_PROTECT;
		String realmName = getPropertyIgnoreCase("realm");
		String resourceName = getPropertyIgnoreCase("resource");
		try {
			Realm realm = Realm.get(realmName);
			realm.deleteResource(resourceName);
			UserDataToolkit.saveResourceProperties((SharedPasswordRealm)realm);
			logManageSuccessEvent("unprotect " + realmName + ":" + resourceName);
			// The list is drawn only after a successful save, and any failure falls through to the
			// message below.
			listProtections();
		} catch (NoSuchRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " does not exist!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		} catch (BadRealmException e) {
			message = "Realm " + htmlEscape(realmName) + " is invalid!";
			actionForMessage = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(e);
		}catch (IOException e) {
			message = "Save protection properties failed!";
			ServiceLogger.logError(e);
		}
		if (message != null) {
			printMessage(new String[] { "realm", realmName }, message,
					actionForMessage);
		}
	}

	/**
	 * Refuses "/" and any name starting with "<", which covers "<the server>". Otherwise it asks
	 * for confirmation, with the Yes and No buttons given as label and action pairs leading to
	 * RemoveProtect or back to the list.
	 */
	private void confirmRemoveProtection() throws IOException {
		String realmName = getPropertyIgnoreCase("realm");
		String resourceName = getPropertyIgnoreCase("protection");
		// The name is escaped only for display, while the raw name goes into the carried
		// parameters.
		String displayName = htmlEscape(resourceName);
		if (resourceName.equals("/")
				|| resourceName.startsWith("<")) {
			String message = "Cannot delete protection: " + displayName;
			printMessage(new String[] { "realm", realmName }, message,
					IDS_LIST_PROTECT);
		} else {
			String message = "Do you confirm to release the protection of "
					+ displayName + "?";
			printMessage(new String[] { "realm", realmName, "protection",
					resourceName }, message, new String[] { " Yes ",
					IDS_REMOVE_PROTECT, " No ", IDS_LIST_PROTECT });
		}
	}
}
