/*
 * Holds fetched records so readers can take them while a producer still adds them: addRecord fills
 * lastPage slot by slot, moves each full page into the memory cache and wakes threads blocked in
 * waitForRow. Row r lives in page r / recordPerPage at slot r % recordPerPage. When caching to
 * file, the page cached longest is written out once more than pageCount are held, and
 * getPageOfTheRow reads it back on demand. finish or setNeedWaitFetch(false) release waiting
 * readers.
 */
package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.RecordTool;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * Paged record buffer: records are stored column-wise in pages of recordPerPage rows. The page
 * being filled is lastPage; full pages stay in memory, and when the buffer caches to file, pages
 * beyond pageCount are written to the buffer file and read back on demand. Long values (blobs)
 * live in one file per column, kept in descToBlobFiles.
 */
public class DbBuffer {
	private static final DSLog logger = DSLog.getDSLog(DbBuffer.class.getName());

	public DbRecordModel recordModel;
	protected File file;
	protected RAFile bufFile;
	protected TempFile tempFile;
	/**
	 * The page being filled; it is kept out of memPages until the next page starts, so
	 * getPageOfTheRow checks it first.
	 */
	protected DbPage lastPage;
	/** Number of records added so far. */
	protected int currentEnd = 0;
	protected int currentReadingRow = 0;
	protected boolean finished = false;
	/**
	 * While true, readers block for rows not yet added; when false they only see what is there.
	 */
	protected boolean bNeedWaitFetch = true;
	/**
	 * When false, cacheThePage never writes pages out, so all stay in memory, and long columns get
	 * no blob file.
	 */
	protected boolean cacheToFile = true;
	/**
	 * Keyed by DbColDesc; one file per long column, shared by all its pages.
	 */
	protected Hashtable descToBlobFiles;
	protected long offsetBegine = 0;
	protected int recordSize;
	protected int recordPerPage = 100;
	/** Most pages kept in memory when caching to file. */
	protected int pageCount = 16;
	protected int bufferingMode = 0;
	private int blobCount = -1;
	/**
	 * pageOrder holds the same page numbers in the order first cached; its front is written out
	 * next.
	 */
	private Hashtable memPages = new Hashtable();
	private Vector pageOrder = new Vector();
	private AdMetaData metaData;

	/**
	 * Leaves recordModel, recordSize and metaData unset for a subclass to fill.
	 */
	protected DbBuffer() {
		descToBlobFiles = new Hashtable();
	}

	public DbBuffer(DbRecordModel recordModel) {
		this(recordModel, new Hashtable());
	}

	public DbBuffer(DbRecordModel recordModel, Hashtable descToBlobFiles) {
		this.recordModel = recordModel;
		this.descToBlobFiles = descToBlobFiles;
		this.recordSize = RecordTool.getRecordLen(recordModel.getColDescs());
		recordModel.dbBuffer = this;
		setMetaData(new AdMetaData(recordModel));
	}

	public DbBuffer(boolean cached, DbRecordModel recordModel, int pages, int recPage, int bufferingMode) {
		this(cached, recordModel, new Hashtable(), pages, recPage, bufferingMode);
	}

	public DbBuffer(boolean cached, DbRecordModel recordModel, Hashtable descToBlobFiles, int pages, int recPage,
			int bufferingMode) {
		this(recordModel, descToBlobFiles);
		this.cacheToFile = cached;
		// Zero or negative counts keep the defaults of 16 pages and 100 rows a page.
		if (pages > 0)
			this.pageCount = pages;
		if (recPage > 0)
			this.recordPerPage = recPage;
		this.bufferingMode = bufferingMode;
	}

	/** Bytes a decimal column takes for its precision and scale. */
	public static int decimalNeedBytes(DbColDesc desc) {
		return RecordTool.decimalNeedBytes(desc.getPrecision() + desc.getScale());
	}

	public void setMetaData(AdMetaData metaData) {
		this.metaData = metaData;
	}

	public AdMetaData getMetaData() {
		return metaData;
	}

	public DbRecordModel getRecordModel() {
		return recordModel;
	}

	public DbColDesc[] getColDescs() {
		return recordModel.getColDescs();
	}

