/*
 * A read-only view of a database field: its name, its java.sql.Types code, its table name and
 * table, and the containing parent.
 */
package jet.universe;

import jet.controls.JetContainable;

/**
 * A catalog field read from the database (a table column, or a column of a query, procedure,
 * user data source, file query or hierarchical table).
 */
public interface JetUDBField {

    String getFldName();

    int getSqlType();

    String getTableName();

    JetUTableView getTable();

    JetContainable getParent();
}
