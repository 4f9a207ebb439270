/*
 * A subclass whose constructor only sets the inherited tableType to TYPE_VIEW.
 */
package jet.universe;

/**
 * A view of the catalog as older catalogs store it: a table view whose type is view.
 */
public class JetUView extends JetUTableView {

    public JetUView() {
        tableType.set(new Integer(TYPE_VIEW));
    }
}
