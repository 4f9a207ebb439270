/*
 * Builds a crosstab in memory: a column header tree (xRoot) and a row header tree (yRoot) of
 * CTNode objects, plus one CTGroup for each pair of column and row nodes, kept in a Hashtable
 * shared with the CTCrossTab. Data comes either from record rows (build runs init, then addRecord
 * for each fetched record, then finish) or from an OLAP cube walked with dimension cursors in
 * fetchDataFromCube, which fills group values directly. finish then lays both header trees out
 * into header grids and fills the body matrix with the group for each grid cell. It can also
 * compute special aggregate fields that compare one cell's value with another cell's. The setters
 * are read by init and finish, so they must be called before those methods run.
 */
package jet.crosstab;

import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.exception.UserException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.reportset.DataSet;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JReportEngine;
import jet.util.Counter;
import jet.util.DbDatasourceable;
import jet.util.DbRecordable;
import jet.util.DbValueable;

public class CTBuilder {

	CTCrossTab crossTab;
	CTCrossTabDef crossTabDef;
	DbDatasourceable dataSource;
	/**
	 * Header level definitions for each axis, taken from the crosstab definition in init.
	 */
	CTHdrDef[] colDefs, rowDefs;
	/**
	 * Each count is the number of header definitions plus one slot for the axis root.
	 */
	private int colCount, rowCount;
	/**
	 * Scratch arrays that locateNode fills for each record; the last slot is used as the record's
	 * own group key.
	 */
	CTNode[] colNodes, rowNodes;
	CTRoot xRoot, yRoot;
	/**
	 * True only when every aggregate definition reports itself distributive; then only leaf groups
	 * aggregate eagerly and totals are rolled up in finish.
	 */
	boolean distributive;
	/**
	 * Mode 0 aggregates while records are added; mode 1 aggregates everything in finish.
	 */
	int aggregateMode;
	/**
	 * Passed to every CTGroup constructor and searched with CTCrossTab.getGroup by a column node
	 * and row node pair.
	 */
	Hashtable groupMap;
	/**
	 * Prototype aggregator cloned for each group; left null unless mode is 0 and the crosstab is
	 * not empty.
	 */
	CTAggregater aggregater;
	/**
	 * Group keyed by the two axis roots, holding the grand total values.
	 */
	CTGroup rootGroup;
	private boolean rowFirst, colFirst;
	/**
	 * Set by fetchDataFromCube so that finish skips record-based aggregation.
	 */
	private boolean colDefsLoaded;
	private int measureNum;
	private boolean measureTitleFirst;
	private boolean verticalLayout;
	private DataSet dataSet;
	private DbChar[] emptyDimChars;
	private DbInteger[] zeroValues;
	private boolean emptyCrosstab;
	/**
	 * Set when the cube walk produced no values and the root group got zero placeholders.
	 */
	private boolean meaDimNamesSet;
	/**
	 * When set, records carry zero placeholder values instead of being aggregated; after the first
	 * record the builder switches to empty-crosstab behaviour.
	 */
	private boolean fakeRecord = false;
	private JReportEngine engine;
	private boolean needAggSpecFields = false;
	private int aggNum;

	public CTBuilder(final CTCrossTab tab) {
		crossTab = tab;
		crossTabDef = tab.def;
	}

	public void build() {
		// Init crosstab.
		init();

		// Reads each record of datasource and puts into the right place in
		// Crosstab structure.
		dataSource = crossTabDef.getDataSrc();
		// Rewinds the source so the loop starts at the first record; a null fetch ends it.
		dataSource.reset();
		DbRecordable rec = null;
		while ((rec = dataSource.fetch()) != null) {
			addRecord(rec);
		}

		// Makes crosstab ready for rendering.
		finish();
	}

