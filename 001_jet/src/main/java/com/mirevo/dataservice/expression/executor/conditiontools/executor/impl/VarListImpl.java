/*
 * Holds an ordered, growable list of variable nodes, used as the right-hand side of NotInImpl.
 * Nodes are appended with addNode, read by position with getNode and removed all at once with
 * clear. The name is only stored and returned.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;

import java.util.ArrayList;

import jet.dataengine.api.expression.ConditionException;

public class VarListImpl extends AVar implements IVarList {
    private ArrayList nodes = new ArrayList();
    private String name;

    public VarListImpl(String name) {
        this.name = name;
    }

    @Override
    public void clear() {
        this.nodes.clear();
    }

    @Override
    public void addNode(IVar node) {
        this.nodes.add(node);
    }

    @Override
    public Object getNode(int index) throws FilterException {
        // Accepts indices 0 through size - 1. Negative or too-large indices raise error 5856, and
        // so does any index on an empty list.
        if (index >= 0 && index <= this.nodes.size() - 1) {
            return this.nodes.get(index);
        } else {
            throw new FilterException(5856, new String[]{"index out of bounds"});
        }
    }

    @Override
    public int size() {
        return this.nodes.size();
    }

    @Override
    public int FilterType() {
        return 1077936529;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toExpString() throws ConditionException {
        StringBuffer buffer = new StringBuffer();
        if (this.nodes.size() == 0) {
            // An empty list renders as "[null Value]" rather than "[]".
            return "[null Value]";
        } else {
            buffer.append("[");

            for(int index = 0; index < this.nodes.size(); ++index) {
                buffer.append(((IVar)this.nodes.get(index)).toExpString());
                // Every node, the last one included, is followed by a comma, so nodes rendering as
                // [a] and [b] give "[[a],[b],]".
                buffer.append(",");
            }

            buffer.append("]");
            return buffer.toString();
        }
    }
}
