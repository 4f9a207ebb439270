/*
 * Keeps a single shared ReferenceResource bound to one universe and uses it to drive a
 * CrossRefManager reference table that records which universe objects, business-logic nodes and
 * report files refer to which others, grouped by data source name. getInstance builds or swaps the
 * instance, and the constructor opens the table only if one was created before. Until
 * CreateCatalog, or an earlier table, sets crossRefManager, isCreated is false and most editing
 * methods return early. Insert, remove, rename and report methods turn objects into name, type and
 * database triples through getName, ReferTool.getType and getDatabaseName, write them to the
 * manager and then call every registered IReferenceListener. CreateCatalog rebuilds the whole
 * table by walking every configured database and every report file that ReferTool finds under the
 * universe path.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.util.CrossRefException;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelation;

/**
 * This class is Resource for Reference Table, through which you can operate the Reference table
 */
public class ReferenceResource
{   
    /**
     * Listener of Reference Table change
     */
    private Vector listeners = new Vector();
    
    /**
     * The Core Reference Object to operate the Reference Table
     */
    private CrossRefManager crossRefManager = null;

    /**
     * Universe of this resource
     */
    private JetUUniverse universe = null;
       
    /**
     * Tool Class to statistic and calculate the referred objects
     */
    private ReferTool referTool = null;

    /****************************************************************
     * The following section is for Singleton
     * ***************************************************************/ 
    private static ReferenceResource instance = null;    
    
    /**
     * Logger for this class
     */
    private static JRLogger logger =
        JRLogger.getLogger(ReferenceResource.class.getName());
    
    /**
     * Constructor to be single instance
     * @param universe
     * @throws RefResourceException
     */
    private ReferenceResource(JetUUniverse universe) throws RefResourceException
    {
        // The universe must be stored before loadCatalog runs, because loadCatalog reads the
        // universe's file path and name to find an existing table.
        this.universe = universe;
        
        // If no table was ever created for this universe, crossRefManager stays null and the new
        // instance reports isCreated() as false until CreateCatalog is called.
        loadCatalog();        
    }

    /**
     * According to the current Universe, return the corresponding Instance of this class
     */
    public static synchronized ReferenceResource getInstance(JetUUniverse universe) throws RefResourceException
    {
        // The null check comes first because the branch below calls equals on the stored universe
        // with this argument.
        if (universe == null)
        {
            throw new RefResourceException("Universe is null, can not initialize ReferenceResource");            
        }        
        // On the first call a new instance is built. Later calls with an equal universe return the
        // same object without reloading anything.
        if (instance == null) {        	
        	instance = new ReferenceResource(universe);        	
        } 
        else if (!instance.universe.equals(universe)) {
        	// For a different universe the old manager is closed, if one was open. A failing exit
        	// is only logged, and the finally block clears the singleton so a replacement is built
        	// either way.
        	if (instance.isCreated()) {
        		try {
        			instance.crossRefManager.exit();
        		}
        		catch (CrossRefException e) {
        			if (logger.isErrorEnabled()) {
        				logger.error("refManager.exit() failed", e);
        			}
        		}
        		finally {
        			instance = null;
        		}
			}
        	// If this constructor throws, the exception reaches the caller. The field is then null
        	// when the old instance had a manager, and otherwise it still holds the old instance.
        	instance = new ReferenceResource(universe);
        }
        return instance;
    }
    
