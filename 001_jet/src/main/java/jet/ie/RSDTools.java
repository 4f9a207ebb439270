/*
 * Saves and restores the parts of a stored report-result file. These parts are report sets and
 * panels read through JetCReader, universe catalogs passed through temporary files, JDBC result
 * sets encoded as length-prefixed record bytes, and small tables of names, parameters and bindings
 * written as counts followed by UTF strings. Each write method has a load counterpart that must
 * read the same fields in the same order. Several loaders branch on a stored file version to read
 * older layouts. An instance holds a temp directory, a Random used for temp names, and a
 * compression flag that decides how universe content and record streams are encoded.
 */
package jet.ie;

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

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.NDbBuffer;
import jet.connect.NDbPage;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.dataengine.api.DSException;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.TempFile;
import jet.util.VersionControlable;

/**
 * Stateful helper: one instance should be used for both writing and reading a file, because
 * readers consult this instance's compression flag rather than anything in the stream.
 */
public class RSDTools {
	/**
	 * Directory prefix for every temp file this class creates; nextTempBase adds a trailing
	 * separator when it is missing.
	 */
	protected String tempPath;
	private Random random;
	/**
	 * Switches universe content to ZipToolkit and record streams to compressed Buffered4 streams;
	 * a reader with a different setting than the writer will misread the bytes.
	 */
	private boolean compressed = false;
	private int bufferSize;

	public RSDTools(String tempPath) {
		this.tempPath = tempPath;
		this.random = new Random();
	}

	public void setCompression(boolean flag){
		// Default buffer size of 4 KB.
		setCompression(flag,4*1024);  // buffer:ex:4K,8K,16k....
	}

	public void setCompression(boolean flag, int size){
		this.compressed = flag;
		this.bufferSize = size;
	}
	
	/**
	 * Serializes the whole set through JetCWriter, passing the set's instance name along with it.
	 */
	public void writeReportSet(OutputStream os, JetRptReportSet repSet) throws WriteFailureException {
		JetCWriter cw = new JetCWriter();
		cw.write(repSet, os, repSet.getInstName());
	}
	
	public JetRptReportSet loadRptReportSet(InputStream is) throws ReadFailureException, IOException{
		JetRptReportSet repSet = (JetRptReportSet) loadObject(is);
		return repSet;
	}
	
	/**
	 * Reads an editable object tree. A naming system is built only when the root is JetRootable,
	 * and afterNewTree then runs on the whole tree. Callers cast the result, so a stream holding a
	 * different root type ends in ClassCastException.
	 */
	private JetObject loadObject(InputStream is) throws ReadFailureException {
		JetCReader cReader = new JetCReader();
		cReader.setEditable();
		JetObject obj = cReader.read(is);
 		if(obj instanceof JetRootable)
 			obj.createNamingSystem();
		JetObject.afterNewTree(obj);
		return obj;
	}
	
	/**
	 * Reads an older single-panel file and converts it to a report set through UpgradeUtil.
	 */
	public JetRptReportSet loadPanelToReportSet(InputStream is) throws ReadFailureException, JUpgradeNotSupportedException, IOException{
		JetRptReportPanel panel = (JetRptReportPanel) this.loadObject(is);
		return (JetRptReportSet)UpgradeUtil.upgradeRpt(panel);
	}
	
	/**
	 * Returns a two-element list: index 0 is the upgraded report and index 1 is the universe bound
	 * to the panel's data source. That universe is set on the data source and as the static
	 * current universe before upgradeRpt runs, so the upgrade runs with it installed.
	 */
	public ArrayList loadSelfContainPanelToReportSet(InputStream is) throws ReadFailureException, JUpgradeNotSupportedException, IOException{
		JetRptReportPanel panel = (JetRptReportPanel) this.loadObject(is);
		JetUUniverse universe = panel.getDataSource().getBindUniverse();
		panel.getDataSource().setUniverse(universe);
		JetUUniverse.setUniverse(universe);
		JetRptObject report = UpgradeUtil.upgradeRpt(panel);
		ArrayList reportUniverse = new ArrayList(2);
		reportUniverse.add(report);
		reportUniverse.add(universe);
		return reportUniverse;
	}
	
	public void writeUniverse(PJFDataOutput pos, JetUUniverse universe) throws FMLFileException, WriteFailureException, IOException{
		// Locked on this instance so that concurrent calls do not interleave their use of the
		// shared Random and temp files.
		synchronized(this) {
			String tempfileName = nextTempBase() + ".cat"; 
			File targetFile = new File(tempfileName);
			// The universe can only save to a file, so it is written to a temp .cat file first and
			// its bytes are then copied into the stream.
			universe.SaveTo(targetFile);
			if (compressed) {
				zipFile(pos, tempfileName);
			} else {
				// writeFileContent deletes the temp file itself; deleteOnExit below covers the
				// compressed path, which leaves the file in place.
				writeFileContent(pos, tempfileName);
			}
			targetFile.deleteOnExit();
		}
	}
	
	/**
	 * Mirror of writeUniverse: the stored bytes are restored to a temp .cat file, which is then
	 * loaded without the cache and scheduled for deletion at exit.
	 */
	public JetUUniverse loadUniverse(PJFDataInput pis) throws IOException, ReadFailureException, UniverseFileException {
		JetUUniverse universe;
		synchronized(this) {
			String tempfileName = nextTempBase() + ".cat";
			File tempfile = new File(tempfileName);
			if (compressed) {
				this.unzipFile(pis, tempfile);
			} else {
				readFileContent(pis, tempfile);
			}
			universe = JetUUniverse.LoadNoCache(tempfileName);
			tempfile.deleteOnExit();
		}
		return universe;
	}
	
