/*
 * Holds a simple selector together with a condition that narrows it, such as a class, ID or
 * attribute test, both fixed at construction, and exposes them through the SAC
 * conditional-selector interface.
 */
package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SimpleSelector;

class ConditionalSelectorImpl implements ConditionalSelector, java.io.Serializable {
    private static final long serialVersionUID = 6L;
    private SimpleSelector simpleSelector;
    private Condition condition;

    public ConditionalSelectorImpl(SimpleSelector simpleSelector,
            Condition condition) {
        this.simpleSelector = simpleSelector;
        this.condition = condition;
    }

    @Override
    public short getSelectorType() {
        return Selector.SAC_CONDITIONAL_SELECTOR;
    }

    @Override
    public SimpleSelector getSimpleSelector() {
        return simpleSelector;
    }

    @Override
    public Condition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        // The condition's text is appended with no separator, so a selector printing "p" and a
        // condition printing ".note" give "p.note"; both parts must be non-null or this throws.
        return simpleSelector.toString() + condition.toString();
    }
}
