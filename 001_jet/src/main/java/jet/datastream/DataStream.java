package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.PJFCommunicator;
import jet.ie.ZipToolkit;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.IntKeyHashtable;
import jet.util.QuickSorter;
import jet.util.RAFile;
import jet.util.TempFile;
import jet.util.intChain;

/**
 *  <code>DataStream</code> is storage container to save data is produced
 * when report engine run.
 */

public class DataStream extends DSSubStream {

	/**
	 *  number of pages held in the cache.
	 */
	protected int cacheSize = 10;

	/**
	 *  store the pages, index by it page number.
	 */
	protected IntKeyHashtable cachedPages;

	/**
	 *  page numbers of the cached pages, most recent first, for the
	 * replace algorithm.
	 */
	protected intChain LRU;
	/**
	 *  page is generated finished
	 */
	private boolean finished;

	/**
	 *  <code>pageEntries</code> hold the page number and index
	 * pairs information in files while files are opened successfully.
	 */
	protected IntKeyHashtable pageEntries = new IntKeyHashtable();

	/**
	 *  byte length of each page stored in the file.
	 */
	protected IntKeyHashtable pageLengthes = new IntKeyHashtable();

	/**
	 *  file handler which is used to store pages which are 
	 * expoiled from <code>cachedPages</code> when it is full.
	 */
	private TempFile tempFileHandle;
	private File tempFile;
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	private boolean cacheZip = false;

	public DataStream() {
	}

	/**
	 *  construction function.
	 */
	public DataStream(Communicator comm) {
		// Holds 4 pages in memory by default.
		this(comm, 4);
	}

	/**
	 *  construction function.
	 */
	public DataStream(Communicator comm, int cacheSize) {
		super(comm, 0);
		this.cacheSize = cacheSize;
		// The cache and the LRU chain are sized alike; cachePage keeps the cache from exceeding
		// cacheSize.
		cachedPages = new IntKeyHashtable(cacheSize);
		LRU = new intChain(cacheSize);
	}

