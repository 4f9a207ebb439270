/*
 * Serves a page for editing the server-wide default user preferences and handles the form it
 * posts. processEvent lets the base class handle the call first, then dispatches by action name,
 * ignoring case, to one of the two handlers whose names the constructor registers. The page
 * handler reads the current defaults from the user preference manager and renders them into a form
 * whose input names are the same property keys the submit handler validates and stores, so the two
 * lists must stay in step. The submit handler checks the view format and day count, turns checkbox
 * parameters into "true" or "false", and saves only when no error text was built. It then answers
 * with a result page whose button links back to the settings page. Both handlers use the inherited
 * request, response and referer fields rather than the arguments passed to processEvent.
 */
package jet.server.rc;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.util.APIUtil;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpUtil;

/** 
	 * The ActionProcessor is default preference setting action processor.  <br> 
	 */
public class PreferenceSettingProcessor extends ActionProcessor {

	/**
	 * Action name that renders the settings form; it is registered in the constructor, matched
	 * without regard to case in processEvent, and appended to the referer to build the link back
	 * to the form after a submit.
	 */
	public static String IDS_SET_DEFAULT_PREFERENCE = "SetDefaultPreference";

	/**
	 * Action name for saving the form; the page embeds it in the hidden field name "button" plus
	 * this value, so changing it changes the posted parameter name too.
	 */
	public static String IDS_SUBMIT_DEFAULT_PREFERENCE = "SubmitDefaultPreference";

	public PreferenceSettingProcessor() {

		// Registering both names in the inherited actions list is what lets the base class route
		// these two actions to this processor; a name left out here is never dispatched.
		actions.addElement(IDS_SET_DEFAULT_PREFERENCE);
		actions.addElement(IDS_SUBMIT_DEFAULT_PREFERENCE);

	}

