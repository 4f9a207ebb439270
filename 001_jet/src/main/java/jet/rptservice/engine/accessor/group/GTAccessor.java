/*
 * Builds, reuses and tracks the group trees of one report engine's data containers, together with
 * the queries behind them. Cached trees sit in a GTManager. init() drops the entries that the
 * force-expired table marks. preprocess() precomputes the reusable trees and publishes their query
 * ids in commGroupIds. getGroupTree(...) either takes the next reused tree or has a QueryBuilder
 * build new queries, prepares them on the data engine, and then applies go-to and browse-sort
 * processing. A QueryIdManager keeps raw-to-component-to-group query id paths, so a raw query is
 * closed once no component query refers to it. When the report engine is not single threaded,
 * getGroupTree waits on this object's monitor until preprocess has published the id it needs.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.SortInfo;
import jet.dataengine.api.SortProcessor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ForceExpiredTable;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * 为JReportEngine中的数据容器取得groupTree，并管理对应的group query、component query和rQuery。
 */
public class GTAccessor {

	JReportEngine reportEngine ;
	JDataEngine dataEngine ;
	/**
	 * Per-container cache of group trees and their query ids; only the constructor creates it, and
	 * only when singleThread is true, so several methods check it for null first.
	 */
	GTManager groupManager;
	/**
	 * Created lazily by preprocess or getGroupTree the first time go-to info has to be applied.
	 */
	GoProcessor goProcessor ;
	SortProcessor sortProcessor ;
	/**
	 * Created lazily with this accessor as its argument on the first call that builds a query.
	 */
	QueryBuilder queryBuilder ;

	/**
	 * Holds raw query ids as roots, with component and group query ids below them; the close
	 * methods read its root ids to find raw queries that may be closed.
	 */
	QueryIdManager  queryIdManager = new QueryIdManager()  ;

	/**
	 * Query id to QueryRuntimeInfo; isCacheRQuery reads it and answers true for ids that have no
	 * entry.
	 */
	IntKeyHashtable queryRuntimeInfos = new IntKeyHashtable();

	/**
	 * Query ids added through collectNoCachedQIdByPValue; init, closeDataBuffer, closeGroupQuery
	 * and closeAllGroups remove them again.
	 */
	IntVector noCachedQueryIds = new IntVector();
	/**
	 * 已预算完成的共享groupTree的query id列表
	 */
	IntVector commGroupIds = null;

	/**
	 * 记录取得各个groupTree时候的异常
	 */
	Hashtable groupTreeErrors ;
	
	/**
	 * Map taken from GTManager in init: container instance name to an ArrayList of Integer query
	 * ids whose trees preprocess precomputes.
	 */
	HashMap reusedQueryIds = null;

	/**
	 * Single-threaded by default, which also creates the GTManager.
	 */
	public  GTAccessor( JReportEngine reportEngine,Hashtable canGetQuery ){
		this(reportEngine, canGetQuery,true) ;
	}
	/**
	 * The singleThread flag only decides whether a GTManager is made here; the waiting and
	 * notifying code reads reportEngine.singleThread instead.
	 */
	public  GTAccessor( JReportEngine reportEngine,Hashtable canGetQuery, boolean singleThread){
		this.reportEngine = reportEngine ;
		this.dataEngine = reportEngine.getDataEngine() ;
		this.canGetQuery = canGetQuery ;
		if(singleThread){
			groupManager = new GTManager();
		}
	}
	public ForceExpiredTable getFET(){
		return reportEngine.getReportViewCenter().getForceExpiredTable() ;
	}
	/**
	 * Must run before preprocess, because it is the only place that sets commGroupIds to null and
	 * refreshes reusedQueryIds.
	 */
	public void init(){
		if(JRLog.isTrace(5)){
			JRLog.trace(5, name()+" init() begin at:"+new Timestamp(System.currentTimeMillis()));
		}
		// GTManager returns the query ids of the cached trees it discards against the
		// force-expired table; every bit of local state kept for those ids is dropped below.
		List ids = groupManager.preprocess(this.getFET(), this.dataEngine );
		for(int i = 0;i<ids.size();i++){
			int queryId = (Integer)ids.get(i);
			//如果过期表中存在，删除原groupTree和query对应关系
			queryRuntimeInfos.remove(queryId);
			noCachedQueryIds.removeElement(queryId);

		}
		// Removes these ids from the id paths and closes each raw query that is left with no
		// component query.
		this.closeQueries(ids);//删除对应的query
		
		// A null commGroupIds is the signal that preprocess has to rebuild the shared trees; in
		// multi-threaded mode getGroupTree keeps waiting while it is null.
		if(commGroupIds != null ){
			commGroupIds.removeAllElements() ;
			commGroupIds = null ;
		}

		//缓存复用机制，需要预算groupTree
		reusedQueryIds = groupManager.getGroupQueryMap();
		
	}