    /**
     * Release the resource and destroy this instance
     */
    public void exit() {
        // Without an open manager nothing happens and the singleton is kept. With one, both the
        // manager and the singleton are cleared even if closing fails, so the next getInstance
        // builds a fresh instance.
        if (isCreated()) {
            try {
                crossRefManager.exit();
            }
            catch (CrossRefException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("exit failed", e);
                }
            }
            finally {
                crossRefManager = null;
                instance = null;
            }
        }
    }
    
    /****************************************************************
     * Public Methods for UI part to Operate Reference Table
     * *************************************************************/
       
  
    /**
     * Load the Reference Table to underlying CrossRefManager
     * @throws RefResourceException
     */
    private void loadCatalog() throws RefResourceException
    {
        // ReferTool is obtained here, inside the constructor path, so every method below can use
        // referTool once an instance exists.
        referTool = ReferTool.getInstance();
        String path = universe.getFilePath();
        String name = universe.getName();        
        // The crossRefManager null check makes a repeated call a no-op. The existence test uses
        // the universe's path and name, so a manager is opened only on a table that is already
        // there.
        if (crossRefManager == null && referTool.isEverCreatedDB(path, name)) {
            try {
                crossRefManager = newManager();
            }
            catch (CrossRefException e) {
                // The CrossRefException is wrapped, so getInstance fails and the caller gets no
                // instance on a broken table.
                throw new RefResourceException("Load CrossRefManager failed", e);
            }
        }
    }
    
    /**
     * Get DataSource Names in the configuration of Reference Table
     * @return A Vector contains the dataSourceNames
     */
    public Vector getCfgDsNames()
    {
        // This needs isCreated() to be true, because crossRefManager is dereferenced without a
        // check. The clone lets callers change the returned list without changing the one the
        // manager handed out.
        return (Vector)crossRefManager.getDataSources().clone();
    }
    
    /**
     * Get Type Names in the configuration of Reference Table
     * @return A Vector contains the types
     */
    public Vector getCfgTypes()
    {
        // The clone is taken before type 0 is removed, so the removal touches only the copy.
        Vector types = (Vector)crossRefManager.getReferTypes().clone();
        // Type 0 is added internally by CreateCatalog, so callers never see it. For example, a
        // configuration of [0, 5, 7] is returned as [5, 7], and RefreshCatalog passing [5, 7] back
        // to CreateCatalog adds the 0 again.
        removeZeroType(types);
        return types;
    }
    
    /**
     * 
     * Insert logic for the JetObject, will clear its references and reconstruct relations with it
     */
	public void insert(JetObject obj) throws RefResourceException {

        // This leaves without changes or notification when there is no table, when the object's
        // type is not configured, or when its data source is not configured.
        if (!isReferenced(obj)) {
            return;
        }
    	        
        // This collects the objects that obj refers to. A null report argument is passed because
        // obj is a universe object and not part of a report.
        Vector refferByObjs = referTool.getReferringObj(
            obj, universe, null);
        // filterRequired drops null entries and objects whose type is not in the table's
        // configured types, so only configured relations are imported.
        refferByObjs = filterRequired(refferByObjs, crossRefManager.getReferTypes());
        
        Vector relations = new Vector();
        String database = getDatabaseName(obj);
        // For a business-logic node, each referred formula, field, parameter or query, UDS or
        // procedure field is also recorded as referred to by the node's query source. This gives
        // the query a relation alongside the node's own one.
        if (obj instanceof BLNodeImpl) {            
            BLNodeImpl node = (BLNodeImpl)obj;
            for (int i = 0, size = refferByObjs.size(); i < size; i++) {
                Object referredObj = refferByObjs.get(i);
                if (referredObj instanceof JetUFormula
                    || referredObj instanceof JetUField
                    || referredObj instanceof JetUParameter
                    || referredObj instanceof JetUFileQueryField
                    || referredObj instanceof JetUUDSField
                    || referredObj instanceof JetUProcField) {
                    
                    Vector objsInOneNode = new Vector();
                    objsInOneNode.add(referredObj);
                    // buildRelations is called with a one-element vector, so each qualifying
                    // object gives at most one query relation in this loop.
                    relations.addAll(buildRelations(((BusinessLogic)node.getBusinessLogic()).getQuery(),
                                                    objsInOneNode,
                                                    database));
                }
            }
        }
        
        // The node's own relations are added after the query relations. A plain universe object
        // gets only these.
        relations.addAll(buildRelations(obj, refferByObjs, database));
        // Relations built twice, for example the same query relation reached from two paths, are
        // reduced to one before import.
        removeDuplicates(relations);
        
        try {
            // Existing relations are not cleared here. modify calls clearReferences before insert
            // to replace them.
            crossRefManager.importReferences(relations);      
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Insert to CrossRefManager failed", e);
        }
  
        notifyRefChanged();
	}

	/**
	 * This returns one data source name per data set of the report, collected from the last data
	 * set to the first. A null argument gives an empty list.
	 */
	private List getReportDataSourceNames(RefReport refrep) {
		List dataSourceNames = new Vector();		
		if (refrep == null) {
			return dataSourceNames;
		}
		// The RefReport must already carry its loaded report, or getReport here has nothing to
		// read data sets from.
		JetRptReportSet report = refrep.getReport();
		String[] dataSetIds = report.getDataSetIds();
		for (int i = dataSetIds.length; i-- > 0;) {
			dataSourceNames.add(report.getDataSet(dataSetIds[i]).getDataSourceName());
		}
		return dataSourceNames;
	}

	/**
	 * The name comes from the database that getDatabase resolves. For types other than tree nodes
	 * and business-logic nodes, getDatabase throws IllegalArgumentException, which this method
	 * does not catch.
	 */
	private String getDatabaseName(JetObject obj) throws RefResourceException
	{
		JetUDatabase database = getDatabase(obj);
		return database.name.get();
	}

    /**
     * Whether the object is handled by the Reference Table:
     * the table exists, the object's type is configured and its data source is configured
     */
    private boolean isReferenced(JetObject obj)
    {
        // All three conditions must hold: a table exists, the type is configured, and the data
        // source is configured.
        if (!isCreated()) {
            return false;
        }
        Vector cfgTypes = crossRefManager.getReferTypes();
        if (!referTool.isRequired(obj, cfgTypes)) {
            return false;
        }
        Vector dataSources = crossRefManager.getDataSources();
        // A report counts only when every data source of its data sets is configured. A report
        // with no data sets passes, since containsAll on an empty list is true.
        if (obj instanceof RefReport) {
            return dataSources.containsAll(getReportDataSourceNames((RefReport)obj));
        }
        String database;
        try {
            // A failure while naming the database is logged and treated as not referenced, so
            // callers skip the object instead of failing.
            database = getDatabaseName(obj);
        }
        catch (RefResourceException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }
            return false;
        }
        if (!dataSources.contains(database)) {
            return false;
        }
        return true;
    }
    
    /**
     * Remove a object in JP from Reference Table
     */
    public void remove(JetObject obj) throws RefResourceException
    {        
        // Objects outside the configured table are ignored without notification.
        if (!isReferenced(obj)) {
            return;
        }        
        
        String database = null;
        String name = null;
        int type = -1;  
        
        database = getDatabaseName(obj);     
        // type is set here for the plain branch. The business-logic branch reassigns it for each
        // entry it deletes.
        type = referTool.getType(obj);
        
        // Removing a business logic deletes its dimensions, measures, detail infos and categories,
        // then the business logic itself, then the entry of its query source. All of these are
        // deleted under the business logic's database.
        if (obj instanceof BusinessLogic) {
            BusinessLogic businessLogic = (BusinessLogic)obj;
            Vector components = new Vector();
            components.addAll(referTool.getDimension(businessLogic));         
            components.addAll(referTool.getMeasure(businessLogic));      
            components.addAll(referTool.getDetailInfo(businessLogic));     
            components.addAll(referTool.getCategory(businessLogic));       
            
            for (int i = 0, size = components.size(); i < size; i++) {
                JetObject component = (JetObject)components.get(i);
                name = getName(component);
                type = referTool.getType(component);
                try {
                    // Each component is deleted under its own name and type. The first failure
                    // throws, and components deleted before it stay deleted.
                    crossRefManager.delObject(name, type, database);
                }
                catch (CrossRefException e) {
                    throw new RefResourceException("Remove object from CrossRefManager failed", e);
                }
            } 
            // The business logic's own entry is deleted with the business logic's own type.
            name = getName(obj);
            type = referTool.getType(obj);
            try {
                crossRefManager.delObject(name, type, database);
            }
            catch (CrossRefException e) {
                throw new RefResourceException("Remove object from CrossRefManager failed", e);
            }
            
            // The query source is deleted as well, so removing a business logic also drops the
            // query's entry from the table.
            JetObject querySource = businessLogic.getQuery();  
            String queryName = getName(querySource);
            int queryType = referTool.getType(querySource);
            try {
                crossRefManager.delObject(queryName, queryType, database);
            }
            catch (CrossRefException e) {
                throw new RefResourceException("Remove object from CrossRefManager failed", e);
            }           
        }
        else {
            name = getName(obj);
            try {
                crossRefManager.delObject(name, type, database);
            }
            catch (CrossRefException e) {
                throw new RefResourceException("Remove object from CrossRefManager failed", e);
            }
        }        
        // Listeners are notified only when every deletion succeeded.
        notifyRefChanged();
    }
    
    /**
     * Modify a object in JP from Reference Table
     * according to the existing table and the specified configuration
     * 
     * @param obj
     */
    public void modify(JetObject obj) throws RefResourceException
    {
        // Relations in which obj is the referrer are removed first, so insert rebuilds them from
        // the object's current state instead of adding to stale ones.
        clearReferences(obj);
        insert(obj);
        
        // insert also notifies when it gets to its end, so listeners can be told twice for one
        // modify.
        notifyRefChanged();
    }
    
    /**
    * Remove this logic from CrossRefManager to clear all the references 
    */
    private void clearReferences(JetObject obj) throws RefResourceException
   {
       // Same guard as insert, so an unconfigured object is left untouched.
       if (!isReferenced(obj)) {
           return;
       }            
       
       String database = getDatabaseName(obj);
       String name = getName(obj);
       int type = referTool.getType(obj);  
       
       try {  
           Vector referredObjs = null;
           // These are the objects that obj refers to. Only the relations from obj to them are
           // deleted, and obj's own entry stays in the table.
           referredObjs = crossRefManager.getReferObjects(name, type, database);
           // A null or empty result means there is nothing to clear, so the method returns without
           // error.
           if (referredObjs == null || referredObjs.size() <= 0) {
               return;
           }       
       
           for (int i = 0; i < referredObjs.size(); i++) {   
           ReferObject refedObj = (ReferObject)referredObjs.elementAt(i);
               // obj is always passed as the referrer and each fetched object as the referred
               // side, which removes exactly the outgoing relations.
               crossRefManager.delReference(
                   name, type, refedObj.getName(), refedObj.getType(), database);
           }
       }
       catch (CrossRefException e) {
           throw new RefResourceException("Remove object from CrossRefManager failed", e);
       }
       
   }
    
    /**
     * Insert a report to Reference Table
     */   
    public void insertIntoReport(Object o, JetRptReportSet report) throws RefResourceException
    {
        //so far, only the objects list below will be told to referenceResource
        Vector referringObjs = new Vector();
        // Instance names without a known suffix get ".cls". For example "sales" becomes
        // "sales.cls", while "sales.rpt" and "sales.cls.xml" stay as they are.
        String reportName = report.getInstName();
        if (!reportName.endsWith(".cls")
            && !reportName.endsWith(".rpt")
            && !reportName.endsWith(".cls.xml")) {
            reportName = reportName + ".cls";
        }
        
        // Charts, crosstabs, query floats and subreports are containers. Each object they refer to
        // gets its own relation to the report, and the container itself gets none.
        if (o instanceof JetRptChartPlatform) {
            referringObjs = ReferTool.getInstance().getReferringObj((JetRptChartPlatform)o, universe, report);
            int len = referringObjs.size();
            for (int i = 0; i < len; i++) {
                addReference(
                             report,
                             reportName,
                             (JetObject)referringObjs.elementAt(i)
                );
            }
        } else if (o instanceof JetRptCTCrossTab) {
            referringObjs = ReferTool.getInstance().getReferringObj((JetRptCTCrossTab)o, universe, report);
            int len = referringObjs.size();
            for (int i = 0; i < len; i++) {
                addReference(
                             report,
                             reportName,
                             (JetObject)referringObjs.elementAt(i)
                );
            }
        } else if (o instanceof JetRptQueryFloat) {
            referringObjs = ReferTool.getInstance().getReferringObj((JetRptQueryFloat)o, universe, report);
            int len = referringObjs.size();
            for (int i = 0; i < len; i++) {
                addReference(
                             report,
                             reportName,
                             (JetObject)referringObjs.elementAt(i)
                );
            }
        } else if (o instanceof JetRptSubReport) {
            referringObjs = ReferTool.getInstance().getReferringObj((JetRptSubReport)o, universe, report);
            int len = referringObjs.size();
            for (int i = 0; i < len; i++) {
                addReference(
                             report,
                             reportName,
                             (JetObject)referringObjs.elementAt(i)
                );
            }
        }
        else {        
            // Any other argument is taken as a single referred object. It must be a JetObject, or
            // the cast throws ClassCastException.
            addReference(report, reportName, (JetObject)o);
        }
      
    }
    
    /**
     * Add a new Reference between the report and the specified referred JetObject
     * @param report
     * @param reportName
     * @param obj
     * @throws RefResourceException
     */
    private void addReference(
        JetRptReportSet report,
        String reportName,
        JetObject obj
    ) throws RefResourceException {    	
    	// Objects whose type or data source is not configured get no relation.
    	if (!isReferenced(obj)) {
            return;
        }
    	
    	// Whether the report type is handled is decided from the report name, which the callers
    	// have already given a suffix.
    	if (!referTool.isSupportReportType(reportName))
			return;    			
		
    	// A RefReport is built for the report so that ReferTool can give the report's type. Its
    	// report is set before getType is called.
    	RefReport refrep = new RefReport(universe.getFilePath(), reportName);
    	refrep.setReport(report);   	
    	
    	// The relation is stored under the referred object's database, not under the report's data
    	// sets.
    	String databaseName = getDatabaseName(obj);

        try {
            // The report is the referrer and obj is the referred side of the new relation.
            crossRefManager.addReference(
                reportName,
                referTool.getType(refrep),
                getName(obj),
                referTool.getType(obj),
                databaseName
            );
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Remove object from report " + reportName + " failed", e);
        }
        catch (RefResourceException e) {
            // getName can throw RefResourceException for an unknown object type, so that failure
            // is wrapped with the report name too.
            throw new RefResourceException("Remove object from report " + reportName + " failed", e);
        }

        // Each added relation notifies listeners, so a container with several referred objects
        // triggers several notifications.
        notifyRefChanged();
    }
    
    /**
     * Remove a report from Reference Table
     */
    public void removeReport(String instName) throws RefResourceException
    {
    	// Unlike insertIntoReport, no suffix is added here, so the name must already have its
    	// suffix to pass this check and match stored entries.
    	if (!referTool.isSupportReportType(instName))
			return;
		RefReport refrep = new RefReport(universe.getFilePath(), instName);
		// The report is loaded from its file so its data sets can be listed.
		JetRptReportSet report = refrep.loadReport(universe);
		
		// A report whose data sources are not all configured is left in the table untouched.
		if (!isReferenced(refrep)) {
    		return;
    	}
		
        String database = "";
        int type = -1;     
        String[] dataSetIds = report.getDataSetIds();
        // The report entry is deleted once per data set, under that data set's source name, and
        // the report is saved after each deletion. A report with no data sets deletes nothing but
        // still notifies.
        for (int i = 0; i < dataSetIds.length; i++) {
            database = report.getDataSet(dataSetIds[i]).getDataSourceName();
            type = referTool.getType(refrep);

            try {
                crossRefManager.delObject(instName, type, database);
                crossRefManager.saveReport(instName);
            }
            catch (CrossRefException e) {
                throw new RefResourceException("Remove object from CrossRefManager failed", e);
            }
        }        
        notifyRefChanged();
    }
    
	/**
     * Remove an object from a report in Reference Table
     */
    public void removeFromReport(JetObject obj, JetRptReportSet report) throws RefResourceException
    {   	
    	//so far, only the objects list below will be told to referenceResource
		Vector referringObjs = new Vector();
		// The same suffix rule as insertIntoReport applies, so a name gets the same form on
		// insertion and removal.
		String reportName = report.getInstName();
		if (!reportName.endsWith(".cls")
			&& !reportName.endsWith(".rpt")
			&& !reportName.endsWith(".cls.xml")) {
			reportName = reportName + ".cls";
		}
        
		// Containers are expanded into the objects they refer to, as in insertIntoReport, so the
		// same set of relations is removed that was added.
		if (obj instanceof JetRptChartPlatform) {      
			referringObjs = ReferTool.getInstance().getReferringObj((JetRptChartPlatform)obj, universe, report);
			int len = referringObjs.size();
			for (int i = 0; i < len; i++) {
				removeReportReference(
						 report,
						 reportName,
						 (JetObject)referringObjs.elementAt(i)
			);
			}
		} else if (obj instanceof JetRptCTCrossTab) {
			referringObjs = ReferTool.getInstance().getReferringObj((JetRptCTCrossTab)obj, universe, report);
			int len = referringObjs.size();
			for (int i = 0; i < len; i++) {
				removeReportReference(
						 report,
						 reportName,
						 (JetObject)referringObjs.elementAt(i)
			);
			}
		} else if (obj instanceof JetRptQueryFloat) {
			referringObjs = ReferTool.getInstance().getReferringObj((JetRptQueryFloat)obj, universe, report);
			int len = referringObjs.size();
			for (int i = 0; i < len; i++) {
				removeReportReference(
						 report,
						 reportName,
						 (JetObject)referringObjs.elementAt(i)
			);
			}
		} else if (obj instanceof JetRptSubReport) {
			referringObjs = ReferTool.getInstance().getReferringObj((JetRptSubReport)obj, universe, report);
			int len = referringObjs.size();
			for (int i = 0; i < len; i++) {
				removeReportReference(
						 report,
						 reportName,
						 (JetObject)referringObjs.elementAt(i)
			);
			}
		}
		else {
			// The object itself is the referred side when it is not one of the container types.
			removeReportReference(report, reportName, obj);
		}			
    }
    
    /**
     * Remove Reference between the report and the specified referred JetObject
     * @param report
     * @param instName
     * @param obj
     * @throws RefResourceException
     */
    private void removeReportReference(
        JetRptReportSet report,
        String instName,
        JetObject obj
    ) throws RefResourceException {
    	
        // Both the referred object and the report must be configured. The object is checked first,
        // so an unconfigured object returns before the report is built.
        if (!isReferenced(obj)) {
            return;
        }          	
        
        if (!referTool.isSupportReportType(instName))
			return;	
		RefReport refrep = new RefReport(universe.getFilePath(), instName);
		refrep.setReport(report);
		
		if (!isReferenced(refrep)) {
    		return;
    	}
        
        String database = "";
        int type = -1;     
        String[] dataSetIds = report.getDataSetIds();
        // One relation is deleted per data set of the report, each time under that data set's
        // source name.
        for (int i = 0; i < dataSetIds.length; i++) {
            database = report.getDataSet(dataSetIds[i]).getDataSourceName();
            type = referTool.getType(refrep);

            try {
                crossRefManager.delReference(
                    instName,
                    type,
                    getName(obj),
                    referTool.getType(obj),
                    database
                );
            }
            catch (CrossRefException e) {
                throw new RefResourceException("Remove object from report " + instName + " failed", e);
            }
        }       
        // Listeners are notified once per call, after all data sets have been processed.
        notifyRefChanged();
    }
    
    /**
     * Rename a Object in Reference Table to newName
     */
    public void renameRefBeforeAction(
        JetObject obj, String newName, boolean isReferred, Hashtable structTableIndex)
        throws RefResourceException {
        
        // Name and database are read before anything changes. obj must still carry its old name,
        // because this value is the old name passed to alterObjName and used in the manager calls
        // below.
        String name = getName(obj);
        String database = getDatabaseName(obj);
        boolean isReferenced = isReferenced(obj);               
        // Entities that refer to obj are renamed through ReferTool even when obj is not in the
        // configured table. Only the table update below depends on isReferenced.
        if (isReferred) {
			alterObjName(obj, newName, name, isReferred, structTableIndex);
		}        
        
        if (!isReferenced) {
            return;
        } 
        int type = -1;
        type = referTool.getType(obj);

        try {
        	// When isReferred is false, every outgoing relation is moved to the new name by
        	// deleting it under the old name and adding it under the new one.
        	if (!isReferred) {
        		Vector refersBy = null;
        		refersBy = crossRefManager.getReferObjects(name, type, database);
        		        		
        		for (int j = 0; j < refersBy.size(); j++) {
        			ReferObject refBy = (ReferObject)refersBy.elementAt(j);
					crossRefManager.delReference(name, type, refBy.getName(), refBy.getType(), database);
					// Each relation keeps its referred side, type and database. Only the referrer
					// name changes.
					crossRefManager.addReference(newName, type, refBy.getName(), refBy.getType(), database); 
				}
			}
        	else {
        		// When isReferred is true, the manager renames the entry itself and leaves the
        		// relations to follow it.
        		crossRefManager.alterObjName(name, type, newName, database);
			}            	
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Rename RefObject in CrossRefManager failed", e);
        }               
    }   
    /*The follow section is for message delivery*/

    /**
     * the vector to contain all of referred jetObject
     */
    private Vector updatedObjects = new Vector();

    public Vector getUpdatedObjects() {
    	return updatedObjects;
    }

    /**
     * 
     * @param object
     * @param newName
     * @param oldName
     * @param isReferred
     * @param structTableIndex
     * @throws RefResourceException
     */
    private void alterObjName(
    	JetObject object, String newName, String oldName,
        boolean isReferred, Hashtable structTableIndex) throws RefResourceException {
        
        // The caller already checks isReferred. This guard keeps the method from rebuilding
        // updatedObjects if it is called otherwise.
        if (!isReferred) {
            return;
        }

        // The referring entries are turned into JetObjects in obj's database, so ReferTool can
        // update their stored references to the new name.
        Vector refedByList = getReferredEntityFromManager(object);
        updatedObjects =
            referTool.renameReferredEntities(object, refedByList, newName, oldName,
            getDatabase(object), structTableIndex);        
    }
    
    /**
     * get relative database
     * @param obj
     * @return
     */
    private JetUDatabase getDatabase(JetObject obj) {
    	// Tree nodes give their own database. Business-logic nodes give the database of their
    	// business logic's query, and that query must be a JetUQueriable.
    	if (obj instanceof JetUDBTreeNode) {
			return ((JetUDBTreeNode)obj).getDatabase();
		}
    	else if (obj instanceof BLNodeImpl){
    		return ((JetUQueriable)((BLNodeImpl)obj).getBusinessLogic()
			.getQuery()).getDatabase();	
		}
    	else {
			// Any other object type has no database here and raises an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException();	
		}
    }

    /**
     * getReferredObjects gives ReferObject entries: the table's referrers plus owned
     * business-logic nodes. These are turned into JetObjects looked up in obj's database.
     */
    public Vector getReferredEntityFromManager(JetObject object) throws RefResourceException {
        Vector refedByList = getReferredObjects(object);

        Vector refedByListV = null;
        if (object instanceof JetUDBTreeNode) {
            refedByListV = 
                referTool.convertReferObjectToJetObject(refedByList, ((JetUDBTreeNode)object).getDatabase());
        }
        else if (object instanceof BLNodeImpl){
            refedByListV =
                referTool.convertReferObjectToJetObject(refedByList,
                ((JetUQueriable)((BLNodeImpl)object).getBusinessLogic()
                .getQuery()).getDatabase());
        }
        return refedByListV;
    }
    
    /**
     * export to a Reference Table File
     */
    public void exportToFile(String fileName) throws RefResourceException    {
        // This needs an open manager, because crossRefManager is used without an isCreated check.
        try {
            crossRefManager.exportReferences(fileName);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("export to file: " + fileName + " failed", e);
        }
    }
    
    /**
     * Create Reference Table with specified Exterior DataSourceName List
     * @param cfgDsNameList
     * @param cfgTypeList
     */
    public void CreateCatalog(Vector cfgDsNameList, Vector cfgTypeList) throws RefResourceException
    {
        // Type 0 is added to the caller's vector, so the vector passed in is changed as a side
        // effect.
        addZeroType(cfgTypeList);

        try {      
            // This sets crossRefManager to a manager whose data sources and types equal the given
            // lists. It reuses or reopens an existing table, or creates a new one.
            exportReferences(cfgDsNameList, cfgTypeList);                   
            // All relations are rebuilt from the universe and the report files, then the catalog
            // is saved. A failure at any step throws before listeners are notified.
            importAllReferences(cfgDsNameList, cfgTypeList);
            crossRefManager.saveCatalog();
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Create CrossRef Table failed", e);
        }
        
        notifyRefChanged();
    }
    
    /**
     * Refresh Catalog of current Reference
     * @throws RefResourceException
     */
    public void RefreshCatalog() throws RefResourceException
    {
        // Without a table there is no stored configuration to refresh, so this does nothing.
        if (!isCreated()) {
            return;
        }       
        // The stored data sources and types, with type 0 removed by getCfgTypes, are passed back.
        // CreateCatalog restores type 0, so the configuration stays the same while all relations
        // are rebuilt.
        CreateCatalog(getCfgDsNames(), getCfgTypes());
    }
    
    
    /**
     * Add type 0 to the type list if it is missing
     * @param cfgTypeList
     */
    private void addZeroType(Vector cfgTypeList) {
        // Integer equality is by value, so contains finds an existing 0 however it was boxed.
        Integer zeroType = new Integer(0);
        if (!cfgTypeList.contains(zeroType)) {
            cfgTypeList.add(zeroType);
        }
    }
    
        
    /**
     * Remove type 0 from the type list
     * @param cfgTypeList
     */
    private void removeZeroType(Vector cfgTypeList) {
        // remove(Object) is used because the argument is an Integer. Only the first 0 in the list
        // is removed.
        Integer zeroType = new Integer(0);
        if (cfgTypeList.contains(zeroType)) {
            cfgTypeList.remove(zeroType);
        }
    }
    
    /**
     * Import all the references including business logic and report file to reference table
     * @param dataSources
     * @param cfgTypeList
     * @throws CrossRefException
     */
	private void importAllReferences(Vector dataSources, Vector cfgTypeList)
		throws CrossRefException {

		// Database relations are collected first, then the relations of each report file, then
		// duplicates are removed once over the whole set before one import.
		Vector references = new Vector();
		
		references.addAll(collectDatabaseReferences(dataSources, cfgTypeList));
		Vector categoryReports = getCategoryReports();
		int i = categoryReports.size();
		// Walking backwards lets remove(i) take each report off the local list without shifting
		// the indexes still to visit.
		while (i-- > 0) {
			references.addAll(collectReportReferences(dataSources, cfgTypeList, (RefReport)categoryReports.remove(i)));
		}

		removeDuplicates(references);
		crossRefManager.importReferences(references);
	}

	/**
	 * @param dataSources
	 * @param cfgTypeList
	 * @return
	 */
	private Vector collectDatabaseReferences(Vector dataSources,
		Vector cfgTypeList) {
		Vector databaseRefs = new Vector();
        // Only databases whose resource name is in the configured data sources are walked.
        Vector databasesV = universe.getAllDatabases();
        JetUDatabase database = null;
        Vector vRef = null;
	
		for (int i = 0; i < databasesV.size(); i++) {
			database = (JetUDatabase)databasesV.elementAt(i);
			
            if (dataSources.contains(database.getResourceName())) {
                vRef = null;
	
                try {
                    // A database whose entities cannot be read is logged and skipped, so one bad
                    // database does not stop the others.
                    vRef = convertReferObjectToJetObject(database, cfgTypeList);
                }
                catch (RefResourceException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error(e);
                    }
                    continue;
                }
                
				databaseRefs.addAll(vRef);				
				
			}
		}
		return databaseRefs;
	}
    
    /**
     * Get the entities in database which is configured in cfgTypeList
     * @param inDatabase
     * @param cfgTypeList
     * @return
     * @throws RefResourceException
     */
    private Vector convertReferObjectToJetObject(JetUDatabase inDatabase, Vector cfgTypeList) throws RefResourceException {
    	
    	Vector references = new Vector();
    	
        // Relations are stored under the database's name value, which is what getDatabaseName
        // gives for single objects.
        String database = inDatabase.name.get();
        Vector databaseChildren = inDatabase.getChildren();
        Vector conns = inDatabase.getConnections();
        
        // Tables, views, procedures and file queries are reached through each connection, not
        // through the database's children list.
        for (int i = 0; i < conns.size(); i++) {
            JetUConnection conn = (JetUConnection) conns.elementAt(i);
            Vector tables = conn.getTables();
            Vector views = conn.getViews();
            Vector procs = conn.getProcedures();
            Vector queryFiles = conn.getFileQueries();

            references.addAll(collectTypeReferences(tables, cfgTypeList, database));
            references.addAll(collectTypeReferences(views, cfgTypeList, database));
            references.addAll(collectTypeReferences(procs, cfgTypeList, database));
            // Procedures and file queries can carry a business logic, so their nodes and filters
            // are collected too. Each list item must be a JetUQueriable for the cast.
            for (int j = 0, size = procs.size(); j < size; j++) {
                BusinessLogic logic = (BusinessLogic) getBusinessLogic((JetUQueriable) procs.get(j));
                if (logic != null) {
                	collectLogicReferences(inDatabase, references, database, logic);
                }
            }

            references.addAll(collectTypeReferences(queryFiles, cfgTypeList, database));
            for (int j = 0, size = queryFiles.size(); j < size; j++) {
                BusinessLogic logic = (BusinessLogic) getBusinessLogic((JetUQueriable) queryFiles.get(j));
                if (logic != null) {
                    collectLogicReferences(inDatabase, references, database, logic);
                }
            }
        }

        for (int i = 0; i < databaseChildren.size(); i++) {
            JetUDBTreeNode child = (JetUDBTreeNode) databaseChildren.elementAt(i);

            //connections have processed in the beginning, so ignore it
            if (child instanceof JetUJDBCConnection) {
                continue;
            }
            else if (! referTool.isRequired(child, cfgTypeList)
                     && ! (child instanceof JetUDemandQuery)) {
                continue;                
            }
            
            // Relations from the child to the configured objects it refers to are added, using the
            // same null report argument as insert.
            Vector refedV = referTool.getReferringObj(
                child, universe, null);      
            refedV = filterRequired(refedV, cfgTypeList);
            
            references.addAll(buildRelations(child, refedV, database));
            //process businessLogic of these JetUQueriable obj
            if (child instanceof JetUQueriable) {
            	JBusinessLogic logic = getBusinessLogic((JetUQueriable)child); 
                if (logic != null) {
                	collectLogicReferences(inDatabase, references, database, (BusinessLogic)getBusinessLogic((JetUQueriable)child));
                }
            }           
        }

        return references;
    }

	/**
	 * @param inDatabase
	 * @param references
	 * @param database
	 * @param logic
	 */
	private void collectLogicReferences(JetUDatabase inDatabase,
		Vector references, String database, BusinessLogic logic) {
		// The four node groups are collected in a fixed order: dimensions, measures, detail infos,
		// categories. The filters come last.
		BLNode nodes[] = logic.getDimensions();
		collectNodeReferences(inDatabase, references, database, logic, nodes);
		nodes = logic.getMeasures();
		collectNodeReferences(inDatabase, references, database, logic, nodes);
		nodes = logic.getDetailInfos();
		collectNodeReferences(inDatabase, references, database, logic, nodes);
		nodes = logic.getCategories();
		collectNodeReferences(inDatabase, references, database, logic, nodes);
		               
		//filter conditions
		collectFilterReferences(inDatabase, references,
			database, (JBusinessLogic)logic);
	}

	/**
	 * Get the specific JBusinessLogic for a JetUQueriable      	 
	 * @return
	 */
	public static JBusinessLogic getBusinessLogic(JetUQueriable ds)
	{
		// Each supported queriable kind exposes its business logic through its own getBL. Any
		// other kind gives null, which callers treat as having no business logic.
		JBusinessLogic bl = null;
		if (ds instanceof JetUFileQuery)
		{
			bl = ((JetUFileQuery) ds).getBL();
		}
		else if (ds instanceof JetUProcedure)
		{
			bl = ((JetUProcedure) ds).getBL();
		}
		else if (ds instanceof JetUQuery)
		{
			bl = ((JetUQuery) ds).getBL();
		}
		else if (ds instanceof JetUUserDataSource)
		{
		    bl = ((JetUUserDataSource) ds).getBL();
		}
		return bl;
	}

	/**
	 * @param inDatabase
	 * @param references
	 * @param database
	 * @param logic
	 */
	private void collectFilterReferences(JetUDatabase inDatabase,
		Vector references, String database, JBusinessLogic logic) {
		Vector filterReferredObjs;
		// The filter is cast to JetObject so it can be the referrer of the relations to the
		// entities it uses. No filter means no relations.
		FilterInfo filter = logic.getBCFilterInfo();
		filterReferredObjs = null;
		if (filter != null) {											
			filterReferredObjs = filter.getReferredResourceEntities();
			references.addAll(
				buildRelations((JetObject) filter, filterReferredObjs, database));                  											
		}	            
        
		FilterInfo[] filters = logic.getPrefilterInfo();        
		filterReferredObjs = null;
		// Each prefilter gives two sets of relations: one to the resource entities it refers to,
		// and one to the data elements it refers to.
		if (filters != null) {
			for (int i = 0; i < filters.length; i++) {
				filterReferredObjs = filters[i].getReferredResourceEntities();
				references.addAll(
					buildRelations(
						(JetObject) filters[i], filterReferredObjs, database));
				references.addAll(
					buildRelations(
						(JetObject) filters[i], filters[i].getReferredDataElements(), database)); 
			}												               											
		}	
	}

	/**
	 * @param inDatabase
	 * @param references
	 * @param database
	 * @param logic
	 * @param nodes
	 */
	private void collectNodeReferences(JetUDatabase inDatabase,
		Vector references, String database, Category logic, BLNode[] nodes) {
		// Every node of the array is gathered as referred by the owner. Data elements also get a
		// relation to the column their mapping name resolves to.
		BLNode node;
		Vector referredObjs = new Vector();
		for (int j = 0; j < nodes.length; j++) {
			node = nodes[j];
			referredObjs.add(node);
			if (node instanceof DataElement) {
                DataElement dataElement = (DataElement)node;
                String refMappName = dataElement.getRefMappingName();                
                Vector refTmp = new Vector();
                JetUResourceEntity refCol = 
                    //not assigned resource name 
                    inDatabase.getResourceByName(null, refMappName);
                if (refCol != null) {
                    refTmp.add(refCol);
                    references.addAll(buildRelations(
                        dataElement, refTmp, database));
                }
            }
		}
		
			
		// The owner, either a business logic or a category, is recorded as referring to every node
		// of this array.
		references.addAll(
			buildRelations(logic, referredObjs, database));
		
		// Only the first element is checked, so an array whose first element is a category is
		// treated as an array of categories throughout.
		if (referredObjs.size() > 0 
			&& referredObjs.get(0) != null
			&& referredObjs.get(0) instanceof CategoryInfo) {
				
			CategoryInfo cat;
			for (int j = 0, cnt = nodes.length; j < cnt; j++) {						        
				// Each category is walked into its own dimensions, measures, detail infos and
				// sub-categories with itself as the owner. For example, a business logic with
				// category C holding dimension D gives the relations logic→C and C→D.
				cat = (CategoryInfo)referredObjs.get(j);
				DimensionInfo[] dimensions = cat.getDimensions();
				collectNodeReferences(inDatabase, references, database, (Category)cat, dimensions);
				
				MeasureInfo[] measures = cat.getMeasures();
				collectNodeReferences(inDatabase, references, database, (Category)cat, measures);
				
				DetailInformation[] detailInfos = cat.getDetailInfos();
				collectNodeReferences(inDatabase, references, database, (Category)cat, detailInfos);
				
				CategoryInfo[] categories = cat.getCategories();
				collectNodeReferences(inDatabase, references, database, (Category)cat, categories);
			}
		}
	}
    
    

	/**
	 * @param objs
	 * @param cfgTypeList
	 * @param database
	 * @throws RefResourceException
	 * 
	 */
	private Vector collectTypeReferences(Vector objs, Vector cfgTypeList, String database) throws RefResourceException {
		// Each object must be a JetUDBTreeNode for the cast. Objects of unconfigured types add no
		// relations.
		Vector references = new Vector();
		JetUDBTreeNode obj = null;
		for (int i = 0; i < objs.size(); i++) {
			obj = (JetUDBTreeNode) objs.elementAt(i);
			if (!referTool.isRequired(obj, cfgTypeList)) {
				continue;
			}
			// The referred objects are filtered to configured types before relations are built, as
			// in insert.
			Vector referredObj = referTool.getReferringObj(obj, universe, null);
			referredObj = filterRequired(referredObj, cfgTypeList);
			references.addAll(buildRelations(obj, referredObj, database));
		}
		return references;
	}
		
	private Vector collectReportReferences(Vector dataSources, Vector cfgTypeList, RefReport rep) {
		Vector references = new Vector();		
		
		JetRptReportSet report = null;
			
			try {				
				// A report that fails to load is logged and contributes no relations, so the
				// rebuild goes on with other reports.
				report = rep.loadReport(universe);				
			}
			catch (RefResourceException e) {
                if (logger.isErrorEnabled()) {
                    logger.error(e);
                }
                
                return references;
			}	
			// The loaded report is attached so later calls on the RefReport can reach its data
			// sets.
			rep.setReport(report);		
			
			String[] dataSetIds = report.getDataSetIds();
            for (int i = 0; i < dataSetIds.length ; i++) {
            	String database = report.getDataSet(dataSetIds[i]).getDataSourceName();
            	// Data sets whose data source is not configured are skipped. The others each get
            	// their own copy of the report's relations under their source name.
            	if (!dataSources.contains(database)) {
                    continue;
                }
                Vector refferByObjs = null;
                try {
                    // The referred objects are fetched again for every configured data set with
                    // the same arguments. A failure skips only that data set.
                    refferByObjs = referTool.getReferringObj(
                    rep, universe, report);
                    refferByObjs = filterRequired(refferByObjs, cfgTypeList);
                    references.addAll(buildRelations(rep, refferByObjs, database));    	         	   	
                }
                catch (RefResourceException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("Load Report Panel failed", e);
                    }
                    continue;
                }
            }
			
		return references;
	}

    /**
     * Are configured by cfgTypeList
     * @param fetchObjs
     * @param cfgTypeList
     * @return
     */
    private Vector filterRequired(Vector fetchObjs, Vector cfgTypeList)
    {
        JetObject fetchObj;
        Vector filteredObjs = new Vector();
        
        for (int i = 0; i < fetchObjs.size(); i++) {
           fetchObj = (JetObject)fetchObjs.elementAt(i);
           
           // Null entries are dropped before the type check. The result keeps the input order and
           // may be shorter than the input.
           if (fetchObj == null) {
               continue;
           }
           if (!referTool.isRequired(fetchObj, cfgTypeList)) {
               continue;
           }
           filteredObjs.add(fetchObj);
        }
        return filteredObjs;
    }


    /**
     * Remove same relations from the vector
     * @param v
     */
    private void removeDuplicates(Vector v) {

        // The first occurrence of each relation is kept, using its equals method. j stays
        // unchanged after a removal because the next element moves into slot j. For example, [a,
        // b, a, a] becomes [a, b].
        for (int i = 0; i < v.size() - 1; i++) {
            for (int j = i + 1; j < v.size();) {
                if (v.elementAt(i).equals(v.elementAt(j))) {
                    v.remove(j);
                }
                else {
                    j++;
                }
            }
        }
    }   
    
    private ReferObject toReferObject(BLNodeImpl blNode) throws RefResourceException {
        String jpResourceName = null;
        ReferObject referObj = null;     
        
        // The ReferObject carries the node's full name from getName together with a fixed type
        // code chosen by the node's class.
        jpResourceName = getName(blNode);
        if (blNode instanceof Category) {
            referObj = new ReferObject(jpResourceName, 16);
        }
        else if (blNode instanceof Dimension) {
            referObj = new ReferObject(jpResourceName, 12);
        }
        else if (blNode instanceof Measure) {
            referObj = new ReferObject(jpResourceName, 13);
        }        
        else if (blNode instanceof DetailInfo) {
            referObj = new ReferObject(jpResourceName, 14);
        }
        else {
            // Business-logic nodes of any other class cannot be given a type, so the caller's
            // lookup fails with this exception.
            throw new RefResourceException("Unknow Node Type!");
        }
        return referObj; 
    }   
    
    /**
     * Build a vector of relations between the JetObject and the vector of referredObjs
     * @param jpObject
     * @param referredObjs
     * @param database
     */
    private Vector buildRelations(JetObject jpObject, Vector referredObjs, String database)
    {
        Vector refs = new Vector();
        JetObject referredObj = null;
        ReferRelation refRel; 
       
       
        // Each element must be a JetObject for the cast.
        for (int i = 0; i < referredObjs.size(); i++) {
            refRel = null;
            referredObj = (JetObject)referredObjs.elementAt(i);  
            
            try {
                // An element whose name or type cannot be built is logged and left out, so the
                // result can be shorter than referredObjs.
                refRel = buildRelation(jpObject, referredObj, database);
            }
            catch (RefResourceException e) {
                if (logger.isErrorEnabled()) {
                    logger.error(e);
                }
                continue;
            }            
            refs.add(refRel);
        }        
        return refs;
    }
   
    /**
     * Build a ReferRelation between the jpObject and the referredObj
     * @param jpObject: The JetObject of Grand Foundation
     * @param referredObj: Object in jpObject ,Which has been referred by jpObject
     * @param database
     * @throws RefResourceException
     * @return
     */
    private ReferRelation buildRelation(JetObject jpObject, JetObject referredObj,
                                        String database) throws RefResourceException {
        ReferRelation refRel = null;
        String name = null;
        int type = -1;       
        String referredName = null;
        int referredType = -1;       
       
        // Both sides are named by getName and typed by ReferTool. A getName failure on either side
        // throws, and buildRelations catches it.
        name = getName(jpObject);
        type = referTool.getType(jpObject);
        referredName = getName(referredObj);
        referredType = referTool.getType(referredObj);
        // The relation stores the database first, then the referrer, then the referred side. Every
        // relation in this class is built in this order.
        refRel = new ReferRelation(
            database,
            name,
            type,
            referredName,
            referredType
        );
        return refRel;
    } 

    private String getName(JetObject obj) throws RefResourceException {
        String name = null;
        // Demand queries are qualified with their database name. For example, database "Sales" and
        // query "Q1" give "Sales.Q1".
        if (obj instanceof JetUDemandQuery)
        {
        	StringBuffer nameBuff = new StringBuffer();
        	nameBuff.append((((JetUDemandQuery)obj).getDatabase()).name.get())
        		.append(".").append(((JetUDemandQuery)obj).name.get());        			
            name = nameBuff.toString();
        }
        else if (obj instanceof BLNodeImpl) {
        	// Business-logic nodes are named database, query resource name and qualified node
        	// name, joined with dots. This lets nodes from different queries or databases be told
        	// apart.
        	StringBuffer nameBuff = new StringBuffer();
            BLNodeImpl blNode = (BLNodeImpl)obj;
            nameBuff.append((((JetUQueriable)blNode.getBusinessLogic().getQuery()).getDatabase()).name.get())
        		.append(".")
            	.append(((JetUQueriable)blNode.getBusinessLogic().getQuery()).getResourceName())
            	.append(".")
            	.append(blNode.getBLQualifyName());
            name = nameBuff.toString();
        }
        else if (obj instanceof JetUDBTreeNode) {
            JetUDBTreeNode jetUDBTreeNode = (JetUDBTreeNode)obj;
            name = jetUDBTreeNode.getResourceName();
        } 
        else if (obj instanceof RefReport) {
        	name = ((RefReport)obj).getFileName();
		} 
        else {
            // Any other object, including null, gives a checked exception that callers wrap or
            // log.
            throw new RefResourceException("Can not get Name of Unknown type: " + obj);
        }
        return name; 
    }
    
    
    /**
     * Export References from Original Reference Table into temp Ref Table to backup
     * @param dataSources
     * @param cfgType
     */
    private void exportReferences(Vector dataSources, Vector cfgType) throws CrossRefException {
        
        String filePath = universe.getFilePath();
        String name = universe.getName();
        // An existing table is reused and reset to the new configuration. Otherwise a new table is
        // created with the lists.
        if (referTool.isEverCreatedDB(filePath, name)) {
            crossRefManager = prepareManager(dataSources, cfgType);
        }
        else {
            crossRefManager = newManager(dataSources, cfgType);
        }       
    }
    
   
    /**
     * Copy data into manager
     * @param manager
     * @param cfgDataSourceList
     * @param cfgTypeList
     */
    private void copyToManager(CrossRefManager manager, Vector cfgDataSourceList, Vector cfgTypeList)
    {
        // Data source entries must be Strings and type entries must be Integers, or the casts
        // throw.
        for (int i = 0; i < cfgDataSourceList.size(); i++) {
            String dataSource = (String)cfgDataSourceList.elementAt(i);
            manager.addDataSource(dataSource);                
        }
        
        for (int i = 0; i < cfgTypeList.size(); i++) {
            Integer cfgType = (Integer)cfgTypeList.elementAt(i);
            manager.addType(cfgType.intValue());
        }
    }
    
    /**
     * Clean Datasource and Type from manager
     * @param manager
     */
    private void clearManager(CrossRefManager manager) throws CrossRefException
    {
        //clear manager
        Vector dataSources = (Vector)manager.getDataSources().clone();
        for (int i = 0; i < dataSources.size(); i++) {
            manager.delDataSource((String)dataSources.elementAt(i));                
        }
        
        Vector types = (Vector)manager.getReferTypes().clone();
        for (int i = 0; i < types.size(); i++) {
            manager.delType(((Integer)types.elementAt(i)).intValue());
        }                   
    }
    
    /**
     * create a New Manager and put DataSources and Types to it
     * @param cfgDataSourceList
     * @param cfgTypeList
     * @throws CrossRefException
     */
    private CrossRefManager newManager(Vector cfgDataSourceList,  Vector cfgTypeList)
        throws CrossRefException {
        
        String filePath = universe.getFilePath();
        String name = universe.getName(); 
        // This constructor creates the table with the given configuration, in contrast to the
        // two-argument form below.
        return new CrossRefManager(name, filePath, cfgDataSourceList, cfgTypeList);
    }
    
    private CrossRefManager newManager() throws CrossRefException {        
        String filePath = universe.getFilePath();
        String name = universe.getName(); 
        // This opens the table stored under the universe's name and path.
        return new CrossRefManager(name, filePath);        
    }
    
    /**
     * If created,return instance of manager , or else create a new one
     * @param cfgDataSourceList
     * @param cfgTypeList
     * @return
     * @throws CrossRefException
     */
    private CrossRefManager prepareManager(Vector cfgDataSourceList,  Vector cfgTypeList) throws CrossRefException
    {
        CrossRefManager manager = null;
        //manager already loaded, use it directly
        if (isCreated()) {
            manager = crossRefManager;
        }
        //otherwise open a new manager on the existing table
        else {
            manager = newManager();
        }

        // Clearing before copying makes the manager's configuration equal the given lists, with no
        // data sources or types left over from before.
        clearManager(manager);
        copyToManager(manager, cfgDataSourceList, cfgTypeList);       
        return manager;        
    }    
    
    /**
     * If created?
     */
    public boolean isCreated()
    {   
        // A non-null manager is the only sign that a table is open. exit and deleteDatabase clear
        // it.
        if (crossRefManager == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Get the relative entities in Reference Table by given Tree Node
     * @param node
     * @return
     * @throws RefResourceException
     */
    public Vector getReferredBy(DefaultMutableTreeNode node) throws RefResourceException {

        // Unlike most methods, this one throws when there is no table, so the caller can tell "no
        // table" apart from "no references".
        if (!isCreated()) {
            throw new RefResourceException("No usable CrossRefManager!");
        }
        // The tree node's user object must be a JetObject for the cast.
        JetObject obj = (JetObject)node.getUserObject();
        if (!isReferenced(obj)) {
            // An unconfigured object gives an empty vector, not null.
            return new Vector();
        }
        return getReferredEntityFromManager(obj);
    }
    
    /**
     * Get the objects referring to the given object from the Reference Table,
     * including the business logic nodes belonging to it
     * @param obj
     * @return
     * @throws RefResourceException
     */
    private Vector getReferredObjects(JetObject obj)
            throws RefResourceException {
        String name = null;
        int type = -1;
        String database = null;
      
        Vector refedByList = null;
      
        database = getDatabaseName(obj);
        name = getName(obj);
        type = referTool.getType(obj);
        
        try {
            // The entries that refer to obj are fetched. Owned business-logic nodes are appended
            // to that vector below.
            refedByList = crossRefManager.getReferredByObject(name, type, database);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Get RefferredBy from CrossRefManager failed", e);
        }

        Vector refList = new Vector();      
        if (obj instanceof JetUDBTreeNode) {
            JetUDBTreeNode udbNode = (JetUDBTreeNode)obj;          
            // A queriable tree node with a business logic also lists its categories, dimensions,
            // measures and detail infos, each turned into a ReferObject by toReferObject.
            if (udbNode instanceof JetUQueriable) {           
            	JBusinessLogic logic = getBusinessLogic((JetUQueriable)udbNode);  
                if (logic != null) {
                                        
                    refList.addAll(referTool.getCategory(logic));                    
                    refList.addAll(referTool.getDimension(logic));
                    refList.addAll(referTool.getMeasure(logic));          
                    refList.addAll(referTool.getDetailInfo(logic));
                    
                    for (int i = 0, size = refList.size(); i < size; i++) {
                    	ReferObject refObj = toReferObject((BLNodeImpl)refList.get(i));
                       	refedByList.add(refObj);
                    }
                }
            }            
        }
        else if (obj instanceof Category) {
            Category cat = (Category)obj;
            referTool.getCategory(cat, refList);
            referTool.getDimension(cat, refList);
            referTool.getMeasure(cat, refList);                        
            referTool.getDetailInfo(cat, refList);
            
            for (int i = 0, size = refList.size(); i < size; i++) {
            	ReferObject refObj = toReferObject((BLNodeImpl)refList.get(i));
                refedByList.add(refObj);
            }
        } 
        
        return refedByList;
    }   
    
    /**
     * Is processed by ReferenceResource?
     * @param obj
     * @return
     */
    public boolean isRequired(Object obj)
    {
        // This returns false for null, for non-JetObjects and when no table exists. Otherwise the
        // answer depends only on the configured types, not on data sources.
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof JetObject)) {
            return false;
        }

        if (!isCreated()) {
            return false;
        }
        Vector cfgType = crossRefManager.getReferTypes();
        return referTool.isRequired((JetObject)obj, cfgType);
    }

    /**
     * get All Category Reports
     * @return categoryReports
     */
    private Vector getCategoryReports() {
        Vector categoryReports = new Vector();
    	
        // ReferTool searches under the universe path. Each file found becomes a RefReport that is
        // not loaded yet; collectReportReferences loads it later.
        Vector filePaths = referTool.searchReportByCatPath(
            universe.getFilePath());
        String fileName;
        for (int i = 0; i < filePaths.size(); i++) {
            fileName = (String)filePaths.elementAt(i);
            RefReport catRep = new RefReport(universe.getFilePath(), fileName);
            categoryReports.add(catRep);            
        }
    
        return categoryReports;
    }
	
	public void closeReport(JetRptReportSet report, String instName, boolean isNew)
		throws RefResourceException {
		// Without a table, or for an unsupported or unconfigured report, closing is a no-op.
		if (!isCreated()) {
			return;
		}    	
    	
		if (!referTool.isSupportReportType(instName))
			return;
		
		RefReport refrep = new RefReport(universe.getFilePath(), instName);
		refrep.setReport(report);
		
		if (!isReferenced(refrep)) {
    		return;
    	}		

		try {
			// The isNew flag is passed through to the manager unchanged.
			crossRefManager.closeReport(instName, isNew);
		}
		catch (CrossRefException e) {
			throw new RefResourceException(
				"Closing report in Reference Table failed: " + instName,
				e);
		}
	}
	
	public void saveCatalog() throws RefResourceException {
		// Without a table there is nothing to save, so this returns without error.
		if (!isCreated()) {
			return;
		}       
		try {
			crossRefManager.saveCatalog();
		}
		catch (CrossRefException e) {
			throw new RefResourceException("Save Catalog To CrossRef Table failed", e);
		}
	}
    
    /**
     * Save report into Reference Table under a new name
     * @param report
     * @param instName
     * @param instNameOld
     * @throws RefResourceException
     */
	public void saveAsReport(JetRptReportSet report, String instName, String instNameOld)
		throws RefResourceException {   	
		if (!isCreated()) {
			return;
		}   
		
		if (!referTool.isSupportReportType(instName))
			return;
			
		RefReport refrep = new RefReport(universe.getFilePath(), instName);
		refrep.setReport(report);
		
		if (!isReferenced(refrep)) {
    		return;
    	}

		
		try {
			// The entry under the old name is closed first. A failure here is only logged, so the
			// relations under the new name are still imported.
			crossRefManager.closeReport(instNameOld, false);
		}
		catch (CrossRefException ex) {
			if (logger.isErrorEnabled()) {
				logger.error(ex);
			}
		}
					
		// The relations are rebuilt from the report's current contents under the new instance
		// name.
		importReportReferences(instName, refrep);						
	}
	
	public void saveReport(JetRptReportSet report, String instName)
		throws RefResourceException {   	
		if (!isCreated()) {
			return;
		} 
		
		if (!referTool.isSupportReportType(instName))
			return;
			
		RefReport refrep = new RefReport(universe.getFilePath(), instName);
		refrep.setReport(report);
		
		if (!isReferenced(refrep)) {
    		return;
    	}
		
		try {
			// Only the report's stored state is saved. No relations are rebuilt here.
			crossRefManager.saveReport(instName);
		}
		catch (CrossRefException e) {
			throw new RefResourceException(
				"Save report " + instName + " To CrossRef Table failed",
				e);
		}		
	}  	

	private void importReportReferences(String instName, RefReport refrep) throws RefResourceException {
		// The report is reached through refrep, which already holds it, so a null report argument
		// is passed.
		Vector refferByObjs = referTool.getReferringObj(refrep, universe, null);
		refferByObjs = filterRequired(refferByObjs, crossRefManager.getReferTypes());
		
		JetRptReportSet report = refrep.getReport();
		String[] datsSetIds = report.getDataSetIds();
				
		// The same referred objects are imported once for each data set, under that data set's
		// source name. A failure stops the loop, and earlier data sets stay imported.
		for (int i = 0; i < datsSetIds.length; i++) {
			Vector refs = buildRelations(refrep, refferByObjs, report.getDataSet(datsSetIds[i]).getDataSourceName());
			removeDuplicates(refs);

			try {
				crossRefManager.importReferences(refs);
			}
			catch (CrossRefException e) {
				throw new RefResourceException("Saveas report failed: " + instName, e);
			}
		}
		
		notifyRefChanged();			
	}
	
    /*The follow section is for message informed */
    
    /**
     * Add a Listener for reference refresh
     * @param refListener
     */
    public void addRefListener(IReferenceListener refListener)
    {
        // A listener already registered is not added again, so it is called once per notification.
        if (!listeners.contains(refListener)) {
            listeners.add(refListener);
        }
    }   
    
    /**
     * remove the specified listener
     * @param refListener
     */
    public void removeRefListener(IReferenceListener refListener)
    {
        // Removing a listener that is not registered is a no-op.
        if (listeners.contains(refListener)) {
            listeners.remove(refListener);
        }
    }
    
    /**
     * inform listener that reference has changed
     */
    public void notifyRefChanged()
    {
        // Listeners are called in registration order on the calling thread. An exception from one
        // reaches the caller and skips the listeners after it.
        for (int i = 0; i < listeners.size(); i++) {
            ((IReferenceListener)listeners.elementAt(i)).refRefresh();
        }        
    }
    
    public static void deleteDatabase() {
    	// Without an instance or universe there is no table name to build, so nothing is deleted.
    	if (instance == null || instance.universe == null)
			return;
		if (instance.isCreated()) {
			// Path and name are read before exit, because exit sets the singleton to null.
			String filePath = instance.universe.getFilePath();
			String dbName = instance.universe.getName();
			//delete db file
			String databaseName = filePath + dbName + "_ref";
			// The manager is closed before its table is deleted, and the singleton is cleared, so
			// the next getInstance starts without a table.
			instance.exit();
			
			CrossRefManager.deleteDatabase(databaseName);
    	}    	
    }

    
}
