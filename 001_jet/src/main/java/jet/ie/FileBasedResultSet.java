/*
 * Reads a table stored as a binary header followed by length-prefixed rows and exposes it as
 * relation data. The constructor reads the column descriptions and row count directly from the
 * DataInput and builds the metadata. It also builds a SelfIncreaseRelationPool that pulls rows
 * from this object and a Buffered4ReadRsd over the rest of the input. readRecord then returns up
 * to recordCount rows, one at a time, in a single reused VersionRecord.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.DataInput;
import java.io.IOException;

import jet.dataengine.api.DSException;

public class FileBasedResultSet extends ResultSetAdapterRelationData implements IRecordReader {
    protected long recordCount;
    protected IRelationData relationData;
    protected RelationMetaData relationMetaData;

    protected VersionRecord rsdRecord;
    protected Buffered4ReadRsd readBuff;
    protected byte data[];

    public FileBasedResultSet(DataInput ins, boolean compressed) throws DSException, IOException {
        // read the number of columns of the file
        int colCnt = ins.readShort();

        // read and instantiate the column info
        JAttribute colSchemas[] = new JAttribute[colCnt];
        for (int i = 0; i < colCnt; i++) {
            // Each column entry is, in order: an SQL type int, a name, a width int, precision,
            // scale, an ignored short and a nullable flag.
            int type = Types.sqlTypeToType(ins.readInt());
            String colName = ins.readUTF();
            if((colName == null) || (colName.equals(""))) {
                colName = "NULL";
            }
            int width = ins.readInt();
            short precision = ins.readShort();
            short scale = ins.readShort();
            // skip a field that is not used here
            ins.readShort();
            boolean nullable = ins.readBoolean();
            // width is passed in two argument positions of the Attribute constructor.
            colSchemas[i] = new Attribute(colName, type, width, precision, width, scale, nullable);
        }

        // read and set the number of the rows in this table
        recordCount = ins.readLong();

        relationMetaData = new RelationMetaData(colSchemas);
        // The pool is given this object as its source of records.
        relationData = new SelfIncreaseRelationPool(null, relationMetaData, this);

        rsdRecord = new VersionRecord(relationMetaData);
        data = rsdRecord.getRecordData();

        // Created only after the header has been read, so the buffered reader starts at the first
        // row.
        readBuff = new Buffered4ReadRsd(ins, compressed);
        super.init(relationData);
    }

    public long getRecordCount() {
        return recordCount;
    }

    protected long recordsRead = 0L;

    public long getRecordsRead() {
        return recordsRead;
    }

    /**
     * Returns null once recordCount rows have been read. Each call overwrites and returns the same
     * VersionRecord, so a caller must copy a row before asking for the next one.
     */
    public ITuple readRecord() throws IOException {
        if(recordsRead >= recordCount) {
            return null;
        }
        // Each row is its byte length followed by that many bytes.
        int dlen = readBuff.readInt();
        rsdRecord.setDataLength(dlen);
        //allocate more record data for enough bytes of this row
        if(data.length < dlen) {
            // For example, a 300-byte row with a 256-byte array grows the record to 300 and
            // refetches data. The larger array is then reused for shorter rows.
            rsdRecord.resetRecordSize(dlen);
            data = rsdRecord.getRecordData();
        }
        readBuff.stuffData(data, dlen);
        recordsRead++;
        return rsdRecord;
    }


}//class FileBasedResultSet
