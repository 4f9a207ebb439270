/*
 * Helpers that resolve catalog handles through CatalogAPI.getObj and return the names, values or
 * operators a condition builder offers for a selected field. Most handle lookups start from a
 * view, pick BLNodes of one element type, and keep only those whose column SQL type matches the
 * selected field's. They then trim the matches into an array of exact length. The view's tree is
 * flattened by getAll, and the per-user variants first drop nodes that fail a P_VISIBLE check
 * against the universe's cube authorize manager. A node's SQL type comes from climbing its parents
 * to the enclosing JetUDatabase and reading the column description of the resource its mapping
 * name refers to. Other methods fetch column values through DataCollection, build an expression
 * factory, and add a formula derived from a measure.
 */
package jet.api;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;

import java.security.acl.Permission;
import java.sql.Types;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.DataCollection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Measure;

public class APITools {
    /**
     * ops and intops are parallel: intops[k] is k, the position of the operator text in ops. For
     * example, IN is 8 and ops[8] is "in". getOperators and getIntOperators hand out these same
     * array objects, so a change made by one caller is seen by every later caller.
     */
    public static String[] ops = { ">", ">=", "=", "!=", "<=", "<", "like", "not like", "in", "not in", "between", "not between", "is null", "is not null"};
    /**
     * Each constant equals the index of its operator string in ops, from GREAT = 0 (">") to
     * NOTNULL = 13 ("is not null").
     */
    public static int GREAT=0,GREATEQUAL=1,EQUAL=2,NOTEQUAL=3,LESSEQUAL=4,LESS=5,LIKE=6,NOTLIKE=7,IN=8,NOTIN=9,BETWEEN=10,NOTBETWEEN=11,ISNULL=12,NOTNULL=13;
    public static int[] intops = new int[]{GREAT,GREATEQUAL,EQUAL,NOTEQUAL,LESSEQUAL,LESS,LIKE,NOTLIKE,IN,NOTIN,BETWEEN,NOTBETWEEN,ISNULL,NOTNULL};

    /**
     * Flattens a container into its direct children followed by each child container's own
     * flattened result, appended in child order. If the children are [A, C], C holds [x, y], and x
     * holds [z], C yields [x, y, z] and the result is [A, C, x, y, z]. So each level is listed
     * before the levels below it.
     */
    public static BLNode[] getAll(BLContainer parts){
        BLNode[] bl = parts.getBLChildren();
        // A container with no children leaves this zero-length array as the result.
        BLNode[] retVal = new BLNode[bl.length];
        if(bl!=null&&bl.length>0){
            // The children are copied into a new array, so appending never writes into the array
            // returned by getBLChildren.
            BLNode[] temp = new BLNode[bl.length];
            System.arraycopy(bl,0,temp,0,bl.length);
            retVal = temp;

            for(int index=0;index<bl.length;index++){
                if(bl[index] instanceof BLContainer){
                    BLNode[] tmpPrts = getAll((BLContainer)bl[index]);
                    // Each append allocates a new array of the combined length and copies both
                    // parts into it. The final length is the total number of nodes in the subtree.
                    BLNode[] repeatVal = new BLNode[retVal.length+tmpPrts.length];
                    System.arraycopy(retVal,0,repeatVal,0,retVal.length);
                    System.arraycopy(tmpPrts,0,repeatVal,retVal.length,tmpPrts.length);
                    retVal = repeatVal;
                }
            }
        }
        return retVal;
    }

