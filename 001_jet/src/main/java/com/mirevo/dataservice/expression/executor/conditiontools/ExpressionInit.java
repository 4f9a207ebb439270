/*
 * Validates a condition, calculation or set expression tree against an AttributeContainer and
 * rewrites it in place so that it is ready to run. The public check method first confirms that the
 * root renders as a string and runs NamingCheck. It then walks the tree recursively, dispatching
 * on whether each node is a variable or a single, binary, triple or multi operand node. Along the
 * way, parameter operands are swapped for a field reference or a typed constant. Constants take
 * their data type from the sibling operand or from a boolean context, and references copy their
 * attributes from the matching container element. Every lookup goes through the shared
 * attributeContainer field, and the integer passed down the recursion is a transform type: -7
 * requires a boolean, 0 means none, and any other value is the data type code to give a constant.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.JParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.text.SimpleDateFormat;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * 
 * combine exp and att container, check for semantic errors
 * 
 * Transform types used below: -7 (java.sql.Types.BIT) checks as boolean, 0 means no transform.
 */
public final class ExpressionInit {
	/**
	 * Holds the single source for every name lookup in this class: element aliases for references,
	 * formulas and parameters, the DB field list for column parameters, and the time zone applied
	 * to parsed constants.
	 */
	private AttributeContainer attributeContainer;

	/**
	 * Only the four-argument constructor sets this, so after the one-argument constructor it keeps
	 * the Java default null and getFormulaExt returns null.
	 */
	private IFormulaExecutor formulaExecutor;

	/**
	 * Static, so each constructor call replaces the logger seen by every instance of this class.
	 */
	private static DSLog log = null;

	/**
	 * Builds the formula executor from the container, the formula, the special fields and the
	 * container's formatted parameters, so the container must already hold its parameters when
	 * this runs.
	 */
	public ExpressionInit(AttributeContainer container, JavaFormula formula, SpecialFields specialFields) throws DSException {
		this.attributeContainer = container;
		this.formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(container, formula, specialFields,
			container.getFormatedParameters());

		log = DSLog.getDSLog(getClass().getName());
	}

	/**
	 * Leaves formulaExecutor null; use this form only when no caller needs getFormulaExt.
	 */
	public ExpressionInit(AttributeContainer container) throws DSException {
		this.attributeContainer = container;
		log = DSLog.getDSLog(getClass().getName());
	}

	/**
	 * Runs in a fixed order: reject a null root with 2560, confirm the root renders, check names,
	 * run the recursive pass with transform type 0, then render again. The returned object is the
	 * same root that was passed in. Child operands are replaced through setters on their parents
	 * rather than by building a new tree, so the caller's tree is changed as well.
	 */
	public IExpression check(IExpression expression) throws DSException {
		/*
		 * root expression must not be null
		 */
		if (expression == null) {
			throw new DSException(2560, new String[]{"expression root is null"});
		}

		// Rendering first makes a malformed tree fail with 2561 before any container lookup or
		// mutation takes place.
		verifyExpression("uncheck exp", expression);

		// Name validation runs before the recursive pass, which assumes that the aliases it looks
		// up can be handled.
		NamingCheck.check(this.attributeContainer, expression);

		/*
		 * input expression is root of source expression, no transform type for
		 * root
		 */
		IExpression check = check(expression, 0);

		// Rendering again after the rewrite confirms that the substituted references and constants
		// still produce an expression string.
		verifyExpression("checked exp", check);

		return check;
	}

	/**
	 * Returns null unless the instance was built with the four-argument constructor.
	 */
	public IFormulaExecutor getFormulaExt() {
		return this.formulaExecutor;
	}

	// only verifies that the expression can be rendered as a string
	private void verifyExpression(String desc, IExpression exp) throws DSException {
		// The rendered string is discarded; only a ConditionException matters, and it becomes
		// DSException 2561 with the original as cause.
		try {
			exp.toExpString();
		} catch (ConditionException e) {
			throw new DSException(2561,
				new String[]{"input expression to string error"}, e);
		}
	}

	/**
	 * Returns exp itself, or null for a null input. A null operand is passed through so that
	 * single or set nodes without a child need no special case. Operands are checked bottom-up,
	 * and parameters met on the way are replaced inside exp by the getXOperand helpers. A node
	 * that matches none of the five kinds is returned untouched.
	 */
	private IExpression check(IExpression exp, int type) throws DSException {
		if (exp == null)
			return null;
		//
		// (1) variable -- transform type is decided by up level
		//
		if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
			if (type == -7)
				resolveVariable(null, exp, this.attributeContainer, -7);
			else
				resolveVariable(null, exp, this.attributeContainer, type);
		}
		//
		// (2) single tuple exp(xxx = boolean ) and set exp
		//
		else if (ExpressionToolKit.isSingleExp(exp.expressionType())) {
			IExpression uncheckOp1 = null, op1 = null;
			// If the child is a parameter, getFirstOperand has already written its replacement
			// into exp, so uncheckOp1 is the substituted operand.
			uncheckOp1 = getFirstOperand(exp, this.attributeContainer);
			//
			// check single exp
			//
			// for boolean exp, type = boolean
			if (ExpressionToolKit.isLogicExp(exp.expressionType()))
				op1 = check(uncheckOp1, -7);
			else
				op1 = check(uncheckOp1, 0);

			// The first argument is the single node itself and the second is its checked child;
			// dispatch happens on the node's own kind.
			checkSingleOperand(exp, op1);
		}
		//
		// (3) binary tuple exp(=, <, etc)
		//
		else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
			IExpression uncheckOp1 = null, uncheckOp2 = null, op1 = null, op2 = null;

