/*
 * Keeps, for one report, a table of per-view ReportViewCenter objects keyed by view name, and
 * answers report-wide questions by looping over chosen views and merging what each center returns:
 * data sets used or bound, mapping fields, parameters and formulas. The views to visit come either
 * from the registered keys or from the JetRptReport's current, opened or all view names, chosen by
 * 0, OPEN or ALL. The constructor wires this center into its JRSReportEngine and takes the report
 * and the report-set center from it. clearMem() releases each view center, then drops the table,
 * the report and the missed-sub-report maps. The class also records exceptions for embedded
 * sub-reports that could not be resumed, in separate maps for shared and non-shared ones.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.util.Tools;

/*
 * 单个Report信息中心的管理类
 */
public class ReportCenter
{
    /**
     * Status selectors for the int-status methods: OPEN picks the report's opened view names and
     * ALL picks all its view names. The value 0, which has no constant, picks only the current
     * view.
     */
    public static final int OPEN = 1;
    public static final int ALL = 2;
    
    private ReportSetCenter reportSetCenter; // 所属的报表集信息管理引擎
    /**
     * Hashtable rejects null keys and values, so every stored center is non-null; clearMem() sets
     * this field to null.
     */
    private Hashtable viewCenters = new Hashtable(); // keys: view names,
						     // values:
						     // viewCenters(ReportViewCenter
						     // Object)
    private JetRptReport report; // 所对应的Report对象
    /**
     * Kept apart from the report and replaceable through setRptName; nothing here derives it from
     * the report.
     */
    private String rptName;

    private Map missedNoSharedSubReports; // 用来记录resume时没有能够恢复的子内嵌报表Exception
					  // key:subRptfullName(subRptSetName/subRptName) value:
					  // Exception
    private Map missedSharedSubReports; // 用来记录resume时没有能够恢复的共享子内嵌报表Exception
					// key:subRptfullName(subRptSetName/subRptName) value:
					// Exception

    /*
     * 构造函数
     * 
     * @参数 rptEngine 所对应的ReportEngine
     */
    public ReportCenter(JRSReportEngine rptEngine, String rptName)
    {
	if (JRLog.isTrace(6))
	{
	    JRLog.trace(6, "ReportCenter()..., rptEngine: "
		    + rptEngine + " rptName: " + rptName);
	}
	// The report and the report-set center are read from the engine once and kept as references; a
	// null rptEngine throws NullPointerException.
	this.report = rptEngine.getReport();
	this.rptName = rptName;
	this.reportSetCenter = rptEngine.getRptSetEngine()
		.getReportSetCenter();
	// Registration with the engine is the last constructor step, done after the fields are set.
	rptEngine.setReportCenter(this);
	if (JRLog.isTrace(6))
	    JRLog.trace(6, "End of ReportCenter()..., htViewCenter="
		    + viewCenters);
    }

    public void setRptName(String rptName)
    {
	this.rptName = rptName;
    }

    public String getRptName()
    {
	return this.rptName;
    }

    /*
     * 返回当前Report的view名集
     */
    public String[] getViewNames()
    {
	// Key order follows Hashtable enumeration, which is not insertion order; null comes back only
	// after clearMem() has dropped the table.
	return viewCenters == null ? null : (String[]) viewCenters.keySet()
		.toArray(new String[viewCenters.size()]);
    }

    /*
     * 通过view名从管理引擎中取得相应的ReportViewCenter
     */
    public ReportViewCenter getReportViewCenter(String viewName)
    {
	return (ReportViewCenter) viewCenters.get(viewName);
    }

    /*
     * 获取当前ReportCenter中已经加载的所有view对应的ReportViewCenter集
     */
    public ReportViewCenter[] getReportViewCenters()
    {
	return (ReportViewCenter[]) viewCenters
		.values().toArray(new ReportViewCenter[0]);
    }

    /*
     * 将view名和对应的ReportViewCenter加入到管理引擎中
     */
    public void setReportViewCenter(String viewName, ReportViewCenter viewCenter)
    {
	// Replaces any center already stored under the name; Hashtable throws NullPointerException for
	// a null name or center.
	viewCenters.put(viewName, viewCenter);
    }

