/*
 * Builds condition, logic, set, relation and unchecked expression nodes for the data engine, and
 * validates some of them against an optional universe and business logic before returning them.
 * Each builder constructs one Impl node from its arguments. Builders whose operands are plain
 * names or variable expressions also call ExpressionToolKit checks when universe is set, and the
 * checkExpAllName name checks also need expressionType. The three context fields are assigned only
 * in the constructors and read by the checking builders, so a factory built with the no-argument
 * constructor skips all validation. Shared true and false constants and their NOT-based boolean
 * forms are built once per class load and handed out by reference, while every
 * calculate-expression builder throws UnsupportedOperationException.
 */
package com.mirevo.dataservice.expression;

import java.sql.Types;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.expression.relational.BinaryRelationExpressionImpl;
import com.mirevo.dataservice.expression.relational.SingleRelationExpressionImpl;
import com.mirevo.dataservice.expression.set.SortExpressionImpl;
import com.mirevo.dataservice.expression.set.TopNExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedBinaryExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedMultiExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedSingleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedTripleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedVariableExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.expression.variable.VariableListImpl;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Apart from the shared static constants, an instance holds only its three context fields, so no
 * builder call depends on an earlier one.
 */
public final class ExpressionFactoryImpl implements IExpressionFactory {
    /**
     * The universe that names and types are checked against; when it is null, every
     * ExpressionToolKit validation call in this class is skipped.
     */
    private JetUUniverse universe = null;
    /**
     * The expression kind passed to the toolkit checks. The checkExpAllName name checks run only
     * when both this and universe are non-null, while the type-compatibility checks depend on
     * universe alone and can receive this as null.
     */
    private String expressionType = null;
    /**
     * An optional business logic that is looked up by name through get, where a null result means
     * the name is unknown there. It stays null with the first two constructors, which disables the
     * value-name lookup in createReference.
     */
    private JBusinessLogic businessLogic = null;

    /**
     * Shared constants returned by getTrue and getFalse; they are assigned once in the static
     * block below and typed as Types.BIT.
     */
    private static final IConstant trueConstant;
    private static final IConstant falseConstant;

    static {
        // A ConditionException from building either constant is rethrown unchecked, so a failure
        // here surfaces as ExceptionInInitializerError when the class loads, and the class cannot
        // then be used.
        try {
            trueConstant = new ConstantImpl("true");
            // The constructor argument and setValue receive the same literal, matching what
            // createConstant(String) does for ordinary constants.
            trueConstant.setValue("true");
            trueConstant.setDataType(Types.BIT);

            falseConstant = new ConstantImpl("false");
            falseConstant.setValue("false");
            falseConstant.setDataType(Types.BIT);
        } catch (ConditionException e) {
            throw new RuntimeException("can't init constant true or false" + e.getMessage());
        }
    }

    /**
     * Boolean-expression forms of true and false, returned to every caller by getBooleanTrue and
     * getBooleanFalse.
     */
    private static final ISingleLogicExpression booleanTrue;
    private static final ISingleLogicExpression booleanFalse;

    static {
        // This block reads falseConstant and trueConstant, so it must stay after the block that
        // assigns them, because Java runs static initializers in textual order.
        try{
            // True is expressed as NOT applied to the false constant, and false as NOT applied to
            // the true constant, each wrapped in a single-logic node.
            booleanTrue = new SingleLogicExpressionImpl(new NotImpl(), falseConstant);
            booleanFalse = new SingleLogicExpressionImpl(new NotImpl(), trueConstant);
        }catch(ConditionException e){
            throw new RuntimeException("can't init constant true or false" + e.getMessage());
        }
    }

    /**
     * With no universe, expression type or business logic, every builder returns its node without
     * any name or type checking.
     */
    public ExpressionFactoryImpl() {
        universe = null;
        expressionType = null;
    }

    /**
     * Enables the universe checks, but businessLogic stays null, so value-name references are
     * never looked up.
     */
    public ExpressionFactoryImpl(JetUUniverse universe, String expressionType) {
        this.universe = universe;
        this.expressionType = expressionType;
    }

    /**
     * Full context: the universe checks plus business-logic lookups, which also let
     * createReference accept a plain name that the universe check rejects but the business logic
     * knows.
     */
    public ExpressionFactoryImpl(JetUUniverse universe, String expressionType, JBusinessLogic businessLogic) {
        this.universe = universe;
        this.expressionType = expressionType;
        this.businessLogic = businessLogic;
    }

