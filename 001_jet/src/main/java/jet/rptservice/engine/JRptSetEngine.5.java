package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.CubeQueryBuilder;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.util.Converter;

public class JRptSetEngine implements EngineListener{
	protected ReportSetCenter rptSetCenter = null;
	private TimeZone timeZone;
	private RSDInfo rsdInfo = null;
	protected JetRptReportSet rptSet;
	protected JetUUniverse universe;
	private String rptName;
	private Hashtable formulaTable = new Hashtable();
	private DynamicQueryInfo parameterValue = null;
	private int queryType = Converter.UNKNOWN;
	private int queryStatus = Converter.UNKNOWN;

	private String paramFile = null;
	private String paramValues = null;
	private Properties paramProperty = null;
	private Hashtable dataSetTable;
	private Hashtable queryTable;

	protected JDataEngine dataEngine = null;
	private boolean backupData = false;
	private boolean initialized = false;
	private boolean running = false;
	private ParameterManager paramManager = null;
	
	private static SecurityData securityData = null;
	private ServerInfo serverInfo = null;
	
	private boolean canSummary = false;

	/**
	 * Use accessor to access raw data, hide SQL if db raw data
	 * 
	 * @param center
	 * @throws JRScheduleException
	 */
	public void initRawDataQuery(DataSetCenter center) throws JRScheduleException {
		long analyzeTime = 0;
		
		if(JRLog.isTrace(6)) {
			analyzeTime = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.initRawDataQuery()..., dataSetName: " + center.getDataSetName());
		}
		
		String dataSetName = center.getDataSetName();
		JetRptDataSet jrDataSet = rptSet.getDataSet(dataSetName);
	
		// data set is HDS
		if(jrDataSet.getMappingListSrc() == 3) { // this dataset is hds
			Tools.logTrace(6,"data set is hds.");
			
			return;
		}
		
		// When the raw data query is current, only the cube query may be rebuilt, and
		// initCubeQuery itself returns early unless the center asks for it.
		if(!center.needInitQuery()) {
			this.initCubeQuery(center);			
			Tools.logTrace(6,"return needInitQuery: " + center.needInitQuery());
			
			return;
		}
		
		// must close cube query and create raw data query again
		this.closeCubeQuery(center);
				
		// data set has not data.
		if(!center.hasData()) {
			Tools.logTrace(6,"data set has not data, dataSetName: " + center.getDataSetName());
			
			return;
		}
		
		// every data set has db fields or formula, that need raw data query to execute.
		if(!center.hasDbFieldOrPass1Formula() && !center.hasConstantGlobalFormula()) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "no db fields and formula. ");
				JRLog.trace(6, "hasUsed():" + center.hasUsed());
			
			}
			return;
		}
		
		// The id is taken before creation. If creation returns null, the id is used up but the
		// center keeps its old id and query.
		int rawDataId = this.getRawDataId();
		
		JRawDataQuery rawDataQuery = this.createRawDataQuery(dataEngine, rawDataId, center, true);
		if(rawDataQuery == null){
		    return;
		}
		// The id must be on the center before initCubeQuery below, because the cube builder reads
		// dataSetCenter.getRawDataId() as its source query.
		center.setRawDataId(rawDataId);

		// The old raw data query is closed only after the new one exists. A close failure is
		// logged and not thrown, so the replacement below still happens.
		if(center.getRawDataQuery() != null) {
			try {
				Tools.logTrace(6, "init raw data query, close raw data query, id: " + center.getRawDataQuery().getQueryId());
				center.getRawDataQuery().close();
			} catch (DSException de) {
				JRLog.error(3, de);
			}			
		}
				
		center.setRawDataQuery(rawDataQuery);
		// Clearing this flag sends the next call down the cube-only path above instead of
		// rebuilding the raw data query.
		center.setNeedInitQuery(false);
		center.setNeedRefresh(true);
		
		this.initCubeQuery(center);
		
		if(JRLog.isTrace(6)) {
		    JRLog.trace(6, "init raw data query, cost time(include init cube query): " + (System.currentTimeMillis() - analyzeTime) + "[ms]");
		    JRLog.trace(6, "End of JRptSetEngine.initRawDataQuery()...");
		}
	}

	public void initCubeQuery(DataSetCenter dataSetCenter) throws JRScheduleException {
		long analyzeTime = 0;
		
		if(JRLog.isTrace(6)) {
			analyzeTime = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.initCubeQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
		}
		
		if(!dataSetCenter.needInitCubeQuery()) {
			Tools.logTrace(6, "don't need init cube query, return!");			
			Tools.logTrace(6, "End of JRptSetEngine.initCubeQuery()...");
			
			return;
		}
		this.closeCubeQuery(dataSetCenter);
		
		CubeModel cubeModel = dataSetCenter.getCubeModel();
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"cube model: " + cubeModel);
		}
		
		JCubeQuery  cubeQuery = null;
		// A cube query is built only when the model has at least one dimension. Otherwise the
		// center ends with no cube query, but the flag is still cleared.
		if(cubeModel != null && cubeModel.getDimensions() != null && cubeModel.getDimensions().length > 0 ) {
			Tools.logTrace(6, "create cube., ");
			
			// Cube query ids come from the same sequence as raw data ids, so the two never
			// collide.
			int cubeQueryId = getRawDataId();
			try {
				cubeQuery = CubeQueryBuilder.buildCubeQuery(dataEngine, dataSetCenter.getRawDataId(), cubeQueryId, dataSetCenter.getCubeModel());
			} catch(DSException de) {
				// On failure the needInitCubeQuery flag is still set, because the line that clears
				// it is never reached, so a later call tries again.
				throw new JRScheduleException(220028, new String[]{dataSetCenter.getDataSetName()}, de);
			}
			dataSetCenter.setCubeQueryId(cubeQueryId);
			
			dataSetCenter.setCubeQuery(cubeQuery);
			
			Tools.logTrace(6, "generated cube query, id: " + cubeQueryId);
		} else {
			Tools.logTrace(6, "don't create cube., ");
		}
		
		dataSetCenter.setNeedInitCubeQuery(false);
				
		if(JRLog.isTrace(6)) {
		    JRLog.trace(6, "init cube query, cost time: " + (System.currentTimeMillis() - analyzeTime) + "[ms]");
		    
		    JRLog.trace(6, "End of JRptSetEngine.initCubeQuery().");
		}
	}
	
	/**
	 * Closes and drops the center's cube query. The reference is cleared even when close fails, so
	 * a failed close is only logged and never retried.
	 */
	private void closeCubeQuery(DataSetCenter dataSetCenter) {
		if(dataSetCenter.getCubeQuery() != null) {
			try {
				if(JRLog.isTrace(6))
				    JRLog.trace(6, "close cube query, id: " + dataSetCenter.getCubeQuery().getQueryId());
				dataSetCenter.getCubeQuery().close();
			} catch (DSException de) {
				JRLog.error(3, de);
			}
			dataSetCenter.setCubeQuery(null);
		}
	}

	
	private JDataSourceQuery createDataSourceQuery(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, boolean withEva) throws DSException {
		Tools.logTrace(6, "JRptSetEngine.genDataSourceQuery()...");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		JDataSourceQuery dataSourceQuery = dataEngine.createDataSourceQuery(queryId);
		dataSourceQuery.setCatalog(this.universe);
		// The data set must be a JetRptQueryDataSet here; any other type fails with
		// ClassCastException.
		dataSourceQuery.setDataSourceName(((JetRptQueryDataSet) dataSet).getDsName());
		dataSourceQuery.setQueryName(dataSet.getQueryName());
		dataSourceQuery.setPass1Formulas(rptSetCenter.getConstantPass1Formulas(dataSetCenter.getDataSetName()));
		String wherePortion = this.getWhereClause(dataSetCenter);
		// The user where clause and the security where string are passed separately, as where
		// portion and as policy.
		String secWhere = dataSetCenter.getSecContainer().getWhereStringForAcl();
		
		Tools.logTrace(6,"set where string: " + wherePortion);
		dataSourceQuery.setWherePortion(wherePortion);
		
		Tools.logTrace(6,"set security where string: " + secWhere);		
		dataSourceQuery.setPolicy(secWhere);

		
		// set query option
		dataSourceQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		Tools.logTrace(6, "End of JRptSetEngine.genDataSourceQuery().");
		
		return dataSourceQuery;
	}
	
	private JDynamicQuery createDynamicQueryWithInfo(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, DynamicQueryInfo info, boolean withEva) throws SQLException, DSException, JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genDynamicQuery()..., DynamicQueryInfo");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String dataSetName = dataSetCenter.getDataSetName();
		JDynamicQuery dynaQuery = dataEngine.createDynamicQuery(queryId);
		dynaQuery.setPass1Formulas(rptSetCenter.getConstantPass1Formulas(dataSetName));
		
		String[] mappingFields = rptSetCenter.getAllMappingFields(dataSetName);
			
		String wherePortion = getWhereClause(dataSetCenter);
		String secWhere = dataSetCenter.getSecContainer().getWhereStringForAcl();
		
		dynaQuery.setDataDescription(DataTools.genDataDescription(info, this.universe, dataSourceName, queryName, mappingFields, 
						wherePortion, null, secWhere));
		
		RawDataQueryOption option = this.genRawDataQueryOption(dataSetCenter, withEva);
		// Only this path sets fetch support info on the option; the other query builders leave it
		// at the option's default.
		option.setUseFetchSupportInfo(info.isFetchSupportInfo());
		
		dynaQuery.setOption(option);
		
		Tools.logTrace(6, "end of JRptSetEngine.genDynamicQuery()");
		
		return dynaQuery;
	}
	
	/**
	 * Unless skipWhereCheck is set, throws 220030 when a user or security where clause exists,
	 * because rows come from the given result set and not from a query the engine builds.
	 */
	private JDynamicQuery createDynamicQueryFromResultSet(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, ResultSet resultSet, 
			String[][] columnBindings, boolean withEva, boolean skipWhereCheck) 
	throws DSException, SQLException, JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genDynamicQuery()..., resultSet");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
				
		// check where exists
		if(!skipWhereCheck && DataTools.hasWhereStr(getWhereClause(dataSetCenter), null, dataSetCenter.getSecContainer().getWhereStringForAcl()))
			throw new JRScheduleException(220030);
		JDynamicQuery dynaQuery = dataEngine.createDynamicQuery(queryId);
		MappingNameBindInfo[] bindInfo = null;
		// Without explicit bindings, result set columns are bound to the data set's mapping
		// fields. Otherwise the given name pairs decide position and name.
		if(columnBindings == null) {
			String dataSetName = dataSetCenter.getDataSetName();
			String[] fieldNames = rptSetCenter.getAllMappingFields(dataSetName);

			// bind info equal to mapping field.
			bindInfo = DataTools.getMappingNameBindInfos(resultSet, fieldNames, this.universe, dataSourceName, queryName);
		} else {
			// set bind info with bind position and bind name.
			bindInfo = DataTools.getMappingNameBindInfos(columnBindings, resultSet);
		}

		DataDescription dataDesc = DataDescription.create(resultSet, this.universe, dataSourceName, queryName, bindInfo);
		dynaQuery.setDataDescription(dataDesc);
		dynaQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		
		dynaQuery.setPass1Formulas(rptSetCenter.getConstantPass1Formulas(dataSetCenter.getDataSetName()));
		
		return dynaQuery;
	}
	
	
	/**
	 * create a accessor of type resultset for data set
	 */
	private JDynamicQuery createResultSetQuery(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, 
			ResultSet resultSet, String[][] columnBindings, boolean withEva) 
	throws DSException, SQLException, JRScheduleException {
		return this.createDynamicQueryFromResultSet(dataEngine, queryId, dataSetCenter, resultSet, columnBindings, withEva, false);
	}
	
	
	/**
	 * create a dynamic accessor of constant formulas, don't support where and security where requirement
	 */
	private JDynamicQuery createConstantFormulaQuery(JDataEngine dataEngine, int queryId, DataSetCenter dataSetCenter, boolean withEva) 
			throws DSException, JRScheduleException {
		
		Tools.logTrace(6, "JRptSetEngine.genDynamicQueryOfConstantFormula()...");

		// check where exists
		String where = getWhereClause(dataSetCenter);
		String secWhere = dataSetCenter.getSecContainer().getWhereStringForAcl();
		// Throws 220033 when either a user where clause or a security where string is present.
		if(DataTools.hasWhereStr(where, null, secWhere))
		    throw new JRScheduleException(220033);
			
		JDynamicQuery dynaQuery = dataEngine.createDynamicQuery(queryId);
		
		// build formula table
		Hashtable ht = this.buildFormulaTable(dataSetCenter);
				
		dynaQuery.setDataDescription(DataDescription.create(dataSetCenter.getConstantGlobalFormulas(this.universe, ht)));
		dynaQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		
		return dynaQuery;
	}
	
	private JDemandQuery createDemandQuery(JDataEngine dataEngine, int queryId,
			DataSetCenter dataSetCenter,
			DynamicQueryInfo queryInfo, boolean withEva) throws DSException {
		Tools.logTrace(6, "JRptSetEngine.genDemandQuery()...");
		
		DataSet dataSet = dataSetCenter.getDataSet();		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		
		
		JDemandQuery demandQuery = dataEngine.createDemandQuery(queryId);
		demandQuery.setCatalog(this.universe);
		demandQuery.setDataSourceName(dataSourceName);
		demandQuery.setQueryName(queryName);
		
		demandQuery.setOption(this.genRawDataQueryOption(dataSetCenter, withEva));
		
		if(queryInfo != null) {
			DataDescription dataDesc = null;
			// Only type 4, built from a live connection, and type 5, built from driver, URL and
			// credentials, produce a description. Any other type leaves the demand query without
			// one.
			switch(queryInfo.getQueryType()) {
				case 4: {
					dataDesc = DataTools.genDataDescription(queryInfo.getConnection());
					break;
				}
				case 5: {
					dataDesc = DataTools.genDataDescription(this.getUniverse(), dataSourceName, queryInfo.getJdbcDriver(), 
							queryInfo.getUrl(), queryInfo.getUserId(), queryInfo.getPassword());
					break;
				}
			}

			if(dataDesc != null) {
				demandQuery.setDataDescription(dataDesc);
			}
		}
		return demandQuery;
	}


	/**
	 * Builds a two-row table with upper-cased column names in both rows. For columns "id" and
	 * "Name" it gives {{"ID","NAME"},{"ID","NAME"}}. A result set with no columns gives two empty
	 * rows.
	 */
	private String[][] getColumnNameBindings(ResultSet resultSet) 
	throws SQLException {
		ResultSetMetaData rsMetaData = null;
		int colCount = 0;
		String[][] columnBindings = null;

		rsMetaData = resultSet.getMetaData();
		colCount = rsMetaData.getColumnCount();

		columnBindings = new String[2][colCount];

		for(int i = 0; i < columnBindings[0].length; i ++) {
			// JDBC column indexes start at 1, so the position is shifted by one.
			columnBindings[0][i] = rsMetaData.getColumnName(i + 1).toUpperCase();
			columnBindings[1][i] = columnBindings[0][i];
		}
		
		return columnBindings;
	}
	

	/**
	 * Returns name pairs in the same layout as getColumnNameBindings, but leaves out every column
	 * whose formula reaches a bursting built-in function, directly or through other formulas.
	 */
	private String[][] getBurstingBindInfo(ResultSet resultSet, DataSetCenter dataSetCenter) 
	throws SQLException{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getBurstingBindInfo()...");
		}
		
		getUniverse();

		// array of columnName and mapping, first is columnName, second is mapping field.
		DataSet dataSet = dataSetCenter.getDataSet();
		String dataSourceName = dataSet.getDataSourceName();
		ResultSetMetaData rsMetaData = null;
		int colCount = 0;
		String[][] columnBindings = null;

		rsMetaData = resultSet.getMetaData();
		colCount = rsMetaData.getColumnCount();
		
		JetUFormula formu = null;
		Hashtable ht = new Hashtable();
		// CF and fly formulas are merged under upper-cased names. Fly formulas are added last, so
		// they replace a CF formula whose name matches ignoring case.
		Hashtable[] hts = new Hashtable[]{dataSetCenter.getCFFormulas(), dataSetCenter.getFlyFormulas()};
		for(int i = 0; i < hts.length; i ++) {
			if(hts[i] != null) {
				Iterator it = hts[i].keySet().iterator();
				String fName = null;
				while(it.hasNext()) {
					fName = (String) it.next();
					ht.put(fName.toUpperCase(), hts[i].get(fName));
				}
			}
		}

		String refRes = null;
		
		// Collects the columns to bind: plain db fields, and formulas that do not reach a bursting
		// function.
		ArrayList fieldsRef2Bursting = new ArrayList();
		for(int i = 0; i < colCount; i ++) {
			// Upper-cased to match the keys of the merged table above.
			refRes = rsMetaData.getColumnName(i + 1).toUpperCase();
			
			// here get bind formula from catalog first, not from datasource.
			formu = findFormula(refRes, dataSourceName, ht);
			if(formu != null) {
				boolean ref2Bursting = referencesBursting(formu, dataSourceName, ht);
				
				if(ref2Bursting) {
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "column " + refRes + " is referenced to bursting build in function, don't set to bind info.");
					}
				} else {
					fieldsRef2Bursting.add(refRes);
				}
			} else {// must be db field, include in the bind info
				fieldsRef2Bursting.add(refRes);
			}
		}
		
		// init bind information
		columnBindings = new String[2][fieldsRef2Bursting.size()];
		for(int i = 0; i < fieldsRef2Bursting.size(); i ++) {
			columnBindings[0][i] = (String) fieldsRef2Bursting.get(i);
			columnBindings[1][i] = columnBindings[0][i];
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getBurstingBindInfo(), return: " + Tools.toString(columnBindings));
		}
		return columnBindings;
	}
	
	/**
	 * The formula from the data source's catalog wins. The table is only a fallback and is looked
	 * up by exact key, so callers pass upper-cased names.
	 */
	private JetUFormula findFormula(String resourceName, String dataSourceName, Hashtable ht) {
		JetUFormula formu = getUniverse().getDatabase(dataSourceName).getFormulaByResourceName(resourceName);

		if(formu == null){
			if(ht != null && ht.containsKey(resourceName)){
				formu = (JetUFormula) ht.get(resourceName);
			}
		}
		return formu;
	}
	
	/**
	 * Returns true when the formula calls CURRENTBURSTINGSCHEMA or ISRUNBURSTING itself, or when
	 * any formula it references does, checked depth-first with references upper-cased before
	 * lookup.
	 */
	private boolean referencesBursting(JetUFormula fromFormu, String dataSourceName, Hashtable ht) {
		String currentBurstingSchema = "CURRENTBURSTINGSCHEMA";
		String isRunBursting = "ISRUNBURSTING";
		
		Vector refRes = fromFormu.getFormulaInfo().getRefBuildInFunctions();
		if(refRes.contains(currentBurstingSchema) || refRes.contains(isRunBursting)){
			return true;
		}

		// find formula resource name in formula, if have, find the resource object.
		refRes = fromFormu.getRefFormuFld();
		if(refRes == null || refRes.isEmpty())
			return false;
		
		JetUFormula formu = null;
		for(int i = 0; i < refRes.size(); i ++) {
			formu = findFormula(((String)refRes.get(i)).toUpperCase(), dataSourceName, ht);
			if(referencesBursting(formu, dataSourceName, ht)) {
				return true;
			}
		}

		return false;
	}
	

	private String getLastDriverParam(String jdbcDriver) throws UDSDriverFormatException {
		UDSDriver driver = null;
		
		try {
			driver = new UDSDriver(jdbcDriver);
		} catch (UDSDriverFormatException e) {
			throw e;
		}
		
		String[] params = driver.getParams();
		// Returns the last parameter of the driver string, so the driver must yield at least one
		// parameter or this throws ArrayIndexOutOfBoundsException.
		return params[params.length - 1];
	}
	
	/**
	 * true ::: don't access report data
	 * false ::: access original report data
	 * 
	 * @param rsContainer
	 * @return
	 */
	private boolean isNoRecordSecurity(JRecordSecurityContainer rsContainer) {
		// A null container or category 0 always means records are not blocked.
		boolean blockRecord = false;

		if(rsContainer != null && rsContainer.getCategory() != 0) {
			blockRecord = rsContainer.isNoRecordForSecurity();
		}

		return blockRecord;
	}

	
	/**
	 * The where name set for this data source and query wins. A null or blank value falls back to
	 * the report set's general where name.
	 */
	private String getWhereNameFor(DataSetCenter ds) {
		JetRptDataSet dataSet = ds.getDataSet();
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		
		String whereName = rptSetCenter.getWhereName(dsName, queryName);
		if(whereName == null || whereName.trim().length() == 0){
		    whereName = rptSetCenter.getWhereName();
		}
		return whereName;
	}
	
	/**
	 * Same fallback as getWhereNameFor: a blank per-query where portion gives way to the report
	 * set's general one.
	 */
	private String getWherePortion(DataSetCenter ds) {
		JetRptDataSet dataSet = ds.getDataSet();
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		
		String whereStr = rptSetCenter.getWherePortion(dsName, queryName);
		if(whereStr == null || whereStr.trim().length() == 0){
		    whereStr = rptSetCenter.getWherePortion();
		}
		return whereStr;
	}
	
	
	/**
	 * An explicit where portion wins. Otherwise the named where is looked up in the universe. The
	 * result can still be null or blank when neither is set.
	 */
	private String getWhereClause(DataSetCenter ds) {
		String whereStr = getWherePortion(ds);
		if(whereStr == null || whereStr.trim().length() == 0){
		    String whereName = getWhereNameFor(ds);
		    if(whereName != null){
		    	whereStr = universe.getWherePortion(whereName);
		    }		    
		}
		return whereStr;
	}

	/**
	 * All four date and time fields come from the same modified date, so the print date and time
	 * always equal the modified date and time.
	 */
	public SpecialFields getSpecialFields() {
		SpecialFields sf = new SpecialFields();
		sf.setUserName(new DbChar(this.getUserName()));
		Date date = this.getSysVariable().getModifiedDate();
		sf.setModifiedDate(new DbDate(new java.sql.Date(date.getTime())));
		sf.setModifiedTime(new DbTime(new Time(date.getTime())));
		sf.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));
		sf.setPrintTime(new DbTime(new Time(date.getTime())));
		
		return sf;
	}

	public int getEngineStatus(String name, String key) {
		return 0;
	}

	public void runReport(Hashtable hsParams) {}
	
	public void setUniverse(JetUUniverse u) {
		this.universe = u;
	}
	
	public JetUUniverse getUniverse() {
		return this.universe;
	}
	
	/**
	 * used to set the temporary parameter file.
	 * @param paramFile
	 */
	public void setParamFile(String paramFile) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamFile()..., paramFile: " + paramFile);
		}
		this.paramFile = paramFile;
	}
	
	public String getParamFile() {
		return this.paramFile;
	}
	
	/**
	 * used to set parameter values.
	 * @param paramValues
	 */
	public void setParamValues(String paramValues) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamValues()..., paramValues: " + paramValues);
		}
		
		this.paramValues = paramValues;
	}
	
	public String getParamValues() {
		return this.paramValues;
	}
	
	/**
	 * used to set parameter properties.
	 * @param pParamValue
	 */
	public void setParamProperty(Properties pParamValue) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamProperty()..., pParamValue: " + pParamValue);
		}
		
		this.paramProperty = pParamValue;
	}
	
	public Properties getParamProperty() {
		return this.paramProperty;
	}

	public Map getValidParamValues() {
		return paramManager.getValidParamValues();
	}
	
	public Hashtable getParamsBuffer() {
		return paramManager.getParamBuff();
	}
	
	public Hashtable getParamToSubRpt() {
		return paramManager.getParamToSubRpt();
	}
	
	public Hashtable getSubRptAvlGrp() {
		return paramManager.getSubRptAvlGrp();
	}
	
	public Hashtable getSubRptParmLAuto() {
		return paramManager.getSubRptParmLAuto();
	}
	
	public Hashtable getSubRptImpParmVal() {
		return paramManager.getSubRptImpParmVal();
	}
	
	public Vector getGroupParams() {
		return paramManager.getGroupParams();
	}
	
	public Hashtable getSubRptParams() {
		return paramManager.getSubRptParams();
	}
	
	public Hashtable getParamInSubSec() {
		return paramManager.getParamInSubSec();
	}
	
	public Vector getSubRptReturnValues() {
		return paramManager.getSubRptReturnValues();
	}
	
	public Vector getSubRptLinkParams() {
		return paramManager.getSubRptLinkParams();
	}
	
	public JetRptReportSet getReportSet(){
	    return this.rptSet;
	}
	
	public void setReportSet(JetRptReportSet rptSet) {
	}

	/**
	 * The on-demand flag is kept in canSummary, and isOnDemandReport reads the same field.
	 */
	public void setOnDemandReport(boolean canSummary){
		this.canSummary = canSummary;
	}
	
	public boolean isOnDemandReport(){
		return this.canSummary;
	}
	
}
