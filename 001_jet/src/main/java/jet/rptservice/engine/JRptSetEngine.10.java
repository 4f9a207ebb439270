package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.EngingPreinitException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSortContainer;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.CPUToken;

/**
 * Runs the report engines of one report set, keyed by report name. It tracks which view names are
 * still being generated for each report.
 */
public class JRptSetEngine implements EngineListener {

	protected Hashtable htReportEngine = new Hashtable();
	protected ReportSetCenter rptSetCenter = null;
	protected JetRptReportSet rptSet;
	protected JDataEngine dataEngine = null;

	private ParameterManager paramManager = null;
	private CPUToken cpuToken;

	private MasterDetailInfo masterDetailInfo = null;

	private boolean stopping;

	private int demandQuery = 5;

	private boolean dynamicQuery = false;

	private boolean runtimeInfo = false;

	private int groupQuery = -1;

    private boolean namingSystem = false;

    private String resultSet = null;
    
	private BurstingSchema[] viewEngineSchemas = null;
	private RSDBurstingProvidor burstingProvidor;

	/**
	 * store all viewNames used by report engine of report;
	 * as this report has finished report engine, the enty will
	 * be removed;
	 */
	private Hashtable viewNamesByReport;

	/**
	 * store other viewNames in the same report that need
	 * be generated viewengines of these viewNames;
	 */
	private Hashtable pendingViewNames;

	/** whether isRunning checks the view engines */
	private boolean running = false;

	private boolean onDemandPaging = false;

	private int driverType = 1;
	
