/*
 * The comparison contract that QuickSorter uses to order its elements.
 */
package jet.util;

/**
 * An element that QuickSorter orders: negative, zero or positive as it comes before, with or
 * after node.
 */
public interface QuickSortableNode {
    public int compareTo(QuickSortableNode node);
}
