/*
 * Buffers one column of DbArray values row by row, in one of two modes chosen by createTempFile.
 * In file mode, the default, updateCell appends each row's array to a random-access temporary file
 * and records where it starts in the inherited values array. refreshFromCell then seeks back to
 * that offset and reads the same layout to rebuild the DbArray. In memory mode, switched on by
 * setCacheToFile(false), the arrays are held by reference in elements. File mode needs
 * createTempFile or setBufFile before the first updateCell, and reading must use the same element
 * SQL type as writing, because that type chooses the byte layout.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * 数据库数组列缓存区. 将 DbArray 的值按一定格式写入文件，或内存.
 *
 * 写入文件时每个数组先写入 int 长度，再依次写入各元素.
 */
public class DbArrayColumnBuffer extends DbLongColumnBuffer implements DbLongVariable{
    private static JRLogger logger =JRLogger.getLogger(DbArrayColumnBuffer.class.getName());
    
    /**
     * Open file that every row is appended to and read from. updateCell and refreshFromCell both
     * move its single file pointer, so each seeks before use.
     */
    private RAFile tempFileAccess;
    /**
     * File made by createTempFile; it stays null when the handle comes from setBufFile. finalize
     * deletes it.
     */
    private File   tempFile;
    /**
     * When true, rows are written to tempFileAccess; when false, they are kept in elements.
     */
    private boolean createTempFile = true;
    /**
     * Per-row arrays for memory mode, indexed like values; null until setCacheToFile(false)
     * allocates it.
     */
    private Object[] elements;
    /**
     * Temporary-file factory assigned in the constructor through this.desc, while the
     * constructor's desc parameter goes to super.
     */
    TempFile desc;

    /**建立数组列缓存区.
     * @param desc <code>DbColDesc</code>, 数据库描述
     * @param rowCount 缓存区大小
     */
    public DbArrayColumnBuffer(DbColDesc desc, int rowCount){
        super(desc, rowCount);
        this.desc = new TempFile(ReportEnv.temporaryPath, "array");
    }

    /**创建暂时文件.
     * @return 随机访问文件对象
     * @throws java.io.IOException
     */
    public RAFile createTempFile() throws IOException{
        // Each call makes a new file and replaces both the file and the handle, so offsets already
        // stored in values refer to the previous file.
        tempFile = desc.createTempFile();
        tempFileAccess = new RAFile(tempFile, "rw");
        return tempFileAccess;
    }

    public File getFile(){
        return tempFile;
    }

    /**
     * Uses a caller-supplied handle instead of creating a file; tempFile is not changed, so
     * getFile still returns the last created file or null.
     */
    public void setBufFile(RAFile rfile){
        tempFileAccess = rfile;
    }

    /**根据参数确定是否将 cache 的值存入文件.
     * @param set 是否将 cache 的值存入文件, <code>true</code> - 存入文件，<code>false</code> - 不存入文件.
     */
    public void setCacheToFile(boolean set){
        // Memory mode allocates elements once, sized to the inherited values array; switching back
        // to file mode leaves elements as it is.
        createTempFile = set;
        if(!set && elements == null)
            elements = new Object[values.length];
    }

