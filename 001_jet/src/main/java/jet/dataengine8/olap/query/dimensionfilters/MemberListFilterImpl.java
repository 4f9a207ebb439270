package jet.dataengine8.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.metadata.MemberListImpl;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;

/**
 * A DimensionFilter which selects the dimension members in a specified member
 * list.
 */
public class MemberListFilterImpl extends DimensionFilterImpl implements MemberListFilter {
    
    /** The member list. */
    private JMemberList memberList = null;

    /**
     * Instantiates a new member list filter impl.
     *
     * @throws DSException the DS exception
     */
    public MemberListFilterImpl() throws DSException{
        // Starts with an empty-named list, so getMemberList never returns null unless
        // setMemberList is passed null.
        this.memberList = new MemberListImpl("");
    }

    /**
     * Returns the member list.
     *
     * @return the member list
     * @throws DSException the DS exception
     */
    public JMemberList getMemberList() throws DSException{
        return memberList;
    }

    /**
     * Specifies the member list.
     *
     * @param memberList the new member list
     * @throws DSException the DS exception
     */
    public void setMemberList(JMemberList memberList) throws DSException{
        // Keeps the caller's list itself rather than a copy.
        this.memberList = memberList;
    }

}