	/**
	 * Init crosstab.
	 */
	public void init() {
		// Cleared here so finish aggregates unless fetchDataFromCube sets it again afterwards.
		colDefsLoaded = false;
		colDefs = crossTabDef.getColDefs();
		rowDefs = crossTabDef.getRowDefs();
		groupMap = crossTab.groups = new Hashtable();
		colCount = colDefs.length + 1;
		rowCount = rowDefs.length + 1;
		colNodes = new CTNode[colCount];
		rowNodes = new CTNode[rowCount];
		distributive = isDistributive();
		aggregateMode = crossTabDef.whenAggregate();
		// The x tree is the column axis (flag false); the y tree is the row axis (flag true).
		xRoot = crossTab.xRoot = new CTRoot(crossTabDef, colDefs, false);
		yRoot = crossTab.yRoot = new CTRoot(crossTabDef, rowDefs, true);
		aggregater = null;
		if (aggregateMode == 0 && !emptyCrosstab) {
			aggregater = (CTAggregater) crossTabDef.getAggregater().clone();
		}
		// Measure titles are repeated on a single axis only: columns for a horizontal layout, rows
		// for a vertical one. finish widens the grid of that same axis by measureNum.
		if (measureTitleFirst) {
			if (!verticalLayout) {
				xRoot.setMeasureTitleFirst(measureTitleFirst);
				xRoot.setMeasureNum(measureNum);
			} else {
				yRoot.setMeasureTitleFirst(measureTitleFirst);
				yRoot.setMeasureNum(measureNum);
			}

		}
		// An empty crosstab gets a single null character value instead of an aggregator.
		if (emptyCrosstab) {
			// Add a dummy group.
			initEmptyDim();
			rootGroup = new CTGroup(xRoot, yRoot, groupMap, emptyDimChars);
		} else {
			rootGroup = new CTGroup(xRoot, yRoot, groupMap, aggregater);
		}
	}

	/**
	 * Adds one record to the Crosstab.
	 */
	public void addRecord(final DbRecordable rec) {
		// New zero placeholders are built on every call and replace the root group's values.
		if (fakeRecord) {
			initZeroValues();
			rootGroup.values = zeroValues;
		}
		// Locate the column nodes and row node for the record.
		xRoot.locateNode(rec, colNodes, false);
		// The true flag selects row-axis handling, matching the flag given to yRoot's constructor.
		yRoot.locateNode(rec, rowNodes, true);
		// Find the group for the key.
		CTGroup group = CTCrossTab.getGroup(groupMap,
				colNodes[colCount - 1], rowNodes[rowCount - 1]);
		// When the leaf pair is missing, every missing pair of column level i and row level j is
		// created, so all subtotal groups exist. With one definition on each axis, colCount =
		// rowCount = 2, so four pairs are checked and those already present are skipped.
		if (group == null) {
			// The group is absent. Make one.
			CTGroup aGroup;
			for (int i = 0; i < colCount; i++) {
				for (int j = 0; j < rowCount; j++) {
					aGroup = CTCrossTab.getGroup(groupMap, colNodes[i], rowNodes[j]);
					if (aGroup == null) {
						// Only the leaf pair is kept in group. In mode 0 it always gets its own
						// aggregator clone; non-leaf pairs get one only when not distributive,
						// because distributive totals are built in finish.
						if (i == colCount - 1 && j == rowCount - 1) {
							if (emptyCrosstab) {
								group = new CTGroup(colNodes[i], rowNodes[j], groupMap, emptyDimChars);
							} else if (fakeRecord) {
								group = new CTGroup(colNodes[i], rowNodes[j], groupMap, zeroValues);
							} else {
								group = new CTGroup(colNodes[i], rowNodes[j], groupMap,
										aggregateMode == 0 ? (CTAggregater) aggregater.clone()
												: null);
							}
						} else {
							if (emptyCrosstab) {
								new CTGroup(colNodes[i], rowNodes[j], groupMap, emptyDimChars);
							} else if (fakeRecord) {
								new CTGroup(colNodes[i], rowNodes[j], groupMap, zeroValues);
							} else {
								new CTGroup(colNodes[i], rowNodes[j], groupMap,
										(aggregateMode == 0 && !distributive) ? (CTAggregater) aggregater
												.clone()
												: null);
							}
						}
					}
				}
			}
		}
		// From here on, records are no longer added to groups, and groups created by later calls
		// take emptyDimChars because that branch is tested first.
		if (fakeRecord) {
			// already add zero value record.
			emptyCrosstab = true;
		}
		// group is non-null here, either found directly or created at the last pair of the loop
		// above.
		if (!emptyCrosstab) {
			// Add the record to the group.
			group.addRec(rec);
			// Eagerly aggregate the groups the record belongs to.
			if (aggregateMode == 0) {
				int colLen = colNodes.length;
				int rowLen = rowNodes.length;
				// Distributive functions feed only the leaf group. Otherwise every pair the record
				// belongs to aggregates it, which is colCount * rowCount calls per record.
				if (distributive) {
					group.getAggregater().aggregate(rec);
				} else {
					for (int i = 0; i < colLen; i++) {
						for (int j = 0; j < rowLen; j++) {
							CTGroup aGroup = CTCrossTab.getGroup(groupMap,
									colNodes[i], rowNodes[j]);
							aGroup.getAggregater().aggregate(rec);
						}
					}
				}
			}
		}

	}

