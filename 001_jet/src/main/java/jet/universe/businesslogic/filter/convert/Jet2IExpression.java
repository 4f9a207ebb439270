/*
 * Turns a tree of universe filter-expression nodes into the data engine's IExpression tree.
 * convert switches on each node's numeric type code and converts its children recursively. It then
 * builds the matching engine node through an expression factory, choosing the overload by whether
 * each converted child reports itself as a variable, calculate, boolean, tuple or set expression.
 * Operator codes become engine operators through toOperator, and sort and top-N nodes get theirs
 * from helpers that first build sort or top-N info. The three factories are instance state created
 * by the first convert call and shared by every later and recursive call.
 */
package jet.universe.businesslogic.filter.convert;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UBinaryCalculateExpression;
import jet.universe.businesslogic.filter.calculate.USingleCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UTripleCalculateExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.UMultiTupleExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedMultiExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

/**
 * Holds no state besides the three cached factories, so one instance can convert many trees as
 * long as they share the universe, date format and logic model used on the first call.
 */
public class Jet2IExpression {
	
	/**
	 * Built from the universe, date format and logic model passed to the first convert call; later
	 * calls reuse it even if they pass other values.
	 */
	private IExpressionFactory expressionFactory = null;
	
	/**
	 * Turns integer operator codes into engine operator objects; toOperator, createTopNOperator
	 * and createSortOperator all read it, so they need convert to have set it first.
	 */
	private IOperatorFactory operatorFactory = null;
	
	/**
	 * Builds the sort and top-N info objects that the sort and top-N operators wrap.
	 */
	private IOperatorInforFactory operatorInfoFactory = null;
	