    /*
     * 返回Report对象
     */
    public JetRptReport getReport()
    {
	return this.report;
    }

    public ReportSetCenter getRptSetCenter()
    {
	return this.reportSetCenter;
    }

    /** ******************以下是与数据相关的管理实现*********************** */

    /** *********************以下是Mappings类型信息的管理实现******************** */

    /*
     * 通过view名从Report Center中取得该view的所有Mappings结点集添加到已存在的集合中(不去重复)，
     * type代表Mappings的类型
     */
    private void appendMappingFields(Vector mappingFields, int type,
	    String viewName)
    {
	ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		.get(viewName);
	if (viewCenter == null)
	    return;
	// The view's mapping fields are merged into the caller's vector in place through Tools.merge;
	// the caller creates and returns that vector.
	Tools.merge(mappingFields, viewCenter.getMappingFields(type));
    }

    /*
     * 将view集中与指定dataset名相同的Mappings结点集添加到已存在的集合中(不去重复)，
     * type代表Mappings的类型
     */
    private void appendDataSetMappingFields(Vector mappingFields, int type,
	    String[] viewNames, String dataSetName)
    {
	// Like appendMappingFields, a name with no ReportViewCenter adds nothing; a null viewNames
	// throws NullPointerException.
	for (int i = 0; i < viewNames.length; i++)
	{
	    ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		    .get(viewNames[i]);
	    if (viewCenter == null)
		continue;
	    Tools.merge(mappingFields, viewCenter.getDataSetMappingFields(
		    type, dataSetName));
	}
    }

    /*
     * 取得当前Report使用的所有DataSet
     */
    public Vector getUsedDataSet()
    {
	// An empty table gives a fresh empty Vector rather than null, so callers can iterate without
	// checks.
	if (viewCenters == null || viewCenters.isEmpty())
	{
	    return new Vector();
	}

	// The registered names are copied into an array sized to the table and passed to the array
	// overload; key order is unspecified and only affects the order of the returned data sets.
	String[] viewNames = new String[viewCenters.size()];
	int i = 0;
	for (Enumeration e = viewCenters.keys(); e.hasMoreElements();i ++)
	{
	    viewNames[i] = (String) e.nextElement();
	}

	return getUsedDataSet(viewNames);
    }

    /*
     * 取得当前Report所绑定的所有DataSet
     */
    public Vector getBindedDataSet()
    {
	if (viewCenters == null || viewCenters.isEmpty())
	{
	    return new Vector();
	}

	// Same key copy as getUsedDataSet(), handed to the bound-data-set overload.
	String[] viewNames = new String[viewCenters.size()];
	int i = 0;
	for (Enumeration e = viewCenters.keys(); e.hasMoreElements();i ++)
	{
	    viewNames[i] = (String) e.nextElement();
	}

	return getBindedDataSet(viewNames);
    }
    
    /*
     * 取得当前Report指定view使用的DataSet
     * status, 指定view的类型，取值范围为0(当前view) / OPEN=1 / ALL=2
     */
    public Vector getUsedDataSet(int status)
    {
	String viewNames[] = null;
	// 0 takes just the report's current view, OPEN the opened views and ALL every view of the
	// report, whether or not a center is registered for it.
	switch (status)
	{
	case 0:
	    viewNames = new String[1];
	    viewNames[0] = this.report.getCurViewName();
	    break;
	case OPEN:
	    viewNames = this.report.getOpenedViewNames();
	    break;
	case ALL:
	    viewNames = this.report.getAllViewName();
	    break;
	// An unknown status logs a trace and yields an empty Vector, whereas getParameters(int)
	// returns null for the same case.
	default:
	    if (JRLog.isTrace(6))
		JRLog.trace(6,
			"ReportSetCentner.getUsedDataSet()...,invalid rpt status: "
				+ status);
	    return new Vector();
	}

	if (viewNames == null || viewNames.length == 0)
	{
	    return new Vector();
	}

	return getUsedDataSet(viewNames);
    }

