/*
 * Models one edge of an OLAP cube view query, holding its ordered dimension views and links to the
 * cube views that own it as a page or as an ordinate. Adding a dimension view first validates it
 * through attachDimensionView, then appends it and points its edge back-reference at this edge.
 * Removal drops it and clears that back-reference so it can be attached again. New dimension views
 * are resolved by name through whichever owner is set, preferring the page owner.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;

public class EdgeViewImpl extends OrdinateBase implements EdgeView
{
	/**
	 * Owner when the edge acts as a page of a cube view; preferred for name lookups and checked
	 * when a dimension view is attached.
	 */
	private CubeViewImpl pageOwner;
	/**
	 * Owner when the edge acts as an ordinate; used for lookups only when no page owner is set,
	 * but checked on attach whenever it is set.
	 */
	private CubeViewImpl ordinateOwner;
	private LinkedList dimensionViews = new LinkedList( );
	private LinkedList createdDimensionViews = new LinkedList( );

	public EdgeViewImpl( String qualifyName, String name )
	{
		super( qualifyName, name + "_EdgeView" );
	}

	public CubeView getPageOwner( ) throws DSException
	{
		return pageOwner;
	}

	public void setPageOwner( CubeViewImpl viewOwner ) throws DSException
	{
		this.pageOwner = viewOwner;
	}

	public CubeView getOrdinateOwner( ) throws DSException
	{
		return ordinateOwner;
	}

	public void setOrdinateOwner( CubeViewImpl viewOwner ) throws DSException
	{
		this.ordinateOwner = viewOwner;
	}

	public void setDimensionView( List items ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public List getDimensionView( ) throws DSException
	{
		// Returns the live list, so callers see later additions and removals.
		return dimensionViews;
	}

	public void addDimensionView( DimensionView view ) throws DSException
	{
		// Validation runs before the list and back-reference change, so a rejected view leaves
		// both this edge and the view untouched. The view must be a DimensionViewImpl, because its
		// edge back-reference is set through that class.
		attachDimensionView( view );
		dimensionViews.add( view );
		( (DimensionViewImpl) view ).setEdgeView( this );
	}

	public void removeDimensionView( DimensionView view ) throws DSException
	{
		// The back-reference is cleared whether or not the view was in this list; clearing it is
		// what lets attachDimensionView accept the view again.
		dimensionViews.remove( view );
		( (DimensionViewImpl) view ).setEdgeView( null );
	}

	public void addDimensionViewBefore( DimensionView targetObject,
			DimensionView sourceObject ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void addDimensionViewAfter( DimensionView targetObject,
			DimensionView sourceObject ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void moveDimensionViewBefore( DimensionView targetObject,
			DimensionView sourceObject ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void moveDimensionViewAfter( DimensionView targetObject,
			DimensionView sourceObject ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void setSegment( Collection items ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public Collection getSegment( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void removeSegment( Segment segment ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void setTuple( Collection items ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public Collection getTuple( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void removeTuple( Tuple tuple ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public Tuple createTuple( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public EdgeCursor createCursor( )
			throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public Segment createSegment( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public Segment createSegmentBefore( Segment segment ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public Segment createSegmentAfter( Segment segment ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public CurrentEdgeMember createCurrentEdgeMember( )
			throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	void attachDimensionView( DimensionView view ) throws DSException
	{
		// A view whose edge back-reference is still set is rejected here, so it must be removed
		// from its current edge first.
		if ( view.getEdgeView( ) != null )
		{
			throw new OLAPException( 3078 );
		}
		// Each owner that is set gets to check the view; with neither owner set, no owner check is
		// made.
		if ( pageOwner != null )
		{
			pageOwner.checkDimension( view );
		}
		if ( ordinateOwner != null )
		{
			ordinateOwner.checkDimension( view );
		}
	}

	public DimensionView createDimensionView( String dimName )
			throws DSException
	{
		// Looks the name up in the page owner when one is set, otherwise in the ordinate owner, so
		// at least one owner must be set before calling.
		return ( pageOwner == null ? ordinateOwner : pageOwner ).findDimensionView( dimName );
	}

	public MeasureView createMeasreView( ) throws DSException
	{
		// Resolves the view named "Measure", the dimension name MeasureViewImpl is built on, and
		// casts it; the view found must implement MeasureView.
		return (MeasureView) createDimensionView( "Measure" );
	}
}
