package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.join.JoinEngine;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * JOIN manager, receive two data and join then by condition
 * 
 */
public class JoinManager extends LocalRelationManager
{
	/**
	 * Right-hand operands of each binary logic expression peeled off the join condition, in the
	 * order they were found.
	 */
	private List filters;
	private JoinEngine joinEngine;
	private ITupleExpression filterExpression;
	/**
	 * Passed through unchanged to JoinEngine.runEngine; -1 until the constructor assigns it.
	 */
	private int expressionType = -1;


	/**
	 * create join manager
	 * 
	 * @param name
	 *            identify for this JOIN
	 * @param data1
	 *            input relational data 1
	 * @param data2
	 *            input relational data 2
	 * @param joinOp
	 *            join type
	 * @param m
	 *            join condition, binary condition expression or multi condition
	 *            expression
	 * @param relationMetaData
	 *            relational metadata describe data 1 and data 2
	 * @param expressionType
	 *            expression type
	 * @throws DSException
	 * 
	 */
	public JoinManager(String name, IRelationData data1, IRelationData data2,
						   int joinOp, ITupleExpression m, JRelationMetaData relationMetaData,
						   int expressionType)
					throws DSException
	{
		this.filters = new ArrayList();
		this.expressionType = expressionType;
		// Must run before setFilterExp below, because extractCondition is what fills the filters
		// list.
		this.filterExpression = (ITupleExpression) extractCondition(m);
		this.joinEngine = new JoinEngine(name, data1, data2, relationMetaData, joinOp);
		this.registerCancelListener(joinEngine);
		this.joinEngine.setFilterExp(filters);
	}

	/**
	 * according condition expression extract normal condition and real filter
	 * 
	 * @param e
	 *            input condition expression
	 * @return normal condition, a IBinaryConditionExpression
	 * @throws DSException
	 *             if input is unsupport type
	 */
	private IExpression extractCondition(IExpression e)
					throws DSException
	{

		// if it is condition expression, return it
		if (ExpressionToolKit.isConditionExp(e.expressionType()))
		{
			// A condition expression ends the recursion; execute later accepts it only if it is a
			// binary condition.
			return e;

			// if it is binary logic expression extract the RIGHT one as real
			// filter, otherwise it a unsupport type
		}
		else if (ExpressionToolKit.isBinaryLogicExp(e.expressionType()))
		{
			// For (c1 AND f1) AND f2, f2 is added first, then f1, and c1 becomes the join
			// condition.
			addFilter(((IBinaryLogicExpression) e).getExpression2());
			return this.extractCondition(((IBinaryLogicExpression) e).getExpression1());

			// take 0th expression as normal condition expression
		}
		else if (ExpressionToolKit.isMultiLogicExp(e.expressionType()))
		{
			// The first expression of a multi logic expression is used as the join condition; the
			// remaining ones are added as filters.
			for (int i = 1; i < ((IMulti) e).getExpressions().length; i++)
			{
				addFilter(((IMulti) e).getExpressions()[i]);
			}
			return this.extractCondition(((IMulti) e).getExpressions()[0]);
		}
		else
		{
			throw new DSException(12009, new String[] { "unsupport expression or expression type." });
		}
	}

	/**
	 * save filter expression
	 * 
	 * @param expression
	 *            real filter expression
	 */
	private void addFilter(IExpression expression)
	{
		filters.add(expression);
	}
	
	/**
	 * Runs the join on the single binary condition extracted in the constructor; any other
	 * condition kind is rejected with error 12000.
	 */
	public IRelationData execute()
					throws DSException
	{

		if (ExpressionToolKit.isConditionExp(this.filterExpression.expressionType()))
		{
			if (ExpressionToolKit.isBinaryConditionExp(this.filterExpression.expressionType()))
			{
				return this.joinEngine.runEngine((IBinaryConditionExpression) this.filterExpression, this.expressionType);
			}
			else
			{
				/* join boolean expression type error */
				throw new DSException(12000, new Object[] { "join boolean expression type error : " + this.filterExpression.toString() });
			}
		}
		else
		{
			/* join boolean expression type error */
			throw new DSException(12000, new Object[] { "join boolean expression type error : " + this.filterExpression.toString() });
		}

	}
}
