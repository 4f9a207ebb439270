/*
 * Registers queries by id and builds, caches and closes the tasks that run them, stacking each
 * higher task on the task of its base query. A group query resolves its base query, which may be a
 * component filter over a raw query or an iterative query over one. createQueryTask and
 * createComponentFilterTask then build or reuse the lower tasks and decide whether the group's
 * order is pushed into the raw query or applied afterwards by a FilterSortTask. Raw data and
 * iterative tasks are kept in the task map wrapped in a TaskDesc that remembers the pushed sort
 * expression, while other tasks are stored bare, so every reader of that map unwraps by type. Most
 * public methods lock the manager, and nested task creation relies on that lock being reentrant.
 */
package jet.dataengine8.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.ATask;
import jet.dataengine8.core.ComponentFilterQueryTask;
import jet.dataengine8.core.CubeQueryTask;
import jet.dataengine8.core.FilterSortTask;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.core.HDSQueryTask;
import jet.dataengine8.core.IterativeQueryTask;
import jet.dataengine8.core.RawDataQueryTask;
import jet.dataengine8.core.SortConverter;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.formula.SpecFormula;
import jet.universe.JetUField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.CubeQueryInfo;
import jet.util.DataEngineInfo;
import jet.util.GroupQueryInfo;
import jet.util.HDSQueryInfo;
import jet.util.RawDataQueryInfo;

/**
 * The query manager will manage all the queries and tasks.
 * Each query will be excuted
 * by the task.
 */
public class QueryManager {

    /**
     * Used to log how many milliseconds each task lookup or creation took.
     */
    private final DSLog logger = DSLog.getDSLog(getClass().getName());
    //Only query object which will be recorded in the Map.
    // Intermedia object will not recorded in the queries map.
    private final Map queries = new Hashtable();
    //the task objects
    private final Map tasks = new Hashtable();

    /**
     * Keyed by the same Integer ids as associateMap and written only in registeAssociate.
     */
    private final Map associateFlags = new HashMap(); //Key: Integer of queryID, Value: Boolean, FALSE on first registration, TRUE once registered again
    /**
     * Each list holds a given associated id at most once, and getAssociates returns this same map
     * object.
     */
    private final Map associateMap = new HashMap(); //Key: Integer of queryID, Value: a list of Integer of associated query ids

    /**
     * Handed to every task built here and returned by getEngineOption.
     */
    private final DataEngineOption option;
    /**
     * Stays -1 until setThreadPriority is called, and is passed unchanged to each task created
     * after that.
     */
    private int threadPriority = -1;
    
    /**
     * Create a QueryManager with the DataEngineOption
     * @param option
     */
    public QueryManager( DataEngineOption option ) {
        this.option = option;
    }
    
    /**
     * Get the query with the query ID
     * @param queryId
     * @return
     */
    public JQuery getQuery( Integer queryId ) {
        // Returns null when no query is registered under the id.
        return (JQuery)this.queries.get( queryId );
    }

    /**
     * Get the query with the queryID
     * @param queryId
     * @return
     */
    public JQuery getQuery( int queryId ) {
        // Boxes the primitive id so the lookup matches the Integer keys that addQuery stores.
        return (JQuery)this.queries.get( new Integer( queryId ));
    }

    /**
     * Checks if the query id exists
     * @param id
     * @throws DSException
     */
    synchronized void ensureQueryIdAbsent( int id ) throws DSException {
        // Error 1063 carries the clashing id as its only argument.
        if( this.queries.get( new Integer( id ) ) != null )
            throw new DSException( 1063, new Object[] {
                    String.valueOf( id )} );
    }

    /**
     * Adds an query to the queries map
     * @param query
     */
    synchronized void addQuery( AQuery query ) {
        // An existing entry with the same id is replaced, so clashes are only reported through
        // ensureQueryIdAbsent.
        this.queries.put( query.id, query );
    }