	/**
	 * Writes only when trace level 6 is on. Every report in the engine table is expected to have a
	 * report center.
	 */
	public void displayStructure()
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "report set name: " + rptSetCenter.getRptSetName());
			JRLog.trace(6, "==>rptSetEngine: " + this +
					" rptSetCenter: " + rptSetCenter);
			Enumeration e = htReportEngine.keys();
			while(e.hasMoreElements())
			{
				String rptName = (String)e.nextElement();
				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
				JRLog.trace(6, "  ==>rptName: " + rptName +
						" rptEngine: " + rptEngine +
						" reportCenter: " + rptSetCenter.getReportCenter(rptName) );
			}
	
			JRLog.trace(6, "");
			JRLog.trace(6, "==>rptSetCenter: " + rptSetCenter + " rptCenters: ");

			e = htReportEngine.keys();
			while(e.hasMoreElements())
			{
				String rptName = (String)e.nextElement();
				ReportCenter rptCenter = ((JRSReportEngine)htReportEngine.get(rptName)).getReportCenter();
				JRLog.trace(6, "  ==>rptName: " + rptName + " reportCenter: " + rptCenter +
						" rptSetCenter: " + rptCenter.getRptSetCenter() +
						" rptViewCenters: " + rptCenter.getReportViewCenters());
				ReportViewCenter[] rptViewCenters = rptCenter.getReportViewCenters();
				for(int i=0; i<rptViewCenters.length; i++)
				{
					JRLog.trace(6, "    viewName: " + rptViewCenters[i].getViewName() +
							" viewCenter: " + rptViewCenters[i] +
							" rptCenter: " + rptViewCenters[i].getRptCenter() );
				}
			}
		}
	}
	

	public void preinitMainEngine() throws EngingPreinitException{
		Tools.logTrace(6, "JRptSetEngine.preinitMainEngine()...");
		preinitMainEngine(false);		
	}
	public void preinitEngine() throws EngingPreinitException, JRScheduleException {
		preinitEngine(false);			
	}

	public void preinitEngine(String[] rptNames, Vector[] viewNamses ) throws EngingPreinitException, JRScheduleException {
		preinitEngine(rptNames, viewNamses, false);
	}

	public void initRunEngine() {
		initRunEngine(false);
	}

	public void initRunEngine(String[] rptNames, Vector[] viewNamses) {
		initRunEngine(rptNames, viewNamses, false);
	}

	public Thread[] getAllThreads()
	{
		Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
	
		Vector vtThreads = new Vector();
	
		// get all threads on each report view engines.
		if (htReportEngine != null && !htReportEngine.isEmpty()) {
			Tools.logTrace(6, "get threads from JReportEngine...");

			Enumeration e = htReportEngine.keys();
			while(e.hasMoreElements())
			{
				Object obj = e.nextElement();
				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(obj);
				Thread[] threads = rptEngine.getAllThreads();
				if (threads== null || threads.length == 0)
					continue;
				for(int i=0; i<threads.length; i++) {
					Tools.logTrace(6, "thread: " + threads[i]);
					vtThreads.addElement(threads[i]);
				}
			}
			Tools.logTrace(6, "End of get threads from JReportEngine." );
		}
	
		// get all threads on data engine;
		if (!(this instanceof JSubRptSetEngine) &&
				dataEngine != null) {
			Tools.logTrace(6, "get threads from data engine...");
			Thread[] dataEngineThreads  =  dataEngine.getAllThreads();
			if (dataEngineThreads != null && dataEngineThreads.length > 0) {
				for(int i=0; i<dataEngineThreads.length; i++) {
					Tools.logTrace(6, "thread: " + dataEngineThreads[i]);
					vtThreads.addElement(dataEngineThreads[i]);
				}
			}
			Tools.logTrace(6, "end of get threads from data engine." );
		}
	
		// The presized array is filled by toArray. With no threads it is empty, never null.
		Thread[] allthreads = new Thread[vtThreads.size()];
		allthreads = (Thread[])vtThreads.toArray(allthreads);
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getAllThreads()..., return: "
					 + Tools.toString(allthreads));
		}
		
		return allthreads;
	}


	/**
	 * Dropping a report's key once its last view name is removed keeps the rule that an empty
	 * table means nothing is tracked. isRunning depends on that rule.
	 */
	private void removeFromMap(Hashtable ht, String rptName, String viewName) {
		if (ht == null) return;
		if (ht.containsKey(rptName)) {
			Vector vtViewNames = (Vector)ht.get(rptName);
			vtViewNames.remove(viewName);
			if (vtViewNames.isEmpty()) ht.remove(rptName);
		}
	}



	void removeViewName(String rptName, String viewName) {
		
		removeFromMap(viewNamesByReport, rptName, viewName);
	}

	private void removeFromSecondary(String rptName, String viewName) {
		removeFromMap(pendingViewNames, rptName, viewName);
	}

	/**
	 * clear viewNames of each report in the report set.
	 */
	private void clearViewNames() {
		// Each vector is a clone made by fillTable, so clearing it does not affect the vectors
		// callers passed in.
		if (viewNamesByReport == null || viewNamesByReport.isEmpty())
			return;
		Enumeration enumViewNames = viewNamesByReport.keys();
		while(enumViewNames.hasMoreElements()) {
			String reportName = (String)enumViewNames.nextElement();
			((Vector)viewNamesByReport.get(reportName)).clear();
		}
		viewNamesByReport.clear();
	}

	private void clearSecondaryViewNames() {
		clearMap(pendingViewNames);
	}
	
	private void clearMap(Hashtable ht) {
		if (ht == null || ht.isEmpty())
			return;
		Enumeration enumViewNames = ht.keys();
		while(enumViewNames.hasMoreElements()) {
			String reportName = (String)enumViewNames.nextElement();
			((Vector)ht.get(reportName)).clear();
		}
		ht.clear();
	}
	
	/**
	 * store viewNames of each report.
	 * @param rptNames
	 * @param viewNamses
	 */
	private void storeViewNames(String[] rptNames, Vector[] viewNamses) {
		if (viewNamesByReport == null)
			viewNamesByReport = new Hashtable();
		fillTable(viewNamesByReport, rptNames, viewNamses);
	}

	private void storeSecondaryViewNames(String[] rptNames, Vector[] viewNamses) {
		if (pendingViewNames == null)
			pendingViewNames = new Hashtable();
		fillTable(pendingViewNames, rptNames, viewNamses);
	}

	private void fillTable(Hashtable ht, String[] rptNames, Vector[] viewNamses) {
		for(int i=0; i<rptNames.length; i++) {
			// Each vector is cloned, so removeViewName and the clear methods change only this
			// object's copy and never the caller's vector. viewNamses must have an entry for every
			// index of rptNames.
			ht.put(rptNames[i], viewNamses[i].clone());
		}		
	}

	/**
	 * Returns true while any tracked view has no communicator yet or an unfinished engine. Returns
	 * false when nothing is tracked or the running flag is off. Every tracked view name is
	 * expected to have a view engine here.
	 */
	public boolean isRunning() {
		Tools.logTrace(6, "JRptSetEngine.isRunning()...");

		if(viewNamesByReport == null || viewNamesByReport.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines, return false.");
			return false;
		}

		if (!running) {
			Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines is running, return false.");
			return false;
		}
	
		Enumeration e = viewNamesByReport.keys();
		while(e.hasMoreElements()) {
			String reportName = (String)e.nextElement();
			Vector vtViewNames = (Vector)viewNamesByReport.get(reportName);
			for(int i=0; i<vtViewNames.size(); i++) {
				String viewName = (String)vtViewNames.elementAt(i);
				JCommunicator communicator = (JCommunicator)getReportViewEngine(reportName,
							viewName).getCommunicator();
				// A missing communicator means the view engine has not started reporting yet, so
				// it counts as running.
				if (communicator == null) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, "End of JRptSetEngine.isRunning(), communicator of [" + reportName + ","
								+ viewName + "] is still not generated, return true.");
					return true;
				}
				if (JRLog.isTrace(6))
					JRLog.trace(6, "rptName: " + reportName + " viewName: " +	viewName + " communicator: " + communicator);
				if (!communicator.isEngineFinished()) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, "End of JRptSetEngine.isRunning(), report [" + reportName + ","
								+ viewName + "] is running, return true.");
					return true;
				}
				else Tools.logTrace(6, "engine is finished.");
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.isRunning(), return false.");
		return false;
	}

	private boolean hasViewName(String reportName, String viewName) {
		if (viewNamesByReport == null)
			return false;
		Vector v = (Vector)viewNamesByReport.get(reportName);
		return (v != null && v.contains(viewName));
	}


	public boolean isStopping() {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.isStopping()...");
			JRLog.trace(6, "End of JRptSetEngine.isStopping(), return: " + stopping);
		}
		return stopping;
	}

	public void setParamValues(Map paramMap) throws JRScheduleException {
		// paramManager returns only the names of parameters whose values changed. If it returns
		// none, no data set is touched.
		String[] paramNames = paramManager.setParamValues(paramMap);

		if (paramNames == null || paramNames.length == 0)
			return;

		// A Vector of the changed names, searched once for each parameter a data set uses.
		Vector paramList = new Vector(paramNames.length);
		for(int i=0; i<paramNames.length; i++)
			paramList.addElement(paramNames[i]);

		// check datasets used in the changed parameters
		String[] dataSetNames = rptSetCenter.getDataSetNames();
		for(int i=0; i<dataSetNames.length; i++) {
			String[] paramNamesInDataSet = rptSetCenter.getUsedParamNamesInDataSet(dataSetNames[i]);
			if (paramNamesInDataSet == null || paramNamesInDataSet.length == 0)
				continue;

			// check if there are some parameters used in data set and changed.
			boolean bContains = false;
			for(int k=0; k<paramNamesInDataSet.length; k++) {
				if (paramList.contains(paramNamesInDataSet[k])) {
					bContains = true; break;
				}
			}
			if (!bContains) continue;

			// close data set, as some of its referenced parameters value are changed.
			rptSetCenter.getDataSetCenter(dataSetNames[i]).closeRawData();

			Hashtable htRptViewNames = rptSetCenter.getRelatedComponents(dataSetNames[i]);

			Enumeration e = htRptViewNames.keys();
			while(e.hasMoreElements()) {
				String rptName = (String)e.nextElement();
				Hashtable htViewNames = (Hashtable)htRptViewNames.get(rptName);

				Enumeration e1 = htViewNames.keys();
				while(e1.hasMoreElements()) {
					String viewName = (String)e1.nextElement();
					Vector vtDataNames = (Vector)htViewNames.get(viewName);
					if (vtDataNames == null || vtDataNames.isEmpty()) continue;

					ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptName, viewName);
					for(int k=0; k<vtDataNames.size(); k++) {
						// Every data container of every view that depends on the affected data set
						// is marked force-expired.
						rptViewCenter.getForceExpiredTable().addDataContainer((String)vtDataNames.elementAt(k));
					}
				} // iterator of viewNames related with single dataset.
			} // iterator of reportNames related with single dataset;
		} // iterator of all datasets of report .
	}

	public boolean changeParamValues(Map paramMap) throws JRScheduleException {
		return getParameterManager().changeParamValues(paramMap);
	}

	public void waitRunFinished(Map mReports) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.waitRunFinished()..., mReports: " + mReports);

		if (mReports == null || mReports.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
			return;
		}

		Set keys = mReports.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			String rptName = (String)it.next();
			Vector viewNames = (Vector)mReports.get(rptName);
			// Waits on each view engine in turn. Every listed view is expected to have an engine.
			for(int i=0; i<viewNames.size(); i++) {
				String viewName = (String)viewNames.elementAt(i);
				JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "wait finished on view engine, viewName: " + viewName +
							" engine: " + rptEngine);
				rptEngine.waitFinished();
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
	}

	private void fetchOnDemandLastPages(Map mReports) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.getOndemandLastPage()..., mReports: " + mReports);

		if (mReports == null || mReports.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
			return;
		}

		Set keys = mReports.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			String rptName = (String)it.next();
			Vector viewNames = (Vector)mReports.get(rptName);
			for(int i=0; i<viewNames.size(); i++) {
				String viewName = (String)viewNames.elementAt(i);
				JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "get ondemand last page, viewName: " + viewName +
							" engine: " + rptEngine);
				JCommunicator communicator = null;
				// wait until the view engine has created its communicator
				try {
					// Polls every 50 ms until the view engine has created its communicator. The
					// loop also ends once the view name leaves viewNamesByReport, so a view that
					// finishes or is closed before creating one cannot keep it spinning.
					while (hasViewName(rptName, viewName)) {
						communicator = (JCommunicator)rptEngine.getCommunicator();
						if (communicator != null) break;
						Thread.sleep(50);
					}
				} catch(InterruptedException ie) {
					JRLog.error(2, ie);
				}
				if (communicator == null)
					continue;
				try {
					communicator.getOnDemandLastPage();
				}
				catch (JRStopEngineException e)
				{
					// A stopped engine is logged at trace level 5, and the remaining views are
					// still asked for their last page.
					Tools.logTrace(5, e);
				}
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
	}

	protected void initAllRawDataQueries() throws JRScheduleException {
		Enumeration e = rptSetCenter.getAllDataSetName();
		while(e.hasMoreElements()) {
			String dataSetName = (String)e.nextElement();
			initRawDataQuery(rptSetCenter.getDataSetCenter(dataSetName));
		}
	}

	/**
	 * The engine is cleared before the report center is removed. The report's view names are then
	 * dropped, so isRunning and the last-page wait stop considering it.
	 */
	public void processEngineForClosedRpt(String rptName) {
		clearEngine(rptName);
		getReportSetCenter().removeRptCenter(rptName);

		if (viewNamesByReport != null)
			viewNamesByReport.remove(rptName);
		if (pendingViewNames != null)
			pendingViewNames.remove(rptName);
	}

	/**
	 * Is some views under report name connect with engines;
	 */
	public boolean hasReportViewEngine(String reportName, String viewName) {
		return getReportViewEngine(reportName, viewName) != null;
	}


	/**
	 * return a report set contains those objects in original report set
	 * which are used by at least one now-work report view.
	 */
	JetRptReportSet trimmedReportSet() throws JRScheduleException {
		// With no engine table, the original report set is returned and not a copy, so changes by
		// the caller reach the original.
		if (htReportEngine == null)
			return rptSet;
		//get a copy of report set of this report set engine.
		JetRptReportSet trimmedRS = (JetRptReportSet)rptSet.deepDupWithName();
		trimmedRS.createNamingSystem();
		trimmedRS.setUniverse(getMainRptSetEngine().getUniverse());
		trimmedRS.setFullFileName(rptSet.getFullFileName());

		//trim object not in report view engine out of report set;
		String[] allRptNames = trimmedRS.getAllReportsName();
		int nReportCount = allRptNames != null ? allRptNames.length : 0;
		int tmpRNo = 0;
		JetRptReport tmpRpt;
		// allRptNames was read before any removal, so removing a report here does not shift the
		// indexes still to be visited.
		while (tmpRNo < nReportCount) {
			tmpRpt = trimmedRS.getReport(allRptNames[tmpRNo]);
			//remove report which is not in htReportEngine.
			if (!htReportEngine.containsKey(allRptNames[tmpRNo])) {
				trimmedRS.removeReport(allRptNames[tmpRNo]);
			} else {
				String[] allViewNames = trimmedRS.getAllRptViewNames(allRptNames[tmpRNo]);
				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(allRptNames[tmpRNo]);
				int nViewNameCount = allViewNames != null ? allViewNames.length : 0;
				int tmpVNo = 0;
				while (tmpVNo < nViewNameCount) {
					JReportEngine viewEngine = rptEngine.getViewEngine(allViewNames[tmpVNo]);
					if (viewEngine == null) {
						// Views without a live view engine are removed from the copy only.
						tmpRpt.remove(tmpRpt.getViewObject(allViewNames[tmpVNo]));
					}
					tmpVNo++;
				}
			}
			tmpRNo++;
		}
		displayStructure(trimmedRS);

		//collect the data sets used by the remained report views;
		ArrayList allDataContainers = new ArrayList();
		// Names are read again because the loop above may have removed reports. Only the current
		// view of each remaining report is checked for used data sets.
		allRptNames = trimmedRS.getAllReportsName();
		tmpRNo = 0;
		ReportViewCenter rptViewCenter;
		while (allRptNames != null && tmpRNo < allRptNames.length) {
			tmpRpt = trimmedRS.getReport(allRptNames[tmpRNo]);
			String strViewName = tmpRpt.getCurViewName();
			rptViewCenter = rptSetCenter.getReportViewCenter(allRptNames[tmpRNo], strViewName);
			// Outside RSD and bursting RSD, the current view gets its NLS or dynamic style, and
			// then its children are cleared. The view object stays in the copy, but without its
			// contents.
			if (!isRsd() && !isBurstingRsd()) {
				ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(tmpRpt, rptViewCenter.getStyleGroup(),
						getFontMap(), getFontMapEncoding(), getFontMapLocale() == null ? getLocale() : getFontMapLocale(),
						getNLSBundleInfo(), getNLSMode(), false);
				//clear the children of the current view.
				JetRptView rptView = tmpRpt.getViewObject(rptViewCenter.getViewName());
				if (rptView.getChildren() != null)
					rptView.getChildren().clear();
			}
			Vector dataContainers = rptViewCenter.getUsedDataSet();
			// removeAll followed by addAll keeps the list free of duplicates. For example, views
			// using [d1,d2] and [d2,d3] give [d1,d2,d3].
			dataContainers.removeAll(allDataContainers);
			allDataContainers.addAll(dataContainers);
			tmpRNo++;
		}

		DataSet[] allDataSets = trimmedRS.getAllDataSet();
		int dsNo = 0;
		while (allDataSets != null && dsNo < allDataSets.length) {
			String strDSName = allDataSets[dsNo].getName();
			// Data sets no remaining view uses are dropped. The kept ones have both their
			// pre-expression and expression cleared.
			if (!allDataContainers.contains(strDSName)) {
				JetRptDataSet rptDataSet = (JetRptDataSet)allDataSets[dsNo];
				trimmedRS.remomeDataSet(rptDataSet);
			} else {
				try {
					allDataSets[dsNo].setPreIExpression(null);
					allDataSets[dsNo].setIExpression(null);
				}
				catch (ConditionException e) {
					// A ConditionException aborts trimming with error 220074, which carries the
					// data set name.
					throw new JRScheduleException(220074, new String[] {strDSName}, e);
				}
			}
			dsNo++;
		}
		return trimmedRS;
	}

	void applyBrowseAndSort(JetRptReportSet set) {
		// Browse filters and sorts are applied only when the output is DHTML with interaction
		// enabled.
		if (!(isDHTML() && isDhtmlInteract())) return;
		
		Vector vtViewEngines = getAllReportViewEngines();
		for (int i = 0; i < vtViewEngines.size(); i++) {
			JReportEngine viewEngine = (JReportEngine) vtViewEngines.elementAt(i);
			ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
			Map m = rptViewCenter.getBrowseFilters();
			if (m != null) {
				//browser filter to apply
				String[] strBrowserFilterName = (String[])m.keySet().toArray(new String[0]);

				for (int j = 0; j < strBrowserFilterName.length; j++) {
					//relative Data container.
					JetObject container = set.nameToObject(strBrowserFilterName[j]);
					// Only data containers take browse filters, and other named objects are
					// skipped.
					if (!(container instanceof JetRptDataContainer)) continue;
					IBooleanExpression browserFilter = rptViewCenter.getBrowseFilter(strBrowserFilterName[j]);
					//branding the filter as browser filter.
					CvIExpression transformer = new CvIExpression();
					JetFilterExpression atomExpr = null;
					try {
						atomExpr = transformer.cvIExpresstion(browserFilter);
					}
					catch (ConditionException e) {
						JRLog.error(2, 220019, new Object[]{browserFilter}, e);
					}
					((JetFilterExpLogic)ObjectLogicFactory
						.getDataContainerLogic()).setBrowserJetFilterExpression(
									(JetRptDataContainer) container,
									atomExpr, 4098);

				}
			}
			
			m = rptViewCenter.getRptSortContainers();
			if (m != null) {
				String[] SortContainerNamePath = (String[]) m.keySet().toArray(new String[0]);
				for (int j = 0; j < SortContainerNamePath.length; j ++) {
					JetObject container = set.nameToObject(SortContainerNamePath[j]);
					// Only containers that support browse actions get their sort replaced. Each
					// one is then treated as a data container.
					if (!ReportTools.supportBrowseAction(container)) continue;
					JetRptSortContainer sortContainer = rptViewCenter.getBrowseSortContainer(SortContainerNamePath[j]);
					replaceSortContainer((JetRptDataContainer)container, sortContainer);
				}
			}
		}		
	}

	/*
	 * replace sort container of data container by new one.
	 */
	private JetRptSortContainer replaceSortContainer(JetRptDataContainer dataContainer, JetRptSortContainer sortContainer) {
		// The existing sort container is removed first, so a data container keeps at most one. A
		// null sortContainer only removes, and then null is returned.
		if (findSortContainer(dataContainer) != null)
			removeSortContainer(dataContainer);
		if (sortContainer == null) return null;
		
		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dataContainer, sortContainer);		
	}

	/**
	 * Returns the first sort container child, or null when there is none or the children vector is
	 * null.
	 */
	private JetRptSortContainer findSortContainer(JetRptDataContainer dataContainer) {
		Vector vtChildren = dataContainer.getChildren();
		for (int i = 0; vtChildren != null && i < vtChildren.size(); i++) {
			Object child = vtChildren.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) child;
		}
		return null;
	}

	/**
	 * remove sort container from data container.
	 * @param dataContainer
	 * @return the removed sort container
	 */
	private JetRptSortContainer removeSortContainer(JetRptDataContainer dataContainer) {
		// Removes only the first sort container child.
		Vector vtChildren = dataContainer.getChildren();
		for (int i = 0; vtChildren != null && i < vtChildren.size(); i++) {
			Object child = vtChildren.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove(
						(JetObject)child);
		}
		return null;
	}

}
