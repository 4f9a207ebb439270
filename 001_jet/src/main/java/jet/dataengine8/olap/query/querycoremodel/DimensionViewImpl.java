/*
 * Models one dimension's view inside an OLAP query: it wraps a JDimension and keeps the ordered
 * selected objects, the derived attributes and at most one dimension step manager built for it. An
 * EdgeViewImpl sets the edge back-reference when the view is added to or removed from an edge.
 * Selected objects can be appended, replaced wholesale, or placed or moved relative to an existing
 * one. New objects are made through factories or constructors that receive this view as owner, and
 * the getters return the live lists, not copies.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.SelectedObjectType;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeImpl;

public class DimensionViewImpl extends OrdinateBase implements DimensionView
{
	/**
	 * Defaults to true until setIsDistinct changes it.
	 */
	private boolean isDistinct = true;
	/**
	 * Back-reference kept by EdgeViewImpl: set when the view is added to an edge and reset to null
	 * on removal; while it is non-null, EdgeViewImpl.attachDimensionView rejects this view.
	 */
	private EdgeView edgeView;
	private JDimension dimension;
	/**
	 * Final so that setSelectedObjects refills the same list, keeping any list already handed out
	 * by getSelectedObjects current.
	 */
	private final LinkedList selectedObjects = new LinkedList( );
	private final LinkedList derivedAttributes = new LinkedList( );

	/**
	 * Holds at most one manager, because createDimensionStepManager refuses to add a second.
	 */
	private Collection dimensionStepManagers = new ArrayList( 1 );

	public DimensionViewImpl( JDimension dimens )
	{
		// The view's name is derived once from the dimension's name plus a suffix; a later
		// setDimension does not rename it.
		super( dimens.getQualifyName( ), dimens.getName( ) + "_DimensionView" );
		this.dimension = dimens;
	}

	public boolean getIsDistinct( ) throws DSException
	{
		return isDistinct;
	}

	public void setIsDistinct( boolean value ) throws DSException
	{
		isDistinct = value;
	}

	public EdgeView getEdgeView( ) throws DSException
	{
		return edgeView;
	}

	public void setEdgeView( EdgeView view ) throws DSException
	{
		this.edgeView = view;
	}

	public void setDimension( JDimension dimens ) throws DSException
	{
		this.dimension = dimens;
	}

	public JDimension getDimension( ) throws DSException
	{
		return dimension;
	}

	public void setSelectedObjects( List items ) throws DSException
	{
		selectedObjects.clear( );
		selectedObjects.addAll( items );
	}

	public void addSelectedObject( SelectedObject object ) throws DSException
	{
		selectedObjects.add( object );
	}

	public List getSelectedObjects( ) throws DSException
	{
		return selectedObjects;
	}

	public void removeSelectedObject( SelectedObject object )
			throws DSException
	{
		selectedObjects.remove( object );
	}

	public void moveSelectedObjectBefore( SelectedObject targetObject,
			SelectedObject sourceObject ) throws DSException
	{
		// The source is removed before the target's index is looked up, so the index reflects the
		// list without the source. A source that is not in the list fails with an OLAPException
		// carrying its name, and the list is left unchanged.
		if ( !selectedObjects.remove( sourceObject ) )
		{
			throw new OLAPException( 3077,
					new String[]{
						sourceObject.getName( )
					} );
		}
		int index = getListElement( selectedObjects, targetObject,
				"SelectedObjects" );
		selectedObjects.add( index, sourceObject );
	}

	public void moveSelectedObjectAfter( SelectedObject targetObject,
			SelectedObject sourceObject ) throws DSException
	{
		if ( !selectedObjects.remove( sourceObject ) )
		{
			throw new OLAPException( 3077,
					new String[]{
						sourceObject.getName( )
					} );
		}
		// The +1 places the source right after the target. Example: moving A after C in [A, B, C]
		// removes A to give [B, C], finds C at 1 and inserts at 2, giving [B, C, A]; looking C up
		// before the removal would give 3, past the end of the two-element list.
		int index = getListElement( selectedObjects, targetObject,
				"SelectedObjects" ) + 1;
		selectedObjects.add( index, sourceObject );
	}

	public void setDerivedAttributes( List items ) throws DSException
	{
		derivedAttributes.clear( );
		derivedAttributes.addAll( items );
	}

	public List getDerivedAttributes( ) throws DSException
	{
		return derivedAttributes;
	}

	public void removeDerivedAttribute( DerivedAttribute attr )
			throws DSException
	{
		derivedAttributes.remove( attr );
	}

	public DimensionCursor createCursor( )
			throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public SelectedObject createSelectedObject( SelectedObjectType type )
			throws DSException
	{
		// The new object is appended after all existing selected objects.
		SelectedObject object = SelectedObjectFactory.create( type, this );
		selectedObjects.add( object );
		return object;
	}

	public SelectedObject createSelectedObjectBefore( SelectedObjectType type,
			SelectedObject object ) throws DSException
	{
		SelectedObject newObject = SelectedObjectFactory.create( type, this );
		int index = getListElement( selectedObjects, object, "SelectedObjects" );
		selectedObjects.add( index, newObject );
		return newObject;
	}

	public SelectedObject createSelectedObjectAfter( SelectedObjectType type,
			SelectedObject object ) throws DSException
	{
		SelectedObject newObject = SelectedObjectFactory.create( type, this );
		// Inserting at the target's index plus one puts the new object directly after the target,
		// ahead of whatever followed it.
		int index = getListElement( selectedObjects, object, "SelectedObjects" ) + 1;
		selectedObjects.add( index, newObject );
		return newObject;
	}

	public DerivedAttribute createDerivedAttribute( ) throws DSException
	{
		// The derived attribute is created with this view as owner and is added to
		// derivedAttributes.
		DerivedAttribute attr = new DerivedAttributeImpl( this );
		derivedAttributes.add( attr );
		return attr;
	}

	public DimensionStepManager createDimensionStepManager( )
			throws DSException
	{
		// only one step manager may exist per dimension view
		if ( dimensionStepManagers.size( ) > 0 )
		{
			throw new DSException( 3083 );
		}
		DimensionStepManagerImpl manager = new DimensionStepManagerImpl( );
		manager.setDimensionView( this );
		dimensionStepManagers.add( manager );
		return manager;
	}

	public Collection getDimensionStepManager( ) throws DSException
	{
		return dimensionStepManagers;
	}
}
