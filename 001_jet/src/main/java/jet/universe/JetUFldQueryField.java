/*
 * Represents a query column that is backed by a column of a table or view on a connection. The
 * constructor records the connection, the table's name, alias and display name, and copies the
 * correlation name from the selected column's table. Name helpers join the connection resource
 * name, table name and field name with dots or underscores. getTable and getRefField resolve the
 * table name back through the connection to its table view and the matching field. A static map
 * shared by all instances gives each property name a fixed index.
 */
package jet.universe;

import java.util.HashMap;

import toolkit.db.PsqlSelColumn;

/**
 * JetFldQueryField 是根据ConnectView的字段产生的Query内字段, 它和JetUField相对应.
 */
public class JetUFldQueryField extends JetUQueryField implements JetUDBField {

    JetUConnection connection = null;

    String tableName = null;
    String tableAlias = null;
    String tableShowName = null;
    // correlation name of the table the column comes from
    private String corrName = null;


    public JetUFldQueryField() {
        super();
    }

    public JetUFldQueryField(String rn, String fn, PsqlSelColumn col,
        JetUConnection parentConn, String tableName, String tableAlias, String tableShowName) {
        super(rn, fn, col);

        this.connection = parentConn;
        this.tableName = tableName;
        this.tableAlias = tableAlias;
        this.tableShowName = tableShowName;
        // col must be non-null and must have a table, because its correlation name is read here;
        // corrName has no setter, so it keeps this value.
        corrName = col.getPsqlTable().correlationName;
    }

    public JetUConnection getConnection() {
        return connection;
    }

    public void setConnection(JetUConnection connection) {
        this.connection = connection;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public String getCorrName() {
        return corrName;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getTableShowName() {
        return tableShowName;
    }

    public void setTableShowName(String tableShowName) {
        this.tableShowName = tableShowName;
    }

    public String getConnectionName() {
        // Needs a non-null connection; getFullTabName and get3PartName both go through this call.
        return connection.getResourceName();
    }

    public String getFullTabName() {
        return getConnectionName() + "." + tableName;
    }

    public String getDefaultMapingName() {
        // Query "Q", table "T" and field "F" give the default mapping name "Q_T_F".
        return getQueryName() + "_" + getTableName() + "_" + getFldName();
    }

    public String get3PartName() {
        // Connection "c1", table "T" and field "F" give "c1.T.F".
        return getConnectionName() + "." + tableName + "." + getFldName();
    }

    public JetUTableView getTable() {
        return connection == null ? null
                : connection.GetTableOrViewByResourceName(tableName);
    }

    public JetUField getRefField() {
        // Unlike getTable, this does not check connection for null; an unknown table name or field
        // name gives null.
        JetUTableView tv = connection.GetTableOrViewByResourceName(tableName);
        if (tv != null) {
            return tv.getFieldByFieldName(getFldName());
        }

        return null;
    }

    public String getQlf() {
        if (psqlSelColumn != null) {
            // Qualifier and owner are concatenated with no separator between them.
            return psqlSelColumn.getQualifier() + psqlSelColumn.getOwner();
        }
        return null;
    }

    /**
     * Maps ten property names to the indexes 0 to 9; the same entries appear in JetUFmlQueryField.
     */
    private static final HashMap fieldIndexMap = new HashMap(10);

    static {
        fieldIndexMap.put("DisplayWidth", new Integer(0));
        fieldIndexMap.put("Name", new Integer(1));
        fieldIndexMap.put("ColumnName", new Integer(2));
        fieldIndexMap.put("Array", new Integer(3));
        fieldIndexMap.put("Precision", new Integer(4));
        fieldIndexMap.put("Description", new Integer(5));
        fieldIndexMap.put("SQLType", new Integer(6));
        fieldIndexMap.put("GUIField", new Integer(7));
        fieldIndexMap.put("Scale", new Integer(8));
        fieldIndexMap.put("Nullable", new Integer(9));
    }

    public HashMap getIndecialMap() {
        return fieldIndexMap;
    }

}
