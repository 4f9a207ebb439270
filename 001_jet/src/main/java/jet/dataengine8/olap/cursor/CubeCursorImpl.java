/*
 * A cube cursor over one CubeInstance, built from a cube view: it creates an edge cursor for each
 * ordinate and page edge and answers value requests through a row accessor. The current cell is
 * cached. Moves reset the cache through onPositionChanged. The next getValue collects the
 * coordinate of every positioned, non-total dimension cursor and finds the matching node once.
 * Measures are computed from that node by the calculator for the measure's mapping name. After
 * close, every public method fails in checkIsClose.
 */
package jet.dataengine8.olap.cursor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine8.olap.core.CoordinateCalculator;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.node.AAggregatorNode;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.olap.util.DataValue;
import jet.dataengine8.olap.util.LongHashMap;
import jet.dataengine8.util.LongArrayList;

/**
 * Reads the cell of the cube at the current members of the edge cursors. A dimension that is on no
 * edge, or whose cursor stands on its total row, is aggregated over all its members; the measure is
 * the current member of the measure cursor, or the column index when no edge holds measures.
 */
public class CubeCursorImpl extends RowDataAccessorSupport implements CubeCursor {

	/**
	 * Not final, because close sets it to null.
	 */
	private CubeInstance cubeInstance;
	private final List ordinateEdges = new ArrayList();
	private final List pageEdges = new ArrayList();
	private final MeasureMember[] measureMembers;
	/**
	 * One holder for every result: it is passed to the calculator and returned for empty cells, so
	 * callers read it before the next getValue.
	 */
	private final DataValue cellValue = new DataValue(0, null);
	/**
	 * Dimension index to member coordinate of the current cell, rebuilt each time the cache is
	 * refreshed.
	 */
	private final LongHashMap cellCoordinates = new LongHashMap();
	/**
	 * The cached node for cellCoordinates; null when no leaf matches or some cursor is not
	 * positioned.
	 */
	private ANode cellNode;
	private boolean cellValid = false;

	public CubeCursorImpl(CubeViewImpl view, CubeInstance cube) throws DSException {
		super(view.getQualifyName() + "_CubeCursor", view.getName() + "_CubeCursor");
		this.cubeInstance = cube;
		// Runs before the measure members are read and before any edge cursor is created.
		cube.createIfNeeded();
		this.measureMembers = cube.getMeasureMembers();

		List edges = view.getOrdinateEdge();
		for (int i = 0, size = edges.size(); i < size; i++) {
			// Marked as an ordinate edge of this cursor; only ordinate edges take part in locating
			// the cell.
			EdgeCursorImpl edgeCursor = new EdgeCursorImpl(this, (EdgeView) edges.get(i));
			edgeCursor.setOrdinateOwner(this);
			ordinateEdges.add(edgeCursor);
		}
		edges = view.getPageEdge();
		for (int i = 0, size = edges.size(); i < size; i++) {
			EdgeCursorImpl edgeCursor = new EdgeCursorImpl(this, (EdgeView) edges.get(i));
			// Page edges are kept so close can close them; getValue never reads them.
			edgeCursor.setPageOwner(this);
			pageEdges.add(edgeCursor);
		}

		this.accessor = new RowDataAccessorSupport.Accessor() {

			@Override
			public DataValue getDataValue(int columnIndex) throws DSException {
				return CubeCursorImpl.this.getValue(columnIndex);
			}

			@Override
			public DataValue getDataValue(String columnName) throws DSException {
				// A measure name maps to its 1-based column: with measures [Sales, Cost], "Cost"
				// gives getValue(2), that is measure index 1. A positioned measure cursor on an
				// edge still overrides this in getValue.
				for (int i = 0; i < measureMembers.length; i++) {
					if (measureMembers[i].getName().equals(columnName)) {
						return CubeCursorImpl.this.getValue(i + 1);
					}
				}
				// An unknown name fails with the same error code getValue uses for a bad index.
				throw new OLAPException(3070, new String[] { columnName });
			}
		};
	}

	public CubeInstance getCubeInstance() {
		return cubeInstance;
	}

	@Override
	public List getOrdinateEdge() throws DSException {
		checkIsClose();
		// A copy, so callers cannot change the cursor's own list.
		return new ArrayList(ordinateEdges);
	}