	/**
	 * After adding the last record. The cross tab is ready for rendering.
	 */
	public void finish() {
		// Cube data already holds its totals, so no aggregation is run in that case.
		if (!colDefsLoaded) {
			if (meaDimNamesSet) {
				// Values are fetched from cube.
				// No need to calulate.
			} else {
				if (!emptyCrosstab) {
					if (aggregateMode == 0) {
						// The numeric mode given to aggregateChildren is 2 (with the prototype
						// aggregator on the stack) for distributive, 1 for non-distributive and 3
						// for deferred mode 1.
						if (distributive) {
							Stack stack = borrowStack();
							stack.push(crossTabDef.getAggregater());
							rootGroup.aggregateChildren(true, 1, groupMap, 2, stack);
							returnStack(stack);
						} else {
							Stack stack = borrowStack();
							rootGroup.aggregateChildren(true, 1, groupMap, 1, stack);
							returnStack(stack);
						}
					}
					if (aggregateMode == 1) {
						Stack stack = borrowStack();
						stack.push(crossTabDef.getAggregater());
						rootGroup.aggregateChildren(true, 1, groupMap, 3, stack);
						returnStack(stack);
					}
				}
			}
		}
		// Setup group to cell.
		int gridXN = xRoot.getNumOfNodes();
		if (measureTitleFirst && !verticalLayout) {
			gridXN = gridXN * measureNum;
		}
		// At least one header row is allocated, even when the axis has no definitions.
		crossTab.xHdr = new CTHdrCell[Math.max(1, xRoot.hdrDefs.length)][gridXN];
		Counter counter = new Counter();
		CTNode[] nodes = new CTNode[gridXN];
		Stack stack = borrowStack();
		// traverse gets the header grid, counter and nodes array on the stack in this push order;
		// the body loop below reads nodes[i] as the column node of grid column i.
		stack.push(crossTab.xHdr);
		stack.push(counter);
		stack.push(nodes);
		xRoot.traverse(1, 2,
				stack, colFirst);
		returnStack(stack);
		int gridYN = yRoot.getNumOfNodes();
		if (measureTitleFirst && verticalLayout) {
			gridYN = gridYN * measureNum;
		}
		crossTab.yHdr = new CTHdrCell[Math.max(1, yRoot.hdrDefs.length)][gridYN];
		counter = new Counter();
		CTNode[] nodes1 = new CTNode[gridYN];
		stack = borrowStack();
		stack.push(crossTab.yHdr);
		stack.push(counter);
		stack.push(nodes1);
		yRoot.traverse(1, 2,
				stack, rowFirst);
		returnStack(stack);
		// Body is indexed [column][row]; a cell is null when no group exists for that node pair.
		crossTab.body = new CTGroup[gridXN][gridYN];
		for (int i = 0; i < gridXN; i++) {
			for (int j = 0; j < gridYN; j++) {
				crossTab.body[i][j] = CTCrossTab.getGroup(groupMap, nodes[i], nodes1[j]);
			}
		}

		// Runs last because it reads the finished body matrix.
		if (needAggSpecFields) {
			computeAggSpecFields(gridXN, gridYN);
		}
	}

