package jet.rptservice.design;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.group.ResultSetExt;
import jet.dataengine.groupengine.GroupModel;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService
{
	/**
	 * Filled by goDown with the detail engines it runs; both collections are synchronized.
	 */
	private Hashtable DETAILINFO = new Hashtable();			// it is a pair, {rpt Set ID, engine}. 
	private Vector DIMENSION = new Vector();		// this vector contains the current opened report set IDs.
	
	@Override
	public ReportRst goDown(String rptSetId,String rptName,
							String engineKeyword,String compName,
							int groupTreeIndex, int[] groupIndexes, DbValue[] values, 
							Properties props,
							EngineErrorListener[] engineErrListeners)
	{
		// Type 3 resolves the target group panel from the group tree and enables aggregate
		// checking.
		return getBlColumnNames(3,rptSetId,rptName,engineKeyword, compName, groupTreeIndex, groupIndexes, values, props, engineErrListeners);
	}
	
	/**
	 * Runs a go-to action on newReportSet, not on the live reportSet. Type 1 is go to, 2 go up, 3
	 * go down and 4 go to detail. The new set is run in a separate JREngine fed by rows extracted
	 * from the current group. Failures come back inside the ReportRst instead of being thrown.
	 */
	private ReportRst getBlColumnNames(int goToActionType,String rptSetId,String rptName,
										 String engineKeyword,String compName,
										 int groupTreeIndex, int[] groupIndexes, DbValue[] values,
										 Properties props,
										 EngineErrorListener[] engineErrListeners)
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.goToAction()..., actionType: "+goToActionType+" rptSetId: "+rptSetId+" rptName: "+rptName+" engineKeyword: "+
				engineKeyword + " compName: " + compName+" groupTreeIndex: "+groupTreeIndex+ " groupIndexes: "+Tools.toString(groupIndexes)+" values: "+Tools.toString(values)+
				" props: "+props+" engineErrListeners: "+Tools.toString(engineErrListeners));
		}
		
		JetRptDataContainer dataContainer=null;
		JRScheduleException ex = null;
		ReportRst rst = null;					
		// Only ids held in DIMENSION are accepted. A null or unknown id returns error 250001 in
		// the result rather than throwing.
		if (rptSetId == null || (! DIMENSION.contains(rptSetId)))
		{
			ex = new JRScheduleException(250001,new String[]{rptSetId}, null);
			rst = new ReportRst(rptSetId, rptName, null, 3, ex, null);
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid report set id: " + rptSetId);
				JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
			}
			return rst;
		}
		
		ReportViewCenter reportCenter = null;
		ReportViewCenter viewCenter = null;
		try {
			// clearStack works on the center returned by clearReport. An invalid-parameter failure
			// from either is reported as 250004 listing all three keys.
			reportCenter = clearReport(rptSetId, rptName);
			viewCenter = clearStack(reportCenter, engineKeyword);
		} catch (JRSInvalidParameterException e) {
			ex = new JRSInvalidParameterException(250004, new String[]{rptSetId+","+rptName+","+engineKeyword}, null);
			rst = new ReportRst(rptSetId, rptName, null, 3, ex, this);

			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
			}
			return rst;
		}			
		
		//get current report set name
		JREngine jre = getJREngine(rptSetId);		
		JRptSetEngine engine = jre.getRptSetEngine();
		JetRptReportSet reportSet = engine.getReportSet();
		
		JetRptObject dataObj = (JetRptObject)(viewCenter.getReportView().nameToObject(compName));
		dataContainer = ReportTools.getDataContainer(dataObj, true);
		
		String[] affectedDcNames = viewCenter.getChildrenDataContainerNames(dataContainer.getInstName());
		
		// build a separate report set for this action
		JetRptReportSet newReportSet = ReportTools.createReportSet(reportSet, viewCenter.getReportView(), dataContainer.getInstName(),affectedDcNames);
		// The exact, case-sensitive value "true" is needed.
		if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true"))
		{
			saveTemplate(newReportSet,"reportset_before_gotoaction_"+goToActionType);
		}
		
		JetRptObject goToObj = null;
		switch(goToActionType)
		{
			case 1:
			case 2:
			case 3:
				try {
					// For types 1 to 3 the target is the group panel for the last entry of
					// groupIndexes, so groupIndexes must not be empty.
					goToObj = getBlColumnNamesForDbField(viewCenter, dataContainer, groupTreeIndex, groupIndexes[groupIndexes.length-1]);
				} catch (JRScheduleException e) {					
					rst = new ReportRst(rptSetId, rptName, null, 3, e, this);
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
					}
					return rst;
				}
				break;				
			// Other types take compName from the original report view, while line 118 looks it up
			// in the current view. Types other than 1 to 4 reach the default of the next switch
			// and return error 250033 with status -1.
			default:
				goToObj = (JetRptObject)(viewCenter.getOriReportView().nameToObject(compName));
		}
		
		// This flag goes into the GoToInfo used to extract rows. Only go to (type 1) leaves it
		// false.
		boolean canCheckAggInfo = false;
		switch (goToActionType)
		{
			case 1:
				ReportTools.doGoTo(newReportSet.getCurReport(),goToObj.getInstName());
				break;
			case 3:
				ReportTools.doGoDown(newReportSet.getCurReport(),goToObj.getInstName());
				canCheckAggInfo = true;
				break;
			case 2:
				ReportTools.doGoUp(newReportSet.getCurReport(),goToObj.getInstName());
				canCheckAggInfo = true;
				break;
			case 4:
				ReportTools.doGoToDetail(newReportSet.getCurReport(),goToObj.getInstName());
				canCheckAggInfo = true;
				break;
			default:
				ex = new JRScheduleException(250033);
				rst = new ReportRst(rptSetId, rptName, null, -1, ex, null);
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
				}
				return rst;
		}
		
		EngineProperties property = jre.getEngineProperties();		
		ResultSet rst2 = null;
		try {
			rst2 = getBlColumnNamesForFml(viewCenter.getReportViewEngine(), dataContainer.getInstName(), 
										groupTreeIndex, groupIndexes, values, canCheckAggInfo);
		} catch (DSException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch (JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch (JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		}	
		
		// The detail engine is built on the same EngineProperties as the parent engine.
		JREngine detailEngine = new JREngine(property);	
		getBlName(detailEngine,engine,newReportSet, rptName,reportCenter.getViewName(), rst2, engineErrListeners);

		// A run failure is not thrown. It is read back from getThreadError, and then the result
		// carries no report name.
		detailEngine.runReport(false);	
		Throwable rstE = detailEngine.getThreadError();
		if (rstE != null)
		{
			Tools.logTrace(5, "run report failed.");
			Tools.logTrace(5, rstE);
			return new ReportRst(rptSetId, null, null, -1, rstE, null);
		}
		
		//if it is running well, keep the detail engine for later calls
		String detailRptSetId = getReportId();	
		// The engine is registered only after a clean run, so a failed go-down never leaves an id
		// behind. setSortMemorySize and getQueryCategory resolve ids only through DETAILINFO, so
		// they accept only ids produced here.
		DETAILINFO.put(detailRptSetId, detailEngine); 	//we need to keep this rptSetId for further invoking.
		
		String[] currentRptName = ReportTools.getCurrentReportName(newReportSet);
		String currentDCName = currentRptName[0];
		String currentRptComponentName = currentRptName[1];
		String[] dCName = new String[]{currentDCName};
		Vector[] deletedNames = new Vector[]{new Vector()};
		deletedNames[0].addElement(currentRptComponentName);
		
		JRptSetEngine rstEngine = detailEngine.getRptSetEngine();
		rst = NAME_TYPE_SPECIALFIELD(detailRptSetId, currentDCName, currentRptComponentName);
		getAccessController(rstEngine, dCName, deletedNames);

		// This is the three-argument private equals overload, not Object.equals. It is skipped
		// when the detail engine runs as a DHTML pipeline or on-demand report, and getBlName
		// copies both flags from the parent engine.
		if(!(rstEngine.isDhtmlPipeline() || rstEngine.isOnDemandReport()))
		{
			equals(rstEngine, dCName, deletedNames);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.goToAction(), return: "+rst);
		}
		
		if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true"))
		{
			try {		
				// A failed save is only logged and does not change the returned result.
				ReportTools.saveToXml(newReportSet, Env.temporaryPath +"reportset_gotoaction_"+goToActionType+".rpt");
			} catch (Exception ex2) {
				JRLog.error(2, ex2.getMessage(), ex2);
			}
			// templateNum replaces the default of 10. A value that does not parse as an int keeps
			// 10.
			int maxTemplateNumber = 10;
			if(System.getProperty("templateNum")!=null)
			{
				String number = System.getProperty("templateNum");
				try {
					maxTemplateNumber = Integer.parseInt(number);
				} catch (Exception ex1) {
				}
			}		
		}
		return rst;
	}
	
	/**
	 * Walks the nextToMe chain from the group tree's model to the model whose group index equals
	 * groupIndex. It then returns the panel with the same instance name from the original view.
	 * Error 250004 carries "0" when the tree or its first model is missing, and carries groupIndex
	 * when no model or panel matches.
	 */
	private JetRptGroupPanel getBlColumnNamesForDbField(ReportViewCenter currentCenter, JetRptDataContainer dc, 
													   int groupTreeIndex, int groupIndex) throws JRScheduleException
	{	
		JReportEngine viewEngine = currentCenter.getReportViewEngine();
		JetRptGroupPanel gpnl = null;		
		Group group = null;
		try {
			group = viewEngine.getGroupTree(dc, groupTreeIndex);
		} catch (JRScheduleException e) {
			throw new JRSInvalidParameterException(250004, new String[]{"0"},e);
        } catch (JRStopEngineException e) {
			throw new JRScheduleException(250004, new String[]{"0"},e);
        }	
        GroupModel model = group.getGroupModel();
        if(model==null)
        {
			throw new JRSInvalidParameterException(250004, new String[]{"0"}, null);
        }
        while(model!=null&&model.getGroupIndex()!=groupIndex)
		{
			model=model.nextToMe();
		}
		if(model==null)
		{
			throw new JRSInvalidParameterException(250004, new String[]{String.valueOf(groupIndex)}, null);
		}
		JetRptGroupPanel creater = (JetRptGroupPanel)(model.getModelCreater());
		gpnl = (JetRptGroupPanel)(currentCenter.getOriReportView().nameToObject(creater.getInstName()));
		
		if(gpnl==null)
		{
			throw new JRSInvalidParameterException(250004, new String[]{String.valueOf(groupIndex)}, null);
		}
		return gpnl;	
	}
	
	/**
	 * The rows are extracted from the group before GoProcessor runs. The GoProcessor uses the
	 * child's stored GoToInfo, or an empty one when none is stored for dcName.
	 */
	private ResultSet getBlColumnNamesForFml(JReportEngine viewEngine, String dcName, int groupTreeIndex, 
										 int[] groupIndexes, DbValue[] values, boolean canCheckAggInfo)
			throws DSException, JRScheduleException, JRStopEngineException
	{
		Group group = viewEngine.getGroupTree((JetRptDataContainer)(viewEngine.getReport().nameToObject(dcName)), groupTreeIndex);
		ResultSetExt rstExt;
	
		rstExt = GroupTool.getDataFromGroup(group, new GoToInfo(groupIndexes,values, canCheckAggInfo));
		GoToInfo childInfo = viewEngine.getReportViewCenter().getGotoInfo(dcName);
		if(childInfo==null)
		{
			childInfo = new GoToInfo();	
		}
		new GoProcessor().doProcess(childInfo, group, null, false);
		return rstExt;
	}
	
	private void getBlName(JREngine detailEngine,
							JRptSetEngine currentRptSetEngine,
							JetRptReportSet newReportSet, 
							String parentRptName,
							String viewName,
							ResultSet rst,
							EngineErrorListener[] engineErrListeners)
	{	
		detailEngine.setCatalogBean(null);
		detailEngine.setUniverse(currentRptSetEngine.getUniverse());
		detailEngine.setReportSet(newReportSet);
		detailEngine.setAllowFFP(currentRptSetEngine.isAllowFFP());
		detailEngine.setLimitedRecNum(currentRptSetEngine.getLimitedRecNum());
		detailEngine.setSecurityContext(currentRptSetEngine.getSecurityContext());
		detailEngine.setPriority(currentRptSetEngine.getPriority());
		detailEngine.setSingleThread(currentRptSetEngine.isSingleThread());
		detailEngine.setLocale(currentRptSetEngine.getLocale());
		detailEngine.setEncoding(currentRptSetEngine.getEncoding());
		detailEngine.setConvertEncoding(currentRptSetEngine.getFromEncoding(), currentRptSetEngine.getToEncoding());
		detailEngine.setTimeZone(currentRptSetEngine.getTimeZone());
		detailEngine.setClientName(currentRptSetEngine.getClientName());		
		detailEngine.setServerInfo(currentRptSetEngine.getServerInfo());

		//add engine error listeners
		if(engineErrListeners != null)
		{
			for(int i=0; i<engineErrListeners.length; i++)
			{
				detailEngine.addEngineListener(engineErrListeners[i]);
			}
		}

		//carry the precision setting of the parent runtime info over to the detail engine
		RuntimeInfo ori = currentRptSetEngine.getRuntimeInfo(parentRptName, viewName);
		// Only the high-precision setting is carried over, onto default runtime info. When the
		// parent has no runtime info, the detail engine keeps its own.
		if(ori!=null)
		{
			RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			runtimeInfo.setHighPrecision(ori.isHighPrecision());			
			detailEngine.setRuntimeInfo(runtimeInfo);	
		}	
		
		// Interactive DHTML is always on. The pipeline and on-demand flags follow the parent.
		detailEngine.setDHTML(true);
		detailEngine.setIsDHtmlPipe(currentRptSetEngine.isDhtmlPipeline());
		detailEngine.setDhtmlInteract(true);
		detailEngine.setOnDemandReport(currentRptSetEngine.isOnDemandReport());
		//need transfer user name.
		detailEngine.setUserName(currentRptSetEngine.getUserName());
		detailEngine.setUserResultSet(rst);
		detailEngine.setEngineType(3);
		
		detailEngine.setSortMemorySize(currentRptSetEngine.getSortMemorySize());
		
		// Properties is a Hashtable, so params must hold no null keys or values, or putAll throws
		// NullPointerException.
		Map params= currentRptSetEngine.getValidParamValues();	
		if (params!=null)
		{
			Properties parameters = new Properties();
			parameters.putAll(params);
		    detailEngine.setParamValues(parameters);
		}
	}
	
	/**
	 * Only ids of detail engines registered by goDown are accepted. An id known only to DIMENSION
	 * throws 250001.
	 */
	@Override
	public void setSortMemorySize(String rptSetId,int size) throws JRSInvalidParameterException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: " + rptSetId+" size: "+size);
		}
		JREngine jreng=(JREngine)DETAILINFO.get(rptSetId);
		if(jreng==null)
		{			
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
		jreng.getRptSetEngine().setSortMemorySize(size);
		Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
	}
	
	/**
	 * For on-demand reports this polls every 50 ms until the engine finishes or the stream pauses.
	 * Otherwise it blocks in waitFinished. An interrupt ends the poll early and is only logged.
	 */
	private void getBottomNValues(JReportEngine viewEngine)
	{
		if(viewEngine.getRptSetEngine().isOnDemandReport())
		{
			JCommunicator cont = (JCommunicator)viewEngine.getCommunicator();
			try 
			{
				while(!cont.isEngineFinished()&&!viewEngine.streamEngine.isPaused())
				{
					java.lang.Thread.sleep(50);
				}
			} 
			catch (InterruptedException e) 
			{				
				Tools.logTrace(5, e);
			}
		}
		else
		{
			viewEngine.waitFinished();
		}
	}
	
	/**
	 * This has no timeout: it polls every 50 ms for as long as isTouchGroupsBreak stays false.
	 */
	private void getBranchIdx(JReportEngine viewEngine)
	{
		JCommunicator cont = (JCommunicator)viewEngine.getCommunicator();
		try 
		{
			while(!cont.isTouchGroupsBreak())
			{
				java.lang.Thread.sleep(50);
			}
		} 
		catch (InterruptedException e) 
		{
			Tools.logTrace(5, e);
		}
	}
	
	private void getBreakPoint(JReportEngine viewEngine)	
	{
		if(viewEngine.getRptSetEngine().isOnDemandReport())
		{
			viewEngine.stopLayoutOnly();
		}
	}
	
	/**
	 * The order matters: wait for finish or pause, then for the group break, then stop on-demand
	 * layout. Subreport engines and engines lacking a communicator or stream engine return at
	 * once.
	 */
	private void getBrowseFilter(JReportEngine viewEngine)	
	{
		if(viewEngine instanceof JSubReportEngine)
		{
			return;
		}
		
		JCommunicator cont = (JCommunicator)viewEngine.getCommunicator();
		if(cont==null||viewEngine.streamEngine==null)			
		{
			return;
		}			
			
		// 1. Wait until the engine finishes or pauses.
		getBottomNValues(viewEngine);
			
		//	2. Wait until the group break is reached.
		getBranchIdx(viewEngine);
			
		//	3. Stop the layout of an on-demand report.
		getBreakPoint(viewEngine);				
	}

	/**
	 * Like setSortMemorySize, this resolves detail engine ids only. A registered engine without a
	 * report set engine also throws 250001.
	 */
	@Override
	public QueryCategory getQueryCategory(String rptSetId, String dataSourceName, String queryName)
			throws JRScheduleException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: " + rptSetId+" dataSourceName: "+dataSourceName+" queryName: "+queryName);
		}
		QueryCategory qc = null;
		JREngine jreng=(JREngine)DETAILINFO.get(rptSetId);
		if(jreng==null)
		{			
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
		JRptSetEngine engine = jreng.getRptSetEngine();
		if (engine==null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		qc = new QueryCategory(engine.getUniverse(), dataSourceName, queryName);
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: "+qc);
		}
		return qc;
	}

	/**
	 * get the default properties for resource.
	 * @param rptSetId
	 * @param rptName
	 * @param dataSetName
	 * @param fieldName
	 * @param engineKeyword
	 * @return
	 * @throws JRScheduleException
	 */
	@Override
	public Hashtable getResouceDefaultProps(String rptSetId,String rptName,String dataSetName, String fieldName, String engineKeyword)
							throws JRScheduleException
	{
		Hashtable props=null;
		ReportViewCenter center = clearReport(rptSetId, rptName);
		center = clearStack(center, engineKeyword);
										
		JetUUniverse univ = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		JBusinessLogic businessLogic = getAllDataSetName(center, dataSetName);
		JetObject q = businessLogic.getQuery();
		String dabaseName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)q)).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)q);
		
		JetRptReport report = center.getReportView();
		String[]  paths = {dabaseName,queryName,businessLogic.getName()};
		Scope scp = new Scope(report, report.getUniverse(), paths[0], paths[1], paths[2]);
		
		if(fieldName==null)
		{
			return null;
		}
		
		// default style properties
		props= ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(univ,dabaseName,queryName,fieldName,true, null, true);
		BLNode node = getAllBlNodes(center.getReportView(), univ, dabaseName,queryName, fieldName);
		
		if(node==null)
		{
			return props;
		}
		
		// The SQL type selects the default alignments from DataTypeUtils. The non-measure branch
		// also uses it for the format.
		int type = ObjectLogicFactory.getDataSetLogic().getDataSqlType(univ, dabaseName,queryName,true,fieldName);
		if(node instanceof MeasureInfo )
		{
			JetUResourceEntity resource = finalize(report, scp, paths, (MeasureInfo)node);
			String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, ((MeasureInfo)node).getAggFunction());
			props.put(PropertyNameConstant.getNameByID(800), format);
			props.put(PropertyNameConstant.getNameByID(979),EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(type)]);
			props.put(PropertyNameConstant.getNameByID(1760),EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(type)]);
		}else{
			if(props.get(PropertyNameConstant.getNameByID(800)) == null){
				props.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(type));
			}
			if(props.get(PropertyNameConstant.getNameByID(979)) == null){
				props.put(PropertyNameConstant.getNameByID(979),EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(type)]);
			}
			if(props.get(PropertyNameConstant.getNameByID(1760)) == null){
				props.put(PropertyNameConstant.getNameByID(1760),EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(type)]);
			}
		}

		return props;
	}
	
	@Override
	public BLNode getRefDataElementFromUnv(String rptSetId, String rptName, String dataSetName, String fieldName, String engineKeyword)
		throws JRScheduleException 
	{
		ReportViewCenter center = clearReport(rptSetId, rptName);
		center = clearStack(center, engineKeyword);
										
		JetUUniverse univ = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		JetObject q = getAllDataSetName(center, dataSetName).getQuery();
		String dabaseName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)q)).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)q);
		
		if(fieldName == null)
		{
			return null;
		}
		// This resolves the node from the universe alone, while getRefDataElementWithScope also
		// passes the report view.
		return getAggInfo(univ, dabaseName,queryName,fieldName);
	}

	@Override
	public BLNode getRefDataElementWithScope(String rptSetId, String rptName, String dataSetName, String fieldName ,String engineKeyword)
		throws JRScheduleException
	{
		ReportViewCenter center = clearReport(rptSetId, rptName);
		center = clearStack(center, engineKeyword);
		JetRptReport report = center.getReportView();
										
		JetUUniverse univ = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		JetObject q = getAllDataSetName(center, dataSetName).getQuery();
		String dabaseName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)q)).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)q);
		
		if(fieldName == null)
		{
			return null;
		}
		return getAllBlNodes(report, univ, dabaseName,queryName, fieldName);
	}
	

	@Override
	public String[] getAllDataContainerNames(String rptSetId, String rptName, String engineKeyword) 
				throws JRScheduleException 
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: " + rptSetId+" rptName: "+rptName+" engineKeyword: "+engineKeyword);
		}
		
		ReportViewCenter center = clearReport(rptSetId, rptName);
		center = clearStack(center, engineKeyword);
		String[] rst = center.getAllDataContainerNames();

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: "+rst);
		}
		
		return rst;
	}
	
	/**
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param engineKeyword
	 * @param compName
	 * @return	vector which stores the ConditionalFormatInfo objects
	 * @throws JRScheduleException
	 */
	@Override
	public Vector getConditionalFormatInfos(String rptSetId, String rptName, String engineKeyword, String compName)
			throws JRScheduleException 
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: " + rptSetId+" rptName: "+rptName+" engineKeyword: "+engineKeyword);
		}
		
		ReportViewCenter center = clearReport(rptSetId, rptName);
		center = clearStack(center, engineKeyword);
		
		// The component must be a JetRptField, otherwise the cast fails. ConditionException is
		// rethrown wrapped in JRScheduleException.
		JetRptField jrf = (JetRptField)center.getReportView().nameToObject(compName);
		
		Vector cfsVector = new Vector();
		try 
		{
			cfsVector = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(jrf);
		} 
		catch (ConditionException e)
		{
			throw new JRScheduleException(e);
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: "+cfsVector);
		}
		return cfsVector;
	}
}
