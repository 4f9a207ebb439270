/*
 * Binds one user's report set in the DHTML service to a channel. The constructor resolves the
 * report set and its active sheet, reads the reportset timeout preference and registers the
 * channel with ActiveReportServiceImpl. Most public calls first touch channelInfo so that its idle
 * timer restarts, and then read or change the sheet state held in activeSheetId and pageIndex. The
 * component queries fill the filterColumns and sortColumns caches, which getColumnValues and
 * getObject read later, so a component's filter columns must be listed before its values are
 * requested. Actions run through ActionFactory with this object as their ActionEnv, and close
 * tears the whole channel down.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DToolkit;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.ChannelListener;
import jet.webreport.ReportChannel;
import jet.webreport.ReportChannelInfo;
import jet.webreport.ReportInfo;
import jet.webreport.UserInfo;
import jet.webreport.beans.Expression;
import jet.webreport.beans.FieldName;
import jet.webreport.service.action.ActionFactory;
import jet.webreport.util.Tools;

/**
 * Public methods that read or change sheet state are synchronized on the channel, while the
 * getters for page count, page index and IDs are not.
 */
public final class ReportChannelImpl implements ReportChannel, ActionEnv
{
	private ChannelListener	   listener;
	private UserInfo userInfo;
	private Locale			   locale;

    // attributes for channel-----------
    private boolean            derivative;
    private String             channelId;
    private ReportChannelInfoImpl channelInfo;

    // attributes for report set--------
    private String             reportId;
	private ReportInfoImpl     reportInfo;
	private String             activeSheetId;

    private ActiveReportServiceImpl activeReportService;
    private DHTMLService        dhtmlService;
    private DHTMLRptSet        rptSet;
	private String             reportName;
	private String             catalogName;
	private String             resultFilePath;

	private boolean			   closed = false;
	/**
	 * Maps a component name to a map of column name to FieldName, filled by
	 * getFilterableComponents; the inner map can also hold the locale and encoding under the
	 * jrd.param keys.
	 */
	private HashMap			   filterColumns = new HashMap();
	/**
	 * Same layout as filterColumns, filled by getSortableComponents for sortable components.
	 */
	private HashMap			   sortColumns   = new HashMap();
	
	/**
	 * Starts at 1 and is set back to 1 whenever activeSheet switches to another sheet.
	 */
	private int pageIndex = 1;
	private Properties preferences;

	public ReportChannelImpl(UserInfo userInfo, String channelId, String reportId, boolean derivative)
	{
		this.userInfo = userInfo;
		// The locale is built from the user's language and country and is later passed to
		// expression translation and column value lookups.
		this.locale = new Locale(userInfo.getLanguage(), userInfo.getCountry());
		
        this.derivative = derivative;
        this.channelId = channelId;
		this.activeReportService = (ActiveReportServiceImpl)ActiveReportServiceImpl.getInstance();
		this.dhtmlService = DHTMLService.getInstance();
		
		this.reportId = reportId;
        this.rptSet = dhtmlService.getDHTMLRptSet(channelId, reportId);
        this.activeSheetId = dhtmlService.ds.getReportSetById(reportId).getCurReportId();
        // The result path is derived from the sheet that is active at construction and is not
        // recomputed when activeSheet changes the sheet.
        this.resultFilePath = ResourceKit.getResultTempPath(userInfo.getUserID(), channelId, reportId, activeSheetId);
		
		
		this.preferences = this.userInfo.getAllCustomizedPreferences();
		String owner = this.userInfo.getUserID();
		// The user's customized preference wins, and the value stored through DToolkit is used
		// only when that preference is missing or blank.
		String preferenceValue = preferences.getProperty("dhtml.reportset.timeout");
		if(preferenceValue == null || preferenceValue.trim().length() == 0)
			preferenceValue = DToolkit.getPreferenceValue(owner, "dhtml.reportset.timeout");		
		int timeout = -1;
		// A missing or non-numeric value, including null from both sources, makes parseInt throw,
		// which leaves -1, and isExpired treats that as never expiring.
		try{
			timeout = Integer.parseInt(preferenceValue);
		}catch (NumberFormatException e) {
			timeout = -1;
		}
		
        channelInfo = new ReportChannelInfoImpl(channelId);
		channelInfo.setOwner(owner);
		// The timeout is in seconds, because isExpired compares it with the idle milliseconds
		// divided by 1000.
		channelInfo.setTimeOut(timeout);

		this.rptSet.reportSetTimeOut = -1;
		this.rptSet.reportTimeOut = -1;
		this.rptSet.getDHTMLRptSheet(activeSheetId).reportTimeOut = -1;
		
        // Registration is the constructor's last step, so the service receives a channel whose
        // fields are already set.
        activeReportService.addReportChannel(this);
	}