    /**根据给出下标位置，在缓存区中更新列.
     * @param idx list 下标位置
     * @param value 数据库值对象
     */
    public void updateCell(int idx, DbValue value){
        // Writes row idx. In file mode the record is appended at the current end of file and its
        // offset replaces values[idx], so rewriting a row adds a new record and leaves the old
        // bytes unreferenced. Each record is an int element count followed by the elements in
        // DataOutput form. For example, an int[] {7, 8} written to an empty file sits at offset 0
        // and takes 4 + 2 × 4 = 12 bytes, so the next row starts at 12. value must be a DbArray
        // whose array matches its sqlType.
        try{
            if(createTempFile){
                values[idx] = tempFileAccess.length();
                tempFileAccess.seek(values[idx]);
                switch(value.desc.sqlType){
                case Types.BIT:{
                    boolean[] tempv = (boolean[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeBoolean(tempv[i]);
                }
                break;
                case Types.TINYINT:{
                    byte[] tempv = (byte[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeByte(tempv[i]);
                }
                break;
                case Types.SMALLINT:{
                    short[] tempv = (short[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeShort(tempv[i]);
                }
                break;
                case Types.INTEGER:{
                    int[] tempv = (int[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeInt(tempv[i]);
                }
                break;
                case Types.BIGINT:{
                    long[] tempv = (long[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeLong(tempv[i]);
                }
                break;
                case Types.REAL:
                case Types.FLOAT:{
                    float[] tempv = (float[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeFloat(tempv[i]);
                }
                break;
                case Types.DOUBLE:{
                    double[] tempv = (double[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeDouble(tempv[i]);
                }
                break;
                case Types.NUMERIC:
                case Types.DECIMAL:{
                    BigDecimal[] tempv = (BigDecimal[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeUTF(tempv[i] == null ? "" : tempv[i].toString());
                }
                break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:{
                    String[] tempv = (String[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++){
                        // Null strings are written as empty strings too, but they read back as ""
                        // rather than null. writeUTF throws UTFDataFormatException, an
                        // IOException, when a string's modified UTF-8 form exceeds 65535 bytes.
                        if(tempv[i] == null) {
                            tempFileAccess.writeUTF("");
                        }else{
                            tempFileAccess.writeUTF(tempv[i]);
                        }
                    }
                }
                break;
                case Types.DATE:
                case Types.TIME:{
                    long[] tempv = (long[])((DbArray)value).getValue();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++)
                        tempFileAccess.writeLong(tempv[i]);
                }
                break;
                case Types.TIMESTAMP:{
                    long[] tempv = (long[])((DbArray)value).getValue();
                    // Each element is written as a long of milliseconds followed by an int of
                    // nanoseconds, so nanos must hold at least as many entries as the value array.
                    int[] nanos = ((DbArray)value).getNanos();
                    tempFileAccess.writeInt(tempv.length);
                    for(int i = 0; i < tempv.length; i ++){
                        tempFileAccess.writeLong(tempv[i]);
                        tempFileAccess.writeInt(nanos[i]);
                    }
                }
                break;
                default:
                    break;
                }
            }else{
                // In memory mode the array is kept by reference and is not copied; the elements
                // array is allocated when cache-to-file is turned off.
                elements[idx] = ((DbArray)value).getValue();
            }
        }catch(IOException ioexp){
            // A write failure is only printed. values[idx] has already been set by then, so it may
            // point at a partly written record.
            ioexp.printStackTrace();
        }
    }

    /**根据给出下标位置，在缓存区中取出对应列的值并更新到给定变量.
     * @param idx list 下标位置
     * @param value 数据库值对象
     */
    public void refreshFromCell(int idx, DbValue value){
        // Rebuilds row idx into value. In file mode it seeks to values[idx], reads the element
        // count, then reads the elements in the order updateCell wrote them, with the layout
        // chosen by value.desc.sqlType. In memory mode the stored array is handed back by
        // reference and elementCount finds its length. setValue then marks the value null when the
        // count is 0, so an empty array reads back as null.
        Object  tempv = null;
        int len = 0;
        try{
            if(createTempFile){
                tempFileAccess.seek(values[idx]);
                len = tempFileAccess.readInt();
                switch(value.desc.sqlType){
                case Types.BIT:
                    tempv = new boolean[len];
                    for(int i = 0; i < len; i++)
                        ((boolean[])tempv)[i] = tempFileAccess.readBoolean();
                    break;
                case Types.TINYINT:
                    tempv = new byte[len];
                    for(int i = 0; i < len; i++)
                        ((byte[])tempv)[i] = tempFileAccess.readByte();
                    break;
                case Types.SMALLINT:
                    tempv = new short[len];
                    for(int i = 0; i < len; i++)
                        ((short[])tempv)[i] = tempFileAccess.readShort();
                    break;
                case Types.INTEGER:
                    tempv = new int[len];
                    for(int i = 0; i < len; i++)
                        ((int[])tempv)[i] = tempFileAccess.readInt();
                    break;
                case Types.BIGINT:
                    tempv = new long[len];
                    for(int i = 0; i < len; i++)
                        ((long[])tempv)[i] = tempFileAccess.readLong();
                    break;
                case Types.REAL:
                case Types.FLOAT:
                    tempv = new float[len];
                    for(int i = 0; i < len; i++)
                        ((float[])tempv)[i] = tempFileAccess.readFloat();
                    break;
                case Types.DOUBLE:
                    tempv = new double[len];
                    for(int i = 0; i < len; i++)
                        ((double[])tempv)[i] = tempFileAccess.readDouble();
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    tempv = new BigDecimal[len];
                    for(int i = 0; i < len; i++){
                        String s = tempFileAccess.readUTF();
                        ((BigDecimal[])tempv)[i] = s.length() == 0 ? null : new BigDecimal(s);
                    }
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    tempv = new String[len];
                    for(int i = 0; i < len; i++)
                        ((String[])tempv)[i] = tempFileAccess.readUTF();
                    break;
                case Types.DATE:
                case Types.TIME:
                    tempv = new long[len];
                    for(int i = 0; i < len; i++)
                        ((long[])tempv)[i] = tempFileAccess.readLong();
                    break;
                case Types.TIMESTAMP:
                    tempv = new long[len];
                    // The nanos are installed here, before setValue below, which does not touch
                    // nanos.
                    int[] tempArray = new int[len];
                    for(int i = 0; i < len; i++){
                        ((long[])tempv)[i] = tempFileAccess.readLong();
                        tempArray[i] = tempFileAccess.readInt();
                    }
                    ((DbArray)value).setNanos(tempArray);
                    break;
                }
            }else{
                tempv = elements[idx];
                len = elementCount(tempv);
            }
            ((DbArray)value).setValue(tempv, len);
        }catch(IOException ioexp){
            // On a read error the failure is logged and setValue is skipped, so value keeps what
            // it held before.
            logger.error("",ioexp);
        }
    }

    /**
     * Gives the length of any array shape this class stores. Any other object, including null,
     * counts as 0, which makes refreshFromCell mark the value null.
     */
    private int elementCount(Object obj){
        int len = 0;
        if(obj instanceof boolean[]){
            len = ((boolean[])obj).length;
        }else if(obj instanceof byte[]){
            len = ((byte[])obj).length;
        }else if(obj instanceof short[]){
            len = ((short[])obj).length;
        }else if(obj instanceof int[]){
            len = ((int[])obj).length;
        }else if(obj instanceof long[]){
            len = ((long[])obj).length;
        }else if(obj instanceof float[]){
            len = ((float[])obj).length;
        }else if(obj instanceof double[]){
            len = ((double[])obj).length;
        }else if(obj instanceof BigDecimal[]){
            len = ((BigDecimal[])obj).length;
        }else if(obj instanceof String[]){
            len = ((String[])obj).length;
        }
        return len;
    }

    public void setByteRow(byte[] byteRow, int rowNum){
        // Row numbers wrap round the buffer size: with 100 slots, row 250 goes to slot 50.
        // elements must already exist, so this needs memory mode.
        int row = rowNum % values.length;
        elements[row] = byteRow;
    }

    protected void finalize(){
        // Removes the temporary file when the buffer is garbage collected.
        if( tempFile != null )
            tempFile.delete();
    }
    public void clearMem(){
        // Drops the in-memory arrays after the inherited cleanup; the temporary file is left in
        // place.
        super.clearMem();
        elements = null;
    }

}