    /**
     * Removes the specified query from the queries map
     * @param query
     * @throws DSException
     */
    synchronized void removeQuery( AQuery query ) throws DSException {
        // The query's task is stored under the same id, so it is closed here as well; closeTask
        // simply returns when no task exists.
        this.queries.remove( query.id );
        closeTask(query); 
    }
    
    /**
     * Removes and closes the task of the specified query.
     * @param query
     * @throws DSException 
     */
    synchronized void closeTask( AQuery query ) throws DSException {
        // The task map holds TaskDesc wrappers for raw data queries and bare AQueryTask objects
        // for other kinds, so the cast has to follow the query type.
        if(query instanceof JRawDataQuery){
            TaskDesc task = (TaskDesc)this.tasks.remove( query.id );
            if ( task == null )
                return;
            task.close();
        }else{
            AQueryTask task = (AQueryTask)this.tasks.remove( query.id );
            if ( task == null )
                return;
            task.close();
        }
    }
        
    /**
     * Get an existing ComponentFilterQueryTask with the ComponentFilterQuery
     * @param query -- the ComponentFilterQuery
     * @return the gotten comeponentFilterQueryTask, or null.
     * @throws DSException  -- 
     */
    public synchronized ComponentFilterQueryTask getOrCreateTask(
            JComponentFilterQuery query ) throws DSException {
        // Only looks up the task stored under the query id, which createComponentFilterTask puts
        // there; it returns null instead of creating one.
        Integer queryid = new Integer(query.getQueryId());
        return (ComponentFilterQueryTask)this.tasks.get( queryid );
    }

    /**
     * Get an exiting or create new RawDataQueryTask
     * @param query -- the RawDataQuery
     * @return the RawDataQueryTask
     * @throws DSException
     */
    public synchronized RawDataQueryTask getOrCreateTask( JRawDataQuery query ) throws DSException {
    	// The finally block logs the elapsed time for cache hits, new tasks and thrown exceptions
    	// alike.
    	long startTime=System.currentTimeMillis();
    	try{	
	        // The cache key is the raw data id, so queries sharing a raw data id share one task.
	        Integer taskId = new Integer( query.getRawDataId() );
	        TaskDesc desc = (TaskDesc)this.tasks.get( taskId );
	        if(desc == null){
	            // A new task uses the query's own sorter, and its TaskDesc keeps a null expression
	            // because setExp is not called.
	            RawDataQueryTask task = new RawDataQueryTask( query, this.option, null, query.getSorter() );
	            task.setThreadPriority( this.threadPriority );
	            desc = new TaskDesc();
	            desc.task = task;
	            this.tasks.put( taskId, desc );
	            return task;
	        }
	        return (RawDataQueryTask)desc.task;
    	}finally{
    		if(logger.isInfoEnabled())
    			logger.info(1008, new Object[]{
    				"RawDataQueryTask",
					String.valueOf(query.getQueryId()),
					String.valueOf(System.currentTimeMillis()-startTime)
    			});
    	}
    }

