/*
 * One method, copy, which returns the copy as a catalog tree node.
 */
package jet.universe;

/**
 * A catalog resource that can be copied (a query, a formula).
 */
public interface JetUCloneable {

    JetUDBTreeNode copy();
}
