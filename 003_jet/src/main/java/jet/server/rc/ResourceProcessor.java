/*
 * Serves the resource-management web pages of a realm. Each recognised event name from a posted
 * form is passed to a handler, which reads the form fields, looks up or changes nodes in the
 * realm's resource tree, and writes back a newly built HTML form or a message. The pages carry
 * their context forward in hidden fields (realm, user, node, listtype, parentpath, dir, exts), so
 * every handler rebuilds its state from the request and not from fields of this object. Every
 * change to the tree is followed by save, which persists the realm's resource manager and logs the
 * outcome. Expected exceptions are turned into page text by getErrorMessage, so each handler still
 * writes a response.
 */
package jet.server.rc;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;
import jet.server.resource.JRptUtil;
import jet.server.resource.NodeInfo;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.userman.UserDataToolkit;
import jet.server.util.HtmlEncoder;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

/**
 * This class processes the request events triggered by pressing "List Resource"
 * button and "Edit Resource" button in resource management page.
 */
public class ResourceProcessor extends ActionProcessor
{
	/**
	 * Event names this processor accepts. processEvent compares them ignoring case, and the
	 * generated pages name their submit buttons "button" followed by the constant of the handler
	 * that deals with that choice.
	 */
	public static String IDS_LIST_ROOT_RESOURCE = "ListRootResource";
	public static String IDS_LIST_RESOURCE = "ListResource";
	public static String IDS_LIST_REFRESH = "RefreshResourcList";
	public static String IDS_SHOW_EDITOR = "EditResourceNode";
	public static String IDS_CONFIRM_EDIT_RSCNODE = "ConfirmEditingResourceNode";
	public static String IDS_ADD_NEW_RSCNODE = "AddNewResourceNode";
	public static String IDS_REMOVE_RSCNODE = "RemoveResourceNode";
	public static String IDS_ADD_REACHABLES = "AddReachables";
	public static String IDS_CANCEL_EDIT = "CancelEdit";
	public static String IDS_CONFIRMOF_ADD_REACHABLE = "ConfirmOnAddReachablePage";
	public static String IDS_CANCEL_FROM_ADD_REACHABLE = "CancelFromAddReachable";
	public static String IDS_ADD_REACHABLE_FILTER = "AddReachableFilter";
	public static String IDS_CONFIRM_EDIT_KVRNODE = "ConfirmEditingKnownVrNode";
	public static String IDS_DECLARE = "Declare";
	
	/**
	 * Values of the listtype radio group. buildNodeList maps catrpt to visibility 0 and working to
	 * 1; any other value, including all, gives 2.
	 */
	private static String LIST_TYPE_CATALOG = "catrpt";
	private static String LIST_TYPE_WORKING = "working";
	private static String LIST_TYPE_ALL = "all";
	/**
	 * Values of the reachable radio group on the resource-node editor. confirmEditResourceNode
	 * maps ALL to a sub-node default of 0 and any other value to 2.
	 */
	private static String REACHABLE_ALL = "ALL";
	private static String REACHABLE_ALL_NOT = "allNOT";

	/**
	 * Registers every event name handled in processEvent in the inherited actions vector, in the
	 * same order as the dispatch chain.
	 */
	public ResourceProcessor()
	{
		actions.addElement(IDS_LIST_ROOT_RESOURCE);
		actions.addElement(IDS_LIST_RESOURCE);
		actions.addElement(IDS_LIST_REFRESH);
		actions.addElement(IDS_SHOW_EDITOR);
		actions.addElement(IDS_CONFIRM_EDIT_RSCNODE);
		actions.addElement(IDS_ADD_NEW_RSCNODE);
		actions.addElement(IDS_REMOVE_RSCNODE);
		actions.addElement(IDS_ADD_REACHABLES);
		actions.addElement(IDS_CANCEL_EDIT);
		actions.addElement(IDS_CONFIRMOF_ADD_REACHABLE);
		actions.addElement(IDS_CANCEL_FROM_ADD_REACHABLE);
		actions.addElement(IDS_ADD_REACHABLE_FILTER);
		actions.addElement(IDS_CONFIRM_EDIT_KVRNODE);
		actions.addElement(IDS_DECLARE);
	}
	
	/**
	 * Dispatches a posted event to its handler. Each handler builds a page or message and writes
	 * it through writeResponse; printMessage is used in a few early exits.
	 */
	public void processEvent(String eventName,
							 Properties request,
							 HttpServletRequest httpReq,
							 HttpServletResponse httpRes)
		throws IOException
	{
		// Runs before dispatch. None of the handlers receive request, httpReq or httpRes directly;
		// they read values through getPropertyIgnoreCase and remoteUser instead.
		super.processEvent(eventName, request, httpReq, httpRes);

		// A name that matches none of the constants falls through every branch, and this method
		// writes nothing for it.
		if (eventName.equalsIgnoreCase(IDS_LIST_ROOT_RESOURCE))
			listRootResource();
		else if (eventName.equalsIgnoreCase(IDS_LIST_RESOURCE))
			listResource();
		else if (eventName.equalsIgnoreCase(IDS_LIST_REFRESH))
			refreshResourceList();
		else if (eventName.equalsIgnoreCase(IDS_SHOW_EDITOR))
			showEditor();
		else if (eventName.equalsIgnoreCase(IDS_CONFIRM_EDIT_RSCNODE))
			confirmEditResourceNode();
		else if (eventName.equalsIgnoreCase(IDS_ADD_NEW_RSCNODE))
			addNewResourceNode();
		else if (eventName.equalsIgnoreCase(IDS_REMOVE_RSCNODE))
			removeResourceNode();
		else if (eventName.equalsIgnoreCase(IDS_ADD_REACHABLES))
			addReachables();
		else if (eventName.equalsIgnoreCase(IDS_CANCEL_EDIT))
			cancelEdit();
		else if (eventName.equalsIgnoreCase(IDS_ADD_REACHABLE_FILTER))
			filterReachables();
		else if (eventName.equalsIgnoreCase(IDS_CONFIRMOF_ADD_REACHABLE))
			confirmAddReachables();
		else if (eventName.equalsIgnoreCase(IDS_CANCEL_FROM_ADD_REACHABLE))
			cancelAddReachables();
		else if (eventName.equalsIgnoreCase(IDS_CONFIRM_EDIT_KVRNODE))
			confirmEditVirtualNode();
		else if (eventName.equalsIgnoreCase(IDS_DECLARE))
			declareVirtualNode();
	}

	/**
	 * Builds the first listing page. A null current node makes buildNodeList offer only the root
	 * entry "(R)/", and the view option starts as catalogs and reports.
	 */
	private void listRootResource() throws IOException
	{
		String vecSubNodes = null;
		// The realm comes from the form when present. The user is always the inherited remoteUser
		// here, while later handlers take it from the hidden user field.
		String realmName = getPropertyIgnoreCase("realm");
		// Falls back to the realm held in RcToolkit when the request has no realm field.
		if (realmName == null) realmName = RcToolkit.curRealmName;
		String user = remoteUser;
		
		JDebug.INFO("");
		JDebug.INFO("*** Processing listing root resource...");
		JDebug.INFO(" realm name..." + realmName);
		JDebug.INFO(" user........." + user);
		try	{
			// Each expected failure becomes a message string that replaces the page, so a response
			// is always written.
			vecSubNodes = buildNodeList(realmName, user, null, false, LIST_TYPE_CATALOG);
		}	catch (NoSuchRealmException rle)	{
			vecSubNodes = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			vecSubNodes = getErrorMessage(ure);
		}	catch (java.io.IOException ioe)	{
			vecSubNodes = getErrorMessage(ioe);
		}	catch (UnknownMIMEType ume)	{
			vecSubNodes = getErrorMessage(ume);
		}	catch (java.lang.IllegalArgumentException iae)	{
			vecSubNodes = getErrorMessage(iae);
		}
		writeResponse(vecSubNodes);
	}

