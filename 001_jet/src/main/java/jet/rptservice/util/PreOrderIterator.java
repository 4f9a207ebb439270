/*
 * Walks an ITreeNode subtree depth-first, returning each node before its children and visiting
 * siblings left to right. next hands back current and precomputes the following node with
 * findNextNode, so hasNext only has to test for null.
 */
package jet.rptservice.util;

import java.util.NoSuchElementException;

public class PreOrderIterator extends ITreeIterator {

    private ITreeNode root;
    private ITreeNode current;

    public PreOrderIterator(ITreeNode root) {
        super(root);
        this.root = root;
        current = root;
    }

    @Override
    public boolean hasNext() {
        if (current == null) {
            return false;
        }
        return true;
    }

    @Override
    public ITreeNode next() {
        if (current == null) {
            throw new java.util.NoSuchElementException();
        }
        ITreeNode temp = current;
        current = findNextNode();
        return temp;
    }

    private ITreeNode findNextNode() {
        if (current == null) {
            return null;
        }
        ITreeNode temp;
        ITreeNode parent;
        int indexOfSon;
        // A node with children is followed by its first child. Otherwise the walk climbs until an
        // ancestor has a later sibling. Reaching root, or a node with no parent, ends the walk,
        // which keeps iteration inside root's subtree even when root has a parent.
        if (current.getChildrenCount() > 0) {
            return current.getChildAt(0);
        } else {
            temp = current;
            parent = temp.getParent();
            while (parent != null) {
                if (temp == root) {
                    return null;
                }
                indexOfSon = parent.getChildIndex(temp);
                if (indexOfSon < parent.getChildrenCount() - 1) {
                    return parent.getChildAt(indexOfSon + 1);
                } else {
                    temp = parent;
                    parent = temp.getParent();
                }
            }
            return null;
        }
    }
}
