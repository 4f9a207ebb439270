/*
 * Supplies report-set data for one binding source and version through resource lookups handed to a
 * shared static object manager, whose loaders are registered once when the class loads. The
 * constructor fetches a "Controler" resource whose result gives the load controller, category key
 * and user id. Every later lookup passes that controller and category key along, with a "res.rkey"
 * string built by buildKey from the resource key plus type, report-set index and dataset name.
 * ReportSetEnvImpl serves one report set by its position. ResultSetProviderImpl wraps a result set
 * that may be limited to permitted rows.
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

public final class RSDBurstingProviderImpl implements RSDBurstingProvidor
{

	/**
	 * Builds a provider while holding the class lock, so constructions from different threads run
	 * one after another.
	 */
	public static RSDBurstingProvidor createRSDBurstingProvidor(
			String bindingSource, int bindingVersion, String user)
	{
		synchronized(RSDBurstingProviderImpl.class){
			return new RSDBurstingProviderImpl(bindingSource, bindingVersion,
					user);
		}
	}
	
	private PRSDLoadControler loadControler = null;
	private static ObjectManager objectManager = null;
	/**
	 * Runs once per class load, before any instance is built, so every resource type that has a
	 * loader is registered before the constructor's first get call.
	 */
	static
	{
		objectManager = UserDataToolkit.getObjectManager();
		// Register the resource loaders
		for (Iterator it = ResourceType.getResouceTypes(); it.hasNext();)
		{
			String type = (String) it.next();
			Loader loader = ResourceType.getResourceLoader(type);
			if (loader != null)
			{
				objectManager.registerLoader(type, loader);
			}
		}
	}

	/**
	 * The user passed in; getResultSetProvidor compares it with userId to choose which rows a
	 * dataset exposes.
	 */
	private String user;
	private String userId;
	private String resourceKey;
	private String categoryKey;

	/**
	 * Binding source "rpt" with version 3 gives resourceKey "3:rpt1:3". The resource key, category
	 * key and load controller set here feed every later lookup, so nothing else can be called
	 * first.
	 */
	private RSDBurstingProviderImpl(String bindingSource, int bindingVersion,
			String user)
	{
		this.user = user;
		
		ResourceObject controlerObj = new ResourceObjectImpl("Controler", bindingSource);
		String version = String.valueOf(bindingVersion);
		resourceKey = buildKey(new String[] { bindingSource, version});
		controlerObj.putDependant("res.vers", version);
		controlerObj.putDependant("res.rkey", resourceKey);
		controlerObj.putDependant("res.user", user);
		
		// The returned resource carries both the loaded controller as its object and the category
		// key as a dependant.
		ResourceObject controlerResult = objectManager.get(controlerObj);
		categoryKey = (String) controlerResult
				.getDependant("res.categorykey");
		loadControler = (PRSDLoadControler) controlerResult.getObject();
		
		userId = loadControler.getUserID();
	}

	public CatalogProvidor getCatalogProvidor()
	{
		return new CatalogProvidor()
		{

			// Keys the universe as {resourceKey, "Universe"}; with resourceKey "3:rpt1:3" this
			// yields "8:3:rpt1:38:Universe", the whole resource key becoming one length-prefixed
			// part.
			public JetUUniverse getCatalog()
			{
				ResourceObject unverseObj = new ResourceObjectImpl("Universe",
						null);
				unverseObj.putDependant("res.rkey",
						buildKey(new String[] { resourceKey, "Universe" }));
				unverseObj.putDependant(LoadParameters.PRSDLOADER,
						loadControler);
				unverseObj.putDependant("res.categorykey",
						categoryKey);
				ResourceObject uResult = objectManager.get(unverseObj);
				return (JetUUniverse) uResult.getObject();
			}

		};
	}

	public String getUserId()
	{
		return userId;
	}
	
	/**
	 * Asks the load controller; a VersionException is logged at level 2 when that level is enabled
	 * and the answer becomes false.
	 */
	public boolean isHighPrecision(String dataSetName, String fieldName)
	{
		try
		{
			return loadControler.getPrecision(dataSetName, fieldName);
		} catch (VersionException e)
		{
			if (JDLog.isError(2))
			{
				JDLog.error(2, e);
			}
			return false;
		}
	}
	
	/**
	 * Uses the same lookup pattern as the catalog, under the "Parameters" type and key part, and
	 * returns the loaded object as a Map.
	 */
	public Map getParamerValues()
	{
		ResourceObject prmResObj = new ResourceObjectImpl("Parameters", null);
		prmResObj.putDependant("res.rkey",
				buildKey(new String[] { resourceKey, "Parameters" }));
		prmResObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		prmResObj.putDependant("res.categorykey", categoryKey);
		ResourceObject prmResult = objectManager.get(prmResObj);
		return (Map) prmResult.getObject();
	}
	
	/**
	 * The position of a name in this array is the index used by getReportSetEnv and the
	 * index-scoped keys in ReportSetEnvImpl.
	 */
	public String[] getReportSetNames()
	{
		ResourceObject prmResObj = new ResourceObjectImpl("ReportNames", null);
		prmResObj.putDependant("res.rkey",
				buildKey(new String[] { resourceKey, "ReportNames" }));
		prmResObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		prmResObj.putDependant("res.categorykey", categoryKey);
		ResourceObject prmResult = objectManager.get(prmResObj);
		return (String[]) prmResult.getObject();
	}
	
	/**
	 * Loads the IndexInfos resource and asks it for the index; -1 is returned when that call
	 * throws a VersionException.
	 */
	public int getIndex(int index, String dataSetName, String tableName, String columnName) 
    {
		ResourceObject prmResObj = new ResourceObjectImpl("IndexInfo", null);
		prmResObj.putDependant("res.rkey",
				buildKey(new String[] { resourceKey, "IndexInfo" }));
		prmResObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		prmResObj.putDependant("res.categorykey", categoryKey);
		ResourceObject prmResult = objectManager.get(prmResObj);
		IndexInfos indexInfos = (IndexInfos)prmResult.getObject();
		int result = -1;
	    try
	    {
	        result = indexInfos.getIndex(index, tableName, dataSetName, columnName);
	    } catch (VersionException e)
	    {
	        if(JDLog.isError(2))
	        {
	            JDLog.error(2, e);
	        }
	    }
	    return result;
	} 
	
	/**
	 * The index must lie within getReportSetNames(), or the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ReportSetEnv getReportSetEnv(int index)
	{
		String reportSetName = getReportSetNames()[index];
		return new ReportSetEnvImpl(reportSetName, index);
	}

	/**
	 * Serves one report set; each lookup adds String.valueOf(index) to its key and puts the index
	 * as a dependant, so different report sets resolve to different resources.
	 */
	private final class ReportSetEnvImpl implements ReportSetEnv
	{

		private int index;
		private String reportSetName;

		public ReportSetEnvImpl(String reportSetName, int index)
		{
			this.reportSetName = reportSetName;
			this.index = index;
		}

		public String getReportSetName()
		{
			return reportSetName;
		}

		/**
		 * The "ReportInfo" resource is a Map keyed by report name; only its keys are returned
		 * here.
		 */
		public String[] getReportNames()
		{
			ResourceObject rptInfoResObj = new ResourceObjectImpl("ReportInfo",
					null);
			rptInfoResObj.putDependant("res.rkey", buildKey(
					new String[] { resourceKey, "ReportInfo",
							String.valueOf(index) }));
			rptInfoResObj.putDependant(LoadParameters.PRSDLOADER,
					loadControler);
			rptInfoResObj.putDependant(LoadParameters.INDEX, new Integer(index));
			rptInfoResObj.putDependant("res.categorykey",
					categoryKey);
			ResourceObject rptInfoResult = objectManager.get(rptInfoResObj);
			Map map = (Map) rptInfoResult.getObject();
			String[] names = new String[map.size()];
			return (String[]) map.keySet().toArray(names);
		}

		/**
		 * Reads the same "ReportInfo" map as getReportNames and returns the Vector stored under
		 * rptName as an array.
		 */
		public String[] getReportViewNames(String rptName)
		{
			ResourceObject rptInfoResObj = new ResourceObjectImpl("ReportInfo",
					null);
			rptInfoResObj.putDependant("res.rkey", buildKey(
					new String[] { resourceKey, "ReportInfo",
							String.valueOf(index) }));
			rptInfoResObj.putDependant(LoadParameters.PRSDLOADER,
					loadControler);
			rptInfoResObj.putDependant(LoadParameters.INDEX, new Integer(index));
			rptInfoResObj.putDependant("res.categorykey",
					categoryKey);
			ResourceObject rptInfoResult = objectManager.get(rptInfoResObj);

			Map map = (Map) rptInfoResult.getObject();
			Vector vec = (Vector) map.get(rptName);
			String[] names = new String[vec.size()];
			return (String[]) vec.toArray(names);
		}

		public String[] getDataSetNames()
		{
			ResourceObject rptSetResObj = new ResourceObjectImpl("DatasetInfo",
					null);
			rptSetResObj.putDependant("res.rkey", buildKey(
					new String[] { resourceKey, "DatasetInfo",
							String.valueOf(index) }));
			rptSetResObj.putDependant(LoadParameters.PRSDLOADER,
					loadControler);
			rptSetResObj.putDependant(LoadParameters.INDEX, new Integer(index));
			rptSetResObj.putDependant("res.categorykey",
					categoryKey);
			ResourceObject rptSetResult = objectManager.get(rptSetResObj);
			Vector vec = (Vector) rptSetResult.getObject();
			String[] names = new String[vec.size()];
			return (String[]) vec.toArray(names);
		}

		public ReportSetProvidor getRptSetProvidor()
		{
			return new ReportSetProvidor()
			{

				// Each call attaches the universe from getCatalogProvidor to the loaded report set
				// before returning it.
				public JetRptReportSet getReportSet()
				{
					ResourceObject rptSetResObj = new ResourceObjectImpl(
							"ReportSets", null);
					rptSetResObj.putDependant("res.rkey",
							buildKey(new String[] { resourceKey, "ReportSets",
									String.valueOf(index) }));
					rptSetResObj.putDependant(LoadParameters.PRSDLOADER,
							loadControler);
					rptSetResObj.putDependant(LoadParameters.INDEX, new Integer(
							index));
					rptSetResObj.putDependant("res.categorykey",
							categoryKey);
					ResourceObject rptSetResult = objectManager
							.get(rptSetResObj);
					JetRptReportSet rptSet = (JetRptReportSet) rptSetResult
							.getObject();
					rptSet.setUniverse(getCatalogProvidor().getCatalog());
					return rptSet;
				}
			};
		}

		/**
		 * One resource object is reused for every load below; each helper overwrites "res.type"
		 * and "res.rkey" before its get call, so the helpers must keep setting both.
		 */
		public ResultSetProvidor getResultSetProvidor(
				final String dataSetName)
		{
			ResourceObject resourceObj = new ResourceObjectImpl();
			resourceObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
			resourceObj.putDependant(LoadParameters.INDEX, new Integer(index));
			resourceObj.putDependant(LoadParameters.DATASETNAME, dataSetName);
			resourceObj.putDependant("res.categorykey",
					categoryKey);

			ResultSet resultSet = loadResultSet(resourceObj, dataSetName);
			String[][] bindInfo = loadBindInfo(resourceObj, dataSetName);

			// A VersionException while reading the status ends the method with null, even though
			// the result set and bind info are already loaded.
			int status = 0;
			try
			{
				status = loadControler.getDataSetStatus(index, dataSetName);
			} catch (VersionException e)
			{
				if (JDLog.isError(2))
				{
					JDLog.error(2, e);
				}
				return null;
			}
			int[] indexs = null;
			// Statuses 0, 1, 4, 5 and any value not listed leave indexs null, which exposes all
			// rows. Status 2 restricts rows to the data-permission indexes. Statuses 3, 6 and 7
			// restrict rows to record indexes only when user equals userId; otherwise the empty
			// array exposes no rows.
			switch (status)
			{
			case 0:
				indexs = null;
				break;
			case 2:
			    indexs = loadDataPermissions(resourceObj, dataSetName, user);
			    break;
			case 3:
			case 6:
			case 7:
				if (user.equals(userId))
				{
					indexs = loadRecordIndexs(resourceObj,
							dataSetName, user);
				} else
				{
					indexs = new int[0];
				}
				break;
			case 1:
			case 4:
			case 5:
				indexs = null;
				break;
			}

			// A DSException from either constructor is logged and leaves resultSet2 null, so the
			// method returns null instead of a provider.
			RSBasedResultSet resultSet2 = null;
			if (indexs == null)
			{
				try
				{
					resultSet2 = new RSBasedResultSet(resultSet);
				} catch (DSException e)
				{
					if (JDLog.isError(2))
					{
						JDLog.error(2, e);
					}
				}
			} else
			{
				try
				{
					resultSet2 = new RSBasedResultSet(resultSet, indexs);
				} catch (DSException e)
				{
					if (JDLog.isError(2))
					{
						JDLog.error(2, e);
					}
				}
			}
			return resultSet2 == null ? null : new ResultSetProviderImpl(
					resultSet2, bindInfo);
		}

		/**
		 * Key parts are resourceKey, the type, the index and the dataset name, so each dataset of
		 * each report set has its own key.
		 */
		private ResultSet loadResultSet(ResourceObject resourceObj,
				String dataSetName)
		{
			resourceObj.putDependant("res.type", "ResultSet");
			resourceObj.putDependant("res.rkey", buildKey(
					new String[] { resourceKey, "ResultSet",
							String.valueOf(index), dataSetName }));
			return (ResultSet) objectManager.get(resourceObj).getObject();
		}

		private String[][] loadBindInfo(ResourceObject resourceObj,
				String dataSetName)
		{
			resourceObj.putDependant("res.type", "BindInfo");
			resourceObj.putDependant("res.rkey", buildKey(
					new String[] { resourceKey, "BindInfo",
							String.valueOf(index), dataSetName }));
			String[][] result = (String[][]) objectManager.get(resourceObj)
					.getObject();
			return result;
		}

		/**
		 * Loads a PLSObj and asks it for the record indexes visible to this user under the current
		 * security data, then copies them into an int array.
		 */
		private int[] loadRecordIndexs(ResourceObject resourceObj,
				String dataSetName, String user)
		{
			resourceObj.putDependant("res.type", "RecordIndexs");
			resourceObj.putDependant("res.rkey", buildKey(
					new String[] { resourceKey, "RecordIndexs",
							String.valueOf(index), dataSetName }));
			ResourceObject pLSObjResult = objectManager.get(resourceObj);
			ExSecurityData securityData = UserDataToolkit.getSecurityData();
			IntVector indexs = ((PLSObj) pLSObjResult.getObject())
					.getRecordIndexs(securityData, user);
			int[] result = new int[indexs.size()];
			indexs.copyInto(result);
			return result;
		}
		
		/**
		 * Same steps as loadRecordIndexs, but under the "DataPermissions" type and key part.
		 */
		private int[] loadDataPermissions(ResourceObject resourceObj,
				String dataSetName, String user)
		{
			resourceObj.putDependant("res.type", "DataPermissions");
			resourceObj.putDependant("res.rkey", buildKey(
					new String[] { resourceKey, "DataPermissions",
							String.valueOf(index), dataSetName }));
			ResourceObject pLSObjResult = objectManager.get(resourceObj);
			ExSecurityData securityData = UserDataToolkit.getSecurityData();
			IntVector indexs = ((PLSObj) pLSObjResult.getObject())
					.getRecordIndexs(securityData, user);
			int[] result = new int[indexs.size()];
			indexs.copyInto(result);
			return result;
		}
		
		/**
		 * Looked up per report set and dataset, with the key, index and dataset name given as for
		 * result sets.
		 */
		public CLSInfo getCLSInfo(final String dataSetName)
		{
			ResourceObject clsInfoResObj = new ResourceObjectImpl("ClsInfo",
					null);
			clsInfoResObj.putDependant("res.rkey",
					buildKey(new String[] { resourceKey, "ClsInfo",
							String.valueOf(index), dataSetName }));
			clsInfoResObj
					.putDependant(LoadParameters.PRSDLOADER, loadControler);
			clsInfoResObj.putDependant(LoadParameters.INDEX, new Integer(index));
			clsInfoResObj.putDependant(LoadParameters.DATASETNAME,
					dataSetName);
			clsInfoResObj.putDependant("res.categorykey",
					categoryKey);
			ResourceObject clsInfoResult = objectManager
					.get(clsInfoResObj);
			return (CLSInfo) clsInfoResult.getObject();

		}

	}

	/**
	 * Holds the already-filtered result set and its bind info, returned unchanged by the getters.
	 */
	private final class ResultSetProviderImpl implements ResultSetProvidor
	{

		ResultSet resultSet;
		String[][] bindInfo;

		public ResultSetProviderImpl(RSBasedResultSet resultSet,
				String[][] bindInfo)
		{
			this.resultSet = resultSet;
			this.bindInfo = bindInfo;
		}

		public String[][] getBindInfo()
		{
			return bindInfo;
		}

		public ResultSet getResultSet()
		{
			return resultSet;
		}

	}

	/**
	 * The map itself holds both the fixed "res.name", "res.type" and "res.robj" entries and every
	 * dependant, so getDependants returns all of them together.
	 */
	private final class ResourceObjectImpl extends HashMap implements
			ResourceObject
	{

		private static final long serialVersionUID = 1L;

		/**
		 * Leaves name, type and object unset; getResultSetProvidor relies on its helpers to put
		 * "res.type" before each get.
		 */
		public ResourceObjectImpl()
		{
			super();
		}

		/**
		 * Starts with a null stored object; the resource returned by objectManager.get is the one
		 * whose object the callers read.
		 */
		public ResourceObjectImpl(String type, String resourceName)
		{
			super();
			put("res.name", resourceName);
			put("res.type", type);
			put("res.robj", null);
		}

		public Object getObject()
		{
			return get("res.robj");
		}

		public void setObject(Object obj)
		{
			put("res.robj", obj);
		}

		public String getResourceName()
		{
			return (String) get("res.name");
		}

		public String getResourceType()
		{
			return (String) get("res.type");
		}

		public Map getDependants()
		{
			return this;
		}

		public void putDependant(String key, Object value)
		{
			put(key, value);
		}

		public Object getDependant(String key)
		{
			return get(key);
		}
	}

	/**
	 * Joins the parts in order with no separator between them.
	 */
	private static String buildKey(String[] keyStr)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keyStr.length; i++)
		{
			sb.append(keyStr[i] == null ? -1 : keyStr[i].length()).append(':').append(keyStr[i]);
		}
		// Each part is prefixed by its length and ':', so {"ab","c"} and {"a","bc"} give
		// different keys. A null part is prefixed by -1.
		return sb.toString();
	}
}
