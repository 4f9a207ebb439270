/*
 * Holds one user's state for the DHTML report viewer: a working directory on disk, the open report
 * sets keyed by id, and viewer settings built from preferences, profiles and overrides. The
 * constructor creates the directory and the default used toolbars. initUserPreferences must run
 * before addDHTMLRptSet or setFeatures, because both read the preference managers and Properties
 * it stores. setFeatures turns a Properties object into session fields, and addDHTMLRptSet copies
 * those fields into each new DHTMLRptSet, so a report set gets the settings in force when it was
 * created. destroy destroys the open report sets and deletes the working directory.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.UserPreferenceManager;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.main.SessionScene;

public class DHTMLSession
{
	/**
	 * Report sets of this session keyed by report set id. Only addDHTMLRptSet puts into it and
	 * only removeRptSet takes out of it; destroy and getActiveRptSheetNumber destroy entries but
	 * leave them in the map.
	 */
	public Hashtable dhtmlRptSets = null;
	/**
	 * Open parameters per report set id, created on the first setOpenRPTParams call and null until
	 * then.
	 */
	private Hashtable openRptParams = null;
	private String sessionId = null;
	private String userName = null;
	private String rptSetPath = null;
	/**
	 * One Vector per toolbar row, each element a String[3] holding the item text followed by
	 * "false" and "false"; setFeatures rebuilds it on every call.
	 */
	private List toolbarItems = null;
	/**
	 * Toolbar names split from dhtml.toolbar.info by setFeatures, which replaces the whole list on
	 * every call.
	 */
	private List toolbarsInfo = null;
	private String skinName = "standard";
	private List dhtmlSkins = null;
	/**
	 * Copied into each new report set by addDHTMLRptSet; nothing in this class assigns it.
	 */
	public int closeMode = 0;
	private String dhtmlTitle = "Powered by JReport";
	private boolean noFrame = true;
	private boolean adhoc = false;
	/**
	 * 100 until setFeatures finds dhtml.zoom.default in the overrides or the preferences; copied
	 * into each new report set.
	 */
	public int zoomValue = 100;
	/**
	 * -1 until an override or the dhtml.recordnumber.default preference gives a number.
	 */
	public int recordNumber = -1;
	/**
	 * Set from dhtml.report.max_reports_per_session and returned by getMAX_OpenRptSetNum; not the
	 * same value as maxRptNum.
	 */
	public int rptNum = -1;
	/**
	 * Set only from the default user preference, and only when dhtml.report.max_reports.edit is
	 * "true".
	 */
	public int maxRptNum = -1;
	public boolean hasExceedingMaxReports = false;
	private boolean showGrid = false;
	private boolean snapGrid = false;
	/**
	 * Hundredths of the inch value in dhtml.grid_inches_size, so "0.07" gives 7, the starting
	 * value.
	 */
	private int gridSize = 7;
	private Color gridColor = Color.DARK_GRAY;
	private boolean linkCatalogEnabled = true;
	private String linkCatalogMode = "default";

	/**
	 * Feature key to Boolean, keyed by the second column of featureKeys; a key that is missing
	 * reads as disabled.
	 */
	private Hashtable featureEnabled = new Hashtable();
	private Hashtable componentVisible = new Hashtable();
	private Hashtable contextMenuItemVisible = new Hashtable();

	public boolean showPopupMenu = true;
	private boolean advanceUser = false;
	private boolean pipeLineMode = false;
	private boolean onDemandMode = false;
	public boolean popupDetailLink = false;
	public boolean isRsdViewMode = false;
	public boolean showMasterReport = false;
	public int reportSetTimeOut = 0;
	public int reportTimeOut = 0;
	public int lockScrTimeOut = 0;
	public int autoRefreshInterval = 0;
	public boolean isLocal = false;
	public boolean forTestLoadRunner = false;
	/**
	 * Not touched by the methods of this class.
	 */
	public java.util.List rptSetIdList = new ArrayList();

	private UserPreferenceManager servsPreferenceManager;
	private UserPreferenceManager dhtmlPreferenceManager;
	private ProfileManager profileManager = null;

	private Properties servsUserPreference;
	private Properties defaultUserPreference;
	private transient PropertyMessageResourcesFactory messageResourcesFactory = null;

	private boolean displayNameSort = true;
	private int sortDisplayNameSortType = 0;
	private int filterDisplayNameSortType = 0;
	private int searchDisplayNameSortType = 0;
	private String serverHost = null;
	private String serverPort = null;
	private String jspUrl = null;
	private String servletUrl = null;
	private String contextPath = null;
	private String serverScheme = "http";
	private Locale browserLocale = null;
	private boolean firstCreate = true;
	private int reportScroll = 3;
	/**
	 * Values looked up by setFeatures before the preference Properties, keyed by feature or
	 * component name or by dhtml.title, dhtml.frame, dhtml.zoom.default and
	 * dhtml.recordnumber.default. The constructor creates it empty and nothing in this class puts
	 * into it.
	 */
	Hashtable overrides = null;
	private boolean designerViewMode;
	public String showSpalshScreen = null;
	private UISceneContainer sceneContainer;
	private boolean bcFilterPromptAgain = true;
	/**
	 * Two slots: the browser time as received, and the server time in milliseconds when it was
	 * received.
	 */
	private long[] currentBrowserTime = null;
	/**
	 * Toolbar name mapped to "true" for each toolbar in use; a name that is absent is not in use.
	 */
	private Hashtable usedToolbars = null;
	private Hashtable createReportParams = null;
	private String nlsLocaleStr = null;
	private String currentLanguageInProp = null;
	public boolean verticalGroup = false;

	/**
	 * The path is built as rootPath + userName + separator + sessionId with no separator after
	 * rootPath, so rootPath must end in one: "/tmp/rpt/" with user "u1" and session "s1" gives
	 * "/tmp/rpt/u1/s1".
	 */
	public DHTMLSession(String rootPath, String sessionId, String userName) throws IOException, JDException
	{
		this.dhtmlRptSets = new Hashtable();
		this.sessionId = sessionId;
		this.userName = userName;
		this.rptSetPath = rootPath + userName + File.separator + sessionId;
		File file = new File(this.rptSetPath);
		// The result of mkdirs is ignored and isDirectory is checked instead, so a directory that
		// already exists is accepted and the error is raised only when no directory is there.
		file.mkdirs();
		if (!file.isDirectory())
		{
			if (JDLog.isError(2))
				JDLog.error(2, 2910029, this.rptSetPath);
			throw new jet.JDException(910006, new Object[] { this.rptSetPath });
		}
		this.overrides = new Hashtable();
		this.firstCreate = true;
		this.sceneContainer = new SessionScene(sessionId);

		// usedToolbars is still null inside the constructor, so the three default toolbars are
		// added every time.
		if (this.usedToolbars == null)
		{
			this.usedToolbars = new Hashtable();
			setUsedToolbar("Standard", true);
			setUsedToolbar("View", true);
			setUsedToolbar("Analysis", true);
		}
	}

	/**
	 * Stores the managers, then builds the settings: the user's DHTML preferences with the chosen
	 * profile laid over them, so a profile value replaces a user value with the same key.
	 * setFeatures reads servsUserPreference and defaultUserPreference, so they are assigned before
	 * it is called.
	 */
	public void initUserPreferences(UserPreferenceManager dhtmlPreferenceManager, ProfileManager profileManager, UserPreferenceManager servsPreferenceManager)
	{
		this.servsPreferenceManager = servsPreferenceManager;
		this.dhtmlPreferenceManager = dhtmlPreferenceManager;
		this.profileManager = profileManager;
		this.defaultUserPreference = dhtmlPreferenceManager.getDefaultUserPreference();
		this.servsUserPreference = servsPreferenceManager.getUserPreference(this.userName);
		// Only an exact "true" enables this. A value already held in nlsLocaleStr, for example
		// from setNlsLocaleStr, is kept, and locale_nls fills it only while it is null.
		// currentLanguageInProp is always replaced.
		if ("true".equals(this.servsUserPreference.getProperty("enable_setting_display_language"))) {
			String nlsLocale = this.servsUserPreference.getProperty("locale_nls");
			this.currentLanguageInProp = nlsLocale;
			this.nlsLocaleStr = (this.nlsLocaleStr == null ? nlsLocale : this.nlsLocaleStr);
		}
		// A cloned copy, so laying profile values over it leaves the manager's stored preference
		// unchanged.
		Properties userPreference = (Properties)dhtmlPreferenceManager.getUserPreference(this.userName).clone();
		String currsentProfile = userPreference.getProperty("dhtml.currentprofile");
		Properties profile = null;
		// A missing name or one that is blank after trimming, such as "  ", selects the default
		// profile. When the manager returns no profile, the user preferences are used alone.
		if ((currsentProfile == null) || (currsentProfile.trim().length() == 0))
			profile = profileManager.getDefaultProfile();
		else
			profile = profileManager.getProfile(currsentProfile);
		if (profile != null)
		{
			for (Iterator i = profile.keySet().iterator(); i.hasNext(); )
			{
				String key = (String)i.next();
				userPreference.setProperty(key, profile.getProperty(key));
			}
		}
		setFeatures(userPreference);
	}

	public UserPreferenceManager getDHTMLPreferenceManager()
	{
		return this.dhtmlPreferenceManager;
	}

	public UserPreferenceManager getServsPreferenceManager()
	{
		return this.servsPreferenceManager;
	}

	public ProfileManager getProfileManager()
	{
		return this.profileManager;
	}

	public UISceneContainer getSceneContainer()
	{
		return this.sceneContainer;
	}

	/**
	 * Passes no options, so no profile is applied and the resolution comes only from
	 * jrs.dhtml_resolution.
	 */
	public DHTMLRptSet addDHTMLRptSet(String rptSetId) throws IOException, JDException
	{
		return addDHTMLRptSet(rptSetId, null);
	}

	/**
	 * Synchronized on the session, so concurrent calls for the same id create at most one set. An
	 * id already present returns the existing set unchanged and its options are ignored.
	 */
	public synchronized DHTMLRptSet addDHTMLRptSet(String rptSetId, Map reportOptionsMap) throws IOException, JDException
	{
		try {
			DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(rptSetId);
			if (dhtmlRptSet == null)
			{
				dhtmlRptSet = new DHTMLRptSet(this.rptSetPath, this.sessionId, rptSetId);
				// This Properties is cloned, so profile values merged into it below do not change
				// the manager's stored copy.
				Properties p = (Properties)this.dhtmlPreferenceManager.getUserPreference(this.userName).clone();
				String resol = null;
				if (reportOptionsMap != null)
				{
					// A null profile name skips the profile and the setFeatures call. "" selects
					// the default profile and any other name a named one. setFeatures here changes
					// session-wide fields, so report sets created later inherit them too.
					String profileName = (String)reportOptionsMap.get("reportset_profile");
					if (profileName != null) {
						Enumeration e;
						Properties prop;
						if ("".equals(profileName))
							prop = this.profileManager.getDefaultProfile();
						else {
							prop = this.profileManager.getProfile(profileName);
						}
						if (prop != null) {
							for (e = prop.keys(); e.hasMoreElements(); ) {
								String key = (String)e.nextElement();
								p.setProperty(key, prop.getProperty(key));
							}
						}
						setFeatures(p);
					}
					// Parsed with Integer.parseInt, so "96" gives 96 and a non-numeric value
					// throws NumberFormatException, which the catch below turns into a
					// JDException.
					resol = (String)reportOptionsMap.get("reportset_resolution");
					if (resol != null) {
						dhtmlRptSet.setDefResolution(Integer.parseInt(resol));
					}
				}
				// Used when there is no option map or the map has no reportset_resolution. The
				// session's jrs.dhtml_resolution is the fallback, and without it the report set
				// keeps its own default.
				if (resol == null) {
					String CUR_DHTML_Resolution = this.servsUserPreference.getProperty("jrs.dhtml_resolution");
					if (CUR_DHTML_Resolution != null) {
						dhtmlRptSet.setDefResolution(Integer.parseInt(CUR_DHTML_Resolution));
					}
				}
				// The report set gets p, which includes profile values only when a profile was
				// named. The session fields copied below come from the most recent setFeatures
				// call, which may have been made with different Properties.
				dhtmlRptSet.setFeatures(p);
				dhtmlRptSet.isNoFrame = this.noFrame;
				dhtmlRptSet.isAdhoc = this.adhoc;
				dhtmlRptSet.closeMode = this.closeMode;
				dhtmlRptSet.zoomValue = this.zoomValue;
				dhtmlRptSet.recordNumber = this.recordNumber;
				dhtmlRptSet.isAdvanceUser = this.advanceUser;
				dhtmlRptSet.closeMode = this.closeMode;
				dhtmlRptSet.DHTMLtitle = this.dhtmlTitle;
				dhtmlRptSet.isNoFrame = this.noFrame;
				dhtmlRptSet.isAdhoc = this.adhoc;
				dhtmlRptSet.zoomValue = this.zoomValue;
				dhtmlRptSet.recordNumber = this.recordNumber;
				dhtmlRptSet.rptNum = this.rptNum;
				dhtmlRptSet.hasExceedingMaxReports = this.hasExceedingMaxReports;
				// Cloned so that changes made through one report set do not alter the session maps
				// or other sets. The clones are shallow, but the Boolean values in them are
				// immutable.
				dhtmlRptSet.htEnableFeatures = ((Hashtable)this.featureEnabled.clone());
				dhtmlRptSet.htComponentVisible = ((Hashtable)this.componentVisible.clone());
				dhtmlRptSet.htContextMenuVisble = ((Hashtable)this.contextMenuItemVisible.clone());
				dhtmlRptSet.reportSetTimeOut = this.reportSetTimeOut;
				dhtmlRptSet.reportTimeOut = this.reportTimeOut;
				dhtmlRptSet.showPopupMenu = this.showPopupMenu;
				dhtmlRptSet.setPipeLineMode(this.pipeLineMode);
				dhtmlRptSet.setOnDemandMode(this.onDemandMode);
				dhtmlRptSet.popupDetailLink = this.popupDetailLink;
				dhtmlRptSet.autoRefreshInterval = this.autoRefreshInterval;
				dhtmlRptSet.lockScrTimeOut = this.lockScrTimeOut;
				dhtmlRptSet.setShowGrids(this.showGrid);
				dhtmlRptSet.setSnapGrids(this.snapGrid);
				dhtmlRptSet.setGridColor(this.gridColor);
				dhtmlRptSet.setGridSize(this.gridSize);
				dhtmlRptSet.setSkinName(getSkinName());
				// The toolbar lists are passed without cloning here, unlike the three Hashtables
				// above and usedToolbars.
				dhtmlRptSet.setToolbarItems(getToolbarItems());
				dhtmlRptSet.setToolbarsInfo(getToolbarsInfo());
				dhtmlRptSet.setRsdViewMode(isRsdViewMode());
				dhtmlRptSet.setUsedToolbars((Hashtable)this.usedToolbars.clone());

				this.dhtmlRptSets.put(rptSetId, dhtmlRptSet);
				// Cleared only after a set has been built and stored, so isFistCreat stays true
				// until the first successful creation.
				this.firstCreate = false;
			}
			return dhtmlRptSet;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910018, e);
			throw new jet.JDException(e);
		}
	}

	public DHTMLRptSet getDHTMLRptSet(String rptSetId)
	{
		// Checked first because Hashtable.get throws NullPointerException on a null key.
		if (rptSetId == null)
			return null;
		DHTMLRptSet rptSet = (DHTMLRptSet)this.dhtmlRptSets.get(rptSetId);
		return rptSet;
	}

	public Hashtable getDHTMLRptSets()
	{
		return this.dhtmlRptSets;
	}

	/**
	 * rptSetId must not be null, since Hashtable.remove throws on a null key. An unknown id does
	 * nothing.
	 */
	public void removeRptSet(String rptSetId)
	{
		DHTMLRptSet rptSet = (DHTMLRptSet)this.dhtmlRptSets.remove(rptSetId);
		if (rptSet != null)
			rptSet.destroy();
	}

	public String getSessionId()
	{
		return this.sessionId;
	}

	public String getUserName()
	{
		return this.userName;
	}

	/**
	 * Report sets are destroyed before their parent directory is deleted. The map entries are not
	 * removed.
	 */
	public void destroy()
	{
		for (Enumeration enum1 = getDHTMLRptSets().keys(); enum1.hasMoreElements(); ) {
			String rptSetId = (String)enum1.nextElement();
			DHTMLRptSet rptSet = getDHTMLRptSet(rptSetId);
			if (rptSet != null)
				rptSet.destroy();
		}
		DToolkit.deleteFile(this.rptSetPath);
	}

	/**
	 * Returns one toolbar row from the list built by setFeatures, or null before setFeatures has
	 * run or when index is past the last row.
	 */
	public Vector getToolbarItems(int index)
	{
		if ((this.toolbarItems != null) && (this.toolbarItems.size() > index))
			return (Vector)this.toolbarItems.get(index);
		return null;
	}

	/**
	 * Column 0 is the preference key read from Properties and column 1 the key stored in
	 * featureEnabled and looked up in overrides.
	 */
	private static String[][] featureKeys = { 
		{ "dhtml.charttype", "feature_ChartType" }, 
		{ "dhtml.checkstaticresource", "feature_CheckStaticResource" }, 
		{ "dhtml.create", "feature_New" }, 
		{ "dhtml.drill", "feature_Drill" }, 
		{ "dhtml.dso", "feature_DSOTree" }, 
		{ "dhtml.exportto", "feature_ExportTo" }, 
		{ "dhtml.filter", "feature_Filter" }, 
		{ "dhtml.goto", "feature_goto" }, 
		{ "dhtml.group", "feature_Group" }, 
		{ "dhtml.help", "feature_Help" }, 
		{ "dhtml.menu", "feature_Menu" }, 
		{ "dhtml.merge", "feature_Merge" }, 
		{ "dhtml.nav", "feature_Navigation" }, 
		{ "dhtml.open", "feature_Open" }, 
		{ "dhtml.pagesetup", "feature_PageSetup" }, 
		{ "dhtml.popup", "feature_PopupMenu" }, 
		{ "dhtml.print", "feature_Print" }, 
		{ "dhtml.refresh", "feature_Refresh" }, 
		{ "dhtml.reportsetbar", "feature_RptSetBar" }, 
		{ "dhtml.reset", "feature_Reset" }, 
		{ "dhtml.rotatecrosstab", "feature_RotateCrosstab" }, 
		{ "dhtml.save", "feature_Save" }, 
		{ "dhtml.saveas", "feature_SaveAs" }, 
		{ "dhtml.saveresult", "feature_SaveResult" }, 
		{ "dhtml.search", "feature_Search" }, 
		{ "dhtml.simpleedit", "feature_EditReport" }, 
		{ "dhtml.skin", "feature_Skin" }, 
		{ "dhtml.sort", "feature_Sort" }, 
		{ "dhtml.split", "feature_Split" }, 
		{ "dhtml.style", "feature_Style" }, 
		{ "dhtml.toc", "feature_TOCTree" }, 
		{ "dhtml.tochart", "feature_ToChart" }, 
		{ "dhtml.tocrosstab", "feature_ToCrosstab" }, 
		{ "dhtml.toolbar", "feature_ToolBar" }, 
		{ "dhtml.unredo", "feature_UndoRedo" }, 
		{ "dhtml.userbar", "feature_UserInfoBar" }, 
		{ "dhtml.zoom", "feature_Zoom" }, 
		{ "dhtml.recordnumber", "feature_RecordNumber" }, 
		{ "dhtml.toc.groupbyname", "feature_showgroupbyname" }, 
		{ "dhtml.save.filter.criteria", "feature_filter_critera" }, 
		{ "dhtml.save.sort.criteria", "feature_sort_critera" }, 
		{ "dhtml.save.save.subreprots", "feature_save_subreports" }, 
		{ "dhtml.save.popup.criteria", "feature_popup_critera" }, 
		{ "dhtml.save.showmessage", "feature_show_message" }, 
		{ "dhtml.toolbox", "feature_Toolbox" }, 
		{ "dhtml.preview", "feature_preview" }, 
		{ "dhtml.master.default", "feature_ShowMasterReport" }, 
		{ "dhtml.bcfilter", "feature_BusinessFilter" }, 
		{ "dhtml.grid", "feature_grid" }, 
		{ "dhtml.pivot", "feature_pivot" }, 
		{ "dhtml.insert_or_remove", "feature_insertorremove" }, 
		{ "dhtml.create_reportset", "feature_createreportset" }, 
		{ "dhtml.create_report", "feature_createreport" }, 
		{ "dhtml.resize", "feature_resize" }, 
		{ "dhtml.convertquery_prompt", "feature_convertqueryPrompt" }, 
		{ "dhtml.move", "feature_move" }, 
		{ "dhtml.createreport_prompt", "feature_createreport_prompt" }, 
		{ "dhtml.customize_indent", "feature_customize_indent" }, 
		{ "dhtml.customize_indent_size", "feature_customize_indent_size" }, 
		{ "dhtml.align_summaries", "feature_align_summaries" }, 
		{ "dhtml.switch.reports.with.tab", "feature_switchreportwithtab" }, 
		{ "dhtml.tooltips", "feature_show_tool_tips" }, 
		{ "dhtml.vertical_group_header", "feature_vertical_group_header" }, 
		{ "dhtml.mwttp.default", "feature_mouse_wheel_turn_to_page" } };
	/**
	 * Column 2 "true" inverts the setting: a dhtml.privew.default of "true" makes preview_mode
	 * false, and a missing value makes it true.
	 */
	private static String[][] componentKeys = { 
		{ "dhtml.userbar.default", "component_UserInfoBar ", "false" }, 
		{ "dhtml.menu.default", "component_MainMenu", "false" }, 
		{ "dhtml.dso.default", "component_DSOTree", "false" }, 
		{ "dhtml.linkpanel.default", "component_LinkPanel", "false" }, 
		{ "dhtml.reportsetbar.default", "component_RptSetBar", "false" }, 
		{ "dhtml.toc.default", "component_TOCTree", "false" }, 
		{ "dhtml.toolbar.default", "component_ToolBar", "false" }, 
		{ "dhtml.toolbox.default", "component_Toolbox", "false" }, 
		{ "dhtml.privew.default", "preview_mode", "true" } };

	/**
	 * Unlike features and components, these have no override stage and no inversion.
	 */
	private static String[][] contextMenuKeys = { 
		{ "dhtml.contextmenu.displayname", "contextment_displayname" }, 
		{ "dhtml.contextmenu.filter", "contextment_filter" }, 
		{ "dhtml.contextmenu.sort", "contextment_sort" }, 
		{ "dhtml.contextmenu.goto", "contextment_goto" }, 
		{ "dhtml.contextmenu.drill", "contextment_drill" }, 
		{ "dhtml.contextmenu.show_or_hide", "contextment_showorhide" }, 
		{ "dhtml.contextmenu.rotate", "contextment_rotate" }, 
		{ "dhtml.contextmenu.reset", "contextment_reset" }, 
		{ "dhtml.contextmenu.refresh", "contextment_refresh" }, 
		{ "dhtml.contextmenu.search", "contextment_search" }, 
		{ "dhtml.contextmenu.charttype", "contextment_charttype" }, 
		{ "dhtml.contextmenu.tochart", "contextment_tochart" }, 
		{ "dhtml.contextmenu.tocrosstab", "contextment_tocrosstab" }, 
		{ "dhtml.contextmenu.linkreport", "contextment_linkreport" }, 
		{ "dhtml.contextmenu.detailreport", "contextment_detailreport" }, 
		{ "dhtml.contextmenu.delete", "contextment_delete" }, 
		{ "dhtml.contextmenu.bcFilter", "contextment_bcfilter" }, 
		{ "dhtml.contextmenu.properties", "contextment_properties" }, 
		{ "dhtml.contextmenu.expand", "contextment_expand" }, 
		{ "dhtml.contextmenu.style", "contextment_style" } };

	/**
	 * Each setting is resolved in order: a value forced when web ad hoc is off, then overrides,
	 * then p. Only a "true" value, case-insensitive where equalsIgnoreCase is used, enables a
	 * boolean setting. Settings whose key is missing from p either reset to a fixed value or keep
	 * their previous one, depending on the block.
	 */
	public void setFeatures(Properties p) {
		PropertyMessageResourcesFactory msgFactory = getMessageResourcesFactory();

		this.toolbarsInfo = new ArrayList();
		String toolbarInfo = p.getProperty("dhtml.toolbar.info");

		String splitor = "\\|";
		String[] toolbarArray = toolbarInfo == null ? new String[0] : toolbarInfo.split(splitor);
		for (int i = 0; i < toolbarArray.length; i++) {
			if (toolbarArray[i] != null)
				if (toolbarArray[i].equals("Standard"))
					toolbarArray[i] = msgFactory.getMessage("31013090");
				else if (toolbarArray[i].equals("View")) 
					toolbarArray[i] = msgFactory.getMessage("31013091");
				else if (toolbarArray[i].equals("Analysis")) 
					toolbarArray[i] = msgFactory.getMessage("31013092");
		}				
		int start = 0;
		// A missing or empty dhtml.toolbar.info falls back to the three standard toolbar names and
		// logs an error.
		if ((toolbarInfo == null) || (toolbarInfo.equals(""))) {
			toolbarInfo = "Standard|View|Analysis|";
			if (JDLog.isError(3))
				JDLog.error(3, 3910191);
		}

		// Splits on '|': "Standard|View|Analysis|" yields three names, and the empty piece after
		// the last bar is dropped by the check below. An empty middle piece, as in "A||B", is kept
		// as "".
		int end = toolbarInfo.indexOf('|', start);
		while (end != -1) {
			this.toolbarsInfo.add(toolbarInfo.substring(start, end));
			start = end + 1;
			end = toolbarInfo.indexOf('|', start);
		}
		if (!toolbarInfo.substring(start).equals("")) {
			this.toolbarsInfo.add(toolbarInfo.substring(start));
		}
		// Read from the server preference, not from p, and lower-cased, so "Blue" gives "blue".
		// Missing or empty gives "standard".
		String currskinMode = this.servsUserPreference.getProperty("skin_format");
		if ((currskinMode == null) || (currskinMode.equals(""))) 
			setSkinName("standard");
		else {
			setSkinName(currskinMode.toLowerCase());
		}
		
		// The override wins. With neither an override nor a preference value, the title from
		// earlier calls or the constructor is kept.
		if (this.overrides.get("dhtml.title") != null)
			this.dhtmlTitle = ((String)this.overrides.get("dhtml.title"));
		else {
			String titleSetting = p.getProperty("dhtml.title");
			if (titleSetting != null) {
				this.dhtmlTitle = titleSetting;
			}
		}
		if (this.overrides.get("dhtml.frame") != null) {
			// The override holds the no-frame value itself (setIsNoFrame stores it), unlike the
			// preference below, where dhtml.frame "true" gives noFrame false.
			this.noFrame = ((String)this.overrides.get("dhtml.frame")).equalsIgnoreCase("true");
		} else {
			String useFrameSetting = p.getProperty("dhtml.frame");
			// Only the exact string "true" turns frames on; a missing value or "TRUE" gives
			// noFrame true.
			if ((useFrameSetting != null) && (useFrameSetting.equals("true")))
				this.noFrame = false;
			else {
				this.noFrame = true;
			}
		}
		if (ReportEnv.isWebAdHoc())
			this.adhoc = true;
		else {
			this.adhoc = false;
		}
		Hashtable tempfeatureEnabled = new Hashtable();
		Hashtable temp_componentVisible = new Hashtable();
		Hashtable temp_contextMenuItemVisible = new Hashtable();

		// When web ad hoc is off, these forced values come first in the loops below, so neither
		// overrides nor preferences can turn these features or components on.
		if (!ReportEnv.isWebAdHoc()) {
			tempfeatureEnabled.put("feature_ChartType", "false");
			tempfeatureEnabled.put("feature_New", "false");
			tempfeatureEnabled.put("feature_Drill", "false");
			tempfeatureEnabled.put("feature_DSOTree", "false");
			tempfeatureEnabled.put("feature_Toolbox", "false");
			tempfeatureEnabled.put("feature_New", "false");
			tempfeatureEnabled.put("feature_Merge", "false");
			tempfeatureEnabled.put("feature_RotateCrosstab", "false");
			tempfeatureEnabled.put("feature_EditReport", "false");
			tempfeatureEnabled.put("feature_Split", "false");
			tempfeatureEnabled.put("feature_ToChart", "false");
			tempfeatureEnabled.put("feature_ToCrosstab", "false");
			tempfeatureEnabled.put("feature_preview", "false");
			tempfeatureEnabled.put("feature_insertorremove", "false");

			temp_componentVisible.put("component_DSOTree", "false");
			temp_componentVisible.put("component_Toolbox", "false");
			temp_componentVisible.put("preview_mode", "true");
		}

		// Every feature gets an entry on each call. For example, with web ad hoc off,
		// feature_Drill is always false, while feature_Print comes from an override if present,
		// otherwise from dhtml.print, and a missing value gives false.
		for (int i = 0; i < featureKeys.length; i++) {
			String featureSetting = null;
			if ((tempfeatureEnabled.size() > 0) && (tempfeatureEnabled.get(featureKeys[i][1]) != null))
				featureSetting = (String)tempfeatureEnabled.get(featureKeys[i][1]);
			else if (this.overrides.get(featureKeys[i][1]) != null)
				featureSetting = (String)this.overrides.get(featureKeys[i][1]);
			else {
				featureSetting = p.getProperty(featureKeys[i][0]);
			}
			if ((featureSetting != null) && (featureSetting.equalsIgnoreCase("true")))
				setFeatureEnabled(featureKeys[i][1], true);
			else
				setFeatureEnabled(featureKeys[i][1], false);
		}
		// Same precedence as features. The inversion from the third column is applied after the
		// value is chosen, so it also flips forced and overridden values.
		for (int i = 0; i < componentKeys.length; i++) {
			String componentSetting = null;
			if ((temp_componentVisible.size() > 0) && (temp_componentVisible.get(componentKeys[i][1]) != null))
				componentSetting = (String)temp_componentVisible.get(componentKeys[i][1]);
			else if (this.overrides.get(componentKeys[i][1]) != null)
				componentSetting = (String)this.overrides.get(componentKeys[i][1]);
			else {
				componentSetting = p.getProperty(componentKeys[i][0]);
			}
			// a "true" third column inverts the stored setting
			if ("true".equals(componentKeys[i][2])) {
				componentSetting = "true".equals(componentSetting) ? "false" : "true";
			}
			if ((componentSetting != null) && (componentSetting.equalsIgnoreCase("true")))
				setComponentVisible(componentKeys[i][1], true);
			else
				setComponentVisible(componentKeys[i][1], false);
		}
		// temp_contextMenuItemVisible is never filled in this method, so every value comes from p.
		for (int i = 0; i < contextMenuKeys.length; i++) {
			String contextMenuSetting = null;
			if ((temp_contextMenuItemVisible.size() > 0) && (temp_contextMenuItemVisible.get(contextMenuKeys[i][1]) != null))
				contextMenuSetting = (String)temp_contextMenuItemVisible.get(contextMenuKeys[i][1]);
			else {
				contextMenuSetting = p.getProperty(contextMenuKeys[i][0]);
			}
			if ((contextMenuSetting != null) && (contextMenuSetting.equalsIgnoreCase("true")))
				setContextMenuItemVisible(contextMenuKeys[i][1], true);
			else
				setContextMenuItemVisible(contextMenuKeys[i][1], false);
		}
		// Case-sensitive: only "true" shows the popup menu, and any other value, including a
		// missing one, hides it.
		String popupSetting = p.getProperty("dhtml.popup.default");
		if ((popupSetting != null) && (popupSetting.equals("true")))
			this.showPopupMenu = true;
		else {
			this.showPopupMenu = false;
		}
		// The override wins over the preference. A non-numeric value throws NumberFormatException
		// out of setFeatures, and a missing one keeps the previous zoom.
		if (this.overrides.get("dhtml.zoom.default") != null) {
			this.zoomValue = Integer.parseInt((String)this.overrides.get("dhtml.zoom.default"));
		} else {
			String zoomSetting = p.getProperty("dhtml.zoom.default");
			if (zoomSetting != null) {
				this.zoomValue = Integer.parseInt(zoomSetting);
			}
		}
		if (this.overrides.get("dhtml.recordnumber.default") != null) {
			this.recordNumber = Integer.parseInt((String)this.overrides.get("dhtml.recordnumber.default"));
		} else {
			String recordSetting = p.getProperty("dhtml.recordnumber.default");
			if (recordSetting != null) {
				this.recordNumber = Integer.parseInt(recordSetting);
			}
		}
		// The pipeline, on-demand and detail-link switches are reset to false on each call unless
		// their value is exactly "true".
		String pipeLine = p.getProperty("dhtml.report.pipe_line");
		if ((pipeLine != null) && (pipeLine.equals("true")))
			this.pipeLineMode = true;
		else {
			this.pipeLineMode = false;
		}
		String onDemand = p.getProperty("dhtml.report.on_demand");
		if ((onDemand != null) && (onDemand.equals("true")))
			this.onDemandMode = true;
		else {
			this.onDemandMode = false;
		}
		String popupDetailLinkedit = p.getProperty("dhtml.popup.link.detail.default");
		if ((popupDetailLinkedit != null) && (popupDetailLinkedit.equals("true")))
			this.popupDetailLink = true;
		else {
			this.popupDetailLink = false;
		}
		// Boolean.valueOf gives false for null and is case-insensitive, so "TRUE" gives true.
		this.showMasterReport = Boolean.valueOf(p.getProperty("dhtml.master.default")).booleanValue();
		// Read from the default preference, not p, and only when the edit flag is "true";
		// otherwise maxRptNum keeps its previous value.
		String maxRptNumEdit = this.defaultUserPreference.getProperty("dhtml.report.max_reports.edit");
		if ((maxRptNumEdit != null) && (maxRptNumEdit.equals("true"))) {
			String rptNum = this.defaultUserPreference.getProperty("dhtml.report.max_reports");
			if (rptNum != null) {
				this.maxRptNum = Integer.parseInt(rptNum);
			}
		}
		String epuhre = p.getProperty("dhtml.report.max_reports_per_session.edit");
		if ((epuhre != null) && (epuhre.equals("true")))
			this.hasExceedingMaxReports = true;
		else {
			this.hasExceedingMaxReports = false;
		}
		// Applied whether or not the edit flag above is set. Without the key, rptNum keeps its
		// previous value.
		String maxRptNumPerSession = p.getProperty("dhtml.report.max_reports_per_session");
		if (maxRptNumPerSession != null) {
			this.rptNum = Integer.parseInt(maxRptNumPerSession);
		} 
		String advanceUser = p.getProperty("dhtml.advanceuser");
		if ((advanceUser != null) && (advanceUser.equalsIgnoreCase("true")))
			this.advanceUser = true;
		else {
			this.advanceUser = false;
		} 
		

		String showGrid = p.getProperty("dthml.show_grids");
		if ((showGrid != null) && (showGrid.equalsIgnoreCase("true")))
			this.showGrid = true;
		else {
			this.showGrid = false;
		}
		String snapGrid = p.getProperty("dhtml.snap_to_grids");
		if ((snapGrid != null) && (snapGrid.equalsIgnoreCase("true")))
			this.snapGrid = true;
		else {
			this.snapGrid = false;
		}
		String gridSize = p.getProperty("dhtml.grid_inches_size");
		// Truncated to an int, so "0.125" gives 12. A non-numeric value throws
		// NumberFormatException out of this method.
		if (gridSize != null)
			this.gridSize = (int)(Double.valueOf(gridSize).doubleValue() * 100.0D);
		String gridColor = p.getProperty("dhtml.grid_color");
		// The part after '#' is parsed as hex RGB, so "#808080" gives a mid gray. A value without
		// a leading '#' is ignored and the previous color stays.
		if ((gridColor != null) && (gridColor.startsWith("#"))) {
			this.gridColor = new Color(Integer.parseInt(gridColor.substring(1), 16));
		}
		// The timeout is read only when its edit flag is "true". A missing value, for which
		// Integer.parseInt throws as well, or a non-numeric one is traced and gives 0. The next
		// two blocks follow the same pattern for report and lock timeouts.
		String st_edit = p.getProperty("dhtml.reportset.timeout.edit");
		if ((st_edit != null) && (st_edit.equals("true"))) {
			String st = p.getProperty("dhtml.reportset.timeout");
			try {
				this.reportSetTimeOut = Integer.parseInt(st);
			} catch (NumberFormatException localNumberFormatException) {
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930347, "" + st);
				this.reportSetTimeOut = 0;
			}
		} else {
			this.reportSetTimeOut = 0;
		}
		st_edit = p.getProperty("dhtml.report.timeout.edit");
		if ((st_edit != null) && (st_edit.equals("true"))) {
			String st = p.getProperty("dhtml.report.timeout");
			try {
				this.reportTimeOut = Integer.parseInt(st);
			} catch (NumberFormatException localNumberFormatException) {
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930348, "" + st);
				this.reportTimeOut = 0;
			}
		} else {
			this.reportTimeOut = 0;
		}
		st_edit = p.getProperty("dhtml.locktimeout.edit");
		if ((st_edit != null) && (st_edit.equals("true"))) {
			String st = p.getProperty("dhtml.locktimeout");
			try {
				this.lockScrTimeOut = Integer.parseInt(st);
			} catch (NumberFormatException localNumberFormatException) {
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930349, "" + st);
				this.lockScrTimeOut = 0;
			}
		} else {
			this.lockScrTimeOut = 0;
		}
		st_edit = p.getProperty("dhtml.autorefresh");
		// When enabled, the interval is the server's session timeout and not a value from p.
		if ((st_edit != null) && (st_edit.equals("true"))) {
			try {
				this.autoRefreshInterval = ServerEnv.getSessionTimeout();
			} catch (NumberFormatException localNumberFormatException) {
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930350, "" + st_edit);
				this.autoRefreshInterval = 0;
			}
		} else {
			this.autoRefreshInterval = 0;
		}
		st_edit = p.getProperty("dhtml.showSpalshScreen");
		// Set only when present, so a missing key keeps the earlier splash value.
		if (st_edit != null) {
			this.showSpalshScreen = st_edit;
		}
		st_edit = p.getProperty("dhtml.bcfilter_prompt");
		if ((st_edit != null) && (st_edit.equals("true"))) 
			this.bcFilterPromptAgain = true;
		else {
			this.bcFilterPromptAgain = false;
		}
		st_edit = p.getProperty("dhtml.save.catalog_linked_mode_edit");
		// When enabled, only the exact string "default" keeps the default mode and any other
		// value, including a missing one, selects "link". When not enabled, linkCatalogMode keeps
		// its previous value.
		if ((st_edit != null) && (st_edit.equals("true"))) {
			this.linkCatalogEnabled = true;
			String st = p.getProperty("dhtml.save.catalog_linked_mode");
			if ((st != null) && (st.equals("default"))) {
				this.linkCatalogMode = "default";
			} else {
				this.linkCatalogMode = "link";
			}
		} else {
			this.linkCatalogEnabled = false;
		}
		st_edit = p.getProperty("dhtml.vertical_group_header");
		if ((st_edit != null) && (st_edit.equals("true")))
			this.verticalGroup = true;
		else {
			this.verticalGroup = false;
		}
		this.toolbarItems = new ArrayList();
		start = 0;
		String items = p.getProperty("dhtml.toolbar.items");
		// A missing or empty value falls back to a built-in layout and logs an error.
		if ((items == null) || (items.equals(""))) {
			items = "16|17|18|19|20|22|0|7|8|43|0|,0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,";
			if (JDLog.isError(3))
				JDLog.error(3, 2910071);
		}
		// Rows are split on ',' and items within a row on '|', dropping a trailing empty piece at
		// each level. For example "1|2|0|,3|," gives rows "1|2|0|" and "3|", and then items [1, 2,
		// 0] and [3].
		end = items.indexOf(',', start);
		List rows = new ArrayList();
		while (end != -1) {
			String row = items.substring(start, end);
			rows.add(row);
			start = end + 1;
			end = items.indexOf(',', start);
		}

		if (!items.substring(start).equals("")) {
			rows.add(items.substring(start));
		}
		for (int i = 0; i < rows.size(); i++) {
			start = 0;
			String row = (String)rows.get(i);
			end = row.indexOf('|', start);
			List items2 = new ArrayList();
			while (end != -1) {
				String item = row.substring(start, end);
				items2.add(item);
				start = end + 1;
				end = row.indexOf('|', start);
			}
			if (!row.substring(start).equals("")) {
				items2.add(row.substring(start));
			}
			Vector itemVector = new Vector();
			for (int j = 0; j < items2.size(); j++) {
				String itemCell = (String)items2.get(j);
				// Each item becomes a three-slot array of the item text followed by "false" and
				// "false".
				itemVector.add(new String[] { itemCell, "false", "false" });
			}
			this.toolbarItems.add(itemVector);
		}
	}

	public String getDHTMLtitle()
	{
		return this.dhtmlTitle;
	}

	public void setDHTMLtitle(String title)
	{
		this.dhtmlTitle = title;
	}

	public String getSkinName()
	{
		return this.skinName;
	}

	public void setSkinName(String skinName)
	{
		this.skinName = skinName;
	}

	public List getToolbarItems()
	{
		return this.toolbarItems;
	}

	public void setToolbarItems(List toolbarItems)
	{
		this.toolbarItems = toolbarItems;
	}

	public List getToolbarsInfo()
	{
		return this.toolbarsInfo;
	}

	public void setToolbarsInfo(List toolbarsInfo)
	{
		this.toolbarsInfo = toolbarsInfo;
	}

	public boolean getIsNoFrame()
	{
		return this.noFrame;
	}

	public void setNoFrame(boolean noFrame)
	{
		this.noFrame = noFrame;
	}

	public int getFilterDisplayNameSortType()
	{
		return this.filterDisplayNameSortType;
	}

	public void setFilterDisplayNameSortType(int filterDisplayNameSortType)
	{
		this.filterDisplayNameSortType = filterDisplayNameSortType;
	}

	public boolean isDisplayNameSort()
	{
		return this.displayNameSort;
	}

	public void setDisplayNameSort(boolean displayNameSort)
	{
		this.displayNameSort = displayNameSort;
	}

	public int getSearchDisplayNameSortType()
	{
		return this.searchDisplayNameSortType;
	}

	public void setSearchDisplayNameSortType(int searchDisplayNameSortType)
	{
		this.searchDisplayNameSortType = searchDisplayNameSortType;
	}

	public int getSortDisplayNameSortType()
	{
		return this.sortDisplayNameSortType;
	}

	public void setSortDisplayNameSortType(int sortDisplayNameSortType)
	{
		this.sortDisplayNameSortType = sortDisplayNameSortType;
	}

	/**
	 * Report sets that have timed out are destroyed and left out of the total but stay in the map.
	 * For example, sets with 2 and 3 active sheets plus one timed-out set give 5.
	 */
	public int getActiveRptSheetNumber() {
		int sheetNumber = 0;
		for (Enumeration enum1 = this.dhtmlRptSets.elements(); enum1.hasMoreElements(); ) {
			DHTMLRptSet rptSet = (DHTMLRptSet)enum1.nextElement();
			if (rptSet.isTimeout()) {
				rptSet.destroy();
			}
			else {
				sheetNumber += rptSet.getActiveRptSheetNumber();
			}
		}
		return sheetNumber;
	}

	public Locale getBrowserLocale() {
		return this.browserLocale;
	}

	public void setBrowserLocale(Locale l) {
		this.browserLocale = l;
	}

	public void setJspUrl(String jspUrl) {
		this.jspUrl = jspUrl;
	}

	public String getJspUrl() {
		return this.jspUrl;
	}

	public void setServletUrl(String servletUrl) {
		this.servletUrl = servletUrl;
	}

	public String getServletUrl() {
		return this.servletUrl;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public String getServerHost() {
		return this.serverHost;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerPort() {
		return this.serverPort;
	}

	/**
	 * Returns rptNum, the per-session value from dhtml.report.max_reports_per_session, and not
	 * maxRptNum.
	 */
	public int getMAX_OpenRptSetNum() {
		return this.rptNum;
	}
	
	public void setMAX_OpenRptSetNum(int rptNum)
	{
		this.rptNum = rptNum;
	}

	/**
	 * An unknown key reads as disabled.
	 */
	public boolean isFeatureEnabled(String key) {
		if (this.featureEnabled != null)
		{
			Boolean enable = (Boolean)this.featureEnabled.get(key);
			if (enable != null)
				return enable.booleanValue();
		}
		return false;
	}

	/**
	 * Returns true when the key already had a value and was replaced, and false when it was added
	 * for the first time.
	 */
	public boolean setFeatureEnabled(String key, boolean enabled)
	{
		if (this.featureEnabled != null)
		{
			Boolean enaend = (Boolean)this.featureEnabled.put(key, new Boolean(enabled));
			if (enaend != null)
				return true;
		}
		return false;
	}

	public boolean isComponentVisible(String key)
	{
		if (this.componentVisible != null)
		{
			Boolean enable = (Boolean)this.componentVisible.get(key);
			if (enable != null)
				return enable.booleanValue();
		}
		return false;
	}

	/**
	 * Returns true when a previous value was replaced and false for a new key.
	 */
	public boolean setComponentVisible(String key, boolean enabled)
	{
		int a = 0;
		if (key.endsWith("preview_mode"))
			a = 66;
		if (this.componentVisible != null)
		{
			Boolean enaend = (Boolean)this.componentVisible.put(key, new Boolean(enabled));
			if (enaend != null)
				return true;
		}
		return false;
	}

	public boolean isContextMenuItemVisible(String key)
	{
		if (this.contextMenuItemVisible != null)
		{
			Boolean enable = (Boolean)this.contextMenuItemVisible.get(key);
			if (enable != null)
				return enable.booleanValue();
		}
		return false;
	}

	/**
	 * Returns true when a previous value was replaced and false for a new key.
	 */
	public boolean setContextMenuItemVisible(String key, boolean enabled)
	{
		if (this.contextMenuItemVisible != null)
		{
			Boolean enaend = (Boolean)this.contextMenuItemVisible.put(key, new Boolean(enabled));
			if (enaend != null)
				return true;
		}
		return false;
	}

	public String getContextPath() {
		return this.contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public boolean isAdhoc()
	{
		return this.adhoc;
	}

	public boolean isAdvanceUser()
	{
		return this.advanceUser;
	}

	public boolean isFistCreat()
	{
		return this.firstCreate;
	}

	public int getReportScroll()
	{
		return this.reportScroll;
	}

	public void setReportScroll(int reportScroll)
	{
		this.reportScroll = reportScroll;
	}

	public String getServerScheme()
	{
		return this.serverScheme;
	}

	public void setServerScheme(String serverScheme)
	{
		this.serverScheme = serverScheme;
	}

	public void setDesignerViewMode(boolean v)
	{
		this.designerViewMode = v;
	}

	public boolean isDesignerViewMode()
	{
		return this.designerViewMode;
	}

	/**
	 * Null when no parameters were ever stored or none exist for this id.
	 */
	public Hashtable getOpenRPTParams(String rptSetId)
	{
		if (this.openRptParams != null)
			return (Hashtable)this.openRptParams.get(rptSetId);
		return null;
	}

	/**
	 * Returns the parameters previously stored for the id, or null.
	 */
	public Hashtable setOpenRPTParams(String rptSetId, Hashtable openParams)
	{
		if (this.openRptParams == null)
			this.openRptParams = new Hashtable();
		return (Hashtable)this.openRptParams.put(rptSetId, openParams);
	}

	public void removeOpenRPTParams(String rptSetId)
	{
		if (this.openRptParams != null)
			this.openRptParams.remove(rptSetId);
	}

	public boolean isRsdViewMode() {
		return this.isRsdViewMode;
	}

	public void setRsdViewMode(boolean isRsdViewMode) {
		this.isRsdViewMode = false;
	}

	/**
	 * Also writes the value into the Properties returned by the preference manager and saves it
	 * for the user. An IOException on save is only logged, and the field keeps the new value.
	 */
	public void setBCFilterPromptAgain(boolean bcFilterPromptAgain) {
		this.bcFilterPromptAgain = bcFilterPromptAgain;
		Properties p = this.dhtmlPreferenceManager.getUserPreference(getUserName());
		p.setProperty("dhtml.bcfilter_prompt", String.valueOf(bcFilterPromptAgain));
		try {
			this.dhtmlPreferenceManager.saveUserPreference(getUserName(), p);
		}
		catch (IOException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
	}

	public boolean getBCFilterPromptAgain() {
		return this.bcFilterPromptAgain;
	}

	public Color getGridColor()
	{
		return this.gridColor;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	public int getGridSize() {
		return this.gridSize;
	}

	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}

	public boolean isShowGrid() {
		return this.showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isSnapGrid() {
		return this.snapGrid;
	}

	public void setSnapGrid(boolean snapGrid) {
		this.snapGrid = snapGrid;
	}

	/**
	 * seconds must be a String holding a long, or Long.parseLong throws. Null is ignored, and each
	 * call overwrites the recorded pair.
	 */
	public void set_current_browser_time(Object seconds) {
		if (seconds != null) {
			if (this.currentBrowserTime == null) {
				this.currentBrowserTime = new long[2];
			}
			this.currentBrowserTime[0] = Long.parseLong((String)seconds);
			this.currentBrowserTime[1] = new Date().getTime();
		}
	}

	public long get_current_browser_time()
	{
		// Before any browser time is recorded, this is simply the server time in milliseconds.
		long currentServerTime = new Date().getTime();
		if (this.currentBrowserTime != null) {
			// The offset is now minus the recorded server time, which grows as time passes:
			// a browser value of 1000 recorded at server time 5000 and read at 5600 gives 1600.
			long offset = currentServerTime - this.currentBrowserTime[1];
			return this.currentBrowserTime[0] + offset;
		}
		return currentServerTime;
	}

	public boolean enableLinkCatalogMode() {
		return this.linkCatalogEnabled;
	}

	public void setEnableLinkCatalogMode(boolean enable) {
		this.linkCatalogEnabled = enable;
	}

	public String getLinkCatalogMode() {
		return this.linkCatalogMode;
	}

	public void setLinkCatalogMode(String catalogMode) {
		this.linkCatalogMode = catalogMode;
	}

	public String getNlsLocaleStr() {
		return this.nlsLocaleStr;
	}

	public void setNlsLocaleStr(String nlsLocaleStr) {
		this.nlsLocaleStr = nlsLocaleStr;
	}

	public String getCurrentLanguageInProp() {
		return this.currentLanguageInProp;
	}

	public void setCurrentLanguageInProp(String l) {
		this.currentLanguageInProp = l;
	}

	public void setDHTMLSkins(List skinlist) {
		this.dhtmlSkins = skinlist;
	}

	public List getDHTMLSkins() {
		return this.dhtmlSkins;
	}

	/**
	 * Passing false removes the name, so usedToolbars holds only toolbars that are in use.
	 */
	public void setUsedToolbar(String toolbarName, boolean isUsed) {
		if (isUsed)
			this.usedToolbars.put(toolbarName, "true");
		else
			this.usedToolbars.remove(toolbarName);
	}

	public Hashtable getUsedToolbars()
	{
		return this.usedToolbars;
	}

	public String getPath() {
		return this.rptSetPath;
	}

	/**
	 * The previous map is emptied before the new one is stored, so any caller still holding it
	 * sees it empty.
	 */
	public void setCreateReportParams(Hashtable params)
	{
		clearCreateReportParams();
		this.createReportParams = params;
	}

	public Hashtable getCreateReportParams() {
		return this.createReportParams;
	}

	void clearCreateReportParams()
	{
		if (this.createReportParams != null)
			this.createReportParams.clear();
	}

	CreateReport createReportObj = null;

	public void setCreateReportObj(CreateReport creatreport) {
		this.createReportObj = creatreport;
	}

	public CreateReport getCreateReportObj()
	{
		return this.createReportObj;
	}

	public boolean isPipeLineMode() {
		return this.pipeLineMode;
	}

	public void setPipeLineMode(boolean pipeLineMode) {
		this.pipeLineMode = pipeLineMode;
	}

	public boolean isOnDemandMode() {
		return this.onDemandMode;
	}

	public void setOnDemandMode(boolean onDemandMode) {
		this.onDemandMode = onDemandMode;
	}

	/**
	 * Created on first use from currentLanguageInProp and then cached, so setCurrentLanguageInProp
	 * after the first setFeatures call does not change which factory is used.
	 */
	PropertyMessageResourcesFactory getMessageResourcesFactory() {
		if (this.messageResourcesFactory == null) {
			this.messageResourcesFactory = DHTMLToolkitImpl.getResourceFactory(this.currentLanguageInProp);
		}
		return this.messageResourcesFactory;
	}
}
