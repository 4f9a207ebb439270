/*
 * Holds the header of a result block: format tag, version, identifiers, timestamps, zip flag,
 * export display settings and encodings. The constructor also creates byte buffers and four empty
 * lookup tables.
 */
package jet.ie;

import java.util.Hashtable;

import jet.datastream.DSTOC;

public class RSTBlockHeader {

	byte[] pjfTag;
	int version;
	long magicId;
	int blockType;
	long createTime;
	long modifyTime;
	boolean zipped;
	protected boolean transparent = true;
	protected int background; 
	protected int excelBufSize;
	protected int rowsPerSheet;
	protected String colWidthList;
	protected boolean bPreDefineCo;
	protected String rootLabel;
	protected String embFonts = "";
	protected DSTOC toc = new DSTOC();
	protected boolean isHighPrecision;
	protected int fromEncoding = -1;
	protected int toEncoding = -1;
	byte[] sizeBytes;
	byte[] countBytes;
	byte[] hashBytes;
	byte[] padBytes;

	Hashtable nameTable;
	Hashtable keyTable;
	Hashtable listTable;
	Hashtable mapTable;

	public RSTBlockHeader() {

		pjfTag = PJFAux.PJF_TAG;
		version = 262416;
		magicId = 1311768467294899695L;
		blockType = 4386;

		// Two separate clock reads, so the create and modify times can differ by a millisecond.
		createTime = System.currentTimeMillis();
		modifyTime = System.currentTimeMillis();
		// The buffers are 2, 2, 16 and 25 bytes long and start zero-filled, as Java array
		// allocation guarantees.
		sizeBytes = new byte[2];
		countBytes = new byte[2];
		hashBytes = new byte[16];
		padBytes = new byte[25];
		
		nameTable = new Hashtable();
		keyTable = new Hashtable();
		listTable = new Hashtable();
		mapTable = new Hashtable();
	}

}
