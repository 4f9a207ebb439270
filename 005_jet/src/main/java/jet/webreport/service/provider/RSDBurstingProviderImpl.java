/*
 * Exposes a report-set data source, identified by a name and a snapshot id, through provider
 * interfaces whose data all comes from a shared ObjectManager. Each lookup fills a
 * ResourceObjectImpl map with a type, a nested key ("res.rkey") and dependants, passes it to
 * objectManager.get, and reads the loaded value from the returned object's "res.robj" entry. The
 * constructor fetches the load controller and category key, and every later request carries both.
 * ReportSetEnvImpl scopes requests to one data set index. getResultSetProvidor combines a result
 * set, its bind info and row indexes chosen by the data set's status.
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

public final class RSDBurstingProviderImpl implements RSDBurstingProvidor{

	/**
	 * Shared by all instances and set once in the static initializer below, before any instance
	 * exists.
	 */
	private static ObjectManager objectManager = null;
	
	static{
		objectManager = UserDataToolkit.getObjectManager();
		
		Loader loader;
		// Registers the loader of each resource type that has one; a type whose loader is null is
		// skipped.
		Iterator it =ResourceType.getResouceTypes();
        while(it.hasNext()){
        	String rt = (String)it.next();
        	loader = ResourceType.getResourceLoader(rt);
        	if(loader != null){
        		objectManager.registerLoader(rt, loader);
        	}
        }
	}
	
	private String user = null;
	private String userId = null;
	
	/** an unique identifier assigned to a resource. */
	private String resourceKey = null;
	
	/** category key */
	private String categoryKey = null;
	
	/** loadControler */
    private PRSDLoadControler loadControler = null;
    
    public static RSDBurstingProvidor createRSDBurstingProvidor(String rsdName, int snapshotid, String user){
    	// Construction runs under the class lock, so concurrent callers create instances one at a
    	// time.
    	synchronized(RSDBurstingProviderImpl.class){
    		return new RSDBurstingProviderImpl(rsdName, snapshotid, user);
    	}
    }
    
    private RSDBurstingProviderImpl(String rsdName, int snapshotid, String user){
    	this.user = user;
		ResourceObject roObj = new ResourceObjectImpl("Controler", rsdName);
		String snapshotIDStr = String.valueOf(snapshotid);			
		//build resource key...
		resourceKey = buildKey(new String[]{rsdName, snapshotIDStr});
		//set dependants...
		roObj.putDependant("res.vers", snapshotIDStr);
		roObj.putDependant("res.rkey", resourceKey);				
    	roObj.putDependant("res.user", user);
   	   	// The returned object is kept rather than the request, because the category key and
   	   	// controller are read from it.
   	   	roObj = objectManager.get(roObj);
   	   	
		categoryKey = (String)roObj.getDependant("res.categorykey");	
		loadControler = (PRSDLoadControler)roObj.getObject();
		
		// Cached for getResultSetProvidor, which compares it with the requesting user to decide
		// record access.
		userId = loadControler.getUserID();
    }
    
    public String[] getReportSetNames(){
    	ResourceObject roObj = new ResourceObjectImpl("ReportNames", null);
		// The instance key is nested whole, so "2:ab1:7" gives "7:2:ab1:711:ReportNames", keeping
		// each snapshot's entries apart.
		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"ReportNames"}));
		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		roObj.putDependant("res.categorykey", categoryKey);		
		roObj = objectManager.get(roObj);
		return (String[])roObj.getObject();
    }

    public CatalogProvidor getCatalogProvidor(){
		// The catalog is looked up on each getCatalog call, not when the provider is created.
		return new CatalogProvidor() {
		   public JetUUniverse getCatalog() {
			   ResourceObject roObj = new ResourceObjectImpl("Universe", null);
			   roObj.putDependant("res.rkey", buildKey(new String[] {resourceKey,"Universe"}));
			   roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
			   roObj.putDependant("res.categorykey", categoryKey);		
			   roObj = objectManager.get(roObj);
			   return (JetUUniverse)roObj.getObject();			
		   }
		};
    }
    
    public Map getParamerValues(){
    	ResourceObject roObj = new ResourceObjectImpl("Parameters", null);
		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"Parameters"}));
		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		roObj.putDependant("res.categorykey", categoryKey);		
		roObj = objectManager.get(roObj);
		return (Map)roObj.getObject();
    }
    
    public int getIndex(int dataSetIndex, String repSetName, String schema, String cube){
    	ResourceObject roObj = new ResourceObjectImpl("IndexInfo", null);
		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"IndexInfo"}));		
		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
		roObj.putDependant("res.categorykey", categoryKey);		
		roObj = objectManager.get(roObj);
		IndexInfos indexInfos = (IndexInfos)roObj.getObject();
    	int index = -1;
		try{
			// On VersionException the error is logged at level 2 when enabled, and -1 is returned.
			index = indexInfos.getIndex(dataSetIndex, schema, repSetName, cube);
		}catch(VersionException ve){if(JDLog.isError(2)) JDLog.error(2, ve);}
		return index;
    }

    public String getUserId(){
		return userId;
    }

    public boolean isHighPrecision(String repSetName, String tabName){
		boolean bNeedPrecision = false;
		try{
			// Returns false when the controller throws VersionException.
			bNeedPrecision = loadControler.getPrecision(repSetName, tabName);
		}catch(VersionException ve){if(JDLog.isError(2)) JDLog.error(2, ve);};
		return bNeedPrecision;	   
    }

    public ReportSetEnv getReportSetEnv(int dataSetIdx){
    	String[] nameList = getReportSetNames();
    	// dataSetIdx indexes the name array directly, so an index outside it throws
    	// ArrayIndexOutOfBoundsException.
    	String reportSetName = nameList[dataSetIdx]; 
    	return new ReportSetEnvImpl(reportSetName, dataSetIdx);    	
    }
    
    /**
     * Every lookup adds the data set index both to the key and as the LoadParameters.INDEX
     * dependant, so each index has its own entries.
     */
    private final class ReportSetEnvImpl implements ReportSetEnv{
    	
    	private int dataSetIndex = -1;
    	
    	private String reportSetName = null;
    	
    	public ReportSetEnvImpl(String reportSetName, int dataSetIndex){
    		this.reportSetName = reportSetName;
    		this.dataSetIndex = dataSetIndex;
    	}

    	public String getReportSetName() {
    		return reportSetName;
    	}

    	public String[] getReportNames() {
    		ResourceObject roObj = new ResourceObjectImpl("ReportInfo", null);
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"ReportInfo", String.valueOf(dataSetIndex)}));
    		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
    		roObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));			
    		roObj.putDependant("res.categorykey", categoryKey);
    		roObj = objectManager.get(roObj);    		
    		Map reports = (Map)roObj.getObject();
    		
    		// Report names are the keys of the loaded map, returned in that map's key-set order.
    		String[] nameList = new String[reports.size()];
    		nameList = (String[])reports.keySet().toArray(nameList);
    		return nameList;    		
    	}

    	public String[] getReportViewNames(String reportName) {
    		ResourceObject roObj = new ResourceObjectImpl("ReportInfo", null);
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"ReportInfo", String.valueOf(dataSetIndex)}));
    		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
    		roObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));			
    		roObj.putDependant("res.categorykey", categoryKey);
    		roObj = objectManager.get(roObj);    		    		
    		Map reports = (Map)roObj.getObject();
  
    		// Each report name maps to a Vector of view names; a name absent from the map gives
    		// null here, and size() then throws NullPointerException.
    		Vector viewVector = (Vector)reports.get(reportName);
    		String[] nameArray = new String[viewVector.size()];
    		nameArray = (String[])viewVector.toArray(nameArray);
    		return nameArray;
    	}

    	public String[] getDataSetNames() {
    		ResourceObject roObj = new ResourceObjectImpl("DatasetInfo", null);
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"DatasetInfo", String.valueOf(dataSetIndex)}));
    		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
    		roObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));			
    		roObj.putDependant("res.categorykey", categoryKey);		
    		roObj = objectManager.get(roObj);    		  		
    		Vector dataSetNameVector = (Vector)roObj.getObject();
    		String[] dataSetArray = new String[dataSetNameVector.size()];    		
    		return (String[])dataSetNameVector.toArray(dataSetArray);
    	}

    	public ReportSetProvidor getRptSetProvidor() {
    		return new ReportSetProvidor(){
    			// The report set is looked up on each call, and setUniverse is called on it with
    			// the catalog before it is returned.
    			public JetRptReportSet getReportSet() {
    				ResourceObject roObj = new ResourceObjectImpl("ReportSets", null);
    				roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"ReportSets", String.valueOf(dataSetIndex)} ));
    				roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
    				roObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));			
    				roObj.putDependant("res.categorykey", categoryKey);		
    				roObj = objectManager.get(roObj);    		  	    				
    				JetRptReportSet reportSet = (JetRptReportSet)roObj.getObject();
    				reportSet.setUniverse(getCatalogProvidor().getCatalog());
    				return reportSet;				
    			}
    		};
    	}

    	public ResultSetProvidor getResultSetProvidor(String dataSetName) {
    		// This one map is passed to loadResultSet and loadBindInfo, and in some cases to one
    		// of the two record-index loaders. Each helper overwrites "res.type" and "res.rkey"
    		// before its get, while the controller, index, data set name and category set here are
    		// shared by all of them.
    		ResourceObject roObj = new ResourceObjectImpl();
    		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
    		roObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
    		roObj.putDependant(LoadParameters.DATASETNAME, dataSetName);
    		roObj.putDependant("res.categorykey", categoryKey);
    		
    		ResultSet resultSet = loadResultSet(roObj, dataSetName);//load resultset
    	
    		String[][] bindInfo = loadBindInfo(roObj, dataSetName);
    	
    		int dataStatus = 0;
    		try{
    			// A VersionException here ends the method with null, so no provider is built.
    			dataStatus = loadControler.getDataSetStatus(dataSetIndex, dataSetName);
    		}catch(VersionException ve){if(JDLog.isError(2)) JDLog.error(2, ve);return null;}
    		
    		int[] dpRecordIdx = null;
    		
    		// null record indexes mean every row of the result set is kept
    		switch(dataStatus){
    		
    		// These statuses leave dpRecordIdx null.
    		case 0:
    		case 1:
    		case 4:
    		case 5:
    			break;
    			
    		case 2:
    			 // Status 2 filters by the data permissions of the requesting user, whoever that
    			 // is.
    			 dpRecordIdx =loadDataPermissions(roObj, dataSetName, user);
        		 break;
    		case 3:
    		case 6:
    		case 7:
    			// only the controller's user gets the stored record indexes, others get no rows
    			if(user.equals(userId)){
    				dpRecordIdx =loadRecordIndexs(roObj, dataSetName, user);
    			}else{
    				dpRecordIdx = new int[0];
    			}
    			break;
    		}
    		
    		// If RSBasedResultSet throws DSException, rs stays null and the method returns null.
    		ResultSet rs = null;
    		// With null indexes every row is wrapped; with an array, only the listed record
    		// indexes are, and an empty array yields no rows.
    		if(dpRecordIdx == null){
    			try{
    				rs = new RSBasedResultSet(resultSet);
    			}catch (DSException dse){if(JDLog.isError(2)) JDLog.error(2, dse);}
    		}else{
    			try{
    				rs = new RSBasedResultSet(resultSet, dpRecordIdx);
    			}catch(DSException dse){if(JDLog.isError(2)) JDLog.error(2, dse);}
    		}
     	
    		return rs != null ? new ResultSetProviderImpl((RSBasedResultSet)rs, bindInfo): null;    		
    	}
    	
    	private ResultSet loadResultSet(ResourceObject roObj, String dataSetName){
    		roObj.putDependant("res.type", "ResultSet");
    		// Key example: data set index 0 and name "d" append "1:01:d" after the instance key
    		// and the "ResultSet" segment.
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"ResultSet", String.valueOf(dataSetIndex), dataSetName}));
    		roObj = objectManager.get(roObj);    		  	    				
    		return (ResultSet)roObj.getObject();    		
    	}
    	
    	private String[][] loadBindInfo(ResourceObject roObj, String dataSetName){
    		roObj.putDependant("res.type", "BindInfo");
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"BindInfo", String.valueOf(dataSetIndex), dataSetName}));
    		roObj = objectManager.get(roObj);    		  	    				
    		return (String[][])roObj.getObject();     		
    	}

    	private int[] loadRecordIndexs(ResourceObject roObj, String dataSetName, String user){
    		roObj.putDependant("res.type", "RecordIndexs");
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"RecordIndexs", String.valueOf(dataSetIndex), dataSetName}));
    		roObj = objectManager.get(roObj);    		  	    				
    		// The loaded PLSObj holds per-user record access; the current security data and the
    		// user select the indexes.
    		PLSObj plsObj =	(PLSObj)roObj.getObject();
    		ExSecurityData esd = UserDataToolkit.getSecurityData();
    		IntVector recordIdxs = plsObj.getRecordIndexs(esd, user);
    		int[] ret = new int[recordIdxs.size()];
    		// The IntVector is copied into a plain int array sized to its length.
    		recordIdxs.copyInto(ret);
    		return ret; 
    	}
    	
    	private int[] loadDataPermissions(ResourceObject roObj, String dataSetName, String user){
    		// Works like loadRecordIndexs, but under its own type and key, so the two loaders use
    		// separate entries.
    		roObj.putDependant("res.type", "DataPermissions");
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"DataPermissions", String.valueOf(dataSetIndex), dataSetName}));
    		roObj = objectManager.get(roObj);    		  	    				
    		PLSObj plsObj =	(PLSObj)roObj.getObject();
    		ExSecurityData esd = UserDataToolkit.getSecurityData();
    		IntVector recordIdxs = plsObj.getRecordIndexs(esd, user);
    		int[] ret = new int[recordIdxs.size()];
    		recordIdxs.copyInto(ret);
    		return ret;
    	} 
    	
    	public CLSInfo getCLSInfo(String dataSetName){
    		// Uses a fresh map whose key includes the data set name, so each data set has its own
    		// entry.
    		ResourceObject roObj = new ResourceObjectImpl("ClsInfo", null);
    		roObj.putDependant("res.rkey", buildKey(new String[]{resourceKey,"ClsInfo", String.valueOf(dataSetIndex), dataSetName}));
    		roObj.putDependant(LoadParameters.PRSDLOADER, loadControler);
    		roObj.putDependant(LoadParameters.INDEX, new Integer(dataSetIndex));
    		roObj.putDependant(LoadParameters.DATASETNAME, dataSetName);
    		roObj.putDependant("res.categorykey", categoryKey);
    		roObj = objectManager.get(roObj);
    		return (CLSInfo)roObj.getObject();
    	}
    }    

    /**
     * Keeps the wrapped result set and bind info exactly as passed in; neither getter copies them.
     */
    private final class ResultSetProviderImpl implements ResultSetProvidor{
    	
    	ResultSet resultSet = null;
    	String[][] bindInfo = null;
    	
    	public ResultSetProviderImpl(RSBasedResultSet resultSet, String bindInfo[][]){
    		this.resultSet = resultSet;
    		this.bindInfo = bindInfo;
    	}
    	
    	public String[][] getBindInfo() {
    		return bindInfo;
    	}

    	public ResultSet getResultSet() {
    		return resultSet;
    	}
    }

    /**
     * The map itself stores the dependants, and name, type and loaded value sit in it under
     * "res.name", "res.type" and "res.robj". A putDependant with one of those names overwrites
     * them, which the result-set helpers do with "res.type".
     */
    private final class ResourceObjectImpl extends HashMap implements ResourceObject{
    	
		private static final long serialVersionUID = 1L;

		/**
		 * Leaves "res.type" and "res.name" unset; the helpers set the type before each get.
		 */
		public ResourceObjectImpl(){}
    	
    	public ResourceObjectImpl(String resorceType, String resourceName){
    		this.put("res.name", resourceName);
    		this.put("res.type", resorceType);
    		this.put("res.robj", null);
    	}

    	public Object getObject() {
    		return this.get("res.robj");
    	}

    	public void setObject(Object obj) {
    		this.put("res.robj", obj);
    	}

    	public String getResourceName() {
    		return (String)this.get("res.name");
    	}
    	
    	public String getResourceType() {
    		return (String)this.get("res.type");
    	}

    	public Map getDependants() {
    		// Returns the object itself, so changes made through the returned map change this
    		// resource.
    		return this;
    	}

    	public void putDependant(String DependantName, Object DependantValue) {
    		this.put(DependantName, DependantValue);
    	}
    	
    	public Object getDependant(String DependantName) {
    		return this.get(DependantName);
    	}
    }

    private static String buildKey(String[] contents){
    	StringBuffer sb = new StringBuffer();
    	for(int i = 0; i < contents.length; ++i)
    		sb.append(contents[i] == null ? -1 : contents[i].length()).append(':').append(contents[i]);
    	// Each element is prefixed by its length and ':'; a null element is prefixed by -1, so a
    	// null rsdName still produces a key.
    	return sb.toString();
    }
}