	public void registerListener(ChannelListener listener)
	{
	    this.listener = listener;
	}

	public ReportChannelInfo getChannelInfo()
	{
	    return channelInfo;
	}

    public String getChannelID()
    {
        return channelInfo.getChannelID();
    }

	public boolean isDerivative()
	{
	    // Reading an attribute counts as activity: update resets lastAccess, which is the time
	    // isExpired measures idle time from.
	    channelInfo.update();
	    return derivative;
	}

	public String getResultFilePath()
	{
		channelInfo.update();
		return resultFilePath;
	}

//-------public methods for info---------
	public synchronized ReportInfo getReportInfo()
	{
	    channelInfo.update();

	    // The ReportInfoImpl is built only once, and name, catalog and paths are copied at that
	    // first call, so later setReportName or setCatalogName calls do not reach it.
	    if (reportInfo == null)
	    {
	        JetRptReportSet ds = dhtmlService.ds.getReportSetById(reportId);
			this.reportInfo = new ReportInfoImpl(reportId);

			reportInfo.setReportName(this.reportName);
			reportInfo.setCatalogName(this.catalogName);
			
			String reportFullFileName = ds.getFullFileName();
	        String catalogFullFileName = ds.getCatalogName();
			reportInfo.setReportRealPath(reportFullFileName);
	        reportInfo.setCatalogRealPath(catalogFullFileName);
		}

		// The sheet list is rebuilt from the runtime sheet info on every call, and because the
		// same instance is returned each time, earlier holders also see the new list.
		reportInfo.clear();

		jet.bean.ReportInfo[] rptSheets = dhtmlService.ds.getRuntimeReportSheetInfo(reportId);
        for( int i = 0; i < rptSheets.length; i++ )
		{
			jet.bean.ReportInfo rptSheet = rptSheets[i];
			String sheetName = rptSheet.getRptName();

			ReportSheetInfoImpl sheetInfo = new ReportSheetInfoImpl(sheetName);
			sheetInfo.setReportSheetName(rptSheet.getRptDisplayName());
			sheetInfo.setReportSheetDescription(rptSheet.getRptDescription());
			// Runtime status 0 becomes 3 for the active sheet and 1 for the others, status 1
			// becomes 0, and any other status leaves the sheet status unset here.
			switch(rptSheet.getRptStatus()) {
				case 0:
						if(sheetName.equals(activeSheetId))
							sheetInfo.setReportSheetStatus(3);
						else
							sheetInfo.setReportSheetStatus(1);
						break;
				case 1:
						sheetInfo.setReportSheetStatus(0);
						break;
				default:
						break;
			}
			
			reportInfo.addSheet(sheetInfo);
		}

	    return reportInfo;
	}

