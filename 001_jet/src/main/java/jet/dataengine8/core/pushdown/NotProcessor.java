/*
 * Navigates and rewrites query trees made of a chain of set expressions that ends in a tuple
 * (filter) expression. Static helpers find the tuple leaf, the innermost set node and the set node
 * above it, and ExpPushDownParser uses them to decide what to parse. processNotLogic walks the
 * tuple subtree with pushNotDown, which rewrites NOT over a binary OR into an AND of two NOTs and
 * stores each replacement in its parent through setSubExpression. The rewritten tuple is then
 * placed back under the innermost set node. The index passed along tells setSubExpression which
 * operand slot of the parent to replace.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;

class NotProcessor 
{
	/**
	 * With no set layer, the tuple root itself may be replaced, so the value returned by
	 * pushNotDown is the new tree. Otherwise that value goes under the innermost set node and the
	 * original root is returned. A null parent makes setSubExpression do nothing at the top.
	 */
	public IExpression processNotLogic(IExpression root) throws DSException 
	{
		IExpression leafTupleExp = getLeafTupleExp(root);
		IExpression leafSetExp = getLeafSetExp(root);
		if( leafSetExp == null )
		{
			return pushNotDown( null, leafTupleExp, 0 );
		}
		else
		{
			IExpression newExp = pushNotDown( null, leafTupleExp, 0 );
			try 
			{
				( (ISetExpression) leafSetExp ).setExpression( newExp );
				return root;
			}	 
			catch (ConditionException e) 
			{
				// A failure to reattach the rewritten tuple is reported as DSException 2570.
				throw new DSException ( 2570, new Object [] {"Condition Exception"}, e);
			}
		}
	}
	
	/**
	 * Follows getExpression down while the child is not a tuple and returns the last set node
	 * visited. Example: S1 -> S2 -> T returns S2, and S1 -> T or a null child returns S1. A root
	 * that is not a set returns null. Each non-tuple node on the chain is cast to ISetExpression.
	 */
	public static IExpression getLeafSetExp(IExpression root)
    {
        if( !ExpressionToolKit.isSetExp( root.expressionType() ) )
        {
            return null;
        }
        
        IExpression leaf = ((ISetExpression)root).getExpression();
        IExpression parent = root;
        while( leaf != null && !ExpressionToolKit.isTupleExp(leaf.expressionType()) )
        {
            parent = leaf;
            leaf = ((ISetExpression)leaf).getExpression();
        }
        return (ISetExpression)parent;
    }
	
	/**
	 * Only a NOT whose operand is a binary OR is rewritten. For example NOT(OR(a, b)) becomes
	 * AND(NOT a, NOT b), which is written into the parent and then visited. A NOT over anything
	 * else is left as is and its operand is not visited. Other single, binary, triple and multi
	 * nodes are descended into, and variables end the walk. Unknown kinds throw 2572. The return
	 * value is the replacement node, or current when nothing changed.
	 */
	private IExpression pushNotDown(IExpression parent, IExpression current, int index) throws DSException 
    {
    	if (current == null) 
    	{
    		return current;
    	}
    	
    	if (ExpressionToolKit.isSingleExp(current.expressionType()))
    	{
    		if (ExpressionToolKit.isSingleLogicExp(current.expressionType()))
    		{
    			IExpression temp = ((ISingle) current).getExpression();
    			if ( ExpressionToolKit.isBinaryExp( temp.expressionType() ) 
    				 && 
    				 OperatorToolKit.isOr( ( (ITupleExpression) temp ).getOperator().operatorType() ) )
    			{
    				IExpression oldLeftExp = ((IBinary) temp).getExpression1();
    				IExpression oldRightExp =  ((IBinary) temp).getExpression2();
    				
    				try 
    				{
                        IBooleanExpression leftExp = (IBooleanExpression) ExpressionToolKit.buildNotExpression(oldLeftExp);
                        IBooleanExpression rightExp = (IBooleanExpression) ExpressionToolKit.buildNotExpression(oldRightExp);
						IExpression and = ExpressionToolKit.buildAndExpression( leftExp, rightExp );
						setSubExpression( parent, and, index );
						pushNotDown( and, leftExp, 0 );
						pushNotDown( and, rightExp, 1 );
						current = and;  
						
					} 
    				catch (ConditionException e) 
					{
    					throw new DSException( 2571 ,new Object [] {"Condition Exception"}, e); 
					}
    			}
    		}
    		else
    		{
    			pushNotDown( current, ((ISingle) current).getExpression(), 1);
    		}
    	}
    	else if ( ExpressionToolKit.isBinaryExp(current.expressionType()) )
    	{
    		pushNotDown(current, ((IBinary) current).getExpression1(), 1 );
    		pushNotDown(current, ((IBinary) current).getExpression2(), 2 );
    	}
    	else if ( ExpressionToolKit.isTripleExp(current.expressionType()) )
    	{
    		pushNotDown(current, ((ITriple) current).getExpression1(), 1 );
    		pushNotDown(current, ((ITriple) current).getExpression2(), 2 );
    		pushNotDown(current, ((ITriple) current).getExpression3(), 3 );
    	}
    	else if ( ExpressionToolKit.isMultiExp(current.expressionType()) )
    	{
    		int size = ((IMulti) current).getExpressions().length;
    		IExpression[] subExp = ((IMulti) current).getExpressions();
    		for( int i = 0; i < size; i++ )
    		{
    			pushNotDown( current, subExp[i], i );
    		}
    	}
    	else if (ExpressionToolKit.isVariableExp(current.expressionType()))
    	{
    		return current;
    	}
    	else
    	{
    		throw new DSException( 2572 ,new Object [] { "current node exp type error : " + ExpressionTypes.getExpressionName(current.expressionType())});
    	}
    	return current;
    }
	
	/**
	 * Returns root when it is a tuple. For a set root, walks down set nodes to the first tuple,
	 * returning null if the chain ends in a null child. A node on the chain that is neither set
	 * nor tuple throws 2573, a root of any other kind throws 2574, and a null root gives null.
	 */
	public static IExpression getLeafTupleExp(IExpression root) throws DSException
    {
        if (root == null)
        {
            return null;
        }
        
        if( ExpressionToolKit.isTupleExp(root.expressionType()) )
        {
            return root;
        }
        else if( ExpressionToolKit.isSetExp( root.expressionType() ) )
        {
            IExpression leaf = ((ISetExpression)root).getExpression();
            while( leaf != null )
            {
                if( ExpressionToolKit.isSetExp( leaf.expressionType() ) )
                {
                    leaf = ((ISetExpression)leaf).getExpression();
                }
                else if( ExpressionToolKit.isTupleExp( leaf.expressionType() ) )
                {
                    return leaf;
                }
                else
                {
                    throw new DSException( 2573, new Object[]{"expression type error"+ExpressionTypes.getExpressionName(leaf.expressionType())} );
                }
            }
            return leaf;
        }
        else
        {
            throw new DSException( 2574 ,new Object [] {"current node exp type error"});
        }
    }
	
	/**
	 * A null parent means current is the top of the tree, so there is no slot to write. Single
	 * nodes ignore index. Binary nodes accept only index 1 or 2 (else 2576), triple nodes only 1
	 * to 3 (else 2577), and multi nodes use index as the array position.
	 */
	private void setSubExpression(IExpression parent, IExpression current, int index) throws DSException
    {
    	try {
    	if (parent == null) 
    	{
    	    return;	
    	}    

    	if (ExpressionToolKit.isSingleExp(parent.expressionType()))
    	{
    		((ISingle) parent).setExpression( current );
    	} 
    	else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) 
    	{
    		if (index == 1) 
    		{
    		    ((IBinary) parent).setExpression1((ITupleExpression)current );
    		} 
    		else if (index == 2)
    		{
    			((IBinary) parent).setExpression2((ITupleExpression)current );
    		}
    		else
    		{
    			throw new DSException( 2576 ,new Object [] {"set sub exp index error : " + index});
    		}
		} 
    	else if (ExpressionToolKit.isTripleExp(parent.expressionType())) 
    	{
    		if (index == 1) 
    		{
    		    ((IBinary) parent).setExpression1((ITupleExpression)current );
    		} 
    		else if (index == 2)
    		{
    			((IBinary) parent).setExpression2((ITupleExpression)current );
    		}
    		else if (index == 3)
    		{
    			((ITriple) parent).setExpression3((ITupleExpression)current);
    		}
    		else
    		{
    			throw new DSException( 2577 ,new Object [] {"set sub exp index error : " + index});
    		}
		} 
    	else if (ExpressionToolKit.isMultiExp(parent.expressionType()))
    	{
    		IExpression[] subExps = ((IMulti) parent).getExpressions();
    		// The array from getExpressions is changed and passed back to setExpressions, so the
    		// update takes effect whether or not getExpressions returns a copy.
    		subExps[index] = current;
    		((IMultiTupleExpression) parent).setExpressions(subExps);
    	}
    	else
    	{
    		throw new DSException( 2578 ,new Object [] {"current node exp type error"});
    	}	
    	}
    	catch (ConditionException e)
		{
    		throw new DSException( 2579 ,new Object [] { "Condition Exception" }, e);
		}
    }
	
	/**
     * Returns the parent of the leaf set expression, or null if there is none.
     */
    public static IExpression getLastSecondLeafSetExp(IExpression root)
    {
        if( !ExpressionToolKit.isSetExp( root.expressionType() ) )
        {
            return null;
        }
        
        // Tracks the set node one step above the one getLeafSetExp would return. Example: S1 -> S2
        // -> T returns S1, while S1 -> T returns null because the loop never runs.
        IExpression leaf = ((ISetExpression)root).getExpression();
        IExpression parent = root;
        IExpression preParent = null;
        while( leaf != null && !ExpressionToolKit.isTupleExp(leaf.expressionType()) )
        {
            preParent = parent;
            parent = leaf;
            leaf = ((ISetExpression)leaf).getExpression();
        }
        return (ISetExpression)preParent;
    }
}
