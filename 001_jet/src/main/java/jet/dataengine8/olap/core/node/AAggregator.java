/*
 * Abstract contract for aggregators: fold a child into a parent node, or update a node from an
 * object.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public abstract class AAggregator {

	public abstract void aggregate(ANode parentNode, Object childNode)
			throws DSException;
	
	public abstract void update(ANode node, Object obj) throws DSException;
}
