/*
 * Builds a query view over one CubeInstance. The constructor caches the cube's dimension instances
 * and measure members and indexes the dimensions by name; lookups and checks of dimension views by
 * name later use that index. Ordinate edges and page edges are created here and kept in two lists,
 * and each new EdgeViewImpl is told which view owns it. Removing an edge drops it from its list
 * and clears that owner link. createCursor hands this view and the cube to a CubeCursorImpl, while
 * pivoting, rotating, precedence and edge-moving operations throw UnsupportedOperationException.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.cursor.CubeCursorImpl;

public class CubeViewImpl extends QueryObjectBase implements CubeView{
	//Edges list
	private LinkedList ordinateEdges = new LinkedList();
	private LinkedList pageEdges = new LinkedList();
	private CubeInstance cube = null;
	private DimensionInstance[] dimensionInstances;
	/**
	 * Filled once from the cube in the constructor; findDimensionView wraps these in a
	 * MeasureViewImpl when asked for "Measure".
	 */
	private MeasureMember[] measureMembers;
	/**
	 * Maps each dimension's name to its DimensionInstance for findDimensionView and
	 * checkDimension. If two dimensions share a name, the later one in the array replaces the
	 * earlier one.
	 */
	private Map dimensionsByName = new HashMap();

	public CubeViewImpl(CubeInstance cube) throws DSException {
		// Starts with empty names; edges created later take their names from theQualifyName and
		// theName.
		super("","");
		this.cube = cube;
		dimensionInstances = this.cube.getDimensionInstances();
		measureMembers = this.cube.getMeasureMembers();

		for (int i = 0, count = dimensionInstances.length; i < count; i++){
		    dimensionsByName.put(dimensionInstances[i].getDimension().getName(), dimensionInstances[i]);
		}
	}
	
	/**
	 * Each call for a known dimension name builds a new DimensionViewImpl, so two calls with the
	 * same name return two distinct views. A name missing from the map yields a MeasureViewImpl if
	 * it is "Measure"; any other name raises DSException 3011 with the name as its argument.
	 */
	DimensionView findDimensionView (String name) throws DSException{
	    Object dim = dimensionsByName.get(name);
	    if (dim != null){
		return new DimensionViewImpl(((DimensionInstance)dim).getDimension());
	    }
	    // Checked only after the map lookup, so a real dimension named "Measure" comes back as a
	    // DimensionViewImpl rather than a measure view.
	    if(name.equals("Measure")){
		    return new MeasureViewImpl(measureMembers);
		}	    
	    throw new DSException(3011,new String[]{name});	   
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#setOrdinateEdge(java.util.List)
	 */
	public void setOrdinateEdge(List ordinateEdge) throws DSException{
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getOrdinateEdge()
	 */
	public List getOrdinateEdge() throws DSException{
		// Returns the live list, so changes the caller makes alter this view's ordinate edges
		// directly.
		return ordinateEdges;

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#removeOrdinateEdge(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void removeOrdinateEdge(EdgeView ordinateEdge) throws DSException{
		// The owner link is cleared even when the edge was not in this list. The cast needs an
		// EdgeViewImpl, and any other EdgeView fails with ClassCastException after the remove has
		// already run.
		ordinateEdges.remove(ordinateEdge);
		((EdgeViewImpl)ordinateEdge).setOrdinateOwner(null);

	}

	public void moveOrdinateEdgeBefore(EdgeView marker, EdgeView toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	public void moveOrdinateEdgeAfter(EdgeView marker, EdgeView toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	public void setPageEdge(List pageEdge) throws DSException{
		throw new UnsupportedOperationException();

	}

	/**
	 * Returns the live list, the same way getOrdinateEdge does.
	 */
	public List getPageEdge() throws DSException{
		return pageEdges;
	}

	/**
	 * Follows the same rules as removeOrdinateEdge, but clears the page owner instead.
	 */
	public void removePageEdge(EdgeView pageEdge) throws DSException{
		  pageEdges.remove(pageEdge);
		  ((EdgeViewImpl)pageEdge).setPageOwner(null);
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#setDefaultOrdinatePrecedence(java.util.Collection)
	 */
	public void setDefaultOrdinatePrecedence(Collection defaultOrdinatePrecedence) throws DSException{
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#getDefaultOrdinatePrecedence()
	 */
	public List getDefaultOrdinatePrecedence() throws DSException{
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#addDefaultOrdinatePrecedence(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void addDefaultOrdinatePrecedence(Ordinate ordinate) throws DSException{
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#removeDefaultOrdinatePrecedence(jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate)
	 */
	public void removeDefaultOrdinatePrecedence(Ordinate ordinate) throws DSException{
		throw new UnsupportedOperationException();

	}

	public void addDefaultOrdinatePrecedenceBefore(Ordinate ordinate, Ordinate toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	public void addDefaultOrdinatePrecedenceAfter(Ordinate ordinate, Ordinate toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	public void moveDefaultOrdinatePrecedenceBefore(Ordinate ordinate, Ordinate toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	public void moveDefaultOrdinatePrecedenceAfter(Ordinate ordinate, Ordinate toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createCursor()
	 */
	public CubeCursor createCursor() throws DSException{
		logger.debug("CubeViewImpl:createCursor()");
		// The cursor is built from both this view and the cube instance passed to the constructor.
		CubeCursorImpl cCursor = new CubeCursorImpl(this,cube);
		logger.debug("CubeViewImpl:createCursor() end");		
		return cCursor;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createOrdinateEdge()
	 */
	public EdgeView createOrdinateEdge() throws DSException{
		// The edge is named after this view, added to the list, and then given this view as its
		// ordinate owner, so the list and the owner link agree.
		EdgeViewImpl edgeView = new EdgeViewImpl(theQualifyName, theName);
		ordinateEdges.add(edgeView);
		edgeView.setOrdinateOwner(this);

		return edgeView;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#createPageEdge()
	 */
	public EdgeView createPageEdge() throws DSException{
	    // Mirrors createOrdinateEdge for the page list and the page owner; a view can hold any
	    // number of edges of each kind.
	    EdgeViewImpl edgeView = new EdgeViewImpl(theQualifyName, theName);
		  pageEdges.add(edgeView);
		  edgeView.setPageOwner(this);
	    return edgeView;
	}

	public EdgeView createPageEdgeBefore(EdgeView toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	public EdgeView createPageEdgeAfter(EdgeView toBeMoved) throws DSException {
		throw new UnsupportedOperationException();

	}

	public CalculationRelationship createCalculationRelationship() throws DSException{
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#pivot(jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void pivot(DimensionView member, EdgeView fromEdge, EdgeView toEdge) throws DSException{
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#pivot(jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, int)
	 */
	public void pivot(DimensionView dim, EdgeView fromEdge, EdgeView toEdge,
			int index) throws DSException{
		throw new UnsupportedOperationException();

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CubeView#rotate(jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView, jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView)
	 */
	public void rotate(EdgeView edgeA, EdgeView edgeB) throws DSException{
		throw new UnsupportedOperationException();

	}


	public void setLogicView(Object logicView) {
		throw new UnsupportedOperationException();

	}

	public Object getLogicView() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Accepts a view whose dimension name is in the map or is exactly "Measure". Any other name
	 * raises DSException 3012 with that name. Unlike findDimensionView, it builds no view and
	 * returns nothing.
	 */
	void checkDimension(DimensionView view) throws DSException{
	    String dimName = view.getDimension().getName();
	    if (dimensionsByName.get(dimName) == null ) {
		    if (!dimName.equals("Measure")){
			throw new DSException(3012,new String[]{dimName});
		    }
	    }
	}	
}
