/*
 * Checks one condition expression once, through ExpressionInit at construction, then applies it to
 * any number of relations through doAction. Applying walks the expression recursively: a set
 * expression has its inner expression applied first and the result wrapped in a
 * SetExpRelationData, a tuple expression wraps the input in a FilterRelationData, and any other
 * kind fails with DSException 5152.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Applies a local condition to a relation: a tuple expression keeps the tuples meeting it, a
 * set expression (sort, top N) first applies its sub expression and then orders or cuts the
 * result.
 */
public final class RelationConditionTool {

    private static final DSLog logger = DSLog.getDSLog(RelationConditionTool.class.getName());

    private final ExpressionInit initializer;

    private final IExpression expression;

    private final AttributeContainer container;

    private RelationConditionTool(IExpression expression, AttributeContainer container, JavaFormula javaFormula,
            SpecialFields specialFields) throws DSException {
        // The initializer must exist before check runs on the next line, and its formula extension
        // is shared by every filter that apply creates later.
        this.initializer = new ExpressionInit(container, javaFormula, specialFields);
        this.expression = initializer.check(expression);
        this.container = container;
    }

    public static RelationConditionTool getInstance(IExpression expression, AttributeContainer container,
            JavaFormula javaFormula, SpecialFields specialFields) throws DSException {
        // A null top-level condition fails at once with key 5151, whereas a null inner expression
        // inside apply means no condition.
        if (expression == null) {
            throw new DSException(5151, new Object[] { "condition expression is null" });
        }
        return new RelationConditionTool(expression, container, javaFormula, specialFields);
    }

    /**
     * The relation with the condition applied; the source relation is closed with the result.
     */
    public IRelationData doAction(IRelationData relationData) throws DSException {
        return apply(expression, relationData);
    }

    /**
     * For a sort over a top N over a tuple condition, the filter wraps the source first, top N
     * wraps the filter, and sort wraps the top N result.
     */
    private IRelationData apply(IExpression exp, IRelationData relationData) throws DSException {
        // Reached when a set expression has no inner expression, so its operator works on the
        // input relation as is.
        if (exp == null) {
            return relationData;
        }
        if (ExpressionToolKit.isSetExp(exp.expressionType())) {
            ISetExpression setExp = (ISetExpression) exp;
            IRelationData source = apply(setExp.getExpression(), relationData);
            return new SetExpRelationData(exp.toString(), source,
                    ((ISetOperator) setExp.getOperator()).getOperatorInformation(), logger, true);
        }
        if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
            return new FilterRelationData(exp.toString(), relationData, (ITupleExpression) exp,
                    initializer.getFormulaExt(), container, logger, true);
        }
        throw new DSException(5152, new Object[] { "condition expression must be a tuple or set exp, not : " + exp.expressionType() });
    }
}
