/*
 * Ties a field to its queriable: the resource name can be read and renamed, and the owner can be
 * read as an object or by name.
 */
package jet.universe;

/**
 * A field of a queriable catalog object (query, procedure, user data source, file query or
 * hierarchical table); it knows the object it belongs to.
 */
public interface JetUQueriableField {

    String getResourceName();

    void setResourceName(String newName);

    JetUQueriable getQueriable();

    String getQueriableName();
}
