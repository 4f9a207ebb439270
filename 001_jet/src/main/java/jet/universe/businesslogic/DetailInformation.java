/*
 * A detail element; the two is-methods tell what kind of element it belongs to, and copy returns a
 * detail.
 */
package jet.universe.businesslogic;

/**
 * A detail (attribute) attached to a dimension or a measure.
 */
public interface DetailInformation extends DataElementInfo {

    public boolean isDimInformation();

    public boolean isMeaInformation();

    public DetailInformation copy();
}