	@Override
	public void processEvent(String actionName, Properties args,
			HttpServletRequest req, HttpServletResponse resp)
			throws IOException {
		// The base class handles the call before dispatch; the private handlers take no arguments
		// and read the inherited request, response and referer fields instead of the parameters
		// given here.
		super.processEvent(actionName, args, req, resp);

		// equalsIgnoreCase means "setdefaultpreference" and "SETDEFAULTPREFERENCE" both select
		// this branch; a name matching neither constant falls through and nothing is written by
		// this method.
		if (actionName.equalsIgnoreCase(IDS_SET_DEFAULT_PREFERENCE)) {
			IDS_SET_DEFAULT_PREFERENCE();
		}

		else if (actionName.equalsIgnoreCase(IDS_SUBMIT_DEFAULT_PREFERENCE)) {
			IDS_SUBMIT_DEFAULT_PREFERENCE();
		}

	}

	
	/**
	 * Build Default Preference Setting Page
	 */
	private void IDS_SET_DEFAULT_PREFERENCE() throws IOException {

		// The default preferences come from the server-wide manager, so the form shows the stored
		// defaults and not any one user's settings.
		UserPreferenceManager um = HttpUtil
				.getHttpRptServer().getUserPreferenceManager();
		// Every form field below is filled from this Properties object by key, so a key missing
		// here shows as an unchecked box or as whatever APIUtil returns for a null value.
		Properties pros = um.getDefaultUserPreference();

		String message = "";

		// The whole page is built as one string and written in a single call at the end; nothing
		// reaches the client until the last line is appended.
		message = message + " <HTML> \r\n";
		message = message + " <HEAD> \r\n";

		message += " <meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"> \r\n";

		// Spans with class columnsTalbe start hidden; only the span for the "reports" page
		// overrides this with an inline display of block, matching the first option of the page
		// selector.
		message += " <STYLE type=text/css> \r\n";
		message += " .columnsTalbe { \r\n";
		message += " \tdisplay: none; \r\n";
		message += " } \r\n";
		message += " table { \r\n";
		message += " \tfont-family: Arial;"
				+ "\tfont-size: 12px; font-style: small; \r\n";
		message += " } \r\n";
		message += " </STYLE> \r\n";
		message += "  \r\n";
		// show_columns_on_page hides all six column spans and then shows the one whose id equals
		// the lowercased option text.
		message += " <SCRIPT language=JAVASCRIPT type=TEXT/JAVASCRIPT> \r\n";
		message += " <!-- Hide script from older browsers \r\n";
		message += " function show_columns_on_page(pageName) { \r\n";
		message += " \t \r\n";
		// Lowercasing is why the option labels and span ids must match apart from case: "On
		// demand" becomes "on demand", the id of its span; renaming an option without renaming its
		// span leaves every span hidden.
		message += " \tpageName = pageName.toLowerCase(); \r\n";
		message += " \tdocument.getElementById('reports').style.display = \"none\"; \r\n";
		message += " \tdocument.getElementById('scheduled').style.display = \"none\"; \r\n";
		message += " \tdocument.getElementById('active').style.display = \"none\"; \r\n";
		message += " \tdocument.getElementById('completed').style.display = \"none\"; \r\n";
		message += " \tdocument.getElementById('on demand').style.display = \"none\"; \r\n";
		message += " \tdocument.getElementById('versions').style.display = \"none\"; \r\n";
		message += " \t \r\n";
		message += " \tif(pageName == 'reports') \r\n";
		message += " \t\tdocument.getElementById('reports').style.display = \"block\"; \r\n";
		message += " \tif(pageName == 'scheduled') \r\n";
		message += " \t\tdocument.getElementById('scheduled').style.display = \"block\"; \r\n";
		message += " \tif(pageName == 'active') \r\n";
		message += " \t\tdocument.getElementById('active').style.display = \"block\"; \r\n";
		message += " \tif(pageName == 'completed') \r\n";
		message += " \t\tdocument.getElementById('completed').style.display = \"block\"; \r\n";
		message += " \tif(pageName == 'on demand') \r\n";
		message += " \t\tdocument.getElementById('on demand').style.display = \"block\"; \r\n";
		message += " \tif(pageName == 'versions') \r\n";
		message += " \t\tdocument.getElementById('versions').style.display = \"block\"; \r\n";
		message += " } \r\n";
		message += " // End hiding script --> \r\n";
		message += " \t</SCRIPT> \r\n";
		message += " <title>Default Preference Page</title> \r\n";
		message += " </HEAD> \r\n";
		message += " <BODY> \r\n";
		message += "   <table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"5\"> \r\n";
		message += "     <tr>  \r\n";
		message += "        \r\n";
		message += "     <td width=\"171\"><font face=\"Arial\"><strong style=\"font-size:16px\">Set Default  \r\n";
		message += "       Preference </strong></font></td> \r\n";
		message += "       <td>&nbsp;</td> \r\n";
		message += "     </tr> \r\n";
		message += "   </table> \r\n";
		message += "   <hr> \r\n";
		message += "  \r\n";
		// The form has no action attribute, so browsers post it to the URL of the page itself; the
		// submit handler then reads the fields by the names used here.
		message += " <form name=\"defaultPreferenceSetting_form\" method=\"post\"> \r\n";
		message += "        \r\n";
		message += "   <TABLE  \r\n";
		message += "       height=275 cellSpacing=0 cellPadding=0 width=720 align=center  \r\n";
		message += "       bgColor=eeeee9 valign=\"top\"> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td >&nbsp;</td> \r\n";
		message += "       <td>&nbsp;</td> \r\n";
		message += "       <td >&nbsp;</td> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td >&nbsp; </td> \r\n";
		message += "       <td >&nbsp;</td> \r\n";
		message += "       <td >&nbsp;</td> \r\n";
		message += "     <tr>  \r\n";
		message += "     <tr>  \r\n";
		message += "       <td height=\"23\">&nbsp;</td> \r\n";
		message += "       <td>&nbsp;</td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td height=\"25\"><div align=\"right\">Days  \r\n";
		message += "          to Keep Completed Tasks</div></td> \r\n";
		message += "       <td> &nbsp;&nbsp; \r\n";
		// The stored day count is passed through APIUtil.parseInt before output, so the text box
		// always shows an integer form of the stored value; the submit handler accepts 0 and
		// above.
		message += "         <input name=" + "days_definition_for_completed"
				+ " type=\"text\" value=" + APIUtil.parseInt(pros.getProperty("days_definition_for_completed"))
				+ " size=\"5\"> \r\n";
		message += "         Day(s)</td> \r\n";
		message += "       <td rowspan=\"2\" valign=\"top\" ><img src=\"images/en/guide.gif\" width=\"18\" height=\"18\">&nbsp;Specify  \r\n";
		message += "         the number of days that JReport Enterprise Server should keep the completed tasks in the Completed page. Set 0 will keep  \r\n";
		message += "         all.</td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td height=\"22\">&nbsp;</td> \r\n";
		message += "       <td>&nbsp;</td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td width=\"26%\" height=\"24\"><div align=\"right\">Default  \r\n";
		message += "           View Format</div></td> \r\n";
		message += "       <td width=\"37%\">&nbsp;&nbsp; \r\n";
		message += "         <select name=" + "default_view_format" + "> \r\n";
		// Each option carries its index as value, and the one equal to the stored
		// default_view_format is marked selected; for a stored "2" only the PDF option gets the
		// selected attribute. The submit handler accepts exactly these eight values, 0 to 7.
		message += "           <option value=" + 0 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 0 ? "selected" : "")
				+ ">APPLET</option> \r\n";
		message += "           <option value=" + 1 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 1 ? "selected" : "")
				+ ">HTML</option> \r\n";
		message += "           <option value=" + 2 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 2 ? "selected" : "")
				+ ">PDF</option> \r\n";
		message += "           <option value=" + 3 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 3 ? "selected" : "")
				+ ">TEXT</option> \r\n";
		message += "           <option value=" + 4 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 4 ? "selected" : "")
				+ ">EXCEL</option> \r\n";
		message += "           <option value=" + 5 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 5 ? "selected" : "")
				+ ">PS</option> \r\n";
		message += "           <option value=" + 6 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 6 ? "selected" : "")
				+ ">RTF</option> \r\n";
		message += "           <option value=" + 7 + " "
				+ (APIUtil.parseInt(pros.getProperty("default_view_format")) == 7 ? "selected" : "")
				+ ">XML</option> \r\n";
		message += "         </select></td> \r\n";
		message += "       <td width=\"37%\" rowspan=\"2\" valign=\"top\"><br><img src=\"images/en/guide.gif\" width=\"18\" height=\"18\">&nbsp;Set  \r\n";
		message += "         default format for viewing report.</font></td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td height=\"21\">&nbsp;</td> \r\n";
		message += "       <td>&nbsp;</td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td height=\"26\"><div align=\"right\">Show  \r\n";
		message += "           Columns on the</div></td> \r\n";
		message += "       <td>&nbsp;&nbsp; \r\n";
		// The selector has no name used by the submit handler; it only calls the script with the
		// visible text of the chosen option to switch which column span is shown.
		message += "         <select name=\"select_pageName\" onChange=\"show_columns_on_page(document.defaultPreferenceSetting_form.select_pageName.options[document.defaultPreferenceSetting_form.select_pageName.selectedIndex].text)\" > \r\n";
		message += "           <option>Reports</option> \r\n";
		message += "           <option>Scheduled</option> \r\n";
		message += "           <option>Active</option> \r\n";
		message += "           <option>Completed</option> \r\n";
		message += "           <option>On demand</option> \r\n";
		message += "           <option>Versions</option> \r\n";
		message += "         </select> Page </td> \r\n";
		message += "       <td rowspan=\"2\" valign=\"top\" ><img src=\"images/en/guide.gif\" width=\"18\" height=\"18\">&nbsp;Set  \r\n";
		message += "         which columns will be shown when you log on to JReport Enterprise Server.</font></td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td height=\"24\" valign=\"top\">&nbsp;</td> \r\n";
		message += "       <td>&nbsp;</td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr>  \r\n";
		message += "       <td height=\"77\"><div align=\"right\"></div></td> \r\n";
		// Checkbox names follow the pattern page prefix, underscore, column, and each is checked
		// when APIUtil.getBoolean reports the stored value as true. The submit handler normalizes
		// these same names, so a new checkbox needs a matching setCheckboxValue call.
		message += "       <td colspan=\"2\"> <span id=\"reports\" class=\"columnsTalbe\" style=\"display: block\">  \r\n";
		message += "         <table width=\"100%\" border=\"0\"> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "reports_description" + " "
				+ (APIUtil.getBoolean(pros.getProperty("reports_description")) ? "checked" : "") + "> \r\n";
		message += "               Description</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "reports_last_modified"
				+ " " + (APIUtil.getBoolean(pros.getProperty("reports_last_modified")) ? "checked" : "")
				+ "> \r\n";
		message += "               Last Modified </td> \r\n";
		message += "             <td width=\"25%\">&nbsp;</td> \r\n";
		message += "             <td width=\"25%\">&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td height=\"18\">&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "         </table> \r\n";
		// Only one of these spans is shown at a time, but all of them stay inside the form, so
		// every checkbox on every page is posted together, whichever page is currently visible.
		message += "         </span> <span id=\"scheduled\" class=\"columnsTalbe\">  \r\n";
		message += "         <table width=\"100%\" border=\"0\"> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "scheduled_task_id"
				+ " " + (APIUtil.getBoolean(pros.getProperty("scheduled_task_id")) ? "checked" : "")
				+ "> \r\n";
		message += "               Task ID</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "scheduled_catalog"
				+ " " + (APIUtil.getBoolean(pros.getProperty("scheduled_catalog")) ? "checked" : "")
				+ "> \r\n";
		message += "               Catalog</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "scheduled_report"
				+ " " + (APIUtil.getBoolean(pros.getProperty("scheduled_report")) ? "checked" : "")
				+ "> \r\n";
		message += "               Report</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "scheduled_submitter"
				+ " " + (APIUtil.getBoolean(pros.getProperty("scheduled_submitter")) ? "checked" : "")
				+ "> \r\n";
		message += "               Submitter</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "scheduled_launch_type" + " "
				+ (APIUtil.getBoolean(pros.getProperty("scheduled_launch_type")) ? "checked" : "")
				+ "> \r\n";
		message += "               Launch Type</td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "scheduled_next_run_at" + " "
				+ (APIUtil.getBoolean(pros.getProperty("scheduled_next_run_at")) ? "checked" : "")
				+ "> \r\n";
		message += "               Next Run At</td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "scheduled_last_run_at" + " "
				+ (APIUtil.getBoolean(pros.getProperty("scheduled_last_run_at")) ? "checked" : "")
				+ "> \r\n";
		message += "               Last Run At</td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "scheduled_is_successful" + " "
				+ (APIUtil.getBoolean(pros.getProperty("scheduled_is_successful")) ? "checked" : "")
				+ "> \r\n";
		message += "               Is Successful</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td height=\"18\"><input type=\"checkbox\" name=" + "scheduled_task_type"
				+ " " + (APIUtil.getBoolean(pros.getProperty("scheduled_task_type")) ? "checked" : "")
				+ "> \r\n";
		message += "               Task Type </td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "scheduled_is_enable" + " "
				+ (APIUtil.getBoolean(pros.getProperty("scheduled_is_enable")) ? "checked" : "")
				+ "> \r\n";
		message += "               Is Enabled</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "         </table> \r\n";
		message += "         </span> <span id=\"active\" class=\"columnsTalbe\">  \r\n";
		message += "         <table width=\"100%\" border=\"0\"> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "active_task_id" + " "
				+ (APIUtil.getBoolean(pros.getProperty("active_task_id")) ? "checked" : "") + "> \r\n";
		message += "               Task ID</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "active_started_time"
				+ " " + (APIUtil.getBoolean(pros.getProperty("active_started_time")) ? "checked" : "")
				+ "> \r\n";
		message += "               Started Time</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "active_engine_status"
				+ " " + (APIUtil.getBoolean(pros.getProperty("active_engine_status")) ? "checked" : "")
				+ "> \r\n";
		message += "               Engine Status</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "active_catalog" + " "
				+ (APIUtil.getBoolean(pros.getProperty("active_catalog")) ? "checked" : "") + "> \r\n";
		message += "               Catalog</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "active_report" + " "
				+ (APIUtil.getBoolean(pros.getProperty("active_report")) ? "checked" : "") + "> \r\n";
		message += "               Report</td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "active_launch_type" + " "
				+ (APIUtil.getBoolean(pros.getProperty("active_launch_type")) ? "checked" : "") + "> \r\n";
		message += "               Launch Type </td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "active_task_type" + " "
				+ (APIUtil.getBoolean(pros.getProperty("active_task_type")) ? "checked" : "") + "> \r\n";
		message += "               Task Type</td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "active_submitter" + " "
				+ (APIUtil.getBoolean(pros.getProperty("active_submitter")) ? "checked" : "") + "> \r\n";
		message += "               Submitter </td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td height=\"19\"><input type=\"checkbox\" name=" + "active_parameters"
				+ " " + (APIUtil.getBoolean(pros.getProperty("active_parameters")) ? "checked" : "")
				+ "> \r\n";
		message += "               Parameters </td> \r\n";
		message += "             <td>&nbsp; </td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "         </table> \r\n";
		message += "         </span> <span id=\"completed\" class=\"columnsTalbe\">  \r\n";
		message += "         <table width=\"100%\" border=\"0\"> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "completed_task_id"
				+ " " + (APIUtil.getBoolean(pros.getProperty("completed_task_id")) ? "checked" : "")
				+ "> \r\n";
		message += "               Task ID</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "completed_completed_time"
				+ " " + (APIUtil.getBoolean(pros.getProperty("completed_completed_time")) ? "checked" : "")
				+ "> \r\n";
		message += "               Completed Time</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "completed_is_successful"
				+ " " + (APIUtil.getBoolean(pros.getProperty("completed_is_successful")) ? "checked" : "")
				+ "> \r\n";
		message += "               Is Successful </td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "completed_catalog"
				+ " " + (APIUtil.getBoolean(pros.getProperty("completed_catalog")) ? "checked" : "")
				+ "> \r\n";
		message += "               Catalog</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_report" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_report")) ? "checked" : "") + "> \r\n";
		message += "               Report</td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_parameter_file" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_parameter_file")) ? "checked" : "")
				+ "> \r\n";
		message += "               Parameter File </td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_result_files" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_result_files")) ? "checked" : "")
				+ "> \r\n";
		message += "               Result File(s) </td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_launch_type" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_launch_type")) ? "checked" : "")
				+ "> \r\n";
		message += "               Launch Type </td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_task_type" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_task_type")) ? "checked" : "")
				+ "> \r\n";
		message += "               Task Type </td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_submitter" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_submitter")) ? "checked" : "")
				+ "> \r\n";
		message += "               Submitter </td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_error_message" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_error_message")) ? "checked" : "")
				+ "> \r\n";
		message += "               Error Message </td> \r\n";
		message += "             <td><input type=\"checkbox\" name=" + "completed_engine_status" + " "
				+ (APIUtil.getBoolean(pros.getProperty("completed_engine_status")) ? "checked" : "")
				+ "> \r\n";
		message += "               Engine Status </td> \r\n";
		message += "           </tr> \r\n";
		message += "         </table> \r\n";
		message += "         </span> <span id=\"on demand\" class=\"columnsTalbe\">  \r\n";
		message += "         <table width=\"100%\" border=\"0\"> \r\n";
		message += "           <tr>  \r\n";
		// The span shown for "On demand" uses the large_reports prefix for its checkbox names, not
		// a prefix built from the option text.
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "large_reports_time"
				+ " " + (APIUtil.getBoolean(pros.getProperty("large_reports_time")) ? "checked" : "")
				+ "> \r\n";
		message += "               Completed Time</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "large_reports_time_elapse"
				+ " " + (APIUtil.getBoolean(pros.getProperty("large_reports_time_elapse")) ? "checked" : "")
				+ "> \r\n";
		message += "               Time Elapse</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "large_reports_started_time"
				+ " " + (APIUtil.getBoolean(pros.getProperty("large_reports_started_time")) ? "checked" : "")
				+ "> \r\n";
		message += "               Started Time</td> \r\n";
		message += "             <td width=\"25%\">&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td height=\"17\">&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "         </table> \r\n";
		message += "         </span> <span id=\"versions\" class=\"columnsTalbe\">  \r\n";
		message += "         <table width=\"100%\" border=\"0\"> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "version_output" + " "
				+ (APIUtil.getBoolean(pros.getProperty("version_output")) ? "checked" : "") + "> \r\n";
		message += "               Output</td> \r\n";
		message += "             <td width=\"25%\"><input type=\"checkbox\" name=" + "version_parameters"
				+ " " + (APIUtil.getBoolean(pros.getProperty("version_parameters")) ? "checked" : "")
				+ "> \r\n";
		message += "               Parameters</td> \r\n";
		message += "             <td width=\"50%\">&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "           <tr>  \r\n";
		message += "             <td height=\"17\">&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "             <td>&nbsp;</td> \r\n";
		message += "           </tr> \r\n";
		message += "         </table> \r\n";
		message += "         </span> </td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr bgcolor=\"#FFFFFF\"> \r\n";
		message += "       <td height=\"15\">&nbsp;</td> \r\n";
		message += "       <td>&nbsp;</td> \r\n";
		message += "       <td valign=\"top\">&nbsp;</td> \r\n";
		message += "     </tr> \r\n";
		message += "     <tr bgcolor=\"#FFFFFF\">  \r\n";
		message += "       <td height=\"21\">&nbsp;</td> \r\n";
		message += "       <td><div align=\"right\"> </div></td> \r\n";
		// Clicking the image input submits the form, and because it is a submit control the
		// onClick call posts the same form as well.
		message += "       <td valign=\"top\"> <input type=image src=\"images/en/ser_submit.gif\"  name=\"submit \" onClick=\"defaultPreferenceSetting_form.submit() \">  \r\n";
		// The hidden field name is "button" joined to the submit action name,
		// "buttonSubmitDefaultPreference", and its value is "submit"; this posted pair is what
		// names the action on the way back.
		message += "       <input type=hidden name=\"button" + IDS_SUBMIT_DEFAULT_PREFERENCE
				+ "\" value =\"submit\">  \r\n";
		// The reset image returns false from onClick so the browser does not submit; reset
		// restores the values rendered from the stored defaults, not factory values.
		message += "         <input type=image src=\"images/en/ser_cancel.gif\" onClick=\"defaultPreferenceSetting_form.reset();return false\" name=\"Btn_Reset\" value=\"Reset\">  \r\n";
		message += "       </td> \r\n";
		message += "     </tr> \r\n";
		message += "   </TABLE> \r\n";
		message += "   </TD></TR> \r\n";
		message += "   <TR> \r\n";
		message += "     <TD class=text>&nbsp;</TD> \r\n";
		message += "   </TR></TABLE></form></BODY></HTML> \r\n";

		// The page declares ISO-8859-1 in its meta tag, while the header set here gives only the
		// type.
		response.setContentType("text/html");
		Writer writer = response.getWriter();
		writer.write(message);
		// Closing the writer ends the response body once the page is written, so nothing else can
		// be appended to this response afterwards.
		writer.close();

	}

	/**
	 * Submit Default Preference
	 */
	private void IDS_SUBMIT_DEFAULT_PREFERENCE() throws IOException {

		// The same manager that supplies the defaults for the form receives them here, and only
		// when validation produced no message.
		UserPreferenceManager um = HttpUtil
				.getHttpRptServer().getUserPreferenceManager();
		// The posted form fields become the Properties object that is checked, rewritten for
		// checkboxes and finally saved whole, so any extra posted parameter is saved along with
		// the preference keys.
		Properties pros = HttpUtil.getParameters(request);

		
		// message collects one HTML line per invalid field; it stays empty when everything passes,
		// and the save below happens only in that case.
		String message = "";

		// default_view_format
		if (pros.containsKey("default_view_format")) {

			/*
			 * 0 = APPLET; 1 = HTML; 2 = PDF; 3 = TEXT; 4 = EXCEL; 5 = PS;
			 * 6 = RTF; 7 = XML;
			 */
			int rc = APIUtil.parseInt(pros.getProperty(
					"default_view_format"), -1);
			// -1 is passed as the second argument to parseInt and lies outside 0 to 7, so getting
			// it back is reported as invalid. A posted "3" (TEXT) passes; a posted "9" adds the
			// error line. A form without this field skips the check entirely.
			if (rc != 0 && rc != 1 && rc != 2 && rc != 3 && rc != 4 && rc != 5
					&& rc != 6 && rc != 7) {
				message = message
						+ "<br>Preference item: <font color=\"#FF0000\">Default View Format</font>"
						+ " has invalid input.</br>";
			}
		}

		// days_definition_for_completed
		if (pros.containsKey("days_definition_for_completed")) {
			// The same -1 argument is used here, and any value below 0 is rejected: "0" and "30"
			// pass, "-2" adds an error line.
			int rc = APIUtil.parseInt(pros.getProperty(
					"days_definition_for_completed"), -1);
			if (rc < 0) {
				message = message
						+ "<br>Preference item: <font color=\"#FF0000\">Days to keep completed tasks</font>"
						+ " has invalid input.</br>";
			}
		}

		// Browsers post only checked checkboxes, usually with the value "on", so each call
		// rewrites a posted name to "true" and adds every absent name as "false". This runs before
		// the save, so the stored set holds an explicit value for each listed key.
		setCheckboxValue("reports_name", pros);
		setCheckboxValue("reports_description", pros);
		setCheckboxValue("reports_last_modified", pros);

		setCheckboxValue("scheduled_task_id", pros);
		setCheckboxValue("scheduled_catalog", pros);
		setCheckboxValue("scheduled_report", pros);
		setCheckboxValue("scheduled_submitter", pros);
		setCheckboxValue("scheduled_launch_type", pros);
		setCheckboxValue("scheduled_next_run_at", pros);
		setCheckboxValue("scheduled_last_run_at", pros);
		setCheckboxValue("scheduled_is_successful", pros);
		setCheckboxValue("scheduled_task_type", pros);
		setCheckboxValue("scheduled_is_enable", pros);

		setCheckboxValue("active_task_id", pros);
		setCheckboxValue("active_started_time", pros);
		setCheckboxValue("active_engine_status", pros);
		setCheckboxValue("active_catalog", pros);
		setCheckboxValue("active_report", pros);
		setCheckboxValue("active_launch_type", pros);
		setCheckboxValue("active_task_type", pros);
		setCheckboxValue("active_submitter", pros);
		setCheckboxValue("active_parameters", pros);

		setCheckboxValue("completed_task_id", pros);
		setCheckboxValue("completed_completed_time", pros);
		setCheckboxValue("completed_is_successful", pros);
		setCheckboxValue("completed_catalog", pros);
		setCheckboxValue("completed_report", pros);
		setCheckboxValue("completed_parameter_file", pros);
		setCheckboxValue("completed_result_files", pros);
		setCheckboxValue("completed_launch_type", pros);
		setCheckboxValue("completed_task_type", pros);
		setCheckboxValue("completed_submitter", pros);
		setCheckboxValue("completed_error_message", pros);
		setCheckboxValue("completed_engine_status", pros);

		setCheckboxValue("large_reports_report", pros);
		setCheckboxValue("large_reports_time", pros);
		setCheckboxValue("large_reports_time_elapse", pros);
		setCheckboxValue("large_reports_started_time", pros);

		setCheckboxValue("version_version_date", pros);
		setCheckboxValue("version_output", pros);
		setCheckboxValue("version_parameters", pros);

		// titleMsg is never read below; button and backSnip are the parts of the result page that
		// change between success and failure.
		String titleMsg = "";
		String button = "OK";
		// The link target is inserted inside a single-quoted script string within a double-quoted
		// onClick attribute, hence the escaping; String.valueOf turns a null referer into the text
		// "null" rather than failing.
		String backSnip = "document.location.href='"
				+ encodeForScriptAttribute(String.valueOf(referer)) + " '";
		if (message == "") {
			// Saving happens only on this branch, so one invalid field discards every other change
			// in the same submit, checkboxes included.
			um.saveDefaultUserPreference(pros);
			message = "<br>The settings have been saved.</br>";
			button = "OK";
			backSnip = "document.location.href='"
					+ encodeForScriptAttribute(String.valueOf(referer)
							+ IDS_SET_DEFAULT_PREFERENCE) + " '";
		} else {
			// On failure the button reads "Back" and the page shows the collected error lines; the
			// link leads to the settings form, which is rendered again from the stored defaults.
			button = "Back";
			backSnip = "document.location.href='"
					+ encodeForScriptAttribute(String.valueOf(referer)
							+ IDS_SET_DEFAULT_PREFERENCE) + " '";
		}

		String msg = "";

		msg = msg + " <html> \r\n";
		msg = msg + " <head> \r\n";
		msg = msg + " <title>Submit Default Preference</title> \r\n";

		msg += " <meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"> \r\n";
		msg += " <STYLE type=text/css> \r\n";
		msg += " table{ \r\n";
		msg += " \tfont-family: Arial; \r\n";
		msg += " \tfont-size: 12px; \r\n";
		msg += " \tfont-style: small; \r\n";
		msg += " } \r\n";
		msg += " </STYLE> \r\n";
		msg += " </head> \r\n";
		msg += "  \r\n";
		msg += " <body> \r\n";
		msg += "   <p>&nbsp;</p> \r\n";
		msg += "   <p>&nbsp;</p>   \r\n";
		msg += " <table width=\"75%\" cellSpacing=0 cellPadding=0 bgcolor=\"#FFFFFF\" align=\"center\"> \r\n";
		msg += "   <tr>  \r\n";
		// message is placed into the page as markup, not escaped, since it holds either the fixed
		// success line or the fixed error lines built above.
		msg += "     <td height=\"21\" align=\"center\">" + message + "</td> \r\n";
		msg += "   </tr> \r\n";
		msg += "   <tr>  \r\n";
		msg += "     <td>&nbsp;</td> \r\n";
		msg += "   </tr> \r\n";
		msg += "   <tr> \r\n";
		msg += "     <td height=\"15\" align=\"center\" bgcolor=\"#FFFFFF\">&nbsp;</td> \r\n";
		msg += "   </tr> \r\n";
		msg += "   <tr>  \r\n";
		// button becomes the visible label and backSnip the click handler; backSnip is already
		// escaped for this double-quoted attribute.
		msg += "     <td height=\"26\" align=\"center\" bgcolor=\"#FFFFFF\"><input type=\"button\" name=\"cancel2\" value=\""
				+ button
				+ "\" onClick=\""
				+ backSnip
				+ "\" style=\"WIDTH: 60px\"></td> \r\n";
		msg += "   </tr> \r\n";
		msg += " </table> \r\n";
		msg += "   </body> \r\n";
		msg += " </html> \r\n";

		// The result page is written through the inherited writeResponse helper, unlike the form
		// page, which writes to the response directly.
		writeResponse(msg);
	}

	/**
	 * Replaces a checkbox parameter with "true" if it was submitted,
	 * "false" otherwise.
	 * 
	 * @param varName
	 *            the checkbox parameter name
	 * @param pros
	 *            the submitted parameters
	 */
	private void setCheckboxValue(String varName, Properties pros) {
		// containsKey tests presence only, so a checkbox posted with an empty value still counts
		// as checked and becomes "true".
		if (pros.containsKey(varName))
			pros.setProperty(varName, "true");
		else
			pros.setProperty(varName, "false");
	}

	/**
	 * Encodes text for use inside a single-quoted JavaScript string that is
	 * placed in a double-quoted HTML attribute.
	 */
	private static String encodeForScriptAttribute(String s) {
		// Each character is examined once and written once, so backslashes added by one case are
		// never escaped again by another.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// The backslash case keeps an existing backslash from combining with the next
			// character inside the script string: "a\b" becomes "a\\b".
			case '\\': sb.append("\\\\"); break;
			// A single quote would otherwise end the script string early: "it's" becomes "it\'s".
			case '\'': sb.append("\\'"); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			// The HTML entity cases protect the attribute, not the script: the browser decodes
			// "&quot;" back to a double quote before running the handler, and inside the
			// single-quoted string that quote is harmless. The same holds for the ampersand and
			// angle brackets.
			case '"': sb.append("&quot;"); break;
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		// For the input x'"y the result is x\'&quot;y; characters outside these eight cases,
		// including other Unicode, are copied unchanged.
		return sb.toString();
	}

}
