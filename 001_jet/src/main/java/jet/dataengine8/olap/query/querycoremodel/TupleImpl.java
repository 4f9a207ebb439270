/*
 * A named tuple holding an ordered list of members and the edge view that owns it; setMember
 * refills the member list in place and getMember returns it live.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class TupleImpl extends NamedObjectSupport implements Tuple
{
	private EdgeView owner;
	private LinkedList members = new LinkedList( );

	public TupleImpl( EdgeView view )
	{
		// Names come from the edge view given here plus a "_Tuple" suffix; setOwner changes the
		// owner later without renaming the tuple.
		super( view.getQualifyName( ) + "_Tuple", view.getName( ) + "_Tuple" );
		owner = view;
	}

	public void setMember( Collection items ) throws DSException
	{
		members.clear( );
		members.addAll( items );
	}

	public Collection getMember( ) throws DSException
	{
		return members;
	}

	public void addMember( JMember mbr ) throws DSException
	{
		members.add( mbr );
	}

	public void removeMember( JMember mbr ) throws DSException
	{
		// Removes only the first occurrence of a member added more than once.
		members.remove( mbr );
	}

	public EdgeView getOwner( ) throws DSException
	{
		return owner;
	}

	public void setOwner( EdgeView view ) throws DSException
	{
		owner = view;
	}

}
