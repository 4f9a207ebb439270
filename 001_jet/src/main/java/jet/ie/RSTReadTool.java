/*
 * Static readers that parse the sections of a versioned PJF/RST stream: block header, parallel
 * info, page declaration, templates, record declaration, constant values and the db buffer. Each
 * reader checks the stream's version number to decide which fields are present, so fields must be
 * consumed in exactly the order and width they were written. A static table shared by all callers
 * maps subreport names to Integer indexes. readParallelInfo fills it, and readTemplate both fills
 * and consults it before calling back into the block reader for nested templates.
 */
package jet.ie;

import java.io.DataInput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.datastream.DSTemplate;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataInput;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

public class RSTReadTool {

	/**
	 * Shared by every call; nothing in this class clears it, so entries from earlier streams stay
	 * and same-named entries are overwritten.
	 */
	private static Hashtable subNameIndex = new Hashtable(10);

	public static RSTBlockHeader readBlockHeader(PJFDataInput pjfin) throws IOException, JRStopEngineException {
		// Each threshold below adds fields appended in later formats; the checks run in ascending
		// version order because that is the byte order on disk.
		int version = pjfin.getVersion();

		RSTBlockHeader bh = new RSTBlockHeader();
		bh.pjfTag = new byte[3];
		pjfin.read(bh.pjfTag);
		bh.version = pjfin.readInt();
		bh.magicId = pjfin.readLong();
		bh.blockType = pjfin.readInt();
		bh.createTime = pjfin.readUTC();
		bh.modifyTime = pjfin.readUTC();
		bh.zipped = pjfin.readBoolean();

		// The transparency flag is stored as a byte; any nonzero value means true.
		if (version >= 12) {
			bh.transparent = pjfin.readByte() != 0;
			bh.background = pjfin.readInt();
		}
		// version above 131077
		if (version > 131077) {
			// read(byte[]) fills as many bytes as each header array already holds, so the arrays'
			// lengths fix how far the stream advances.
			pjfin.read(bh.sizeBytes);
			pjfin.read(bh.countBytes);
			pjfin.read(bh.hashBytes);
		}
		// version above 131078
		if (version > 131078) {
			pjfin.read(bh.padBytes);
		}
		// version above 131089
		if (version > 131089) {
			bh.excelBufSize = pjfin.readInt();
			bh.rootLabel = pjfin.readUTF();
		}
		// version >= 131092
		if (version >= 131092) {
			// The toc properties are read without a string table.
			bh.toc.readProperties(pjfin, null);

			// The toc template exists only from 262145 on, nested inside the 131092 block.
			if (version >= 262145) {
				bh.toc.readTemplate(pjfin);
			}

			bh.rowsPerSheet = pjfin.readInt();
			bh.bPreDefineCo = pjfin.readBoolean();
		}
		// version >= 131093
		if (version >= 131093) {
			bh.embFonts = pjfin.readUTF();
			bh.colWidthList = pjfin.readUTF();
		}
		// version above 262145
		if (version > 262145) {
			bh.isHighPrecision = pjfin.readBoolean();
			bh.fromEncoding = pjfin.readInt();
			bh.toEncoding = pjfin.readInt();
		}

		// version >= 262176
		if (version >= 262176) {
			// Four count-prefixed tables follow in this fixed order.
			bh.nameTable = readNameTables(pjfin);
			bh.keyTable = readTemplateGroups(pjfin);
			bh.listTable = readShortPairs(pjfin);
			bh.mapTable = readStringPairs(pjfin);
		}

		return bh;
	}

