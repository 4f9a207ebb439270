/*
 * Parses a SQL search-condition string into a CritNode tree and turns that tree into IExpression
 * objects on request. parser builds the tree, takes its server part and its local part, and gets
 * the expression and operator factories, so it must run before any get…Expression call. Each
 * getter builds a new expression from its node by recursing through the logic nodes down to the
 * predicates. Operand strings become constants, formulas, parameters or field references, checked
 * either against a ResourceContainer or against the field, formula and parameter arrays from an
 * AttributeContainer. Each constructor fills only one of these two name sources.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.io.ByteArrayInputStream;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import toolkit.db.sql.ParseException;

public class IExpressionBuilder4WhereString {
	private DSLog logger = DSLog.getDSLog(this.getClass().getName());
	/**
	 * Both factories stay null until parser gets past the parse. Before then the nodes are also
	 * null, so the getters return null and never reach a factory.
	 */
	private IExpressionFactory expressionFactory = null;
	private IOperatorFactory operatorFactory = null;
	// Fields, formulas and parameters whose alias names may appear in the condition
	private JDSDataField[] dbFields = null;
	private FormulaMapping[] formulaMappings = null;
	private ParameterMapping[] parameterMappings = null;

	/**
	 * FORMULA_CHAR and PARAMETER_VALUE_REFERENCE_CHAR are the same character. toExpression tests
	 * for a formula before a parameter, so the alias lookup, not the prefix, decides what a
	 * leading '@' name becomes.
	 */
	public static char QUOTE_CHAR = '\'';
	public static char FORMULA_CHAR = '@';
	public static char PARAMETER_VALUE_REFERENCE_CHAR = '@';
	public static char PARAMETER_DRIECT_REFERENCE_CHAR = ':';

	/**
	 * allNode is the whole parsed condition. serverNode and localNode are the two parts taken from
	 * it after each successful parse.
	 */
	private CritNode allNode = null;
	private CritNode localNode = null;
	private CritNode serverNode = null;

	/**
	 * When this is non-null, every alias test asks it and ignores the arrays. Only the
	 * ResourceContainer constructor sets it; the other constructor fills the arrays and leaves it
	 * null.
	 */
	private ResourceContainer resourceContainer = null;

	/**
	 * Takes the field, formula and parameter arrays once. Later changes to the container are not
	 * seen unless its getters return shared arrays.
	 */
	public IExpressionBuilder4WhereString(AttributeContainer attributeContainer) {
		this.dbFields = attributeContainer.getAllDBFields();
		this.formulaMappings = attributeContainer.getAllFunctions();
		this.parameterMappings = attributeContainer.getAllParameters();
	}

	public IExpressionBuilder4WhereString(ResourceContainer globelEnv) {
		this.resourceContainer = globelEnv;
	}

	/**
	 * A null or empty string returns early and changes no field, so the nodes from any earlier
	 * call stay in place. getBytes uses the platform default charset to feed the byte-stream
	 * parser.
	 */
	public void parser(String value) throws DSException {
		if (value == null || value.equals(""))
			return;

		SQLSearchConditionParser parser = new SQLSearchConditionParser(
				new ByteArrayInputStream(value.getBytes()));
		try {
			allNode = parser.search_condition();
		} catch (ParseException e) {
			throw new DSException(2061, e);
		}

		// The split into server and local parts comes from the parsed tree itself. This step has
		// to come after search_condition, which replaces allNode.
		serverNode = allNode.getServerNode();
		localNode = allNode.getLocalNode();

		// The factories are fetched only after a successful parse, so a syntax error is reported
		// as 2061 before any factory problem.
		try {
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		} catch (ConditionException e1) {
			throw new DSException(2062, e1);
		}

		try {
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		} catch (ConditionException e) {
			throw new DSException(2063, e);
		}
	}

	/**
	 * Same steps as the one-argument parser, but the NameFinder is given to the parser before
	 * search_condition runs, so names are resolved while parsing. It reports its own error codes,
	 * 2064 to 2066.
	 */
	public void parser(NameFinder context, String value) throws DSException {
		if (value == null || value.equals(""))
			return;

		SQLSearchConditionParser parser = new SQLSearchConditionParser(new ByteArrayInputStream(value.getBytes()));
		parser.nameFinder = context;

		try {
			allNode = parser.search_condition();
		} catch (ParseException e) {
			throw new DSException(2064, e);
		}

		localNode = allNode.getLocalNode();
		serverNode = allNode.getServerNode();

		try {
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		} catch (ConditionException e1) {
			throw new DSException(2065, e1);
		}

		try {
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		} catch (ConditionException e) {
			throw new DSException(2066, e);
		}
	}

	// ************************printSegment************************//
	private void logInput(CritNode node) {
		// Returning early avoids building the condition string when debug output is off.
		if (!logger.isDebugEnabled())
			return;
		logger.debug("input Expression String : " + node.getConditionString());
	}

	private void logExpression(IExpression exp) throws ConditionException {
		if (!logger.isDebugEnabled())
			return;

		logger.debug("IExpression to String : " + exp.toExpString());
	}

	// *************************buildExpressionSegment**************************//
	private IExpression buildExpression(CritNode allNode) throws ConditionException, DSException {
		// Logs the node's source text before the build and the built expression after it, both
		// only at debug level.
		logInput(allNode);
		IExpression result = buildNodeExpression(allNode);
		logExpression(result);
		return result;
	}

	/**
	 * Works by node type. An AND node with at most one child uses its own predicate. An AND node
	 * with exactly two children joins the first child's predicate with the recursively built
	 * second child, so longer chains nest to the right. An OR or NODE_MORE node folds its children
	 * from left to right. Any other node type, or an AND node with three or more children, throws.
	 */
	private IExpression buildNodeExpression(CritNode allNode) throws ConditionException, DSException {
		IExpression nodeExpression = null;
		List<CritNode> list = allNode.getChildren();
		CritNode thisNode = null;
		IExpression rightExp = null;
		IExpression leftExp = null;
		IBinaryLogicOperator binaryOp = null;

		int subExpSize = list.size();

		if (allNode.getType() == CritNode.NODE_AND) {
			if (subExpSize == 0 || subExpSize == 1) {
				if (allNode.thePrd == null)
					throw new ConditionException(2135);

				nodeExpression = buildPredicate(allNode);
			} else if (subExpSize == 2) {
				thisNode = list.get(0);
				leftExp = buildPredicate(thisNode);

				thisNode = list.get(1);
				rightExp = buildNodeExpression(thisNode);

				// In this branch leftExp and rightExp are combined with binaryOp into nodeExpression.
				binaryOp = operatorFactory.createBinaryLogicOp(-2125463550);
				nodeExpression = createBinaryLogic(binaryOp, leftExp, rightExp);
			} else
				throw new ConditionException(2136);
		} else if (allNode.getType() == CritNode.NODE_OR) {
			// An OR node with no children must carry its own predicate. With one child it just
			// returns that child's expression, and adds no operator.
			if (subExpSize == 0) {
				if (allNode.thePrd == null)
					throw new ConditionException(2137);

				nodeExpression = buildPredicate(allNode);
			} else if (subExpSize == 1) {
				thisNode = list.get(0);
				nodeExpression = buildNodeExpression(thisNode);
			} else if (subExpSize > 1) {
				thisNode = list.get(0);
				// The first child is built as a predicate, unless it has no thePrd and several
				// children, in which case it is built as a subtree.
				leftExp = (thisNode.thePrd == null && thisNode.getChildren().size() > 1)
						? buildNodeExpression(thisNode) : buildPredicate(thisNode);

				subExpSize = list.size();
				for (int i = 1; i < subExpSize; i++) {
					thisNode = list.get(i);

					rightExp = buildNodeExpression(thisNode);

					// Each child's own type picks the operator that joins it to what has been
					// folded so far. Example: children e0, a (AND), o (OR) give
					// combine(combine(e0, a, andCode), o, orCode), which is left-associative.
					if (thisNode.getType() == CritNode.NODE_AND || thisNode.getType() == CritNode.NODE_MORE) {
						binaryOp = operatorFactory.createBinaryLogicOp(-2125463550);
					} else if (thisNode.getType() == CritNode.NODE_OR) {
						binaryOp = operatorFactory.createBinaryLogicOp(-2125463548);
					}
					leftExp = createBinaryLogic(binaryOp, leftExp, rightExp);
				}
				nodeExpression = leftExp;
			} else
				throw new ConditionException(2138);
		} else if (allNode.getType() == CritNode.NODE_MORE) {
			// The NOT flag is cleared so that the recursive call takes the non-negated branch
			// below instead of coming straight back here. It is set again afterwards so the node
			// still says NOT if it is built again by a later getter call.
			if (allNode.notId != false) {
				// build the condition without the NOT, then negate it
				allNode.notId = false;
				leftExp = buildNodeExpression(allNode);
				allNode.notId = true;

				ISingleLogicOperator op = operatorFactory.createNotOp();

				// Only a boolean or variable result can be negated. Any other kind throws 2139,
				// with the name of its expression type.
				if (ExpressionToolKit.isBooleanExp(leftExp.expressionType())) {
					nodeExpression = expressionFactory.createSingleLogicExp(op, (IBooleanExpression) leftExp);
				} else if (ExpressionToolKit.isVariableExp(leftExp.expressionType())) {
					nodeExpression = expressionFactory.createSingleLogicExp(op, (IVariableExpression) leftExp);
				} else
					throw new ConditionException(2139,
							new String[] {
									ExpressionTypes.getExpressionName(leftExp.expressionType()) + ""
			});
			} else {
				// A single child that has a predicate is built as a predicate, and any other child
				// is built recursively. With no children at all, nodeExpression stays null and
				// null is returned.
				if (subExpSize == 1) {
					CritNode child = (CritNode) allNode.children.get(0);
					if (child.thePrd != null)
						nodeExpression = buildPredicate(child);
					else
						nodeExpression = buildNodeExpression(child);
				} else if (subExpSize > 1) {
					thisNode = list.get(0);
					leftExp = buildNodeExpression(thisNode);

					subExpSize = list.size();
					// Same left-to-right fold as in the OR branch, except that here the first
					// child is always built recursively.
					for (int i = 1; i < subExpSize; i++) {
						thisNode = list.get(i);

						rightExp = buildNodeExpression(thisNode);

						if (thisNode.getType() == CritNode.NODE_AND || thisNode.getType() == CritNode.NODE_MORE) {
							binaryOp = operatorFactory.createBinaryLogicOp(-2125463550);
						} else if (thisNode.getType() == CritNode.NODE_OR) {
							binaryOp = operatorFactory.createBinaryLogicOp(-2125463548);
						}
						leftExp = createBinaryLogic(binaryOp, leftExp, rightExp);
					}
					nodeExpression = leftExp;
				}
			}
		} else
			throw new ConditionException(2140);

		return nodeExpression;
	}

	/**
	 * The joined expression is built only when the left side is boolean. If the left side is any
	 * other kind, the call throws 2141 or 2142, depending on whether the right side is variable or
	 * boolean. A right side that is neither throws 2143. Each message carries the operator's type
	 * name.
	 */
	private IExpression createBinaryLogic(IOperator op, IExpression lExp, IExpression rExp)
			throws ConditionException {
		IExpression result = null;

		if (ExpressionToolKit.isVariableExp(rExp.expressionType())) {
			if (ExpressionToolKit.isVariableExp(lExp.expressionType())) {
				expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op, (IVariableExpression) lExp,
						(IVariableExpression) rExp);
			}
			if (ExpressionToolKit.isBooleanExp(lExp.expressionType())) {
				result = expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op, (IVariableExpression) lExp,
						(IBooleanExpression) rExp);
			} else {
				throw new ConditionException(2141,
						new String[] { OperatorTypes.getOpTypeName(op.operatorType())});
			}
		} else if (ExpressionToolKit.isBooleanExp(rExp.expressionType())) {
			if (ExpressionToolKit.isVariableExp(lExp.expressionType())) {
				expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op, (IBooleanExpression) lExp,
						(IVariableExpression) rExp);
			}
			if (ExpressionToolKit.isBooleanExp(lExp.expressionType())) {
				result = expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op, (IBooleanExpression) lExp,
						(IBooleanExpression) rExp);
			} else {
				throw new ConditionException(2142,
						new String[] { OperatorTypes.getOpTypeName(op.operatorType())});
			}
		} else {
			throw new ConditionException(2143,
					new String[] { OperatorTypes.getOpTypeName(op.operatorType())});
		}

		return result;
	}

	private boolean isQuoted(String origialStr) {
		return false;
	}

	/**
	 * With a ResourceContainer, containsIgnoreCase looks up the alias and wasFormula reports the
	 * kind of that last lookup, so the container holds per-lookup state. Without one, the formula
	 * array is searched for a case-insensitive alias match, and the first match returns true.
	 */
	private boolean isFormulaAlias(String origialStr) throws DSException {
		String alias = StringTools.getAliasName(origialStr);

		if (resourceContainer != null) {
			resourceContainer.containsIgnoreCase(alias);
			String str = resourceContainer.getStringValue();
			boolean isFormula = resourceContainer.wasFormula();
			return isFormula;
		} else {
			int length = this.formulaMappings.length;
			for (int i = 0; i < length; i++) {
				if (this.formulaMappings[i].getAliasName().equalsIgnoreCase(alias))
					return true;
			}
		}

		return false;
	}

	/**
	 * Same lookup pattern as isFormulaAlias, but it reports whether the alias is a parameter. With
	 * a container the answer always reflects the most recent containsIgnoreCase call.
	 */
	private boolean isParameterAlias(String origialStr) throws DSException {
		String alias = StringTools.getAliasName(origialStr);

		if (resourceContainer != null) {
			resourceContainer.containsIgnoreCase(alias);
			String str = resourceContainer.getStringValue();
			boolean isParameter = resourceContainer.wasParameter();
			return isParameter;
		} else {
			int length = this.parameterMappings.length;
			for (int i = 0; i < length; i++) {
				if (this.parameterMappings[i].getAliasName().equalsIgnoreCase(alias))
					return true;
			}
		}

		return false;
	}

	/**
	 * The predicate kind, read from thePrd.type, picks which Predicate class to cast to and how
	 * many operands to build: two for comparison and LIKE, three for BETWEEN, a value and a list
	 * for IN, one for IS NULL. Type 1 builds nothing, so null is returned. A node without a
	 * predicate is accepted only if it wraps exactly one child.
	 */
	private IExpression buildPredicate(CritNode allNode) throws ConditionException, DSException {
		IExpression exp = null;
		IExpression leftExp = null;
		IExpression rightExp = null;
		IExpression mediumExp = null;

		PredicateComparison pred_com;
		PredicateBetween pred_bet;
		PredicateIn pred_in;
		PredicateLike pred_like;
		PredicateNull pred_null;

		IBinaryConditionOperator binaryOp = null;
		ITripleConditionOperator tripleOp = null;
		ISingleConditionOperator singleOp = null;
		IVariableList list = null;
		IParameter parameter = null;

		if (allNode.thePrd == null) {
			int subSize = allNode.getChildren().size();

			if (subSize == 1)
				return buildPredicate((CritNode) allNode.getChildren().get(0));
			else
				throw new java.lang.RuntimeException("Unknow the exp type (Sub Exp Size) : "
						+ allNode.getChildren().size());
		}

		switch (allNode.thePrd.type) {
			case 0:
				pred_com = (PredicateComparison) allNode.thePrd.obj;
				leftExp = toExpression(pred_com.rowVal1.obj.toString());
				rightExp = toExpression(pred_com.rowVal2.toString());
				// The six comparison operator types 0 to 5 each map to one condition operator
				// code. Any other type throws 2144.
				switch (pred_com.operator.type) {
					case 0:
						binaryOp = operatorFactory.createBinaryConditionOp(556793872);
						break;
					case 1:
						binaryOp = operatorFactory.createBinaryConditionOp(556793888);
						break;
					case 2:
						binaryOp = operatorFactory.createBinaryConditionOp(556793920);
						break;
					case 3:
						binaryOp = operatorFactory.createBinaryConditionOp(556794112);
						break;
					case 4:
						binaryOp = operatorFactory.createBinaryConditionOp(556793984);
						break;
					case 5:
						binaryOp = operatorFactory.createBinaryConditionOp(556794368);
						break;
					default:
						throw new ConditionException(2144);
				}
				exp = createBinaryCondition(binaryOp, leftExp, rightExp);
				break;
			case 1:
				break;
			case 2:
				pred_bet = (PredicateBetween) allNode.thePrd.obj;

				// bNot picks between two triple operator codes; the three operands are built the
				// same way in both cases.
				if (pred_bet.bNot)
					tripleOp = operatorFactory.createTripleConditionOp(1093664770);
				else
					tripleOp = operatorFactory.createTripleConditionOp(1093664769);

				leftExp = toExpression(pred_bet.rowVal1.toString());
				mediumExp = toExpression(pred_bet.rowVal2.toString());
				rightExp = toExpression(pred_bet.rowVal3.toString());

				// Each of the three operands must be a calculate or a variable expression, which
				// gives eight allowed combinations, one factory overload each. The error code
				// tells which position failed. Example: a variable left, a calculate middle and a
				// right of another kind throws 2148.
				if (ExpressionToolKit.isCalculateExp(leftExp.expressionType())) {
					if (ExpressionToolKit.isCalculateExp(mediumExp.expressionType())) {
						if (ExpressionToolKit.isCalculateExp(rightExp.expressionType())) {
							// C C C
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(ICalculateExpression) leftExp, (ICalculateExpression) mediumExp,
									(ICalculateExpression) rightExp);
						} else if (ExpressionToolKit.isVariableExp(rightExp.expressionType())) {
							// C C V
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(ICalculateExpression) leftExp, (ICalculateExpression) mediumExp,
									(IVariableExpression) rightExp);
						} else {
							throw new ConditionException(2145);
						}
					} else if (ExpressionToolKit.isVariableExp(mediumExp.expressionType())) {
						if (ExpressionToolKit.isCalculateExp(rightExp.expressionType())) {
							// C V C
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(ICalculateExpression) leftExp, (IVariableExpression) mediumExp,
									(ICalculateExpression) rightExp);
						} else if (ExpressionToolKit.isVariableExp(rightExp.expressionType())) {
							// C V V
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(ICalculateExpression) leftExp, (IVariableExpression) mediumExp,
									(IVariableExpression) rightExp);
						} else {
							throw new ConditionException(2146);
						}
					} else {
						throw new ConditionException(2147);
					}
				} else if (ExpressionToolKit.isVariableExp(leftExp.expressionType())) {
					if (ExpressionToolKit.isCalculateExp(mediumExp.expressionType())) {
						if (ExpressionToolKit.isCalculateExp(rightExp.expressionType())) {
							// V C C
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(IVariableExpression) leftExp, (ICalculateExpression) mediumExp,
									(ICalculateExpression) rightExp);
						} else if (ExpressionToolKit.isVariableExp(rightExp.expressionType())) {
							// V C V
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(IVariableExpression) leftExp, (ICalculateExpression) mediumExp,
									(IVariableExpression) rightExp);
						} else {
							throw new ConditionException(2148);
						}
					} else if (ExpressionToolKit.isVariableExp(mediumExp.expressionType())) {
						if (ExpressionToolKit.isCalculateExp(rightExp.expressionType())) {
							// V V C
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(IVariableExpression) leftExp, (IVariableExpression) mediumExp,
									(ICalculateExpression) rightExp);
						} else if (ExpressionToolKit.isVariableExp(rightExp.expressionType())) {
							// V V V
							exp = expressionFactory.createTripleConditionExp(tripleOp,
									(IVariableExpression) leftExp, (IVariableExpression) mediumExp,
									(IVariableExpression) rightExp);
						} else {
							throw new ConditionException(2149);
						}
					} else {
						throw new ConditionException(2150);
					}
				} else {
					throw new ConditionException(2151);
				}
				break;
			case 3:
				pred_in = (PredicateIn) allNode.thePrd.obj;
				leftExp = toExpression(pred_in.rowVal.toString());
				rightExp = null;
				// Each value in the list must become a constant, a parameter or a formula. Any
				// other kind, such as a field reference, stops with a RuntimeException, because
				// the variable list only has add methods for those three kinds.
				if (pred_in.values.size() > 0) {// v1,v2,v3
					list = expressionFactory.createVariableList("");
					int size = pred_in.values.size();
					for (int i = 0; i < size; i++) {
						mediumExp = toExpression(((ValueExpression) pred_in.values.get(i)).toString());
						if (ExpressionToolKit.isConstant(mediumExp.expressionType()))
							list.addConstant((IConstant) mediumExp);
						else if (ExpressionToolKit.isParameter(mediumExp.expressionType()))
							list.addParameter((IParameter) mediumExp);
						else if (ExpressionToolKit.isFormula(mediumExp.expressionType()))
							list.addFormula((IFormula) mediumExp);
						else
							throw new java.lang.RuntimeException("Unknow the exp type :" + mediumExp);
					}// for
					rightExp = list;
				}
				// When the IN has no literal values but names a mapping, that name becomes the
				// only list entry, as a value-reference parameter (isDirect false).
				if (rightExp == null) {
					if (pred_in.mappingName != null) {// @Parameter
						list = this.expressionFactory.createVariableList("");
						String tempStr = pred_in.mappingName.name;
						boolean isDirect = false;
						parameter = this.expressionFactory.createParameter(tempStr, isDirect);
						if (parameter != null)
							list.addParameter(parameter);
						rightExp = list;
					}
				}
				// bNot picks between the two IN operator codes.
				if (pred_in.bNot)
					binaryOp = this.operatorFactory.createBinaryConditionOp(556793858);
				else
					binaryOp = this.operatorFactory.createBinaryConditionOp(556793857);

				exp = createBinaryCondition(binaryOp, leftExp, rightExp);
				break;
			case 4:
				pred_like = (PredicateLike) allNode.thePrd.obj;
				// LIKE builds both sides with toExpression, so the pattern is unquoted or resolved
				// as a name the same way as any other operand.
				leftExp = toExpression(pred_like.charVal1.toString());
				rightExp = toExpression(pred_like.charVal2.toString());
				if (pred_like.bNot) {
					binaryOp = operatorFactory.createBinaryConditionOp(556793864);
				} else {
					binaryOp = operatorFactory.createBinaryConditionOp(556793860);
				}
				exp = createBinaryCondition(binaryOp, leftExp, rightExp);
				break;
			case 5:
				pred_null = (PredicateNull) allNode.thePrd.obj;
				// IS NULL takes one operand. bNot picks the operator code, and the operand must be
				// a calculate or variable expression, otherwise it throws 2152.
				leftExp = toExpression(pred_null.rowVal.toString());
				if (pred_null.bNot) {
					singleOp = operatorFactory.createSingleConsitionOp(288358402);
				} else {
					singleOp = operatorFactory.createSingleConsitionOp(288358401);
				}

				if (ExpressionToolKit.isCalculateExp(leftExp.expressionType())) {
					exp = expressionFactory.createSingleConditionExp(singleOp, (ICalculateExpression) leftExp);
				} else if (ExpressionToolKit.isVariableExp(leftExp.expressionType())) {
					exp = expressionFactory.createSingleConditionExp(singleOp, (IVariableExpression) leftExp);
				} else {
					throw new ConditionException(2152);
				}
				break;
			default:
				// The unknown predicate type number is passed in the message text.
				throw new ConditionException(2154,
						new String[] {
								allNode.thePrd.type
										+ ""
				});
		}

		return exp;
	}

	private boolean isDirectParameter(String value) throws DSException {
		String str4Alias = StringTools.removeChar4BeginAndEnd(value, QUOTE_CHAR);

		if (isParameterAlias(str4Alias)) {
			return str4Alias.startsWith(String.valueOf(PARAMETER_DRIECT_REFERENCE_CHAR));
		} else
			throw new java.lang.RuntimeException("this expression is not a parameter!");
	}

	/**
	 * A value is taken as a literal only when it is not a field, a formula, a quoted value or a
	 * parameter. With a ResourceContainer, each of these tests runs a new lookup.
	 */
	private boolean isLiteral(String value) throws DSException {
		String str4Alias = value;
		if (!isFieldReference(str4Alias) && !isFormulaAlias(str4Alias) && !isQuoted(str4Alias)
				&& !isParameterAlias(str4Alias))
			return true;

		return false;
	}

	/**
	 * With a container, the lookup here also leaves the container holding this alias. toExpression
	 * relies on that when it reads getAliasName right after this call.
	 */
	private boolean isFieldReference(String value) throws DSException {
		String str4Alias = StringTools.getAliasName(value);
		if (resourceContainer != null) {
			resourceContainer.containsIgnoreCase(str4Alias);
			String strTemp = resourceContainer.getStringValue();
			boolean wasField = resourceContainer.wasField();
			return wasField;
		} else {
			int length = this.dbFields.length;
			for (int i = 0; i < length; i++) {
				if (this.dbFields[i].getAliasName().equalsIgnoreCase(str4Alias))
					return true;
			}
		}

		return false;
	}

	private ICalculateExpression toCalculateExpression(String origialStr) {
		return null;
	}

	/**
	 * The operand kinds decide which factory overload receives the pair. A variable left side
	 * takes a variable or calculate right side. Otherwise the right side must be a calculate
	 * expression. Other shapes throw 2155, 2156 or 2157.
	 */
	private IExpression createBinaryCondition(IOperator op, IExpression lExp, IExpression rExp)
			throws ConditionException {
		IExpression result = null;
		IVariableExpression left = null;
		IVariableExpression right = null;
		if (ExpressionToolKit.isVariableExp(lExp.expressionType())) {// left is variable Exp
			if (ExpressionToolKit.isVariableExp(rExp.expressionType())) {// right is variable Exp
				left = (IVariableExpression) lExp;
				right = (IVariableExpression) rExp;
				result = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op, left, right);
			} else if (ExpressionToolKit.isCalculateExp(rExp.expressionType())) {// right is calculate Exp
				left = (IVariableExpression) lExp;
				result = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op, left,
						(ICalculateExpression) rExp);
			} else {
				throw new ConditionException(2155);
			}
		} else if (ExpressionToolKit.isCalculateExp(rExp.expressionType())) {// right is calculate Exp
			if (ExpressionToolKit.isVariableExp(lExp.expressionType())) {// left is variable Exp
				right = (IVariableExpression) rExp;
				result = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op,
						(ICalculateExpression) lExp, right);
			} else if (ExpressionToolKit.isCalculateExp(rExp.expressionType())) {// left is calculate Exp
				result = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op,
						(ICalculateExpression) lExp, (ICalculateExpression) rExp);
			} else {
				throw new ConditionException(2156);
			}
		} else {
			throw new ConditionException(2157);
		}
		return result;
	}

	/**
	 * The checks run in a fixed order: literal, formula, parameter, field reference, quoted. The
	 * first kind that matches wins. Example: if 'abc' matches no alias, it becomes the constant
	 * abc with its quotes removed. Both quote tests look at the original string, so a string
	 * wrapped in double quotes takes the result of the second test.
	 */
	private IExpression toExpression(String origialStr) throws ConditionException, DSException {
		IExpression result = null;
		String str4Alias = origialStr;
		String str = null;
		boolean isParameter;
		if (isLiteral(str4Alias)) {// convert directly

			str = origialStr;
			// For example,remove the string 'value's quote
			if (StringTools.isStartAndEndWithSpecialChar(origialStr, '\''))
				str = StringTools.removeChar4BeginAndEnd(origialStr, '\'');
			if (StringTools.isStartAndEndWithSpecialChar(origialStr, '\"'))
				str = StringTools.removeChar4BeginAndEnd(origialStr, '\"');

			result = expressionFactory.createConstant(str);
		} else if (isFormulaAlias(str4Alias)) {

			// A formula alias without the leading FORMULA_CHAR builds nothing, so null is
			// returned.
			if (origialStr.startsWith(String.valueOf(FORMULA_CHAR))) {
				String rExp = StringTools.getAliasName(origialStr);
				result = expressionFactory.createFormula(rExp);
			}
		} else if (isParameterAlias(str4Alias)) {

			// Either prefix is accepted here. isDirectParameter then tells the two apart, and the
			// factory receives that flag.
			if (origialStr.startsWith(String.valueOf(PARAMETER_DRIECT_REFERENCE_CHAR))
					|| origialStr.startsWith(String.valueOf(PARAMETER_VALUE_REFERENCE_CHAR))) {

				String rExp = StringTools.getAliasName(origialStr);
				isParameter = isDirectParameter(origialStr);
				result = expressionFactory.createParameter(rExp, isParameter);
			}
		} else if (isFieldReference(str4Alias)) {

			String rExp;
			// The container's alias comes from the lookup isFieldReference just made. Any other
			// lookup placed between the two would change which name is used.
			if (resourceContainer != null)
				rExp = resourceContainer.getAliasName();
			else
				rExp = StringTools.getAliasName(origialStr);

			result = expressionFactory.createReference(rExp);
		} else if (isQuoted(str4Alias)) {

			result = toCalculateExpression(str4Alias);
		} else {
			throw new java.lang.RuntimeException("Unknow the exp type :" + str4Alias);

		}
		return result;
	}

	/**
	 * Returns null when no condition was parsed or the server part is blank. Otherwise it builds a
	 * new expression on every call and wraps a ConditionException as 2067.
	 */
	public IExpression getPushDownExpression() throws DSException {
		if (serverNode == null || StringTools.isEmptyStringWithTrim(serverNode.getConditionString()))
			return null;
		try {
			return buildExpression(serverNode);
		} catch (ConditionException e) {
			throw new DSException(2067, e);
		}
	}

	/**
	 * Same as the push-down getter, but for the local part, with error code 2068.
	 */
	public IExpression getLocalExpression() throws DSException {
		if (localNode == null || StringTools.isEmptyStringWithTrim(localNode.getConditionString()))
			return null;
		try {
			return buildExpression(localNode);
		} catch (ConditionException e) {
			throw new DSException(2068, e);
		}
	}

	/**
	 * Builds the whole condition, both parts together, with error code 2069.
	 */
	public IExpression getAllExpression() throws DSException {
		if (allNode == null || StringTools.isEmptyStringWithTrim(allNode.getConditionString()))
			return null;
		try {
			return buildExpression(allNode);
		} catch (ConditionException e) {
			throw new DSException(2069, e);
		}
	}

	/**
	 * Returns an empty string rather than null when nothing has been parsed.
	 */
	public String getAllExpString() {
		if (allNode != null)
			return allNode.getConditionString();

		return "";
	}

	public String getPushDownExpString() {
		if (serverNode != null)
			return serverNode.getConditionString();

		return "";
	}

	public String getLocalExpString() {
		if (localNode != null)
			return localNode.getConditionString();

		return "";
	}
}
