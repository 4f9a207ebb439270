/*
 * Base for aggregators that feed leaf nodes from relational records. The constructor works out
 * once where the measure lives in the dimension relation. In pre-computed mode it locates the
 * count, max and min columns by derived alias names, and for numeric types also the sum and varp
 * columns. Otherwise it locates the measure's own column and checks that it is the same attribute.
 * Subclasses implement aggregate, while update copies the pre-computed count from a record into
 * the node.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.core.ReadRecordValue;
import jet.dataengine8.util.SFT;

public abstract class ALeafNodeAggregator extends AAggregator {
	
	protected final int nodeValueIndex;
	protected final int baseType;
	
	/**
	 * Set only in pre-computed mode; both are -1 otherwise.
	 */
	protected final int preCountColumnIndex;
	protected final int preCountColumnDataType;
	
	/**
	 * Parallel arrays indexed like ANode.suffixes: slot 0 is max, 1 is min and 2 is sum. They are
	 * empty arrays when not pre-computed.
	 */
	protected final int[] preAggregatedColumnDataType;
	protected final int[] preAggregatedColumnIndex;
	protected final int[] preAggregatedID;
	
	/**
	 * Column of the raw measure; -1 in pre-computed mode.
	 */
	protected final int measureColumnIndex;
	
	protected final ReadRecordValue readRecordValue = new ReadRecordValue();
	
	protected final DSLog logger =
		DSLog.getDSLog(getClass().getName());
	
	public ALeafNodeAggregator(JAttribute measureAttribute, int nodeValueIndex,
			JRelationMetaData dimensionData, boolean preComputed) throws DSException {
		
		this.nodeValueIndex = nodeValueIndex;
		
		String columnName = measureAttribute.getAliasName();
		
		if (preComputed) {
			// The alias is the name, an underscore and the suffix, followed by the hash code of
			// the upper-cased name. For example, name "amt" gives "amt_count" followed by the hash
			// of "AMT".
			int countColumnIndex = dimensionData.findColumn(ANode.columnAlias(columnName, "count"));
			preCountColumnDataType = dimensionData.getColumnType(countColumnIndex);
			preCountColumnIndex = countColumnIndex;

			int maxIndex = dimensionData.findColumn(ANode.columnAlias(columnName, 0));
			// The max column's type becomes the base type. It also fixes the slot count: numeric
			// types get numOfPredefineNumericValue slots, and others get
			// numOfPredefineComparableValue.
			baseType = dimensionData.getColumnType(maxIndex);

			int arraySize;

			if (Types.isNumeric(baseType)) {
				arraySize = ANode.numOfPredefineNumericValue;
			} else {
				arraySize = ANode.numOfPredefineComparableValue;
			}

			preAggregatedColumnDataType = new int[arraySize];
			preAggregatedColumnIndex = new int[arraySize];
			preAggregatedID = new int[arraySize];

			preAggregatedColumnDataType[0] = baseType;
			preAggregatedColumnIndex[0] = maxIndex;

			int minIndex = dimensionData.findColumn(ANode.columnAlias(columnName, 1));

			preAggregatedColumnDataType[1] = baseType;
			preAggregatedColumnIndex[1] = minIndex;
			

			// Only numeric measures have sum columns to locate.
			if (Types.isNumeric(baseType)) {
				int sumIdx = dimensionData.findColumn(ANode.columnAlias(columnName, 2));

				preAggregatedColumnDataType[2] = dimensionData.getColumnType(sumIdx);
				preAggregatedColumnIndex[2] = sumIdx;

				int varpIndex = dimensionData.findColumn(ANode.columnAlias(columnName, 4));

				preAggregatedColumnDataType[4] = dimensionData.getColumnType(varpIndex);
				preAggregatedColumnIndex[4] = varpIndex;
			}

			measureColumnIndex = -1;
		} else {
			int columnIndex = dimensionData.findColumn(columnName);
			JAttribute attribute = dimensionData.getAttribute(columnIndex);
			
			// The column found by name must be the same attribute as the measure; otherwise
			// OLAPException 3068 is thrown with the attribute's text.
			if (!measureAttribute.equals(attribute))
				throw new OLAPException(3068,
						new String[] {measureAttribute.toString()});
			
			measureColumnIndex = columnIndex;
			
			// Without pre-computation the base type comes from the measure attribute itself.
			baseType = measureAttribute.getDataType();
			preCountColumnIndex = -1;
			preCountColumnDataType = -1;
			preAggregatedColumnDataType = SFT.ZERO_INT_ARRAY;
			preAggregatedColumnIndex = SFT.ZERO_INT_ARRAY;
			preAggregatedID = SFT.ZERO_INT_ARRAY;
		}
	}
	
	@Override
	public abstract void aggregate(ANode parentNode, Object accessor)
			throws DSException;
	
	@Override
	public void update(ANode node, Object obj) throws DSException {
		JRelationAccessor accessor = (JRelationAccessor)obj;
		long count = readRecordValue.readLong(accessor, preCountColumnIndex, preCountColumnDataType);
		node.setCount(nodeValueIndex, count);
	}
}
