package jet.rptservice.design;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.DataCollection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.ExtParameterChangedListener;

import toolkit.db.gui.JdbcDatabase;

public class RelatedParamManager implements ExtParameterChangedListener {
    private Hashtable paramDescs;
    private Hashtable curParamDescs;
    private JetUUniverse ownUniverse;
    private JetUUniverse universe;
    private final boolean dynamic;
    private final Context context;

    /**
     * Constructor of dynamic RelatedParamManager.
     *
     * @param engine the JRptSetEngine.
     */
    public RelatedParamManager(JRptSetEngine engine) {
        paramDescs = new Hashtable();
        paramDescs.putAll(engine.getParamsBuffer());
        universe = engine.getUniverse();
        dynamic = true;
        Hashtable paramDescDynamicQueryInfos = buildDynamicQueryInfos(paramDescs, engine);
        context = new Context(engine.getLocale(), paramDescDynamicQueryInfos,
                engine.getUserName(), engine.getSecurityContext(),
                JRptSetEngine.getSecurityData());
    }

    /**
     * Contructor of RelateParamManager for init parameters.
     *
     * @param engine the JRptSetEngine.
     */
    public RelatedParamManager(JRptSetEngine engine, Hashtable newDispValues, Hashtable newRealValues) {
        paramDescs = new Hashtable();
        paramDescs.putAll(engine.getParamsBuffer());
        curParamDescs = newRealValues;
        universe = engine.getUniverse();
        dynamic = false;
        Hashtable paramDescDynamicQueryInfos = buildDynamicQueryInfos(newDispValues, engine);
        context = new Context(engine.getLocale(), paramDescDynamicQueryInfos,
                engine.getUserName(), engine.getSecurityContext(),
                JRptSetEngine.getSecurityData());
    }

    public RelatedParamManager(ParamDesc[] pds, String universeFile, Locale localeObj) throws ReadFailureException, UniverseFileException {
        if (pds == null)
            throw new NullPointerException();
        paramDescs = new Hashtable();
        for (int i = 0; i < pds.length; i++)
            paramDescs.put(pds[i].getName().toUpperCase(), pds[i]);
        curParamDescs = new Hashtable();
        curParamDescs.putAll(paramDescs);
        this.ownUniverse = ReportTools.loadUniverse(universeFile);
        dynamic = false;
        context = new Context(localeObj, null, null, null, null);
    }

    private Hashtable buildDynamicQueryInfos(Hashtable htdesc, JRptSetEngine engine) {
        Hashtable ds = new Hashtable();
        for (Iterator it = htdesc.values().iterator(); it.hasNext();) {
            ParamDesc pd = (ParamDesc) it.next();
            String datasrc = pd.getDataSource();
            if (!ds.containsKey(datasrc)) {
                DynamicQueryInfo dynamicQueryInfo = engine.getUsedDynamicQueryInfo(datasrc);
                if (dynamicQueryInfo != null)
                    ds.put(datasrc, dynamicQueryInfo);
            }
        }
        return ds;
    }

    private JetUUniverse getUniverse() {
        return universe == null ? ownUniverse : universe;
    }

