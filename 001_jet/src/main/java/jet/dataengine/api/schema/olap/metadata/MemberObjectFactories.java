/*
 * Creates the member objects of a dimension: current members, members and member lists, each built
 * for the JDimension given, plus member values built from a member and a JAttribute.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The MemberObjectFactories of the OLAP model.
 */
public interface MemberObjectFactories extends NamedObject {

    /**
     * Unlike the other factory methods, this one declares no DSException.
     */
    CurrentMember createCurrentMember(JDimension dimension);
    JMember createMember(JDimension dimension) throws DSException;
    JMemberList createMemberList(JDimension dimension) throws DSException;
    JMemberValue createMemberValue(JMember member, JAttribute attribute) throws DSException;
}
