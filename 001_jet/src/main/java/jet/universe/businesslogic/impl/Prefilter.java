/*
 * Creates a filter set to element type 17 whose instances are named with the prefix Prefilter.
 */
package jet.universe.businesslogic.impl;

/**
 * A prefilter of a business view (element type 17).
 */
public class Prefilter extends FilterImpl {

    public Prefilter() {
        super();
        setElementType(17);
    }

    public String getInstancePrefix() {
        return "Prefilter";
    }
}
