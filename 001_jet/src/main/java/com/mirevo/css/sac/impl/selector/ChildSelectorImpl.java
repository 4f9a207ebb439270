/*
 * Holds a CSS child selector: an ancestor selector and the simple selector that must be its direct
 * child, both fixed at construction. It reports the SAC child type through the descendant-selector
 * interface and prints the two sides joined by " > ".
 */
package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SimpleSelector;

class ChildSelectorImpl implements DescendantSelector, java.io.Serializable {
    private static final long serialVersionUID = 4L;
    private Selector ancestorSelector;
    private SimpleSelector simpleSelector;

    public ChildSelectorImpl(Selector ancestorSelector, SimpleSelector simpleSelector) {
        this.ancestorSelector = ancestorSelector;
        this.simpleSelector = simpleSelector;
    }

    public short getSelectorType() {
        // CSSDOMWriter.writeSelector reads this code to write " > " between the two sides instead
        // of a single space.
        return Selector.SAC_CHILD_SELECTOR;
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
        return ancestorSelector.toString() + " > " + simpleSelector.toString();
    }
}