	//-------public methods for components
	public synchronized Collection getFilterableComponents(String componentName)
	{
		channelInfo.update();
		ArrayList result = new ArrayList();
		
		JetRptReport rptSheet;
		try {
			// If the sheet cannot be loaded, the error is logged and an empty list is returned.
			rptSheet = dhtmlService.ds.getReport(reportId, activeSheetId, componentName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) JDLog.error(2, e);
			return result;
		}

		int dbColumnDisplayType = dhtmlService.getDHTMLSession(channelId).getFilterDisplayNameSortType();

		// result is handed to ComponentKit, and the list that call returns is the one that gets
		// iterated, filled and returned.
		List comps = ComponentKit.getFilterableComponents(result, rptSheet);

		FilterableInfoImpl comp;
		int size;
		for(Iterator it = comps.iterator(); it.hasNext(); )
		{
			comp = (FilterableInfoImpl)it.next();
			String compName = comp.getName();
			
			List columns = DataKit.getFilterableColumns(dhtmlService.ds, reportId, activeSheetId, componentName, compName, dbColumnDisplayType);
			
			// Caching the columns here is what later lets findFieldName and getObject resolve the
			// columns of this component.
			putFilterColumns(comp.getName(), columns);
			comp.setColumnNames(columns);
			
			List exprs = ExpressionKit.getFilterExpression(dhtmlService.ds, rptSheet, reportId, activeSheetId, componentName, compName);
			if((size = exprs.size()) == 0)
				continue;

			// This is the cached column map itself, so the locale and encoding entries are stored
			// in filterColumns as well, and the translation sees them beside the FieldName
			// entries.
			Map map = getFilterColumns(compName);
			map.put("jrd.param.locale", locale);
			map.put("jrd.param.encoding", userInfo.getEncoding());
			for(int i = 0; i < size; i++)
				comp.addExpression(ExpressionKit.transIExpression((IExpression)exprs.get(i), map));
		}

		return comps;
	}

	public synchronized Collection getSortableComponents(String componentName)
	{
		channelInfo.update();
		ArrayList result = new ArrayList();

		JetRptReport rptSheet;
		try {
			rptSheet = dhtmlService.ds.getReport(reportId, activeSheetId, componentName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) JDLog.error(2, e);
			return result;
		}

		// The sort path uses its own display-name ordering setting from the DHTML session,
		// separate from the filter one.
		int dbColumnDisplayType = dhtmlService.getDHTMLSession(channelId).getSortDisplayNameSortType();

		List comps = ComponentKit.getSortableComponents(result, rptSheet);
		
		for(Iterator it = comps.iterator(); it.hasNext(); )
		{
			SortableInfoImpl comp = (SortableInfoImpl)it.next();
			String compName = comp.getName();

			try {
				JetRptObject object = dhtmlService.ds.getObjectByInstName(reportId, activeSheetId, compName, componentName);
				DataSet ds = DataKit.getDataSetByJetRptObject(object);
				boolean hds = ds == null ? false : ds.isHDS();
				// Group panels over an HDS dataset and tree-type group panels (panel type 2) are
				// removed from the sortable list; a null dataset counts as non-HDS.
				boolean groupPane = object instanceof JetRptGroupPanel;
				boolean treePane = false;
				if(groupPane)
					treePane = ReportTools.getGroupPanelType((JetRptGroupPanel)object) == 2;
				
				if((groupPane && hds) || treePane)
				{
					it.remove();
					continue;
				}
			} catch (JRScheduleException e) {
				if(JDLog.isError(2)) JDLog.error(2, e);
				return comps;
			}
			

			List columns = DataKit.getSortableColumns(dhtmlService.ds, reportId, activeSheetId, componentName, compName, dbColumnDisplayType);
			putSortColumns(comp.getName(), columns);
			comp.setColumnNames(columns);
	
	
			// Locale and encoding are added before getSortExpression runs, because that call
			// receives the map, whereas the filter path adds them only when expressions exist.
			Map map = getSortColumns(compName);
			map.put("jrd.param.locale", locale);
			map.put("jrd.param.encoding", userInfo.getEncoding());
			List exprs = ExpressionKit.getSortExpression(dhtmlService.ds, rptSheet, reportId, activeSheetId, componentName, compName, map);
			int size = exprs.size();
			if(size == 0)
				continue;
				
			for(int i = 0; i < size; i++)
				comp.addExpression((Expression)exprs.get(i));
		}
		
		return comps;
	}

