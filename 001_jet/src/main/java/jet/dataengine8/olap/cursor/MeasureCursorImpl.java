/*
 * Presents a measure view's measures as a one-column cursor: each row is one measure member, and
 * the single column, MeasureColumn, yields that member's name as VARCHAR. The constructor takes
 * the sort and member-list filter from the first step manager. It builds coordinateArray as the
 * ordered indexes into measureMembers, then narrows it by the filter. Navigation moves position
 * over coordinateArray, and getValue maps position to a measure index and writes that member's
 * name into the shared dataValue.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.query.querycoremodel.MeasureViewImpl;
import jet.dataengine8.olap.util.DataValue;
import jet.dataengine8.util.ArraysUtil;

public class MeasureCursorImpl extends DimensionCursorImpl implements
		DimensionCursor {

	/**
	 * Indexed by coordinate; coordinateArray stores indexes into this array, not cursor positions.
	 */
	MeasureMember[] measureMembers;

	public MeasureCursorImpl(CubeCursorImpl cubeOwner, EdgeCursorImpl edgeOwner, MeasureViewImpl mv)
			throws DSException {
		super();
		measureMembers = mv.getMeasureMembers();
		this.cubeOwner = cubeOwner;
		this.edgeOwner = edgeOwner;
		rowDataMetaData = new CubeRowDataMetaData("MeasureColumn",
				"MeasureColumn", Types.VARCHAR, 0, 0);
		this.numOfAttribute = rowDataMetaData.getColumnCount();
		// The typed getters inherited from RowDataAccessorSupport read through this accessor, so
		// each of them returns the member name that getValue supplies.
		accessor = new RowDataAccessorSupport.Accessor() {

			public DataValue getDataValue(int columnIndex) throws DSException {
				return getValue(columnIndex);
			}

			public DataValue getDataValue(String columnName)
					throws DSException {
				return getValue(columnName);
			}
		};
		
		Collection c = mv.getDimensionStepManager();
		SortType sortType = null;
		MemberListFilter memberListFilter = null;
		// Only the first step manager is read, and within its steps the last sort and the last
		// filter each win.
		if(c.size() > 0){
			DimensionStepManager dimensionStepManager = null;
			Iterator it = c.iterator();
			if(it.hasNext()){
				dimensionStepManager = (DimensionStepManager)it.next();				
			}
			List steps = dimensionStepManager.getDimensionStep();
			for (int i = 0, size = steps.size(); i < size; i++) {
				Object obj = steps.get(i);
				if (obj instanceof DimensionSort) {
					sortType = ((DimensionSort) obj).getDirection();
				} else if (obj instanceof MemberListFilter) {
					memberListFilter = (MemberListFilter) obj;
				}
			}
			
		}
		// Sorting runs before filtering. The raw sortType, which may be null, is passed on so the
		// filter can tell whether a sort step existed.
		coordinateArray = buildCoordinateArray(sortType == null ? SortType.NORMAL : sortType);
		applyMemberFilter(memberListFilter, sortType);
	}

	/**
	 * Returns measure indexes in display order. NORMAL gives 0..n-1. Any other type sorts by name
	 * in natural String order through the TreeMap, and DESCENDING then reverses that order.
	 * Example: names Sales, Cost, Profit at 0, 1, 2 give [1, 2, 0] ascending and [0, 2, 1]
	 * descending.
	 */
	int[] buildCoordinateArray(SortType vsortType) {
		int[] coordinates = new int[this.measureMembers.length];
		if (vsortType == SortType.NORMAL) {
			for (int i = 0, size = coordinates.length; i < size; i++) {
				coordinates[i] = i;
			}
			return coordinates;
		}
		TreeMap tree = new TreeMap();
		for (int i = 0, size = coordinates.length; i < size; i++) {
			tree.put(measureMembers[i].getName(), new Integer(i));
		}
		int index = 0;
		Iterator it = tree.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			coordinates[index++] = ((Integer) tree.get(key)).intValue();
		}
		tree.clear();
		if (vsortType == SortType.DESCENDING) {
			ArraysUtil.reverse(coordinates);
		}
		return coordinates;
	}

	/**
	 * A null filter leaves coordinateArray as it is. Otherwise, members whose names match no
	 * filter entry are dropped, and filter entries that match no member are ignored.
	 */
	private void applyMemberFilter(MemberListFilter memberFilter, SortType vsortType)
			throws DSException {
		if (memberFilter == null) {
			return;
		}
		List members = memberFilter.getMemberList().getMember();
		IntList coordList = new OneDimensionIntArrayList();
		// Without a sort step the result follows the filter's order; with one, it keeps the sorted
		// order. Example: names Sales, Cost, Profit with filter [Sales, Cost] give [0, 1]
		// unsorted, but [1, 0] from the ascending [1, 2, 0].
		if (vsortType == null) {
			for (int i = 0, size = members.size(); i < size; i++) {
				Object obj = members.get(i);
				for (int j = 0, length = coordinateArray.length; j < length; j++) {
					if (isEquals(obj,
							measureMembers[coordinateArray[j]].getName(), Types.VARCHAR)) {
						coordList.add(coordinateArray[j]);
						break;
					}
				}
			}
		} else {
			for (int i = 0, size = coordinateArray.length; i < size; i++) {
				String origin = measureMembers[coordinateArray[i]].getName();
				for (int j = 0, length = members.size(); j < length; j++) {
					if (isEquals(origin, members.get(j), Types.VARCHAR)) {
						coordList.add(coordinateArray[i]);
						break;
					}
				}
			}
		}
		coordinateArray = coordList.getIntArray();
	}

	@Override
	int getCurrentCoordinate() {
		return coordinateArray[super.position];
	}

	int[] getCoordinateArray() {
		return coordinateArray;
	}

	@Override
	int getDimensionIndex() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Returns the 1-based position of coordinate in the current order, or Integer.MIN_VALUE if the
	 * filter removed it. For coordinateArray [1, 0], coordinate 0 gives 2.
	 */
	@Override
	int indexOfCoordinate(int coordinate) {
		for (int i = 0, size = coordinateArray.length; i < size; i++) {
			if (coordinate == coordinateArray[i]) {
				return i + 1;
			}
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Each call sets and returns the same dataValue field, so a caller that keeps the returned
	 * object sees it change on the next read.
	 */
	public DataValue getValue(int columnIndex) throws DSException {
		checkIsClose();
		validColumnIndex(columnIndex);
		dataValue.set(Types.VARCHAR, this.measureMembers[coordinateArray[position]].getName());
		return dataValue;
	}

	public DataValue getValue(String columnName) throws DSException {
		checkIsClose();
		// Only the exact, case-sensitive name MeasureColumn is accepted, and it maps to column 1.
		if (columnName.equals("MeasureColumn")) {
			return getValue(1);
		}
		throw new OLAPException(3070, new String[]{columnName});
	}

	public void toTotal() throws DSException {
		throw new UnsupportedOperationException();
	}

	public boolean isTotal() throws DSException {
		return false;
	}

	public boolean next() throws DSException {
		checkIsClose();
		if (isTotal()) {
			throw new OLAPException(3071);
		}
		// At the last row this returns false without moving past it, so position stays where it
		// was.
		if (this.position >= coordinateArray.length - 1) {
			return false;
		}
		this.position++;
		return true;
	}

	public void beforeFirst() throws DSException {
		checkIsClose();
		this.position = -1;
	}

	public void afterLast() throws DSException {
		checkIsClose();
		this.position = coordinateArray.length;
	}

	public boolean first() throws DSException {
		checkIsClose();
		this.position = 0;
		return isPositioned();
	}

	public boolean last() throws DSException {
		checkIsClose();
		this.position = coordinateArray.length - 1;
		return isPositioned();
	}

	public boolean previous() throws DSException {
		checkIsClose();
		if (isTotal()) {
			throw new OLAPException(3072);
		}
		// At or before the first row, the cursor moves to before-first (-1) and returns false.
		if (this.position <= 0) {
			beforeFirst();
			return false;
		}
		this.position--;
		return true;
	}

	public boolean relative(int rows) throws DSException {
		checkIsClose();
		this.position += rows;
		// Targets out of range are clamped to -1 or coordinateArray.length, the same positions
		// that beforeFirst and afterLast set.
		if (position < 0) {
			position = -1;
		} else if (position >= coordinateArray.length) {
			position = coordinateArray.length;
		}
		return isPositioned();
	}

	public void close() throws DSException {
		checkIsClose();
		isClose = true;
	}

}
