/*
 * Holds, for one selector code, the set of property ids that selector may carry. appendDeclaration
 * adds an id once, checkDeclaration tests for an id by a linear scan, and toString renders the
 * selector and property names.
 */
package com.mirevo.css.regularlib;

import java.util.Vector;

public class CSSRegulationV8 {

    private int selectorCode;
    /**
     * Boxed Integer ids kept in insertion order without duplicates; getPropertyIDVector hands out
     * this same vector, so changes through it affect the regulation.
     */
    private Vector propertyIds;

    public CSSRegulationV8(int selectorCode) {
        this.selectorCode = selectorCode;
        this.propertyIds = new Vector();
    }

    public void appendDeclaration(int propertyId) {
        Integer id = Integer.valueOf(propertyId);
        // Vector.contains compares Integers by value, which is what keeps duplicates out.
        if (!propertyIds.contains(id)) {
            propertyIds.add(id);
        }
    }

    public boolean checkDeclaration(int propertyId) {
        int count = propertyIds.size();
        boolean f = false;
        for (int i = 0; i < count; i++) {
            if (((Integer) propertyIds.get(i)).intValue() == propertyId) {
                f = true;
                break;
            }
        }
        return f;
    }

    public Vector getPropertyIDVector() {
        return this.propertyIds;
    }

    public String toString() {
        if (propertyIds.size() > 0) {
            StringBuffer buf = new StringBuffer();
            buf.append("Selector : ").append(SelectorKeyWord.getSelectorName(this.selectorCode));
            String id = PropertyKeyWord.getPropertyName((Integer) propertyIds.elementAt(0));
            buf.append("\r\nproperty:").append(id);

            for (int i = 1; i < propertyIds.size(); i++) {
                id = PropertyKeyWord.getPropertyName((Integer) propertyIds.elementAt(i));
                buf.append(",").append(id);
                // Breaks the line after every tenth id that follows the first; with 12 ids the
                // break comes after the 11th (i = 10).
                if (i % 10 == 0) {
                    buf.append("\r\n\t");
                }
            }
            return buf.toString();
        } else {
            // A regulation with no property ids prints this marker instead of a selector.
            return "ERROR REGULATION";
        }
    }

}
