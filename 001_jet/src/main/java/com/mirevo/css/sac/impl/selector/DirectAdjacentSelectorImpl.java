/*
 * Holds a CSS adjacent-sibling selector: a preceding selector, the simple selector for the sibling
 * right after it, and a node type, all fixed at construction. It prints the two sides joined by "
 * + ", as in "h1 + p".
 */
package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;

class DirectAdjacentSelectorImpl implements SiblingSelector, java.io.Serializable {
    private static final long serialVersionUID = 7L;
    private short nodeType;
    private Selector selector;
    private SimpleSelector siblingSelector;

    public DirectAdjacentSelectorImpl(short nodeType, Selector selector,
            SimpleSelector siblingSelector) {
        this.nodeType = nodeType;
        this.selector = selector;
        this.siblingSelector = siblingSelector;
    }

    /**
     * The node type is only stored and returned here; neither toString nor getSelectorType uses
     * it.
     */
    public short getNodeType() {
        return nodeType;
    }

    public short getSelectorType() {
        return Selector.SAC_DIRECT_ADJACENT_SELECTOR;
    }

    @Override
    public Selector getSelector() {
        return selector;
    }

    @Override
    public SimpleSelector getSiblingSelector() {
        return siblingSelector;
    }

    @Override
    public String toString() {
        return selector.toString() + " + " + siblingSelector.toString();
    }
}
