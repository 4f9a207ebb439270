package jet.dataengine.api.datasource.xml;

import java.beans.PropertyChangeListener;

/**
 * A node of an XML schema model whose properties can be edited: listeners hear of their changes
 * and each property carries an edit flag.
 */
public interface InterNode {

	void addPropertyChangeListener(PropertyChangeListener listener);

	void setPropEditFlag(String propname, int flag);
}
