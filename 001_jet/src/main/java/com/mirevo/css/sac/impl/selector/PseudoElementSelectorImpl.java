/*
 * Holds a pseudo-element by name and prints it after a single colon, as in ":first-line"; its
 * namespace URI is always null.
 */
package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;

class PseudoElementSelectorImpl implements ElementSelector, java.io.Serializable {
    private static final long serialVersionUID = 14L;
    private String localName;

    public PseudoElementSelectorImpl(String localName) {
        this.localName = localName;
    }

    @Override
    public short getSelectorType() {
        // DescendantSelectorImpl and CSSDOMWriter.writeSelector check for this code to join a
        // pseudo-element to its element with no combinator.
        return Selector.SAC_PSEUDO_ELEMENT_SELECTOR;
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
        return ":" + localName;
    }
}
