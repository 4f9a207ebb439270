/*
 * Navigation used by tree walkers: up through getParent, down by child index, and back to a node's
 * position among its siblings through getChildIndex.
 */
package jet.rptservice.util;

/**
 * A node of a tree (such as the subreports of a report) that the tree iterators walk.
 */
public interface ITreeNode {
    ITreeNode getParent();

    int getChildrenCount();

    ITreeNode getChildAt(int childIndex);

    /** The index of the child among this node's children, -1 when it is not one. */
    int getChildIndex(ITreeNode node);
}
