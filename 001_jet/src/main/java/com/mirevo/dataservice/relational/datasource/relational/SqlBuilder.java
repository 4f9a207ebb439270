/*
 * Builds one SQL text in a constructor and keeps it for getSqlStatement. The first constructor
 * turns a SQLBuilderInfo into a SELECT statement. Private helpers each return one fragment: the
 * select list, the FROM list, the join and filter conditions, and ORDER BY. The constructor joins
 * these fragments and then appends UNION parts. The second constructor builds a JDBC call escape
 * for a stored procedure. Both constructors set connection first, because the helpers use it for
 * naming and quoting. A keyword field that is blank is replaced by its default keyword.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.HashSet;

import jet.dataengine.api.DSEnvironmentConstant;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUUniverse;

public class SqlBuilder {

    private DSLog logger = DSLog.getDSLog(getClass().getName());
    /**
     * Each constructor replaces this buffer wholesale at its end, and getSqlStatement returns its
     * text.
     */
    private StringBuffer sqlStatement = new StringBuffer();
    public static final String EQUALS = " = ";

    public static final String IN = " in ";

    public static final String LIKE = " like ";

    public static final String MORE_THAN = ">";

    public static final String MORE_THAN_EUQALS = ">=";
    public static final int INNERJOIN = 0;
    public static final int LEFTJOIN = 1;

    public static final int RIGHTJOIN = 2;

    public static final int FULLOUTTERJOIN = 3;
    /**
     * NamingTools and quotedWhenNeed read this connection, so it must be set before any build
     * helper runs.
     */
    private RdbConnection connection;
    /**
     * The keywords carry their own surrounding spaces, so fragments can be joined to them with no
     * extra spacing.
     */
    private String selectKeyword = " SELECT ";
    private String asKeyword = " AS ";
    private String fromKeyword = " FROM ";
    private String whereKeyword = " WHERE ";

    private String orderByKeyword = " ORDER BY ";

    /**
     * Get the sql statement string built by this class.
     *
     * @return the sql statement
     */
    public String getSqlStatement() {
        if (logger.isDebugEnabled()) {
            logger.debug(this.sqlStatement.toString());
        }
        return sqlStatement.toString();
    }

    /**
     * Constructors
     */
    public SqlBuilder(SQLBuilderInfo info) {
        // This is assigned first because buildSelect and buildFromTables read connection while the
        // statement is being built.
        this.connection = info.getConnectionInfo();
        StringBuffer sb = new StringBuffer();
        // select
        sb.append(StringTools.isEmptyStringWithTrim(selectKeyword) ? "SELECT " : selectKeyword);

        if (info.isDistinct()) {
            sb.append(" DISTINCT ");
        }

        // When there are no select fields, buildSelect throws, so the SqlBuilder cannot be
        // constructed.
        sb.append(buildSelect(info.getSelectFields(), info.useAsName()));
        // from
        if (info.getUserdTables() != null && info.getUserdTables().length > 0) {
            sb.append(DSEnvironmentConstant.ENTER_STRING);
            sb.append(StringTools.isEmptyStringWithTrim(fromKeyword) ? " FROM " : fromKeyword);
            sb.append(buildFromTables(info.getUserdTables(), info.getFromClause()));
        } else {
            sb.append(DSEnvironmentConstant.ENTER_STRING);
            sb.append(StringTools.isEmptyStringWithTrim(fromKeyword) ? " FROM " : fromKeyword);
            sb.append(info.getFromClause());
        }
        // where

        if (!StringTools.isEmptyString(info.getWhereString())
                || info.getWhereExp() != null || (info.getJoins() != null
                && info.getJoins().length > 0)) {
            sb.append(DSEnvironmentConstant.ENTER_STRING);

            String whereClause = buildWhereClause(info.getResourceContainer(), info.getWhereString(), info.getWhereExp(),
                    info.getJoins(), info.getUniverse(), info.getDatasourceName(), info.getQueryName());

            // The keyword is written only if the built clause is non-blank. For example, joins
            // that contribute no conditions and no filter string leave no bare WHERE.
            if (!StringTools.isEmptyStringWithTrim(whereClause)) {
                sb.append(StringTools.isEmptyStringWithTrim(whereKeyword) ?
                        " WHERE " : whereKeyword);
                sb.append(whereClause);
            }
        }
        // A line break is always written here, whether or not ORDER BY follows.
        sb.append(DSEnvironmentConstant.ENTER_STRING);
        //build order by
        JRdbDataField[] orderByFileds = info.getOrderByFileds();
        int[] orderType = info.getOrderType();
        String sortString = info.getSortString();
        // A non-blank sort string takes precedence over the field arrays. The arrays are used only
        // when both are non-empty and have equal length; otherwise no ORDER BY is written.
        if (!StringTools.isEmptyStringWithTrim(sortString)) {
            sb.append(StringTools.isEmptyStringWithTrim(orderByKeyword) ? " ORDER BY " : orderByKeyword);
            sb.append(" ");
            sb.append(sortString);
        } else {
            if (orderByFileds != null && orderByFileds.length > 0 && orderType != null
                    && orderType.length > 0 && orderType.length == orderByFileds.length) {
                String orderBy = buildOrderBy(orderByFileds, orderType);
                if (orderBy.length() > 0) {
                    sb.append(StringTools.isEmptyStringWithTrim(orderByKeyword) ? " ORDER BY " : orderByKeyword);
                    sb.append(orderBy);
                }
            }
        }

        // union
        String[] unions = info.getUnionString();
        // Each union text follows " UNION " in array order, after any ORDER BY.
        if (!StringTools.isEmptyStringArray(unions)) {
            for (int i = 0, size = unions.length; i < size; i++) {
                sb.append(" UNION ");
                sb.append(unions[i]);
            }
        }
        this.sqlStatement = sb;//finally, set the sql statement
    }

    private String buildOrderBy(JRdbDataField[] orderByFileds, int[] orderType) {
        StringBuffer result = new StringBuffer();
        // Entries with type 0 are skipped, so the result may be empty and ORDER BY is then
        // omitted.
        for (int i = 0, size = orderType.length; i < size; i++) {
            // 0 means no sorting, 1 ascending, 2 descending
            if (orderType[i] != 0) {
                // Field i is paired with sort type i, which is why the caller requires
                // equal-length arrays.
                result.append(NamingTools.getDSName(connection, orderByFileds[i]));
                switch (orderType[i]) {
                    case 1:
                        result.append(" ASC, ");
                        break;
                    case 2:
                        result.append(" DESC, ");
                        break;
                    default:
                        // An unknown type writes "name" with no direction or separator when
                        // assertions are off.
                        assert false : "Unknow sort type!" + orderType[i];
                }
            }
        }

        // This removes the trailing ", ". For example, "a ASC, b DESC, " becomes "a ASC,
        // b DESC".
        if (result.length() > 2) {
            result = result.delete(result.length() - 2, result.length());
        }

        return result.toString();
    }

    /**
     * Join conditions come first and the filter string is then joined with AND. For example,
     * "(a.id = b.id)" and "x > 1" give "(a.id = b.id) AND x > 1". With no joins, only the filter
     * string is returned.
     */
    private String buildWhereClause(ResourceContainer resourceCollector, String expString, IExpression exp,
                                    JRDBJoin[] joins, JetUUniverse universe, String datasourceName, String queryName) {

        StringBuffer result = new StringBuffer();
        // put join to where clause    
        if (joins != null) {
            result.append(buildJoinConditions(joins, universe, datasourceName, queryName));
        }
        if (!StringTools.isEmptyStringWithTrim(expString)) {
            if (result.length() > 0) {
                result.append(" AND ");
            }
            result.append(expString);
        }
        return result.toString();
    }


    /**
     * Each join is wrapped in parentheses. A join contributes only if it is a non-SQL92 full
     * outer, left outer, right outer, self or union join, or a SQL92 inner join. Joins that
     * contribute are linked by AND.
     */
    private String buildJoinConditions(JRDBJoin[] joins, JetUUniverse universe, String datasourceName,
                                       String queryName) {
        StringBuffer result = new StringBuffer();
        StringBuffer finalSQL = new StringBuffer();
        JRDBJoin join = null;
        int i = 0;
        for (int size = joins.length; i < size; i++) {
            boolean build = false;
            join = joins[i];
            boolean isSQL92 = join.isSQL92();
            result.append("(");
            if (join.isFullOuter() && !isSQL92) { //full outer join
                result.append(ExpressionToolKit.getJoinCondition(join, universe, datasourceName, queryName));
                build = true;
            } else if (join.isLeftOuter() && !isSQL92) { // left table of left join
                result.append(ExpressionToolKit.getJoinCondition(join, universe, datasourceName, queryName));
                build = true;
            } else if (join.isRightOuter() && !isSQL92) { //right table of right join
                result.append(ExpressionToolKit.getJoinCondition(join, universe, datasourceName, queryName));
                build = true;
            } else if (join.isSelf() && !isSQL92) {
                result.append(ExpressionToolKit.getJoinCondition(join, universe, datasourceName, queryName));
                build = true;
            } else if (join.isUnionJoin() && !isSQL92) {
                result.append(ExpressionToolKit.getJoinCondition(join, universe, datasourceName, queryName));
                build = true;
            } else if (join.isInnerJoin() && isSQL92) {
                //internal join , but declared as isSQL92
                result.append(ExpressionToolKit.getJoinCondition(join, universe, datasourceName, queryName));
                build = true;
            }
            result.append(")");
            // A join that matched no case leaves only "()" in result; that is discarded here
            // rather than copied.
            if (build) {
                finalSQL.append(result);
                finalSQL.append(" AND ");
            }
            // The buffer is cleared so the next join starts empty.
            result.delete(0, result.length());
        }
        if (finalSQL.length() > 0) {
            // This drops the trailing " AND ", which is five characters. For example, "(c1) AND
            // (c2) AND " becomes "(c1) AND (c2)".
            finalSQL = finalSQL.delete(finalSQL.length() - 5, finalSQL.length());
        }
        return finalSQL.toString();
    }


    /**
     * A non-blank fromClause is returned unchanged. Otherwise table names, with any aliases, go
     * into a HashSet, so an identical entry appears once. The output order then follows the set's
     * iteration order, not the order of the array.
     */
    private String buildFromTables(RelationModel[] tables, String fromClause) {
        HashSet resourceCollector = new HashSet();
        StringBuffer result = new StringBuffer();
        if (StringTools.isEmptyStringWithTrim(fromClause)) { //fromClause is null.
            RdbRelationModel table;
            String dsName;
            for (int i = 0, size = tables.length; i < size; i++) {
                dsName = NamingTools.getDSName(connection, tables[i]);
                if (tables[i] instanceof RdbRelationModel) {
                    table = (RdbRelationModel) tables[i];
                    if (table.isAlias()) {
                        // An aliased table is written as "name AS alias", with the alias quoted
                        // through the connection when it needs quoting.
                        dsName += asKeyword + connection.quotedWhenNeed(table.getAliasName());
                    }
                }
                resourceCollector.add(dsName);
            }
            for (Object o : resourceCollector) {
                result.append(o);
                result.append(", ");
            }
            // Removes the trailing ", " after the last table name.
            if (result.length() > 2) {
                result = result.delete(result.length() - 2, result.length());
            }
        } else {
            result.append(fromClause);
        }

        return result.toString();
    }

    /**
     * A missing or empty field array throws. Each field must be of type DATAFIELD or a
     * RuntimeException is thrown. Expression fields are written as raw text, and aliased models
     * produce "name AS alias".
     */
    private String buildSelect(JRdbDataField[] selectFields, boolean useAsName) {
        if (selectFields == null || selectFields.length == 0) {
            throw new RuntimeException("There is no RDBField in query, plase cleck RawDataQuery!");
        } else {
            String fieldName = null;
            StringBuffer result = new StringBuffer();
            for (JRdbDataField rdbField : selectFields) {
                if (rdbField.getTypedObjectType() != DataSchemaObjectType.DATAFIELD) {
                    throw new RuntimeException();
                }
                if (!rdbField.useExpression()) {
                    // The cast requires the field's relation model to be an RdbRelationModel; any
                    // other type throws ClassCastException.
                    RdbRelationModel rdbModel = (RdbRelationModel) rdbField.getRelationModel();
                    if (rdbModel.isAlias()) {
                        fieldName = NamingTools.getDSNameUseRDBRelationModelAliasName(connection, rdbField);
                        fieldName = fieldName + asKeyword + connection.quotedWhenNeed(rdbField.getAliasName());
                    } else {
                        fieldName = NamingTools.getDSName(connection, rdbField);
                    }
                } else {
                    // The expression text goes into the select list as it is, with no naming or
                    // quoting applied.
                    fieldName = rdbField.getExpression();
                }
                result.append(fieldName);
                result.append(", ");
            }
            if (result.length() > 2) {
                result = result.delete(result.length() - 2, result.length());
            }
            return result.toString();
        }
    }

    /**
     * customized query like : {call sp_name('abc',?,?,'mma')}
     */
    public SqlBuilder(RdbConnection con, String procedureName, String catalogName,
                      String schemaName, ParameterMapping[] parameterMappings) {
        this.connection = con;
        StringBuffer sb = new StringBuffer("{call");
        sb.append(" ");
        if (con.is2PartName()) {
            if (!StringTools.isEmptyStringWithTrim(schemaName)) {
                sb.append(con.quotedWhenNeed(schemaName));
                sb.append(".");
            }
        } else if (con.is3PartName()) {
            if (!StringTools.isEmptyStringWithTrim(catalogName)) {
                sb.append(con.quotedWhenNeed(catalogName));
                sb.append(".");
            }
            if (!StringTools.isEmptyStringWithTrim(schemaName)) {
                sb.append(con.quotedWhenNeed(schemaName));
                sb.append(".");
            }
        }
        sb.append(con.quotedWhenNeed(procedureName));
        sb.append("(");
        // The loop covers every mapping except the last and writes "?, " for those whose index is
        // not -1. The last mapping always gets "? ". For example, indexes 1, -1, 2 give "(?, ? )
        // }".
        for (int i = 0, j = parameterMappings.length - 1; i < j; i++) {
            if (parameterMappings[i].getparameterIndex() != -1) {
                sb.append("?, ");
            }
        }
        if (parameterMappings.length > 0) {
            sb.append("? ");
        }
        sb.append(") }");
        sqlStatement = sb;
    }
}
