/*
 * Ordered list of UnionInfo entries, filled only through add.
 */
package jet.api;

import java.util.Vector;

/**
 * The unions of a catalog query, one UnionInfo per union entry in union order.
 */
public class UnionInfos {
	private Vector unions = new Vector();

	public void add(UnionInfo unionInfo) {
		unions.addElement(unionInfo);
	}
}
