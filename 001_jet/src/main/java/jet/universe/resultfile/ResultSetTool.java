/*
 * Serializes a JDBC result set into a binary stream and rebuilds a queryable relation from that
 * stream. writeResultSet writes a column header, then encodes each row through a VersionRecord
 * into a temporary file, so the row count is known before the rows are emitted; copyFileToStream
 * then appends that file as a length-prefixed block. loadIRelationData reads the same layout back
 * field by field into a RelationPool, and loadResultSet wraps the pool in a ResultSet whose close
 * also closes the pool. Writer and reader must stay in step: a change to the field order or widths
 * on one side must be mirrored on the other.
 */
package jet.universe.resultfile;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.datatypes.MirevoArray;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.ie.VersionRecord;
import jet.util.TempFile;

public class ResultSetTool {

    /**
     * Stream layout: a short column count; per column an int SQL type, a UTF name, an int
     * precision, a short scale, a short nullable flag, a short 1-based position and a boolean
     * currency flag; then a long row count, the int byte length of the row block, and per row an
     * int size followed by that many record bytes. The result set is read to its end, and neither
     * it nor the stream is closed here.
     */
    public static void writeResultSet(DataOutputStream out,ResultSet resultSet) throws java.io.IOException,DSException, SQLException {

        ResultSetMetaData resultSetMetaData = resultSet.getMetaData();

        // Rows are spooled to a temporary file because the row count precedes them in the stream
        // but is known only after the result set is exhausted. The finally block closes and
        // deletes the file whether or not writing succeeds.
        String sTmpPath=EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
        TempFile tmp = new TempFile(sTmpPath,"ResultSet","tem");
        File fileName = tmp.createTempFile();
        RandomAccessFile dtFile=new RandomAccessFile(fileName,"rw");
        try {
        long wCount  = 0;

        int cCount = resultSetMetaData.getColumnCount() ;//@col count

        // Written as a short, so the reader's readShort gives the right count only up to 32767
        // columns.
        out.writeShort(cCount);

        JAttribute[] attr=new JAttribute[cCount];

        for(int i=0;i<cCount;i++) {
            int dbSqlType=resultSetMetaData.getColumnType(i+1);
            out.writeInt(dbSqlType);

            String colName=resultSetMetaData.getColumnName(i+1) ; //@col name
            // A null name is written as an empty string because writeUTF cannot take null;
            // loadIRelationData turns an empty name into "NULL".
            if (colName==null)
                colName="";
            out.writeUTF(colName);

            int precision = resultSetMetaData.getPrecision(i+1); //@col precision
            out.writeInt(precision);

            short scale = (short)resultSetMetaData.getScale(i+1); //@col scale
            out.writeShort(scale);

            short nullable = (short)resultSetMetaData.isNullable(i+1);//@col nullable
            out.writeShort(nullable);

            // The reader reads and discards this value, but it must still be written to keep the
            // following fields aligned.
            short offset = (short)(i+1);//@col offset
            out.writeShort(offset);

            boolean isCurrency = resultSetMetaData.isCurrency(i+1) ;
            out.writeBoolean(isCurrency);

            // loadIRelationData rebuilds the same Attribute set, so the VersionRecord built from
            // it here encodes rows in the layout the reader decodes.
            int type=Types.sqlTypeToType(dbSqlType);
            attr[i]=new Attribute(colName,type,precision,scale,precision,nullable,isCurrency);
        }

        RelationMetaData metaData=new RelationMetaData(attr);
        VersionRecord record=new VersionRecord(metaData);

        while(resultSet.next()){
            wCount++;
            for(int i=1;i<=cCount;i++){
                // Each getter is followed by wasNull because primitive getters return 0 or false
                // for SQL NULL. The type passed to putNull is the group's representative, e.g.
                // VARCHAR for CHAR and LONGVARCHAR, or BIT for BOOLEAN. A type not listed, such as
                // REAL or NCHAR, throws UnsupportedOperationException and aborts the whole write.
                switch(resultSetMetaData.getColumnType(i)){
                    case java.sql.Types.INTEGER:
                        int itemp = resultSet.getInt(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.INTEGER);
                        else{
                            record.putInt(itemp);
                        }
                        break;
                    case java.sql.Types.BIT:
                    case java.sql.Types.BOOLEAN:
                        boolean btemp=resultSet.getBoolean(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.BIT);
                        else record.putBoolean(btemp);
                        break;
                    case java.sql.Types.TINYINT:
                        byte tempByte=resultSet.getByte(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.TINYINT);
                        else{
                            record.putByte(tempByte);
                        }
                        break;
                    case java.sql.Types.SMALLINT:
                        short sTemp=resultSet.getShort(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.SMALLINT);
                        else{
                            record.putLong(sTemp);
                        }
                        break;
                    case java.sql.Types.BIGINT:
                        long ltemp=resultSet.getLong(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.BIGINT);
                        else{
                            record.putLong(ltemp);
                        }
                        break;
                    case java.sql.Types.FLOAT:
                        float ftemp=resultSet.getFloat(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.FLOAT);
                        else{
                            record.putFloat(ftemp);
                        }
                        break;
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.NUMERIC:
                        BigDecimal bdtemp=resultSet.getBigDecimal(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.DECIMAL);
                        else{
                            record.putBigDecimal(bdtemp);
                        }
                        break;
                    case java.sql.Types.DOUBLE:
                        double dbTemp=resultSet.getDouble(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.DOUBLE);
                        else{
                            record.putDouble(dbTemp);
                        }
                        break;
                    case java.sql.Types.CHAR:
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.LONGVARCHAR:
                        String stemp = resultSet.getString(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.VARCHAR);
                        else{
                            record.putString(stemp);
                        }
                        break;
                    case java.sql.Types.BINARY:
                    case java.sql.Types.VARBINARY:
                    case java.sql.Types.LONGVARBINARY:
                        byte[] bytetemp = resultSet.getBytes(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.BINARY);
                        else{
                            record.putBytes(bytetemp);
                        }
                        break;
                    case java.sql.Types.DATE:
                        Date dtemp = resultSet.getDate(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.DATE);
                        else{
                            // Date, time and timestamp values are carried over by their epoch
                            // milliseconds.
                            record.putDate(new MirevoDate(dtemp.getTime()));
                        }
                        break;
                    case java.sql.Types.TIME:
                        Time ttemp = resultSet.getTime(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.TIME);
                        else{
                            record.putTime(new MirevoTime(ttemp.getTime()));
                        }
                        break;
                    case java.sql.Types.TIMESTAMP:
                        Timestamp tstemp = resultSet.getTimestamp(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.TIMESTAMP);
                        else{
                            record.putTimeStamp(new MirevoTimeStamp(tstemp.getTime()));
                        }
                        break;
                    case java.sql.Types.ARRAY:
                        Array atemp = resultSet.getArray(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.ARRAY);
                        else{
                            record.putArray(new MirevoArray(atemp));
                        }
                        break;
                    case java.sql.Types.BLOB:
                        Blob btemp1 = resultSet.getBlob(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.BLOB);
                        else{
                            record.putBlob(new MirevoBlob(btemp1));
                        }
                        break;
                    case java.sql.Types.CLOB:
                        Clob ctemp = resultSet.getClob(i);
                        if(resultSet.wasNull()) record.putNull(java.sql.Types.CLOB);
                        else{
                            record.putClob(new MirevoClob(ctemp));
                        }
                        break;
                    // A column declared as type NULL holds no value, so nothing is read from the
                    // result set.
                    case java.sql.Types.NULL:
                        record.putNull(java.sql.Types.NULL);
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            // Each row is stored as its byte size followed by that many bytes from the record
            // buffer, and reset clears the record for the next row. Example: rows of 10, 12 and 8
            // bytes take 4+10+4+12+4+8 = 42 bytes in the file.
            int dataSize=record.getRecordSize();
            dtFile.writeInt(dataSize);
            dtFile.write(record.getRecordData(),0,dataSize);

            record.reset();
        }
        // Closing here releases the file before copyFileToStream reopens it for reading; the
        // second close in finally then has no further effect.
        dtFile.close();

        // The count goes out before the rows, in the order loadIRelationData reads them.
        out.writeLong(wCount);
        copyFileToStream(out,fileName);
        } finally {
            dtFile.close();
            fileName.delete();
        }
    }

    /**
     * Writes the file length as an int, then copies the bytes one at a time through a buffered
     * stream. The length is the row block size that loadIRelationData reads and skips.
     */
    private static void copyFileToStream(DataOutputStream out,File file) throws IOException {
        InputStream in=new BufferedInputStream(new FileInputStream(file));
        try {
        out.writeInt((int)file.length());
        int i;
        while((i=in.read())!=-1){
            out.write(i);
        }
        } finally {
            in.close();
        }
    }

    public static ResultSet loadResultSet(DataInput in) throws IOException,DSException{
        IRelationData relationData=loadIRelationData(in);
        // The adapter is a non-static inner class, so a throwaway ResultSetTool instance is needed
        // to create it.
        return (new ResultSetTool()).new ResultSetAdapterRelationDataCanClose(relationData);
    }

    /**
     * Extends the base adapter so that close also closes the wrapped relation data; a DSException
     * is turned into an SQLException carrying only its message.
     */
    class ResultSetAdapterRelationDataCanClose extends ResultSetAdapterRelationData{
        IRelationData relationData;

        public ResultSetAdapterRelationDataCanClose(IRelationData relationData) throws DSException {
            super(relationData);
            this.relationData=relationData;
        }

        @Override
        public void close() throws SQLException {
            super.close();
            try {
                relationData.close();
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
    }

    /**
     * Reads exactly the layout writeResultSet produces and appends each row to a RelationPool,
     * which is returned after appendFinished. The stream is left positioned just after the last
     * row.
     */
    public static IRelationData loadIRelationData(DataInput in) throws IOException,DSException{
        short cCount=in.readShort();
        JAttribute[] attrs=new JAttribute[cCount];

        for (int i=0;i<cCount;i++) {
            int dbSqlType=in.readInt();
            int type=Types.sqlTypeToType(dbSqlType);
            String colName=in.readUTF() ; //@col name
            // Empty names, including names that were null when written, become "NULL".
            if (colName.isEmpty())
                colName="NULL";
            int precision = in.readInt(); //@col precision
            short scale = in.readShort(); //@col scale
            short nullable = in.readShort();//@col nullable
            // The position written by writeResultSet is read only to advance past it.
            in.readShort();//@col offset

            boolean isCurrency = in.readBoolean() ;

            attrs[i]=new Attribute(colName,type,precision,scale,precision,nullable,isCurrency) ;
        }
        RelationMetaData metaData=new RelationMetaData(attrs);
        RelationPool pool=new RelationPool(null,metaData);
        VersionRecord record=new VersionRecord(metaData);

        long wCount=in.readLong();
        // The block length is not needed because each row carries its own size prefix.
        in.readInt(); // byte length of the record block
        // One buffer is reused for every row and is replaced only when a row is larger than the
        // buffer. Example: with a 64-byte buffer, a 100-byte row triggers resetRecordSize(100) and
        // a fresh getRecordData, while later rows of up to 100 bytes reuse it.
        byte[] recordData=record.getRecordData();
        for(int i=0;i<wCount;i++){
            int dataSize=in.readInt();
            // The row length is set on the record before any resize and before the bytes are read
            // into its buffer.
            record.setDataLength(dataSize);

            if (recordData.length<dataSize){
                record.resetRecordSize(dataSize);
                recordData=record.getRecordData();
            }

            in.readFully(recordData,0,dataSize);
            pool.appendRecord(record);
        }
        pool.appendFinished();
        return  pool;
    }
}
