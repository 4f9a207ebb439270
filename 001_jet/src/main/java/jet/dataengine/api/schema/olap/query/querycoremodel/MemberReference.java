/*
 * Feeds one JMember into an ordinate operator as an input; there is no setter, so the member is
 * read-only here.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.metadata.JMember;

/**
 * The MemberReference of the OLAP model.
 */
public interface MemberReference extends OperatorInput {

    JMember getMember() throws DSException;
}