			// for boolean exp, type = boolean
			if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
				uncheckOp1 = getFirstOperand(exp, this.attributeContainer);
				op1 = check(uncheckOp1, -7);
				uncheckOp2 = getSecondOperand(exp, this.attributeContainer);
				op2 = check(uncheckOp2, -7);
			}
			// for not boolean exp, check type of op2 = data type of checked op1
			else {
				uncheckOp1 = getFirstOperand(exp, this.attributeContainer);
				op1 = check(uncheckOp1, 0);
				uncheckOp2 = getSecondOperand(exp, this.attributeContainer);
				// The right side is checked with the left side's data type as its transform. For
				// example, a left reference of INTEGER (4) makes a right constant INTEGER through
				// resolveVariable. A left constant is first set to VARCHAR (12) by its own check,
				// so a right constant then becomes 12 as well.
				op2 = check(uncheckOp2, dataTypeOf(op1));
			}
			// Types are aligned before checkTupleOperands, because normalizeConstants and the
			// operand checks read the data types that unifyTypes sets.
			unifyTypes(op1, op2);

			checkTupleOperands(exp, op1, op2);
		}
		//
		// (4) triple tuple exp(between or not between)
		//
		else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			IExpression uncheckOp1 = null, uncheckOp2 = null, uncheckOp3 = null;
			IExpression op1 = null, op2 = null, op3 = null;
			uncheckOp1 = getFirstOperand(exp, this.attributeContainer);
			// Every triple operand is checked with no transform, so constants leave this step as
			// VARCHAR (12) until checkTripleOperands retypes them.
			op1 = check(uncheckOp1, 0);
			uncheckOp2 = getSecondOperand(exp, this.attributeContainer);
			op2 = check(uncheckOp2, 0);
			uncheckOp3 = getThirdOperand(exp, this.attributeContainer);
			op3 = check(uncheckOp3, 0);

			// checkTripleExpression accepts only BETWEEN or NOT BETWEEN for condition nodes and
			// checks the operand kinds; checkTripleOperands then gives constant bounds op1's type.
			checkTripleExpression(exp, op1, op2, op3);

			checkTripleOperands(op1, op2, op3);
		}
		//
		// (5) multi tuple exp(and or or)
		//
		else if (ExpressionToolKit.isMultiExp(exp.expressionType())) {
			// The array is edited slot by slot and written back with setExpressions, because
			// resolveParameterValue returns replacements without storing them in exp.
			IExpression exp_array[] = ((IMultiTupleExpression) exp).getExpressions();

			if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
				for (int i = 0; i < exp_array.length; i++) {
					IExpression tmp = null;
					int initTransformType = 0;

					// A parameter element becomes a reference or constant here. A non-parameter
					// element is returned unchanged.
					tmp = resolveParameterValue(exp, exp_array[i], this.attributeContainer);
					exp_array[i] = tmp;

					initTransformType = -7;

					// Each element of an AND/OR list must be boolean, so it is checked with -7; a
					// reference that is not boolean fails with 5011 inside resolveVariable.
					exp_array[i] = check(exp_array[i], initTransformType);

					// resolve boolean constant
					if (ExpressionToolKit.isConstant(exp_array[i].expressionType())) {
						try {
							((IConstant) exp_array[i]).setDataType(-7);
							resolveConstant(((IConstant) exp_array[i]));
						} catch (ConditionException e) {
							throw new DSException(5007, new Object[]{"Condition Exception"}, e);

						}
					}

					// check operands type must be boolean
					if (!(ExpressionToolKit.isBooleanExp(exp_array[i].expressionType())) &&
						!(ExpressionToolKit.isVariableExp(exp_array[i].expressionType()))) {
						throw new DSException(5010, new Object[]{"not support exp type error",
								ExpressionTypes.getExpressionName(exp_array[i].expressionType())});
					}

					// check sub expression semantic
					if (ExpressionToolKit.isVariableExp(exp_array[i].expressionType()))
						resolveVariable(null, exp_array[i], this.attributeContainer, 0);
				}
				try {
					((IMultiTupleExpression) exp).setExpressions(exp_array);
				} catch (ConditionException e) {
					throw new DSException(5038, new Object[]{"Condition Exception"}, e);
				}
			} else {
				// Only logic multi nodes are accepted; any other multi node ends with an unchecked
				// RuntimeException rather than a DSException.
				throw new RuntimeException();
			}
		}
		return exp;
	}

	/**
	 * op1, op2, op3 are source child exp, just check parameter and
	 * compatible,and variable or other
	 */
	private void checkTripleOperands(IExpression op1, IExpression op2, IExpression op3) throws DSException {
		IExpression expression1 = op1;
		IExpression expression2 = op2;
		IExpression expression3 = op3;
		// The -1 start value is never kept, because each non-reference, non-formula path throws
		// before op1Type is read.
		int op1Type = -1;
		if (!ExpressionToolKit.isVariableExp(expression1.expressionType()))
			throw new UnsupportedOperationException("not support exp in triple expressoin : " + expression1.toString());

		if (ExpressionToolKit.isReference(expression1.expressionType())) {
			op1Type = ((IReference) expression1).getDataType();
		} else if (ExpressionToolKit.isFormula(expression1.expressionType())) {
			op1Type = ((IFormula) expression1).getDataType();
		} else {
			throw new UnsupportedOperationException("not support exp in triple expressoin, just support reference : "
					+ expression1.toString());
		}

		if (!ExpressionToolKit.isVariableExp(expression2.expressionType()) ||
			!ExpressionToolKit.isVariableExp(expression3.expressionType()))
			throw new UnsupportedOperationException("not support exp in triple expressoin, exp2 just support variable : "
					+ expression2.toString() + ", exp3 just support variable : " + expression3.toString());

		if (ExpressionToolKit.isConstant(expression2.expressionType())) {
			try {
				((IConstant) expression2).setDataType(op1Type);
				resolveConstant(((IConstant) expression2));

			} catch (ConditionException e) {
				// The condition's own error key is carried into the DSException instead of a fixed
				// code.
				throw new DSException(e.getErrorKey(), e);
			}
		}

		if (ExpressionToolKit.isConstant(expression3.expressionType())) {
			try {
				((IConstant) expression3).setDataType(op1Type);
				resolveConstant(((IConstant) expression3));

			} catch (ConditionException e) {
				throw new DSException(e.getErrorKey(), e);
			}
		}
	}

	/**
	 * aligns the data types of two checked operands
	 */
	private void unifyTypes(IExpression op1, IExpression op2) throws DSException {
		// Three cases change types. A boolean expression paired with a constant makes that
		// constant BIT. Two variables both receive the type from resolveType. Any other pairing,
		// such as one involving a calculation, is left for the later checks.
		try {
			if (ExpressionToolKit.isBooleanExp(op1.expressionType()) &&
				ExpressionToolKit.isVariableExp(op2.expressionType())) {
				if (ExpressionToolKit.isConstant(op2.expressionType())) {
					((IConstant) op2).setDataType(-7);
				}
			} else if (ExpressionToolKit.isVariableExp(op1.expressionType()) &&
				ExpressionToolKit.isBooleanExp(op2.expressionType())) {
				if (ExpressionToolKit.isConstant(op1.expressionType())) {
					((IConstant) op1).setDataType(-7);
				}
			} else if (ExpressionToolKit.isVariableExp(op1.expressionType()) &&
				ExpressionToolKit.isVariableExp(op2.expressionType())) {
				int dataType = resolveType(op1, op2);

				((IVariableExpression) op1).setDataType(dataType);
				((IVariableExpression) op2).setDataType(dataType);
			} else {
				// don't check other situation
			}
		} catch (ConditionException e) {
			throw new DSException(2562,
				new Object[]{"ConditionException", e.getMessage()}, e);
		}
	}

	/**
	 * exp maybe is reference, constant and formula
	 */
	private int resolveType(IExpression expression1, IExpression expression2) throws DSException {
		// Two constants give VARCHAR (12). A constant next to a reference or formula takes the
		// field type of the other side. Otherwise both field types are read, and a numeric pair
		// goes through Types.getCompatibleNumaricType. For any other pair the first side's type
		// wins: a reference of INTEGER (4) against an IN list (fieldDataType gives 12) yields 4,
		// which unifyTypes then stores on both the reference and the list.
		if (ExpressionToolKit.isConstant(expression1.expressionType()) &&
			ExpressionToolKit.isConstant(expression2.expressionType())) {
			return 12;
		} else if (ExpressionToolKit.isConstant(expression1.expressionType()) &&
			(ExpressionToolKit.isReference(expression2.expressionType()) || ExpressionToolKit.isFormula(expression2
					.expressionType()))) {
			return fieldDataType((IReference) expression2);
		} else if ((ExpressionToolKit.isReference(expression1.expressionType()) || ExpressionToolKit
				.isFormula(expression1.expressionType())) && ExpressionToolKit.isConstant(expression2.expressionType())) {
			return fieldDataType(expression1);
		} else {

			int dataType1 = fieldDataType(expression1);
			int dataType2 = fieldDataType(expression2);
			// just check two variable
			// get compatible type
			int dataType = dataType1;
			if (Types.isNumeric(dataType1) && Types.isNumeric(dataType2))
				dataType = Types.getCompatibleNumaricType(dataType1, dataType2);
			return dataType;
		}
	}

	/**
	 * data type of the container field a reference or formula maps to
	 */
	private int fieldDataType(IExpression expression) throws DSException {
		// Scans every container element linearly and compares aliases without regard to case, so
		// the first alias that matches wins. A reference or formula with no matching alias raises
		// 2563; any other operand kind, such as a list, counts as VARCHAR (12).
		try {
			// anything other than a reference or formula is treated as varchar
			if (ExpressionToolKit.isReference(expression.expressionType()) ||
				ExpressionToolKit.isFormula(expression.expressionType())) {
				JAttribute[] allElements = this.attributeContainer.getAllElements();
				if (allElements != null) {
					for (int i = 0; i < allElements.length; i++) {
						// The comparison ignores case, so an operand named Price matches an
						// element aliased PRICE.
						if (expression.getName().equalsIgnoreCase(allElements[i].getAliasName()))
							return allElements[i].getDataType();
					}
				}
				throw new DSException(2563, new Object[]{
						"can not get field in attribute container", expression.getName()});

			} else
				return 12;
		} catch (ConditionException e) {
			throw new DSException(2564,
				new Object[]{"Condition Exception"}, e);
		}
	}

	/**
	 * For a triple condition node, only BETWEEN or NOT BETWEEN passes; any other operator raises
	 * 2565. A triple calculation node is accepted with no checks, and any other node kind raises
	 * 2565.
	 */
	private void checkTripleExpression(IExpression exp, IExpression op1, IExpression op2, IExpression op3)
		throws DSException {
		if (ExpressionToolKit.isConditionExp(exp.expressionType())) {

			ITripleTupleExpression tExp = (ITripleTupleExpression) exp;
			IOperator operator = tExp.getOperator();

			if (OperatorToolKit.isBetween(operator.operatorType()) || OperatorToolKit.isNotBetween(operator.operatorType())) {
				// resolve and set parameters
				// sub1
				resolveParameter(exp, op1, this.attributeContainer, 3, 1);
				// check sub2
				resolveParameter(exp, op2, this.attributeContainer, 3, 2);
				// check sub3
				resolveParameter(exp, op3, this.attributeContainer, 3, 3);

				// Only the bounds are kind-checked here; op1 is constrained separately by
				// checkTripleOperands, which requires a reference or formula.
				checkOperandType(op2);

				checkOperandType(op3);

				// checkSubExpressions acts only when its third operand is null, so for triple
				// nodes the type agreement comes from checkTripleOperands instead.
				checkSubExpressions(op1, op2, op3, this.attributeContainer);

			} else {
				throw new DSException(2565, new Object[]{"not support exp type error",
						ExpressionTypes.getExpressionName(exp.expressionType())});
			}
		} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {

		} else {
			throw new DSException(2565, new Object[]{"not support exp type error",
					ExpressionTypes.getExpressionName(exp.expressionType())});
		}
	}

	// resolves parameters and constants of a binary expression, then checks its operands
	private void checkTupleOperands(IExpression exp, IExpression op1, IExpression op2) throws DSException {
		// Works in three steps: resolve any remaining parameters, give constants their types, then
		// run the check for the node's kind. Condition nodes go to checkOperands, logic nodes to
		// checkLogicOperands, and calculation nodes to checkCalculate. Any ConditionException from
		// the setters becomes 5007.
		try {
			// check parameters
			// sub1
			resolveParameter(exp, op1, this.attributeContainer, 2, 1);
			// check sub2
			resolveParameter(exp, op2, this.attributeContainer, 2, 2);

			// check constants
			normalizeConstants(exp, op1, op2);

			// check operands
			if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
				if (ExpressionToolKit.isConditionExp(exp.expressionType())) {
					checkOperands(exp, op1, op2, this.attributeContainer);
				} else if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
					checkLogicOperands(exp, op1, op2, this.attributeContainer);
				} else {
					throw new DSException(2566, new Object[]{"not support exp type error",
							ExpressionTypes.getExpressionName(exp.expressionType())});
				}
			} else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				checkCalculate(exp, op1, op2, this.attributeContainer);
			} else {
				throw new DSException(2566, new Object[]{"not support exp type error",
						ExpressionTypes.getExpressionName(exp.expressionType())});
			}
		} catch (ConditionException e) {
			throw new DSException(5007, new Object[]{"Condition Exception"}, e);
		}
	}

	/**
	 * sets the data type of constant operands from the expression kind or the
	 * other operand
	 */
	private void normalizeConstants(IExpression exp, IExpression op1, IExpression op2) throws ConditionException,
		DSException {
		// Nothing changes unless at least one side is a constant. In a logic node each constant
		// side becomes BIT. In a condition node a lone constant takes the other side's type, so
		// the constant 5 in a comparison with an INTEGER (4) reference becomes type 4. Calculation
		// nodes are not touched.
		if (ExpressionToolKit.isConstant(op1.expressionType()) ||
			ExpressionToolKit.isConstant(op2.expressionType())) {
			// for logic exp
			if (ExpressionToolKit.isLogicExp(exp.expressionType())) {
				// if op1 is a constant, set to boolean
				if (ExpressionToolKit.isConstant(op1.expressionType())) {
					((IConstant) op1).setDataType(-7);
					resolveConstant((IConstant) op1);
				}
				// if op2 is a constant, set to boolean
				if (ExpressionToolKit.isConstant(op2.expressionType())) {
					((IConstant) op2).setDataType(-7);
					resolveConstant((IConstant) op2);
				}
			}
			// for tuple exp
			else if (ExpressionToolKit.isConditionExp(exp.expressionType())) {
				// op1 is variable, op2 is constant, set constant type to op1
				// type
				if (!ExpressionToolKit.isConstant(op1.expressionType()) &&
					ExpressionToolKit.isConstant(op2.expressionType())) {
					((IConstant) op2).setDataType(dataTypeOf(op1));
					resolveConstant((IConstant) op2);
				}
				// op1 is constant, op2 is variable, set constant type to op2
				// type
				else if (ExpressionToolKit.isConstant(op1.expressionType()) &&
					!ExpressionToolKit.isConstant(op2.expressionType())) {
					((IConstant) op1).setDataType(dataTypeOf(op2));
					resolveConstant((IConstant) op1);
				}
				// both is constant, choose more precision data type
				else if (ExpressionToolKit.isConstant(op1.expressionType()) &&
					ExpressionToolKit.isConstant(op2.expressionType())) {
					// When both constants are VARCHAR (12) they keep that type; unifyDataTypes
					// runs only when one of them is not VARCHAR.
					if ((dataTypeOf(op1) != 12) || (dataTypeOf(op2) != 12)) {
						unifyDataTypes(op1, op2);
					}
					resolveConstant((IConstant) op1);
					resolveConstant((IConstant) op2);
				}
			}
			// for calculate exp
			else if (ExpressionToolKit.isCalculateExp(exp.expressionType())) {
				// nothing to normalize
			}
		}
	}

	/**
	 * for tuple exp, two sub exp maybe is reference, constant and formula
	 */
	private void unifyDataTypes(IExpression op1, IExpression op2) throws DSException, ConditionException {
		// Called only when both operands are constants, so the IConstant casts hold. A VARCHAR
		// side takes the other side's type. Two numeric types move to the larger type code:
		// SMALLINT (5) against DOUBLE (8) gives 5 > 8 false, so op1 becomes 8. Two different
		// non-numeric types, such as DATE and TIME, raise 5008; equal types are left as they are.
		int op1_type = -1, op2_type = -1;
		op1_type = dataTypeOf(op1);
		op2_type = dataTypeOf(op2);

		if (op1_type != 12 && op2_type == 12) {
			((IConstant) op2).setDataType(dataTypeOf(op1));
		} else if (op1_type == 12 && op2_type != 12) {
			((IConstant) op1).setDataType(dataTypeOf(op2));
		} else if (op1_type != 12 && op2_type != 12) {
			// When the codes are equal, the else branch sets op1 to the type it already has, so
			// nothing changes.
			if (Types.isNumeric(op1_type) && Types.isNumeric(op2_type)) {
				if (op1_type > op2_type) {
					((IConstant) op2).setDataType(op1_type);
				} else {
					((IConstant) op1).setDataType(op2_type);
				}
			} else if (op1_type != op2_type) {
				throw new DSException(5008, new Object[]{
						"two sub exp data type not compatible", Types.getDataTypeName(op1_type),
						Types.getDataTypeName(op2_type)});
			}
		}
	}

	/**
	 * data type of an operand: its own type for variables, boolean for tuple
	 * exps, -1 for calculate exps
	 */
	private int dataTypeOf(IExpression exp) throws DSException {
		// A variable reports its own data type and any tuple node counts as BIT (-7). A
		// calculation node gives -1, which no later check treats as numeric or VARCHAR. Set nodes
		// and other kinds raise 5009.
		int type = -1;

		//
		// variable exp type: constant, reference, list and formula
		//
		if (ExpressionToolKit.isVariableExp(exp.expressionType()))
			type = ((IVariableExpression) exp).getDataType();
		//
		// tuple type
		//
		else if (ExpressionToolKit.isTupleExp(exp.expressionType()))
			type = -7;
		//
		// calculate type
		//
		else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
			type = -1;
		//
		// other type
		//
		else
			throw new DSException(5009, new Object[]{"not support exp type error",
					ExpressionTypes.getExpressionName(exp.expressionType())});

		return type;
	}

	/**
	 * operands of calculate exps are not checked here
	 */
	private void checkCalculate(IExpression exp, IExpression op1, IExpression op2, AttributeContainer attcontainer) {
	}

	/**
	 * logic only support sub-exps is boolean type
	 */
	private void checkLogicOperands(IExpression exp, IExpression op1, IExpression op2, AttributeContainer attcontainer) throws DSException {
		// This raises 5010 only when neither operand is a boolean expression or a variable. If one
		// side qualifies, the other is not rejected here.
		if (!ExpressionToolKit.isBooleanExp(op1.expressionType()) &&
			!ExpressionToolKit.isBooleanExp(op2.expressionType()) &&
			!ExpressionToolKit.isVariableExp(op1.expressionType()) &&
			!ExpressionToolKit.isVariableExp(op2.expressionType())) {
			throw new DSException(5010, new Object[]{"not support exp type error",
					ExpressionTypes.getExpressionName(op1.expressionType())});
		}

		// Variable operands are then resolved against the container with no transform, which
		// copies reference attributes and gives formulas their container type.
		if (ExpressionToolKit.isVariableExp(op1.expressionType()))
			resolveVariable(null, op1, attcontainer, 0);

		if (ExpressionToolKit.isVariableExp(op2.expressionType()))
			resolveVariable(null, op2, attcontainer, 0);
	}

	private IExpression resolveVariable(IVariableList variableList, IExpression variable, AttributeContainer attcontainer,
		int transformtype) throws DSException {
		// Dispatches on the operand kind and returns the same object after changing it. References
		// copy their container attributes and, under transform -7, must be boolean (5011).
		// Constants get their type from the transform. Lists are typed, must not be empty and must
		// not be nested. Formulas take their container type. A parameter is replaced only when it
		// sits inside a list. Any other kind raises 5014, and setter failures become 5015.
		try {
			if (ExpressionToolKit.isReference(variable.expressionType())) {

				JAttribute expAttReturn = attcontainer.getElementByAliasName(((IReference) variable).getName());

				copyAttributeTo(expAttReturn, (IReference) variable);

				if (transformtype == -7) {
					if (Types.isBooleanType(((IReference) variable).getDataType()) == false)
						throw new DSException(5011, new Object[]{"sub exp " + variable +
								" type error, must be boolean"});
				}
			} else if (ExpressionToolKit.isConstant(variable.expressionType())) {
				// constant maybe is db value, must check format and value
				// format
				IConstant constant = (IConstant) variable;

				resolveConstant(constant);

				// check if is a boolean constant
				if (transformtype == -7) {
					// With transform -7 the value is normalized to true or false; 0 means VARCHAR
					// (12); any other transform is used as the type code, so 4 makes the constant
					// INTEGER.
					normalizeBooleanConstant(constant);
				} else if (transformtype == 0) {
					constant.setDataType(12);
				} else {
					constant.setDataType(transformtype);
				}

				// Constants that still need parsing get the container's time zone, so date and
				// time literals follow the data source's zone.
				if (constant.needParse() == true) {
					ExpressionToolKit.applyAllConstantTimeZone(constant, this.attributeContainer.getTimeZone());
				}

			} else if (ExpressionToolKit.isVariableList(variable.expressionType())) {
				// resolve list
				IVariableList list = ((IVariableList) variable);
				// resolve constant
				IConstant constant = null;

				for (int i = 0; i < list.size(); i++) {
					IVariableExpression variableExpression = list.getVariableExp(i);

					if (ExpressionToolKit.isConstant(variableExpression.expressionType())) {
						constant = (IConstant) variableExpression;
						resolveConstant(constant);
					}
				}

				// The list takes the transform as its type, for example the left operand's type
				// when the list is the right side of an IN.
				list.setDataType(transformtype);

				// An IN with no values raises 5013; note that the list type has already been set
				// at this point.
				if (list.size() < 1) {
					throw new DSException(5013,
						new Object[]{"variable list is empty at IN exp"});
				}

				// every explist element resolve and type check
				for (int i = 0; i < list.size(); i++) {
					IVariableExpression listelement = list.getVariableExp(i);
					// check variablelist to be non-nested
					if (ExpressionToolKit.isReference(listelement.expressionType()) ||
						ExpressionToolKit.isVariableList(listelement.expressionType())) {
						throw new DSException(5013, new Object[]{
								"variable list can't includes "
								+ ExpressionTypes.getExpressionName(listelement.expressionType())});
					}
					// Passing the list as variableList lets a parameter member be replaced at its
					// own index through setInListElement.
					resolveVariable(list, listelement, attcontainer, transformtype);
				}
			} else if (ExpressionToolKit.isFormula(variable.expressionType())) {
				applyAttributeType(attcontainer.getElementByAliasName(((IFormula) variable).getName()), (IFormula) variable);
			} else if (variableList != null && ExpressionToolKit.isParameter(variable.expressionType())) {
				// add check parameter
				resolveParameter(variableList, variable, attcontainer,
					0, variableList.indexOf((IVariableExpression) variable));
			} else {
				throw new DSException(5014, new Object[]{"not support exp type error",
						ExpressionTypes.getExpressionName(variable.expressionType())});
			}
			return variable;

		} catch (ConditionException e) {
			throw new DSException(5015, new Object[]{"Condition Exception"},
				e);

		}
	}

	private void applyAttributeType(JAttribute attributeReturn, IFormula formula) {
		try {
			// A ConditionException from the setter is swallowed, so the formula keeps whatever
			// type it had before.
			formula.setDataType(attributeReturn.getDataType());
		} catch (ConditionException e) {
		}
	}

	private void normalizeBooleanConstant(IConstant constant) throws ConditionException, DSException {
		// A null constant becomes false. The words true and false, in any case, and numeric
		// strings are accepted: integer zero such as 0 or 00 becomes false, 5 or 2.5 becomes true,
		// and a word like TRUE keeps its text. Any other value raises 5012. Whichever branch runs,
		// the constant ends as BIT (-7).
		if (constant.isNull()) {
			// null means false
			constant.setValue("false");
		} else if (constant.getValue().equalsIgnoreCase("true") ||
			constant.getValue().equalsIgnoreCase("false") ||
			isNumeric(constant.getValue())) {
			if (isZeroValue(constant)) {
				constant.setValue("false");
			} else if (isNonZeroDbValue(constant)) {
				constant.setValue("true");
			}
		} else {
			throw new DSException(5012, new Object[]{
					"sub exp " + constant + " data value error, must be true or false or nonzero or 0"});
		}
		constant.setDataType(-7);
	}

	/**
	 * numeric and not an integer zero
	 */
	private boolean isNonZeroDbValue(IConstant constant) throws ConditionException {
		// For example, 3 gives true, 0 gives false, and abc gives false because it is not numeric.
		if (isNumeric(constant.getValue())) {
			return !isZeroValue(constant);
		} else {
			return false;
		}
	}

	/**
	 * is zero value, don't check numeric
	 */
	private boolean isZeroValue(IConstant constant) throws ConditionException {
		// Only an integer parse of zero counts, so 0, 00 and -0 give true, while 7, 0.0 and abc
		// give false.
		int iValue = -1;

		try {
			iValue = Integer.parseInt(constant.getValue());
			if (iValue != 0)
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	private boolean isNumeric(String value) {
		// Tries a long parse first and falls back to a double parse, so 12 and 1.5 are numeric and
		// abc is not; the double parse also accepts exponent forms such as 1e3.
		try {
			Long.parseLong(value);
			return true;
		} catch (NumberFormatException e) {
			try {
				Double.parseDouble(value);
				return true;
			} catch (NumberFormatException e1) {
				return false;
			}
		}
	}

	/**
	 * constants currently need no further resolution
	 */
	private void resolveConstant(IConstant constant) throws ConditionException {
	}

	/**
	 * checks the operands of a binary condition exp
	 */
	private void checkOperands(IExpression exp, IExpression op1, IExpression op2, AttributeContainer attcontainer)
		throws DSException {

		// The left operand must be a reference, constant, formula or calculation, or the check
		// fails with 5020. IN needs compatible types on both sides (5016), and LIKE needs VARCHAR
		// on at least one side (5017). Every other operator goes on to checkSubExpressions.
		ITupleExpression tupleExp = (ITupleExpression) exp;
		IOperator operator = tupleExp.getOperator();

		// check sub exp type
		checkOperandType(op1);

		// if is in
		if (OperatorToolKit.isIn(operator.operatorType())) {

			// data type can be compatible
			if (Types.isCompatible(dataTypeOf(op1), dataTypeOf(op2))) {
				return;
			} else {
				throw new DSException(5016,
					new Object[]{"sub exp 1 and sub exp 2 data type not compatible",
							ExpressionTypes.getExpressionName(op1.expressionType()),
							ExpressionTypes.getExpressionName(op2.expressionType())});
			}

		} else if (OperatorToolKit.isLike(operator.operatorType())) {
			// Because normalizeConstants has already retyped the constant, LIKE between an INTEGER
			// reference and a constant sees 4 on both sides and fails with 5017.
			if (dataTypeOf(op1) == 12 || dataTypeOf(op2) == 12)
				return;

			throw new DSException(5017, new Object[]{"exp root semantic error"});
		}

		checkSubExpressions(op1, op2, null, attcontainer);
	}

	/**
	 * for two operands (op3 null), checks that their data types match;
	 * numeric reference types are aligned to the larger type
	 */
	private void checkSubExpressions(IExpression op1, IExpression op2, IExpression op3, AttributeContainer container)
		throws DSException {
		// A pair of numeric variables returns after the one with the smaller type code is raised
		// through setReferenceType. For example, INTEGER (4) against DOUBLE (8) gives 4 > 8 false,
		// so op1 becomes 8. Non-numeric variables must have equal types. A variable paired with a
		// calculation, in either order, passes, as do two calculations. Every other combination
		// reaches 5018.
		try {
			if (op3 == null) {
				// for variable
				if (ExpressionToolKit.isVariableExp(op1.expressionType())) {
					// for variable and variable
					if (ExpressionToolKit.isVariableExp(op2.expressionType())) {
						int type1 = dataTypeOf(op1);
						int type2 = dataTypeOf(op2);

						if (Types.isNumeric(type1) && Types.isNumeric(type1)) {
							if (dataTypeOf(op1) > dataTypeOf(op2)) {
								setReferenceType(op2, type1);
							} else {
								setReferenceType(op1, type2);
							}
							return;

						} else if (dataTypeOf(op1) == dataTypeOf(op2))
						// other types must be equal
						{
							return;
						}
					}
					// calculate operands are not checked here
					else if (ExpressionToolKit.isCalculateExp(op2.expressionType()))
						return;
				}
				// calculate operands are not checked here
				else if (ExpressionToolKit.isCalculateExp(op1.expressionType())) {
					// A calculate op1 is accepted with a variable or calculate op2; any other op2
					// reaches the mismatch exception below.
					if (ExpressionToolKit.isVariableExp(op2.expressionType())) {
						return;
					}
					if (ExpressionToolKit.isCalculateExp(op2.expressionType())) {
						return;
					}
				}
				throw new DSException(5018, new Object[]{
						"sub-exp data type not matched", op1.toString(), op2.toString()});
			}
		} catch (ConditionException e) {
			throw new DSException(5019, new Object[]{"Condition Exception"}, e);
		}
	}

	/**
	 * for a reference, set its data type
	 * 
	 * @param op
	 * @param type
	 * @throws ConditionException
	 * 
	 */
	private void setReferenceType(IExpression op, int type) throws ConditionException {
		// Only a reference's type is changed; formulas, lists and constants keep their types.
		if (ExpressionToolKit.isReference(op.expressionType()))
			((IReference) op).setDataType(type);
		else if (ExpressionToolKit.isFormula(op.expressionType()) ||
			ExpressionToolKit.isVariableList(op.expressionType())) {
			// do not check formula, variablelist
		}
	}

	private void checkOperandType(IExpression op) throws DSException {
		// Accepts references, constants, formulas and calculations; lists, parameters, tuple nodes
		// and set nodes fall through to 5020.
		if (ExpressionToolKit.isVariableExp(op.expressionType())) {
			if (ExpressionToolKit.isReference(op.expressionType()))
				return;
			else if (ExpressionToolKit.isConstant(op.expressionType()))
				return;
			else if (ExpressionToolKit.isFormula(op.expressionType()))
				return;
		} else if (ExpressionToolKit.isCalculateExp(op.expressionType())) {
			return;
		}
		throw new DSException(5020, new Object[]{"not support exp type error",
				ExpressionTypes.getExpressionName(op.expressionType())});
	}

	private void checkSingleOperand(IExpression op1, IExpression op2) throws DSException {

		// The node is tested as a tuple first, so a single tuple node never reaches the
		// calculation or set branches.
		if (ExpressionToolKit.isTupleExp(op1.expressionType())) {
			checkSingleTuple(op1, op2, attributeContainer);
		} else if (ExpressionToolKit.isCalculateExp(op1.expressionType())) {
			checkFormula(op1, op2, attributeContainer);
		} else if (ExpressionToolKit.isSetExp(op1.expressionType())) {
			checkSortOrTopN(op1, op2, this.attributeContainer);
		} else {
			throw new DSException(5021, new Object[]{"not support exp type error",
					ExpressionTypes.getExpressionName(op1.expressionType())});
		}

	}

	/**
	 * checks a tuple or set sub-exp of sort and top N, then their operator
	 * information
	 */
	private void checkSortOrTopN(IExpression exp, IExpression op, AttributeContainer attcontainer) throws DSException {
		// Sort and top-N nodes share this path. A tuple or set child is run through check with no
		// transform, and because check edits nodes in place its return value is not needed. After
		// that, the node's operator information is validated.
		IExpression uncheckOp1 = null;
		//
		// (1) check sort
		//
		if (ExpressionToolKit.isSortExp(exp.expressionType())) {
			if (op != null &&
				(ExpressionToolKit.isTupleExp(op.expressionType()) || ExpressionToolKit.isSetExp(op.expressionType()))) {
				check(op, 0);
			}

			// uncheckOp1 is still null here, so only the operator information of the sort node is
			// examined.
			checkSortInformation(exp, uncheckOp1, this.attributeContainer);

		}
		//
		// (2) check topN exp
		//
		else if (ExpressionToolKit.isTopNExp(exp.expressionType())) {
			if (op != null &&
				(ExpressionToolKit.isTupleExp(op.expressionType()) || ExpressionToolKit.isSetExp(op.expressionType()))) {
				check(op, 0);
			}
			checkTopN(exp, uncheckOp1, this.attributeContainer);
		} else {
			throw new DSException(5022, new Object[]{"not support exp type error",
					ExpressionTypes.getExpressionName(exp.expressionType())});
		}
	}

	private void checkTopN(IExpression exp, IExpression op, AttributeContainer attcontainer) throws DSException {
		// The top-N type must pass OperatorInfoToolkit.isTopNType, or the check fails with 5023.
		// For types 0 and 1 a negative N raises 5024, and an N of zero passes.
		ITopNExpression tExp = (ITopNExpression) exp;
		ITopNOperator operator = (ITopNOperator) tExp.getOperator();
		ITopNInformation info = (ITopNInformation) operator.getOperatorInformation();
		int topn_type = info.getTopNType();

		if (OperatorInfoToolkit.isTopNType(topn_type)) {
			if (topn_type == 0 || topn_type == 1) {
				int n = info.getN();
				if (n < 0) {
					throw new DSException(5024, new Object[]{"topN N error"});
				}
				// if is percent
				if (topn_type == 3 || topn_type == 2) {
					double percent = info.getPercent();
					if (percent < 0) {
						throw new DSException(5025, new Object[]{
								"topN percent error"});
					}
				}

			}
		} else {
			throw new DSException(5023, new Object[]{"topN type error"});
		}

	}

	private void checkSortInformation(IExpression exp, IExpression op, AttributeContainer attcontainer)
		throws DSException {
		// A collector must hold at least one entry (5026). Each of its entries needs a valid sort
		// type (5027) and a reference whose alias exists in the container (5029). A single sort
		// information only has its sort type checked (5030), and any other information type is
		// accepted as it is.
		ISortOperator operator = (ISortOperator) ((ISortExpression) exp).getOperator();
		IOperatorInformation info = operator.getOperatorInformation();
		ISortInformation sortinfo = null;

		if (OperatorInfoToolkit.isSortInformationCollector(info.informationType())) {
			// sort information collector
			ISortInformationCollector collector = null;

			if (((ISortInformationCollector) info).size() < 1) {
				throw new DSException(5026, new Object[]{
						"sort information collector was null"});
			}

			collector = ((ISortInformationCollector) info);

			for (int i = 0; i < collector.size(); i++) {
				sortinfo = collector.getSortInformation(i);
				if (OperatorInfoToolkit.isSortType(sortinfo.getSortType()) == false) {
					throw new DSException(5027, new Object[]{
							"sort type error : " + sortinfo.getSortType()});
				}

				/*
				 * check referecne
				 */
				String name = null;
				try {
					// A failure to read the reference name is reported as 5028 before the
					// container lookup.
					name = sortinfo.getReference().getName();
				} catch (ConditionException e) {
					throw new DSException(5028, new Object[]{
							"Condition Exception"}, e);
				}

				if (attcontainer.getElementByAliasName(name) == null) {
					throw new DSException(5029, new Object[]{"reference " + name +
							"not found in att container"});
				}
			}
		} else if (OperatorInfoToolkit.isSortInformation(info.informationType())) {

			if (OperatorInfoToolkit.isSortType(((ISortInformation) info).getSortType()) == false) {
				throw new DSException(5030, new Object[]{"sort type error"});
			}
		} else {
			// otherwise---do nothing
		}
	}

	private void checkFormula(IExpression exp, IExpression op, AttributeContainer attcontainer) throws DSException {
	}

	private void checkSingleTuple(IExpression exp, IExpression op, AttributeContainer attcontainer) throws DSException {
		// Single condition nodes and single logic nodes go to their own checks, and a variable
		// node is checked as a boolean operand. Any other kind passes with no check, and setter
		// failures become 5031.
		try {
			//
			// (1) single condition
			//
			if (ExpressionToolKit.isSingleConditionExp(exp.expressionType())) {
				checkSingleCondition(exp, op, attcontainer);
			}
			//
			// (2) single logic
			//
			else if (ExpressionToolKit.isSingleLogicExp(exp.expressionType())) {
				checkSingleLogic(exp, op, attcontainer);
			}
			//
			// (3) single exp contains 'boolean' variable, resolve
			// transformtype BOOLEAN
			//
			else if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
				checkParameterOperand(exp, op, attcontainer, -7);
			}
		} catch (ConditionException e) {
			throw new DSException(5031, new Object[]{"Condition Exception"}, e);
		}
	}

	private void checkSingleLogic(IExpression exp, IExpression op, AttributeContainer attcontainer) throws DSException {

		try {
			// The operand is rendered first so that the 5033 message can quote it.
			String op_toexp = op.toExpString();

			/*
			 * single logic operand is a variable
			 */
			if (ExpressionToolKit.isVariableExp(op.expressionType())) {
				// A variable operand of NOT goes through checkParameterOperand with transform -7,
				// so a constant is turned into a boolean and a formula must be BIT.
				checkParameterOperand(exp, op, attcontainer, -7);
			}
			/*
			 * single logic operand is a boolean exp
			 */
			else if (ExpressionToolKit.isBooleanExp(op.expressionType())) {
			} else {
				throw new DSException(5033, new Object[]{"sub exp " + op_toexp +
						" data type error, must be boolean"});
			}
		} catch (ConditionException e) {
			throw new DSException(5032, new Object[]{"Condition Exception"}, e);
		}

	}

	private void checkParameterOperand(IExpression exp, IExpression op, AttributeContainer attcontainer, int type)
		throws DSException, ConditionException {
		/*
		 * single logic operand is reference
		 */
		if (ExpressionToolKit.isReference(op.expressionType())) {
			// A reference only copies its container attributes here; its data type is not checked
			// for boolean.
			JAttribute expAttReturn = attcontainer.getElementByAliasName(op.getName());

			copyAttributeTo(expAttReturn, (IReference) op);
		}
		/*
		 * single logic operand is parameter, change with constant
		 */
		else if (ExpressionToolKit.isParameter(op.expressionType())) {
			/*
			 * replace parameter with constant
			 */
			IExpression uncheck_op = resolveParameter(exp, op, attcontainer, 1, 1);
			/*
			 * check replaced constant
			 */
			if (type == -7) {
				checkBooleanParameter(uncheck_op);
			}
		}
		/*
		 * single logic operand is formula
		 */
		else if (ExpressionToolKit.isFormula(op.expressionType())) {

			// The formula's container element is cast to FormulaMapping, and its type must be BIT
			// (-7), or the check fails with 5035.
			FormulaMapping att = (FormulaMapping) attcontainer.getElementByAliasName(op.getName());

			if (att.getDataType() != -7) {
				throw new DSException(5035, new Object[]{"sub exp " + op.toExpString() +
						" data type error, must be boolean"});
			}
		}
		/*
		 * single logic operand is constant
		 */
		else if (ExpressionToolKit.isConstant(op.expressionType()) && type == -7) {
			// A constant is accepted only under transform -7; lists and constants under any other
			// transform fall through to 5035.
			normalizeBooleanConstant((IConstant) op);
		} else {
			throw new DSException(5035, new Object[]{"sub exp " + op.toExpString() +
					" data type error, must be boolean"});
		}
	}

	private void checkBooleanParameter(IExpression op) throws DSException, ConditionException {
		// A substituted reference or constant must already be BIT (-7), or the check fails with
		// 5037. A formula is accepted with no type check, and any other kind raises 5036.
		if (ExpressionToolKit.isReference(op.expressionType())) {
			if (((IReference) op).getDataType() == -7) {
				// right check
			} else {
				throw new DSException(5037, new Object[]{
						"parameter object must be boolean"});
			}
		}
		// constant
		else if (ExpressionToolKit.isConstant(op.expressionType())) {
			if (((IConstant) op).getDataType() == -7) {
				// right check
			} else {
				throw new DSException(5037, new Object[]{
						"parameter object must be boolean"});
			}
		} else if (ExpressionToolKit.isFormula(op.expressionType())) {
			// right check
		} else {
			throw new DSException(5036, new Object[]{"parameter replace error"});
		}
	}

	/**
	 * replace parameter object to constant/reference and set it into exp
	 * 
	 * @param exp
	 * @param op
	 * @param attcontainer
	 * @param binarytype
	 *            1 single, 2 binary, 3 triple, otherwise IN list
	 * @param position
	 * @return the replacement, or op if it is not a parameter
	 * @throws DSException
	 */
	private IExpression resolveParameter(IExpression exp, IExpression op, AttributeContainer attcontainer,
		int binarytype, int position) throws DSException {

		// Looks up the parameter's container element, which is expected to be a ParameterMapping.
		// It builds a reference if the parameter's value names a DB field and a typed constant
		// otherwise. The replacement is written into exp through the setter chosen by binarytype
		// and position, and then returned. Operands that are not parameters come back unchanged
		// and nothing is written.
		if (ExpressionToolKit.isParameter(op.expressionType())) {
			JAttribute expAttReturn = null;

			try {
				expAttReturn = attcontainer.getElementByAliasName(op.getName());

				JParameter parameterObject = ((ParameterMapping) expAttReturn).getParameter();
				IVariableExpression replaceOperand = null;

				/*
				 * is check value format
				 */
				if (isColumnParameter(parameterObject, attcontainer)) {
					// The parameter's value names a DB field, so the operand becomes a reference
					// to that field carrying the field's attributes.
					replaceOperand = createParameterReference(parameterObject, ((ParameterMapping) expAttReturn),
						attcontainer);
				} else {
					// check parameter constant object
					replaceOperand = createParameterConstant(((ParameterMapping) expAttReturn), expAttReturn.getDataType());

				}
				/*
				 * change symbol to constant/reference
				 */
				if (binarytype == 1)
					setSingleOperand(exp, replaceOperand);
				else if (binarytype == 2) {
					setBinaryOperand(exp, replaceOperand, position);
				} else if (binarytype == 3) {
					setTripleOperand(exp, replaceOperand, position);
				} else {
					// element of an IN list
					setInListElement(exp, replaceOperand, position);
				}

				return replaceOperand;
			} catch (ConditionException e) {
				throw new DSException(5038, new Object[]{"Condition Exception"}, e);
			}
		}

		return op;
	}

	private IExpression resolveParameterValue(IExpression exp, IExpression op, AttributeContainer attcontainer)
		throws DSException {

		// Builds the same replacement as resolveParameter but leaves exp untouched; the multi
		// branch of check stores the result into its array instead.
		if (ExpressionToolKit.isParameter(op.expressionType())) {
			JAttribute expAttReturn = null;

			try {
				expAttReturn = attcontainer.getElementByAliasName(op.getName());

				JParameter parameterObject = ((ParameterMapping) expAttReturn).getParameter();

				IExpression replaceOperand = null;

				/*
				 * is check value format
				 */
				if (isColumnParameter(parameterObject, attcontainer)) {
					replaceOperand = createParameterReference(parameterObject, ((ParameterMapping) expAttReturn),
						attcontainer);
				} else {
					// check parameter constant object
					replaceOperand = createParameterConstant(((ParameterMapping) expAttReturn), expAttReturn.getDataType());

				}

				return replaceOperand;
			} catch (ConditionException e) {
				throw new DSException(5038, new Object[]{"Condition Exception"}, e);
			}
		}

		return op;
	}

	private void setInListElement(IExpression exp, IVariableExpression replaceOperand, int position) throws DSException {
		// exp is the list itself, and position is the member's index from indexOf. A constant or
		// formula replacement is stored at that index. A reference, which a column parameter
		// produces, raises 5039, so inside an IN list only constant parameters can be swapped in.
		IVariableList list = (IVariableList) exp;

		try {
			if (ExpressionToolKit.isConstant(replaceOperand.expressionType())) {
				list.setConstant((IConstant) replaceOperand, position);
			} else if (ExpressionToolKit.isFormula(replaceOperand.expressionType())) {
				list.setFormula((IFormula) replaceOperand, position);
			} else {
				throw new DSException(5039, new Object[]{"sub exp typ error : " +
						ExpressionTypes.getExpressionName(replaceOperand.expressionType())});
			}

		} catch (ConditionException e) {
			throw new DSException(5040, new Object[]{"can not set sub exp in IN exp"},
				e);
		}
	}

	private boolean isColumnParameter(JParameter parameterObject, AttributeContainer attcontainer) throws DSException {
		/*
		 * if is not a reference, strip surrounding double quotes
		 */
		String dbvlaue = null;

		// A value that is not a reference has one pair of surrounding double quotes removed first.
		// It is then matched against every DB field alias without regard to case, so a value of
		// "ORDER_ID" in quotes matches a field aliased order_id.
		if (parameterObject.isReference())
			dbvlaue = parameterObject.getDbValue().toString();
		else
			dbvlaue = stripQuotes(parameterObject.getDbValue().toString());

		JDSDataField[] allDBFields = attcontainer.getAllDBFields();
		for (int i = 0; i < allDBFields.length; i++) {
			if (allDBFields[i].getAliasName().equalsIgnoreCase(dbvlaue)) {
				return true;
			}
		}
		return false;
	}

	private void setTripleOperand(IExpression exp, IVariableExpression replaceOperand, int position)
		throws ConditionException {

		// Positions 1 to 3 pick the operand slot; any other position, or a parent that is neither
		// a triple condition nor a triple calculation, leaves exp unchanged.
		if (ExpressionToolKit.isTripleConditonExp(exp.expressionType())) {
			if (position == 1) {
				((ITripleConditionExpression) exp).setExpression1(replaceOperand);
			} else if (position == 2) {
				((ITripleConditionExpression) exp).setExpression2(replaceOperand);
			} else if (position == 3) {
				((ITripleConditionExpression) exp).setExpression3(replaceOperand);
			}
		} else if (ExpressionToolKit.isTripleCalculateExp(exp.expressionType())) {
			if (position == 1) {
				((ITripleCalculateExpression) exp).setExpression1(replaceOperand);
			} else if (position == 2) {
				((ITripleCalculateExpression) exp).setExpression2(replaceOperand);
			} else if (position == 3) {
				((ITripleCalculateExpression) exp).setExpression3(replaceOperand);
			}
		}
	}

	private void setBinaryOperand(IExpression exp, IVariableExpression replaceOperand, int position)
		throws ConditionException {
		// Position 1 replaces the first operand and any other value replaces the second, for
		// condition, logic and calculation nodes alike.
		if (ExpressionToolKit.isBinaryTupleExp(exp.expressionType())) {
			if (ExpressionToolKit.isBinaryConditionExp(exp.expressionType())) {
				IBinaryConditionExpression binaryCon = (IBinaryConditionExpression) exp;
				if (position == 1) {
					binaryCon.setExpression1(replaceOperand);
				} else {
					binaryCon.setExpression2(replaceOperand);
				}
			} else if (ExpressionToolKit.isBinaryLogicExp(exp.expressionType())) {
				IBinaryLogicExpression binaryLogic = (IBinaryLogicExpression) exp;
				if (position == 1) {
					binaryLogic.setExpression1(replaceOperand);
				} else {
					binaryLogic.setExpression2(replaceOperand);
				}
			}
		} else if (ExpressionToolKit.isBinaryCalculateExp(exp.expressionType())) {
			if (position == 1) {
				((IBinaryCalculateExpression) exp).setExpression1(replaceOperand);
			} else {
				((IBinaryCalculateExpression) exp).setExpression2(replaceOperand);
			}
		}
	}

	private void setSingleOperand(IExpression exp, IVariableExpression replaceOperand) throws ConditionException {
		// Only single condition and single logic nodes take the replacement. A single calculation
		// or set parent is left unchanged, although the caller still receives the replacement.
		if (ExpressionToolKit.isSingleConditionExp(exp.expressionType()))
			((ISingleConditionExpression) exp).setExpression(replaceOperand);
		else if (ExpressionToolKit.isSingleLogicExp(exp.expressionType()))
			((ISingleLogicExpression) exp).setExpression(replaceOperand);
	}

	private IReference createParameterReference(JParameter parameterObject, ParameterMapping expAtt,
		AttributeContainer attcontainer) throws DSException, ConditionException {
		/*
		 * this db value as dbfield name, return DSDataField
		 */
		JDSDataField datafield = (JDSDataField) attcontainer.getElementByAliasName(parameterObject.isReference()
				? parameterObject.getDbValue().toString() : stripQuotes(parameterObject.getDbValue().toString()));

		if (datafield != null) {

			/*
			 * create reference, copy attribute
			 */
			IReference op = ExpressionFactoryCreator.getIExpressionFactory()
					.createReference(datafield.getAliasName());

			copyAttributeTo(datafield, op);

			return op;
		} else {
			throw new DSException(5041, new Object[]{
					"can not get JDSDataField in att container"});
		}
	}

	private String stripQuotes(String dbvlaue) {
		// delete ".." quotation
		if (dbvlaue.startsWith("\"") && dbvlaue.endsWith("\"")) {
			// The first and last characters are removed, so for "\"abc\"" the result is "abc" and
			// "\"\"" gives an empty string.
			dbvlaue = dbvlaue.substring(1, dbvlaue.length() - 1);
		}
		return dbvlaue;
	}

	private void copyAttributeTo(JAttribute expAttReturn, IReference op) throws DSException {
		try {
			// Copies seven properties: data type, length, case sensitivity, currency flag,
			// nullability, precision and scale. A failure in any setter becomes 5042, and the
			// properties set before it keep their new values.
			op.setDataType(expAttReturn.getDataType());
			op.setLength(expAttReturn.getLength());
			op.setCaseSensitive(expAttReturn.isCaseSensitive());
			op.setCurrency(expAttReturn.isCurrency());
			op.setNullable(expAttReturn.isNullable());

			op.setPrecision(expAttReturn.getPrecision());
			op.setScale(expAttReturn.getScale());
		} catch (ConditionException e) {
			throw new DSException(5042,
				new Object[]{"Condition Exception"}, e);
		}
	}

	private void checkSingleCondition(IExpression exp, IExpression op, AttributeContainer attcontainer)
		throws DSException, ConditionException {

		/*
		 * op is parameter, change with constant
		 */
		if (ExpressionToolKit.isParameter(op.expressionType())) {
			/*
			 * replace parameter with constant
			 */
			resolveParameter(exp, op, attcontainer, 1, 1);
		}
		/*
		 * constant, treated as varchar
		 */
		else if (ExpressionToolKit.isConstant(op.expressionType())) {
			((IConstant) op).setDataType(12);
			resolveConstant(((IConstant) op));
		}
		/*
		 * reference, get data type
		 */
		else if (ExpressionToolKit.isReference(op.expressionType())) {
			JAttribute attribute = attcontainer.getElementByAliasName(op.getName());
			copyAttributeTo(attribute, (IReference) op);
		}
		/*
		 * formula, do nothing
		 */
		else if (ExpressionToolKit.isFormula(op.expressionType())) {

		}
	}

	private IConstant createParameterConstant(ParameterMapping parameterMapping, int type) throws DSException,
		ConditionException {
		// The constant is named from the mapping's name with surrounding quotes removed, and its
		// value is the formatted DbValue. Integer kinds widen to BIGINT (-5), so a SMALLINT (5)
		// parameter yields a BIGINT constant. FLOAT widens to DOUBLE (8); BIT, DECIMAL, VARCHAR,
		// DATE, TIME and TIMESTAMP keep their codes. Any other type leaves the switch with 5044,
		// which is not caught by the ConditionException handler.
		IConstant r = null;
		String nullLabel = stripQuotes(parameterMapping.getName());
		r = new ConstantImpl(nullLabel);
		try {
			r.setValue(this.formatDbValue(parameterMapping.getDbValue()));
			// values are java.sql.Types codes
			switch (type) {
				case -7: // BIT
					r.setDataType(-7);
					break;
				case -6: // TINYINT
				case -5: // BIGINT
				case 4: // INTEGER
				case 5: // SMALLINT
					r.setDataType(-5);
					break;
				case 3: // DECIMAL
					r.setDataType(3);
					break;
				case 6: // FLOAT
				case 8: // DOUBLE
					r.setDataType(8);
					break;
				case 12: // VARCHAR
					r.setDataType(12);
					break;
				case 91: // DATE
					r.setDataType(91);
					break;
				case 92: // TIME
					r.setDataType(92);
					break;
				case 93: // TIMESTAMP
					r.setDataType(93);
					break;
				default:
					throw new DSException(5044, new Object[]{
							"constant parameter data type error : " + type});
			}
		} catch (ConditionException e) {
			throw new DSException(5045, new Object[]{"Condition Exception"},
				e);
		}

		return r;
	}

	private String formatDbValue(DbValue dbvalue) {
		String r = null;
		SimpleDateFormat dateformat = null;

		// DATE, TIME and TIMESTAMP values are cast to their Db subclasses and formatted with fixed
		// patterns. A new SimpleDateFormat is made for each call, so the JVM's default zone
		// applies and no formatter is shared. Every other SQL type uses the value's toString.
		if (dbvalue.getSqlType() == 91) {
			// format DbDate
			dateformat = new SimpleDateFormat("yyyy-MM-dd");
			r = dateformat.format(((DbDate) dbvalue).getDate());
		} else if (dbvalue.getSqlType() == 92) {
			// format DbTime
			dateformat = new SimpleDateFormat("HH:mm:ss");
			r = dateformat.format(((DbTime) dbvalue).getTime());
		} else if (dbvalue.getSqlType() == 93) {
			// format DbTimestamp
			dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			r = dateformat.format(((DbTimestamp) dbvalue).getTimestamp());
		} else {
			r = dbvalue.toString();
		}

		return r;
	}

	private IExpression getThirdOperand(IExpression exp, AttributeContainer attcontainer) throws DSException {
		IExpression operator = null;
		// Accepts only triple nodes and raises 5046 otherwise. A parameter in the third slot is
		// replaced and written into exp at position 3 before it is returned.
		if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType()))
				operator = ((ITripleTupleExpression) exp).getExpression3();
			else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				operator = ((ITripleCalculateExpression) exp).getExpression3();

			if (ExpressionToolKit.isParameter(operator.expressionType())) {
				operator = resolveParameter(exp, operator, attcontainer, 3, 3);
			}

			return operator;
		}
		throw new DSException(5046, new Object[]{"exp type error, have not sub-exp"});
	}

	private IExpression getSecondOperand(IExpression exp, AttributeContainer attcontainer) throws DSException {
		IExpression operator = null;
		// Binary nodes read their second operand and write a replaced parameter with binarytype 2;
		// triple nodes use binarytype 3. Both use position 2, and any other node kind raises 5047.
		if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType()))
				operator = ((IBinaryTupleExpression) exp).getExpression2();
			else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				operator = ((IBinaryCalculateExpression) exp).getExpression2();

			if (ExpressionToolKit.isParameter(operator.expressionType())) {
				operator = resolveParameter(exp, operator, attcontainer, 2, 2);
			}

		} else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType()))
				operator = ((ITripleTupleExpression) exp).getExpression2();
			else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				operator = ((ITripleCalculateExpression) exp).getExpression2();

			if (ExpressionToolKit.isParameter(operator.expressionType())) {
				operator = resolveParameter(exp, operator, attcontainer, 3, 2);
			}
		} else {
			throw new DSException(5047,
				new Object[]{"exp type error, have not sub-exp"});
		}

		return operator;
	}

	private IExpression getFirstOperand(IExpression exp, AttributeContainer attcontainer) throws DSException {
		IExpression operator = null;

		// Single tuple, calculation and set nodes may give a null child, which is returned so that
		// the recursion can skip it. A parameter child is replaced and written into exp under the
		// node's arity (1, 2 or 3) at position 1. Nodes that are not single, binary or triple
		// raise 5048.
		if (ExpressionToolKit.isSingleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType()))
				operator = ((ISingleTupleExpression) exp).getExpression();
			else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				operator = ((ISingleCalculateExpression) exp).getExpression();
			else if (ExpressionToolKit.isSetExp(exp.expressionType()))
				operator = ((ISetExpression) exp).getExpression();

			if (operator != null && ExpressionToolKit.isParameter(operator.expressionType())) {
				operator = resolveParameter(exp, operator, attcontainer, 1, 1);
			}
		} else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType()))
				operator = ((IBinaryTupleExpression) exp).getExpression1();
			else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				operator = ((IBinaryCalculateExpression) exp).getExpression1();

			if (operator != null && ExpressionToolKit.isParameter(operator.expressionType())) {
				operator = resolveParameter(exp, operator, attcontainer, 2, 1);
			}

		} else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
			if (ExpressionToolKit.isTupleExp(exp.expressionType()))
				operator = ((ITripleTupleExpression) exp).getExpression1();
			else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				operator = ((ITripleCalculateExpression) exp).getExpression1();

			if (operator != null && ExpressionToolKit.isParameter(operator.expressionType())) {
				operator = resolveParameter(exp, operator, attcontainer, 3, 1);
			}
		} else {
			throw new DSException(5048, new Object[]{"exp type error, have not sub-exp"});
		}
		return operator;
	}
}
