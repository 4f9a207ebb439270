/*
 * Compares two items for a sort: whether they must be exchanged, and their relative order.
 */
package toolkit.db;

/**
 * Tells a sort whether two items stand in the wrong order and are to be exchanged.
 */
public interface SortCompareInterface {

    /**
     * True means the pair is in the wrong order and the sort swaps them.
     */
    boolean isExchangeSortOrder(Object left, Object right);

    boolean isLargerOrEqual(Object left, Object right);

    boolean isLessOrEqual(Object left, Object right);
}
