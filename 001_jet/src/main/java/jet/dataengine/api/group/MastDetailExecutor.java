/*
 * Declares a two-way walk over detail records: hasNext and hasPrev test each direction, next and
 * prev return a JRecord, and close ends the walk.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Walks the detail records that belong to a master record, forwards and backwards.
 */
public interface MastDetailExecutor {

    boolean hasNext() throws DSException;

    boolean hasPrev() throws DSException;

    JRecord next() throws DSException;

    JRecord prev() throws DSException;

    void close() throws DSException;
}