    /**
     * Builds a reference and then validates its name along one of two paths chosen by isValueName;
     * the reference is returned unless a validation step throws.
     */
    public IReference createReference(String objectName, boolean isValueName)
        throws ConditionException {
        ReferenceImpl ref = new ReferenceImpl(objectName, isValueName);
        // Value names are looked up only in the business logic, and the universe is not consulted
        // on this path.
        if (isValueName) {
            //businieesCube object.
            if (this.businessLogic != null) {
                // Example: with a business logic set and objectName absent from it,
                // ConditionException 8494 is thrown; with no business logic, the reference is
                // returned unchecked.
                if (this.businessLogic.get(objectName) == null) {
                    throw new ConditionException(
                        8494,
                        new String[] {
                            "Can not find specified value name: " + objectName + " in BusinessCube"});
                }
            }
        } else {
            // Plain names go through the universe name check, which needs both universe and
            // expressionType to be set.
            if ((universe != null) && (expressionType != null)) {
                // Only ConditionException is caught here; any other exception from the check
                // propagates unchanged.
                try {
                    ExpressionToolKit.checkExpAllName(
                        universe,
                        expressionType,
                        ref);
                } catch (ConditionException e) {
                    // A failed universe check is rethrown only when a business logic is set and
                    // has no entry for objectName. In every other case the exception is dropped
                    // and the reference is returned.
                    if (this.businessLogic != null) {
                        if (this.businessLogic.get(objectName) == null) {
                            throw e;
                        }
                    }
                }
            }
        }
        // Reached when validation passed, was skipped, or had its failure dropped above.
        return ref;
    }

    /**
     * Universe-only variant: a failing name check propagates directly, with no business-logic
     * fallback, unlike the two-argument form.
     */
    public IReference createReference(String objectName) throws ConditionException {
        //BusinessCube reference should use createReference(String objectName, boolean isValueName)
        ReferenceImpl ref = new ReferenceImpl(objectName);
        // The check is skipped entirely unless both universe and expressionType are set.
        if ((universe != null) && (expressionType != null)) {
            ExpressionToolKit.checkExpAllName(universe, expressionType, ref);
        }
        return ref;
    }

    /**
     * The literal becomes both the constant's text and, through setValue, its value.
     */
    public IConstant createConstant(String value) throws ConditionException {
        IConstant constant = new ConstantImpl(value);
        constant.setValue(value);
        return constant;
    }

    /**
     * Unlike createConstant(String), this form does not call setValue; only the constructor
     * receives the value and the boolean flag.
     */
    public IConstant createConstant(String value, boolean isBoolean)
        throws ConditionException {
        return new ConstantImpl(value, isBoolean);
    }

    /**
     * Returns the shared static instance itself, so every call from any factory gets the same
     * object; the declared ConditionException is never thrown here.
     */
    public IConstant getTrue() throws ConditionException {
        return trueConstant;
    }

    public IConstant getFalse() throws ConditionException {
        return falseConstant;
    }

    /**
     * The formula text is name-checked against the universe when universe and expressionType are
     * both set, and a failure propagates to the caller.
     */
    public IFormula createFormula(String formula) throws ConditionException {
        FormulaImpl impl = new FormulaImpl(formula);

        if ((universe != null) && (expressionType != null)) {
            ExpressionToolKit.checkExpAllName(universe, expressionType, impl);
        }
        return impl;
    }

    /**
     * No validation is done; the list type string goes straight to the new list.
     */
    public IVariableList createVariableList(String listType)
        throws ConditionException {
        return new VariableListImpl(listType);
    }

    /**
     * Name-checked like references and formulas when universe and expressionType are both set.
     */
    public IParameter createParameter(String name, boolean isRequired)
        throws ConditionException {
        ParameterImpl param = new ParameterImpl(name, isRequired);
        if ((universe != null) && (expressionType != null)) {
            ExpressionToolKit.checkExpAllName(universe, expressionType, param);
        }
        return param;
    }

    /**
     * The sort builders need no context. The Impl constructor takes the operator first, which
     * reverses the argument order of the two-operand overloads below.
     */
    public ISortExpression createSortExp(ISortOperator operator)
        throws ConditionException {
        return new SortExpressionImpl(operator);
    }

    public ISortExpression createSortExp(
        ITupleExpression expression,
        ISortOperator operator)
        throws ConditionException {
        return new SortExpressionImpl(operator, expression);
    }