    /*
     * 取得当前Report指定view使用的DataSet
     */
    public Vector getUsedDataSet(String[] viewNames)
    {

	if (viewNames == null || viewNames.length == 0)
	{
	    Tools.logTrace(6, "viewNames is null or length is zero.");
	    return new Vector();
	}
	
	// Data-set names are collected without duplicates, in first-seen order: views v1 using [ds1,
	// ds2] and v2 using [ds2, ds3] give [ds1, ds2, ds3]. Views with no center or with a null list
	// are skipped.
	Vector col = new Vector();

	for (int i = 0; i < viewNames.length; i++)
	{
	    ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		    .get(viewNames[i]);
	    if (viewCenter == null)
	    {
		continue;
	    }
	    Vector useDataSets = viewCenter.getUsedDataSet();
	    if (useDataSets != null)
	    {
		for (int j = 0; j < useDataSets.size(); j++)
		{
		    String dataSet = (String) useDataSets.elementAt(j);
		    if (!col.contains(dataSet))
		    {
			col.add(dataSet);
		    }
		}
	    }
	}
	return col;
    }
    
    /*
     * 取得当前Report指定view所绑定的DataSet
     */
    public Vector getBindedDataSet(String[] viewNames)
    {

	if (viewNames == null || viewNames.length == 0)
	{
	    Tools.logTrace(6, "viewNames is null or length is zero.");
	    return new Vector();
	}
	
	// Same first-seen, duplicate-free collection as getUsedDataSet(String[]), but over each view's
	// bound data sets.
	Vector col = new Vector();

	for (int i = 0; i < viewNames.length; i++)
	{
	    ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		    .get(viewNames[i]);
	    if (viewCenter == null)
	    {
		continue;
	    }
	    Vector useDataSets = viewCenter.getBindedDataSet();
	    if (useDataSets != null)
	    {
		for (int j = 0; j < useDataSets.size(); j++)
		{
		    String dataSet = (String) useDataSets.elementAt(j);
		    if (!col.contains(dataSet))
		    {
			col.add(dataSet);
		    }
		}
	    }
	}
	return col;
    }    

    /*
     * 取得当前Report的所有view中同类型的Mappings结点集，type代表Mappings的类型
     */
    public Vector getMappingFields(int type)
    {
	Vector mappingFields = new Vector();
	// Walks every view name of the report, not only the registered ones; names without a center
	// add nothing in appendMappingFields.
	String[] viewNames = this.report.getAllViewName();
	if (viewNames == null)
	{
	    return mappingFields;
	}
	for (int i = 0; i < viewNames.length; i++)
	{
	    appendMappingFields(mappingFields, type, viewNames[i]);
	}
	return mappingFields;
    }

    /*
     * 取得当前Report的view集中同类型的Mappings结点集，type代表Mappings的类型
     */
    public Vector getMappingFields(int type, Vector viewNames)
    {
	Vector mappingFields = new Vector();
	// viewNames must hold Strings; a null Vector throws NullPointerException and an empty one
	// leaves the result empty.
	for (int i = 0; i < viewNames.size(); i++)
	{
	    appendMappingFields(mappingFields, type, (String) viewNames
		    .elementAt(i));
	}
	return mappingFields;
    }

    /*
     * 取得当前Report的已打开过的view中同类型的Mappings结点集，type代表Mappings的类型
     */
    public Vector getOpenedMappingFields(int type)
    {
	Vector mappingFields = new Vector();
	String[] viewNames = this.report.getOpenedViewNames();
	if (viewNames == null)
	{
	    return mappingFields;
	}
	for (int i = 0; i < viewNames.length; i++)
	{
	    appendMappingFields(mappingFields, type, viewNames[i]);
	}
	return mappingFields;
    }

