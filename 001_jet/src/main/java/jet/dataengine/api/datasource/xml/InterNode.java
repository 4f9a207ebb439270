/*
 * Adds listener registration and per-property edit flags to XMLNode. Setting a flag may fail with
 * DSException, which callers must handle.
 */
package jet.dataengine.api.datasource.xml;

import java.beans.PropertyChangeListener;

import jet.dataengine.api.DSException;

/**
 * A node of an XML schema model whose properties can be edited: listeners hear of their changes
 * and each property carries an edit flag.
 */
public interface InterNode extends XMLNode {

	void addPropertyChangeListener(PropertyChangeListener listener);

	void setPropEditFlag(String propname, int flag) throws DSException;
}