    public ISortExpression createSortExp(
        ISetExpression expression,
        ISortOperator operator)
        throws ConditionException {
        return new SortExpressionImpl(operator, expression);
    }

    /**
     * Same shape as the sort builders: either the operator alone, or the operator plus a tuple or
     * set operand, passed operator-first to the Impl.
     */
    public ITopNExpression createTopNExp(ITopNOperator operator1)
        throws ConditionException {
        return new TopNExpressionImpl(operator1);
    }

    public ITopNExpression createTopNExp(
        ITupleExpression expression,
        ITopNOperator operator1)
        throws ConditionException {
        return new TopNExpressionImpl(operator1, expression);
    }

    public ITopNExpression createTopNExp(
        ISetExpression expression,
        ITopNOperator operator1)
        throws ConditionException {
        return new TopNExpressionImpl(operator1, expression);
    }

    /**
     * Every single, binary and triple calculate builder in this class throws
     * UnsupportedOperationException without looking at its arguments. Calculate operands can still
     * be passed to the condition and logic builders below.
     */
    public ISingleCalculateExpression createSingleCalculateExp(
        ISingleCalculateOperator operator1,
        IVariableExpression exp1)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ISingleCalculateExpression createSingleCalculateExp(
        ISingleCalculateOperator operator1,
        ICalculateExpression exp1)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public IBinaryCalculateExpression createBinaryCalculateExp(
        IBinaryCalculateOperator operator2,
        IVariableExpression exp1,
        IVariableExpression exp2)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public IBinaryCalculateExpression createBinaryCalculateExp(
        IBinaryCalculateOperator operator2,
        IVariableExpression exp1,
        ICalculateExpression exp2)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public IBinaryCalculateExpression createBinaryCalculateExp(
        IBinaryCalculateOperator operator2,
        ICalculateExpression exp1,
        IVariableExpression exp2)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public IBinaryCalculateExpression createBinaryCalculateExp(
        IBinaryCalculateOperator operator2,
        ICalculateExpression exp1,
        ICalculateExpression exp2)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        IVariableExpression exp1,
        IVariableExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        IVariableExpression exp1,
        IVariableExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        IVariableExpression exp1,
        ICalculateExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        IVariableExpression exp1,
        ICalculateExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        ICalculateExpression exp1,
        IVariableExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        ICalculateExpression exp1,
        IVariableExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        ICalculateExpression exp1,
        ICalculateExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    public ITripleCalculateExpression createTripleCalculateExp(
        ITripleCalculateOperator operator3,
        ICalculateExpression exp1,
        ICalculateExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        throw new UnsupportedOperationException();
    }

    /**
     * Single-condition nodes are built without checks, whether the operand is a variable or a
     * calculate expression.
     */
    public ISingleConditionExpression createSingleConditionExp(
        ISingleConditionOperator operator1,
        IVariableExpression exp)
        throws ConditionException {
        ISingleConditionExpression singleConditionExpr =
            new SingleConditionExpressionImpl(operator1, exp);
        return singleConditionExpr;
    }

    public ISingleConditionExpression createSingleConditionExp(
        ISingleConditionOperator operator1,
        ICalculateExpression exp)
        throws ConditionException {
        ISingleConditionExpression singleConditionExpr =
            new SingleConditionExpressionImpl(operator1, exp);
        return singleConditionExpr;
    }