    /**
     * Get an existing GroupQueryTask or create a new one with the JGroupQuery-object at first
     * @param query 
     * @return the GroupQueryTask
     * @throws DSException  
     */
    public synchronized GroupQueryTask getOrCreateTask( JGroupQuery query ) throws DSException {
    	long startTime=System.currentTimeMillis();
    	// Stays false if building the lower task throws before the flag is read.
    	boolean isFastPass=false;
    	try{	
	        // Cached by group query id, so a second call for the same group query returns the
	        // first task unchanged.
	        Integer taskId = new Integer( query.getGroupQueryId() );
	        GroupQueryTask t = (GroupQueryTask)this.tasks.get( taskId );
	        if( t != null )
	            return t;
	
	        // The base query must already be registered; a filter or iterative query is resolved
	        // further by createQueryTask.
	        Integer qid = new Integer( query.getBaseId() );
	        Object queryobj = this.queries.get( qid );
	        assert queryobj instanceof JQuery;
	        JQuery baseQuery = (JQuery)queryobj;
	        // The lower task returned here is an IterativeQueryTask, a RawDataQueryTask, a
	        // ComponentFilterQueryTask or a FilterSortTask wrapping one, depending on the base
	        // query and the group's sort needs.
	        AQueryTask lowerTask = createQueryTask( baseQuery, query );
	
	        // The fast-pass flag always comes from a raw data query's option: for a filter, from
	        // the query under the filter's base id, otherwise from the base query itself.
	        if(baseQuery instanceof JComponentFilterQuery){
	        	isFastPass = ((JRawDataQuery)getQuery( ((JComponentFilterQuery)baseQuery).getBaseId())).getOption().isFastPass();
	        }else{
	        	isFastPass = ((JRawDataQuery)baseQuery).getOption().isFastPass();
	        }
	        // The new group task reads its rows from lowerTask and is cached only after
	        // construction succeeds.
	        t = new GroupQueryTask( query, this.option, lowerTask ,isFastPass);
	        t.setThreadPriority( this.threadPriority );
        
	        this.tasks.put( taskId, t );
	        return t;
    	}finally{
    		if(logger.isInfoEnabled())
    			logger.info(1008, new Object[]{
    				"GroupQueryTask",
					String.valueOf(query.getQueryId()),
					String.valueOf(System.currentTimeMillis()-startTime)
    			});
    	}
    }
    
    
    /**
     * Handles iterative queries by building the task of their raw base first and wrapping it in an
     * IterativeQueryTask; any other query goes to createComponentFilterTask, which may call back
     * here for an iterative base.
     */
    private AQueryTask createQueryTask( JQuery query, JGroupQuery groupQuery ) throws DSException {
        if( query instanceof IterativeQuery )
        {
            IterativeQuery iterator = (IterativeQuery)query;
            // The iterative query's base id must name a raw data query already in the query map.
            Integer qid = new Integer( iterator.getBaseId() );
            Object queryobj = this.queries.get( qid );
            assert queryobj instanceof JRawDataQuery;
            AQueryTask lowerTask = createQueryTask( (JRawDataQuery) queryobj, groupQuery );
            // The iterative task pulls its rows from the lower task built in the recursive call.
            AQueryTask t = new IterativeQueryTask( iterator, this.option, lowerTask);
            t.setThreadPriority( this.threadPriority );
            TaskDesc desc = new TaskDesc();
            desc.task = t; 
            Integer taskId = new Integer( query.getQueryId() );
            // Registered as a TaskDesc with no expression; createComponentFilterTask may later put
            // another TaskDesc wrapping the same task under this id.
            this.tasks.put( taskId, desc );
            return t;
        }
        // Covers both plain raw queries and component filter queries.
        return createComponentFilterTask( query,groupQuery);
    }

   
    /**
     * Returns the lower task for a group query. A plain raw query yields its cached or new
     * RawDataQueryTask. A filter query gets a task for its raw base, reused when present, and a
     * new ComponentFilterQueryTask over it. That task is wrapped in a FilterSortTask when the
     * group order must be applied after filtering.
     */
    private synchronized AQueryTask createComponentFilterTask( JQuery query ,JGroupQuery groupquery) throws DSException {
    	long startTime=System.currentTimeMillis();
    	Integer tid = null;
    	try{	
	        // Any query that is not a component filter is treated as a raw data query and its task
	        // is cached under its own id.
	        if( ! ( query instanceof ComponentFilterQuery ))   {
	            tid = new Integer( ((JRawDataQuery)query).getQueryId()  );
	            TaskDesc desc = (TaskDesc)this.tasks.get( tid );
	            if( desc == null ){
	                desc = new TaskDesc();
	                // A task built on this path has no extra argument and no sorter.
	                desc.task = new RawDataQueryTask(  (JRawDataQuery)query, this.option, null, null );
	                desc.task.setThreadPriority( this.threadPriority );
	                this.tasks.put( tid, desc );
	            }
	            return desc.task;
	        }
        
	        ComponentFilterQuery filterquery = (ComponentFilterQuery)query; 
	        // Filters over the same raw query share the raw task stored under the filter's base
	        // id.
	        tid = new Integer( filterquery.getBaseId() );
	        TaskDesc desc = (TaskDesc)this.tasks.get( tid );
	        JRawDataQuery queryraw = (JRawDataQuery)this.getQuery( filterquery.getBaseId() );
	        // The order is pushed into the raw query only when the group query asks for it and the
	        // filter allows it.
	        boolean isPushdown= groupquery.getOption().isPushdownOrder()&& filterquery.supportPushdown()? true : false ;
	        boolean isHasDynamicSort = false;
	        ISortExpression exp = null;
	        // A value-change formula means the rows must arrive in group order, so a missing order
	        // has to be made up with a FilterSortTask.
	        boolean isHasValueChange=hasValueChangeFormula(groupquery); 
	        if(isPushdown)
	        	exp = extractExpression(queryraw,groupquery);
	        if(desc == null)
	        {
	        	desc = new TaskDesc();
	        	// An iterative base is built through createQueryTask and its expression is left
	        	// unrecorded.
	        	if( queryraw instanceof IterativeQuery ){
	        		desc.task = createQueryTask(queryraw,groupquery);	        	
	        	}else{
	        		// Recording exp lets a later filter over the same raw query check whether the
	        		// shared task already has its order.
	        		desc.setExp(exp);
	    	        desc.task = new RawDataQueryTask(	queryraw, this.option, null,exp);
	        	}
	            desc.task.setThreadPriority( this.threadPriority );
	            // Example: pushdown off and a value-change formula present gives exp = null and a
	            // new task without order, so the rows are sorted afterwards.
	            if(isPushdown  ==false && isHasValueChange)
	            	isHasDynamicSort = true;
	            // Cached under the raw query's id, replacing any entry that createQueryTask stored
	            // there for an iterative base.
	            this.tasks.put( new Integer( queryraw.getQueryId() ), desc );
	        }else{
	        	//Determine weather have the ORDER or not.
	        	if(!desc.equlasExp(exp))
	        	{
	        		// The shared raw task was built with a different expression, so it cannot
	        		// supply this group query's order as it stands.
	        		if(isHasValueChange)
	        		{
	        			isHasDynamicSort=true;
	        		}
	        		else
	        		{
	        			//change the scale of orderBeforeGroup ,to Disable the server ORDER
	        			disableServerSort(groupquery.getGroupModel());
	        		}
	        	}//end if (!equalsExpression)
	        }
    
	        // The filter task reads its rows from the shared lower task, and queryraw supplies the
	        // raw query's details.
	        ComponentFilterQueryTask task = new ComponentFilterQueryTask( filterquery, this.option, desc.task, queryraw );
        
	        // This is the entry getComponentFilterQueryTask returns, even when a FilterSortTask is
	        // handed back below.
	        this.tasks.put( filterquery.id, task);
	        if( !isHasDynamicSort)
	        	return task;
	        // The sort expression is derived from the whole group model, with null passed as the
	        // first argument.
	        IExpression sortexp= SortConverter.convert(null,groupquery.getGroupModel());

	        // When the base query is an IterativeQuery, desc.task holds an IterativeQueryTask, whose
	        // query info describes the columns of the rows sorted here.
	        return new FilterSortTask( queryraw,option,sortexp,task,desc.task instanceof IterativeQueryTask ? ((IterativeQueryTask) desc.task).getQueryinfo() : ((RawDataQueryTask) desc.task).getQueryinfo());
        
    	}finally{
    		// Logged at outline level with a null third argument, whichever branch returned or
    		// threw.
    		if(logger.isOutlineEnabled())
    			logger.outline(1009, new Object[]{
    				"RawDataQueryTask",
					String.valueOf(query.getQueryId()),
					 null,
					String.valueOf(System.currentTimeMillis()-startTime)
    			});
    	}
    }