    public static boolean hasCascadeParameter(ParamDesc[] pds) {
        if (pds == null)
            throw new NullPointerException();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].isReferOther()) {
                Vector importParams = pds[i].getImportParams();
                for (int j = 0; j < importParams.size(); j++) {
                    String importparam = (String) importParams.elementAt(j);
                    for (int k = 0; k < pds.length; k++) {
                        if (importparam.equalsIgnoreCase(pds[k].getName()))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    public void release() {
        if (ownUniverse != null) {
            ownUniverse.free();
            ownUniverse = null;
        }
        universe = null;
    }

    /**
     * fill these parameters who refer other parameter to
     * htCurentParamDescs.
     *
     * @param htCurParamDesc the parameter descriptions of
     *                       current report
     */
    private void fillReferParams(Hashtable htCurParamDesc) {
        if (htCurParamDesc == null)
            return;

        Vector vsortedReferParams = new Vector();
        ParamDesc parent = null;
        Enumeration e = htCurParamDesc.elements();
        while (e.hasMoreElements()) {
            parent = (ParamDesc) e.nextElement();
            if (parent.getImportParams().size() == 0) {
                continue;
            }
            parent.addReferParamToVsortParams(paramDescs, htCurParamDesc, vsortedReferParams);

        }

        for (int i = 0; i < vsortedReferParams.size(); i++) {
            ParamDesc p = (ParamDesc) vsortedReferParams.get(i);
            if (htCurParamDesc.get(p.getName().toUpperCase()) == null)
                htCurParamDesc.put(p.getName().toUpperCase(), p);
        }
    }

    /**
     * Get all the parameters that refer to the specified parameter,
     * directly or indirectly, in sorted order; not include itself.
     *
     * @param pd the specified parameter
     * @return a Vector of all parameters referring to the specified parameter
     */
    private Vector getSortedReferParams(ParamDesc pd) {
        Vector vector = new Vector();
        Hashtable hashtable = new Hashtable();

        if (!pd.isReferedBy())
            return vector;

        collectReferers(hashtable, pd, paramDescs);
        sortReferers(vector, hashtable, pd);

        for (int i = 0; i < vector.size(); i++) {
            if (((ParamDesc) vector.get(i)).getName().toUpperCase().equals(pd.getName().toUpperCase())) {
                vector.remove(i);
                break;
            }
        }

        for (int i = 0; i < vector.size(); i++) {
            Vector vtmp = ((ParamDesc) vector.get(i)).getImportParams();
            if (vtmp == null || vtmp.isEmpty())
                vector.remove(i);
        }

        return vector;
    }

    /**
     * Collect all the mediate refered parameters into a hashtable.
     *
     * @param htreference the result reference parameters hashtable
     * @param referenced  the given parameter
     * @param paramPool   the pool of parameters to be collect
     */
    private void collectReferers(Hashtable htreference, ParamDesc referenced, Hashtable paramPool) {
        Vector vreferedByParams = (Vector) referenced.getReferedBy().clone();

        if (!htreference.containsKey(referenced))
            htreference.put(referenced, vreferedByParams);

        ParamDesc p = null;
        Vector vtemp = null;
        for (int i = 0; i < vreferedByParams.size(); i++) {
            ParamDesc child = (ParamDesc) vreferedByParams.get(i);

            if (child.getReferedBy() == null)
                vtemp = new Vector();
            else
                vtemp = (Vector) child.getReferedBy().clone();

            if (paramPool.containsKey(child.getName().toUpperCase())) {
                if (child.isReferedBy())
                    collectReferers(htreference, child, paramPool);
                if (!htreference.containsKey(child))
                    htreference.put(child, vtemp);
            }
        }
    }

    /**
     * sort refered reference by sequence.
     *
     * @param vector  the refered parameter set
     * @param htrefer the refer reference parameters hashtable
     * @param pd      the given parameter
     */
    private void sortReferers(Vector vector, Hashtable htrefer, ParamDesc pd) {

        ParamDesc lastone = null;
        ParamDesc key = null;
        Vector vvalue = null;
        boolean goon = true;

        Enumeration e = htrefer.keys();
        while (e.hasMoreElements()) {
            key = (ParamDesc) e.nextElement();
            vvalue = (Vector) htrefer.get(key);
            if (vvalue == null || vvalue.isEmpty()) {
                htrefer.remove(key);
                vector.add(0, key);
                goon = false;
                break;
            }
        }

        if (htrefer.size() > 0) {

            if (goon) {
                vvalue = null;
                String tmpKey = null;

                Enumeration ec = htrefer.keys();
                while (ec.hasMoreElements()) {
                    key = (ParamDesc) ec.nextElement();
                    vvalue = (Vector) htrefer.get(key);
                    if (vvalue == null || vvalue.isEmpty())
                        continue;

                    for (int j = 0; j < vvalue.size(); j++) {
                        tmpKey = ((ParamDesc) vvalue.get(j)).getName().toUpperCase();
                        if (pd.getName().toUpperCase().equals(tmpKey))
                            vvalue.remove(j);
                    }
                }
                sortReferers(vector, htrefer, pd);
            } else {
                vvalue = null;
                String tmpKey = null;
                Enumeration ec = htrefer.keys();

                while (ec.hasMoreElements()) {
                    // key still holds the parameter just moved into the result
                    vvalue = (Vector) htrefer.get(ec.nextElement());
                    if (vvalue == null || vvalue.isEmpty())
                        continue;

                    for (int j = 0; j < vvalue.size(); j++) {
                        tmpKey = ((ParamDesc) vvalue.get(j)).getName().toUpperCase();
                        if (key.getName().toUpperCase().equals(tmpKey))
                            vvalue.remove(j);
                    }
                }
                sortReferers(vector, htrefer, key);
            }
        }
    }

    private void add(Hashtable htadd, Hashtable source) {
        String tmp = null;
        Enumeration ec = source.keys();
        while (ec.hasMoreElements()) {
            tmp = (String) ec.nextElement();
            if (htadd.get(tmp.toUpperCase()) != null)
                htadd.put(tmp.toUpperCase(), source.get(tmp));
        }
    }

    /**
     * add the current report parameter's choice values.
     *
     * @param sortedRefers   the parameter's refered parameter list
     * @param parentParam    the parent parameter of parameters in given list
     * @param allParams      the complete parameters of the current report
     */
    private void addElement(Vector sortedRefers, ParamDesc parentParam, Hashtable allParams,
                            Hashtable curParamDesc, JetUUniverse universe, JdbcDriversConfig jdbcDriversConfig) throws ClassNotFoundException, SQLException, InvalidParameterException {
        if (sortedRefers == null)
            return;

        ParamDesc pd = null;
        Vector vector = sortedRefers;
        Vector vdispNames = null;

        if (parentParam != null)
            vector = getSortedReferParams(parentParam);

        Vector[] str = new Vector[2];
        for (int i = 0, size = vector.size(); i < size; i++) {
            pd = (ParamDesc) vector.elementAt(i);
            JRLog.trace(6, "handle parameter: " + pd);

            if (parentParam == null)
                if (pd.isValuesNotEmpty())
                    continue;
            String importSql = pd.getImportSql();
            JRLog.trace(6, "importSql: " + importSql);
            if (importSql != null && importSql.trim().length() != 0) {
                add(curParamDesc, allParams);
                str = elementAt(pd);
            } else {
                continue;
            }
            pd.setValues(str[0], Locale.getDefault());
            vdispNames = str.length > 1 ? str[1] : str[0];
            pd.setShowValues(vdispNames);
            if (str[0].isEmpty()) {
                setValue(pd, "");
            }
            if (str[0] != null && !str[0].isEmpty()) {
                equals(pd, 0);
            }
        }
    }

    private static Vector addReferParamToVsortParams(Hashtable params) {
        Vector targetParameters = new Vector();
        for (Iterator iter = params.values().iterator(); iter.hasNext();) {
            targetParameters.add(iter.next());
        }

        return targetParameters;
    }

    public ParamDesc[] setChoiceValues(JdbcDriversConfig jdbcDriversConfig) throws SQLException, ClassNotFoundException, InvalidParameterException {
        Hashtable curParamDesc = (dynamic ? (Hashtable) paramDescs.clone() : (Hashtable) curParamDescs.clone());
        fillReferParams(curParamDesc);
        if (dynamic) {
            return containsKey(paramDescs);
        } else {
            clone(paramDescs, curParamDesc, jdbcDriversConfig);
            append(curParamDesc);
            return containsKey(curParamDescs);
        }
    }

    public ParamDesc[] sortParamDescs(ParamDesc[] pds, List order) {
        if (pds == null || pds.length == 0 || order == null || order.isEmpty())
            return pds;

        HashMap map = new HashMap();
        for (int i = 0; i < pds.length; i++)
            map.put(pds[i].getName().toUpperCase(), pds[i]);

        Vector vector = new Vector();
        ParamDesc pd = null;
        for (int i = 0; i < order.size(); i++) {
            if ((pd = (ParamDesc) map.remove(((String) order.get(i)).toUpperCase())) != null)
                vector.addElement(pd);
        }
        if (!map.isEmpty()) {
            for (Iterator iter = map.values().iterator(); iter.hasNext();) {
                vector.addElement(iter.next());
            }
        }
        return (ParamDesc[]) vector.toArray(new ParamDesc[vector.size()]);
    }

    private void append(Hashtable htCurParamDesc) {
        Enumeration e = htCurParamDesc.keys();

        Object key = null;
        while (e.hasMoreElements()) {
            key = e.nextElement();
            if (curParamDescs.containsKey(key)) {
                curParamDescs.put(key, htCurParamDesc.get(key));
            }
        }
    }

    private void clone(Hashtable allParams, Hashtable curParamDesc, JdbcDriversConfig jdbcDriversConfig) throws SQLException, ClassNotFoundException, InvalidParameterException {
        ParamDesc parentParam = null;
        Vector sortedRefers = null;
        for (Iterator it = curParamDesc.values().iterator(); it.hasNext();) {
            parentParam = (ParamDesc) it.next();
            Vector vreferedByParams = parentParam.getReferedBy();
            if (vreferedByParams == null || vreferedByParams.isEmpty())
                continue;
            sortedRefers = getSortedReferParams(parentParam);
            addElement(sortedRefers, parentParam, allParams,
                    curParamDesc, getUniverse(), jdbcDriversConfig);
        }
    }

    private ParamDesc[] containsKey(Hashtable table) {
        ParamDesc[] pds = new ParamDesc[table.size()];
        int i = 0;
        for (Iterator it = table.values().iterator(); it.hasNext();) {
            pds[i++] = (ParamDesc) it.next();
        }
        return pds;
    }

    @Override
    public Vector paramValueChanged(String paramName, String value) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: " + paramName + " paramValue: " + value);
        }

        if (dynamic) {
            JRLog.trace(6, "dynamic current param.");

            ParamDesc curParam = (ParamDesc) paramDescs.get(paramName.toUpperCase());
            Vector sortedParams = getSortedReferParams(curParam);
            sortedParams.insertElementAt(curParam, 0);

            curParamDescs = new Hashtable();
            if (sortedParams != null) {
                for (int i = 0; i < sortedParams.size(); i++) {
                    ParamDesc pd = (ParamDesc) sortedParams.get(i);
                    curParamDescs.put(pd.getName().toUpperCase(), pd);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "htCurParamDesc: " + curParamDescs);
        }

        Hashtable hashtable = (Hashtable) curParamDescs.clone();

        ParamDesc curParam = (ParamDesc) hashtable.get(paramName.toUpperCase());
        if (curParam != null) {
            try {
                setValue(curParam, value);
                Vector vReferedByParams = curParam.getReferedBy();
                JRLog.trace(6, "vReferedByParams: " + vReferedByParams);

                if (vReferedByParams != null && !vReferedByParams.isEmpty()) {
                    Vector sortedRefers = getSortedReferParams(curParam);

                    JRLog.trace(6, "sorted parameters: " + sortedRefers);

                    addElement(sortedRefers, curParam, paramDescs, hashtable, ownUniverse, null);
                }
            } catch (Exception e) {
                JRLog.error(2, e.getMessage(), e);
                return null;
            }
        }
        append(hashtable);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "current parameters: " + curParamDescs);
        }

        Vector vsortedparams = addReferParamToVsortParams(curParamDescs);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: " + vsortedparams);
        }
        return vsortedparams;
    }

    @Override
    public Vector paramValueChanged(String paramName, String[] values)
            throws InvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: " + paramName + " paramValues: " + Tools.toString(values));
        }

        if (dynamic) {
            JRLog.trace(6, "dynamic current param.");

            ParamDesc curParam = (ParamDesc) paramDescs.get(paramName.toUpperCase());
            Vector sortedParams = getSortedReferParams(curParam);
            sortedParams.insertElementAt(curParam, 0);

            curParamDescs = new Hashtable();
            if (sortedParams != null) {
                for (int i = 0; i < sortedParams.size(); i++) {
                    ParamDesc pd = (ParamDesc) sortedParams.get(i);
                    curParamDescs.put(pd.getName().toUpperCase(), pd);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "htCurParamDesc: " + curParamDescs);
        }

        Hashtable hashtable = (Hashtable) curParamDescs.clone();

        ParamDesc curParam = (ParamDesc) hashtable.get(paramName.toUpperCase());
        if (curParam != null && !curParam.isMultipleValue())
            throw new InvalidParameterException("single value parameter, don't support multi values.");

        if (curParam != null) {
            try {
                curParam.setValue(values, context.locale);

                Vector vReferedByParams = curParam.getReferedBy();
                JRLog.trace(6, "vReferedByParams: " + vReferedByParams);

                if (vReferedByParams != null && !vReferedByParams.isEmpty()) {
                    Vector sortedRefers = getSortedReferParams(curParam);

                    JRLog.trace(6, "sorted parameters: " + sortedRefers);

                    addElement(sortedRefers, curParam, paramDescs, hashtable, ownUniverse, null);
                }
            } catch (Exception e) {
                JRLog.trace(5, e);
                JRLog.error(2, e.getMessage(), e);
                return null;
            }
        }

        append(hashtable);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "current parameters: " + curParamDescs);
        }

        Vector vsortedparams = addReferParamToVsortParams(curParamDescs);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: " + vsortedparams);
        }
        return vsortedparams;
    }

    private Vector[] elementAt(ParamDesc pd) throws SQLException, ClassNotFoundException {
        if (pd.getBeColumn() != 4) {
            return null;
        } else {
            DataCollection universeData = new DataCollection();

            String entryName = pd.getSecurityEntry();
            if (entryName != null && entryName.length() > 0)
                universeData.setRLSContext(entryName, context.userName, context.securityContext, context.securityData);

            String datasrc = pd.getDataSource();
            DynamicQueryInfo dynamicQueryInfo = context.getDynamicQueryInfo(datasrc);
            Vector[] vRet = null;
            if (dynamicQueryInfo != null && (dynamicQueryInfo.getQueryType() == 4 ||
                    dynamicQueryInfo.getQueryType() == 5)) {
                Tools.logTrace(6, "from dynamic query.");
                vRet = elements(pd, dynamicQueryInfo, universeData, paramDescs);
            } else if (pd.isReferOther()) {
                Tools.logTrace(6, "from normal query.");
                vRet = universeData.getResultSet(getUniverse(), pd, paramDescs);
            } else {
                Tools.logTrace(6, "from normal query.");

                String strSQL = pd.getImportSql();
                if (strSQL != null && strSQL.trim().length() != 0) {
                    Tools.logTrace(6, "has import sql.");
                    vRet = universeData.getResultSet(getUniverse(), pd, null);
                } else {
                    Tools.logTrace(6, "no import sql.");
                    vRet = universeData.getResultSet(getUniverse(), datasrc,
                            pd.getColumn(), pd.getColumns(),
                            pd.isDistinct(), pd.getFormat());
                }
            }

            return vRet;
        }
    }

    private Vector[] elements(ParamDesc pd, DynamicQueryInfo dynamicQueryInfo, DataCollection universeData, Hashtable paramsTable) throws SQLException, ClassNotFoundException {
        Vector[] vRet = null;

        if (dynamicQueryInfo == null ||
                (dynamicQueryInfo.getQueryType() != 4 &&
                dynamicQueryInfo.getQueryType() != 5)
            )
            return vRet;

        Connection connection = null;
        String datasrc = pd.getDataSource();
        JdbcDatabase database = null;
        JetUJdbcSupportInfo jdbcSupportInfo = null;
        int qualifiedNamePattern = 0;

        if (dynamicQueryInfo.getQueryType() == 4) {
            Tools.logTrace(6, "with connection.");
            connection = dynamicQueryInfo.getConnection();
            database = new JdbcDatabase(connection);
            jdbcSupportInfo = new JetUJdbcSupportInfo();
            jdbcSupportInfo.fetchJDBCSupportInfo(connection);
        } else {
            Tools.logTrace(6, "with url etc.");
            JetUJDBCConnection realconnection = (JetUJDBCConnection) getUniverse().getDatabase(datasrc).getConnection();
            String jdbcDriver = dynamicQueryInfo.getJdbcDriver() == null ? realconnection.getJdbcDriver() : dynamicQueryInfo.getJdbcDriver();
            String url = dynamicQueryInfo.getUrl() == null ? realconnection.getURL() : dynamicQueryInfo.getUrl();
            String userId = dynamicQueryInfo.getUserId() == null ? realconnection.getUID() : dynamicQueryInfo.getUserId();
            String password = dynamicQueryInfo.getPassword() == null ? realconnection.getPSWD() : dynamicQueryInfo.getPassword();

            jdbcSupportInfo = (JetUJdbcSupportInfo) realconnection.getSupportInfo();
            qualifiedNamePattern = realconnection.getQualifiedNamePattern();
            database = new JdbcDatabase(url, userId, password, jdbcDriver);
        }

        String delim = jdbcSupportInfo.getExtraNameChar();
        String keywords = jdbcSupportInfo.getExtraKeywords();
        String quote = jdbcSupportInfo.getQuoteChar();

        String[] otherColumns = new String[0];
        if (pd.getColumns() != null) {
            otherColumns = (String[]) pd.getColumns().toArray(new String[0]);
        }
        vRet = universeData.getResultSet(database, delim, keywords, quote, qualifiedNamePattern,
                getUniverse(), datasrc, pd.getColumn(), otherColumns, pd.isDistinct(), pd.getFormat(), true, pd, paramsTable);

        return vRet;
    }

    private void setValue(ParamDesc pd, String value) throws InvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "RelatedParamManager.setValue()..., pd: " + pd + " value: " + value);
        }

        if (pd.isMultipleValue()) {
            JRLog.trace(6, "multiple value parameter.");

            if (pd.isAllowAll() && "\u0007".equals(value)) {
                JRLog.trace(6, "all value.");
                pd.setAllSelected(true);
            } else {
                JRLog.trace(6, "real value.");
                pd.setValue(new String[]{value}, context.locale);
                pd.setAllSelected(false);
            }
        } else {
            JRLog.trace(6, "single value parameter.");
            pd.setValue(value, context.locale);
        }

        JRLog.trace(6, "End of RelatedParamManager.setValue().");
    }

    private void equals(ParamDesc pd, int index) {
        if (pd.isMultipleValue()) {
            if (!pd.isAllSelected())
                pd.setDefaultIndex(index);
        } else
            pd.setDefaultIndex(index);
    }

    private class Context {
        private final Locale locale;
        private final Hashtable dynamicQueryInfos;
        private final String userName;
        private final SecurityContext securityContext;
        private final SecurityData securityData;

        private Context(Locale locale, Hashtable dynamicQueryInfos, String userName, SecurityContext securityContext, SecurityData securityData) {
            super();
            this.locale = locale;
            this.dynamicQueryInfos = dynamicQueryInfos;
            this.userName = userName;
            this.securityContext = securityContext;
            this.securityData = securityData;
        }

        private DynamicQueryInfo getDynamicQueryInfo(String dataSource) {
            return dynamicQueryInfos == null ? null : (DynamicQueryInfo) dynamicQueryInfos.get(dataSource);
        }
    }
}
