package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.EngineErrorListener;
import jet.util.IntVector;

public class DesignServiceImpl implements DesignService {

	/**
	 * Maps each report set id to its JREngine; the methods here find the engine by rptSetId.
	 */
	private Hashtable DETAILINFO = new Hashtable();

	/**
	 * Adds one special field whose display name, name and mapping name are all "username".
	 */
	private void getBLQualifyName(ResourceListInfo resourceListInfo) {
		ResourceNameInfo rni = new ResourceNameInfo(
				ResourceNameInfo.SPECIALFIELD);
		rni.setDisplayName("username");
		rni.setName("username");
		rni.setMappingName("username");
		resourceListInfo.addSpecialFiedls(rni);
	}

	/**
	 * Builds a parameter entry that carries the column's SQL type, with the column name as its
	 * mapping name.
	 */
	private ResourceNameInfo getBaseSqlType(JetUParameter parameter) {
		ResourceNameInfo rni = new ResourceNameInfo(
				ResourceNameInfo.PARAMETER);
		rni.setSqlType(parameter.getColDesc().getSqlType());
		rni.setMappingName(parameter.getColDesc().getColName());

		return rni;
	}

	/**
	 * Builds a resource entry for one business logic element. It returns null when the resource is
	 * missing or is an unaccepted formula. For a measure, sqlType is the aggregated type, and agg
	 * stays null for other elements when the data format is looked up.
	 */
	private ResourceNameInfo getBasedArea(JetUUniverse universe,
			String datasourceName, String queryName, DataElementInfo dei,
			int type) {

		ResourceNameInfo rni = new ResourceNameInfo(type);

		rni.setBlColumnName(dei.getBLQualifyName());
		rni.setBlDisplayName(dei.getDisplayName());

		String searchName = dei.getRefMappingName();
		rni.setMappingName(searchName);
		JetUResourceEntity entity = universe.getResourceByName(datasourceName,
				queryName, searchName);
		// Returns null when the mapping name matches no resource in this query.
		if (entity == null)
			return null;

		if (entity instanceof JetUFormula) {
			int ratType = ReportTools.getFormulaType(universe, datasourceName,
					(JetUFormula) entity);

			// Only formulas of type 104 or 100 are accepted; any other formula gives null.
			if (ratType == 104 || ratType == 100) {
				rni.setBasedOnFormula(true);
			} else
				return null;
		}

		int baseSqlType = format(entity);

		String agg = null;

		// Stores the field's own type before a measure's aggregate function may change it, so the
		// entry keeps both the base type and the result type.
		rni.setBaseSqlType(baseSqlType);

		if (dei instanceof MeasureInfo) {

			baseSqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(
					((MeasureInfo) dei).getAggFunction(), baseSqlType);

			agg = ((MeasureInfo) dei).getAggFunction();

		}

		rni.setSqlType(baseSqlType);

		rni.setDataFormat(ObjectLogicFactory.getDataSetLogic().getDataFormat(
				universe, datasourceName, queryName, agg, searchName));
		return rni;
	}

	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @param agg
	 *            String
	 * @throws JRScheduleException
	 * @return ResourceListInfo
	 */
	@Override
	public ResourceListInfo getAvailableRscNames(String rptSetId,
			String blColumnName, String agg) throws JRScheduleException {
		// Keeps only the resources whose SQL type equals the type of the element named by agg,
		// after its aggregation.
		JREngine jrEngine = (JREngine) DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { rptSetId }, null);
		}

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		JBusinessLogic bl = getBasedFieldName(rptSetId, blColumnName);
		if (bl == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { blColumnName }, null);
		}

		JetObject queryObject = bl.getQuery();
		JetUDatabase db = (JetUDatabase) ObjectLogicFactory.getDataSetLogic()
				.getDatabase((JetUQueriable) queryObject);
		String datasourceName = db.name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(
				(JetUQueriable) queryObject);

		DataElementInfo dei = (DataElementInfo) getAggInfo(universe,
				datasourceName, queryName, agg);

		ResourceNameInfo rni = getBasedArea(universe, datasourceName,
				queryName, dei, -1);

		// get All the resource
		ResourceListInfo rnis = getAvailableRscNames(rptSetId, blColumnName);

		Vector measures = rnis.getMeasures();

		// Walks from the end so that, if the removal shrinks this same vector, the indexes still
		// to be visited stay valid.
		for (int i = measures.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) measures.elementAt(i);

			// Compares with the type after aggregation, so an aggregate function that changes the
			// type keeps only resources of the changed type.
			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeMeasures(tempRni);
			}

		}
		Vector dimensions = rnis.getDimensions();

		for (int i = dimensions.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) dimensions
					.elementAt(i);

			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeDimensions(tempRni);
			}

		}

		Vector detailInfos = rnis.getDetailInfos();

		for (int i = detailInfos.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) detailInfos
					.elementAt(i);

			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeDetailInfo(tempRni);
			}
		}

		Vector parameters = rnis.getParameters();

		for (int i = parameters.size() - 1; i >= 0; i--) {
			ResourceNameInfo tempRni = (ResourceNameInfo) parameters
					.elementAt(i);

			if (tempRni.getSqlType() != rni.getSqlType()) {
				rnis.removeParameters(tempRni);
			}
		}

		return rnis;
	}

	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @throws JRScheduleException
	 * @return IExpressionFactory
	 */
	@Override
	public IExpressionFactory getIExpFactory(String rptSetId,
			String blColumnName) throws JRScheduleException {
		// Builds an expression factory for the datasource that holds the business logic named
		// blColumnName.
		JREngine jrEngine = (JREngine) DETAILINFO.get(rptSetId);
		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		JBusinessLogic bl = getBasedFieldName(rptSetId, blColumnName);
		if (bl == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { blColumnName }, null);
		}

		JetObject queryObject = bl.getQuery();
		JetUDatabase db = (JetUDatabase) ObjectLogicFactory.getDataSetLogic()
				.getDatabase((JetUQueriable) queryObject);
		String datasourceName = db.name.get();

		return ExpressionFactoryCreator.getIExpressionFactory(universe,
				datasourceName, bl);
	}

	/**
	 * Looks up the business logic whose qualified name equals blColumnName.
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @throws JRScheduleException
	 */
	private JBusinessLogic getBasedFieldName(String rptSetId,
			String blColumnName) throws JRScheduleException {
		JREngine jrEngine = (JREngine) DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { rptSetId }, null);
		}

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();
		Vector allDbNames = universe.getAllDatabaseNames();

		boolean findIt = false;
		JBusinessLogic bl = null;
		// Searches every datasource and then every queriable in order, and the first name that
		// matches wins. The name compared is the result of currentTimeMillis on the datasource,
		// query and business logic name.
		for (int i = 0; i < allDbNames.size(); i++) {
			String datasourceName = (String) allDbNames.elementAt(i);
			Vector queryNames = universe.getQueriables(datasourceName);
			JetUQueriable queriable = null;
			for (int j = 0; j < queryNames.size(); j++) {
				queriable = (JetUQueriable) queryNames.elementAt(j);
				bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
						queriable);

				// Queriables without business logic are skipped.
				if (bl != null
						&& currentTimeMillis(datasourceName,
								ObjectLogicFactory.getDataSetLogic()
										.getQueryName(queriable), bl.getName())
								.equals(blColumnName)) {
					// The flag also stops the outer loop, so bl keeps the match instead of being
					// overwritten by later queriables.
					findIt = true;
					break;
				}
			}

			if (findIt)
				break;
		}

		return bl;
	}

	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param containerKey
	 *            String
	 * @param sectionKey
	 *            String
	 * @throws JRScheduleException
	 * @return boolean
	 */
	@Override
	public boolean canDoPreFilter(String rptSetId, String rptName,
			String containerKey, String sectionKey)
			throws JRScheduleException {
		// True only when containerKey names a JetRptDataContainer in the section's report view.
		if (!(clearStack(clearReport(rptSetId, rptName), sectionKey)
				.getReportView().nameToObject(containerKey) instanceof JetRptDataContainer)) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @throws JRScheduleException
	 * @return String
	 */
	@Override
	public String getBlDisplayName(String rptSetId, String blColumnName)
			throws JRScheduleException {
		JBusinessLogic bl = getBasedFieldName(rptSetId, blColumnName);
		if (bl == null) {
			return null;
		}

		return bl.getDisplayName();
	}

	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param blColumnName
	 *            String
	 * @param agg
	 *            String
	 * @param reNull
	 *            boolean
	 * @param preFilterFormula
	 *            String
	 * @throws JRScheduleException
	 * @return Vector[]
	 */
	@Override
	public Vector[] getValueList(String rptSetId, String blColumnName,
			String agg, boolean reNull, String preFilterFormula)
			throws JRScheduleException {
		JREngine jrEngine = (JREngine) DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { rptSetId }, null);
		}

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		JBusinessLogic bl = getBasedFieldName(rptSetId, blColumnName);
		if (bl == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { blColumnName }, null);
		}

		JetObject queryObject = bl.getQuery();
		JetUDatabase db = (JetUDatabase) ObjectLogicFactory.getDataSetLogic()
				.getDatabase((JetUQueriable) queryObject);
		JetUConnection conn = db.getConnection();

		if (queryObject instanceof JetUQuery) {
			if (conn instanceof JetUXMLConnection) // if datasource is xml
				// datasource
				return null;

			String datasourceName = db.name.get();
			String queryName = ObjectLogicFactory.getDataSetLogic()
					.getQueryName((JetUQueriable) queryObject);

			BLNode rni = getAggInfo(universe, datasourceName, queryName, agg);

			String fieldName = "";
			// agg must name a data element of the query's business logic; otherwise it is an
			// invalid parameter.
			if (rni == null || !(rni instanceof DataElementInfo)) {
				throw new JRSInvalidParameterException(250004,
						new String[] { agg }, null);
			} else {
				fieldName = ((DataElementInfo) rni).getRefMappingName();

				// Only DB fields have values to fetch; anything else gives null instead of an
				// error.
				if (!(universe.getResourceByName(datasourceName, queryName,
						fieldName) instanceof JetUDBField)) {
					return null;
				}
			} // else

			DataCollection dc = null;
			Vector[] vs = null;
			try {
				dc = new DataCollection(jrEngine.getRptSetEngine()
						.getJdbcDriversCfg());
				// Value lists are capped at 500 records here.
				dc.setRecordsToDisplay(500);

				// The prefilter formula is passed only when it is non-null; otherwise the overload
				// without it is used.
				if (preFilterFormula != null) {
					vs = dc.getResultSet(universe, datasourceName, fieldName,
							(Vector) null, reNull, preFilterFormula);
				} else {
					vs = dc.getResultSet(universe, datasourceName, fieldName,
							(Vector) null, reNull);
				}
			} catch (Exception e) {
				throw new JRScheduleException(e);
			}
			return vs;
		}
		return null;
	}

	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param dsplNm
	 *            DisplayName
	 * @param reNull
	 *            boolean
	 * @param preFilterFormula
	 *            String
	 * @param recordToDisplay
	 *            int
	 * @throws JRScheduleException
	 * @return Vector[]
	 */
	@Override
	public Vector[] getValueList(String rptSetId, DisplayName dsplNm,
			boolean reNull, String preFilterFormula, int recordToDisplay)
			throws JRScheduleException {

		// A null DisplayName is rejected together with an unknown report set id.
		JREngine jrEngine = (JREngine) DETAILINFO.get(rptSetId);
		if (jrEngine == null || dsplNm == null) {
			throw new JRSInvalidParameterException(250004,
					new Object[] { rptSetId, dsplNm }, null);
		} // if

		JetUUniverse universe = jrEngine.getRptSetEngine().getUniverse();

		String dbName = dsplNm.getDatasourceName();
		String queryName = dsplNm.getQueryName();
		String fieldName;

		JetUDatabase db = universe.getDatabase(dbName);
		JetUConnection conn = db.getConnection();
		JetUQueriable queryObject = db.getQueriableByResourceName(queryName);

		// Only a JetUQuery on a non-XML connection can give values; any other case returns null.
		if ((queryObject instanceof JetUQuery)) {
			if (conn instanceof JetUXMLConnection) // if datasource is xml
				// datasource
				return null;

			if (dsplNm.isFromBl()) {
				JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
						.getBusinessLogic(universe, dbName, queryName);

				if (bl == null) {
					throw new JRSInvalidParameterException(250004,
							new String[] { dbName, queryName }, null);
				} // if

				// Dynamic formulas and dynamic measures have no value list and return null.
				if (dsplNm.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_FORMULA
						|| dsplNm.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_MEASURE) {
					if (JRLog.isTrace(6)) { // log
						JRLog
								.trace(
										6,
										"Can not get value list for the Dynamic resource  "
												+ dsplNm.getBlColumnName());

					} // if
					return null;
				}

				// Measures give null, but any other node that is not a data element is rejected as
				// an invalid parameter.
				BLNode rni = bl.get(dsplNm.getBlColumnName());
				if (rni instanceof MeasureInfo) { // measures are not supported
					if (JRLog.isTrace(6)) { // log
						JRLog
								.trace(
										6,
										"Can not get value list for Measure  "
												+ dsplNm.getBlColumnName());

					} // if
					return null;
				} // if
				if (!(rni instanceof DataElementInfo)) {
					throw new JRSInvalidParameterException(250004,
							new String[] { dsplNm.getBlColumnName() }, null);
				} // if
				fieldName = ((DataElementInfo) rni).getRefMappingName();

			} else {// if from CFList
				// If the last "[" comes after the last "]" with at least one character between
				// them, the name counts as an aggregate field and no list is fetched. For example,
				// "Sum([A])" has "[" at 4 and "]" at 6, a gap of 2, so it returns null; "x[]" has
				// a gap of 1, and a "]" before the "[" gives a negative gap, so both go on.
				if (!(dsplNm.getCFStr() == null || dsplNm.getCFStr().trim()
						.length() == 0)) {
					String tempStr = dsplNm.getCFStr();
					int indexLeft = tempStr.lastIndexOf("[");
					int indexRight = tempStr.lastIndexOf("]");
					if (!((indexLeft == -1 || indexRight == -1) || (indexRight
							- indexLeft <= 1))) {// aggfield
						if (JRLog.isTrace(6)) { // log
							JRLog.trace(6,
									"Can not get value list for agg field.  ");
						} // if
						return null;
					}
				}
				fieldName = dsplNm.getMappingName();
			} // if else

			// Only DB fields have values to fetch; formulas, parameters and other resources give
			// null.
			if (!(universe.getResourceByName(dbName, queryName, fieldName) instanceof JetUDBField)) {
				if (JRLog.isTrace(6)) { // log
					JRLog.trace(6,
							"Can not get value list for the non JetUDBField resource  "
									+ fieldName);
				} // if
				return null;
			} // if

			Vector[] r = null;
			try {
				// Unlike the other overload, this collection is built without the engine's JDBC
				// drivers configuration, and the row limit comes from the caller.
				DataCollection dc = new DataCollection();
				dc.setRecordsToDisplay(recordToDisplay);
				if (preFilterFormula != null) {
					r = dc.getResultSet(universe, dbName, fieldName, (Vector) null,
							reNull, preFilterFormula);
				} else {
					r = dc.getResultSet(universe, dbName, fieldName, (Vector) null,
							reNull);
				} // if else
			} catch (Exception e) {
				throw new JRScheduleException(e);
			}
			return r;
		}
		return null;
	}

	/**
	 * Returns the given array itself, unchanged.
	 */
	private Group[] getBasedResource(Group[] g) {
		return g;
	}

	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param sectionKey
	 *            String
	 * @param containerKey
	 *            String
	 * @throws JRScheduleException
	 * @return String
	 */
	@Override
	public String getDataSetName(String rptSetId, String rptName,
			String sectionKey, String containerKey) throws JRScheduleException {
		ReportViewCenter v = clearReport(rptSetId, rptName);
		v = clearStack(v, sectionKey);
		// containerKey must name a JetRptDataContainer, or the cast fails. The result is null when
		// the container has no data set.
		JetRptDataContainer container = (JetRptDataContainer) (v
				.getReportViewEngine().getReport()).nameToObject(containerKey);
		DataSet ds = ReportTools.getDataSet(container);

		String dsName =  ds==null? null:ds.getName();
		return dsName;
	}

	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param sectionKey
	 *            String
	 * @param containerName
	 *            String
	 * @throws JRScheduleException
	 * @return String[]
	 */
	@Override
	public String[] getAllAvailableBLColNamesForRsd(String rptSetId,
			String rptName, String sectionKey, String containerName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., "
							+ "rptSetId " + rptSetId + " rptName: " + rptName
							+ " engineKeyword: " + sectionKey
							+ " dataSetName: " + containerName);
		} // if

		ReportViewCenter v = clearReport(rptSetId, rptName);
		v = clearStack(v, sectionKey);

		DataSetCenter centers = v.getReportViewEngine().getRptSetEngine()
				.getReportSetCenter().getDataSetCenter(containerName);
		// Returns null when the container has no data set center or no bind info.
		if (centers == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), "
									+ "dataSetCenter is null, return null.");
			return null;
		} // if

		String[][] binds = centers.getBindInfo();
		if (binds == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), "
									+ "bindInfo is null, return null.");
			return null;
		} // if

		Vector columnNames = new Vector();
		JBusinessLogic bl = getBusinessLogic(rptSetId, rptName, sectionKey,
				containerName);
		// Only the first row of the bind info is read, so a non-null bind info must have at least
		// one row.
		int length = binds[0].length;

		for (int i = 0; i < length; i++) {
			columnNames.addAll(getBasicComponentLogic(centers.getDataSet(),
					bl, binds[0][i]));
		} // for

		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), "
							+ "return: " + columnNames);
		} // if
		return (String[]) columnNames.toArray(new String[columnNames.size()]);
	}

	private Vector getBasicComponentLogic(DataSet ds,
			JBusinessLogic businessLogic, String fixedName) {
		Vector container = new Vector();
		int index = 0;
		DataSetLogic dl = ObjectLogicFactory.getDataSetLogic();
		String columnName = fixedName;
		// The bound names are matched exactly through Vector.contains, while the element mapping
		// names below are matched ignoring case. Every element that maps to the column adds its
		// qualified name, so one column can give several.
		if (getBindDataContainer(ds, businessLogic, true).contains(columnName)) {

			Vector blNodes = dl.getAllBlNodes(businessLogic);
			int blNum = blNodes.size();

			DataElementInfo blNode = null;
			while (index < blNum) {
				blNode = (DataElementInfo) blNodes.elementAt(index);
				if (blNode.getRefMappingName().equalsIgnoreCase(columnName)) {
					container.add(blNode.getBLQualifyName());
				}

				index++;
			}

		} // if

		return container;

	}

	// collects the db field, parameter and formula names bound to the data set
	private Vector getBindDataContainer(DataSet ds,
			JBusinessLogic businessLogic, boolean useBl) {
		Vector result = new Vector();

		DataSetLogic dl = ObjectLogicFactory.getDataSetLogic();

		Vector array = new Vector();

		if (useBl) {
			Vector allBLNodes = dl.getAllBlNodes(businessLogic);
			for (int i = 0; i < allBLNodes.size(); i++) {
				array.add(((DataElementInfo) allBLNodes.elementAt(i))
						.getRefMappingName());
			}
		} else
			array = dl.getResourceNames((JetRptDataSet) ds);

		Hashtable classification = ResourceTool.classfyResourceNames(ds
				.getCurrentUniverse(), ds.getDataSourceName(),
				ds.getQueryName(), false, array);

		Vector dbfields = (Vector) classification.get(ResourceTool.DBFIELD);
		int index = 0;
		while (dbfields != null && index < dbfields.size()) {
			result.add(dbfields.elementAt(index));
			index++;
		}

		index = 0;
		Vector parameters = (Vector) classification.get(ResourceTool.PARAMETER);
		while (parameters != null && index < parameters.size()) {
			result.add(parameters.elementAt(index));
			index++;
		}

		index = 0;
		Vector formulas = (Vector) classification.get(ResourceTool.FORMULA);
		Hashtable typeRs = ResourceTool.classfyFmlNames(ds.getCurrentUniverse(), ds
				.getDataSourceName(), ds.getQueryName(), false, formulas);
		// The Integer key must equal the key used by classfyFmlNames.
		Vector fmlVector = (Vector) typeRs.get(new Integer(104));
		while (fmlVector != null && index < fmlVector.size()) {
			result.add(fmlVector.elementAt(index));
			index++;
		}

		return result;
	}

	// physical topology is not supported
	public BrowseInfo[] getPhysicalRootGroup(String rptSetId, String rptName,
			String sectionKey, String currentContainer) {
		return null;
	}

	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param rptName
	 *            String
	 * @param sectionKey
	 *            String
	 * @param currentContainer
	 *            String
	 * @param logicId
	 *            int
	 * @throws JRScheduleException
	 * @return BrowseInfo[]
	 */
	@Override
	public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptName,
			String sectionKey, String currentContainer, int logicId)
			throws JRScheduleException {

		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"DesignService.getLogicRootGroup()..., " + "rptSetId: "
							+ rptSetId + " rptName: " + rptName
							+ " sectionName: " + currentContainer);
		} // if

		// The report-level view supplies the communicator, while the section view supplies the
		// container.
		ReportViewCenter sviewer = clearReport(rptSetId, rptName);
		ReportViewCenter v = clearStack(sviewer, sectionKey);

		JetRptDataContainer container = (JetRptDataContainer) v
				.getReportViewEngine().getReport()
				.nameToObject(currentContainer);
		Group rootGroup = null;
		rootGroup = ((JCommunicator) sviewer.getReportViewEngine()
				.getCommunicator()).getGroup(container, logicId);

		Vector browseInfos = new Vector();
		// The root group comes first, followed by its siblings in their own order.
		browseInfos.addElement(new BrowseInfo(rootGroup.getGroupModel()
				.getGroupIndex(), rootGroup.getGroupByName(),
				rootGroup.getBranchIdx(), getBindInfo(rootGroup), rootGroup
						.getGroupValue()));

		// add the siblings of the root group
		Vector tempSiblings = rootGroup.getSiblings();
		if (tempSiblings != null) {
			for (int i = 0; i < tempSiblings.size(); i++) {
				Group tempGroup = (Group) tempSiblings.elementAt(i);

				browseInfos.addElement(new BrowseInfo(tempGroup.getGroupModel()
						.getGroupIndex(), tempGroup.getGroupByName(),
						tempGroup.getBranchIdx(), getBindInfo(tempGroup),
						tempGroup.getGroupValue()));
			} // for
		} // if

		BrowseInfo[] brs = (BrowseInfo[]) browseInfos
				.toArray(new BrowseInfo[browseInfos.size()]);

		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"End of DesignService.getLogicRootGroup()..., " + "return: "
							+ Tools.toString(brs));
		} // if
		return brs;
	}

	/**
	 * Walks up the parent chain and inserts each level at the front, so column 0 holds the
	 * outermost ancestor and the last column holds the given group. Row 0 holds branch indexes and
	 * row 1 holds group numbers. For a group under parent P under root R, the columns are R, P,
	 * then the group. A null group gives int[2][0].
	 */
	private int[][] getBindInfo(Group group) {
		IntVector branchIdxes = new IntVector();
		IntVector groupNumbers = new IntVector();
		Group tempGroup = group;
		while (tempGroup != null) {
			branchIdxes.insertElementAt(tempGroup.getBranchIdx(), 0);
			groupNumbers.insertElementAt(tempGroup.groupNumber(), 0);
			tempGroup = tempGroup.getParent();
		}

		int[][] pIds = new int[2][branchIdxes.size()];
		for (int k = 0; k < branchIdxes.size(); k++) {
			pIds[0][k] = branchIdxes.elementAt(k);
			pIds[1][k] = groupNumbers.elementAt(k);
		}

		return pIds;
	}

	/**
	 * 
	 * 
	 * @param rptSetId
	 *            String
	 * @param zip
	 *            boolean
	 * @param baseName
	 *            String
	 * @throws JRScheduleException
	 */
	@Override
	public void saveRSD(String rptSetId, boolean zip, String baseName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) { // log
			JRLog.trace(6,
					"DesignService.saveRSD()..., " + "rptSetId: " + rptSetId
							+ " compress: " + zip + " fileName: " + baseName);
		} // if

		// An unknown report set id is reported with 250001 before anything is saved.
		JREngine r = getJREngine(rptSetId);
		if (r == null) {
			if (JRLog.isTrace(6)) { // log
				JRLog.trace(6,
						"End of DesignService.saveRSD(), invalid "
								+ "report id: " + rptSetId);
			} // if
			throw new JRScheduleException(250001,
					new String[] { rptSetId }, null);
		}
		r.saveRunnableResult(baseName, zip);

		Tools.logTrace(6, "End of DesignService.saveRSD().");
	} // saveRsd

	private AccessController getBlColumnName(JRptSetEngine rptSetEngine) {
		return rptSetEngine.getAccessController();
	}

	@Override
	public ReportRst goToDetail(String rptSetId, String rptName,
			String sectionKey, String currentBand, int binderGId,
			int[] bindInfo, DbValue[] state, Properties prop, EngineErrorListener[] listener) {

		// goToDetail, goTo and goUp differ only in the first argument passed, 4, 1 or 2 in that
		// order.
		return getBlColumnNames(4, rptSetId,
				rptName, sectionKey, currentBand, binderGId, bindInfo, state,
				prop, listener);

	} // goToDetail();

	@Override
	public ReportRst goTo(String rptSetId, String rptName, String sectionKey,
			String currentBand, int binderGId, int[] bindInfo, DbValue[] state,
			Properties prop, EngineErrorListener[] listener) {

		return getBlColumnNames(1, rptSetId,
				rptName, sectionKey, currentBand, binderGId, bindInfo, state,
				prop, listener);
	} // goTO ();

	@Override
	public ReportRst goUp(String rptSetId, String rptName, String sectionKey,
			String currentBand, int binderGId, int[] bindInfo, DbValue[] state,
			Properties prop, EngineErrorListener[] listener) {

		return getBlColumnNames(2, rptSetId,
				rptName, sectionKey, currentBand, binderGId, bindInfo, state,
				prop, listener);
	} // goUP();

} // class DesignService
