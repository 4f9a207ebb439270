/*
 * Chooses the calculator class for a base type code, using the same code groups as
 * AggregatorFactory. The first overload first wraps a dataset and a count column in a detail-based
 * count calculator.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

public class CalculatorFactory {
	
	public static ACalculator createCalculator(IRelationData dataSet, int countIndex,
			int nodeValueIndex, int baseType) throws DSException {
		
		CountCalculatorBaseDetail detailCount = new CountCalculatorBaseDetail(dataSet, baseType, countIndex);
		return createCalculator(detailCount, nodeValueIndex, baseType);
	}
	
	public static ACalculator createCalculator(ICountCalculator countCalculator,
			int nodeValueIndex, int baseType) throws DSException {
		
		// Unsupported codes raise DSException 3025 with the code as text.
		switch (baseType) {
			case -6:
			case -5:
			case 4:
			case 5:
			case 6:
			case 8:
				return new DoubleCalculator(countCalculator, nodeValueIndex, baseType);
			case 3:
				return new BigDecimalCalculator(countCalculator, nodeValueIndex, baseType);
			case -7:
			case 12:
				return new ComparableCalculator(countCalculator, nodeValueIndex, baseType);
			case 91:
			case 92:
			case 93:
				return new ComparableCalculator(countCalculator, nodeValueIndex, baseType);
			default:
				throw new DSException(3025,
						new String[] { String.valueOf(baseType) });
		}
	}
}
