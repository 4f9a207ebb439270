/*
 * Serves the parts of a report set (names, catalog, parameter values, index lookups, report and
 * dataset names, report sets, result sets and per-dataset info) by asking a shared ObjectManager
 * for typed resource objects. The constructor first fetches a controller resource keyed by report
 * set and version. Its category key and controller are then put into every later request, whose
 * cache key extends the root key with a type name and, for per-report-set data, the report set
 * index and dataset name. ReportSetEnvImpl serves one report set by index, and
 * getResultSetProvidor narrows rows by the dataset's status and the user before wrapping them with
 * bind info.
 */
package jet.webreport.service.provider;

import com.mirevo.util.JDLog;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.group.pls.PLSObj;
import jet.ie.CLSInfo;
import jet.ie.IndexInfos;
import jet.ie.PRSDLoadControler;
import jet.ie.RSBasedResultSet;
import jet.ie.VersionException;
import jet.objectman.LoadParameters;
import jet.objectman.Loader;
import jet.objectman.ObjectManager;
import jet.objectman.ResourceObject;
import jet.objectman.ResourceType;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.CatalogProvidor;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ReportSetProvidor;
import jet.rptservice.api.ResultSetProvidor;
import jet.server.intf.security.ExSecurityData;
import jet.server.jrc.security.UserDataToolkit;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

/**
 * Instances are made only through createRSDBurstingProvidor; all instance state is set in the
 * constructor and only read afterwards.
 */
public final class RSDBurstingProviderImpl implements RSDBurstingProvidor {
	
	/**
	 * Shared by all instances; the static block sets it and registers a loader for each resource
	 * type that has one, before any instance is built.
	 */
	private  static ObjectManager objectManager = null;
	
	/**
	 * User name given at creation; getResultSetProvidor compares it with userId and passes it to
	 * the row filters.
	 */
	private String user;
	
	private String userId;
	
	/**
	 * Built from report set name and version; every other resource key starts with it, so two
	 * instances for the same name and version build equal keys.
	 */
	private String rootKey;
	
	/**
	 * Read from the controller resource and put into every later request.
	 */
	private String categoryKey;

	public static RSDBurstingProvidor createRSDBurstingProvidor(String reportSet, int version, String user) {
		// Holds the class lock while the constructor fetches the controller, so two creations run
		// one after the other.
		synchronized (RSDBurstingProviderImpl.class) {
			return new RSDBurstingProviderImpl(reportSet, version, user);
		}
	}
	
	static {
		objectManager = UserDataToolkit.getObjectManager();
		
		Iterator it = ResourceType.getResouceTypes();
		while (it.hasNext()) {
			String resourceType = (String)it.next();
			Loader loader = ResourceType.getResourceLoader(resourceType);
			// Types that return no loader are not registered.
			if (loader != null) {
				objectManager.registerLoader(resourceType, loader);
			}
		}
	}
	
	private PRSDLoadControler loadControler = null;
	
	private RSDBurstingProviderImpl(String reportSet, int versions, String user) {
		this.user = user;
		
		// The report set name goes in as the resource name, and the version is keyed as a string;
		// report set "rs" with version 3 gives rootKey "2:rs1:3".
		ResourceObject resObj = new ResourceObjectImpl("Controler", reportSet);
		String vers = String.valueOf(versions);
		this.rootKey = buildResourceKey(new String[] { reportSet, vers });

		resObj.putDependant("res.vers", vers);
		resObj.putDependant("res.rkey", rootKey);
		resObj.putDependant("res.user", user);

		// The returned resource, not the request, carries the category key and the controller;
		// both are read from it here because every other getter needs them.
		resObj = objectManager.get(resObj);
		this.categoryKey = (String)resObj.getDependant("res.categorykey");
		this.loadControler = (PRSDLoadControler)resObj.getObject();
		this.userId = loadControler.getUserID();
	}