    /*
     * 取得与指定dataset名相同的所有view的同类型Mappings结点集，type代表Mappings的类型
     * status用来表示要遍历的view是对所有的已加载的数据集还是只对已被打开过的数据集，其取值有OPEN(已打开的数据集)和
     * ALL(已加载的数据集)二种情况
     */
    public Vector getMappingFields(int type, String dataSetName, int status)
    {
	String[] viewNames = null;
	Vector mappingFields = new Vector();
	// Only OPEN and ALL select views here; unlike getUsedDataSet(int), there is no current-view
	// case 0.
	if (status == OPEN)
	{
	    viewNames = this.report.getOpenedViewNames();
	} else if (status == ALL)
	{
	    viewNames = this.report.getAllViewName();
	}
	appendDataSetMappingFields(mappingFields, type, viewNames, dataSetName);
	return mappingFields;
    }

    /*
     * 取得与指定dataset名相同的所有view的同类型Mappings结点集，type代表Mappings的类型
     */
    public Vector getMappingFields(int type, String dataSetName)
    {
	Vector mappingFields = new Vector();
	Vector viewNames = new Vector();
	// Unlike the status overload, this takes the view names from the table, so only views that
	// have a center are visited.
	for (Enumeration e = viewCenters.keys(); e.hasMoreElements();)
	{
	    viewNames.addElement(e.nextElement());
	}
	appendDataSetMappingFields(mappingFields, type,
		(String[]) viewNames.toArray(new String[0]),
		dataSetName);
	return mappingFields;
    }

    /*
     * 返回当前Report中使用指定dataset的已打开(或已加载)的views名集 status用来表示要遍历的view是对所有的已加载的数据集还是只对已被打开过的数据集。
     * 其取值有OPEN(已打开的数据集)和ALL(已加载的数据集)二种情况
     */
    public Vector getUseRptView(int status, String dataSetName)
    {
	String[] viewNames = null;
	// Three results are told apart: null for an unknown status or when the report gives no view
	// names, an empty Vector when no view uses the data set, and otherwise the matching names in
	// the report's view order.
	if (status == OPEN)
	{
	    viewNames = this.report.getOpenedViewNames();
	} else if (status == ALL)
	{
	    viewNames = this.report.getAllViewName();
	} else
	{
	    return null;
	}

	if (viewNames == null)
	    return null;

	Vector useViewNames = new Vector();
	for (int i = 0; i < viewNames.length; i++)
	{
	    ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		    .get(viewNames[i]);
	    // A listed view that has no ReportViewCenter is skipped.
	    if (viewCenter == null)
		continue;
	    if (viewCenter.useDataSet(dataSetName))
	    {
		useViewNames.addElement(viewNames[i]);
	    }
	}
	return useViewNames;
    }

    /*
     * 取出当前Report中使用指定dataset名的所有的view名集
     */
    public Vector getUseRptView(String dataSetName)
    {
	Vector useViewNames = new Vector();
	Enumeration viewNamesEnum = viewCenters.keys();
	while (viewNamesEnum.hasMoreElements())
	{
	    String viewName = (String) viewNamesEnum.nextElement();
	    // The keys come from the table itself, so each get() finds a center, because Hashtable
	    // holds no null values.
	    ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		    .get(viewName);
	    if (viewCenter.useDataSet(dataSetName))
	    {
		useViewNames.addElement(viewName);
	    }
	}
	return useViewNames;
    }

    /*
     * 刷新指定view的数据容器
     */
    public void refreshDataContainer(String viewName,
	    Vector recalculateDataSetNames)
    {
	// viewName must be registered, otherwise the lookup gives null and the call throws
	// NullPointerException.
	ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		.get(viewName);
	viewCenter.refreshDataContainer(recalculateDataSetNames);
    }

