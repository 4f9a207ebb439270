package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ForceExpiredTable;

/**
 * Tracks per data container the group query ids and component query ids registered with the data
 * engine, plus a cursor index over them, and closes or cancels those queries through the
 * JDataEngine it is handed.
 */
public class GTManager {

	private GTWorkingTable workingTable;
	
	public GTManager(){
		workingTable = new GTWorkingTable();
	}
	
	public static final int STATUS_CREATING = 0;
	public static final int STATUS_PROVIDING = 1;
	public static final int STATUS_NOTEXIST = 2;
	public static final int STATUS_RECREATING = 3;

	/**
	 * Registers only a group query, so the component list of that container is not extended and
	 * the two lists can differ in length.
	 */
	int registerGroupQuery(String dataContainer, JQuery groupQuery) throws DSException, JRScheduleException,JRStopEngineException {
		int groupQueryId = groupQuery.getQueryId();
		workingTable.addGroupQuery(dataContainer, groupQueryId);
		if(JRLog.isTrace(6)) {
			 JRLog.trace(6, "GTManager.registerDataContainer(..)---dataContainer:" + dataContainer + "    GroupQueryId:" + groupQueryId);
		}
		
		// The add above has just created the queue if it was missing, so getIndex cannot fail
		// here; the returned index is the position of the query just added.
		try {
			return workingTable.getIndex(dataContainer);
		} catch (JRScheduleException e) {
			//must never reach here
			if(JRLog.isError(2)) {
				JRLog.error(2, "Should never reach here,unpredictable error happen!!");
			}
			throw new RuntimeException("Should never reach here,unpredictable error happen!!");
		}
	}
	
	/** register the component query and the group query of the data container
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap */
	int registerGroupAndComponentQuery(String dataContainer,JQuery componentQuery,JQuery GroupQuery) throws DSException, JRScheduleException, JRStopEngineException{
		int componentQueryId = componentQuery.getQueryId();
		int GroupQueryId = GroupQuery.getQueryId();
		
		// The component id is added before the group id, so a duplicate component id throws before
		// the group list or the index change.
		workingTable.addQuery(dataContainer, componentQueryId,GroupQueryId);
		if(JRLog.isTrace(6)) {
			 JRLog.trace(6, "GTManager.registerDataContainer(..)---dataContainer:" + dataContainer + "    componentQueryId: " + componentQueryId +"   GroupQueryId:" + GroupQueryId);
		}
		try {
			return workingTable.getIndex(dataContainer);
		} catch (JRScheduleException e) {
			//must never reach here
			if(JRLog.isError(2)) {
				JRLog.error(2, "Should never reach here,unpredictable error happen!!");
			}
			throw new RuntimeException("Should never reach here,unpredictable error happen!!");
		}
	}
	
