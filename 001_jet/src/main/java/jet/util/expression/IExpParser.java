/*
 * Flattens an expression tree into a list of elements, in the order FilterAnalysis reads them
 * back. parseExpression dispatches on expressionType and recurses through the add methods:
 * operands become elements with their type and name, operators become elements with their operator
 * type, and a parenthesized node is wrapped in LeftPar and RightPar elements. The list is a field
 * that the helpers append to, reset on each call to parser.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class IExpParser
{
	private List elements = null;

	public IExpParser( )
	{
	}
	
	/**
	 * Each call starts a new list and returns that same object once the recursion finishes.
	 */
	public List parser( IExpression exp ) throws ConditionException
	{
		elements = new ArrayList( );
		parseExpression( exp );
		return elements;
	}
	
	/**
	 * For example, a parenthesized binary condition a = 1 gives LeftPar, a, operator, 1, RightPar.
	 * An unknown type prints a message and adds nothing, apart from any parentheses.
	 */
	private void parseExpression( IExpression exp ) throws ConditionException
	{
		int exptype = exp.expressionType( );
		boolean havePar = exp.isParenthesized( );
		if( havePar )
		{
			elements.add( ElementFactory.createElement( ExpressionUtil.LeftPar ) );
		}
		switch ( exptype )
		{
			// plain variable
			case 32768 :
				addVariable( (IVariableExpression) exp );
				break;
			// variable list
			case 32784 :
				addVariableList( (IVariableList)exp );
				break;
			// formula, reference, constant and parameter
			case 32772 :
			case 32769 :
			case 32770 :	
			case 32776:
				addVariable( (IVariableExpression) exp );
				break;
			// binary logic
			case 1314817 :
				addBinaryLogic( (IBinaryLogicExpression) exp );
				break;
			// binary condition
			case 1314818 :
				addBinaryCondition( (IBinaryConditionExpression) exp );
				break;
			// triple condition
			case 1576962 :
				addTripleCondition( (ITripleConditionExpression) exp );
				break;
			// single condition
			case 1183746 :
				addSingleCondition( (ISingleConditionExpression) exp );
				break;
			default:
				System.err.println( "unkown Expression Types=" + exptype );
		}
		if( havePar )
		{
			elements.add( ElementFactory.createElement( ExpressionUtil.RightPar ) );
		}
	}

	/**
	 * Written infix: first expression, operator, second expression.
	 */
	void addBinaryLogic( IBinaryLogicExpression exp ) throws ConditionException
	{
		parseExpression( exp.getExpression1( ) );
		int token = exp.getOperator( ).operatorType( );
		
		elements.add( ElementFactory.createElement( token ) );
		parseExpression( exp.getExpression2( ) );
	}

	/**
	 * Written as operand then operator; ListLexer later puts a blank constant after such an
	 * operator token.
	 */
	void addSingleCondition( ISingleConditionExpression exp ) throws ConditionException
	{
		parseExpression( exp.getExpression( ) );
		int token = exp.getOperator( ).operatorType( );
		elements.add( ElementFactory.createElement( token) );
	}

	/**
	 * If the two bounds added exactly two elements, they are replaced by one variable-list element
	 * named by the expression, with those two as children, which is the shape FilterAnalysis
	 * expects on the right of a triple condition. For example x, op, 1, 5 becomes x, op, list(1,
	 * 5). A bound that adds more elements, such as a parenthesized one, leaves them as separate
	 * elements.
	 */
	void addTripleCondition( ITripleConditionExpression exp ) throws ConditionException
	{
		parseExpression( exp.getExpression1( ) );
		int token = exp.getOperator( ).operatorType( );
		elements.add( ElementFactory.createElement( token ) );
		int num = elements.size( );
		parseExpression( exp.getExpression2( ) );
		parseExpression( exp.getExpression3( ) );
		// group the two bounds into a variable list element
		if( elements.size( ) == num+2 )
		{
			List children = new ArrayList();
			// Removing the second-to-last first moves the last bound into the last slot, so the
			// children keep their order.
			children.add( elements.remove( elements.size( ) -2 ) );
			children.add( elements.remove( elements.size( ) -1 ) );
			elements.add( ElementFactory.createElement(32784 , exp.getName( ),children) );
		}
		
	}

	void addBinaryCondition( IBinaryConditionExpression exp ) throws ConditionException
	{
		parseExpression( exp.getExpression1( ) );
		int token = exp.getOperator( ).operatorType( );
		elements.add( ElementFactory.createElement( token ) );
		parseExpression( exp.getExpression2( ) );
	}
	
	void addVariableList( IVariableList viariableList ) throws ConditionException
	{
		List children = new ArrayList();
		Element element = null;
		// Null entries are skipped, and an empty list still adds one variable-list element with no
		// children.
		if( viariableList != null && viariableList.size( ) > 0 )
		{
			IVariableExpression variableExp = null;
			for( int i = 0; i < viariableList.size( ); i++ )
			{
				variableExp = viariableList.getVariableExp( i );
				if( variableExp != null )
				{
					int type = variableExp.expressionType( );
					// Special-field constants get the SPECIALFIELD type, which buildOperand maps
					// back to createConstant with the flag set.
					if( type == 32770 && variableExp instanceof IConstant &&
							((IConstant)variableExp).isSpecialField( ))
					{
						type = ExpressionUtil.SPECIALFIELD;
					}
					element = ElementFactory.createElement( type ,variableExp.getName( ));
					children.add( element );
				}
					
			}
			
		}
		elements.add( ElementFactory.createElement( viariableList.expressionType( ) ,viariableList.getName( ) ,children ) );
		return ;
	}

	void addVariable( IVariableExpression var ) throws ConditionException
	{
		int expressionType = var.expressionType( );
		// The same special-field mapping as for list children; every other variable is written
		// with its own type and name.
		if( expressionType == 32770 && var instanceof IConstant &&
				((IConstant)var).isSpecialField( ) )
		{
			elements.add( ElementFactory.createElement( ExpressionUtil.SPECIALFIELD ,var.getName( )) );
			return;
		}		
		elements.add( ElementFactory.createElement( var.expressionType( ) , var.getName( ) ) );
	}
}
