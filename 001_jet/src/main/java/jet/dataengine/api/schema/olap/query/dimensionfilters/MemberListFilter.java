/*
 * Holds its JMemberList through a getter and a setter, and joins a dimension view's steps as a
 * DimensionStep.
 */
package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;

/**
 * A dimension filter which selects the dimension members in a specified member list.
 */
public interface MemberListFilter extends DimensionFilter {

    JMemberList getMemberList() throws DSException;

    void setMemberList(JMemberList memberList) throws DSException;
}