	/** Index of the named column, in the numbering of the buffer's metadata (case ignored). */
	public int findColumn(String columnName) throws SQLException {
		// Returns a 0-based index into getColDescs; among names equal but for case the first wins.
		DbColDesc[] descs = recordModel.getColDescs();
		for (int i = 0; i < descs.length; i++)
			if (descs[i].getColName().equalsIgnoreCase(columnName))
				return i;
		throw new SQLException("Column not found: " + columnName);
	}

	/** Null when the column is out of range. */
	public DbColDesc getColDesc(int col) {
		DbColDesc[] descs = recordModel.getColDescs();
		return (col >= 0 && col < descs.length) ? descs[col] : null;
	}

	public int getRecordSize() {
		return recordSize;
	}

	public void setPageCount(int pageCount) {
		if (pageCount > 0)
			this.pageCount = pageCount;
	}

	/** Takes effect while nothing is stored; the empty first page is rebuilt with the new size. */
	public void setRecPerPage(int recPage) {
		// Only while empty, since a row's page is row / recordPerPage and a later change would
		// misplace stored rows; an existing first page made under the old size is rebuilt.
		if (recPage > 0 && currentEnd == 0) {
			recordPerPage = recPage;
			if (lastPage != null) {
				lastPage.releaseColumns();
				lastPage = newPage(0);
			}
		}
	}

	public void setNeedWaitFetch(boolean needWaitFetch) {
		synchronized (this) {
			bNeedWaitFetch = needWaitFetch;
			// Wakes threads in waitForRow so they recheck the flag; clearing it lets them return
			// at once.
			notifyAll();
		}
	}

	/** Opens the buffer file when caching to file and makes the first page. */
	public void initFile() {
		// A failure is only logged: bufFile stays null, and cacheThePage or refreshAllToFile try
		// again when a page must be written.
		try {
			if (cacheToFile && bufFile == null)
				createTempFile();
		} catch (IOException e) {
			logger.debug("when create buffer file occur error:" + e.getMessage());
		}
		if (lastPage == null)
			lastPage = newPage(0);
	}

	public RAFile createTempFile() throws IOException {
		tempFile = new TempFile(Env.temporaryPath, "dbbuf");
		file = tempFile.createTempFile();
		bufFile = new RAFile(file, "rw");
		return bufFile;
	}

	/**
	 * Columns of a new page, one per descriptor, sized recordPerPage. Long columns share the blob
	 * file of their descriptor, made on first use when caching to file.
	 */
	public DbColumn[] createColumns(DbPage page) throws IOException {
		DbColDesc[] descs = recordModel.getColDescs();
		DbColumn[] columns = new DbColumn[descs.length];
		for (int i = 0; i < descs.length; i++) {
			columns[i] = DbColumn.makeDbColumn(descs[i], recordPerPage);
			if (columns[i] instanceof DbLongVariable) {
				DbLongVariable lv = (DbLongVariable) columns[i];
				lv.setCacheToFile(cacheToFile);
				// The first page needing a long column's file makes it when caching; later pages,
				// and any buffer given this map, reuse it.
				RAFile blobFile = (RAFile) descToBlobFiles.get(descs[i]);
				if (blobFile != null)
					lv.setBufFile(blobFile);
				else if (cacheToFile)
					descToBlobFiles.put(descs[i], lv.createTempFile());
			}
		}
		return columns;
	}

	public int getBlobCount() {
		if (blobCount < 0) {
			int n = 0;
			DbColDesc[] descs = recordModel.getColDescs();
			// Counts by building a 1-row column per descriptor and testing for a long one; five
			// columns with two long give 2.
			for (int i = 0; i < descs.length; i++)
				if (DbColumn.makeDbColumn(descs[i], 1) instanceof DbLongVariable)
					n++;
			blobCount = n;
		}
		return blobCount;
	}

	/** Blob files in column order. */
	public Vector getBlobFiles() {
		Vector files = new Vector();
		DbColDesc[] descs = recordModel.getColDescs();
		for (int i = 0; i < descs.length; i++) {
			Object f = descToBlobFiles.get(descs[i]);
			// Columns without a file are skipped, so long columns 1 and 3 come back at indexes 0
			// and 1.
			if (f != null)
				files.addElement(f);
		}
		return files;
	}

