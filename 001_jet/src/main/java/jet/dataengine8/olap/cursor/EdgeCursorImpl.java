/*
 * Walks the rows of one cube edge. Each row is a combination of member positions, one per
 * dimension or measure cursor on the edge, that some leaf node of the cube actually covers. The
 * constructor builds a cursor for each view, derives a mixed-radix encoding from their member
 * counts, and re-encodes every cube leaf key into it, keeping the sorted distinct results in
 * leafKeys. Navigation moves position through leafKeys, and seekCurrent decodes the current key to
 * place every child cursor with setPosition. Child cursors call back into isValidUpTo when they
 * step on their own, so the cube's leaves also gate their independent movement.
 */
package jet.dataengine8.olap.cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine8.olap.core.CoordinateCalculator;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.query.querycoremodel.MeasureViewImpl;
import jet.dataengine8.olap.util.LongHashMap;
import jet.dataengine8.util.LongArrayList;

public class EdgeCursorImpl extends CursorBase implements EdgeCursor {

	/**
	 * All child cursors in view order, the measure cursor included; the listIndex each child
	 * receives is its index in this list.
	 */
	private List dimensionCursors = new ArrayList();
	private DimensionCursorImpl[] allCursors = null;
	/**
	 * The child cursors other than the measure cursor.
	 */
	private DimensionCursorImpl[] dimensionOnlyCursors = null;
	private MeasureCursorImpl measureCursor = null;
	private CubeCursorImpl cubeOwner;
	private CubeCursor pageOwner;
	private CubeCursor ordinateOwner;
	int fetchDirection = 0;
	int fetchSize = 0;
	private int position = -1;
	/**
	 * First holds the per-cursor member counts used to compute radix; seekCurrent later reuses it
	 * as the buffer for decoded 1-based positions.
	 */
	private int[] coordinates;
	private long[] radix;
	/**
	 * Sorted distinct edge keys, one per row; position indexes this array.
	 */
	private long[] leafKeys;
	/**
	 * Distinct cube dimension indexes used by this edge, in first-seen order.
	 */
	private int[] dimensionInstanceIndexes = new int[0];
	
	/**
	 * True when the edge has no dimension cursor or its first dimension cursor cannot reach a
	 * valid member.
	 */
	private final boolean emptyEdge;
	
