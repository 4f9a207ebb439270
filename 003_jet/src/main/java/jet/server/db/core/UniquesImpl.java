/*
 * Narrows the shared collection base to unique keys; toArray copies the items into a Unique array
 * sized to the current count.
 */
package jet.server.db.core;

import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;

/**
 * The unique keys held by their owner, looked up by position or by name.
 */
public class UniquesImpl extends DBCollectionImpl implements Uniques {

    public Unique[] toArray() {
        return (Unique[]) toArray(new Unique[size()]);
    }
}
