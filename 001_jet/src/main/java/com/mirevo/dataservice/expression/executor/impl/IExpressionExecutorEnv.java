/*
 * Mutable holder passed to operator executors, carrying a user Java formula, special fields, an
 * attribute container, query options and constant formula values through plain getters and
 * setters. Executors read the container in their base constructor, and the join and select
 * executors ask for a formula copy through getJavaFormulaTranscript rather than using the held
 * formula directly.
 */
package com.mirevo.dataservice.expression.executor.impl;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * for convenience to attach information
 *
 */
public class IExpressionExecutorEnv {

    /**
     * user defined java formula
     */
    private JavaFormula javaFormula;

    /**
     * for formula execute
     */
    private SpecialFields specialFields;

    private AttributeContainer container;

    private QueryOption options;

    private DbValue[] constantFormulaValues;

    public DbValue[] getConstantFormulaValues() {
        return this.constantFormulaValues;
    }

    public void setConstantFormulaValues(DbValue[] v) {
        this.constantFormulaValues = v;
    }

    public AttributeContainer getContainer() {
        return container;
    }

    public void setContainer(AttributeContainer container) {
        this.container = container;
    }

    public JavaFormula getJavaFormula() {
        return javaFormula;
    }

    /**
     * returns a copy of the java formula held in a new instance of its class
     */
    public JavaFormula getJavaFormulaTranscript() throws DSException {
        // Requires a formula to have been set, since its runtime class is used; that class needs
        // an accessible no-argument constructor, otherwise the reflective failure is wrapped in a
        // DSException carrying the cause's message.
        JavaFormula formula = null;

        try {
            formula = javaFormula.getClass().newInstance();
        } catch (Exception e) {
            throw new DSException(8700, new Object[]{
                    "new java formula instance error", e.getMessage()}, e);
        }

        // copyTo fills the new instance from the held formula, and its return value is what
        // callers receive.
        return javaFormula.copyTo(formula);
    }

    public void setJavaFormula(JavaFormula javaFormula) {
        this.javaFormula = javaFormula;
    }

    public QueryOption getOptions() {
        return options;
    }

    public void setOptions(QueryOption options) {
        this.options = options;
    }

    public SpecialFields getSpecialFields() {
        return specialFields;
    }

    public void setSpecialFields(SpecialFields specialFields) {
        this.specialFields = specialFields;
    }
}
