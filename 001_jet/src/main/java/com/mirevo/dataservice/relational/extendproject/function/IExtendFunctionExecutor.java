package com.mirevo.dataservice.relational.extendproject.function;

import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

/**
 * Computes the extended columns of one input row.
 */
public interface IExtendFunctionExecutor {

    /**
     * Computes the columns from inputTuple and puts them into outputTuple.
     * @return outputTuple
     */
    ITuple execute(ITuple inputTuple, AAdditionTuple outputTuple) throws DSException;
}