	public EdgeCursorImpl(CubeCursorImpl cubeOwner, EdgeView edgeView) throws DSException {
		super(edgeView.getQualifyName() + "_EdgeCursor", edgeView.getName() + "_EdgeCursor");
		this.cubeOwner = cubeOwner;
		List dimensionViewList = edgeView.getDimensionView();
		List dic = new ArrayList();
		
		for (int j = 0, size = dimensionViewList.size(); j < size; j++) {
			DimensionCursorImpl dimensionCursor = null;
			if (dimensionViewList.get(j) instanceof MeasureView) {
				MeasureViewImpl measureView = (MeasureViewImpl) dimensionViewList.get(j);
				// A measure view gets a MeasureCursorImpl; only the last one seen stays in
				// measureCursor.
				dimensionCursor = new MeasureCursorImpl(this.cubeOwner, this, measureView);
				measureCursor = (MeasureCursorImpl) dimensionCursor;
			} else {
				DimensionView dimensionView = (DimensionView) dimensionViewList.get(j);
				int dimensionInstanceIndex = this.cubeOwner.getCubeInstance().getDimensionInstanceIndex(dimensionView.getDimension());
				addDimensionInstanceIndex(dimensionInstanceIndex);
				// The list size before the add is this cursor's own index in the list.
				dimensionCursor = new DimensionCursorImpl(this.cubeOwner, this, dimensionView, dimensionInstanceIndex, this.dimensionCursors.size());
				dic.add(dimensionCursor);
			}
			this.dimensionCursors.add(dimensionCursor);
		}
		
		allCursors = new DimensionCursorImpl[dimensionCursors.size()];
		dimensionCursors.toArray(allCursors);
		
		this.dimensionOnlyCursors = new DimensionCursorImpl[dic.size()];
		dic.toArray(this.dimensionOnlyCursors);
		
		coordinates = new int[dimensionCursors.size()];
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i] = allCursors[i].getCoordinateCount();
		}
		
		// The radix comes from counts taken after filtering, so keys address only members that
		// survived each cursor's filter.
		radix = CoordinateCalculator.calculateRadix(coordinates);
		
		
		NodeHashMap nodes = cubeOwner.getCubeInstance().getAllLeafNodes();
        long[] dim_radix = cubeOwner.getCubeInstance().getRadixCopy();
      
		LongHashMap coordinateMap = new LongHashMap();

        // Cube leaf keys use the cube's own radix over all dimensions; fillCoordinateMap
        // re-encodes them with this edge's radix.
        fillCoordinateMap(nodes, dim_radix, coordinateMap);
        
        leafKeys = coordinateMap.keys();
		// Sorting fixes the row order. The map serves as a set, so leaves that differ only in
		// dimensions not on this edge collapse into one row.
		Arrays.sort(leafKeys);
		
		if (dimensionOnlyCursors.length == 0) {
			emptyEdge = true;
		} else {
			// Probing with next moves the first dimension cursor, so it is reset to before-first
			// afterwards.
			emptyEdge = !dimensionOnlyCursors[0].next();
			dimensionOnlyCursors[0].beforeFirst();
		}
	}
	
	// Maps every leaf node of the cube onto this edge's coordinate space.
	private void fillCoordinateMap(NodeHashMap nodes, long[] dim_radix, LongHashMap coordinateMap) throws DSException {
        // coordinates_back receives the decoded cube coordinates, indexed by dimension index; the
        // local coordinates shadows the field and collects 1-based edge positions.
        int[] coordinates_back = new int[dim_radix.length + 1];
        int[] coordinates = new int[allCursors.length];
        
        LongArrayList keys = nodes.keys();
        for (int i = 0, size = keys.size(); i < size; i++) {
            CoordinateCalculator.convertFromDecimal(coordinates_back, dim_radix, keys.get(i));
            
            int k = 0;
            // k records the cursor index being tried; it equals coordinates.length only if every
            // cursor matched, and that gates the put below.
            for (int c = 0; (k = c) < coordinates.length; c++) {
                // A measure cursor fans the leaf out to one edge key per measure position, filling
                // the cursors after it in the same way. break l2 abandons all measures at once,
                // because a member missing after the measure cursor is missing for every measure.
                // The break that follows leaves k at c, so the final put is skipped.
                if (allCursors[c] instanceof MeasureCursorImpl) {
                    allCursors[c].beforeFirst();
                    l2: while (allCursors[c].next()) {
                        coordinates[c] = (int)allCursors[c].getPosition();
                        for (int m = c + 1; m < coordinates.length; m++) {
                            int n = allCursors[m].indexOfCoordinate(coordinates_back[allCursors[m].getDimensionIndex()]);
                            if (n == Integer.MIN_VALUE) {
                                break l2;
                            }
                            coordinates[m] = n;
                        }
                        long key = CoordinateCalculator.convertToDecimal(radix, coordinates);
                        coordinateMap.put(key, 0L);
                    }
                    break;
                }
                
                // Example: a cursor filtered to the members with coordinates 1 and 3 maps leaf
                // coordinate 3 to position 2, and returns Integer.MIN_VALUE for coordinate 2,
                // which drops the leaf.
                int n = allCursors[c].indexOfCoordinate(coordinates_back[allCursors[c].getDimensionIndex()]);
                if (n == Integer.MIN_VALUE) {
                    break;
                }
                coordinates[c] = n;
            }
            if (k == coordinates.length) {
                long key = CoordinateCalculator.convertToDecimal(radix, coordinates);
                coordinateMap.put(key, 0L);
            }
        }
    }
	
	/**
	 * Appends only unseen indexes, growing the array by one element each time.
	 */
	void addDimensionInstanceIndex(int dimensionIndex) {
		for (int i = 0, size = dimensionInstanceIndexes.length; i < size; i++) {
			if (dimensionInstanceIndexes[i] == dimensionIndex) {
				return;
			}
		}
		int[] tmpDimensionInstanceIndexes = new int[dimensionInstanceIndexes.length + 1];
		System.arraycopy(dimensionInstanceIndexes, 0, tmpDimensionInstanceIndexes, 0, dimensionInstanceIndexes.length);
		tmpDimensionInstanceIndexes[dimensionInstanceIndexes.length] = dimensionIndex;
		dimensionInstanceIndexes = tmpDimensionInstanceIndexes;
	}
	
	@Override
	public void setDimensionCursor(List dcList) throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List getDimensionCursor() throws DSException {
		checkIsClose();
		// Returns a new list, so callers cannot change the edge's own list.
		return new ArrayList(dimensionCursors);
	}
	
	DimensionCursorImpl[] getDimensionOnlyCursors() {
		return dimensionOnlyCursors;
	}
	
	MeasureCursorImpl getMeasureCursor() {
		return measureCursor;
	}
	
	@Override
	public void addDimensionCursor(DimensionCursor dimensionCursor) throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeDimensionCursor(DimensionCursor dimensionCursor) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setPageOwner(CubeCursor pageCursor) throws DSException {
		checkIsClose();
		this.pageOwner = pageCursor;
	}

	@Override
	public CubeCursor getPageOwner() throws DSException {
		checkIsClose();
		return pageOwner;
	}

	public void setOrdinateOwner(CubeCursor ordinateCursor) throws DSException {
		checkIsClose();
		this.ordinateOwner = ordinateCursor;
	}
	
	@Override
	public CubeCursor getOrdinateOwner() throws DSException {
		checkIsClose();
		return ordinateOwner;
	}

	@Override
	public void setCurrentSegment(Segment segment) throws DSException {
		checkIsClose();
		throw new UnsupportedOperationException();
	}

	@Override
	public Segment getCurrentSegment() throws DSException {
		checkIsClose();
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNavigateTotalType(NavigateTotalType type) throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public NavigateTotalType getNavigateTotalType() throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean next() throws DSException {
		checkIsClose();
		// Past the last key it moves all cursors to after-last and returns false; with no keys, -1
		// >= -1 stops it at once.
		if (position >= leafKeys.length -1) {
			afterLast();
			return false;
		}
		position++;
		
		return seekCurrent();
	}

	@Override
	public void close() throws DSException {
		// Clears the list and drops references; the child cursors themselves are not closed here.
		checkIsClose();
		isClose = true;
		dimensionCursors.clear();
		dimensionCursors = null;
		allCursors = null;
		measureCursor = null;
		measureCursor = null;
		leafKeys = null;
		cubeOwner = null;
		pageOwner = null;
		ordinateOwner = null;
	}

	@Override
	public void beforeFirst() throws DSException {
		checkIsClose();
		
		// Resets every child cursor too, so the edge and its children agree on before-first.
		for (int i = 0, len = allCursors.length; i < len; i++) {
			allCursors[i].beforeFirst();
		}
		
		position = -1;
	}

	@Override
	public void afterLast() throws DSException {
		checkIsClose();
		
		for (int i = 0, len = allCursors.length; i < len; i++) {
			allCursors[i].afterLast();
		}
		
		position = leafKeys.length;
	}

	@Override
	public boolean first() throws DSException {
		checkIsClose();
		
		// beforeFirst then next, so an edge with no keys ends after-last.
		beforeFirst();
		
		return next();
	}

	@Override
	public int getType() throws DSException {
		checkIsClose();
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAfterLast() throws DSException {
		checkIsClose();
		return position == leafKeys.length;
	}

	@Override
	public boolean isBeforeFirst() throws DSException {
		checkIsClose();
		return position == -1;
	}

	@Override
	public boolean isFirst() throws DSException {
		checkIsClose();
		return position == 0;
	}

	@Override
	public boolean isLast() throws DSException {
		checkIsClose();
		return position == leafKeys.length - 1;
	}

	@Override
	public boolean last() throws DSException {
		checkIsClose();
		// afterLast then previous lands on the last key and seeks it; with no keys, previous
		// resets to before-first and returns false.
		afterLast();
		
		return previous();
	}

	@Override
	public boolean previous() throws DSException {
		checkIsClose();
		// At index 0 or before, it resets everything to before-first instead of moving.
		if (position <= 0) {
			beforeFirst();
			return false;
		}
		position--;
		
		return seekCurrent();
	}

	@Override
	public int getFetchDirection() throws DSException {
		checkIsClose();
		return fetchDirection;
	}

	@Override
	public void setFetchDirection(int direction) throws DSException {
		checkIsClose();
		fetchDirection = direction;
	}

	@Override
	public int getFetchSize() throws DSException {
		checkIsClose();
		return fetchSize;
	}

	@Override
	public void setFetchSize(int size) throws DSException {
		checkIsClose();
		fetchSize = size;
	}

	@Override
	public long getExtent() throws DSException {
		checkIsClose();
		throw new UnsupportedOperationException();
	}

	@Override
	public void setPosition(long position) throws DSException {
		checkIsClose();
		// Takes a 1-based position, so 1 selects leafKeys[0]; an out-of-range value is stored and
		// then throws IndexOutOfBoundsException before any child is moved.
		this.position = (int)position - 1;
		checkPosition();
		seekCurrent();
	}

	@Override
	public long getPosition() throws DSException {
		checkIsClose();
		return position + 1;
	}

	@Override
	public boolean relative(int rows) throws DSException {
		checkIsClose();
		throw new UnsupportedOperationException();
	}
	
	private void checkPosition() {
		if (position < 0 || position >= leafKeys.length) {
			throw new IndexOutOfBoundsException();
		}
	}
	
	boolean hasValidPosition() {
		if (position < 0 || position >= leafKeys.length) {
			return false;
		}
		return true;
	}
	
	/**
	 * Decodes the key back into the 1-based positions that fillCoordinateMap encoded, one per
	 * cursor in allCursors order. Each position goes to that cursor's setPosition, which also
	 * notifies the cube owner. An out-of-range position is set to -1 or leafKeys.length and false
	 * is returned.
	 */
	private boolean seekCurrent() throws DSException {
		if (hasValidPosition()) {
			long key = leafKeys[position];
			CoordinateCalculator.convertFromDecimal(coordinates, radix, key);
			
			for (int i = 0, len = allCursors.length; i < len; i++) {
				allCursors[i].setPosition(coordinates[i]);
			}
			
			return true;
		} else {
			position = position < 0 ? -1 : leafKeys.length; 
			return false;
		}
	}
	
	/**
	 * Scratch map from cube dimension index to 1-based member coordinate, cleared at each
	 * isValidUpTo call.
	 */
	private final LongHashMap instanceCoordinates = new LongHashMap();
    
	// Checks that the cursors up to listIndex point at a combination that exists in the cube.
    boolean isValidUpTo(int listIndex) throws DSException {
		// The first cursor has nothing before it to combine with, so any of its members is valid.
		if (listIndex == 0) {
			return true;
		}
		
		instanceCoordinates.clear();
		
		// Cursors 0..listIndex must all be on a real member; the total row or an unpositioned
		// cursor fails the check. Measure cursors add nothing because they have no cube dimension
		// coordinate.
		for (int i = 0; i <= listIndex; i++) {
			if (allCursors[i].isTotal()) {
				return false;
			} else if (!allCursors[i].isPositioned()) {
				return false;
			} else if (!(allCursors[i] instanceof MeasureCursorImpl)) {
				instanceCoordinates.put(allCursors[i].getDimensionIndex(), allCursors[i].getCurrentCoordinate());
			}
		}
		
		// If only measure cursors were in range, there is nothing to look up and the combination
		// is rejected; otherwise the cube must hold a node at these coordinates.
		if (instanceCoordinates.size() > 0) {
			return cubeOwner.findByCoordinates(instanceCoordinates) != null;
		}
		return false;
	}
	
	boolean isEmptyEdge() {
		return emptyEdge;
	}
}
