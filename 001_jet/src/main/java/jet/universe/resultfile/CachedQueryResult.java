/*
 * Writes a JDBC result set to a binary cache file and reads it back, turning I/O and SQL failures
 * into DSException. saveResult writes a fixed header (the header text as two-byte chars, then
 * major version 8 and minor 0) and hands the rows to ResultSetTool. loadResult reads the same
 * header back and lets ResultSetTool rebuild the result set only when both the text and the
 * version match. Any other file is taken as the older layout, whose column descriptions sit in a
 * companion fileName + ".desc" file and whose rows are served by a UResultFileResultSet. main
 * turns a new-format file into an HTML page.
 */
package jet.universe.resultfile;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.util.RelationDisplayer;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.util.RAFile;

/**
 * 描述：该类提供了以二进制格式保存和加载缓冲区查询返回的结果集
 */
public final class CachedQueryResult {

/**
 * Only static members are used, so the private constructor keeps the class from being
 * instantiated.
 */
private CachedQueryResult() {
	super();
}
/**
 * 保存该缓冲区的结果集到名字为fileName的文件里
 *
 * @param results 准备保存的结果集
 * @param fileName 结果集存放位置
 *
 * @exception DSException 发生缓冲区错误
 */
public final static void saveResult(ResultSet results, String fileName) throws DSException {
	// The header layout written here must match, field for field, what loadResult and main read
	// back before the ResultSetTool data.
	try {
		DataOutputStream rfStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		// writeChars emits two bytes per char, so the 33-char header text takes 66 bytes; with the
		// two ints the header is 74 bytes.
		rfStream.writeChars("Cached Query Result File,Version:");
		rfStream.writeInt(8);
		rfStream.writeInt(0);
		ResultSetTool.writeResultSet(rfStream, results);
		rfStream.close();
	} catch (java.io.FileNotFoundException fnfe) {
		throw new DSException(6901, new Object[] {fnfe.getMessage()}, fnfe);
	} catch (java.io.IOException ioe) {
		throw new DSException(6902, new Object[] {ioe.getMessage()}, ioe);
	} catch (SQLException sqle) {
		throw new DSException(6903, new Object[] {sqle.getMessage()}, sqle);
	}
}
/**
 * 加载名字为fileName的文件里的结果集到一个ResultSet对象中
 * @param fileName 结果集文件名
 *
 * @exception DSException 发生缓冲区错误
 */
public final static ResultSet loadResult(String fileName) throws DSException {
//old format ResultSet:  URecord Model
//new format: file header, version 8.0, then ResultSetTool Format
	boolean bNewFormat = true; 
	// The flag starts true and is cleared by a text mismatch, a version other than 8.0 or an I/O
	// error while reading the header; a missing file instead throws at once.
	int major = -1, minor = -1;
	DataInputStream rfStream = null;
	try {
		// The header is read char by char with the same length as the written text, so readChar
		// mirrors writeChars exactly.
		rfStream = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
		char[] chs = new char["Cached Query Result File,Version:".length()];
		for (int i = 0; i < chs.length; i++)
			chs[i] = rfStream.readChar();
		major = rfStream.readInt();
		minor = rfStream.readInt();
		if (!(new String(chs).equals("Cached Query Result File,Version:")))
			bNewFormat = false;
		if ((major != 8) || (minor != 0))
			bNewFormat = false;
	} catch (FileNotFoundException fnfe) {
		throw new DSException(6904, new Object[] {fnfe.getMessage()}, fnfe);
	} catch (IOException ioe) {
		// A file too short to hold the 74-byte header ends here with an I/O error and is treated
		// as the old format, not as a failure.
		bNewFormat = false;
	}
	ResultSet results = null;
	if (bNewFormat) {
		try {
			//load ResultSetTool Format
		   ResultSetTool rstool = new ResultSetTool();
		   // The stream is already positioned just past the header, so ResultSetTool reads from
		   // the first byte of its own data.
		   results = rstool.loadResultSet(rfStream);
		} catch (IOException ioe) {
			throw new DSException(6906, new Object[] {ioe.getMessage()}, ioe);
		}
		try {
			rfStream.close();
		} catch (IOException e) {}
	} else {
		// In the old layout the header bytes are not meaningful, so this stream is closed and the
		// data is reached through the .desc file and the file name.
		try {
			rfStream.close();
		} catch (IOException e) {}
	
	//old format ResultSet: load fileName + ".desc" and init the UresultFileResultSet
		results = ColDesc2RelationMetaData(fileName);
	}	
	return results;

}
/**
 * Reads the old-format column model from fileName + ".desc" and builds a UResultFileResultSet
 * whose metadata comes from those column descriptions and whose data file is fileName.
 */
private static ResultSet ColDesc2RelationMetaData(String fileName) throws DSException{
	URecordModel model = null;
	try {
		RAFile descFile = new RAFile(fileName + ".desc", "r");
		model = URecordModel.read(descFile);
		descFile.close();
	} catch (java.io.IOException f) {
		throw new DSException(6908, new Object[] {f.getMessage()}, f);
	}

	ResultSetMetaDataAdapterRelationMetaData cachedRSMeta = new ResultSetMetaDataAdapterRelationMetaData(MetaDataTool.ColDesc2RelationMetaData(model.getColDescs()));
	UResultFileResultSet dbbufferResult = ((UResultFileResultSet)new UResultFileResultSetWithMetaData(cachedRSMeta));

	String[] names = new String[1];
	names[0] = fileName;
	DbColDesc[] oldDesc = model.getColDescs();
	// The new array is one longer than the old and slot 0 stays null, so old column i-1 lands at
	// index i; with 3 old columns, indices 1 to 3 are filled.
	JRColDesc[] newDesc = new JRColDesc[oldDesc.length + 1];
	for (int i = 1; i < newDesc.length; i++) {
		newDesc[i] = new JRColDesc(oldDesc[i-1].colName, oldDesc[i-1].getSqlType(), oldDesc[i-1].getPrecision(), oldDesc[i-1].getScale(), oldDesc[i-1].getNullable());
	}
	try {
		// The single-element names array passes the result file name itself to the result set it
		// initializes.
		dbbufferResult.initialize(newDesc, names);
	} catch (JRResultSetException f) {
		throw new DSException(6909, new Object[] {f.getMessage()}, f);
	}
	return dbbufferResult;
}
/**
 * 读取给定文件中的结果集，并输出为同名的.html文件
 */
public static void main(String args[]) throws DSException, java.io.IOException {
	// Without a file name argument nothing is done.
	if (args.length < 1) return;
	String fileName = args[0];
	DataInputStream rfStream = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
	char[] chs = new char["Cached Query Result File,Version:".length()];
	for (int i = 0; i < chs.length; i++)
		chs[i] = rfStream.readChar();
	// The header is skipped without being checked, so this only works on a file written by
	// saveResult.
	rfStream.readInt();
	rfStream.readInt();
  // The rows are loaded as relation data, laid out into fileName + ".html", and then the relation,
  // the data and the stream are closed in that order.
  IRelationData imd = ResultSetTool.loadIRelationData(rfStream);
  ARelation irl = imd.createRelation();
  RelationDisplayer.layoutRelation(irl,fileName + ".html");
  
  irl.close();
  imd.close();
  rfStream.close();

}
}
