/*
 * Extends Containable with adding, removing and clearing the child JRObjectResult objects that a
 * result object holds.
 */
package jet.datastream;

import jet.util.Containable;

/**
 * A result object that holds child result objects (a page, a container, an area field or label).
 */
public interface DSContainable extends Containable {

    void add(JRObjectResult child);

    void remove(JRObjectResult child);

    void removeAll();

}