    /*
     * 取得当前ReportCenter指定状态下的view对应参数信息集
     * rptStatus，指定view的类型，其取值有0(当前view)、OPEN(已打开的数据集)和ALL(已加载的数据集)
     */
    public Hashtable getParameters(int rptStatus)
    {
	String[] viewNames = null;
	// Same view selection as getUsedDataSet(int): 0 for the current view, OPEN for opened views
	// and ALL for every report view.
	switch (rptStatus)
	{
	case 0:
	    viewNames = new String[1];
	    viewNames[0] = this.report.getCurViewName();
	    break;
	case OPEN:
	    viewNames = this.report.getOpenedViewNames();
	    break;
	case ALL:
	    viewNames = this.report.getAllViewName();
	    break;
	default:
	    if (JRLog.isTrace(6))
	        JRLog.trace(6, "ReportCenter.getParameters()..., invalid rptStatus: " + rptStatus);
	    // Unknown status returns null here, and so does a null view list below; views with no
	    // parameters give an empty table.
	    return null;
	}

	if (viewNames == null)
	    return null;

	// 取各view的parameter信息
	Hashtable parameterInfo = new Hashtable();

	for (int i = 0; i < viewNames.length; i++)
	{
	    ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		    .get(viewNames[i]);
	    if (viewCenter == null)
		continue;
	    Hashtable viewParams = viewCenter.getParameters();
	    if (viewParams == null)
		continue;

	    for (Enumeration paramNameEntry = viewParams.keys(); paramNameEntry
		    .hasMoreElements();)
	    {
		String parameterName = (String) paramNameEntry.nextElement();
		// The first view in the list that defines a parameter keeps it, and later views with the
		// same name are ignored: views A {p1: x} and B {p1: y, p2: z}, in that order, give {p1: x,
		// p2: z}.
		if (parameterInfo.containsKey(parameterName))
		    continue;
		parameterInfo
			.put(parameterName, viewParams.get(parameterName));
	    }
	}

	return parameterInfo;
    }

    /*
     * 取得当前所有view对应参数信息集
     */
    public Hashtable getParameters()
    {
	// Passes every registered name, so a center is found for each; which view wins a shared
	// parameter name follows the Hashtable's unspecified key order.
	String[] viewNames = new String[viewCenters.size()];
	int i = 0;
	for (Enumeration e = viewCenters.keys(); e.hasMoreElements();i ++)
	{
	    viewNames[i] = (String) e.nextElement();
	}

	return getParameters(viewNames);

    }

    /*
     * 取得指定view对应参数信息集，viewNames是指定view名集
     */
    public Hashtable getParameters(String[] viewNames)
    {
	// 取各view的parameter信息
	Hashtable parameterInfo = new Hashtable();

	// viewNames must not be null and each name must be registered in the table; as in
	// getParameters(int), the first view that defines a parameter keeps it.
	for (int i = 0; i < viewNames.length; i++)
	{
	    ReportViewCenter viewCenter = (ReportViewCenter) viewCenters
		    .get(viewNames[i]);
	    Hashtable viewParams = viewCenter.getParameters();
	    if (viewParams == null)
		continue;

	    for (Enumeration paramNameEntry = viewParams.keys(); paramNameEntry
		    .hasMoreElements();)
	    {
		String parameterName = (String) paramNameEntry.nextElement();
		if (parameterInfo.containsKey(parameterName))
		    continue;
		parameterInfo
			.put(parameterName, viewParams.get(parameterName));
	    }
	}

	return parameterInfo;

    }

    /*
     * 从当前所有view中取出使用指定dataset名的pass1型计算列集
     */
    public Vector getPass1Formula(String dataSetName)
    {
	Vector col = new Vector();
	// Visits every registered view and merges its pass1 formulas for the data set into one Vector
	// through Tools.merge.
	for (Enumeration e = viewCenters.keys(); e.hasMoreElements();)
	{
	    String viewName = (String) e.nextElement();
	    Tools.merge(col, ((ReportViewCenter) viewCenters.get(viewName))
		    .getPass1Formula(dataSetName));
	}
	return col;
    }

    /*
     * 从当前所有view中取出使用指定dataset名的constant型计算列集
     */
    public Vector getConstantFormula(String dataSetName)
    {
	Vector col = new Vector();
	// Same walk as getPass1Formula, but for constant formulas.
	for (Enumeration e = viewCenters.keys(); e.hasMoreElements();)
	{
	    String viewName = (String) e.nextElement();
	    Tools.merge(col, ((ReportViewCenter) viewCenters.get(viewName))
		    .getConstantFormula(dataSetName));
	}
	return col;
    }

