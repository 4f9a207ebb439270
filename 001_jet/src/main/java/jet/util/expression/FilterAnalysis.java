/*
 * Walks the parse tree depth first and builds one IExpression from it. currentExpression holds the
 * result of the subtree visited last: each case method visits its children in order, saves that
 * field into locals in between, and then replaces it with the combined expression. caseStart
 * copies the final value into filterExpression, which getFilterExpression returns. setExpFactory
 * must be called before apply, since every node is built through that factory; the operator
 * factory is fetched once in the constructor.
 */
package jet.util.expression;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.util.expression.analysis.DepthFirstAdapter;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.Start;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;

public class FilterAnalysis extends DepthFirstAdapter
{
	/**
	 * Overwritten by every visit below, which is why the logic cases copy it into a local before
	 * visiting the next child.
	 */
	private IExpression currentExpression = null;
	
	private IExpressionFactory factory = null;
	
	private IExpression filterExpression = null;
	
	private IOperatorFactory operatorFactory;
	
	/**
	 * Any ConditionException from getIOperatorFactory propagates, so no instance exists without an
	 * operator factory.
	 */
	public FilterAnalysis( ) throws ConditionException
	{
		operatorFactory = ExpressionFactoryCreator.getIOperatorFactory( );
	}
	
	public void setExpFactory( IExpressionFactory factory )
	{
		this.factory = factory;
	}
	
	/**
	 * Both operands are built first, and a null operand gives null from buildOperand. Single
	 * conditions use only the left operand, binary conditions use both, and triple conditions take
	 * their bounds from the right operand's children. If op is null or its type has no case,
	 * currentExpression keeps its previous value.
	 */
	@Override
	public void caseAConditionTerm( AConditionTerm node ) throws ConditionException
    {
		TOperand left = node.getLeft( );
		TOperand right = node.getRight();
		TOp op = node.getOp( );
		
		IVariableExpression leftExp = ExpressionUtil.buildOperand( left ,factory );
		IVariableExpression rightExp = ExpressionUtil.buildOperand( right ,factory );
		if( op != null )
		{
			switch(  op.getType( ) )
			{
			// single operand conditions
			case 288358401 : 
			case 288358402 : 
				ISingleConditionOperator operator = operatorFactory.createSingleConsitionOp( op.getType( ) );
				currentExpression = factory.createSingleConditionExp( operator,leftExp );
				break;
			// binary conditions
			case 556793857 :
			case 556793858 :
			case 556793860 :
			case 556793864 :
			case 556793872 :
			case 556793888 :
			case 556793920 :
			case 556793984 :
			case 556794112 :
			case 556794368 :
				IBinaryConditionOperator binaryOp = operatorFactory.createBinaryConditionOp( op.getType( ) );
				currentExpression = factory.createBinaryConditionExp( binaryOp , leftExp , rightExp );
				break;			
			// triple conditions, the right operand holds the two bounds
			case 1093664769 :
			case 1093664770 :
				ITripleConditionOperator tripleOp = operatorFactory.createTripleConditionOp( op.getType( ) );
				List children = right.getChildren( );
				// Only exactly two children are used, the first as the second expression and the
				// second as the third; any other count leaves currentExpression unchanged.
				if( children != null && children.size( ) == 2 )
				{
					IVariableExpression exp3 = ExpressionUtil.buildOperand( (TOperand)children.get( 0 ) ,factory );
					IVariableExpression exp4 = ExpressionUtil.buildOperand( (TOperand)children.get( 1 ) ,factory );
					currentExpression = factory.createTripleConditionExp( tripleOp , leftExp , exp3 , exp4 );
				}
				break;
			}
		}

    }
	