	/** Positions of the row's long values in their blob files, or null without long columns. */
	public long[] getBlobEntrys(int row) throws IOException {
		// Does not wait for the row; null when its page is neither held nor in a buffer file, or
		// has no long columns.
		DbPage page = getPageOfTheRow(row);
		DbColumn[] cols = page == null ? null : page.getBlobColumns();
		if (cols == null)
			return null;
		long[] entries = new long[cols.length];
		for (int i = 0; i < cols.length; i++)
			entries[i] = ((DbLongColumnBuffer) cols[i]).values[getRealRowNumberByRowNumber(row)];
		return entries;
	}

	/** Reads the next length-prefixed value from the column's blob file. */
	public InputStream getBinaryStream(int col) throws SQLException {
		DbColDesc colDesc = getColDesc(col);
		// Null for a column out of range or without a blob file, as when not caching to file.
		RAFile blobFile = colDesc == null ? null : (RAFile) descToBlobFiles.get(colDesc);
		if (blobFile == null)
			return null;
		try {
			// Reads at the file's current position an int length, then that many bytes, so each
			// call moves on.
			byte[] bytes = new byte[blobFile.readInt()];
			blobFile.readFully(bytes);
			return new ByteArrayInputStream(bytes);
		} catch (IOException e) {
			throw new DbBufSQLException(e.getMessage());
		}
	}

	public int getPageNumberByRowNumber(int row) {
		return row / recordPerPage;
	}

	/** Row within its page. */
	public int getRealRowNumberByRowNumber(int row) {
		return row % recordPerPage;
	}