    /**
     * Checks whether any special group formula of the group query is a value-change formula.
     * @param groupquery
     * @return true if a value-change formula exists, otherwise false
     * @throws DSException
     */
    private boolean hasValueChangeFormula(JGroupQuery groupquery) throws DSException {
		// Examined in array order, stopping at the first value-change formula; an empty array
		// gives false.
		SpecFormula[] formulas = groupquery.getSpecialGroupFormulas();
		for(int i=0;i<formulas.length;i++)
			if(formulas[i].isValueChange())
				return true;
		return false;
	}

	/**
     * Extract the orders in the JGroupQuery and return the ISortExpression
     * @param rawquery
     * @param groupquery
     * @return
     * @throws DSException
     */
    private ISortExpression extractExpression( JRawDataQuery rawquery,JGroupQuery groupquery) throws DSException 
    {
    	// Both values stay null unless the raw query is one of the three kinds handled below.
    	JetUUniverse model =null;
    	String dataSourceName= null;
    	if(rawquery instanceof JDataSourceQuery ){
    		model = ((JDataSourceQuery)rawquery).getCatalog();
    		dataSourceName = ((JDataSourceQuery)rawquery).getDataSourceName();
    	}else if(rawquery instanceof JDemandQuery){
    		model = ((JDemandQuery)rawquery).getCatalog();
    		dataSourceName = ((JDemandQuery)rawquery).getDataSourceName();
    	}else if(rawquery instanceof JDynamicQuery){
    		JDynamicQuery query1 = (JDynamicQuery)rawquery;
    		// Only these two data description types carry a catalog and data source name used
    		// here.
    		if(query1.getDataDescription().getType() == 1959688 ||
    				query1.getDataDescription().getType() == 1840903 ){
        		model = ((JDynamicQuery)rawquery).getDataDescription().getCatalog();
        		dataSourceName = ((JDynamicQuery)rawquery).getDataDescription().getDataSourceName();	
    		}else{
    			assert false: "Other Dynamic Query should not goto here, because for other Dynamic Query the rawQuery.supportPushdown() should return false , so the isPushDownSort will be false, and this method, extractExpression(),will not be revoke";
    		}
    	}
        // Collects the mapping names that resolve to a field or query field in the catalog.
        List fields = new ArrayList();
        String [] fieldNames = rawquery.getMappingNames();
        for ( int i = 0; i < fieldNames.length; i++ )
        {
        	//find the field resource
        	JetUResourceEntity res = model.getResourceByName(
        		dataSourceName,
        		null,
        		fieldNames[i]);
        	// Example: mapping names A, B, C where B resolves to another resource kind give the
        	// filter fields A and C.
        	if(res instanceof JetUField || res instanceof JetUQueryField)
        		fields.add(fieldNames[i]);
        }
        String [] filterFields = new String[fields.size()];
        fields.toArray( filterFields );
        try
        {
            // Only the kept fields can appear in the pushed sort expression.
            return SortConverter.convert( groupquery.getGroupModel(),  filterFields );
        }
        catch ( ConditionException e )
        {
            // The condition error is rethrown as error 1081, keeping its message and cause.
            throw new DSException( 1081,
                    new Object[]{e.getMessage()},
                    e );
        }
    }
    
