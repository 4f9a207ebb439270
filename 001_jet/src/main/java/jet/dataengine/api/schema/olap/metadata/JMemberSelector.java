/*
 * Root of the selectors: here it is only named and copyable, while its subtypes add select methods
 * that return a JMemberList.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.JNamedObject;

import jet.dataengine.api.DSException;

/**
 * Selects the members of a member selection, from a member list or from a relation.
 */
public interface JMemberSelector extends JNamedObject {

    JMemberSelector copy() throws DSException;
}
