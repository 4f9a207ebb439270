/*
 * Creates a Connector from the given properties and records it in one static list shared by every
 * manager. getInstance keeps a single shared manager, newInstance gives a separate one, yet both
 * add to the same list. destroy, being static, destroys every connector so recorded and empties
 * the list.
 */
package jet.server.db.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.server.db.Connector;

/**
 * Makes the connectors of the server's databases and destroys them all when the server stops.
 * getInstance() gives the shared manager, newInstance() a manager of its own; both register the
 * connectors they make for destroy().
 */
public class ConnectorManager {

    private static ConnectorManager instance;

    /**
     * Static, so destroy() reaches connectors from every manager; locked on each access because
     * managers may be used from several threads.
     */
    private static final List connectors = new ArrayList();

    private ConnectorManager() {
    }

    /**
     * Created once on first call, under the class lock.
     */
    public static synchronized ConnectorManager getInstance() {
        if (instance == null) {
            instance = new ConnectorManager();
        }
        return instance;
    }

    public static ConnectorManager newInstance() {
        return new ConnectorManager();
    }

    public Connector getConnector(Properties props) {
        Connector connector = new Connector(props);
        synchronized (connectors) {
            connectors.add(connector);
        }
        return connector;
    }

    /**
     * Clears the list afterwards, so a second destroy does nothing; the shared manager survives
     * and can register new connectors.
     */
    public static void destroy() {
        synchronized (connectors) {
            for (Iterator it = connectors.iterator(); it.hasNext();) {
                ((Connector) it.next()).destroy();
            }
            connectors.clear();
        }
    }
}
