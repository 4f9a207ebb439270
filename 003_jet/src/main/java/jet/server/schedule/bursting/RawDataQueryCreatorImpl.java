/*
 * Builds a fully configured raw data query for a scheduled batch run from settings fixed at
 * construction. createRawDataQuery asks the engine for a data source query, then sets the catalog,
 * names, run option, loaded Java formula, parameter values and special fields, and finally the
 * optional sort. Parameter values come from collectParamDescs, which asks a parser for the
 * parameter names the query uses, and from applyValue, which copies matching task properties into
 * each descriptor. Failures from formula loading and parameter conversion are rethrown as
 * JRScheduleException, so callers see one scheduling error type for them.
 */
package jet.server.schedule.bursting;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;

/**
 * 定义一个确定的类,提供创建DataSourceQuery的方法
 */
public class RawDataQueryCreatorImpl implements RawDataQueryCreator {
    /**
     * 多维数据目录
     */
    private JetUUniverse universe = null;
    /**
     * 数据源名称
     */
    private String dataSourceName = null;

    /**
     * 查询名称
     */
    private String queryName = null;

    /**
     * 映射名称
     */
    private String[] mappingNames = null;

    /**
     * 用户名
     */
    private String userName = null;

    /**
     * 运行日期
     */
    private Date runDate = null;

    /**
     * 参数
     */
    private Properties parameters = null;

    /**
     * 是否单线程
     */
    private boolean singleThread;

    /**
     * 构造器
     */
    RawDataQueryCreatorImpl(JetUUniverse universe, String dsName, String queryName, String[] mappingNames, String userName,
                            Date runDate, Properties paramsInTask, boolean singleThread) {
        // Each argument is stored by reference, so later changes the caller makes to the
        // Properties or the mapping array show up in queries built afterwards.
        this.universe = universe;
        this.dataSourceName = dsName;
        this.queryName = queryName;
        this.mappingNames = mappingNames;
        this.userName = userName;
        this.runDate = runDate;
        this.parameters = paramsInTask;
        this.singleThread = singleThread;
    }

    /**
     * 创建RawDataQuery
     */
    public JRawDataQuery createRawDataQuery(JDataEngine dataEngine, int datasetID, ISortExpression sortExp) throws DSException, JRScheduleException {
        // The dataset ID selects which query the engine creates. Every setting below is applied to
        // that one object, which is returned as the JRawDataQuery.
        JDataSourceQuery dsQuery = dataEngine.createDataSourceQuery(datasetID);
        dsQuery.setCatalog(universe);
        dsQuery.setDataSourceName(dataSourceName);
        dsQuery.setQueryName(queryName);
        dsQuery.setOption(createOption());
        dsQuery.setMappingNames(mappingNames);
        // loadFormula can throw JRScheduleException here, before any parameter values are set.
        dsQuery.setJavaFormula(loadFormula());
        dsQuery.setBatchRun(true);
        try {
            // A null list is passed when the query uses no parameters. A value a descriptor
            // rejects arrives as InvalidParameterException and is wrapped, so this method only
            // throws DSException or JRScheduleException.
            dsQuery.setParameterValues(createParameterValues());
        } catch (InvalidParameterException e) {
            throw new JRScheduleException(e);
        }

        //设置SpecialFields
        dsQuery.setSpecialFields(createSpecialFields());

        //设置排序字段
        if (sortExp != null)
            dsQuery.setSorter(sortExp);
        return dsQuery;
    }

    /**
     * 创建Option
     */
    private RawDataQueryOption createOption() throws DSException {
        // All three size limits are set to -1, and fast-pass and lazy-run are off. Only the
        // single-thread flag comes from this creator's state.
        RawDataQueryOption option = new RawDataQueryOption();
        option.setEngineInfo(null);
        option.setErrorlisteners(null);
        option.setFastPass(false);
        option.setLazyRun(false);
        option.setMaxRecords(-1);
        option.setMaxPageNumber(-1);
        option.setRecordsPerPage(-1);

        //是否是单线程
        option.setSingleThread(this.singleThread);

        //如果没有查询的结果集(因为只有单独的参数)
        option.setNoRecord(false);
        return option;
    }

