/*
 * Builds and reads the result of a two-sided join that is kept as row positions rather than as
 * copied values. addJoinInfo records the input relations, left side first, and opens one position
 * list per relation, with splitIndex marking where the right side starts. addPosition,
 * addNullPosition and copyPosition each append one result row across the lists, and addPosition
 * and copyPosition can first test the pair against filter expressions through a shared filter
 * tuple. LocalTuple reads a result row back by positioning one tuple per input relation and
 * routing each output column to the relation that holds it. NullTuple stands in when the right row
 * is missing.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

public class LocalRelationData extends ARelationData {

	/**
	 * Number of result rows appended by the add methods; it is the row index range used by
	 * readPositions and LocalTuple.init.
	 */
	private int rowCount;
	/**
	 * Count of relations taken from the first view: lists 0..splitIndex-1 hold left positions and
	 * lists from splitIndex on hold right positions. Example: a left view with 1 reference and a
	 * right view with 2 give splitIndex 1 and three lists.
	 */
	private int splitIndex;
	private JRelationMetaData relationMeta;
	
	/**
	 * Flattened input relations, left references before right ones; relation i here corresponds to
	 * position list i.
	 */
	private List relations ;
	
	/**
	 * One IntArrayList per input relation; entry k of list i is the row of relation i that belongs
	 * to result row k. Another instance reads these lists through readPositions when this one is
	 * its join input.
	 */
	public List positionLists;
	
	private List filters;
	private DetailTupleFilter[] filterArray;
	/**
	 * Set only by a non-empty filter list; while false, the add methods skip filtering and never
	 * touch filterTuple.
	 */
	private boolean  hasFilters = false;
	/**
	 * Outcome of the last addPosition or copyPosition: false when a filter rejected the pair; read
	 * through wasFind.
	 */
	private boolean found =false;
	/**
	 * Tuple the filters evaluate. It is positioned with initPair on raw input rows rather than on
	 * a result row, so it must exist before a filtered add.
	 */
	private LocalTuple filterTuple;

	public LocalRelationData(String relationName,
			JRelationMetaData relationMeta) {
		super(relationName);
		this.relationMeta = relationMeta;
		relations = new ArrayList();
		rowCount = 0;
	}

	/**
	 * Wraps each expression in a DetailTupleFilter bound to the output metadata. The list must
	 * hold IExpression items in test order, because the add methods stop at the first filter that
	 * fails. An empty list leaves filtering off.
	 */
	public void setFilterList(List filters) throws DSException {
		this.filters = filters;
		if (this.filters.size() > 0) {
			hasFilters = true;
			filterArray = new DetailTupleFilter[this.filters.size()];
			int length = filterArray.length;
			for (int i = 0; i < length; i++) {
				filterArray[i] = new DetailTupleFilter((IExpression) this.filters.get(i), relationMeta);
			}
		}
	}

	/**
	 * Order matters: the left references go in first, so splitIndex equals their count before the
	 * right ones are appended. One position list is then created per reference on both sides. Call
	 * this before creatFilterTuple, because the LocalTuple constructor reads relations.
	 */
	public void addJoinInfo(LRelationShip relationShip) {
		IndexLocalRelation join_r1 = relationShip.getFirstView();
		IndexLocalRelation join_r2 = relationShip.getSecondView();
	
		add(join_r1.getReference());
		setSplitIndex(join_r1.getReference().length);
		add(join_r2.getReference());
		checkState(join_r1.getReference().length);
		checkState(join_r2.getReference().length);
	}

	/**
	 * The LocalTuple constructor throws unless exactly two relations are registered, so filtering
	 * works only when each view contributes a single reference.
	 */
	public void creatFilterTuple() throws DSException{
		this.filterTuple = (LocalTuple)createTupleReal();
	}
	
	/**
	 * Appends refLength empty lists and creates the container on first use, so the two calls in
	 * addJoinInfo build one list per relation in relations order.
	 */
	private void checkState(int refLength) {
		if (positionLists == null)
			positionLists = new ArrayList();
		for (int i = 0; i < refLength; i++) {
			positionLists.add(new IntArrayList());
		}
	}

	private void setSplitIndex(int log) {
		splitIndex = log;
	}

	private void add(IndexLocalRelation[] localRelations) {
		for (int i = 0; i < localRelations.length; i++) {
			relations.add(localRelations[i]);
		}
	}

	public boolean isEmpty() throws DSException {
		if (rowCount < 1)
			return true;
		return false;
	}

	@Override
	public long getIOTime() {
		return 0;
	}

	@Override
	protected ITuple createTupleReal() throws DSException {
		return new LocalTuple();
	}

	/**
	 * addNullPosition does not reset found, so after it this still reports the previous add's
	 * outcome.
	 */
	public boolean wasFind(){
		return found;
	}
	
	@Override
	protected void onClose() throws DSException {
		// Closes every input relation, then clears and nulls both lists, so any later add or tuple
		// read fails. Each block locks its own list while clearing it.
		if (relations != null) {
			synchronized (relations) {
				for (ARelation relation : (List<ARelation>) relations) {
					relation.close();
				}
				relations.clear();
				relations = null;
			}

		}
		
		if (positionLists != null) {
			synchronized (positionLists) {
				for (IntArrayList list : (List<IntArrayList>) positionLists) {
					list.clear();
				}
				positionLists.clear();
				positionLists = null;
			}
		}
		
		relationMeta=null;
	
	}
	
	public JRelationMetaData getMetaData() throws DSException {
		return relationMeta;
	}

	/**
	 * With no rows the id is built from (0, 1) instead of (-1, rowCount), so an empty result never
	 * passes a zero count.
	 */
	public IRowID createRowID() throws DSException {
		if (rowCount < 1) {
			return BaseRowID.createRowID(0, 1);
		}

		return BaseRowID.createRowID(-1, rowCount);
	}

	/**
	 * The add methods compare an input's type with this code to decide whether that input is
	 * another LocalRelationData whose stored positions must be expanded.
	 */
	public int getType() throws DSException {
		return 67108875;
	}

	public int size() {
		return rowCount;
	}

	/**
	 * Appends one result row that pairs left row pv of r1 with right row rv of r2. If a filter
	 * rejects the pair, nothing is appended and found stays false. A joined input is expanded by
	 * looking up its stored row and copying those positions across the matching side's lists.
	 * Example: splitIndex 1, three lists, r1 plain, r2 joined with stored row 2 = [7, 4]: list 0
	 * gets pv, and lists 1 and 2 get 7 and 4.
	 */
	public void addPosition(long pv, IndexLocalRelation r1, long rv, IndexLocalRelation r2) throws DSException {
		found = false;
		
		if(hasFilters){
			// Filters see the raw input rows pv and rv through the left and right tuples directly,
			// before anything is recorded.
			filterTuple.initPair((int)pv, (int)rv);
			int length = filterArray.length;
			for (int i = 0; i < length; i++) {
				if(!filterArray[i].filterTuple(filterTuple)){
					return;
				}
			}
		}
		
		// a joined relation contributes all of its position lists, a plain one a single position
		if (r1.getType() != 67108875) {
			((IntArrayList) positionLists.get(0)).add((int) pv);
		} else {
			// Only the first splitIndex positions of r1's stored row are copied, one per left
			// relation.
			int[] positions = ((LocalRelationData) r1.getRelationData())
					.readPositions(pv);
			
			for (int i = 0; i < splitIndex; i++) {
				((IntArrayList) positionLists.get(i)).add(positions[i]);
			}
		}
		
		if (r2.getType() != 67108875) {
			((IntArrayList) positionLists.get(splitIndex)).add((int) rv);
		}else{
			int[] positions = ((LocalRelationData) r2.getRelationData()).readPositions(rv);
			
			// j walks r2's stored row from its start while i walks this instance's right-side
			// lists.
			for (int i = splitIndex,j=0; i < relations.size(); i++,j++) {
				((IntArrayList) positionLists.get(i)).add(positions[j]);
			}
		}
		
		// found and rowCount change only after every list has received its entry.
		found = true;
		rowCount++;
	}

	/**
	 * Appends like addPosition but with no filtering and without touching found, so the pair is
	 * always recorded. When r2 is not a joined input, an rv of Integer.MIN_VALUE is stored as is,
	 * and LocalTuple.init turns it into a null right row.
	 */
	public void addNullPosition(long pv, IndexLocalRelation r1, long rv, IndexLocalRelation r2) throws DSException {

		if (r1.getType() != 67108875) {
			((IntArrayList) positionLists.get(0)).add((int) pv);
		} else {
			int[] positions = ((LocalRelationData) r1.getRelationData())
					.readPositions(pv);
			
			for (int i = 0; i < splitIndex; i++) {
				((IntArrayList) positionLists.get(i)).add(positions[i]);
			}
		}
		
		if (r2.getType() != 67108875) {
			((IntArrayList) positionLists.get(splitIndex)).add((int) rv);
		}else{
			int[] positions = ((LocalRelationData) r2.getRelationData()).readPositions(rv);
			
			for (int i = splitIndex,j=0; i < relations.size(); i++,j++) {
				((IntArrayList) positionLists.get(i)).add(positions[j]);
			}
		}
		
		rowCount++;
	}

	/**
	 * Returns result row pv as one position per relation, in relations order. pv is narrowed to
	 * int and must be below this instance's rowCount.
	 */
	private int[] readPositions(long pv) {
		int[] result = new int[positionLists.size()];
		for (int i = 0; i < positionLists.size(); i++) {
			result[i] = ((IntArrayList) positionLists.get(i)).get((int) pv);
		}
		return result;
	}

	/**
	 * Swaps the sides by rotating the first splitIndex relations to the end and making splitIndex
	 * the count of the former right side. Example: relations [A, B, C] with splitIndex 1 become
	 * [B, C, A] with splitIndex 2. Only relations moves; positionLists keep their order.
	 */
	public void changePositions() {
		for (int i = 0; i < this.splitIndex; i++) {
			relations.add(relations.remove(0));
		}
		this.splitIndex = relations.size() - splitIndex;
	}

	/**
	 * Appends a row that pairs left row pv with the right-side positions already stored at result
	 * row index, so one right match is reused for another left row. rv is read from the first
	 * right list at index. Filters run only when both pv and rv are real rows. index must be below
	 * the current row count.
	 */
	public void copyPosition(int index, long pv, IndexLocalRelation r1) throws DSException {
		found = false;
		int rv = ((IntArrayList) positionLists.get(splitIndex)).get(index);
		
		// Integer.MIN_VALUE marks a missing (null) row on either side
		if (pv != Integer.MIN_VALUE && rv != Integer.MIN_VALUE && hasFilters) {
			filterTuple.initPair((int) pv, rv);
			int length = filterArray.length;
			for (int i = 0; i < length; i++) {
				if (!filterArray[i].filterTuple(filterTuple)) {
					return;
				}
			}
		}
		
		if (r1.getType() != 67108875) {
			((IntArrayList) positionLists.get(0)).add((int) pv);
		} else {
			int[] positions = ((LocalRelationData) r1.getRelationData())
					.readPositions(pv);
			
			for (int i = 0; i < splitIndex; i++) {
				((IntArrayList) positionLists.get(i)).add(positions[i]);
			}
		}
		
		// repeat the right side positions of the copied row
		for (int i = splitIndex; i < relations.size(); i++) {
			IntArrayList list = (IntArrayList) positionLists.get(i);
			// The value is read before the append, so the entry copied is the one at index and not
			// the new last entry.
			list.add(list.get(index));
		}
		
		found = true;
		rowCount++;
	}

	/**
	 * Reads one output row by combining a left and a right tuple. For output column c, tuples[c]
	 * is the source to read and columnIndexes[c] is that source's own column number.
	 */
	private class LocalTuple implements ITuple {

		private int[] columnIndexes;
		private ITuple[] tuples;
		private ITuple leftTuple;
		private ITuple rightTuple;
		private IRelationData leftData;
		private IRelationData rightData;
		/**
		 * Last column passed to an accessor; wasNull asks that column's source, so it reflects the
		 * most recent read. It starts at 1.
		 */
		private int currentColumn = 1;
		private boolean closed;
		private ITuple nullTuple;
		/**
		 * Output columns served by the right tuple; init switches exactly these between rightTuple
		 * and nullTuple.
		 */
		private List rightColumns = new ArrayList();

		public LocalTuple() throws DSException {
			// Only a two-relation join is supported, because the tuple keeps one left and one
			// right source.
			if (relations.size() != 2) {
				throw new IllegalStateException("depend view list size error: "
						+ positionLists.size());
			}

			leftData = ((ARelation) relations.get(0)).getRelationData();
			leftTuple = ((ARelation) relations.get(0)).getRelationData()
					.createTuple();

			rightData = ((ARelation) relations.get(1)).getRelationData();
			rightTuple = ((ARelation) relations.get(1)).getRelationData()
					.createTuple();
			
			resolveColumns();
			
			nullTuple = new NullTuple(rightTuple.getMetaData());
			
			closed = false;
		}

		/**
		 * Matches each output column by name against the relations in order and takes the first
		 * one that has it, so a name present on both sides resolves to the left. The arrays have
		 * columnCount+1 slots so 1-based column numbers index them directly. Example: output (ID,
		 * NAME, AMT), left (ID, NAME), right (ID, AMT) give ID to left 1, NAME to left 2, AMT to
		 * right 2, and rightColumns becomes [3].
		 */
		private void resolveColumns() throws DSException {
			int[] indexes = new int[relationMeta.getColumnCount()+1];
			ITuple[] tuples = new ITuple[relationMeta.getColumnCount()+1];
			
			IRelationData rData = null;
			for (int i = 1; i <= relationMeta.getColumnCount(); i++) {
				String columnName = relationMeta.getColumnName(i);
				boolean found = false;
				
				for(int j =0; j< relations.size(); j++) {
				
					ARelation relation = (ARelation)relations.get(j);
					rData = relation.getRelationData();
					JRelationMetaData meta = relation.getMetaData();
					
					int index = -1;
					if ((index = findColumnIndex(meta, columnName)) == -1) {
						 continue;
					} else {
						
						// The source is chosen by comparing relation data by identity with the two
						// captured in the constructor.
						if (rData==leftData) {
							tuples[i] = leftTuple;
						} else if (rData==rightData) {
							tuples[i] = rightTuple;
							rightColumns.add(i);
						} else {
							throw new IllegalStateException("tmp relation data not matched");
						}
						indexes[i] = index;
						found = true;
						break;
					}
				}
				
				// Every output column must exist in some input; otherwise the tuple cannot be
				// built.
				if (!found) {
					throw new IllegalArgumentException("column "+columnName+" not found in input metadata");
				}
			}
			
			columnIndexes = indexes;
			this.tuples = tuples;
		}

		/**
		 * Linear scan that returns the 1-based column number of the first exact, case-sensitive
		 * name match, or -1.
		 */
		private int findColumnIndex(JRelationMetaData metadata, String columnName) throws DSException {
			for (int i = 0; i < metadata.getColumnCount(); i++) {
				if (columnName.equals(metadata.getColumnName(i + 1))) {
					return i + 1;
				}
			}

			return -1;
		}

		/**
		 * Positions the tuple on result row pos and requires exactly two position lists, one per
		 * relation. The right-column routing is reset on every call, because an earlier row with a
		 * missing right side may have pointed those columns at nullTuple.
		 */
		public void init(int pos) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}
			
			if (pos > rowCount) {
				throw new IllegalArgumentException("tuple rowid out of bounds : " + pos);
			}
			
			if (positionLists.size() != 2) {
				throw new IllegalStateException("rowid list size error: " + positionLists.size());
			}

			leftTuple.init(((IntArrayList) (positionLists.get(0))).get(pos));
			if(((IntArrayList) (positionLists.get(1))).get(pos) != Integer.MIN_VALUE){

			int len = rightColumns.size();
			for (int i = 0; i < len; i++) {
				tuples[(Integer)rightColumns.get(i)] = rightTuple;
			}
			rightTuple.init(((IntArrayList) (positionLists.get(1))).get(pos));
			} else {
				int len = rightColumns.size();
				for (int i = 0; i < len; i++) {
					tuples[(Integer)rightColumns.get(i)] = nullTuple;
				}
			}
		}

		/**
		 * Called only by the filtering add methods. It positions both sources on raw input rows
		 * and bypasses the result-row lookup and the missing-row check.
		 */
		private void initPair(int lRowId, int rRowId) throws DSException{
				leftTuple.init(lRowId);
				rightTuple.init(rRowId);
		}
		
		public boolean isNull(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			// Delegates to the routed source with that source's column number, so a missing right
			// row answers true through nullTuple.
			return tuples[columnIndex].isNull(columnIndexes[columnIndex]);
		}

		public boolean wasNull() throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			return tuples[currentColumn].wasNull();
		}

		/**
		 * Returns both source tuples to their relation data and rethrows a DSException as an
		 * unchecked exception. The null checks make a second call skip those steps. Afterwards
		 * init and every reading method throw IllegalStateException.
		 */
		public void close() {
			if (leftData != null) {
				try {
					leftData.removeTuple(leftTuple);
				} catch (DSException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
				leftData = null;
			}

			if (rightData != null) {
				try {
					rightData.removeTuple(rightTuple);
				} catch (DSException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
				rightData = null;
			}
			
			if (tuples != null) {
				for (int i = 0; i < tuples.length; i++) {
					tuples[i] = null;
				}
				tuples = null;
			}
			columnIndexes = null;
			closed = true;
		}

		public JRelationMetaData getMetaData() throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			return relationMeta;
		}

		public int dataType(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			// Answers from the output metadata rather than from a source tuple, so it also works
			// when the right row is missing.
			return relationMeta.getColumnType(columnIndex);
		}

		/**
		 * This getter and each typed getter below record the column for wasNull and forward to the
		 * routed source tuple with that source's own column number.
		 */
		public BigDecimal getBigDecimal(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getBigDecimal(columnIndexes[columnIndex]);
		}

		public Blob getBlob(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getBlob(columnIndexes[columnIndex]);
		}

		public boolean getBoolean(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getBoolean(columnIndexes[columnIndex]);
		}

		public byte getByte(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getByte(columnIndexes[columnIndex]);
		}

		public byte[] getBytes(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getBytes(columnIndexes[columnIndex]);
		}

		public Clob getClob(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getClob(columnIndexes[columnIndex]);
		}

		public Date getDate(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getDate(columnIndexes[columnIndex]);
		}

		public double getDouble(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getDouble(columnIndexes[columnIndex]);
		}

		public float getFloat(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getFloat(columnIndexes[columnIndex]);
		}

		public int getInt(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getInt(columnIndexes[columnIndex]);
		}

		public long getLong(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getLong(columnIndexes[columnIndex]);
		}

		public Object getObject(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getObject(columnIndexes[columnIndex]);
		}

		public short getShort(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getShort(columnIndexes[columnIndex]);
		}

		public String getString(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getString(columnIndexes[columnIndex]);
		}

		public Time getTime(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getTime(columnIndexes[columnIndex]);
		}

		public Timestamp getTimeStamp(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getTimeStamp(columnIndexes[columnIndex]);
		}

		public Array getArray(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getArray(columnIndexes[columnIndex]);
		}

		public IRelationData getRelationData(int columnIndex) throws DSException {
			if (closed) {
				throw new IllegalStateException("tuple has closed, calling error");
			}

			currentColumn = columnIndex;
			return tuples[columnIndex].getRelationData(columnIndexes[columnIndex]);
		}

	}

	/**
	 * Stands in for an absent right row. Every column reports null, object getters return null and
	 * primitive ones false or zero, while metadata and column types come from the right relation.
	 */
	private class NullTuple implements ITuple {
		
		private JRelationMetaData metaData;

		private NullTuple(JRelationMetaData metaData ){
			this.metaData = metaData;
		}
		
		/**
		 * There is no row to position on, so the position is ignored.
		 */
		@Override
		public void init(int rowPosition) throws DSException {
		}

		@Override
		public boolean isNull(int column) throws DSException {
			return true;
		}

		@Override
		public boolean wasNull() throws DSException {
			// Always true, because every read from this tuple is a missing value.
			return true;
		}

		@Override
		public void close() throws DSException {
			
		}

		@Override
		public JRelationMetaData getMetaData() throws DSException {
			return metaData;
		}

		@Override
		public int dataType(int column) throws DSException {
			// Types come from the right relation's metadata, so a column keeps its declared type
			// on a null row.
			return metaData.getColumnType(column);
		}

		@Override
		public BigDecimal getBigDecimal(int column) throws DSException {
			return null;
		}

		@Override
		public Blob getBlob(int column) throws DSException {
			return null;
		}

		@Override
		public boolean getBoolean(int column) throws DSException {
			// Primitive getters cannot return null, so they yield false or zero, and isNull or
			// wasNull tells these apart from real values.
			return false;
		}

		@Override
		public byte getByte(int column) throws DSException {
			return 0;
		}

		@Override
		public byte[] getBytes(int column) throws DSException {
			return null;
		}

		@Override
		public Clob getClob(int column) throws DSException {
			return null;
		}

		@Override
		public Date getDate(int column) throws DSException {
			return null;
		}

		@Override
		public double getDouble(int column) throws DSException {
			return 0;
		}

		@Override
		public float getFloat(int column) throws DSException {	
			return 0;
		}

		@Override
		public int getInt(int column) throws DSException {
			return 0;
		}

		@Override
		public long getLong(int column) throws DSException {
			return 0;
		}

		@Override
		public Object getObject(int column) throws DSException {
			return null;
		}

		@Override
		public short getShort(int column) throws DSException {
			return 0;
		}

		@Override
		public String getString(int column) throws DSException {
			return null;
		}

		@Override
		public Time getTime(int column) throws DSException {
			return null;
		}

		@Override
		public Timestamp getTimeStamp(int column) throws DSException {
			return null;
		}

		@Override
		public Array getArray(int column) throws DSException {
			return null;
		}

		@Override
		public IRelationData getRelationData(int column) throws DSException {
			return null;
		}
		
	}
}