	/**get currentIndex of the cursor,with the dataContainer's name,but will not change it's value.
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return the index of the current group tree query,used by the top calling FieldAccessor to advance() */
	int getCursorPosition(String dataContainer) throws JRScheduleException{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "GTManager.getCursorPosition(..)---dataContainer:" + dataContainer);
		}
		try {
			return workingTable.getIndex(dataContainer);
		} catch (JRScheduleException e) {
			//must never reach here
			if(JRLog.isError(2)) {
				JRLog.error(2, "Should never reach here,unpredictable error happen!!");
			}
			throw new RuntimeException("Should never reach here,unpredictable error happen!!");
		}
	}
	
	/**
	 * Closes the group and component queries of the data containers in the table (their ids are
	 * returned) and rewinds the cursors of the others to 0.
	 */
	List preprocess(ForceExpiredTable table,JDataEngine engine){
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "GTManager.preprocess()!");
		}
		ArrayList list = new ArrayList();
		if (table == null) {
			return list;
		}
		List expired = table.getExpiredDataContainers();
		for (int i = 0; i < expired.size(); i++) {
			list.addAll(closeWithGroupTree((String) expired.get(i), engine));
			list.addAll(closeWithoutGroupTree((String) expired.get(i), engine));
		}
		GTManager.this.rewindAll();
		return list;
	}

	/**
	 * @param groupQueryIds the Integer-type list included the data queryIds
	 *            need to be closed
	 */
	private List closeGroupQueries(String dataContainer, List groupQueryIds, JDataEngine engine) {

		List closedQueryIdList = new ArrayList();

		if (groupQueryIds == null || groupQueryIds.isEmpty()) {
			return closedQueryIdList;
		}
		// close all the group queries
		int size = groupQueryIds.size();
		// Walks the ids from last to first; the list is a copy, so removing ids from the working
		// table inside the loop does not shift this walk.
		for (int i = size - 1; i > -1; i--) {
			Integer queryId = (Integer) groupQueryIds.get(i);
			try {
				JQuery groupQuery = engine.getQuery(queryId.intValue());
				if (groupQuery != null) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "GTManager.closeGroupQuery(..)---dataContainer:" + dataContainer + "    GroupQueryId:" + queryId.intValue() + "    JQuery:" + groupQuery);
					}
					groupQuery.close();
					closedQueryIdList.add(queryId);
					// A query the engine no longer returns is left in the working table, and a
					// DSException leaves the id registered and skips it in the result.
					workingTable.removeGroupQuery(dataContainer, queryId.intValue());
				}
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		return closedQueryIdList;
	}

	
	private List closeCompQueries(String dataContainer, List componentQueryIds,JDataEngine engine) {

		List closedQueryIdList = new ArrayList();

		if (componentQueryIds == null || componentQueryIds.isEmpty()) {
			return closedQueryIdList;
		}
		int size = componentQueryIds.size();
		for (int i = size - 1; i > -1; i--) {
			Integer queryId = (Integer) componentQueryIds.get(i);

			try {
				JQuery componentQuery = engine.getQuery(queryId.intValue());
				if (componentQuery != null) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "GTManager.closeCompQuery(..)---dataContainer:" + dataContainer + "    CompQueryId:" + queryId.intValue() + "    JQuery:" + componentQuery);
					}
					if (componentQuery instanceof JComponentFilterQuery) {
						JComponentFilterQuery componentFilterQuery = (JComponentFilterQuery) componentQuery;

						// The base id must be read before close, since the filter query is closed
						// before its base chain is walked.
						int baseQueryId = componentFilterQuery.getBaseId();
						
						componentFilterQuery.close();
						
						// also close the chain of iterative queries it is based on
						JQuery baseQuery = engine.getQuery(baseQueryId);
						// Each iterative query's base id is read before it is closed, so the chain
						// is followed down until a base that is not iterative, which is left open.
						while(baseQuery instanceof JIterativeQuery) {
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, "GTManager.closeCompQuery(..)---dataContainer:" + dataContainer + ".. closing JIterativeQuery: " + baseQueryId);
							}
							JIterativeQuery iquery = (JIterativeQuery)baseQuery;
							baseQueryId = iquery.getBaseId();
							baseQuery.close();
							
							baseQuery = engine.getQuery(baseQueryId);
						}
						
					} else {
						componentQuery.close();
						
					}
					closedQueryIdList.add(queryId);
					// Removing the last id of a container drops its whole queue from the working
					// table.
					workingTable.removeComponentQuery(dataContainer, queryId.intValue());
				}
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		return closedQueryIdList;
	}
	
	
	private void rewindAll() {

		List containerNames = workingTable.getContainerNames();
		int size = containerNames.size();
		for (int i = 0; i < size; i++) {
			String containerName = (String) containerNames.get(i);

			workingTable.rewind(containerName);
		}

	}

	/**
	 * Getting the current Group,with the dataContainer's name,the dataBuffer's index
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return current Group record for the top calling FieldAccessor to advance();
	 */
	Group getGroup(String dataContainer,int index,JDataEngine engine) throws DSException, JRScheduleException, JRStopEngineException{
		// The index selects from the group list directly; an index out of range throws from the
		// list, not a JRScheduleException.
		return engine.getResult(workingTable.getGroupQueryId(dataContainer,index));
	}
	
	/**
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return true if the group query is not the last,and there is another new group tree query available
	 */
	boolean hasMoreGroups(String dataContainer){
		return workingTable.hasNext(dataContainer);
	}
	
	/**advance the cursor of the data container to the next group tree query
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 */
	void advanceGroup(String dataContainer){
		workingTable.advance(dataContainer);
	}
	
	/**mark all the data containers as providing
	 */
	void submitWorkingTable(){
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "GTManager.submitGTWorkingTable()!");
		}
		workingTable.markAllProviding();
	}
	
	/**get current status of the DataContainer,with the dataContainer's name,by the top calling FieldAccessor to advance();
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return the status of the current group query,by the top calling FieldAccessor to advance();
	 * 
	 */
	int getStatus(String dataContainer){
		return workingTable.getStatus(dataContainer);
	}

	/**close all the datatrees after the service operation finish,contains group trees and component query trees
	 */
	void closeAllGroups(JDataEngine engine) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "GTManager.closeAllGroup()..., param: " + engine);
		}
		closeAllGroupTrees(engine);
		closeAllComponentQueries(engine);
	}
	
	private void closeAllGroupTrees(JDataEngine engine) {
		List containerNames = workingTable.getContainerNames();
		int size = containerNames.size();
		for (int i = 0; i < size; i++) {
			String containerName = (String) containerNames.get(i);
			
			closeWithGroupTree(containerName,engine);
		}
	}
	private void closeAllComponentQueries(JDataEngine engine) {
		List containerNames = workingTable.getContainerNames();
		int size = containerNames.size();
		for (int i = 0; i < size; i++) {
			String containerName = (String) containerNames.get(i);
			
			closeWithoutGroupTree(containerName,engine);
		}
		// Clears even containers whose queries failed to close, so none stays registered after
		// this call.
		workingTable.clear();
	}
	
	/**
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return list-type list included the data queryIds for clear purpose
	 */
	private List closeWithGroupTree(String dataContainer,JDataEngine engine) {

		JQuery groupQuery = null;

		String containerName = dataContainer;
		List groupQueryIdList = workingTable.getGroupQueryIds(containerName);
		List closedQueryIdList = closeGroupQueries(containerName, groupQueryIdList, engine);
		
		return closedQueryIdList;
	}

	/**
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return list-type list included the data queryIds for clear purpose
	 */
	private List closeWithoutGroupTree(String dataContainer,JDataEngine engine) {
		JQuery componentQuery = null;

		String containerName = dataContainer;
		List componentQueryIdList = workingTable.getComponentQueryIds(containerName);
		List closedQueryIdList = closeCompQueries(containerName, componentQueryIdList, engine);
		
		// Removes the container whatever happened to its queries, including ones that failed to
		// close.
		workingTable.remove(containerName);
		return closedQueryIdList;
	}

	/**get the groupQueryId of the current group of the data container;
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return the groupQueryId,correspond to current valid group
	 */
	int getGroupQueryId(String dataContainer) throws JRScheduleException {
		return workingTable.getCurrentGroupQueryId(dataContainer);
	}
	
	
	/**
	 * search the location of the specified group in the group queries of the data container
	 * @param group the group object to be processed.
	 */	
	int findGroupIndex(String dataContainer, Group group, JDataEngine engine) throws DSException, JRScheduleException, JRStopEngineException{
		//get the current groupQueryIdList from the workingTable
		List gqlist = workingTable.getGroupQueryIds(dataContainer);
		if(gqlist == null){
			if(JRLog.isError(2)) {
				JRLog.error(2,"GTWorkingTable error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!");
			}
			throw new JRScheduleException(220047,new String[]{"error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!"}, null);
		}
		//iterate through the whole list and find the one get the same Group Obj
		for(int i=0; i<gqlist.size(); ++i){
			int s_queryId = ((Integer)gqlist.get(i));
			try{
				
				if(engine.getResult(s_queryId) == group ){
					return i;
				}
			}catch(DSException dse){
				// keep going to search
			}
		}
		throw new JRScheduleException(220048, new String[]{"fail to find group query id of the specified group tree in workingTable."}, null);
	}
	
	/**
	 * Searches from the end, so with a repeated id the last position wins; duplicates are rejected
	 * when added, though.
	 */
	int findQueryIndex(String dataContainer, int queryId) throws JRScheduleException, JRStopEngineException{
		//get the current groupQueryIdList from the workingTable
		List gqlist = workingTable.getGroupQueryIds(dataContainer);
		if(gqlist == null){
			if(JRLog.isError(2)) {
				JRLog.error(2,"GTWorkingTable error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!");
			}
			throw new JRScheduleException(220047,new String[]{"error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!"}, null);
		}
		for(int i=gqlist.size()-1; i>=0; --i){
			int s_queryId = ((Integer)gqlist.get(i)).intValue();
			if(s_queryId == queryId){
				return i;
			}
		}
		throw new JRScheduleException(220048, new String[]{"fail to find query index of the specified query id in workingTable."}, null);
	}	
	
	/**
	 * Each value is a copy of the group id list, so changes to the map do not reach the working
	 * table.
	 */
	HashMap getGroupQueryMap() {
		HashMap groupQueryMap = new HashMap();
		
		List containerNames = workingTable.getContainerNames();
		for(int i=0; i<containerNames.size(); ++i) {
			String containerName = (String) containerNames.get(i);
			
			groupQueryMap.put(containerName, workingTable.getGroupQueryIds(containerName));
		}
		return groupQueryMap;
	}
	
	/**
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return list-type list included the group data queryIds maintained in the working table as a group tree
	 */
	List getGroupQueryIds(String dataContainer) {
		List list = workingTable.getGroupQueryIds(dataContainer);
		if(list == null) {
			return new ArrayList();
		}
		return list;
	}
	
	List getComponentIds(String dataContainer) {
		List list = workingTable.getComponentQueryIds(dataContainer);
		if(list == null) {
			return new ArrayList();
		}
		return list;
	}
	
	/**
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 * @return list-type list included the comp data queryIds for obtaining data in the data buffer
	 */
	List getComponentIdList(String dataContainer) {
		List list = workingTable.getComponentQueryIds(dataContainer);
		if(list == null) {
			return new ArrayList();
		}
		return list;
	}
	

	void stopAllQueries(JDataEngine engine) {
		stopAllGroupQueries(engine);
		stopAllComponentQueries(engine);
	}
	
	/**
	 * Group queries of every container are cancelled before any component query; a DSException
	 * only logs and moves on.
	 */
	private void stopAllGroupQueries(JDataEngine engine) {
		List containerNames = workingTable.getContainerNames();
		int size = containerNames.size();
		for (int i = 0; i < size; i++) {
			String containerName = (String) containerNames.get(i);
			
			List groupQueries = workingTable.getGroupQueryIds(containerName);
			stopQueries(containerName,groupQueries,engine);
		}
	}
	
	private void stopAllComponentQueries(JDataEngine engine) {
		List containerNames = workingTable.getContainerNames();
		int size = containerNames.size();
		for (int i = 0; i < size; i++) {
			String containerName = (String) containerNames.get(i);
			
			List componentQueries = workingTable.getComponentQueryIds(containerName);
			stopQueries(containerName,componentQueries,engine);
		}
	}
	
	
	private void stopQueries(String dataContainer, List queryIds,JDataEngine engine) {

		if (queryIds == null || queryIds.isEmpty()) {
			return;
		}

		// stop all queries in the specified data tree
		int size = queryIds.size();
		for (int i = 0; i < size; i++) {
			int queryId = ((Integer) queryIds.get(i)).intValue();
			try {
				JQuery query = engine.getQuery(queryId);
				if (query != null) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "GTManager.stopGroupQuery(..)---dataContainer:" + dataContainer + "    GroupQueryId:" + queryId + "    JQuery:" + query);
					}
					query.cancel(new CancelEvent("Stop query"));					
				}
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
	}
	
	List closeGroupTree(String dataContainer,JDataEngine engine){
		return closeWithGroupTree(dataContainer,engine);
	}
	
	List closeComponentQueries(String dataContainer,JDataEngine engine){		
			return closeWithoutGroupTree(dataContainer,engine);
	}
	
	/**
	 * close the group query with the given id and the component query at the same position
	 * 
	 * @param dataContainer
	 *            (dataTreeName)
	 * @return the id of the closed component query, or -1
	 */
	int closeDataBuffer(String dataContainer, int queryId,JDataEngine engine) {
	
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "GTManager.closeDataBuffer()..  the Data Container: " + dataContainer + "  QueryIdToClose: " + queryId);
		}
		int toCloseComponentId = -1;
		
		List groupQueryIdList = workingTable.getGroupQueryIds(dataContainer);
		List componentQueryIdList = workingTable.getComponentQueryIds(dataContainer);
		if(groupQueryIdList == null) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "GTManager.closeDataBuffer()..  the Data Container: " + dataContainer + "  does not exist");
			}
			return toCloseComponentId;
		}
		
		int size = groupQueryIdList.size();
		
		for (int i = 0; i < size; i++) {
			int groupQueryId = (Integer) groupQueryIdList.get(i);
			if(groupQueryId == queryId)	{//the groupQuery matches with the input queryId to close is found
				try {
				JQuery toCloseQuery = engine.getQuery(groupQueryId);
				if(toCloseQuery instanceof JGroupQuery)	{//for common group query
					
					JGroupQuery groupQuery = (JGroupQuery) toCloseQuery;
					
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "GTManager.closeDataBuffer(..).. closing GroupQuery: " + groupQueryId);
					}	
					groupQuery.closeWithoutGroupTree();
					workingTable.removeGroupQuery(dataContainer, queryId);
				} else if(toCloseQuery instanceof JHDSQuery)	{//HDS
					JHDSQuery hdsQuery = (JHDSQuery) toCloseQuery;
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "GTManager.closeDataBuffer(..).. closing HDSQuery: " + groupQueryId);
					}
					hdsQuery.closeWithGroupTree();
					workingTable.removeGroupQuery(dataContainer, queryId);
				} 
					// Runs for any query type, even when the group query is neither JGroupQuery
					// nor JHDSQuery and so stays open and registered.
					toCloseComponentId = ((Integer)componentQueryIdList.get(i));
					JQuery compQuery = engine.getQuery(toCloseComponentId);
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "GTManager.closeDataBuffer(..).. closing compQuery: " + toCloseComponentId);
					}
					if (compQuery instanceof JComponentFilterQuery) {
						JComponentFilterQuery componentFilterQuery = (JComponentFilterQuery) compQuery;

						int baseQueryId = componentFilterQuery.getBaseId();
						componentFilterQuery.close();
						
						// also close the chain of iterative queries it is based on
						JQuery baseQuery = engine.getQuery(baseQueryId);
						while(baseQuery instanceof JIterativeQuery) {
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, "GTManager.closeDataBuffer(..).. closing JIterativeQuery: " + baseQueryId);
							}
							JIterativeQuery iquery = (JIterativeQuery)baseQuery;
							baseQueryId = iquery.getBaseId();
							baseQuery.close();
							
							baseQuery = engine.getQuery(baseQueryId);
						}
					} else {
						compQuery.close();						
					}
					workingTable.removeComponentQuery(dataContainer, toCloseComponentId);
					// Stops after the first match, since group ids in a container are unique.
					break;
				} catch(DSException dse) {
					if(JRLog.isError(2)) {
						JRLog.error(2, "Error occur in GTManager.closeDataBuffer(..)", dse);
					}
					break;
				} catch(Throwable t) {
					break;
				}
			}
		}
		return toCloseComponentId;
	}
	
	/**mark the status of the DataContainer as STATUS_RECREATING
	 * 
	 * @param dataContainer store the related datacontainer 's name,also the key of the containerNameMap
	 */
	public void prepareReCreating(String dataContainer) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "GTManager.prepareReCreating(..).. the Data Container: " + dataContainer);
		}
		workingTable.prepareReCreating(dataContainer);
	}
	
	boolean isIndexValid(String dataContainer) {
		return workingTable.isIndexValid(dataContainer);
	}

	int getComponentQueryId(String dataContainer) {
		return workingTable.getComponentQueryId(dataContainer);
	}

}