    /**
     * Visibility is checked on the direct children of parts. Descendants of a visible container
     * come from a recursive call that checks each level the same way.
     */
    public static BLNode[] getAll(CatalogAPI api,String user,BLContainer parts){
        BLNode[] bl = parts.getBLChildren();
        int count=0;
        // tempVal is sized for every child but filled from the front with visible ones only; count
        // then trims it to bl2. A container that fails the check is dropped together with its
        // whole subtree, even when some of its descendants would pass.
        BLNode[] tempVal = new BLNode[bl.length];
        for(int i=0;i<bl.length;i++){
            // Each call to hasPermission fetches the authorize manager again. An InvalidResource
            // failure counts as not visible.
            if(hasPermission(api,user,bl[i].getBLQualifyName(),Permissions.P_VISIBLE)){
                tempVal[count] = bl[i];
                count++;
            }
        }
        BLNode[] bl2 = new BLNode[count];
        System.arraycopy(tempVal,0,bl2,0,count);
        BLNode[] retVal = new BLNode[bl2.length];
        if(bl2!=null&&bl2.length>0){
            BLNode[] temp = new BLNode[bl2.length];
            System.arraycopy(bl2,0,temp,0,bl2.length);
            retVal = temp;

            for(int index=0;index<bl2.length;index++){
                if(bl2[index] instanceof BLContainer){
                    BLNode[] tmpPrts = getAll(api,user,(BLContainer)bl2[index]);
                    BLNode[] repeatVal = new BLNode[retVal.length+tmpPrts.length];
                    System.arraycopy(retVal,0,repeatVal,0,retVal.length);
                    System.arraycopy(tmpPrts,0,repeatVal,retVal.length,tmpPrts.length);
                    retVal = repeatVal;
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the qualified names of measure nodes anywhere under a CategoryInfo or DimensionInfo
     * view whose SQL type equals the selected field's. An unknown view, a view of another kind, or
     * a selected field that is not a DataElement gives an empty array.
     */
    public static String[] getBLMeasureHandles(CatalogAPI i,String viewName,String selectedField) {

        Object obj = i.getObj(viewName);

        if (obj == null || ((obj instanceof CategoryInfo) == false && (obj instanceof DimensionInfo) == false)) {
            return new String[0];
        }

        BLNode[] allBLFields = getAll((BLContainer) obj);
        String[] measureNames = new String[allBLFields.length];

        int count = 0;
        int sqlType;
        int fieldType;

        Object selObj = i.getObj(selectedField);
        if (selObj != null && (selObj instanceof DataElement)) {
            // When the selected field's resource cannot be found, getSqlType gives -1. Then only
            // measures whose type also resolves to -1 match.
            sqlType = getSqlType((DataElement)selObj);
        } else {
            return new String[0];
        }

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            // element type 5: measures
            if (fieldType == 5) {
                // Every node of element type 5 must be a DataElement and a JetObject, or these
                // casts throw ClassCastException.
                if (getSqlType((DataElement)allBLFields[index]) == sqlType) {
                    measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                    count++;
                }
            }
        }

        // measureNames was sized for the whole tree, so only the first count slots hold matches.
        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Same filter as getBLMeasureHandles, but the tree comes from the per-user getAll. Nodes the
     * user cannot see, and everything beneath a hidden container, never reach the type test.
     */
    public static String[] getBLMeasureHandlesByUser(CatalogAPI i,String viewName,String selectedField,String user) {

        Object obj = i.getObj(viewName);

        if (obj == null || ((obj instanceof CategoryInfo) == false && (obj instanceof DimensionInfo) == false)) {
            return new String[0];
        }

        BLNode[] allBLFields = getAll(i,user,(BLContainer) obj);
        String[] measureNames = new String[allBLFields.length];

        int count = 0;
        int sqlType;
        int fieldType;

        Object selObj = i.getObj(selectedField);
        if (selObj != null && (selObj instanceof DataElement)) {
            sqlType = getSqlType((DataElement)selObj);
        } else {
            return new String[0];
        }

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            if (fieldType == 5) {
                if (getSqlType((DataElement)allBLFields[index]) == sqlType) {
                    measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                    count++;
                }
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Accepts only CategoryInfo views; a DimensionInfo view returns empty here. From the whole
     * tree it keeps detail nodes whose SQL type matches the selected field. A node whose resource
     * is a JetUFormula is kept only when its formula type is 104 or 100. Nodes backed by any other
     * resource, or by none, are kept without that test.
     */
    public static String[] getBLDetailHandles(CatalogAPI i,String viewName,String selectedField) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new String[0];
        }

        BLNode[] allBLFields = getAll((BLContainer) obj);
        String[] measureNames = new String[allBLFields.length];

        int count = 0;
        int sqlType;
        int fieldType;

        Object selObj = i.getObj(selectedField);
        if (selObj != null && (selObj instanceof DataElement)) {
            sqlType = getSqlType((DataElement)selObj);
        } else {
            return new String[0];
        }

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            // element type 7: detail fields
            if (fieldType == 7) {
                if (getSqlType((DataElement)allBLFields[index]) == sqlType) {
                    JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                    // only formulas of type 104 or 100 are accepted
                    if (resource instanceof JetUFormula) {
                        // The formula type comes from ReportTools with null passed for its first
                        // two arguments, so only the formula itself is supplied.
                        int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                        if (type != 104 && type != 100) {
                            continue;
                        }
                    }

                    measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                    count++;
                }
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Per-user form of the three-argument getBLDetailHandles, working on the visibility-filtered
     * tree.
     */
    public static String[] getBLDetailHandlesByUser(CatalogAPI i,String viewName,String selectedField,String user) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new String[0];
        }

        BLNode[] allBLFields = getAll(i,user,(BLContainer) obj);
        String[] measureNames = new String[allBLFields.length];

        int count = 0;
        int sqlType;
        int fieldType;

        Object selObj = i.getObj(selectedField);
        if (selObj != null && (selObj instanceof DataElement)) {
            sqlType = getSqlType((DataElement)selObj);
        } else {
            return new String[0];
        }

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            if (fieldType == 7) {
                if (getSqlType((DataElement)allBLFields[index]) == sqlType) {
                    JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                    if (resource instanceof JetUFormula) {
                        int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                        if (type != 104 && type != 100) {
                            continue;
                        }
                    }

                    measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                    count++;
                }
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Unlike the three-argument form, this looks only at the view's direct children and applies no
     * SQL-type match. It also accepts DimensionInfo views as well as CategoryInfo.
     */
    public static String[] getBLDetailHandles(CatalogAPI i,String viewName) {

        Object obj = i.getObj(viewName);

        // Because && binds tighter than ||, this reads as null, or neither CategoryInfo nor
        // DimensionInfo. That is the same test other methods write with explicit parentheses.
        if (obj == null || (obj instanceof CategoryInfo) == false && (obj instanceof DimensionInfo) == false) {
            return new String[0];
        }

        BLNode[] allBLFields = ((BLContainer) obj).getBLChildren();
        String[] measureNames = new String[allBLFields.length];

        int fieldType;
        int count = 0;

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            if (fieldType == 7) {
                JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                if (resource instanceof JetUFormula) {
                    int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                    if (type != 104 && type != 100) {
                        continue;
                    }
                }

                measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                count++;
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Per-user form of the two-argument getBLDetailHandles. Visibility is checked only on the
     * direct children, since there is no recursion here.
     */
    public static String[] getBLDetailHandlesByUser(CatalogAPI i,String viewName,String user) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false && (obj instanceof DimensionInfo) == false) {
            return new String[0];
        }

        int count=0;
        BLNode[] tempVal = ((BLContainer) obj).getBLChildren();
        BLNode[] allBLFields = new BLNode[tempVal.length];
        for(int i1=0;i1<tempVal.length;i1++){
            if(hasPermission(i,user,tempVal[i1].getBLQualifyName(),Permissions.P_VISIBLE)){
                allBLFields[count] = tempVal[i1];
                count++;
            }
        }
        BLNode[] temp = new BLNode[count];
        System.arraycopy(allBLFields,0,temp,0,count);
        allBLFields = temp;
        String[] measureNames = new String[allBLFields.length];

        int fieldType;
        // count is reused: after trimming to the visible children it restarts at zero to index the
        // accepted names.
        count = 0;

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            if (fieldType == 7) {
                JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                if (resource instanceof JetUFormula) {
                    int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                    if (type != 104 && type != 100) {
                        continue;
                    }
                }

                measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                count++;
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Dimension nodes (type 4) anywhere under a CategoryInfo view, matched on the selected field's
     * SQL type. A JetUFormula resource must be of formula type 104 or 100 to be kept.
     */
    public static String[] getBLDimensionHandles(CatalogAPI i,String viewName,String pSelectedField) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new String[0];
        }

        BLNode[] allBLFields = getAll((BLContainer) obj);
        String[] measureNames = new String[allBLFields.length];

        int count = 0;
        int sqlType;
        int fieldType;

        Object selField = i.getObj(pSelectedField);
        if (selField != null && (selField instanceof DataElement)) {
            sqlType = getSqlType((DataElement)selField);
        } else {
            return new String[0];
        }

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            // element type 4: dimension fields
            if (fieldType == 4) {
                if (getSqlType((DataElement)allBLFields[index]) == sqlType) {
                    JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                    if (resource instanceof JetUFormula) {
                        int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                        if (type != 104 && type != 100) {
                            continue;
                        }
                    }

                    measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                    count++;
                }
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Per-user form of getBLDimensionHandles, working on the visibility-filtered tree.
     */
    public static String[] getBLDimensionHandlesByUser(CatalogAPI i,String viewName,String pSelectedField,String user) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new String[0];
        }

        BLNode[] allBLFields = getAll(i,user,(BLContainer) obj);
        String[] measureNames = new String[allBLFields.length];

        int count = 0;
        int sqlType;
        int fieldType;

        Object selField = i.getObj(pSelectedField);
        if (selField != null && (selField instanceof DataElement)) {
            sqlType = getSqlType((DataElement)selField);
        } else {
            return new String[0];
        }

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            if (fieldType == 4) {
                if (getSqlType((DataElement)allBLFields[index]) == sqlType) {
                    JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                    if (resource instanceof JetUFormula) {
                        int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                        if (type != 104 && type != 100) {
                            continue;
                        }
                    }

                    measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                    count++;
                }
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Direct children only and no SQL-type match. Unlike the two-argument detail lookup, only a
     * CategoryInfo view is accepted.
     */
    public static String[] getBLDimensionHandles(CatalogAPI i,String viewName) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new String[0];
        }

        BLNode[] allBLFields = ((BLContainer) obj).getBLChildren();
        String[] measureNames = new String[allBLFields.length];

        int fieldType;
        int count = 0;

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            if (fieldType == 4) {
                JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                if (resource instanceof JetUFormula) {
                    int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                    if (type != 104 && type != 100) {
                        continue;
                    }
                }
                measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                count++;
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Per-user form of the two-argument getBLDimensionHandles. The visibility check covers only
     * the direct children.
     */
    public static String[] getBLDimensionHandlesByUser(CatalogAPI i,String viewName,String user) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new String[0];
        }

        int count=0;
        BLNode[] tempVal = ((BLContainer) obj).getBLChildren();
        BLNode[] allBLFields = new BLNode[tempVal.length];
        for(int i1=0;i1<tempVal.length;i1++){
            if(hasPermission(i,user,tempVal[i1].getBLQualifyName(),Permissions.P_VISIBLE)){
                allBLFields[count] = tempVal[i1];
                count++;
            }
        }
        BLNode[] temp = new BLNode[count];
        System.arraycopy(allBLFields,0,temp,0,count);
        allBLFields = temp;
        String[] measureNames = new String[allBLFields.length];

        int fieldType;
        count = 0;

        for (int index = 0; index < allBLFields.length; index++) {
            fieldType = allBLFields[index].getElementType();

            if (fieldType == 4) {
                JetUResourceEntity resource = getResource((DataElement)allBLFields[index]);

                if (resource instanceof JetUFormula) {
                    int type = ReportTools.getFormulaType(null, null, (JetUFormula) resource);

                    if (type != 104 && type != 100) {
                        continue;
                    }
                }
                measureNames[count] = ((JetObject)allBLFields[index]).getQualifyName();
                count++;
            }
        }

        String[] rMeasureNames = new String[count];
        System.arraycopy(measureNames, 0, rMeasureNames, 0, count);

        return rMeasureNames;
    }

    /**
     * Returns the qualified names of the named database's parameters whose column SQL type equals
     * the selected field's. The database is checked first, so an unknown fileName gives an empty
     * array even when the field is valid.
     */
    public static String[] getParameterHandles(CatalogAPI i,String fileName,String pSelectedField) {

        JetUDatabase database = i.getUniverse().getDatabase(fileName);

        if (database == null) {
            return new String[0];
        }

        Vector parameters = database.getParameters();
        JetUParameter parameter;
        String[] paramNames = new String[parameters.size()];
        int count = 0;
        Object obj = null;
        int sqlType;

        Object selField = i.getObj(pSelectedField);
        if (selField != null && (selField instanceof DataElement)) {
            sqlType = getSqlType((DataElement)selField);
        } else {
            return new String[0];
        }

        for (int index = 0; index < parameters.size(); index++) {
            parameter = (JetUParameter) (parameters.elementAt(index));

            // Parameters are compared on their own column description directly rather than through
            // getSqlType. Every element of the parameter Vector must be a JetUParameter.
            if (parameter.getColDesc().getSqlType() == sqlType) {
                paramNames[count] = parameter.getQualifyName();
                count++;
            }
        }

        String[] rParamNames = new String[count];
        System.arraycopy(paramNames, 0, rParamNames, 0, count);

        return rParamNames;
    }

    /**
     * The arguments are ignored; every field gets the full operator list.
     */
    public static String[] getOperators(CatalogAPI i,String viewName,String pSelectedField) {
        return ops;
    }

    public static int[] getIntOperators(CatalogAPI i,String viewName,String pSelectedField) {
        return intops;
    }

    /**
     * Only a CHAR or VARCHAR selected field gets the single special value "username". Every other
     * SQL type, including the -1 of an unresolved resource, gets the empty array.
     */
    public static String[] getSpecialFields(CatalogAPI i,String viewName,String pSelectedField) {
        String[] fields = new String[0];

        Object obj = i.getObj(pSelectedField);

        if (obj == null || (obj instanceof DataElement) == false) {
            return fields;
        }

        int sqlType = getSqlType((DataElement)obj);

        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
                fields = new String[]{"username"};
                break;
        }

        return fields;
    }

    /**
     * Climbs the parent chain to the nearest JetUDatabase and looks up the resource named by the
     * element's mapping name. Returns that column's SQL type, or -1 when no resource has that
     * name. The element must sit below a JetUDatabase: otherwise container ends as null and the
     * lookup throws NullPointerException. Every ancestor passed on the way must be a JetObject for
     * the cast in the climb.
     */
    private static int getSqlType(DataElement baseElement) {
        JetContainable container = baseElement.getParent();
        int sqlType = -1;

        while (container != null && (container instanceof JetUDatabase) == false) {
            container = ((JetObject) container).getParent();
        }

        JetUDatabase database = (JetUDatabase) container;
        JetUResourceEntity resource = database.getResourceByName(baseElement.getRefMappingName());

        if (resource != null) {
            sqlType = resource.getColDesc().getSqlType();
        }

        return sqlType;
    }

    /**
     * Same parent climb as getSqlType, but returns the resource entity itself, or null when the
     * name is unknown. The callers use it to test for formula resources.
     */
    private static JetUResourceEntity getResource(DataElement baseElement) {
        JetContainable container = baseElement.getParent();
        int sqlType = -1;

        while (container != null && (container instanceof JetUDatabase) == false) {
            container = ((JetObject) container).getParent();
        }

        JetUDatabase database = (JetUDatabase) container;

        return database.getResourceByName(baseElement.getRefMappingName());
    }

    /**
     * Returns null unless fileName names a database in the universe and viewHandle resolves to a
     * JBusinessLogic. Each call builds a new factory over the universe, the file name and that
     * business logic.
     */
    public static IExpressionFactory getIExpressionFactory(CatalogAPI i,String fileName,String viewHandle) {
        JetUDatabase database = i.getUniverse().getDatabase(fileName);

        if (database == null) {
            return null;
        }

        Object obj = i.getObj(viewHandle);

        if (obj == null || (obj instanceof JBusinessLogic) == false) {
            return null;
        }

        return new ExpressionFactoryImpl(i.getUniverse(), fileName, (JBusinessLogic) obj);
    }

    /**
     * viewName is only checked to be a CategoryInfo; the values come from the selected field's
     * database resource, queried by table and column name. Bad inputs give an empty array, a
     * formula column gives null, and a failed query also leaves result null.
     */
    public static Vector[] getValues(CatalogAPI i,String viewName,String pSelectedField) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new Vector[0];
        }

        Object selObj = i.getObj(pSelectedField);

        if (selObj == null || (selObj instanceof DataElement) == false) {
            return new Vector[0];
        }

        JetContainable container = ((JetObject) selObj).getParent();

        while (container != null && (container instanceof JetUDatabase) == false) {
            container = ((JetObject) container).getParent();
        }

        JetUUniverse dataSource = i.getUniverse();

        String columnName = ((DataElement)selObj).getRefMappingName();
        String tableName = ((JetUDatabase) container).getResourceName();
        Vector[] result = null;

        JetUResourceEntity resource = ((JetUDatabase) container).getResourceByName(columnName);

        if (resource instanceof JetUFormula) {
            return null;
        }

        try {
            DataCollection data = new DataCollection();
            // The query is limited to 500 records.
            data.setRecordsToDisplay(500);
            result = data.getResultSet(dataSource, tableName, columnName, (Vector) null, true);
        } catch (ClassCastException cce) {
            i.I(cce);
            // Both catch branches pass the exception to i.I. result is assigned only when
            // getResultSet returns, so either failure yields null.
            return null;
        } catch (Exception e) {
            i.I(e);
        }
        return result;
    }

    /**
     * Same as the three-argument getValues, but passes disField to the query. It also returns null
     * for UDS, procedure, file-query and formula-query fields as well as formulas.
     */
    public static Vector[] getValues(CatalogAPI i,String viewName,String pSelectedField,String disField) {

        Object obj = i.getObj(viewName);

        if (obj == null || (obj instanceof CategoryInfo) == false) {
            return new Vector[0];
        }

        Object selObj = i.getObj(pSelectedField);

        if (selObj == null || (selObj instanceof DataElement) == false) {
            return new Vector[0];
        }

        JetContainable container = ((JetObject) selObj).getParent();

        while (container != null && (container instanceof JetUDatabase) == false) {
            container = ((JetObject) container).getParent();
        }

        JetUUniverse dataSource = i.getUniverse();

        String columnName = ((DataElement)selObj).getRefMappingName();
        String tableName = ((JetUDatabase) container).getResourceName();
        Vector[] result = null;

        JetUResourceEntity resource = ((JetUDatabase) container).getResourceByName(columnName);

        // computed and procedure-based fields have no values to query
        if (resource instanceof JetUFormula ||
                resource instanceof JetUUDSField ||
                resource instanceof JetUProcField ||
                resource instanceof JetUFileQueryField ||
                resource instanceof JetUFmlQueryField) {
            return null;
        }

        try {
            DataCollection data = new DataCollection();
            data.setRecordsToDisplay(500);
            result = data.getResultSet(dataSource, tableName, columnName, (Vector) null, true, disField);
        } catch (ClassCastException cce) {
            i.I(cce);
            return null;
        } catch (Exception e) {
            i.I(e);
            e.printStackTrace();
        }
        return result;

    }

    /**
     * viewName is not used. pFileHandle must resolve to a JBusinessLogic, and qualifyObjName must
     * name an object in it. A missing name makes get return something the cast and call cannot
     * use.
     */
    public static String getBLNodeHandle(CatalogAPI i,String viewName,String pFileHandle,String qualifyObjName) {
        String fileName = null;
        Object obj = i.getObj(pFileHandle);

        if (obj == null || (obj instanceof JBusinessLogic) == false) {
            return null;
        }

        return ((JetObject) ((JBusinessLogic) obj).get(qualifyObjName)).getQualifyName();
    }

    /**
     * The authorize manager is looked up by the universe's full file name on every call. An
     * InvalidResource is passed to i.I and the check reports false, so the object is treated as
     * not permitted.
     */
    private static boolean hasPermission(CatalogAPI i,String user,String objName,Permission p){
        AuthorizeManager pManager = SecurityService.getInstance().getCubeAuthorizeManager(i.getUniverse().getFullFileName());
        boolean flag = false;

        try {
            flag = pManager.checkPermission(user,objName,p);
        } catch (InvalidResource invalidResource) {
            i.I(invalidResource);
        }
        return flag;
    }

    /**
     * Adds a formula to fileName built from a measure and returns the new formula's name, or null
     * if the handle is not a Measure or the insert fails. When a summary resource (handle type 10)
     * exists for the measure's mapping name, its function and group-by field are used. Otherwise
     * the measure's own aggregate function and mapping name are used.
     */
    public static String createFmlBySum(CatalogAPI api,String fileName,String baseHandle) {
        String measureHandle = null;

        if (baseHandle != null) {
            Object obj = api.getObj(baseHandle);

            if (obj != null && (obj instanceof Measure)) {
                // resource type 10: summary
                String summaryHandle = api.getHandle(fileName,((Measure)obj).getRefMappingName(),10);

                if (summaryHandle != null) {
                    JetUSummary summary = (JetUSummary) api.getObj(summaryHandle);
                    // The name joins function and field unquoted, for example Sum and Amount give
                    // SumAmount. Only the field reference inside the formula is quoted.
                    String fmlName = summary.function.get() + summary.groupbyFld.get();
                    String fmlFld = summary.groupbyFld.get();

                    if (fmlFld.indexOf(" ") != -1) {
                        fmlFld = '"' + fmlFld + '"';
                    }

                    // With function Sum and field Unit Price this builds the text "Sum"+" "+@"Unit
                    // Price". With field Amount it builds "Sum"+" "+@Amount.
                    String fml = '"' + summary.function.get() + "\"" + '+' + '"' + " " + '"' + "+@" + fmlFld;
                    int temp = 0;
                    String fmlTemp = fmlName;

                    // On a name clash the suffix starts at 0, because temp is post-incremented.
                    // The tries go SumAmount, SumAmount0, SumAmount1 and so on until the name is
                    // free.
                    while (api.isNameExist(fileName,fmlTemp)) {
                        fmlTemp = fmlName + temp++;
                    }

                    // The formula is inserted with an empty second text argument. The handle is
                    // set only when insert returns non-null.
                    if (api.insert(fileName,fmlTemp,"",fml) != null) {
                        measureHandle = fmlTemp;
                    }
                } else {
                    String fmlName = ((Measure) obj).getAggFunction() +
                            ((Measure) obj).getRefMappingName();
                    String fmlFld =
                            ((Measure) obj).getRefMappingName();
                    if (fmlFld.indexOf(" ") != -1) {
                        fmlFld = '"' + fmlFld + '"';
                    }

                    String fml = '"' +
                            ((Measure) obj).getAggFunction() + "\"" + '+' + '"' + " " + '"'
                            + "+@" + fmlFld;
                    int temp = 0;
                    String fmlTemp = fmlName;
                    while (api.isNameExist(fileName,fmlTemp)) {
                        fmlTemp = fmlName + temp++;
                    }
                    if (api.insert(fileName,fmlTemp,"",fml) != null) {
                        measureHandle = fmlTemp;
                    }
                }
            }
        }

        return (measureHandle);
    }

    /**
     * Returns the aggregation function behind a measure: the summary's function when a type-10
     * summary handle exists for its mapping name, otherwise the measure's own aggregate function.
     * A null handle or a non-Measure object gives null.
     */
    public static String getMeasureFunction(CatalogAPI api,String fileName,String baseHandle) {
        if (baseHandle != null) {
            Object obj = api.getObj(baseHandle);
            if (obj != null && (obj instanceof Measure)) {
                String summaryHandle = api.getHandle(fileName,((Measure)obj).getRefMappingName(),10);

                if (summaryHandle != null) {

                    JetUSummary summary = (JetUSummary) api.getObj(summaryHandle);
                    return summary.function.get();
                } else {
                    return ((Measure) obj).getAggFunction();
                }
            }
        }

        return null;
    }

    /**
     * Returns the summary's fldName when a summary exists; createFmlBySum uses groupbyFld instead.
     * Otherwise it returns the measure's mapping name, and null for a null handle or a non-Measure
     * object.
     */
    public static String getMeasureField(CatalogAPI api,String fileName,String baseHandle) {
        if (baseHandle != null) {
            Object obj = api.getObj(baseHandle);
            if (obj != null && (obj instanceof Measure)) {
                String summaryHandle = api.getHandle(fileName,((Measure)obj).getRefMappingName(),10);

                if (summaryHandle != null) {

                    JetUSummary summary = (JetUSummary) api.getObj(summaryHandle);
                    return summary.fldName.get();
                } else {
                    return ((Measure) obj).getRefMappingName();
                }
            }
        }

        return null;
    }

    /**
     * isShortName picks the display name, otherwise the full name. Only CategoryInfo views are
     * recognized, so a DimensionInfo or unknown handle gives null.
     */
    public static String getBLViewName(CatalogAPI api,String viewName,boolean isShortName) {
        Object obj = api.getObj(viewName);

        if (obj != null && (obj instanceof CategoryInfo)) {
            if (isShortName) {
                return ((CategoryInfo) obj).getDisplayName();
            } else {
                return ((CategoryInfo) obj).getName();
            }
        }

        return null;
    }
}
