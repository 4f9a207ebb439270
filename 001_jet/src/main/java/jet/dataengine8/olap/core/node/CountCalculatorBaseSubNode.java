/*
 * Counts a node by its number of sub-nodes, ignoring the column index, and always reports a
 * distinct count of zero.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class CountCalculatorBaseSubNode implements ICountCalculator {
	@Override
	public long count(ANode node, int columnIndex) throws DSException {
		return node.getSubNodeCount();
	}

	@Override
	public long distinctCount(ANode node, int columnIndex) throws DSException {
		return 0;
	}
}
