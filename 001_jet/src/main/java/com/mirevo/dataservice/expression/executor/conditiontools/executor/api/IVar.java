/*
 * Declares a filter-expression value that reports whether it is null and carries a settable
 * data-type code.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface IVar extends IFilterExpression {
    public boolean isNull();

    public void setDataType(int nType);

    public int getDataType();
}
