/*
 * An operator input that names several JMembers at once, unlike MemberReference. They are kept in
 * a Collection that changes one member at a time.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.metadata.JMember;

/**
 * The QualifiedMemberReference of the OLAP model.
 */
public interface QualifiedMemberReference extends OperatorInput {

    void addMember(JMember mbr) throws DSException;
    Collection getMember() throws DSException;
    void removeMember(JMember mbr) throws DSException;
}
