/*
 * A filter tree node that holds an ordered list of other nodes, filled by addNode and read back by
 * index.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

/**
 * A list of values of the filter tree (for in, not in).
 */
public interface IVarList extends IVar {

    public void clear();

    public void addNode(IVar node);

    public Object getNode(int index) throws FilterException;

    public int size();
}