	/**
	 * Moves the listing to another node. The target is either the option selected in subnodes,
	 * resolved against the hidden parentpath, or a full node name typed into gotonode. Selected
	 * options are already formatted names such as "(R)name", while a typed name is sent
	 * unformatted and converted by buildNodeList.
	 */
	private void listResource() throws IOException
	{
		String vecSubNodes = null;
		String realmName = getPropertyIgnoreCase("realm");
		String formatedNodeName = getPropertyIgnoreCase("subnodes");
		String parentNodeName = getPropertyIgnoreCase("parentpath");
		String gotoType = getPropertyIgnoreCase("gototype");
		String listType = getPropertyIgnoreCase("listtype");
		String user = getPropertyIgnoreCase("user");

		JDebug.INFO("");
		JDebug.INFO("*** Processing List Resource...");
		JDebug.INFO(" realm name..........." + realmName);
		JDebug.INFO(" formated node name...\"" + formatedNodeName + "\"");
		JDebug.INFO(" parent node name....." + parentNodeName);
		JDebug.INFO(" goto type............" + gotoType);
		JDebug.INFO(" list type............" + listType);

		String errorMessage = null;
		String type = null;
		boolean isFormatedName = false;
		String goToNodeName = null;
		// Selected-node mode: any gototype other than gotoselnode is treated as the typed-name
		// mode.
		if (gotoType.equals("gotoselnode"))
		{
			// Choosing ".." at the root "(R)/" returns to the root-only listing. Otherwise the
			// last segment is cut off: "(R)/(R)a/(R)b" becomes "(R)/(R)a", and "(R)/(R)a" becomes
			// "(R)", which is restored to the root name "(R)/".
			if (formatedNodeName.equals(".."))
			{
				if (parentNodeName.equals("(R)/"))
				{
					// A null target makes buildNodeList render the root-only listing.
					goToNodeName = null;
					type = null;
				}
				else
				{
					goToNodeName = parentNodeName.substring(0, parentNodeName.lastIndexOf("/"));
					if (goToNodeName.equals("(R)")) goToNodeName = "(R)/";
				}
			}
			else
			{
				// buildNodeList writes "none" as parentpath only for the root-only listing, whose
				// single option "(R)/" is already a complete name.
				if (parentNodeName.equals("none")) goToNodeName = formatedNodeName;
				else
				{
					// Adds the separator only when it is missing. The root "(R)/" plus "(R)a"
					// gives "(R)/(R)a" with no doubled slash.
					if (!parentNodeName.endsWith("/"))
						parentNodeName += "/";
					goToNodeName = parentNodeName + formatedNodeName;
				}
			}
			// Marks the target as formatted, so buildNodeList looks it up directly and does not
			// convert it.
			isFormatedName = true;
		}
		else
		{								   			
			// Typed-node mode: the plain name is passed on, and the tree manager supplies its
			// formatted form.
			goToNodeName = getPropertyIgnoreCase("gotonode");
			// A blank typed name skips the tree lookup, and the prompt below is written instead of
			// a listing.
			if (goToNodeName.trim().length() == 0)
			{
				errorMessage = "Please input the full name of the node you want to got to.";
			}
		}

		JDebug.INFO(" type..." + type);
		JDebug.INFO(" full name where goes to..." + goToNodeName);
		
		if (errorMessage == null)
		{
			try	{
				vecSubNodes = buildNodeList(realmName, user, goToNodeName, isFormatedName, listType);
			}	catch (NoSuchRealmException rle)	{
				vecSubNodes = getErrorMessage(rle);
			}	catch (UnknownResource ure)	{
				vecSubNodes = getErrorMessage(ure);
			}	catch (java.io.IOException ioe)	{
				vecSubNodes = getErrorMessage(ioe);
			}	catch (UnknownMIMEType ume)	{
				vecSubNodes = getErrorMessage(ume);
			}	catch (java.lang.IllegalArgumentException iae)	{
				vecSubNodes = getErrorMessage(iae);
			}
		}

		// Logs the length of the built page, or null when the input error skipped the lookup.
		JDebug.INFO(" content returned..." + (vecSubNodes == null ? "null" : ("" +vecSubNodes.length())));

		// The input error takes precedence. Otherwise the listing, or the exception text that
		// replaced it, is written.
		writeResponse(errorMessage == null ? vecSubNodes : errorMessage);
	}

	/**
	 * Redraws the current listing with the view option now selected, using the hidden parentpath
	 * as the node. That value was written in formatted form by buildNodeList, so it is passed as
	 * formatted; "none" means the root-only listing.
	 */
	private void refreshResourceList() throws IOException
	{
		String vecSubNodes = null;
		String realmName = getPropertyIgnoreCase("realm");
		String parentNodeName = getPropertyIgnoreCase("parentpath");
		String listType = getPropertyIgnoreCase("listtype");
		String user = getPropertyIgnoreCase("user");
		String goToNodeName = parentNodeName;
		if (goToNodeName.equals("none")) goToNodeName = null;

		// vecSubNodes is still null at this point, so the listing is always rebuilt.
		if (vecSubNodes == null)	{
			try	{
				vecSubNodes = buildNodeList(realmName, user, goToNodeName, true, listType);
			}	catch (NoSuchRealmException rle)	{
				vecSubNodes = getErrorMessage(rle);
			}	catch (UnknownResource ure)	{
				vecSubNodes = getErrorMessage(ure);
			}	catch (java.io.IOException ioe)	{
				vecSubNodes = getErrorMessage(ioe);
			}	catch (UnknownMIMEType ume)	{
				vecSubNodes = getErrorMessage(ume);
			}	catch (java.lang.IllegalArgumentException iae)	{
				vecSubNodes = getErrorMessage(iae);
			}
		}
		
		writeResponse(vecSubNodes);
	}

	/**
	 * Renders the listing form for a node. With curNode null, only the root entry "(R)/" is
	 * offered. Otherwise the realm's tree manager supplies the formatted sub-node names, filtered
	 * by the visibility derived from listType, and ".." is put first. The hidden parentpath field
	 * keeps the formatted current node, which listResource, refreshResourceList and showEditor use
	 * to resolve the next selection.
	 */
	private String buildNodeList(String realmName,
					  			 String user,
					  			 String curNode,
					  			 boolean isFormatedName,
								 String listType)
		throws NoSuchRealmException,
			   UnknownResource,
			   java.io.IOException,
			   UnknownMIMEType,
			   java.lang.IllegalArgumentException
	{
		JDebug.INFO("");
		JDebug.INFO("Generating Nodes List...");
		JDebug.INFO(" realm name..." + realmName);
		JDebug.INFO(" user........." + user);
		JDebug.INFO(" curNode......" + curNode);
		JDebug.INFO(" formatedName." + isFormatedName);
		JDebug.INFO(" list type...." + listType);

		Vector vecSubNodes = new Vector(1);
		if (curNode != null)
		{
			RptResourceManager resourceManager = UserDataToolkit.getManager(realmName);
			// A realm with no resource manager is reported as NoSuchRealmException carrying the
			// realm name.
			if (resourceManager == null) throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			
			// 0 = catalogs and reports, 1 = working resources, 2 = all
			int visibleType;
			// listType is compared here and again when the view radios are rendered, so a value
			// must reach this method even for the root-only listing.
			if (listType.equals(LIST_TYPE_CATALOG))
				visibleType = 0;
			else if (listType.equals(LIST_TYPE_WORKING))
				visibleType = 1;
			else
				visibleType = 2;

			// An unformatted name is converted by the tree manager, which fills buffer with the
			// formatted form. curNode is replaced so that the hidden field and the header both
			// show that form.
			if (!isFormatedName)
			{
				StringBuffer buffer = new StringBuffer();
			    vecSubNodes = resourceManager.getResourceTreeMan().getFormatedSubnodeNames(curNode, visibleType, buffer);
				curNode = buffer.toString();
			}
			else
			{
				// A name that is already formatted is used as it is to fetch its sub-nodes.
				vecSubNodes = resourceManager.getResourceTreeMan().getFmtdSbndNmsOfSpcNd(curNode, visibleType);
			}
			
			JDebug.INFO(" number of sub nodes..." + vecSubNodes.size());

			// ".." always heads a non-root listing, and because the first option is rendered
			// selected, going up is the default choice.
			vecSubNodes.insertElementAt("..", 0);
		}
		else
		{	//indicate to list root.
			// Root-only listing: the single entry is the root's formatted name, and parentpath
			// below becomes "none".
			vecSubNodes.addElement("(R)/");
		}

		StringBuffer buffer = new StringBuffer();

		// The hidden realm, user and parentpath fields carry the context forward, so the next post
		// can rebuild it without server-side state.
		buffer.append("<form method=\"POST\"><input type=\"hidden\" name=\"realm\" value=\"" + HtmlEncoder.encode(realmName) + "\">");
		buffer.append("<input type=\"hidden\" name=\"user\" value=\"" + HtmlEncoder.encode(user) + "\">");
		// "none" marks the root-only listing; listResource, refreshResourceList and showEditor
		// test for exactly this string.
		buffer.append("<input type=\"hidden\" name=\"parentpath\" value=\"" + (curNode==null?"none":curNode) + "\">");
		
		buffer.append(" <table border=\"0\" width=\"100%\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; List of Sub-Resources</font></strong></td>");
		buffer.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+HtmlEncoder.encode(realmName)+"] </font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"></td>");
		buffer.append("   <td width=\"68%\"><small><font face=\"Arial\"><p align=\"right\">Resource: ["+(curNode==null?"none":curNode)+"]</font></small></td>");
		buffer.append("  </tr>");
		buffer.append(" </table>");
		buffer.append(" <hr>");
		buffer.append(" <table border=\"0\" width=\"100%\" height=\"17\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"23%\" height=\"1\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Sub-resources:</font></small></u><p>&nbsp;</td>");
		buffer.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"1\"><small><font face=\"Arial\">");
		buffer.append("   <select name=\"subnodes\" size=\"6\">");
				
		String optionValue;
		// A null vector gives an empty select list. Otherwise the option at index 0 is
		// preselected.
		int count = vecSubNodes == null ? 0 : vecSubNodes.size();
		for (int i = 0; i < count; i++)
		{
			optionValue = (String)vecSubNodes.elementAt(i);
			// The option value and its text are the same formatted name, including its type
			// prefix, which showEditor later parses.
			buffer.append("        <option "+(i==0?"selected":"")+" value=\""+optionValue+"\">"+optionValue+"</option>");
		}

