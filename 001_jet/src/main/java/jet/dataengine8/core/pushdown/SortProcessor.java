/*
 * Removes redundant sort steps from a nested chain of set expressions, so that only the first sort
 * in each run between top-N steps is kept. processSortLogic starts a recursive walk from the root
 * with no parent, and the walk follows each set expression's inner expression. It stops at a tuple
 * expression and raises DSException 2566 on any other type. The inSortChain field carries state
 * across the recursive calls.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

class SortProcessor {
  /**
   * Set when the first sort is met and cleared by a top-N; while it is set, each further sort is
   * spliced out of its parent.
   */
  private boolean inSortChain = false;
  
  public SortProcessor(ResourceContainer resource) {
    super();
  }
  
  public void processSortLogic(IExpression exp) throws DSException 
  {
    processSortChain(null, exp);
  }
  
  // Removes each sort expression nested under an earlier one; a top-N expression ends the chain.
  private void processSortChain(IExpression parentE, IExpression e) throws DSException {
    if(e == null) return;
    if(ExpressionToolKit.isSortExp(e.expressionType())) {
      if (!inSortChain)
        inSortChain = true;
      else {
        IExpression child = ((ISetExpression)e).getExpression();
        try {
          ((ISetExpression)parentE).setExpression(child);
        } catch (ConditionException ce) {
          throw new DSException(2565, new Object[]{"set sub exp error"}, ce);
        }
        // Recursing with the same parent lets a run of sorts all be removed: sort, sort, sort
        // becomes sort, with the third sort hung directly under the first.
        processSortChain(parentE, child);
        return;
      }
    } else {
      if(ExpressionToolKit.isTopNExp(e.expressionType()))
        inSortChain = false;
      else if(ExpressionToolKit.isTupleExp(e.expressionType()))
        return;
      else throw new DSException(2566, new Object[]{"exp type error, not support"});
    }
    
    if(e==null) return;
    
    if(ExpressionToolKit.isSetExp(e.expressionType())) processSortChain(e, ((ISetExpression)e).getExpression());
  }
}
