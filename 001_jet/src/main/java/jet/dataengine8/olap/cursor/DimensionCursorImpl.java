/*
 * Walks the members of one cube dimension for a single slot on an edge, and exposes the current
 * member's attributes as row columns. The constructor takes the member order from the view's sort
 * step and narrows it with the member-list filter. The result is coordinateArray, the list of
 * member indexes the cursor steps through. position indexes that array from 0, while getPosition,
 * setPosition and indexOfCoordinate use 1-based numbers; -1, the array length and -3 mark
 * before-first, after-last and the total row. next and previous ask the owning edge whether the
 * combination with the cursors before this one exists, and each move is reported to the cube
 * cursor through notifyPositionChanged.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.DimensionMember;
import jet.dataengine8.olap.core.RangeValue;
import jet.dataengine8.olap.util.DataValue;

public class DimensionCursorImpl extends RowDataAccessorSupport implements DimensionCursor {
	protected CubeCursorImpl cubeOwner;
	protected EdgeCursorImpl edgeOwner;
	protected int numOfAttribute;
	/**
	 * Member indexes into memberList in the order the cursor visits them, after sorting and
	 * filtering; its length is the member count the cursor reports.
	 */
	protected int[] coordinateArray = null;
	/**
	 * A 0-based index into coordinateArray; -1 is before first, coordinateArray.length is after
	 * last and -3 is the total row.
	 */
	protected int position = -1;
	/**
	 * One DataValue is reused by every getValue call, so a value already returned is overwritten
	 * by the next read.
	 */
	protected DataValue dataValue = new DataValue(0, null);
	private int fetchDirection = 0;
	private int fetchSize = 0;
	
	/**
	 * The index of this dimension in the cube instance's dimension array, which is also the slot
	 * of its coordinate in a decoded cube leaf key.
	 */
	private final int dimensionIndex;
	
	/**
	 * This cursor's place in the edge's cursor list, passed to isValidUpTo so that stepping checks
	 * only the cursors up to and including this one.
	 */
	private final int listIndex;
	
	private final DimensionInstance dimensionInstance;
	private final String[] attributeNames;
	private final int[] attributeTypes;
	/**
	 * The dimension's members, looked up by the indexes held in coordinateArray.
	 */
	private final List memberList;
	
	/**
	 * Leaves the final dimension fields at 0 or null, and coordinateArray also stays null, so the
	 * member-reading and navigation code here needs those set before it can run.
	 */
	DimensionCursorImpl() {
		dimensionIndex = 0;
		listIndex = 0;
		dimensionInstance = null;
		numOfAttribute = 0;
		attributeNames = null;
		attributeTypes = null;
		memberList = null;
	}
	
	public DimensionCursorImpl(CubeCursorImpl cubeOwner, EdgeCursorImpl edgeOwner, DimensionView dimensionView, int dimensionIndex, int listIndex) throws DSException {
		this.cubeOwner = cubeOwner;
		this.edgeOwner = edgeOwner;
		this.dimensionIndex = dimensionIndex;
		this.listIndex = listIndex;
		
		// The cube's dimension instances are addressed by dimensionIndex, so it must be a valid
		// index into that array.
		this.dimensionInstance = cubeOwner.getCubeInstance().getDimensionInstances()[this.dimensionIndex];
		memberList = dimensionInstance.getMemberValueReference();
		rowDataMetaData = new CubeRowDataMetaData(dimensionInstance);
		numOfAttribute = rowDataMetaData.getColumnCount();
		
		attributeNames = dimensionInstance.getAttributeQualifyNameCopy();
		attributeTypes = dimensionInstance.getAttributeType();
		
		// Routes the row-access support's column reads to the two getValue methods below.
		this.accessor = new RowDataAccessorSupport.Accessor() {
			
			@Override
			public DataValue getDataValue(int columnIndex) throws DSException {
				return DimensionCursorImpl.this.getValue(columnIndex);
			}
			
			@Override
			public DataValue getDataValue(String columnName) throws DSException {
				return DimensionCursorImpl.this.getValue(columnName);
			}
			
		};

		Collection dimensionSteps = dimensionView.getDimensionStepManager();
		
		SortType sortType = null;
        MemberListFilter memberListFilter = null;
		
		// Only the first step manager is read; within it the last sort and the last member-list
		// filter win if several appear.
		if (dimensionSteps.size() > 0) {
			DimensionStepManager dimensionStepManager = null;
			Iterator iter = dimensionSteps.iterator();
			if (iter.hasNext()) {
				dimensionStepManager = (DimensionStepManager) iter.next();
			}
			
			List stepList = dimensionStepManager.getDimensionStep();
			int size = stepList.size();
			for (int i = 0; i < size; i++) {
				Object step = stepList.get(i);
				if (step instanceof DimensionSort) {
					sortType = ((DimensionSort) step).getDirection();
				} else if (step instanceof MemberListFilter) {
					memberListFilter = (MemberListFilter) step;
				}
			}
		}
		
		// With no sort step the NORMAL order is used, but applyFilter still gets the null
		// sortType, so it keeps the filter list's own order.
		coordinateArray = dimensionInstance.getMemberRefs(sortType == null ? SortType.NORMAL : sortType);
		
		applyFilter(memberListFilter, sortType);
	}

    /**
     * Replaces coordinateArray with only the members whose first attribute equals some filter
     * value, compared through isEquals with the first attribute's type. Without a sort, the result
     * follows the filter list, so a repeated filter value repeats its member. With a sort, the
     * result follows coordinateArray and each member appears at most once. Example: values A, B, C
     * at indexes 0, 1, 2, coordinates [2,1,0] and filter [B,C]: unsorted gives [1,2], sorted gives
     * [2,1]. Filter values that match no member are dropped.
     */
    private void applyFilter(MemberListFilter memberListFilter, SortType sortType) throws DSException {
        if (memberListFilter == null) {
            return;
        }
        
        List members = memberListFilter.getMemberList().getMember();
        
        IntList coordinateList = new OneDimensionIntArrayList();
        
        if (sortType == null) {
            // unsorted: keep the order of the filter's member list
            for (int i = 0, size = members.size(); i < size; i++) {
                Object memberValue = members.get(i);
                
                for (int j = 0, size2 = coordinateArray.length; j < size2; j++) {
                    
                    // Range members are compared by their inner value, not by the RangeValue
                    // wrapper.
                    Object actualMemberValue = ((DimensionMember)memberList.get(coordinateArray[j])).getValue(0);
                    if (actualMemberValue instanceof RangeValue) {
                        actualMemberValue = ((RangeValue)actualMemberValue).getValue();
                    }
                    
                    if (isEquals(actualMemberValue, memberValue, attributeTypes[0])) {
                        coordinateList.add(coordinateArray[j]);
                        break;
                    }
                }
            }
        } else {
            // sorted: keep the sort order of the coordinates
            for (int i = 0, size = coordinateArray.length; i < size; i++) {
                Object actualMemberValue = ((DimensionMember)memberList.get(coordinateArray[i])).getValue(0);
                
                if (actualMemberValue instanceof RangeValue) {
                    actualMemberValue = ((RangeValue)actualMemberValue).getValue();
                }
                
                for (int j = 0, size2 = members.size(); j < size2; j++) {
                    Object memberValue = members.get(j);
                    if (isEquals(actualMemberValue, memberValue, attributeTypes[0])) {
                        coordinateList.add(coordinateArray[i]);
                        break;
                    }
                }
            }
        }
        
        this.coordinateArray = coordinateList.getIntArray();
    }
    
    /**
     * Two nulls are equal, and null never equals a non-null value. For DATE, TIME and TIMESTAMP
     * the first value must be the matching com.mirevo type, and the pair is compared by getTime
     * milliseconds; the second value may be that type or any java.util.Date. All other types fall
     * back to equals.
     */
    protected static final boolean isEquals(Object v1, Object v2, int valueType) {
        if (v1 == null) {
            return v2 == null ? true : false;
        }
        if (v2 == null) {
            return false;
        }
        if (valueType == Types.DATE) {
            long l = ((Date)v1).getTime();
            if (v2 instanceof java.util.Date) {
                return l == ((java.util.Date)v2).getTime();
            }
            return l == ((Date)v2).getTime();
        } else if (valueType == Types.TIME) {
            long l = ((Time)v1).getTime();
            if (v2 instanceof java.util.Date) {
                return l == ((java.util.Date)v2).getTime();
            }
            return l == ((Time)v2).getTime();
        } else if (valueType == Types.TIMESTAMP) {
            long l = ((Timestamp)v1).getTime();
            if (v2 instanceof java.util.Date) {
                return l == ((java.util.Date)v2).getTime();
            }
            return l == ((Timestamp)v2).getTime();
        }
        return v1.equals(v2);
    }
    
	int getDimensionIndex() {
		return dimensionIndex;
	}

    /**
     * Counts the members left after filtering; the edge builds its key radix from these counts.
     */
    int getCoordinateCount() {
		return coordinateArray.length;
	}
	
	/**
	 * Turns the current 0-based member index into the 1-based coordinate the cube uses; for
	 * example, member index 4 gives 5.
	 */
	int getCurrentCoordinate() {
		return coordinateArray[position] + 1;		
	}
	
	/**
	 * Takes a 1-based member coordinate and returns its 1-based position in coordinateArray, or
	 * Integer.MIN_VALUE when filtering removed that member. Example: with coordinateArray [4,1,7],
	 * coordinate 2 looks for 1, finds it at index 1 and returns 2.
	 */
	int indexOfCoordinate(int coordinate) {
		coordinate -= 1;
		for (int i = 0, size = coordinateArray.length; i < size; i++) {
			if (coordinate == coordinateArray[i]) {
				return i + 1;
			}
		}
		return Integer.MIN_VALUE;
	}
	
	private void checkPosition() {
		if (position < 0 || position >= coordinateArray.length) {
			throw new IndexOutOfBoundsException();
		}
	}

	protected void validColumnIndex(int columnIndex){
		if(columnIndex < 1 || columnIndex > numOfAttribute){
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * columnIndex is 1-based and is made 0-based before the member's attribute is read. The cursor
	 * must be on a member, because the current entry of coordinateArray is read without a range
	 * check.
	 */
	public DataValue getValue(int columnIndex) throws DSException {
		checkIsClose();
		validColumnIndex(columnIndex);
		DimensionMember dimensionMember = (DimensionMember)memberList.get(coordinateArray[position]);
		Object value = dimensionMember.getValue(--columnIndex);
		if (value instanceof RangeValue) {
			value = ((RangeValue) value).getValue();
		}
		dataValue.set(attributeTypes[columnIndex], value);
		return dataValue;
	}

	public DataValue getValue(String columnName) throws DSException {
		checkIsClose();
		
		// A linear search over qualified attribute names; the first equal name wins, and an
		// unknown name raises OLAPException 3070.
		for (int i = 1; i <= this.numOfAttribute; i++) {
			if (this.attributeNames[i - 1].equals(columnName)) {
				return getValue(i);
			}
		}
		throw new OLAPException(3070, new String[] { columnName });
	}

	/**
	 * Unlike checkPosition, this reports instead of throwing; the total row (-3) counts as not
	 * positioned.
	 */
	boolean isPositioned() {
		if (position < 0 || position >= coordinateArray.length) {
			return false;
		}
		return true;
	}
	
	@Override
	public long getEdgeStart() throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setEdgeStart(long edgeStart) throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public long getEdgeEnd() throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setEdgeEnd(long edgeEnd) throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public EdgeCursor getEdgeCursor() throws DSException {
		checkIsClose();
		return edgeOwner;
	}

	@Override
	public void toTotal() throws DSException {
		checkIsClose();
		// -3 lies outside both before-first (-1) and every member index, so isPositioned is false
		// and next and previous refuse to move until the cursor is repositioned.
		position = -3;
        notifyPositionChanged();
	}

	@Override
	public boolean isTotal() throws DSException {
		checkIsClose();
		return position == -3;
	}

	@Override
	public int getMemberCount() throws DSException {
		checkIsClose();
		return coordinateArray.length;
	}

	@Override
	public boolean next() throws DSException {
		checkIsClose();
		if (isTotal()) {
			throw new OLAPException(3071);
		}
		
		// Skips members whose combination with the earlier cursors on the edge does not exist, as
		// judged by isValidUpTo. At the end it returns false and leaves position on the last index
		// it examined instead of moving to after-last. From before-first on an empty list, the
		// check -1 >= -1 stops it at once.
		while(true) {
			if (position >= coordinateArray.length - 1) {
				notifyPositionChanged();
				return false;
			}
			position++;
			if (edgeOwner.isValidUpTo(listIndex)) {
				break;
			}
		}
		
		notifyPositionChanged();
		
		return true;
	}

	@Override
	public void close() throws DSException {
		checkIsClose();
		isClose = true;
		cubeOwner = null;
		edgeOwner = null;
	}

	@Override
	public void beforeFirst() throws DSException {
		checkIsClose();
		position = -1;
        notifyPositionChanged();
	}

	@Override
	public void afterLast() throws DSException {
		checkIsClose();
		// coordinateArray.length is the after-last marker that isAfterLast tests for.
		position = coordinateArray.length;
        notifyPositionChanged();
	}

	@Override
	public boolean first() throws DSException {
		checkIsClose();
		// Moves to index 0 without consulting isValidUpTo; on an empty list it returns false
		// because index 0 is out of range.
		position = 0;
        notifyPositionChanged();
		return isPositioned();
	}

	@Override
	public int getType() throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAfterLast() throws DSException {
		checkIsClose();
		return position == coordinateArray.length ? true : false;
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
		return position == coordinateArray.length - 1;
	}

	@Override
	public boolean last() throws DSException {
		checkIsClose();
		position = coordinateArray.length - 1;
        notifyPositionChanged();
		return isPositioned();
	}

	@Override
	public boolean previous() throws DSException {
		checkIsClose();		
		if (isTotal()) {
			throw new OLAPException(3072);
		}
		
		// Mirrors next, skipping invalid combinations backward; reaching index 0 or less resets to
		// before-first and returns false.
		while(true) {
			if (position <= 0) {
				beforeFirst();
				return false;
			}
			position--;
			if (edgeOwner.isValidUpTo(listIndex)) {
				break;
			}
		}
		
		notifyPositionChanged();
		
		return true;
	}

	@Override
	public boolean relative(int rows) throws DSException {
		checkIsClose();
		// Moves by rows and clamps: any result below 0 becomes before-first and any result past
		// the end becomes after-last. Example: with 5 members, position 3 and rows 4 give 7, which
		// is clamped to 5 and returns false. Combinations are not checked here.
		position += rows;
		if (position < 0) {
			position = -1;
		} else if (position >= coordinateArray.length) {
			position = coordinateArray.length;
		}
        notifyPositionChanged();
		return isPositioned();
	}

	@Override
	public int getFetchDirection() throws DSException {
		checkIsClose();
		return fetchDirection;
	}

	@Override
	public void setFetchDirection(int direction) throws DSException {
		checkIsClose();
		this.fetchDirection = direction;
	}

	@Override
	public int getFetchSize() throws DSException {
		checkIsClose();
		return fetchSize;
	}

	@Override
	public void setFetchSize(int size) throws DSException {
		checkIsClose();
		this.fetchSize = size;
	}

	@Override
	public long getExtent() throws DSException {
		checkIsClose();
		throw new UnsupportedOperationException();
	}

	@Override
	public void setPosition(long position) throws DSException {
		checkIsClose();
		// Takes a 1-based position, so 1 selects index 0, and throws IndexOutOfBoundsException
		// outside 1..member count; the edge cursor uses this to place each cursor from a decoded
		// key.
		this.position = (int) position - 1;
		checkPosition();
        notifyPositionChanged();
	}

	@Override
	public long getPosition() throws DSException {
		checkIsClose();
		// 1-based: before-first gives 0 and the total row gives -2.
		return position + 1;
	}
    
    /**
     * Every move, including the failed end of next and previous, is reported to the cube cursor.
     */
    void notifyPositionChanged() {
        cubeOwner.onPositionChanged();
    }
}
