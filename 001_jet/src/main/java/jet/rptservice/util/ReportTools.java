package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;
import jet.util.DbValueComparer;
import jet.util.EngineRuntimeInfo;
import jet.util.HashVector;
import jet.util.RuntimeInfo;
import jet.util.TreeIterater;

public class ReportTools {

	public final static int	DATA_CONTAINER_COMMON				= 0;			
	public final static int	DATA_CONTAINER_SECTION_OBJECT		= 1;		
	public final static int	DATA_CONTAINER_CROSSTABLE			= 2;			
	public final static int	DATA_CONTAINER_TABLE				= 3;				
	public final static int	DATA_CONTAINER_REPORT_BODY			= 4;			
	public final static int	DATA_CONTAINER_PARAGRAPH			= 5;			
	public final static int	DATA_CONTAINER_TABULAR				= 6;			
	public final static int	DATA_CONTAINER_TABULAR_CELL			= 7;		
	public final static int	DATA_CONTAINER_MULTIVALUE_CONTAINER	= 8;	

	public final static int	FORMULA_TYPE_CONSTANT_LEVER			= 100;
	public final static int	FORMULA_TYPE_PAGE_LEVER				= 101;
	public final static int	FORMULA_TYPE_GLOBAL_LEVER			= 102;
	public final static int	FORMULA_TYPE_GROUP_LEVER			= 103;
	public final static int	FORMULA_TYPE_RECORD_LEVER_PASS1		= 104;
	public final static int	FORMULA_TYPE_RECORD_LEVER_PASS2		= 105;
	final public static int	MAPPING_TYPE_DBFIELD				= 0;
	final public static int	MAPPING_TYPE_PARAMETER				= 1;
	final public static int	MAPPING_TYPE_FORMULA				= 2;



	private static Hashtable	dataContainerLogicCache	= new Hashtable();
	public static DataContainerLogic getDataContainerLogic(int dataContianerType)	{
		DataContainerLogic logic = null;
		String key = String.valueOf(dataContianerType);
		if(dataContainerLogicCache.containsKey(key))
			return (DataContainerLogic)dataContainerLogicCache.get(key);
		
		switch (dataContianerType) {
		case DATA_CONTAINER_COMMON:
			logic = ObjectLogicFactory.getDataContainerLogic();
			break;
		case DATA_CONTAINER_CROSSTABLE:
			logic = ObjectLogicFactory.getCrosstabLogic();
			break;
		case DATA_CONTAINER_TABLE:
			logic = ObjectLogicFactory.getTableLogic();
			break;
		case DATA_CONTAINER_PARAGRAPH:
			logic = ObjectLogicFactory.getParagraphLogic();
			break;
		case DATA_CONTAINER_SECTION_OBJECT:
			logic = ObjectLogicFactory.getSectionObjectLogic();
			break;
		case DATA_CONTAINER_REPORT_BODY:
			logic = ObjectLogicFactory.getDataContainerLogic();
			break;
		case DATA_CONTAINER_TABULAR:
			logic = ObjectLogicFactory.getTabularLogic();
			break;
		case DATA_CONTAINER_TABULAR_CELL:
			logic = ObjectLogicFactory.getMultiValueContainerLogic();
			break;
		case DATA_CONTAINER_MULTIVALUE_CONTAINER:
			logic = ObjectLogicFactory.getDataContainerLogic();
			break;
		default:
			logic = ObjectLogicFactory.getDataContainerLogic();
			break;
		}
		
		dataContainerLogicCache.put(key, logic);
		return logic;
	}

	
	private static int dataContainerTypeOf(JetRptDataContainer dataContainer)	{
		if( dataContainer instanceof JetRptSectionObject )
			return DATA_CONTAINER_SECTION_OBJECT;
		else if(dataContainer instanceof JetRptCrosstab )
			return DATA_CONTAINER_CROSSTABLE;
		else if(dataContainer instanceof JetRptReportBody)
			return DATA_CONTAINER_REPORT_BODY;
		else if(dataContainer instanceof JetRptNewTable )
			return DATA_CONTAINER_TABLE;
		else if( dataContainer instanceof JetRptParagraph )
			return DATA_CONTAINER_PARAGRAPH;
		else if(dataContainer instanceof JetRptTabular)
			return DATA_CONTAINER_TABULAR ;
		else if(dataContainer instanceof JetRptTabularCell)
			return DATA_CONTAINER_TABULAR_CELL;
		else if(dataContainer instanceof JetRptMultiValueContainer)
			return DATA_CONTAINER_MULTIVALUE_CONTAINER;
		return -1;
	}

	public static DataContainerLogic getDataContainerLogic(JetRptDataContainer dataContainer) {
		return getDataContainerLogic(dataContainerTypeOf(dataContainer));
	}

	public static DataSet getDataSet(JetRptObject o) {
		if (o == null) {
			return null;
		}

		JetRptDataContainer dataContainer = null;

		if (o instanceof JetRptDataContainer)
			dataContainer = (JetRptDataContainer) o;
		else
			dataContainer = getDataContainerLogic(DATA_CONTAINER_COMMON).getDataContainer(o, true);

		if (dataContainer == null) {
			return null;
		}

		return getDataContainerLogic(dataContainer).getUsedDataSet(dataContainer);

	}

	public static DataSet getDataSet(JetRptDataContainer o) {
		return getDataContainerLogic(o).getUsedDataSet(o);
	}

	public static JetRptDataContainer getDataContainer(JetRptObject o, boolean onlySelf) {
		if (onlySelf && o instanceof JetRptDataContainer) {
			return (JetRptDataContainer) o;
		}
		return getDataContainerLogic(DATA_CONTAINER_COMMON).getDataContainer(o, true);
	}

	public static String getDataSourceName(JetRptDataContainer dc) {
		return getDataContainerLogic(dc).getUsedDatasourceName(dc);
	}

