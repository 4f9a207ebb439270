/*
 * Converts between engine filter expressions and a flat list of FilterCondition entries.
 * getFilterExpression gathers consecutive AND-linked entries into left-nested AND chains, closing
 * a group at each entry whose logic is not AND, and ORs the groups left to right.
 * toFilterConditions reverses this for a single condition or an OR of AND chains. It restores
 * entry order, marks each group's last entry OR and the final entry END. Per condition, operator
 * names map to the engine's operator type codes and back, and colType selects a formula or a
 * reference variable.
 */
package jet.web.dhtml.filter;

import com.mirevo.util.JDLog;

import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class FilterToolkit {
	
	/**
	 * Rebuilds one FilterCondition with logic left null for the caller to set. The first switch
	 * names the operator, and the second reads operands by shape. Null checks take one operand and
	 * get an empty value. Between ranges take three and get a two-entry Vector of constant values.
	 * Every other operator takes two.
	 */
	private static FilterCondition toFilterCondition(IConditionExpression cond)
			throws JDException,
			ConditionException {
		String formatCol = null;
		Object formatValue = null;
		Object col;
		int opType = cond.getOperator().operatorType();
		switch (opType) {
		case 556793872:
			formatCol = "eq";
			break;
		case 556793920:
			formatCol = "gt";
			break;
		case 556793984:
			formatCol = "geq";
			break;
		case 556794112:
			formatCol = "lt";
			break;
		case 556794368:
			formatCol = "leq";
			break;
		case 556793888:
			formatCol = "neq";
			break;
		case 556793860:
			formatCol = "like";
			break;
		case 556793864:
			formatCol = "notlile";
			break;
		case 556793857:
			formatCol = "in";
			break;
		case 556793858:
			formatCol = "notin";
			break;
		case 1093664769:
			formatCol = "between";
			break;
		case 1093664770:
			formatCol = "notbetween";
			break;
		case 288358401:
			formatCol = "isnull";
			break;
		case 288358402:
			formatCol = "isnotnull";
			break;
		default:
			if (JDLog.isError(3))
				JDLog.error(3, 2910279);
			new JDException(910048);
		}
		col = null;
		String colType = null;
		
		 switch(opType){
		 case 288358401:
		 case 288358402:
				IExpression expr = ((ISingleConditionExpression) cond)
						.getExpression();
				// Each shape checks its column operand's expression type and throws a JDException
				// on a mismatch. An IFormula column gets colType formula; any other variable gets
				// dbfiled.
				if (expr.expressionType() != 32769) {
					if (JDLog.isError(2)) {
						JDLog.error(2, 2910280);
					}
					throw new JDException(910046);
				}
				IVariableExpression iVar = (IVariableExpression) expr;
				if (iVar instanceof IFormula)
					colType = "formula";
				else
					colType = "dbfiled";
				formatValue = "";
				col = iVar.getName();

			 break;
		 case 1093664769:
		 case 1093664770:
			IExpression expr1_T = ((ITripleConditionExpression) cond)
					.getExpression1();
			IExpression expr2_T = ((ITripleConditionExpression) cond)
					.getExpression2();
			IExpression expr3_T = ((ITripleConditionExpression) cond)
					.getExpression3();
			if (expr1_T.expressionType() != 32769) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910280);
				}
				throw new JDException(910046);
			}
			IVariableExpression iVar1_T = (IVariableExpression) expr1_T;
			col = iVar1_T.getName();
			if (iVar1_T instanceof IFormula)
				colType = "formula";
			else
				colType = "dbfiled";

			if (expr2_T.expressionType() != 32770
					|| expr3_T.expressionType() != 32770) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910281);
				}
				throw new JDException(910047);
			} else {
				Vector vals_vec_T = new Vector();
				IConstant iCons2_T = (IConstant) expr2_T;
				vals_vec_T.add(iCons2_T.getValue());
				IConstant iCons3_T = (IConstant) expr3_T;
				vals_vec_T.add(iCons3_T.getValue());
				formatValue = vals_vec_T;
			}

			break;
			default:
			 IExpression expr1_B = ((IBinaryConditionExpression) cond)
						.getExpression1();
				IExpression expr2_B = ((IBinaryConditionExpression) cond)
						.getExpression2();
				if (expr1_B.expressionType() != 32769
						&& expr1_B.expressionType() != 32772) {
					if (JDLog.isError(2)) {
						JDLog.error(2, 2910280);
					}
					throw new JDException(910046);
				}
				IVariableExpression iVar1 = (IVariableExpression) expr1_B;
				String colName = iVar1.getName();
				col = colName;
				if (iVar1 instanceof IFormula)
					colType = "formula";
				else
					colType = "dbfiled";

				// For in and notin, a list operand becomes a Vector of its constant values, and
				// the break leaves the switch so the single-constant check below is skipped. A
				// non-list operand is read as one constant.
				if (opType == 556793857 || opType == 556793858) {
					if (expr2_B.expressionType() == 32784) {
						IVariableList iVariableList = (IVariableList) expr2_B;
						Vector vals_vec = new Vector();
						for (int i = 0; i < iVariableList.size(); i++) {
							IVariableExpression iVarExp = iVariableList
									.getVariableExp(i);
							if (iVarExp.expressionType() != 32770) {
								if (JDLog.isError(2)) {
									JDLog.error(2, 2910281);
								}
								throw new JDException(910047);
							}
							IConstant iCons = (IConstant) iVarExp;
							vals_vec.add(iCons.getValue());
						}
						formatValue = vals_vec;
						break;
					}

				}

				if (expr2_B.expressionType() != 32770) {
					if (JDLog.isError(2)) {
						JDLog.error(2, 2910281);
					}
					throw new JDException(910047);
				} else {
					IConstant iCons2 = (IConstant) expr2_B;
					formatValue = iCons2.getValue();
				}

			 break;

		 }
		
		return new FilterCondition((String) col, formatCol,
				formatValue, null, colType);

	}

	/**
	 * Builds an engine condition from a FilterCondition. An array or Vector value becomes a
	 * variable list of constants and a String becomes one constant, both before the operator is
	 * known.
	 */
	private static IConditionExpression toConditionExpression(FilterCondition c)
			throws ConditionException, JDException {
		String colName = c.col;
		String op = c.operate;
		String opType = c.colType;
		Object val = c.value;

		IExpressionFactory iFact = ExpressionFactoryCreator
				.getIExpressionFactory();
		IOperatorFactory iOpFact = ExpressionFactoryCreator
				.getIOperatorFactory();
		IConditionExpression cond = null;
		IVariableExpression iVar = null;
		if (opType.equals("formula"))
			iVar = iFact.createFormula(colName);
		else
			iVar = iFact.createReference(colName);
		IConstant iConst = null;
		IVariableList iVarList = null;
		if (val instanceof Object[]) {
			String[] values = (String[]) val;
			iVarList = iFact.createVariableList("");
			for (int i = 0; i < ((String[]) val).length; i++) {
				iConst = iFact.createConstant(values[i]);
				iVarList.addConstant(iConst);
			}
		} else if (val instanceof Vector) {
			Vector vals = (Vector) val;
			iVarList = iFact.createVariableList("");
			for (int i = 0; i < vals.size(); i++) {
				iConst = iFact.createConstant((String) vals.get(i));
				iVarList.addConstant(iConst);
			}
		} else if (val instanceof String) {
			iConst = iFact.createConstant((String) val);
		}

		// Operator names match case-insensitively; an unknown name throws before any expression is
		// built.
		int opType2 = -1;
		if (op.equalsIgnoreCase("eq"))
			opType2 = 556793872;
		else if (op.equalsIgnoreCase("gt"))
			opType2 = 556793920;
		else if (op.equalsIgnoreCase("geq"))
			opType2 = 556793984;
		else if (op.equalsIgnoreCase("lt"))
			opType2 = 556794112;
		else if (op.equalsIgnoreCase("leq"))
			opType2 = 556794368;
		else if (op.equalsIgnoreCase("neq"))
			opType2 = 556793888;
		else if (op.equalsIgnoreCase("like"))
			opType2 = 556793860;
		else if (op.equalsIgnoreCase("notlile"))
			opType2 = 556793864;
		else if (op.equalsIgnoreCase("in"))
			opType2 = 556793857;
		else if (op.equalsIgnoreCase("notin"))
			opType2 = 556793858;
		else if (op.equalsIgnoreCase("between"))
			opType2 = 1093664769;
		else if (op.equalsIgnoreCase("notbetween"))
			opType2 = 1093664770;
		else if (op.equalsIgnoreCase("isnull"))
			opType2 = 288358401;
		else if (op.equalsIgnoreCase("isnotnull"))
			opType2 = 288358402;
		else {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910279);
			}
			throw new JDException(910048);
		}
		
		 switch(opType2){
		 case 288358401:
		 case 288358402:
			 cond= iFact.createSingleConditionExp(iOpFact.createSingleConsitionOp(opType2), iVar); break;
			 // The range bounds are the first two list entries, so the value must be an array or
			 // Vector holding at least two strings.
			 case 1093664769:
			 case 1093664770:
				 cond = iFact.createTripleConditionExp(iOpFact
							.createTripleConditionOp(opType2), iVar,
							iVarList.getVariableExp(0),
							iVarList.getVariableExp(1)); break;
			 default:
				 IBinaryConditionOperator iBinaryOp = iOpFact
							.createBinaryConditionOp(opType2);
					// The list is used when the value was an array or Vector; a String value falls
					// back to a single constant.
					if (opType2 == 556793857 || opType2 == 556793858) {
						if (iVarList != null)
							cond = iFact.createBinaryConditionExp(iBinaryOp,
									iVar, iVarList);
						else if (iConst != null)
							cond = iFact.createBinaryConditionExp(iBinaryOp,
									iVar, iConst);
					} else
						cond = iFact.createBinaryConditionExp(iBinaryOp, iVar,
								iConst);
						break;

		 }
		
		
		return cond;
	}

	/**
	 * Picks the factory overload by whether each side is a logic expression or a condition; a side
	 * of any other kind leaves the result null.
	 */
	private static IBinaryLogicExpression combineLogic(IExpression exp1,
			IExpression exp2, String opName) throws ConditionException,
			JDException {
		IBinaryLogicOperator opType = toLogicOperator(opName);
		IExpressionFactory facFactory = ExpressionFactoryCreator
				.getIExpressionFactory();
		IBinaryLogicExpression blExp = null;
		if (exp1 instanceof IBinaryLogicExpression) {
			if (exp2 instanceof IBinaryLogicExpression)
				blExp = facFactory.createBinaryLogicExp(opType,
						(IBinaryLogicExpression) exp1,
						(IBinaryLogicExpression) exp2);
			else if (exp2 instanceof IConditionExpression)
				blExp = facFactory.createBinaryLogicExp(opType,
						(IBinaryLogicExpression) exp1,
						(IConditionExpression) exp2);
		} else if (exp1 instanceof IConditionExpression) {
			if (exp2 instanceof IBinaryLogicExpression)
				blExp = facFactory.createBinaryLogicExp(opType,
						(IConditionExpression) exp1,
						(IBinaryLogicExpression) exp2);
			else if (exp2 instanceof IConditionExpression)
				blExp = facFactory.createBinaryLogicExp(opType,
						(IConditionExpression) exp1,
						(IConditionExpression) exp2);
		}
		return blExp;
	}

	/**
	 * AND and OR map to the engine's logic operator codes; any name other than these and END
	 * throws.
	 */
	private static IBinaryLogicOperator toLogicOperator(String opName)
			throws ConditionException, JDException {
		IOperatorFactory facFactory = ExpressionFactoryCreator
				.getIOperatorFactory();
		int opType = -1;
		if (opName.equalsIgnoreCase("AND"))
			opType = -2125463550;
		else if (opName.equalsIgnoreCase("OR"))
			opType = -2125463548;
		else if (!opName.equalsIgnoreCase("END")) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910278);
			}
			throw new JDException(910045);
		}
		return facFactory.createBinaryLogicOp(opType);
	}

	/**
	 * Recursively ANDs entries from index onward into one left-nested chain, so AND-linked a, b, c
	 * become (a AND b) AND c. An entry whose logic is not AND ends the chain: the chain goes into
	 * conditions and the next index is returned. If the list runs out while still in an AND chain,
	 * that chain is not added.
	 */
	private static int buildConditions(IExpression left, Vector conditions,
			Vector filter, int index) throws ConditionException, JDException {
		if (index >= filter.size())
			return index;
		FilterCondition filterCondition = (FilterCondition) filter.get(index);
		IConditionExpression right = toConditionExpression(filterCondition);
		boolean lastEnd = filterCondition.logic.equals("AND");
		if (left == null) {
			if (lastEnd)
				return buildConditions(right, conditions, filter, index + 1);
			else {
				conditions.add(right);
				return index + 1;
			}
		} else {

			IBinaryLogicExpression blExp = combineLogic(left, right, "AND");
			if (lastEnd)
				return buildConditions(blExp, conditions, filter, index + 1);
			else {
				conditions.add(blExp);
				return index + 1;
			}
		}
	}

	/**
	 * Pushes the leaves of a left-nested AND chain right to left, all marked AND. For (a AND b)
	 * AND c it pushes c, b, a, so popping yields a, b, c. The right operand must be a condition
	 * and the left a condition or another AND chain. An OR at this level throws.
	 */
	private static void pushConditions(Stack conditions, IExpression exp)
			throws ConditionException, JDException {
		if (exp instanceof IConditionExpression) {
			FilterCondition filterCondition = toFilterCondition((IConditionExpression) exp);
			filterCondition.logic = "AND";
			conditions.push(filterCondition);
		} else if (exp instanceof IBinaryLogicExpression) {
			IBinaryLogicExpression opExp = (IBinaryLogicExpression) exp;
			IExpression exp1 = opExp.getExpression1();
			IExpression exp2 = opExp.getExpression2();
			String opName = getLogicName(opExp);
			if (opName.equals("AND")) {
				if (exp2.expressionType() == 1314818
						|| exp2.expressionType() == 1576962
						|| exp2.expressionType() == 1183746) {
					FilterCondition filterCondition = toFilterCondition((IConditionExpression) exp2);
					filterCondition.logic = "AND";
					conditions.push(filterCondition);
					if (exp1.expressionType() == 1314818
							|| exp1.expressionType() == 1576962
							|| exp1.expressionType() == 1183746) {
						FilterCondition filterCondition1 = toFilterCondition((IConditionExpression) exp1);
						filterCondition1.logic = "AND";
						conditions.push(filterCondition1);
					} else if (exp1.expressionType() == 1314817)
						pushConditions(conditions,
								(IBinaryLogicExpression) exp1);
					else {
						if (JDLog.isError(2)) {
							JDLog.error(2, 2910282);
						}
						throw new JDException(910043);
					}
				} else {
					if (JDLog.isError(2))
						JDLog.error(2, 2910282);
					throw new JDException(910043);
				}
			} else {
				throw new JDException();
			}

		}

	}

	/**
	 * ORs the groups left to right, so [g1, g2, g3] becomes (g1 OR g2) OR g3, the left-nested
	 * shape that collectLogicOperands unpacks. One group is returned as is, and none gives null.
	 */
	private static IExpression combineConditions(Vector condV)
			throws ConditionException, JDException {
		IBinaryLogicExpression exp = null;
		int len = condV.size();
		if (len == 0)
			return null;
		if (len == 1)
			return (IExpression) condV.get(0);
		exp = combineLogic((IExpression) condV.get(0),
				(IExpression) condV.get(1), "OR");
		for (int i = 2; i < len; i++)
			exp = combineLogic(exp, (IExpression) condV.get(i), "OR");

		return exp;
	}

	public static IExpression getFilterExpression(Vector filter)
			throws JDException,
			ConditionException {
		Vector condV = new Vector();

		int fLen = filter.size();
		// The first call starts at entry 0, and each later call opens a new group at the returned
		// index until every entry is consumed.
		for (int i = buildConditions(null, condV, filter, 0); i < fLen;) {
			IBinaryLogicExpression blExp = null;
			i = buildConditions(blExp, condV, filter, i);
		}

		return combineConditions(condV);

	}

	private static String getLogicName(IBinaryLogicExpression exp)
			throws JDException {
		int opType = ((IBinaryLogicOperator) exp.getOperator()).operatorType();
		String opName = null;
		switch (opType) {
		case -2125463550:
			opName = "AND";
			break;
		case -2125463548:
			opName = "OR";
			break;
		default:
			throw new JDException(910049);
		}
		return opName;
	}

	/**
	 * Collects the operands of a left-nested OR chain, right side first: ((g1 OR g2) OR g3) yields
	 * [g3, g2, g1]. A top-level AND is kept whole as the only group.
	 */
	private static void collectLogicOperands(Vector orArgs,
			IBinaryLogicExpression opExp) throws JDException {
		IExpression exp1 = opExp.getExpression1();
		IExpression exp2 = opExp.getExpression2();
		String opName = getLogicName(opExp);
		if (orArgs.size() == 0 && opName.equals("AND"))
			orArgs.add(opExp);
		else if (orArgs.size() >= 0 && opName.equals("OR")) {
			orArgs.add(exp2);
			if ((exp1 instanceof IBinaryLogicExpression)
					&& getLogicName((IBinaryLogicExpression) exp1)
							.equals("OR"))
				collectLogicOperands(orArgs, (IBinaryLogicExpression) exp1);
			else
				orArgs.add(exp1);
		}
	}
	/**
	 * A null or non-tuple expression gives null rather than a list.
	 */
	public static Vector toFilterConditions(IExpression exp)
			throws JDException,
			ConditionException {
		if(exp == null)
			return null;
		if(!(exp instanceof ITupleExpression))
			return null;
		ITupleExpression texp = (ITupleExpression)exp;
		int expType=texp.expressionType();
		int orLen = 0;
		switch(expType){
		// A lone condition becomes a one-entry list marked END.
		case 1314818:
		case 1576962:
		case 1183746:
			Vector filter = new Vector();
			FilterCondition filterCondition = toFilterCondition((IConditionExpression) texp);
			filterCondition.logic = "END";
			filter.add(filterCondition);
			return filter;
		case 1314817:
		
						Vector operators = new Vector();
						collectLogicOperands(operators, (IBinaryLogicExpression) texp);

						Vector filter2 = new Vector();
						orLen = operators.size();
						// Walks the collected groups in reverse to restore left-to-right order,
						// and the stack hands back each group's conditions in their original
						// order. Each group's last entry is set to OR to close it, and the final
						// entry is then switched to END.
						for (int i = orLen - 1; i >= 0; i--) {
							IExpression exp1 = (IExpression) operators.get(i);
							Stack conditions = new Stack();
							pushConditions(conditions, exp1);
							int condLen = conditions.size();
							for (int j = 0; j < condLen; j++)
								filter2.add((FilterCondition) conditions
										.pop());

							((FilterCondition) filter2.get(filter2
									.size() - 1)).logic = "OR";
						}

						((FilterCondition) filter2.get(filter2.size() - 1)).logic = "END";
						return filter2;

		// Any other top-level expression type is rejected with a JDException.
		default:
			if (JDLog.isError(2))
				JDLog.error(2, 2910282);
			throw new JDException(910043);
		}
		


	}

}
