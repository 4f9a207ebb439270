/*
 * An indexed list of paragraph nodes that also offers push, pop and peek, plus backup for getting
 * a copy.
 */
package jet.report.paragraph.com;

/**
 * A list of paragraph nodes, also used as a stack.
 */
public interface ParaNodeList {

	public ParaNode item(int index);

	public int size();

	public boolean isEmpty();

	public void clear();

	public void insert(int pos, ParaNode node);

	public void push(ParaNode node);

	public ParaNode pop();

	public ParaNode peek();

	public void removeAt(int pos);

	public void remove(ParaNode node);

	public int indexOf(ParaNode node);

	/**
	 * A copy of the list.
	 */
	public ParaNodeList backup();
}
