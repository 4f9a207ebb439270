/*
 * The common view of every paragraph tree node: its type code and the span of paragraph text it
 * covers, given by a start and an end index. These indexes are moved one step at a time or
 * recomputed from the tree with resetSEIndex. The infinite-left and infinite-right flags and
 * isIncludePosition decide which node takes text that falls on a boundary.
 */
package jet.report.paragraph.com;

/**
 * A node of a paragraph tree: it covers the characters from its start index to its end index of
 * the paragraph text. Node types: 257 text, 258 replaced element, 4097 style, 4098 paragraph.
 */
public interface ParaNode {

	public int getNodeType();

	/**
	 * The number of characters the node covers.
	 */
	public int length();

	public int getStartIndex();

	public int getEndIndex();

	public void setStartIndex(int start);

	public void setEndIndex(int end);

	/**
	 * Moves the start one character on; returns the new start.
	 */
	public int increaseStartIndex();

	/**
	 * Moves the end one character on; returns the new end.
	 */
	public int increaseEndIndex();

	/**
	 * Sets the start and end again from the node's place in the tree.
	 */
	public void resetSEIndex();

	/**
	 * Whether the node takes in text typed just before it.
	 */
	public boolean isInfiniteLeft();

	/**
	 * Whether the node takes in text typed just after it.
	 */
	public boolean isInfiniteRight();

	/**
	 * Whether the position lies in the node; at its ends the flag says which side counts.
	 */
	public boolean isIncludePosition(boolean afterOrBefore, int index);

	/**
	 * Whether the node has the same content and styles as src.
	 */
	public boolean equal(ParaNode src);

	public ParaNode parent();
}
