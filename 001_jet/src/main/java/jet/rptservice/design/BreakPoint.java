/*
 * Holds a report-service position as data set names with a current index, report names with one
 * Vector of view names per report, and the current report and view names. It can also carry an
 * optional action-result map, an action flag with a parameter table and op code, link record info,
 * and link report details. The link report details sit in a private inner holder that
 * setLinkReportInfo creates. The four link getters return null until that setter has been called
 * and again after free(). rptSetId is not set by any constructor and has its own setter.
 */
package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.report.JetLink;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.LinkRecordInfo;

public class BreakPoint { 	
	private String rptSetId;
	private int currentDataSetNameIndx;
	private String[] dataSetNames;
	
	private String reportName;
	private String viewName;
	private String[] rptNames;
	private Vector[] viewNames;
	
	/**
	 * Null unless the constructor that takes a Map was used.
	 */
	private Map actionRst = null;
	
	private boolean doAction = false;
	/**
	 * Stays null, and doAction stays false, unless the constructor with the action flag was used.
	 */
	private Hashtable htParams = null;	
	
	/**
	 * Zero unless it is set by the constructor with the action flag.
	 */
	private int opCode;
	
	private LinkRecordInfo linkRecordInfo;
	private LinkReportInfo linkReportInfo;
	
	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames, String reportName, String viewName) {
		this.dataSetNames = dataSetNames;
		this.currentDataSetNameIndx = currentDataSetNameIndx;
		this.rptNames = rptNames;
		this.viewNames = viewNames;
		this.reportName = reportName;
		this.viewName = viewName;
	}
	
	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames, String reportName, String viewName, Map actionRst) {
		this(dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName);		
		this.actionRst = actionRst;
	}
	
	/**
	 * Assigns the six shared fields directly instead of delegating to the first constructor. A
	 * field added to the first constructor must also be assigned here.
	 */
	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames, String reportName, String viewName, boolean doAction, Hashtable htParams, int opCode) {
		this.dataSetNames = dataSetNames;
		this.currentDataSetNameIndx = currentDataSetNameIndx;
		this.rptNames = rptNames;
		this.viewNames = viewNames;
		this.reportName = reportName;
		this.viewName = viewName;
		this.doAction = doAction;
		this.htParams = htParams;
		this.opCode = opCode;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public void setRptSetId(String rptSetId) {
		this.rptSetId = rptSetId;
	}

	public int getCurrentDataSetNameIndx() {
		return currentDataSetNameIndx;
	}
	
	public String[] getDataSetNames() {
		return dataSetNames;
	}
	
	public String getReportName() {
		return reportName;
	}
	
	public String getViewName() {
		return viewName;
	}
	
	public String[] getRptNames() {
		return rptNames;
	}
	
	public Vector[] getViewNames() {
		return viewNames;
	}
	
	public Map getActionRst() {
		return actionRst;
	}
	
	public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo) {
		this.linkRecordInfo = linkRecordInfo;
	}
	
	public LinkRecordInfo getLinkRecordInfo() {
		return linkRecordInfo;
	}
	
	/**
	 * Each call builds a new holder from the four arguments, replacing any earlier one.
	 */
	public void setLinkReportInfo(JetLink link, Vector compNames, ActionWithValueInfo linkValueInfo, JReportEngine viewEngine) {
		this.linkReportInfo = new LinkReportInfo(link, compNames, linkValueInfo, viewEngine);
	}
	
	public JetLink getJetLink() {
		// The null check lets callers ask for link details before setLinkReportInfo has run, or
		// after free(), and get null instead of an exception.
		return linkReportInfo == null ? null : linkReportInfo.jetLink;
	}
	
	public Vector getCompNames() {
		return linkReportInfo == null ? null : linkReportInfo.compNames;
	}
	
	public ActionWithValueInfo getLinkValueInfo() {
		return linkReportInfo == null ? null : linkReportInfo.linkValueInfo;
	}
	
	public JReportEngine getViewEngine() {
		return linkReportInfo == null ? null : linkReportInfo.viewEngine;
	}
	
	public boolean isDoAction() {
		return doAction;
	}

	public Hashtable getHtParams() {
		return htParams;
	}
	
	public int getOpCode() {
		return opCode;
	}
	
	/**
	 * Clears the link record and the link report details, including each of the holder's four
	 * references, before dropping the holder. The names, the action result, the parameters and the
	 * op code are left untouched.
	 */
	public void free() {
		linkRecordInfo = null;
		if(linkReportInfo != null) {
			linkReportInfo.jetLink = null;
			linkReportInfo.compNames = null;
			linkReportInfo.linkValueInfo = null;
			linkReportInfo.viewEngine = null;
			linkReportInfo = null;
		}
	}
	
	/**
	 * Only the outer class creates this holder or reads its fields, which it does directly through
	 * the getters above.
	 */
	private class LinkReportInfo {
		private JetLink jetLink;
		private Vector compNames;
		private ActionWithValueInfo linkValueInfo;
		private JReportEngine viewEngine;
		
		private LinkReportInfo(JetLink jetLink, Vector compNames, ActionWithValueInfo linkValueInfo, JReportEngine viewEngine) {
			this.jetLink = jetLink;
			this.compNames = compNames;
			this.linkValueInfo = linkValueInfo;
			this.viewEngine = viewEngine;
		}
	}
}
