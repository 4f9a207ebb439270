package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

/**
 * Member carrying a quantifier, which stays null until setMemberQuantifier is called.
 */
public class CurrentMemberImpl extends MemberImpl implements CurrentMember {
    private static String currentMemberSuffix = "_CurrentMember";
    protected MemberQuantifierType memberQuantifierType;

    /**
     * Constructs the object.
     * 
     * @throws DSException
     */
    public CurrentMemberImpl(String id) throws DSException {
        super(id);
    }

    /**
     * Retrieves the MemberQuantifier property.
     */
    @Override
    public MemberQuantifierType getMemberQuantifier() throws DSException {
        return memberQuantifierType;
    } // end of getMemberQuantifier

    /**
     * The set function for the memberQuantifierType property of this CurrentMember object.
     * 
     * @param memberQuantifier_
     * @throws DSException
     */
    @Override
    public void setMemberQuantifier(MemberQuantifierType memberQuantifier_) throws DSException {
        memberQuantifierType = memberQuantifier_;
    } // end of setMemberQuantifier
} // end of class CurrentMemberImpl
