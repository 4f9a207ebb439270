/*
 * Merges one node's aggregate state into another by adding the counts at the configured value
 * index and, when asked, appending the right node's row IDs to the left node; subclasses then
 * merge their value slots.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class AAggregatorNode {
	
	int valueIndex;

	public AAggregatorNode(int valueIndex) {
		this.valueIndex = valueIndex;
	}
	
	/**
	 * The left node is changed in place and the right node is only read.
	 */
	public void aggregate(ANode leftNode, ANode rightNode, boolean rowIDFlag) throws DSException {
		long count = leftNode.getCount(valueIndex) + rightNode.getCount(valueIndex);
		leftNode.setCount(valueIndex, count);
		
		if (rowIDFlag) {
			IntList rowIDs = rightNode.getRowID();
			int n = rowIDs.size();
			
			for (int i = 0; i < n; i++) {
				leftNode.addRowID(rowIDs.get(i));
			}
		}
	}
}
