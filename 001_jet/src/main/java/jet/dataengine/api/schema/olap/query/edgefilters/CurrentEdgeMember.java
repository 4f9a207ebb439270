/*
 * A Tuple that also carries a MemberQuantifierType and a link to the QualifiedEdgeMemberReference
 * holding it, which in turn belongs to a SuppressOrdinateMemberFilter.
 */
package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;

/**
 * The current member (tuple) of an edge, as referenced by an edge filter.
 */
public interface CurrentEdgeMember extends Tuple {

	MemberQuantifierType getMemberQuantifer() throws DSException;

	void setMemberQuantifer(MemberQuantifierType memberQuantifier) throws DSException;

	QualifiedEdgeMemberReference getMemberReference() throws DSException;

	void setMemberReference(QualifiedEdgeMemberReference memberReference) throws DSException;
}