	public synchronized Collection getDrillableComponents(String componentName)
	{
		channelInfo.update();
		ArrayList result = new ArrayList();

		JetRptReport rptSheet;
		try {
			rptSheet = dhtmlService.ds.getReport(reportId, activeSheetId, componentName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) JDLog.error(2, e);
			return result;
		}

		// Drill dimensions are always requested with dimension type 0.
		int dimensionType = 0 ;

		List comps = ComponentKit.getDrillableComponents(result, rptSheet);
		
		for(Iterator it = comps.iterator(); it.hasNext(); )
		{
			DrillableInfoImpl comp = (DrillableInfoImpl)it.next();
			String compName = comp.getName();

			// Components that DataKit.convertToBC rejects are removed from the returned list.
			boolean bc = DataKit.convertToBC(dhtmlService.ds, reportId, activeSheetId, componentName, compName);
			if(!bc)
			{
				it.remove();
				continue;
			}

			comp.setDrillToDimensions(DataKit.getDrillToDimensions(dhtmlService.ds, reportId, activeSheetId, componentName,
							compName, dimensionType));
		}
		
		return comps;
	}

	public synchronized Collection getColumnValues(String rptSheetName, String compName, String columnName, int page, int size, boolean index)
    {
		channelInfo.update();
		// The sheet's own encoding takes precedence, and the user's encoding is used when the
		// sheet has none.
		String sheetEncoding = dhtmlService.getDHTMLRptSheet(channelId, reportId, activeSheetId).encoding;
		String encoding = sheetEncoding == null ? userInfo.getEncoding() : sheetEncoding;
  		FieldName fieldName = null;

		// The column is looked up in the filter cache, so getFilterableComponents must already
		// have run for compName; a missing column logs an error and yields an empty list.
		fieldName = findFieldName(compName, columnName);
		Collection result;
		
		if(fieldName != null)
			result = DataKit.getColumnValues(dhtmlService.ds, reportId, activeSheetId, rptSheetName, compName, 
								fieldName, locale, encoding, page, size, index);
		else{
			if(JDLog.isError(2)) JDLog.error(2, new RuntimeException("Can not found column: " + columnName));
			result = new java.util.ArrayList();
		}
		
  		return result;
	}

	public synchronized ActionResult activeSheet(String sheetName)
	{
		channelInfo.update();

		JetRptReportSet ds = dhtmlService.ds.getReportSetById(reportId);
		// The report set's current id, the data-side activation and activeSheetId are all
		// switched, and pageIndex goes back to 1, so later page calls address the new sheet.
		ds.setCurReportId(sheetName);
		dhtmlService.ds.activeReportSheet(reportId, sheetName);
		this.activeSheetId = sheetName;
		pageIndex = 1;

		ActionResultImpl result = new ActionResultImpl(0);
		result.setErrorCode(0);
		return result;
	}

    public synchronized ActionResult closeSheet(String sheetID)
    {
        ActionResultImpl result = new ActionResultImpl(0);
        this.dhtmlService.closeRptSheet(channelId, reportId, sheetID);
        result.setErrorCode(0);
        return result;
    }

    public synchronized ActionResult openSheet(String sheetID)
    {
        channelInfo.update();

        ActionResultImpl result = new ActionResultImpl(0);
        
        // The result always carries error code -1 and no channel state is changed.
        result.setErrorCode(-1);
        return result;
    }

    public synchronized ActionResult deleteSheet(String sheetID)
    {
        channelInfo.update();
        ActionResultImpl result = new ActionResultImpl(0);

        // Like openSheet, this always reports -1 and changes nothing.
        result.setErrorCode(-1);
        return result;
    }

	public synchronized ActionResult doAction(ActionParameter ap)
	{
		channelInfo.update();

        ActionResultImpl result = null;
		try
		{
		    // The factory picks the action from the parameter and receives this channel as its
		    // ActionEnv, so the action can reach the service, the user and the column maps through
		    // getObject.
		    result = (ActionResultImpl)ActionFactory.createAction(ap, this).doAction(ap);
		}
		catch (ClassNotFoundException e)
		{
		    // An action class that cannot be found becomes error -1 with a "No such action"
		    // message naming the action; any other exception becomes -1 with its own message.
		    if (JDLog.isError(2)) JDLog.error(2, e);
            result = new ActionResultImpl(0);
		    result.setErrorCode(-1);
		    result.setErrorMessage("No such action [" + ap.getActionName() + "]");
		}
		catch (Exception e)
		{
		    if (JDLog.isError(2)) JDLog.error(2, e);
            result = new ActionResultImpl(0);
		    result.setErrorCode(-1);
		    result.setErrorMessage(e.getMessage());
		}

		return result;
	}