	/**
	 * For each body cell and each aggregate k, picks the special field for the cell's x and y
	 * layer. value1 is the cell's value at referIndex. value2 is the grand-total value when refer
	 * is -1, or else the value of another cell found by findValue. The field's function combines
	 * the two, and the result is stored at [x][y][k]. Cells with no field, or with either value
	 * null, stay null.
	 */
	private void computeAggSpecFields(int gridXN, int gridYN) {
		int aggLen = crossTabDef.getAggDefs().length;
		crossTab.getxHdr();
		crossTab.getyHdr();
		JetRptCTAggSpecialField[][][] fields = crossTabDef.getAggSpecFields();
		crossTab.aggSpecFldValue = new DbValue[gridXN][gridYN][aggLen];
		for (int i = 0; i < gridYN; i++) {
			for (int j = 0; j < gridXN; j++) {
				CTGroup group = crossTab.body[j][i];
				if (group != null) {
					int xlayer = group.xnode().getLayer();
					int ylayer = group.ynode().getLayer();
					for (int k = 0; k < aggLen; k++) {
						DbValue value1 = null;
						DbValue value2 = null;
						JetRptCTAggSpecialField aggField = fields[xlayer][ylayer][k];
						if (aggField != null) {
							int index = aggField.referIndex.get();
							value1 = (DbValue) group.valAt(index);
							if (value1 != null) {
								if (aggField.refer.get() == -1) {
									// Arguments are passed as row count, then column count,
									// matching normalValue's (y, x) parameter order.
									value2 = normalValue(gridYN, gridXN, index);
								} else {
									value2 = findValue(gridXN, gridYN, i, j, aggField);
								}
								if (value2 != null) {
									CTAggFuncs aggFuncs = new CTAggFuncs(aggField.function.get());
									crossTab.aggSpecFldValue[j][i][k] = aggFuncs.exec(value1, value2);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Scans forward from the current cell (column j, row i) for the first group whose node layer
	 * equals refer, and returns its value at referIndex. Type 0 scans along the columns when
	 * isXheader is set and along the rows otherwise; type 1 always scans columns and type 2 always
	 * rows. Example: from column 2 with refer 0, columns 2, 3 and so on are checked until one has
	 * a layer-0 x node. Returns null if nothing matches or the type is unknown.
	 */
	private DbValue findValue(int xlength, int ylength, int i, int j, JetRptCTAggSpecialField aggField) {
		DbValue value = null;
		int type = aggField.type.get();
		int index = aggField.referIndex.get();
		int refer = aggField.refer.get();
		boolean isXHeader = aggField.isXheader.get();
		switch (type) {
		case 0:
			if (isXHeader) {
				int tmp = j;
				while (tmp < xlength) {
					CTGroup group = crossTab.body[tmp][i];
					if (group != null) {
						if (refer == group.xnode().getLayer()) {
							value = (DbValue) group.valAt(index);
							break;
						}
					}
					tmp++;
				}
			} else {
				int tmp = i;
				while (tmp < ylength) {
					CTGroup group = crossTab.body[j][tmp];
					if (group != null) {
						if (refer == group.ynode().getLayer()) {

							value = (DbValue) group.valAt(index);
							break;
						}
					}
					tmp++;
				}
			}
			break;
		case 1:
			int tmp = j;
			while (tmp < xlength) {
				CTGroup group = crossTab.body[tmp][i];
				if (group != null) {
					if (refer == group.xnode().getLayer()) {
						value = (DbValue) group.valAt(index);
						break;
					}
				}
				tmp++;
			}
			break;
		case 2:
			int tmp1 = i;
			while (tmp1 < ylength) {
				CTGroup group = crossTab.body[j][tmp1];
				if (group != null) {
					if (refer == group.ynode().getLayer()) {
						value = (DbValue) group.valAt(index);
						break;
					}
				}
				tmp1++;
			}
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Cache of values from layer-0/layer-0 cells, indexed by iNIndex and filled once per builder.
	 */
	private Vector normalValues = new Vector();

	/**
	 * On first call, walks the body and, for every cell whose nodes are both layer 0, stores that
	 * cell's value for each normal aggregate field at its iNIndex; a later matching cell
	 * overwrites an earlier one. The vector grows as needed, so iNIndex 3 in an empty vector makes
	 * size 4 with slots 0 to 2 null.
	 */
	private DbValue normalValue(int y, int x, int index) {
		if (normalValues.isEmpty()) {
			Vector aggFlds = ((JCrossTabCreater) crossTabDef).getNormalAggFlds();
			for (int i = 0; i < y; i++) {
				for (int j = 0; j < x; j++) {
					CTGroup group = crossTab.body[j][i];
					if (group != null) {
						if (group.xnode().getLayer() == 0 && group.ynode().getLayer() == 0) {
							for (int k = 0; k < aggFlds.size(); k++) {
								JetRptCTAggField aggFld = (JetRptCTAggField) aggFlds.elementAt(k);
								int iNIndex = aggFld.iNIndex;
								if (iNIndex >= normalValues.size()) {
									normalValues.setSize(iNIndex + 1);
								}
								normalValues.setElementAt(((DbValue) group.valAt(iNIndex)), iNIndex);
							}

						}
					}
				}
			}
		}
		return (DbValue) normalValues.elementAt(index);
	}

	/* Manage pool of stacks. */
	private Stack stackPool = new Stack();

	private boolean objectFlag = false;

	/**
	 * Reuses the most recently returned stack, cleared before use; each borrow in this class is
	 * paired with returnStack.
	 */
	final Stack borrowStack() {
		Stack temp = null;
		if (stackPool.size() == 0) {
			temp = new Stack();
		} else {
			int lastItem = stackPool.size() - 1;
			temp = (Stack) stackPool.elementAt(lastItem);
			temp.setSize(0);
			stackPool.removeElementAt(lastItem);
		}
		return temp;
	}

	final void returnStack(final Stack stack) {
		stack.setSize(0);
		stackPool.addElement(stack);
	}

	/**
	 * Check the aggregate functions are distributive or not.
	 */
	private boolean isDistributive() {
		// An empty aggregate list counts as distributive.
		CTAggDef[] aggDefs = crossTabDef.getAggDefs();
		for (int i = 0; i < aggDefs.length; i++) {
			if (!aggDefs[i].isDistributive()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * These flags are passed to traverse in finish for the row and column trees.
	 */
	public void setLayout(boolean rowFirst, boolean colFirst) {
		this.rowFirst = rowFirst;
		this.colFirst = colFirst;
	}

	public CTRoot getXRoot() {
		return xRoot;
	}

	public CTRoot getYRoot() {
		return yRoot;
	}

	public void setMeasureNum(int measureNum) {
		this.measureNum = measureNum;
	}

	public void setMeasureTitleFirst(boolean measureTitleFirst) {
		this.measureTitleFirst = measureTitleFirst;
	}

	public void setVerticalLayout(boolean verticalLayout) {
		this.verticalLayout = verticalLayout;
	}

	/**
	 * Fills the trees and groups from the cube. The first edge gives column dimensions, and its
	 * last cursor is removed to serve as the measure dimension read in each cell. Column cursors
	 * are walked depth-first; at each column position, the whole row walk runs and adds groups.
	 * When a cursor is exhausted, the walk steps up a level, moves the child cursor to its total
	 * with toTotal, and adds groups for the parent node, which makes the subtotals.
	 */
	public void fetchDataFromCube(CubeCursor cubeCursor) throws UserException {
		List edges = null;
		colDefsLoaded = true;
		boolean isNoRec = false;
		try {
			edges = cubeCursor.getOrdinateEdge();
			isNoRec = cubeCursor.isNoRecord();
		} catch (DSException e) {
			e.printStackTrace();
		}
		EdgeCursor eDimX = (EdgeCursor) edges.get(0);
		EdgeCursor eDimY = (EdgeCursor) edges.get(1);
		List dims_x = null;
		List dims_y = null;
		try {
			dims_x = eDimX.getDimensionCursor();
			dims_y = eDimY.getDimensionCursor();
		} catch (DSException e) {
			e.printStackTrace();
		}
		int l = colDefs.length;
		String[] xNames = new String[l];
		for (int i = 0; i < l; i++) {
			xNames[i] = colDefs[i].getFldName();
		}
		l = rowDefs.length;
		String[] yNames = new String[l];
		for (int i = 0; i < l; i++) {
			yNames[i] = rowDefs[i].getFldName();
		}
		Vector xMeaDimNames = crossTabDef.getMeaDimNames();
		int length = xMeaDimNames.size();
		boolean[] meaDimlevels = new boolean[length];
		for (int i = 0; i < length; i++) {
			if (xMeaDimNames.get(i) != null) {
				meaDimlevels[i] = true;
			}
		}
		int[] indexes = null;
		indexes = buildIndexMap(xMeaDimNames);
		int dimNumX = dims_x.size();
		// The remaining column cursors are kept in dims; values_x holds one reusable value holder
		// for each level.
		DimensionCursor dimension_z = (DimensionCursor) dims_x.remove(dimNumX - 1);
		DimensionCursor[] dims = new DimensionCursor[dimNumX - 1];
		for (int i = 0; i < dimNumX - 1; i++) {
			dims[i] = (DimensionCursor) dims_x.get(i);
		}
		DbValueable values_x[] = CTCubeInput.makeDbValue_DimCursor(dims, engine, dataSet);

		int dimNumY = dims_y.size();
		DimensionCursor[] dimsY = new DimensionCursor[dimNumY];
		for (int i = 0; i < dimNumY; i++) {
			dimsY[i] = (DimensionCursor) dims_y.get(i);
		}
		DbValueable values_y[] = CTCubeInput.makeDbValue_DimCursor(dimsY, engine, dataSet);
		// for save the last position
		CTNode prevNode_x = xRoot;
		// Indexed by depth + 1 when binding values onto new column nodes.
		Object[][][] prevCachedBinds_x = xRoot.getColDefaultValues();
		xRoot.getColBindValueRMIndex();
		CTNode prevNode_y = yRoot;
		yRoot.getRowBindValues();
		CTNode xNode = null, yNode = null; // for the elements
		int preDepth_x = 0;
		boolean init_y = true;
		// Row nodes are created only during the first column pass and recorded in order; later
		// passes replay them through findIndex, so the row cursors must give the same sequence
		// every pass.
		Vector addedElementsY = new Vector();
		boolean finished = false;
		boolean hasData_x = false;
		boolean hasData_y = false;
		try {
			while (true) {
				boolean newBind_x = false; // if a new bind node is added
				if (dims_x.size() > 0) { // if forward
					if (dims[preDepth_x].next()) {
						hasData_x = true;
						// colCount - 2 is the deepest column level. With two column definitions,
						// colCount is 3: depth 0 descends and depth 1 adds leaf nodes.
						if (preDepth_x < colCount - 2) { // if sub nodes
							DbValueable value = CTCubeInput.setDbValueOfDim(values_x[preDepth_x],
									dims[preDepth_x]);
							xNode = new CTNode(value, null, colDefs[preDepth_x], prevNode_x);
							xNode.setColBindValues(prevCachedBinds_x[preDepth_x + 1]);
							prevNode_x.addChild(xNode);
							prevNode_x = xNode;
							preDepth_x++;
							continue;
						} else { // add element
							DbValueable value = CTCubeInput.setDbValueOfDim(values_x[preDepth_x],
									dims[preDepth_x]);
							xNode = new CTNode(value, null, colDefs[preDepth_x], prevNode_x);
							xNode.setColBindValues(prevCachedBinds_x[preDepth_x + 1]);
							prevNode_x.addChild(xNode);
						}
					} else {
						// Steps up one level, so the row walk below adds groups for the parent
						// node, which is a subtotal column. newBind_x makes the child cursor
						// rewind after that pass.
						if (hasData_x) { // exclude the situation of no record
							preDepth_x--;
							dims[preDepth_x + 1].toTotal(); // go to summary for
															// the next
															// dimension
															// cursor
							xNode = xNode.parent;// backforward;
							prevNode_x = xNode.parent;
							// Depth below zero means xNode is now the root, so this pass is the
							// grand-total column and the last one.
							if (preDepth_x < 0) {
								finished = true;// x is the last one
							} else {
								newBind_x = true;
							}
							if (isNoRec)
								hasData_y = false;
						} else { // no records in dim_x cubeCursor
							// The cube has no column records: one chain of nodes with fake values
							// is built through every level. At the leaf, all cursors are rewound
							// and hasData_x is set, so the next exhaustion takes the step-up
							// branch.
							int type = dims[preDepth_x].getMetaData().getColumnType(1);
							// add the nodes as the preset
							// preDepth_x is the current depth
							dims[preDepth_x].toTotal();// go to the
														// summary point
														// for next
														// dimension
														// cursor
							if (preDepth_x < colCount - 2) {
								xNode = new CTNode(CTCubeInput.makeFakeDbValueOfDim(type), null,
										colDefs[preDepth_x], prevNode_x);
								xNode.setColBindValues(prevCachedBinds_x[preDepth_x + 1]);
								prevNode_x.addChild(xNode);
								prevNode_x = xNode;
								preDepth_x++;
								continue;
							} else {
								// add element
								for (int dimIndex = 0; dimIndex < dims.length; dimIndex++) {
									dims[dimIndex].beforeFirst();
								}
								xNode = new CTNode(CTCubeInput.makeFakeDbValueOfDim(type), null,
										colDefs[preDepth_x], prevNode_x);
								xNode.setColBindValues(prevCachedBinds_x[preDepth_x + 1]);
								prevNode_x.addChild(xNode);
								hasData_x = true;

							}
						}
					}
				} else {// for crosstab without x dimensions
					// With no column dimensions there is one pass, and every row group pairs with
					// xRoot.
					finished = true;
					xNode = xRoot;
				}
				// for y
				int preDepth_y = 0;
				int findIndex = 0;
				while (true) {
					// With no row dimensions, groups pair with yRoot, and the final pass writes
					// the totals to the root group.
					if (dims_y.size() <= 0) { // without dimension_y
						if (!finished) {
							addGroups(xNode, prevNode_y, dimension_z, cubeCursor, meaDimlevels, indexes);
						} else {
							// for total
							DbValueable[] tempDimValues = collectValues(dimension_z, cubeCursor,
									meaDimlevels, indexes);
							rootGroup.values = tempDimValues;
						}
						break;
					}
					// Rows use the same descend, add and step-up pattern as columns.
					if (dimsY[preDepth_y].next()) {
						hasData_y = true;
						if (preDepth_y < rowCount - 2) {/*
													 * not the last, add
													 * sub nodes
													 */
							if (init_y) { // if init, add node
								DbValueable value = CTCubeInput.setDbValueOfDim(values_y[preDepth_y],
										dimsY[preDepth_y]);
								yNode = new CTNode(value, null, rowDefs[preDepth_y], prevNode_y);
								prevNode_y.addChild(yNode);
								addedElementsY.addElement(yNode);

							} else {// if exsisting, find node
								yNode = (CTNode) addedElementsY.get(findIndex);
								findIndex++;
							}
							prevNode_y = yNode;
							preDepth_y++;

							continue;
						} else {// add element
							if (init_y) {
								DbValueable value = CTCubeInput.setDbValueOfDim(values_y[preDepth_y],
										dimsY[preDepth_y]);
								yNode = new CTNode(value, null, rowDefs[preDepth_y], prevNode_y);
								prevNode_y.addChild(yNode);
								addedElementsY.addElement(yNode);
							} else {
								yNode = (CTNode) addedElementsY.get(findIndex);
								findIndex++;
							}
							addGroups(xNode, yNode, dimension_z, cubeCursor, meaDimlevels, indexes);
						}
					} else {
						// The step-up adds a group for the parent row node; at depth below zero
						// that parent is yRoot. rootGroup.values is overwritten on each column
						// pass, and the final pass, with xNode at the root, leaves the grand
						// total.
						if (hasData_y) {
							preDepth_y--;
							dimsY[preDepth_y + 1].toTotal(); // to total
							yNode = yNode.parent;
							prevNode_y = yNode.parent;
							addGroups(xNode, yNode, dimension_z, cubeCursor, meaDimlevels, indexes);
							if (preDepth_y < 0) {// Reach the end.
								DbValueable[] tempDimValues = collectValues(dimension_z, cubeCursor,
										meaDimlevels, indexes);
								rootGroup.values = tempDimValues;
								dimsY[preDepth_y + 1].beforeFirst();
								break;
							}
							dimsY[preDepth_y + 1].beforeFirst();
						} else {
							// No row records: fake-valued row nodes are built or replayed, and the
							// pass then continues like a normal leaf.
							int type = dimsY[preDepth_y].getMetaData().getColumnType(1);
							dimsY[preDepth_y].toTotal();
							if (preDepth_y < rowCount - 2) {
								if (init_y) {
									yNode = new CTNode(CTCubeInput.makeFakeDbValueOfDim(type), null,
											rowDefs[preDepth_y], prevNode_y);
									prevNode_y.addChild(yNode);
									addedElementsY.addElement(yNode);
								} else {
									yNode = (CTNode) addedElementsY.get(findIndex);
									findIndex++;

								}

								prevNode_y = yNode;
								preDepth_y++;
								continue;
							}
							for (int i = 0; i < dimsY.length; i++) {
								dimsY[i].beforeFirst();
							}
							if (init_y) {
								yNode = new CTNode(CTCubeInput.makeFakeDbValueOfDim(type), null,
										rowDefs[preDepth_y], prevNode_y);
								prevNode_y.addChild(yNode);
								addedElementsY.addElement(yNode);
							} else {
								yNode = (CTNode) addedElementsY.get(findIndex);
								findIndex++;

							}
							addGroups(xNode, yNode, dimension_z, cubeCursor, meaDimlevels, indexes);
							hasData_y = true;
						}
					}
				}
				// Rewinds the child column cursor after its total pass so the next sibling starts
				// from the beginning.
				if (newBind_x) {
					dims[preDepth_x + 1].beforeFirst();
				}
				init_y = false;
				if (finished) {
					// If no value reached the root group, it gets zero placeholders instead.
					if (rootGroup.values == null) { // for empty crosstab,
														// which contains no
														// dimesions
						initZeroValues();
						meaDimNamesSet = true;
						rootGroup.values = zeroValues;
					}
					return;
				}

			}
		} catch (DSException e) {
			throw new UserException(e);
		}
	}

	/**
	 * Builds index map to deal with duplicate measure dimension name.
	 * 
	 * @param xMeaDimNames
	 *            List of measure dimension names
	 * @return index map
	 */
	private int[] buildIndexMap(Vector xMeaDimNames) {
		// Returns null when no non-null name repeats. Otherwise, for example, names [a, b, a, c]
		// give [0, 1, 0, 2]: the repeated a points to the first a's value, and c shifts down by
		// one unused slot. Entries for null names are never read, because their measure level is
		// false.
		int[] indexes = null;
		Vector dimNames = new Vector();
		int unusedIndexes = 0;
		if (xMeaDimNames != null) {
			int length = xMeaDimNames.size();
			for (int i = 0; i < length; ++i) {
				String dimName = (String) xMeaDimNames.get(i);
				boolean isDup = false;
				if (dimName != null) {
					int index = 0;
					int numOfDims = dimNames.size();
					while (index < numOfDims) {
						if (dimName.equals((String) dimNames.get(index))) {
							unusedIndexes++;
							if (indexes == null) {
								indexes = new int[length];
								for (int j = 0; j < i; j++) {
									indexes[j] = j;
								}
								indexes[i] = index;
							} else {
								indexes[i] = index;
							}
							isDup = true;
							break;
						}
						index++;
					}
					if (indexes != null && !isDup) {
						indexes[i] = i - unusedIndexes;
					}
					if (!isDup) {
						dimNames.add(dimName);
					}
				}
			}
		}
		return indexes;
	}

	public void fetchDataFromCube() {

	}

	private void addGroups(final CTNode xNode, final CTNode yNode, final DimensionCursor dimension_z,
			final CubeCursor cubeCursorDataSource, final boolean[] meaDimlevels, final int[] indexes) {
		DbValueable[] values = null;
		values = collectValues(dimension_z, cubeCursorDataSource, meaDimlevels, indexes);
		if (values != null) {
			new CTGroup(xNode, yNode, groupMap, values);
		}
	}

	/**
	 * Reads the fact value at each position of the measure dimension, starting from its first
	 * position. It returns null as soon as one is null, so addGroups then creates no group. The
	 * values are cloned into the non-null measure slots, either in order or through the index map.
	 */
	private DbValueable[] collectValues(DimensionCursor dimension_z, CubeCursor fact, boolean[] meaDimlevels,
			int[] indexes) {
		if (emptyCrosstab) {
			initEmptyDim();
			return emptyDimChars;
		} else {
			int len = meaDimlevels.length;
			Vector values = new Vector();
			try {
				dimension_z.beforeFirst();
				while (dimension_z.next()) {
					values.add(fact.getObject(1));
					if (fact.wasNull()) {
						return null;
					}
				}
			} catch (DSException e) {
				e.printStackTrace();
			}
			DbValueable[] tempDimValues = null;
			tempDimValues = new DbValueable[len];
			if (indexes == null) {
				for (int i = 0; i < len; i++) {
					if (meaDimlevels[i]) {
						tempDimValues[i] = (DbValueable) ((DbValueable) values.remove(0)).clone();
					}
				}
			} else {
				for (int i = 0; i < len; i++) {
					if (meaDimlevels[i]) {
						tempDimValues[i] = (DbValueable) ((DbValueable) values.get(indexes[i])).clone();
					}
				}
			}
			return tempDimValues;
		}
	}

	/**
	 * Built once: a single VARCHAR value flagged as null.
	 */
	private void initEmptyDim() {
		if (emptyDimChars == null) {
			emptyDimChars = new DbChar[1];
			String s = "";
			DbColDesc desc = new DbColDesc(null, Types.VARCHAR, s.length(), 0, 0);
			emptyDimChars[0] = new DbChar(desc);
			emptyDimChars[0].set(s);
			emptyDimChars[0].bNull = true;
		}
	}

	/**
	 * An aggNum of 0 is treated as 1. A fresh array is built on every call, holding integer zeros
	 * flagged as null.
	 */
	private void initZeroValues() {
		if (aggNum == 0)
			aggNum = 1;
		zeroValues = new DbInteger[aggNum];
		int zero = 0;
		String s = String.valueOf(zero);
		DbColDesc desc = new DbColDesc(null, Types.INTEGER, s.length(), 0, 0);
		for (int i = 0; i < aggNum; i++) {
			zeroValues[i] = new DbInteger(desc);
			zeroValues[i].set(zero);
			zeroValues[i].bNull = true;
		}
	}

	public void setEngine(JReportEngine engine) {
		this.engine = engine;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * Enables computeAggSpecFields at the end of finish.
	 */
	public void setNeedCalSpFuc(boolean needAggSpecFields) {
		this.needAggSpecFields = needAggSpecFields;

	}

	public void setEmptyCrosstab(boolean emptyCrosstab) {
		this.emptyCrosstab = emptyCrosstab;
	}

	public void setAggNum(int i) {
		aggNum = i;
	}

	public void setFakeRecord(boolean fakeRecord) {
		this.fakeRecord = fakeRecord;
	}

}
