/*
 * Report centers are registered by name through setReportCenter, and reportNames keeps them in
 * registration order. Every method that gathers data sets, mapping fields, formulas, parameters or
 * views walks getReportCenters in that order and joins the results with Tools.merge. Data set
 * centers and the DataSetInfo, DataSourceInfo, QueryInfo and DimensionNameManager objects are made
 * on first request and cached in tables. The synchronized methods guard those tables. Serial
 * numbers come from the main report set's center whenever the engine is a sub report set engine.
 * clearMem releases every cached object and empties the tables, while the set-wide where portion,
 * where name, data driver and serial counter stay as they are.
 */
package jet.rptservice.engine.infocenter;

import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.JRawDataQuery;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;

/**
 * The information center of one report set engine: the centers of its reports (ReportCenter,
 * each with the centers of its views), of its data sets (DataSetCenter), the information of its
 * data sets, data sources and queries (where portions, data drivers, used parameters), and the
 * serial numbers of the queries it runs. Data set centers and the information objects are made
 * when first asked for.
 */
public class ReportSetCenter
{
    /** Mapping field types of ReportViewCenter.getDataSetMappingFields. */
    private static final int DB_FIELD = 0;
    /**
     * Only DB_FIELD, FORMULA and CONSTANT_FORMULA are passed from here, and these values must
     * match what ReportCenter.getMappingFields expects for its type argument.
     */
    private static final int FORMULA = 2;
    private static final int CONSTANT_FORMULA = 3;

    /**
     * The owning engine supplies the report set, the universe (catalog), the DHTML flags and the
     * RSD or bursting state that this center reads.
     */
    private JRptSetEngine rptSetEngine;
    private String rptSetName;
    /** Report name to ReportCenter, in the order the reports were set. */
    private Hashtable reportCenters = new Hashtable();
    /**
     * A Hashtable keeps no order, so this list records the order of first registration. It must
     * hold exactly the keys of reportCenters, which is why setReportCenter and removeRptCenter
     * always update both.
     */
    private Vector reportNames = new Vector();
    /** Data set name to DataSetCenter. */
    private Hashtable dataSetCenters = new Hashtable();
    /** Data set name to DataSetInfo. */
    private Hashtable dataSetInfos = new Hashtable();
    /** Data source name to DataSourceInfo. */
    private Hashtable dataSourceInfos = new Hashtable();
    /** The QueryInfos made through getQueryInfo, for resetParameterInDataSetQuery. */
    private Vector queryInfos = new Vector();
    /** Data set name to the DimensionNameManager of its cube dimensions and measures. */
    private Hashtable dimensionNameManagers = new Hashtable();
    /** Denied business logic column names by report set index (0 the main one). */
    private Hashtable deniedBLColumns = new Hashtable();
    /**
     * The set-wide where portion and where name are only stored and returned. The per-query
     * getters do not fall back to them, unlike getDataDriver, which does fall back to dataDriver.
     */
    private String wherePortion;
    private String whereName;
    private String dataDriver;
    /**
     * The counter is raised before it is returned, so the first number handed out is 1. A sub
     * report set never raises its own counter.
     */
    private int serialNo = 0;

    public ReportSetCenter(JRptSetEngine rptSetEngine)
    {
        // rptSetName stays null until setRptSetName is called.
        this.rptSetEngine = rptSetEngine;
    }

    public JRptSetEngine getRptSetEngine()
    {
        return rptSetEngine;
    }

    public JetRptReportSet getRptSet()
    {
        // This may return null, so the data set lookups below test it before use.
        return rptSetEngine.getReportSet();
    }

    public String getRptSetName()
    {
        return rptSetName;
    }

    public void setRptSetName(String rptSetName)
    {
        this.rptSetName = rptSetName;
    }

    /**
     * A new number for a query or raw data of the report set, 1 the first time; a sub report set
     * takes its main set's numbers (its queries go to the main set's data engine, as its raw data).
     */
    public synchronized int getSerialNo()
    {
        // The call is handed up to the main set's center, so the main set and all its sub sets
        // draw from one counter. For example, the main set gets 1, a sub set then gets 2, and the
        // main set then gets 3. The sub set's lock is held while the main center's synchronized
        // method runs.
        if (rptSetEngine instanceof JSubRptSetEngine)
            return ((JSubRptSetEngine) rptSetEngine).getMainRptSetEngine().getReportSetCenter().getSerialNo();
        return ++serialNo;
    }

