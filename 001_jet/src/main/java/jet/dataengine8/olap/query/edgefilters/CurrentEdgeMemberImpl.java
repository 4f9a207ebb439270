/*
 * An edge tuple that pairs a member quantifier with a reference to qualified edge members. Both
 * are plain fields, set and read through accessors with no checks.
 */
package jet.dataengine8.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine8.olap.query.querycoremodel.TupleImpl;

public class CurrentEdgeMemberImpl extends TupleImpl  implements
		CurrentEdgeMember {
	
	private MemberQuantifierType memberQuantifier;
	private QualifiedEdgeMemberReference memberReference;

	public CurrentEdgeMemberImpl(EdgeView owner) {
	      super(owner);

		  // Overwrites the inherited name fields after super(owner) returns, so the names become
		  // the owning edge's qualified and plain names with "_CurEdgeMember" appended.
		  theQualifyName = owner.getQualifyName() + "_CurEdgeMember";
		  theName = owner.getName() + "_CurEdgeMember";
	}

	public MemberQuantifierType getMemberQuantifer() throws DSException{
		  return memberQuantifier;
	}
	public void setMemberQuantifer(MemberQuantifierType memberQuantifier) throws DSException{
		  this.memberQuantifier = memberQuantifier;
	}
	public void setMemberReference(
			QualifiedEdgeMemberReference memberReference) throws DSException{
		this.memberReference = memberReference;
	}
	public QualifiedEdgeMemberReference getMemberReference() throws DSException{
		  return memberReference;
	}

}