	public static ParallelInfo readParallelInfo(PJFDataInput pjfin) throws IOException {
		int version = pjfin.getVersion();

		ParallelInfo parallelInfo = new ParallelInfo();
		// After setParaSize, entries are written by index, so paraPos and paraLen must hold at
		// least paraSize elements; zero or negative sizes read no pairs.
		if (version >= 131095) {
			short paraSize = pjfin.readShort();
			parallelInfo.setParaSize(paraSize);
			if (paraSize > 0) {
				for (int i = 0; i < paraSize; i++) {
					parallelInfo.paraPos[i] = pjfin.readShort();
					parallelInfo.paraLen[i] = pjfin.readShort();
				}
			}
		}

		// Each name/index pair goes into both this result and the shared static table;
		// readTemplate looks names up there for streams at or above 131077.
		if (version >= 131077) {
			short nameIdxSize = pjfin.readShort();
			for (int i = 0; i < nameIdxSize; i++) {
				String subName = pjfin.readUTF();
				short subIndex = pjfin.readShort();
				parallelInfo.nameIndex.put(subName, new Integer(subIndex));
				subNameIndex.put(subName, new Integer(subIndex));
			}
		}

		return parallelInfo;
	}

	public static PageDecl readPageDecl(PJFDataInput pjfin) throws IOException {
		// Eight ints in fixed order, with no version-dependent fields.
		PageDecl pageDecl = new PageDecl();
		pageDecl.width = pjfin.readInt();
		pageDecl.height = pjfin.readInt();
		pageDecl.pageOrient = pjfin.readInt();
		pageDecl.leftmargin = pjfin.readInt();
		pageDecl.rightmargin = pjfin.readInt();
		pageDecl.topmargin = pjfin.readInt();
		pageDecl.bottommargin = pjfin.readInt();
		pageDecl.pageCount = pjfin.readInt();
		return pageDecl;
	}

	/*
	 * int sizeof_numtpls [short sizeof_strtable [utf]] [short|int tp_type int
	 * tp_emptable [boolean tp_issys] [boolean tp_istextobj] <property ...> ]
	 */
	public static Hashtable readTemplate(RSTBlockReader readBlock, PJFDataInput pjfin)
			throws IOException, VersionException {
		int i, k;
		short j;
		boolean issystem;
		// For old streams, subreports get consecutive indexes starting at 1 in the order they are
		// met.
		int index = 1;
		Hashtable tplsmap = new Hashtable();
		String[] strtable = null;

		int sizeof_numtpls = pjfin.readInt();
		// The string table from version 4 on is shared by every template's property read; before
		// that strtable stays null.
		if (pjfin.getVersion() >= 4) {

			k = pjfin.readShort();
			if (k < 0) {
				throw new IOException("Invalid string table size: " + k);
			}
			strtable = new String[k];

			for (j = 0; j < k; j++) {
				String strelem = pjfin.readUTF();
				strtable[j] = strelem;
			}
		}

		int version = pjfin.getVersion();
		for (i = 0; i < sizeof_numtpls; i++) {

			// tp_type is stored as an int from RST version 131097 on, as a short before.
			int tp_type = 4096;
			// Version 0 is treated like a current stream and reads an int; 131096 reads a short,
			// 131097 an int.
			if (version < 131097 && version != 0) {
				tp_type = pjfin.readShort();
			} else {
				tp_type = pjfin.readInt();
			}
			// Only the exact value 1 means an empty table.
			boolean tp_emptable = pjfin.readInt() == 1 ? true : false;
			// When both bits 0x1000 and 0x100 are set, e.g. 0x1100 (4352), the type is reduced to
			// 4096 and an extra system flag is consumed from the stream.
			if ((tp_type & 0x1000) == 0x1000 && (tp_type & 0x100) == 0x100) {
				tp_type = 4096;
				issystem = pjfin.readBoolean();
			}
			DSTemplate dsTemp = DSTemplate.makeTemplate(tp_type, tp_emptable);
			// Text-object templates carry one extra boolean; type 129 carries a system flag in
			// that position instead.
			if (dsTemp instanceof TextobjFieldable) {
				boolean atextobj = pjfin.readBoolean();
				((TextobjFieldable) dsTemp).setTextobjFieldable(atextobj);
			} else if (tp_type == 129) {
				issystem = pjfin.readBoolean();
			}

			dsTemp.readProperties(pjfin, strtable);
			tplsmap.put(new Short((short) i), dsTemp);
			// For these four types the template names another report instance, whose templates are
			// then read through the block reader before the loop continues.
			if (tp_type == 33 || tp_type == 37 || tp_type == 45 || tp_type == 262179) {
				String previousSubRpt;
				// The name comes from RunTimeInstName from 262145 on, from Report before, and is
				// lowercased before it is stored or looked up.
				if (pjfin.getVersion() >= 262145) {
					previousSubRpt = (String) dsTemp.getPropertyByName("RunTimeInstName").getObject();
				} else {
					previousSubRpt = (String) dsTemp.getPropertyByName("Report").getObject();
				}
				previousSubRpt = previousSubRpt.toLowerCase();

				// A missing or non-Boolean Suppressed property leaves the template treated as not
				// suppressed.
				boolean suppressed = false;
				try {
					suppressed = ((Boolean) dsTemp.getPropertyByName("Suppressed").getObject())
							.booleanValue();
				} catch (ClassCastException ce) {
				} catch (NullPointerException ne) {
				}
				Vector previousSubRptV = new Vector(3);
				// Suppressed entries trigger no nested read.
				if (!previousSubRptV.contains(previousSubRpt) && !suppressed) {
					previousSubRptV.addElement(previousSubRpt);
					// Old streams assign the next index here: the first entry gets 1, index
					// becomes 2 and readTemplates(1) is called. Newer streams reuse the index
					// recorded by readParallelInfo, and names not found there are skipped.
					if (pjfin.getVersion() < 131077) {
						subNameIndex.put(previousSubRpt, new Integer(index++));
						readBlock.readTemplates(index - 1);
					} else {
						if (((Integer) subNameIndex.get(previousSubRpt)) != null) {
							index = ((Integer) subNameIndex.get(previousSubRpt)).intValue() + 1;
							readBlock.readTemplates(index - 1);
						}
					}
				}
			}
		}
		return tplsmap;
	}

