/*
 * Static helpers that answer questions about the resources one data source and query use. They
 * report which parameters, DB fields and formulas are reached, how formulas split by level code,
 * which business-logic names exist and which mapping name a business-logic element refers to. Most
 * helpers build a ParseResource through CreateParseParametersForQuery, which uses dataSetType -1
 * and no column parameters, and read its buffers. getQueryParamNames first asks a query parser for
 * the names the query itself uses and then expands them the same way.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

public class ResourceTool {

    /**
     * DBFIELD, PARAMETER and FORMULA are the keys of the table returned by classfyResourceNames.
     */
    public static String DBFIELD = "dbfield";
    //参数
    public static String PARAMETER = "parameter";
    //表达式
    public static String FORMULA = "formula";

    public static final int FORMULA_TYPE_CONSTANT_LEVER = 100;
    public static final int FORMULA_TYPE_PAGE_LEVER = 101;
    public static final int FORMULA_TYPE_GLOBAL_LEVER = 102;
    public static final int FORMULA_TYPE_GROUP_LEVER = 103;
    public static final int FORMULA_TYPE_RECORD_LEVER_PASS1 = 104;
    public static final int FORMULA_TYPE_RECORD_LEVER_PASS2 = 105;

    /**
     * Routes columnNames into the business-logic list when isBLData is set, and into the mapping
     * list otherwise, leaving the other list empty. With dataSetType -1, addElement performs its
     * scoped lookup and the dataSetType 3 scan does nothing. The returned parser is already
     * initialized.
     */
    private static ParseResource CreateParseParametersForQuery(JetUUniverse universe, String dataSourceName, String strQueryName, boolean isBLData, Vector columnNames) {
        Vector mappingFldsV = null, blColumnNamesV = null;
        if (isBLData) {
            mappingFldsV = new Vector();
            blColumnNamesV = columnNames;
        } else {
            mappingFldsV = columnNames;
            blColumnNamesV = new Vector();
        }
        ParseResource parse = new ParseResource(universe, dataSourceName, strQueryName, mappingFldsV, blColumnNamesV, new Vector(), isBLData, -1);
        parse.initialize();
        return parse;
    }

    //取得数据集中所使用到的所有参数
    public static Vector getParameterNames(JetUUniverse universe, String dataSourceName, String strQueryName, boolean isBLData, Vector columnNames) {
        Vector names = new Vector();
        ParseResource parse = CreateParseParametersForQuery(universe, dataSourceName, strQueryName, isBLData, columnNames);
        Hashtable params = parse.getParamsBuff();
        Object t = null;
        Enumeration en = params.keys();
        while (en.hasMoreElements()) {
            t = en.nextElement();
            if (!names.contains(t)) {
                names.add(t);
            }

        }
        return names;
    }

    /**
     *  内容由hashtable{参数名，ParamDesc}组成.
     */
    public static Hashtable getParameters(JetUUniverse universe, String dataSourceName, String strQueryName, boolean isBLData, Vector columnNames) {
        ParseResource parse = CreateParseParametersForQuery(universe, dataSourceName, strQueryName, isBLData, columnNames);
        return parse.getParamsBuff();
    }

    /**
     * Returns upper-cased parameter names under PARAMETER, DB-field mapping names under DBFIELD
     * and names of successfully parsed formulas under FORMULA. DBFIELD includes fields referenced
     * from formulas, not only the columns passed in.
     */
    public static Hashtable classfyResourceNames(JetUUniverse universe, String dataSourceName, String strQueryName, boolean isBLData, Vector columnNames) {
        Hashtable classfy = new Hashtable();
        ParseResource parse = CreateParseParametersForQuery(universe, dataSourceName, strQueryName, isBLData, columnNames);
        Hashtable params = parse.getParamsBuff();
        Vector paramsV = new Vector();
        Object t = null;
        Enumeration en = params.keys();
        while (en.hasMoreElements()) {
            t = en.nextElement();
            if (!classfy.contains(t)) {
                paramsV.add(t);
            }
        }
        classfy.put(PARAMETER, paramsV);
        classfy.put(DBFIELD, parse.getHtDbFieldNames());
        classfy.put(FORMULA, parse.getFmlNames());

        return classfy;
    }

    /**
     * Groups formula columns into vectors keyed by the Integer level code from
     * ReportTools.getFormulaType. Columns that are not a JetUFormula are left out, and levels with
     * no formula get no entry. Example: if columns A and B both resolve to formulas of type 103,
     * the result is {103: [A, B]}.
     */
    public static Hashtable classfyFmlNames(JetUUniverse universe, String dataSourceName, String strQueryName, boolean isBLData, Vector columnNames) {
        Hashtable classfy = new Hashtable();
        String realName;
        JetUResourceEntity computed = null;

        for (int i = 0; i < columnNames.size(); i++) {
            String name = (String) columnNames.elementAt(i);
            realName = "";
            // In business-logic mode each column is looked up through its referenced mapping name,
            // and columns whose node is missing or not a DataElementInfo are skipped. The vectors
            // still hold the names as passed in.
            if (isBLData) {
                BLNode node = findBLNode(universe, dataSourceName, strQueryName, name);
                if (node != null && node instanceof DataElementInfo) {
                    realName = ((DataElementInfo) node).getRefMappingName();
                } else {
                    continue;
                }
            } else {
                realName = name;
            }

            // This lookup is direct, without the validity check and global-parameter fallback that
            // ParseResource applies.
            computed = universe.getResourceByName(dataSourceName, strQueryName, realName);
            if (computed instanceof JetUFormula) {
                int type = ReportTools.getFormulaType(universe, dataSourceName, (JetUFormula) computed);
                Integer key = new Integer(type);
                Vector v = (Vector) classfy.get(key);
                if (v == null) {
                    v = new Vector();
                    classfy.put(key, v);
                }
                if (!v.contains(name)) {
                    v.add(name);
                }
            }
        }
        return classfy;
    }

    /**
     * Returns null when the query has no business logic or holds no node under column.
     */
    private static BLNode findBLNode(JetUUniverse universe, String dataSourceName, String queryName, String column) {
        JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
        JBusinessLogic bLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bLogic != null) {
            return bLogic.get(column);
        }
        return null;
    }

    /**
     * Returns the upper-cased parameter names a query needs, including those reached through
     * referenced and bound parameters. It returns null when either name is null, the parser cannot
     * be built, the query kind matches no branch or parsing throws.
     */
    public static String[] getQueryParamNames(JetUUniverse universe, String jdblName, String queryname) {

        if (jdblName == null || queryname == null) {
            return null;
        }
        IParseParametersForQuery parser;
        try {
            parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe,
                    jdblName, queryname);
        } catch (DSException e) {
            JRLog.error(3, 3215001, e);
            return null;
        }

        String[] paramNames = null;
        String wherePortionString = null, wherePortionName = null;
        String paramsFilter = null;

        if (parser.isSQLQuery()) {
            try {
                if (wherePortionName != null) {
                    paramNames = parser.getParameterNamesInSqlQueryByWherePortionName(
                            wherePortionName, paramsFilter);
                } else {
                    paramNames = parser.getParameterNamesInSqlQueryByWherePortionString(
                            wherePortionString, paramsFilter);
                }
            } catch (DSException ex) {
                JRLog.error(3, 3215002, ex);
            }
        } else if (parser.isProcedureQuery()) {
            paramNames = parser.getParameterNamesInProcedureQuery();
        } else if (parser.isUDSQuery()) {
            try {
                paramNames = parser.getParameterNamesInUDSQuery();
            } catch (DSException ex) {
                JRLog.error(3, 3215007, ex);
            }
        } else if (parser.isHDSQuery()) {
            try {
                paramNames = parser.getParameterNamesInHDSQuery();
            } catch (DSException ex) {
                JRLog.error(3, 3215007, ex);
            }

        }

        // paramNames stays null when the query kind matches none of the branches or a DSException
        // was caught, and then null is returned as for a parser that cannot be created.
        if (paramNames == null) {
            return null;
        }
        // The names found by the parser are treated as mapping names and resolved through
        // ParseResource, which also adds the parameters they refer to or bind.
        Vector fields = new Vector();
        for (int i = 0; i < paramNames.length; i++) {
            fields.add(paramNames[i]);
        }
        ParseResource dbparser = CreateParseParametersForQuery(universe, jdblName, queryname, false, fields);
        dbparser.initialize();
        String[] params = null;
        Set<String> paramsSet = dbparser.getParamsBuff().keySet();
        // The array follows Hashtable key order, and because of the expansion it can be longer
        // than paramNames.
        params = paramsSet.toArray(new String[0]);
        return params;
    }

    /**
     * Walks each top-level business-logic child with TreeIterater and collects the name of every
     * BLNode it yields, skipping other objects. The result is an empty vector when the query has
     * no business logic.
     */
    public static Vector getBusinessLogicResorceNames(JetUUniverse universe, String dataSourceName, String strQueryName) {
        Vector blNames = new Vector();
        JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, strQueryName);
        JBusinessLogic bLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bLogic != null) {
            BLNode[] nodes = bLogic.getBLChildren();
            for (int i = 0; i < nodes.length; i++) {
                BLNode node = nodes[i];
                Object obj = null;
                TreeIterater itt = new TreeIterater(node, false);
                while ((obj = itt.next()) != null) {
                    if (!(obj instanceof BLNode)) {
                        continue;
                    }
                    BLNode blnode = (BLNode) obj;
                    blNames.add(blnode.getName());
                }
            }
        }
        return blNames;
    }

    /**
     * Returns a mapping name only for element types 7, 4 and 5, whose nodes are cast to
     * DataElementInfo. Other types return null without logging, while a missing business logic or
     * node is logged and also returns null.
     */
    public static String getRefMappingName(JetUUniverse universe, String dataSourceName, String strQueryName, String elementName) {
        String mappingName = null;
        JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, strQueryName);
        JBusinessLogic bLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bLogic == null) {
            JRLog.error(2, 3215006, new String[]{elementName});
            return mappingName;
        }
        BLNode node = bLogic.get(elementName);
        if (node == null) {
            JRLog.error(2, 3215006, new String[]{elementName});
            return mappingName;
        }
        int type = node.getElementType();
        if (type == 7 || type == 4 || type == 5) {
            mappingName = ((DataElementInfo) node).getRefMappingName();
        }
        return mappingName;
    }
}
