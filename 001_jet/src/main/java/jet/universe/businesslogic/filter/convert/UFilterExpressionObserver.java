/*
 * A visitor callback; UFilterExpressionTraverser calls findExpressionTreeNode with each node it
 * reaches.
 */
package jet.universe.businesslogic.filter.convert;

import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * Visited by UFilterExpressionTraverser with each node of a filter expression tree.
 */
public interface UFilterExpressionObserver {

    void findExpressionTreeNode(UFilterExpression expression);
}