	@Override
	public String[] getReportSetNames() {
		// Name is null; the request is told apart by type, rkey and dependants. With rootKey
		// "2:rs1:3" the key is "7:2:rs1:311:ReportNames".
		ResourceObject resObj = new ResourceObjectImpl("ReportNames", null);
		resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "ReportNames" }));
		resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		resObj.putDependant("res.categorykey", categoryKey);
		resObj = objectManager.get(resObj);
		return (String[])resObj.getObject();
	}
	
	@Override
	public CatalogProvidor getCatalogProvidor() {
		return new CatalogProvidor() {
			@Override
			public JetUUniverse getCatalog() {
				ResourceObject resObj = new ResourceObjectImpl("Universe", null);
				resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "Universe" }));
				resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
				resObj.putDependant("res.categorykey", categoryKey);
				resObj = objectManager.get(resObj);
				return (JetUUniverse)resObj.getObject();
			}
		};
	}

	@Override
	public Map getParamerValues() {
		ResourceObject resObj = new ResourceObjectImpl("Parameters", null);
		resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "Parameters" }));
		resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		resObj.putDependant("res.categorykey", categoryKey);
		resObj = objectManager.get(resObj);
		return (Map)resObj.getObject();
	}

	@Override
	public int getIndex(int infoType, String group, String unit, String subUnit) {
		ResourceObject resObj = new ResourceObjectImpl("IndexInfo", null);
		resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "IndexInfo" }));
		resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		resObj.putDependant("res.categorykey", categoryKey);
		resObj = objectManager.get(resObj);
		
		IndexInfos infos = (IndexInfos)resObj.getObject();
		// Stays -1 when the lookup throws VersionException, which is only logged.
		int index = -1;
		try {
			index = infos.getIndex(infoType, unit, group, subUnit);
		} catch (VersionException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return index;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public boolean isHighPrecision(String dataset, String columnName) {
		// False is returned when the controller throws VersionException.
		boolean highPre = false;
		try {
			highPre = loadControler.getPrecision(dataset, columnName);
		} catch (VersionException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return highPre;
	}

	@Override
	public ReportSetEnv getReportSetEnv(int reportIndex) {
		// reportIndex must lie within the names array; it becomes the index in every key the env
		// builds.
		String reportSet = this.getReportSetNames()[reportIndex];
		ReportSetEnvImpl rptSetEnv = new ReportSetEnvImpl(reportSet, reportIndex);
		
		return rptSetEnv;
	}

	/**
	 * Bound to one report set index; each call asks the ObjectManager again rather than keeping
	 * results in fields.
	 */
	private final class ReportSetEnvImpl implements ReportSetEnv {
		
		private String reportSetName;
		
		private int dataSetIndex;

		public ReportSetEnvImpl(String reportSet, int index) {
			this.reportSetName = reportSet;
			this.dataSetIndex = index;
		}

		@Override
		public String getReportSetName() {
			return reportSetName;
		}

		@Override
		public String[] getReportNames() {
			// Report names are the ReportInfo map's keys, in the order its key set gives.
			ResourceObject resObj = new ResourceObjectImpl("ReportInfo", null);
			resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "ReportInfo", String.valueOf(dataSetIndex) }));
			resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
			resObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
			resObj.putDependant("res.categorykey", categoryKey);
			resObj = objectManager.get(resObj);

			Map rptInfos = (Map)resObj.getObject();
			String[] rptNames = new String[rptInfos.size()];
			rptNames = (String[])rptInfos.keySet().toArray(rptNames);
			return rptNames;
		}

		@Override
		public String[] getReportViewNames(String reportName) {
			ResourceObject resObj = new ResourceObjectImpl("ReportInfo", null);
			resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "ReportInfo", String.valueOf(dataSetIndex) }));
			resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
			resObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
			resObj.putDependant("res.categorykey", categoryKey);
			resObj = objectManager.get(resObj);

			Map rptInfos = (Map)resObj.getObject();
			// reportName must be a key of the map; for any other name get returns null and size()
			// throws NullPointerException.
			Vector rptViews = (Vector)rptInfos.get(reportName);
			String[] rptViewNames = new String[rptViews.size()];
			rptViewNames = (String[])rptViews.toArray(rptViewNames);
			return rptViewNames;
		}

		@Override
		public String[] getDataSetNames() {
			ResourceObject resObj = new ResourceObjectImpl("DatasetInfo", null);
			// The type and the key part are both "DatasetInfo", so this entry's key differs from
			// the one getReportSet builds for the same index.
			resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "DatasetInfo", String.valueOf(dataSetIndex) }));
			resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
			resObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
			resObj.putDependant("res.categorykey", categoryKey);
			resObj = objectManager.get(resObj);
			
			Vector dsetNames = (Vector)resObj.getObject();
			String[] dataSetNames = new String[dsetNames.size()];
			dataSetNames = (String[])dsetNames.toArray(dataSetNames);
			return dataSetNames;
		}

		@Override
		public ReportSetProvidor getRptSetProvidor() {
			return new ReportSetProvidor() {
				@Override
				public JetRptReportSet getReportSet() {
					ResourceObject resObj = new ResourceObjectImpl("ReportSets", null);
					resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "ReportSets", String.valueOf(dataSetIndex) }));
					resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
					resObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
					resObj.putDependant("res.categorykey", categoryKey);
					
					// The catalog's universe is set on the returned report set on each call.
					JetRptReportSet rptSet = (JetRptReportSet)objectManager.get(resObj).getObject();
					rptSet.setUniverse(getCatalogProvidor().getCatalog());
					
					return rptSet;
				}
			};
		}
		
		@Override
		public ResultSetProvidor getResultSetProvidor(String dataSet) {
			// One request map is reused for all loads below. Each helper overwrites res.type and
			// res.rkey before its get call, while the controller, index, dataset name and category
			// key stay in place for all of them.
			ResourceObject resObj = new ResourceObjectImpl();
			
			resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
			resObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
			resObj.putDependant(LoadParameters.DATASETNAME, dataSet);
			resObj.putDependant("res.categorykey", categoryKey);
			
			ResultSet resultSet = loadResultSet(resObj, dataSet);
			
			String[][] bindInfo = loadBindInfo(resObj, dataSet);
			RSBasedResultSet bindResultSet = null;
			int status = 0;
			try {
				// On VersionException the error is logged and null is returned, even though the
				// result set and bind info were already loaded.
				status = loadControler.getDataSetStatus(dataSetIndex, dataSet);
			} catch (VersionException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
				return null;
			}

			int[] rsIndexes = null;
			// Status chooses the row filter: 0, 1, 4, 5 and any unlisted value leave rsIndexes
			// null; 2 takes rows from data permissions; 3, 6 and 7 take record indexes only when
			// user equals userId, else an empty array.
			switch (status) {
				case 0:
				case 1:
				case 4:
				case 5:
					break;

				case 2:
					rsIndexes = loadDataPermissions(resObj, dataSet, user);
					break;

				case 3:
				case 6:
				case 7:
					if (user.equals(userId)) {
						rsIndexes = loadRecordIndexes(resObj, dataSet, user);
					} else {
						// An empty array is passed on as an index list rather than null, so the
						// two-argument RSBasedResultSet is built.
						rsIndexes = new int[0];
					}
					break;
			}
			
			// Null means no filter, so the whole result set is wrapped.
			if (rsIndexes == null) {
				try {
					bindResultSet = new RSBasedResultSet(resultSet);
				} catch (DSException e) {
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			} else {
				try {
					bindResultSet = new RSBasedResultSet(resultSet, rsIndexes);
				} catch (DSException e) {
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			}
			
			// A DSException in either constructor leaves bindResultSet null, and the caller then
			// gets null.
			return (bindResultSet != null) ? new ResultSetProviderImpl(bindResultSet, bindInfo) : null;
		}
		
		/**
		 * The key adds index and dataset name; index 0 and dataset "d" append "9:ResultSet1:01:d"
		 * to rootKey.
		 */
		private ResultSet loadResultSet(ResourceObject resObj, String dataSet) {
			
			resObj.putDependant("res.type", "ResultSet");
			resObj.putDependant("res.rkey",
					buildResourceKey(new String[] { rootKey, "ResultSet", String.valueOf(dataSetIndex), dataSet }));
			
			return (ResultSet)objectManager.get(resObj).getObject();
		}
		
		private String[][] loadBindInfo(ResourceObject resObj, String dataSet) {
			
			resObj.putDependant("res.type", "BindInfo");
			resObj.putDependant("res.rkey",
					buildResourceKey(new String[] { rootKey, "BindInfo", String.valueOf(dataSetIndex), dataSet }));
			
			return (String[][])objectManager.get(resObj).getObject();
		}

		private int[] loadRecordIndexes(ResourceObject resObj, String dataSet, String user) {
			resObj.putDependant("res.type", "RecordIndexs");
			resObj.putDependant("res.rkey",
					buildResourceKey(new String[] { rootKey, "RecordIndexs", String.valueOf(dataSetIndex), dataSet }));

			// Only the local resObj is replaced by the returned resource; the caller's map keeps
			// the entries put above.
			resObj = objectManager.get(resObj);

			ExSecurityData securityData = UserDataToolkit.getSecurityData();
			PLSObj plsObj = (PLSObj)resObj.getObject();
			// Row indexes come from the PLS object for the current security data and user, copied
			// from the IntVector into an int array of the same size.
			IntVector rows = plsObj.getRecordIndexs(securityData, user);
			int[] rsIndexes = new int[rows.size()];
			rows.copyInto(rsIndexes);
			return rsIndexes;
		}

		private int[] loadDataPermissions(ResourceObject resObj, String dataSet, String user) {
			// Same steps as loadRecordIndexes, but the PLS object is stored under the
			// DataPermissions type and key.
			resObj.putDependant("res.type", "DataPermissions");
			resObj.putDependant(
					"res.rkey",
					buildResourceKey(new String[] { rootKey, "DataPermissions", String.valueOf(dataSetIndex), dataSet }));

			resObj = objectManager.get(resObj);

			ExSecurityData securityData = UserDataToolkit.getSecurityData();
			PLSObj plsObj = (PLSObj)resObj.getObject();
			IntVector rows = plsObj.getRecordIndexs(securityData, user);
			int[] rsIndexes = new int[rows.size()];
			rows.copyInto(rsIndexes);
			return rsIndexes;
		}

		@Override
		public CLSInfo getCLSInfo(String dataSet) {
			// The dataset name is part of the key, so CLSInfo for different datasets of one index
			// are separate entries.
			ResourceObject resObj = new ResourceObjectImpl("ClsInfo", null);
			resObj.putDependant("res.rkey", buildResourceKey(new String[] { rootKey, "ClsInfo", String.valueOf(dataSetIndex), dataSet }));
			resObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
			resObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
			resObj.putDependant(LoadParameters.DATASETNAME, dataSet);
			resObj.putDependant("res.categorykey", categoryKey);
			resObj = objectManager.get(resObj);

			CLSInfo clsInfo = (CLSInfo)resObj.getObject();
			return clsInfo;
		}

	}
	
	/**
	 * Keeps the filtered result set and its bind info together; both are returned as given.
	 */
	private final class ResultSetProviderImpl implements ResultSetProvidor {
		
		ResultSet resultSet;
		
		String[][] bindInfo;
		
		public ResultSetProviderImpl(RSBasedResultSet resultSet, String[][] bindInfo) {
			this.resultSet = resultSet;
			this.bindInfo = bindInfo;
		}
		
		@Override
		public String[][] getBindInfo() {
			return bindInfo;
		}

		@Override
		public ResultSet getResultSet() {
			return resultSet;
		}
	}
	
	/**
	 * Name, type, stored object and dependants all live in one map, and getDependants returns the
	 * map itself. So res.name, res.type and res.robj are also seen as dependants, and a dependant
	 * put under one of those names replaces them.
	 */
	private final class ResourceObjectImpl extends HashMap implements ResourceObject {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Leaves name, type and object unset; getResultSetProvidor's helpers add res.type later
		 * through putDependant.
		 */
		public ResourceObjectImpl(){}

		public ResourceObjectImpl(String type, String name) {
			
			put("res.name", name);
			put("res.type", type);
			put("res.robj", null);
		}

		@Override
		public Object getObject() {
			return get("res.robj");
		}

		@Override
		public void setObject(Object obj) {
			put("res.robj", obj);
		}

		@Override
		public String getResourceName() {
			return (String)get("res.name");
		}

		@Override
		public String getResourceType() {
			return (String)get("res.type");
		}

		@Override
		public Map getDependants() {
			return this;
		}

		@Override
		public void putDependant(String name, Object key) {
			put(name, key);
		}

		@Override
		public Object getDependant(String name) {
			return get(name);
		}
		
	}

	/**
	 * Joins the parts, each prefixed by its length and ':', and returns the joined string, so
	 * {"ab","c"} and {"a","bc"} give different keys. A null part is prefixed by -1.
	 */
	private static String buildResourceKey(String[] values) {
		StringBuffer keys = new StringBuffer();
		for (int i = 0; i < values.length; ++i) {
			// A null part is written as "-1:null", since StringBuffer appends the text null for a
			// null String.
			keys.append(values[i] == null ? -1 : values[i].length()).append(':').append(values[i]);
		}
		return keys.toString();
	}
}
