/*
 * Pull-style source of records: call readRecord until it returns null, copying any tuple you need
 * to keep.
 */
package jet.ie;

import com.mirevo.dataservice.relational.ITuple;

import java.io.IOException;

/**
 * Hands out the records of a stored result one after another; null when all are read. The tuple
 * may be reused by the next call.
 */
public interface IRecordReader {

    ITuple readRecord() throws IOException;
}
