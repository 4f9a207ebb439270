/*
 * Keeps an ordered list of CurrentEdgeMember objects for a SuppressOrdinateMemberFilter owner,
 * which is given at construction and can be replaced later. Every instance gets the same fixed
 * name and qualified name rather than one derived from its owner.
 */
package jet.dataengine8.olap.query.edgefilters;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.edgefilters.SuppressOrdinateMemberFilter;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class QualifiedEdgeMemberReferenceImpl extends NamedObjectSupport implements
		QualifiedEdgeMemberReference {
	private SuppressOrdinateMemberFilter owner;
	private LinkedList edgeMembers  = new LinkedList();

	public QualifiedEdgeMemberReferenceImpl(SuppressOrdinateMemberFilter owner) {
		super ("QualifiedEdgeMemberReference",
				"QualifiedEdgeMemberReference");
		this.owner = owner;
	}

	public void setOwner(SuppressOrdinateMemberFilter owner) throws DSException{
		this.owner = owner;
	}
	public SuppressOrdinateMemberFilter getOwner() throws DSException{
		  return owner;
	}
	/**
	 * Clears the existing list and then copies the argument into it, so getEdgeMember keeps
	 * returning the same list object. Passing that returned list back in leaves it empty, because
	 * it is cleared before addAll reads it.
	 */
	public void setEdgeMember(Collection edgeMember) throws DSException{
		  this.edgeMembers.clear();
		  this.edgeMembers.addAll(edgeMember);
	}
	/**
	 * Returns the live list rather than a copy, so any change the caller makes alters this
	 * reference's members.
	 */
	public Collection getEdgeMember() throws DSException{
		  return edgeMembers;
	}
	public void addEdgeMember(CurrentEdgeMember edgeMember) throws DSException{
		  this.edgeMembers.add(edgeMember);
	}
	public void removeEdgeMember(CurrentEdgeMember edgeMember) throws DSException{
		  this.edgeMembers.remove(edgeMember);
	}
}
