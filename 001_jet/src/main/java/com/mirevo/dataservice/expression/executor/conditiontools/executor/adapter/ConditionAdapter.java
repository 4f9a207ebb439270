/*
 * Converts an engine-side IExpression tree into this package's IFilterExpression tree by recursive
 * descent. getFilterExpression logs the input and output text and delegates to toFilterExpression.
 * That method dispatches first on the expression's category (variable or tuple), then on its kind
 * and operator code, and builds a matching Impl node whose children are themselves converted
 * recursively. Constants become value nodes through addNode, which parses the constant's value
 * according to its data type code. Engine failures are wrapped in DSException with a numeric code,
 * and unrecognised operators or expression kinds raise SyntaxError.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.SyntaxError;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.AndImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.BetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.EqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.InImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNotNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotBetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotInImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotLikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.OrImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.RefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarListImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarNodeImpl;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;

/**
 * Translate IExpression to IFilterExpression 
 */
public final class ConditionAdapter {
    /**
     * Shared by all instances. It stays null until a constructor runs, so getFilterExpression
     * needs an instance to have been built first. Each new instance replaces it with a fresh
     * logger.
     */
    private static DSLog  logger = null;

    public ConditionAdapter() {
        // Because the class is final, getClass() always yields this class here, so every
        // construction makes a logger under the same name.
        logger = DSLog.getDSLog("DSCN_CA: " + this.getClass().getName());
    }

    /**
     * @param src
     * @return IFilterExpression
     * @throws DSException
     */
    public IFilterExpression getFilterExpression(IExpression src) throws DSException {
        // A null input returns null after a debug message, with no conversion and no exception.
        if (src == null) {
            logger.debug("DSEX_CA: error, input IExpression is null");
            return null;
        }
        else {
            try {
                // toExpString can throw ConditionException; catching it here keeps a logging
                // failure from stopping the conversion that follows.
                logger.debug("DSRC_CA: " + src.toExpString());
            }
            catch (ConditionException e) {
                logger.debug("DSEX_CA: DSE75001: input IExpression to string create error");
            }
        }
        // Exceptions from the conversion itself are not caught here and reach the caller as
        // DSException or SyntaxError.
        IFilterExpression result = toFilterExpression(src);
        // The null check is needed because toFilterExpression can return null, for example for a
        // parameter, and calling toExpString on null would fail.
        if (result != null) {
            try {
                logger.debug("Filter exp: " + result.toExpString()); // $NON-NLS-1$
            }
            catch (ConditionException e) {
                logger.debug("DSEX_CA: DSE75001: input IExpression to string create error");
            }
        }
        return result;
    }

