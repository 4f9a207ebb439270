/*
 * Counts and distinct-counts one measure column of a node from the detail rows behind it. Plain
 * counts come straight from the node. Distinct counts build a temporary relation over the node's
 * row IDs, scan it once, and pick a strategy by JDBC type: primitive arrays for numbers, a hash
 * set for objects, and three flags for booleans. The temporary relation and its data are closed on
 * every exit path.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RIDRelationData;

import java.sql.Types;
import java.util.HashSet;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.core.ArraysUtil;
import jet.dataengine8.olap.core.ReadRecordValue;
import com.mirevo.dataservice.util.JBoolean;

public class CountCalculatorBaseDetail implements ICountCalculator{
	private IRelationData relationData;
	/**
	 * Column of the temporary relation that every distinct-count scan reads.
	 */
	private int relationColumnIndex;
	private int dataType;
	private final ReadRecordValue recordReader = new ReadRecordValue();

	public CountCalculatorBaseDetail(IRelationData relationData, int dataType, int relationColumnIndex) {
		this.relationData = relationData;
		this.dataType = dataType;
		this.relationColumnIndex = relationColumnIndex;
	}

	/**
	 * Returns the count already stored on the node for that column, so no rows are read.
	 */
	public long count(ANode node, int columnIndex) throws DSException{
		return node.getCount(columnIndex);
	}

	public long distinctCount(ANode node, int columnIndex) throws DSException{
			// Wraps only the rows named by the node's row IDs, so the scan sees this node's detail
			// and nothing else.
			RIDRelationData data = new RIDRelationData("temp relation data", relationData, node.getRowID());
			ARelation relation = data.createRelation();
			try {
				// DECIMAL, text and time types compare as objects, and integer types widen to
				// long. Any other type throws RuntimeException, after which finally still closes
				// both resources.
				switch (dataType) {
				case Types.DECIMAL:
				case Types.VARCHAR:
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					return objectDistinctCount(relation, node);
				case Types.FLOAT:
					return floatDistinctCount(relation, node);
				case Types.DOUBLE:
					return doubleDistinctCount(relation, node);
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.INTEGER:
				case Types.SMALLINT:
					return longDistinctCount(relation, node);
				case Types.BIT:
					return booleanDistinctCount(relation, node);
				default:
					throw new RuntimeException();
				}
			} finally {
				// The relation is closed before the data it was created from.
				relation.close();
				data.close();
			}
	}

	private long longDistinctCount(ARelation relation, ANode node) throws DSException{
		// One slot for each row ID, which is the number of rows the temporary relation was built
		// over.
		long[] bValues = new long[node.getRowID().size()];
		int i = 0;
		while(relation.next()){
			bValues[i++] = recordReader.readLong(relation, relationColumnIndex, dataType);
		}
		return ArraysUtil.distinctCount(bValues, bValues.length);
	}

	/** Counts the distinct values among true, false and null. */
	private long booleanDistinctCount(ARelation relation, ANode node) throws DSException{
		boolean hasRecord = false;
		boolean hasTrue = false;
		boolean hasFlase = false;
		boolean hasNull = false;
		while (relation.next()) {
			hasRecord = true;
			JBoolean value = (JBoolean) recordReader.readComparable(relation, relationColumnIndex, dataType);
			if (value == null) {
				hasNull = true;
			} else if (value.booleanValue()) {
				hasTrue = true;
			} else {
				hasFlase = true;
			}
		}
		// Each kind of value that was seen adds one, so true, true, null gives 1 + 0 + 1 = 2.
		return hasRecord ? (hasTrue ? 1L : 0L) + (hasFlase ? 1L : 0L) + (hasNull ? 1L : 0L) : 0L;
	}

	private long floatDistinctCount(ARelation relation, ANode node) throws DSException{
		float[] bValues = new float[node.getRowID().size()];
		int i = 0;
		while(relation.next()){
			bValues[i++] = recordReader.readFloat(relation, relationColumnIndex, dataType);
		}
		return ArraysUtil.distinctCount(bValues, bValues.length);
	}

	private long doubleDistinctCount(ARelation relation, ANode node) throws DSException{
		double[] bValues = new double[node.getRowID().size()];
		int i = 0;
		while(relation.next()){
			bValues[i++] = recordReader.readDouble(relation, relationColumnIndex, dataType);
		}
		return ArraysUtil.distinctCount(bValues, bValues.length);
	}

	private long objectDistinctCount(ARelation relation, ANode node) throws DSException{
		// A HashSet keeps one entry per equal value and accepts null, so null rows count as one
		// more distinct value. For example, 'a', 'a', null gives 2.
		HashSet hashSet = new HashSet();
		while(relation.next()){
			hashSet.add(recordReader.readObject(relation, relationColumnIndex, dataType));
		}
		return hashSet.size();
	}
}
