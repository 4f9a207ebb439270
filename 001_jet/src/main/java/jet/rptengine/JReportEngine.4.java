package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.tokenChecker;

import timer.Clocker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {
	public StreamEngine streamEngine;
	public JCommunicator communicator;
	protected Vector listeners;

	protected JRecord currentRecord;
	protected Group currentGroup;

	int recordIndex = 0;
	int errorCode;
	private CPUToken token;

	boolean skipStreamToken = true;
	Vector fieldVector;
	int counter;
	JetRptReportPanel reportPanel;
	Hashtable nameTable;
	public Hashtable fldToX;
	protected GTAccessor gtAccessor = null;
	protected Clocker t = new Clocker();
	private volatile boolean cacheFlag = false;

	private boolean groupQueryFlag = false;

	/**
	 * get formulaqueue of containers.
	 */
	
	private FormulaQueue buildFormulaQueue(
			ContainerInfo ci,
			RptFormulaContainer formulaContainer)
				throws JRScheduleException {

		Vector av =new Vector();			
		av.addElement("REPORT");
		Hashtable groupBranch2GroupIdx = new Hashtable();
		HashVector hv = null;
		FormulaQueue fq = null;		

		if (formulaContainer != null) {
			hv = formulaContainer.getFormulas();
		}

		if (hv != null) {
			Hashtable fldToBranch = ci.getFldToBranch();
			if (fldToBranch != null) {
				formulaContainer.setFldToBranch(fldToBranch);
			}

			if (groupBranch2GroupIdx.size() > 0) {
				formulaContainer.setBranchToGroupIdx(groupBranch2GroupIdx);
			}

			Hashtable idxToFmlWithoutSec = ci.getFmlWithoutSec();
			if (idxToFmlWithoutSec != null) {
				formulaContainer.setFmlWithoutSec(idxToFmlWithoutSec);
			}

			try {
				// A cycle or formula error is wrapped with the container's instance name.
				formulaContainer.checkDAG1(null, ci.getFormulaToSection(), av, getParameters());
			} catch (UserException ue) {
				throw new JRScheduleException(
						225021,
						new String[] { ci.getContainer().getInstName(), },
						ue);
			}

			fq = formulaContainer.getFormulaQueue();
		}

		// The result is null when there is no formula container or it holds no formulas.
		return fq;
	}

	/**
	 * fetch the data group of a container, same as getGroup.
	 */
	public synchronized Group fetch(
			JetRptDataContainer container,
			boolean haveToGetAll,
			JSubLinkContainer slc,
			boolean setToBuffer,
			boolean isSubGroup)
				throws JRScheduleException, JRStopEngineException {
		
		// Same as getGroup. Both lock this engine.
		Group ret = getGroup(container, haveToGetAll, slc, setToBuffer, isSubGroup);
		return ret;
		
	}

	/**
	 * get the data group of a container, narrowed to the current group of
	 * the parent report when the container inherits its data.
	 */
	public synchronized Group getGroup(
			JetRptDataContainer container,
			boolean haveToGetAll,
			JSubLinkContainer slc,
			boolean setToBuffer,
			boolean isSubGroup)
				throws JRScheduleException, JRStopEngineException {

		long start = 0;
		if (JRLog.isTrace(4)) {
			start = System.currentTimeMillis();
		}

		Group g = null;

		boolean hasFilter =
			(hasFilterInfo(container) || hasFilterInfoForAction(container));

		g = getCachedOrNewGroup(container, slc, haveToGetAll, hasFilter);
		// When the group is not yet available, its buffers go to the communicator and null is
		// returned, so callers must handle null.
		if (!g.isAvail()) {
			boolean isChart = g.getGroupModel().isSameToBuffer();

			communicator.setDbBuffer(
					g.getDbBuffer(),
					isChart,
					g.getParaDbBuffer(),
					container,
					0);
			return null;
		}

		// With a filter the parent's group is matched by values. Otherwise it is matched by group
		// numbers, which falls back to values on mismatch.
		if (hasFilter)
			g = findGroupByValues(container, g);
		else
			g = findGroupByNumbers(container, g);


		if (g != null) {			
			if (setToBuffer) {
				boolean isChart = g.getGroupModel().isSameToBuffer();
				communicator.setDbBuffer(
						g.getDbBuffer(),
						isChart,
						g.getParaDbBuffer(),
						container,
						0);	
			}
		}

		if (JRLog.isTrace(4)) {
			name();
			long end = System.currentTimeMillis();
			JRLog.trace(4, 4300007, new Object[] { container, new Long(end - start)});
		}

		return g;
	}

	private Group getCachedOrNewGroup(JetRptDataContainer container, JSubLinkContainer slc, boolean haveToGetAll, boolean hasFilter)
			throws JRStopEngineException, JRScheduleException {
		Group g = null;
		int dsIdx = getInheritedQueryId(container);

		// A failed id lookup leaves -1, which only disables the cache path.
		int queryId = -1;
		try{
			queryId = getQueryId(container);
		}catch(JRScheduleException e) {
		}
		// Caching is used only outside DHTML, for containers that inherit real data, have no
		// filter, and have a known query id.
		if (!isDHTML() && ReportTools.isRealDataInherit(container)
				&& !hasFilter && queryId != -1) {
			ContainerInfo ci = rptViewCenter.getContainerInfo(container.getInstName());
			if(ci!=null) {
				boolean flag = canCachedParamValue(ci, queryId);
				// A cached result is reused only while the parent query id recorded for this
				// container is known and unchanged. If it could be cached but the parent changed,
				// its resources are freed and a new tree is built below.
				if (flag && ci.getCurrPQId() == dsIdx && dsIdx != -1) {
					try {
						g = dataEngine.getResult(queryId);
					} catch (DSException dse) {
						if (JRLog.isError(2)) {
							JRLog.error(2, dse);
						}
					}
				} else if (flag) {
					freeGroupResource(container, queryId);
				}
			}
		}

		if (g == null) {
			g = getGroupTree(container, slc, haveToGetAll);
			// Records the parent query id this tree was built for, so the check above can compare
			// against it on the next call.
			rptViewCenter.getContainerInfo(container.getInstName()).setCurrPQId(dsIdx);
		}
		return g;
	}

	private int getInheritedQueryId(JetRptDataContainer container)
			throws JRStopEngineException {
		// Walks up from the container to the first data container that has a query id, stopping
		// early at one that does not inherit real data. The result is -1 if the container itself
		// does not inherit, or if none is found.
		int dsIdx = -1;
		JetObject parent = (JetObject) container.getParent();
		if (ReportTools.isRealDataInherit(container)) {
			while (parent != null) {
				if (parent instanceof JetRptDataContainer) {
					try {
						dsIdx = getQueryId((JetRptDataContainer) parent);
					} catch (JRScheduleException jse) {
					}

					if (dsIdx != -1) {
						break;
					}

					if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
						break;
					}
				}
				parent = (JetObject) parent.getParent();
			}
		}
		return dsIdx;
	}

	private Group findGroupByValues(JetRptDataContainer container, Group g) throws JRStopEngineException {
		boolean flag = false;
		int chooseIdx = -1;
		FormulaQueue fq = getFormulaQueue(container);
		// Reading the whole group first is needed for on-demand DHTML outside pipeline mode, or
		// when formulas reference summaries. A stop request seen after the wait aborts the lookup.
		if((isDhtmlOnDemand()&&!isDhtmlPipeLine())||
				(fq!=null&&fq.hasSummaryReferncedFml())){
			g.waitWholeReady();
			if (isStopping()) {
				throw new JRStopEngineException();
			}
		}
		if (ReportTools.isRealDataInherit(container)) {
			Group outer = g;
			JetObject parent = (JetObject) container.getParent();
			while (chooseIdx == -1) {
				// The walk climbs to the nearest section object or table. Crossing a data
				// container that does not inherit real data sets flag, and the search then gives
				// up and returns the full group.
				while (parent != null && !(parent instanceof JetRptSectionObject) 
						&& !(parent instanceof JetRptNewTable)) {
					if (parent != null && parent instanceof JetRptDataContainer) {
						if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
							flag = true;
						}
					}
					parent = (JetObject) parent.getParent();
				}

				/*
				 * 1. the direct parent is not DataContainer or not RealDataInherit
				 * and neither SectionObject, break;
				 */
				if (flag || parent == null) {
					break;
				} 

				chooseIdx = communicator.getSubIdx((DSTemplatible)parent);
				// An ancestor without a sub-engine index is skipped and the search continues above
				// it.
				if (chooseIdx == -1) {
					parent = (JetObject) parent.getParent();
				}
			}
			if (chooseIdx != -1) {
				Group g1 = communicator.getReportEngine(chooseIdx).getCurrentGroup();
				ArrayList parents = new ArrayList();
				while (g1 != null) {
					parents.add(g1);
					g1 = g1.getParent();
				}
				// The parents list runs from the current group up to the root, and the root is
				// left out of the path. For example, a current group at depth 2 gives [g2, g1,
				// root] and length 2, and the arrays are filled outermost first: index 0 from g1,
				// index 1 from g2. A length below 1 means the current group is the root, so the
				// whole tree is returned.
				int length = parents.size() - 1;
				if (length < 1) {
					return g;
				}
				
				int[] blockIdx = new int[length];
				DbValue[] dbValues = new DbValue[length];
				for (int i = length - 1; i >= 0; i--) {
					g1 = (Group)parents.get(i);
					DbValue dbValue = g1.getGroupValue();
					dbValues[length - 1 - i] = dbValue;
					GroupModel gm = g1.getGroupModel();
					if (gm instanceof ParaGroupModel) {
						blockIdx[length - 1 - i] = ((ParaGroupModel)gm).getBranchIdx();
					} else {
						// -1 marks a level whose model is not a ParaGroupModel.
						blockIdx[length - 1 - i] = -1;
					}
				}

				try {
					g.waitWholeReady();
					if(isStopping()){
						throw new JRStopEngineException();
					}
					outer = GroupTool.findGroupByGroupValues(blockIdx, dbValues, g);
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					// On a data error the result is null, not the full group.
					outer = null;
				}
			}

			return outer;
		} else
			return g;
	}

	private Group findGroupByNumbers(JetRptDataContainer container, Group curGrp)
			throws JRStopEngineException {
		boolean flag = false;
		int chooseIdx = -1;
		FormulaQueue fq = getFormulaQueue(container);
		if((isDhtmlOnDemand()&&!isDhtmlPipeLine())||
				(fq!=null&&fq.hasSummaryReferncedFml())){
			curGrp.waitWholeReady();
			if (isStopping()) {
				throw new JRStopEngineException();
			}
		}
		Group outer = curGrp;
		if (ReportTools.isRealDataInherit(container)) {
			JetObject parent = (JetObject) container.getParent();
			while (chooseIdx == -1) {
				while (parent != null && !(parent instanceof JetRptSectionObject)
						&& !(parent instanceof JetRptNewTable)) {
					if (parent != null && parent instanceof JetRptDataContainer) {
						if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
							flag = true;
						}
					}
					parent = (JetObject) parent.getParent();
				}

				/*
				 * 1. the direct parent is not DataContainer or not RealDataInherit
				 * and neither SectionObject,break;
				 */
				if (flag || parent == null) {
					break;
				} 
				chooseIdx = communicator.getSubIdx((DSTemplatible)parent);

				if (chooseIdx == -1) {
					parent = (JetObject) parent.getParent();
				}
			}
			if (chooseIdx != -1) {
				Group g1 = communicator.getReportEngine(chooseIdx).getCurrentGroup();
				ArrayList parents = new ArrayList();
				while (g1 != null) {
					parents.add(g1);
					g1 = g1.getParent();
				}
				// The root is left out of the path as in findGroupByValues. label[0] holds branch
				// indexes (-1 for models that are not ParaGroupModel) and label[1] holds group
				// numbers, outermost first.
				int length = parents.size() - 1;
				if (length < 1) {
					return outer;
				}
				
				int[][] label = new int[2][length];
				DbValue dbValue = null;
				for (int i = length - 1; i >= 0; i--) {
					g1 = (Group)parents.get(i);
					label[1][length - 1 - i] = g1.groupNumber();
					GroupModel gm = g1.getGroupModel();
					if (gm instanceof ParaGroupModel) {
						label[0][length - 1 - i] = ((ParaGroupModel)gm).getBranchIdx();
					} else {
						label[0][length - 1 - i] = -1;
					}
					// Only the innermost (current) group's value is kept, to check the group that
					// peek lands on.
					if (i == 0) {
						dbValue = g1.getGroupValue();
					}
				}

				try {
					outer.waitWholeReady();
					if(isStopping()){
						throw new JRStopEngineException();
					}
					outer = outer.peek(label);
					DbValue dbValue1 = outer.getGroupValue();
					// A group found by number whose value differs from the parent's current value
					// (or is null) is not trusted, and the lookup is redone by values.
					if (dbValue != null && (dbValue1 == null || !dbValue.equals(dbValue1))) {
						outer = findGroupByValues(container, curGrp);
					}
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}

		return outer;
	}

	public JetRptDataContainer getGroupRootContainer(JetRptDataContainer container)
			throws JRScheduleException {
		// Returns the nearest data ancestor, section objects excluded, that can run a group query.
		// The search stops at an ancestor that does not inherit real data, giving null.
		JetRptDataContainer rt = null;
		container = checkDataContainer(container);
		if (canGetGroupQuery(container) && ReportTools.isRealDataInherit(container)) {
			JetObject parent = (JetObject) container.getParent();
			while (parent != null) {
				if (parent instanceof JetRptDataContainer
						&& !(parent instanceof JetRptSectionObject)) {

					parent = checkDataContainer((JetRptDataContainer)parent);
					if (canGetGroupQuery((JetRptDataContainer)parent)) {
						rt = (JetRptDataContainer)parent;
						break;
					}

					if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
						break;
					}
				}
				parent = (JetObject) parent.getParent();
			}
		}

		return rt;
	}

	/**
	 * prepare java formula before calculation, including its parameters
	 * and environment.
	 */
	protected void prepareJavaFormula(JavaFormula jf) {
		if (jf != null) {
			Hashtable params = null;
			Hashtable p = getParameters();
			// Only the parameter values, not their descriptors, are copied. With no parameters,
			// null is passed.
			if (p != null && !p.isEmpty()) {
				params = new Hashtable(p.size());
				Enumeration keys = p.keys();
				Object key;
				while (keys.hasMoreElements()) {
					key = keys.nextElement();
					params.put(key, ((ParamDesc) p.get(key)).getValue());
				}
			}

			ReportSetCenter rsc = getReportSetCenter();
			if (rsc != null) {
				rsc.prepareJavaFormula(jf);
			}

			jf.setParameters(params);
		}
	}

	public boolean peekFirstRecord(Group grp) {
		// currentRecord must already be set. The result is always true.
		grp.peekFirstRecord(currentRecord);
		currentRecord.refresh(false);
		recordIndex = currentRecord.getRecordIndex();
		return true;
	}

	public void setCurrentGroup(Group group) {
		currentGroup = group;
	}

	public Group getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentRecord(JRecord record) {
		currentRecord = record;
		// The record must not be null.
		recordIndex = currentRecord.getRecordIndex();
	}

	public int getRecordLength() throws Exception {
		// Always 0.
		return 0;
	}

	public JRecord getCurrentRecord() {
		return currentRecord;
	}

	// operation for sql statement
	/**
	 * get sql statements of all data containers
	 */
	@Override
	public String getSqlStatement() throws JRStopEngineException {
		StringBuffer sqlStmtBuf = new StringBuffer("");
		String sqlStmt = "";
		if(dataEngine!=null){					
			JetRptDataContainer[] fieldContainers = getAllDataContainerInCenter();
	
			for (int i = 0; i < fieldContainers.length; i++) {				
				try {
						sqlStmt = getSqlStatement(fieldContainers[i]);					
				} catch (JRScheduleException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					sqlStmt="";
				}
				// One line per container: "(DataContainer: name )" followed by its SQL. A failed
				// container is logged and shows empty SQL.
				sqlStmtBuf.append("(DataContainer: ").append(fieldContainers[i].getInstName()
						+ " )").append(sqlStmt).append("\n");			
			}
		}

		return sqlStmtBuf.toString();
	}

	public String getSqlStatement(JetRptDataContainer container)
			throws JRScheduleException,JRStopEngineException {
		
		String sqlstr="";
		try{
			// The result is empty when there is no data engine or the container cannot run a group
			// query.
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				sqlstr=dataEngine.getSqlStatement(state);
				}
			return sqlstr;
		}catch(Exception e){
			// Any failure is wrapped with the label "SQL Statement" and the container name.
			throw new JRScheduleException(225027,
					new String[]{"SQL Statement",container.getInstName()},
					e);		
		}
	}

	public Date getFetchDate(JetRptDataContainer container)
			throws JRScheduleException,JRStopEngineException {
		java.sql.Date d=null;
		try{
			// The result is null when there is no data engine or no group query.
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				d=dataEngine.getFetchData(state).getDate();
			}
			return d;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Fetch Date",container.getInstName()},
					e);			
		}
	}

	public Time getFetchTime(JetRptDataContainer container)
			throws JRScheduleException,JRStopEngineException {
		Time t=null;
		try{
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				t=dataEngine.getFetchTime(state).getTime();
			}
			return t;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Fetch Time",container.getInstName()},
					e);			
		}
	}

	public int getTotalRecords(JetRptDataContainer container)
			throws JRScheduleException {
		int count=0;
		try{
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				count=dataEngine.getTotalRecords(state).intValue();
			}			
			return count;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Total Records",container.getInstName()},
					e);			
		}
	}

	public int getTotalFecthRecords(JetRptDataContainer container)
			throws JRScheduleException  {
		int count=0;
		try{
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				count=dataEngine.getTotalFetchedRecords(state).intValue();
			}			
			return count;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Total Fetch Records",container.getInstName()},
					e);				
	}
	}

	public void setFldToX(Hashtable hashtable){
		fldToX=hashtable;
	}

	/**
	 * get only SQL statement of report series
	 */
	@Override
	public String getSqlStatementOnly() throws JRStopEngineException {
		return getSqlStatement();
	}

	@Override
	public void run() {
			try {
				// skipStreamToken starts true, so the token is handed over only after it has been
				// cleared. Sub-report engines never get it here.
				if (!skipStreamToken && !(this instanceof JSubReportEngine) && streamEngine != null) {
					streamEngine.setToken(token);
				}
				long time = 0;
				// A multi-threaded main engine starts its stream before preprocessing. The
				// single-threaded path below starts it only after preprocessing.
				if((!singleThread&&!(this instanceof JSubReportEngine))) {
					if (JRLog.isTrace(4)) {
						time = System.currentTimeMillis();
					}
					if (isStopping()) {
						if (JRLog.isError(2)) {
							JRLog.error(2, new JRStopEngineException());
						}
						// Returning early also skips the timing message at the end of the method.
						return;
					}
					if (streamEngine != null) {
						prepareStream();
						streamEngine.start();
					}
					
					if (JRLog.isTrace(4)) {
						String reportName = name();
						long end = System.currentTimeMillis();
						JRLog.trace(4, 5225007, 
								new Object[] { 
								reportName,new Long(end - time).toString()  });
					}
				}

				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				if(gtAccessor != null) {
					gtAccessor.preprocess();
				}

				// Wakes threads waiting on this engine's monitor once preprocessing is done.
				if(!singleThread) {
					synchronized (this) {
						notifyAll();
					}
				}

				if(singleThread&&!(this instanceof JSubReportEngine)) {
					if (JRLog.isTrace(4)) {
						name();
						time = System.currentTimeMillis();
					}
					if (isStopping()) {
						if (JRLog.isError(2)) {
							JRLog.error(2, new JRStopEngineException());
						}
						return;
					}
					if (streamEngine != null) {
						prepareStream();
						streamEngine.start();
					}
					
					if (JRLog.isTrace(4)) {
						String reportName = name();
						long end = System.currentTimeMillis();
						JRLog.trace(4, 5225007, 
								new Object[] { 
								reportName,new Long(end - time).toString()  });
					}
				}			
				
				// The error message is cleared only when the whole run succeeds.
				rptReport.errorMsg = "";				
			} catch (final Throwable e) {
				setErrorFlag();
				if (JRLog.isError(1)) {
					JRLog.error(1, e);
				}
				// Any failure sets level 4 and error code 100 before listeners are told.
				errorCode = 100;
				try {
					rptReport.setLevel(4);
				} catch (UserException excpt) {
					if (JRLog.isError(2)) {
						JRLog.error(2, excpt);
					}
				}
				if(singleThread){
					// notify listeners:
					if (listeners != null) {
						int k = listeners.size();
						for (int i = 0; i < k; i++) {
							EngineErrorListener el = (EngineErrorListener) listeners.elementAt(i);
							el.noteError(Thread.currentThread(), e, 1, "Failed to run report!");
						}
					}
				} else {
					( new Thread(new Runnable(){
						@Override
						public void run(){
							// notify listeners:
							if (listeners != null) {
								int k = listeners.size();
								for (int i = 0; i < k; i++) {
									EngineErrorListener el = (EngineErrorListener) listeners.elementAt(i);
									el.noteError(Thread.currentThread(), e, 1, "Failed to run report!");
								}
							}
						}})).start();
				}

				// Only a main engine reports the fault to the communicator.
				if (!(this instanceof JSubReportEngine) && communicator != null) {
					communicator.fault(e);
				}
		}
		String message = "Running "
				+ (this instanceof JSubReportEngine ? "SubEngine"
						: "MainEngine");
		t.output(message);
		EngineListenerTool.sendMsgOut(listeners, message);
	}
	ReportViewRuntimeInfo runtimeInfo = null;
	boolean runSuccess = false;

	public boolean hasRunSuccess() {
		return runSuccess;
	}

	private boolean containerChecked = false;

	public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
		return runtimeInfo;
	}	
}