	private DbPage newPage(int pageNumber) {
		try {
			return new DbPage(this, pageNumber);
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Keeps a page in memory; when caching to file and more than pageCount pages are held, the
	 * oldest is written to the buffer file and released.
	 */
	protected void cacheThePage(DbPage page) throws IOException {
		Integer key = new Integer(page.getPageNumber());
		// put returns null only for a new key, so a page cached again keeps its place: order is
		// first cached, not last used.
		if (memPages.put(key, page) == null)
			pageOrder.addElement(key);
		// Example with pageCount 16: caching the 17th page writes out and releases the first one
		// cached.
		while (cacheToFile && pageOrder.size() > pageCount) {
			Integer oldKey = (Integer) pageOrder.elementAt(0);
			pageOrder.removeElementAt(0);
			DbPage old = (DbPage) memPages.remove(oldKey);
			if (bufFile == null)
				createTempFile();
			old.refreshToFile(bufFile);
			old.releaseColumns();
		}
	}

	/** The page that holds the row, read back from the buffer file when it was written out. */
	public DbPage getPageOfTheRow(int row) throws IOException {
		int pn = getPageNumberByRowNumber(row);
		if (lastPage != null && lastPage.getPageNumber() == pn)
			return lastPage;
		DbPage page = (DbPage) memPages.get(new Integer(pn));
		// A page written out before is read back and cached again, which may push another page
		// out.
		if (page == null && bufFile != null) {
			page = new DbPage(this, pn);
			page.readFromFile(bufFile);
			cacheThePage(page);
		}
		// Null when the page is not in memory and no buffer file exists, such as after clearMem.
		return page;
	}

	public synchronized void addRecord(Record r) {
		int row = currentEnd;
		int pn = getPageNumberByRowNumber(row);
		try {
			if (lastPage == null) {
				lastPage = newPage(pn);
			} else if (lastPage.getPageNumber() != pn) {
				cacheThePage(lastPage);
				lastPage = newPage(pn);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
		lastPage.updateValues(getRealRowNumberByRowNumber(row), r);
		// Sets the caller's Record to its row index, so one Record reused for many adds ends with
		// the last.
		r.setRecordIndex(row);
		currentEnd++;
		notifyAll();
	}

	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	public boolean finished() {
		return finished;
	}

	/** Waits, while records are still being fetched, until the row is added or fetching ends. */
	protected synchronized boolean waitForRow(int row) {
		// Example: with 5 rows stored and row 7 asked for, it waits for three more adds, finish,
		// setNeedWaitFetch(false) or an interrupt.
		while (row >= currentEnd && bNeedWaitFetch && !finished) {
			try {
				// wait releases the monitor even when a synchronized caller such as refreshRecord
				// holds it, so addRecord can still run.
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return row < currentEnd;
	}

	public int getRecords() {
		return currentEnd;
	}

	public int getCurrentEnd() {
		return currentEnd;
	}

	/** Number of records once fetching has ended. */
	public int countRecords() {
		// No row reaches Integer.MAX_VALUE, so this returns only after finish,
		// setNeedWaitFetch(false) or an interrupt.
		waitForRow(Integer.MAX_VALUE);
		return currentEnd;
	}

	public void setReadCursor(int row) {
		currentReadingRow = row;
	}

	public int getReadCursor() {
		return currentReadingRow;
	}

	/** Reads the record at the read cursor into rec and moves on; false past the last record. */
	public boolean nextRecord(Record rec, boolean refreshLongVariable) throws SQLException {
		if (!waitForRow(currentReadingRow))
			return false;
		rec.setRecordIndex(currentReadingRow);
		refreshRecord(rec, refreshLongVariable);
		currentReadingRow++;
		return true;
	}

	/** Reads the next record with its long values; false past the last record. */
	public boolean nextRecord(Record rec) throws SQLException {
		return nextRecord(rec, true);
	}

	/** Moves the read cursor back to the first record. */
	public void restart() {
		setReadCursor(0);
	}

	private DbPage pageOf(Record rec) {
		int row = rec.getRecordIndex();
		waitForRow(row);
		try {
			DbPage page = getPageOfTheRow(row);
			if (page == null)
				throw new IllegalStateException("No page for record " + row);
			return page;
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public synchronized void refreshRecord(Record rec, boolean refreshLongVariable) {
		pageOf(rec).refreshRecord(getRealRowNumberByRowNumber(rec.getRecordIndex()), rec, false);
	}

	public synchronized void refreshRecord(Record rec, int col) {
		pageOf(rec).refreshValue2(getRealRowNumberByRowNumber(rec.getRecordIndex()), rec, col);
	}

	public synchronized void updateRecord(Record rec) {
		pageOf(rec).updateValues(getRealRowNumberByRowNumber(rec.getRecordIndex()), rec);
	}

	public synchronized void updateRecord(Record rec, int col) {
		pageOf(rec).updateValue2(getRealRowNumberByRowNumber(rec.getRecordIndex()), rec, col);
	}

	/** Writes every page held in memory to the buffer file. */
	public synchronized void refreshAllToFile() throws SQLException {
		try {
			// Makes the buffer file even when not caching to file.
			if (bufFile == null)
				createTempFile();
			for (Enumeration e = memPages.elements(); e.hasMoreElements();)
				((DbPage) e.nextElement()).refreshToFile(bufFile);
			if (lastPage != null)
				lastPage.refreshToFile(bufFile);
		} catch (IOException e) {
			throw new DbBufSQLException(e.getMessage());
		}
	}

	public synchronized void clearMem() {
		// Nothing is written first: unless refreshAllToFile ran, these rows are lost, and without
		// a buffer file pageOf then throws for them.
		for (Enumeration e = memPages.elements(); e.hasMoreElements();)
			((DbPage) e.nextElement()).releaseColumns();
		memPages.clear();
		pageOrder.removeAllElements();
		if (lastPage != null)
			lastPage.releaseColumns();
		lastPage = null;
	}

	/** A copy holding the same records, read through this buffer's cursor (left at 0). */
	@Override
	public Object clone() {
		DbBuffer copy = new DbBuffer(cacheToFile, (DbRecordModel) recordModel.clone(), new Hashtable(), pageCount,
				recordPerPage, bufferingMode);
		copy.initFile();
		// One Record is reused for every row, and nextRecord waits, so cloning blocks until
		// fetching ends or waiting is off.
		Record rec = recordModel.createRecord();
		try {
			// This buffer's own read cursor is used, so its earlier position is lost.
			setReadCursor(0);
			while (nextRecord(rec, true))
				copy.addRecord(rec);
		} catch (SQLException e) {
			// On error the copy keeps the rows read so far and is still finished.
			logger.debug("when clone buffer occur error:" + e.getMessage());
		}
		setReadCursor(0);
		copy.finish();
		return copy;
	}

	public void close() throws SQLException {
		try {
			if (bufFile != null)
				bufFile.close();
			for (Enumeration e = descToBlobFiles.elements(); e.hasMoreElements();)
				((RAFile) e.nextElement()).close();
		} catch (IOException e) {
			throw new DbBufSQLException(e.getMessage());
		} finally {
			// Deletes only the buffer file made by createTempFile, even if a close failed; blob
			// files are only closed here.
			if (tempFile != null && file != null)
				file.delete();
		}
	}
}
