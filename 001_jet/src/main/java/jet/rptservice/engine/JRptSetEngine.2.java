package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.JDataEngine;
import jet.report.JReportUtil;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.security.PageACL;

/**
 * Keeps one report engine per report name in htReportEngine and creates them on demand from the
 * report set.
 */
public class JRptSetEngine implements EngineListener {
	protected ReportSetCenter rptSetCenter = null;
	protected JetRptReportSet rptSet;
	protected JDataEngine dataEngine = null;
	protected boolean singleThread;

	protected Hashtable htReportEngine = new Hashtable();
	private ParameterManager paramManager = null;
	private DynamicQueryInfo fallbackQueryInfo = null;
	private RSDBurstingProvidor burstingProvidor;

	public void setStyleGroup(String rptName, String rptViewName,
			String styleGroup) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.setStyleGroup()..., rptName: " + rptName
							+ " viewName: " + rptViewName + " styleGroup: "
							+ styleGroup);
		}

		// The map is created on first use. A missing report or view entry is added, so the style
		// group is always recorded.
		if (rptInfoMap == null)
			rptInfoMap = new HashMap();
		ReportInfo rptInfo = (ReportInfo) (rptInfoMap.get(rptName));
		if (rptInfo == null) {
			rptInfo = new ReportInfo();
			ReportViewInfo rptViewInfo = new ReportViewInfo();
			rptViewInfo.setStyleGroup(styleGroup);
			rptInfo.setRptViewInfo(rptViewName, rptViewInfo);
			rptInfoMap.put(rptName, rptInfo);
		} else {
			ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(rptViewName);
			if (rptViewInfo == null) {
				rptViewInfo = new ReportViewInfo();
				rptInfo.setRptViewInfo(rptViewName, rptViewInfo);
			}
			rptViewInfo.setStyleGroup(styleGroup);
		}
	}

	/**
	 * Returns null until a style group has been set for some report.
	 */
	public ReportInfo getRptInfo(String rptName) {
		if (rptInfoMap == null)
			return null;
		return (ReportInfo) (rptInfoMap.get(rptName));
	}

	// report info map, keyed by report name
	private HashMap rptInfoMap;

	private String reportName = null;

	private boolean rsdMode = false;
	private RSDInfo rsdInfo = null;
	protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
	private String localLanguage;
	private String visible;
	private String key;

	/**
	 * Returns only the reports of the set that already have an engine, in the set's order. Returns
	 * an empty array when none do.
	 */
	public String[] getReportNames() {
		String[] allReportsName = rptSet.getAllReportsName();
		if (allReportsName == null) {
			allReportsName = new String[0];
		}

		Vector v = new Vector();
		for (int i = 0; i < allReportsName.length; i++)
			if (htReportEngine != null
					&& htReportEngine.containsKey(allReportsName[i]))
				v.addElement(allReportsName[i]);

		return (String[]) (String[]) v.toArray(new String[0]);
	}

	/**
	 * The result array is parallel to rptNames, with one Vector of view names per report.
	 */
	public Vector[] getViewNames(String[] rptNames) {
		Vector[] ret = new Vector[rptNames.length];

		for (int i = 0; i < rptNames.length; i++) {
			ret[i] = new Vector();
			JRSReportEngine rptEngine = getReportEngine(rptNames[i]);
			String[] viewNames = rptEngine.getViewNames();
			for (int k = 0; k < viewNames.length; k++)
				ret[i].addElement(viewNames[k]);
		}

		return ret;
	}

	public Enumeration getAllDataSetName() {
		return rptSetCenter.getAllDataSetName();
	}

	private void prepareDataEngines(JdbcDriversConfig jc, boolean cacheZip)
			throws DSException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.prepareDataEngines()..., jdbcDriversConfig: "
							+ jc);
		}

		DataEngineOption deo = new DataEngineOption();
		deo.setJdbcDriversConfig(jc);
		deo.setCacheZip(cacheZip);

		// The object returned by getAllReportsName() serves as the lock, so engine creation here
		// and in prepareReportEngines is serialized on it. When it is null, creation runs without
		// any lock.
		Object obj = getAllReportsName();
		if (obj == null) {
			dataEngine = DataEngineFactory.createDataEngine(deo);
			dataEngine.setThreadPriority(getPriority());
		} else {
			synchronized (obj) {
				dataEngine = DataEngineFactory.createDataEngine(deo);
				dataEngine.setThreadPriority(getPriority());
			}
		}

	}

	public void setPageNumbers(String rptName, String rptview, int[] pgNumbers) {

	}

	public int[] getPageNumbers(String rptName, String rptview) {
		return null;
	}

	public PageACL getPageACL(String rptName, String rptViewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getPageACL()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName);
		}
		PageACL pageACL = null;
		JReportEngine reportEngine = JRptSetEngine.this.getReportViewEngine(
				rptName, rptViewName);
		if (reportEngine != null)
			pageACL = reportEngine.getPageACL();
		else
			Tools.logTrace(6,
					"report view engine is null, return null.");
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.getPageACL(). return: " + pageACL);
		}

		return pageACL;
	}

	public boolean hasSecurity(String rptName, String rptViewName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.hasSecurity()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName);
		}
		JReportEngine reportEngine = JRptSetEngine.this.getReportViewEngine(
				rptName, rptViewName);
		// A missing view engine is an error (220049) carrying the report and view names, not a
		// false result.
		if (reportEngine == null)
			throw new JRScheduleException(
					220049, new String[] {
							rptName, rptViewName }, null);

		ReportViewCenter reportViewCenter = reportEngine.getReportViewCenter();
		String[] dcNames = reportViewCenter.getAllDataContainerNames();
		boolean hasSecurity = false;
		// With no data containers the answer is false.
		if (dcNames != null && dcNames.length > 0) {
			JetRptReport reportView = reportViewCenter.getReportView();

			// Only section objects and new tables can mark security. The scan stops at the first
			// secured container.
			for (int i = 0; i < dcNames.length; i++) {
				JetObject obj = reportView.nameToObject(dcNames[i]);
				boolean tmpSecurity = false;
				if (obj instanceof JetRptSectionObject) {
					tmpSecurity = ((JetRptSectionObject) obj).isSecurity();
				} else if (obj instanceof JetRptNewTable) {
					tmpSecurity = ((JetRptNewTable) obj).isSecurity();
				}

				if (tmpSecurity) {
					hasSecurity = true;
					break;
				}
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.hasSecurity(). " + "return: "
							+ hasSecurity);
		}

		return hasSecurity;
	}

	/**
	 * Prepare report engines only for the opened reports.
	 */
	public boolean prepareReportEngines() {
		Tools.logTrace(6,
				"JRptSetEngine.prepareReportEngines()...");

		// Status 1 selects the opened reports.
		boolean res = prepareReportEngines(1);
		Tools.logTrace(6,
				"End of JRptSetEngine.prepareReportEngines().");

		return res;
	}

	public boolean prepareReportEngines(String rptName, String rptViewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()..., rptName: "
							+ rptName + " viewName: " + rptViewName);
		}
		Vector vRptViews = new Vector();
		vRptViews.addElement(rptViewName);
		boolean res = prepareReportEngines(new String[] { rptName },
				new Vector[] { vRptViews });
		Tools.logTrace(6,
				"End of JRptSetEngine.prepareReportEngines().");

		return res;
	}

	public boolean prepareReportEngines(int rptStatus) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()..., rptStatus = "
							+ rptStatus);
		}

		// While isBursting() is true, this path is refused. It logs error 220075 at level 4 and
		// returns false.
		if (isBursting()) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4,
						new JRScheduleException(220075));
			}

			return false;
		}

		int errCode = 0;
		boolean res = true;
		Object obj = getAllReportsName();
		if (obj == null) {
			res = prepareReportsByStatus(rptStatus);
		} else {
			synchronized (obj) {
				res = prepareReportsByStatus(rptStatus);
			}
		}

		if (JRLog.isTrace(6)) {
			displayStructure();

			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines()...");
		}

		return res;
	}

	public boolean prepareReportEngines(String[] rptNames, Vector[] vRptViews) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()...,rptNames = "
							+ Tools.toString(rptNames) + " vRptViews = "
							+ Tools.toString(vRptViews));
		}

		// Null arguments are treated as nothing to prepare and still return true.
		if (rptNames == null || vRptViews == null) {
			Tools.logTrace(5,
					"warning: rptNames or vRptViews is null!");
			return true;
		}

		// In bursting mode exactly one report with exactly one view is accepted. Anything else
		// returns false before any engine is created.
		if (isBursting()) {
			if (rptNames.length != 1 || vRptViews.length != 1
					|| vRptViews[0].size() != 1) {
				Tools.logTrace(5,
						"error: only support one bursting report!");
				return false;
			}
		}

		Object obj = getAllReportsName();
		if (obj == null) {
			createReportEngines(rptNames, vRptViews);
		} else {
			synchronized (obj) {
				createReportEngines(rptNames, vRptViews);
			}
		}

		if (JRLog.isTrace(6)) {
			displayStructure();

			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines()...");
		}

		return true;

	}

	/**
	 * Index i of vRptViews holds the views for rptNames[i], so the two arrays must be the same
	 * length. The engine and its ReportCenter are created and registered once per report name.
	 * View engines are created on every call for the views given.
	 */
	private void createReportEngines(String[] rptNames, Vector[] vRptViews) {
		for (int i = 0; i < rptNames.length; i++) {
			JetRptReport rpt = rptSet.getReport(rptNames[i]);
			String[] rviews = (String[]) vRptViews[i].toArray(new String[0]);
			JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
					.get(rptNames[i]);
			if (rptEngine == null) {
				rptEngine = new JRSReportEngine(rpt, this);
				rptEngine.setSingleThread(singleThread);
				htReportEngine.put(rptNames[i], rptEngine);
				ReportCenter rptCenter = new ReportCenter(rptEngine,
						rptNames[i]);
				rptSetCenter.setReportCenter(rptNames[i], rptCenter);
			}

			rptEngine.createViewEngine(rpt, rviews);
		}
	}

	/**
	 * Status 0 is the current report, 1 the opened reports and 2 all reports. Any other value
	 * returns false and creates nothing. A null name list returns true with nothing created.
	 */
	private boolean prepareReportsByStatus(int rptStatus) {
		String[] rptNames = null;
		switch (rptStatus) {
		case 0:
			rptNames = new String[] { rptSet.getCurReportId() };
			break;
		case 1:
			rptNames = rptSet.getOpenedRptNames();
			break;
		case 2:
			rptNames = rptSet.getAllReportsName();

			break;
		default:
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"JRptSetEngine.prepareReportEngines()...,invalid rpt status: "
								+ rptStatus);
			}

			return false;
		}

		if (rptNames != null) {
			for (int i = 0; i < rptNames.length; i++) {
				JetRptReport rpt = rptSet.getReport(rptNames[i]);
				JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
						.get(rptNames[i]);
				if (rptEngine == null) {
					rptEngine = new JRSReportEngine(rpt, this);
					rptEngine.setSingleThread(singleThread);
					htReportEngine.put(rptNames[i], rptEngine);
					ReportCenter rptCenter = new ReportCenter(rptEngine,
							rptNames[i]);
					rptSetCenter.setReportCenter(rptNames[i], rptCenter);
				}
				rptEngine.createViewEngine(rpt, rptStatus);
			}
		}
		return true;
	}

	public boolean prepareReportEngines(RSDInfo rsdInfo) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.prepareReportEngines()...,rsdInfo = " + rsdInfo);
		}

		if (isBursting()) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4,
						new JRScheduleException(220075));
			}

			return false;
		}

		// RSD mode and its info stay set from here on, whatever the preparation below returns.
		this.rsdInfo = rsdInfo;
		rsdMode = true;

		int rptSetIdx = getRSDIndex();
		rsdInfo.getMainRptSetName();
		rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(rptSetIdx);
		paramManager.setValidParamValues(rsdInfo.getParameter());

		rptSetCenter.setDeniedBLColumns(1,
				rsdInfo.getDeniedBLNames(1));

		// Index i of rptNames and vRptViews comes from the same map entry. Their order follows the
		// map's key iteration.
		Map m = rsdInfo.getReportInfos(0);
		String[] rptNames = new String[m.size()];
		Vector[] vRptViews = new Vector[m.size()];

		int i = 0;
		Iterator it = m.keySet().iterator();
		while (it.hasNext()) {
			rptNames[i] = (String) (it.next());
			vRptViews[i] = (Vector) m.get(rptNames[i]);
			i++;
		}

		// Engines are prepared before the image mapping is applied to the report sets. The result
		// of this call is what gets returned.
		boolean res = prepareReportEngines(rptNames, vRptViews);

		JetRptReportSet[] rptSets = new JetRptReportSet[rsdInfo.getRptSetNames().length];
		for (int m1 = 0; m1 < rptSets.length; m1++) {
			rptSets[m1] = rsdInfo.getRptSet(m1);
		}
		Hashtable imgMappingtable = rsdInfo.getImgMappingTable();

		// The image mapping is applied only when RSD info supplies one.
		if (imgMappingtable != null) {
			JReportUtil.setImgMappingtable(rptSets, imgMappingtable);
		}

		if (JRLog.isTrace(6)) {
			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "total cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines(rsdInfo).");
		}

		return res;
	}

	public boolean prepareReportEngines(RSDBurstingProvidor providor) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(
					6,
					"JRptSetEngine.prepareReportEngines(burstingRSDProvidor)...,providor = "
							+ providor);
		}
		if (isBursting()) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4,
						new JRScheduleException(220075));
			}

			return false;
		}
		this.burstingProvidor = providor;

		paramManager.setValidParamValues(burstingProvidor.getParamerValues());

		// Only the report set environment at index 0 supplies the reports and views to prepare.
		ReportSetEnv mainRptSetEnv = burstingProvidor.getReportSetEnv(0);
		String[] rptNames = mainRptSetEnv.getReportNames();
		Vector[] vRptViews = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			String[] reportViewNames = mainRptSetEnv
					.getReportViewNames(rptNames[i]);
			// Each view name array is copied into its own Vector, so later changes to the Vector
			// do not write through to the array.
			vRptViews[i] = new Vector(Arrays.asList(reportViewNames));
		}
		boolean res = prepareReportEngines(rptNames, vRptViews);

		if (JRLog.isTrace(6)) {
			long end = System.currentTimeMillis();
			JRLog.trace(6, "prepare report engines, "
					+ "total cost time: " + (end - start) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.prepareReportEngines(burstingRSDProvidor).");
		}

		return res;
	}

	public void runReport(String rptName, String rptViewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName);
		}
		// Style and NLS are applied by default.
		runReport(rptName, rptViewName, true);
		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}

	public void runReport(String rptName, String rptViewName, boolean applyStyle) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptName: " + rptName + " viewName: " + rptViewName
					+ " applyStyleNls: " + applyStyle);
		}

		String[] rptNames = new String[] { rptName };
		Vector[] vViewNames = new Vector[] { new Vector() };
		vViewNames[0].addElement(rptViewName);
		runReport(rptNames, vViewNames, applyStyle);

		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}

	/**
	 * Lays out again a view that has already been requested to run.
	 */
	public boolean relayout(String filename, String viewname) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.relayout()..., "
					+ "rptName: " + filename + " viewName: " + viewname);
		}

		if (htReportEngine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.layoutReport(), no any report engines, return false.");
			return false;
		}

		// Relayout needs the view to have been requested to run already and its report engine to
		// exist. If either check fails, it returns false without touching any view.
		if (!getAllLinkReportEngine(filename, viewname)) {
			Tools.logTrace(
					6,
					"End of JRptSetEngine.layoutReport(), report view don't be requested to run, return false.");
			return false;
		}

		JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(filename);
		if (engine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.layoutReport(), report engine don't exist, return false.");
			return false;
		}

		ReportViewNames views = new ReportViewNames();
		views.addReportView(filename, viewname);
		// Reports the view as finished to the listener first, and only then lays it out again.
		finished(views);

		boolean ret = engine.layoutView(viewname);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.layoutReport(), return " + ret);
		}

		return ret;
	}

	private boolean localizeFlag = false;

	/**
	 * Style and NLS are applied by default.
	 */
	public void runReport(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptNames: " + Tools.toString(rptNames)
					+ " vViewNames: " + Tools.toString(vViewNames));
		}
		runReport(rptNames, vViewNames, true);
		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}

	public void runReport(String[] rptNames, Vector[] vViewNames,
			boolean applyStyleNls) {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.runReport()..., "
					+ "rptNames: " + Tools.toString(rptNames)
					+ " vViewNames: " + Tools.toString(vViewNames)
					+ " applyStyleNls: " + applyStyleNls);
		}

		// When the request is rejected, nothing runs and the locale is not set.
		if (!requestRunReport(rptNames, vViewNames))
			return;

		// The locale is set once, before any view is run.
		setLocale(7);

		for (int i = 0; i < rptNames.length; i++) {
			String rptName = rptNames[i];
			// vViewNames[i] lists the views of rptNames[i]. Each view is requested separately.
			String[] views = (String[]) vViewNames[i].toArray(new String[vViewNames[i]
					.size()]);
			for (int m = 0; m < views.length; m++) {
				doRequestRunReport(rptName, views[m], applyStyleNls);
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.runReport().");
	}

	/**
	 * A query info found for the report wins over fallbackQueryInfo. This returns null when
	 * neither is set.
	 */
	public DynamicQueryInfo getUsedDynamicQueryInfo(String reportId) {
		DynamicQueryInfo dynamicQueryInfo = getDynamicQueryInfo(reportId);
		if (dynamicQueryInfo != null)
			return dynamicQueryInfo;
		else
			return fallbackQueryInfo;
	}
}