    public ActionResult refresh()
    {
        ActionResultImpl result = new ActionResultImpl(0);
        channelInfo.update();

        result.setChannelID(channelId);
        result.setErrorCode(0);

        return result;
    }

	/**
	 * Creating, exporting and saving all go through doAction, so they share its locking and its
	 * error handling.
	 */
	public ActionResult createSheet(ActionParameter ap)
	{
		return doAction(ap);
	}

	public ActionResult exportSheet(ActionParameter ap)
	{
		return doAction(ap);
	}

	public ActionResult saveResult(ActionParameter ap)
	{
		return doAction(ap);
	}

	public int getPagesNumber()
	{
		channelInfo.update();
        // The count comes from whichever sheet is active at the time of the call.
        return rptSet.getDHTMLRptSheet(activeSheetId).getTotalPageNum();
	}

	public int getPageIndex()
	{
		channelInfo.update();
		return pageIndex;
	}

	public synchronized void setPageIndex(int pageIndex)
	{
		channelInfo.update();
		this.pageIndex = pageIndex;
        // The index is stored both locally and on the active DHTML sheet.
        rptSet.getDHTMLRptSheet(activeSheetId).setCurPageNum(pageIndex);


		// write log-------------------------------------------------------------
		if(JDLog.isTrace(5))
		{
			StringBuffer msg = new StringBuffer("DHTML--SetPageIndex ");
			msg.append("channel=" + this.channelId).append(" ");
			msg.append("report=" + this.reportId).append(" ");
			msg.append("index=" + pageIndex);

			JDLog.trace(5, msg.toString());
		}
	}

	public synchronized void close()
	{
		// The closed flag turns a second close into a no-op, so the service is released only once
		// per channel.
		if(this.closed)
			return;
		this.closed = true;
		// The column caches are emptied first, then the report set is destroyed, the DHTML session
		// is expired, the channel is unregistered and the service is released.
		clearColumns();
        rptSet.destroy();
        dhtmlService.expire(channelId);
        activeReportService.removeReportChannel(channelId);
        ActiveReportServiceImpl.release();
		
		// write log-------------------------------------------------------------
		if(JDLog.isTrace(5))
		{
			StringBuffer msg = new StringBuffer("DHTML--CloseReportAction");
            msg.append(" channel=").append(channelId);
            msg.append(" report=").append(reportId);
			// Tools.getCallerClass(2) gives the class that called close, which is written to the
			// trace line.
			Class caller = Tools.getCallerClass(2);
			msg.append(" caller=").append(caller.getName());
	
			JDLog.trace(5, msg.toString());
		}
	}

	public void setReportName(String name)
	{
        this.reportName = name;
	}

    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

// implements the ActionEnv's methods--------------------------------------
	public String getReportID()
	{
		return this.reportId;
	}

	public String getActiveSheetID()
	{
		return this.activeSheetId;
	}

	public Object getObject(String key)
	{
		// These are the keys for ActionEnv lookups, and an unrecognised key returns null.
		if ("DHTMLService".equals(key)) {
			return this.dhtmlService;
		} else if ("UserInfo".equals(key)) {
            return this.userInfo;
		} else if ("rptset_name".equals(key)) {
		    return this.reportName;
		} else if ("catalg_name".equals(key)) {
		    return this.catalogName;
		} else if (key.indexOf("filter_compcolumns") == 0) {
			Map properties = getFilterColumns(key.substring("filter_compcolumns".length()));
			if(!properties.containsKey("jrd.param.locale"))
			{
				properties.put("jrd.param.locale", this.locale);
				properties.put("jrd.param.encoding", this.userInfo.getEncoding());
			}
			return properties;
		} else if (key.indexOf("sort_compcolumns") == 0) {
			Map properties = getSortColumns(key.substring("sort_compcolumns".length()));
			if(!properties.containsKey("jrd.param.locale"))
			{
				properties.put("jrd.param.locale", this.locale);
				properties.put("jrd.param.encoding", this.userInfo.getEncoding());
			}
			return properties;
		}
		return null;
	}