		buffer.append("   </select></font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">List");
		buffer.append("   sub-resources of:</font></small></u></td>");
		buffer.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"45\"><font face=\"Arial\"><small>");
		// The gototype radios choose between listResource's two modes, with selected-resource mode
		// checked by default.
		buffer.append("    <input type=\"radio\" value=\"gotoselnode\" checked name=\"gototype\">selected resource<br>");
		buffer.append("    <input type=\"radio\" value=\"gotospcnode\" name=\"gototype\">the resource </small></font>");
		buffer.append("    <input type=\"text\" name=\"gotonode\" size=\"20\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"></td>");
		buffer.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"45\">");
		buffer.append("    <input type=\"submit\" value=\"List Sub-resources\" name=\"button"+IDS_LIST_RESOURCE+"\">");
		buffer.append("   <input type=\"submit\" value=\"Edit Resource\" name=\"button"+IDS_SHOW_EDITOR+"\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">View");
		buffer.append("   Option:</font></small></u></td>");
		buffer.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"45\"><small><font face=\"Arial\">");
		// Checks the radio that matches the current listType, so Refresh List keeps the view
		// option unless the user changes it.
		buffer.append("   <input type=\"radio\" value=\""+LIST_TYPE_CATALOG+"\" "+(listType.equals(LIST_TYPE_CATALOG)?"checked":"")+" name=\"listtype\">All sub resource nodes, catalogs and their reports as well.<br>");
		buffer.append("   <input type=\"radio\" value=\""+LIST_TYPE_WORKING+"\" "+(listType.equals(LIST_TYPE_WORKING)?"checked":"")+" name=\"listtype\">All working resource<br>");
		buffer.append("   <input type=\"radio\" value=\""+LIST_TYPE_ALL+"\" "+(listType.equals(LIST_TYPE_ALL)?"checked":"")+" name=\"listtype\">All</font></small></td>");
		buffer.append("  </tr>");
		buffer.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"></td>");
		buffer.append("   <td width=\"77%\" valign=\"bottom\" align=\"left\" height=\"45\">");
		buffer.append("   <input type=\"submit\" value=\"Refresh List\" name=\"button"+IDS_LIST_REFRESH+"\"> </td>");
		buffer.append("  </tr>");
		buffer.append(" </table>");
		buffer.append(" <div align=\"center\"><center><table border=\"1\" width=\"91%\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"100%\" colspan=\"2\"><strong><small><font face=\"Arial\">Prefix of Resource:</font></small></strong></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		// Legend for the type prefixes that start the formatted names in the list.
		buffer.append("   <td width=\"50%\" valign=\"top\" align=\"left\"><small><font face=\"Arial\">(R) - Resource Node<br>");
		buffer.append("    (C) - Catalog File<br>");
		buffer.append("    (D) - Directory<br>");
		buffer.append("    (F) - Normal File<br>");
		buffer.append("    (Rpt) -Report File</font></small></td>");
		buffer.append("   <td width=\"50%\" valign=\"top\" align=\"left\"><small><font face=\"Arial\">(DH) - Unreachable directory<br>");
		buffer.append("    (FH) - Unreachable normal file<br>");
		buffer.append("    (CH) - Unreachable catalog file<br>");
		buffer.append("    (RptH) - Unreachable report file</font></small></td>");
		buffer.append("  </tr>");
		buffer.append(" </table>");
		buffer.append(" </center></div><p>&nbsp;</p></form>");
		
		JDebug.INFO(" returned buffer is null?..." + (buffer.length() > 0 ? "false" : "true"));
		
		return buffer.toString();
	}

	/**
	 * Opens the editor for the option selected in the listing. The formatted name is joined to
	 * parentpath as in listResource, then the NodeInfo from the tree manager picks the page: a
	 * resource node ("R") gets the full editor, reachability -1 gets the declare-only page, and
	 * any other value gets the page with reachable radios, checked when the value is 1.
	 */
	private void showEditor() throws IOException
	{
		String curEditorPage = null;

		String realmName = getPropertyIgnoreCase("realm");
		String formatedNodeName = getPropertyIgnoreCase("subnodes");
		String parentNodeName = getPropertyIgnoreCase("parentpath");
		String gotoType = getPropertyIgnoreCase("gototype");
		String listType = getPropertyIgnoreCase("listtype");
		String user = getPropertyIgnoreCase("user");
		String fullNodeName = null;

		JDebug.INFO("");
		JDebug.INFO("*** Processing Editing Resource...");
		JDebug.INFO(" realm name..........." + realmName);
		JDebug.INFO(" formated node name...\"" + formatedNodeName + "\"");
		JDebug.INFO(" parent node name....." + parentNodeName);
		JDebug.INFO(" goto type............" + gotoType);
		JDebug.INFO(" list type............" + listType);

		// No selection, or "..", gives a prompt instead of the editor, and the tree lookup below
		// is skipped.
		if (formatedNodeName == null || formatedNodeName.length() == 0)
			curEditorPage = "Please select a node from the list.";
		else
		{
			if (formatedNodeName.equals(".."))
			{
				curEditorPage = "Please select a node in the list rather than \"..\".";	
			}
			else
			{
				// Takes the text between the first character and the first ")" as the node type,
				// e.g. "(Rpt)x" gives "Rpt"; the value is only logged.
				int posRight = formatedNodeName.indexOf(")");
				String type = formatedNodeName.substring(1, posRight);
				JDebug.INFO(" node type is..." + type);
				// A parentpath of "none" means the root itself was selected, and its formatted
				// name is already complete.
				if (parentNodeName.equals("none")) fullNodeName = formatedNodeName;
				else
				{
					if (!parentNodeName.endsWith("/"))
						parentNodeName += "/";
					fullNodeName = parentNodeName + formatedNodeName;
				}
			}
		}
			
		JDebug.INFO(" full name..." + fullNodeName);

		if (curEditorPage == null)
		{
			try	{
				RptResourceManager manager = UserDataToolkit.getManager(realmName);
				if (manager == null) throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
				// getNodeInfo resolves the formatted full name; a null result means the realm's
				// tree has no such node.
				NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(fullNodeName);
				if (nodeInfo == null)	throw new UnknownResource(fullNodeName);
				// Only "R" nodes carry an editable RptResourceNode. Every other kind is edited
				// through its reachability.
				if (nodeInfo.nodetype.equals("R"))
					curEditorPage = buildEditorPage(realmName, user, fullNodeName, nodeInfo.rscNode, listType);
				else if (nodeInfo.reachable == -1)
					curEditorPage = buildUnknownVirtualEditorPage(realmName, user, fullNodeName, listType);
				else
					curEditorPage = buildKnownVirtualEditorPage(realmName, user, fullNodeName, (nodeInfo.reachable == 1), listType);
			}	catch (NoSuchRealmException rle)	{
				curEditorPage = getErrorMessage(rle);
			}	catch (UnknownResource ure)	{
				curEditorPage = getErrorMessage(ure);
			}	catch (UnknownMIMEType ume)	{
				curEditorPage = getErrorMessage(ume);
			}	catch (java.lang.IllegalArgumentException iae)	{
				curEditorPage = getErrorMessage(iae);
			}
		}
		writeResponse(curEditorPage);
	}
	
	/**
	 * Renders the resource-node editor, filled from rscNode: name, real path, description,
	 * map-shared-disk flag and the default reachability of sub-resources. The hidden node field
	 * must hold the formatted full name, because confirmEditResourceNode, addNewResourceNode,
	 * removeResourceNode, addReachables and cancelEdit all look the node up again by it.
	 */
	private String buildEditorPage(String realmName,
							 	   String user,
							 	   String fullNodeName,
							 	   RptResourceNode rscNode,
								   String listType)
	{
		JDebug.INFO("");
		JDebug.INFO("Generate Resource Editor Page....");
		JDebug.INFO(" realmName..." + realmName);
		JDebug.INFO(" user........" + user);
		JDebug.INFO(" rscNode....." + rscNode);
		JDebug.INFO(" listtype...." + listType);

		StringBuffer buffer = new StringBuffer();
		// Only 0 and 2 check a radio below. Any other value leaves both unchecked, so a post
		// without a reachable choice can follow.
		int reachable = rscNode.getDefReachableOfSubnodes();
		// A null real path is shown as an empty field. confirmEditResourceNode compares the
		// submitted text with getRealPath to decide whether the path changed.
		String realPath = rscNode.getRealPath();

		// Hidden fields: node ties the post back to this node, and listtype lets the next listing
		// keep the view option.
		buffer.append("<form method=\"POST\">  <input type=\"hidden\" name=\"realm\" value=\""+realmName+"\">"
					   +"<input type=\"hidden\" name=\"node\" value=\""+fullNodeName+"\"" +"  ><input type=\"hidden\" name=\"user\" value=\""+user+"\">"
					   +"<input type=\"hidden\" name=\"listtype\" value=\""+listType+"\">" +"<table border=\"0\" width=\"100%\">");
		buffer.append(" <table border=\"0\" width=\"100%\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit Resource Node</font></strong></td>");
		buffer.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+realmName+"] </font>"+
						"</small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"></td>");
		buffer.append("   <td width=\"68%\"><small><font face=\"Arial\"><p align=\"right\">Resource: ["+fullNodeName+"]</font></small></td>");
		buffer.append("  </tr>");
		buffer.append(" </table>");
		buffer.append(" <hr>" +
						" <small><font face=\"Arial\"><strong>NOTE:</strong> Once resource node is declared, no change to "+
						"Sub-resources will take effect unless new real path is set. "+
						"</small></font><br><br><br>");
		buffer.append(" <table border=\"0\" width=\"100%\" height=\"88\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"8%\" height=\"1\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Resource");
		buffer.append("   Name:</font></small></u></td>");
		buffer.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"1\">");
		buffer.append("    <input type=\"text\" name=\"rscname\" value=\""+rscNode.getText()+"\"");
		buffer.append("size=\"20\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"8%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">Real Path:</font></small></u></td>");
		buffer.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"31\">");
		buffer.append("    <input type=\"text\" name=\"realpath\" value=\""+(realPath==null?"":realPath)+"\"");
		buffer.append("size=\"48\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"8%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">Description:</font></small></u></td>");
		buffer.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"1\">");
		buffer.append("    <input type=\"text\" name=\"rscdescription\"" +
						" value=\""+rscNode.getDescription()+"\""+"size=\"48\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"8%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\"> </font>"+
					 "</small></u></td>");
		buffer.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"1\">");
		// A checkbox is posted only when ticked, which is how confirmEditResourceNode tells the
		// two states apart.
		String checked = rscNode.isMapSharedDisk() ? "checked" : "";
		// Clicking the box shows the JSvrResource message under key SLT_PG_228.
		buffer.append("    <input type=\"checkbox\" name=\"mapsharedisk\""+ checked + " onClick=\"alert('" +
					 JSvrResource.getMessage("SLT_PG_228") + "')\">Map shared disk");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"8%\" height=\"30\" valign=\"top\" align=\"right\"><u><font face=\"Arial\"><small>All "+
						"Sub-resources:</small><br></font></u>");
		buffer.append("\t  </td>");
		buffer.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"30\"><font face=\"Arial\"><small>");
		// 0 = all sub-resources reachable, 2 = all sub-resources not reachable
		buffer.append("    <input type=\"radio\" value=\""+REACHABLE_ALL+"\" "+
						(reachable == 0?"checked":"")
					   +" name=\"reachable\">all reachable<br>");
		buffer.append("    <input type=\"radio\" value=\""+REACHABLE_ALL_NOT+"\" "+
						(reachable == 2?"checked":"")
					   +" name=\"reachable\">all NOT reachable</small></font></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"31%\" height=\"46\" valign=\"top\" align=\"left\"></td>");
		buffer.append("   <td width=\"69%\" height=\"46\" valign=\"bottom\" align=\"left\">");
		// OK, Delete and Close are named after the events for confirmEditResourceNode,
		// removeResourceNode and cancelEdit.
		buffer.append("    <input type=\"submit\" value=\" OK \" name=\"button"+IDS_CONFIRM_EDIT_RSCNODE+"\">"); 
		buffer.append("    <input type=\"submit\" value=\"Delete\" name=\"button"+IDS_REMOVE_RSCNODE+"\">");
		buffer.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_EDIT+"\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"31%\" height=\"38\" valign=\"top\" align=\"left\"></td>");
		buffer.append("   <td width=\"69%\" height=\"38\" valign=\"bottom\" align=\"left\">");
		// New Sub-node and Add Reachable Sub-resources are named after the events for
		// addNewResourceNode and addReachables.
		buffer.append("    <input type=\"submit\" value=\"New Sub-node\" name=\"button"+IDS_ADD_NEW_RSCNODE+"\">");
		buffer.append("    <input type=\"submit\" value=\"Add Reachable Sub-resources\" name=\"button"+IDS_ADD_REACHABLES+"\"></td>");
		buffer.append("  </tr>");
		buffer.append(" </table></form>");

		return buffer.toString();
	}
	
	/**
	 * Renders the page for a non-resource node whose reachability is unknown (-1 in NodeInfo). It
	 * offers only Declare, with the subreachable radio defaulting to reachable, and Close. The
	 * hidden node field lets declareVirtualNode and cancelEdit find the node again.
	 */
	private String buildUnknownVirtualEditorPage(String realmName,
							 	   String user,
							 	   String fullNodeName,
								   String listType)
	{
		JDebug.INFO("");
		JDebug.INFO("Generate to edit virtual node whose reachable is unknown...");

		StringBuffer buffer = new StringBuffer();
		buffer.append("<form method=\"POST\"> <input type=\"hidden\" name=\"realm\" value=\""+realmName+"\">"
					   +"<input type=\"hidden\" name=\"user\""
					   +"  value=\""+user+"\">"
					   +"<input type=\"hidden\" name=\"node\" value=\""+fullNodeName+"\"" +"><input type=\"hidden\""
					   +"  name=\"listtype\" value=\""+listType+"\">");
		buffer.append(" <table border=\"0\" width=\"100%\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit Resource</font></strong></td>");
		buffer.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+realmName+"] </font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"100%\" colspan=\"2\"><font face=\"Arial\"><small><p align=\"right\">Resource:");
		buffer.append("   ["+fullNodeName+"]</small></font></td>");
		buffer.append("  </tr>");
		buffer.append(" </table>");
		buffer.append(" <hr>");
		buffer.append(" <table border=\"0\" width=\"100%\" height=\"98\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"><small><u><font face=\"Arial\">Declaring");
		buffer.append("   Option:</font></u></small></td>");
		buffer.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"41\"><small><font face=\"Arial\">");
		buffer.append("    <input type=\"radio\" value=\"reachable\" checked name=\"subreachable\">Set all of its sub-resources to be reachable.<br>");
		buffer.append("    <input type=\"radio\" value=\"notreachable\" name=\"subreachable\">Set all of its sub-resources to be NOT reachable.</font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"></td>");
		buffer.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"41\"><font face=\"Arial\">");
		buffer.append("    <input type=\"submit\" value=\"Declare\" name=\"button"+IDS_DECLARE+"\">");
		buffer.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_EDIT+"\"></font></td>");
		buffer.append("  </tr>");
		buffer.append(" </table></form>");

		return buffer.toString();
	}

	/**
	 * Renders the page for a non-resource node with known reachability. The Apply section's
	 * reachable radio is preset from isReachable and is read by confirmEditVirtualNode. The
	 * Declare section matches the unknown-reachability page, and because both sections share one
	 * form, a Declare post also carries reachable, which declareVirtualNode only logs.
	 */
	private String buildKnownVirtualEditorPage(String realmName,
							 	   String user,
							 	   String fullNodeName,
								   boolean isReachable,
								   String listType)
	{
		JDebug.INFO("");
		JDebug.INFO("Generate to edit virutal node whose reachable is known...");
		JDebug.INFO(" realmName..." + realmName);
		JDebug.INFO(" user........" + user);
		JDebug.INFO(" fullName...." + fullNodeName);
		JDebug.INFO(" reachable..." + isReachable);
		JDebug.INFO(" listtype...." + listType);

		StringBuffer buffer = new StringBuffer();
		buffer.append("<form method=\"POST\"> <input type=\"hidden\" name=\"realm\" value=\""+realmName+"\">"
					   +"<input type=\"hidden\" name=\"user\""
					   +"  value=\""+user+"\">"
					   +"<input type=\"hidden\" name=\"node\" value=\""+fullNodeName+"\"" +"><input type=\"hidden\""
					   +"  name=\"listtype\" value=\""+listType+"\">");
		buffer.append(" <table border=\"0\" width=\"100%\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit Resource</font></strong></td>");
		buffer.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["
			+realmName+"] </font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"100%\" colspan=\"2\"><font face=\"Arial\"><small><p align=\"right\">Resource: ["+fullNodeName+"]</small></font></td>");
		buffer.append("  </tr>");
		buffer.append(" </table>");
		buffer.append(" <hr>");
		buffer.append(" <table border=\"0\" width=\"100%\" height=\"98\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"1\" align=\"right\" valign=\"top\"><font face=\"Arial\"><u><small>Set");
		buffer.append("   Reachable:</small></u></font></td>");
		buffer.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\"><small><font face=\"Arial\">");
		// Exactly one radio is checked: reachable when isReachable is true, not reachable
		// otherwise.
		buffer.append("    <input type=\"radio\" value=\"reachable\" "+(isReachable?"checked":"")+
						" name=\"reachable\">Set to be reachable<br>");
		buffer.append("    <input type=\"radio\" value=\"notreachable\" "+(isReachable?"":"checked")+
						" name=\"reachable\">Set to be not reachable</font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"31\" valign=\"top\" align=\"right\"></td>");
		buffer.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"31\">");
		buffer.append("    <input type=\"submit\" value=\"Apply\" name=\"button"+IDS_CONFIRM_EDIT_KVRNODE+"\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"><small><u><font face=\"Arial\">Declaring");
		buffer.append("   Option:</font></u></small></td>");
		buffer.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"41\"><small><font face=\"Arial\">");
		buffer.append("    <input type=\"radio\" value=\"reachable\" checked name=\"subreachable\">Set all of its sub-resources to be reachable.<br>");
		buffer.append("    <input type=\"radio\" value=\"notreachable\" name=\"subreachable\">Set all of its sub-resources to be NOT reachable.</font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"></td>");
		buffer.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"41\"><font face=\"Arial\">");
		buffer.append("    <input type=\"submit\" value=\"Declare\" name=\"button"+IDS_DECLARE+"\">");
		buffer.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_EDIT+"\"></font></td>");
		buffer.append("  </tr>");
		buffer.append(" </table></form>");

		return buffer.toString();
	}
	
	/**
	 * Applies the resource-node editor form to the node in the hidden node field. The new name and
	 * real path are validated by JRptUtil first, so a rejected value throws before anything
	 * changes. Then the real path, sub-node default, name, description and shared-disk flag are
	 * each changed only when they differ. The realm is saved once if any changed, and the parent's
	 * listing is shown. Validation failures are thrown as plain Exception and shown through
	 * getErrorMessage.
	 */
	private void confirmEditResourceNode() throws IOException
	{
		String curEditorPage = null;
		JDebug.INFO("");
		JDebug.INFO("*** Process Confriming of Resource Editor...");
		String realmName = getPropertyIgnoreCase("realm");
		
		String rscNodeFullNodeName = getPropertyIgnoreCase("node");
		String listType = getPropertyIgnoreCase("listtype");
		String mappingName = getPropertyIgnoreCase("rscname");
		String realPath = getPropertyIgnoreCase("realpath");
		String description = getPropertyIgnoreCase("rscdescription");
		String isReachAll = getPropertyIgnoreCase("reachable");
		String user = getPropertyIgnoreCase("user");
		String mapSharedDisk = getPropertyIgnoreCase("mapsharedisk");

		JDebug.INFO(" realmName......" + realmName);
		JDebug.INFO(" nodename......." + rscNodeFullNodeName);
		JDebug.INFO(" listtype......." + listType);
		JDebug.INFO(" mapping name..." + mappingName);
		JDebug.INFO(" real path......" + realPath);
		JDebug.INFO(" description...." + description);
		JDebug.INFO(" reachable......" + isReachAll);

		try	{
			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null)
				throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(rscNodeFullNodeName);
			// Only a resource node ("R") can be edited here. A virtual node, or a name the tree
			// does not know, is reported as an unknown resource.
			if (nodeInfo == null || !nodeInfo.nodetype.equals("R"))
				throw new UnknownResource(rscNodeFullNodeName);
			RptResourceNode rscNode = nodeInfo.rscNode;
			// A blank name is rejected before JRptUtil sees it. A plain Exception carries the
			// text, and getErrorMessage returns that text unchanged.
			if (mappingName == null || mappingName.trim().length() == 0)
				throw new Exception("Edit Failed! The name cannot be empty.");
			String errorMsg = JRptUtil.checkNewName(rscNode, mappingName);
			if (errorMsg != null)
				throw new Exception(errorMsg);
			// A non-null result from either check is the text shown to the user, and nothing on
			// the node has been changed yet.
			errorMsg = JRptUtil.checkNewRealPath(manager, rscNode, realPath, manager.getMIMETypeTable());
			if (errorMsg != null)
				throw new Exception(errorMsg);
		
			// The current default is kept so that setDefReachableOfSubnodes is called only on a
			// real change.
			int defAllSubVisibility = rscNode.getDefReachableOfSubnodes();
			boolean isModified = false;
			// 0 = all sub-resources reachable, 2 = all sub-resources not reachable
			int newDefAllSubVisibility;
			if (isReachAll.equals(REACHABLE_ALL))
				newDefAllSubVisibility = 0;
			else
				newDefAllSubVisibility = 2;
		
			boolean isRealPathModified = false;
			// The path branch runs only when the submitted path differs from the stored one.
			// Inside it, the new sub-node default is applied before canCreateNew stores the path
			// and before the catalog sub-nodes are arranged.
			if (!GuiUtil.areEqual(rscNode.getRealPath(), realPath))
			{
				File newRealPath = new File(realPath);
				// An empty path skips the catalog checks, and canCreateNew stores it as given.
				if (realPath !=null && realPath.length() > 0)
				{
					MIMETypeTable mimeTypeTable = manager.getMIMETypeTable();
					// A path of MIME type application/x-jrcatalog has its report entries checked
					// for alias clashes and its sub-nodes rearranged. Any other path is just
					// stored.
					if (mimeTypeTable.mimeCheck("application/x-jrcatalog", realPath))
					{
						// For a catalog file that exists, the valid report names from it are
						// checked against the aliases registered under the node's full name.
						if (newRealPath.exists())
						{
							Vector rptFiles = JRptUtil.getValidRptNodesName(rscNode, realPath, mimeTypeTable);
							// A non-null result means an alias clash. An element 0 of "0" selects
							// RSCEDITOR_ERROR19 built from elements 4 and 1; any other value
							// selects RSCEDITOR_ERROR18 built from elements 4, 1, 3 and 2.
							String[] alias = manager.getAliasManager().checkAlias(rscNode.getFullName(),rptFiles,null,true);
							if (alias!=null)
							{
					  			if (alias[0].equals("0"))
					  			{
									String[] params = {realPath,alias[4],alias[1]};
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR19", params));
						  		}						  			
						  		else
						  		{
									String[] params = {realPath,alias[4],alias[1],alias[3],alias[2]};
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR18", params));
								}  
							}

							// Applied only after the alias check passes, so a clash leaves the
							// default untouched.
							if (defAllSubVisibility != newDefAllSubVisibility)
								rscNode.setDefReachableOfSubnodes(newDefAllSubVisibility);

							// canCreateNew always returns true after storing the path, so the
							// sub-nodes are always rearranged here from the catalog's report
							// names.
							if (canCreateNew(rscNode, realPath))
							{
								JRptUtil.arrangeCatSubNodes(rscNode, rptFiles, null);
								isRealPathModified = true;
							}							
						}
						else
						{
							// A catalog path that does not exist yet is alias-checked with no
							// report list, and its sub-nodes are arranged with no report names.
							String[] alias = manager.getAliasManager().checkAlias(rscNode.getFullName(),null,null,true);
							if (alias!=null)			
				  			{
					  			if (alias[0].equals("0"))
					  			{
									String[] params = {realPath,alias[4],alias[1]};
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR19", params));
						  		}						  			
						  		else
						  		{
									String[] params = {realPath,alias[4],alias[1],alias[3],alias[2]};
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR18", params));
								}
				  			}

							if (defAllSubVisibility != newDefAllSubVisibility)
								rscNode.setDefReachableOfSubnodes(newDefAllSubVisibility);

							if (canCreateNew(rscNode, realPath))
							{
								JRptUtil.arrangeCatSubNodes(rscNode, null, null);
								isRealPathModified = true;
							}
						}
					}
					else
					{
						if (defAllSubVisibility != newDefAllSubVisibility)
							rscNode.setDefReachableOfSubnodes(newDefAllSubVisibility);

						if (canCreateNew(rscNode, realPath))
							isRealPathModified = true;
					}
				}
				else
				{
					if (defAllSubVisibility != newDefAllSubVisibility)
						rscNode.setDefReachableOfSubnodes(newDefAllSubVisibility);

					if (canCreateNew(rscNode, realPath))
						isRealPathModified = true;
				}	
			} 			

			// When the path branch ran, the default was already applied there. Otherwise it is
			// applied here, so a change that only affects reachability still takes effect.
			if (isRealPathModified)	//isRealPathModified = new rpath has been set!
				isModified = true;
			else if (defAllSubVisibility != newDefAllSubVisibility)
			{
				rscNode.setDefReachableOfSubnodes(newDefAllSubVisibility);
				isModified = true;
			}

			// A changed name or description is written to the node and marks it modified.
			// Unchanged fields are left alone.
			if (!GuiUtil.areEqual(rscNode.getName(), mappingName))
			{
				JDebug.INFO(" Setting new mapping name...");
				rscNode.setText(mappingName);
				isModified = true;
			}

			if (!GuiUtil.areEqual(rscNode.getDescription(), description))
			{
				JDebug.INFO(" Setting new description...");
				rscNode.setDescription(description);
				isModified = true;
			}

			// The checkbox field is present only when ticked, so any non-null value means true.
			boolean mapSharedDisk2 = false;
			if (mapSharedDisk != null)
			{
				mapSharedDisk2=true;	
			}			

			if(rscNode.isMapSharedDisk() != mapSharedDisk2)
			{
				JDebug.INFO(" Setting new map shared disk...");
				rscNode.setMapSharedDisk(mapSharedDisk2);
				isModified = true;
			}

			// One save covers all changes, and nothing is written when the form matched the node.
			// save rethrows ResourceInfoException after logging it, and the catch below turns it
			// into the page text.
			if (isModified) this.save(manager, user);

			// The listing returns to the parent of the edited node, or to the root-only listing
			// when there is no parent. The parent's full name is passed as unformatted, so
			// buildNodeList converts it.
			RptResourceNode curNode = (RptResourceNode)rscNode.getParent();
			JDebug.INFO(" Parent node..." + (curNode == null ? "null" : curNode.getText()));
			curEditorPage = buildNodeList(realmName, user, (curNode == null ? null : curNode.getFullName()), false, listType);
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}	catch (java.io.IOException ioe)	{
			curEditorPage = getErrorMessage(ioe);
		}	catch (ResourceInfoException rie)	{
			curEditorPage = getErrorMessage(rie);
		}	catch (Exception e)	{
			curEditorPage = getErrorMessage(e);
		}

		writeResponse(curEditorPage);
	}

	/**
	 * Creates a child resource node under the node being edited, named "resource" plus the lowest
	 * number not taken by getRscByName; with resource0 and resource1 present, the new node is
	 * resource2. The child is inserted, logged and saved at once, then opened in the editor under
	 * a formatted name derived from the parent's.
	 */
	private void addNewResourceNode() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Process adding new Resource Node...");
		String realmName = getPropertyIgnoreCase("realm");
		String fullNodeName = getPropertyIgnoreCase("node");
		String listType = getPropertyIgnoreCase("listtype");
		String user = getPropertyIgnoreCase("user");
		String curEditorPage = null;

		try	{
			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null)
				throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(fullNodeName);
			if (nodeInfo == null || !nodeInfo.nodetype.equals("R"))
				throw new UnknownResource(fullNodeName);
			RptResourceNode rscNode = nodeInfo.rscNode;
			// Its return value is ignored, so only an exception from this call stops the creation.
			JRptUtil.canCreateNew(rscNode);

			// curEditorPage is still null here, so this block always runs.
			if (curEditorPage == null)
			{
				int i = 0;
				String testName = "resource";
				while (rscNode.getRscByName(testName + i) != null) i++;
				String name = testName + i;
				RptResourceNode childNode = new RptResourceNode(name, null, true);
				// The child is inserted before save, so the saved tree already contains it.
				rscNode.insert(childNode, -1);
				logManageSuccessEvent(JSvrResource.getMessage("RscEd_Log_New_Succ",(Object)childNode.getFullName()),5);

				save(manager, user);
				// Formatted name of the child. Parent "(R)/(R)a" and name resource0 give
				// "(R)/(R)a/(R)resource0"; the root "(R)/" already ends in a slash and gives
				// "(R)/(R)resource0".
				String newFullNodeName = fullNodeName + (fullNodeName.endsWith("/") ? "" : "/") + ("(R)" + name);
				curEditorPage = buildEditorPage(realmName,
												user,
												newFullNodeName,
												childNode,
												listType);
			}
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (ResourceInfoException rie)	{
			curEditorPage = getErrorMessage(rie);
		}	catch (Exception e)	{
			curEditorPage = getErrorMessage(e);
		}

		writeResponse(curEditorPage);
	}
		
	/**
	 * Deletes the edited resource node and returns to its parent's listing. A node with no parent
	 * cannot be removed and gets a message instead. Otherwise the node is marked deleted, the
	 * removal is logged, the realm is saved, and buildParentNodeList finds the parent from the
	 * formatted name.
	 */
	private void removeResourceNode() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Process removing Resource Node...");
		String realmName = getPropertyIgnoreCase("realm");
		String fullNodeName = getPropertyIgnoreCase("node");
		String listType = getPropertyIgnoreCase("listtype");
		String user = getPropertyIgnoreCase("user");
		String curEditorPage = null;

		try	{
			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null)
				throw new NoSuchRealmException(620003,new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(fullNodeName);
			if (nodeInfo == null || !nodeInfo.nodetype.equals("R"))
				throw new UnknownResource(fullNodeName);
			RptResourceNode rscNode = nodeInfo.rscNode;
			if ((RptResourceNode)rscNode.getParent() == null)
			{
				curEditorPage = "Cannot remove this Resource Node '" + fullNodeName + "'";
			}
			else
			{
				rscNode.deleted();
				logManageSuccessEvent(JSvrResource.getMessage("RscEd_Log_Remove_Succ",(Object)fullNodeName),5);

				save(manager, user);
				curEditorPage = buildParentNodeList(realmName, user, listType, fullNodeName);
			}
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (ResourceInfoException rie)	{
			curEditorPage = getErrorMessage(rie);
		}	catch (Exception e)	{
			curEditorPage = getErrorMessage(e);
		}

		writeResponse(curEditorPage);
	}

	/**
	 * Opens the Add Reachables page for a resource node. The directory listed is the node's file,
	 * or for a catalog node the report directory that JRptUtil derives from it; in that case only
	 * extensions registered for application/x-jrreport are offered. If no directory can be found,
	 * a message is shown instead.
	 */
	private void addReachables() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Process adding reachable nodes to Resource Node...");
		String realmName = getPropertyIgnoreCase("realm");
		String user = getPropertyIgnoreCase("user");
		String listType = getPropertyIgnoreCase("listtype");
		String rscNodeFullName = getPropertyIgnoreCase("node");
		String curEditorPage = null;

		try	{
			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null)
				throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(rscNodeFullName);
			if (nodeInfo == null || !nodeInfo.nodetype.equals("R"))
				throw new UnknownResource(rscNodeFullName);
			RptResourceNode rscNode = nodeInfo.rscNode;
			File catFullPath = rscNode.getFile();
			String[] exts = null;

			// A catalog node lists its report directory. An IOException while finding it leaves
			// catFullPath null, which the check below reports.
			if (catFullPath != null && rscNode.isCatNode()) 
			{
				String rptDir = null;
				try	{
					rptDir = JRptUtil.getRptFilesDir(catFullPath);
					catFullPath = new File(rptDir);					
				}	catch (IOException err)	{
					catFullPath = null;
				}
				exts = manager.getMIMETypeTable().getExts("application/x-jrreport");
			}
			// A node with no file, or with a report directory that cannot be found, has nothing to
			// offer as reachable.
			if (catFullPath == null)
				curEditorPage = "Cannot find the directory of the resource '" + HtmlEncoder.encode(rscNodeFullName) + "'.";
			else
			curEditorPage = this.buildAddReachablesPage(realmName,
														user,
														listType,
														rscNodeFullName,
														catFullPath,
														exts,
														"");
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (java.io.IOException ioe)	{
			curEditorPage = getErrorMessage(ioe);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}

		writeResponse(curEditorPage);
	}
	
	/**
	 * Renders the Add Reachables form, listing entries of catFullPath as directories (D) and files
	 * (F), optionally narrowed by a wildcard filter. With exts, only names ending in one of the
	 * extensions are listed; without it, every entry is. The directory's canonical path and the
	 * extensions joined by ";" are posted back in hidden dir and exts fields, and filterReachables
	 * splits exts again.
	 */
	private String buildAddReachablesPage(String realmName,
							 	   String user,
							 	   String listType,
							 	   String fullNodeName,
							 	   File catFullPath,
								   String[] exts,
							 	   String filter)
		throws java.io.IOException
	{
		JDebug.INFO("");
		JDebug.INFO("Generate to add reachable files...");
		JDebug.INFO(" realmName..." + realmName);
		JDebug.INFO(" user........" + user);
		JDebug.INFO(" listtype...." + listType);
		JDebug.INFO(" nodename...." + fullNodeName);
		JDebug.INFO(" file........" + catFullPath.toString());
		JDebug.INFO(" exts........" + exts);
		if (exts != null)	{
			int tmp = exts.length;
			for (int i=0; i<tmp; i++)	{
				JDebug.INFO("  " + exts[i]);
			}
		}
		JDebug.INFO(" filter......" + filter);

		// Directories and files are collected separately so each entry can be tagged (D) or (F).
		// Either vector is null when nothing matched.
		Vector vecDirs = listDirectories(catFullPath, exts);
		Vector vecFiles = listFiles(catFullPath, exts);
		JDebug.INFO(" dirNames...." + vecDirs);
		JDebug.INFO(" fileName...." + vecFiles);

		// A non-empty filter keeps only names that match the wildcard and were already in the
		// extension-filtered lists. If no name remains, both vectors become null and the list is
		// empty.
		if ((vecDirs != null || vecFiles != null) && filter.length() != 0)
		{
			String[] matchedFiles;
			matchedFiles = catFullPath.list(new WildcardMatcher(filter, true));

			Vector newVecDirs = null;
			Vector newVecFiles = null;
			if (matchedFiles != null && matchedFiles.length > 0)
			{
				int i;
				for (i=0; i<matchedFiles.length; i++)
				{
					// A matched name counts as a directory first, so a name present in both lists
					// is shown once, as (D).
					if (vecDirs != null && vecDirs.contains(matchedFiles[i]))
					{
						if (newVecDirs == null)
							newVecDirs = new Vector(1);
						newVecDirs.addElement(matchedFiles[i]);
					}
					else if (vecFiles != null && vecFiles.contains(matchedFiles[i]))
					{
						if (newVecFiles == null)
							newVecFiles = new Vector(1);
						newVecFiles.addElement(matchedFiles[i]);
					}
				}
			}
			vecDirs = newVecDirs;
			vecFiles = newVecFiles;
		}

		// The canonical form is what goes into the hidden dir field. It can throw IOException,
		// which this method passes to its caller.
		String instFullPath = catFullPath.getCanonicalPath();

		StringBuffer buffer = new StringBuffer();
		String strExts = null;
		// Joins the extensions with ";", so {"a", "b"} gives "a;b". With no extensions the field
		// holds "*", which filterReachables later turns into the one-element list {"*"}.
		if (exts != null)
		{
			int tmp = exts.length;
			StringBuffer typesBuf = new StringBuffer();
			for (int i=0; i<tmp; i++)
			{
				typesBuf.append(exts[i]);
				if (i < tmp - 1) typesBuf.append(";");
			}
			strExts = typesBuf.toString();
		}
		else strExts = "*";

		buffer.append("<form method=\"POST\">  <input type=\"hidden\" name=\"realm\" value=\""+realmName+"\">"
					   +"<input type=\"hidden\" name=\"user\"" +"  value=\""+user+"\">"
					   +"<input type=\"hidden\" name=\"node\" value=\""+fullNodeName +"\"" +"><input type=\"hidden\""
					   +"  name=\"listtype\" value=\""+listType+"\">"
					   +"<input type=\"hidden\" name=\"dir\" value=\""+ instFullPath +"\">" +"<input"
					   +"  type=\"hidden\" name=\"exts\" value=\""+strExts+"\">");

		buffer.append(" <table border=\"0\" width=\"100%\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Add Reachables</font></strong></td>");
		buffer.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+realmName+"] </font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"></td>");
		buffer.append("   <td width=\"68%\"><small><font face=\"Arial\"><p align=\"right\">Resource:");
		buffer.append("   ["+fullNodeName+"]</font></small></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"32%\"></td>");
		buffer.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Files of Type ["+(strExts==null? "*.*" : strExts)+"]</font></small></td>");
		buffer.append("  </tr>");
		buffer.append(" </table>");
		buffer.append(" <hr>");
		buffer.append(" <table border=\"0\" width=\"100%\" height=\"98\">");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"1\" align=\"right\" valign=\"top\"><font face=\"Arial\"><u><small>Sub-resources:</small></u></font></td>");
		buffer.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\">");
		// multiple lets several names be selected. confirmAddReachables splits the reachables
		// field it receives on commas.
		buffer.append("   <select name=\"reachables\" size=\"6\" multiple>");
		
		String name;
		int tmp = vecDirs == null ? 0 : vecDirs.size();
		for (int j=0; j<tmp; j++)
		{
			name = (String)vecDirs.elementAt(j);
			// The option value is the bare name; the (D) or (F) tag appears only in the visible
			// text.
			buffer.append("<option value=\"" + name + "\">(D)" + name + "</option>");
		}

		tmp = vecFiles == null ? 0 : vecFiles.size();
		for (int j=0; j<tmp; j++)
		{
			name = (String)vecFiles.elementAt(j);
			buffer.append("<option value=\"" + name + "\">(F)" + name + "</option>");
		}

		buffer.append("   </select></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">Filter:</font></small></u></td>");
		buffer.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"31\">");
		// Shows the filter as filterReachables normalised it, so a typed "abc" comes back as
		// "abc*".
		buffer.append("    <input type=\"text\" name=\"filename\" value=\""+HtmlEncoder.encode(filter)+"\" size=\"20\"></td>");
		buffer.append("  </tr>");
		buffer.append("  <tr>");
		buffer.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"></td>");
		buffer.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"41\">");
		buffer.append("    <input type=\"submit\" value=\"Filter List\" name=\"button"+IDS_ADD_REACHABLE_FILTER+"\">");
		buffer.append("    <input type=\"submit\" value=\"Set Reachable\" name=\"button"+IDS_CONFIRMOF_ADD_REACHABLE+"\">");
		buffer.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_FROM_ADD_REACHABLE+"\"></td>");
		buffer.append("  </tr>");
		buffer.append(" </table></form>");

		return buffer.toString();
	}
	
	/**
	 * Rebuilds the Add Reachables page with the typed filter. A blank filter becomes "*", and a
	 * filter with no * or ? gets a trailing *, so "rep" matches every name starting with rep.
	 * Extensions come back from the hidden exts field, while the directory is found again from the
	 * node and not from the hidden dir field.
	 */
	private void filterReachables() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Processing filtering from Add Reachables page...");
		String realmName = getPropertyIgnoreCase("realm");
		String user = getPropertyIgnoreCase("user");
		String listType = getPropertyIgnoreCase("listtype");
		String rscNodeFullName = getPropertyIgnoreCase("node");
		String dir = getPropertyIgnoreCase("dir");
		String exts = getPropertyIgnoreCase("exts");
		String reachables = getPropertyIgnoreCase("reachables");
		// trim is called at once, so every post from the Add Reachables page must include the
		// filename field.
		String filter = getPropertyIgnoreCase("filename").trim();
		
		JDebug.INFO(" realm name........" + realmName);
		JDebug.INFO(" user.............." + user);
		JDebug.INFO(" list type........." + listType);
		JDebug.INFO(" node name........." + rscNodeFullName);
		JDebug.INFO(" dir..............." + dir);
		JDebug.INFO(" exts.............." + exts);
		JDebug.INFO(" reachable files..." + reachables);
		JDebug.INFO(" filter............" + filter);

		String curEditorPage = null;
		// An empty filter would skip the filtering in buildAddReachablesPage; "*" keeps it in
		// effect but matches every name.
		if (filter.length() == 0)
			filter = "*";
		else
		{
			if (filter.indexOf("*") == -1 && filter.indexOf("?") == -1)
				filter += "*";
		}

		String[] extensions = null;
		// Splits the hidden field on ";", so "a;b" gives {"a", "b"}.
		if (exts != null)
		{
			StringTokenizer token = new StringTokenizer(exts, ";");
			extensions = new String[token.countTokens()];
			int i = 0;
			while (token.hasMoreElements())
			{
				extensions[i++] = (String)token.nextElement();
			}
		}			
		
		try	{
			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null)
				throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(rscNodeFullName);
			if (nodeInfo == null || !nodeInfo.nodetype.equals("R"))
				throw new UnknownResource(rscNodeFullName);
			RptResourceNode rscNode = nodeInfo.rscNode;
			File catFullPath = rscNode.getFile();

			// Same directory rule as addReachables: a catalog node switches to its report
			// directory, and an IOException leaves null.
			if (catFullPath != null && rscNode.isCatNode())
			{
				try	{
					catFullPath = new File(JRptUtil.getRptFilesDir(catFullPath));
				}	catch (IOException err)	{
					catFullPath = null;
				}
			}

			curEditorPage = buildAddReachablesPage(realmName,
												   user,
												   listType,
												   rscNodeFullName,
												   catFullPath,
												   extensions,
												   filter);
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}
		writeResponse(curEditorPage);
	}

	/**
	 * Marks each selected name reachable on the resource node, saves once, and returns to that
	 * node's editor. Names for which setVrtFileReachable returns false are gathered and shown in a
	 * message instead of the editor. Successes are logged only when no name failed.
	 */
	private void confirmAddReachables() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Processing confirming Add Reachables...");
		String realmName = getPropertyIgnoreCase("realm");
		String user = getPropertyIgnoreCase("user");
		String listType = getPropertyIgnoreCase("listtype");
		String rscNodeFullName = getPropertyIgnoreCase("node");
		String dir = getPropertyIgnoreCase("dir");
		String exts = getPropertyIgnoreCase("exts");
		String reachables = getPropertyIgnoreCase("reachables");
		String filter = getPropertyIgnoreCase("filename").trim();
		
		JDebug.INFO(" realm name........" + realmName);
		JDebug.INFO(" user.............." + user);
		JDebug.INFO(" list type........." + listType);
		JDebug.INFO(" node name........." + rscNodeFullName);
		JDebug.INFO(" dir..............." + dir);
		JDebug.INFO(" exts.............." + exts);
		JDebug.INFO(" reachable files..." + reachables);
		JDebug.INFO(" filter............" + filter);

		String curEditorPage = null;
		try	{
			// With nothing selected, the reachables field is absent. A message leading back
			// through the cancel event is printed, and the method returns without calling
			// writeResponse.
			if (reachables == null)
			{
				String[] params = {"realm", realmName, "user", user, "listtype", listType, "node", rscNodeFullName};
				printMessage(params, "No files are added to be reachable", IDS_CANCEL_FROM_ADD_REACHABLE);
				return;
			}

			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null) throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(rscNodeFullName);
			if (nodeInfo == null || !nodeInfo.nodetype.equals("R"))
				throw new UnknownResource(rscNodeFullName);
			RptResourceNode rscNode = nodeInfo.rscNode;
			
			// Names are split on commas, so "x,y" gives x and y, and each is passed to
			// setVrtFileReachable with true.
			StringTokenizer tokenizer = new StringTokenizer(reachables, ",");
			StringBuffer addedReaFiles = new StringBuffer();
			StringBuffer failedFiles = new StringBuffer();
			int tmpAdded = 0;
			while (tokenizer.hasMoreElements())
			{
				String fileName = (String)tokenizer.nextElement();
				// A false result puts the name on the list reported as already reachable.
				if (rscNode.setVrtFileReachable(fileName, true))	{
					addedReaFiles.append("'" + fileName + "'");
					tmpAdded++;
				}	else
					failedFiles.append(fileName + "\n");
			}
			// Saved even when some names failed, so the ones that succeeded persist before the
			// failure message is printed.
			this.save(manager, user);
			if (failedFiles.length() > 0)	{
				String[] params = {"realm", realmName, "user", user, "listtype", listType, "node", rscNodeFullName};
				// Returns after printMessage, so neither the success log nor writeResponse runs on
				// this path.
				printMessage(params, "The following files are set reachable already:\n" + failedFiles, IDS_CANCEL_FROM_ADD_REACHABLE);
				return;
			} else
			{
				if (tmpAdded > 0)
					logManageSuccessEvent(JSvrResource.getMessage("RscEd_Log_AddReachable_Succ",(Object)addedReaFiles.toString()),5);
			}
			// Back to the editor of the same resource node, looked up again by its formatted name.
			curEditorPage =
				buildEditorPageForNode(realmName, user, listType, rscNodeFullName);
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}	catch (ResourceInfoException rie)	{
			curEditorPage = getErrorMessage(rie);
		}

		writeResponse(curEditorPage);
	}

	/**
	 * Leaves the Add Reachables page and reopens the editor for the node in the hidden node field.
	 * Nothing is changed or saved.
	 */
	private void cancelAddReachables() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Processing cancel from Add Reachables...");
		String realmName = getPropertyIgnoreCase("realm");
		String user = getPropertyIgnoreCase("user");
		String listType = getPropertyIgnoreCase("listtype");
		String rscNodeFullName = getPropertyIgnoreCase("node");
		
		JDebug.INFO(" realm name..." + realmName);
		JDebug.INFO(" user........." + user);
		JDebug.INFO(" listtype....." + listType);
		JDebug.INFO(" nodename....." + rscNodeFullName);

		String curEditorPage = null;
		try	{
			curEditorPage = buildEditorPageForNode(realmName,
							 	   user,
							 	   listType,
							 	   rscNodeFullName);
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}

		writeResponse(curEditorPage);
	}

	/**
	 * Looks up a formatted node name in the realm and renders its resource editor. The name must
	 * denote a resource node ("R"), otherwise UnknownResource is thrown; a realm with no manager
	 * gives NoSuchRealmException.
	 */
	private String buildEditorPageForNode(String realmName,
							 	   String user,
							 	   String listType,
							 	   String rscNodeFullName)
		throws NoSuchRealmException,
			   UnknownResource,
			   UnknownMIMEType
	{
		RptResourceManager manager = UserDataToolkit.getManager(realmName);
		if (manager == null)
			throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
		NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(rscNodeFullName);
		if (nodeInfo == null || !nodeInfo.nodetype.equals("R"))
			throw new UnknownResource(rscNodeFullName);
		RptResourceNode rscNode = nodeInfo.rscNode;
		return buildEditorPage(realmName,
							   user,
							   rscNodeFullName,
							   rscNode,
							   listType);
	}

	/**
	 * Collects the names of subdirectories of pathName. Without extensions every directory is
	 * matched against "*". With them, each extension is tried in turn as "*" plus the extension
	 * and the results are appended, so a name matching several patterns is added once per pattern.
	 * Returns null, not an empty vector, when nothing matched.
	 */
	private Vector listDirectories(File pathName, String[] exts)
	{
		Vector vecFileNames = null;
		String[] fileNames = null;
		int tmp;

		// 4 = match directories only
		if (exts == null)
		{
			fileNames = pathName.list(new WildcardMatcher("*", true, 4));
			if ((tmp = (fileNames == null ? 0 : fileNames.length)) > 0)
			{
				vecFileNames = new Vector(tmp);
				for (int i=0; i<tmp; i++)
				{
					vecFileNames.addElement(fileNames[i]);
				}
			}
		}
		else
		{
			for (int j=0; j<exts.length; j++)
			{
				fileNames = pathName.list(new WildcardMatcher("*"+exts[j], true, 4));
				if ((tmp = (fileNames == null ? 0 : fileNames.length)) > 0)
				{
					if (vecFileNames == null)
						vecFileNames = new Vector(tmp);
					for (int k=0; k<tmp; k++)
					{
						vecFileNames.addElement(fileNames[k]);
					}
				}
			}
		}

		return vecFileNames;
	}
	
	/**
	 * Collects the names of plain files of pathName with the same per-extension loop as
	 * listDirectories. A name matching several patterns is repeated, and null is returned when
	 * nothing matched.
	 */
	private Vector listFiles(File pathName, String[] exts)
	{
		Vector vecFileNames = null;
		String[] fileNames = null;
		int tmp;

		// 2 = match files only
		if (exts == null)
		{
			fileNames = pathName.list(new WildcardMatcher("*", true, 2));
			if ((tmp = (fileNames == null ? 0 : fileNames.length)) > 0)
			{
				vecFileNames = new Vector(tmp);
				for (int i=0; i<tmp; i++)
				{
					vecFileNames.addElement(fileNames[i]);
				}
			}
		}
		else
		{
			for (int j=0; j<exts.length; j++)
			{
				fileNames = pathName.list(new WildcardMatcher("*"+exts[j], true, 2));
				if ((tmp = (fileNames == null ? 0 : fileNames.length)) > 0)
				{
					if (vecFileNames == null)
						vecFileNames = new Vector(tmp);
					for (int k=0; k<tmp; k++)
					{
						vecFileNames.addElement(fileNames[k]);
					}
				}
			}
		}

		return vecFileNames;
	}

	/**
	 * Closes any editor page and returns to the listing of the parent of the node in the hidden
	 * node field; nothing is saved.
	 */
	private void cancelEdit() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Process escaping from editing Resource Node...");
		String realmName = getPropertyIgnoreCase("realm");
		String user = getPropertyIgnoreCase("user");
		String listType = getPropertyIgnoreCase("listtype");
		String rscNodeFullName = getPropertyIgnoreCase("node");
		String curEditorPage = null;

		try	{
			curEditorPage = buildParentNodeList(realmName, user, listType, rscNodeFullName);
		}
		catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (java.io.IOException ioe)	{
			curEditorPage = getErrorMessage(ioe);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}	catch (java.lang.IllegalArgumentException iae)	{
			curEditorPage = getErrorMessage(iae);
		}
		writeResponse(curEditorPage);
	}

	/**
	 * Derives the parent listing from a formatted full node name by cutting at the last "/". The
	 * root "(R)/" has no parent and gives the root-only listing. Deeper names list their prefix,
	 * so "(R)/(R)a/(R)b" lists "(R)/(R)a".
	 */
	private String buildParentNodeList(String realmName,
							 	   String user,
							 	   String listType,
							 	   String rscNodeFullName)
		throws NoSuchRealmException,
			   UnknownResource,
			   java.io.IOException,
			   UnknownMIMEType,
			   java.lang.IllegalArgumentException
	{
		JDebug.INFO("");
		JDebug.INFO("Generte the page which is canceled from Editor page.");
		JDebug.INFO(" realmName...." + realmName);
		JDebug.INFO(" user........." + user);
		JDebug.INFO(" listtype....." + listType);
		JDebug.INFO(" nodename....." + rscNodeFullName);

		String curEditorPage = null;
		int lastIdx = rscNodeFullName.lastIndexOf("/");
		if (rscNodeFullName.equals("(R)/"))
			curEditorPage = buildNodeList(realmName, user, null, false, listType);
		else if (lastIdx == 3)	//"(R)/" in length is 4.
			curEditorPage = buildNodeList(realmName,  user, "(R)/", true, listType);	
		else
			curEditorPage	= buildNodeList(realmName, user, rscNodeFullName.substring(0, lastIdx), true, listType);

		return curEditorPage;
	}

	/**
	 * Applies the reachable radio from the known-reachability page to a non-resource node. Only
	 * the value "reachable" means true. When it differs from the current state (reachable == 1),
	 * the owning resource node updates the entry named nodeInfo.name and the realm is saved. The
	 * owning node's listing is then shown.
	 */
	private void confirmEditVirtualNode() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Processing confirming of editing vritual resource node...");
		String realmName = getPropertyIgnoreCase("realm");
		String user = getPropertyIgnoreCase("user");
		String rscNodeFullName = getPropertyIgnoreCase("node");
		String listType = getPropertyIgnoreCase("listtype");
		String reachable = getPropertyIgnoreCase("reachable");

		JDebug.INFO(" realmName......" + realmName);
		JDebug.INFO(" nodename......." + rscNodeFullName);
		JDebug.INFO(" listtype......." + listType);
		JDebug.INFO(" user..........." + user);
		JDebug.INFO(" reachable......" + reachable);

		String curEditorPage = null;
		try	{
			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null)
				throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(rscNodeFullName);
			// Here the node must not be a resource node. A missing node or an "R" node is reported
			// through a plain Exception message.
			if (nodeInfo == null || nodeInfo.nodetype.equals("R"))
				throw new Exception("Cannot find the Virtual Resource Node '" + rscNodeFullName + "'");
			boolean orgReachable = (nodeInfo.reachable == 1);
			boolean newReachable = false; //suppose always to be unreachable
			if (reachable.equals("reachable"))
				newReachable = true;
			if (orgReachable != newReachable)
			{
				// The change is made on the resource node that owns the virtual entry, keyed by
				// the entry's name.
				nodeInfo.rscNode.setVrtFileReachable(nodeInfo.name, newReachable);
				this.save(manager, user);
			}
			// The owning node's full name is passed as unformatted, so buildNodeList converts it
			// before listing.
			curEditorPage = buildNodeList(realmName, user, nodeInfo.rscNode.getFullName(), false, listType);
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}	catch (java.io.IOException ioe)	{
			curEditorPage = getErrorMessage(ioe);
		}	catch (ResourceInfoException rie)	{
			curEditorPage = getErrorMessage(rie);
		}	catch (Exception e)	{
			curEditorPage = getErrorMessage(e);
		}

		writeResponse(curEditorPage);
	}

	/**
	 * Turns a virtual node into a declared resource node through the tree manager, with all its
	 * sub-resources reachable or not as chosen in the subreachable radio. The realm is then saved
	 * and the new node opened in the resource editor.
	 */
	private void declareVirtualNode() throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("*** Processing declaring vritual resource node...");
		String realmName = getPropertyIgnoreCase("realm");
		String user = getPropertyIgnoreCase("user");
		String rscNodeFullName = getPropertyIgnoreCase("node");
		String listType = getPropertyIgnoreCase("listtype");
		String reachable = getPropertyIgnoreCase("reachable");
		String subreachable = getPropertyIgnoreCase("subreachable");

		JDebug.INFO(" realmName......" + realmName);
		JDebug.INFO(" nodename......." + rscNodeFullName);
		JDebug.INFO(" listtype......." + listType);
		JDebug.INFO(" user..........." + user);
		JDebug.INFO(" reachable......" + reachable);
		JDebug.INFO(" subreachable..." + subreachable);

		String curEditorPage = null;
		try	{
			RptResourceManager manager = UserDataToolkit.getManager(realmName);
			if (manager == null)
				throw new NoSuchRealmException(620003, new Object[]{realmName}, null);
			NodeInfo nodeInfo = manager.getResourceTreeMan().getNodeInfo(rscNodeFullName);
			if (nodeInfo == null || nodeInfo.nodetype.equals("R"))
				throw new Exception("Cannot find the Virtual Resource Node '" + rscNodeFullName + "'");

			// Only the value "reachable" declares the sub-resources reachable; any other value
			// declares them not reachable.
			boolean isSubreachable = subreachable.equals("reachable")? true: false;
			// The owning resource node and the entry's relative path identify what to declare. The
			// returned node is the one opened in the editor.
			RptResourceNode node = manager.getResourceTreeMan().declare(nodeInfo.rscNode, nodeInfo.relativePath, isSubreachable);
			this.save(manager, user);
			/**
			 * create new full node name
			 */
			String fullName = node.getFullName();
			StringTokenizer tokenizer = new StringTokenizer(fullName, "/");
			StringBuffer buf = new StringBuffer("(R)");
			while(tokenizer.hasMoreElements())
			{
				String partName = (String)tokenizer.nextElement();
				buf.append("/(R)" + partName);
			}
			curEditorPage = buildEditorPage(realmName, user, buf.toString(), node, listType);
		}	catch (NoSuchRealmException rle)	{
			curEditorPage = getErrorMessage(rle);
		}	catch (UnknownResource ure)	{
			curEditorPage = getErrorMessage(ure);
		}	catch (UnknownMIMEType ume)	{
			curEditorPage = getErrorMessage(ume);
		}	catch (java.io.IOException ioe)	{
			curEditorPage = getErrorMessage(ioe);
		}	catch (ResourceInfoException rie)	{
			curEditorPage = getErrorMessage(rie);
		}	catch (Exception e)	{
			curEditorPage = getErrorMessage(e);
		}

		writeResponse(curEditorPage);
	}

	/**
	 * Stores realPath on the node, in canonical form when it is non-empty and canonicalisation
	 * succeeds. An IOException is logged and the path is stored as typed. Always returns true, so
	 * every caller's test of the result passes.
	 */
	private boolean canCreateNew(RptResourceNode node, String realPath)
	{
		if (realPath != null && realPath.length() > 0)
		{
			File inst = new File(realPath);
			//Try to check canonical path
			try	{
				realPath = inst.getCanonicalPath();
			}	catch (java.io.IOException ioe)	{
				ServiceLogger.logError(ioe, 3);
			}
		}

		node.setRealPath(realPath);
		return true;
	}

	/**
	 * Persists the realm's resource manager and logs success. On ResourceInfoException it logs the
	 * failure and rethrows, so the caller still shows the error.
	 */
	private void save(RptResourceManager manager, String user) throws ResourceInfoException
	{
		try	{
			manager.save();
			logManageSuccessEvent(JSvrResource.getMessage("RscEd_Log_Save_Succ"),4);
		} catch (ResourceInfoException e) {
			logManageFailEvent(JSvrResource.getMessage("RscEd_Log_Save_Fail"), 4);
			throw e;
		}
	}

	/**
	 * Maps an exception to the text shown as the page. Known types get a fixed prefix before their
	 * message, and UnknownMIMEType and IllegalArgumentException name the server from JSvrResource.
	 * Anything else, including the plain Exceptions the edit handlers throw with user-facing text,
	 * is logged, and its own message is returned unchanged.
	 */
	private String getErrorMessage(Exception e)
	{
		String errorMessge = null;
		if (e instanceof NoSuchRealmException)
			errorMessge = "Realm '" + e.getMessage() + "' does not exist!";
		else if (e instanceof UnknownResource)
			errorMessge = "Cannot find resource " + e.getMessage();
		else if (e instanceof IOException)
			errorMessge = "An IO Exception occurs: " + e.getMessage();
		else if (e instanceof UnknownMIMEType)
			errorMessge = "Somthing wrong with " + JSvrResource.getMessage("SERVERNAME") + " - " + e.getMessage();
		else if (e instanceof IllegalArgumentException)
			errorMessge = "Somthing wrong with " + JSvrResource.getMessage("SERVERNAME") + " - " + e.getMessage();
		else if (e instanceof ResourceInfoException)
			errorMessge = "Saving resource failed: " + e.getMessage();
		else
		{
			// Unrecognised exceptions are logged to the debug output and the service log before
			// their message is shown.
			JDebug.INFO("*** Unknown Exception: " + e);
			JDebug.WARNING(e);
			ServiceLogger.logError(e);
			errorMessge = e.getMessage();
		}
		return errorMessge;
	}
}
