/*
 * Converts a tree of report filter nodes (JetFilterExpression and its subclasses) into the
 * data-engine IExpression model, working down from the root to the leaves and rebuilding each node
 * through the engine's expression, operator and operator-info factories. The converter switches on
 * the integer code from getType() and converts a node's children first. It then picks the factory
 * overload that matches the kinds of the converted children: variable, calculate, boolean, tuple
 * or set. Private helpers turn an operator code, or a node's sort or top-N settings, into operator
 * objects. The three factory fields are fetched lazily on the first conversion of a non-null node
 * and reused by later calls on the same instance. When a DataSet is given with replaceParam set,
 * qualified column references are renamed through that data set and may come back as formulas.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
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
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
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
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableListExpression;
import jet.reportset.DataSet;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;

/**
 * Keeps no state between conversions except the three cached factories, so one instance can
 * convert several trees in turn.
 */
public class CvJetExpression {
	/**
	 * Builds every expression node; stays null until cvExpression first runs on a non-null node,
	 * then is kept for the life of the instance.
	 */
	private IExpressionFactory expressionFactory = null;
	/**
	 * Supplies the operator objects used by getOperator and by the top-N and sort helpers; set
	 * lazily together with the other two factories.
	 */
	private IOperatorFactory operatorFactory = null;
	/**
	 * Supplies operator settings such as top-N info, sort entries and sort info collectors; set
	 * lazily like the fields above.
	 */
	private IOperatorInforFactory operatorInfoFactory = null;
	
