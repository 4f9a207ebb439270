/*
 * A paragraph node with children, read by index or as a Vector and emptied with clear.
 */
package jet.report.paragraph.com;

import java.util.Vector;

/**
 * A node of a paragraph tree that holds child nodes.
 */
public interface ParaTrunkNode extends ParaNode {

	public ParaNode childAt(int index);

	public Vector getChildrenList();

	public int indexOf(ParaNode child);

	/**
	 * Removes the child nodes.
	 */
	public void clear();
}
