/*
 * A one-way flag: canBeChange reports it, and setCannotBeChange turns it off with no method to
 * turn it back.
 */
package jet.dataengine.api.query;

/**
 * Something that can be changed until it is marked as no longer changeable (a query once it runs).
 */
public interface JCanBeChange {

    boolean canBeChange();

    void setCannotBeChange();
}
