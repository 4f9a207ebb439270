/*
 * Runs queries that are given as a Vector of DbTableLink entries instead of SQL text, and answers
 * them from in-memory table definitions. For each table, executeQuery copies the matching
 * TableDefination and pushes the where filter, the sort column and the selected columns into it
 * through invokeFilter. It then creates an instance of resultSetClass, hands it the selected
 * ColumnDesc objects and wraps it in an ObjectResultSet. setJoinInfo should be called before
 * executeQuery, because it fills orderByColumns and the join lists that executeQuery reads and
 * that removeJoinsForTable trims when a table cannot be sorted.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.JStatement;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.util.JRLog;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbTableLink;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

public class ObjectStatement extends JStatement implements ObjectStatementable {

    private static JRLogger LOG = JRLogger.getLogger(ObjectStatement.class.getName());

    /**
     * Holds TableDefination entries, found by indexOf with a TableDefination built only from the
     * table name; each query works on a deepDup copy, so parameters and filters never touch these
     * entries.
     */
    private Vector tableDefinitions;
    /**
     * Instantiated with newInstance once per query, so it must implement JResultSetable and have a
     * no-argument constructor.
     */
    private Class resultSetClass;
    /**
     * Maps a table name to a Vector of parameters; tables without an entry keep their own
     * parameters.
     */
    private Hashtable tableParameters;

    /**
     * Maps a table name to the Object[] passed as the arguments of setSimpleTableWhere.
     */
    private transient Hashtable whereFilter;
    /**
     * Maps a table name to the one join column it must be sorted by; filled by setJoinInfo and
     * trimmed by removeJoinsForTable.
     */
    private transient Hashtable orderByColumns;
    /**
     * Accepted equality joins, whose columns on both sides are the sort columns recorded in
     * orderByColumns.
     */
    private transient Vector joins;
    private transient Vector pendingJoins;
    /**
     * Created lazily with room for 6, and never reset by setJoinInfo, so it keeps entries across
     * calls.
     */
    private transient Vector extraJoins;

    private transient JetRptFormula formula = null;
    private transient JavaFormula javaFormula = null;
    private transient DbRecordModel recordModel = null;

    private transient int[] bufferInfo;

    public ObjectStatement() {
    }

    public ObjectStatement(final Vector tableDefinitions, final Class resultSetClass) {
        this.tableDefinitions = tableDefinitions;
        this.resultSetClass = resultSetClass;
    }

    /**
     * Only the definitions, the result class and the parameters are released; the transient filter
     * and join state stays set.
     */
    public void close() throws SQLException {
        this.tableDefinitions = null;
        this.resultSetClass = null;
        this.tableParameters = null;
    }

    public ResultSet executeQuery(final String sql) throws SQLException {
        throw new UnsupportedException();
    }

    public void setParameters(final Hashtable tableParameters) {
        this.tableParameters = tableParameters;
    }

    /**
     * A null formula clears all three values, so javaFormula and recordModel are never kept
     * without a formula.
     */
    public void setFormulaWhereInfo(JetRptFormula formula, JavaFormula javaFormula, DbRecordModel recordModel) {
        if (formula != null) {
            this.formula = formula;
            this.javaFormula = javaFormula;
            this.recordModel = recordModel;
        } else {
            this.formula = null;
            this.javaFormula = null;
            this.recordModel = null;
        }
    }

    /**
     * Each non-null call rebuilds orderByColumns, joins and pendingJoins; a null list leaves the
     * previous state in place.
     */
    public void setJoinInfo(final Vector joinList) {
        if (joinList != null) {
            int count = joinList.size();
            orderByColumns = new Hashtable(count);
            // With an empty list pendingJoins is null, but the loop then never runs, so nothing is
            // added to it.
            pendingJoins = (count > 0 ? new Vector(count - 1) : null);
            joins = new Vector(count);

            for (int i = 0; i < count; ++i) {
                PsqlJoin psqlJoin = (PsqlJoin) joinList.elementAt(i);
                // SQL-92 outer joins and joins whose operator is not "=" are skipped and go into
                // no list at all.
                if (psqlJoin.isOuterJoin() && psqlJoin.isSql92()) {
                    continue;
                }
                String operator = psqlJoin.getOperator();
                if (!operator.equals("=")) {
                    continue;
                }
                String tableFrom = psqlJoin.getTableFrom().name;
                String newOuterName = psqlJoin.getColumnFrom().name;
                String tableTo = psqlJoin.getTableTo().name;
                String newInnerName = psqlJoin.getColumnTo().name;
                boolean canAdd = false;
                String oldOuterName = (String) this.orderByColumns.get(tableFrom);
                String oldInnerName = (String) this.orderByColumns.get(tableTo);

                // a join can be resolved by sorting only if each table is ordered by a single column
                if (oldOuterName == null && oldInnerName == null) {
                    this.orderByColumns.put(tableFrom, newOuterName);
                    this.orderByColumns.put(tableTo, newInnerName);
                    canAdd = true;
                } else if (oldInnerName == null && oldOuterName.equals(newOuterName)) {
                    this.orderByColumns.put(tableTo, newInnerName);
                    canAdd = true;
                } else if (oldOuterName == null && oldInnerName.equals(newInnerName)) {
                    this.orderByColumns.put(tableFrom, newOuterName);
                    canAdd = true;
                }

                if (canAdd) {
                    this.joins.addElement(psqlJoin);
                } else {

                    // A rejected join is compared with the accepted joins that have the same from
                    // and to table names; the first match also puts it into extraJoins and stops
                    // the scan.
                    boolean isSame = true;
                    for (int j = 0; j < (this.joins.size()) && isSame; j++) {
                        PsqlJoin exj = (PsqlJoin) joins.elementAt(j);
                        isSame = !(exj.getTableFrom().name.equals(tableFrom) && exj.getTableTo().name.equals(tableTo)
                                && (!exj.getTableFrom().name.equals(tableTo) || !exj.getTableTo().name.equals(tableFrom)));
                        if (!isSame) {
                            if (this.extraJoins == null) this.extraJoins = new Vector(6);
                            this.extraJoins.addElement(psqlJoin);
                        }
                    }
                    // The scan of pendingJoins can change isSame, but both branches below append
                    // the join to pendingJoins.
                    if (isSame) {
                        for (int j = 0; j < (this.pendingJoins.size()) && isSame; j++) {
                            PsqlJoin pendingJoin = (PsqlJoin) this.pendingJoins.elementAt(j);
                            isSame = !(pendingJoin.getTableFrom().name.equals(tableFrom) && pendingJoin.getTableTo().name.equals(tableTo)
                                    && (!pendingJoin.getTableFrom().name.equals(tableTo) || !pendingJoin.getTableTo().name.equals(tableFrom)));
                        }
                    }

                    if (isSame) {
                        this.pendingJoins.addElement(psqlJoin);
                    } else {
                        this.pendingJoins.addElement(psqlJoin);
                    }


                }
            }
        }
    }

    public void setDbBufferInfo(int[] bufferInfo) {
        this.bufferInfo = bufferInfo;
    }

    public void setWhereFilter(Hashtable whereFilter) {
        this.whereFilter = whereFilter;
    }

    /**
     * Columns are collected across all tables in order, so the final array lists the first table's
     * selected columns, then the second table's, and so on.
     */
    public ResultSet executeQuery(final Vector sql) throws SQLException {
        JResultSetable resultSetable;
        ColumnDesc[] selected;
        int numSel;
        Vector vectorSel = new Vector();
        for (int i = 0, n = sql.size(); i < n; ++i) {
            DbTableLink table = (DbTableLink) sql.elementAt(i);
            Vector columns = table.getColumnsVector();
            String tableName = table.getTableName(false);
            int e1 = tableDefinitions.indexOf(new TableDefination(tableName));
            TableDefination tableDef = ((TableDefination) tableDefinitions.elementAt(e1)).deepDup();
            // The parameters replace the copy's own only when this table has an entry in
            // tableParameters.
            Vector params = (tableParameters == null) ? null : (Vector) tableParameters.get(tableName);
            if (params != null) {
                tableDef.setTableParameters(params);
            }


            numSel = columns.size();
            Vector allColumns = tableDef.getColumns();
            for (int j = 0; j < numSel; ++j) {
                // The ColumnDesc objects added here belong to the copied definition, and those are
                // the same objects that setDiscard marks further down.
                int index = allColumns.indexOf(new ColumnDesc((String) columns.elementAt(j)));

                vectorSel.addElement(allColumns.elementAt(index));
            }

            try {
                int selectStrLen = 0;
                // A table without table-filter support gets no where, sort or column pushdown, and
                // its sort-based joins move to pendingJoins.
                if (tableDef.supportTableFilter()) {
                    int numObject;
                    if (this.whereFilter != null) {
                        tableDef.invokeFilter("setSimpleTableWhere",
                                (Object[]) this.whereFilter.get(tableName));
                    }

                    // The assertion runs only when trace level 5 is on and Java assertions are
                    // enabled.
                    if (this.orderByColumns != null && this.orderByColumns.containsKey(tableName)) {
                        String orderColumn = (String) this.orderByColumns.get(tableName);
                        if (JRLog.isTrace(5)){
                            assert columns.contains(orderColumn) : tableName + " order by :" + orderColumn + " which not in selected Column!!!";
                        }
                        // If the definition accepts the sort column, its joins stay in joins; if
                        // invokeFilter returns false, they move to pendingJoins.
                        if (tableDef.invokeFilter("setSortByColumn", orderColumn)) {

                        } else {
                            this.removeJoinsForTable(tableName);
                        }
                    }

                    numObject = columns.size();
                    String[] selectedColumns = new String[numObject];
                    for (int k = 0; k < numObject; ++k) selectedColumns[k] = (String) columns.elementAt(k);
                    boolean b = tableDef.invokeFilter("setSelectedColumn", selectedColumns);
                    // If the column selection is accepted and at least one column is selected,
                    // every column of the copied definition that is absent from vectorSel is
                    // marked discarded.
                    if ((selectedColumns.length > 0) && b) {
                        for (int k = 0; k < allColumns.size(); k++) {
                            ColumnDesc ccc = (ColumnDesc) allColumns.elementAt(k);
                            ccc.setDiscard(!vectorSel.contains(ccc));

                        }
                    }

                } else {
                    removeJoinsForTable(tableName);
                }
            } catch (final ClassNotFoundException e) {

                if (LOG.isErrorEnabled()) LOG.error("", e);
                throw new SQLException(e.getMessage());
            } catch (final NoSuchMethodException e) {

                if (LOG.isErrorEnabled()) LOG.error("", e);
                throw new SQLException(e.getMessage());
            } catch (final IllegalAccessException e) {

                if (LOG.isErrorEnabled()) LOG.error("", e);
                throw new SQLException(e.getMessage());
            } catch (final InvocationTargetException e) {

                if (LOG.isErrorEnabled()) LOG.error("", e);
                throw new SQLException(e.getMessage());
            }catch (final InstantiationException e){

                if (LOG.isErrorEnabled()) LOG.error("", e);
                throw new SQLException(e.getMessage());
            }
        }
        selected = new ColumnDesc[vectorSel.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = (ColumnDesc) vectorSel.elementAt(i);
        }
        try {
            // A new result set is created for every query, and only a JObjectResultSet receives
            // the buffer, formula and join details.
            resultSetable = (JResultSetable) this.resultSetClass.newInstance();
            if (resultSetable instanceof JObjectResultSet) {
                ((JObjectResultSet) resultSetable).setDbBufferInfo(this.bufferInfo);
                ((JObjectResultSet) resultSetable).setFormulaWhereInfo(this.formula, this.javaFormula, this.recordModel);
                // Empty join lists are handed over as null, and the fields themselves are set to
                // null, so later queries see null as well.
                if (this.joins != null && this.joins.size() == 0) this.joins = null;
                if (this.pendingJoins != null && this.pendingJoins.size() == 0) this.pendingJoins = null;
                ((JObjectResultSet) resultSetable).setJoinInfo(this.joins, this.pendingJoins, this.extraJoins);
            }
            // The result set is initialised with the selected descriptors before it is wrapped, so
            // the wrapper gets a ready result set.
            resultSetable.init(selected);
            result = new ObjectResultSet(resultSetable);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SQLException(ex.getMessage());
        }
        return result;
    }

    // the table can not be sorted by its join column, so its sorted joins become pending joins
    private void removeJoinsForTable(final String tableName) {
        String orderByColum = null;
        if (this.orderByColumns != null && this.orderByColumns.containsKey(tableName)) {
            orderByColum = (String) this.orderByColumns.get(tableName);
        }
        // Nothing happens unless the table has a sort column recorded; that entry is removed
        // first, so a second call for the same table does nothing.
        if (orderByColum != null) {
            this.orderByColumns.remove(tableName);

            // Every accepted join that uses this table's sort column, on either side, moves to
            // pendingJoins; j-- offsets the removal so the next element is not skipped. Example:
            // with joins [A.x=B.y, B.y=C.z], removing B moves both joins.
            for (int j = 0; j < (this.joins).size(); j++) {
                PsqlJoin join = (PsqlJoin) this.joins.elementAt(j);
                if (tableName.equals(join.getTableFrom().name) && orderByColum.equals(join.getColumnFrom().name)) {
                    joins.remove(join);
                    this.pendingJoins.addElement(join);
                    j--;
                } else if (tableName.equals(join.getTableTo().name) && orderByColum.equals(join.getColumnTo().name)) {
                    joins.remove(join);
                    this.pendingJoins.addElement(join);
                    j--;
                }
            }
        }
    }

    /**
     * These JDBC lifecycle and wrapper methods return fixed answers and keep no state.
     */
    public boolean isClosed() throws SQLException {
        return false;
    }

    public void setPoolable(boolean isPoolable) throws SQLException {

    }

    public boolean isPoolable() throws SQLException {
        return false;
    }

    public void closeOnCompletion() throws SQLException {

    }

    public boolean isCloseOnCompletion() throws SQLException {
        return false;
    }

    public Object unwrap(Class iface) throws SQLException {
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }
}
