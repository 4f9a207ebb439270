/*
 * A selector whose only own operation, select, yields a JMemberList and can fail with DSException.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * The JMemberSelectorForRelation of the OLAP model.
 */
public interface JMemberSelectorForRelation extends JMemberSelector {

    JMemberList select() throws DSException;
}
