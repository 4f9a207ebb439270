package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SimpleSelector;

/**
 * Descendant combinator: the ancestor may be any selector, while the right side is always simple.
 */
class DescendantSelectorImpl implements DescendantSelector, java.io.Serializable {

    private static final long serialVersionUID = 8L;
    private Selector ancestorSelector;
    private SimpleSelector simpleSelector;

    public DescendantSelectorImpl(Selector ancestorSelector,
            SimpleSelector simpleSelector) {
        this.ancestorSelector = ancestorSelector;
        this.simpleSelector = simpleSelector;
    }

    public short getSelectorType() {
        return Selector.SAC_DESCENDANT_SELECTOR;
    }

    @Override
    public Selector getAncestorSelector() {
        return ancestorSelector;
    }

    @Override
    public SimpleSelector getSimpleSelector() {
        return simpleSelector;
    }

    @Override
    public String toString() {
        // A single space is the CSS descendant combinator, so "div" and "p" print as "div p"; a
        // pseudo-element follows its element with no space, as in "p:first-line".
        return getAncestorSelector().toString()
                + (getSimpleSelector().getSelectorType() == Selector.SAC_PSEUDO_ELEMENT_SELECTOR ? "" : " ")
                + getSimpleSelector().toString();
    }
}
