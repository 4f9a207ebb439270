package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.export.util.ImageEncoder;
import jet.formula.ParamDesc;
import jet.naming.PropertyNameConstant;
import jet.report.JReportNLSSupport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptTOC;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptRankRender;
import jet.reportset.DataSet;
import jet.reportset.JCannotFindCatalogException;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptModelingDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.ImageLoader;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.TreeIterater;

/**
 * Default implementation of <code>ReportSetLogic</code>.
 *
 */
public class ReportSetLogicImpl extends ContainerLogicImpl implements ReportSetLogic {
	/**
	 * ReportLogic of the implementation.
	 */
	private ReportLogic reportLogic;

	/**
	 * Default constructor.
	 */
	public ReportSetLogicImpl() {
		reportLogic = ObjectLogicFactory.getReportLogic();
	}

	/**
	 * Creates a report set object.
	 *
	 * @param universe an <code>JetUUniverse</code> to be used.
	 * @return a <code>JetRptReportSet</code> object.
	 */
	public JetRptReportSet createReportSet(JetUUniverse universe) {
		JetRptReportSet rptSet = new JetRptReportSet();
		rptSet.setEditable();
		rptSet.major.set(9);
		rptSet.minor.set(0);
		rptSet.dot3.set(0);
		rptSet.BuildNumber.set(900);

		JetRptReports rpts = new JetRptReports();
		rpts.setEditable();

		JetRptDataSets dSets = new JetRptDataSets();
		dSets.setEditable();

		basicComponentLogic.add(rptSet, rpts);
		basicComponentLogic.add(rptSet, dSets);
		rptSet.createNamingSystem();

		rptSet.setUniverse(universe);
		// Without a universe the set is still returned. universeName is left unset and only an
		// error is logged.
		if (universe != null) {
			rptSet.universeName.set(universe.getFullFileName());
		} else
			JRLog.error(1, 3215012,
					new JCannotFindCatalogException());

		return rptSet;
	}
	
	/**
	 * create report set associate with a self contain universe file.
	 * @param universe associate universe.
	 */
	public JetRptReportSet createSelfContainReportSet(JetUUniverse universe){
		JetRptReportSet rptSet = new JetRptReportSet();
		rptSet.setEditable();
		rptSet.major.set(9);
		rptSet.minor.set(0);
		rptSet.dot3.set(0);
		rptSet.BuildNumber.set(900);

		JetRptReports rpts = new JetRptReports();
		rpts.setEditable();

		JetRptDataSets dSets = new JetRptDataSets();
		dSets.setEditable();

		basicComponentLogic.add(rptSet, rpts);
		basicComponentLogic.add(rptSet, dSets);
		rptSet.createNamingSystem();

		rptSet.setBoundUniverse(universe);
		// Unlike createReportSet, a null universe here fails with NullPointerException.
		rptSet.universeName.set(universe.getFullFileName());

		return rptSet;
	} 

	/**
	 * Add report into a report set. Default view will be set to curView of report.
	 *
	 * @param rptSet a <code>JetRptReportSet</code> object.
	 * @param rpt a <code>JetRptReport</code> object.
	 * @return a <code>JetRptReport</code> object.
	 */
	public JetRptReport addReport(JetRptReportSet rptSet, JetRptReport rpt) {
		JetRptReport rt= null;
		// A portlet report may only go into an empty set, and a normal report may not join a set
		// whose only report is a portlet report. Either violation throws before anything is added.
		if (((JetBoolean) rpt.nameToProperty("PortletReport")).booleanValue()) {
			//if the report is a portlet report,then we should guarantee that 
			//there's none other portlet report exist in the report set
			if (rptSet.getAllReportsName().length == 0) {
				rt = (JetRptReport) basicComponentLogic.add(rptSet.getReports(), rpt);
			} else {
				throw new UnsupportedOperationException("portlet-insert");
			}
		} else {
			//if the report is a normal report, then we should guarantee that 
			//thera's none portlet report exist
			if (canInsertNewReport(rptSet)) {
				rt = (JetRptReport) basicComponentLogic.add(rptSet.getReports(), rpt);
			} else {
				throw new UnsupportedOperationException("insert-portlet");
			}
		}

		// The first view becomes the current view. This assumes the report has at least one view,
		// which createReport guarantees.
		rt.setCurViewName(rt.getAllViewName()[0]);
		// The report takes the set's universe name so that later lookups resolve against the same
		// catalog.
		rt.universeName.set(rptSet.universeName.get());

		//set reports setting
		rptSet.setCurReportId(rt.getInstName());

		rt.beforeSave();
		
		return rt;
	}

	/**
	 * Creates an empty report with a body, one view, a mode container, an action container and a TOC.
	 *
	 * @return a <code>JetRptReport</code> object.
	 */
	public JetRptReport createReport() {
		JetRptReport rpt = new JetRptReport();

		rpt.setEditable();
		rpt.setStatus(JetRptReport.STATUS_OPEN);
		rpt.setType(0);

		JetRptReportBody rptBody = new JetRptReportBody();
		rptBody.setEditable();
		// The -1 width and height are stored as given on the new body.
		rptBody.width.set(-1);
		rptBody.height.set(-1);
		rptBody.dataInherit.set(false);

		basicComponentLogic.add(rpt, rptBody);

		JetRptViews views = new JetRptViews();
		views.setEditable();

		basicComponentLogic.add(rpt, views);

		JetRptView view = new JetRptView();
		view.setEditable();
		basicComponentLogic.add(views, view);
		// The single view created here is made current, so getAllViewName()[0] in addReport and
		// insertReport always exists for reports built by this method.
		views.setCurrentViewName(view.getInstName());

		JetRptModeContainer tmp = new JetRptModeContainer();
		tmp.setEditable();
		basicComponentLogic.add(rpt, tmp);

		JetRptActionContainer tmp1 = new JetRptActionContainer();
		tmp1.setEditable();
		basicComponentLogic.add(rpt, tmp1);

		JetRptTOC toc = new JetRptTOC();
		toc.setEditable();
		basicComponentLogic.add(rpt, toc);

		return rpt;
	}

	/**
	 * Remove the report from the <code>reportSet</code>.If the <code>reportSet'reports</code> don't have the
	 * report that wait to remove,then do nothing. The neighbouring report becomes the current report.
	 *
	 * @param rptSet a <code>JetRptReportSet</code> object.
	 * @param rpt a <code>JetRptReport</code> object.
	 * @return The removed report, a <code>JetRptReport</code> object.
	 */
	public JetRptReport removeReport(JetRptReportSet rptSet, JetRptReport rpt) {
		JetRptReport rt = null;
		JetRptReport tmp;
		
        Vector v = rptSet.getReports()
                         .getChildren();
		String currentReportName = ""; // Report to be selected after the removal
		String nextReportName = ""; // Name of the report visited in this iteration
		boolean isRemoved=false;
		
        // Walks the reports from last to first. Once the target has been removed, the next report
        // visited (the one before it) becomes the current report. If the removed report was the
        // first one, currentReportName holds the name of the report visited just before it, which
        // is the one that followed it.
        for (int i = v.size() - 1; i >= 0; i--) {
        	// This carries the previous iteration's name forward. If rpt is not found at all, the
        	// loop ends with currentReportName set to the second report from the start, or to ""
        	// when there is only one report.
        	currentReportName = nextReportName;
            tmp = (JetRptReport) v.elementAt(i);
            nextReportName = tmp.getInstName(); // Get current report name.
            
            // This branch only runs on the iteration after the removal, so a report can never
            // select itself as the next current report.
            if (isRemoved) {
            	currentReportName = nextReportName;
            	break;
            }
            
            if (tmp.equals(rpt)) {
               	rt = (JetRptReport) basicComponentLogic.remove(rpt);
               	isRemoved=true;
            }
        }
        
        // This always runs, so the current report id changes even when rpt was not in the set.
        // With an empty set it is set to "".
        rptSet.setCurReportId(currentReportName);

		return rt;
	}