	/**
	 * Converts with no DataSet and with replaceParam false, so reference nodes keep their own
	 * attribute names and are never turned into formulas. A null root gives null.
	 */
	public IExpression cvExpression(JetFilterExpression unionExp)
	throws ConditionException {
	
	    
		return this.cvExpression(null, unionExp, false);
	}
	/**
	 * Maps an engine operator code to an operator object. Codes grouped under one case share a
	 * factory method, which receives the code itself to tell them apart. The NOT, IN, NOT IN and
	 * Cartesian codes each have their own parameterless method. A code not listed yields null
	 * rather than an exception. This helper reads operatorFactory, so it can run only after
	 * cvExpression has set that field.
	 */
	private IOperator getOperator(int operatorType)
	throws ConditionException{
		IOperator op = null;
		switch(operatorType){
		case -2125463550:
		case -2125463548:
			op = operatorFactory.createMultiLogicOp(operatorType);
			break;
		case 288358401:
		case 288358402:
			op = operatorFactory.createSingleConsitionOp(operatorType);
			break;
		case 290455553:
			op = operatorFactory.createNotOp();
			break;
		case 556793857:
			op = operatorFactory.createInOp();
			break;
		case 556793858:
			op = operatorFactory.createNotInOp();
			break;
		case 556793860:
		case 556793864:
		case 556793872:
		case 556793888:
		case 556793920:
		case 556793984:
		case 556794112:
		case 556794368:
			op = operatorFactory.createBinaryConditionOp(operatorType);
			break;
		case 603979777:
		case 603979778:
		case 603979780:
		case 603979784:
		case 603979792:
		case 603979808:
		case 603979840:
			op = operatorFactory.createBinaryCalculateOp(operatorType);
			break;
		case 603979904:
			op = operatorFactory.createSingleCalculateOp(operatorType);
			break;
		case 671089664:
			op = operatorFactory.createCartesianOp();
			break;
		case 1093664769:
		case 1093664770:
			op = operatorFactory.createTripleConditionOp(operatorType);
			break;
		default:
			op = null;
		}
		
		return op;
	}
	/**
	 * Passes the node's top-N type and count straight to the info factory without range checks,
	 * then wraps the resulting info in a top-N operator.
	 */
	private IOperator getTopNOperator(int type, int value) throws ConditionException{
		return this.operatorFactory.createTopNOp(this.operatorInfoFactory.createTopNInfo(type, value));
	}
	/**
	 * Copies each JetSortInfo, in list order, into a new engine sort entry held by a fresh
	 * collector. Every element must be a JetSortInfo with a non-null reference, or the cast or
	 * name lookup fails. An empty vector gives a sort operator whose collector has no entries.
	 */
	private IOperator getSortOperator(int type, Vector sortInfoList) throws ConditionException{
		ISortInformationCollector infoCollector = this.operatorInfoFactory.createSortInfoCollector();
		for(int i=0; i<sortInfoList.size(); i++){
			JetSortInfo oldSortInfo = (JetSortInfo)sortInfoList.elementAt(i);
			// Only the reference's name carries over. The new reference is made from that name
			// alone, so the old reference's data type and other attributes are not copied into the
			// sort entry.
			infoCollector.addSortInformation(operatorInfoFactory.createSortInfo(
					this.expressionFactory.createReference(oldSortInfo.getReference().getName())
					,oldSortInfo.getSortType()
					,oldSortInfo.isIgnoreCase()));
		}
		return this.operatorFactory.createSortOp(infoCollector);
	}
	/**
	 * Returns null for a null node or for a type code with no case. Each composite case calls this
	 * method again on its children with the same dataSet and replaceParam, so a remapping request
	 * applies to every reference in the tree.
	 */
	public IExpression cvExpression(DataSet dataSet, JetFilterExpression unionExp, boolean replaceParam)
	throws ConditionException {
	    if(unionExp == null){
	        return null;
	    }
		// The null check on the node comes first, so a call with a null node leaves the factories
		// unset. Each factory is fetched once per instance.
		if(this.expressionFactory == null){
			this.expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		}
		if(this.operatorFactory == null){
			this.operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		}
		if(this.operatorInfoFactory == null){
			this.operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		}
		// Cases whose operands match no supported combination fall through to the next case.
		switch(unionExp.getType()){
		case 32769:{
			JetReferenceExpression oldRefExp = ((JetReferenceExpression)unionExp);
			// All three conditions must hold before remapping. For example, a qualified reference
			// converted with replaceParam false goes to the else branch and keeps its own
			// attribute name, even when a DataSet is given.
			if(oldRefExp.isQualifyName() && dataSet != null && replaceParam)
			{
				// The attribute name is mapped to the data set's name for it. The resource found
				// under that name must be a JetUResourceEntity or null. A null resource fails the
				// instanceof test, so it takes the reference branch.
				String refName = dataSet.getRefMappingName(oldRefExp.getAtrributeName());
				JetUResourceEntity entity = (JetUResourceEntity)dataSet.getResourceByName(refName);
				if(entity instanceof JetUFormulaInterface)
				{
				    // The formula's data type comes from the SQL type in the resource's column
				    // descriptor, not from the data type stored on the old reference node.
				    IFormula formula = expressionFactory.createFormula(refName);
				    formula.setDataType(entity.getColDesc().getSqlType()); 
					return formula;
				}
				else
				{
				    // This branch is reached only when isQualifyName() is true, so the flag passed
				    // here is always false. The remaining attributes are copied from the old node,
				    // not from the data set's resource.
				    IReference ref = this.expressionFactory.createReference(refName, !oldRefExp.isQualifyName());
					ref.setCaseSensitive(oldRefExp.isCaseSensitive());
					ref.setCurrency(oldRefExp.isCurrency());
					ref.setDataType(oldRefExp.getDataType());
					ref.setLength(oldRefExp.getLength());
					ref.setNullable(oldRefExp.isNullable());
					ref.setPrecision(oldRefExp.getPrecision());
					ref.setScale(oldRefExp.getScale());
					return ref;
				}
			}
			else
			{
				IReference ref;
	        	// Without remapping, the attribute name and the qualify flag pass through
	        	// unchanged, and all other attributes are copied one by one.
	        	ref = this.expressionFactory.createReference(oldRefExp.getAtrributeName(), oldRefExp.isQualifyName());
				ref.setCaseSensitive(oldRefExp.isCaseSensitive());
				ref.setCurrency(oldRefExp.isCurrency());
				ref.setDataType(oldRefExp.getDataType());
				ref.setLength(oldRefExp.getLength());
				ref.setNullable(oldRefExp.isNullable());
				ref.setPrecision(oldRefExp.getPrecision());
				ref.setScale(oldRefExp.getScale());
				return ref;
			}
		}
		case 147456:{
			JetSingleCaculateExpression oldUnionExp = (JetSingleCaculateExpression)unionExp;
			
			// The single operand is converted first. The engine has overloads only for a variable
			// or a calculate operand, and the operator is cast to ISingleCalculateOperator.
			IExpression exp = cvExpression(dataSet, oldUnionExp.getExpression(), replaceParam);
			IOperator op = getOperator(oldUnionExp.getOperator());
			if(ExpressionToolKit.isVariableExp(exp.expressionType())){
				return expressionFactory.createSingleCalculateExp((ISingleCalculateOperator)op, (IVariableExpression)exp);
			}else if(ExpressionToolKit.isCalculateExp(exp.expressionType())){
				return expressionFactory.createSingleCalculateExp((ISingleCalculateOperator)op, (ICalculateExpression)exp);
			}
		}
		case 278528:{
			JetBinaryCaculateExpression oldUnionExp = (JetBinaryCaculateExpression)unionExp;
			
			// Both operands are converted left to right before the operator is looked up. The
			// nested checks choose among four overloads by operand kind. For example, a reference
			// on the left and an arithmetic node on the right take the variable-then-calculate
			// overload.
			IExpression exp1 = cvExpression(dataSet, oldUnionExp.getExpression1(), replaceParam);
			IExpression exp2 = cvExpression(dataSet, oldUnionExp.getExpression2(), replaceParam);
			IOperator op = getOperator(oldUnionExp.getOperator());
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op, (IVariableExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op, (IVariableExpression)exp1, (ICalculateExpression)exp2);
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op, (ICalculateExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op, (ICalculateExpression)exp1, (ICalculateExpression)exp2);
				}
			}
		}
		case 540672:{
			JetTripleCaculateExpression oldUnionExp = (JetTripleCaculateExpression)unionExp;

			// Each of the three operands may be a variable or a calculate expression, giving 2×2×2
			// = 8 overloads. The nesting below tests the first operand, then the second, then the
			// third to reach one of them.
			IExpression exp1 = cvExpression(dataSet, oldUnionExp.getExpression1(), replaceParam);
			IExpression exp2 = cvExpression(dataSet, oldUnionExp.getExpression2(), replaceParam);
			IExpression exp3 = cvExpression(dataSet, oldUnionExp.getExpression3(), replaceParam);
			IOperator op = getOperator(oldUnionExp.getOperator());
			
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (IVariableExpression)exp1, (IVariableExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (IVariableExpression)exp1, (IVariableExpression)exp2, (ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (IVariableExpression)exp1, (ICalculateExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (IVariableExpression)exp1, (ICalculateExpression)exp2, (ICalculateExpression)exp3);
					}
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (ICalculateExpression)exp1, (IVariableExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (ICalculateExpression)exp1, (IVariableExpression)exp2, (ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (ICalculateExpression)exp1, (ICalculateExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op, (ICalculateExpression)exp1, (ICalculateExpression)exp2, (ICalculateExpression)exp3);
					}
				}
			}
		}
		case 139266:{
			JetTopNSortExpression oldUnionExp = (JetTopNSortExpression)unionExp;
			JetFilterExpression inputExp = oldUnionExp.getExpression();
			// The top-N operator is built before the input is examined. A node without an input
			// expression becomes a top-N expression that holds only the operator.
			IOperator op = this.getTopNOperator(oldUnionExp.getTopNInfo(), oldUnionExp.getValue());
			if(inputExp == null){
				return expressionFactory.createTopNExp((ITopNOperator)op);
			}else{
				IExpression newInputExp = cvExpression(dataSet, inputExp, replaceParam);
				// A converted input must be a tuple or a set expression; these are the only kinds
				// the engine's top-N overloads accept here.
				if(ExpressionToolKit.isTupleExp(newInputExp.expressionType())){
					return expressionFactory.createTopNExp((ITupleExpression)newInputExp, (ITopNOperator)op);
				}else if(ExpressionToolKit.isSetExp(newInputExp.expressionType())){
					return expressionFactory.createTopNExp((ISetExpression)newInputExp, (ITopNOperator)op);
				}
			}
		}
		case 139265:{
			JetSortExpression oldUnionExp = (JetSortExpression)unionExp;
			JetFilterExpression inputExp = oldUnionExp.getExpression();
			// Sorting follows the same pattern as top-N: build the operator from the node's
			// sort-info list, then attach a tuple or set input if the node has one.
			IOperator op = this.getSortOperator(oldUnionExp.getOperator(), oldUnionExp.getSortInfoList());
			if(inputExp == null){
				return expressionFactory.createSortExp((ISortOperator)op);
			}else{
				IExpression newInputExp = cvExpression(dataSet, inputExp, replaceParam);
				if(ExpressionToolKit.isTupleExp(newInputExp.expressionType())){
					return expressionFactory.createSortExp((ITupleExpression)newInputExp, (ISortOperator)op);
				}else if(ExpressionToolKit.isSetExp(newInputExp.expressionType())){
					return expressionFactory.createSortExp((ISetExpression)newInputExp, (ISortOperator)op);
				}
			}
		}
		case 32784:{
			JetVariableListExpression oldUnionExp = (JetVariableListExpression)unionExp;
			// Converts each item in index order and adds it by kind. Constants, formulas and
			// parameters are added. Calculate items, and any kind that matches none of the checks,
			// are left out, so the list can end up with fewer entries than size.
			int size = oldUnionExp.variableListSize();
			IVariableList varList = expressionFactory.createVariableList(oldUnionExp.getName());
			IExpression tempVar = null;
			int type = 0;
			for(int i=0; i<size; i++){
				tempVar = cvExpression(dataSet, oldUnionExp.getVariableListItem(i), replaceParam);
				type = tempVar.expressionType();
				if(ExpressionToolKit.isConstant(type)){
					varList.addConstant((IConstant)tempVar);
				}else if(ExpressionToolKit.isFormula(type)){
					varList.addFormula((IFormula)tempVar);
				}else if(ExpressionToolKit.isParameter(type)){
					varList.addParameter((IParameter)tempVar);
				}else if(ExpressionToolKit.isCalculateExp(type)){
					continue;
				}
			}
			return varList;
		}
		case 1314817:{
			JetBinaryLogicExpression oldUnionExp = (JetBinaryLogicExpression)unionExp;
			
			// The operator stored on a binary logic node uses different numbering from the engine
			// codes, so it is converted with OperatorTypes.convertOpType before the lookup.
			int newOpType = OperatorTypes.convertOpType(oldUnionExp.getOperator());
			IOperator op = getOperator(newOpType);
			IExpression exp1 = cvExpression(dataSet, oldUnionExp.getExpression1(), replaceParam);
			IExpression exp2 = cvExpression(dataSet, oldUnionExp.getExpression2(), replaceParam);
			
			// When the converted code is one of the two multi-logic codes, the pair becomes a
			// two-element multi-logic expression whatever kinds the operands have. Otherwise each
			// operand must be a variable or a boolean expression.
			if(newOpType == -2125463550 || newOpType == -2125463548){
				return expressionFactory.createMultiLogicExp((IMultiLogicOperator)op, new IExpression[]{exp1, exp2});
			}else if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op, (IVariableExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isBooleanExp(exp2.expressionType())){
					return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op, (IVariableExpression)exp1, (IBooleanExpression)exp2);		
				}
			}else if(ExpressionToolKit.isBooleanExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op, (IBooleanExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isBooleanExp(exp2.expressionType())){
					return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op, (IBooleanExpression)exp1, (IBooleanExpression)exp2);
				}
			}
		}
		case 1314818:{
			JetBinaryConditionExpression oldUnionExp = (JetBinaryConditionExpression)unionExp;
			
			IExpression exp1 = cvExpression(dataSet, oldUnionExp.getExpression1(), replaceParam);
			IExpression exp2 = cvExpression(dataSet, oldUnionExp.getExpression2(), replaceParam);
			
			// Unlike the binary logic case, the stored operator code is used directly, with no
			// conversion step. The operands must be variable or calculate expressions.
			IOperator op = getOperator(oldUnionExp.getOperator());
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op, (IVariableExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op, (IVariableExpression)exp1, (ICalculateExpression)exp2);
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op, (ICalculateExpression)exp1, (IVariableExpression)exp2);
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op, (ICalculateExpression)exp1, (ICalculateExpression)exp2);
				}
			}
		
		}
		case 1183745:{
			JetSingleLogicExpression oldUnionExp = (JetSingleLogicExpression)unionExp;
			
			// A single logic node accepts a boolean or a variable operand. The boolean check runs
			// first.
			IExpression exp = cvExpression(dataSet, oldUnionExp.getExpression(), replaceParam);
			IOperator op = getOperator(oldUnionExp.getOperator());
			
			if(ExpressionToolKit.isBooleanExp(exp.expressionType())){
				return expressionFactory.createSingleLogicExp((ISingleLogicOperator)op, (IBooleanExpression)exp);
			}else if(ExpressionToolKit.isVariableExp(exp.expressionType())){
				return expressionFactory.createSingleLogicExp((ISingleLogicOperator)op, (IVariableExpression)exp);
			}
		}
		case 1183746:{
			JetSingleConditionExpression oldUnionExp = (JetSingleConditionExpression)unionExp;

			// A single condition node accepts a calculate or a variable operand. The calculate
			// check runs first.
			IExpression exp = cvExpression(dataSet, oldUnionExp.getExpression(), replaceParam);
			IOperator op = getOperator(oldUnionExp.getOperator());
			
			if(ExpressionToolKit.isCalculateExp(exp.expressionType())){
				return expressionFactory.createSingleConditionExp((ISingleConditionOperator)op, (ICalculateExpression)exp);
			}else if(ExpressionToolKit.isVariableExp(exp.expressionType())){
				return expressionFactory.createSingleConditionExp((ISingleConditionOperator)op, (IVariableExpression)exp);
			}
		}
		case 1576962:{
			JetTripleConditionExpression oldUnionExp = (JetTripleConditionExpression)unionExp;
			// The triple condition case mirrors the triple calculate case: each of the three
			// converted operands must be a variable or a calculate expression, giving eight
			// overloads.
			IExpression exp1 = cvExpression(dataSet, oldUnionExp.getExpression1(), replaceParam);
			IExpression exp2 = cvExpression(dataSet, oldUnionExp.getExpression2(), replaceParam);
			IExpression exp3 = cvExpression(dataSet, oldUnionExp.getExpression3(), replaceParam);
			IOperator op = getOperator(oldUnionExp.getOperator());
			
			if(ExpressionToolKit.isVariableExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (IVariableExpression)exp1, (IVariableExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (IVariableExpression)exp1, (IVariableExpression)exp2, (ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (IVariableExpression)exp1, (ICalculateExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (IVariableExpression)exp1, (ICalculateExpression)exp2, (ICalculateExpression)exp3);
					}
				}
			}else if(ExpressionToolKit.isCalculateExp(exp1.expressionType())){
				if(ExpressionToolKit.isVariableExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (ICalculateExpression)exp1, (IVariableExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
						return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (ICalculateExpression)exp1, (IVariableExpression)exp2, (ICalculateExpression)exp3);
					}
				}else if(ExpressionToolKit.isCalculateExp(exp2.expressionType())){
					if(ExpressionToolKit.isVariableExp(exp3.expressionType())){
						return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (ICalculateExpression)exp1, (ICalculateExpression)exp2, (IVariableExpression)exp3);
					}else if(ExpressionToolKit.isCalculateExp(exp3.expressionType())){
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op, (ICalculateExpression)exp1, (ICalculateExpression)exp2, (ICalculateExpression)exp3);
					}
				}
			}
		}
		case 32772:{
			JetFormulaExpression oldUnionExp = (JetFormulaExpression)unionExp;
			// The formula is made from its name, and its data type is copied. No DataSet lookup is
			// done here, even when replaceParam is set.
			IFormula formula = this.expressionFactory.createFormula(oldUnionExp.getFormulaName());
			formula.setDataType(oldUnionExp.getDataType());
			return formula;

		}
		case 3149825:{
			JetMultiLogicExpression oldUnionExp = (JetMultiLogicExpression)unionExp;
			
			// The children are converted in order into an array of the same length and passed to
			// the factory without checking their kinds. A node with no children gives an empty
			// operand array.
			IOperator op = getOperator(oldUnionExp.getOperator());
			JetFilterExpression[] exprList = oldUnionExp.getExpressions();
			IExpression[] sList = new IExpression[exprList.length];
			for(int i=0; i<exprList.length; i++){
				sList[i] = cvExpression(dataSet, exprList[i],replaceParam);
			}
			return expressionFactory.createMultiLogicExp((IMultiLogicOperator)op, sList);
		}
		case 32770:{
			JetConstantExpression oldUnionExp = (JetConstantExpression)unionExp;
			IConstant constant = null;
			// A special-field constant is created from the node's name together with its flag. Any
			// other constant is created from the value string.
			if(oldUnionExp.isSpecialField())
				constant = this.expressionFactory.createConstant(oldUnionExp.getName(), oldUnionExp.isSpecialField());
			else
				constant = this.expressionFactory.createConstant(oldUnionExp.getValueString());
			// The value string is then set on every constant, so special-field constants carry it
			// as well as their name.
			constant.setValue(oldUnionExp.getValueString());
			constant.setDataType(oldUnionExp.getDataType());
			return constant;

		}
		case 32776:{
			JetParameterExpression oldUnionExp = (JetParameterExpression)unionExp;
			// Only the first element of getParaValue() is used. It must exist and be a String, or
			// the lookup or the cast fails. The direct-reference flag and the data type are copied
			// unchanged.
			IParameter paraExp = this.expressionFactory.createParameter((String)oldUnionExp.getParaValue().get(0), oldUnionExp.isDirectRef());
			paraExp.setDataType(oldUnionExp.getDataType());
			return paraExp;

		}

		// A type code not listed above converts to null.
		default:
			return null;
		}
	}

}