    /*
     * 删除指定名的view及该view相应的信息
     */
    public void clearMem(String viewName)
    {
	// The view center releases its own data before its name is removed, so a later lookup of the
	// name returns null; an unknown name or a dropped table is ignored.
	if (viewCenters != null && viewCenters.containsKey(viewName))
	{
	    ((ReportViewCenter) viewCenters.get(viewName)).clearMem();
	    viewCenters.remove(viewName);
	}
    }

    /**
     * The parent report-set reference is dropped first, then each view center's clearMem() runs
     * before the table is emptied and set to null, and finally the report and both
     * missed-sub-report maps go; afterwards getViewNames() returns null.
     */
    public synchronized void clearMem()
    {
	reportSetCenter = null;

	if (viewCenters != null)
	{
	    ReportViewCenter viewCenter;
	    Enumeration enum1 = viewCenters.keys();
	    while (enum1.hasMoreElements())
	    {
		viewCenter = (ReportViewCenter) viewCenters.get(enum1
			.nextElement());
		viewCenter.clearMem();
	    }

	    if (viewCenters != null)
	    {
		viewCenters.clear();
		viewCenters = null;
	    }
	}

	report = null;
	clearMissedSubReport();
    }

    /*
     * 清除指定名view的参数信息
     */
    void releaseView(String viewName)
    {
	// Unlike clearMem(String), only the view's parameter buffers are cleared and the view stays
	// registered.
	if (viewCenters != null && viewCenters.containsKey(viewName))
	{
	    ((ReportViewCenter) viewCenters.get(viewName)).clearParamBuffers();
	}
    }

    /**
     * Delegates to the view center's reset() and keeps the view registered; an unknown name is
     * ignored.
     */
    void reset(String viewName)
    {
	if (viewCenters != null && viewCenters.containsKey(viewName))
	{
	    ((ReportViewCenter) viewCenters.get(viewName)).reset();
	}
    }

    /*
     * 添加resume时没有能够resume的子内嵌报表Exception，
     * 本方法只是记录该Exception
     */
    public void addMissedNoSharedSubReportException(
	    String subRptFullName, Exception e)
    {
	// The map is created on first use, and a second exception for the same full name replaces the
	// first.
	if (this.missedNoSharedSubReports == null)
	{
	    this.missedNoSharedSubReports = new HashMap();
	}
	this.missedNoSharedSubReports.put(subRptFullName, e);
    }

    /*
     * 用来取得resume时没有能够resume的子内嵌报表的Exception
     */
    public Exception getMissedNoSharedSubReportException(String subRptFullName)
    {
	// null means either that nothing was ever recorded or that nothing was recorded for this name.
	if (this.missedNoSharedSubReports == null)
	{
	    return null;
	}
	return (Exception) this.missedNoSharedSubReports.get(subRptFullName);
    }
    
    
    /*
     * 添加resume时没有能够resume的共享子内嵌报表Exception，
     * 本方法只是记录该Exception
     */
    public void addMissedSharedSubReportException (
	    String subRptFullName, Exception e)
    {
	if (this.missedSharedSubReports == null)
	{
	    this.missedSharedSubReports = new HashMap();
	}
	this.missedSharedSubReports.put(subRptFullName, e);
    }
  
    /*
     * 用来取得resume时没有能够resume的共享子内嵌报表的Exception
     */
    public Exception getMissedSharedSubReportException (String subRptFullName)
    {
	if (this.missedSharedSubReports == null)
	{
	    return null;
	}
	return (Exception) this.missedSharedSubReports.get(subRptFullName);
    }
    
    /**
     * Both maps are emptied and dropped, so the get methods return null until new exceptions are
     * added; clearMem() calls this as its last step.
     */
    public void clearMissedSubReport()
    {
	if (this.missedSharedSubReports != null)
	{
	    this.missedSharedSubReports.clear();
	    this.missedSharedSubReports = null;
	}
	
	if (this.missedNoSharedSubReports != null)
	{
	    this.missedNoSharedSubReports.clear();
	    this.missedNoSharedSubReports = null;
	}

    }
}