	/**
	 * Removes the report set.
	 *
	 * @param rptSet a <code>JetRptReportSet</code> object, PLEASE note it will throw <code>NullPointerException</code> if this value is <b>null</b>.
	 * @return the content of removed ReportSet.
	 */
	public JetRptReportSet removeReportSet(JetRptReportSet rptSet) {
		return (JetRptReportSet) basicComponentLogic.remove(rptSet);
	}

	/**
	 * Add <code>JetRptDataSet</code> into a <code>JetRptReportSet</code>.
	 *
	 * @param rptSet a <code>JetRptReportSet</code> object, can not be null.
	 * @param dSet a <code>JetRptDataSet</code> object to be added, can not be null.
	 * @return The added DataSet, a <code>JetRptDataSet</code> object.
	 */
	public JetRptDataSet addDataSet(JetRptReportSet rptSet, JetRptDataSet dSet) {
		JetRptDataSet rt = (JetRptDataSet) basicComponentLogic.add(rptSet.getDataSets(), dSet);
		rt.setCatalogName(rptSet.universeName.get());
		return rt;
	}

	/**
	 * Create a Query Dataset
	 *
	 * @param catalogName the catalog name you are using.
	 * @param datasourceName the data source you are using.
	 * @param queryName the query name you are using.
	 * @return a <code>JetRptQueryDataSet</code> object.
	 */
	public JetRptDataSet createQueryDataSet(String catalogName, String datasourceName, String queryName, String blName) {
		JetRptQueryDataSet rt = new JetRptQueryDataSet();

		rt.setEditable();
		rt.setCatalogName(catalogName);
		rt.setDataSourceName(datasourceName);
		rt.setQueryName(queryName);

		if (blName != null)
			rt.setBlName(blName);

		return rt;
	}

	/**
	 * Creates a modeling data set.
	 *
	 * @param catalogName a <code>String</code> object.
	 * @param modelingName a <code>String</code> object.
	 * @return the newly created <code>JetRptDataSet</code> object.
	 */
	public JetRptDataSet createModelingDataSet(String catalogName, String modelingName) {
		JetRptModelingDataSet modelingDataSet = new JetRptModelingDataSet();

		modelingDataSet.setEditable();
		modelingDataSet.setCatalogName(catalogName);
		modelingDataSet.setModelingName(modelingName);

		return modelingDataSet;
	}

	/**
	 * Creates an HDS data set.
	 *
	 * @param catalogName a <code>String</code> object.
	 * @param datasourceName a <code>String</code> object.
	 * @param queryName a <code>String</code> object.
	 * @return the newly created <code>JetRptDataSet</code> object.
	 */
	public JetRptDataSet createHDSDataSet(String catalogName,
										  String datasourceName, String queryName) {
		JetRptHDSDataSet hdsDataSet = new JetRptHDSDataSet();

		hdsDataSet.setEditable();
		hdsDataSet.setCatalogName(catalogName);
		hdsDataSet.setDataSourceName(datasourceName);
		hdsDataSet.setQueryName(queryName);

		return hdsDataSet;
	}

	/**
	 * create an on-demand Dataset
	 *
	 * @param catalogName the catalog name you are using.
	 * @param datasourceName the data source you are using.
	 * @param queryName the query name you are using.
	 * @return a <code>JetRptOnDemandDataSet</code> object.
	 */
	public JetRptDataSet createOnDemandDataSet(String catalogName,
											   String datasourceName, String queryName, String blName) {
		JetRptOnDemandDataSet odDataSet = new JetRptOnDemandDataSet();

		odDataSet.setEditable();
		odDataSet.setCatalogName(catalogName);
		odDataSet.setOnDemandQueryName(queryName);
		odDataSet.setDataSourceName(datasourceName);

		if (blName != null)
			odDataSet.setBlName(blName);

		return odDataSet;
	}

	/**
	 * remove the <code>JetRptDataSet</code> from the <code>reportSet'dataSets</code>.
	 *
	 * @param dSet a <code>JetRptDataSet</code> to be removed, PLEASE note it will throw <code>NullPointerException</code> if this value is <b>null</b>.
	 * @return the removed data set.
	 */
	public JetRptDataSet removeDataSet(JetRptDataSet dSet) {
		return (JetRptDataSet) basicComponentLogic.remove(dSet);
	}

	/**
	 * Gets the IExpression object of the <code>JetRptDataFilter</code> that belonged to a <code>JetRptDataSet</code>
	 * object.
	 *
	 * @param dataSet the data set to be specified.
	 * @return the IExpression of the <code>dataset</code>.
	 */
	public IExpression getIExpression(JetRptDataSet dataSet) {
		try {
			return dataSet.getIExpression(true);
		} catch (ConditionException ex) {
			JRLog.trace(4, "", ex);

			return null;
		}
	}

	/**
	 * Find and gather all reports data containing elements in <code>rpt</code> which have its own data, that is
	 * to say, they are not data inherited from their parents, otherwise important information might be missed.
	 *
	 * @param rpt the report to be searched.
	 * @return A <code>Vector</code> object of all valid data containers with its own data element in <code>rpt</code>.
	 */
	public Vector getDataContainers(JetRptReport rpt) {
		return getDataContainers(rpt, false);
	}

	/**
	 * Find and gather all report data containing elements in <code>rpt</code> according to and
	 * <code>dataInherit</code>
	 *
	 * @param rpt the report to be searched.
	 * @param dataInherit a <code>boolean</code> value to specify whether selects the containers which takes the data itself even if the container's data property is inherited.
	 * @return A <code>Vector</code> object of all valid data containers with its own data element in <code>rpt</code>.
	 */
	public Vector getDataContainers(JetRptReport rpt, boolean dataInherit) {
		Vector containers = new Vector();
		// Only sections are collected. The dataInherit argument is not consulted.
		containers.add(JetRptSection.class);

		return getDataContainers(rpt, containers);
	}

	/**
	 * Find and gather all reports containing elements in <code>rpt</code> which are inherited data elements.if
	 * <code>JetRptReport'dataInherit</code> is true,then select the inherit container. Otherwise,the inherit
	 * container isn't selected
	 *
	 * @param rpt the report to be searched.
	 * @param containers the class list speficying data containers objects to take.
	 * @return A <code>Vector</code> object of all valid data containers with it's own data element in rpt.
	 */
	public Vector getDataContainers(JetRptReport rpt, Vector containers) {
		boolean isIncludeSelf = true;

		// The third argument selects the exclusion mode, so this overload returns data containers
		// that are not instances of any listed class.
		return getDataContainers(rpt, containers, isIncludeSelf);
	}

	/**
	 * Collects the data containers in the report body. If <code>bInherit</code> is true, the containers
	 * that are instances of one of the given classes are skipped, otherwise only those are taken.
	 *
	 * @param rpt a <code>JetRptReport</code> object.
	 * @param containers a <code>Vector</code> of container classes.
	 * @param bInherit a <code>boolean</code> value.
	 * @return a <code>Vector</code> object.
	 */
	public Vector getDataContainers(JetRptReport rpt, Vector containers,
			boolean bInherit) {
		Vector container = new Vector();
		TreeIterater iter = new TreeIterater(rpt.getRptBody(), false);
		JetObject o;

		boolean binclude = false;

		while ((o = (JetObject) iter.next()) != null) {
			if (o instanceof JetRptDataContainer) // If o is a JetRptDataContainer.
			{
				// With bInherit true, a container is kept when it matches none of the given
				// classes. For example, with classes {JetRptSection}, sections are dropped and
				// every other data container is kept.
				if (bInherit) // Skip containers of the given classes.
				{
					binclude = false;
					for (int i = 0; i < containers.size(); i++) {
						Class c = (Class) containers.elementAt(i);

						if (c.isInstance(o)) {
							binclude = true;

							break;
						}
					}

					if (!binclude) {
						if (!container.contains(o)) {
							container.add(o);
						}
					}
				} else // Take only containers of the given classes.
				{
					for (int i = 0; i < containers.size(); i++) {
						Class c = (Class) containers.elementAt(i);

						if (c.isInstance(o)) {
							// The contains check keeps each container only once, even if the tree
							// iterator yields it more than once or it matches several classes.
							if (!container.contains(o)) {
								container.add(o);

								break;
							}
						}
					}
				}
			}
		}

		return container;
	}