    /**
     * Turns off server sorting for each preprocessed group model
     * @param group
     */
    private void disableServerSort(GroupModel group) {
    	//non-leaf
		GroupModel current =group;
		// Walks the chain of non-leaf group models through nextGroupModel until it ends.
		while(current != null)
		{
			// Only group models that have a preprocess step are affected.
			if(current.getPreprocess() != null){				
				//keep the server sort only when orderBeforeGrouping is 3
				if(current.getOrderBeforeGrouping()!=3)
					current.setSortByServer(false);
			}
			current =current.nextGroupModel();	
		}
		//leaf
		LeafGroupModel leaf = (LeafGroupModel)group.getLastLeaf();
		// The leaf's sort groups form a second chain and are changed by the same rule.
		current = leaf.getSortGroupInLeaf();
		while(current != null){
			if(current.getPreprocess() != null){
				if(current.getOrderBeforeGrouping()!=3)
					current.setSortByServer(false);

			}
			current = current.nextGroupModel();
		}
	}

    /**
     * Get an existing CubeQueryTask or create a new one with the JCubeQuery-object at first
     * @param query -- the JCubeQuery object.
     * @return the CubeQueryTask
     * @throws DSException  
     */
    public synchronized CubeQueryTask getOrCreateTask( JCubeQuery query, CubeInstanceManager manager ) throws DSException
    {
        // The timing is logged in the finally block, as in the other task getters.
        long startTime=System.currentTimeMillis();
        try
        {
            // Cached by cube query id; a cache hit returns before any lower task is built.
            Integer taskId = new Integer( query.getCubeQueryId() );

            CubeQueryTask t = (CubeQueryTask)this.tasks.get( taskId );
            if( t != null )
                return t;

            Integer qid = new Integer( query.getBaseId() );
            Object queryobj = this.queries.get( qid );
            // Reuses or creates the raw data task; this nested synchronized call works because
            // Java monitors are reentrant.
            RawDataQueryTask lowerTask = getOrCreateTask( (JRawDataQuery)queryobj );

            // The cube task reads from the raw task and uses the given manager.
            t = new CubeQueryTask( query, this.option, lowerTask, manager );
            t.setThreadPriority( this.threadPriority );

            this.tasks.put( taskId, t );
            return t;
        }
        finally
        {
            if( logger.isInfoEnabled() )
                logger.info( 1008, new Object[]{
                        "GroupQueryTask",
                        String.valueOf( query.getQueryId() ),
                        String.valueOf( System.currentTimeMillis() - startTime )
                } );
        }
    }
   