	/**
	 * Layout: a short column count; per column an int SQL type, a UTF name, an int precision,
	 * short scale, short nullability, short 1-based index and a boolean currency flag; a long
	 * record count; then the record stream. The stream is patched afterwards, so out must support
	 * getPosition and seek.
	 */
	public void writeResultSet(PJFDataOutput out, ResultSet rs) throws IOException, DSException, SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		Buffered4WriteRsd buffio = new Buffered4WriteRsd(out, compressed);
		int columnNum = metaData.getColumnCount();
		int columnType;
		String colName;
		int colPrecision;
		int colScale;
		int colDis;
		long recordNum = 0;
		out.writeShort((short) columnNum);
		JAttribute[] columns = new JAttribute[columnNum];
		for (int i = 0; i < columnNum; i++) {
			columnType = metaData.getColumnType(i + 1);
			out.writeInt(columnType);
			colName = metaData.getColumnName(i + 1);
			// Null names are stored as empty strings, and readRelationData turns an empty name
			// back into "NULL".
			if (colName == null)
				colName = "";
			out.writeUTF(colName);
			colPrecision = metaData.getPrecision(i + 1);
			out.writeInt(colPrecision);
			colScale = metaData.getScale(i + 1);
			out.writeShort((short) colScale);
			colDis = metaData.isNullable(i + 1);
			out.writeShort((short) colDis);
			out.writeShort((short) (i + 1));
			boolean isCurrency = metaData.isCurrency(i + 1);
			out.writeBoolean(isCurrency);
			columns[i] = new Attribute(colName,Types.sqlTypeToType(columnType),colPrecision,(short) colScale,colPrecision,(short) colDis,isCurrency);
		}
		// The record count is not known until the rows are read, so a zero placeholder is written
		// here and its position is kept for the patch at the end.
		long temPositionLong = out.getPosition();
		out.writeLong(recordNum);
		RelationMetaData relationMetaData = new RelationMetaData(columns);
		// One record object is reused for every row and reset after each one is written.
		VersionRecord oraRsRecord = new VersionRecord(relationMetaData);
		while (rs.next()) {
			recordNum++;
			// Each getter is followed by wasNull, because primitive getters return 0 or false for
			// SQL NULL and only wasNull tells the two apart.
			for (int i = 1; i <= columnNum; i++) { // save each column value to the record
				columnType = metaData.getColumnType(i);
				switch (columnType) {
					// BOOLEAN and BIT are both stored as booleans, and their nulls are tagged as
					// BIT.
					case java.sql.Types.BOOLEAN :
					case java.sql.Types.BIT : {
						boolean b = rs.getBoolean(i);
						if(rs.wasNull()){
							oraRsRecord.putNull(java.sql.Types.BIT);
						}else{
							oraRsRecord.putBoolean(b);
						}
						break;
					}
					case java.sql.Types.TINYINT : {
						byte b = rs.getByte(i);
						if(rs.wasNull()){
							oraRsRecord.putNull(java.sql.Types.TINYINT);
						}else{
							oraRsRecord.putByte(b);
						}
						break;
					}
					case java.sql.Types.BIGINT : {
						long l = rs.getLong(i);
						if(rs.wasNull()){
							oraRsRecord.putNull(java.sql.Types.BIGINT);
						}else{
							oraRsRecord.putLong(l);
						}
						break;
					}
					// All three binary types share one encoding, and their nulls are tagged as
					// BINARY.
					case java.sql.Types.LONGVARBINARY :
					case java.sql.Types.VARBINARY :
					case java.sql.Types.BINARY : {
						byte[] s = rs.getBytes(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.BINARY);
						} else {
							oraRsRecord.putBytes(s);
						}
						break;
					}
					// All character types are stored as strings, with nulls tagged as VARCHAR.
					case java.sql.Types.LONGVARCHAR :
					case java.sql.Types.CHAR :
					case java.sql.Types.VARCHAR : {
						String s = rs.getString(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.VARCHAR);
						} else {
							oraRsRecord.putString(s);
						}
						break;
					}
					// Columns typed NULL are never read; a null is stored for every row.
					case java.sql.Types.NULL : {
						oraRsRecord.putNull(java.sql.Types.NULL);
						break;
					}
					case java.sql.Types.NUMERIC :
					case java.sql.Types.DECIMAL : {
						BigDecimal d = rs.getBigDecimal(i);
						if (rs.wasNull())
							oraRsRecord.putNull(java.sql.Types.DECIMAL);
						else
							oraRsRecord.putBigDecimal(d);
						break;
					}
					case java.sql.Types.INTEGER : {
						int k = rs.getInt(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.INTEGER);
						} else {
							oraRsRecord.putInt(k);
						}
						break;
					}
					case java.sql.Types.SMALLINT : {
						short smallint = rs.getShort(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.SMALLINT);
						} else {
							oraRsRecord.putLong(smallint);
						}
						break;
					}
					case java.sql.Types.FLOAT : {
						float fl = rs.getFloat(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.FLOAT);
						} else {
							oraRsRecord.putFloat(fl);
						}
						break;
					}
					case java.sql.Types.DOUBLE : {
						double db = rs.getDouble(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.DOUBLE);
						} else {
							oraRsRecord.putDouble(db);
						}
						break;
					}
					// Dates, times and timestamps are carried over through their epoch
					// milliseconds.
					case java.sql.Types.DATE : {
						java.sql.Date date = rs.getDate(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.DATE);
						} else {
							oraRsRecord.putDate(new MirevoDate(date.getTime()));
						}
						break;
					}
					case java.sql.Types.TIME : {
						java.sql.Time time = rs.getTime(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.TIME);
						} else {
							oraRsRecord.putTime(new MirevoTime(time.getTime()));
						}
						break;
					}
					case java.sql.Types.TIMESTAMP : {
						java.sql.Timestamp timeStamp = rs.getTimestamp(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.TIMESTAMP);
						} else {
							oraRsRecord.putTimeStamp(new MirevoTimeStamp(timeStamp.getTime()));
						}
						break;
					}
					// LOB and array values are wrapped around the driver objects, so they are read
					// while the result set is still open.
					case java.sql.Types.BLOB : {
						Blob jdbcBlob = rs.getBlob(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.BLOB);
						} else {
							oraRsRecord.putBlob(new MirevoBlob(jdbcBlob));
						}
						break;
					}
					case java.sql.Types.CLOB : {
						Clob jdbcClob = rs.getClob(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.CLOB);
						} else {
							oraRsRecord.putClob(new MirevoClob(jdbcClob));
						}
						break;
					}
					case java.sql.Types.ARRAY : {
						java.sql.Array colArray = rs.getArray(i);
						if (rs.wasNull()) {
							oraRsRecord.putNull(java.sql.Types.ARRAY);
						} else {
							oraRsRecord.putArray(new MirevoArray(colArray));
						}
						break;
					}
					// Any other column type stops the write midway; the record count placeholder
					// is left at zero and the stream is only partly written.
					default :{
						throw new UnsupportedOperationException();
					}
				}
			}
			// Each row is framed as an int byte length followed by that many bytes of record data.
			int dataLen = oraRsRecord.getRecordSize();
			buffio.putInt(dataLen);
			buffio.putBytes(oraRsRecord.getRecordData(), dataLen);
			oraRsRecord.reset();			
		}
		// Flushes buffered or compressed output first, so the position read next lies after all
		// the record data.
		buffio.finish();
		long oldPositiondevide = out.getPosition();
		// Seeks back to patch the real count, then returns to the end so that later sections are
		// appended after the records.
		out.seek(temPositionLong);
		out.writeLong(recordNum);
		out.seek(oldPositiondevide);
	}

	/**
	 * Files at version 131073 or above use the relational format, and the data type "DHTML Result
	 * With PLS" is handed to FileBasedResultSet instead. Older files hold the DbBuffer format.
	 */
	public ResultSet loadResultSet(DataInput in, int rpfVer, String dataType) throws IOException, DSException {
		ResultSet result;
		if (rpfVer >= 131073) {
			if (dataType.equals("DHTML Result With PLS"))
				return new FileBasedResultSet(in, this.compressed);
			IRelationData relationData = readRelationData(in, rpfVer);
			result = new ResultSetAdapterRelationDataCanClose(relationData);
		} else
			result = readDbBufferResultSet(in);
		return result;
	}
	/**
	 * Result set adapter whose close also closes the underlying relation data; a DSException from
	 * that close is rethrown as a SQLException carrying only its message.
	 */
	class ResultSetAdapterRelationDataCanClose extends ResultSetAdapterRelationData{
		IRelationData relationData;
		public ResultSetAdapterRelationDataCanClose(IRelationData rd) throws DSException {
			super(rd);
			this.relationData = rd;
		}
		@Override
		public void close() throws SQLException{
			super.close();
			try {
				relationData.close();
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		}
		
	}
	/**
	 * Reads the header that writeResultSet produces. The stored column index is read and
	 * discarded, and empty names become "NULL". Every record is then appended to a RelationPool,
	 * which is returned once appendFinished has run.
	 */
	private IRelationData readRelationData(DataInput in, int rpfVer)throws IOException, DSException {
		short columnNum = in.readShort();
		JAttribute[] columns = new JAttribute[columnNum];
		for (int i = 0; i < columnNum; i++) {
			int colType = in.readInt();
			String colName = in.readUTF();
			if (colName.equals(""))
				colName = "NULL";
			int colPrecision = in.readInt();
			short colScale = in.readShort();
			short colDis = in.readShort();
			in.readShort();
			boolean isCurrency = in.readBoolean();
			int jsqlType = Types.sqlTypeToType( colType);
			columns[i] = new Attribute(colName,jsqlType,colPrecision,colScale,colPrecision,colDis,isCurrency);
		}
		RelationMetaData metaData = new RelationMetaData(columns);
		RelationPool rm = new RelationPool(null,metaData);
		// A single record is reused for every row; its buffer grows only when a stored row is
		// longer than the buffer.
		VersionRecord quooRecord = new VersionRecord(metaData);
		long recordNum = in.readLong();
		// From version 131329 on, rows come through Buffered4ReadRsd, which honors the compression
		// flag. Older files carry an extra int after the count and raw length-prefixed rows.
		if (rpfVer >= 131329) {
			byte[] dataArr = quooRecord.getRecordData();
			Buffered4ReadRsd buffio = new Buffered4ReadRsd(in, compressed);
			int dataLen;
			for (int i = 0; i < recordNum; i++) {
				dataLen = buffio.readInt();
				quooRecord.setDataLength(dataLen);
				// Example: with a 256-byte buffer and a 300-byte row, resetRecordSize(300) runs
				// and the array is fetched again, because the old reference no longer belongs to
				// the record.
				if (dataArr.length < dataLen) {
					quooRecord.resetRecordSize(dataLen);
					dataArr = quooRecord.getRecordData();
				}
				buffio.stuffData(dataArr,dataLen);
				rm.appendRecord(quooRecord);
			}
			rm.appendFinished();
		} else {
			// Field between the count and the first row in the old layout; it is read and ignored.
			in.readInt();
			byte[] dataArr = quooRecord.getRecordData();
			for (int i = 0; i < recordNum; i++) {
				int dataLen = in.readInt();
				quooRecord.setDataLength(dataLen);
				if (dataArr.length < dataLen) {
					quooRecord.resetRecordSize(dataLen);
					dataArr = quooRecord.getRecordData();
				}
				in.readFully(dataArr, 0, dataLen);
				rm.appendRecord(quooRecord);
			}
			rm.appendFinished();
		}
		return rm;
	}
	

	private static final int BUFFER_SIZE = 4096;

	// reads a result set stored in the pre-4.0 DbBuffer format
	private ResultSet readDbBufferResultSet(DataInput in) throws IOException {
		// Collects the names of temp column files so that the returned adapter holds them.
		ArrayList tempFile = new ArrayList();
		DbRecordModel recordModel = readRecordModel(in);
		Hashtable blob = readBlobFiles(in, recordModel, nextTempBase(), tempFile);
		// Int between the column files and the buffer pages; it is read and ignored.
		in.readInt();
		DbBuffer dbBuffer = readDbBuffer(in, recordModel, blob);
		ResultSetAdapterDbBuffer ra = new ResultSetAdapterDbBuffer(dbBuffer, tempFile);
		return ra;

	}
	
	/**
	 * The column descriptors are stored as an int length and a byte block, which is parsed through
	 * a separate PJFDataInput. Reading therefore stops at that length, and the outer stream is
	 * left at the next section.
	 */
	private DbRecordModel readRecordModel(DataInput in) throws IOException {
		DbRecordModel recordModel;
		int size = in.readInt();
		byte[] bs = new byte[size];
		in.readFully(bs);
		ByteArrayInputStream bais = new ByteArrayInputStream(bs);
		PJFDataInput pis = new PJFDataInput(bais);
		DbColDesc[] descs = readColDescs(pis);
		pis.close();
		recordModel = new DbRecordModel(descs, (Groupable)null);
		return recordModel;
	}

	/**
	 * Reads a short column count, then a stored version whose width depends on the stream version,
	 * then one descriptor per column, then trailing short, int and int fields that are all
	 * discarded.
	 */
	private DbColDesc[] readColDescs(PJFDataInput pis) throws IOException {
		DbColDesc[] descs;
		short colCount = pis.readShort();
		// skip the stored version
		if ((pis instanceof VersionControlable)) {
			int ver = ((VersionControlable)pis).getVersion();
			// Streams at versions 1 to 10 store this field as a short; version 0 is treated like
			// newer streams and reads an int.
			if (ver < 0x0B && ver != 0) {
				pis.readShort();
			} else {
				pis.readInt();
			}
		}

		descs = new DbColDesc[colCount];
		for (int i = 0; i < colCount; i++) {
			int version, intSP; 
			short colType = pis.readShort();
			String colName = pis.readUTF();
			if (colName.equals(""))
				colName = "NULL";
			version = pis.getVersion();
			// The precision field is a short below version 131097 and an int from then on; version
			// 0 again takes the int form.
			if(version < 131097 && version != 0){
				intSP = pis.readShort();
			}else {
				intSP = pis.readInt();
			}
			short shrtSP = pis.readShort();
			short colDispLen = pis.readShort();
			// Stored column index, read and dropped, as in readRelationData.
			pis.readShort();
			int chaset = pis.readInt();
			String encodeName = pis.readUTF();
			// Trailing boolean per column, read and not used.
			pis.readBoolean();
			descs[i] = new DbColDesc(colName, colType, intSP, shrtSP, colDispLen);
			descs[i].setFlag(chaset);
			descs[i].setEncodingName(encodeName);
		}
		pis.readShort();
		pis.readInt();
		pis.readInt();
		return descs;
	}
	
	// copies each stored column file into a temp file and maps its column to it
	private Hashtable readBlobFiles(DataInput in, DbRecordModel recordModel, String preStr, ArrayList tempFile)
		throws IOException {
		// Layout: an int entry count, then per entry an int column index, an int byte size and the
		// bytes. Each entry is copied to the file preStr + ".col" + index. The file is left open
		// and rewound to offset 0, then mapped from its column descriptor.
		Hashtable blob = new Hashtable();
		int blobLen = in.readInt();
		int fileIdx;
		int fileSize;
		for (int i = 0; i < blobLen; i++) {
			fileIdx = in.readInt();
			String name = preStr + ".col" + fileIdx;
			File targetFile = new File(name);
			RAFile raFile = new RAFile(targetFile, "rw");
			fileSize = in.readInt();
			copyBytes(in, fileSize, raFile);
			DbColDesc desc = recordModel.getColDesc(fileIdx);
			raFile.seek(0);
			blob.put(desc, raFile);
			tempFile.add(name);
		}
		return blob;
	}
	
	/**
	 * fileSize is used as a row count split into pages of preRecordNum rows. Example: 250 rows
	 * with 100 per page give two full pages, then one page holding 50 rows. The 50 goes through
	 * getRealRowNumberByRowNumber to get the number of rows refreshed. A preRecordNum of zero
	 * throws ArithmeticException.
	 */
	private  DbBuffer readDbBuffer(DataInput in, DbRecordModel recordModel, Hashtable ht) throws IOException {
		int fileSize = in.readInt();
		int preRecordNum = in.readInt();
		NDbBuffer bufferZ = new NDbBuffer(recordModel, ht, preRecordNum);
		bufferZ.initFile();
		bufferZ.setNeedWaitFetch(false);
		bufferZ.setRecPerPage(preRecordNum);
		
		NDbPage page;
		Record recordZ;
		int fullPage = fileSize / preRecordNum;
		for (int i = 0; i < fullPage; i++) {
			recordZ = null;
			// A new record is created for each page and refreshed once per row before it is added
			// to the buffer.
			recordZ = bufferZ.getRecordModel().createRecord();
			page = null;
			page = new NDbPage(bufferZ, i);
			page.read(in);
			for (int j = 0; j < preRecordNum; j++) {
				page.refreshRecord(j, recordZ, false);
				bufferZ.addRecord(recordZ);
			}
		}
		if ((fileSize % preRecordNum) > 0) {
			recordZ = bufferZ.getRecordModel().createRecord();
			page = null;
			page = new NDbPage(bufferZ, fullPage);
			page.read(in);
			for (int j = 0; j < bufferZ.getRealRowNumberByRowNumber(fileSize % preRecordNum); j++) {
				page.refreshRecord(j, recordZ, false);
				bufferZ.addRecord(recordZ);
			}
		}
		// Marks the buffer as complete once every page has been read.
		bufferZ.finish();
		return bufferZ;
	}
	
	/**
	 * Copies exactly fileSize bytes in 4096-byte chunks and then the remainder. Example: 10000
	 * bytes give two chunks of 4096 and then 1808 bytes. A shorter source ends in EOFException,
	 * and a size of 0 writes nothing.
	 */
	private void copyBytes(DataInput in, int fileSize, DataOutput out) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		for (int i = fileSize / BUFFER_SIZE; i > 0; i--) {
			in.readFully(buf);
			out.write(buf);
		}
		fileSize = fileSize % BUFFER_SIZE;
		in.readFully(buf, 0, fileSize);
		out.write(buf, 0, fileSize);
	}
	
	/**
	 * Writes an int count, then one UTF string per name; loadReportNames reads the same layout.
	 */
	public void writeReportNames(DataOutput out, String[] reportNames) throws IOException{
		int length = reportNames.length;
		out.writeInt(length);
		for(int i=0;i<length;i++){
			out.writeUTF(reportNames[i]);
		}
	}
	
	public String[] loadReportNames(DataInput in) throws IOException{
		int length = in.readInt();
		String[] reportNames = new String[length];
		for(int i=0;i<length;i++){
			reportNames[i] = in.readUTF();
		}
		return reportNames;
	}
	
	/**
	 * Each entry is an Integer key followed by a map of String keys to Vectors of Strings, written
	 * with saveMapInfoForVector. Keys or values of other types throw ClassCastException.
	 */
	public void writeRptInfo(DataOutput out, Hashtable docs) throws IOException{
		int length = docs.size();
		out.writeInt(length);
		Enumeration keys = docs.keys();
		while(keys.hasMoreElements()){
			Integer vs = (Integer)keys.nextElement();
			out.writeInt(vs.intValue());
			Map map = (Map)docs.get(vs);
			saveMapInfoForVector(out, map);
		}
	}
	
	/**
	 * Mirror of writeRptInfo. The loaded inner maps are HashMaps whatever type was written.
	 */
	public Hashtable loadRptInfo(DataInput in) throws IOException{
		int length = in.readInt();
		Hashtable docs = new Hashtable(length);
		for(int i=0;i<length;i++){
			int key = in.readInt();
			docs.put(new Integer(key), loadMapInfoForVector(in));
		}
		return docs;
	}
	
	/**
	 * Each entry is an Integer key, an int element count and that many UTF strings taken from a
	 * Vector.
	 */
	public void writeDataSetInfo(DataOutput out, Hashtable docs) throws IOException{
		int length = docs.size();
		out.writeInt(length);
		Enumeration keys = docs.keys();
		Vector vector;
		Integer key;
		while(keys.hasMoreElements()){
			key = (Integer)keys.nextElement();
			out.writeInt(key.intValue());
			vector = (Vector)docs.get(key);
			int length2 = vector.size();
			out.writeInt(length2);
			for(int i=0;i<length2;i++){
				out.writeUTF((String)vector.elementAt(i));
			}
		}
	}
	
	public Hashtable loadDataSetInfo(DataInput in) throws IOException{
		int length = in.readInt();
		Hashtable docs = new Hashtable(length);
		for(int i=0;i<length;i++){
			Integer key = new Integer(in.readInt());
			int vectorSize = in.readInt();
			Vector vector = new Vector();
			for(int j=0;j<vectorSize;j++){
				vector.add(in.readUTF());
			}
			docs.put(key, vector);
		}
		return docs;
	}
	
	/**
	 * Values must be String arrays. Only files at version 131585 or above read them back in this
	 * form.
	 */
	public void writeParameter(DataOutput out, Map map) throws IOException{
		saveMapInfoForStrings(out, map);
	}
	
	// returns the parameters; older files keep them in a temporary .prm file
	public Map loadparameter(DataInput in, int rptfilever) throws IOException, VersionException {
		// The oldest files store raw parameter-file bytes. These are copied to a temp .prm file,
		// parsed by ParameterConvertor and deleted. Any failure on this path is wrapped in a
		// VersionException. Middle versions store one string per key, and newer versions store
		// string arrays.
		if (rptfilever < 131073) {
			try {
				String prmFileName = nextTempBase() + ".prm";
				File prmFile = new File(prmFileName);
				Map returnValue;
				readParameterFile(in, prmFileName);
				returnValue = new ParameterConvertor().prepareFileValues(prmFileName);
				prmFile.delete();
				return returnValue;
			} catch (Exception e) {
				throw new VersionException(e);
			}
		} else if (rptfilever < 131585) {
			return loadMapInfoForString(in);
		} else {
			return loadMapInfoForStrings(in);
		}
	}	
	
	/** 
	 * write param
	 * @param out
	 * @param parameter
	 * @throws VersionException
	 */
	protected void writeBindInfo(DataOutput out,Hashtable parameter) throws VersionException{
		// Layout: a table count; per table a UTF name, an int row count, and per row an int length
		// followed by UTF values. Any IOException is rethrown as a VersionException.
		try {
			Set sets = parameter.keySet();
			out.writeInt(sets.size());
			for(Iterator iter = sets.iterator();iter.hasNext();){
				String tableName = (String)iter.next();
				out.writeUTF(tableName);
				String[][] detail = (String[][])parameter.get(tableName);
				int tmpLength = detail.length;
				out.writeInt(tmpLength);
				String[] values;
				int valuesLength;
				for(int i=0;i<tmpLength;i++){
					values = detail[i];
					valuesLength = values.length;
					out.writeInt(valuesLength);
					for(int j=0;j<valuesLength;j++){
						out.writeUTF(values[j]);				
					}
				}
			}
		} catch (IOException e) {
			throw new VersionException(407207,e);
		}		
	}
	
	/**
	 * Mirror of writeBindInfo; rebuilds each table's rows as String arrays.
	 */
	public Hashtable loadBindInfo(DataInput in) throws IOException{
		int length = in.readInt();
		Hashtable param = new Hashtable(length);
		for(int i=0;i<length;i++){
			String tableName = in.readUTF();
			int tmpLen = in.readInt();
			String[][] details = new String[tmpLen][];
			for(int j=0;j<tmpLen;j++){
				int detailLength = in.readInt();
				String[] values = new String[detailLength];
				for(int z=0;z<detailLength;z++){
					values[z] = in.readUTF();
				}
				details[j] = values;
			}
			param.put(tableName, details);
		}
		return param;
	}			
	
	// writes the file length and content, then deletes the file
	private void writeFileContent(DataOutput out, String targetName) throws IOException {
		File targetFile = new File(targetName);
		byte[] buf = new byte[BUFFER_SIZE];
		DataInputStream is = new DataInputStream(new FileInputStream(targetFile));
		// The length is written as a long. Readers at version 131329 or above expect a long, and
		// older readers expect an int. Example: 5000 bytes go out as one 4096-byte chunk and then
		// 904 bytes.
		long fileLen = targetFile.length();
		out.writeLong(fileLen);
		long db = fileLen / BUFFER_SIZE;
		while (db > 0) {
			is.readFully(buf);
			out.write(buf);
			db--;
		}
		int remain = (int)(fileLen % BUFFER_SIZE);
		is.readFully(buf, 0, remain);
		out.write(buf, 0, remain);
		is.close();
		targetFile.delete();
	}
	
	private void zipFile(PJFDataOutput pos, String tempfileName) throws IOException {
		// The file's bytes are written compressed through ZipToolkit; unzipFile reverses this into
		// a file.
		ZipToolkit.zip(pos, new File(tempfileName));
		
	}
	
	private void unzipFile(PJFDataInput pis, File tempfile) throws IOException {
		ZipToolkit.unzip(pis, tempfile);
		
	}
	
	/**
	 * Restores bytes written by writeFileContent. The length prefix is an int before version
	 * 131329 and a long from then on. The file is closed only after the remainder has been
	 * written.
	 */
	private void readFileContent(PJFDataInput pis, File tempfile) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		FileOutputStream fos = new FileOutputStream(tempfile);
		int lastRemain;
		if (pis.getVersion() < 131329) {
			// don't use long
			int fileLen = pis.readInt();
			long db = fileLen / BUFFER_SIZE;
			while (db > 0) {
				pis.readFully(buf);
				fos.write(buf);
				db--;
			}
			lastRemain = fileLen % BUFFER_SIZE;
		} else {
			long fileLen = pis.readLong();
			long db = fileLen / BUFFER_SIZE;
			while (db > 0) {
				pis.readFully(buf);
				fos.write(buf);
				db--;
			}
			lastRemain = (int)(fileLen % BUFFER_SIZE);
		}
		pis.readFully(buf, 0, lastRemain);
		fos.write(buf, 0, lastRemain);
		fos.close();
	}
	
	/**
	 * Builds a base path from the temp directory and a random int, which can be negative. Example:
	 * "/tmp" and -12345 give "/tmp/-12345". Callers append a suffix such as ".cat".
	 */
	String nextTempBase() {
		String dir = tempPath;

		if (!dir.endsWith(File.separator)) {
			dir += File.separator;
		}

		return dir + random.nextInt();
	}

	/**
	 * A non-empty suffix is passed to TempFile as given; an empty one is replaced by a random
	 * number string.
	 */
	public File getTempFile(String suffix) {
		File tempFile;
		if (!suffix.equals(""))
			tempFile = new TempFile(tempPath, suffix).createTempFile();
		else
			tempFile = new TempFile(tempPath, String.valueOf(random.nextInt())).createTempFile();
			
		return tempFile;
	}
	
   /**
    * Layout: an int key count; per key a UTF key, an int element count and UTF elements. Keys must
    * be Strings and values must be Vectors of Strings.
    */
   public void saveMapInfoForVector(DataOutput da,Map hash) throws IOException{
   	Set set = hash.keySet();
   	da.writeInt(set.size());
   	for(Iterator iter = set.iterator();iter.hasNext();){
   		String key =(String)iter.next();
   		da.writeUTF(key);
   		Vector v = (Vector)hash.get(key);
   		int vSize = v.size();
   		da.writeInt(vSize);
   		for(int i=0;i<vSize;i++){
   			da.writeUTF((String)v.get(i));
   		}
   	}
   }
	
	/**
	 * Mirror of saveMapInfoForVector; builds a HashMap sized to the stored count.
	 */
	public Map loadMapInfoForVector(DataInput di) throws IOException{
		int len = di.readInt();
		HashMap hash = new HashMap(len);
		for(int i=0;i<len;i++){
			String sheetName = di.readUTF();
			int vectorLen = di.readInt();
			Vector v= new Vector(vectorLen);
			for(int j=0;j<vectorLen;j++){
				v.add(di.readUTF());
			}
			hash.put(sheetName,v);
		}
		return hash;
	}
   
   /**
    * Writes one UTF value per String key; loadMapInfoForString reads it back.
    */
   public void saveMapInfoForString(DataOutput da,Map hash) throws IOException{
	Set set = hash.keySet();
	da.writeInt(set.size());
	for(Iterator iter = set.iterator();iter.hasNext();){
		String key = (String)iter.next();
		da.writeUTF(key);
		da.writeUTF((String)hash.get(key));
	}
   }
   
   /**
    * Writes a key, an int array length and UTF elements; each value must be a String array.
    */
   public void saveMapInfoForStrings(DataOutput da,Map hash) throws IOException{
   	Set set = hash.keySet();
   	da.writeInt(set.size());
   	for(Iterator iter = set.iterator();iter.hasNext();){
   		String key = (String)iter.next();
   		String[] arr = (String[])hash.get(key);
   		da.writeUTF(key);
   		da.writeInt(arr.length);
   		for(int i=0;i<arr.length;i++){
   			da.writeUTF(arr[i]);
   		}
   	}
   }
   
   /**
    * Writes a key followed by an int value; each value must be an Integer.
    */
   public void saveMapInfoForInteger(DataOutput da,Map hash) throws IOException{
	Set set = hash.keySet();
	da.writeInt(set.size());
	for(Iterator iter = set.iterator();iter.hasNext();){
		String key = (String)iter.next();
		da.writeUTF(key);
		da.writeInt(((Integer)hash.get(key)).intValue());
	}
   }
   
   public Map loadMapInfoForString(DataInput di) throws IOException{
   	int len = di.readInt();
   	HashMap hash = new HashMap(len);
   	for(int i=0;i<len;i++){
   		// The key is read before the value because Java evaluates arguments left to right, which
   		// matches the order the writer used.
   		hash.put(di.readUTF(),di.readUTF());
   	}
   	return hash;
   }
   
   public Map loadMapInfoForStrings(DataInput di) throws IOException{
   	int len = di.readInt();
   	HashMap hash = new HashMap(len);
   	for(int i=0;i<len;i++){
   		String key = di.readUTF();
   		int arrLen = di.readInt();
   		String[] arr = new String[arrLen];
   		for(int j=0;j<arrLen;j++){
   			arr[j]=di.readUTF();
   		}
   		hash.put(key,arr);
   	}
   	return hash;
   }
   
   /**
    * Mirror of saveMapInfoForInteger.
    */
   public Map loadMapInfoForInteger(DataInput di) throws IOException{
   	int len = di.readInt();
   	HashMap hash = new HashMap(len);
   	for(int i=0;i<len;i++){
   		hash.put(di.readUTF(),new Integer(di.readInt()));
   	}
   	return hash;
   }
   
   /**
    * Joins the number, the name and the name's length. Example: 3 and "abc" give "3abc3".
    */
   public String getKey(int from, String name){
   	return from + name + name.length();
   }
   
	/**
	 * Reads an int size. If the size is zero or negative, no file is created and no bytes are
	 * consumed.
	 */
	private void readParameterFile(DataInput in, String targetName) throws IOException, FileNotFoundException {
		int fileSize = in.readInt();
		if (fileSize > 0) {
			FileOutputStream fos = new FileOutputStream(targetName);
			DataOutputStream dos = new DataOutputStream(fos);
			copyBytes(in,fileSize,dos);
			dos.close();
			fos.close();
		}
	}
	
	/**
	 * rsds maps key to an offset holding a long pointer to the table. The table holds an int entry
	 * count; each entry has a UTF name and a long pointer to an int-counted list of long
	 * addresses. After each list is read, the next name is read from the current position, so each
	 * list must be followed directly by the next entry.
	 */
	public Hashtable readCQRsAddressTable(Hashtable rsds, String key, RandomInputable rin) throws IOException {
		Long add = (Long)rsds.get(key);
		rin.seek(add.longValue());
		long tableAddress = rin.readLong();
		rin.seek(tableAddress);
		rin.getPosition();
		int hashSize = rin.readInt();
		Hashtable table = new Hashtable(hashSize);
		for (int i = 0; i < hashSize; i++) {
			ArrayList addressList = new ArrayList();
			String tableName = rin.readUTF();
			long vectorAddress = rin.readLong();
			rin.seek(vectorAddress);
			int vectorSize = rin.readInt();
			for (int j = 0; j < vectorSize; j++) {
				long cAddress = rin.readLong();
				Long lo = new Long(cAddress);
				addressList.add(lo);
			}
			table.put(tableName, addressList);
		}
		return table;
	}
	
	/**
	 * fileId loses its extension to pick the address list, so it must contain a dot or substring
	 * throws. Each address holds a UTF key, a long size and bytes, which are copied to tempBase +
	 * key. The key "" goes to index 0, ".desc" to index 1, and other keys from index 2 on in
	 * stored order.
	 */
	public String[] loadCQRFiles(Hashtable table, RandomInputable rin, String fileId) throws IOException {
		String tempBase = nextTempBase();
		ArrayList addi = (ArrayList)table.get(fileId.substring(0, fileId.lastIndexOf(".")));
		int size = addi.size();
		String[] files = new String[size];
		int k = 2;
		for (int i = 0; i < size; i++) {
			long add = ((Long)addi.get(i)).longValue();
			rin.seek(add);
			String keyStr = rin.readUTF();
			String fileName = tempBase + keyStr;
			File raFile = new File(fileName);
			// Any key whose resolved path falls outside the temp directory, for example one
			// containing "..", fails with an IOException before the file is opened.
			checkInsideDir(new File(tempBase).getAbsoluteFile().getParentFile(), raFile);
			RAFile ra = new RAFile(raFile, "rw");
			try {
				long fileSize = rin.readLong();
				byte[] buf = new byte[4096];
				long length = fileSize / 4096;
				while (length > 0) {
					rin.readFully(buf);
					ra.write(buf);
					length--;
				}
				int xx = (int)fileSize % 4096;
				rin.readFully(buf, 0, xx);
				ra.write(buf, 0, xx);
			} finally {
				ra.close();
			}
			if (keyStr.equals("")) {
				files[0] = fileName;
			} else if (keyStr.equals(".desc")) {
				files[1] = fileName;
			} else {
				files[k] = fileName;
				k++;
			}
		}
		return files;
	}
	
	/**
	 * Compares canonical paths with a separator appended to the directory, so a sibling such as
	 * "/tmp2" does not pass as being inside "/tmp".
	 */
	private static void checkInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + file.getName());
		}
	}
	
	/**
	 * Writes an int count, then a UTF name and a boolean per entry. Values must be Booleans, and
	 * any exception is wrapped in a VersionException.
	 */
	public void writePrecision(DataOutputStream os, Hashtable table) throws VersionException {
		try {
			Enumeration keys = table.keys();
			os.writeInt(table.size());
			while (keys.hasMoreElements()) {
				String fmlName = (String)keys.nextElement();
				os.writeUTF(fmlName);
				os.writeBoolean(((Boolean)table.get(fmlName)).booleanValue());
			}
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}
	
	/**
	 * Mirror of writePrecision; any read failure is wrapped in a VersionException.
	 */
	public Hashtable readPrecision(DataInput is) throws VersionException {
		Hashtable table = new Hashtable();
		try {
			int size = is.readInt();
			for (int i = 0; i < size; i++) {
				String fmlName = is.readUTF();
				boolean value = is.readBoolean();
				table.put(fmlName, new Boolean(value));
			}
		} catch (Exception e) {
			throw new VersionException(e);
		}
		return table;
	}
	
	/**
	 * A leading true marks a null vector. Otherwise an int count follows, and each RSDRptInfo is
	 * written as pIndex, view name, report name, id and sIndex. The loader reads them back in that
	 * same order.
	 */
	public void saveIdxInfoForVrctor(DataOutputStream da,Vector v) throws VersionException{
		try {
			if(v==null){
				da.writeBoolean(true);
				return;
			}
			da.writeBoolean(false);
			da.writeInt(v.size());
			for(int i=0;i<v.size();i++){
				RSDRptInfo obj = (RSDRptInfo)v.get(i);
				da.writeInt(obj.getPIndex());
				da.writeUTF(obj.getViewName());
				da.writeUTF(obj.getRptName());
				da.writeUTF(obj.getId());
				da.writeInt(obj.getSIndex());
			}
		} catch (IOException e) {
			throw new VersionException(e);
		}
	}
	
	/**
	 * Returns null when the leading flag is true, so callers must handle a null result.
	 */
	public Vector loadIdxInfoForVrctor(DataInput di) throws VersionException{
		try {
			boolean b = di.readBoolean();
			if(b)return null;
			Vector v = new Vector();
			int size = di.readInt();
			for(int i=0;i<size;i++){
				int pi = di.readInt();
				String vn = di.readUTF();
				String rn = di.readUTF();
				String id = di.readUTF();
				int si = di.readInt();
				v.add(new RSDRptInfo(pi,vn,rn,id,si));
			}
			return v;
		} catch (IOException e) {
			throw new VersionException(e);
		}
	}
	
	/**
	 * Copies the file in 1 KB chunks; when the source does not exist, nothing is created and no
	 * error is raised.
	 */
	public void copyFile(String src, String target) throws IOException {
		File file = new File(src);
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			FileOutputStream fos = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			int len;
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fis.close();
			fos.close();
		}
	}
}