    /**
     * @param src
     * @return IFilterExpression
     * @throws DSException
     */
    private IFilterExpression toFilterExpression(IExpression src) throws DSException {
        // All dispatch below depends on expType. The ExpressionToolKit predicates classify it
        // first as variable or tuple, then by kind within that category.
        int expType = src.expressionType();

        if (ExpressionToolKit.isVariableExp(expType)) {

            // References and formulas both become RefImpl built from their name, so downstream
            // nodes treat a formula the same as a named reference.
            if (ExpressionToolKit.isReference(expType)) {
                IReference srcRef = (IReference) src;

                try {
                    return new RefImpl(srcRef.getName());
                }
                catch (ConditionException e) {
                    // Each variable branch wraps ConditionException with its own code (5800
                    // reference, 5801 formula, 5802 and 5803 constant, 5804 list), so a logged
                    // code shows which kind failed.
                    throw new DSException(5800, e);
                }
            }
            else if (ExpressionToolKit.isParameter(expType)) {

                // No node is built for a parameter, and the method returns null for it.
                IVarNode varParam = null;

                return varParam;
            }
            else if (ExpressionToolKit.isFormula(expType)) {
                IFormula srcFor = (IFormula) src;

                try {
                    return new RefImpl(srcFor.getName());
                }
                catch (ConditionException e) {
                    throw new DSException(5801, e);
                }

            }
            else if (ExpressionToolKit.isConstant(expType)) {
                IConstant srcCon = (IConstant) src;
            	// This fresh node is kept only for a null constant; otherwise addNode builds a
            	// separate node that replaces it.
            	IVarNode result = new VarNodeImpl();

                try {
                    // A null constant is marked with putNull without looking at its data type, so
                    // a null of a type addNode would reject still converts.
                    if (srcCon.isNull()) result.putNull();
                    else result = (IVarNode) addNode(srcCon);
                    return result;
                }
                catch (NumberFormatException e) {
                    // Exceptions escaping addNode are mapped here, NumberFormatException to 5802
                    // and ConditionException to 5803, while DSExceptions thrown inside addNode
                    // propagate unchanged.
                    throw new DSException(5802, e);
                }
                catch (ConditionException e) {
                    throw new DSException(5803, e);
                }

            }
            else if (ExpressionToolKit.isVariableList(expType)) {
                IVariableList srcList = (IVariableList) src;

                try {
                	// The resulting list keeps the source expression's name.
                	IVarList vc = new VarListImpl(src.getName());
                	IVar obj = null;

                    for (int i = 0; i < srcList.size(); i++) {
                        // Each element is converted recursively and cast to IVar, so every element
                        // must convert to something implementing IVar, otherwise the cast throws
                        // ClassCastException. A two-element list such as (1, 2) yields a
                        // VarListImpl holding two value nodes in source order.
                        obj = (IVar) toFilterExpression(srcList.getVariableExp(i));
                        vc.addNode(obj);
                    }
                    return vc;

                }
                catch (ConditionException e) {
                    throw new DSException(5804, e);
                }
            }

        }
        else if (ExpressionToolKit.isTupleExp(expType)) {

            if (ExpressionToolKit.isSingleExp(expType)) {
                ISingleBooleanExpression exp = (ISingleBooleanExpression) src;
                // OperatorToolKit predicates narrow the operator family first. A code that passes
                // the family check but matches none of the listed codes still ends in SyntaxError.
                int op = exp.getOperator().operatorType();
                if (OperatorToolKit.isLogicOperator(op)) {

                    // Under a logic operator only this code is accepted. It becomes a NotImpl over
                    // the converted operand without an IVar cast, so the operand may be a whole
                    // sub-condition.
                    if (op == 290455553) {
                        return new NotImpl(toFilterExpression(exp.getExpression()));
                    }
                    else {
                        throw new SyntaxError(5805, new String[] { "Unknow Operator Type !" });
                    }

                }
                else if (OperatorToolKit.isConditionOperator(op)) {

                    if (op == 288358401) {
                        // The null tests cast their converted operand to IVar, so the operand must
                        // convert to a variable node rather than a condition.
                        return new IsNullImpl((IVar) toFilterExpression(exp.getExpression()));
                    }
                    else if (op == 288358402) {
                        return new IsNotNullImpl((IVar) toFilterExpression(exp.getExpression()));
                    }
                    else if (op == 290455553) {
                        // The same code is also accepted when classified as a condition operator,
                        // but here the operand is cast to IVar.
                        return new NotImpl((IVar) toFilterExpression(exp.getExpression()));
                    }
                    else {
                        throw new SyntaxError(5806, new String[] { "Unknow Operator Type!" });
                    }
                }
                else {
                    // Distinct codes (5805, 5806, 5807) tell whether the specific code or the
                    // whole operator family was unrecognised.
                    throw new SyntaxError(5807, new String[] { "Unknow Operator Type!" });
                }
            }
            else if (ExpressionToolKit.isBinaryExp(expType)) {
                IBinaryBooleanExpression exp = (IBinaryBooleanExpression) src;
                int op = exp.getOperator().operatorType();
                // Binary expressions are either comparisons, handled in this block, or two-operand
                // logic operators that become AndImpl or OrImpl below.
                if (OperatorToolKit.isBinaryConditionOperator(op)) {

                    // Each comparison code maps to one Impl class, which receives the converted
                    // left and right operands in source order.
                    if (op == 556794112) {
                        return new LessThanImpl(toFilterExpression(exp.getExpression1()), toFilterExpression(exp.getExpression2()));
                    }
                    else if (op == 556794368) {
                        return new LessThanEqualsImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp
                            .getExpression2()));
                    }
                    else if (op == 556793872) {
                        return new EqualsImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp.getExpression2()));
                    }
                    else if (op == 556793888) {
                        return new NotEqualsImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp.getExpression2()));
                    }
                    else if (op == 556793984) {
                        return new MoreThanEqualsImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp
                            .getExpression2()));
                    }
                    else if (op == 556793920) {
                        return new MoreThanImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp.getExpression2()));
                    }
                    else if (op == 556793860) {
                        // When the pattern is a constant, its raw string goes straight into a new
                        // node instead of through addNode, so it stays text whatever data type the
                        // constant declares. For example, pattern '10%' declared as integer is not
                        // parsed as a number, which in addNode would fail with 5862.
                        IVarNode o = new VarNodeImpl();
                        String value;
                        try {
                            if (ExpressionToolKit.isConstant(exp.getExpression2().expressionType())) {
                                value = ((IConstant) exp.getExpression2()).getValue();
                            }
                            else {
                                // A non-constant pattern is converted normally, and the method
                                // returns early without using the node built above.
                                IFilterExpression  v = toFilterExpression(exp.getExpression2());
                                return new LikeImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar)v);
                            }
                        }
                        catch (ConditionException e) {
                            // ConditionException from reading the constant value maps to 5808 here
                            // and to 5809 in the NOT LIKE branch.
                            throw new DSException(5808, e);
                        }
                        o.putValue(value);
                        return new LikeImpl((IVar) toFilterExpression(exp.getExpression1()), o);

                    }
                    else if (op == 556793864) {
                        // NOT LIKE follows the same rule as LIKE: a constant pattern is stored as
                        // raw text.
                        IVarNode o = new VarNodeImpl();
                        String value;
                        try {
                            if (ExpressionToolKit.isConstant(exp.getExpression2().expressionType())) {
                                value = ((IConstant) exp.getExpression2()).getValue();
                            }
                            else {
                                IVar v = (IVar) toFilterExpression(exp.getExpression2());
                                return new NotLikeImpl((IVar) toFilterExpression(exp.getExpression1()), v);
                            }
                        }
                        catch (ConditionException e) {
                            throw new DSException(5809, e);
                        }
                        o.putValue(value);
                        return new NotLikeImpl((IVar) toFilterExpression(exp.getExpression1()), o);

                    }
                    else if (op == 556793857) {
                        return new InImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp.getExpression2()));
                    }
                    else if (op == 556793858) {
                        return new NotInImpl((IVar) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp.getExpression2()));
                    }
                    else {
                        throw new SyntaxError(5810, new String[] { "Unknow Operator Type!" });
                    }
                }
                else if (OperatorToolKit.isMultiLogicOperator(op)) {

                    // A binary AND or OR becomes a two-element array, which gives the same node
                    // shape as a multi expression with two operands.
                    if (op == -2125463550) {
                        return new AndImpl(new IFilterExpression[] { toFilterExpression(exp.getExpression1()),
                            toFilterExpression(exp.getExpression2()) });
                    }
                    else if (op == -2125463548) {
                        return new OrImpl(new IFilterExpression[] { toFilterExpression(exp.getExpression1()),
                            toFilterExpression(exp.getExpression2()) });
                    }
                    else {
                        throw new SyntaxError(5811, new String[] { "Unknow Operator Type!" });
                    }

                }
                else {
                    throw new SyntaxError(5812, new String[] { "Unknow Operator Type!" });
                }
            }
            else if (ExpressionToolKit.isTripleExp(expType)) {
                ITripleTupleExpression exp = (ITripleTupleExpression) src;
                int op = exp.getOperator().operatorType();
                if (OperatorToolKit.isTernaryConditonOperator(op)) {

                    if (op == 1093664769) {
                        // The first operand is cast to IRef rather than IVar, so the tested side
                        // must convert to something implementing IRef, otherwise the cast throws
                        // ClassCastException. The two bounds are cast to IVar.
                        return new BetweenImpl((IRef) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp.getExpression2()),
                            (IVar) toFilterExpression(exp.getExpression3()));
                    }
                    else if (op == 1093664770) {
                        return new NotBetweenImpl((IRef) toFilterExpression(exp.getExpression1()), (IVar) toFilterExpression(exp.getExpression2()),
                            (IVar) toFilterExpression(exp.getExpression3()));
                    }
                    else {
                        throw new SyntaxError(5813, new String[] { "Unknow Operator Type!" });
                    }
                }
                else {
                    throw new SyntaxError(5814, new String[] { "Unknow Operator Type!" });
                }
            }
            else if (ExpressionToolKit.isMultiExp(expType)) {
                IMultiBooleanExpression exp = (IMultiBooleanExpression) src;
                int op = exp.getOperator().operatorType();
                if (OperatorToolKit.isMultiLogicOperator(op)) {

                    IExpression[] es = exp.getExpressions();
                    // All operands are converted before the AND/OR code is checked, so an
                    // unsupported multi-logic code still runs the full recursive conversion, and
                    // any errors from it, before reaching SyntaxError 5812.
                    IFilterExpression[] fes = new IFilterExpression[es.length];
                    // Example: A AND B AND C given as one multi expression fills fes with three
                    // nodes and yields a single AndImpl over all three, not nested pairs.
                    for (int i = 0; i < fes.length; i++)
                        fes[i] = toFilterExpression(es[i]);
                    if (op == -2125463550) {
                        return new AndImpl(fes);
                    }
                    else if (op == -2125463548) {
                        return new OrImpl(fes);
                    }

                }

                // Reached both when the operator family is not multi-logic and when it matches
                // neither the AND nor the OR code. It reuses 5812, the code also used for binary
                // expressions.
                throw new SyntaxError(5812, new String[] { "Unknow Operator Type!" });
            }
        }
        else {
            // Only expressions that are neither variable nor tuple reach this error.
            throw new SyntaxError(5815, new String[] { "Unknow Expression Type!" });
        }
        // Reached only when a category matched but no kind within it did, such as a tuple that is
        // none of single, binary, triple or multi. The result is then null rather than an error.
        return null;
    }

    /**
     * @param source
     * @return the value node built from the constant
     * @throws NumberFormatException
     * @throws ConditionException
     * @throws DSException
     */
    private IFilterExpression addNode(IConstant source) throws NumberFormatException, ConditionException, DSException {
        // The constant's data type code selects a case. Each case converts the value to a Java or
        // Mirevo type and stores it with putValue.
        IVarNode target = new VarNodeImpl();
        switch (source.getDataType()) {
        case -7: // boolean

            // Boolean text is matched case-insensitively, so "No" gives false and "YES" gives
            // true, while any other text such as "2" ends in 5816.
            String sValue = source.getValue();

            if (sValue.equalsIgnoreCase("false") || sValue.equalsIgnoreCase("no") || sValue.equalsIgnoreCase("0")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                target.putValue(false);
            }
            else if (sValue.equalsIgnoreCase("true") || sValue.equalsIgnoreCase("yes") || sValue.equalsIgnoreCase("1")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                target.putValue(true);
            }
            else {
                throw new DSException(5816, new String[] { "fault value -{value}", sValue });
            }
            break;

        case 91: // date
        	try {
        		// The constant's object value is assumed to be a java.util.Date. Only its epoch
        		// milliseconds are carried into the Mirevo type, e.g. 0L becomes the epoch
        		// instant.
        		Date dal_date = (Date)source.getObjectValue();
        		target.putValue(new MirevoDate(dal_date.getTime()));
        	} catch (ConditionException e) {
        		// The date, time and timestamp cases each pass the engine message with their own
        		// code: 5858, 5857 and 5859.
        		throw new DSException(5858, new String[]{e.getMessage()});
        	}
            break;

        case 92: // time
        	try {
        		Date dal_date = (Date)source.getObjectValue();
        		// The full epoch milliseconds are passed on, so any date part of the value is not
        		// stripped here.
        		target.putValue(new MirevoTime(dal_date.getTime()));
        	} catch (ConditionException e) {
        		throw new DSException(5857, new String[]{e.getMessage()});
        	}
            break;

        case 93: // timestamp
        	try {
        		Date dal_date = (Date)source.getObjectValue();
        		target.putValue(new MirevoTimeStamp(dal_date.getTime()));
        	} catch (ConditionException e) {
        		throw new DSException(5859, new String[]{e.getMessage()});
        	}
            break;

        case -6: // byte
            try {
                // Parsing follows Java's strict rules and rejects out-of-range values. For
                // example, "200" exceeds the byte maximum of 127 and is reported as 5860 with the
                // type and value in the message.
                target.putValue(Byte.parseByte(source.getValue()));
            }
            catch (NumberFormatException e) {
                throw new DSException(5860, new String[] { "The type is byte.The value is " + source.getValue()
                		+ ". Ensure that the data types of filter columns and values are consistent."
                		+ "Detail:" + e.getMessage() });
            }
            break;

        case 5: // short

            try {
                // The short range is -32768 to 32767, so "40000" fails and is reported as 5861.
                target.putValue(Short.parseShort(source.getValue()));
            }
            catch (NumberFormatException e) {
                throw new DSException(5861, new String[] { "The type is short.The value is " + source.getValue()
                		+ ". Ensure that the data types of filter columns and values are consistent."
                		+ "Detail:" + e.getMessage() });
            }

            break;

        case 4: // integer
            try {
                // Integer.parseInt accepts no decimal point, so "3.0" fails with 5862 instead of
                // being truncated.
                target.putValue(Integer.parseInt(source.getValue()));
            }
            catch (NumberFormatException e) {
                throw new DSException(5862, new String[] { "The type is integer.The value is " + source.getValue()
                   + ". Ensure that the data types of filter columns and values are consistent."
                       + "Detail:" + e.getMessage() });
            }
            break;

        case -5: // long
            try {
                // "9223372036854775808", one past the long maximum, overflows and is reported as
                // 5863.
                target.putValue(Long.parseLong(source.getValue()));
            }
            catch (NumberFormatException e) {
                throw new DSException(5863, new String[] { "The type is long.The value is " + source.getValue()
              	  + ". Ensure that the data types of filter columns and values are consistent."
                      	+ "Detail:" + e.getMessage() });
            }
            break;

        case 6: // float
            try {
                // Float.parseFloat accepts forms such as "1e3" and "NaN", and values beyond float
                // range become Infinity instead of failing.
                target.putValue(Float.parseFloat(source.getValue()));
            }
            catch (NumberFormatException e) {
                throw new DSException(5864, new String[] { "The type is float.The value is " + source.getValue()
                  + ". Ensure that the data types of filter columns and values are consistent."
                      	+ "Detail:" + e.getMessage() });
            }
            break;

        case 8: // double
            try {
                // This is the only case that calls setDataType, copying the constant's declared
                // type code onto the node before storing the value.
                target.setDataType(source.getDataType());
                target.putValue(Double.parseDouble(source.getValue()));
            }
            catch (NumberFormatException e) {
                throw new DSException(5865, new String[] { "The type is double.The value is " + source.getValue()
                  + ". Ensure that the data types of filter columns and values are consistent."
                      	+ "Detail:" + e.getMessage() });
            }
            break;

        case 3: // decimal
            try {
                // BigDecimal keeps the exact decimal text, so "0.10" keeps scale 2 instead of
                // being rounded through a binary double.
                target.putValue(new BigDecimal(source.getValue()));
            }
            catch (NumberFormatException e) {
                throw new DSException(5866, new String[] { "The type is decimal.The value is " + source.getValue()
                  + ". Ensure that the data types of filter columns and values are consistent."
                      	+ "Detail:" + e.getMessage() });
                	
            }
            break;

        case 12: // string
            // String constants are stored as-is, with no trimming or conversion.
            target.putValue(source.getValue());
            break;
        default:
            // Any code not listed above raises 5817, with the type name looked up through
            // Types.getDataTypeName.
            throw new DSException(5817, new String[] { "UnSupport data type - {0}. ", Types.getDataTypeName(source.getDataType()) });
        }
        // The node is returned as IFilterExpression, and the constant branch of toFilterExpression
        // casts it back to IVarNode.
        return target;
    }

}