        /**
         * Cached by the query id; the HDS task is built from the query and option alone, with no
         * lower task.
         */
        public synchronized HDSQueryTask getOrCreateTask( JHDSQuery query) throws DSException
        {
            Integer taskId = new Integer( query.getQueryId() );

            HDSQueryTask t = (HDSQueryTask)this.tasks.get( taskId );
            if( t != null )
                return t;
            
            t = new HDSQueryTask( query, this.option);
            t.setThreadPriority( this.threadPriority );

            this.tasks.put( taskId, t );
            return t;            
        }
    

    /**
     * Cancel the task with the task id
     * @param qid
     * @param cancelEvent
     * @throws DSException
     */
    public synchronized void cancelQuery( Integer qid, CancelEvent cancelEvent ) throws DSException {
        // Returns null for an unregistered id, which leads to the bare-task branch below.
        Object obj = this.getQuery( qid );
        // Raw data tasks are wrapped, and TaskDesc.cancel applies the same checks for canceled and
        // errored tasks.
        if(obj instanceof JRawDataQuery){
            TaskDesc task = (TaskDesc)this.tasks.get( qid );
            if ( task == null )
                return;
            task.cancel( cancelEvent );
        }else{
            AQueryTask task = (AQueryTask)this.tasks.get( qid );
            // A task that is already canceled or failed is left as it is.
            if(task != null && !task.isCanceled() && !task.isError())
            task.cancel( cancelEvent );
        }
    }

    /**
     * Close all queries beloning to this QueryManager.
     * @throws DSException
     */
    public synchronized void close() throws DSException {
        // Iterates a copy of the values, so a close that removes its query through removeQuery
        // does not disturb the loop.
        ArrayList qlist = new ArrayList( this.queries.values() );
        for( Iterator iter = qlist.iterator(); iter.hasNext(); ) {
            JQuery query = (JQuery) iter.next();
            query.close();
        }

    }