    /**
     * 装载JavaFormula
     */
    private JavaFormula loadFormula() throws JRScheduleException {
        // All eight checked failures from the universe map to the same schedule error code, with
        // the data source name as its only argument. The causes can be told apart only through the
        // wrapped exception.
        JavaFormula javaFormula = null;
        try {
            javaFormula = universe.loadJavaFormula(dataSourceName);
        } catch (ReadFailureException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        } catch (FileNotFoundException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        } catch (GenerateFormulasCodeException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        } catch (ClassNotFoundException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        } catch (IOException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        } catch (InstantiationException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        } catch (IllegalAccessException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        } catch (LoadJavaFormulaException e) {
            throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
        }
        return javaFormula;
    }

    /**
     * 创建参数的值
     */
    private ParameterValueList createParameterValues() throws DSException, InvalidParameterException {
        ParameterValueList paramValues = null;

        // 查询中用到的参数
        Vector paramDesces = collectParamDescs();

        // Null, not an empty list, is returned when no parameter names are found, and
        // createRawDataQuery passes that null straight to the query.
        if (paramDesces == null)
            return null;

        paramValues = new ParameterValueList();
        ParamDesc desc;
        // Each descriptor is filled from the task properties before it is added. A descriptor with
        // no matching property is added with the value it was looked up with.
        for (int i = 0; i < paramDesces.size(); i++) {
            desc = (ParamDesc) paramDesces.elementAt(i);
            applyValue(desc, this.parameters);
            paramValues.addParameterValue(desc);
        }
        return paramValues;

    }

    /**
     * 创建ParamDesc的动态数组
     */
    private Vector collectParamDescs() throws DSException {
        Vector paramValues = new Vector();

        //ParamDesc 参数的名称
        String[] pars = null;

        //返回的ParamDesc
        ParamDesc paramDesc = null;

        // The factory chooses a parser for this universe, data source and query. Exactly one of
        // the three query kinds is tried in order, and if none matches, pars stays null.
        IParseParametersForQuery paramParser = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
        if (paramParser.isSQLQuery()) {
            pars = paramParser.getParameterNamesInSqlQueryByWherePortionString(null, null);
        } else if (paramParser.isProcedureQuery()) {
            pars = paramParser.getParameterNamesInProcedureQuery();
        } else if (paramParser.isUDSQuery()) {
            pars = paramParser.getParameterNamesInUDSQuery();
        }

        // No names, whether null or zero-length, means the query has no parameters.
        if (pars == null || pars.length == 0)
            return null;

        Vector names = new Vector();
        for (int i = 0; i < pars.length; i++) {
            // Names are upper-cased before de-duplication, and first-seen order is kept. For
            // example, ["p1", "P1", "q"] yields descriptors for P1 and then Q.
            String parName = pars[i].toUpperCase();
            if (!names.contains(parName)) {
                names.addElement(parName);
                // The descriptor is looked up by the upper-cased name and appended as returned.
                paramDesc = UniverseTools.getParamDesc(parName, universe, dataSourceName);


                paramValues.addElement(paramDesc);
            }

        }
        return paramValues;
    }

    /**
     * 把用于调度的参数的值send到ParamDesc
     */
    private void applyValue(ParamDesc desc, Properties params) throws InvalidParameterException {
        // With no task properties, every descriptor keeps the value it was looked up with.
        if (params == null || params.isEmpty()) {
            return;
        }

        String parName = desc.getName();
        Enumeration e = params.keys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // Keys are matched ignoring case because descriptor names were upper-cased during
            // collection, while property keys may use any case. The first matching key found ends
            // the search.
            if (key.equalsIgnoreCase(parName)) {
                String value = (String) params.get(key);
                // The raw string is stored in the public field, then parsed by setValue using the
                // JVM default locale. setValue is the only source of InvalidParameterException
                // here, and it propagates to createRawDataQuery.
                desc.value = value;
                desc.setValue(value, Locale.getDefault());
                break;
            }
        }
    }

    /**
     * 创建特殊域
     */
    private SpecialFields createSpecialFields() {
        // Modified date and time are derived from runDate, while print date and time use the
        // current clock, so the two pairs differ by the time elapsed since runDate. runDate must
        // not be null.
        SpecialFields fields = new SpecialFields();
        fields.setUserName(new DbChar(this.userName));
        //修改时间
        Date now = new Date();
        // The same millisecond value feeds both the date wrapper and the time wrapper.
        fields.setModifiedDate(new DbDate(new java.sql.Date(runDate.getTime())));
        fields.setModifiedTime(new DbTime(new Time(runDate.getTime())));
        fields.setPrintDate(new DbDate(new java.sql.Date(now.getTime())));
        fields.setPrintTime(new DbTime(new Time(now.getTime())));
        return fields;

    }

}
