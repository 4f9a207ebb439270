/*
 * A subclass whose constructor only sets the inherited tableType to TYPE_TABLE.
 */
package jet.universe;

/**
 * A table of the catalog as older catalogs store it: a table view whose type is table.
 */
public class JetUTable extends JetUTableView {

    public JetUTable() {
        tableType.set(new Integer(TYPE_TABLE));
    }
}