	/**
	 * Returns the shared field itself, so changes made by callers are seen by later reads.
	 */
	public static Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	public static RecordDecl readRecordDecl(DataInput dataIn) throws IOException {
		RecordDecl rd = new RecordDecl();
		short colCount = dataIn.readShort();
		if (colCount < 0) {
			throw new IOException("Invalid column count: " + colCount);
		}
		// The record size is only read from versioned input; otherwise recSize keeps its default.
		if (dataIn instanceof VersionControlable) {
			int version = ((VersionControlable) dataIn).getVersion();

			// Old pjf versions store the record size as a short
			if (version < 11 && version != 0) {
				rd.recSize = dataIn.readShort();
			} else {
				rd.recSize = dataIn.readInt();
			}
		}

		rd.colDescs = new DbColDesc[colCount];
		for (int i = 0; i < colCount; i++) {
			short colType = dataIn.readShort();
			String colName = dataIn.readUTF();
			int colSize = 64;

			// Input that is not versioned yields 0 and therefore an int column size.
			int version = dataIn instanceof VersionControlable ? ((VersionControlable) dataIn).getVersion() : 0;
			// Old pjf versions store the column size as a short
			if (version < 131097 && version != 0) {
				colSize = dataIn.readShort();
			} else {
				colSize = dataIn.readInt();
			}

			short colScale = dataIn.readShort();
			short colPrecision = dataIn.readShort();
			// The unlabelled short and, further down, the strip flag are consumed so the following
			// fields stay aligned.
			dataIn.readShort();
			int flag = dataIn.readInt();
			String encodingName = dataIn.readUTF();
			boolean stripByOracle = dataIn.readBoolean();
			rd.colDescs[i] = new DbColDesc(colName, colType, colSize, colScale, colPrecision);
			rd.colDescs[i].setFlag(flag);
			rd.colDescs[i].setEncodingName(encodingName);
		}

		// Block layout fields follow all column descriptions.
		rd.recordsPerBlock = dataIn.readShort();
		rd.blockSize = dataIn.readInt();
		rd.recCount = dataIn.readInt();

		return rd;
	}

