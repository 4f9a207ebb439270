/*
 * Orders UINode objects by node name, ignoring case, when children are sorted before XML output.
 */
package jet.server.util.ui;

import jet.server.intf.security.Comparator;

public class UINodeComparator implements Comparator {
	public int compare(Object o1,Object o2){
		UINode node1 = (UINode)o1;
		UINode node2 = (UINode)o2;
		return node1.getNodeName().compareToIgnoreCase(node2.getNodeName());
	}
}