    /* ---------------- reports and views ---------------- */

    public synchronized void setReportCenter(String rptName, ReportCenter rptCenter)
    {
        // Registering a name again replaces its center but keeps its first position, and the name
        // is not added twice to reportNames.
        if (!reportCenters.containsKey(rptName))
            reportNames.addElement(rptName);
        reportCenters.put(rptName, rptCenter);
    }

    public ReportCenter getReportCenter(String rptName)
    {
        // The explicit null test is needed because Hashtable.get throws NullPointerException for a
        // null key.
        return rptName == null ? null : (ReportCenter) reportCenters.get(rptName);
    }

    public synchronized ReportCenter[] getReportCenters()
    {
        // The array follows reportNames order. Holding the lock keeps the list and the table
        // consistent while the array is filled.
        ReportCenter[] centers = new ReportCenter[reportNames.size()];
        for (int i = 0; i < centers.length; i++)
            centers[i] = (ReportCenter) reportCenters.get(reportNames.elementAt(i));
        return centers;
    }

    public synchronized String[] getReportNames()
    {
        // The caller receives a new array, so changing it does not touch reportNames.
        return (String[]) reportNames.toArray(new String[reportNames.size()]);
    }

    public synchronized void removeRptCenter(String rptName)
    {
        // Both collections must lose the name, or getReportCenters would meet a name with no
        // center.
        reportCenters.remove(rptName);
        reportNames.removeElement(rptName);
    }

    /** The center of the view of the report, or null when either is not loaded. */
    public ReportViewCenter getReportViewCenter(String rptName, String viewName)
    {
        ReportCenter rc = getReportCenter(rptName);
        // The result is null when the report is not registered or has no center for that view.
        return rc == null ? null : rc.getReportViewCenter(viewName);
    }

    /* ---------------- data sets ---------------- */

    /**
     * The center of the data set; made (with a new raw data number) when the report set has the
     * data set and it has none yet, else null.
     */
    public synchronized DataSetCenter getDataSetCenter(String dataSetName)
    {
        if (dataSetName == null)
            return null;
        DataSetCenter center = (DataSetCenter) dataSetCenters.get(dataSetName);
        // A center is made only when the report set is present and defines this data set.
        // Otherwise null is returned and nothing is cached, so a later call tries again.
        if (center == null && getRptSet() != null && getRptSet().getDataSet(dataSetName) != null) {
            // Every new center uses one serial number as its raw data id. Creating a center
            // therefore advances the shared counter, and that counter belongs to the main set when
            // this is a sub set.
            center = new DataSetCenter(dataSetName, getSerialNo(), this);
            // The browse filter is applied only when the engine is both DHTML and
            // DHTML-interactive.
            center.setApplyBrowseFilter(rptSetEngine.isDHTML() && rptSetEngine.isDhtmlInteract());
            dataSetCenters.put(dataSetName, center);
        }
        return center;
    }

    /**
     * The names given to the cube dimensions and measures of the data set, shared by all the
     * crosstabs on it.
     */
    public synchronized DimensionNameManager getDimensionNameManager(String dataSetName)
    {
        // dataSetName must not be null, because Hashtable rejects null keys. One manager is kept
        // per name, so every crosstab that asks for the same data set gets the same instance.
        DimensionNameManager manager = (DimensionNameManager) dimensionNameManagers.get(dataSetName);
        if (manager == null) {
            manager = new DimensionNameManager();
            dimensionNameManagers.put(dataSetName, manager);
        }
        return manager;
    }

    /**
     * The raw data number of the data set, which the reports and sub reports of the set share;
     * -1 when the data set has no center. The sub report is the one asking (null for a report).
     */
    public int getRawDataId(String dataSetName, JetRptSubReport subReport)
    {
        // This goes through getDataSetCenter, so asking for an id can create the center and use up
        // a serial number.
        DataSetCenter center = getDataSetCenter(dataSetName);
        return center == null ? -1 : center.getRawDataId();
    }

