/*
 * Adds a reference name to a variable node of the filter tree.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * A column reference of the filter tree: its value is filled from the column of the current tuple.
 */
public interface IRef extends IVarNode {

    public String getReferenceName();
}
