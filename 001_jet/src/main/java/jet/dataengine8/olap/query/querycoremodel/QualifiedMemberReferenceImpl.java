/*
 * Refers to an ordered sequence of members within a dimension view, with the view as its ordinate
 * and an optional ordinate operator.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine.api.schema.olap.query.querycoremodel.QualifiedMemberReference;

public class QualifiedMemberReferenceImpl implements QualifiedMemberReference
{
	private DimensionView dimensionView;
	private OrdinateOperator ordinateOperator;
	/**
	 * Final so setMember refills the same list in place; getMember returns it live. Duplicates are
	 * kept in insertion order.
	 */
	private final LinkedList members = new LinkedList( );

	public QualifiedMemberReferenceImpl( DimensionView view )
	{
		dimensionView = view;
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
		// Removes only the first occurrence when a member was added more than once, and does
		// nothing if it is absent.
		members.remove( mbr );
	}

	public Ordinate getOrdinate( ) throws DSException
	{
		return dimensionView;
	}

	public void setOrdinateOperator( OrdinateOperator opr ) throws DSException
	{
		ordinateOperator = opr;
	}

	public OrdinateOperator getOrdinateOperator( ) throws DSException
	{
		return ordinateOperator;
	}

}
