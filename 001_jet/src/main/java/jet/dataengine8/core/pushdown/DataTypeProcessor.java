/*
 * Assigns data types to the constants in a condition tree, so that a constant takes the type of
 * what it is compared with. assignDataTypes walks the tree top-down and hands a base type to the
 * children of each node. Logic single and binary nodes pass -7, and other binary nodes pass the
 * type resolved from their two operands. Triple nodes pass the type of their first operand, and
 * multi nodes pass on what they received. When the walk reaches a constant, applyDataType stores
 * that base type, or 12 when it is 0. Field and formula types are looked up by name in the
 * ResourceContainer.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

class DataTypeProcessor
{
	private ResourceContainer resourceContainer;
	
	public DataTypeProcessor(ResourceContainer resourceContainer)
	{
		this.resourceContainer = resourceContainer;
	}
	
	public void processDataType(IExpression expression) throws DSException
	{
		// The root gets base 0, so a constant with no typed context ends up with 12.
		int baseDataType = 0;
		this.assignDataTypes(expression, baseDataType);
	}
	
	private void assignDataTypes(IExpression exp, int baseDataType) throws DSException
	{
		int dataType = 0;
		
		if(exp == null)
			return;
		
		IExpression exp1 = null;
		IExpression exp2 = null;
		IExpression exp3 = null;
		
		if(ExpressionToolKit.isSetExp(exp.expressionType()))
		{
			// A set expression is replaced by the tuple expression that
			// NotProcessor.getLeafTupleExp returns, and typing restarts there with base 0.
			exp = NotProcessor.getLeafTupleExp(exp);
			
			this.processDataType(exp);
		}
		else if(ExpressionToolKit.isVariableExp(exp.expressionType()))
		{
			this.applyDataType(exp, baseDataType);
		}
		else if(ExpressionToolKit.isSingleExp(exp.expressionType()))
		{
			exp1 = ((ISingle)exp).getExpression();
			// A single node does not pass on the base it received; its child gets -7 for a logic
			// node and 0 otherwise.
			if(ExpressionToolKit.isSingleLogicExp(exp.expressionType()))
				dataType = -7;
			else
				dataType = 0;
			
			this.assignDataTypes(exp1, dataType);
		}
		else if(ExpressionToolKit.isBinaryExp(exp.expressionType()))
		{
			exp1 = ((IBinary)exp).getExpression1();
			exp2 = ((IBinary)exp).getExpression2();
			
			// Binary nodes also ignore the incoming base. For x > 5, where x is a field whose
			// attribute type is T, pairDataType returns T, the reference x is left alone and the
			// constant 5 is set to T. Under an AND node, each comparison computes its own type the
			// same way, so the -7 passed down is not used by them.
			if(ExpressionToolKit.isBinaryLogicExp(exp.expressionType()))
				dataType = -7;
			else
				dataType = this.resolveDataType(exp1, exp2, null);
			
			this.assignDataTypes(exp1, dataType);
			this.assignDataTypes(exp2, dataType);
		}
		else if(ExpressionToolKit.isTripleExp(exp.expressionType()))
		{
			exp1 = ((ITriple)exp).getExpression1();
			exp2 = ((ITriple)exp).getExpression2();
			exp3 = ((ITriple)exp).getExpression3();
			
			// Triple nodes take their type from the first operand only, so the second and third
			// operands get the first operand's type.
			dataType = this.resolveDataType(exp1, exp2, exp3);
			
			this.assignDataTypes(exp1, dataType);
			this.assignDataTypes(exp2, dataType);
			this.assignDataTypes(exp3, dataType);
		}
		else if(ExpressionToolKit.isMultiExp(exp.expressionType()))
		{
			// Multi nodes are cast to IMultiLogicExpression and pass the incoming base to every
			// child unchanged.
			IExpression[] exps = ((IMultiLogicExpression)exp).getExpressions();
			for(int i = 0; i < exps.length; i++)
			{
				this.assignDataTypes(exps[i], baseDataType);
			}
		}
		else
			System.out.println("The data type: "  + baseDataType + " is wrong !");
	}
	
	private int resolveDataType(IExpression exp1, IExpression exp2, IExpression exp3) throws DSException
	{
		int type = -1;
		
		// Exactly two operands go to pairDataType and three go to lookupDataType. A null first or
		// second operand throws 2551, so a binary node with a missing child fails here.
		if(exp1 != null && exp2 != null && exp3 == null)
			type = this.pairDataType(exp1, exp2);
		else if(exp1 != null && exp2 != null && exp3 != null)
			type = this.lookupDataType(exp1, exp2, exp3);
		else
			throw new DSException(2551, new Object[]{"internal error, invalid usage"});
		
		return type;
	}
	
	/**
	 * Only the first operand decides the type. It must be a field reference or a formula, found in
	 * the container ignoring case and of the matching kind, or a DSException is thrown. The
	 * starting 12 is never returned, because every other path sets the type or throws.
	 */
	private int lookupDataType(IExpression exp1, IExpression exp2, IExpression exp3) throws DSException
	{
		int attributeType1 = 12;

		String name = "";
		boolean success = false;
		
		if(ExpressionToolKit.isReference(exp1.expressionType()))
		{
			name = ((IReference)exp1).getAttributeName();

			if(!this.resourceContainer.containsIgnoreCase(name))
				throw new DSException(2553, new Object[]{"not contained field in resource container : " + name});

			// getStringValue is called for its effect and its result is dropped. Throughout this
			// class it comes after containsIgnoreCase and before wasField or wasFormula, and the
			// type is then read through getJAttribute.
			this.resourceContainer.getStringValue();
			
			success = this.resourceContainer.wasField();
			
			if(!success)
			{
				throw new DSException(2552, new Object[]{"resource node was not field : " + name});
			}
			else
				attributeType1 = this.resourceContainer.getJAttribute().getDataType();
		}
		else if(ExpressionToolKit.isFormula(exp1.expressionType()))
		{
			
			try {
				if(!this.resourceContainer.containsIgnoreCase(exp1.getName()))
					throw new DSException(2555, new Object[]{"not contained formula in resource container : " + ((IReference)exp1).getAttributeName()});
				
				this.resourceContainer.getStringValue();
				
				success = this.resourceContainer.wasFormula();
				
				if(!success)
				{
					throw new DSException(2554, new Object[]{"resource node was not formula : " + ((IReference)exp1).getAttributeName()});
				}
				else
					attributeType1 = this.resourceContainer.getJAttribute().getDataType();
			} catch (ConditionException e) {
				throw new DSException(2556, new Object[]{"Condition Exception"}, e);
			}
		}
		else
		{
			// Any other first operand throws 2557; the surrounding try only turns a
			// ConditionException raised while reading its name into 2558.
			try {
				throw new DSException(2557, new Object[]{"exp 1 type error : " + exp1.getName()});
			} catch (ConditionException e) {
				throw new DSException(2558, new Object[]{"Condition Exception"}, e);
			}
		}
		
		return attributeType1;
	}
	
	private int pairDataType(IExpression exp1, IExpression exp2) throws DSException
	{
		int type1;
		int type2;
		int type = 0;
		
		// Two constants give 12, and a constant beside a field or formula gives that attribute's
		// type on either side. Two non-constants combine numeric types through
		// Types.getCompatibleNumaricType and otherwise keep the first type; for example a numeric
		// field against a text field gives the numeric field's type.
		if(ExpressionToolKit.isConstant(exp1.expressionType()) && ExpressionToolKit.isConstant(exp2.expressionType()))
			type = 12;
		else if(ExpressionToolKit.isConstant(exp1.expressionType()) && (ExpressionToolKit.isReference(exp2.expressionType()) || ExpressionToolKit.isFormula(exp2.expressionType())))
			type = this.attributeDataType((IReference)exp2);
		else if((ExpressionToolKit.isReference(exp1.expressionType()) || ExpressionToolKit.isFormula(exp1.expressionType())) && ExpressionToolKit.isConstant(exp2.expressionType()))
			type = this.attributeDataType(exp1);
		else
		{
			type1 = this.attributeDataType(exp1);
			type2 = this.attributeDataType(exp2);
		
			if(Types.isNumeric(type1) && Types.isNumeric(type2))
				type = Types.getCompatibleNumaricType(type1, type2);
			else
				type = type1;
		}
		
		return type;
	}
	
	/**
	 * attributeDataType
	 * @param exp
	 * @throws DSException
	 */
	private int attributeDataType(IExpression exp) throws DSException
	{
		// Fields and formulas are looked up by name and must be of the matching kind, or 2559 is
		// thrown. Any other variable returns its own data type, so -1 is never returned.
		int attributeType = -1;
		
		boolean success = false;
		
		try {
			if(ExpressionToolKit.isReference(exp.expressionType()))
			{
				success = this.resourceContainer.containsIgnoreCase((((IReference)exp).getAttributeName()));
				
				if(success)
				{
					this.resourceContainer.getStringValue();
					success = this.resourceContainer.wasField();
					
					if(success)
						attributeType = this.resourceContainer.getJAttribute().getDataType();
				}
			}
			else if(ExpressionToolKit.isFormula(exp.expressionType()))
			{
				success = this.resourceContainer.containsIgnoreCase(((IFormula)exp).getName());
				
				if(success)
				{
					this.resourceContainer.getStringValue();
					success = this.resourceContainer.wasFormula();
					
					if(success)
						attributeType = this.resourceContainer.getJAttribute().getDataType();
				}
			}
			else
				return ((IVariableExpression)exp).getDataType();
		
			if(!success)
				throw new DSException(2559, new Object[]{"can not get field in resource container : " + exp.getName()});
			else
				return attributeType;
		} catch (ConditionException e) {
			throw new DSException(2560, new Object[]{"Condition Exception"}, e);
		}
	}
	
	private void applyDataType(IExpression exp, int baseDataType) throws DSException
	{	
		try {
			// Only constants and variable lists are typed; references and formulas keep the type
			// they have. A variable list applies the same base to each of its elements.
			if(ExpressionToolKit.isConstant(exp.expressionType()))
			{
				// A base of 0 means no context supplied a type, so 12 is used.
				if(baseDataType == 0)
					((IConstant)exp).setDataType(12);
				else
					((IConstant)exp).setDataType(baseDataType);
			}
			else if(ExpressionToolKit.isVariableList(exp.expressionType()))
			{
				IVariableList list = (IVariableList)exp;
				IVariableExpression varExp = null;
				
				try
				{
					for(int i = 0; i < list.size(); i++)
					{
						varExp = list.getVariableExp(i);
						this.applyDataType(varExp, baseDataType);
					}
				}
				catch(ConditionException e)
				{
					throw new DSException(2561, new Object[]{"Condition Exception"}, e);
				}
			}
		} catch (ConditionException e) {
			throw new DSException(2562, new Object[]{"Condition Exception"}, e);
		}	
	}
}
