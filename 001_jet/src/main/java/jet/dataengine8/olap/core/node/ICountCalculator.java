/*
 * Strategy supplying a node's count and distinct count for one column.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public interface ICountCalculator {

	public long count(ANode node, int columnIndex) throws DSException;

	public long distinctCount(ANode node, int columnIndex) throws DSException;

}
