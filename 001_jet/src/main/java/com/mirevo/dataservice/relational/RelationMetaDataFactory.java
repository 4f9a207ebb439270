/*
 * Builds RelationMetaData, an ordered array of attributes, from an AttributeContainer, optionally
 * checked against a list of mapping names or a JDBC result set. Name-based creation keeps only the
 * DB fields and functions whose alias matches a requested name, after names that belong to
 * parameters have been dropped. Result-set creation works out each DB field's 1-based column
 * position, either with findColumn or by scanning ResultSetMetaData for column name, label, table,
 * schema and catalog. It stores that position on the field with setFieldIndex and then sorts the
 * fields with RdbDataFieldComparator. These calls change the field objects held by the container,
 * so a position set by one call is seen by later calls, which may keep it.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.IntSet;

public class RelationMetaDataFactory {
    /**
     * Debug logger; the name-based factory uses it to record the requested names and the names it
     * resolved.
     */
    private static final DSLog logger = DSLog.getDSLog(RelationMetaDataFactory.class.getName());

    /**
     * Puts all DB fields first and all functions after them, each group in container order, with
     * no filtering; the relation id is passed through unchanged.
     */
    public static RelationMetaData create(String jcr, AttributeContainer ac) {
        JDSDataField[] pfs  = ac.getAllDBFields();
        FormulaMapping[] fms  = ac.getAllFunctions();

        JAttribute[] elts  = new JAttribute[pfs.length + fms.length];

        int idx = 0;
        for (JAttribute pf: pfs) {
            elts[idx++] = pf;
        }

        for (JAttribute mf: fms) {
            elts[idx++] = mf;
        }

        return new RelationMetaData(jcr, elts);
    }

    /**
     * Keeps the DB fields and functions whose alias equals one of the requested names, ignoring
     * case, with DB fields ahead of functions in container order. For names [ID, Total, p1], where
     * p1 is a parameter alias, the check list becomes [ID, Total]. A DB field aliased "id" and a
     * function aliased "TOTAL" then give idx 2, which equals the name count, so the array is cut
     * to length 2.
     */
    public static RelationMetaData create(String relationId, String[] names, AttributeContainer ac) throws DSException {
        // A null name array is rejected before it is used; an empty array only produces a debug
        // line and goes on.
        if (null == names) throw new IllegalArgumentException("mapping name can be not null");
        logger.debug("Relation metadata start :");
        if (names.length < 1) logger.debug("mapping name length = " + names.length);
        if (null == ac) throw new IllegalArgumentException("attribute container can not null");

        // Sized from the name count before parameter names are removed; the array is trimmed to
        // idx before it is returned.
        JAttribute[] elts = new JAttribute[names.length];
        JDSDataField[] pfs = ac.getAllDBFields();
        FormulaMapping[] fms = ac.getAllFunctions();
        // Parameter names must be removed before matching, otherwise they would count toward
        // names.length and make the final count check fail.
        names = removeParameterNames(names, ac.getAllParameters());

        int idx = 0;
        StringBuffer bf = new StringBuffer();
        if (null != pfs && pfs.length > 0) {
            for (int i = 0; i < pfs.length; i++) {
                if (containsIgnoreCase(names, pfs[i].getAliasName())) {
                    elts[idx++] = pfs[i];
                } else bf.append(pfs[i].getAliasName()).append(", ");
            }
        }
        if (null != fms && fms.length > 0) {
            for (int i = 0; i < fms.length; i++) {
                if (containsIgnoreCase(names, fms[i].getAliasName())) {
                    elts[idx++] = fms[i];
                } else bf.append(fms[i].getAliasName()).append(", ");
            }
        }

        logMappingNames(names, elts, idx);

        // Compares the matched count with the filtered name count, so a requested name with no
        // matching field or function ends here with an exception; the array is trimmed only after
        // the check passes.
        if (idx != names.length) throw new IllegalStateException("can not found all mapping names in ResultSet");
        elts = Arrays.copyOf(elts, idx);
        logger.debug("Relation metadata end");
        return new RelationMetaData(relationId, elts);
    }

    /**
     * Returns names unchanged when there are no parameters; otherwise returns a new array that
     * holds, in their original order, the names that match no parameter alias, ignoring case.
     */
    private static String[] removeParameterNames(String[] names, ParameterMapping[] pfs) {
        if (null == pfs || pfs.length <= 0) return names;
        String[] paramNames = new String[pfs.length];
        for (int i = 0; i < pfs.length; i++) {
            paramNames[i] = pfs[i].getAliasName();
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            if (!containsIgnoreCase(paramNames, names[i])) {
                list.add(names[i]);
            }
        }
        return list.toArray(new String[]{});
    }

    /**
     * Writes two debug lines: the filtered mapping names, then the alias names of the first count
     * resolved attributes, each comma separated inside brackets.
     */
    private static void logMappingNames(String[] names, JAttribute[] elts, int count) {
        StringBuffer bf = new StringBuffer();
        bf.append("\tmapping name   : [");
        for (int i = 0; i < names.length; i++) {
            bf.append(names[i]);
            if (i < names.length - 1)bf.append(", ");
        }
        bf.append("]");
        logger.debug(bf.toString());
        bf = new StringBuffer();
        bf.append("\tmetadata names : [");
        for (int i = 0; i < count; i++) {
            bf.append(elts[i].getAliasName());
            if (i < count - 1)bf.append(", ");
        }
        bf.append("]");
        logger.debug(bf.toString());
    }

    /**
     * Linear, case-insensitive scan; a null name gives false, because equalsIgnoreCase(null)
     * returns false.
     */
    private static boolean containsIgnoreCase(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses how positions are found: OOJDBC containers, and containers that are neither
     * name-based nor user-defined SQL, use container order through init; useAsName looks columns
     * up in the result set; user-defined SQL matches fields against the result-set metadata.
     */
    public static RelationMetaData create(String id, ResultSet rs, AttributeContainer ac) throws DSException {
        RelationMetaData tmp = null;
        if (ac.isOOJDBC()) return init(ac);
        if (ac.useAsName()) {
            tmp = createFromResultSet(rs, ac);
        } else if (ac.isUserDefineSQLStatement()) {
            try {
                // If the metadata cannot be read or matching throws, the stack trace is printed
                // and null is returned.
                tmp = create(rs.getMetaData(), ac);
            } catch (DSException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            tmp = init(ac);
        }

        return tmp;
    }

    /**
     * A null result set is rejected with UnsupportedOperationException. Only container elements
     * that are DSDataField are resolved and returned, and a field whose index is already set keeps
     * that index.
     */
    private static RelationMetaData createFromResultSet(ResultSet rs, AttributeContainer ac) throws DSException {
        if (null == rs) {
            throw new UnsupportedOperationException();
        }

        int index = 0;
        ArrayList<DSDataField> rdfs = new ArrayList<DSDataField>();
        String fieldName, relationName, schemaName, catalogName;
        DSDataField fld;
        boolean finded, isExp;
        ResultSetMetaData rsmd = null;
        int fieldCount = 0;
        try {
            // A failure to read the column count is wrapped as DSException 2090.
            rsmd = rs.getMetaData();
            fieldCount = rsmd.getColumnCount();
        } catch (SQLException ex) {
            throw new DSException(2090, ex);
        }
        // For all DSDataFields
        int s = ac.size();
        // Loops up to ac.size() and reads getAllElements() again on each pass.
        for (int i = 0; i < s; i++) {
            JAttribute ji = ac.getAllElements()[i];
            if (!(ji instanceof DSDataField)) continue;
            fld = (DSDataField) ji;
            if (fld.getFieldIndex() != -1) {
                index = fld.getFieldIndex();
            } else {
                // Indexing
                relationName = schemaName = catalogName = null;
                fieldName = null;
                finded = isExp = false;
                index = -1;
                DSDataField temp = fld;
                try {
                    // Tries the alias first; if findColumn throws, the alias lookup is tried a
                    // second time, then the attribute name.
                    index = rs.findColumn(fld.getAliasName());
                } catch (Exception e) {
                    try {
                        index = rs.findColumn(fld.getAliasName());
                    } catch (Exception _e) {
                        try {
                            index = rs.findColumn(fld.getAttributeName());
                        } catch (Exception __e) {
                            // Compare Using FieldName(Expression),External relation check,(Schema Qualification)
                            if (!StringTools.isEmptyStringWithTrim(((RdbDataField) temp).getExpression())) {
                                isExp = true;
                                fieldName = fld.getAliasName();
                            } else {
                                fieldName = ((RdbDataField) temp).getName();
                                if (null != temp.getRecordModel()) { // For Relational
                                    relationName = ((RdbDataField) temp).getRelationModel().getName();
                                    schemaName = ((RdbRelationModel) ((RdbDataField) temp).getRelationModel()).getSchemaName();
                                    catalogName = ((RdbRelationModel) ((RdbDataField) temp).getRelationModel()).getCatalogName();
                                } else {
                                    isExp = true;
                                }
                            }

                            // Columns are 1-based, so j runs from 1 to fieldCount inclusive, and
                            // the first column that is accepted wins.
                            for (int j = 1; j < fieldCount + 1; j++) {
                                if (fld.getFieldIndex() == -1) {
                                    if (isExp) {
                                        try {
                                            if (fieldName.equalsIgnoreCase(rsmd.getColumnName(j))
                                                    || fieldName.equalsIgnoreCase(rsmd.getColumnLabel(j))) {
                                                fld.setFieldIndex(j);
                                                finded = true;
                                                break;
                                            }
                                        } catch (SQLException ex) {
                                            throw new DSException(2090, ex);
                                        }
                                    } else {
                                        String tName = null;
                                        try {
                                            tName = rsmd.getTableName(j);
                                        } catch (SQLException ignore) {
                                            // With assertions disabled a failure here leaves tName
                                            // null, and the table check below then passes.
                                            assert (false) : "Get table Name from ResultSet error!";
                                        }
                                        finded = false;
                                        try {
                                            // A name match is rejected only when both table names
                                            // are known and they differ. With relation "ORDERS", a
                                            // column from table "orders" or with a blank table
                                            // passes, while one from "CUSTOMERS" fails.
                                            finded =
                                                    (fieldName.equalsIgnoreCase(rsmd.getColumnName(j))
                                                            || fieldName.equalsIgnoreCase(rsmd.getColumnLabel(j)))
                                                            && !(tName != null && !StringTools.isEmptyStringWithTrim(relationName)
                                                            && tName.trim().length() >= 1
                                                            && !relationName.equalsIgnoreCase(tName));
                                        } catch (SQLException ere) {
                                            assert (false) : "Get column Name from ResultSet error!";
                                        }

                                        // Additional check : Qulification(schena name)
                                        if (finded && ac.getQlfOpt() >= 1) {
                                            if (finded) {
                                                String sName = null;
                                                try {
                                                    sName = rsmd.getSchemaName(j);
                                                } catch (SQLException ere) {
                                                    assert (false) : "Get schema Name from ResultSet error!";
                                                }
                                                finded = (sName != null && !StringTools.isEmptyStringWithTrim(schemaName)
                                                        && (sName.trim().length() >= 1)
                                                        ? (schemaName.equalsIgnoreCase(sName)) : true);
                                            }
                                        }
                                        if (finded && ac.getQlfOpt() == 2) {
                                            if (finded) {
                                                String cName = null;
                                                try {
                                                    cName = rsmd.getCatalogName(j);
                                                } catch (SQLException ere) {
                                                    assert (false) : "Get catalog Name from ResultSet error!";
                                                }
                                                finded = (cName != null && !StringTools.isEmptyStringWithTrim(catalogName)
                                                        && (cName.trim().length() >= 1)
                                                        ? (catalogName.equalsIgnoreCase(cName)) : true);
                                            }
                                        }

                                        // The expression branch stores the position directly on
                                        // the field, while this branch keeps it in index for the
                                        // assignment made after the lookup.
                                        if (finded) {
                                            index = j;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // If nothing matched, index is -1 and the field stays unindexed. A position already
                // set by the expression path is kept.
                if (fld.getFieldIndex() == -1) fld.setFieldIndex(index);
            }
            rdfs.add(fld);
        }

        // Copies the resolved fields into an array so they can be sorted by their stored
        // positions.
        int len = rdfs.size();
        DSDataField[] fields = new DSDataField[len];
        for (int i = 0; i < len; i++) {
            fields[i] = rdfs.get(i);
        }
        JAttribute[] jas = sortByFieldIndex(fields);
        return new RelationMetaData(jas);
    }

    /**
     * When the first DB field is an RdbDataField with index -1, every DB field is numbered 1..n in
     * container order; otherwise the existing indexes are kept. Only the first field's index
     * decides this, and an empty container gives empty metadata.
     */
    private static RelationMetaData init(AttributeContainer ac) {
        JDSDataField[] pfs = ac.getAllDBFields();;
        if (pfs.length > 0 && pfs[0] instanceof RdbDataField) {
            boolean notInited = ((JRdbDataField) pfs[0]).getFieldIndex() == -1;
            if (notInited) {
                int len = pfs.length;
                for (int i = 0; i < len; i++) {
                    ((RdbDataField) pfs[i]).setFieldIndex(i + 1);
                }
            }
        }
        JAttribute[] jas = new JAttribute[pfs.length];
        for (int i = 0, len = jas.length; i < len; i++) {
            jas[i] = (DSDataField) pfs[i];
        }
        // Sorts the array returned by getAllDBFields in place, and that array becomes the
        // metadata.
        jas = sortByFieldIndex(pfs);
        return new RelationMetaData(jas);
    }

    /**
     * Used for user-defined SQL. Positions are worked out again only when needsFieldIndexing says
     * so; each field then takes the first column that passes the same name, table, schema and
     * catalog checks as the result-set path. Fields with no match keep -1. A failure to read the
     * column count gives DSException 2089, and a name or label read failure on the expression
     * branch gives 2090.
     */
    private static RelationMetaData create(ResultSetMetaData rsmd, AttributeContainer ac) throws DSException {
        String fieldName, relationName, schemaName, catalogName;
        boolean finded, isExp;
        int index = 0;
        int columnCount;
        try {
            columnCount = rsmd.getColumnCount();
        } catch (SQLException e) {
            throw new DSException(2089, e);
        }
        JDSDataField[] pfs = ac.getAllDBFields();
        // All indexes are reset to -1 first because the column scan only handles fields still at
        // -1, so old or repeated positions would otherwise survive.
        if (needsFieldIndexing(pfs)) {
            for (JDSDataField field : pfs) {
                ((RdbDataField) field).setFieldIndex(-1);
            }
            relationName = schemaName = catalogName = null;
            fieldName = null;
            finded = false;
            for (int i = 0; i < pfs.length; i++) {
                isExp = false;

                // Relation, schema and catalog names are not cleared between fields; expression
                // fields never read them, and other fields with a record model overwrite them.
                if (!StringTools.isEmptyStringWithTrim(((RdbDataField) pfs[i]).getExpression())) {
                    isExp = true;
                    fieldName = ((RdbDataField) pfs[i]).getAliasName();
                } else {
                    fieldName = ((RdbDataField) pfs[i]).getName();
                    if (null != ((RdbDataField) pfs[i]).getRecordModel()) { // For Relational
                        relationName = ((RdbDataField) pfs[i]).getRelationModel().getName();
                        schemaName = ((RdbRelationModel) ((RdbDataField) pfs[i]).getRelationModel()).getSchemaName();
                        catalogName = ((RdbRelationModel) ((RdbDataField) pfs[i]).getRelationModel()).getCatalogName();
                    } else {
                        isExp = true;
                    }
                }

                for (int j = 1; j < columnCount + 1; j++) {
                    // Once a column is assigned, the index is no longer -1 and the loop breaks, so
                    // a field takes at most one column.
                    if ((((RdbDataField) pfs[i]).getFieldIndex() == -1)) {
                        if (isExp) {
                            // FieldAlias = "DbName"
                            // ResultName = "DBNAME"
                            try {
                                if (fieldName.equalsIgnoreCase(rsmd.getColumnName(j))
                                        || fieldName.equalsIgnoreCase(rsmd.getColumnLabel(j))) {
                                    ((RdbDataField) pfs[i]).setFieldIndex(j);
                                    finded = true;
                                    break;
                                }
                            } catch (SQLException e) {
                                throw new DSException(2090, e);
                            }
                        } else {
                            String tName = null;
                            try {
                                tName = rsmd.getTableName(j);
                            } catch (SQLException ignore) {
                                assert (false) : "Get table Name from ResultSet error!";
                            }
                            finded = false;
                            try {
                                finded =
                                        (fieldName.equalsIgnoreCase(rsmd.getColumnName(j))
                                                || fieldName.equalsIgnoreCase(rsmd.getColumnLabel(j)))
                                                && !(tName != null && !StringTools.isEmptyStringWithTrim(relationName)
                                                && tName.trim().length() >= 1
                                                && !relationName.equalsIgnoreCase(tName));
                            } catch (SQLException ere) {
                                assert (false) : "Get column Name from ResultSet error!";
                            }

                            // Additional check : Qulification(schena name)
                            if (finded && ac.getQlfOpt() >= 1) {
                                if (finded) {
                                    String sName = null;
                                    try {
                                        sName = rsmd.getSchemaName(j);
                                    } catch (SQLException ere) {
                                        assert (false) : "Get schema Name from ResultSet error!";
                                    }
                                    finded = (sName != null && !StringTools.isEmptyStringWithTrim(schemaName)
                                            && (sName.trim().length() >= 1)
                                            ? (schemaName.equalsIgnoreCase(sName)) : true);
                                }
                            }
                            if (finded && ac.getQlfOpt() == 2) {
                                if (finded) {
                                    String cName = null;
                                    try {
                                        cName = rsmd.getCatalogName(j);
                                    } catch (SQLException ere) {
                                        assert (false) : "Get catalog Name from ResultSet error!";
                                    }
                                    finded = (cName != null && !StringTools.isEmptyStringWithTrim(catalogName)
                                            && (cName.trim().length() >= 1)
                                            ? (catalogName.equalsIgnoreCase(cName)) : true);
                                }
                            }

                            if (finded) {
                                ((RdbDataField) pfs[i]).setFieldIndex(j);
                                break;
                            }
                        }
                    }
                }
            }
        }

        DSDataField[] fields = new DSDataField[pfs.length];
        for (int i = 0, len = fields.length; i < len; i++) {
            fields[i] = (DSDataField) pfs[i];
        }
        JAttribute[] jas = sortByFieldIndex(pfs);
        return new RelationMetaData(jas);
    }

    /**
     * Sorts in place with RdbDataFieldComparator and returns the same array, so the caller's array
     * is reordered as well.
     */
    private static JAttribute[] sortByFieldIndex(JAttribute[] elts) {
        Arrays.sort(elts, new RdbDataFieldComparator());
        return elts;
    }

    /**
     * Returns true when every index is -1, which includes an empty array. It also returns true
     * when the indexes are not all -1 and IntSet ends up with fewer entries than there are fields.
     * Examples: [-1,-1] gives true; [1,2,2] gives 2 entries for 3 fields, so true; [1,-1] gives 2
     * entries for 2 fields, so false, and the unset field is left unmatched.
     */
    private static boolean needsFieldIndexing(JDSDataField[] rdFields) {
        boolean zero = true;
        IntSet indexes = new IntSet();
        int index = -1;
        for (JDSDataField rf: rdFields) {
            index = ((RdbDataField) rf).getFieldIndex();
            zero = zero && index == -1;
            indexes.add(index);
        }
        if (!zero) {
            if (rdFields.length == indexes.size()) {
                return zero;
            } else {
                return !zero;
            }
        }
        return zero;
    }

    /**
     * Instance form for callers that hold an object; it gives the same result as the static
     * three-argument create.
     */
    public RelationMetaData create(String id, ResultSet rs, AttributeContainer ac, boolean c) throws DSException {
        // the boolean parameter is not used
        return create(id, rs, ac);
    }
}
