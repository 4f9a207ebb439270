/*
 * Narrows the shared collection base to tables; toArray copies the items into a Table array sized
 * to the current count.
 */
package jet.server.db.core;

import jet.server.api.db.Table;
import jet.server.api.db.Tables;

/**
 * The tables held by their owner, looked up by position or by name.
 */
public class TablesImpl extends DBCollectionImpl implements Tables {

    public Table[] toArray() {
        return (Table[]) toArray(new Table[size()]);
    }
}