	/**
	 * Does work only when commGroupIds is null. For every container key and every query id in its
	 * list, it fetches the group result. On restart it just rewinds the cursor; otherwise it runs
	 * go-to processing with needReSet true and the container's Java formula. It then stores the
	 * record counts and publishes the id. Example: a map {"DC1":[5,7]} leaves commGroupIds as
	 * [5,7] in that order, unless a skipped id is dropped.
	 */
	public void preprocess()throws JRScheduleException,JRStopEngineException{
		if (commGroupIds == null) {// 需要重置
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name()
						+ " preprocess(reset group trees) begin at:"
						+ new Timestamp(System.currentTimeMillis()));
			}
			commGroupIds = new IntVector();
			HashMap ids = this.reusedQueryIds;
			String key = null;
			ContainerInfo info = null;
			JetRptDataContainer container = null;
			JSubLinkContainer slc = null;
			JSubLinkContainer[] slcs = null;
			// With an empty map, commGroupIds stays empty but non-null, so later calls do nothing
			// until init resets it.
			if (ids.size() > 0) {
				if (goProcessor == null)
					goProcessor = new GoProcessor();

				// The keys are copied into an array; their order follows the HashMap and is not
				// fixed.
				String[] gids = (String[]) ids.keySet().toArray(new String[0]);
				int qid = -1;
				try {
					for (int i = 0; i < gids.length; i++) {
						Group g = null;
						key = gids[i];

						ArrayList qids = (ArrayList) ids.get(key);
						info = this.reportEngine.getContainerInfo(key);
						container = info.getContainer();
						slc = null;
						for (int j = 0; j < qids.size(); j++) {
							qid = (Integer) qids.get(j);
							g = this.dataEngine.getResult(qid);
							// On restart the tree is reused as it is with its cursor rewound, so
							// go-to processing runs only on the first pass.
							if (this.reportEngine.isRestart()) {
								g.resetCursor();
							} else {
								GoToInfo goToInfo = null;
								JavaFormulaContainer jvm = info
										.getJavaFormula();
								goToInfo = this.getGoToInfo(container);
								if (JRLog.isTrace(5)) {
									JRLog
											.trace(
													5,
													this.name()
															+ " goToProcessor.doProcess on Data Container ["
															+ key
															+ "] begin at:"
															+ new Timestamp(System
																	.currentTimeMillis())
															+ ", group = "
															+ g
															+ ", gotoInfo = "
															+ goToInfo
															+ ", needReSet = "
															+ true
															+ ", javaFormula = "
															+ jvm);
								}
								try {
									this.goProcessor.doProcess(goToInfo, g,
											jvm, true);
								} catch (DSException dse) {
									// A DSException with part message key 4081 is logged at trace
									// level 6, and continue skips the counting and publishing
									// below, so this query id never enters commGroupIds.
									if (dse.getPartMessKey() == 4081) {
										if (JRLog.isTrace(6)) {
											JRLog.trace(6, dse);
										}
										continue;
									} else
										throw dse;
								}
							}
							// Both counts go to the communicator under the same query id; the
							// boolean tells the unfiltered total (true) apart from the fetched
							// count (false).
							int totalRecord = this.dataEngine.getTotalRecords(
									qid).intValue(); // 未过滤前
							int totalMatchRecord = this.dataEngine
									.getTotalFetchedRecords(qid).intValue();
							JCommunicator comm = (JCommunicator) this.reportEngine
									.getCommunicator();
							if (comm != null) {
								comm.storeTotalRecords(qid, true, totalRecord);
								comm.storeTotalRecords(qid, false,
										totalMatchRecord);
							}
							if (JRLog.isTrace(5)) {
								JRLog
										.trace(5, this.name()
												+ " reset group trees: for data container ["
												+ key + "], queryIndex = "
												+ j);
							}
							// Publishing the id is what ends the wait loop in getGroupTree for
							// this rid when the engine is not single threaded.
							commGroupIds.addElement(qid);
							if (!this.reportEngine.singleThread) {
								synchronized (this) {
									this.notifyAll();
								}
							}
						}
					}
				} catch (DSException e) {
					// Any other DSException stops the whole pass and is reported against the
					// container being processed when it was thrown.
					throw new JRScheduleException(225001,new String[] { " DataContainer [" + container.getInstName() + "]" }, e);
				}
			}
		}
	}

	/**
	 * 取得数据容器的groupTree：可复用时使用已有的groupTree，否则构建新的query来取得。
	 * 之后按浏览时的排序信息对groupTree排序。
	 */
	public synchronized Group getGroupTree(
			JetRptDataContainer container1,
			JSubLinkContainer slc,
			boolean useCache
	) throws JRScheduleException, JRStopEngineException {
		// Flow: stop and canGetQuery checks come first, then the container filters are applied.
		// Then either the cached path runs (status 1 and a valid index, reusing the tree and
		// advancing the cursor) or a new query is built, prepared, registered and fetched,
		// followed by go-to processing. Browse sorting follows unless the engine is restarting.
		// The finally block always records rid as the container's current query id and keeps or
		// clears its last error.
		Group group = null;
		String name = container1.getInstName();
		int rid = -1;

		JRScheduleException re =  null;
		ContainerInfo info = this.getContainerInfo(name);
		int queryIndex = -1;
		if(JRLog.isTrace(5))
			JRLog.trace(5,name()+" getGroupTree("+name+") begin at:"+new Timestamp(System.currentTimeMillis()));
		try{
			// Checked before any query work, so a stopping engine builds nothing new.
			if(this.reportEngine.isStopping() ) {
				if(JRLog.isTrace(5)){
					JRLog.trace(5, name() +" STOP In GTAccessor.getGroupTree()." );
				}

				throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group  tree."},null)  ;
			}
			// A container whose ContainerInfo forbids getting a query is treated as a scheduling
			// error, not a data error.
			if(!info.canGetQuery() ){
				throw new JRScheduleException(225012, new String[]{name," canGetQuery is false. Please layout group to check the schedule logic."},null);
			}
			long t1 = 0L;
			if(JRLog.isTrace(5)){
				t1= System.currentTimeMillis() ;
			}
			//初始化参数
			JQuery query = null ;
			JQuery[] complements = null ;
			// Status 1 means GTManager has cached trees for this container; any other status sends
			// the call into the build branch.
			int status = this.groupManager.getStatus(name) ;

			try {
				// Once the cached trees are used up, prepareReCreating switches the container
				// over, and the status is read again; if it is no longer 1, a new query is built
				// below.
				if(status  == 1 &&   !groupManager.hasMoreGroups(name) ){
					this.groupManager.prepareReCreating(name) ;
					status = groupManager.getStatus(name) ;
				}

				//无论是否能复用缓存中的groupTree，都需要该过滤条件
				applyFilters(info, slc);

				// Build branch: the builder is given -1 as the component query id, and the last
				// element of the returned array is the query whose result is fetched.
				if(status != 1) {
					if(this.queryBuilder == null)
						this.queryBuilder = new QueryBuilder(this) ;
					if(JRLog.isTrace(5)){
						JRLog.trace(5, name()+" prepare to build new query In GTAccessor.getGroupTree(). Now the status in GTManager is " + status);
					}
					complements = queryBuilder.build(container1, slc, useCache,info,-1)  ;
					query = complements[complements.length - 1] ;
				}else{
					// Reaching this point with no cached tree left is reported as error 225016.
					if(!groupManager.hasMoreGroups(name)){
						throw new JRScheduleException(225016, new String[]{name}, null);
					}
					queryIndex = groupManager.getCursorPosition(name) ;
					// An invalid cached index keeps the existing component query: a single new
					// query is built on it, and later only that query is prepared and registered
					// with registerGroupQuery.
					if( !groupManager.isIndexValid(name) ){
						int comQId = groupManager.getComponentQueryId(name);
						JQuery[] compQuerys = queryBuilder.build(container1, slc, useCache,info,comQId)  ;
						query = compQuerys[compQuerys.length - 1] ;
					}else{
						// Reuse path: the tree behind this query id is returned with no new query.
						rid = groupManager.getGroupQueryId(name) ;

						// wait(100L) releases the monitor of this synchronized method, so
						// preprocess can publish rid; the loop polls every 100 ms and gives up
						// with JRStopEngineException when the engine errors or stops.
						if(!this.reportEngine.singleThread){
							while( this.commGroupIds == null || !this.commGroupIds.contains(rid)){
								if(this.reportEngine.isError() || this.reportEngine.isStopping() ) {
									if(JRLog.isTrace(5))
										JRLog.trace(5, name() +" STOP In GTAccessor.getGroupTree()." );
									throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group tree because occur error on JReportEngine or engine has stopped!"},null)  ;
								}
								wait(100L);
							}
						}
						group = this.dataEngine.getResult(rid);

						// The reuse flag on the data engine is true only when the engine is
						// restarting.
						if(this.reportEngine.isRestart())
							this.dataEngine.setGTReuse(rid,true);
						else
							this.dataEngine.setGTReuse(rid,false);
						// Only JGroupQuery and JHDSQuery have a formula queue; for other query
						// types the ContainerInfo keeps the queue it already had.
						JQuery _query = this.dataEngine.getQuery(rid);
						FormulaQueue formulaQueue = null ;
						if (_query instanceof JGroupQuery ) {
							formulaQueue = ((JGroupQuery) _query).getFormulaQueue() ;
						}
						else if (_query instanceof JHDSQuery ) {
							formulaQueue = ((JHDSQuery) _query).getFormulaQueue() ;
						}
						if(formulaQueue != null)
							info.setFormulaQueue(formulaQueue);
						GroupModel gm = group.getGroupModel();
						info.setGroupModel(gm);
						if(JRLog.isTrace(5)){
							JRLog.trace(5, name()+"...  status In GTAccessor.getGroupTree() is " + status +", queryIndex = " +  queryIndex +" (reuse group tree)") ;
						}
						// Moves GTManager's cursor, so the next call for this container gets the
						// next cached tree or goes to re-creation.
						groupManager.advanceGroup(name) ;
					}
				}

				long t2 = 0L,t3 = 0L;
				//无法从缓存中获取到groupTree时，需要用新的query取得
				boolean needReSet = false;
				JavaFormula javaFormulaContainer = null;
				if(query != null){
					rid = query.getQueryId() ;
					if(JRLog.isTrace(4)){
						t2 = System.currentTimeMillis() ;
					}

					// All built queries are prepared together when the full builder ran; in the
					// invalid-index case only the single query is.
					if(complements != null){
						this.dataEngine.prepareQuery(complements);
					}else if(query != null){
						this.dataEngine.prepareQuery(new JQuery[]{query});
					}

					if(JRLog.isTrace(4)){
						t3 = System.currentTimeMillis() ;
						long d = t3 - t2 ;
						String n = name() ;
						JRLog.trace(4, 5225013,new Object[]{n,name,new Integer(rid),new Long(d).toString()} );
					}
					if(JRLog.isTrace(5))
						JRLog.trace(5, name()+" register data container["+name+"] begin at:"+new Timestamp(System.currentTimeMillis())+", queryId = " + rid);
					// Registration gives the index of this query in the container's list within
					// GTManager; it is used only for the trace below.
					if(complements != null){
						queryIndex = groupManager.registerGroupAndComponentQuery(name, complements[0], complements[1]);
						if (JRLog.isTrace(5)) {
							ContainerInfo.printQuery(complements[0]);
							ContainerInfo.printQuery(complements[1]);
						}
					}
					else if(query != null){
						queryIndex = groupManager.registerGroupQuery(name, query);
						if (JRLog.isTrace(5))
						ContainerInfo.printQuery(query);
					}

					if(JRLog.isTrace(4)){
						t2 = System.currentTimeMillis() ;
					}
					// The query is prepared and registered before its result is fetched.
					group = this.dataEngine.getResult(rid) ;

					if(JRLog.isTrace(4)){
						long d = System.currentTimeMillis() - t2 ;
						String n = name() ;
						JRLog.trace(4, 5225022,new Object[]{n,name,new Integer(rid),new Long(d).toString()} );
					}

					if(JRLog.isTrace(5)){
						JRLog.trace(5, name()+"...  status In GTAccessor.getGroupTree() is " + status +", queryIndex = " +  queryIndex +" (build new query to get group tree)") ;
					}
					GoToInfo goToInfo = null ;
					goToInfo = getGoToInfo(container1) ;
					if(goToInfo != null) {
						long gt1 = 0L;
						if(JRLog.isTrace(5)){
							gt1 = System.currentTimeMillis() ;
						}

						if(this.goProcessor == null){
							this.goProcessor = new GoProcessor();
						}
						// Go-to processing needs the whole tree, so this blocks until it is ready;
						// because that can take long, the stop flag is checked again right after.
						group.waitWholeReady();
						if(this.reportEngine.isStopping() ) {
							if(JRLog.isTrace(5)){
								JRLog.trace(5, name() +" STOP In GTAccessor.getGroupTree()." );
							}

							throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group  tree."},null)  ;
						}
						if(JRLog.isTrace(5)){
							JRLog.trace(5, this.name()+" goToProcessor.doProcess on Data Container ["+name+"] begin at:"+new Timestamp(System.currentTimeMillis())+", group = "+group+", gotoInfo = "+goToInfo+", needReSet = " + needReSet );
						}

						this.goProcessor.doProcess( goToInfo, group, javaFormulaContainer, needReSet ) ;

						if(JRLog.isTrace(5)){
							long d = System.currentTimeMillis() - gt1 ;
							JRLog.trace(5, this.name()+" process goToInfo on Data Container ["+name+"] , [ELAPSED]: "+d+" ms."  );
						}
					}
				}
				else{
					if(JRLog.isTrace(5)){
						JRLog.trace(5, this.name()+" get reuse group tree on Data Container ["+name+"] begin at:"+new Timestamp(System.currentTimeMillis())+", group = "+group+", queryId = " + rid);
					}

				}
				// Browse sorting is skipped on restart, since the reused tree was sorted on the
				// first pass.
				if(!this.reportEngine.isRestart()){
					IntKeyHashtable[] sortInfos = buildSortInfos(container1, info) ;
					if(sortInfos != null && sortInfos.length > 0 ){
						long s1 = 0L ;
						if(JRLog.isTrace(5)){
							s1 = System.currentTimeMillis() ;
						}

						this.sortGroup(sortInfos, group) ;
						if(JRLog.isTrace(5)){
							long d = System.currentTimeMillis() - s1 ;
							JRLog.trace(5, this.name()+" process sortInfo on Data Container ["+name+"] , [ELAPSED]: "+d+" ms."  );
						}
					}
				}
			}catch(InterruptedException ie){
				if(JRLog.isError(2)) JRLog.error(2, ie);
			}

			if(JRLog.isTrace(5)){
				String n = name() ;
				long t = System.currentTimeMillis() ;
				JRLog.trace(5, 5225020,new Object[]{n,name,new Integer(rid),new Long(t - t1).toString()} );
			}

		}catch (Throwable e) {
			if(e instanceof JRStopEngineException ){
				throw (JRStopEngineException) e;
			}

			if(e instanceof JRScheduleException){
				re = (JRScheduleException)e ;
			}else {
				if(e instanceof DSException &&   ( (DSException) e ).getPartMessKey() == 4081 ){
					if(JRLog.isTrace(6))
						JRLog.trace(6,e) ;
					e = null ;  //不抛出异常
				}
				if(e != null){
					re = new JRScheduleException(225023,new String[]{name},e)  ;
				}
			}

		}
		finally{
			// Runs on every exit, so the current query id is updated even after a failure; it may
			// then be -1, or the id of a query built before the failure.
			info.setCurrQid(rid);
			if(this.groupTreeErrors == null){
				this.groupTreeErrors = new Hashtable();
			}

			// The error is stored under the container name, where getCurrQueryId can later attach
			// it as a cause; a successful call removes the old entry.
			if(re != null){
				this.groupTreeErrors.put(name, re) ;
				throw re;
			}else{
				this.groupTreeErrors.remove(name) ;
			}
			// Wakes any thread waiting on this monitor, on failure as well as on success.
			if( ! this.reportEngine.singleThread) {
				synchronized( this ){
					notifyAll() ;
				}
			}

		}
		if(JRLog.isTrace(5))
			JRLog.trace(5, name()+" getGroupTreeInfo("+name+"): queryId = " + rid+", group = "+group);
		return group ;
	}

	/**
	 * Sorting needs the complete tree, so it waits for the whole tree, checks the stop flag, and
	 * then sorts within the report engine's sort memory size.
	 */
	private void  sortGroup( IntKeyHashtable[] sortInfos, Group group ) throws JRStopEngineException, InterruptedException{
		if(this.sortProcessor == null)
			this.sortProcessor = new SortProcessor();
		group.waitWholeReady();
		if(this.reportEngine.isStopping() ) {
			if(JRLog.isTrace(5)){
				JRLog.trace(5, name() +" STOP In GTAccessor.doSortProcessor()." );
			}

			throw new JRStopEngineException(225026, new String[]{"engine is stopped when do sort processor."},null) ;
		}
		int sortMemorySize = this.reportEngine.getSortMemorySize();

		if(JRLog.isTrace(5)){
			JRLog.trace(5, name()+" sortProcessor.doSort begin at:"+new Timestamp(System.currentTimeMillis())+", group = "+group+", sortInfo = "+sortInfos+", sortMemorySize = "+sortMemorySize);
		}
		this.sortProcessor.doSort( sortInfos, group , sortMemorySize);
	}
	/**
	 * Returns null when no GTManager was created.
	 */
	public HashMap getreUsedQueryIds(){
		return (this.groupManager == null ? null : this.groupManager.getGroupQueryMap());
	}

	/**
	 * Records the path raw query → component query → group query that the close methods walk
	 * later.
	 */
	protected void RegisterLocalRawQueryId( int groupQueryId, int complementQueryId,int rawQueryId ) {
		this.queryIdManager.addQueryIdPath(rawQueryId,complementQueryId,groupQueryId) ;
	}

	protected void collectGroupQueryId( int seriaNo, int qid ) {
		this.queryIdManager.addGroupQueryId(seriaNo, qid) ;
	}

	/**
	 * Same argument order as RegisterLocalRawQueryId, but passed to
	 * QueryIdManager.addQueryIdIfPresent.
	 */
	protected void collectLocalRawQueryInfo( int groupQueryId, int complementQueryId,int rawQueryId) {
		this.queryIdManager.addQueryIdIfPresent(rawQueryId,complementQueryId,groupQueryId);
	}

	/**
	 * Ignores query id -1 and null info, so the map only holds real entries.
	 */
	protected void collectRuntimeQueryInfo(int qid, QueryRuntimeInfo qinfo){
		if(qid != -1 && qinfo != null)
			this.queryRuntimeInfos.put(qid, qinfo);
	}

	/**
	 * A query with no recorded runtime info is treated as caching its raw query.
	 */
	public boolean isCacheRQuery(int qid){
		boolean b = true;
		QueryRuntimeInfo qr = (QueryRuntimeInfo)this.queryRuntimeInfos.get(qid);
		if(qr != null)
			b = qr.isCacheRQuery();
		return b;
	}

	/**
	 * Ignores query id -1; duplicates are not filtered out.
	 */
	protected void collectNoCachedQIdByPValue(int qid){
		if(qid != -1)
			this.noCachedQueryIds.addElement(qid);
	}

	public boolean isNoCachedByPValue(int qid){
		boolean b= false ;
		if(this.noCachedQueryIds != null && this.noCachedQueryIds.contains(qid) )
			b = true;
		return b;
	}

	protected IntVector getAllLocalRawQuerys() {
		return this.queryIdManager.getRootIds() ;
	}

	/**
	 * May return null, and getGroupTree then skips go-to processing.
	 */
	private GoToInfo getGoToInfo( JetRptDataContainer container ){
		return this.reportEngine.getReportViewCenter().getGotoInfo( container.getInstName() ) ;
	}

	/**
	 * Returns null when there is no browse sort container, and also when it has no children.
	 * Otherwise slot 0 maps a group level to a SortInfo for a sort column that is the group-by
	 * field of a group with a preprocess, keyed by the previous group's index. Slot 1 maps a leaf
	 * group's level to one SortInfo that joins every sort column found in that leaf's record
	 * model. Example: level 1 groups by CITY with a preprocess, and leaf level 2 holds AMOUNT;
	 * sorting CITY descending and AMOUNT ascending gives [0]={0:([CITY],[1])} and
	 * [1]={2:([AMOUNT],[0])}.
	 */
	private IntKeyHashtable[] buildSortInfos( JetRptDataContainer container, ContainerInfo info ) throws DSException, CannotFindEntity {
		GroupModel gm = info.getGroupModel();
		JetRptSortContainer sortContainer = this.reportEngine.getReportViewCenter().getBrowseSortContainer( container.getInstName() ) ;
		if( sortContainer == null )	return null ;
		Vector sorts = sortContainer.getChildren() ;
		IntKeyHashtable[] sortInfoArray = null;
		int count = sorts.size();
		
		if( count > 0	) {
			sortInfoArray = new IntKeyHashtable[2];
			sortInfoArray[0] = new IntKeyHashtable();
			sortInfoArray[1] = new IntKeyHashtable();
			//记录分组字段对应的上级分组级别，以及没有下级分组的分组的记录模型对应的分组级别
			HashMap preRecMap = new HashMap();
			HashMap preGroupLevelMap = new HashMap();
			// Walks the chain with nextToMe. A group-by name keeps the first level recorded for
			// it, while each leaf's record model maps to that leaf's own index.
			while(gm != null){
				Integer l = new Integer(gm.getGroupIndex());
				if(gm.getPreprocess() != null){
					String rec = gm.getGroupByName();
					Integer groupLevel = new Integer(gm.prevGroupModel().getGroupIndex());
					if (!preRecMap.containsKey(rec) ) {
						preRecMap.put(rec, groupLevel);
					}
				}
				if(gm.nextGroupModel() == null){
					preGroupLevelMap.put(gm.getRecordModelInfo(), l);
				}
				gm = gm.nextToMe();
			}
			String key = null;
			int index = -1;
			String column;
			int count1 = 0;
			IntKeyHashtable dcGroupSorts = new IntKeyHashtable();

			DbColDesc dbColDesc = null;
			Hashtable params = this.getParameters();
			for(int i=0;i<count;i++){
				//临时变量重置
				boolean ok = false;
				JetRptSort sort = (JetRptSort) sorts.elementAt(i) ;
				// 如果排序字段为参数代替的字段名，则使用参数值字段
				column = sort.getColumn() ;
				// When the sort column names a report parameter, the parameter's value in upper
				// case is used as the column name.
				ParamDesc param = (ParamDesc)params.get(column);
				if(param != null){
					column = param.getValue().toString().toUpperCase();
				}
				// Direction code: 0 is ascending and 1 is descending.
				int d = sort.isAsc() ? 0 : 1;

				// A column with no SQL type in this container fails at once with CannotFindEntity.
				dbColDesc = this.getSQLType(info, column) ;
				if (dbColDesc != null) {
					dbColDesc.setColName(column);
				} else
					throw new CannotFindEntity(column);
				// The labelled block lets break end the search at the first leaf record model
				// holding the column; HashMap order decides which one wins when several hold it.
				loop:
				if(!preRecMap.containsKey(column) ){
					Iterator iter = preGroupLevelMap.keySet().iterator();
					while(iter.hasNext()){
						RecordModelInfo rec = (RecordModelInfo)iter.next();
						if( rec.indexOfCell(column) != -1 ){
							index = (Integer)preGroupLevelMap.get(rec);
							ArrayList[] als = null;
							if (!dcGroupSorts.containsKey(index) ) {
								als = new ArrayList[2];
								als[0] = new ArrayList();
								als[1] = new ArrayList();
								dcGroupSorts.put(index, als);
							}else{
								als = (ArrayList[])dcGroupSorts.get(index);
							}
							als[0].add(dbColDesc);
							als[1].add(new Integer(d));
							ok = true;
								break loop;
						}
					}
				}else{
					index = (Integer)preRecMap.get(column);
					SortInfo sortInfo = new SortInfo(index, new DbColDesc[]{dbColDesc}, new int[]{d});
					// A later sort column that maps to the same level replaces the earlier
					// SortInfo in slot 0.
					sortInfoArray[0].put(index,sortInfo);
					ok = true;
				}
				// A column that is neither a preprocessed group field nor in any leaf record model
				// is rejected with DSException 4084.
				if(!ok)
					throw new DSException(4084, new String[]{column});
					
			}
			// Turns the collected lists into arrays, keeping the order in which the sort columns
			// were listed.
			if(dcGroupSorts.size() > 0 ){
				IntVector resortGroups = dcGroupSorts.keys();
				DbColDesc[] colDesc;
				ArrayList[] als = null;
				int[] directions;
				int resortGroup = -1;
				for(int i=0;i<resortGroups.size();i++){
					resortGroup = resortGroups.elementAt(i);
					als = (ArrayList[])dcGroupSorts.get(resortGroup);
					count = als[0].size();
					colDesc = new DbColDesc[count];
					for(int j=0;j<count;j++){
						colDesc[j] = (DbColDesc)als[0].get(j);
					}
					directions = new int[count];
					for(int j=0;j<count;j++){
						directions[j] = (Integer)als[1].get(j);
					}
					SortInfo _tempSortInfo = new SortInfo(resortGroup, colDesc, directions);
					sortInfoArray[1].put(resortGroup, _tempSortInfo);
				}
			}
		}

		return sortInfoArray ;
	}

	protected int getNewSeriaNo(){
		return this.reportEngine.getNewSeriaNo() ;
	}

	protected SubLinkProcessor getSubLinkProcessor(){
		return this.reportEngine.getSubLinkProcessor() ;
	}

	Hashtable canGetQuery = null ;

	protected Hashtable getParameters(   ) {
		return this.reportEngine.getParameters() ;
	}
	protected JRawDataQuery getShareRawDataQuery(JetRptDataContainer container){
		return  this.reportEngine.getShareRawDataQuery(  container  ) ;
	}

	protected JetUUniverse getUniverse(){
		return  this.reportEngine.getUniverse() ;
	}
	protected FormulaQueue getFormulaQueue( JetRptDataContainer dc ){
		return this.reportEngine.getFormulaQueue(dc);
	}
	protected JRptSetEngine  getRptSetEngine(){
		return this.reportEngine.getRptSetEngine() ;
	}
	//获取所有的filter配置信息(只考虑container)
	protected  Hashtable getBranchToFilter(JetRptDataContainer rptDataContainer, int flag, ContainerInfo containerInfo  ) throws JRScheduleException {
		return this.reportEngine.getBranchToFilter( rptDataContainer,	flag, containerInfo ) ;
	}

	protected JetRptReport getRptReport(){
		return this.reportEngine.getReport() ;
	}

	protected boolean isSingleThread(){
		return this.reportEngine.singleThread;
	}

	protected java.util.Vector getListeners(){
		return this.reportEngine.getListeners() ;
	}
	protected boolean isDbBufferFast(){
		return this.reportEngine.isDbBufferFast() ;
	}

	protected boolean canCachedParamValue(JetRptDataContainer currentContainer, java.util.List visibleParams ){
		return this.reportEngine.canCachedParamValue( currentContainer   , visibleParams) ;
	}

	protected DbColDesc getSQLType( ContainerInfo info, String column  ){
		return this.reportEngine.getSQLType(info, column);
	}

	protected ContainerInfo getContainerInfo( String containerName ){
		return this.reportEngine.getContainerInfo(containerName) ;
	}

	/**
	 * GTManager finds the position of refGroup among the container's trees; a DSException is
	 * wrapped as 225001.
	 */
	public int getQueryIndex(JetRptDataContainer container1,Group refGroup) throws JRScheduleException, JRStopEngineException{
		int index = -1;
		String name = container1.getInstName() ;
		try {
			index =  groupManager.findGroupIndex( name, refGroup, this.dataEngine ) ;
		} catch (DSException e) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + name + "]" }, e);
		}

		return index ;
	}

	public int getQueryIndex(JetRptDataContainer container1, int queryId ) throws JRScheduleException,JRStopEngineException {
		int index = -1 ;
		index =  groupManager.findQueryIndex(container1.getInstName(),queryId) ;
		return index ;
	}

	/**
	 * Returns the query id that the last getGroupTree left in ContainerInfo. Failures are reported
	 * in three ways: -1 throws 225012 with the container's last recorded group-tree error as its
	 * cause, a forbidden container throws 225012 without a cause, and an unknown container throws
	 * 225004.
	 */
	public synchronized int getCurrQueryId(JetRptDataContainer container) throws JRScheduleException, JRStopEngineException{
		int r = -1;
		String name = container.getInstName() ;
		ContainerInfo cInfo = this.getContainerInfo(name) ;
		if( cInfo != null ){
			if( cInfo.canGetQuery() ){
				r = cInfo.getCurrQId();
				if(r == - 1){
					JRScheduleException re = null ;
					if(this.groupTreeErrors != null)
						re = (JRScheduleException)this.groupTreeErrors.get(name);
					else
						re = null ;
					throw new JRScheduleException(225012,new Object[]{name," The query maybe has not been built, yet. Or the query has been deleted."},re) ;
				}
			}else
					throw new JRScheduleException(225012,new String[]{name, " canGetQuery is false. Please layout group to check the schedule logic. "},null);
		}else
				throw new JRScheduleException(225004, new String[]{name},null);
		return r ;
	}


	/**
	 * Fetches the tree at a given position from GTManager without building anything.
	 */
	public Group getGroupTree(JetRptDataContainer container , int index) throws JRScheduleException, JRStopEngineException{
		Group group = null ;
		String name = container.getInstName() ;
		try {
			group = groupManager.getGroup(name,index, this.dataEngine );
		} catch (DSException e) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + name + "]" }, e);
		}

		return group ;
	}
	public List getComponentQueryIds(JetRptDataContainer containner){
		return	this.groupManager.getComponentIds(containner.getInstName());
	}
	public List getGroupQueryIds(JetRptDataContainer containner){
		return	this.groupManager.getComponentIdList(containner.getInstName() );
	}

	public boolean isApplyBrowserFilter(JetRptDataContainer container){
		return this.reportEngine.isApplyBrowserFilter(container);
	}


	/**
	 * Has an effect only when a GTManager exists.
	 */
	public void submit( ){
		if(JRLog.isTrace(5)){
			JRLog.trace(5, name() +" submit() begin at:"+new Timestamp(System.currentTimeMillis()) );
		}
		if(this.groupManager != null)
			groupManager.submitWorkingTable();
	}
	/**
	 * Closes GTManager's groups, clears the local id state, and closes every raw root query. Each
	 * close error is logged and the loop goes on, so one failure does not leave the rest open. The
	 * id manager is cleared only at the end.
	 */
	public void closeAllGroups(){
		if(this.groupManager != null)
			this.groupManager.closeAllGroups(this.dataEngine);
		queryRuntimeInfos.clear();
		noCachedQueryIds.removeAllElements();

		IntVector rawQueryIds = this.queryIdManager.getRootIds();
		if(rawQueryIds != null ){
			int rid = -1;
			for (int i = 0; i < rawQueryIds.size(); i++) {
				rid = rawQueryIds.elementAt(i);
				try {
					JQuery rawQuery = this.dataEngine.getQuery(rid);
					if(rawQuery != null ){
						rawQuery.close();
						if(JRLog.isTrace(5))
							JRLog.trace(5,name()+"... Close rQuery after close all groups, rid = "+ rid) ;
					}
				} catch (DSException e) {
					if (JRLog.isError(2))
						JRLog.error(2, "Close raw data query (id: " + rid + " ) error! ", e);
				}
			}
		}
		this.queryIdManager.clear();

	}
	/**
	 * 删除容器对应的Group和RQuery信息
	 * @param container
	 * @param qid , container 对应的queryId
	 * @param rid，container 需要删除的rawQueryid
	 * @return 需要关闭的rQuery id列表
	 */
	public IntVector closeDataBuffer(JetRptDataContainer container, int qid,int rid) {
		// GTManager may report a second query id tgId, and it is removed from the id paths too.
		// The returned ids are the grandchildren of rid in the id manager; this method does not
		// close them itself.
		String name = container.getInstName() ;
		if(JRLog.isTrace(5)){
			long t = System.currentTimeMillis();
			JRLog.trace(5, name() +"\t... closeDataBuffer begin at: "+new Timestamp(t) +" , rptDataContainer =  "+name+", queryId = "+qid+", with rid = " +rid );
		}

		int tgId = -1;

		//清理信息
		if( this.groupManager != null) {
			tgId = groupManager.closeDataBuffer(name,qid,this.dataEngine) ;
		}
		if(qid != -1)
			this.queryIdManager.removeId(qid);
		if(tgId != -1)
			this.queryIdManager.removeId(tgId);

		IntVector closeRQuesIds = this.queryIdManager.getGrandchildIds(rid);
		this.queryRuntimeInfos.remove(qid);
		this.noCachedQueryIds.removeElement(qid);
		return closeRQuesIds;
	}

	/**
	 * 清除由该GTAccessor产生的query和保存的Group
	 */

	public void clearMem( ) {
		// Errors are logged, never thrown, so clean-up cannot break the caller.
		try {
			closeAllGroups();
			if(this.groupTreeErrors != null)
				this.groupTreeErrors.clear();
		} catch (Exception e) {
			if(JRLog.isError(2)) JRLog.error(2, e);
		}
	}

	/**
	 * The component ids closed by GTManager are passed to closeQueries, which also closes raw
	 * queries that no longer have any component query.
	 */
	public void closeComponentQuery( JetRptDataContainer container  ) throws JRScheduleException{
		String containerName = container.getInstName() ;
		if(JRLog.isTrace(5))
			JRLog.trace(5,name()+" closeComponentQuery("+containerName+") begin at:"+new Timestamp(System.currentTimeMillis()) );
		List comQueryIds = this.groupManager.closeComponentQueries(containerName, this.dataEngine) ;
		if(JRLog.isTrace(5))
			JRLog.trace(5,this.name()+" close component query ids: " + comQueryIds );
		this.closeQueries(comQueryIds);
	}
	/**
	 * Group query ids closed by GTManager are removed from all three tracking structures; raw
	 * queries are not closed here.
	 */
	public void closeGroupQuery(  JetRptDataContainer container  ) throws JRScheduleException{
		String containerName = container.getInstName() ;
		if(JRLog.isTrace(5))
			JRLog.trace(5,name()+" closeGroupQuery("+containerName+") begin at:"+new Timestamp(System.currentTimeMillis()) );
		List groupIds = this.groupManager.closeGroupTree(containerName, this.dataEngine);
		int qId = -1 ;
		for(int i = 0 ; i < groupIds.size(); i++ ){
			qId = ((Integer)groupIds.get(i) ).intValue();
			this.queryRuntimeInfos.remove(qId);
			this.noCachedQueryIds.removeElement(qId);
			this.queryIdManager.removeId(qId);
		}
	}
	/**
	 * Example: raw query 10 has children {20,21}. Closing [20] leaves 21, so 10 stays open.
	 * Closing [20,21] leaves no children, so 10 is removed from the id manager and closed. A null
	 * or empty list does nothing.
	 */
	private void closeQueries(List queryIds)  {
		if(JRLog.isTrace(5))
			JRLog.trace(5,name()+" closeLocalRQuerysBasedQueryIds("+queryIds+") begin at:"+new Timestamp(System.currentTimeMillis()) );
		//非空验证
		if( queryIds == null || queryIds.isEmpty()) return  ;

		// Copied into an IntVector so that membership can be tested on int values.
		IntVector compIdIV = new IntVector( queryIds.size())   ;
		for(int i = 0 ; i < queryIds.size(); i++  ){
			compIdIV.addElement( ( (Integer)queryIds.get(i)).intValue());
		}

		int rQId = -1 ;
		IntVector localRawQueries = this.queryIdManager.getRootIds()	;
		int compQId = -1 ;
		for(int i = 0 ; localRawQueries != null && i < localRawQueries.size(); i++ ){
			rQId = localRawQueries.elementAt(i);

			IntVector compQIds = this.queryIdManager.getChildIds(rQId);
			for(int j = 0 ; compQIds != null && j < compQIds.size(); j++){
				compQId = compQIds.elementAt(j);
				if( compIdIV.contains(compQId) ) {
					this.queryIdManager.removeId(compQId);
				}
			}
			// The children are read again after the removals above to see whether this raw query
			// is still used.
			IntVector newcompQIdsBaseRId = this.queryIdManager.getChildIds(rQId);
			// RQuery 没有任何引用，需要关闭
			if( newcompQIdsBaseRId == null || newcompQIdsBaseRId.isEmpty() ){
				this.queryIdManager.removeId(rQId);
				try {
					JQuery query = this.dataEngine.getQuery(rQId);
					if(query != null ){
						query.close();
						Object msg =  null   ;
						if(JRLog.isTrace(5))
							JRLog.trace(5,name()+"... Close rQuery after close compQuerys: " + queryIds +", rid = "+ rQId ) ;
					}
				} catch (DSException e) {
					if(JRLog.isError(2)) JRLog.error(2, "Close raw data query (id: "+ rQId +" ) error! " , e);
				}
			}
		}
	}
	/**
	 * 关闭指定id的本地rQuery
	 * @param rid1
	 */
	public void closeLocalRQueryByRawId( int  rid1 ) {
		// The query is cast to JRawDataQuery; its id is removed from the id manager only when no
		// DSException occurs.
		try {
			JRawDataQuery query = (JRawDataQuery)this.dataEngine.getQuery(rid1);
			if(query != null ){
				query.close();
				if(JRLog.isTrace(5))
					JRLog.trace(5,name()+"... Close rQuery, rid = "+ rid1 ) ;
			}
			this.queryIdManager.removeId(rid1);
		} catch (DSException e) {
			if(JRLog.isError(2)) JRLog.error(2, "Close raw data query (id: "+ rid1 +" ) error! " , e);
		}
	}

	public List getCurQueryIds(JetRptDataContainer container){
		String wtname = container.getInstName() ;
		return this.groupManager.getGroupQueryIds(wtname);
	}
	/**
	 * Gives "GTAccessor of X " for an engine named X, and "GTAccessor  " when there is no engine
	 * or its name is empty; it prefixes every trace message.
	 */
	String name(){
		String name = "";
		if( this.reportEngine != null )
			name = this.reportEngine.name() ;
		if( name != null && name.length() > 0 )
			name =  "of "+name  ;
		return "GTAccessor "+name+" " ;
	}
	/**
	 * Cancels rather than closes: GTManager stops its queries and each raw root query gets a
	 * CancelEvent, while all ids stay recorded so the close methods can still find them.
	 */
	public void stopRunning(){
		if(this.groupManager != null)
			this.groupManager.stopAllQueries(this.dataEngine);
		IntVector rawQueryIds = this.queryIdManager.getRootIds();
		int size = rawQueryIds == null ? 0 : rawQueryIds.size() ;
		for (int i = 0; i < size; i++) {
			int rid = rawQueryIds.elementAt(i);
			try {
				JQuery rawQuery = this.dataEngine.getQuery(rid);
				if(rawQuery != null )
					rawQuery.cancel(new CancelEvent("Close raw data query"));
			} catch (DSException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
	}

	/**
	 * Builds the record-level filter for the container and its sublink, and stores it in
	 * ContainerInfo under TYPE_CONTAINER_FILTER_SUBLINK. For a container that inherits real data,
	 * the root container's stored filter of the same type is combined in: ANDed for non-HDS sets
	 * and merged for HDS sets. Only what was already stored on the root's ContainerInfo can be
	 * combined.
	 */
	void applyFilters(ContainerInfo info, JSubLinkContainer slc ) throws ConditionException, JRScheduleException {
		if( info != null ) {
			JetRptDataContainer container = info.getContainer() ;
			String name = container.getInstName() ;
			if(slc != null) slc.setDataSet(ReportTools.getDataSet(container));

			int queryIndex = -1;
			ContainerInfo rootContainerInfo = null;
			if (ReportTools.isRealDataInherit(container) ) {
				JetRptDataContainer root = this.reportEngine.getGroupRootContainer(container);
				if (root != null) {
					rootContainerInfo = getContainerInfo(root.getInstName());
				}
			}
			if( info.getDataSetType() != ContainerInfo.DATASET_HDS ) {
				IExpression iExp = ReportTools.getIExpression( container, slc, this.getSubLinkProcessor() , this.getUniverse()   ) ;
				int type_filter = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
				IExpression rootIExp = null;
				if(rootContainerInfo != null){
					rootIExp = (IExpression) rootContainerInfo.getFilterInfo(type_filter);
				}
				// The instanceof test also covers a missing root filter, in which case the
				// container's own expression is kept.
				if(rootIExp instanceof IBooleanExpression){
					iExp = ReportTools.getAndExpression(iExp, (IBooleanExpression) rootIExp);
				}
					info.setFilterInfo( type_filter, iExp ) ;
				if(JRLog.isTrace(5))
					JRLog.trace(5,name()+", Get record lever filter(TYPE_CONTAINER_FILTER_SUBLINK) for dataContainer ["+name+"] : " + iExp );
			} else {
				Hashtable branchFilter = new Hashtable();
				int type_filter = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
				ReportTools.getBranchToFilter( container.getInstName(), info.getFldToBranch(), info.getFmlToBranch() , slc, branchFilter, getParameters(),getUniverse())  ;
				Hashtable rootBranchFilter = null;
				if(rootContainerInfo != null){
					rootBranchFilter = (Hashtable) rootContainerInfo.getFilterInfo(type_filter);
				}
				Hashtable finalbranchFilter = ReportTools.mergeBranchToFilter(branchFilter, rootBranchFilter);
					info.setFilterInfo( type_filter , finalbranchFilter ) ;
				if(JRLog.isTrace(5))
					JRLog.trace(5,name()+", Get record lever filter(TYPE_CONTAINER_FILTER_SUBLINK):  for dataContainer ["+name+"] : " + finalbranchFilter );
			}
		}
	}

	/**
	 * Group query ids built by getCommGroupTree, with their original base ids in clearQueryIds;
	 * closeAllQuerysNonReUsedForCommGT closes both lists and resets them to null.
	 */
	IntVector cancelQueryIds  = null ;
	IntVector clearQueryIds = null ;
	/**
	 * Always builds a new query for the given index with buildCommGroup, and returns its result.
	 * There is no GTManager registration, go-to processing, sorting or current-query-id update.
	 * Errors are handled as in getGroupTree but are not recorded in groupTreeErrors.
	 */
	public synchronized Group getCommGroupTree(JetRptDataContainer container, int index) throws JRScheduleException, JRStopEngineException {
		Group group = null;
		String name = container.getInstName() ;
		int rid = -1;

		JRScheduleException re =  null;
		ContainerInfo info = this.getContainerInfo(name);
		int queryIndex = -1;
		if(JRLog.isTrace(5))
			JRLog.trace(5,name()+" getCommGroupTree("+name+") begin at:"+new Timestamp(System.currentTimeMillis()));
		try{
			if(this.reportEngine.isStopping() ) {
				if(JRLog.isTrace(5)){
					JRLog.trace(5, name() +" STOP In GTAccessor.getGroupTree()." );
				}
				throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting common group  tree."},null)  ;
			}
			if(!info.canGetQuery() ){
				throw new JRScheduleException(225012, new String[]{name," canGetQuery is false. Please rpt set engine to check the schedule logic."},null);
			}
			long t1 = 0L;
			if(JRLog.isTrace(5)){
				t1= System.currentTimeMillis() ;
			}
			//初始化参数
			JQuery query = null ;
			JQuery[] complements = null ;
			if(this.queryBuilder == null)
				this.queryBuilder = new QueryBuilder(this) ;
			complements = queryBuilder.buildCommGroup( container, info, index)  ;
			query = complements[complements.length - 1] ;
			long t2 = 0L,t3 = 0L;
			if(query != null){
				if(JRLog.isTrace(4))
					t2 = System.currentTimeMillis() ;
				rid = query.getQueryId() ;
				if(complements != null ){
					this.dataEngine.prepareQuery(complements);
					if(this.cancelQueryIds == null) this.cancelQueryIds = new IntVector();
					if(this.clearQueryIds == null) this.clearQueryIds = new IntVector();
					this.cancelQueryIds.addElement(rid);
					// The last built query is cast to JGroupQuery to get its original base id.
					this.clearQueryIds.addElement( ((JGroupQuery)query).getOriginalBaseId() );
				}
				if(JRLog.isTrace(4)){
					t3 = System.currentTimeMillis() ;
					long d = t3 - t2 ;
					String n = name() ;
					JRLog.trace(4, 5225013,new Object[]{n,name,new Integer(rid),new Long(d).toString()} );
				}
				if(complements != null && JRLog.isTrace(5)) {
					ContainerInfo.printQuery(complements[0]);
					ContainerInfo.printQuery(complements[1]);
				}

				if(JRLog.isTrace(4))
					t2 = System.currentTimeMillis() ;
				group = this.dataEngine.getResult(rid) ;

				if(JRLog.isTrace(4)){
					long d = System.currentTimeMillis() - t2 ;
					String n = name() ;
					JRLog.trace(4, 5225022,new Object[]{n,name,new Integer(rid),new Long(d).toString()} );
				}
			}
		}catch (Throwable e) {
			if(e instanceof JRStopEngineException ){
				throw (JRStopEngineException) e;
			}

			if(e instanceof JRScheduleException){
				re = (JRScheduleException)e ;
			}else {
				if(e instanceof DSException &&   ( (DSException) e ).getPartMessKey() == 4081 ){
					if(JRLog.isTrace(6))
						JRLog.trace(6,e) ;
					e = null ;  //不抛出异常
				}
				if(e != null){
					re = new JRScheduleException(225023,new String[]{name},e)  ;
				}
			}
		}
		finally{
			if(re != null){
				throw re;
			}
			if( ! this.reportEngine.singleThread) {
				synchronized( this ){
					notifyAll() ;
				}
			}

		}
		if(JRLog.isTrace(5))
			JRLog.trace(5, name()+" getGroupTreeInfo("+name+"): queryId = " + rid+", group = "+group);
		return group ;
	}

	/**
	 * Close errors are logged per query and the loop goes on; each list is then emptied and set to
	 * null, so a second call does nothing.
	 */
	public void closeAllQuerysNonReUsedForCommGT(){
		int rid = -1;
		if(this.cancelQueryIds != null){
			for(int i = 0; i < cancelQueryIds.size();i++){
				rid = cancelQueryIds.elementAt(i);
				try {
					JQuery query =  this.dataEngine.getQuery(rid) ;
					if(query != null) {
						if(JRLog.isTrace(6))
							JRLog.trace(6, "cGTAccessor.closeAllQuerysNonReUsedForCommGT(..)    groupQueryId:"+rid);
						query.close();
					}
				} catch (DSException e) {
					if(JRLog.isError(2)) 	JRLog.error(2, e);
				}
			}
			cancelQueryIds.removeAllElements();
			cancelQueryIds = null;
		}
		if(this.clearQueryIds != null ){
			for(int i = 0; i < clearQueryIds.size();i++){
				rid = clearQueryIds.elementAt(i);
				try {
					JQuery query =  this.dataEngine.getQuery(rid) ;
					if(query != null) {
						if(JRLog.isTrace(6))
							JRLog.trace(6, "cGTAccessor.closeAllQuerysNonReUsedForCommGT(..)    compQuery:"+rid);
						query.close();
					}
				} catch (DSException e) {
					if(JRLog.isError(2)) 	JRLog.error(2, e);
				}
			}
			clearQueryIds.removeAllElements();
			clearQueryIds = null;
		}
	}

	public JavaFormulaContainer buildJavaFormulaContainer(String key, String code, String className) throws JRScheduleException {
		return this.reportEngine.buildJavaFormulaContainer(key, code, className);
	}
}
