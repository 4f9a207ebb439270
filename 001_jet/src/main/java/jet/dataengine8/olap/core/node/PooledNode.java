/*
 * Declares a public class in this package with no members.
 */
package jet.dataengine8.olap.core.node;

public class PooledNode {
}
