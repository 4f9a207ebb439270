/*
 * A JMember carrying a MemberQuantifierType that can be read and changed;
 * MemberObjectFactories.createCurrentMember makes one for a JDimension.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.metadata.JMember;

/**
 * The CurrentMember of the OLAP model.
 */
public interface CurrentMember extends JMember {

    MemberQuantifierType getMemberQuantifier() throws DSException;
    void setMemberQuantifier(MemberQuantifierType memberQuantifier_) throws DSException;
}