	/**
	 *  create a temporary file to store the page datas
	 */
	protected void createTempFile() {
		try {
			File dir = new File(ReportEnv.temporaryPath);
			if (!dir.isDirectory())
				dir.mkdirs();
			tempFileHandle =
				new TempFile(ReportEnv.temporaryPath, "datastream");
			tempFile = tempFileHandle.createTempFile();
			bufFile = new RAFile(tempFile, "rw");
			out = new FileBlockOutputStream(bufFile);
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	/**
	 *  check if a page is in the memory
	 */
	public boolean isInMemory(int pageNo) {
		if ((DSPage) cachedPages.get(pageNo) != null)
			return true;
		return false;
	}

	/**
	 *  rewrite the page to the temporary file if it is stored there.
	 */
	public void update(DSPage page) throws IOException {
		int ns = page.getPageNum();
		Long pos = (Long) pageEntries.get(ns);
		if (pos != null) {
			// The page is appended at the end of the file, and its position and length are
			// recorded again.
			long end = bufFile.length();
			bufFile.seek(end);
			out.reset(end);
			RandomByteArrayOutputStream rbOut =
				new RandomByteArrayOutputStream(page.length());
			PJFDataOutput out2 = new PJFDataOutput(rbOut);
			page.write(out2);
			byte[] data = rbOut.toByteArray();
			if (cacheZip)
				data = ZipToolkit.GZip(data);
			out.write(data);
			rbOut.close();
			pageEntries.put(ns, new Long(end));
			pageLengthes.put(ns, new Integer((int) (bufFile.length() - end)));
		}
	}

	private DSPage lastPage = null;
	/**
	 *  get a page object by specified it index/no.
	 *  cache the last requested page
	 */
	public DSPage getPage(int ns) throws IOException, JRStopEngineException {

		DSPage page = null;
		page = (DSPage) cachedPages.get(ns);

		if (page == null) {
			Long pos = (Long) pageEntries.get(ns);
			// The page has been evicted to disk. The stored length says how many bytes to read,
			// and the page is gunzipped if the cache is zipped.
			if (pos != null) {
				page = new DSPage(this, ns);
				page.setLocale(communicator.getLocale());
				page.setTimeZone(communicator.getTimeZone());
				bufFile.seek(pos);
				int len = ((Integer) pageLengthes.get(ns)).intValue();
				FileBlockInputStream in = new FileBlockInputStream(bufFile);
				in.reset(len);
				byte[] buff = new byte[len];
				in.read(buff);
				if (cacheZip)
					buff = ZipToolkit.UnGZip(buff);
				RandomByteArrayInputStream rbIn =
					new RandomByteArrayInputStream(buff);
				PJFDataInput in2 = new PJFDataInput(rbIn);
				page.read(in2);
				rbIn.close();
			} else if (communicator instanceof PJFCommunicator) {
				if( lastPage == null || lastPage.getPageNum() != ns){
					lastPage = communicator.getPage(ns);
				}
				return lastPage;
			}
			// cache the page read from disk
			if (page != null) {
				cachePage(page);
			}
		}
		return page;
	}

	/**
	 *  if engine run is finished.
	 */
	public boolean isEngineFinished() {
		return communicator.isEngineFinished();
	}

	public Rectangle getPageArea() {
		return communicator.getHeaderInfo(0).getPaperArea();
	}

	public Rectangle getPrintableArea() {
		return communicator.getHeaderInfo(0).getPrintableArea();
	}

	public int ie() {
		return communicator.getHeaderInfo(0).getie();
	}

	/**
	 *  @return the start File location for the page.
	 */
	public Long getPageEntry(int pageNo) {
		return (Long) pageEntries.get(pageNo);
	}

	/**
	 *  cache a page to the memory, if all the cached page buffers
	 * are full, one of them will be destroied according to the cache
	 * replace algorithm. <i>Here the "earlier" algorithm is applied.</i>
	 */
	protected void cachePage(DSPage page) throws IOException {
		if (cachedPages.size() >= cacheSize) {
			// cachedPages are full, preparing storing the new page
			// arrange an existed page buffer for the new page
			int removeId = LRU.removeLastElement();
			DSPage expPage = (DSPage) cachedPages.remove(removeId);
			// An evicted page is written only the first time it leaves the cache. A page that
			// already has a file position is dropped without a rewrite, so later changes to it
			// must go through update or savePageIfInDisk.
			if (getPageEntry(removeId) == null) {
				if (bufFile == null) {
					createTempFile();
				}
				// Each evicted page is appended at the end of the file. Its recorded length is how
				// much the file grew, which is the zipped size when cacheZip is set.
				long pos = bufFile.length();
				bufFile.seek(pos);
				out.reset(bufFile.length());
				RandomByteArrayOutputStream rbOut =
					new RandomByteArrayOutputStream(expPage.length());
				PJFDataOutput out2 = new PJFDataOutput(rbOut);
				expPage.write(out2);
				byte[] data = rbOut.toByteArray();
				if (cacheZip)
					data = ZipToolkit.GZip(data);
				out.write(data);
				rbOut.close();
				//save position of the page
				pageEntries.put(removeId, new Long(pos));
				pageLengthes.put(
					removeId,
					new Integer((int) (bufFile.length() - pos)));
			}
		}
		// store the page
		int pageId = page.getPageNum();
		cachedPages.put(pageId, page);
		// The new page is inserted at the front of LRU, so it will be the last to be evicted.
		LRU.insertElementAt(pageId, 0);
	}

	/**
	 *  write all pages of this data stream to the given output.
	 * @return the start position of each page.
	 */
	public long[] saveTo(PJFDataOutput out) throws IOException, JRStopEngineException {
		return this.saveTo(out, false);
	}

	/**
	 *  write all pages of this data stream to the given output,
	 * gzipping each page when <code>zip</code> is true.
	 * @return the start position of each page.
	 */
	public long[] saveTo(PJFDataOutput out, boolean zip)
		throws IOException, JRStopEngineException {
		// Pages are numbered from 1. positions[k] is the output offset where page k+1 starts.
		int generatedPairs = communicator.getPageNum();
		long[] positions = new long[generatedPairs];
		if (positions.length > 0) {
			// Page 1 starts at the current output position.
			positions[0] = out.getPosition();
		}
		for (int i = 1; i <= generatedPairs; ++i) {
			DSPage page = (DSPage) cachedPages.get(i);
			if (page == null) {
				Long pos = (Long) pageEntries.get(i);
				if (pos != null) {
					page = new DSPage(this, i);
					page.setLocale(communicator.getLocale());
					page.setTimeZone(communicator.getTimeZone());
					bufFile.seek(pos);
					int len = ((Integer) pageLengthes.get(i)).intValue();
					FileBlockInputStream in = new FileBlockInputStream(bufFile);
					in.reset(len);
					byte[] buff = new byte[len];
					in.read(buff);
					if (cacheZip)
						buff = ZipToolkit.UnGZip(buff);
					RandomByteArrayInputStream rbIn =
						new RandomByteArrayInputStream(buff);
					PJFDataInput in2 = new PJFDataInput(rbIn);
					page.read(in2);
					rbIn.close();
				}
			}
			RandomByteArrayOutputStream rbOut =
				new RandomByteArrayOutputStream(page.length());
			PJFDataOutput out2 = new PJFDataOutput(rbOut);
			page.write(out2);
			byte[] buff = rbOut.toByteArray();
			if (zip) {
				buff = ZipToolkit.GZip(buff);
			}
			out.write(buff);
			if (i != generatedPairs)
				positions[i] = positions[i - 1] + buff.length;
			rbOut.close();
		}
		return positions;
	}

	/**
	 *  empty the memory allocated for storing data.
	 */
	public void clearMem() {
		super.clearMem();
		if (cachedPages != null)
			cachedPages.clear();
		cachedPages = null;
		LRU = null;
		// The temporary file exists only if a page was ever evicted, so there is only something to
		// close and delete in that case.
		if (tempFile != null) {
			try {
				if (out != null)
					out.close();
				bufFile.close();
				tempFile.delete();
			} catch (IOException err) {
				if (JRLog.isError(2))
					JRLog.error(2, err);
			}
		}
	}

	/**
	 * This gathers the run of type-519 sections around matchSection, possibly across pages, and
	 * sorts them by orderByColumn. It then reassigns record indices in sorted order and moves each
	 * record's DSDBField children along with it.
	 */
	public void sort(DSSection matchSection, DbValue orderByColumn, boolean isAsc)
		throws JRStopEngineException {
		int maxGroupCount = 20;
		Vector candidates = new Vector(maxGroupCount);
		DSPage currentPage = (DSPage) matchSection.getParent();
		int currentIndex = currentPage.getChildren().indexOf(matchSection);
		// 1. get the candidate sections
		try {
			// scanBackward returns true once it meets a bounding section. Only if it does not are
			// the earlier pages scanned, last page first. That cross-page search is skipped when
			// pages come from a PJFCommunicator.
			if (!scanBackward(currentIndex, currentPage, candidates))
				if( !(communicator instanceof PJFCommunicator)){
					// search former pages
					int pageCount = currentPage.getPageNum();
					// 1.1 search the pages before current section
					if (pageCount != 1) {
						// search backward
						for (int i = pageCount - 1;
							i > 0 && !scanBackward(-1, getPage(i), candidates);
							--i)
							;
					}
				}
			if (!scanForward(currentIndex + 1, currentPage, candidates)
				&& !(communicator instanceof PJFCommunicator)) {
			// 1.2 search the pages after current section.
			int pageCount = currentPage.getPageNum();
			if (pageCount < communicator.getPageNum()) {
				int totalPageCount = communicator.getPageNum();
				// search forward
				for (int i = pageCount + 1;
					i <= totalPageCount
						&& !scanForward(0, getPage(i), candidates);
					++i)
					;
			}
			}
			// 2. sort the sections.
			DbColDesc desc = orderByColumn.getColDesc();
			QuickSorter sorter = null;
			QuickSortIntVector sortIds = null;
			// The sort runs over record indices, not over the sections themselves. The comparing
			// record is built once, from the first candidate's cursor.
			for (int i = 0; i < candidates.size(); ++i) {
				DSSection section = (DSSection) candidates.elementAt(i);
				if (sortIds == null) {
					JDbBufferCursor cursor =
						section.getRecord().getDependCursor();
					JRecord dup = null;
					try {
						dup = cursor.createRecord();
					} catch (DSException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
					sortIds =
						new QuickSortIntVector(maxGroupCount, dup, desc);
				}
				sortIds.addElement(section.getRecordIndex());
			}
			// 3. sort the section
			sorter = new QuickSorter(sortIds, isAsc);
			sorter.sort();
			// 4. update the section to place to adjust the orders
			// 4.1 record the links between sections and their group fields for section
			int matchCount = candidates.size();
			// The DSDBField children are remembered per old record index before anything moves, so
			// that each group can follow its record to its new section.
			Hashtable groupFields = new Hashtable(matchCount);
			for (int i = 0; i < matchCount; ++i) {
				DSSection section = (DSSection) candidates.elementAt(i);
				int recordId = section.getRecordIndex();
				Vector groups = new Vector(5);
				Vector children = section.getChildren();
				for (int j = 0; j < children.size(); ++j) {
					Object o = children.elementAt(j);
					if (o instanceof DSDBField) {
						groups.addElement(o);
					}
				}
				groupFields.put(new Integer(recordId), groups);
			}
			// 4.2 adjust the group fields in each section
			Vector changedPages = new Vector();
			for (int i = 0; i < matchCount; ++i) {
				int matchId = sortIds.elementAt(i);
				DSSection section = (DSSection) candidates.elementAt(i);
				// The i-th section in page order receives the i-th record in sorted order.
				section.setRecordIndex(matchId);
				Vector groups = (Vector) groupFields.get(new Integer(matchId));
				for (int j = 0; j < groups.size(); ++j) {
					JRVisiableResult target = (JRVisiableResult) groups.elementAt(j);
					DSContainer parent = (DSContainer) target.getParent();
					if (parent != null) {
						parent.remove(target);
					}
					section.add(target);
				}
				DSPage page = (DSPage) section.getParent();
				if (page != null && !changedPages.contains(page)) {
					changedPages.addElement(page);
				}
			}
			// 5. save the changed pages to disk.
			// only save to disk when the page is already in disk.
			for (int i = 0; i < changedPages.size(); ++i) {
				DSPage page = (DSPage) changedPages.elementAt(i);
				savePageIfInDisk(page.getPageNum(), page);
			}
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
	}

	/**
	 *  search the same record sections in pages, backward.
	 * @param start, start index to search.
	 */
	private boolean scanBackward(
		int start,
		DSPage currentPage,
		Vector container) {
		boolean end = false;
		Vector objects = currentPage.getChildren();
		if (start == -1) {
			start = objects.size() - 1;
		}
		for (int i = start; i >= 0; --i) {
			JRObjectResult fb = (JRObjectResult) objects.elementAt(i);
			int type = fb.getObjectType();
			// section types 513, 514, 516 and 517 are skipped, 519 is
			// collected, any other section ends the scan.
			if ((type & 0x200) == 512
				&& type != 514
				&& type != 517
				&& type != 513
				&& type != 516) {
				if (type != 519) {
					end = true;
					break;
				}
				// Collected sections are inserted at the front, so the vector stays in page order
				// while scanning backward.
				container.insertElementAt(fb, 0);
			}
		}
		// have an end
		if (end) {
			return true;
		}
		return end;
	}

	/**
	 *  search the same record sections in pages, forward.
	 * @param start, start index to search.
	 */
	private boolean scanForward(
		int start,
		DSPage currentPage,
		Vector container) {
		boolean end = false;
		Vector objects = currentPage.getChildren();
		int size = objects.size();
		// When start is -1, the scan starts from the last child, which makes it cover one element
		// at most.
		if (start == -1) {
			start = objects.size() - 1;
		}
		for (int i = start; i < size; ++i) {
			JRObjectResult fb = (JRObjectResult) objects.elementAt(i);
			int type = fb.getObjectType();
			// section types 513, 514, 516 and 517 are skipped, 519 is
			// collected, any other section ends the scan.
			if ((type & 0x200) == 512
				&& type != 514
				&& type != 517
				&& type != 513
				&& type != 516) {
				if (type != 519) {
					end = true;
					break;
				}
				container.addElement(fb);
			}
		}
		// have an end
		if (end) {
			return true;
		}
		return end;
	}
	
	public void finish() {
		finished = true;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * Writes the page again, at the end of the temp file, only if it was evicted to disk before.
	 * Errors are logged and not thrown.
	 */
	public void savePageIfInDisk(int pageNum, DSPage thePage) {
		Long pos = (Long) pageEntries.get(pageNum);
		if (pos != null) {
			try {
				long end = bufFile.length();
				bufFile.seek(end);
				out.reset(end);
				RandomByteArrayOutputStream rbOut =
					new RandomByteArrayOutputStream(
						thePage.length());
				PJFDataOutput out2 = new PJFDataOutput(rbOut);
				thePage.write(out2);
				byte[] data = rbOut.toByteArray();
				if (cacheZip)
					data = ZipToolkit.GZip(data);
				out.write(data);
				rbOut.close();
				pageEntries.put(pageNum, new Long(end));
				pageLengthes.put(pageNum, new Integer((int) (bufFile.length() - end)));
			} catch (IOException e) {
				JRLog.error(2, e);
			}
		}
	}

	public boolean isCacheZip() {
		return cacheZip;
	}
	
	public void setCacheZip(boolean cacheZip) {
		// Must be set before any page is evicted, because pages are read back using the current
		// setting.
		this.cacheZip = cacheZip;
	}
}