	/**
	 * Converts one node and, through recursion, its whole subtree; children are converted before
	 * their parent so the parent overload can be picked from the children's expression types. A
	 * null input returns null at once, before any factory is created.
	 */
	public IExpression convert(UFilterExpression jetExpression, final JetUUniverse jetUniverse, String dateFormat, final JBusinessLogic logicModel) throws ConditionException{
		if(jetExpression == null)return null;
		// Lazy set-up: each factory is fetched only while its field is still null, so recursive
		// calls for child nodes skip this and share the same objects.
		if(expressionFactory == null){
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory(jetUniverse, dateFormat, logicModel);
		}
		if(operatorFactory == null){
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		}
		if(operatorInfoFactory == null){
			operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		}
		// Filled by exactly one switch branch below and returned after the parentheses flag is
		// copied onto it.
		IExpression returnValue = null;
		// Read before the switch so the source node's grouping carries over to the converted node,
		// which is the same object every branch returns.
		boolean isParenthesized = jetExpression.isParenthesized();
		// The type code picks the branch, and each branch casts the node to the class that code
		// goes with, so the code and the node's runtime class must agree or the cast throws
		// ClassCastException.
		switch(jetExpression.getType()){
		// Constant node: a special field is created from its name with the special flag, and any
		// other constant is created from its value string.
		case 32770:{
			UConstantExpression tempValue = (UConstantExpression)jetExpression;
			IConstant tempConstant = null;
			String constantValue = null;
			if(tempValue.isSpecialField()){
				tempConstant = expressionFactory.createConstant(tempValue.getName(), tempValue.isSpecialField());
			}else{
				constantValue = tempValue.getValueString();
				tempConstant = expressionFactory.createConstant(constantValue);
			}
			// Data type and value string are copied after creation in both branches, so a
			// special-field constant also carries the node's value string.
			tempConstant.setDataType(tempValue.getDataType());

			tempConstant.setValue(tempValue.getValueString());
			returnValue = tempConstant;
			break;
		}
		// Parameter node: keeps the name, the direct-reference flag and the data type.
		case 32776:{
			UParameterExpression tempExp = (UParameterExpression)jetExpression;
			IParameter tempValue = expressionFactory.createParameter(tempExp.getName(), tempExp.isDirectRef());
			tempValue.setDataType(tempExp.getDataType());
			returnValue = tempValue;
			break;
		}
		// Column-reference node: besides name and qualified-name flag, the column metadata (case
		// sensitivity, currency, type, length, nullability, precision, scale) is copied one field
		// at a time onto the engine reference.
		case 32769:{
			UReferenceExpression tempExp = (UReferenceExpression)jetExpression;
			IReference tempValue = expressionFactory.createReference(tempExp.getName(), tempExp.isQualifyName());
			tempValue.setCaseSensitive(tempExp.isCaseSensitive());
			tempValue.setCurrency(tempExp.isCurrency());
			tempValue.setDataType(tempExp.getDataType());
			tempValue.setLength(tempExp.getLength());
			tempValue.setNullable(tempExp.isNullable());
			tempValue.setPrecision(tempExp.getPrecision());
			tempValue.setScale(tempExp.getScale());
			returnValue = tempValue;
			break;
		}
		// Variable list, as in an IN list: each item is converted on its own and filed by its
		// converted type into the list's constant, formula or parameter slot.
		case 32784:{
			UVariableListExpression tempValue = (UVariableListExpression)jetExpression;
			int size = tempValue.variableListSize();
			IVariableList tpValueList = expressionFactory.createVariableList(tempValue.getName());
			for(int i=0; i<size; i++){
				// The item's result type, not its source class, decides which add method is used,
				// so an item that converts to some other kind is not added to the list.
				IExpression exp = convert(tempValue.getVariableListItem(i), jetUniverse, dateFormat, logicModel);
				int type = exp.expressionType();
				if(ExpressionToolKit.isConstant(type)){
					tpValueList.addConstant((IConstant)exp);
				}else if(ExpressionToolKit.isFormula(type)){
					tpValueList.addFormula((IFormula)exp);
				}else if(ExpressionToolKit.isParameter(type)){
					tpValueList.addParameter((IParameter)exp);
				}else if(ExpressionToolKit.isCalculateExp(type)){
					// calculate expressions are not added to the list
				}
			}
			returnValue = tpValueList;
			break;
		}
		// Single-operand calculation: the operand is converted first, and the factory overload
		// depends on whether it became a variable or another calculate expression.
		case 147456:{
			USingleCalculateExpression tempValue = (USingleCalculateExpression)jetExpression;
	        IExpression tp_Exp = convert(tempValue.getExpression(), jetUniverse, dateFormat, logicModel);
	        IOperator tp_operator = toOperator(tempValue.getOperator());
	        if(ExpressionToolKit.isVariableExp(tp_Exp.expressionType())){
	        	returnValue = expressionFactory.createSingleCalculateExp((ISingleCalculateOperator)tp_operator, (IVariableExpression)tp_Exp);
	        }else if(ExpressionToolKit.isCalculateExp(tp_Exp.expressionType())){
	        	returnValue = expressionFactory.createSingleCalculateExp((ISingleCalculateOperator)tp_operator, (ICalculateExpression)tp_Exp);
	        }
			break;
		}
		// Two-operand calculation: each operand may be a variable or a nested calculation, so the
		// nested checks pick one of four factory overloads. For example a column plus a constant
		// hits the variable/variable branch, and a column plus another sum hits
		// variable/calculate.
		case 278528:{
			UBinaryCalculateExpression tpBinary = (UBinaryCalculateExpression)jetExpression;
			IExpression exp1 = convert(tpBinary.getExpression1(), jetUniverse, dateFormat, logicModel);
			IExpression exp2 = convert(tpBinary.getExpression2(), jetUniverse, dateFormat, logicModel);
			IOperator operator = toOperator(tpBinary.getOperator());
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)operator, (IVariableExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)operator, (IVariableExpression)exp1, (ICalculateExpression)exp2);
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)operator, (ICalculateExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)operator, (ICalculateExpression)exp1, (ICalculateExpression)exp2);
				}
			}
			break;
		}
		// Three-operand calculation, the same pattern with three operands, giving eight
		// variable/calculate combinations, each with its own factory overload.
		case 540672:{
			UTripleCalculateExpression tpTriple = (UTripleCalculateExpression)jetExpression;
			IExpression exp1 = convert(tpTriple.getExpression1(), jetUniverse, dateFormat, logicModel);
			IExpression exp2 = convert(tpTriple.getExpression2(), jetUniverse, dateFormat, logicModel);
			IExpression exp3 = convert(tpTriple.getExpression3(), jetUniverse, dateFormat, logicModel);
			IOperator operator = toOperator(tpTriple.getOperator());
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(IVariableExpression)exp1,(IVariableExpression)exp2,(IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(IVariableExpression)exp1,(IVariableExpression)exp2,(ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(IVariableExpression)exp1,(ICalculateExpression)exp2,(IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(IVariableExpression)exp1,(ICalculateExpression)exp2,(ICalculateExpression)exp3);
					}
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(ICalculateExpression)exp1,(IVariableExpression)exp2,(IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(ICalculateExpression)exp1,(IVariableExpression)exp2,(ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(ICalculateExpression)exp1,(ICalculateExpression)exp2,(IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)operator,(ICalculateExpression)exp1,(ICalculateExpression)exp2,(ICalculateExpression)exp3);
					}
				}
			}
			break;
		}
		// Single logic node, such as a NOT: the operand may be a boolean expression or a bare
		// variable.
		case 1183745:{
			USingleLogicExpression tpSingle = (USingleLogicExpression)jetExpression;
			IExpression exp1 = convert(tpSingle.getExpression(), jetUniverse, dateFormat, logicModel);
			IOperator operator = toOperator(tpSingle.getOperator());
			if(ExpressionToolKit.isBooleanExp(exp1.expressionType())){
				returnValue = expressionFactory.createSingleLogicExp((ISingleLogicOperator)operator, (IBooleanExpression)exp1);
			}else if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				returnValue = expressionFactory.createSingleLogicExp((ISingleLogicOperator)operator, (IVariableExpression)exp1);
			}
			break;
		}
		// Single condition node: the tested operand may be a calculate or a variable expression.
		case 1183746:{
			USingleConditionExpression tpSingle = (USingleConditionExpression)jetExpression;
			IExpression exp1 = convert(tpSingle.getExpression(), jetUniverse, dateFormat, logicModel);
			IOperator operator = toOperator(tpSingle.getOperator());
			if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				returnValue = expressionFactory.createSingleConditionExp((ISingleConditionOperator)operator, (ICalculateExpression)exp1);
			}else if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				returnValue = expressionFactory.createSingleConditionExp((ISingleConditionOperator)operator, (IVariableExpression)exp1);
			}
			break;
		}
		// Binary logic node: the two converted operands, each a variable or a boolean expression,
		// are put into a two-element array and built as a multi-logic expression.
		case 1314817:{
			UBinaryLogicExpression tpBinaryEx = (UBinaryLogicExpression)jetExpression;
			IExpression exp1 = convert(tpBinaryEx.getExpression1(), jetUniverse, dateFormat, logicModel);
			IExpression exp2 = convert(tpBinaryEx.getExpression2(), jetUniverse, dateFormat, logicModel);
			IOperator operator = toOperator(tpBinaryEx.getOperator());
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					returnValue = expressionFactory.createMultiLogicExp((IMultiLogicOperator)operator, new IExpression[]{(IVariableExpression)exp1, (IVariableExpression)exp2});
				}else if(ExpressionToolKit.isBooleanExp(exp2.expressionType())){
					returnValue = expressionFactory.createMultiLogicExp((IMultiLogicOperator)operator, new IExpression[]{(IVariableExpression)exp1, (IBooleanExpression)exp2});
				}
			}else if(ExpressionToolKit.isBooleanExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					returnValue = expressionFactory.createMultiLogicExp((IMultiLogicOperator)operator, new IExpression[]{(IBooleanExpression)exp1, (IVariableExpression)exp2});
				}else if(ExpressionToolKit.isBooleanExp(exp2.expressionType())){
					returnValue = expressionFactory.createMultiLogicExp((IMultiLogicOperator)operator, new IExpression[]{(IBooleanExpression)exp1, (IBooleanExpression)exp2});
				}
			}
			break;
		}
		// Binary comparison: each side may be a variable or a calculate expression, giving four
		// factory overloads in the same way as the binary calculation branch.
		case 1314818:{
			UBinaryConditionExpression tpBinary = (UBinaryConditionExpression)jetExpression;
			IExpression exp1 = convert(tpBinary.getExpression1(), jetUniverse, dateFormat, logicModel);
			IExpression exp2 = convert(tpBinary.getExpression2(), jetUniverse, dateFormat, logicModel);
			IOperator operator = toOperator(tpBinary.getOperator());
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)operator, (IVariableExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)operator, (IVariableExpression)exp1, (ICalculateExpression)exp2);
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)operator, (ICalculateExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					returnValue = expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)operator, (ICalculateExpression)exp1, (ICalculateExpression)exp2);
				}
			}
			break;
		}
		// Three-operand condition: each of the three operands is checked for variable or
		// calculate, giving eight overloads in the same layout as the triple calculation branch.
		case 1576962:{
			UTripleConditionExpression tpTripleEx = (UTripleConditionExpression)jetExpression;
			IExpression exp1 = convert(tpTripleEx.getExpression1(), jetUniverse, dateFormat, logicModel);
			IExpression exp2 = convert(tpTripleEx.getExpression2(), jetUniverse, dateFormat, logicModel);
			IExpression exp3 = convert(tpTripleEx.getExpression3(), jetUniverse, dateFormat, logicModel);
			IOperator operator = toOperator(tpTripleEx.getOperator());
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (IVariableExpression)exp1, (IVariableExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (IVariableExpression)exp1, (IVariableExpression)exp2, (ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (IVariableExpression)exp1, (ICalculateExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (IVariableExpression)exp1, (ICalculateExpression)exp2, (ICalculateExpression)exp3);
					}
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (ICalculateExpression)exp1, (IVariableExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (ICalculateExpression)exp1, (IVariableExpression)exp2, (ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (ICalculateExpression)exp1, (ICalculateExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						returnValue = expressionFactory.createTripleConditionExp((ITripleConditionOperator)operator, (ICalculateExpression)exp1, (ICalculateExpression)exp2, (ICalculateExpression)exp3);
					}
				}
			}
			break;
		}
		// Multi-tuple node: all children are converted into an array in their list order, then
		// joined by the AND or OR builder that the operator code selects.
		case 3149825:{
			UMultiTupleExpression tpMultiTuple = (UMultiTupleExpression)jetExpression;
			int operator = tpMultiTuple.getOperator();
			int size = tpMultiTuple.getChildren().size();
			IExpression[] exps = new IExpression[size];
			for(int i=0; i<size; i++){
				// Children come back as raw list elements, so each is cast to UFilterExpression
				// before the recursive call.
				exps[i] =  convert((UFilterExpression)tpMultiTuple.getChildren().get(i), jetUniverse, dateFormat, logicModel);
			}
			// and / or of all children
			if(operator == -2125463550){
				returnValue = ExpressionToolKit.buildAndExpression(exps);
			}else if(operator == -2125463548){
				returnValue = ExpressionToolKit.buildOrExpression(exps);
			}
			break;
		}
		// The unchecked branches below do not use toOperator; each wraps the node's raw op value
		// in an UnCheckedOperatorImpl and casts its converted children to IUnCheckedExpression.
		case 4325376:{
			UUnCheckedSingleExpression tpSingle = (UUnCheckedSingleExpression)jetExpression;
			IExpression tempExp = convert(tpSingle.getExpression(), jetUniverse, dateFormat, logicModel);
			UnCheckedOperatorImpl operator = new UnCheckedOperatorImpl(tpSingle.getOp());
			returnValue = expressionFactory.createUnCheckedSingleExpression(operator, (IUnCheckedExpression)tempExp);
			break;
		}
		// Unchecked two-operand node: both children are converted before the operator is wrapped.
		case 4456448:{
			UUnCheckedBinaryExpression tpBinaryExp = (UUnCheckedBinaryExpression)jetExpression;
			IExpression exp1 = convert(tpBinaryExp.getExpression1(), jetUniverse, dateFormat, logicModel);
			IExpression exp2 = convert(tpBinaryExp.getExpression2(), jetUniverse, dateFormat, logicModel);
			UnCheckedOperatorImpl operator = new UnCheckedOperatorImpl(tpBinaryExp.getOp());
			returnValue = expressionFactory.createUnCheckedBinaryExpression(operator, (IUnCheckedExpression)exp1, (IUnCheckedExpression)exp2);
			break;
		}
		// Unchecked three-operand node, built from three converted children in order.
		case 4718592:{
			UUnCheckedTripleExpression tpTripleExp = (UUnCheckedTripleExpression)jetExpression;
			IExpression exp1 = convert(tpTripleExp.getExpression1(), jetUniverse, dateFormat, logicModel);
			IExpression exp2 = convert(tpTripleExp.getExpression2(), jetUniverse, dateFormat, logicModel);
			IExpression exp3 = convert(tpTripleExp.getExpression3(), jetUniverse, dateFormat, logicModel);
			UnCheckedOperatorImpl operator = new UnCheckedOperatorImpl(tpTripleExp.getOp());
			returnValue = expressionFactory.createUnCheckedTripleExpression(operator, (IUnCheckedExpression)exp1, (IUnCheckedExpression)exp2, (IUnCheckedExpression)exp3);
			break;
		}
		// Unchecked node with any number of children; the array keeps the children's list order.
		case 6291456:{
			UUnCheckedMultiExpression tpMulti = (UUnCheckedMultiExpression)jetExpression;
			UnCheckedOperatorImpl operator = new UnCheckedOperatorImpl(tpMulti.getOp());
			int size = tpMulti.getChildren().size();
			IUnCheckedExpression[] exps = new IUnCheckedExpression[size];
			for(int i=0; i<size; i++){
				exps[i] = (IUnCheckedExpression)convert((UFilterExpression)tpMulti.getChildren().get(i), jetUniverse, dateFormat, logicModel);
			}
			returnValue = expressionFactory.createUnCheckedMultiExpression(operator, exps);
			break;
		}
		// Both type codes reach the same unchecked-variable branch, which passes the raw value and
		// its constant flag straight to the factory.
		case 32896:
		case 4227200:{
			UUnCheckedVariableExpression tpVarExp = (UUnCheckedVariableExpression)jetExpression;
			returnValue = expressionFactory.createUnCheckedVariableExpression(tpVarExp.getValue(), tpVarExp.isConstantValue());
			break;
		}
		// Formula node: only the name and data type carry over.
		case 32772:{
			UFormulaExpression tpFormulaExp = (UFormulaExpression)jetExpression;
			IFormula formulaExp = expressionFactory.createFormula(tpFormulaExp.getName());
			formulaExp.setDataType(tpFormulaExp.getDataType());
			returnValue = formulaExp;
			break;
		}
		// Sort node: the sort operator is built from the node's sort info list before the wrapped
		// expression is looked at.
		case 139265:{
			USortExpression tpSortExp = (USortExpression)jetExpression;
			UFilterExpression tempExp = tpSortExp.getExpression();
			IOperator operator = createSortOperator(tpSortExp.getOperator(), tpSortExp.getSortInfoList());
			// With no wrapped expression, the sort expression is built from the operator alone;
			// otherwise the converted input must be a tuple or set expression to pick an overload.
			if(tempExp == null){
				returnValue = expressionFactory.createSortExp((ISortOperator)operator);
			}else{
				IExpression exp = convert(tempExp, jetUniverse, dateFormat, logicModel);
				if(ExpressionToolKit.isTupleExp(exp.expressionType())){
					returnValue = expressionFactory.createSortExp((ITupleExpression)exp, (ISortOperator)operator);
				}else if(ExpressionToolKit.isSetExp(exp.expressionType())){
					returnValue = expressionFactory.createSortExp((ISetExpression)exp, (ISortOperator)operator);
				}
			}
			break;
		}
		// Top-N node, handled like the sort node but with an operator built from the top-N info
		// and the row count value.
		case 139266:{
			UTopNSortExpression tpTopExp = (UTopNSortExpression)jetExpression;
			UFilterExpression tempExp = tpTopExp.getExpression();
			IOperator operator = createTopNOperator(tpTopExp.getTopNInfo(), tpTopExp.getValue());
			if(tempExp == null){
				returnValue = expressionFactory.createTopNExp((ITopNOperator)operator);
			}else{
				IExpression exp = convert(tempExp, jetUniverse, dateFormat, logicModel);
				if(ExpressionToolKit.isTupleExp(exp.expressionType())){
					returnValue = expressionFactory.createTopNExp((ITupleExpression)exp, (ITopNOperator)operator);
				}else if(ExpressionToolKit.isSetExp(exp.expressionType())){
					returnValue = expressionFactory.createTopNExp((ISetExpression)exp, (ITopNOperator)operator);
				}
			}
			break;
		}
		default:{
			break;
		}
		}
		// The flag read before the switch is set on whatever node the branch produced.
		returnValue.parenthesize(isParenthesized);
		return returnValue;
	}
	
	/**
	 * Maps an integer operator code to an engine operator. The code is first passed through
	 * OperatorTypes.convertOpType, and any code that comes back changed is treated as a
	 * multi-logic operator. An unchanged code picks a factory method from the switch, and a code
	 * not listed there returns null.
	 */
	private IOperator toOperator(int operator) throws ConditionException{
		IOperator returnValue = null;
		int newOp = OperatorTypes.convertOpType(operator);
		// A changed code means convertOpType mapped it to another value, and that new value, not
		// the original code, goes to the multi-logic factory.
		if(newOp != operator){
			returnValue = operatorFactory.createMultiLogicOp(newOp);
		}else{
			switch(operator){
			// These two codes are the same ones the multi-tuple branch tests for its AND and OR
			// builders; here they become binary logic operators.
			case -2125463550:
			case -2125463548:{
				returnValue = operatorFactory.createBinaryLogicOp(operator);
				break;
			}
			// Single-condition operators keep their code, passed on to the factory.
			case 288358401:
			case 288358402:{
				returnValue = operatorFactory.createSingleConsitionOp(operator);
				break;
			}
			// These three factory calls take no code, so each code stands for one fixed operator.
			case 290455553:{
				returnValue = operatorFactory.createNotOp();
				break;
			}
			case 556793857:{
				returnValue = operatorFactory.createInOp();
				break;
			}
			case 556793858:{
				returnValue = operatorFactory.createNotInOp();
				break;
			}
			// All eight codes go to one factory method that keeps the code, so a new comparison
			// code needs only another case label here.
			case 556793860:
			case 556793864:
			case 556793872:
			case 556793888:
			case 556793920:
			case 556793984:
			case 556794112:
			case 556794368:{
				returnValue = operatorFactory.createBinaryConditionOp(operator);
				break;
			}
			// Binary calculation codes, passed through to the factory as is.
			case 603979777:
			case 603979778:
			case 603979780:
			case 603979784:
			case 603979792:
			case 603979808:
			case 603979840:{
				returnValue = operatorFactory.createBinaryCalculateOp(operator);
				break;
			}
			// The one code mapped to a single-operand calculation operator.
			case 603979904:{
				returnValue = operatorFactory.createSingleCalculateOp(operator);
				break;
			}
			// Cartesian operator, built with no arguments.
			case 671089664:{
				returnValue = operatorFactory.createCartesianOp();
				break;
			}
			// Codes for the three-operand condition operator, passed through to the factory.
			case 1093664769:
			case 1093664770:{
				returnValue = operatorFactory.createTripleConditionOp(operator);
				break;
			}
			}
		}
		return returnValue;
	}
	
	/**
	 * Wraps the info built from the top-N code and row count in a top-N operator; needs both
	 * factories, so convert must have run first.
	 */
	private IOperator createTopNOperator(int op, int value) throws ConditionException{
		return operatorFactory.createTopNOp(operatorInfoFactory.createTopNInfo(op, value));
	}
	
	/**
	 * Builds a sort operator from a Vector of USortInfo entries; the op argument is not used.
	 * Entries are added in Vector order, which sets the sort key priority.
	 */
	private IOperator createSortOperator(int op, Vector sortInfoList) throws ConditionException{
		ISortInformationCollector temp_collector = operatorInfoFactory.createSortInfoCollector();
		for(int i=0; i<sortInfoList.size(); i++){
			USortInfo temp_sortInfo = (USortInfo)sortInfoList.elementAt(i);
			// Each entry becomes engine sort info from a new reference made from just the entry's
			// reference name, plus its sort type and ignore-case flag; other reference metadata is
			// not copied.
			temp_collector.addSortInformation(
					    operatorInfoFactory.createSortInfo(expressionFactory.createReference(temp_sortInfo.getReference().getName()), 
					    						  temp_sortInfo.getSortType(), 
					    						  temp_sortInfo.isIgnoreCase()));
		}
		// An empty Vector still gives a sort operator, one whose collector holds no sort info.
		return operatorFactory.createSortOp(temp_collector);
	}

}
