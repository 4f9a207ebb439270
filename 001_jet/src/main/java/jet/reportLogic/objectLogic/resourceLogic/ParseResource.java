/*
 * Resolves a list of mapping names, or of business-logic column names, against a universe for one
 * data source and query. It sorts what it finds into buffers for DB fields, formulas and
 * parameters. A caller builds it, calls initialize, then reads the buffers through the getters.
 * initialize maps business-logic names to mapping names when isBLData is set and passes each name
 * to add, which looks the entity up with addElement and dispatches on its type. Formulas pull in
 * their referenced fields, parameters and child formulas, and parameters pull in bound and
 * referenced parameters, recursively; when dataSetType is 3 the query's own parameters are added
 * too.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaInfo;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

import toolkit.db.DbTools;

class ParseResource {

    protected JetUUniverse unvs;
    protected Vector mappingFlds; //格式：{表名_字段名，...}
    protected Vector blColumnNames;//格式：{商业逻辑字段名，...}
    protected Vector namesInReturnValue = new Vector();//存储过程的参数列表

    //输入的参数
    protected String strQueryName;
    protected String dataSourceName = "";

    //与数据集相关的对象1,存储放整个数据集里的DB字段,格式:Hashtable{字段名，UDBField}
    protected Hashtable htDbFields = new Hashtable();
    /**
     * Holds the same DB-field entities as htDbFields but keyed by business-logic column name; it
     * is filled only when add receives a non-null blName.
     */
    protected Hashtable htBlDbFields = new Hashtable(); //商业逻辑改名之后
    //与数据集相关的对象2,存储放整个数据集里的Formula字段
    protected Hashtable htFmls = new Hashtable();
    /**
     * Holds the same formulas as htFmls, keyed by business-logic column name, and likewise is
     * filled only when a blName is given.
     */
    protected Hashtable htBlFmls = new Hashtable(); //商业逻辑改名之后
    //与数据集相关的对象3,存储放整个数据集里的（Fromula，DB及根首条件中的）参数,格式:Hashtable{(参数名)，paramDesc}
    protected Hashtable paramsBuff = new Hashtable();
    /**
     * Holds upper-cased parameter names that also appear in namesInReturnValue, without duplicates
     * and in the order they were first buffered.
     */
    protected Vector returnValueParams = new Vector();//存储返回的参数值
    //存储被筛选Formula的度量字段
    protected Hashtable htMesures = new Hashtable();
    //存储被筛选Formula的Map_node
    protected Hashtable htBlNodes = new Hashtable();
    /**
     * Set only by the constructor. The value 0 disables the scoped lookup in addElement and the
     * not-found log in add, and the value 3 enables the extra scan in
     * checkIfMappingFldsValidToQuery.
     */
    protected int dataSetType = -1;
    protected boolean isBLData = false;// 传入的数据是否经过商业逻辑处理过的
    /**
     * Entries only match if they are upper-case, because every name this class passes to
     * putParameter is upper-cased first.
     */
    private Vector columnParams = new Vector();// 商业逻辑下拉选择框变量，一定要作为Column显示在结果集中

    /**
     * Stores the references it is given and resolves nothing; the buffers stay empty until
     * initialize is called.
     */
    public ParseResource(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector fields, Vector columnNames, Vector columnParams, boolean isBLData, int dataSetType) {
        this.unvs = unvs;
        this.mappingFlds = fields;
        this.blColumnNames = columnNames;
        this.columnParams = columnParams;
        this.strQueryName = strQueryName;
        this.dataSourceName = dataSourceName;
        this.dataSetType = dataSetType;
        this.isBLData = isBLData;
    }

    /**
     * A null argument keeps the existing empty vector, so putParameter can always call contains on
     * namesInReturnValue.
     */
    protected void setNamesInReturnValue(Vector names) {
        if (names == null) {
            return;
        }
        this.namesInReturnValue = names;
    }

    /**
     * In business-logic mode the business-logic names are mapped first, and mappingFlds is added
     * only if it is non-empty. Otherwise mappingFlds is added directly, and a null list is simply
     * skipped. The query-parameter scan always runs last, but it only acts for dataSetType 3.
     */
    protected void initialize() {
        if (isBLData) {
            mapBlColumnNames();
            if (mappingFlds != null && mappingFlds.size() > 0) {
                initMappingFields();
            }
        } else {
            initMappingFields();
        }
        checkIfMappingFldsValidToQuery();
    }

    //加入Query所使用到的MappingName，参数均将被加入paramsBuff之中
    //将输入的字段进行分类，如可能是字段，参数，还是ReportFomula
    protected void initMappingFields() {
        if (mappingFlds == null) {
            return;
        }
        int cnt = mappingFlds.size();
        // Each name is added with no business-logic name, so it reaches htDbFields or htFmls but
        // never the Bl tables.
        for (int i = 0; i < cnt; i++) {
            add((String) mappingFlds.elementAt(i), null);
        }
    }


    /**
     * For each business-logic column, finds its BLNode in the query's business logic and adds the
     * node's referenced mapping name, recording the column as its business-logic name. Columns
     * that are not found, or whose node is not a DataElementInfo, are logged and skipped.
     */
    private void mapBlColumnNames() {
        // name格式：员工所属地区，出货日期， 商业逻辑字段
        if (blColumnNames == null) {
            return;
        }

        for (int i = 0; i < blColumnNames.size(); i++) {
            String blColumn = (String) blColumnNames.elementAt(i);

            BLNode node = contains(blColumn);
            String name = "";

            if (node == null || !(node instanceof DataElementInfo)) {
                JRLog.error(3, 3215003, new Object[]{blColumn});
                continue;
            }

            // A DataElementInfo that is none of these three subtypes keeps the empty name, and
            // that empty name is still passed to add.
            if (node instanceof DimensionInfo) {
                name = ((DimensionInfo) node).getRefMappingName();
            } else if (node instanceof DetailInformation) {
                name = ((DetailInformation) node).getRefMappingName();
            } else if (node instanceof MeasureInfo) {
                name = ((MeasureInfo) node).getRefMappingName();
            }

            add(name, blColumn);
        }
    }

    /**
     * The first entry stored for a key wins; later duplicates of the same mapping or
     * business-logic name are ignored. Parameters are buffered under the upper-cased field name.
     */
    private void add(String fieldName, String blName) {
        JetUResourceEntity element = addElement(dataSourceName, strQueryName, fieldName);
        // When dataSetType is 0, a null element is not logged here; it matches none of the
        // instanceof checks below and is dropped.
        if (element == null && dataSetType != 0) {
            JRLog.error(3, 3215003, new Object[]{fieldName});
            return;
        }
        if ((element instanceof JetUDBField)) {
            if (!htDbFields.containsKey(fieldName)) {
                htDbFields.put(fieldName, element);
            }
            if (blName != null && !htBlDbFields.containsKey(blName)) {
                htBlDbFields.put(blName, element);
            }
        } else if ((element instanceof JetUFormulaInterface)) {
            putFormula(fieldName, blName, (JetUFormulaInterface) element);
        } else if (element instanceof JetUParameter) {
            putParameter(fieldName.toUpperCase(), (JetUParameter) element);
        }
    }

    //按名称查找资源实体，找不到时再查找全局参数
    private JetUResourceEntity addElement(String dataSourceName, String queryName, String fieldName) {
        JetUResourceEntity element = null;
        if (dataSetType != 0) {
            if (dataSourceName != null) {
                //增加精确查找
                element = unvs.getResourceByName(dataSourceName, queryName, fieldName);
            } else {
                element = unvs.getResourceByName(queryName, fieldName);
            }
        }
        if (element != null) {
            //增加精确查找
            if (dataSourceName != null && queryName != null) {
                // The universe check takes a vector of names, so a one-element vector validates
                // just this field.
                Vector v = new Vector(1);
                v.add(fieldName);
                try {
                    unvs.checkIfMappingFldsValidToQuery(dataSourceName, queryName, v);
                } catch (InvalidEntityException e) {
                    JRLog.error(3, 3215003, new Object[]{fieldName});
                    element = null;
                } catch (CannotFindQuery e) {
                    JRLog.error(3, 3215003, new Object[]{fieldName});
                    element = null;
                }
            } else {
                // A hit found without both a data source and a query cannot be validated, so it is
                // logged and discarded.
                JRLog.error(3, 3215003, new Object[]{dataSourceName, queryName});
                element = null;
            }
        }
        //找不到时再用全局的查找
        if (element == null) {
            JetUResourceEntity para = unvs.getAnyResourceByName(fieldName);
            //包含参数时
            if ((para != null && para instanceof JetUParameter)) {
                element = para;
            } else if (para == null && dataSetType == 0) {

            }
        }
        return element;
    }

    //将formula加入到缓冲区，并将所有引用到的DBField、参数及Formula加入到缓冲区
    protected void putFormula(String mappingName, String blName, JetUFormulaInterface fml) {
        FormulaInfo fmlInfo = fml.getFormulaInfo();
        if (fmlInfo.parseOK) {
            if (!htFmls.containsKey(mappingName)) {
                htFmls.put(mappingName, fml);
            }
            if (blName != null && !htBlFmls.containsKey(blName)) {
                htBlFmls.put(blName, fml);
            }
            putRefFldsToBuf(fmlInfo.refDBfield, htDbFields);
            putRefParamToBuf(fmlInfo.refParameter);
            putRefFmlsToBuf(fmlInfo.refFormula);
        } else {
            JRLog.error(3, 3215004, new Object[]{mappingName});
        }
    }

    /**
     * Child names that do not resolve to a formula are ignored without logging, and children are
     * buffered under their own names with no business-logic name.
     */
    private void putRefFmlsToBuf(Vector childFormulas) {
        JetUResourceEntity element = null;
        for (int i = 0; childFormulas != null && i < childFormulas.size(); i++) {
            String fmlName = (String) childFormulas.elementAt(i);
            element = addElement(dataSourceName, strQueryName, fmlName);
            if (element instanceof JetUFormulaInterface) {
                putFormula(fmlName, null, (JetUFormulaInterface) element);
            }
        }
    }

    /**
     * Picks the column flag, 1 for names listed in columnParams and 0 otherwise; the
     * three-argument overload may still turn 0 into 4.
     */
    protected void putParameter(String mappingName, JetUParameter param) {
        if (columnParams.contains(mappingName)) {
            //商业逻辑下拉变量 作为列显示
            putParameter(mappingName, param, 1);
        } else {
            putParameter(mappingName, param, 0);
        }
    }

    //将参数的ParamDesc加入缓冲区，并且若引用的参数的参数
    //将被加入缓冲区
    //列表绑定的参数，将自动加入绑定值参数
    //column:0-normal parameter; 1-column parameter ; 4- binding parameter; 5- value parameter
    protected void putParameter(String mappingName, JetUParameter param, int column) {
        if (paramsBuff.containsKey(mappingName)) {
            return;
        }
        ParamDesc pd = param.getParamDesc();
        pd.setBeColumn(column);  //for Hashtable(column,column Parameters).
        if ((!returnValueParams.contains(mappingName)) && namesInReturnValue.contains(mappingName)) {
            returnValueParams.addElement(mappingName);
        }

        // The descriptor is buffered before bindings and references are followed, so a recursive
        // visit to the same name stops at the containsKey check above.
        paramsBuff.put(mappingName, pd);
        String binding = pd.getBinding();

        String column2 = pd.getColumn();

        //for binding
        if (binding != null) {
            // The bound value parameter is stored under the upper-cased binding with flag 5 and
            // replaces any descriptor already held under that name, because this put skips the
            // duplicate check.
            JetUParameter valueT = (JetUParameter) unvs.getMaterialByName(dataSourceName, binding);
            if (valueT != null) {
                ParamDesc valuePd = valueT.getParamDesc();
                valuePd.setBeColumn(5);
                paramsBuff.put(binding.toUpperCase(), valuePd);
            }
        }

        // pd is still the original parameter's descriptor, so flag 4 lands on the original
        // parameter, not on the bound value parameter, when a binding exists.
        if (column == 0 && column2 != null && column2.length() > 0) {
            // Example: parameter P arrives with flag 0, a binding B and a non-empty column value;
            // P ends with flag 4 and B with flag 5. Had P arrived with flag 1, it would keep 1.
            pd.setBeColumn(4);
        }
        //用递归进行引用参数的加入(在ReportParameter是否已经有引用参数字段)
        if (param.isReferPara()) {
            // Each referenced parameter goes through the two-argument putParameter, so its flag is
            // recomputed from columnParams. Names that match an upper-case entry of mappingFlds
            // are skipped here, since they are added from that list.
            Hashtable refs = new Hashtable();
            param.getAllReferP(unvs, dataSourceName, strQueryName, refs);
            Enumeration rt = refs.keys();
            while (rt.hasMoreElements()) {
                String refName = (String) rt.nextElement();
                //已在映射字段中的参数不再加入
                if (mappingFlds == null || !mappingFlds.contains(refName.toUpperCase())) {
                    putParameter(refName.toUpperCase(), (JetUParameter) refs.get(refName));
                }
            }
        }
    }

    /**
     * Each name is resolved through addElement and stored under its own name if absent, whatever
     * entity type comes back, so a name resolving to a global parameter also lands in buf. Names
     * that do not resolve are logged.
     */
    protected void putRefFldsToBuf(Vector dbFields, Hashtable buf) {
        JetUResourceEntity element;
        for (int i = 0; dbFields != null && i < dbFields.size(); i++) {
            String fldName = (String) dbFields.elementAt(i);
            element = addElement(dataSourceName, strQueryName, fldName);
            if (!buf.containsKey(fldName) && element != null) {
                buf.put(fldName, element);
            } else if (element == null) {
                JRLog.error(3, 3215003, new Object[]{fldName});
            }
        }
    }

    /**
     * Buffers each referenced name that resolves to a parameter under its upper-cased name; null
     * input does nothing.
     */
    protected void putRefParamToBuf(Vector refParams) {
        if (refParams == null) {
            return;
        }
        JetUResourceEntity element;
        int cnt = refParams.size();
        for (int i = 0; i < cnt; i++) {
            String paramStr = (String) refParams.elementAt(i);
            element = addElement(dataSourceName, strQueryName, paramStr);
            if (element instanceof JetUParameter) {
                // Only a JetUParameter is added; a formula reference that resolves to a DB field
                // or formula is logged below.
                putParameter(paramStr.toUpperCase(), (JetUParameter) element);
            } else {
                JRLog.error(3, 3215003, new Object[]{paramStr});
            }
        }
    }

    /**
     * Keys come out in Hashtable enumeration order, not insertion order.
     */
    protected Vector getHtDbFieldNames() {
        Vector v = new Vector();
        Enumeration e = htDbFields.keys();
        while (e.hasMoreElements()) {
            v.add(e.nextElement());
        }
        return v;
    }

    protected Vector getHtDbFieldBlNames() {
        Vector v = new Vector();
        Enumeration e = htBlDbFields.keys();
        while (e.hasMoreElements()) {
            v.add(e.nextElement());
        }
        return v;
    }

    /**
     * Returns the entities rather than their names, in the same order as getHtDbFieldNames as long
     * as htDbFields does not change between the two calls.
     */
    protected Vector getHtDbFields() {
        Vector v = new Vector();
        Enumeration e = htDbFields.keys();
        while (e.hasMoreElements()) {
            v.add(htDbFields.get(e.nextElement()));
        }
        return v;
    }

    /**
     * Returns the live table, so callers see, and can change, the buffered descriptors.
     */
    protected Hashtable getParamsBuff() {
        return paramsBuff;
    }

    protected Vector getFmlNames() {
        Vector v = new Vector();
        Enumeration e = htFmls.keys();
        while (e.hasMoreElements()) {
            v.add(e.nextElement());
        }
        return v;
    }

    protected Vector getFmlBlNames() {
        Vector v = new Vector();
        Enumeration e = htBlFmls.keys();
        while (e.hasMoreElements()) {
            v.add(e.nextElement());
        }
        return v;
    }

    /**
     * Acts only when dataSetType is 3, treating the queriable as a JetUHierDataSource. It adds
     * parameters named in the parameter string, in a URI that starts with ':' or '@', and in the
     * queriable's parameter list. Names that do not resolve to a parameter are logged.
     */
    private void checkIfMappingFldsValidToQuery() {
        if (dataSetType != 3) {
            return;
        }

        JetUHierDataSource queriable = (JetUHierDataSource) unvs.getQueriableByResourceName(dataSourceName, strQueryName);

        String pString = queriable.getParameter();
        StringBuffer sPart = new StringBuffer(pString);
        String parameter = null;
        // The loop ends only when the call returns null for sPart; a fresh scratch buffer is
        // passed on each call.
        while ((parameter = DbTools.getFirstParameterNameInString(sPart, new StringBuffer())) != null) {
            JetUResourceEntity jr = addElement(dataSourceName, strQueryName, parameter);
            if (jr instanceof JetUParameter) {
                putParameter(parameter.toUpperCase(), (JetUParameter) jr);
            } else {
                JRLog.error(3, 3215003, new Object[]{parameter});
            }
        }

        String url = queriable.getURI();
        // Example: the URI ":region" gives prmStr "region", which is buffered as REGION if it
        // resolves to a parameter.
        if (url.startsWith(":") || url.startsWith("@")) {
            String prmStr = url.substring(1);
            JetUResourceEntity jr = addElement(dataSourceName, strQueryName, prmStr);
            if (jr instanceof JetUParameter) {
                putParameter(prmStr.toUpperCase(), (JetUParameter) jr);
            } else {
                JRLog.error(3, 3215003, new Object[]{prmStr});
            }
        }
        Vector params = queriable.getParams();
        if (params != null) {
            int length = params.size();
            for (int i = 0; i < length; i++) {
                String name = (String) params.elementAt(i);
                JetUResourceEntity p = addElement(dataSourceName, strQueryName, (String) params.elementAt(i));
                if (p instanceof JetUParameter) {
                    putParameter(name.toUpperCase(), (JetUParameter) p);
                } else {
                    JRLog.error(3, 3215003, new Object[]{name});
                }
            }
        }
    }

    /**
     * Returns null when the query has no business logic; otherwise it returns whatever node that
     * logic holds under the column name, which may itself be null.
     */
    private BLNode contains(String strBizColumn) {
        JetUQueriable queriable = unvs.getQueriableByResourceName(dataSourceName, strQueryName);
        JBusinessLogic bLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bLogic != null) {
            BLNode node = bLogic.get(strBizColumn);
            return node;
        }
        return null;
    }
}
