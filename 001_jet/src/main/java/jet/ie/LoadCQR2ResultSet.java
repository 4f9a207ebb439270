/*
 * Loads a CQR file set into a ResultSet. loadCQR reads the column model and row length from the
 * main file name plus the description extension. It opens a separate random access file for each
 * long text, long binary, CLOB, BLOB or array column. The data file, model, those files and the
 * row length go to an NDbBuffer that reads the rows, and the buffer is wrapped in a
 * ResultSetAdapterDbBuffer marked as loaded.
 */
package jet.ie;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.NDbBuffer;
import jet.dataengine.util.DSLog;
import jet.util.RAFile;

/**
 * 加载CQR文件集，生成ResultSet。
 */

public class LoadCQR2ResultSet
{
    /**
     * 暂存二进制文件的扩展名
     */
    public static final String BLOB_FILE_EXTENSION = ".col";

    /**
     * 暂存CQR结构文件的扩展名
     */
    public static final String DESCRIPTION_FILE_EXTENSION = ".desc";

    private final DSLog log = DSLog.getDSLog(this.getClass().getName());
    
    public static void main(String[] args)
    {
    }

    /**
     * 加载CQR文件，本方法只加载指定的一个CQR文件，并生成ResultSet
     * @param fileName  CQR文件名集合，第一个为主文件名
     * @return ResultSet
     * @exception IOException
     */
    public ResultSet loadCQR(String[] fileName) throws IOException
    {
        log.debug("load cqr");
        ResultSet rs = null;
        ArrayList crs = new ArrayList();
        // An empty name array returns null without opening any file.
        if (fileName.length > 0)
        {
            String principalflie = fileName[0];//主文件名
            RAFile colDescription = new RAFile(principalflie
                    + DESCRIPTION_FILE_EXTENSION, "r");
            log.debug("data file:" + principalflie);
            
            File af = new File(principalflie);
            log.debug("desc file:" + principalflie + DESCRIPTION_FILE_EXTENSION);
            DbRecordModel model = readRecordModel(colDescription);//读取字段描述
            // The row length follows the column descriptions in the description file, so it can
            // only be read after readRecordModel has consumed them.
            int rowLen = colDescription.readInt();//读出行长度
            Hashtable fs = Read(principalflie, model);//打开二进制列文件
            DbBuffer dbBuffer = append(af, model, fs, rowLen);//加载二进制文件
            // The adapter is given an empty list.
            rs = new ResultSetAdapterDbBuffer(dbBuffer,crs);
            ((ResultSetAdapterDbBuffer)rs).setLoaded(true);
            log.debug("load cqr over");
            colDescription.close();
        }
        return rs;
    }

    /**
     * 该方法从CQR结构文件中读取数据的字段结构
     * @param dataInput  结构文件的文件流
     * @return 字段结构对象
     * @exception IOException
     */
    private DbRecordModel readRecordModel(DataInput dataInput)
            throws IOException
    {
        DbRecordModel recordModel = null;
        // A column count of zero gives a null model.
        int length = dataInput.readInt();
        if (length != 0)
        {
            DbColDesc[] descs = new DbColDesc[length];
            for (int i = 0; i < descs.length; i++)
            {
                // Each column is stored as a UTF name and four ints for the constructor, then an
                // int flag and a UTF encoding name, in that order.
                descs[i] = new DbColDesc(dataInput.readUTF(), dataInput.readInt(), 
                        dataInput.readInt(), dataInput.readInt(),dataInput.readInt());
                
                descs[i].setFlag(dataInput.readInt());
                
                descs[i].setEncodingName(dataInput.readUTF());
            }
            recordModel = new DbRecordModel(descs,(Groupable) null);
        }
        return recordModel;
    }

    /**
     * 该方法打开CQR数据的二进制列文件。
     * @param fileName   为CQR文件名主文件名
     * @return  以列描述为键、二进制列文件为值的表
     * @param recordModel   字段信息，用于辨别哪几列的值是二进制文件
     */
    private Hashtable Read(String fileName, DbRecordModel recordModel) throws IOException
    {
        Hashtable hashTable = new Hashtable();
        try
        {
            DbColDesc[] cols = recordModel.getColDescs();
            for (int i = 0; i < cols.length; i++)
            {
                if (cols[i].getSqlType() == java.sql.Types.LONGVARCHAR
                        || cols[i].getSqlType() == java.sql.Types.LONGVARBINARY
                        || cols[i].getSqlType() == java.sql.Types.CLOB
                        || cols[i].getSqlType() == java.sql.Types.BLOB
                        ||cols[i].isArray())
                {
                    // The file name is the main name, the blob extension and the column index.
                    // Example: main file data.cqr and column 3 give data.cqr.col3.
                    String filePath = fileName + BLOB_FILE_EXTENSION + i;
                    RAFile raFile = new RAFile(filePath, "r");
                    // Files are keyed by the column description object itself, not by its index.
                    hashTable.put(cols[i], raFile);
                    log.debug(" Col Name: " + cols[i].getColName() + " Col Idx: " + i + " File Name: "
                            + filePath + " File Length: " + raFile.length());
                }
            }
        }
        catch (IOException ie)
        {
            // A failure stops further opening and is passed on to the caller.
            String msg = ie.getMessage();
            log.debug("CAT_CQR_EXCP_3.occur error:"+(msg != null ? msg : ""));
            throw ie;
        }
        return hashTable;
    }

    /**
     * 该方法返回已加载完毕的DbBuffer
     * @param af  数据文件
     * @param tds 表结构
     * @param fs  二进制列文件表
     * @param rl  从结构文件读出的值
     * @return DbBuffer
     * @exception IOException
     */
    private DbBuffer append(File af, DbRecordModel tds, Hashtable fs, int rl) throws IOException
    {
        // The buffer gets the data file, the column files and the row length, and reads the rows
        // as soon as it is built.
        NDbBuffer ndb = new NDbBuffer(tds, af, fs, rl);
        ndb.Read();
        return ndb;
    }
    
}
