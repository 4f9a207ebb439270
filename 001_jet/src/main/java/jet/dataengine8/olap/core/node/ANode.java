/*
 * Abstract node of the aggregation tree. It holds per-index counts and value arrays, row IDs,
 * sub-node keys and a next link, and it can be written to and read from cache streams. Value slots
 * follow the suffix order max, min, sum, sum_sqr, varp, and columnAlias builds the column names
 * that pre-computed slots are read from.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;

public abstract class ANode implements Cloneable {
	
	public final static boolean LeafNode = false;
	public final static boolean TotalNode = true;
	
	/**
	 * Shared sentinel node built with -1L.
	 */
	public final static Node nullNode = new Node(-1L);

	static final int[] indexes = { 0, 1, 2, 3, 4 };
	
	static final String[] suffixes = { "max", "min", "sum", "sum_sqr", "varp" };
	
	/**
	 * Numeric measures use four value slots, and other comparable measures use two: max and min.
	 */
	public static final int numOfPredefineNumericValue = 4;
	public static final int numOfPredefineComparableValue = 2;
	
	/**
	 * Index 2 with name "qty" gives "qty_sum" followed by the hash code of "QTY". The index must
	 * be between 0 and 4, or the array access throws.
	 */
	static String columnAlias(String columnName, int indexes) {
		return columnName + "_" + suffixes[indexes] + columnName.toUpperCase().hashCode();
	}
	
	static String columnAlias(String columnName, String suffix) {
		return columnName + "_" + suffix + columnName.toUpperCase().hashCode();
	}
	
	public ANode next;
	
	public abstract void write(NodeMetaData metaData, CacheObjectOutputStream cacheObjectOutput) throws DSException;
	public abstract void read(NodeMetaData metaData, CacheObjectInputStream cacheObjectInput) throws DSException;
	
	public abstract long getKey();
	
	public abstract boolean isTotal();
	public abstract IntList getRowID() throws DSException;
	public abstract void setRowID(IntList rowIDs) throws DSException;
	public abstract void addRowID(int rowID) throws DSException;
	
	public abstract boolean isAggregated() throws DSException;
	
	public abstract LongArrayList getSubNodeKeys() throws DSException;
	public abstract void setSubNodeKeys(LongArrayList subNodeKeys) throws DSException;

public abstract void setCount(int index, long value) throws DSException;
public abstract long getCount(int index) throws DSException;
	
	public abstract long getSubNodeCount() throws DSException;
	
	public abstract long getRowIDSize() throws DSException;
	
	public abstract void aggregate(int index, double value, boolean initOp) throws DSException;
	public abstract void replace(int index, double min, double max, double sum, double sumSquare) throws DSException;
	
	public abstract void aggregate(int index, BigDecimal value) throws DSException;
	public abstract void replace(int index, BigDecimal min, BigDecimal max, BigDecimal sum, BigDecimal sumSquare) throws DSException;

	public abstract void aggregate(int index, Comparable value, int dataType) throws DSException;
	public abstract void replace(int index, Comparable min, Comparable max) throws DSException;

	
	/**
	 * Returns the value array for one index; callers cast it to BigDecimal[] or Comparable[]
	 * according to the measure type.
	 */
	public abstract Object getValues(int index);
	
	public abstract ANode copy();
}