    /**
     * Cancel all the queries belong to this QueryManager
     * @param cancelEvent
     * @throws DSException
     */
    public synchronized void cancelAllQuery( CancelEvent cancelEvent ) throws DSException {
        // Each query is canceled through its own cancel method, using the same copy technique as
        // close.
        ArrayList qlist = new ArrayList( this.queries.values() );
        for( Iterator iter = qlist.iterator(); iter.hasNext(); ) {
            JQuery query = (JQuery) iter.next();
            query.cancel( cancelEvent );
        }

    }

    /**
     * Get all associates object
     * @return
     */
    Map getAssociates() {
        // The caller gets the live map, so changes it makes are seen by registeAssociate.
        return this.associateMap;
    }
    
    /**
     * Get the threads of all the tasks
     */
    public Thread[] getThreadList()
    {
        // Collects the threads of every cached task into one array.
        List threadList = new ArrayList();
        
        Iterator tasks = this.tasks.values().iterator();
        while( tasks.hasNext())
        {
            Object task  = tasks.next();
            // TaskDesc entries are unwrapped to their task before the threads are read.
            if( task instanceof TaskDesc)
                addAll( threadList, ((TaskDesc)task).task.getThreadList());
            else if( task instanceof AQueryTask)
                addAll( threadList, ((ATask)task).getThreadList());
            else
                assert false : "unknown item: "+task;
        }
                
        return (Thread[])threadList.toArray( new Thread[threadList.size()]);
    }
    
    /**
     * Appends the threads in array order; duplicates are kept.
     */
    private void addAll( List col, Thread[]ts )
    {
        for( int i = 0; i < ts.length; i++)
            col.add( ts[i]);
    }

