/*
 * Adds to the base collection a toArray typed as Database, sized to the current count.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;

/**
 * The databases held by their owner, looked up by position or by name.
 */
public class DatabasesImpl extends DBCollectionImpl implements Databases {

    public Database[] toArray() {
        return (Database[]) toArray(new Database[size()]);
    }
}
