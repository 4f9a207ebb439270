/*
 * select returns a JMemberList, and the getter and setter read and replace the source member list.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * The JMemberSelectorForMemberList of the OLAP model.
 */
public interface JMemberSelectorForMemberList extends JMemberSelector {

    JMemberList getMemberList();
    JMemberList select() throws DSException;
    void setMemberList(JMemberList memberList);
}
