/*
 * An interface with no state of its own: an implementation keeps whatever init binds and reuses it
 * on every execute call.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

/**
 * Computes the formula columns of tuples: init binds it to the columns of the source tuples and
 * to those it computes, execute fills a target tuple from a source tuple.
 */
public interface IFormulaExecutor {

    /**
     * primaryMetaData describes the source tuples, and dataProject the relation that holds the
     * computed columns.
     */
    void init(JRelationMetaData primaryMetaData, JRelationMetaData dataProject) throws DSException;

    ITuple execute(ITuple curTuple, AAdditionTuple targetTuple) throws DSException;

    /**
     * Runs the formulas on the values set in the formula environment.
     */
    void exec();

    /**
     * The names of all the columns the formulas read.
     */
    String[] getDependentAllAttribute(JRelationMetaData dataProject) throws DSException;
}
