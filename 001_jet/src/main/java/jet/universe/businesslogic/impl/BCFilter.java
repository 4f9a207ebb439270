/*
 * A FilterImpl subclass that only sets element type 16 and its own instance prefix.
 */
package jet.universe.businesslogic.impl;

/**
 * The filter of a business view (element type 16).
 */
public class BCFilter extends FilterImpl {

    public BCFilter() {
        super();
        setElementType(16);
    }

    public String getInstancePrefix() {
        return "BCFilter";
    }
}
