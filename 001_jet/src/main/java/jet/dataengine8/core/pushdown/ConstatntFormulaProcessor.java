/*
 * Replaces formula references in an expression tree with constants taken from a list of DbValue
 * objects. processConstantFormulas starts a depth-first walk at the root. Every variable node
 * reached is passed to replaceWithConstant together with its parent and its slot in that parent. A
 * formula whose name matches a value's column name is swapped for a new constant that carries the
 * formatted value and the value's SQL type, and the tree is changed in place.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.dataservice.expression.variable.ConstantImpl;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

public class ConstatntFormulaProcessor {

	private ResourceContainer resourceContainer;
	/**
	 * Values are matched to formulas by the name in their column description, ignoring case.
	 */
	private DbValue[] values;
	
	public ConstatntFormulaProcessor(ResourceContainer resourceContainer, DbValue[] values)
	{
		this.values = values;
		this.resourceContainer = resourceContainer;
	}
	
	public void processConstantFormulas(IExpression exp) throws DSException
	{
		this.walkExpression(null, exp, -1);
	}
	
	/**
	 * walkExpression
	 * @param pExp
	 * @param exp
	 * @param childFlag - indicates that the index of child node
	 * @throws DSException
	 */
	private void walkExpression(IExpression pExp, IExpression exp , int childFlag) throws DSException
	{
		if(exp == null)
			return;
				
		// Slot numbers follow the getter used: 1, 2 and 3 for expression1 to expression3, and 1
		// for the only child of a set or single node.
		if(ExpressionToolKit.isSetExp(exp.expressionType()))
		{
			this.walkExpression(exp, ((ISetExpression)exp).getExpression(), 1);
		}
		else if(ExpressionToolKit.isVariableExp(exp.expressionType()))
		{
			// A ConditionException from a replacement is printed and the walk goes on with the
			// next node.
			try {
				this.replaceWithConstant(pExp, (IVariableExpression)exp, childFlag);
			} catch (ConditionException e) {
				e.printStackTrace();
			}
		}
		else if(ExpressionToolKit.isSingleExp(exp.expressionType()))
		{
			this.walkExpression(exp, ((ISingle)exp).getExpression(), 1);
		}
		else if(ExpressionToolKit.isBinaryExp(exp.expressionType()))
		{
			this.walkExpression(exp, ((IBinary)exp).getExpression1(), 1);
			this.walkExpression(exp, ((IBinary)exp).getExpression2(), 2);
		}
		else if(ExpressionToolKit.isTripleExp(exp.expressionType()))
		{
			this.walkExpression(exp, ((ITriple)exp).getExpression1(), 1);
			this.walkExpression(exp, ((ITriple)exp).getExpression2(), 2);
			this.walkExpression(exp, ((ITriple)exp).getExpression3(), 3);
		}
		else if(ExpressionToolKit.isMultiExp(exp.expressionType()))
		{
			// Children of a multi node get slot -1, and replaceWithConstant only writes into
			// single parents or into binary and triple parents at slots 1 to 3. A matching formula
			// directly under a multi node is therefore not replaced.
			IExpression[] exps = ((IMulti)exp).getExpressions();
			for(int i = 0; i < exps.length; i++)
				this.walkExpression(exp, exps[i], -1);
		}	
	}
	
	private void replaceWithConstant(IExpression pExp, IVariableExpression exp, int childFlag) throws ConditionException
	{
		// Only formula variables are replaced; references, constants and lists pass unchanged.
		if(!ExpressionToolKit.isFormula(exp.expressionType()))
			return;
		
		String formulaName = (exp.getName());
		
		// The loop does not stop at the first match, so if two values share a name, the later one
		// ends up in the slot.
		for(int i = 0; i < values.length; i++)
		{
			if(formulaName.equalsIgnoreCase(values[i].getColDesc().getColName()))
			{
				IConstant newNode = new ConstantImpl(formulaName, false);
				
				// The constant's value is formatted by ParameterProcessor.formatValue, and its
				// type is the DbValue's SQL type; for example a value whose column is named TOTAL
				// replaces formula TOTAL.
				newNode.setValue(ParameterProcessor.formatValue(values[i]));
				newNode.setDataType(values[i].getSqlType());
				
				// A single parent has one child, so the slot is not checked there; binary and
				// triple parents use the slot to pick the setter.
				if(ExpressionToolKit.isSingleExp(pExp.expressionType()))
					((ISingle)pExp).setExpression(newNode);
				else if(ExpressionToolKit.isBinaryExp(pExp.expressionType()))
				{					
					switch(childFlag)
					{
					case 1:
						((IBinary)pExp).setExpression1(newNode);
						break;
					case 2:
						((IBinary)pExp).setExpression2(newNode);
						break;
					default:
						break;
					}
				}
				else if(ExpressionToolKit.isTripleExp(pExp.expressionType()))
				{
					switch(childFlag)
					{
					case 1:
						((ITriple)pExp).setExpression1(newNode);
						break;
					case 2:
						((ITriple)pExp).setExpression2(newNode);
						break;
					case 3:
						((ITriple)pExp).setExpression3(newNode);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