    /**
     * Only this variable-versus-variable form is checked; the three overloads with a calculate
     * operand skip validation entirely.
     */
    public IBinaryConditionExpression createBinaryConditionExp(
        IBinaryConditionOperator operator2,
        IVariableExpression exp1,
        IVariableExpression exp2)
        throws ConditionException {
        // The checks run whenever universe is set, even if expressionType is null, in which case
        // null is passed to the toolkit.
        if (universe != null) {
            // The operator-aware check runs before the type-compatibility check. If either throws
            // ConditionException, the build stops before any node exists.
            ExpressionToolKit.checkLikeOrNotLikeExp(
                universe,
                expressionType,
                businessLogic,
                operator2,
                exp1,
                exp2);
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp1,
                exp2);
        }
        // Reached only when both checks passed or universe is null.
        IBinaryConditionExpression binaryConditionExpr =
            new BinaryConditionExpressionImpl(operator2, exp1, exp2);
        return binaryConditionExpr;
    }

    public IBinaryConditionExpression createBinaryConditionExp(
        IBinaryConditionOperator operator2,
        IVariableExpression exp1,
        ICalculateExpression exp2)
        throws ConditionException {
        IBinaryConditionExpression binaryConditionExpr =
            new BinaryConditionExpressionImpl(operator2, exp1, exp2);
        return binaryConditionExpr;

    }

    public IBinaryConditionExpression createBinaryConditionExp(
        IBinaryConditionOperator operator2,
        ICalculateExpression exp1,
        IVariableExpression exp2)
        throws ConditionException {
        IBinaryConditionExpression binaryConditionExpr =
            new BinaryConditionExpressionImpl(operator2, exp1, exp2);
        return binaryConditionExpr;
    }

    public IBinaryConditionExpression createBinaryConditionExp(
        IBinaryConditionOperator operator2,
        ICalculateExpression exp1,
        ICalculateExpression exp2)
        throws ConditionException {
        IBinaryConditionExpression binaryConditionExpr =
            new BinaryConditionExpressionImpl(operator2, exp1, exp2);
        return binaryConditionExpr;
    }

    /**
     * In the IN builders, variable operands are type-checked against the reference or list, and
     * calculate operands are not.
     */
    public IBinaryConditionExpression createBinaryInExp(
        IIn operator,
        IVariableExpression exp,
        IReference ref)
        throws ConditionException {
        // Here the node is built before the check, unlike in createBinaryConditionExp; if the
        // check throws, the node is discarded and not returned.
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, ref);
        if (universe != null) {
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp,
                ref);
        }
        return binaryExp;
    }

    /**
     * With a calculate operand there is no type check, even when a universe is set.
     */
    public IBinaryConditionExpression createBinaryInExp(
        IIn operator,
        ICalculateExpression exp,
        IReference ref)
        throws ConditionException {
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, ref);
        return binaryExp;
    }

    /**
     * The NOT IN overloads mirror the IN ones, differing only in the operator type they accept.
     */
    public IBinaryConditionExpression createBinaryInExp(
        INotIn operator,
        IVariableExpression exp,
        IReference ref)
        throws ConditionException {
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, ref);
        if (universe != null) {
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp,
                ref);
        }
        return binaryExp;
    }

    public IBinaryConditionExpression createBinaryInExp(
        INotIn operator,
        ICalculateExpression exp,
        IReference ref)
        throws ConditionException {
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, ref);
        return binaryExp;
    }

    /**
     * In the list form, the operand is checked against the variable list, again only when the
     * operand is a variable expression.
     */
    public IBinaryConditionExpression createBinaryInExp(
        IIn operator,
        IVariableExpression exp,
        IVariableList varList)
        throws ConditionException {
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, varList);
        if (universe != null) {
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp,
                varList);
        }
        return binaryExp;
    }

    public IBinaryConditionExpression createBinaryInExp(
        IIn operator,
        ICalculateExpression exp,
        IVariableList varList)
        throws ConditionException {
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, varList);
        return binaryExp;
    }

    public IBinaryConditionExpression createBinaryInExp(
        INotIn operator,
        IVariableExpression exp,
        IVariableList varList)
        throws ConditionException {
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, varList);
        if (universe != null) {
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp,
                varList);
        }
        return binaryExp;
    }

    public IBinaryConditionExpression createBinaryInExp(
        INotIn operator,
        ICalculateExpression exp,
        IVariableList varList)
        throws ConditionException {
        BinaryConditionExpressionImpl binaryExp = new BinaryConditionExpressionImpl(operator, exp, varList);
        return binaryExp;
    }

    /**
     * The seven overloads with at least one calculate operand build the node unchecked; only the
     * all-variable form below validates.
     */
    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        ICalculateExpression exp1,
        IVariableExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        ITripleConditionExpression tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        return tripleConExp;
    }

    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        IVariableExpression exp1,
        ICalculateExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        ITripleConditionExpression tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        return tripleConExp;
    }

    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        IVariableExpression exp1,
        IVariableExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        ITripleConditionExpression tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        return tripleConExp;
    }

    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        ICalculateExpression exp1,
        ICalculateExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        ITripleConditionExpression tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        return tripleConExp;
    }

    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        IVariableExpression exp1,
        ICalculateExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        ITripleConditionExpression tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        return tripleConExp;
    }

    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        ICalculateExpression exp1,
        IVariableExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        ITripleConditionExpression tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        return tripleConExp;
    }

    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        ICalculateExpression exp1,
        ICalculateExpression exp2,
        ICalculateExpression exp3)
        throws ConditionException {
        ITripleConditionExpression tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        return tripleConExp;
    }

    /**
     * exp1 is checked against exp2 and then against exp3, but exp2 and exp3 are never compared
     * with each other. The first failing check throws, so with a universe set a node is returned
     * only when both pairs pass.
     */
    public ITripleConditionExpression createTripleConditionExp(
        ITripleConditionOperator operator3,
        IVariableExpression exp1,
        IVariableExpression exp2,
        IVariableExpression exp3)
        throws ConditionException {
        TripleConditionExpressionImpl tripleConExp =
            new TripleConditionExpressionImpl(operator3, exp1, exp2, exp3);
        if (universe != null) {
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp1,
                exp2);
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp1,
                exp3);
        }
        return tripleConExp;
    }

    /**
     * A variable operand is always wrapped in a new single-logic node.
     */
    public ISingleLogicExpression createSingleLogicExp(
        ISingleLogicOperator operator1,
        IVariableExpression exp)
        throws ConditionException {
        ISingleLogicExpression singleLogicExp =
            new SingleLogicExpressionImpl(operator1, exp);
        return singleLogicExp;
    }

    /**
     * Returns the wider IExpression type because one branch unwraps the operand instead of
     * building a node.
     */
    public IExpression createSingleLogicExp(
        ISingleLogicOperator operator1,
        IBooleanExpression exp)
        throws ConditionException {
        // A single-logic operand is unwrapped: its inner expression is returned, operator1 is not
        // used on this branch, and no new node is created.
        if (ExpressionToolKit.isSingleLogicExp(exp.expressionType())) {
            return ((ISingle) exp).getExpression();
        } else {
            // Any other boolean operand is wrapped in a new single-logic node with operator1.
            ISingleLogicExpression singleLogicExp =
                new SingleLogicExpressionImpl(operator1, exp);
            return singleLogicExp;
        }
    }

    /**
     * Shared static nodes, the same objects for every caller; see the second static block for
     * their NOT-based shape.
     */
    public ISingleLogicExpression getBooleanTrue() throws ConditionException {
        return booleanTrue;
    }

    public ISingleLogicExpression getBooleanFalse() throws ConditionException {
        return booleanFalse;
    }

    /**
     * Only this variable-versus-variable form is type-checked, after the node is constructed; the
     * forms with a boolean operand are built unchecked.
     */
    public IBinaryLogicExpression createBinaryLogicExp(
        IBinaryLogicOperator operator2,
        IVariableExpression exp1,
        IVariableExpression exp2)
        throws ConditionException {
        BinaryLogicExpressionImpl binaryLogicExp =
            new BinaryLogicExpressionImpl(operator2, exp1, exp2);
        // As in createBinaryConditionExp, the check depends on universe alone and may pass a null
        // expressionType.
        if (universe != null) {
            ExpressionToolKit.checkIVarExpTypeCompatible(
                universe,
                expressionType,
                businessLogic,
                exp1,
                exp2);
        }
        return binaryLogicExp;
    }

    /**
     * The mixed and boolean-only overloads do no validation, whatever the universe.
     */
    public IBinaryLogicExpression createBinaryLogicExp(
        IBinaryLogicOperator operator2,
        IBooleanExpression exp1,
        IVariableExpression exp2)
        throws ConditionException {
        IBinaryLogicExpression binaryLogicExp =
            new BinaryLogicExpressionImpl(operator2, exp1, exp2);
        return binaryLogicExp;
    }

    public IBinaryLogicExpression createBinaryLogicExp(
        IBinaryLogicOperator operator2,
        IVariableExpression exp1,
        IBooleanExpression exp2)
        throws ConditionException {
        IBinaryLogicExpression binaryLogicExp =
            new BinaryLogicExpressionImpl(operator2, exp1, exp2);
        return binaryLogicExp;
    }

    public IBinaryLogicExpression createBinaryLogicExp(
        IBinaryLogicOperator operator2,
        IBooleanExpression exp1,
        IBooleanExpression exp2)
        throws ConditionException {
        IBinaryLogicExpression binaryLogicExp =
            new BinaryLogicExpressionImpl(operator2, exp1, exp2);
        return binaryLogicExp;
    }

    /**
     * The operand array is passed to the node with no per-element checks here.
     */
    public IMultiLogicExpression createMultiLogicExp(
        IMultiLogicOperator operatorType,
        IExpression[] expressions)
        throws ConditionException {
        IMultiLogicExpression multiLogicExp =
            new MultiLogicExpressionImpl(operatorType, expressions);
        return multiLogicExp;
    }

    /**
     * Builds a relation model node from a name, a source universe name, a schema and a model, with
     * no universe checks.
     */
    public IRelationModelExpression createRelationModelExp(
        String relationName,
        String originalUniverseName,
        JRelationalSchema schema,
        JRelationModel model)
        throws ConditionException {
        try {
            IRelationModelExpression relationModelExp = new XMLRelationModelExpressionImpl(relationName,
                 originalUniverseName,
                 schema,
                 model);
            return relationModelExp;
        } catch (DSException e) {
            // A DSException from the node constructor is turned into a ConditionException that
            // carries the same error key and the original exception, so callers see only the
            // declared exception type.
            throw new ConditionException(e.getErrorKey(), e);
        }
    }

    /**
     * The relation builders take a relation name plus an operator and operands, and do no
     * validation.
     */
    public ISingleRelationExpression createSingleRelationExp(
        String relationName,
        ISingleRelationOperator operator1,
        IRelationExpression exp)
        throws ConditionException {
        ISingleRelationExpression singleRelationExp =
            new SingleRelationExpressionImpl(relationName, operator1, exp);
        return singleRelationExp;
    }

    public IBinaryRelationExpression createBinaryRelationExp(
        String relationName,
        IBinaryRelationOperator operator2,
        IRelationExpression exp1,
        IRelationExpression exp2)
        throws ConditionException {
        IBinaryRelationExpression binaryRelationExp =
            new BinaryRelationExpressionImpl(
                relationName,
                operator2,
                exp1,
                exp2);
        return binaryRelationExp;
    }

    /**
     * The unchecked builders do no universe or business-logic checks; they only assemble nodes
     * from an operator and its operands.
     */
    public IUnCheckedMultiExpression createUnCheckedMultiExpression(
        IUnCheckedOperator operator,
        IUnCheckedExpression[] expressions)
        throws ConditionException {
        IUnCheckedMultiExpression exp = new UnCheckedMultiExpressionImpl(operator, expressions);
        return exp;
    }

    public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(
        IUnCheckedOperator operator,
        IUnCheckedExpression expression1,
        IUnCheckedExpression expression2)
        throws ConditionException {
        IUnCheckedBinaryExpression exp =
            new UnCheckedBinaryExpressionImpl(
                operator,
                expression1,
                expression2);
        return exp;
    }

    public IUnCheckedSingleExpression createUnCheckedSingleExpression(
        IUnCheckedOperator operator,
        IUnCheckedExpression expression)
        throws ConditionException {
        IUnCheckedSingleExpression exp =
            new UnCheckedSingleExpressionImpl(operator, expression);
        return exp;
    }

    public IUnCheckedTripleExpression createUnCheckedTripleExpression(
        IUnCheckedOperator operator,
        IUnCheckedExpression expression1,
        IUnCheckedExpression expression2,
        IUnCheckedExpression expression3)
        throws ConditionException {
        IUnCheckedTripleExpression exp =
            new UnCheckedTripleExpressionImpl(
                operator,
                expression1,
                expression2,
                expression3);
        return exp;
    }

    /**
     * Lexem-only form, with no constant flag passed to the Impl.
     */
    public IUnCheckedVariableExpression createUnCheckedVariableExpression(
        String lexem)
        throws ConditionException {
        IUnCheckedVariableExpression exp =
            new UnCheckedVariableExpressionImpl(lexem);
        return exp;
    }

    /**
     * Passes isConstantExpression through to the Impl unchanged.
     */
    public IUnCheckedVariableExpression createUnCheckedVariableExpression(
        String lexem,
        boolean isConstantExpression)
        throws ConditionException {
        IUnCheckedVariableExpression exp =
            new UnCheckedVariableExpressionImpl(lexem, isConstantExpression);
        return exp;
    }

    /**
     * Shorthand for createUnCheckedVariableExpression(lexem, true).
     */
    public IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String lexem) throws ConditionException {
        IUnCheckedVariableExpression exp =
            new UnCheckedVariableExpressionImpl(lexem, true);
        return exp;
    }
}
