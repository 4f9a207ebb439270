/*
 * Opens a stored report block from a random-access input and decodes it into the pieces a viewer
 * needs: pages, templates, record layouts, group readers, data cursors, fonts, link targets and
 * header tables for the main report and each sub-report. The constructor calls readDeclarations,
 * which reads the headers and address tables first and then uses their entries to seek to and
 * decode everything else. Group readers are loaded lazily by getGroupTool, and pages are decoded
 * one at a time by readDSPage. Many branches depend on the stored version number, and every
 * seek-then-read on the shared input is done under a lock on randomInput.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.ie.io.PJFDataInput;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFInputStream;
import jet.util.RandomInputable;

public class RSTBlockReader
{
	private final int version;
	private final boolean compressed;
	private PJFDataInput dataInput;
	private RandomInputable randomInput;
	/**
	 * Slot 0 holds the main report's header; slots 1 and up hold one header per sub-report, in the
	 * same order as addressTables.
	 */
	private RSTBlockHeader[] blockHeaders;
	private RSTBlockAddressTable[] addressTables;
	private ParallelInfo parallelInfo;
	private PageDecl pageDecl;
	/**
	 * Stream offset where each page starts: page n (counted from 1) spans from pageStarts[n-1] up
	 * to pageStarts[n], or up to the main dataset entry for the last page.
	 */
	private long[] pageStarts;
	private RecordDecl[] recordDecls;
	private GroupReader[] groupReaders;
	/**
	 * Indexed by report number; reports that share a template point at the same Hashtable.
	 */
	private Hashtable[] templates;
	private JDbBufferCursor[] dbBuffers;
	private final RSTReadTool readTool;
	private Locale locale;
	private java.util.TimeZone timezone;
	private String encoding;
	private String defaultName;
	private String[] linkedTargets;
	/**
	 * Base offset added by getLinkKey; it stays 0 unless setBlockStartPoint is called.
	 */
	private long blockStart;
	private int reportCount;
	/**
	 * Set only for versions below 262145; it gathers pages as readDSPage decodes them and builds
	 * the table of contents from them.
	 */
	private TOCConverter tocConverter;
	
	private static JRLogger LOG = JRLogger.getLogger(RSTLoadControler.class.getName());

	public RSTBlockReader(RandomInputable raInput, int version, boolean compressed, String defaultName)
			throws VersionException
	{
		this.version = version;
		this.compressed = compressed;
		this.defaultName = defaultName;

		this.readTool = new RSTReadTool();
		this.randomInput = raInput;
		try
		{
			// dataInput is built on randomInput, so the rest of the class seeks randomInput and
			// then reads through dataInput.
			this.dataInput = new PJFDataInput(new RAFInputStream(randomInput));
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407119, e);
			}

			throw new VersionException(407119, e);
		}
		// The version must be set before any declaration is read, because the read tool and the
		// group readers branch on it.
		dataInput.setVersion(version);
		timezone = TimeZone.getDefault();
		encoding = "UTF-8";
		try
		{
			readDeclarations();
			// Older blocks keep no stored table of contents, so one is built from the leaf groups
			// of report 0 and filled in as pages are read.
			if (this.version < 262145) {
				GroupReader gr = getGroupTool(0);
				DSLeafGroup[][] groups = gr.groupTree.leafGroups;
				String rootLabel = blockHeaders[0].rootLabel;
				tocConverter = new TOCConverter(groups, rootLabel, encoding);
			}
		}
		catch (Exception e1)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407117, e1);
			}

			throw new VersionException(407117, e1);
		}
	}

	public void setBlockStartPoint(long blockStart)
	{
		this.blockStart = blockStart;
	}

	public int getVersionNumber()
	{
		return this.version;
	}

	public RSTBlockHeader getRSTBlockHeader(int index) throws VersionException
	{
		if (this.blockHeaders == null)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407109);
			}
			throw new VersionException(407109);
		}
		return this.blockHeaders[index];
	}

	public PageDecl getPageDecl()
	{
		return this.pageDecl;
	}

	public Hashtable getTemplates(int index)
	{
		return this.templates[index];
	}

	public Locale getLocale()
	{
		return this.locale;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public java.util.TimeZone getTimezone()
	{
		return this.timezone;
	}

	public int getReportCount()
	{
		// One main report plus its sub-reports: a table with 2 sub-reports gives 3.
		return this.addressTables[0].subReportCount + 1;
	}

	public int getLinkReortCount()
	{
		return this.addressTables[0].linkReportCount;
	}

	public long getLinkKey(int index)
	{
		// Converts the stored link ancestor position into one offset by adding the block start set
		// from outside.
		return this.addressTables[0].linkAncestorsEntry[index] + this.blockStart;
	}

	public long getLinkReportsEntry(int index)
	{
		return this.addressTables[0].linkReportsEntry[index];
	}

	public String[] getLinkedTargets()
	{
		return this.linkedTargets;
	}

	public ParallelInfo getParallelInfo()
	{
		return this.parallelInfo;
	}

	public DSTOC getDSTOC()
	{
		// Versions below 262145 take the table of contents built by tocConverter, which only holds
		// pages that readDSPage has already decoded.
		if (this.version < 262145) {
			return tocConverter.getTOC();
		}
		return this.blockHeaders[0].toc;
	}

	public boolean isHighPrecision()
	{
		if (this.version < 262176) {
			return false;
		}
		return this.blockHeaders[0].isHighPrecision;
	}

	public int getFromEncoding()
	{
		if (this.version < 262176) {
			return -1;
		}
		return this.blockHeaders[0].fromEncoding;
	}

	public int getToEncoding()
	{
		if (this.version < 262176) {
			return -1;
		}
		return this.blockHeaders[0].toEncoding;
	}

	public JDbBufferCursor getDBBuffer(int index)
	{
		return this.dbBuffers[index];
	}

	public DSPage readDSPage(DataStream parent, int index) throws VersionException, JRStopEngineException
	{
		try
		{
			// The seek and the read below share randomInput's position with every other reader of
			// this block, so they must not interleave.
			synchronized(randomInput)
			{
				int length;
				long pageLength;
				// Pages are numbered from 1. For a block with 5 pages, page 2 spans pageStarts[1]
				// minus pageStarts[0]. Page 5 is not below pageCount, so it runs from
				// pageStarts[4] to the dataset entry.
				if(this.pageDecl.pageCount > index)
					pageLength = this.pageStarts[index] - this.pageStarts[index-1];
				else
					pageLength = this.addressTables[0].datasetEntry - this.pageStarts[index-1];
				// A negative span or one too large for an array means the offsets are corrupt, and
				// the check stops a bad allocation.
				if (pageLength < 0 || pageLength > Integer.MAX_VALUE) {
					throw new IOException("Invalid page length: " + pageLength);
				}
				length = (int)pageLength;
	
				byte[] contents = new byte[length];
				this.randomInput.seek(this.pageStarts[index-1]);
				this.randomInput.read(contents);
	
				// Pages are stored gzip-compressed as a whole, so they must be inflated before
				// they can be parsed.
				if (this.compressed) {
					contents = ZipToolkit.UnGZip(contents);
				}
	
				ByteArrayInputStream bIn = new ByteArrayInputStream(contents);
				PJFDataInput dIn = new PJFDataInput(bIn);
				dIn.setVersion(this.version);
	
				DSPage stream = new DSPage(parent, index);
	
				stream.setLocale(this.locale);
				stream.setTimeZone(this.timezone);
				stream.read(dIn);
				// Older pages carry no page description of their own, so the shared one is
				// attached and the page is recorded for the built table of contents.
				if (this.version < 262145){
					stream.setPageDescription(this.pageDecl);
					tocConverter.addPage(stream);
				}
	
				return stream;
			}
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407112, e);
			}

			throw new VersionException(407112, e);
		}
	}

	public PJFCommunicator getLinkCommunicator(int index) throws VersionException {
		long offset = this.addressTables[0].linkReportsEntry[index];
		PJFCommunicator comm = null;
		synchronized(this.randomInput)
		{
			try
			{
				this.randomInput.seek(offset);
				RSTBlockReader br;
				// Before version 262176 the linked block's offsets count from its own start, so
				// its reader gets a view whose position 0 is at offset. Newer blocks use offsets
				// across the whole stream and share the input directly.
				if (this.version < 262176) {
					br = new RSTBlockReader(new BlockRAInput(this.randomInput, offset), this.version, this.compressed, this.defaultName);
				} else {
					br = new RSTBlockReader(this.randomInput, this.version, this.compressed, this.defaultName);
				}
				comm = new PJFCommunicator(br);
				// Only versions from 262160 store per-link field NLS data.
				if (version >= 262160)
					comm.setFieldNLSManager(loadFieldNLSManager(index));
			}
			catch (IOException e)
			{
				if (JRLog.isError(2))
				{

					JRLog.error(2, 2407108, e);
				}

				throw new VersionException(407108, e);
			}
		}
		
		return comm;
	}
	
	/**
	 * Reads the field value NLS data for linked report index. A leading false flag means none is
	 * stored, and the method returns null. Otherwise it reads a length-prefixed byte block and
	 * decodes it, keeping the first manager in the result.
	 */
	private JFieldValueNLSManager loadFieldNLSManager(int index) throws VersionException{
		JFieldValueNLSManager nlsMgr = null;
		long offset = this.addressTables[0].linkCommNLSEntry[index];
		try {
			randomInput.seek(offset);
			
			if(randomInput.readBoolean()){
				int length = randomInput.readInt();
				if (length < 0) {
					throw new IOException("Invalid resource length: " + length);
				}
				byte[] bytes = new byte[length];
				randomInput.read(bytes);
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				nlsMgr = JFieldValueNLSManager.readFieldValueNLSManager(in)[0];
			} 
			
		} catch (IOException e) {
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2407107, e);
			}
			throw new VersionException(407107, e);
		} catch (ClassNotFoundException e) {
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2407107, e);
			}
			throw new VersionException(407107, e);
		}
		return nlsMgr;
	}

	public JFieldValueNLSManager readResourceManager() throws VersionException
	{
		return null;
	}

	public Hashtable getSubNameIndex()
	{
		return this.readTool.getSubNameIndex();
	}

	public void saveTo(String aFileName)
			throws VersionException
	{
		try
		{
			this.randomInput.saveTo(aFileName);
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407116, e);
			}

			throw new VersionException(407116, e);
		}
	}

	/**
	 * Adds up this block's pages and, recursively, the physical pages of every linked report. For
	 * example, 10 own pages plus links with 3 and 4 pages gives 17. Each link builds a new reader
	 * through getLinkCommunicator.
	 */
	public int getPhysicalTotalPageNum() throws VersionException{
		int totalNum = pageDecl.pageCount;
		int linkReportCount = getLinkReortCount();
		
		if(linkReportCount == 0)
			return totalNum;
		
		for(int i=0; i<linkReportCount; i++){
			PJFCommunicator linkComm = getLinkCommunicator(i);
			totalNum += linkComm.getPhysicalTotalPageNum();
		}
		return totalNum;
	}
	
	/**
	 * The order matters: headers and address tables supply every entry used later, record
	 * declarations must exist before loadCursor uses them, and cursors are loaded before fonts,
	 * link targets and the image list.
	 */
	private void readDeclarations() throws VersionException, JRStopEngineException
	{
		try
		{
			this.reportCount = readHeaders();

			this.randomInput.seek(this.addressTables[0].declEntry);

			this.pageDecl = this.readTool.readPageDecl(this.dataInput);

			int pageCount = this.pageDecl.pageCount;
			this.pageStarts = new long[pageCount];
			this.randomInput.seek(this.addressTables[0].pagesetEntry);

			for (int i = 0; i < pageCount; i++)
			{
				this.pageStarts[i] = this.randomInput.readLong();
			}
			this.templates = new Hashtable[this.reportCount];
			// A slot may already be filled when an earlier report's template was loaded through a
			// hard reference, so the null check prevents reading it twice.
			for (int i = 0; i < this.reportCount; i++)
			{
				if (this.templates[i] == null) {
					readTemplates(i);
				}
			}
			this.recordDecls = new RecordDecl[this.reportCount];
			this.groupReaders = new GroupReader[this.reportCount];

			Hashtable indexTable = new Hashtable();

			// Each report's data declaration offset is relative to that report's start for
			// versions below 262176 (see getAddressOffset).
			for (int i = 0; i < this.reportCount; i++)
			{
				long offset = getAddressOffset(this.addressTables[0], i) + this.addressTables[i].dataDeclEntry;
				this.randomInput.seek(offset);

				// From version 262145 a leading flag marks a report with no data; such a report
				// keeps null record and group entries.
				boolean empty = false;
				if (this.version >= 262145) {
					empty = this.randomInput.readBoolean();
				}
				if (!empty) {
					RecordDecl recordDecl = this.readTool.readRecordDecl(this.dataInput);
					this.recordDecls[i] = recordDecl;

					int groupReaderIndex = -1;

					// Versions from 131095, and version 0, store an index of another report whose
					// group reader is reused. Older blocks have no index, so -1 makes each report
					// read its own.
					if ((this.version >= 131095) || (this.version == 0)) {
						groupReaderIndex = this.randomInput.readInt();
					}
					if (groupReaderIndex >= this.reportCount) {
						throw new IOException("Invalid group reader index: " + groupReaderIndex);
					}
					// The referenced reader may belong to a later report that is not read yet, so
					// the link is stored and resolved after the loop.
					if (groupReaderIndex > -1) {
						// shared group reader, resolved through the index table
						indexTable.put(new Integer(i), new Integer(groupReaderIndex));
						continue;
					} else {
						GroupReader groupReader = new GroupReader();
						groupReader.readModel(this.dataInput);

						this.groupReaders[i] = groupReader;
					}
				}
			}
			// Each report that shares a group reader now gets the same GroupReader object as the
			// report it names.
			Enumeration keys = indexTable.keys();
			while (keys.hasMoreElements())
			{
				Integer key = (Integer)keys.nextElement();
				int index = key.intValue();
				Integer iro = (Integer)indexTable.get(key);
				int ir = iro.intValue();
				this.groupReaders[index] = this.groupReaders[ir];
			}
			this.dbBuffers = new JDbBufferCursor[this.reportCount];
			for (int i = 0; i < this.reportCount; i++) {
				this.dbBuffers[i] = loadCursor(i);
			}
			
			loadFonts(this.addressTables[0]);
			
			readLinkedTargets();

			if (this.version >= 262176) {
				this.readChangeByFMLImgList();
			}
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407118, e);
			}

			throw new VersionException(407118, e);
		}
	}

	/**
	 * Reads the main header, the parallel info and the main address table in sequence, then jumps
	 * to each sub-report's entry to read its header and address table. Returns the total report
	 * count.
	 */
	private int readHeaders() throws VersionException, JRStopEngineException
	{
		try
		{
			RSTBlockHeader blockHeader = this.readTool.readBlockHeader(this.dataInput);

			// The locale language comes from the header bytes, decoded with the platform's default
			// charset.
			String lang = new String(blockHeader.sizeBytes);

			this.locale = new Locale(lang);

			this.parallelInfo = this.readTool.readParallelInfo(this.dataInput);

			RSTBlockAddressTableReader blockAddresses = new RSTBlockAddressTableReader();
			blockAddresses.read(this.dataInput);
			int count = blockAddresses.subReportCount + 1;
			this.blockHeaders = new RSTBlockHeader[count];
			this.blockHeaders[0] = blockHeader;

			this.addressTables = new RSTBlockAddressTable[count];
			this.addressTables[0] = blockAddresses;
			if (count > 1) {
				for (int i = 1; i < count; i++) {
					getAddressOffset(blockAddresses, i);

					this.randomInput.seek(blockAddresses.subReportsEntry[(i - 1)]);
					RSTBlockHeader block = this.readTool.readBlockHeader(this.dataInput);
					this.blockHeaders[i] = block;

					RSTBlockAddressTableReader reader = new RSTBlockAddressTableReader();
					reader.read(this.dataInput);

					this.addressTables[i] = reader;
				}
			}
			return count;
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407109, e);
			}

			throw new VersionException(407109, e);
		}
	}

	/**
	 * Loads the templates for report index while preserving the input position, so it can be
	 * called during other reads. A stored hard reference of, say, 0 makes report index share
	 * report 0's Hashtable, and report 0's templates are read first if they are still missing.
	 */
	public void readTemplates(int index) throws VersionException {
		try {
			long old = this.randomInput.getPosition();
			int hardReference = -1;
			

			synchronized(randomInput)
			{
				long offset = getAddressOffset(this.addressTables[0], index);
				this.randomInput.seek(offset + this.addressTables[index].tmplEntry);

				int version = this.dataInput.getVersion();
				if ((version >= 131081) || (version == 0)) {
					hardReference = this.dataInput.readInt();
				}

				// A reference beyond the template array means a corrupt index; this is checked
				// before the array is touched.
				if (hardReference >= this.templates.length)
				{
					throw new IOException("Invalid template index: " + hardReference);
				}

				if (hardReference > -1)
				{
					if (this.templates[hardReference] == null)
					{
						this.templates[hardReference] = this.readTool.readTemplate(this, this.dataInput);
					}

					this.templates[index] = this.templates[hardReference];
				}
				else {

					this.templates[index] = this.readTool.readTemplate(this, this.dataInput);
				}
			}
			this.randomInput.seek(old);
		} catch (IOException e) {
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407114, e);
			}
			

			throw new VersionException(407114, e);
		}
	}

	/**
	 * Reads the grouping data for report index on demand. A stored hard reference hands the work
	 * to another report's reader through getGroupTool. Otherwise the data is read into the reader
	 * created during declaration, after any parallel buffers are attached.
	 */
	private GroupReader loadGroupReader(int index) throws VersionException
	{
		try
		{
			synchronized(randomInput)
			{
				long offset = getAddressOffset(this.addressTables[0], index);
				this.randomInput.seek(offset + this.addressTables[index].datasetEntry);

				boolean empty = false;
				if (this.version >= 262145) {
					empty = this.randomInput.readBoolean();
				}
				if (!empty) {
					// Skips a short field that is not used here; the long that follows gives the
					// model entry relative to the report start.
					this.randomInput.readShort();
					long modelEntry = this.randomInput.readLong();

					this.randomInput.seek(offset + modelEntry);

					int hardReference = -1;
					if ((this.version >= 131095) || (this.version == 0)) {
						hardReference = this.randomInput.readInt();
					}
					if (hardReference > -1) {
						this.groupReaders[index] = getGroupTool(hardReference);
					} else {
						long old = -1L;
						// With more than one branch, the reader gets one cursor per branch, taken
						// from consecutive report slots starting at index; for example, 3 branches
						// at index 2 use cursors 2, 3 and 4.
						int bufferSize = this.groupReaders[index].branchIndexes.size();
						if (bufferSize > 1) {
							old = this.randomInput.getPosition();

							JDbBufferCursor[] cuors = new JDbBufferCursor[bufferSize];

							for (int i = 0; i < bufferSize; i++) {
								cuors[i] = getDBBuffer(i + index);
							}
							this.groupReaders[index].setParallelBuffers(cuors);
						}
						// The position is restored after the buffers are gathered, so readData
						// starts right after the hard reference.
						if(old != -1){
							this.randomInput.seek(old);
						}
						this.groupReaders[index].readData(this.dataInput, dbBuffers[index]);
					}
				}
				return this.groupReaders[index];
			}
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407113, e);
			}

			throw new VersionException(407113, e);
		}
	}

	/**
	 * Builds the data cursor for report i. An empty report gets a fake cursor over a fake record
	 * model, so each slot in dbBuffers holds a cursor.
	 */
	private JDbBufferCursor loadCursor(int i) throws VersionException
	{
		synchronized(randomInput)
		{
			try
			{						
	
				long offset = getAddressOffset(this.addressTables[0], i);
				this.randomInput.seek(offset + this.addressTables[i].datasetEntry);
	
				boolean empty = false;
				if (this.version >= 262145) {
					empty = this.randomInput.readBoolean();
				}
				if (empty) {
					FakeRecordModel modelfake = new FakeRecordModel();
	
					return new FakeDbBufferCursor(modelfake);
				}
	
				// Skips a short and a long that are not needed here before the model entry and the
				// sub-model count.
				this.randomInput.readShort();
	
				this.randomInput.readLong();
				long modelEntry = this.randomInput.readLong();
				short subCount = this.randomInput.readShort();
				long[] subModelEntry = null;
	
				// The sub-model table has one extra slot past the stored entries. With subCount 2
				// it has length 3, and slot 2 holds this table's first sub-report entry, or just
				// the report start when there is none.
				if (subCount > 0)
				{
					subModelEntry = new long[subCount+1];
					for (int j = 0; j < subCount; j++)
					{
						subModelEntry[j] = (offset + this.randomInput.readLong());
					}
					if (this.addressTables[i].subReportsEntry != null)
					{
						subModelEntry[subCount] = (offset + this.addressTables[i].subReportsEntry[0]);
					} 
					else
					{		
						subModelEntry[subCount] = offset;
					}
				}
				DBBufferConstantValues DBBufferConstantValues = null;
				// Constant values are stored inline before version 262145 and must be read before
				// seeking to the model.
				if (this.version < 262145)
				{
					DBBufferConstantValues = this.readTool.readDBBufferConstantValues(this.dataInput, this.recordDecls[i]);
				}
	
				this.randomInput.seek(offset + modelEntry);
	
				return this.readTool.readDbBuffer(this.recordDecls[i], DBBufferConstantValues, subModelEntry,
						this.randomInput, this.dataInput.getVersion(), this.compressed);
			}
			catch (Exception e1)
			{
				if (JRLog.isError(2))
				{

					JRLog.error(2, 2407110, e1);
				}

				throw new VersionException(407110, e1);
			}
		}
	}
	
	/**
	 * Gives the base offset of report index. Before version 262176, report 0 starts at 0 and
	 * report i starts at subReportsEntry[i-1], so index 2 uses subReportsEntry[1]. From 262176 on,
	 * stored entries are used as they stand and the base is 0.
	 */
	private long getAddressOffset(RSTBlockAddressTable blockAddressTable, int index) {
		if (this.version < 262176) {
			if (index == 0)
				return 0;
			return blockAddressTable.subReportsEntry[(index - 1)];
		}
		return 0;
	}
	
	/**
	 * Walks a chain of font entries. Each entry holds a UTF name followed by a long that is read
	 * into fontEntry, and the walk continues until that value is -1. An entry of -1 in the table
	 * means there are no fonts.
	 */
	private void loadFonts(RSTBlockAddressTable blockAddressTable) throws VersionException {
		if (blockAddressTable.fontsEntry == -1)
			return;
		long fontEntry = blockAddressTable.fontsEntry;
		try {
			do {
				this.randomInput.seek(fontEntry);
				String name = this.randomInput.readUTF();
				fontEntry = this.randomInput.readLong();
				long old = this.randomInput.getPosition();
				int version = this.dataInput.getVersion();
				// Newer versions store TrueType data, which is turned into a Font unless one with
				// that name is already registered. Older versions load through JMFont from a view
				// that starts right after the link field.
				if ((version >= 131096) || (version == 0)) {
					try {
						if (!FontSets.exists(name)) {
							Font font = Font.createFont(0, new FontInputStream(this.randomInput, (int)fontEntry));
							FontSets.putFont(name, font);
						}
					} catch (FontFormatException fe) {
						if (LOG.isErrorEnabled()) 
						{
			                LOG.error("", fe);
						}
						throw new VersionException(407115, fe);
					}
				} else {
					JMFont.loadFont(name, new BlockRAInput(this.randomInput, old));
				}

				// The font is also registered under its name without the first character.
				FontSets.addFont(name.substring(1), name);
			}
			while (fontEntry != -1);
		} catch (IOException  e) {
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2407115, e);
			}
			throw new VersionException(407115, e);
		}
	}

	/**
	 * An index at or past the report count falls back to report 0; for example, index 5 with 3
	 * reports gives report 0. Returns null for reports without a group reader, and loads the data
	 * on first access.
	 */
	public GroupReader getGroupTool(int index) throws VersionException
	{
		if (index >= this.reportCount) {
			index = 0;
		}
		if (this.groupReaders[index] == null) {
			return null;
		}
		if (!this.groupReaders[index].hasRead()) {
			loadGroupReader(index);
		}
		return this.groupReaders[index];
	}

	public void readLinkedTargets() throws VersionException
	{
		try
		{
			// The target strings are stored back to back at the link targets entry, and their
			// count comes from the main address table.
			this.linkedTargets = new String[this.addressTables[0].linkTargetCount];
			long linkTargetEntry = this.addressTables[0].linkTargetsEntry;
			synchronized(randomInput)
			{
				this.randomInput.seek(linkTargetEntry);
				for (int i = 0; i < this.linkedTargets.length; i++)
				{
					this.linkedTargets[i] = this.randomInput.readUTF();
				}
			}
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407111, e);
			}

			throw new VersionException(407111, e);
		}
	}

	public Hashtable getFldSummaryInfoTable()
	{
		// The four header tables below are only stored from version 262176; older blocks give
		// null.
		if (this.version < 262176) {
			return null;
		}
		return this.blockHeaders[0].nameTable;
	}

	public Hashtable getChartSummaryInfoTable()
	{
		if (this.version < 262176) {
			return null;
		}
		return this.blockHeaders[0].keyTable;
	}

	public Hashtable getAntithesesTable()
	{
		if (this.version < 262176) {
			return null;
		}
		return this.blockHeaders[0].listTable;
	}

	public Hashtable getParamsSting()
	{
		if (this.version < 262176) {
			return null;
		}
		return this.blockHeaders[0].mapTable;
	}

	public void readChangeByFMLImgList() throws VersionException
	{
		long rcdId = this.addressTables[0].changByFLMImgEntry;
		try
		{
			this.randomInput.seek(rcdId);
			ImageLoader.loadChgByMapping(this.dataInput, this.defaultName);
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, 2407318, e);
			}

			throw new VersionException(407318, e);
		}
	}
	
	/**
	 * A failure while closing is logged and not rethrown.
	 */
	public void close() {
		try {
			randomInput.close();
		} catch (IOException e) {
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2407125, e);
			}
		}
	}
}