	private FieldName findFieldName(String compName, String columnName)
	{
		Map map = getFilterColumns(compName);
		// Keys are FieldName.getName() values, as built by toColumnMap.
		return (FieldName)map.get(columnName);
	}

	private Map getFilterColumns(String componentName)
	{
		return (Map)filterColumns.get(componentName);
	}

	private void putFilterColumns(String componentName, List fields)
	{
		Map cols = toColumnMap(fields);
		this.filterColumns.put(componentName, cols);
	}

	private Map getSortColumns(String componentName)
	{
		return (Map)sortColumns.get(componentName);
	}

	private void putSortColumns(String componentName, List fields)
	{
		Map cols = toColumnMap(fields);
		this.sortColumns.put(componentName, cols);
	}

	private Map toColumnMap(List cols)
	{
		HashMap result = new HashMap();
		FieldName fname = null;
		for(Iterator it = cols.iterator(); it.hasNext(); )
		{
			fname = (FieldName)it.next();
			// Entries are keyed by name, so a later field with the same name replaces an earlier
			// one.
			result.put(fname.getName(), fname);
		}
		
		return result;
	}

	private void clearColumns()
	{
		// Each inner map is cleared before its entry is removed, which also empties any map handed
		// out earlier by getObject; removing through the iterator avoids
		// ConcurrentModificationException.
		for(Iterator it = this.filterColumns.keySet().iterator(); it.hasNext(); )
		{
			String compName = (String)it.next();
			((HashMap)this.filterColumns.get(compName)).clear();
			it.remove();
		}
		for(Iterator it = this.sortColumns.keySet().iterator(); it.hasNext(); )
		{
			String compName = (String)it.next();
			((HashMap)this.sortColumns.get(compName)).clear();
			it.remove();
		}
	}
	
	public static String makeChannleID()
	{
		// Channel IDs come from Tools.getUniqueID and do not depend on any channel's state.
		return Tools.getUniqueID();
	}
	
	/**
	 * A non-static inner class that holds the channel's timestamps, owner and timeout, and
	 * ReportChannelImpl calls update on it to mark activity.
	 */
	private class ReportChannelInfoImpl implements ReportChannelInfo, Serializable
	{
        private static final long serialVersionUID = -8431266510586684724L;
		private String channel_id;
		private String user_id;
		private long created;
		private long lastAccess;
		private int timeout = -1;

		public ReportChannelInfoImpl(String channelId)
		{
			this.channel_id = channelId;
			this.created = System.currentTimeMillis();
			this.lastAccess = this.created;
		}

		public String getChannelID()
		{
			return this.channel_id;
		}

		public long getCreatedTime()
		{
			return this.created;
		}

		public long getLastAccessTime()
		{
			return this.lastAccess;
		}

		public void setOwner(String user)
		{
			this.user_id = user;
		}
		public String getOwner()
		{
			return this.user_id;
		}

		public void setTimeOut(int timeout)
		{
			this.timeout = timeout;
		}
		
		/**
		 * Example: with a timeout of 600 and a last access 601 seconds ago, diff is 601 and the
		 * channel is expired, while at exactly 600 it is not. A timeout of zero or less disables
		 * expiry.
		 */
		public boolean isExpired()
		{
			if(this.timeout <= 0)
				return false;
			long now = System.currentTimeMillis();
			// Integer division drops the fraction, so 600.9 idle seconds count as 600.
			int diff = (int)((now - this.lastAccess) / 1000L);
			return diff > this.timeout;
		}

		public void update()
		{
			this.lastAccess = System.currentTimeMillis();
		}
	}
}
