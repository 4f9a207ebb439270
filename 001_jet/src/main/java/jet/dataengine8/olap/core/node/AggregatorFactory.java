/*
 * Picks the concrete aggregator class from a measure's data type code. One method builds leaf-node
 * aggregators that read records; the other builds aggregators that merge nodes already built. Both
 * use the same code groups and throw DSException for any other code, 3026 and 3027 respectively.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

public class AggregatorFactory {

	public static ALeafNodeAggregator createAggregator(JAttribute measureAttribute,
			int nodeValueIndex, JRelationMetaData dimensionData, boolean preComputed) throws DSException {
		ALeafNodeAggregator result = null;

		// Codes -6, -5, 4, 5, 6 and 8 go to the double aggregator, 3 goes to the BigDecimal one,
		// and -7, 12, 91, 92 and 93 go to the comparable one.
		switch (measureAttribute.getDataType()) {
		case -6:
		case -5:
		case 4:
		case 5:
		case 6:
		case 8:
			result = new LNDoubleAggregator(measureAttribute, nodeValueIndex, dimensionData, preComputed);
			break;

		case 3:
			result = new LNBigDecimalAggregator(measureAttribute, nodeValueIndex, dimensionData, preComputed);
			break;

		case -7:
		case 12:
			result = new LNComparableAggregator(measureAttribute, nodeValueIndex, dimensionData, preComputed);
			break;

		case 91:
		case 92:
		case 93:
			result = new LNComparableAggregator(measureAttribute, nodeValueIndex, dimensionData, preComputed);
			break;

		default:
			throw new DSException(3026,
					new String[] { String.valueOf(measureAttribute.getDataType()) });
		}

		return result;
	}

	/**
	 * Needs no relation metadata, since these aggregators work only on node contents.
	 */
	public static AAggregatorNode createAggregatorNode(JAttribute measureAttribute, int nodeValueIndex) throws DSException {
		AAggregatorNode result = null;

		switch (measureAttribute.getDataType()) {
		case -6:
		case -5:
		case 4:
		case 5:
		case 6:
		case 8:
			result = new DoubleAggregator(nodeValueIndex);
			break; 

		case 3:
			result = new BigDecimalAggregator(nodeValueIndex);
			break;

		case -7:
		case 12:
			result = new ComparableAggregator(nodeValueIndex);
			break;

		case 91:
		case 92:
		case 93:
			result = new ComparableAggregator(nodeValueIndex);
			break;  


		default:
			throw new DSException(3027,
					new String[] { String.valueOf(measureAttribute.getDataType()) });
		}

		return result;
	}
}
