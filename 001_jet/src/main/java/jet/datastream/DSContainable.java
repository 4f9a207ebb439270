package jet.datastream;

import java.util.Vector;

/**
 * A result object that holds child result objects (a page, a container, an area field or label).
 */
public interface DSContainable {

    void add(JRObjectResult child);

    void remove(JRObjectResult child);

    void removeAll();

    Vector getChildren();
}
