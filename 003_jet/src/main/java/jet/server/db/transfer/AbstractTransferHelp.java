/*
 * Static helpers that move table rows and external files into and out of zip archives in a plain
 * text record format. On export, formatExport turns each record into one text line
 * (comma-separated values, strings and binary hex in quotes, ended by ";\r\n"), and
 * exportTableData writes those lines into a zip entry; external files and directories are copied
 * recursively into entries named relative to a base path. On import, importsTableData reads lines
 * back, readImportLine joins lines until a whole record is collected, and formatImport parses the
 * text into the table's FieldValue array by JDBC type. A MANIFEST properties entry describes each
 * archive; getVolumeSummary loads it with a status flag and getRestoreList splits its tableset.
 * Subclasses supply the TransferHelp operations that combine these steps.
 */
package jet.server.db.transfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.TransferHelp;

/**
 * 抽象传输数据的管理器
 */
public abstract class AbstractTransferHelp implements TransferHelp {

    /**
     * 包含备份文件摘要数据的配置文件
     */
    public static final String MANIFEST = "MANIFEST";

    /**
     * Separates table names in the manifest's tableset, and is also the character every exported
     * record line ends with; readImportLine uses it to tell when a record is complete.
     */
    public final static String SPCHAR = ";";

    /**
     * Minute-resolution pattern, shared by subclasses to parse a cut time and to format the time
     * range written to an archive.
     */
    protected final static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 根据文件路径，生成备份卷文件
     * @param path 文件名
     * @param root 根路径
     * @return ZipOutputStream
     * @throws IOException
     */
    public static final ZipOutputStream createBackupVolume(String path, String root)
            throws IOException {
        // Parent directories are created only when the target file does not exist yet; an existing
        // file is opened again and overwritten.
        File file = new File(path);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
        }

        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        // The first entry is the root directory name, such as "realm/"; it is left open, and the
        // caller's next putNextEntry closes it before the next entry starts.
        zos.putNextEntry(new ZipEntry(root));
        return zos;
    }

    /**
     * 从属性表中取出要恢复的表列表
     * @param entry {@link Properties} 从 {@link #MANIFEST}文件中生成的属性表
     * @return 要恢复的数据表的名称列表
     */
    public static final List getRestoreList(Properties entry) {
        // A manifest without a tableset property makes the StringTokenizer constructor throw
        // NullPointerException; empty names between adjacent separators produce no token, so
        // "A;;B" gives [A, B].
        StringTokenizer stk = new StringTokenizer(entry.getProperty("tableset"), SPCHAR);
        List list = new ArrayList(stk.countTokens());
        while (stk.hasMoreTokens()) {
            list.add(stk.nextToken());
        }
        return list;
    }

    /**
     * 导出模版和临时文件
     * @param out ZipOutputStream
     * @param restorePath 恢复路径
     * @param backupPath 备份路径
     * @param codePath 备份路径
     * @return <b>true</b>导出 <b>false</b>无此目录
     * @throws IOException
     */
    public static final boolean exportExternalData(
        ZipOutputStream out, String restorePath,
        String backupPath, String codePath) throws IOException {

        // Returns false only when restorePath is missing; backupPath must be a prefix of
        // restorePath, because its length alone is used to cut the relative part.
        File file = new File(restorePath);
        if (!file.exists()) {
            return false;
        }

        StringBuffer buf = new StringBuffer();
        if (file.isDirectory()) {
            //生成目录条目
            int length = backupPath.length();
            // Entry name is codePath followed by the part of restorePath after backupPath, for
            // example backupPath "C:\data", restorePath "C:\data\tpl" and codePath "ext" give
            // "ext\tpl/", then "ext/tpl/" after the separator swap; the trailing "/" marks a
            // directory entry.
            buf.append(codePath).append(restorePath.substring(length)).append("/");
            String entryPath = replacePathSeparator(buf.toString(), '\\', '/');
            out.putNextEntry(new ZipEntry(entryPath));
            out.closeEntry();

            //如果是目录递归导出目录下文件
            String[] files = file.list();
            // Each child path is rebuilt in the same buffer and exported by a recursive call, so
            // subdirectories are walked depth first.
            for (int i = 0; i < files.length; i++) {
                buf.delete(0, buf.length());
                buf.append(restorePath).append(File.separator).append(files[i]);
                AbstractTransferHelp.exportExternalData(out, buf.toString(), backupPath, codePath);
            }
        }else {
            //生成文件条目
            int length = backupPath.length();
            String entryPath = replacePathSeparator(codePath + restorePath.substring(length),'\\','/');
            out.putNextEntry(new ZipEntry(entryPath));
            RandomAccessFile raf = new RandomAccessFile(restorePath, "r");
            byte[] bytes = new byte[2048];
            // Copies the file in 2048-byte blocks until read returns -1, writing only the i bytes
            // actually read each time.
            for (int i = -1; (i = raf.read(bytes)) >= 0;) {
                out.write(bytes, 0, i);
            }
            out.closeEntry();
            raf.close();
        }
        return true;
    }

    /**
     * 导出一张表到文件
     * @param out 待写入的输出流
     * @param entry 写当前条目指向的文件
     * @param recordset 要导出的记录集
     * @return 写了的记录条数
     * @throws IOException
     */
    public static final int exportTableData(
        ZipOutputStream out, ZipEntry entry, Recordset recordset)
        throws IOException {

        int count = 0;
        StringBuffer buffer = new StringBuffer();
        // Opens the given entry itself, so the caller only creates the ZipEntry; each row is
        // formatted by formatExport and written with the platform default charset, which
        // importsTableData also uses when reading back.
        out.putNextEntry(entry);
        // first() is called before the next() loop; the returned count is the number of rows
        // next() yielded.
        recordset.first();
        while (recordset.next()) {
            buffer.delete(0, buffer.length());
            out.write(formatExport(buffer, recordset.fields()).getBytes());
            count++;
        }
        out.closeEntry();
        return count;
    }

    /**
     * Same output as the Recordset overload, but for rows already held in memory; every element
     * must be a FieldValue[], and the list size is returned as the count.
     */
    public static final int exportTableData(ZipOutputStream out,
    		ZipEntry entry, List recordset) throws IOException {

        StringBuffer buffer = new StringBuffer();
        out.putNextEntry(entry);
        for (Iterator iterator = recordset.iterator(); iterator.hasNext();) {
            FieldValue[] values = (FieldValue[])iterator.next();
            buffer.delete(0, buffer.length());
            out.write(formatExport(buffer, values).getBytes());
            
        }
        out.closeEntry();
        return recordset.size();
    }
    /**
     * 格式化表字段成记录条目
     * @param values FieldValue[] 字段数组
     */
    public static final String formatExport(StringBuffer buffer, FieldValue[] values) {
        // Text is appended after whatever the buffer already holds, and only the appended part is
        // returned, so a non-empty buffer passed in stays untouched.
        int start = buffer.length();
        //顺序写入字符串
        FieldValue value; int length = values.length;
        for (int i = 0; i < length; i++) {
            value = values[i];
            // The case chosen by JDBC type sets the text form that formatImport parses later:
            // numbers and booleans bare, character data quoted, binary as quoted hex.
            switch (value.getJDBCType().dataType()){
                case Types.BOOLEAN:
                case Types.BIT: {
                    buffer.append(value.getBoolean() ? "true" : "false");
                    break;
                }
                case Types.TINYINT: {
                    buffer.append(value.getByte());
                    break;
                }
                case Types.SMALLINT: {
                    buffer.append(value.getShort());
                    break;
                }
                case Types.INTEGER: {
                    buffer.append(value.getInt());
                    break;
                }
                case Types.BIGINT: {
                    buffer.append(value.getLong());
                    break;
                }
                case Types.REAL:
                case Types.FLOAT: {
                    buffer.append(value.getFloat());
                    break;
                }
                case Types.DOUBLE: {
                    buffer.append(value.getDouble());
                    break;
                }
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.CHAR: {
                    // Character values are written between quotes without escaping, so
                    // formatImport rejoins a value that contains commas from its pieces.
                    buffer.append("\"").append(value.getString()).append("\"");
                    break;
                }
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY: {
                    buffer.append("\"");
                    // Each byte becomes two uppercase hex digits via byteToHexString, so bytes {1,
                    // -1} are written as "01FF".
                    byte[] bytes = value.getBytes();
                    for (int j = 0; j < bytes.length; j++) {
                        buffer.append(byteToHexString(bytes[j]));
                    }
                    buffer.append("\"");
                    break;
                }
                case Types.DECIMAL:
                case Types.NUMERIC: {
                    buffer.append(value.getValue());
                    break;
                }
                // DATE, TIME and TIMESTAMP values are read back by formatImport with Date.valueOf,
                // Time.valueOf and Timestamp.valueOf, so the text appended here has to match those
                // formats.
                case Types.DATE: {
                    buffer.append(value.getDate());
                    break;
                }
                case Types.TIME: {
                    buffer.append(value.getTime());
                    break;
                }
                case Types.TIMESTAMP: {
                    buffer.append(value.getTimestamp());
                    break;
                }
                // Any other type is written as quoted getValue() text; formatImport leaves such
                // fields unset.
                default: {
                    buffer.append("\"").append(value.getValue()).append("\"");
                }
            }
            
            // Fields are joined by commas and the last one ends the record with ";\r\n", for
            // example an INTEGER 5 and a VARCHAR a gives 5,"a";\r\n; an empty field array appends
            // nothing.
            if (i<length-1) {
                buffer.append(",");
            }else {
                buffer.append(";\r\n");
            }
        }
        return buffer.substring(start);
    }

    public static final String byteToHexString(byte byteValue){
        // Masking with 0xFF turns a negative byte into 0..255 before the hex conversion: -1
        // becomes 255 and "FF", while 10 becomes "a", then "A", and is padded to "0A".
        String value = Integer.toHexString(byteValue & 0xFF).toUpperCase();
        if (value.length()<2) {
            return "0"+value;
        }
        return value;
    }
    
    /**
     * 导入临时文件
     * @param restorePath 恢复路径
     * @param in 待读取的输入流
     * @throws IOException
     */
    public static final void importsExternalData(String restorePath, InputStream in)
            throws IOException {

        // Archive paths use '/', which is turned into the local separator; a path that then ends
        // with the separator is a directory entry and is only created.
        String seppath = replacePathSeparator(restorePath, '/', File.separatorChar);
        File file = new File(seppath);
        //如果是目录
        if (seppath.endsWith(File.separator)) {
            file.mkdirs();
        }else {
            // For a file entry the parent directory is created, and the file is written over in
            // place and cut to the written length. The caller's stream is closed here.
            file.getParentFile().mkdirs();
            BufferedInputStream bis = new BufferedInputStream(in);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            byte[] bytes = new byte[2048];
            for (int i = -1; (i = bis.read(bytes)) >= 0;) {
                raf.write(bytes, 0, i);
            }
            raf.setLength(raf.getFilePointer());
            raf.close();
            bis.close();
        }
    }

    /**
     * 从ZipFile文件中导入一张表
     * @param in 待读取的输入流
     * @param table Table对象
     * @return 读取的记录条数
     * @throws SQLException
     * @throws IOException
     */
    public static final int importsTableData(
    	Table table, List readlist, InputStream in)
        throws SQLException, IOException {
        
        // The reader uses the platform default charset, matching the getBytes() calls on export;
        // each record read is appended to readlist, and the count returned is the number of
        // records, not of lines.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuffer buffer = new StringBuffer();
        String line = null;
        int count = 0;
        while ((line=br.readLine())!=null) {
            buffer.delete(0,buffer.length());
            buffer.append(line);
            // The first line of a record is already in the buffer; readImportLine reads any
            // further lines that belong to the same record.
            readlist.add(AbstractTransferHelp.readImportLine(table, br, buffer, line));
            count++;
        }
    	return count;
    }

    /**
     * Collects one record from the reader, strips its trailing ";" and parses it, reading more
     * lines when the text does not yet hold all the fields.
     */
    private static FieldValue[] readImportLine(
    		Table table, BufferedReader br, StringBuffer buffer, String line) 
    throws SQLException, IOException {

        FieldValue[] values = table.fields().values();
        // A value containing a line break spans several lines. readLine drops the break, so the
        // lines are joined with "\n", and end of stream yields null and a NullPointerException.
        while (!line.endsWith(SPCHAR)) {
            buffer.append('\n').append(line=br.readLine());
        }
        try {
            return AbstractTransferHelp.formatImport
	             (values, buffer.substring(0,buffer.length()-1));
        }
        catch (IOException e) {
            // formatImport reports a wrong field count with a message containing "] is crushed";
            // then the next line is added and parsing starts again, because a quoted value that
            // ends in ";" can make a line look complete early. Any other IOException is passed on.
            if (e.getMessage().indexOf("] is crushed")>0) {
                buffer.append('\n').append(line=br.readLine());
                return AbstractTransferHelp.readImportLine(table,br,buffer,line);
            }else {
                throw e;
            }
        }
    }

    public static final FieldValue[] formatImport(FieldValue[] fields, String line) 
    throws SQLException, IOException {

        // Tokens are split on commas, and quoted values are rebuilt from pieces: "1,\"a,b\",true"
        // gives tokens 1, "a, b", true and the values 1, a,b, true.
        StringTokenizer stk = new StringTokenizer(line, ",");
        StringBuffer buffer = new StringBuffer();
        List vs = new ArrayList(fields.length); //字段值
        String value;
        int nullcount = 0;
        for (boolean isStart = false; stk.hasMoreTokens();) {
            value = stk.nextToken();
            // A token that both starts and ends with a quote is a whole value; one that only
            // starts with a quote opens a value whose text is kept in buffer.
            if (value.startsWith("\"",0)) {
                isStart = true;
                if (value.endsWith("\"")) {
                    vs.add(value.substring(1, value.length()-1));
                    isStart = false;
                    if (buffer.length()>0) 
                        buffer.delete(0, buffer.length());
                    continue;
                }else {
                    buffer.append(value.substring(1));
                    continue;
                }
            }
            // Inside an open quoted value, the comma removed by the tokenizer is put back before
            // the next piece, and a piece ending in a quote closes the value.
            if (isStart) {
                buffer.append(",");
                if (value.endsWith("\"")) {
                    buffer.append(value.substring(0, value.length()-1));
                    vs.add(buffer.toString());
                    isStart = false;
                    buffer.delete(0, buffer.length());
                    continue;
                }else {
                    buffer.append(value);
                    continue;
                }
            }

            vs.add(value);
        }
        
        // The count check also catches a record cut short across lines; readImportLine relies on
        // this message text to read further.
        if (vs.size() != fields.length) { //如果记录长度不正确
            throw new IOException("The ["+line+"] is crushed");
        }
        // Values are converted in field order, so the i-th value must belong to the i-th field;
        // number parsing throws NumberFormatException on bad text.
        for (int i = 0; i < fields.length; i++) {
            switch (fields[i].getJDBCType().dataType()){
	            case Types.BOOLEAN:
	            case Types.BIT: {
	                fields[i].setValue(Boolean.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.TINYINT: {
	                fields[i].setValue(Byte.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.SMALLINT: {
	                fields[i].setValue(Short.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.INTEGER: {
	                fields[i].setValue(Integer.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.BIGINT: {
	                fields[i].setValue(Long.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.FLOAT: {
	                fields[i].setValue(Float.valueOf((String)vs.get(i)));
	                break;
	            }
	            // REAL values, written with getFloat on export, are read back here as Double.
	            case Types.REAL:
	            case Types.DOUBLE:{
	                fields[i].setValue(Double.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.BINARY:
	            case Types.VARBINARY:
	            case Types.LONGVARBINARY: {
	            	String temp = (String)vs.get(i);
	                // Every two hex digits give one byte, so "01FF" becomes {1, -1}; an odd
	                // trailing digit is dropped by the integer division.
	                byte[] b = new byte[temp.length()/2];
	                //每个字节由两位十六进制字符表示
	                for (int v = 0; v < b.length; v++) {
	                	b[v] = (byte) Integer.parseInt(temp.substring(v*2,v*2+2), 16);
	                }
	                fields[i].setValue(b);
	                break;
	            }
	            case Types.VARCHAR:
	            case Types.LONGVARCHAR:
	            case Types.CHAR: {
	            	// The text null in any letter case marks a SQL null for character fields; that
	            	// array slot is set to null rather than given a value.
	            	if (((String)vs.get(i)).equalsIgnoreCase("null")) {
	            		nullcount++;
	            		fields[i]=null;
	            	}
	            	else {
	            		fields[i].setValue(vs.get(i));
	            	}
	                break;
	            }
	            case Types.DECIMAL:
	            case Types.NUMERIC: {
	                // DECIMAL and NUMERIC are parsed as BigDecimal, so their precision is
	                // kept.
	                fields[i].setValue(new BigDecimal((String)vs.get(i)));
	                break;
	            }
	            case Types.DATE: {
	                fields[i].setValue(Date.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.TIME: {
	                fields[i].setValue(Time.valueOf((String)vs.get(i)));
	                break;
	            }
	            case Types.TIMESTAMP: {
	                fields[i].setValue(Timestamp.valueOf((String)vs.get(i)));
	                break;
	            }
	            default: {
	                break;
	            }
            }
        }
        // The same array passed in is filled and returned.
        return fields;
    }

    /**
     * 替换字符串中的字符序列
     * @param path 待替换的字符串
     * @param sr 原分隔字符
     * @param dr 目标分割符
     * @return 替换后的目标字符串
     */
    public static final String replacePathSeparator
        (String path, char sr, char dr) {
        // Replaces every occurrence of one character, for example '\\' with '/' turns "a\\b\\c"
        // into "a/b/c".
        char[] chars = path.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == sr) {
                chars[i] = dr;
            }
        }
        return new String(chars);
    }

    /**
     * <li>删除整个目录
     * <li>删除文件
     * @param file 待删除的文件或目录
     */
    public static final void deleteExternalData(File file) {

        //如果不存在文件
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) { //如果是文件,删除文件
            file.delete();
        }
        else {  //如果是目录递归删除目录及其文件
            // Children are deleted first, because File.delete removes a directory only once it is
            // empty.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                AbstractTransferHelp.deleteExternalData(files[i]);
            }
            file.delete();
        }
    }

    /**
     * Inner class pairing a table with the recordset opened on it, so that all queries can be run
     * before any rows are written.
     */
    protected final class PK {
        Table table;
        Recordset recordset;
        PK(Table table, Recordset recordset) {
            this.table = table;
            this.recordset = recordset;
        }
    }

    /**
     * 验证文件包和获得其概要
     * @param file 待校验的文件
     * @return 恢复文件属性集
     */
    public static Properties getVolumeSummary(ZipFile file) {

        // The result always has a status property: "0" when the MANIFEST entry was read, "-1" when
        // it failed, with the thrown exception stored under the key "exception" as an object.
        Properties entry = new Properties();
        InputStream is; //配置文件
        // A missing MANIFEST entry makes getEntry return null, and the exception from
        // getInputStream is caught here, giving status "-1".
        try {
            is = file.getInputStream(file.getEntry(AbstractTransferHelp.MANIFEST));
        }  catch (Exception e) {
            entry.setProperty("status", "-1");
            entry.put("exception", e);
            return entry;
        }

        try {
            entry.load(is);
        }  catch (IOException e) {
            entry.setProperty("status", "-1");
            entry.put("exception", e);
            return entry;
        }

        entry.setProperty("status", "0");
        return entry;
    }
}
