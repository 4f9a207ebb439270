/*
 * Groups the CurrentEdgeMember tuples that a SuppressOrdinateMemberFilter refers to. The owner is
 * settable, and the members form a Collection that can be added to, removed from or replaced
 * whole.
 */
package jet.dataengine.api.schema.olap.query.edgefilters;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The edge members a suppress-ordinate filter refers to.
 */
public interface QualifiedEdgeMemberReference extends NamedObject {

	SuppressOrdinateMemberFilter getOwner() throws DSException;

	void setOwner(SuppressOrdinateMemberFilter owner) throws DSException;

	Collection getEdgeMember() throws DSException;

	/**
	 * Takes a raw Collection, so element types are not checked here.
	 */
	void setEdgeMember(Collection edgeMember) throws DSException;

	void addEdgeMember(CurrentEdgeMember edgeMember) throws DSException;

	void removeEdgeMember(CurrentEdgeMember edgeMember) throws DSException;
}
