/*
 * Exposes one leaf node of a cube layer at a time as a relational row, reading each column by
 * evaluating a column object against the current node. Callers first call init with a row index,
 * which asks the owning CubeRelationData for the leaf node at that index. Every typed getter then
 * goes through loadColumn, which evaluates the 1-based column and keeps the resulting DataValue in
 * one shared field. Because that field holds only the last loaded column, wasNull and isNull
 * report on whichever column was read most recently.
 */
package jet.dataengine8.olap.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.util.DataValue;

public class CubeNodeTuple extends ATuple {
    private final CubeRelationData relationData;
    private final JRelationMetaData metaData;
    /**
     * Column evaluators owned by this tuple, in metadata column order, so position 0 serves column
     * index 1.
     */
    private final CubeRelationData.ColumnValue[] columns;
    private final int columnCount;
    private ANode currentNode;
    /**
     * Placeholder until the first loadColumn replaces the reference with whatever the evaluated
     * column returns.
     */
    private DataValue value = new DataValue(0, (Object)null);

    public CubeNodeTuple(CubeRelationData relationData, CubeRelationData.ColumnValue[] columns) throws DSException {
        this.relationData = relationData;
        this.metaData = relationData.getMetaData();
        this.columns = columns;
        this.columnCount = columns.length;
        // Each metadata column needs exactly one evaluator, because loadColumn checks indexes
        // against columnCount while callers rely on the metadata; a mismatch fails construction
        // with an OLAPException.
        if(this.columnCount != this.metaData.getColumnCount()) {
            throw new OLAPException(3079);
        }
    }

    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }

    public byte getByte(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getByte();
    }

    public boolean getBoolean(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getBoolean();
    }

    public short getShort(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getShort();
    }

    public double getDouble(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getDouble();
    }

    public float getFloat(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getFloat();
    }

    public int getInt(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getInt();
    }

    public long getLong(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getLong();
    }

    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        // The type code passed to getObject selects the object form; each object getter asks for
        // its own code, such as 91 for Date, 12 for String and 2003 for Array.
        return (BigDecimal)this.value.getObject(3);
    }

    public Date getDate(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return (Date)this.value.getObject(91);
    }

    public String getString(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return (String)this.value.getObject(12);
    }

    public Timestamp getTimeStamp(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return (Timestamp)this.value.getObject(93);
    }

    public Time getTime(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return (Time)this.value.getObject(92);
    }

    public Blob getBlob(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return (Blob)this.value.getObject(2004);
    }

    public Clob getClob(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return (Clob)this.value.getObject(2005);
    }

    public byte[] getBytes(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getObject(int columnIndex) throws DSException {
        this.loadColumn(columnIndex);
        return this.value.getObject();
    }

    /**
     * Must run before any getter: it fixes the leaf node that every later loadColumn evaluates
     * until the next init. rowIndex is 0-based, unlike column indexes, and an index outside the
     * leaf node count throws from getNode.
     */
    public void init(int rowIndex) throws DSException {
        this.currentNode = this.relationData.getNode(rowIndex);
    }

    public boolean wasNull() throws DSException {
        return this.value.isNull();
    }

    /**
     * Reads the type from the metadata rather than from the loaded value, so it needs neither init
     * nor a prior getter call.
     */
    public int dataType(int i) throws DSException {
        return this.metaData.getColumnType(i);
    }

    public boolean isNull(int i) throws DSException {
        return this.value.isNull();
    }

    public IRelationData getRelationData(int i) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Array getArray(int i) throws DSException {
        this.loadColumn(i);
        return (Array)this.value.getObject(2003);
    }

    public void close() {
    }

    /**
     * Column indexes are 1-based: index 1 evaluates columns[0], while 0 or columnCount + 1 throw
     * IndexOutOfBoundsException. The evaluated value replaces the shared field, so reading another
     * column changes what wasNull then reports.
     */
    private void loadColumn(int columnIndex) throws DSException {
        if(columnIndex >= 1 && columnIndex <= this.columnCount) {
            this.value = this.columns[columnIndex - 1].evaluate(this.currentNode);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
