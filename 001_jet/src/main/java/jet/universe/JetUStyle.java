/*
 * Name and inspector-info access shared by style groups and styles.
 */
package jet.universe;

import jet.JetObjInspector.ObjectInfo;

/**
 * A node of the catalog's style tree: a style group or a style.
 */
public interface JetUStyle {

    void setName(String name);

    String getName();

    ObjectInfo getObjectInfo();
}
