/*
 * Matches elements by local name alone: the namespace URI is always null, and a null local name
 * stands for any element.
 */
package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;

class ElementSelectorImpl implements ElementSelector, java.io.Serializable {
    private static final long serialVersionUID = 9L;
    private String localName;

    public ElementSelectorImpl(String localName) {
        this.localName = localName;
    }

    @Override
    public short getSelectorType() {
        return Selector.SAC_ELEMENT_NODE_SELECTOR;
    }

    @Override
    public String getNamespaceURI() {
        return null;
    }

    @Override
    public String getLocalName() {
        return localName;
    }

    @Override
    public String toString() {
        // A null local name prints as the universal selector "*", the same rule
        // CSSDOMWriter.writeSelector applies.
        return getLocalName() != null ? getLocalName() : "*";
    }
}