    /**
     * Registe a pari of associate query
     * @param baseQueryId
     * @param associateQueryId
     */
    public void registeAssociate( int baseQueryId, int associateQueryId )
    {
        // Example: registering (5, 7) twice sets the flag for 5 to FALSE and then TRUE, while the
        // list for 5 stays [7]; a later (5, 8) makes it [7, 8].
        Integer baseId = new Integer( baseQueryId );
        Boolean isUserAssigned = (Boolean)this.associateFlags.get( baseId );
        if(isUserAssigned == null)
        	this.associateFlags.put( baseId,Boolean.FALSE );
        else if(isUserAssigned.booleanValue() == false )
        	this.associateFlags.put( baseId,Boolean.TRUE );
        
        // A list is created the first time a base id is registered.
        List associatesForBase = (List)this.associateMap.get( baseId );
        if( associatesForBase == null )
        {
            associatesForBase = new ArrayList( );
            this.associateMap.put( baseId, associatesForBase );
        }
        Integer associate = new Integer( associateQueryId );
        // The contains check keeps each associated id once per base.
        if( !associatesForBase.contains( associate ))
            associatesForBase.add( associate );
    }

   
    /**
     * Fills dataEngineInfo with status records for raw data, HDS, group and cube tasks found in
     * the task map; tasks of any other kind add nothing. The order within each array follows the
     * map's iteration order.
     */
    public void getTaskInfo( DataEngineInfo dataEngineInfo) {
        List rtList = new ArrayList();
        List htList = new ArrayList();
        List gtList = new ArrayList();
        List ctList = new ArrayList();
        
        Iterator iterator = this.tasks.keySet().iterator();
        while(iterator.hasNext()){
            Object key = iterator.next();
            Object value = tasks.get(key);
            // The record's id is the task map key, which is the raw data id for tasks made by
            // getOrCreateTask(JRawDataQuery).
            int queryID = ((Integer) key).intValue();
            ATask task = null;
            if(value instanceof TaskDesc)
            	task = ((TaskDesc)value).task;
            else if (value instanceof AQueryTask)
            	task =(ATask) value;
            else
            	assert false : "unknown item: "+value;
            if(task instanceof RawDataQueryTask){
               RawDataQueryTask rt = (RawDataQueryTask)task;
               FetchMessage msg = null;
               boolean isStop = false;
               boolean isCanceled =false;
               // A DSException or a JRStopEngineException from the fetch message drops that raw
               // task from the report.
               try{
                   msg= rt.getFetchMessage();
               }catch(DSException dse){
                   isStop = true;
               }catch(JRStopEngineException dse){
                   isCanceled = true;
               }
               // Only when the fetch message was obtained is msg non-null here.
               if(isStop==false && isCanceled == false)
               {
	               RawDataQueryInfo rtInfo = new RawDataQueryInfo();
	               rtInfo.setQueryID( queryID );
	               rtInfo.setIsRunning( task.isProcessing());
	               rtInfo.setBeginGetResultset( msg.isBeginGetResultSet());
	               rtInfo.setGotResultset(msg.isHasGottenResultSet());
	               rtInfo.setFetchedRecord( msg.getFetchRecordNO());
	               rtInfo.setThread( getFirstThread( task ));
	            
	               rtList.add(rtInfo);
               }
            }
            else if (task instanceof HDSEngine)
            {
            	// The HDS record reports whether the task is running and whether it finished
            	// successfully.
            	HDSQueryInfo htInfo = new HDSQueryInfo();
            	htInfo.setQueryID( queryID );
            	htInfo.setIsRunning( task.isProcessing());
            	htInfo.setIsFinished(task.isSuccess());
            	htInfo.setThread(getFirstThread(task));
            	
            	htList.add(htInfo);
            }else if(task instanceof GroupQueryTask){
                GroupQueryInfo groupInfo = new GroupQueryInfo();
                groupInfo.setQueryID(queryID);
                groupInfo.setIsRunning(task.isProcessing());
                groupInfo.setIsFinished(task.isSuccess());
                groupInfo.setThread(getFirstThread( task ));
                
                gtList.add(groupInfo);
            }else if(task instanceof CubeQueryTask){
                CubeQueryInfo cubeInfo = new CubeQueryInfo();
                cubeInfo.setQueryID(queryID);
                cubeInfo.setIsRunning(task.isProcessing());
                cubeInfo.setIsFinished(task.isSuccess());
                cubeInfo.setThread( getFirstThread( task ));
                
                ctList.add(cubeInfo);
            }
        }
        // The four arrays are set even when empty, so callers get zero-length arrays rather than
        // stale values.
        CubeQueryInfo[] cube = new CubeQueryInfo[ctList.size()];
        ctList.toArray(cube);
        dataEngineInfo.setCubeQueryInfo(cube);
        
        GroupQueryInfo[] group = new GroupQueryInfo[gtList.size()];
        gtList.toArray(group);
        dataEngineInfo.setGroupQueryInfo(group);
        
        HDSQueryInfo[] hds = new HDSQueryInfo[htList.size()];
        htList.toArray( hds );
        dataEngineInfo.setHDSQueryInfo(hds);
        
        RawDataQueryInfo[] raw = new RawDataQueryInfo[rtList.size()];
        rtList.toArray(raw);
        dataEngineInfo.setRawDataQueryInfo(raw);
    }

    /**
     * Returns the task's first thread, or null when it has none.
     */
    private Thread getFirstThread( ATask task ) {
        Thread t;
        Thread[] ts = task.getThreadList();
        if( ts.length == 0 )
            t = null;
        else
            t = ts[0];
        return t;
    }

	/**
	 * Returns the option given to the constructor.
	 */
	public DataEngineOption getEngineOption() {
		return option;
	}

	/**
	 * Tasks that already exist keep the priority they were created with.
	 */
	public void setThreadPriority( int priority ) {
		this.threadPriority = priority;
	}

	/**
	 * Returns the task stored under the query id, or null when no filter task has been built for
	 * it.
	 */
	public synchronized ComponentFilterQueryTask getComponentFilterQueryTask(JComponentFilterQuery query) throws DSException
    {
        Integer queryid = new Integer(query.getQueryId());
        Object obj = this.tasks.get( queryid );
        return (ComponentFilterQueryTask)obj;
    }

}