	/**
	 * Get all mapping names in each data container and column(s) described in <code>reportAndContainerSet</code>
	 * .
	 *
	 * @param reports a list of <code>JetRptReport</code> object.
	 * @return The mapping names a <code>Vector</code> object.
	 */
	public List getMappingNames(List reports) {
		List names = new Vector();

		for (int i = 0, rptSize = reports.size(); i < rptSize; i++) {
			List mappingFields = reportLogic.getMappingFields((JetRptReport) reports.get(i));
			for (int j = 0, mappingSize = mappingFields.size(); j < mappingSize; ++j) {
				Object field = mappingFields.get(j);
				if (!names.contains(field))
					names.add(field);
			}
		}

		return names;
	}

	/**
	 * Get all parameters of columns described in <code>reportAndContainerSet</code>
	 *
	 * @param reports a list of <code>JetRptReport</code> object.
	 * @return The parameters names a <code>Vector</code> object.
	 */
	public List getSortParameters(List reports) {
		List names = new Vector();

        for (int i = 0, rptSize = reports.size(); i < rptSize; i++) {
			JetRptReport rpt = (JetRptReport) reports.get(i);
			JetRptReportSet rptSet = rpt.getReportset();
			Vector paras;

			if (rptSet == null)
				paras = new Vector();
			else {
				paras = rptSet.getSortParameter();

				if (paras == null) {
					paras = new Vector();
				}
			}

            Hashtable table = reportLogic.getParameters(rpt, true);
			Vector others = new Vector();

			for (Enumeration enume = table.keys(); enume.hasMoreElements();) {
				String s = (String) enume.nextElement();

				// Parameters listed in the set's sort order come first, in the order the hashtable
				// yields them. The remaining parameters follow per report. Those remaining ones
				// are not deduplicated, so a name used by two reports can appear twice.
				if (paras.contains(s)) {
					if (!names.contains(s)) {
						names.add(s);
					}
				} else {
					others.add(s);
				}
			}

			names.addAll(others);
		}

		return names;
	}

	/**
	 * Gets some of the necessary components in a report set that satifies the given report names.
	 *
	 * @param resultSet a report set, given by the designer using this method.
	 * @param reportNames a set of reports.
	 * @return a report set containing all those reports in the given set and all the data sets and universe used by them.
	 */
	public JetRptReportSet shrinkReportSet(JetRptReportSet resultSet,
										   Vector reportNames) {
		String[] allReportNames = resultSet.getAllReportsName();

		for (int i = 0; i < allReportNames.length; i++) {
			String rptId = allReportNames[i];

			// First, every report not named in reportNames is dropped from the set.
			if (!reportNames.contains(rptId)) {
				basicComponentLogic.remove((JetRptObject) resultSet.nameToObject(rptId));
			}
		}

		//remove dataset objects which don't have a refObject currently
		String[] dsIDs = resultSet.getDataSetIds();
		for (int i = 0; i < dsIDs.length; i++) {
			JetRptDataSet ds = (JetRptDataSet) resultSet.nameToObject(dsIDs[i]);
			Vector refObjs = ds.getRefObjects();
			for (int j = 0; refObjs != null && j < refObjs.size(); j++) {
				JetRptObject rpt = (JetRptObject) refObjs.elementAt(j);
				//if the refrence object isn't in any report,then it should be removed
				if (!(JetObject.getRoot(rpt) instanceof JetRptReportSet) && !(JetObject.getRoot(rpt) instanceof JetRptReport)) 
					basicComponentLogic.remove(rpt);
				/*
				 * if the refrence object's top parent is JetRptReportSet,then
				 * search it in this report set,otherwise remove it(Dimension,
				 * BurstingSchema etc)
				 */
				if (resultSet.nameToObject(rpt.getInstName()) == null) {
					basicComponentLogic.remove(rpt);
				}
			}

			// A data set is removed only once nothing refers to it any more.
			if (ds.getRefObjects() == null || ds.getRefObjects().size() == 0) {
				basicComponentLogic.remove(ds);
			}

		}

		return resultSet;
	}

	/**
	 * Get all the used parameters used by all reports in this report set.
	 *
	 * @param resultSet the current report set.
	 * @return a <code>Hashtable</code> object.
	 */
	public Hashtable getUsedParameters(JetRptReportSet resultSet) {
		return getUsedParameters(resultSet, true);
	}

	/**
	 * Get all the used parameters used by all reports in this report set.
	 *
	 * @param resultSet the current report set.
	 * @param includeInvisible a <code>boolean</code> value as the flag indicating whether invisible parameters will be returned.
	 * @return a <code>Hashtable</code> object.
	 */
	public Hashtable getUsedParameters(JetRptReportSet resultSet, boolean includeInvisible) {
		Hashtable paramList = new Hashtable();
		JetRptReport rpt;

		String[] allReportIDs = resultSet.getAllReportsName();
		List reportIDs = new Vector();

		for (int i = 0; i < allReportIDs.length; i++) {
			reportIDs.add(allReportIDs[i]);
		}

		for (int i = 0; i < reportIDs.size(); i++) {
			rpt = (JetRptReport) resultSet.nameToObject((String) reportIDs.get(i));
			Hashtable params = ObjectLogicFactory.getReportLogic().getParameters(rpt, true);

			/*
			 * if the include invisible is set to false,the report's
			 * parameters which is passed on by previous report should be
			 * ruduced(that is to say,this kind of parameter could not be
			 * shown)!
			 */
			if (!includeInvisible) {
				Iterator iterator = params.entrySet().iterator();
				List tmpList = new Vector();

				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					ParamDesc param = (ParamDesc) entry.getValue();

					// A cascading parameter that is not marked as a parameter is hidden from
					// callers that exclude invisible ones. The keys are gathered first and removed
					// afterwards so the entry set is not modified while it is being iterated.
					if (param.isCascading() && !param.isSetAsParameter()) {
						tmpList.add(entry.getKey());
					}
				}

				Iterator itr = tmpList.listIterator();

				while (itr.hasNext()) {
					params.remove(itr.next());
				}
			}

			// The earlier report wins when two reports define the same parameter id.
			copyMissingEntries(paramList, params);
		}

