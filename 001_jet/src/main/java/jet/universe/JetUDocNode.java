/*
 * The common operations of catalog document nodes: name, description and locator, the parent,
 * inspector info, name matching with or without case, and deletion, which returns a boolean and
 * may throw SecurityException.
 */
package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;

/**
 * A node of the catalog's document tree: a folder, a report document or a data source node.
 */
public interface JetUDocNode {

    boolean containsReports();
    boolean delete(boolean checkVendors) throws SecurityException;
    String getDesc();
    String getName();
    String getLocator();
    JetContainable getParent();
    ObjectInfo getObjectInfo();
    boolean isMatch(String name, boolean matchCase);
    void setDesc(String desc);
    void setName(String name);
}