    /** The raw data query of the data set that has the raw data number, or null. */
    public synchronized JRawDataQuery getRawDataQuery(int rawDataId, JetRptSubReport subReport)
    {
        // This is a linear scan that returns the first center whose id matches. Ids come from the
        // shared counter, so at most one center should match. An unknown id gives null.
        for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();) {
            DataSetCenter center = (DataSetCenter) e.nextElement();
            if (center.getRawDataId() == rawDataId)
                return center.getRawDataQuery();
        }
        return null;
    }

    /** Makes the centers of the data sets that the view uses and takes in the view's mapping fields. */
    public void refreshDataSetCenter(ReportViewCenter viewCenter)
    {
        // Names the report set does not define yield no center and are skipped. The others refresh
        // from the view in the order the view lists them.
        Vector used = viewCenter.getUsedDataSet();
        for (int i = 0; i < used.size(); i++) {
            DataSetCenter center = getDataSetCenter((String) used.elementAt(i));
            if (center != null)
                center.refresh(viewCenter);
        }
    }

    /** The names of the data sets that have a center. */
    public synchronized String[] getDataSetNames()
    {
        // The array is sized and filled under the same lock, so the count and the keys agree. The
        // order is whatever the Hashtable enumerates, not registration order.
        String[] names = new String[dataSetCenters.size()];
        int i = 0;
        for (Enumeration e = dataSetCenters.keys(); e.hasMoreElements();)
            names[i++] = (String) e.nextElement();
        return names;
    }

    public Enumeration getAllDataSetName()
    {
        // This enumerates the live key set, not a copy, and does not take the lock.
        return dataSetCenters.keys();
    }

    public synchronized DataSetInfo getDataSetInfo(String dataSetName)
    {
        // An empty DataSetInfo is created and kept for any name, including one the report set does
        // not define.
        DataSetInfo info = (DataSetInfo) dataSetInfos.get(dataSetName);
        if (info == null) {
            info = new DataSetInfo();
            dataSetInfos.put(dataSetName, info);
        }
        return info;
    }

    public synchronized DataSourceInfo getDataSourceInfo(String dataSourceName)
    {
        DataSourceInfo info = (DataSourceInfo) dataSourceInfos.get(dataSourceName);
        if (info == null) {
            info = new DataSourceInfo(dataSourceName);
            dataSourceInfos.put(dataSourceName, info);
        }
        return info;
    }

    public synchronized QueryInfo getQueryInfo(String dataSourceName, String queryName)
    {
        // Any QueryInfo lives inside its DataSourceInfo. New ones are also recorded in queryInfos
        // so that resetParameterInDataSetQuery can reach all of them.
        DataSourceInfo dsInfo = getDataSourceInfo(dataSourceName);
        QueryInfo info = dsInfo.getQueryInfo(queryName);
        if (info == null) {
            info = dsInfo.addQueryInfo(queryName);
            queryInfos.addElement(info);
        }
        // The query's parameter names are read from the catalog once and stored in upper case, so
        // "region" and "Year" become REGION and YEAR. When the catalog returns null, nothing is
        // added, but the info is still marked as initialized.
        if (!info.hasInitParams()) {
            String[] params = ResourceTool.getQueryParamNames(rptSetEngine.getUniverse(), dataSourceName, queryName);
            for (int i = 0; params != null && i < params.length; i++)
                info.addUsedParameter(params[i].toUpperCase());
            info.setHasInitParams(true);
        }
        return info;
    }

    /** The group fields that the query offers, from the catalog. */
    public Vector getAvlGroupFields(String dataSourceName, String queryName)
    {
        // The first call for a query may also read its parameter names from the catalog through
        // getQueryInfo.
        return getQueryInfo(dataSourceName, queryName).getAvlGroupFields(rptSetEngine.getUniverse());
    }

    /* ---------------- where portions and data drivers ---------------- */

    /** The where portion of every query that has none of its own. */
    public void setWherePortion(String wherePortion)
    {
        this.wherePortion = wherePortion;
    }

    /**
     * The QueryInfo is created if it is missing. This value applies only to that query and leaves
     * the set-wide wherePortion unchanged.
     */
    public void setWherePortion(String wherePortion, String dataSourceName, String queryName)
    {
        getQueryInfo(dataSourceName, queryName).setWherePortion(wherePortion);
    }

    public String getWherePortion()
    {
        return wherePortion;
    }

    public String getWherePortion(String dataSourceName, String queryName)
    {
        // Only the query's own value is returned, which is null if it was never set. The set-wide
        // value is not substituted here.
        return getQueryInfo(dataSourceName, queryName).getWherePortion();
    }

    /** The named where portion of every query that has none of its own. */
    public void setWhereName(String whereName)
    {
        this.whereName = whereName;
    }

    public void setWhereName(String whereName, String dataSourceName, String queryName)
    {
        // Like the where portion, this is stored on the query's own info and does not change the
        // set-wide whereName.
        getQueryInfo(dataSourceName, queryName).setWhereName(whereName);
    }

    public String getWhereName()
    {
        return whereName;
    }

    public String getWhereName(String dataSourceName, String queryName)
    {
        return getQueryInfo(dataSourceName, queryName).getWhereName();
    }

    /** The data driver of every data set that has none of its own. */
    public void setDataDriver(String dataDriver)
    {
        this.dataDriver = dataDriver;
    }

    public void setDataDriver(String dataSetName, String dataDriver)
    {
        getDataSetInfo(dataSetName).setDataDriver(dataDriver);
    }

    public String getDataDriver(String dataSetName)
    {
        // The data set's own driver wins, and the set-wide one is used only when it is null. For
        // example, if data set "A" has no driver and setDataDriver("X") was called, the result is
        // "X".
        String driver = getDataSetInfo(dataSetName).getDataDriver();
        return driver != null ? driver : dataDriver;
    }

    /* ---------------- mapping fields, formulas and parameters ---------------- */

    /** The data sets used by the views of the given status (ReportCenter.OPEN or ALL) of all reports. */
    public Vector getUsedDataSet(int status)
    {
        Vector used = new Vector();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++)
            Tools.merge(used, centers[i].getUsedDataSet(status));
        return used;
    }

    /** The data sets used by the given views of the given reports. */
    public Vector getUsedDataSet(String[] rptNames, Vector[] viewNames)
    {
        Vector used = new Vector();
        // rptNames and viewNames are parallel arrays, and viewNames must be at least as long as
        // rptNames. A null view list or an unregistered report is skipped.
        for (int i = 0; i < rptNames.length; i++) {
            ReportCenter rc = getReportCenter(rptNames[i]);
            if (rc != null && viewNames[i] != null)
                Tools.merge(used, rc.getUsedDataSet((String[]) viewNames[i].toArray(new String[viewNames[i].size()])));
        }
        return used;
    }

    /** The mapping fields of the type of the views given by report name (a Vector of view names each). */
    public Vector getMappingFields(int type, Hashtable rptViews)
    {
        Vector fields = new Vector();
        // A null map yields an empty Vector, never null.
        if (rptViews == null)
            return fields;
        for (Enumeration e = rptViews.keys(); e.hasMoreElements();) {
            String rptName = (String) e.nextElement();
            ReportCenter rc = getReportCenter(rptName);
            // Reports in the map that are not registered here are skipped. The order follows the
            // Hashtable's key enumeration.
            if (rc != null)
                Tools.merge(fields, rc.getMappingFields(type, (Vector) rptViews.get(rptName)));
        }
        return fields;
    }

    /** The mapping fields of the type of the opened views of all reports. */
    public Vector getOpenedMappingFields(int type)
    {
        Vector fields = new Vector();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++)
            Tools.merge(fields, centers[i].getOpenedMappingFields(type));
        return fields;
    }

    /**
     * This collects the mapping fields of one type for one data set across all reports in
     * registration order. The public getters below build on it.
     */
    private Vector dataSetMappingFields(int type, String dataSetName)
    {
        Vector fields = new Vector();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++)
            Tools.merge(fields, centers[i].getMappingFields(type, dataSetName));
        return fields;
    }

    /** The database fields of the data set that the views of all reports use. */
    public String[] getAllMappingFields(String dataSetName)
    {
        Vector fields = dataSetMappingFields(DB_FIELD, dataSetName);
        return (String[]) fields.toArray(new String[fields.size()]);
    }

    /** The database fields and then the formulas (pass-1, then constant) of the data set that the views use. */
    public String[] getDbFieldFormulaMappingFields(String dataSetName)
    {
        // The order is all database fields, then pass-1 formulas, then constant formulas, each
        // list merged onto the one before.
        Vector fields = dataSetMappingFields(DB_FIELD, dataSetName);
        Tools.merge(fields, dataSetMappingFields(FORMULA, dataSetName));
        Tools.merge(fields, dataSetMappingFields(CONSTANT_FORMULA, dataSetName));
        return (String[]) fields.toArray(new String[fields.size()]);
    }

    /** The constant and the pass-1 formulas of the data set, each once, from all reports. */
    public JetRptFormula[] getConstantPass1Formulas(String dataSetName)
    {
        Vector formulas = new Vector();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++) {
            // For each report, its constant formulas are merged before its pass-1 formulas.
            Tools.merge(formulas, centers[i].getConstantFormula(dataSetName));
            Tools.merge(formulas, centers[i].getPass1Formula(dataSetName));
        }
        return (JetRptFormula[]) formulas.toArray(new JetRptFormula[formulas.size()]);
    }

    /** The parameters that the data set itself uses (its filters). */
    public String[] getDataSetParameters(String dataSetName)
    {
        Vector params = getDataSetInfo(dataSetName).getUsedParameter();
        // A null list from the info becomes an empty array.
        return params == null ? new String[0] : (String[]) params.toArray(new String[params.size()]);
    }

    /** The parameters that the query of the data set uses. */
    public String[] getQueryParameters(String dataSetName)
    {
        // A data set unknown to the report set gives an empty array without touching the catalog.
        // Otherwise the first call for its query reads the catalog through getQueryInfo.
        JetRptDataSet dataSet = getRptSet() == null ? null : getRptSet().getDataSet(dataSetName);
        if (dataSet == null)
            return new String[0];
        Vector params = getQueryInfo(dataSet.getDataSourceName(), dataSet.getQueryName()).getUsedParameter();
        return params == null ? new String[0] : (String[]) params.toArray(new String[params.size()]);
    }

    /** The parameters (ParamDesc) that the queries of all data sets of the report set use, each once. */
    public Vector getQueryParameters()
    {
        Vector params = new Vector();
        DataSet[] dataSets = getRptSet() == null ? null : getRptSet().getAllDataSet();
        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
            // Data sets without both a data source and a query name cannot be looked up in the
            // catalog and are skipped.
            if (dataSets[i].getDataSourceName() == null || dataSets[i].getQueryName() == null)
                continue;
            addParamDescs(params, ResourceTool.getParameters(rptSetEngine.getUniverse(),
                    dataSets[i].getDataSourceName(), dataSets[i].getQueryName(), false, new Vector()));
        }
        return params;
    }

    /** The parameters (ParamDesc) that the data sets of the report set themselves use, each once. */
    public Vector getDataSetParameters()
    {
        Vector params = new Vector();
        DataSet[] dataSets = getRptSet() == null ? null : getRptSet().getAllDataSet();
        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
            // Only JetRptDataSet instances are asked for their used parameters. Any other DataSet
            // type adds nothing.
            if (dataSets[i] instanceof JetRptDataSet)
                addParamDescs(params, ObjectLogicFactory.getDataSetLogic().getUsedParameters((JetRptDataSet) dataSets[i]));
        }
        return params;
    }

    private static void addParamDescs(Vector params, Hashtable descs)
    {
        // A null table adds nothing. Only the values are read, and the keys are ignored.
        if (descs == null)
            return;
        for (Enumeration e = descs.elements(); e.hasMoreElements();) {
            Object pd = e.nextElement();
            // Values that are not ParamDesc are skipped. A ParamDesc already present by equals is
            // not added again, so the first one found is kept.
            if (pd instanceof ParamDesc && !params.contains(pd))
                params.addElement(pd);
        }
    }

    /** The parameters of the query and then of the data set, each once. */
    public String[] getUsedParamNamesInDataSet(String dataSetName)
    {
        Vector names = new Vector();
        String[] q = getQueryParameters(dataSetName);
        String[] d = getDataSetParameters(dataSetName);
        // Query parameters come first, then data set parameters not already listed. For example,
        // query [A, B] and data set [B, C] give [A, B, C].
        for (int i = 0; i < q.length; i++)
            if (!names.contains(q[i]))
                names.addElement(q[i]);
        for (int i = 0; i < d.length; i++)
            if (!names.contains(d[i]))
                names.addElement(d[i]);
        return (String[]) names.toArray(new String[names.size()]);
    }

    /** The parameters of the loaded views of all reports, by parameter name. */
    public Hashtable getParameters()
    {
        Hashtable params = new Hashtable();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++) {
            Hashtable p = centers[i].getParameters();
            if (p != null)
                params.putAll(p);
        }
        return params;
    }

    /** Forgets which parameters the data sets and queries use, so that they are found again. */
    public synchronized void resetParameterInDataSetQuery()
    {
        // This resets every DataSetInfo and every QueryInfo ever made through getQueryInfo. The
        // query ones are reachable only through queryInfos, because they are held inside their
        // data source infos.
        for (Enumeration e = dataSetInfos.elements(); e.hasMoreElements();)
            ((DataSetInfo) e.nextElement()).resetInitUsedParameter();
        for (int i = 0; i < queryInfos.size(); i++)
            ((QueryInfo) queryInfos.elementAt(i)).resetInitUsedParameter();
    }

    /**
     * The views of the given status (ReportCenter.OPEN or ALL) that use the data set, by report
     * name (a Vector of view names each); reports with none are left out.
     */
    public Hashtable getUseRptView(int status, String dataSetName)
    {
        Hashtable views = new Hashtable();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++) {
            Vector v = centers[i].getUseRptView(status, dataSetName);
            // A report is left out when its list is null or empty, so every value in the result
            // has at least one view.
            if (v != null && !v.isEmpty())
                views.put(centers[i].getRptName(), v);
        }
        return views;
    }

    /** The loaded views that use the data set, by report name. */
    public Hashtable getUseRptView(String dataSetName)
    {
        Hashtable views = new Hashtable();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++) {
            Vector v = centers[i].getUseRptView(dataSetName);
            if (v != null && !v.isEmpty())
                views.put(centers[i].getRptName(), v);
        }
        return views;
    }

    /** All the views of all reports that use the data set, by report name. */
    public Hashtable getRelatedComponents(String dataSetName)
    {
        // This is the same as getUseRptView with ReportCenter.ALL, so views that are not open are
        // included.
        return getUseRptView(ReportCenter.ALL, dataSetName);
    }

    /** Keeps the business logic columns denied to the report set of the index (as RSDInfo gives them). */
    public void setDeniedBLColumns(int rptSetIndex, String[] columns)
    {
        // A null array removes the entry for that index. Any other array is stored under the boxed
        // index as given.
        if (columns == null)
            deniedBLColumns.remove(Integer.valueOf(rptSetIndex));
        else
            deniedBLColumns.put(Integer.valueOf(rptSetIndex), columns);
    }

    /* ---------------- java formulas ---------------- */

    /**
     * The java formula class of the data source, loaded from the catalog (compiled when needed).
     * @throws JRScheduleException when it cannot be loaded (220009)
     */
    public JavaFormula getJavaFormula(String dataSourceName) throws JRScheduleException
    {
        try {
            // Any exception from loading is wrapped in a JRScheduleException that carries the data
            // source name and keeps the cause.
            return rptSetEngine.getUniverse().loadJavaFormula(dataSourceName);
        } catch (Exception e) {
            throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
        }
    }

    /**
     * Gives the java formula (or a container of them) the environment of the report set: its
     * name, language, user, modification time, security context and bursting state.
     */
    public void prepareJavaFormula(JavaFormula jf)
    {
        // A null formula is ignored.
        if (jf == null)
            return;
        // A new context is built from the engine on every call, so the values reflect the engine's
        // state at this moment.
        JavaFormulaContext context = new JavaFormulaContext(rptSetEngine);
        jf.REPORT_NAME(context.getInstName2());
        jf.LOCAL_LANGUAGE(context.getLanguage2());
        jf.__sys__USERNAME(new DbChar(context.getUserName()));
        Date modified = context.getModifyDate();
        // The date and the time are both taken from the same millisecond value. When there is no
        // modification date, neither is set here.
        if (modified != null) {
            jf.__sys__MODIFIEDDATE(new DbDate(new java.sql.Date(modified.getTime())));
            jf.__sys__MODIFIEDTIME(new DbTime(new Time(modified.getTime())));
        }
        jf.setSecurityContext(context.createSecurityContext());
        jf.setIsRunningBursting(context.isBurstingFunction());
        jf.setCurrentBurstingSchema(context.getCurrentBurstingSchemaName());
    }

    /* ---------------- security, sub report engines and memory ---------------- */

    /** Builds the record security of every data set again for the user. */
    public synchronized void refreshAllRecSecurities(String userName, SecurityData secData, SecurityContext secCxt)
    {
        // Record security is ignored for RSD and bursting RSD runs, and the same flag is passed to
        // every data set center.
        boolean ignore = rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd();
        for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
            ((DataSetCenter) e.nextElement()).refreshRecSecurity(userName, secData, secCxt, ignore);
    }

    /** The sub report set engines of all views of all reports, each once. */
    public JSubRptSetEngine[] getAllSubRptSetEngines()
    {
        Vector engines = new Vector();
        ReportCenter[] centers = getReportCenters();
        for (int i = 0; i < centers.length; i++) {
            ReportViewCenter[] views = centers[i].getReportViewCenters();
            // Null view arrays, null sub engine arrays and null entries are skipped.
            for (int j = 0; views != null && j < views.length; j++) {
                JSubRptSetEngine[] subs = views[j].getAllSubRptSetEngine();
                for (int k = 0; subs != null && k < subs.length; k++)
                    if (subs[k] != null && !engines.contains(subs[k]))
                        engines.addElement(subs[k]);
            }
        }
        return (JSubRptSetEngine[]) engines.toArray(new JSubRptSetEngine[engines.size()]);
    }

    public synchronized void closeAllRawDatas()
    {
        // Only the raw data is closed. The centers stay cached and keep their raw data ids.
        for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
            ((DataSetCenter) e.nextElement()).closeRawData();
    }

    /** Clears the view of the report and the data of its view center. */
    public void reset(String rptName, String viewName)
    {
        ReportViewCenter vc = getReportViewCenter(rptName, viewName);
        // Nothing happens when the report or the view is not loaded.
        if (vc != null)
            vc.clear();
    }

    /** Forgets which parameters the data sets of the view use. */
    public void resetParameter(String rptName, String viewName)
    {
        ReportViewCenter vc = getReportViewCenter(rptName, viewName);
        if (vc == null)
            return;
        Vector used = vc.getUsedDataSet();
        // Only the DataSetInfos of the view's data sets are reset. QueryInfos are left alone,
        // unlike in resetParameterInDataSetQuery.
        for (int i = 0; i < used.size(); i++)
            getDataSetInfo((String) used.elementAt(i)).resetInitUsedParameter();
    }

    /** Releases the view of the report. */
    public void clearMem(String rptName, String viewName)
    {
        ReportCenter rc = getReportCenter(rptName);
        // Nothing happens when the report is not registered. The report center itself stays
        // registered.
        if (rc != null)
            rc.clearMem(viewName);
    }

    /** Releases all reports, data sets and information of the report set. */
    public synchronized void clearMem()
    {
        ReportCenter[] centers = getReportCenters();
        // Every center is released before the tables are cleared, while they can still be reached.
        for (int i = 0; i < centers.length; i++)
            centers[i].clearMem();
        for (Enumeration e = dataSetCenters.elements(); e.hasMoreElements();)
            ((DataSetCenter) e.nextElement()).clearMem();
        // serialNo is not reset, so data set centers made after this get fresh raw data ids.
        // rptSetName, wherePortion, whereName and dataDriver keep their values.
        reportCenters.clear();
        reportNames.removeAllElements();
        dataSetCenters.clear();
        dataSetInfos.clear();
        dataSourceInfos.clear();
        queryInfos.removeAllElements();
        deniedBLColumns.clear();
        dimensionNameManagers.clear();
    }
}