	/**
	 * Reads the value of every constant column described by the record
	 * declaration.
	 * 
	 * @param pjfin
	 *            input data stream.
	 * @param rd
	 *            record describer
	 * @return all column's constant values in the db buffer
	 * @throws IOException
	 */
	public static DBBufferConstantValues readDBBufferConstantValues(PJFDataInput pjfin, RecordDecl rd)
			throws IOException {
		DbColDesc[] colDescs = rd.colDescs;
		DBBufferConstantValues constantValues = new DBBufferConstantValues(rd.colDescs);
		// Only columns marked constant consume bytes, in column order. Other columns read nothing
		// and keep whatever DBBufferConstantValues set up.
		for (int i = 0; i < colDescs.length; i++) {
			if (colDescs[i].isConstant()) {
				// placed record cursor to read constant value in
				ReaderTools.readDbValue(constantValues.values[i], pjfin);
			}
		}
		return constantValues;
	}

	/**
	 * Reads the db buffer content from randomInput; the layout depends on the
	 * pjf version.
	 * 
	 * @param rd          contains all RecodeDecl information
	 * @param cvals       constant values of the columns (older versions)
	 * @param blocks      block positions (older versions)
	 * @param randomInput a stream object will provide block information
	 * @param version     pjf version
	 * @param RSTBS       using RST block cache or not
	 * @return a cursor pointing to a DB buffer contains all records, or null
	 *         for unsupported versions.
	 * @throws IOException
	 * @throws DSException
	 */
	public static JDbBufferCursor readDbBuffer(RecordDecl rd, DBBufferConstantValues cvals, long[] blocks,
			RandomInputable randomInput, int version, boolean RSTBS) throws IOException, DSException {

		// Streams at or above 262145 describe their columns inline. Those at or below 131102 use
		// rd, cvals and blocks. Versions in between, e.g. 200000, get null.
		if (version >= 262145) {

			HashMap<DbColDesc, Object> contantValuesMap = new HashMap<DbColDesc, Object>();
			int count = 0;

			// first to read db buffer structual information
			short colCount = randomInput.readShort();
			if (colCount < 0) {
				throw new IOException("Invalid column count: " + colCount);
			}
			int recordCount = randomInput.readInt();
			// This flag is later passed to the cursor as its no-record state.
			boolean rn = randomInput.readBoolean();
			DbColDesc[] colDescs = new DbColDesc[colCount];
			for (int i = 0; i < colCount; i++) {

				// whether the column holds a constant value
				boolean flag = false;

				// common attribute, initial
				int colType = randomInput.readInt();
				String colName = randomInput.readUTF();
				int colSize = randomInput.readInt();
				short colScale = randomInput.readShort();
				short colPrecision = randomInput.readShort();
				randomInput.readShort();
				int colFlag = randomInput.readInt();
				String encodingName = randomInput.readUTF();
				boolean isUnicode = randomInput.readBoolean();
				// The per-column constant flag exists from 262160 on; earlier streams treat every
				// column as non-constant.
				if (version >= 262160) {

					flag = randomInput.readBoolean();

				}
				colDescs[i] = new DbColDesc(colName, colType, colSize, colScale, colPrecision, isUnicode);
				colDescs[i].setFlag(colFlag);
				colDescs[i].setConstant(flag);

				// read constant value
				if (flag) {

					DbValue dbv = DbValue.makeDbValue(colDescs[i]);
					RecordDataTool.readDbValue(dbv, randomInput, version);
					contantValuesMap.put(colDescs[i], dbv);
					++count;

				}

			}

			RecordModelInfo info = new RecordModelInfo(colDescs);
			// The cursor goes on reading records from randomInput at the position left after the
			// header.
			RSTDbBufferCursor rstCur = new RSTDbBufferCursor(info, randomInput, recordCount, contantValuesMap, RSTBS);
			rstCur.setVersionNum(version);
			rstCur.setNoRecord(rn);

			return rstCur;

		} else if (version <= 131102) {

			DbColDesc[] colDescs = rd.colDescs;
			int recordPerBlock = rd.recordsPerBlock;
			int recSize = rd.recSize;
			int recCount = rd.recCount;
			int bufSize = rd.blockSize;

			// The record model is built without a Groupable.
			DbRecordModel recModel = new DbRecordModel(colDescs, (Groupable) null);

			RSTDbBuffer dbBuffer = new RSTDbBuffer(recModel, recordPerBlock, recSize, recCount, bufSize, false, blocks,
					randomInput);

			// create a cursor for the db buffer
			return new RSTDbBufferCursor(dbBuffer, cvals);
		}

		return null;
	}