		return paramList;
	}

	/**
	 * Fills in entries in <b>from</b> to <b> to</b> according the ID of the enteries.
	 *
	 * @param to a <code>Hashtable</code> object.
	 * @param from a <code>Hashtable</code> object.
	 */
	private void copyMissingEntries(Hashtable to, Hashtable from) {
		for (Enumeration e = from.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();

			if (!to.containsKey(key)) {
				to.put(key, from.get(key));
			}
		}
	}

	/**
	 * Get all the used parameters used in the reports<b>rptIDList</b> in this report set.
	 *
	 * @param resultSet the current report set.
	 * @param reportIDs a list of <code>JetRptReport</code> objects id, indicates all the reports whose parameter will be taken.
	 * @return a <code>Vector</code> object which contains the parameter list.
	 */
	public List getParameters(JetRptReportSet resultSet, List reportIDs) {
		List result = new Vector();
		Vector returnValueParam = new Vector();

		JetRptReport rpt;

		if (reportIDs == null) {
			String[] allReportIDs = resultSet.getAllReportsName();
			reportIDs = new Vector();

			for (int i = 0; i < allReportIDs.length; i++) {
				reportIDs.add(allReportIDs[i]);
			}
		}

		for (int i = 0; i < reportIDs.size(); i++) {
			rpt = (JetRptReport) resultSet.nameToObject((String) reportIDs.get(i));
			addParameterNames(result, ObjectLogicFactory.getReportLogic().getParameters(rpt, true), true);

			Vector tmpReturnValues = ObjectLogicFactory.getReportLogic().getRtnVlParamNames(rpt);

			for (int t = 0; t < tmpReturnValues.size(); t++)
				if (!returnValueParam.contains(tmpReturnValues.elementAt(t)))
					returnValueParam.add(tmpReturnValues.elementAt(t));
		}

		List finalResult = new Vector();

		for (int i = 0; i < result.size(); i++)
			if (!returnValueParam.contains(((String) result.get(i)).toUpperCase()))
				finalResult.add((String) result.get(i));

		return finalResult;
	}

	/**
	 * Get all the used parameters used in the reports<b>rptIDList</b> in this report set.
	 *
	 * @param resultSet the current report set.
	 * @param reportIDs a list of <code>JetRptReport</code> objects id, indicates all the reports whose parameter will be taken.
	 * @param needIdFmtt - Indicate whether needed the parameters which were set cascading and Set as Parameter notion.
	 * @return a <code>Vector</code> object which contains the parameter list.
	 */
	public List getSortParameters(JetRptReportSet resultSet, List reportIDs,
				boolean needIdFmtt) {
		List result = new Vector();
		Vector returnValueParam = new Vector();

		JetRptReport rpt;

		if (reportIDs == null) {
			String[] allReportIDs = resultSet.getAllReportsName();
			reportIDs = new Vector();

			for (int i = 0; i < allReportIDs.length; i++) {
				reportIDs.add(allReportIDs[i]);
			}
		}

		Vector sortParameters = resultSet.getSortParameter();
		// The clone keeps the set's own sort vector unchanged while filtering.
		Vector finalResult = (Vector) sortParameters.clone();

		for (int i = 0; i < reportIDs.size(); i++) {
			rpt = (JetRptReport) resultSet.nameToObject((String) reportIDs.get(i));
			addParameterNames(result, ObjectLogicFactory.getReportLogic().getParameters(rpt, true), needIdFmtt);

			Vector tmpReturnValues = ObjectLogicFactory.getReportLogic().getRtnVlParamNames(rpt);

			for (int t = 0; t < tmpReturnValues.size(); t++)
				if (!returnValueParam.contains(tmpReturnValues.elementAt(t)))
					returnValueParam.add(tmpReturnValues.elementAt(t));
		}

		//put the used parameters in the result sort.
		if (sortParameters.size() != 0) {
			int i = finalResult.size();

			// Iterates backwards so that removeElementAt does not shift the indices still to be
			// visited.
			while (--i >= 0) {
				Object tmp = finalResult.elementAt(i);

				if (!result.contains(tmp)) {
					finalResult.removeElementAt(i);
				} else {
					result.remove(tmp);
				}
			}
		}

		for (int i = 0; i < result.size(); i++)
			if (!returnValueParam.contains(((String) result.get(i)).toUpperCase()))
				finalResult.add((String) result.get(i));

		return finalResult;
	}

	/**
	 * Get all the used parameters used in the reports<b>rptIDList</b> in this report set.
	 *
	 * @param resultSet the current report set.
	 * @param reportIDs a list of <code>JetRptReport</code> objects id, indicates all the reports whose parameter will be taken.
	 * @return a <code>Vector</code> object which contains the parameter list.
	 */
	public List getSortParameters(JetRptReportSet resultSet, List reportIDs) {
		return getSortParameters(resultSet, reportIDs, true);
	}

	/**
	 * Receives a <code>Hashtable</code> object which maps the parameter ID to
	 * parameter instances, rather than use the ID to represent a parameter,
	 * then get the name of each parameter and fill a <code>List</code> object.
	 *
	 * @param list a <code>List</code> object to be filled.
	 * @param paramList parameter contains all the parameters required by report.
	 * @param needIdFmtt - Indicate whether needed the parameters which were set cascading and Set as Parameter notion.
	 */
	private void addParameterNames(List list, Hashtable paramList,
			boolean needIdFmtt) {
		String name;
		ParamDesc param;

		for (Enumeration enume = paramList.keys(); enume.hasMoreElements();) {
			param = (ParamDesc) paramList.get((String) enume.nextElement());

			//Check if the param should be added.
			if ((!needIdFmtt) && isCascadingNotParameter(param))
				continue;

			name = param.getName();

			if (!list.contains(name)) {
				list.add(name);
			}
		}
	}

	/**
	 * Check whether this parameter is a cascading but not physical parameter.
	 *
	 * @param param - ParamDesc, represent a parameter.
	 * @return boolean.
	 */
	private boolean isCascadingNotParameter(ParamDesc param) {
		 if (param.isCascading() && !param.isSetAsParameter()) 
			return true;
		else
			return false;
	}

	/**
	 * Check the validation of this report set to be saved : If the universe
	 * loaded in the report set cannt satisfy the mapping fields relationship
	 * among each report within this report set, then a InvalidEntityException
	 * will be thrown to notify the change in universe and report layout.
	 *
	 * @param currentReportSet the report set to be checked.
	 * @throws InvalidEntityException The mapping objects between the report and
	 *         universe has changed.
	 * @throws CannotFindQuery The query btw the report and universe has
	 *         changed.
	 * @throws JCannotFoundDatasourceException The referenced universe doesn't
	 *         contain the specified data source.
	 */
	public void validationCheck(JetRptReportSet currentReportSet)
				throws InvalidEntityException, CannotFindQuery,
					JCannotFoundDatasourceException {
		Vector dataSets = currentReportSet.getDataSets().getChildren();

		for (int count1 = 0; count1 < dataSets.size(); count1++) {
			JetRptDataSet dataSet = (JetRptDataSet) dataSets.elementAt(count1);
			checkDataSourceAndQuery(dataSet.getCurrentUniverse(),
					dataSet.getDataSourceName(), dataSet.getQueryName());

			Vector usedFlds = ObjectLogicFactory.getDataSetLogic()
												.getUsedMappingNames(dataSet);

			checkMappingFields(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
				dataSet.getQueryName(), usedFlds);
		}
	}

	/**
	 * Checks that the data source exists in the universe and that it
	 * contains the given query.
	 *
	 * @param currentUniv the universe be referenced, a <code>JetUUniverse</code>
	 *        object.
	 * @param dts the dataSource object, a <code>String</code> object.
	 * @param queriableName the resourceName of the query within universe, a
	 *        <code>String</code> object.
	 * @return true when both are found.
	 * @throws JCannotFoundDatasourceException The referenced universe doesn't
	 *         contain the specified data source.
	 * @throws CannotFindQuery The query btw the report and universe has
	 *         changed.
	 */
	private boolean checkDataSourceAndQuery(JetUUniverse currentUniv, String dts,
			String queriableName)
				throws JCannotFoundDatasourceException, CannotFindQuery {
		JetUDatabase db = currentUniv.getDatabase(dts);

		if (db == null) {
			throw new JCannotFoundDatasourceException(215001,
					new String[] { dts }, null);
		}

		if (db.getQueriableByResourceName(queriableName) == null) {
			throw new CannotFindQuery(queriableName);
		}

		return true;
	}

	/**
	 * Judge the add flds to the queriable is valid or not.
	 *
	 * @param currentUniv the universe be referenced, a <code>JetUUniverse</code>
	 *        object.
	 * @param dts the dataSource object, a <code>String</code> object.
	 * @param queriableName the resourceName of the query within universe, a
	 *        <code>String</code> object.
	 * @param flds the flds used, contained MappingFields.
	 * @throws CannotFindQuery The query btw the report and universe has
	 *         changed.
	 * @throws InvalidEntityException The mapping objects between the report and
	 *         universe has changed.
	 */
	private void checkMappingFields(JetUUniverse currentUniv, String dts,
			String queriableName, Vector flds)
				throws CannotFindQuery, InvalidEntityException {
		// A null query name passes without checks. The identity test against "" only catches that
		// exact literal instance, so another empty string passes too.
		if ((queriableName == null) || queriableName.equals("")) {
			if (queriableName == "") {
				throw new CannotFindQuery("");
			}
		} else if ((flds != null) && (flds.size() > 0)) {
			// With no data source name, the check is made against the query alone.
			if (dts != null) {
				currentUniv.checkIfMappingFldsValidToQuery(dts, queriableName,
						flds);
			} else {
				currentUniv.checkIfMappingFldsValidToQuery(queriableName, flds);
			}
		}
	}

	/**
	 * Imports the toBeImportedRptNames Collection of JetRptReport Object from
	 * the source JetRptReportSet to the designated JetRptReportSet
	 * oldReportSet, with the insert place specified by the insertIndex int
	 * value.
	 *
	 * @param oldReportSet a destination <code>JetRptReportSet</code> object.
	 * @param toBeImportedRptNames report collection to be imported to the <code>oldReportSet</code>.
	 * @param newReportSet a source <code>JetRptReportSet</code> object.
	 * @param insertIndex the index specifies where the selected report will be
	 *        insert into.
	 * @return the imported reports.
	 */
	public List importReports(JetRptReportSet oldReportSet,
				String[] toBeImportedRptNames, JetRptReportSet newReportSet,
				int insertIndex) {

		if (newReportSet == null)
			return null;
		
		// The source set is checked for portlet restrictions here. insertReport checks the
		// destination again later.
		boolean canInsert = canInsertNewReport(newReportSet);
		
		if (!canInsert)
			throw new UnsupportedOperationException("insert-portlet");
		
		// The reports are looked up in oldReportSet and deep-copied with their names. The copies
		// are what get imported.
		JetRptReport ruminant[] = findReports(oldReportSet, toBeImportedRptNames,
				true);

		return importReports(oldReportSet, ruminant, newReportSet, insertIndex, null);
	}

	/**
	 * Imports the reports identified by <code>toBeImportedRptNames</code> from
	 * the <code>JetRptReportSet newReportSet</code> to the current
	 * JetRptReportSet. If newDataSourceInfo is null, then all the <code>JetRptDataSet</code>
	 * objects in newReportSet will be added.
	 *
	 * @param oldReportSet a destination <code>JetRptReportSet</code> object.
	 * @param toBeImportedRptNames report collection to be imported to the <code>oldReportSet</code>.
	 * @param newReportSet a source <code>JetRptReportSet</code> object.
	 * @param insertIndex the index specifies where the selected report will be
	 *        insert into.
	 * @param newDataSourceInfo the new data source info a <code>Map</code>
	 *        object, whose keys are data containers and whose values are
	 *        the data sets to bind to them.
	 * @return the imported reports.
	 */
	public List importReports(JetRptReportSet oldReportSet,
				String[] toBeImportedRptNames, JetRptReportSet newReportSet,
				int insertIndex, Map newDataSourceInfo) {

		if (newReportSet == null)
			return null;
		
		boolean canInsert = canInsertNewReport(newReportSet);
		
		if (!canInsert)
			throw new UnsupportedOperationException("insert-portlet");
		
		JetRptReport ruminant[] = findReports(oldReportSet, toBeImportedRptNames,
				true);

		return importReports(oldReportSet, ruminant, newReportSet, insertIndex, newDataSourceInfo);
	}

	/**
	 * Imports the report <code>toBeImportedRpt</code> from
	 * the <code>JetRptReportSet newReportSet</code> to the current
	 * JetRptReportSet. If newDataSourceInfo is null, then all the <code>JetRptDataSet</code>
	 * objects in newReportSet will be added.
	 *
	 * @param oldReportSet a destination <code>JetRptReportSet</code> object.
	 * @param toBeImportedRpt report to be imported to the <code>oldReportSet</code>.
	 * @param newReportSet a source <code>JetRptReportSet</code> object.
	 * @param insertIndex the index specifies where the selected report will be
	 *        insert into.
	 * @param newDataSourceInfo the new data source info a <code>Map</code>
	 *        object, whose keys are data containers and whose values are
	 *        the data sets to bind to them.
	 */
	public void importReports(JetRptReportSet oldReportSet,
				JetRptReport toBeImportedRpt, JetRptReportSet newReportSet,
				int insertIndex, Map newDataSourceInfo) {
		if (oldReportSet == null || newReportSet == null
				|| toBeImportedRpt == null)
			return ;
		
		boolean canInsert = canInsertNewReport(newReportSet);
		
		if (!canInsert)
			throw new UnsupportedOperationException("insert-portlet");
		
		JetRptReport ruminant[] = new JetRptReport[] { toBeImportedRpt };
		 importReports(oldReportSet, ruminant, newReportSet, insertIndex, newDataSourceInfo);
	}
	
	protected List importReports(JetRptReportSet oldReportSet,
			JetRptReport[] toBeImportedRpt, JetRptReportSet newReportSet,
			int insertIndex, Map newDataSourceInfo) {

		if (toBeImportedRpt == null || toBeImportedRpt.length == 0)
			return null;

		// Explicit container-to-data-set bindings are applied first, but only for containers
		// inside the reports being imported.
		if (!(newDataSourceInfo == null || newDataSourceInfo.isEmpty())) {

			Map reportInfo = filterByReports(newDataSourceInfo, toBeImportedRpt);

			for (Iterator iterator = reportInfo.entrySet().iterator(); iterator.hasNext();) {

				Map.Entry entry = (Map.Entry) iterator.next();
				JetRptDataContainer container = (JetRptDataContainer) entry.getKey();

				JetRptDataSet dataSet = (JetRptDataSet) entry.getValue();

				if (dataSet != (JetRptDataSet) container.dataSet.getObject()) 
					container.dataSet.setObject(dataSet);
			}

		}

		DataSet copyDataSets[] = newReportSet.getAllDataSet();
		
		Map tmp = new Hashtable();
		for (Iterator itr = collectDataSetReferences(oldReportSet, toBeImportedRpt).entrySet().iterator(); itr.hasNext();) {

			Map.Entry entry = (Map.Entry) itr.next();

			DataSet ds = (DataSet) entry.getKey();

			List refObjects = (List) entry.getValue();

			DataSet matchedDs = null;

			// Matching is by identity against the source set's data sets. A data set not found
			// there is deep-copied into newReportSet and rebound.
			for (int i = 0; matchedDs == null && i < copyDataSets.length; i++) {
				if (copyDataSets[i] == ds) {
					matchedDs = copyDataSets[i];
				}
			}
			if (matchedDs != null) {
				
				for (int i = 0; i < refObjects.size(); i++) {

					JetRptObject refObject = (JetRptObject) refObjects.get(i);
					// This branch tests for JetRptDataSet, while the reference lists built by
					// collectDataSetReferences hold data containers and bursting schemas.
					if (refObject instanceof JetRptDataSet) {
						// current refObject is a dataSet
						JetRptDataContainer jdc = (JetRptDataContainer) refObject;
						jdc.dataSet.setObject(matchedDs);
					} else if (refObject instanceof JetRptBurstingSchema) {

						// current refObject is a BurstingSchema
						Vector burstingDsIds = (Vector) tmp.get((JetRptBurstingSchema) refObject);

						if (burstingDsIds == null) {
							burstingDsIds = new Vector();
							tmp.put((JetRptBurstingSchema) refObject, burstingDsIds);
						}

						String matchedDsId = ((JetRptDataSet) matchedDs).getInstNameDirectly();
						if (matchedDsId != null) {
							burstingDsIds.add(matchedDsId);
						}
					}
				}
			} else {

				JetRptDataSet dataSet = (JetRptDataSet) ((JetRptDataSet) ds).deepDup();

				// addDataSet also sets the copy's catalog name to newReportSet's universe name.
				addDataSet(newReportSet, dataSet);
				for (int i = 0; i < refObjects.size(); i++) {

					JetRptObject refObject = (JetRptObject) refObjects.get(i);
					if (refObject instanceof JetRptDataContainer) {
						// current refObject is a JetReportDataContainer
						JetRptDataContainer jdc = (JetRptDataContainer) refObject;
						jdc.dataSet.setObject(dataSet);
					} else if (refObject instanceof JetRptBurstingSchema) {

						// current refObject is a BurstingSchema
						Vector burstingDsIds = (Vector) tmp.get((JetRptBurstingSchema) refObject);

						if (burstingDsIds == null) {
							burstingDsIds = new Vector();
							tmp.put((JetRptBurstingSchema) refObject, burstingDsIds);
						}

						String copiedDsId = dataSet.getInstNameDirectly();
						if (copiedDsId != null) {
							burstingDsIds.add(copiedDsId);
						}
					}
				}
			}

			//update the burstingDataSetNames
			for (Iterator itr1 = tmp.entrySet().iterator(); itr1.hasNext();) {
				Map.Entry entry1 = (Map.Entry) itr1.next();
				JetRptBurstingSchema bs = (JetRptBurstingSchema) entry1.getKey();
				Vector dsIds = (Vector) entry1.getValue();
				// Each bursting schema's data set list is replaced, not merged. It holds the
				// ids gathered so far for all data sets.
				bs.burstingDataSets.set(dsIds);
			}
		}

		List result = new Vector();
		// A negative index appends every report at the end. Otherwise the reports go in
		// consecutively from insertIndex, which keeps their given order.
		if (insertIndex < 0) {
			for (int i = 0; i < toBeImportedRpt.length; i++) {
				insertReport(oldReportSet, toBeImportedRpt[i], insertIndex);

				result.add(toBeImportedRpt[i]);
			}
		} else {
			for (int i = 0; i < toBeImportedRpt.length; i++) {
				insertReport(oldReportSet, toBeImportedRpt[i],
						insertIndex++);
				result.add(toBeImportedRpt[i]);
			}
		}
		return result;
	}

	/**
	 * Get a <code>Map</code> from the given map <b>reports</b>
	 * whose keys are data containers belonging to reports in the array <b>rpts</b>.
	 *
	 * @param reports
	 *            a map whose keys are <code>JetRptDataContainer</code> objects.
	 * @param rpts
	 *            an array of <code>JetRptReport</code> object.
	 * @return a <code>Map</code> object.
	 */
	private Map filterByReports(Map reports, JetRptReport rpts[]) {

		Map map = new Hashtable(reports.size());

		for (Iterator itr = reports.entrySet().iterator(); itr.hasNext();) {

			Map.Entry entry = (Map.Entry) itr.next();

			JetRptDataContainer jdc = (JetRptDataContainer) entry.getKey();
			int len = rpts.length;
			// A container is kept only if it belongs to one of rpts by identity. The capacity is
			// sized to the input map.
			JetRptReport report = JetRptReport.getReport(jdc);
			
			for (int i = 0; i < len; i++) {
				if(rpts[i] == report) {
					map.put(jdc, entry.getValue());
					break;
				}	
			}
		}
		return map;
	}

	/**
	 * Collects the data sets used in the <code>rpts</code>. Return a <code>Map</code> object which maps
	 * each data set to a List object whose elements are the objects that refer to it (data containers
	 * and bursting schemas).
     *
	 * @param rs
	 *            the report set in which bursting data sets are looked up.
	 * @param rpts
	 *            reports which contain <code>JetRptDataContainer</code> objects.
	 */
	private Map collectDataSetReferences(JetRptReportSet rs, JetRptReport rpts[]) {

		Map map = new Hashtable();

		for (int i = 0; i < rpts.length; i++) {

			TreeIterater iter = new TreeIterater(rpts[i], false);
			JetObject refObject = (JetObject) iter.next();
			while (refObject != null) {
				// current refObject is a JetRptDataContainer
				if (refObject instanceof JetRptDataContainer) {
					
					JetRptDataContainer jdc = (JetRptDataContainer) refObject;
					// Containers that inherit their data, or that have no data set, are skipped,
					// so only containers that own their binding are rebound.
					if (!jdc.dataInherit.get() && jdc.dataSet.getObject() != null) {
						List list = (List) map.get(jdc.dataSet.getObject());
						if (list == null) {
							list = new Vector();
							map.put(jdc.dataSet.getObject(), list);
						}
						list.add(jdc);
					}
				} else if (refObject instanceof JetRptBurstingSchema) {
					// current refObject is a BurstingSchema
					JetRptBurstingSchema burstingSchema = (JetRptBurstingSchema) refObject;
					String[] dsNames = burstingSchema.getBurstingDataSetNames();

					for (int m = 0; m < dsNames.length; m++) {
						// Bursting data set names are resolved in rs. A name that is missing there
						// is stored under a null key, which Hashtable rejects with
						// NullPointerException.
						JetRptDataSet ds = (JetRptDataSet) rs.nameToObject(dsNames[m]);
						List list = (List) map.get(ds);
						if (list == null) {
							list = new Vector();
							map.put(ds, list);
						}
						list.add(burstingSchema);
					}
				}
				refObject = (JetObject) iter.next();
			}
		}
		
		return map;
	}

	/**
	 * 
	 * Returns a <code>Map</code> object whose keys are valid  <code>Locale</code> objects
     * in <code>toOverLay</code> and values are arrays of Map objects.<b>Please note that you need check whether 
	 * the contents of resultSet to be imported into have conflict with the resource bundle in the current reportSet</b> 
	 *
	 * @param reportSet current reportSet to collect the resource data
	 * @param toOverlay the name of the report which imported from the current reportset.
	 * @param importedReportSet the source reportset prvide the resource data.
	 * @param importNLSConflictOverwriteSetting a flag declaring to overwrite or not(overwrite is default).
	 */
	public Map getNLSConflictContents(JetRptReportSet reportSet,
				String[] toOverlay, JetRptReportSet importedReportSet, boolean importNLSConflictOverwriteSetting) {
		if(importedReportSet == null)
			return new Hashtable();
		
		JetRptReport toBeImportedRpt[] = findReports(reportSet, toOverlay, false);
 	 	 
 	 	return getNLSConflictContents(reportSet, toBeImportedRpt, importedReportSet, importNLSConflictOverwriteSetting);
 	}
	
	protected Map getNLSConflictContents(JetRptReportSet reportSet,
			JetRptReport toOverlay[], JetRptReportSet importedReportSet, boolean importNLSConflictOverwriteSetting) {
		
		Hashtable result = new Hashtable();
		
 	 	if (toOverlay == null || toOverlay.length == 0)
 	 		return result;

 	 	String reportName = reportSet.getFullFileName();
 	 	String importedReportName = importedReportSet.getFullFileName();
 	 	Locale localesToOveride[] = NLSResourceBundleManager.getAvailableLocalesOfReport(reportName);
 	 	Locale localesToOveridden[] = NLSResourceBundleManager.getAvailableLocalesOfReport(importedReportName);
 	 	
 	 	// Locales are paired by array position up to the shorter list. This assumes both lists are
 	 	// ordered alike.
 	 	int min = Math.min(localesToOveride.length, localesToOveridden.length);
 	 	 	 	
	 	for (int i = 0; i < min; i++) {
 	 		Locale currentLocale = localesToOveride[i];
 	 		Map resourceBundleContents[];
			try {
				resourceBundleContents = collectEmbeddedMaps(reportSet, currentLocale, toOverlay);								
	 	 		// A locale with no translated keys for the imported reports is skipped.
	 	 		if (allMapsEmpty(resourceBundleContents)) continue;
 	 	 		
 	 	 		NLSResourceBundle importedNLSReportResource = 
 	 			NLSResourceBundleManager.loadReportNLS(importedReportName, currentLocale);
				Map destAllResourceBundleContent[] = NLSResourceBundleManager.getAvailableCategoryContents(importedNLSReportResource);
				
 	 	 		Map resourceBundleCollision[] = buildConflictMaps(destAllResourceBundleContent, resourceBundleContents);
 	 	 		
 	 	 		// A locale whose keys all match the imported bundle is left out of the result.
 	 	 		if (allMapsEmpty(resourceBundleCollision)) continue;
 	 	 		
				result.put(currentLocale, resourceBundleCollision);
			} catch (Exception e) {
				e.printStackTrace();
			} 	 
 	 	}

	 	// Locales that exist only in the current set are reported in full when overwriting. The
	 	// null destination makes every entry a conflict whose old value is null.
	 	if (importNLSConflictOverwriteSetting) {
	 	 	for (int i = min; i < localesToOveride.length; i++)  {
	 	 		Locale currentLocale = localesToOveride[i];
	 	 		try {
					Map resourceBundleContents[] = collectEmbeddedMaps(reportSet, currentLocale, toOverlay);
		 	 		if (allMapsEmpty(resourceBundleContents)) continue;	
		 	 		
					Map destAllResourceBundleContent[] = null;
		 	 		Map resourceBundleCollision[] = buildConflictMaps(destAllResourceBundleContent, resourceBundleContents);
					result.put(currentLocale, resourceBundleCollision);
				} catch (Exception e) {
					e.printStackTrace();
				}
	 	 	}
	 	 }
	 	
	 	return result;
	 }
	
	private Map[] collectEmbeddedMaps(JetRptReportSet reportSet,
				Locale currentLocale, JetRptReport toOverlay[]) throws IOException {
	 	 	 	
 	 	String reportName = reportSet.getFullFileName();
 	 	NLSResourceBundle currentNLSReport =  NLSResourceBundleManager.loadReportNLS(reportName, currentLocale);
 	 	
 	 	NLSResourceBundle nlsEmbeddedContainer = NLSResourceBundleManager.newNLSResourceBundleInstance();
 	 	for (int i = 0; i < toOverlay.length; i++)
 	 		JReportNLSSupport.abstractResources(toOverlay[i], nlsEmbeddedContainer);
 	 	
 	 	Map currentResourceBundleContents[] = NLSResourceBundleManager.getAvailableCategoryContents(currentNLSReport);
 	 	Map resourceBundleContents[] = NLSResourceBundleManager.getAvailableCategoryContents(nlsEmbeddedContainer);
 	 	
	 	// The category arrays from both bundles are indexed alike, which assumes they have the
	 	// same length and category order.
	 	Map nlsContents[] = new Map[currentResourceBundleContents.length];
		for (int i = 0; i < currentResourceBundleContents.length; i++) {
			nlsContents[i] = new Hashtable();
			Map map = resourceBundleContents[i];
			for(Iterator itr = map.entrySet().iterator(); itr.hasNext();) {
				Map.Entry entry = (Map.Entry) itr.next();
				// Only keys that are also used by the reports being overlaid are kept, each with
				// its value from the current bundle.
				if (currentResourceBundleContents[i].containsKey(entry.getKey()))
					nlsContents[i].put(entry.getKey(), currentResourceBundleContents[i].get(entry.getKey()));
			}				
		}
 	 	
	 	return nlsContents;	
	}

	/**
	 *  Create a Map array according to the destResourceBundleContent and srcResourceBundleContent.
	 *  Every entry of srcResourceBundleContent whose value differs from the one in destResourceBundleContent
	 *  is stored with an Object[] value holding the dest value first and the src value second.
	 */	
	private Map[] buildConflictMaps(Map destResourceBundleContent[],  Map srcResourceBundleContent[]) {
 	 	Map result[] = new Map[srcResourceBundleContent.length];
 	 	for (int i = 0; i < srcResourceBundleContent.length; i++) {
 	 		result[i] = new Hashtable();
 	 		if (srcResourceBundleContent[i].isEmpty()) continue;
 	 		for (Iterator itr = srcResourceBundleContent[i].entrySet().iterator(); itr.hasNext();) {
 	 			Map.Entry entry = (Map.Entry) itr.next();
 	 			  	 			
 	 			Object existedEntry = null;
 	 			if (destResourceBundleContent != null) {
 	 				existedEntry = destResourceBundleContent[i].get(entry.getKey());
 	 			}
 	 			
 	 			if (existedEntry == null || !existedEntry.equals(entry.getValue())) {
 	 				// Each value is a pair {existing, incoming}. An incoming value with no
 	 				// existing entry is also recorded, with null as the first element.
 	 				result[i].put(entry.getKey(), new Object[] {existedEntry, entry.getValue()});
 	 			}	
 	 		}
 	 	}
 	 	return result;
	}

	/**
	 *@return if the <code>maps</code> is just an empty enteries array which have no contents needed to be stored currently.
	 */	
	private boolean allMapsEmpty(Map maps[]) {
 	 	boolean result = true;
 	 	for (int i = 0; i < maps.length; i++) {
 	 		// For example, [{}, {a=1}] gives false. An empty array gives true.
 	 		result &= maps[i].isEmpty();
 	 	}
 	 	return result;		
	}

	/** 
	 *  Collects  <code>collisionContents</code>'s NLS conflict info and overwrite <code>reportSet</code>.
	 */	
	public void overwriteConflictNLS(JetRptReportSet reportSet, Map collisionContents) {
	 	Iterator itr = collisionContents.entrySet().iterator();
	 	String reportName = reportSet.getFullFileName();
	 	while (itr.hasNext()) {
	 		Map.Entry entry = (Map.Entry) itr.next();
	 	 	Locale locale = (Locale) entry.getKey();
   	 		Map conflictContent[] = (Map[]) entry.getValue();
   	 		
			Map substitutes[] = new Map[conflictContent.length]; 
	 	 	for (int i = 0; i < conflictContent.length; i++) {
	 	 		substitutes[i] = new Hashtable();
	 	 		if (conflictContent[i].isEmpty()) continue;
	 	 		
	 	 		for (Iterator itr1 = conflictContent[i].entrySet().iterator(); itr1.hasNext();) {
	 	 			Map.Entry entry1 = (Map.Entry) itr1.next();
		 			Object imported[] = (Object[]) entry1.getValue();
		 			// Only the incoming value, element 1 of the pair, is written back.
		 			substitutes[i].put(entry1.getKey(), imported[1]);
		 		}
		 	}
		 	
			try {
				NLSResourceBundle nlsContainer = NLSResourceBundleManager.loadReportNLS(reportName, locale);
				NLSResourceBundleManager.refreshResourceBundle(nlsContainer, substitutes, true);			
				// An I/O failure for one locale is logged, and the loop moves on to the next
				// locale.
				nlsContainer.store(reportName, locale);
			} catch (IOException e) {
				JRLog.trace(4, "", e);
			}				
	 	}	
	}

	/**
	 * Looks up the reports with the given names in the report set, skipping
	 * null names and names without a report.
	 * 
	 * @param jrptRptSet the report set to search, may be null.
	 * @param v names of the reports.
	 * @param deepDup whether deep copies of the reports are returned.
	 * @return a JetRptReport array, containing report which "truly" existed in the report set.
	 * 
	 */
	private JetRptReport[] findReports(JetRptReportSet jrptRptSet, String v[], boolean deepDup) {

		if (jrptRptSet == null) {
			return new JetRptReport[0];
		}

		List list = new Vector();
		JetRptReport rpt = null;

		for (int j = 0; j < v.length; j++) {
			// Null names are skipped, and so are names without a report. The result can therefore
			// be shorter than v.
			if(v[j] == null)
				continue;
			
			rpt = jrptRptSet.getReport(v[j]);
			if (rpt != null) {
				list.add(rpt);
			}
		}
		
		JetRptReport toBeImportedRpt[] = new JetRptReport[list.size()];
		if (!deepDup) {
			for (int j = 0; j < list.size(); j++) {
				toBeImportedRpt[j] = (JetRptReport) list.get(j);
			}
		} else {
			for (int j = 0; j < list.size(); j++) {
				toBeImportedRpt[j] = (JetRptReport) (((JetRptReport) list.get(j))).deepDupWithName();
			}
		}

		return toBeImportedRpt;
	}

	/**
	 * Insert the <code>JetRptReport</code> object in the report set. If the index is greater than the size of the set's
	 * children or less than 0,then it is put to the end of children.
	 *
	 * @param oldReportSet the destination <code>JetRptReportSet</code> object, can't be null.
	 * @param report the <code>JetRptReport</code> object to be inserted.
	 * @param index the result index of this report.
	 * @throws UnsupportedOperationException if the report can't be inserted because of portlet reports.
	 */
	private void insertReport(JetRptReportSet oldReportSet, JetRptReport report, int index) {
		boolean canInsert = false;
		
		if (((JetBoolean) report.nameToProperty("PortletReport")).booleanValue()) {
			if (oldReportSet.getAllReportsName().length == 0) {
				canInsert =true;
			} else {
				throw new UnsupportedOperationException("portlet-insert");
			}
		} else {
			if (canInsertNewReport(oldReportSet)) {
				canInsert = true;
			} else {
				throw new UnsupportedOperationException("insert-portlet");
			}
		}
		 
		if (canInsert) {
			// An index equal to the child count appends. An index out of range is passed as -1,
			// which also appends.
			if (index <= oldReportSet.getReports().getChildren().size() && index >= 0) {
				basicComponentLogic.add(oldReportSet.getReports(), report, index);
			} else {
				basicComponentLogic.add(oldReportSet.getReports(), report, -1);
			}
		
			// This mirrors addReport, and the inserted report becomes the current report.
			report.setCurViewName(report.getAllViewName()[0]);
			report.universeName.set(oldReportSet.universeName.get());

			//set reports' setting
			oldReportSet.setCurReportId(report.getInstName());

			report.beforeSave();			
		}
	}

	/**
	 * Get all the bursting reports in a report set.
	 *
	 * @param rptSet a <code>JetRptReportSet</code> object.
	 * @return a <code>List</code> object contained reports.
	 */
	public List getBurstingReports(JetRptReportSet rptSet) {
		List burstingRpts = new Vector();

		Vector rpts = rptSet.getReports().getChildren();

		for (JetRptReport rpt : (Vector<JetRptReport>)rpts) {
			if (reportLogic.isBurstingReport(rpt)) {
				burstingRpts.add(rpt);
			}
		}

		return burstingRpts;
	}

	/**
	 * Collects, per report, the chart-bound data containers that don't match.
	 *
	 * @param rs a <code>JetRptReportSet</code> object.
	 * @return a <code>java.util.Hashtable</code> object mapping reports to their non-empty results.
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(JetRptReportSet rs) {
		Vector rpts = rs.getReports().getChildren();
		Hashtable table = new Hashtable();

		for (JetRptReport rpt : (Vector<JetRptReport>)rpts) {
			Hashtable sub = ObjectLogicFactory.getReportLogic()
											  .getUnmatchedChartBindDataContainerList(rpt);

			if (sub.size() > 0) {
				table.put(rpt, sub);
			}
		}

		return table;
	}
	
	/**
	 * check if the column is the "only column" in the flm file or is a portlet report.
	 *  
	 * @param rs the <code>JetRptReportSet</code> object.
	 * @return true if the report is the "only column" in the flm file
	 *         and false for the other situations
	 */
	public boolean isPortletReportSet(JetRptReportSet rs) {
		  //take any column  should be checking. 
		 String[] columnNames = rs.getAllReportsName();
		 
		 // A set without exactly one report is not a portlet report set.
		 if (columnNames.length != 1)
			 return false;
		 
        JetRptReport rpt = rs.getReport(columnNames[0]);

        if (reportLogic.isPortletReport(rpt))
            return true;
        else
            return false;		 
	}

	 /**
	  * Check if current reportSet can  insert a new report
	  * @param set <code>JetRptReportSet</code>
	  * @return <code>boolean</code>
	  */
	public boolean canInsertNewReport(JetRptReportSet set) {
		return canInsertReport(set, null);
	}
	
	 /**
	  * Check if current reportSet can insert a report
	  * @param set <code>JetRptReportSet</code>
	  * @param rpt <code>JetRptReport</code>
	  * @return <code>boolean</code>
	  */
	public boolean canInsertReport(JetRptReportSet set, JetRptReport rpt) {
		boolean canInsert = false;
		
		if (rpt != null && ((JetBoolean) rpt.nameToProperty("PortletReport")).booleanValue()) {
		    if (set.getAllReportsName().length == 0) {
				canInsert = true;
			} else {
				canInsert = false;
			}
		} else {
			String[] reportName = set.getAllReportsName();
			// For a null or non-portlet report, insertion is refused only when the set holds
			// exactly one report and that report is a portlet report.
			if (reportName.length > 1) {
				canInsert = true;
			} else if (reportName.length == 0) {
				canInsert = true;
			} else {
				JetRptReport report = set.getReport(reportName[0]);
				if (((JetBoolean) report.nameToProperty("PortletReport")).booleanValue()) {
					canInsert = false;
				} else {
					canInsert = true;
				}
			}
		}
		return canInsert;
	}
	
	public void setImageEmbeded(JetRptReportSet rs,String filePath){
		 TreeIterater iter = new TreeIterater(rs, false);
	        JetObject o;

	        while ((o = (JetObject) iter.next()) != null) {
	            if (o instanceof JetRptPicture) {
	                JetRptPicture picture = (JetRptPicture) o;
	                
	                // Pictures that are already embedded are left alone, as are those for which
	                // bFPictureName is set.
	                if (picture.bEmbed.get()) {
	                	continue;
	                }else {
						Object[] props = null;
						if (picture.bFPictureName) {
							continue;
						} else {
							if(ImageLoader.isFileFormat(picture.sNPictureName)){
								ImageLoader loader = new ImageLoader(filePath,picture.sNPictureName);
								props = loader.loadImageDesc();
							}
						}
						
						// props[1] selects the encoder, and -100 means no image is encoded. 3
						// selects PNG, 4 selects GIF, and anything else selects JPEG.
						if (props != null && ((Integer)props[1]).intValue()!=-100){
							ImageEncoder encoder = new ImageEncoder();
							byte[] imgBts = null;
							
							try {
								switch (((Integer)props[1]).intValue()) {
								case 3:
									imgBts = encoder.renderImageToPNG((Image)props[0]);
									break;
				
								case 4:
									imgBts = encoder.renderImageToGif((Image)props[0]);
									break;
				
								default:
									imgBts = encoder.renderImageToJpeg((Image)props[0]);
								}
							} catch (Exception e) { }
								
							// An encoding failure is swallowed, and the picture is then left
							// unembedded.
							if (imgBts == null)	continue;
								
							picture.setEmbedImage(imgBts);
						}
	                }
	            } else if (o instanceof JetRptField) {
	                JetRptMode refMode = (JetRptMode) ((JetRptField)o).refMode.getObject();

	                if (refMode == null)
	                    continue;

	                RptRenderer render = refMode.getCurrentRender();

	                if (render == null)
	                    continue;

	                int type = render.getRenderType();

	                // Render type 1 has its rank resources embedded. Types 3 and 10 embed the
	                // legend image, but only when property 813 is true.
	                if (type == 1) {
	                	((JetRptRankRender) render).makeRankResourceEmbed();
	                }else if (type == 3 || type == 10){
	                	JetBoolean trustChart=(JetBoolean)render.getRenderPropertyByName(PropertyNameConstant.getNameByID(813));
	                	if (trustChart.booleanValue()){
	                 		
	                 		JetImgProperty legendImg=(JetImgProperty)
	                 			render.getRenderPropertyByName(PropertyNameConstant.getNameByID(1581));
	                 		
	                 		embedImage(legendImg);
	                 	}	
	                }
	            }
	        }
	}
	
	/**
	 * Embed the image
	 * @param legendImg
	 */
	private void embedImage(JetImgProperty legendImg){
		// An image driven by formula, business logic or another change is not frozen into the
		// report.
		if (legendImg.isChagneByFmtt() ||
	        	legendImg.isChangeByBL() ||
	        	legendImg.isChangeByOther()){
	         	return ;
	         }
		
		if (legendImg.isImageEmbed())
			return ;
		
		// The image type is copied after the image so the two describe the same embedded data.
		legendImg.setEmbedImage((Image)legendImg.getObject());
		legendImg.setEmbedImageType(legendImg.getImageType());
	}

}