	public static JetUUniverse loadUniverse(String catName) throws ReadFailureException, UniverseFileException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ReportTools.loadUniverse()... catName=" + catName);
		}

		JetUUniverse universe = JetUUniverse.LoadUniverse(catName);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ReportTools.loadUniverse()... catName = " + catName + " universe = " + universe);
		}

		return universe;
	}

	public static JetRptReportSet loadReportSet(
			String rptSetName,
			String styleGroupName,
			boolean bCache,
			JetUUniverse universe
			) throws ReadFailureException {
		long startTime = System.currentTimeMillis();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ReportTools.loadReportSet()... rptSetName=" + rptSetName + " styleGroupName = " + styleGroupName + " bCache: "
					+ bCache + " universe: " + universe);
		}

		LoaderNoCache loader = null;
		JetRptReportSet reportSet = null;
		try {
			JetObject loadObject = null;
			String fullFileName = null;
			
			if (bCache) {
				ReportLoader cachedLoader = new ReportLoader(rptSetName);
				cachedLoader.setEditable(true);
				
				loadObject = loadObject(cachedLoader, universe);
				fullFileName = cachedLoader.getFilePath();
			} else {
				loader = new LoaderNoCache(rptSetName);				
				loadObject = loadObject(loader, universe);
				fullFileName = loader.getFilePath();
			}
			
			if ( loadObject instanceof JetRptReportSet) {
				
				Tools.logTrace(6, "convert reportset to current reportset.");
				
				JetRptReportSet rptSet = (JetRptReportSet) loadObject;
				
				if( universe==null && ((JetRptReportSet) loadObject).isBoundled()==false ) {
					reportSet = (JetRptReportSet)loadObject;
				}
				else {
					reportSet = upgradeToReportSet(universe, rptSet, rptSet.isBoundled());
				}

				reportSet.setPath(fullFileName);					
				
			}
			else if (loadObject instanceof JetRptReportPanel) {
			
				Tools.logTrace(6, "convert report panel to report set.");

				JetRptReportPanel reportPanel = (JetRptReportPanel)loadObject;
				
				reportSet = upgradeToReportSet(universe, (JetRptObject)reportPanel, reportPanel.isBundled());
			}
			else {
				throw new ReadFailureException();
			}
		} catch (ReadFailureException e) {
			JRLog.error(1, e);
			throw e;
		}

		reportSet.setFullFileName(rptSetName);

		if (JRLog.isTrace(6)) {
			long endTime = System.currentTimeMillis();
			JRLog.trace(6, "ReportTools.loadReportSet()#######! cost time =" + (endTime - startTime));
			JRLog.trace(6, "End of ReportTools.loadReportSet()! rptSet=" + reportSet);
		}

		return reportSet;
	}

	private static JetRptReportSet upgradeToReportSet(
			JetUUniverse universe,
			JetRptObject loadObject,
			boolean boundled
	) throws ReadFailureException {
		JetRptReportSet reportSet = null;

		try {
			if (boundled) {
				reportSet = (JetRptReportSet) UpgradeUtil.upgradeRpt(loadObject);
			}
			else if(universe != null) {
				reportSet = (JetRptReportSet) UpgradeUtil.upgradeRpt(loadObject, universe);
			}
			else {
				// universe is null.
				JUpgradeNotSupportedException e = new JUpgradeNotSupportedException(215003);
				throw new ReadFailureException(e);
			}
		} catch (JUpgradeNotSupportedException e) {
			throw new ReadFailureException();
		}

		return reportSet;
	}

	private static synchronized JetObject loadObject(LoaderNoCache loader, JetUUniverse universe) throws ReadFailureException {
		JetUUniverse curUniverse = JetUUniverse.GetCurrentUniverse();
		JetUUniverse.setUniverse(universe);
		try {
			return loader.load();
		} finally {
			JetUUniverse.setUniverse(curUniverse);
		}
	}

	public static String[] getCurrentReportName(JetRptReportSet rptSet) {
		String reportName[] = new String[2];

		String curRptName = rptSet.getCurReportId();
		String curRptViewName = rptSet.getReport(curRptName).getCurViewName();

		reportName[0] = curRptName;
		reportName[1] = curRptViewName;

		return reportName;
	}

	public static void openAllReportView(JetRptReportSet rptSet) {
		synchronized (rptSet) {
			String[] rptNames = rptSet.getAllReportsName();
			if (rptNames == null || rptNames.length == 0) {
				return;
			}

			JetRptReport rpt = null;
			String rptViewName = null;
			for (int i = 0; i < rptNames.length; i++) {
				rpt = rptSet.getReport(rptNames[i]);
				rpt.setStatus(JetRptReport.STATUS_OPEN);

				JetRptViews views = rpt.getViews();
				String[] rptViewNames = views.getAllViewNames();
				if (rptViewNames != null) {
					for (int j = 0; j < rptViewNames.length; j++) {
						rptViewName = rptViewNames[j];
						JetRptView view = views.getRptView(rptViewName);
						view.setStatus(0);
					}
				}
			}
		}

	}
	
	public static Vector[] getOpenReportViews(JetRptReportSet rptSet, String[] rptNames) {
		
		if( rptSet==null ) {
			Tools.logTrace(6, "ReportTools.getOperReportViews()..., Error: rptSet can't be null.");
			return null;
		}
		
        if( rptNames==null ) {
        	return null;
        }
        
        Vector[] vRptViews = new Vector[rptNames.length];
        
        for( int i=0; i<rptNames.length; i++ ) {
    		vRptViews[i] = new Vector();
    		JetRptReport rpt = rptSet.getReport(rptNames[i]);
    		String[] openedRptViews = rpt.getOpenedViewNames();

    		if(openedRptViews != null && openedRptViews.length != 0) {
    			for( int j = 0; j < openedRptViews.length; j ++) {
   					vRptViews[i].addElement(openedRptViews[j]);
   				}
    		}
        }
        
        return vRptViews;
	}
	
	public static void openReports(JetRptReportSet rptSet, String[] rptNames) {		
		if (rptSet == null || rptNames == null) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "ReportTools.openReports(), rptSet = " + rptSet + " rptNames = " + rptNames);
			}
			return;
		}

		JetRptReport rpt = null;
		for (int i = 0; i < rptNames.length; i++) {
			rpt = rptSet.getReport(rptNames[i]);
			rpt.setStatus(JetRptReport.STATUS_OPEN);

			String[] rptViews = rpt.getAllViewName();
			
			for(int j = 0; j < rptViews.length; j ++) {
				rpt.getViewObject(rptViews[j]).setStatus(JetRptView.OPEN);
			}

		}
	}


    public static void openReportViews(JetRptReportSet rptSet, String[] rptNames, Vector[] vRptViews) {		
		if (rptSet == null || rptNames == null) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "ReportTools.openReports(), rptSet = " + rptSet + " rptNames = " + rptNames + " vRptViews = " + vRptViews);
			}
			return;
		}
		
		if( rptNames.length!=vRptViews.length ) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "ReportTools.openReports(), rptNames.length = " + rptNames.length + " vRptViews.length = " + vRptViews.length);
			}
			return;
		}

		JetRptReport rpt = null;
		for (int i = 0; i < rptNames.length; i++) {
			rpt = rptSet.getReport(rptNames[i]);
			rpt.setStatus(JetRptReport.STATUS_OPEN);

			String[] rptViews = (String[])vRptViews[i].toArray(new String[0]);
			
			for(int j = 0; j < rptViews.length; j ++) {
				rpt.getViewObject(rptViews[j]).setStatus(JetRptView.OPEN);
			}

		}
	}
 
	public static void setCurrentReportView(JetRptReportSet rptSet, String rptName, String rptViewName) {
		rptSet.setCurReportId(rptName);
		JetRptReport rpt = rptSet.getReport(rptName);

		if (rpt.getStatus() != JetRptReport.STATUS_OPEN) {
			rpt.setStatus(JetRptReport.STATUS_OPEN);
		}

		rpt.setCurViewName(rptViewName);

		JetRptView view = rpt.getViewObject(rptViewName);

		if (view.getStatus() != JetRptView.OPEN) {
			view.setStatus(JetRptView.OPEN);
		}

	}

	public static IBooleanExpression getExpression(JDetailContainer detailContainer, JetUUniverse universe) throws
			JRScheduleException, ConditionException {

		IBooleanExpression expression = null;

		DataSet ds = detailContainer.getDataSet();
		String dataSourceName = ds.getDataSourceName();
		String queryName = ds.getQueryName();

        // join
		DbValueComparer joinLink = detailContainer.getJoin();
		if (joinLink != null) {
			expression = getExpression(joinLink, universe, dataSourceName, queryName);
		}

        IBooleanExpression expression_inner = buildConditionExpression(
        		detailContainer.getCondition(),
        		detailContainer.getLogics(),
        		universe,
        		dataSourceName,
        		queryName
        		);

        
		if(expression_inner == null)
			return expression;
        
		return ExpressionToolKit.buildAndExpression(expression, expression_inner);

	}

	private static IBooleanExpression buildConditionExpression(
			Vector vsubLinks,
			int[] logics,
			JetUUniverse universe,
			String dataSourceName,
			String queryName
			) throws JRScheduleException, ConditionException {
		
		if (vsubLinks == null || vsubLinks.size() == 0) {
			return null;
		}

		// conditions are ANDed until a logic of 1 or 2 closes a group; the groups are then ORed
		IBooleanExpression inner_expression = null;
		Vector vexpressions = new Vector();

		for (int i = 0; i < vsubLinks.size(); i++) {
			IBooleanExpression condition = getExpression(
					(DbValueComparer) vsubLinks.elementAt(i),
					universe,
					dataSourceName,
					queryName);
			inner_expression = inner_expression == null ? condition : combineAnd(inner_expression, condition);
			
			if (logics[i] == 1 || logics[i]==2) {
				vexpressions.addElement(inner_expression);
				inner_expression = null;
			}
		}
		
		IBooleanExpression expression = null;
		
		for(int i = 0; i < vexpressions.size(); i ++) {
			IBooleanExpression tmpExp = (IBooleanExpression)vexpressions.elementAt(i);
			expression = expression == null ? tmpExp : combineOr(expression, tmpExp);
		}
		
		return expression;
	}
	

	public static IBooleanExpression getExpression(JSubLinkContainer subLinkContainer, JetUUniverse universe) throws
			JRScheduleException, ConditionException {

		Tools.logTrace(6, "ReportTools.getExpression(JSubLinkContainer,JetUUniverse)...");
		
		List vsubLinks = subLinkContainer.getSubLinks();
		
		if (vsubLinks == null || vsubLinks.size() == 0) {
			Tools.logTrace(6, "return: null.");
			Tools.logTrace(6, "End of ReportTools.getExpression(JSubLinkContainer,JetUUniverse).");
			return null;
		}

		DataSet ds = subLinkContainer.getDataSet();
		String dataSourceName = ds.getDataSourceName();
		String queryName = ds.getQueryName();
		
		IBooleanExpression boolExpression = null;			
		
		for (int i = 0; i < vsubLinks.size(); i++) {
			boolExpression = combineAnd(boolExpression, getExpression(
					(DbValueComparer) vsubLinks.get(i),
					universe,
					dataSourceName,
					queryName));
		}

		if( JRLog.isTrace(6)) {
			JRLog.trace(6, "return: " + boolExpression.toString());
			JRLog.trace(6, "End of ReportTools.getExpression(JSubLinkContainer,JetUUniverse).");
		}
		
		return boolExpression;
	}

	public static IExpression getExpression(
			IExpression expression,
			JSubLinkContainer subLinkContainer,
			JetUUniverse universe) throws JRScheduleException, ConditionException {
			
		IBooleanExpression boolExpression = getExpression(subLinkContainer, universe);
		
		return ReportTools.getAndExpression(expression, boolExpression);
	}
	
	public static IExpression getExpression(
			IBooleanExpression expression,
			List vsubLinks,
			JetUUniverse universe,
			String dataSourceName,
			String queryName 
		) throws JRScheduleException, ConditionException {
		
		if( vsubLinks==null || vsubLinks.size()==0 ) {
			return expression;
		}

		IBooleanExpression boolExpression = expression;
		
		for( int i=0; i<vsubLinks.size(); i++ ) {
			IBooleanExpression condition = getExpression(
					(DbValueComparer)vsubLinks.get(i),
					universe,
					dataSourceName,
					queryName);
			
			if (boolExpression == null) {
				boolExpression = condition;
			}
			else  {
				boolExpression = combineAnd(boolExpression, condition);
			}
		}

		return boolExpression;
	}
	
	public static IExpression getOrExpression(
			IBooleanExpression expression,
			List vsubLinks,
			JetUUniverse universe,
			String dataSourceName,
			String queryName 
		) throws JRScheduleException, ConditionException {
		
		if( vsubLinks==null || vsubLinks.size()==0 ) {
			return expression;
		}

		IBooleanExpression boolExpression = expression;
		
		for( int i=0; i<vsubLinks.size(); i++ ) {
			IBooleanExpression condition = getExpression(
					(DbValueComparer)vsubLinks.get(i),
					universe,
					dataSourceName,
					queryName);
			
			if (boolExpression == null) {
				boolExpression = condition;
			}
			else  {
				boolExpression = combineOr(boolExpression, condition);
			}
		}

		return boolExpression;
	}
	
	public static String getWhereString(JSubLinkContainer subLinkContainer) {
		
		List vsubLinks = subLinkContainer.getSubLinks();
		
		if (vsubLinks == null || vsubLinks.size() == 0) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		
		int dealCount = vsubLinks.size();
		
		for(int i = 0; i < vsubLinks.size(); i ++) {
			DbValueComparer subLink = (DbValueComparer) vsubLinks.get(i);
			
			sb.append(subLink.getColumnName() + " ");
			sb.append(subLink.getOperString() + " ");
			
			sb.append(subLink.getValueString() + " ");
			if(i != (dealCount - 1))
				sb.append("and ");
		}
		
		return sb.toString();
	}

	private static IBooleanExpression combineAnd(IBooleanExpression expression1, IBooleanExpression expression2) throws ConditionException{
		
		if( expression1==null) {
			return expression2;
		}
		
		if( expression2==null ) {
			return expression1;
		}
		
		return ExpressionToolKit.buildAndExpression(expression1, expression2);
		
	}
	
	private static IBooleanExpression combineOr(IBooleanExpression expression1, IBooleanExpression expression2) throws ConditionException{
		
		if( expression1==null) {
			return expression2;
		}
		
		if( expression2==null ) {
			return expression1;
		}
		
		return ExpressionToolKit.buildOrExpression(expression1, expression2);
		
	}
	
	public static IExpression getAndExpression(IExpression expression,
			IBooleanExpression boolExpression) throws ConditionException {
		
		if( expression==null ) {
			return boolExpression;
		}
		
		if( boolExpression==null) {
			return expression;
		}
		
		ISetExpression newSetExpression = null;
		
		ISetExpression lastSetExpression = null;
		
		if( ExpressionToolKit.isBooleanExp(expression.expressionType()) ) {
			return ExpressionToolKit.buildAndExpression((IBooleanExpression)expression, boolExpression);
		}
		
		if( ExpressionToolKit.isSetExp(expression.expressionType())) {
			
			/*
			 * find the innermost set expression that wraps the tuple expression
			 * */
			
			IExpression innerExpression = ((ISetExpression)expression).getExpression();
			lastSetExpression = (ISetExpression)expression;			
			
			while( !(innerExpression==null || ExpressionToolKit.isTupleExp(innerExpression .expressionType())) ) {
				lastSetExpression = (ISetExpression)innerExpression;
				
				innerExpression = ((ISetExpression)innerExpression).getExpression();
			}
			
			newSetExpression = lastSetExpression;
		}
		
		IExpression tupleExpression = expression;
		
		while(tupleExpression != null) {
			if(ExpressionToolKit.isTupleExp(tupleExpression.expressionType()))
				break;
			
			if(!ExpressionToolKit.isSetExp(tupleExpression.expressionType()))	{
				throw new RuntimeException();
			}
			
			tupleExpression = ((ISetExpression)tupleExpression).getExpression();
		}
		
		IBooleanExpression originIStmtExpression = (IBooleanExpression)tupleExpression;
		
		if (originIStmtExpression == null) {
			newSetExpression.setExpression(boolExpression);
		}
		else {
			newSetExpression.setExpression(ExpressionToolKit.buildAndExpression(originIStmtExpression, boolExpression));
		}
		
		return expression;
	}
	
	public static IBooleanExpression getExpression(
			DbValueComparer subLink,
			JetUUniverse universe,
			String dataSourceName,
			String queryName) throws ConditionException, JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String)...");
			
			JRLog.trace(6, "colName: " + subLink.getColumnName() + " op: " + subLink.getOperString() + " value: " + Tools.toString(toStringList(subLink.getValue()).toArray()) + " dataSourceName: " + dataSourceName + " queryName: " + queryName );
		}
		
		IExpressionFactory eFactory = ExpressionFactoryCreator.getIExpressionFactory(universe, dataSourceName);
		IOperatorFactory oFactory = ExpressionFactoryCreator.getIOperatorFactory();
		ExpressionFactoryCreator.getIOperatorInforFactory();

		String colName = subLink.getColumnName();

		// map the comparer operator to the expression engine's operator code
		int opType = 0;
		switch (subLink.operator) {
		case 0:
			opType = 556793872;
			break;
		case 1:
			opType = 556793888;
			break;
		case 2:
			opType = 556794112;
			break;
		case 3:
			opType = 556793920;
			break;
		case 4:
			opType = 556794368;
			break;
		case 5:
			opType = 556793984;
			break;
		case 6:
			opType = 556793857;
			break;
		default:
			throw new JRScheduleException(220004, new String[] { String.valueOf(subLink.operator) }, null);
		}

		IVariableExpression fieldExpression = null;
		
		switch (getMappingNameType(universe, dataSourceName, queryName, colName)) {
		case MAPPING_TYPE_DBFIELD:
			fieldExpression = eFactory.createReference(colName);
			break;

		case MAPPING_TYPE_FORMULA:
			fieldExpression = eFactory.createFormula(colName);
			break;

		case MAPPING_TYPE_PARAMETER:
			fieldExpression = eFactory.createParameter(colName, false);
			break;

		default:
			Tools.logTrace(6, "invalid type of mapping type, return null.");
			Tools.logTrace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
			return null;
		}
		
		IBooleanExpression expression = null;

		DbValue value = subLink.getValue();

		if (value == null) {
			Tools.logTrace(6, "value is null, return null.");
			Tools.logTrace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
			return null;
		}

		if (value.isNull()) {
			expression = eFactory.createSingleConditionExp(
					oFactory.createSingleConsitionOp(288358401),
					fieldExpression );
			
			if( JRLog.isTrace(6)) {
				JRLog.trace(6, "value.isNull()=ture, return: " + expression.toExpString());
				JRLog.trace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
			}		
			
			return expression;
		}

		List vList = toStringList(value);
		
		if (vList == null || vList.size() == 0 ) {
			Tools.logTrace(6, "value list is null or blank, return null.");
			Tools.logTrace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
			return null;
		}
		
		// IN operator
		if (opType == 556793857) {

			IIn op = oFactory.createInOp();

			IVariableList vl = eFactory.createVariableList("");

			for (int i = 0; i < vList.size(); i++) {
				vl.addConstant(eFactory.createConstant((String) vList.get(i)));
			}

			expression = eFactory.createBinaryInExp(op, fieldExpression, vl);
		}
		else {
			expression = eFactory.createBinaryConditionExp(
					oFactory.createBinaryConditionOp(opType), 
					fieldExpression, 
					eFactory.createConstant((String) vList.get(0)) );
		}
		
		if( JRLog.isTrace(6)) {
			JRLog.trace(6, "return: " + expression.toExpString());
			JRLog.trace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
		}		
		
		return expression;
	}
	
	public static void saveToXml(JetRptObject o, String path) throws WriteFailureException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "saveToXml.saveToXml()..., o: " + o + " file: " + path);
		}
		try {
			ReportLoader.save(o, "", path);
		} catch (WriteFailureException e) {
			JRLog.error(2, e);
			throw e;
		}
		Tools.logTrace(6, "save sucessfully!");
	}
	
	public static Vector getLinkedTargetComp(JRObjectTemplate jto) {
		if(jto instanceof JetRptField)
			return ((JetRptField)jto).linkTargetCompInst.get();
		return null;
	}

	

	public static JetRptReportSet shrinkReportSet(JetRptReportSet rptSet, Vector compNameList, boolean bOnlyUseReport) {
		ReportSetLogic setLogic = ObjectLogicFactory.getReportSetLogic();
		
		JetRptReportSet o = rptSet;
		
		if(bOnlyUseReport)
			o = (JetRptReportSet)rptSet.deepDupWithName();
		
		return setLogic.shrinkReportSet(o, compNameList);		
	}
	
	
	
	private static List toStringList(DbValue value) {
		List strLst = null;
		
		if( value.bNull ) {
			strLst = new ArrayList();
			return strLst;
		}
		
		
		if( value instanceof DbArray ) {
			strLst = arrayToStringList((DbArray)value);
			
			return strLst;
		}
		
		strLst = new ArrayList();
				
		String str = null;
		
		if( value instanceof DbDateTime ) {
			String format = null;
			
			if( value instanceof DbDate ) {
				format = "yyyy-MM-dd";
			}
			else if( value instanceof DbTime ) {
				format = "HH:mm:ss";
			}
			else {
				format = "yyyy-MM-dd HH:mm:ss";
			}
			
			str = ((DbDateTime)value).toFormatString(format);
		}
		else {
			str = value.toString();
		}
		
		strLst.add(str);
		
		return strLst;
	}

	private static List arrayToStringList(DbArray value) {
		
		ArrayList strLst = new ArrayList();
		
		int sqlType = value.getColDesc().sqlType;
		int nanos[] = null;
		
		Object values = value.getValue();
		switch(sqlType) {
		case Types.BIGINT: {
			long[] arrayValues = (long[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;
		
		case Types.TINYINT: {
			byte[] arrayValues = (byte[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;		
		
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.LONGVARCHAR: {
			String[] arrayValues = (String[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(arrayValues[i]);
			}
		}
		break;
		
		case Types.BIT: {
			boolean[] arrayValues = (boolean[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;
		
		
		case Types.DECIMAL:
		case Types.NUMERIC: {
			BigDecimal[] arrayValues = (BigDecimal[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;
		
		case Types.INTEGER: {
			int[] arrayValues = (int[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;
		
		case Types.SMALLINT: {
			short[] arrayValues = (short[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;
		
		case Types.REAL:
		case Types.FLOAT: {
			float[] arrayValues = (float[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;
		
		case Types.DOUBLE: {
			double[] arrayValues = (double[])values;
			
			for(int i = 0; i < arrayValues.length; i ++) {
				strLst.add(String.valueOf(arrayValues[i]));
			}
		}
		break;
		
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP: {
			long[] arrayValues = (long[])values;
			
			SimpleDateFormat sdf = null;
			
			if(sqlType == Types.DATE)
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			else if(sqlType == Types.TIME)
				sdf = new SimpleDateFormat("HH:mm:ss");
			else {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				nanos = value.getNanos();
			}
			
			if(sqlType == Types.TIMESTAMP) {
				if(nanos != null) {
					for(int i = 0; i < arrayValues.length; i ++) {
						strLst.add(sdf.format(new Date(arrayValues[i] + nanos[i]/1000000)));
					}
				}
				else {
					for(int i = 0; i < arrayValues.length; i ++) {
						strLst.add(sdf.format(new Date(arrayValues[i])));
					}
				}
			}
			else {
				for(int i = 0; i < arrayValues.length; i ++) {
					strLst.add(sdf.format(new Date(arrayValues[i])));
				}
			}
		}
		break;
		
		default: {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "invalid sql type: " + sqlType);
		}
		}
		
		return strLst;
	}
	public static boolean hasSubLink(JetRptSubReport rptSubRpt)	{
		return hasSubLink(rptSubRpt, null);
	}
    public static boolean hasSubLink(JetRptSubReport rptSubRpt, JetRptDataContainer detailContainer) {
		List vSubLinkConts = rptSubRpt.getSubLinkContainers();
		String instName = null;
		boolean result = false;
		if(detailContainer != null)
			instName = detailContainer.getInstName();
		if(vSubLinkConts != null) {
			JetRptSubLinkContainer slObj = null;
			for(int i = 0; i < vSubLinkConts.size(); i ++) {
				slObj = (JetRptSubLinkContainer)vSubLinkConts.get(i);
				if(instName != null)
				{
					if( slObj.targetCompInst != null && slObj.targetCompInst.get().contains(instName))
						return true;
				}
				else
				{
					List vLinks = slObj.getSubLinks();
					if(vLinks != null && vLinks.size() > 0)
						return true;
				}
			}
		}
		
		if(instName == null)
		{
			List vParaLinks = rptSubRpt.getParameterLinks();
			if(vParaLinks != null && vParaLinks.size() > 0)
				return true;
		}
		
		List vRetnVals = rptSubRpt.getSubReturnValueContainers();
		if(vRetnVals != null)
		{
			JetRptSubReturnValueContainer sObj = null;
			for(int i = 0; i < vRetnVals.size(); i ++)
			{
				sObj = (JetRptSubReturnValueContainer)vRetnVals.get(i);
				if(instName != null )
				{
					if(sObj.returnValueComponent != null && sObj.returnValueComponent.get().equals(instName))
					return true;
				}
				else
				{
					List vRetns = sObj.getReturnVlaues();
					if(vRetns != null && vRetns.size() > 0)
						return true;
				}
			}
		}
		return result;
	}
    
	public static List getDBFieldNameList(JetUUniverse universe, String catName, JetUFormulaInterface material)
	{
		Vector vDataSetNames = new Vector();
		collectDataSetNames(universe, catName, material, vDataSetNames);
		return vDataSetNames;
	}
	
	private static void collectDataSetNames(JetUUniverse universe, String catName, JetUFormulaInterface material, Vector vDataSetNames)
	{
		FormulaInfo fmlInfo = material.getFormulaInfo();
		Vector refDBfields = fmlInfo.refDBfield;
		Vector refFormulas = fmlInfo.refFormula;
		
		String name;
		for(int i = 0; i < refDBfields.size(); i++)
		{
			name = ((String)refDBfields.elementAt(i)).toUpperCase();
			if(!vDataSetNames.contains(name))
			{
				vDataSetNames.addElement(name);
			}
		}

		for(int i = 0, j = refFormulas.size(); i < j; i++)
		{
			Object o = universe.getMaterialByName(catName, (String) refFormulas.elementAt(i));
			if(o != null && o instanceof JetUFormulaInterface)
				collectDataSetNames(universe, catName, (JetUFormulaInterface)o, vDataSetNames);
		}
	}
	
	public static List getParamNameList(JetUUniverse universe, String catName, JetUFormulaInterface material)
	{
		Vector vParamNames = new Vector();
		collectParamNames(universe, catName, material, vParamNames);
		return vParamNames;
	}
	
	private static void collectParamNames(JetUUniverse universe, String catName, JetUFormulaInterface material, Vector vParamNames)
	{
		FormulaInfo fmlInfo = material.getFormulaInfo();
		Vector vParams = fmlInfo.refParameter;
		Vector refFormulas = fmlInfo.refFormula;
		
		String name;
		for(int i = 0; i < vParams.size(); i++)
		{
			name = ((String)vParams.elementAt(i)).toUpperCase();
			if(!vParamNames.contains(name))
			{
				vParamNames.addElement(name);
			}
		}

		for(int i = 0, j = refFormulas.size(); i < j; i++)
		{
			Object o = universe.getMaterialByName(catName, (String) refFormulas.elementAt(i));
			if(o != null && o instanceof JetUFormulaInterface)
				collectParamNames(universe, catName, (JetUFormulaInterface)o, vParamNames);
		}
	}
	
	public static HashVector getRefUFmls(JetUUniverse universe, String universeName, JetUFormula rootFml)
	{
		HashVector hvRefUFmls = new HashVector(); 
		collectReportFormulas(universe, universeName, rootFml, hvRefUFmls);
		return hvRefUFmls;
	}
	
	private static void collectReportFormulas(JetUUniverse universe, String universeName, JetUFormula ufml, HashVector hvRefUFmls)
	{
		String fmlName = ufml.getResourceName().toUpperCase();
		if(!hvRefUFmls.contains(fmlName))
		{
			hvRefUFmls.put(fmlName, ufml);
			FormulaInfo fmlInf = ufml.getFormulaInfo();
			Vector vRefFmls = fmlInf.refFormula;
			for(int i = 0, j = vRefFmls.size(); i < j; i++)
			{
				Object o = universe.getMaterialByName(universeName, (String) vRefFmls.elementAt(i));
				if(o != null && o instanceof JetUFormula)
					collectReportFormulas(universe, universeName, (JetUFormula)o, hvRefUFmls);
			}
		}
	}
	
	public static int getFormulaType(JetUUniverse universe, String universeName, JetUFormula ufml)
	{
		int formulaType = -1;
		if(!ufml.isParsedOK())
			return formulaType;
		
		FormulaInfo finfo = ufml.formulainfo;		
		if(finfo.formulatype.getAttr() == 9)//CONSTANT_LEVER
		{	
			formulaType = FORMULA_TYPE_CONSTANT_LEVER;
		}
		else if(finfo.isUsePageVar() || finfo.isNextPrev() || finfo.isNoRecordCalled())//PAGE_LEVER
		{ 
			formulaType = FORMULA_TYPE_PAGE_LEVER;
		}
		else if(finfo.formulatype.IsSum())//GROUP_LEVER
		{  
			formulaType = FORMULA_TYPE_GROUP_LEVER;
		}
		else if(finfo.isGlobal && !finfo.isSysVar() && finfo.refDBfield.size() < 1 && finfo.refFormula.size() < 1)
		{
			formulaType = FORMULA_TYPE_GLOBAL_LEVER;
		}
		else if(finfo.isGroupby)
		{ 
			formulaType = FORMULA_TYPE_RECORD_LEVER_PASS2;
		}
		else
		{
			formulaType = FORMULA_TYPE_RECORD_LEVER_PASS1;
		}

		return formulaType;
	}

	public static IExpression getIExpression(
			JetRptDataContainer dc,
			JSubLinkContainer subLinkContainer,
			SubLinkProcessor subLinkProcessor,
			JetUUniverse universe
			) throws JRScheduleException {

		String dcName = dc.getInstName();

		IBooleanExpression expression = null;

		if (subLinkContainer != null) {
			List vAllDcs = subLinkContainer.getDataContainerNames();

			if (vAllDcs != null && vAllDcs.contains(dcName)) {
				try {
					expression = subLinkProcessor.getExpression(subLinkContainer, universe);
				} catch (ConditionException e) {
					throw new JRScheduleException(225002, new String[] { " DataContainer [" + dc.getInstName() + "]" }, e);
				}
			}
		}

		return expression;

	}
	
	public static int getMappingNameType(
			JetUUniverse universe, 
			String universeName, 
			String dataSourceName,
			String mappingName
	) throws JRScheduleException {

		JetUQueriable queriable = universe.getQueriableByResourceName(
				universeName, 
				dataSourceName
		);
		
		if( queriable!=null && queriable.getFieldByResourceName(mappingName)!=null) {
			return MAPPING_TYPE_DBFIELD;
		}
		
		JetUDatabase db = universe.getDatabase(universeName);		

		if (db == null) {
			throw new JRScheduleException(220021, new String[] { mappingName, universeName, dataSourceName }, null);
		}
		
		JetUResourceEntity obj = db.getResourceByName(mappingName);
		
		if(obj == null ) {
			throw new JRScheduleException(220021, new String[] { mappingName, universeName, dataSourceName }, null);
		}
		
		if( obj instanceof JetUParameter ) {
			return MAPPING_TYPE_PARAMETER;
		}
		
		if( obj instanceof JetUFormula ) {
			return MAPPING_TYPE_FORMULA;
		}		
		
		throw new JRScheduleException(220021, new String[] { mappingName, universeName, dataSourceName }, null);
	}


	public static void addMappingNames(Vector mappingNames, String mappingName) {
		if(mappingName == null || mappingName.trim().length() <= 0) {
			return;
		}
		
		if( !mappingNames.contains(mappingName ) ) {
			mappingNames.add(mappingName );
		}
	}
	
	public static Hashtable getBranchToFmls(
			Vector refDC_Names,
			Hashtable branchToDsName,
			int fmlType
			) {
		Hashtable branchToFmls = new Hashtable();

		if (refDC_Names == null) {
			return branchToFmls;
		}

		String availableBranch, rptFmlName;
		Vector vBranchFmls = null;

		for (int i = 0; i < refDC_Names.size(); i++) {
			JetRptFormula fml = (JetRptFormula) refDC_Names.elementAt(i);
			rptFmlName = fml.getName();
			
			availableBranch = null;

			if (branchToDsName != null && branchToDsName.containsKey(rptFmlName)) {
				availableBranch = (String) branchToDsName.get(rptFmlName);
			}

			if (availableBranch == null) {
				availableBranch = "";
			}

			vBranchFmls = (Vector) branchToFmls.get(availableBranch);

			if (vBranchFmls == null) {
				vBranchFmls = new Vector();
				branchToFmls.put(availableBranch, vBranchFmls);
			}

			if( fmlType==0 ) {
				vBranchFmls.addElement(fml.name.get());
			}
			else {
				vBranchFmls.addElement(fml.getColDesc());
			}
		}

		return branchToFmls;
	}

	public static void getBranchToFilter(
			String dataContainerName,
			Hashtable refDcNames, 
			Hashtable mappingNameToDsName,
			JSubLinkContainer subLinkContainer,			
   			Hashtable branchToFilter,
   			Hashtable hstblUFmlName_To_LeverInfo,
   			JetUUniverse universe			
			) {

		//获取含数据容器的过滤条件
		if( subLinkContainer!=null) {

		   	List allDcs = subLinkContainer.getDataContainerNames();
			
		   	if( allDcs !=null ) {
				if( allDcs.indexOf(dataContainerName)!=-1 ) {
					getBranchToDbValueComparer(
							refDcNames, 
							mappingNameToDsName, 
							subLinkContainer.getSubLinks(), 
							branchToFilter,
							hstblUFmlName_To_LeverInfo
							);
				}
		   	}
		}		
	}

	public static void getBranchToDbValueComparer(
			Hashtable refDcNames,
			Hashtable mappingToDsName,
			List vsubLinks,
			Hashtable branchToFilter,
			Hashtable hstblUFmlName_To_LeverInfo
			) {			
		
		if(vsubLinks == null || vsubLinks.size() <= 0 )
			return;			
		
		DbValueComparer v = null;

		for (int i = 0; i < vsubLinks.size(); i++) {
			v = (DbValueComparer) vsubLinks.get(i);
			
			String colName = (v.columnName);
			
			if(hstblUFmlName_To_LeverInfo.containsKey(colName.toUpperCase()) ) {
				((ParamDesc)hstblUFmlName_To_LeverInfo.get(colName.toUpperCase())).set(v.getValue());
			}
			else {
				String availableBranch = getAvailableBranch( colName, refDcNames, mappingToDsName );
				
				Vector vFilters = (Vector) branchToFilter.get(availableBranch);
				
				if (vFilters == null) {
					vFilters = new Vector();
					branchToFilter.put(availableBranch, vFilters);
				}
				
				DbValueComparer filter = new DbValueComparer();
				filter.columnName = v.columnName;
				filter.value = (DbValue) v.value.clone();
				filter.operator = v.operator;
				vFilters.addElement(filter);
			}
		}		
	}

	public static String getAvailableBranch(
			String mappingName,
			Hashtable refDcNames,
			Hashtable mappingNameToDsName
			) {
		String availableBranch = "";

		if (refDcNames != null) {
			String branch = (String) refDcNames.get(mappingName);

			if (branch != null) {
				availableBranch = branch;
			}
			else if(mappingNameToDsName!=null) {
				branch = (String) mappingNameToDsName.get(mappingName);
				
				if (branch != null) {
					availableBranch = branch;
				}
			}
		}
		return availableBranch;
	}

	public static Hashtable mergeBranchToFilter(Hashtable branchToFilter_1, Hashtable branchToFilter_2) {
		    
		Hashtable branchToFilter = new Hashtable();		
		
		Vector vFilters, vFilters2;
		String status; 
		Enumeration e ;
		
		if( branchToFilter_1 != null && branchToFilter_1.size() > 0 ) {
			e = branchToFilter_1.keys();
			
			while(e.hasMoreElements()) {
				status = (String) e.nextElement();
				vFilters = (Vector) branchToFilter_1.get(status);

				vFilters2 = new Vector();
				
				for( int i=0; i<vFilters.size(); i++) {
					vFilters2.addElement(vFilters.elementAt(i));
				}
				
				branchToFilter.put(status,vFilters2);					 
			}
		}
		
		if( branchToFilter_2 != null && branchToFilter_2.size() > 0 ) {

			
			e = branchToFilter_2.keys();			
			
			while( e.hasMoreElements() ) {
				
				status = (String)e.nextElement();
				
				vFilters2 = (Vector) branchToFilter_2.get(status);
								
				vFilters = (Vector) branchToFilter.get(status);
				
				if( vFilters==null ) {
					vFilters = new Vector();
					branchToFilter.put(status, vFilters);
				}
				
				for( int i=0; i<vFilters2.size(); i++) {
					vFilters.addElement(vFilters2.elementAt(i));
				}
				
			}			
		}
				
		return branchToFilter ;			
	}
	
	
	
	/**
	 * Filter out all rules which's mappingName are not in ref to mappingNameSet.
	 */
	public static Map divideIExpressionByBranch(
			ITupleExpression dstRule,
			Map mappingNameSet
			) throws UserException, ConditionException {
		
		Hashtable result = new Hashtable(mappingNameSet.size());
		
		Set entrySet = mappingNameSet.entrySet();
		Iterator itor = entrySet.iterator();
		while(itor.hasNext()) {
			Map.Entry entry = (Map.Entry)itor.next();
			ITupleExpression t = checkITupleExpression(dstRule, (List)entry.getValue());
			if(t != null)
				result.put(entry.getKey(), t);
		}
		return result;
	}
	
	
	private static IBinaryConditionExpression checkBinaryCondition(
			IBinaryConditionExpression dstRule,
			List  mappingNameSet
			) throws UserException, ConditionException {
		
		IExpression expression2 = dstRule.getExpression2();
		
		int expressionType = expression2.expressionType();
		
		if(	!(
				ExpressionToolKit.isConstant(expressionType) 
				|| ExpressionToolKit.isVariableList(expressionType) 
				) 
			) {//binary condition operators, the right operand is a constant or constant list
			throw new UserException(210509);
		}
		
		
		IExpression expression1 = dstRule.getExpression1();
		
		expressionType = expression1.expressionType();
		
		if(  
				ExpressionToolKit.isReference(expressionType) 
				|| ExpressionToolKit.isFormula(expressionType) 
			) {
			if(mappingNameSet.contains(variableToString((IVariableExpression)expression1)) )
				return dstRule;
			else
				return null;
		}
		
		if( ExpressionToolKit.isParameter(expressionType) ) {
			return dstRule;
		}
		
		throw new UserException(210508);		
	}
	
	
	
	private static ISingleConditionExpression checkSingleCondition(
			ISingleConditionExpression dstRule,
			List mappingNameSet
			) throws UserException, ConditionException {
		
		if(
				(!OperatorToolKit.isNotNull(dstRule.getOperator().operatorType()))
				&&  (!OperatorToolKit.isNull(dstRule.getOperator().operatorType()))
				) {//unary condition operators, dstRule is NullOp
			throw new UserException(210505);
		}
		
		
		
		IExpression expression= dstRule.getExpression();
		
		int expressionType = expression.expressionType();
		
		if(  
				ExpressionToolKit.isReference(expressionType) 
				|| ExpressionToolKit.isFormula(expressionType) 
			) {
			if(mappingNameSet.contains(variableToString((IVariableExpression)expression)) )
				return dstRule;
			else
				return null;
		}
		
		if( ExpressionToolKit.isParameter(expressionType) ) {
			return dstRule;
		}
		
		throw new UserException(210508);
	}
	
	
	
	private static ITupleExpression checkSingleLogic(
			ISingleLogicExpression dstRule,
			List mappingNameSet
			) throws UserException, ConditionException {
		
		if(!OperatorToolKit.isNot(dstRule.getOperator().operatorType())) {
			throw new UserException(210505);
		}
		
		
		
		IExpression expression = dstRule.getExpression();
		
		if( ExpressionToolKit.isBooleanExp(expression.expressionType()) )
		{
			ITupleExpression iTuple = checkITupleExpression((ITupleExpression)expression, mappingNameSet);
			if(iTuple == null)
				return null;
			else if(iTuple == expression) { //Does not change.
				return dstRule;
			}
			else {
				IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
				ISingleLogicOperator singleLogicOperator = (ISingleLogicOperator)dstRule.getOperator();
				IBooleanExpression booleanExpression = (IBooleanExpression)iTuple;
				
				return (ITupleExpression) factory.createSingleLogicExp(singleLogicOperator, booleanExpression);
			}
		}
		
		throw new UserException(210505);
	}
		
	
	private static ITripleConditionExpression checkTripleCondition(
			ITripleConditionExpression dstRule,
			List mappingNameSet
			) throws UserException, ConditionException {
		
		if(
				(!OperatorToolKit.isBetween(dstRule.getOperator().operatorType()))
				&&  (!OperatorToolKit.isNotBetween(dstRule.getOperator().operatorType()))
				) {//Tripple condition operators, dstRule is BetweenOp or NotBetweenOp
			throw new UserException(210505);
		}
		
		
		
		IExpression expression2 = dstRule.getExpression2();// constant or
		// constant list
		
		int expressionType = expression2.expressionType();
		
		if( 
				!(ExpressionToolKit.isConstant(expressionType) 
				|| ExpressionToolKit.isVariableList(expressionType) )
			) {
			throw new UserException(210509);
		}
		
		IExpression expression3 = dstRule.getExpression3();// constant or
		// constant list
		
		expressionType = expression3.expressionType();
		
		if( 
				!(ExpressionToolKit.isConstant(expressionType) 
						|| ExpressionToolKit.isVariableList(expressionType) )
				) {
					throw new UserException(210509);
				}
		
		
		
		IExpression expression1 = dstRule.getExpression1();
		
		expressionType = expression1.expressionType();
		
			
		if( ExpressionToolKit.isReference(expressionType) 
				|| ExpressionToolKit.isFormula(expressionType) ) {
			if(mappingNameSet.contains(variableToString((IVariableExpression)expression1)) )
				return dstRule;
			else
				return null;
		}
		else if ( ExpressionToolKit.isParameter(expressionType) )
				{
			return dstRule;
		}
		else {
			throw new UserException(210508);
		}
	}
	
	
	private static ITupleExpression checkITupleExpression(
			IMultiLogicExpression dstRule,
			List mappingNameSet) throws UserException, ConditionException {
		
		IExpression[] expressions = dstRule.getExpressions();
		IExpression[] expressions_new  = new IExpression[expressions.length];
		
		for( int i=0; i<expressions.length; i++ ) {
			if(	!(ExpressionToolKit.isTupleExp(expressions[i].expressionType())) )
			{// Multi-Logic operators, its input is Tuple Expressions
				throw new UserException(210505);
			}
			expressions_new[i] = checkITupleExpression((ITupleExpression)expressions[i], mappingNameSet);
		}

		int changedState = 0;
		List expressList = new Vector();
		for( int i = 0; i < expressions.length; i ++) {
			if(expressions_new[i] != null) {
				if(expressions[i] != expressions_new[i])
					changedState = 1;
				expressList.add(expressions_new[i]);
			}
		}
		if(expressList.size() == 0)
			return null;
		else if(expressList.size() == 1)
			return (ITupleExpression)expressList.get(0);
		else if(expressList.size() >= expressions_new.length && !(expressList.size() == expressions_new.length && changedState != 0))
			return dstRule;
		else {
			expressions_new = new IExpression[expressList.size()];
			for(int i = 0; i < expressList.size(); i ++)
				expressions_new[i] = (IExpression)expressList.get(i);
		}

		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		IMultiLogicOperator multiLogicOperator = (IMultiLogicOperator)dstRule.getOperator();
		return factory.createMultiLogicExp(multiLogicOperator, expressions_new);
	}
	
	private static ITupleExpression checkBinaryLogic(
			IBinaryLogicExpression dstRule,
			List mappingNameSet
			) throws UserException, ConditionException {
		
		IExpression expression1 = dstRule.getExpression1();
		
		IExpression expression2 = dstRule.getExpression2();
			
		
		
		if(	ExpressionToolKit.isTupleExp(expression1.expressionType()) )
		{// Binary-Logic operator, Only 2 inputs of Tuple Expressions.
			ITupleExpression newExp = checkITupleExpression((ITupleExpression)expression1, mappingNameSet);
			ITupleExpression newExp2;
			if(ExpressionToolKit.isTupleExp(expression2.expressionType())) {
				newExp2 = checkITupleExpression((ITupleExpression)expression2, mappingNameSet);
				if(newExp == null && newExp2 == null)
					return null;
				else if(newExp != null && newExp2 != null) {
					if(newExp == expression1 && newExp2 == expression2)
						return dstRule;
					IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
					IBinaryLogicOperator binaryLogicOperator = (IBinaryLogicOperator)dstRule.getOperator();
					IBooleanExpression booleanExpression = (IBooleanExpression)newExp;
					IBooleanExpression booleanExpression2 = (IBooleanExpression)newExp2;
					
					return factory.createBinaryLogicExp(binaryLogicOperator, booleanExpression, booleanExpression2);
				}
				else
					return newExp == null ? newExp2 : newExp;
			} else
				throw new UserException(210507);
		}
		else
			throw new UserException(210506);
	}
	
	public static ITupleExpression checkITupleExpression(
			ITupleExpression dstRule,
			List mappingNameSet
			) throws ConditionException, UserException {
		
		int expressionType = dstRule.expressionType();
		
		
		if(ExpressionToolKit.isBinaryTupleExp(expressionType) )
		{
			if( ExpressionToolKit.isBinaryConditionExp(expressionType) )
			{
				return checkBinaryCondition((IBinaryConditionExpression)dstRule, mappingNameSet);
			}
			if( ExpressionToolKit.isBinaryLogicExp(expressionType) )
			{
				return checkBinaryLogic((IBinaryLogicExpression)dstRule, mappingNameSet);
			}
		}
		else if( ExpressionToolKit.isTripleTupleExp(expressionType) ) {
			if( ExpressionToolKit.isTripleConditonExp(expressionType))
			{
				return checkTripleCondition((ITripleConditionExpression)dstRule, mappingNameSet);
			}
		}
		else if( ExpressionToolKit.isSingleTupleExp(expressionType) ) {
			if( ExpressionToolKit.isSingleConditionExp(expressionType))
			{
				return checkSingleCondition((ISingleConditionExpression)dstRule, mappingNameSet);
			}
			if( ExpressionToolKit.isSingleLogicExp(expressionType))
			{
				return checkSingleLogic((ISingleLogicExpression)dstRule, mappingNameSet);
			}
		}
		else if(ExpressionToolKit.isMultiExp(expressionType)) {
			if( ExpressionToolKit.isMultiLogicExp(expressionType))
			{
				return checkITupleExpression((IMultiLogicExpression)dstRule, mappingNameSet);
			}
		}
		
		throw new UserException(210505);
	}
		

	private static String variableToString(IVariableExpression v) throws ConditionException, UserException {
		
		int expressionType = v.expressionType();
		
		if( ExpressionToolKit.isConstant(expressionType ) )
		{
			return ((IConstant)v).getValue();
		}
		
		if( ExpressionToolKit.isFormula(expressionType ) ) {
			return ((IFormula)v).getName();
		}
		
		
		if( ExpressionToolKit.isParameter(expressionType ) )
		{
			return ((IParameter)v).getName();
		}
		
		
		if( ExpressionToolKit.isReference(expressionType ))
		{
			return ((IReference)v).getAttributeName();
		}
		
		if( ExpressionToolKit.isVariableList(expressionType))
		{
			IVariableList value = (IVariableList)v;
			
			int enumationSize = value.size();
			
			
			if( enumationSize == 0 )
			{
				throw new UserException(210510);
			}
			
			StringBuffer strBuffer = new StringBuffer(enumationSize*4);
			
			for( int index=0; index<enumationSize-1; index++ )
			{
				strBuffer.append(
						variableToString(
								value.getVariableExp(index)))
								.append(String.valueOf('\u0007'));
			}
			strBuffer.append(
					variableToString(
							value.getVariableExp(enumationSize-1)) );
			return strBuffer.toString();
			
		}
		
		throw new UserException(210511);
	}
	
	
	public static JetRptSummary buildRptFormula( String name, MeasureInfo meaFld, FormulaContainer dataSource)
		 throws FormulaSyntaxErrorException {
		
		String upperName = name.toUpperCase();
		JetRptSummary rptFormula = new JetRptSummary();
		
		rptFormula.setName(upperName);
		rptFormula.setDataSource(dataSource);

		
		String nlsFormulaName = null;
			String aggName = meaFld.getAggFunction();
			String specFuncKey = nlsFormulaName;
			String aggDef = "0";
			String fieldName = meaFld.getRefMappingName();
			
			if (specFuncKey != null && specFuncKey.length() > 0 )
				rptFormula.setExpression( aggName, fieldName, aggDef, specFuncKey);
			else
				rptFormula.setExpression( aggName, fieldName, aggDef);
		rptFormula.parseFormula( new FormulatoJava("", null) );
		
		return rptFormula;
	}
	
	
	public static JetRptFormula buildRptFormula(String name, JetUFormulaInterface fmlMaterial, FormulaContainer dataSource) throws FormulaSyntaxErrorException
	{
		JetRptFormula rptFormula = null;
		boolean useDynamicSummary = isUseDynamicSummary(fmlMaterial);
		
		if( !(fmlMaterial instanceof JetUSummary)) {
			
			rptFormula = new JetRptFormula( name, fmlMaterial.getExpression(), dataSource );
		}
		else {
			JetUSummary summary = (JetUSummary)fmlMaterial;

			rptFormula = new JetRptSummary();
			rptFormula.setDataSource(dataSource);
			rptFormula.setName(name);

			String func = summary.getFunction();
			String fieldname = summary.getFieldName();
			String specFuncKey = summary.getSpecFuncKey();
			String aggDef = summary.getGroupByFld();
			
			if( useDynamicSummary){
				int groupLevel = 0;
				try {
					groupLevel = Integer.parseInt(aggDef);
					if(groupLevel > 0)
						groupLevel = 0;
					aggDef = new Integer(groupLevel).toString();
				} catch (NumberFormatException exc) {
					throw new FormulaSyntaxErrorException(name, " Group by value error. It is not integer value for dynamic summary!");					
				}
			}
			
			if (specFuncKey != null && specFuncKey.length() > 0 )
				((JetRptSummary)rptFormula).setExpression( func, fieldname, aggDef, specFuncKey);
			else
				((JetRptSummary)rptFormula).setExpression( func, fieldname, aggDef);
		}

		rptFormula.parseFormula( new FormulatoJava("", null) );		

		return rptFormula;
	}
	
	
	public static boolean isUseDynamicSummary(JetUFormulaInterface ufmlI)
	{
		boolean result = false;
		
		if(ufmlI != null)
		{
			FormulaInfo finfo = ufmlI.getFormulaInfo();
			Vector vAggs = finfo.refAggregation;
			for( int i = 0, j = vAggs.size(); i < j; i++)
			{
				Aggregation agg = (Aggregation)vAggs.elementAt(i);
				if( agg.getAggDesc().isDynamicSummary() )
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	public static JetProperty getBLPropertyUseColumnName(JetObject comp, String columnName)
	{
		JetProperty result = null;
		
		String blColumnName = ColumnableMapping.getBLColumnNameByColumnName(comp, columnName);
		if(blColumnName != null) 
		{
			JetProperty prop = comp.nameToProperty(blColumnName);
			if(prop != null && (prop instanceof JetBLColumnable) && useProperty(prop))
			{
				result = prop;
			}
		}
		
		return result;
	}
	
	/**
	 * 判断属性不为空且单元格不为空时才使用它，防止空白单元格导致不正常的功能
	 * 
	 * @param prop
	 */
	public static boolean useProperty(JetProperty prop)
	{
		boolean result = false;
		if(prop != null)
		{
			String val = null;
			if((prop instanceof JetBLColumnName) || (prop instanceof JetColumnName)) {
				val = prop.toString();
			}
			else if(prop instanceof JetVector) {
				Vector vVal = ((JetVector)prop).get();
				if(vVal != null && vVal.size() > 0) {
					val = (String)vVal.firstElement();
				}
			}
			
			if(val != null && !val.equals("")) {
				result = true;
			}
		}
		
		return result;
	}
	
	public static Object getResourceEntity(JetUUniverse universe, String universeName, String queriableResourceName, String mappingName, String blName, boolean b)
	{
		Object entity = null;
		
		if(universe != null) {
			if(!b) {
				entity = universe.getResourceByName(universeName, queriableResourceName, mappingName);
			} else {
				JBusinessLogic bl = getBL(universe, universeName, queriableResourceName, "");
				if(bl != null)
					entity = bl.get(mappingName);
				else 
					entity = getResourceEntity(universe, universeName, queriableResourceName, mappingName, blName, false);
			}
		}

		return entity;
	}
	
	public static JBusinessLogic getBL(JetUUniverse universe, String universeName, String queriableResourceName, String mappingName)
	{
		JBusinessLogic jbl = null;
		
		JetUQueriable queriableResource = universe.getQueriableByResourceName(universeName, queriableResourceName);
		if(queriableResource instanceof JetUQuery) {
			jbl = ((JetUQuery)queriableResource).getBL();
		} else if(queriableResource instanceof JetUFileQuery) {
			jbl = ((JetUFileQuery)queriableResource).getBL();
		} else if(queriableResource instanceof  JetUProcedure){
			jbl = ((JetUProcedure)queriableResource).getBL();
		} else if(queriableResource instanceof JetUUserDataSource) {
			jbl = ((JetUUserDataSource)queriableResource).getBL();
		}
		
		return jbl;
	}
	
	public static BLNode getBLNode(JetUUniverse universe, String universeName, String queriableResourceName, String mappingName, String fieldName)
	{
		BLNode blNode = null;
		
		JBusinessLogic bl = getBL(universe, universeName, queriableResourceName, mappingName);
		if(bl != null)
			blNode = bl.get(fieldName);
		
		return blNode;
	}
	
	public static GroupModel getGroupModelByGMIndex(GroupModel gModel, int index)
	{
		GroupModel gm = null;
		
		if(index >= 0)
		{
			gm = gModel;
			while(gm != null)
			{
				if(gm.getGroupIndex() == index)
					return gm;
				gm = gm.nextToMe();
			}
		} 
		
		return gm;
	}
	
	/**
	 * 获取指定字段的显示名称
	 * 
	 * @param resourceName
	 * @param isBLColumnName
	 * @throws JRScheduleException 
	 */
	public static String getDisplayName(DataSet dataSet, String resourceName, boolean isBLColumnName, ReportViewCenter reportViewCenter) throws JRScheduleException
	{
		if(resourceName == null)
			return null;
		
		String upperName = resourceName.toUpperCase();

		String result = null;
		String fieldDisplayName = "";
		if(isBLColumnName)
		{//调用BusinessLogic接口获取属性
			BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, resourceName);
			if (blNode != null && blNode instanceof DataElementInfo)
			{
				fieldDisplayName = ((DataElementInfo)blNode).getDisplayName();
				((DataElementInfo)blNode).getRefMappingName();
			}
		}
		else
		{//调用Universe接口获取属性
			if(dataSet.hasDisplayName())
			{
				fieldDisplayName = getDisplayName(dataSet, upperName, reportViewCenter);				
			}
			else fieldDisplayName = upperName;
				
			if(fieldDisplayName == null || fieldDisplayName.equals(""))
			{
				fieldDisplayName = upperName;
			}
		}
		result = fieldDisplayName;
				
		return result;
	}
	
	private static String getDisplayName(DataSet dataSet, String resourceName, ReportViewCenter reportViewCenter) throws JRScheduleException
	{
		Vector vColAttrs = dataSet.getResourceAttrs();
		for(int i = 0; i < vColAttrs.size(); i ++)
		{
			JetRptColAttr colAttr = (JetRptColAttr)vColAttrs.elementAt(i);
			String colAttrName = colAttr.resourceName.get();
			
			if(resourceName.compareToIgnoreCase(colAttrName) == 0)
			{
				String requiredDisplayName = "";

				if(colAttr.displayName.isChangeByOther())
				{
					//取动态值
					JRptSetEngine rptSetEngine = reportViewCenter.getReportViewEngine().getRptSetEngine();

					List vDynAttrList = null;
					try {
						String formulaOrSummaryName = colAttr.displayName.getChangeByObjectName();						
						formulaOrSummaryName = formulaOrSummaryName.toUpperCase();
						
						vDynAttrList = GetValueTools.getFormulaValueList(rptSetEngine, dataSet, formulaOrSummaryName,
										0, 1);
					} catch (DSException e) {
						throw new JRScheduleException(e);
					}
					catch (JRScheduleException e) {
						throw e;
					}
					if (vDynAttrList != null && vDynAttrList.size() > 0) {
						int curRow = vDynAttrList.size() - 1;
						String fieldDisplayName = vDynAttrList.get(curRow).toString();
						requiredDisplayName = fieldDisplayName;
					}
				}
				else
				{
					requiredDisplayName = colAttr.displayName.get();
				}
				return requiredDisplayName;
			}
		}
						
		return null;
	}
	
	public static boolean isDrillPathComponent(JetRptDataContainer dc) 
	{
		if (dc == null) return false;		
		if(!(dc instanceof JetRptSectionObject || dc instanceof JetRptNewTable)) return false;
		
		boolean bIsUnion = ObjectLogicFactory.getDataContainerLogic().isParallel(dc);
		return !bIsUnion;
	}
	
	public static IExpression cloneIExpression(IExpression exp)
		    throws ConditionException {
		return ExpressionToolKit.cloneExpression(exp);
	  }
	
	private static Vector	browseActionClassNames	= new Vector();

	static {
		browseActionClassNames.addElement(JetRptSectionObject.class.getName());
		browseActionClassNames.addElement(JetRptNewTable.class.getName());
		browseActionClassNames.addElement(JetRptCTCrossTab.class.getName());
		browseActionClassNames.addElement(JetRptChartPlatform.class.getName());
	}	
	
	public static boolean supportBrowseAction(JetObject obj)
	{
		return browseActionClassNames.contains(obj.getClass().getName());
	}
	
	public static Vector getGroupLevelValue(FormulaQueue fQ, int len){
		Vector res=new Vector();
		if(fQ==null)
			return res;
		for(int i = len; i < fQ.getGroupSize(); i++){		
		     Vector vSum=fQ.getSumFmlQueue(1,i);
		     Vector vGSum =fQ.getGlobalHSumQueue(i);
		     Vector vGFSum=fQ.getGlobalFSumQueue(i);		     
		     addFormulaNames(res,vSum);
		     addFormulaNames(res,vGSum);
		     addFormulaNames(res,vGFSum);
		}
		return res;
	}
	
	private static void addFormulaNames(Vector v, Vector fV){
		int size=fV==null?0:fV.size();
		for(int i=0;i<size;i++){
			 JetRptFormula f=(JetRptFormula)fV.elementAt(i);
			 if(!v.contains(f.getName()))
				 v.addElement(f.getName());
		 }
	}
	public static final String getActualExportStyleGroup(String exportStyleGroup, JetRptReport currentReport){
		String result=exportStyleGroup;
		Vector cond_1=new Vector();
		String[] esgs={"defined\u0007dhtml\u0007export\u0007style","defined\u0007rst\u0007export\u0007style","defined\u0007html\u0007export\u0007style","defined\u0007excel\u0007export\u0007style","defined\u0007pdf\u0007export\u0007style","defined\u0007text\u0007export\u0007style","defined\u0007rtf\u0007export\u0007style","defined\u0007xml\u0007export\u0007style","defined\u0007ps\u0007export\u0007style","defined\u0007fax\u0007export\u0007style"};
		for(int i=0;i<esgs.length;i++){
			cond_1.addElement(esgs[i]);
		}
		int cond_2=cond_1.indexOf(exportStyleGroup);
		if(cond_2!=-1)
			switch(cond_2){
			case 0:
				result=currentReport.stlGrpOfDHTML.get();
				break;
			case 1:
				result=currentReport.stlGrpOfRST.get();
				break;
			case 2:
				result=currentReport.stlGrpOfHTML.get();
				break;
			case 3:
				result=currentReport.stlGrpOfExcel.get();
				break;
			case 4:
				result=currentReport.stlGrpOfPDF.get();
				break;
			case 5:
				result=currentReport.stlGrpOfText.get();
				break;
			case 6:
				result=currentReport.stlGrpOfRTF.get();
				break;
			case 7:
				result=currentReport.stlGrpOfXML.get();
				break;
			case 8:
				result=currentReport.stlGrpOfPS.get();
				break;
			case 9:
				result=currentReport.stlGrpOfFax.get();
				break;
			}
		return "".equals(result)?null:result;
	}
	public static final boolean equals(RuntimeInfo ri_1, RuntimeInfo ri_2, JetRptReport currentReport){
		if(currentReport==null)
			throw new NullPointerException();
		RuntimeInfo ri_1_=ri_1;
		if(!currentReport.precisionSense.get()&&ri_1_.isHighPrecision()!=ri_2.isHighPrecision()){
			ri_1_=EngineRuntimeInfo.createEngineRuntimeInfo(ri_1);
			ri_1_.setHighPrecision(ri_2.isHighPrecision());
		}
		if(Tools.equals(ri_1_,ri_2))
			return true;
		if(ri_1_.isHighPrecision()!=ri_2.isHighPrecision())
			return false;
		return Tools.equals(getActualExportStyleGroup(ri_1_.getExportStyleGroup(),currentReport),getActualExportStyleGroup(ri_2.getExportStyleGroup(),currentReport));
	}
	public static final JetRptReportSet createReportSet(JetRptReportSet sourceReportSet, JetRptReport sourceReport, String targetDataContainerIntanceName, String[] FormularNameToRemoves){
		BasicComponentLogic bcLogic=ObjectLogicFactory.getBasicComponentLogic();
		JetRptReportSet targetReportSet=ObjectLogicFactory.getReportSetLogic().createReportSet(sourceReportSet.getUniverse());
		JetRptReport targetReport=(JetRptReport)sourceReport.deepDupWithName();
		targetReport.getRptBody().dataSet.set(null);
		Vector reportComponent=targetReport.getRptBody().getChildren();
		if(reportComponent!=null){
			int i=reportComponent.size();
			while(i-->0)
				bcLogic.remove((JetObject)reportComponent.elementAt(i));
		}
		JetRptDataContainer sourceDataContainer=(JetRptDataContainer)sourceReport.nameToObject(targetDataContainerIntanceName);
		JetRptDataSet originDataSet=(JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(sourceDataContainer);
		JetRptDataSet targetDataSet=(JetRptDataSet)originDataSet.deepDupWithName();
		try {
			targetDataSet.setIExpression(null);
			targetDataSet.setPreIExpression(null);
		} catch (ConditionException ex) {
			Tools.logTrace(5, ex);
		}
		targetDataSet.setDatasetType(1);
		JetRptDataContainer targetDataContainer=(JetRptDataContainer)sourceDataContainer.deepDupWithName();
		TreeIterater treeIterater=new TreeIterater(targetDataContainer,false);
		JetObject jetObject=null;
		while((jetObject=(JetObject)treeIterater.next())!=null)
			if(jetObject instanceof JetRptSubReport)
				bcLogic.remove(jetObject);
			else{
				clearLinkProperties(jetObject);
			}
		if(FormularNameToRemoves!=null&&FormularNameToRemoves.length>0){
			for(int i=0;i<FormularNameToRemoves.length;i++){
				JetObject child=findComponentByName(targetDataContainer,FormularNameToRemoves[i]);
				if(child!=null)
					bcLogic.remove(child);
			}
		}
		DataContainerLogic dcl=ObjectLogicFactory.getDataContainerLogic();
		dcl.clearBrowserIExpression(targetDataContainer,4098);
		dcl.clearDrillIExpression(targetDataContainer);
		dcl.clearIExpression(targetDataContainer);
		targetDataContainer.dataSet.setObject(targetDataSet);
		targetDataContainer.dataInherit.set(false);
		targetDataContainer.x.setUnitValue(0);
		targetDataContainer.y.setUnitValue(0);
		targetDataContainer.dataInherit.set(false);
		targetDataContainer.dataSet.setObject(targetDataSet);
		targetReportSet.addReport(targetReport);
		JetRptPagePanel oldppObj=ObjectLogicFactory.getPageLogic().getPage(sourceDataContainer);
		if(oldppObj!=null){
			JetRptPagePanel newppObj=new JetRptPagePanel();
			newppObj.setEditable();
			ObjectLogicFactory.getBasicComponentLogic().add(targetReport,newppObj);
			JetRptPageStart pageStart=new JetRptPageStart();
			pageStart.setPagePanel(newppObj);
			ObjectLogicFactory.getBasicComponentLogic().add(targetReport.getRptBody(),pageStart);
			ObjectLogicFactory.getBasicComponentLogic().add(targetReport.getRptBody(),targetDataContainer);
			JetRptPageEnd pageEnd=new JetRptPageEnd();
			pageEnd.setPagePanel(newppObj);
			ObjectLogicFactory.getBasicComponentLogic().add(targetReport.getRptBody(),pageEnd);
			String originPageMode=targetReport.getCurrentViewObject().getPageMode();
			targetReport.getCurrentViewObject().setPageMode(JetRptView.LOGIC_PAGE);
			if(!originPageMode.equals(JetRptView.LOGIC_PAGE))
				resetBlockIndexes(targetDataContainer);
			copyProperties(newppObj,oldppObj.getProperties());
		}
		targetReportSet.addDataSet(targetDataSet);
		targetReportSet.setFullFileName(sourceReportSet.getFullFileName());
		return targetReportSet;
	}
	private static final void resetBlockIndexes(JetRptDataContainer oprDataContainer){
		TreeIterater treeIterater=new TreeIterater(oprDataContainer,true);
		JetObject jetObject=null;
		while((jetObject=(JetObject)treeIterater.next())!=null){
			if(jetObject instanceof JetRptGroupPanel){
				((JetRptGroupPanel)jetObject).currentBlockIndex.set(0);
				((JetRptGroupPanel)jetObject).itemsPerBlock.set(-1);
			}else if(jetObject instanceof JetRptDetailPanel){
				((JetRptDetailPanel)jetObject).currentBlockIndex.set(0);
				((JetRptDetailPanel)jetObject).itemsPerBlock.set(-1);
			}else if(jetObject instanceof JetRptTableDetail){
				((JetRptTableDetail)jetObject).currentBlockIndex.set(0);
				((JetRptTableDetail)jetObject).itemsPerBlock.set(-1);
			}
		}
	}
	private static final void copyProperties(JetRptPagePanel targetObj, Hashtable sourceTable){
		Enumeration enumeration=sourceTable.keys();
		String propertyName=null;
		JetProperty sourceProperty=null;
		while(enumeration.hasMoreElements()){
			propertyName=(String)enumeration.nextElement();
			sourceProperty=(JetProperty)sourceTable.get(propertyName);
			if(sourceProperty.isChangeByOther())
				continue;
			JetProperty targetProperty=targetObj.nameToProperty(propertyName);
			if(targetProperty!=null)
				targetProperty.setUnitValue(sourceProperty.toUnitString());
		}
	}
	public static final void doGoToDetail(JetRptReport rpt, String detailDCInstName){
		GoToComponentInfo componentInfo=new GoToComponentInfo(rpt,detailDCInstName);
		JetObject jetObject=null;
		while((jetObject=(JetObject)componentInfo.componentIterator.next())!=null)
			if(jetObject instanceof JetRptSection){
				JetRptSection section=(JetRptSection)jetObject;
				if(componentInfo.sections.contains(jetObject)){
					setSectionFlags(section,false,false);
				}else
					setSectionFlags(section,true,true);
			}
	}
	public static final void doGoTo(JetRptReport rpt, String detailDCInstName){
		GoToComponentInfo componentInfo=new GoToComponentInfo(rpt,detailDCInstName);
		JetObject jetObject=null;
		while((jetObject=(JetObject)componentInfo.componentIterator.next())!=null)
			if(jetObject instanceof JetRptSection){
				JetRptSection section=(JetRptSection)jetObject;
				if(componentInfo.sections.contains(jetObject)){
					if(componentInfo.target.getChildren().contains(jetObject))
						setSectionFlags(section,false,false);
				}else
					setSectionFlags(section,true,true);
			}
	}
	public static final void doGoUp(JetRptReport rpt, String detailDCInstName){
		GoToComponentInfo componentInfo=new GoToComponentInfo(rpt,detailDCInstName);
		JetObject jetObject=null;
		while((jetObject=(JetObject)componentInfo.componentIterator.next())!=null)
			if(jetObject instanceof JetRptSection){
				JetRptSection section=(JetRptSection)jetObject;
				if(componentInfo.sections.contains(jetObject)){
					if(componentInfo.target.getChildren().contains(jetObject))
						setSectionFlags(section,false,false);
				}else
					setSectionFlags(section,true,true);
			}
	}
	public static final void doGoDown(JetRptReport rpt, String detailDCInstName){
		GoToComponentInfo componentInfo=new GoToComponentInfo(rpt,detailDCInstName);
		JetObject jetObject=null;
		while((jetObject=(JetObject)componentInfo.componentIterator.next())!=null)
			if(jetObject instanceof JetRptSection){
				JetRptSection section=(JetRptSection)jetObject;
				if(componentInfo.sections.contains(jetObject)){
					if(componentInfo.target.getChildren().contains(jetObject))
						setSectionFlags(section,false,false);
				}else
					setSectionFlags(section,true,true);
			}
	}
	private static final JetObject findComponentByName(JetObject rootContainer, String instanceName){
		TreeIterater treeIterater=new TreeIterater(rootContainer,false);
		JetObject jetObject=null;
		JetObject targetDataContainer=null;
		while((jetObject=(JetObject)treeIterater.next())!=null)
			if(jetObject.getInstName().equals(instanceName)){
				targetDataContainer=jetObject;
				break;
			}
		return targetDataContainer;
	}
	private static final class GoToComponentInfo {
		private JetRptObject	target		=null;

		private Vector			sections	=null;

		private TreeIterater	componentIterator	=null;

		private GoToComponentInfo(JetRptReport rpt, String detailDCInstName) {
			sections = new Vector();
			target = (JetRptObject)ReportTools.findComponentByName(rpt,detailDCInstName);
			JetObject dataContainer=target;
			// walk up to the enclosing section object or table
			if(!(dataContainer instanceof JetRptSectionObject||dataContainer instanceof JetRptNewTable))
				while(dataContainer!=null && !((dataContainer=(JetObject)dataContainer.getParent()) instanceof JetRptSectionObject
						||dataContainer instanceof JetRptNewTable))
					;
			collectSections(sections,target);
			componentIterator=new TreeIterater(dataContainer,false);
		}
		private void collectSections(Vector sections, JetObject dataContainer){
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(dataContainer,JetRptSection.class,sections);
		}
	}
	private static final void setSectionFlags(JetRptSection section, boolean suppressed, boolean invisible){
		section.suppressed.set(suppressed);
		section.invisible.set(invisible);
	}
	private static final void clearLinkProperties(JetObject targetObject){
		if(targetObject==null)
			return;
		if(targetObject instanceof JetRptField){
			((JetRptField)targetObject).link.set("");
			((JetRptField)targetObject).detailRpt.set("");
			((JetRptField)targetObject).masterJoin.set("");
			((JetRptField)targetObject).joinOp.set("");
			((JetRptField)targetObject).detailJoin.set("");
			((JetRptField)targetObject).masterCols.set("");
			((JetRptField)targetObject).ops.set("");
			((JetRptField)targetObject).detailCols.set("");
			((JetRptField)targetObject).logics.set("");
			((JetRptField)targetObject).detailTargetCompInst.set("");
			((JetRptField)targetObject).sameEnc.set("");
			((JetRptField)targetObject).paraValInMaster.set("");
			((JetRptField)targetObject).paraInDetail.set("");
		}else if(targetObject instanceof JetRptPicture){
			((JetRptPicture)targetObject).link.set("");
			((JetRptPicture)targetObject).detailRpt.set("");
			((JetRptPicture)targetObject).masterJoin.set("");
			((JetRptPicture)targetObject).joinOp.set("");
			((JetRptPicture)targetObject).detailJoin.set("");
			((JetRptPicture)targetObject).masterCols.set("");
			((JetRptPicture)targetObject).ops.set("");
			((JetRptPicture)targetObject).detailCols.set("");
			((JetRptPicture)targetObject).logics.set("");
			((JetRptPicture)targetObject).detailTargetCompInst.set("");
			((JetRptPicture)targetObject).sameEnc.set("");
			((JetRptPicture)targetObject).paraValInMaster.set("");
			((JetRptPicture)targetObject).paraInDetail.set("");
		}
	}
	public static int getGroupPanelType(JetRptGroupPanel groupPanel){
		return groupPanel.groupType.get();
	}
	
	/**
	 * 判断字段是否被可用的汇总引用
	 * 
	 * @param fml
	 */
	public static boolean isSummaryRefernced(JetRptFormula fml, JetUUniverse universe, String uniName, String interName)
	{
		FormulaInfo finfo = fml.formulainfo;
		if(finfo.refAggregation.size() > 0)
			return true;
		else
		{
			for(int i = 0; i < finfo.refFormula.size(); i ++)
			{
				JetUResourceEntity ref = universe.getResourceByName(uniName, interName, (String)finfo.refFormula.elementAt(i));
				if(ref == null || !(ref instanceof JetUFormula))
					continue;
				else
				{
					if(ref instanceof JetUSummary)
						return true;
					
					JetRptFormula rptFml = ((JetUFormula)ref).getRptFormula();
					if(isSummaryRefernced(rptFml, universe, uniName, interName))
						return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * 检查对于默认查询模式是否可以对查询结果华数进行cache
	 * 
	 * @param universe
	 * @param univName
	 * @param qryNameInUnivse
	 */
	public static boolean canCacheQueryForDefault(
			JetUUniverse universe,
			String univName,
			String qryNameInUnivse)
	{
		boolean result = true;

		JetUQueriable queriable = universe.getQueriableByResourceName(univName, qryNameInUnivse);
		if(queriable instanceof JetUQuery)
		{//SQL数据源使用自定义SQL模式
			JetUQuery q = (JetUQuery)queriable;
			if(q.enableSQLStmtCreator.get())
				result = false;
		}
		else if((queriable instanceof JetUHDSTable) && 
				(queriable instanceof JetUHierDataSource))
		{//层次数据源不支持Cache方式
			result = false;
		}
		
		return result;
	}

	/**
	 * 是否是真的数据继承，即数据集由主报表提供
	 * 
	 * @param dc
	 */
	public static boolean isRealDataInherit(JetRptDataContainer dc)
	{
		boolean result = false;
		
		if(dc.dataInherit.get())
		{
			result = true;
		}
		else
		{
			JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(dc);
			if(ds != null && ds.isExtends())
			{
				JetRptExtendsDataSet edS = (JetRptExtendsDataSet)ds; 
				if(edS.getExtendsType() == 1)
					result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取原始的Query
	 * 
	 * @param queryID
	 * @param engine
	 * @throws DSException
	 */
	public static JRawDataQuery getRootRawQuery(int queryID, JDataEngine engine) throws DSException
	{
		int id = queryID;
		JRawDataQuery rawQuery = (JRawDataQuery)engine.getQuery(id);

		while(rawQuery instanceof JIterativeQuery)
		{
			id = ((JIterativeQuery)rawQuery).getBaseId();
			rawQuery = (JRawDataQuery)engine.getQuery(id);
		}
		
		return rawQuery;
	}

}