	/**
	 * Builds repositoryId to (Integer runtime instance id to instance name); a repeated key keeps
	 * the last entry read.
	 */
	private static Hashtable readNameTables(PJFDataInput pjfin) throws IOException {
		Hashtable nameTable = new Hashtable();

		Hashtable tmpTable = null;
		int nameSize1 = pjfin.readInt();
		for (int i = 0; i < nameSize1; i++) {
			String repositoryId = pjfin.readUTF();
			int nameSize2 = pjfin.readInt();
			tmpTable = new Hashtable();
			for (int j = 0; j < nameSize2; j++) {
				int runtimeinstId = pjfin.readInt();
				String runTimeInstName = pjfin.readUTF();
				tmpTable.put(new Integer(runtimeinstId), runTimeInstName);
			}
			nameTable.put(repositoryId, tmpTable);
		}

		return nameTable;
	}

	/**
	 * Builds runtime instance to (Integer group key to a Vector of maps from Integer to group
	 * name), each level count-prefixed and nested in read order.
	 */
	private static Hashtable readTemplateGroups(PJFDataInput pjfin) throws IOException {
		Hashtable keyTable = new Hashtable();
		Hashtable tmpTable = null;
		Vector vector = null;
		Hashtable tmpHashTable = null;
		int keySize1 = pjfin.readInt();
		for (int i = 0; i < keySize1; i++) {
			String runtimeinst = pjfin.readUTF();
			int templateGroupSize = pjfin.readInt();
			tmpTable = new Hashtable();
			for (int j = 0; j < templateGroupSize; j++) {
				int templateGroupKey = pjfin.readInt();

				int ngSize = pjfin.readInt();
				vector = new Vector();
				for (int k = 0; k < ngSize; k++) {
					int mSize = pjfin.readInt();
					tmpHashTable = new Hashtable();
					for (int m = 0; m < mSize; m++) {
						int num = pjfin.readInt();
						String gname = pjfin.readUTF();
						tmpHashTable.put(new Integer(num), gname);
					}
					vector.add(tmpHashTable);
				}
				tmpTable.put(new Integer(templateGroupKey), vector);
			}
			keyTable.put(runtimeinst, tmpTable);
		}

		return keyTable;
	}

	/**
	 * Pairs of shorts map the first to the second; a repeated first value keeps the last pair.
	 */
	private static Hashtable readShortPairs(PJFDataInput pjfin) throws IOException {
		Hashtable listTable = new Hashtable();

		int numOfPairs = pjfin.readInt();
		for (int j = 0; j < numOfPairs; j++) {
			short para1 = pjfin.readShort();
			short para2 = pjfin.readShort();
			listTable.put(new Short(para1), new Short(para2));
		}

		return listTable;
	}

	/**
	 * Pairs of strings map the first to the second; a repeated first string keeps the last pair.
	 */
	private static Hashtable readStringPairs(PJFDataInput pjfin) throws IOException {
		Hashtable listTable = new Hashtable();

		int numOfPairs = pjfin.readInt();
		for (int j = 0; j < numOfPairs; j++) {
			String para1 = pjfin.readUTF();
			String para2 = pjfin.readUTF();
			listTable.put(para1, para2);
		}

		return listTable;
	}
}