	/**
	 * Visits the factor and saves its result, then visits the term and saves that, and joins the
	 * two with the logic operator coded -2125463550. The createBinaryLogicExp overload is picked
	 * from the runtime type of each side: an IBooleanExpression is passed as such, and anything
	 * else is cast to IVariableExpression. A result from a single condition therefore takes the
	 * boolean parameter.
	 */
	@Override
	public void caseAAndlogicFactor( AAndlogicFactor node ) throws ConditionException
    {
        if(node.getFactor() != null)
        {
            node.getFactor().apply(this);
        }
        IExpression exp1 = currentExpression;
        if(node.getAnd() != null)
        {
            node.getAnd().apply(this);
        }
        IBinaryLogicOperator binaryOp = operatorFactory.createBinaryLogicOp( -2125463550 );
        if(node.getTerm() != null)
        {
            node.getTerm().apply(this);
        }
        IExpression exp2 = currentExpression;
        IBinaryLogicExpression binaryLogic = null;
        if(exp1 instanceof IBooleanExpression)
        {
        	if(exp2 instanceof IVariableExpression)
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IBooleanExpression)exp1,(IVariableExpression)exp2 );
        	}
        	else
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IBooleanExpression)exp1,(IBooleanExpression)exp2 );
        	}
        }
        else
        {
        	if(exp2 instanceof IVariableExpression)
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IVariableExpression)exp1,(IVariableExpression)exp2 );
        	}
        	else
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IVariableExpression)exp1,(IBooleanExpression)exp2 );
        	}
        }
        currentExpression = binaryLogic;
    }
	
	/**
	 * Visiting the inner expression leaves its result in currentExpression; marking it
	 * parenthesized is what later makes IExpParser put LeftPar and RightPar around it.
	 */
	@Override
	public void caseAExpTerm( AExpTerm node ) throws ConditionException
    {
        if(node.getLeft() != null)
        {
            node.getLeft().apply(this);
        }
        if(node.getExp() != null)
        {
            node.getExp().apply(this);
            currentExpression.parenthesize( true );
        }
        if(node.getRight() != null)
        {
            node.getRight().apply(this);
        }
    }
	
	/**
	 * Works like the and case with the operator coded -2125463548: the exp child is visited first
	 * and becomes the first operand, and the factor child becomes the second.
	 */
	@Override
	public void caseAOrlogicExp( AOrlogicExp node ) throws ConditionException
    {
        if(node.getExp() != null)
        {
            node.getExp().apply(this);
        }
        IExpression exp1 = currentExpression;
        if(node.getOr() != null)
        {
            node.getOr().apply(this);
        }
        IBinaryLogicOperator binaryOp = operatorFactory.createBinaryLogicOp( -2125463548 );
        if(node.getFactor() != null)
        {
            node.getFactor().apply(this);
        }
        IExpression exp2 = currentExpression;
        IBinaryLogicExpression binaryLogic = null;
        if(exp1 instanceof IBooleanExpression)
        {
        	if(exp2 instanceof IVariableExpression)
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IBooleanExpression)exp1,(IVariableExpression)exp2 );
        	}
        	else
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IBooleanExpression)exp1,(IBooleanExpression)exp2 );
        	}
        }
        else
        {
        	if(exp2 instanceof IVariableExpression)
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IVariableExpression)exp1,(IVariableExpression)exp2 );
        	}
        	else
        	{
        		binaryLogic = factory.createBinaryLogicExp( binaryOp,(IVariableExpression)exp1,(IBooleanExpression)exp2 );
        	}
        }
        currentExpression = binaryLogic;
    }
	
	/**
	 * filterExpression is cleared before the walk and set only after both children are visited, so
	 * it holds the result of this tree alone.
	 */
	@Override
	public void caseStart( Start node ) throws ConditionException
    {
		filterExpression = null;
		
        node.getPExp().apply(this);
        node.getEOF().apply(this);
        filterExpression = currentExpression;
    }
	
	/**
	 * Returns null until a tree has been applied.
	 */
	public IExpression getFilterExpression( )
	{
		return filterExpression;
	}
}
