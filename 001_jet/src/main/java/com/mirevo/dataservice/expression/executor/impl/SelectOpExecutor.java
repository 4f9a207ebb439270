/*
 * Prepares a row filter over one input relation: the constructor pulls and validates the
 * operator's select information and its tuple expression, checks that expression against the
 * attribute container, and builds a formula executor from the container, a formula copy, the
 * environment's special fields and the container's formatted parameters. execute wraps the input,
 * filter expression and formula executor into a new FilterRelationData per call and registers it
 * for cancellation, so cancel only works after execute and then targets the latest result.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JavaFormula;

public final class SelectOpExecutor extends ASingleRelationOpExecutor {

    private ISelectInformation selectInformation;
    private ITupleExpression filterExpression;

    private SpecialFields specialFields;
    private JavaFormula javaFormulaTranscript;

    private IFormulaExecutor formulaExecutor;

    public SelectOpExecutor(ISelect operator, String endDataName,
                            IRelationData input, JRelationMetaData endMetaData, IExpressionExecutorEnv env) throws DSException {

        super(operator, endDataName, input, endMetaData, env);

        // Order matters: selectExpression needs the validated information, and the check below
        // needs the expression.
        this.selectInformation = getSelectInformation(super.operator);
        this.filterExpression = selectExpression(this.selectInformation);
        // Taken from getJavaFormulaTranscript, which builds a new instance of the formula's class
        // and copies into it, rather than from the environment's own formula object.
        this.javaFormulaTranscript = env.getJavaFormulaTranscript();
        this.specialFields = env.getSpecialFields();

        // Unlike the join executor, the check here uses only the attribute container; the checked
        // expression replaces the original and is what execute filters with.
        this.filterExpression = (ITupleExpression) new ExpressionInit(this.attContainer)
                .check(filterExpression);

        this.formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(
                this.attContainer, this.javaFormulaTranscript, this.specialFields,
                this.attContainer.getFormatedParameters());
    }

    private ITupleExpression selectExpression(ISelectInformation selectInfo)
            throws DSException {
        if (selectInfo.getSelectExpression() == null) {
            throw new IllegalArgumentException("select tuple expression was null");
        }

        return selectInfo.getSelectExpression();
    }

    private ISelectInformation getSelectInformation(IRelationOperator op)
            throws DSException {
        if (op.getOperatorInformation() == null) {
            throw new IllegalArgumentException("select op information was null");
        }

        if (!OperatorInfoToolkit.isSelectInformation(op
                .getOperatorInformation().informationType())) {
            // The message includes the information's toString so the unexpected kind shows up in
            // the error.
            throw new IllegalArgumentException("select op information type " +
                    "error, not select information, " + op.getOperatorInformation().toString());
        }

        return (ISelectInformation) op.getOperatorInformation();
    }

    public IRelationData execute() throws DSException {

        FilterRelationData fdata = new FilterRelationData(this.endDataName,
                this.inputData, this.filterExpression, this.formulaExecutor,
                this.attContainer, logger, true);

        this.registCancelListener(fdata);
        return fdata;
    }
}