	@Override
	public boolean isNoRecord() throws DSException {
		checkIsClose();
		// A cube with no leaf nodes has no cell at all.
		if (cubeInstance.getAllLeafNodes().isEmpty()) {
			return true;
		}
		// One empty ordinate edge is enough, because the cross product of the edges then has no
		// cells; page edges are not checked.
		for (int i = 0, size = ordinateEdges.size(); i < size; i++) {
			if (((EdgeCursorImpl) ordinateEdges.get(i)).isEmptyEdge()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void close() throws DSException {
		if (isClose) {
			return;
		}
		// Both edge lists are joined into one list so a single loop closes them.
		List all = new ArrayList(ordinateEdges);
		all.addAll(pageEdges);
		// Set before the edges close, so a repeated close returns at once.
		isClose = true;
		for (int i = 0, size = all.size(); i < size; i++) {
			((EdgeCursorImpl) all.get(i)).close();
		}
		ordinateEdges.clear();
		pageEdges.clear();
		cellNode = null;
		cubeInstance = null;
	}

	/**
	 * Called by the dimension cursors on every move: the cell read before is no longer current.
	 */
	void onPositionChanged() {
		cellValid = false;
	}

	/**
	 * Finds the node for the given member references (dimension index to 1-based member
	 * reference). With every dimension given, it is the leaf node itself; otherwise it is a total
	 * node aggregated over the leaves that match. Returns null when no leaf matches.
	 */
	ANode findByCoordinates(LongHashMap coordinates) throws DSException {
		NodeHashMap leaves = cubeInstance.getAllLeafNodes();
		long[] radix = cubeInstance.getRadixCopy();
		// The radix has one entry fewer than there are dimensions: a radix of length 2 means 3
		// dimensions.
		int dimensionCount = radix.length + 1;
		long[] dims = coordinates.keys();

		// With every dimension given, the node is the single leaf found by its encoded key.
		if (dims.length == dimensionCount) {
			int[] coords = new int[dimensionCount];
			for (int i = 0; i < dimensionCount; i++) {
				// The count matches but an index is missing, so the keys are not 0..count-1 and no
				// leaf is looked up.
				if (!coordinates.contains(i)) {
					return null;
				}
				coords[i] = (int) coordinates.get(i);
			}
			// convertToDecimal folds the coordinates into the leaf's long key using the radix.
			return leaves.get(CoordinateCalculator.convertToDecimal(radix, coords));
		}

		// Otherwise every leaf is visited and its key decoded back to coordinates, so the cost
		// grows with the number of leaves.
		AAggregatorNode[] aggregators = cubeInstance.getAggregatorNodes();
		int[] decoded = new int[dimensionCount];
		ANode total = null;
		LongArrayList keys = leaves.keys();
		for (int i = 0, size = keys.size(); i < size; i++) {
			long key = keys.get(i);
			CoordinateCalculator.convertFromDecimal(decoded, radix, key);
			boolean matches = true;
			// Only the given dimensions must match and the rest are free, which totals over their
			// members. With coordinates {0: 2}, leaves at (2, 1, …) and (2, 3, …) both match and
			// are combined.
			for (int d = 0; d < dims.length && matches; d++) {
				matches = decoded[(int) dims[d]] == coordinates.get(dims[d]);
			}
			if (!matches) {
				continue;
			}
			ANode leaf = leaves.get(key);
			if (total == null) {
				// The first match is copied so that later aggregation never changes a leaf of the
				// cube; a Node uses its copy constructor, any other node uses copy().
				total = (leaf instanceof Node) ? new Node((Node) leaf) : leaf.copy();
			} else {
				for (int m = 0; m < aggregators.length; m++) {
					// Each of the cube's aggregators folds this leaf into the running total.
					aggregators[m].aggregate(total, leaf, true);
				}
			}
		}
		// Null when no leaf matched, which getValue reports as a NULL cell.
		return total;
	}

	/**
	 * The value of the measure at the current cell; the measure comes from a measure cursor on the
	 * edges, else from the 1-based column index.
	 */
	DataValue getValue(int columnIndex) throws DSException {
		checkIsClose();
		// Default measure taken from the column: column 1 is measure 0.
		int measureIndex = columnIndex - 1;
		// The cell is searched only after a move; reads of several measures at one position reuse
		// cellNode.
		if (!cellValid) {
			cellCoordinates.clear();
			boolean positioned = true;
			for (int e = 0, size = ordinateEdges.size(); e < size; e++) {
				List cursors = ((EdgeCursorImpl) ordinateEdges.get(e)).getDimensionCursor();
				for (int c = 0, count = cursors.size(); c < count; c++) {
					DimensionCursorImpl cursor = (DimensionCursorImpl) cursors.get(c);
					// A total cursor adds no coordinate, so its dimension is totaled like a
					// dimension on no edge.
					if (cursor.isTotal()) {
						continue;
					}
					// An unpositioned cursor leaves no cell, but the loop still runs to the end.
					if (!cursor.isPositioned()) {
						positioned = false;
					} else if (!(cursor instanceof MeasureCursorImpl)) {
						cellCoordinates.put(cursor.getDimensionIndex(), cursor.getCurrentCoordinate());
					}
				}
			}
			cellNode = positioned ? findByCoordinates(cellCoordinates) : null;
			cellValid = true;
		}
		// Checked on every call rather than cached, since the measure can change without a cell
		// move; the last positioned measure cursor wins.
		for (int e = 0, size = ordinateEdges.size(); e < size; e++) {
			List cursors = ((EdgeCursorImpl) ordinateEdges.get(e)).getDimensionCursor();
			for (int c = 0, count = cursors.size(); c < count; c++) {
				Object cursor = cursors.get(c);
				if (cursor instanceof MeasureCursorImpl && ((MeasureCursorImpl) cursor).isPositioned()) {
					measureIndex = ((MeasureCursorImpl) cursor).getCurrentCoordinate();
				}
			}
		}
		// Rejects column 0, a column past the measure count, and a measure cursor coordinate
		// outside the list.
		if (measureIndex < 0 || measureIndex >= measureMembers.length) {
			throw new OLAPException(3070, new String[] { String.valueOf(columnIndex) });
		}
		// No cell at this position: NULL is set on the shared holder.
		if (cellNode == null) {
			cellValue.set(Types.NULL, null);
			return cellValue;
		}
		MeasureMember measure = measureMembers[measureIndex];
		// The calculator is chosen by the measure's mapping name and gets the node, the
		// aggregation type and the holder to fill.
		return cubeInstance.getCalculator(measure.getMappingName()).calculate(cellNode, measure.getAggregationType(), cellValue);
	}
}
