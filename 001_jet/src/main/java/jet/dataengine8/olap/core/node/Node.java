/*
 * Holds one cube cell under a long key: per-measure running statistics with non-null counts, plus
 * either the detail row ids behind a leaf node or, for a total node, the keys of its sub nodes.
 * NodeMetaData picks each measure's slot layout in initMeasures, the aggregate or replace overload
 * that fits it, and its encoding in write and read, so all of them need the same metadata.
 * Aggregate calls fold values in one at a time and set the aggregated flag. setSubNodeKeys hands a
 * total node's content over to sub nodes and clears its aggregates. write and read stream
 * everything except the key in one fixed order.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;
import jet.dataengine8.util.OneDimensionIntArrayList;
import jet.dataengine8.util.SFT;

public class Node extends ANode {
	/**
	 * Lookup key used by NodeHashMap; write and read skip it, so it comes only from a constructor
	 * or setKey.
	 */
	private long key;
	// Per measure: numeric types hold {max, min, sum, sumOfSquares}, others hold {max, min}.
	private Object[] values;
	/**
	 * Number of non-null values folded into each measure, one entry per measure like values.
	 */
	private long[] counts;

	// Bit 0x1: total node, bit 0x2: aggregated.
	private int flags = 0;

	/**
	 * Detail row ids behind the node; null after Node(long) until read or setRowID assigns a list.
	 */
	private IntList rowIds;

	/**
	 * Shared empty list until replaced; read() gives the node a list of its own.
	 */
	private LongArrayList subNodeKeys = SFT.ZERO_LONG_ARRAY_LIST;

	/**
	 * Builds an independent copy: a total node gets its own sub-node key list and its own row-id
	 * list, unless the source has the shared empty one, while a non-total node gets a fresh row-id
	 * list but shares the source's sub-node key list. Each per-measure array is copied, so
	 * aggregating on one node leaves the other's arrays alone, though elements are shared.
	 */
	public Node(Node node) {
		this.key = node.key;
		this.flags = node.flags;

		if (isTotal()) {
			subNodeKeys = new LongArrayList(node.subNodeKeys.size());
			subNodeKeys.addAll(node.subNodeKeys.toArray());

			rowIds = (node.rowIds != SFT.ZERO_INT_ARRAY_LIST) ? new OneDimensionIntArrayList(node.rowIds.size()) 
				: SFT.ZERO_INT_ARRAY_LIST;
			rowIds.addAll(node.rowIds);
		} else {
			rowIds = new OneDimensionIntArrayList(node.rowIds.size());
			rowIds.addAll(node.rowIds);
			subNodeKeys = node.subNodeKeys;
		}

		// init aggregate value copy.
		int length = node.counts.length;
		this.counts = new long[length];
		Arrays.fill(counts, 0L);

		this.values = new Object[length];
		for (int i = 0; i < node.values.length; i++) {
			Object object = node.values[i];

			if (object != null) {
				// Array reflection handles both double[] and object arrays, and the source's
				// component type decides the copy's type.
				int oLength = Array.getLength(object);
				Object copy = Array.newInstance(object.getClass().getComponentType(), oLength);
				System.arraycopy(object, 0, copy, 0, oLength);
				values[i] = copy;
			}
		}
		System.arraycopy(node.counts, 0, this.counts, 0, node.counts.length);
	}

	/**
	 * Starts with empty aggregates; sub-node keys start as the shared empty list, and row ids stay
	 * null until setRowID or read.
	 */
	public Node(long key, NodeMetaData metaData, boolean isTotal) {
		this.key = key;
		this.flags = isTotal ? 0x1 : 0;

		initMeasures(metaData);
	}

	/**
	 * counts, values and row ids stay null, so read or the setters must run before aggregate,
	 * write or any accessor that uses them.
	 */
	public Node(long key) {
		this.key = key;
	}

	/**
	 * Builds one slot array per measure from its SQL type. Max starts at the lowest and min at the
	 * highest value, so the first value replaces both: after aggregate(i, 5.0, false) a new
	 * numeric slot holds {5, 5, 5, 25}. Types outside the switch leave values[i] null.
	 */
	private void initMeasures(NodeMetaData metaData) {
		int length = metaData.getMeasureCount();

		this.counts = new long[length];
		Arrays.fill(this.counts, 0L);

		this.values = new Object[length];
		for (int i = 0; i < length; i++) {
			int dataType = metaData.getDataType(i);
			switch (dataType) {
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.FLOAT:
				case Types.DOUBLE:
					double[] daValues = new double[4];
					Arrays.fill(daValues, 0.0d);
					daValues[0] = Double.NEGATIVE_INFINITY;
					daValues[1] = Double.POSITIVE_INFINITY;
					this.values[i] = daValues;
					break;
				case Types.DECIMAL:
					BigDecimal[] bdValues = new BigDecimal[4];
					Arrays.fill(bdValues, BigDecimal.valueOf(0L));
					bdValues[0] = InitValue.maxBigDecimal;
					bdValues[1] = InitValue.minBigDecimal;
					this.values[i] = bdValues;
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
				case Types.BIT:
				case Types.VARCHAR:
					// Date, time, bit and text measures keep only max and min, starting from the
					// per-type sentinels InitValue supplies.
					Comparable[] comValues = new Comparable[2];
						
					comValues[0] = InitValue.initMax(dataType);
					comValues[1] = InitValue.initMin(dataType);
					this.values[i] = comValues;
					break;
			}
		}
	}

	public void setKey(long key) {
		this.key = key;
	}

	public long getKey() {
		return this.key;
	}

	public boolean isTotal() {
		// Tests only the total bit and ignores the aggregated bit.
		return (flags & 0x1) == 1;
	}

	public IntList getRowID() throws DSException {
		return this.rowIds;
	}

	public void setRowID(IntList rowIDArray) throws DSException {
		this.rowIds = rowIDArray;
	}

	public void addRowID(int i) throws DSException {
		this.rowIds.add(i);
	}

	public boolean isAggregated() throws DSException {
		return (flags & 0x2) == 2;
	}

	public LongArrayList getSubNodeKeys() throws DSException {
		// Trims the list in place and returns the node's own list, not a copy.
		this.subNodeKeys.trimToSize();
		return this.subNodeKeys;
	}

	/**
	 * Allowed only on total nodes, others get UnsupportedOperationException. Replaces row ids with
	 * the shared empty list and keeps the given key list as is. Then it zeroes counts, resets
	 * every statistic and clears the aggregated flag, so all earlier aggregation is lost.
	 */
	public void setSubNodeKeys(LongArrayList cs) throws DSException {
		checkTotal();
		this.rowIds = SFT.ZERO_INT_ARRAY_LIST;
		this.subNodeKeys = cs;
		this.subNodeKeys.trimToSize();

		resetAggregates();
	}

	/**
	 * The replace overloads leave counts alone, so this sets a count to match replaced statistics.
	 */
	public void setCount(int index, long count) throws DSException {
		this.counts[index] = count;
	}

	public long getCount(int index) throws DSException {
		return this.counts[index];
	}

	public long getSubNodeCount() throws DSException {
		return this.subNodeKeys.size();
	}

	public long getRowIDSize() throws DSException {
		return this.rowIds.size();
	}

	/**
	 * Folds one numeric value into measure index, whose slot must be a double[] or a
	 * ClassCastException follows. The aggregated flag is set even for nulls, but nulls do not
	 * raise the count. Example: slot {4, 2, 6, 20} with value 3 becomes {4, 2, 9, 29}, and the
	 * count rises by one.
	 */
	public void aggregate(int index, double value, boolean isNull) throws DSException {
		this.flags |= 0x2;

		double[] daValues = (double[]) this.values[index];
		if (isNull) {
			daValues[1] = Double.POSITIVE_INFINITY;
			return;
		}

		this.counts[index] += 1L;

		daValues[0] = Math.max(daValues[0], value);
		daValues[1] = Math.min(daValues[1], value);
		daValues[2] += value;
		daValues[3] += value * value;
	}

	/**
	 * Overwrites all four numeric statistics at once and sets the aggregated flag; counts are
	 * unchanged.
	 */
	public void replace(int index, double max, double min, double sum, double sumOfSquares) throws DSException {
		this.flags |= 0x2;

		double[] daValues = (double[]) this.values[index];
		daValues[0] = max;
		daValues[1] = min;
		daValues[2] = sum;
		daValues[3] = sumOfSquares;
	}

	/**
	 * Decimal form of the double overload, with a null value standing for a null input that is not
	 * counted. The sums use exact BigDecimal arithmetic, so value 1.5 adds 1.5 to the sum and 2.25
	 * to the sum of squares.
	 */
	public void aggregate(int index, BigDecimal value) throws DSException {
		this.flags |= 0x2;

		BigDecimal[] bdValues = (BigDecimal[]) this.values[index];
		if (value == null) {
			bdValues[1] = InitValue.minBigDecimal;
			return;
		}

		this.counts[index] += 1L;

		bdValues[0] = bdValues[0].max(value);
		bdValues[1] = bdValues[1].min(value);
		bdValues[2] = bdValues[2].add(value);
		bdValues[3] = bdValues[3].add(value.multiply(value));
	}

	public void replace(int index, BigDecimal max, BigDecimal min, BigDecimal sum, BigDecimal sumOfSquares)
			throws DSException {
		this.flags |= 0x2;

		BigDecimal[] bdValues = (BigDecimal[]) this.values[index];
		bdValues[0] = max;
		bdValues[1] = min;
		bdValues[2] = sum;
		bdValues[3] = sumOfSquares;
	}

	/**
	 * For date, time, bit and text measures only max and min are kept. dataType chooses the
	 * sentinel InitValue returns when newValue is null, and each non-null value raises the count
	 * by one.
	 */
	public void aggregate(int index, Comparable newValue, int dataType) throws DSException {
		this.flags |= 0x2;

		Comparable[] values = (Comparable[]) this.values[index];
		if (newValue == null) {
			values[1] = InitValue.initMin(dataType);
			return;
		}

		this.counts[index] += 1L;

		values[0] = max(values[0], newValue);
		values[1] = min(values[1], newValue);
	}
	
	/**
	 * On a tie this returns two, the new value, while min keeps one. Both call compareTo on one,
	 * so the stored slot must not be null.
	 */
	private Comparable max(Comparable one, Comparable two) {
		return (one.compareTo(two) > 0) ? one : two;
	}
	
	private Comparable min(Comparable one, Comparable two) {
		return (one.compareTo(two) > 0) ? two : one;
	}

	/**
	 * Overwrites max and min of a two-slot measure; counts are unchanged.
	 */
	public void replace(int index, Comparable max, Comparable min) throws DSException {
		this.flags |= 0x2;

		Comparable[] values = (Comparable[]) this.values[index];
		values[0] = max;
		values[1] = min;
	}

	public Object getValues(int index) {
		return this.values[index];
	}

	/**
	 * Wraps this node in a NodeReference instead of using the copy constructor; NodeHashMap.clone
	 * calls this for each entry.
	 */
	public ANode copy() {
		return new NodeReference(this);
	}

	/**
	 * Order: flags, one count per measure, then each measure's statistics in slot order. Numeric
	 * and decimal measures write four values; text, date, time and timestamp write max then min.
	 * Then the row-id count and ids, then the sub-node key count and keys. read consumes exactly
	 * this order, so the two must change together.
	 */
	public void write(NodeMetaData metaData, CacheObjectOutputStream cacheObjectOutputStream) throws DSException {
		int length = metaData.getMeasureCount();

		cacheObjectOutputStream.writeInt(this.flags);

		for (int i = 0; i < length; i++) {
			cacheObjectOutputStream.writeLong(this.counts[i]);
		}

		for (int i = 0; i < length; i++) {
			switch (metaData.getDataType(i)) {
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.FLOAT:
				case Types.DOUBLE:
					double[] daValues = (double[]) this.values[i];
					cacheObjectOutputStream.writeDouble(daValues[0]);
					cacheObjectOutputStream.writeDouble(daValues[1]);
					cacheObjectOutputStream.writeDouble(daValues[2]);
					cacheObjectOutputStream.writeDouble(daValues[3]);
					break;
				case Types.DECIMAL:
					BigDecimal[] bdValues = (BigDecimal[]) this.values[i];
					cacheObjectOutputStream.writeBigDecimal(bdValues[0]);
					cacheObjectOutputStream.writeBigDecimal(bdValues[1]);
					cacheObjectOutputStream.writeBigDecimal(bdValues[2]);
					cacheObjectOutputStream.writeBigDecimal(bdValues[3]);
					this.values[i] = bdValues;
					break;
				case Types.VARCHAR:
					Comparable[] strValues = (Comparable[]) this.values[i];
					cacheObjectOutputStream.writeString((String) strValues[0]);
					cacheObjectOutputStream.writeString((String) strValues[1]);
					this.values[i] = strValues;
					break;
				case Types.DATE:
					Comparable[] dateValues = (Comparable[]) this.values[i];
					cacheObjectOutputStream.writeDate((Date) dateValues[0]);
					cacheObjectOutputStream.writeDate((Date) dateValues[1]);
					this.values[i] = dateValues;
					break;
				case Types.TIME:
					Comparable[] timeValues = (Comparable[]) this.values[i];
					cacheObjectOutputStream.writeTime((Time) timeValues[0]);
					cacheObjectOutputStream.writeTime((Time) timeValues[1]);
					this.values[i] = timeValues;
					break;
				case Types.TIMESTAMP:
					Comparable[] ts = (Comparable[]) this.values[i];
					cacheObjectOutputStream.writeTimestamp((Timestamp) ts[0]);
					cacheObjectOutputStream.writeTimestamp((Timestamp) ts[1]);
					this.values[i] = ts;
					break;
			}
		}

		// Length prefixes let read size its lists before reading the entries.
		cacheObjectOutputStream.writeInt(this.rowIds.size());

		for (int i = 0, size = rowIds.size(); i < size; i++) {
			cacheObjectOutputStream.writeInt(this.rowIds.get(i));
		}

		cacheObjectOutputStream.writeInt(this.subNodeKeys.size());

		for (int i = 0, size = subNodeKeys.size(); i < size; i++) {
			cacheObjectOutputStream.writeLong(this.subNodeKeys.get(i));
		}
	}

	/**
	 * Rebuilds flags, counts, statistics, row ids and sub-node keys in the order write produced
	 * them, using the same metadata to choose each measure's layout. Earlier arrays and lists are
	 * replaced, not reused, and the key stays as set before.
	 */
	public void read(NodeMetaData metaData, CacheObjectInputStream cacheObjectInputStream) throws DSException {
		int length = metaData.getMeasureCount();

		this.flags = cacheObjectInputStream.readInt();

		this.counts = new long[length];
		for (int i = 0; i < length; i++) {
			this.counts[i] = cacheObjectInputStream.readLong();
		}

		this.values = new Object[length];
		for (int i = 0; i < length; i++) {
			switch (metaData.getDataType(i)) {
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.FLOAT:
				case Types.DOUBLE:
					double[] daValues = new double[4];

					daValues[0] = cacheObjectInputStream.readDouble();
					daValues[1] = cacheObjectInputStream.readDouble();
					daValues[2] = cacheObjectInputStream.readDouble();
					daValues[3] = cacheObjectInputStream.readDouble();
					this.values[i] = daValues;
					break;
				case Types.DECIMAL:
					BigDecimal[] bdValues = new BigDecimal[4];

					bdValues[0] = cacheObjectInputStream.readBigDecimal();
					bdValues[1] = cacheObjectInputStream.readBigDecimal();
					bdValues[2] = cacheObjectInputStream.readBigDecimal();
					bdValues[3] = cacheObjectInputStream.readBigDecimal();
					this.values[i] = bdValues;
					break;
				case Types.VARCHAR:
					Comparable[] strValues = new Comparable[2];
					strValues[0] = cacheObjectInputStream.readString();
					strValues[1] = cacheObjectInputStream.readString();
					this.values[i] = strValues;
					break;
				case Types.DATE:
					Comparable[] dtValues = new Comparable[2];
					dtValues[0] = cacheObjectInputStream.readDate();
					dtValues[1] = cacheObjectInputStream.readDate();
					this.values[i] = dtValues;
					break;
				case Types.TIME:
					Comparable[] tmValues = new Comparable[2];
					tmValues[0] = cacheObjectInputStream.readTime();
					tmValues[1] = cacheObjectInputStream.readTime();
					this.values[i] = tmValues;
					break;
				case Types.TIMESTAMP:
					Comparable[] tsValues = new Comparable[2];
					tsValues[0] = cacheObjectInputStream.readTimestamp();
					tsValues[1] = cacheObjectInputStream.readTimestamp();
					this.values[i] = tsValues;
					break;
			}
		}

		int size = cacheObjectInputStream.readInt();

		// A new list even for size 0, so after reading the node never holds the shared empty
		// row-id list.
		this.rowIds = new OneDimensionIntArrayList(size);

		for (int i = 0; i < size; i++) {
			this.rowIds.add(cacheObjectInputStream.readInt());
		}

		// Sub node keys are likewise read into a fresh list, never into the shared empty constant.
		size = cacheObjectInputStream.readInt();

		this.subNodeKeys = new LongArrayList(size);

		for (int i = 0; i < size; i++)
			this.subNodeKeys.add(cacheObjectInputStream.readLong());
	}

	/**
	 * Returns every measure to the starting state initMeasures gives it and clears the aggregated
	 * flag. Comparable slots carry no type, so the type is inferred from the class of the current
	 * max: String, Date, Time or Timestamp. A null slot, as left for types initMeasures does not
	 * handle, ends in RuntimeException.
	 */
	private void resetAggregates() {
		this.flags &= ~0x2;

		Arrays.fill(this.counts, 0L);

		for (int i = 0, length = this.values.length; i < length; i++) {
			Object object = this.values[i];

			if (object instanceof double[]) {
				double[] daValues = (double[]) object;
				Arrays.fill(daValues, 0.0d);
				daValues[0] = Double.NEGATIVE_INFINITY;
				daValues[1] = Double.POSITIVE_INFINITY;
			} else if (object instanceof BigDecimal[]) {
				BigDecimal[] bdValues = (BigDecimal[]) object;
				Arrays.fill(bdValues, BigDecimal.valueOf(0L));
				bdValues[0] = InitValue.maxBigDecimal;
				bdValues[1] = InitValue.minBigDecimal;
			} else if (object instanceof Comparable[]) {
				Comparable[] comValues = (Comparable[]) object;
					
				Comparable init = comValues[0];
				int type = 0;
				
				if (init instanceof String) {
					type = Types.VARCHAR;
				} else if (init instanceof Date) {
					type = Types.DATE;
				} else if (init instanceof Time) {
					type = Types.TIME;
				} else if (init instanceof Timestamp) {
					type = Types.TIMESTAMP;
				}
					
				comValues[0] = InitValue.initMax(type);
				comValues[1] = InitValue.initMin(type);
			} else {
				throw new RuntimeException();
			}
		}
	}

	/**
	 * Guards the operations that are allowed only on total nodes.
	 */
	private void checkTotal() {
		if (!isTotal()) throw new UnsupportedOperationException();
	}
}
