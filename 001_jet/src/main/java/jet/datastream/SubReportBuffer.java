/*
 * Passes sub-report pages from a producer that calls cachePage to a consumer that calls nextPage
 * or getPage, with finish() marking the end of production. Without a temp file, the pages form a
 * bounded in-memory queue of cacheSize pages: cachePage blocks while the queue is full, and the
 * readers wait while the page they need is not yet queued. With a temp file, a full queue is
 * serialized to the file and emptied. getPage then reloads a window of up to cacheSize pages from
 * the file, sized by the recorded page lengths. clearMem releases the queue and deletes the file.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.RAFile;
import jet.util.TempFile;

public class SubReportBuffer {

	protected int cacheSize = 100;
	private Vector pages;
	/**
	 * Byte total of the pages currently held in the queue, used to presize serialization buffers
	 * and reads.
	 */
	private int cachedBytes = 0;
	/**
	 * Length of every page cached so far, in caching order, so getPage treats entry pageNum-1 as
	 * the length of page pageNum.
	 */
	protected Vector pageLengthes = new Vector();
	private TempFile tempFile;
	private File storageFile;

	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	private DSDataStreamable streamable;
    private FileBlockInputStream inputStream = null;
	private boolean useTempFile = false;

	public SubReportBuffer() {
	}

	public SubReportBuffer(int cacheSize, DSDataStreamable source, boolean useTempFile) {
		// A size of zero or less keeps the default of 100 pages.
		if (cacheSize > 0) {
			this.cacheSize = cacheSize;
		}
		this.pages = new Vector(cacheSize);
		this.streamable = source;
		this.useTempFile = useTempFile;
	}

	void createTempStorage() {
		try {
			File aFile = new File(ReportEnv.temporaryPath);
			if (!aFile.isDirectory()) {
				aFile.mkdirs();
			}
			this.tempFile = new TempFile(ReportEnv.temporaryPath, "subDatastream");
			this.storageFile = tempFile.createTempFile();
			this.bufFile = new RAFile(this.storageFile, "rw");
			this.out = new FileBlockOutputStream(this.bufFile);
		} catch (Exception ex) {
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
	}

	/**
	 * Removes and returns the head of the queue, waiting while the queue is empty. It returns null
	 * only after finish() has been called with nothing left to take. notifyAll wakes a producer
	 * that cachePage has blocked for lack of room.
	 */
	public synchronized DSSubReport nextPage() {
		DSSubReport page = null;
		do {
			if (this.pages.size() > 0)
				page = (DSSubReport) this.pages.elementAt(0);
			if (page == null) {
				if (this.finished)
					break;
				try {
					this.wait();
				} catch (InterruptedException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			} else {
				this.pages.removeElementAt(0);
			}

		} while (page == null);
		notifyAll();
		return page;
	}

	public synchronized DSSubReport getPage(int pageNum) throws JRStopEngineException {
		DSSubReport page = null;
		int size = this.pages.size();
		int startIndex = 0, endIndex = 0;
		if (size > 0) {
			endIndex = ((DSSubReport) this.pages.elementAt(size - 1)).getPageNum();
			startIndex = endIndex - size + 1;
		}

		// The queue is taken as consecutive page numbers ending at its last page. For example,
		// pages 5 to 7 give startIndex 5, so page 6 is at element 1.
		if ((pageNum) >= startIndex && pageNum <= endIndex) {
			return (DSSubReport) this.pages.elementAt(pageNum - startIndex);
		}
		// Without a temp file the call waits for the producer until the page is queued or finish()
		// is called. Pages are cached in page order, so the queue starts after the pages already
		// taken by nextPage; a page taken before is not queued again.
		if (!this.useTempFile) {
			do {
				// Example: after 10 pages have been cached with 3 still queued, the queue holds
				// pages 8 to 10, and page 9 maps to index 9-1-10+3 = 1.
				int index = pageNum - 1 - this.pageLengthes.size() + this.pages.size();
				page = index >= 0 && index < this.pages.size() ? (DSSubReport) this.pages.get(index) : null;
				if (page == null) {
					if (this.finished || index < 0)
						break;
					try {
						this.wait();
					} catch (InterruptedException e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
			} while (page == null);
			notifyAll();
		}
		else {// save cache for subReport
			// Asking for page 1 first writes the pages still queued through out and seeks the file
			// back to the start, so reading begins with the file holding all pages.
			if (pageNum == 1){
				try{
					RandomByteArrayOutputStream bos = new RandomByteArrayOutputStream(cachedBytes);
					PJFDataOutput dos = new PJFDataOutput(bos);
					DSSubReport aPage;
					for (int i = 0; i < this.pages.size(); i++) {
						aPage = (DSSubReport) this.pages.elementAt(i);
						aPage.write(dos);
						aPage = null;
					}
					out.write(bos.toByteArray());
					bos.close();
					bos = null;
					this.pages.removeAllElements();
					this.bufFile.seek(0L);
				}catch(java.io.IOException ie){
					if (JRLog.isError(2))
						JRLog.error(2, ie);
				}
			}
			this.pages.removeAllElements();
			this.cachedBytes = 0;
			// Sums the lengths of up to cacheSize pages starting at pageNum, never past the last
			// recorded page. For example, with cacheSize 100 and 250 pages, pageNum 201 sums pages
			// 201 to 250.
			for (int i = 0; i < this.cacheSize && (pageNum + i) <= this.pageLengthes.size(); i++) {
				this.cachedBytes += ((Integer) this.pageLengthes.elementAt(pageNum + i - 1)).intValue();
			}
			try {
				if (this.inputStream == null) {
				    this.inputStream = new FileBlockInputStream(bufFile);
				}
				this.inputStream.reset(cachedBytes);
				byte[] byteData = new byte[this.cachedBytes];
				this.inputStream.read(byteData);
				RandomByteArrayInputStream bais = new RandomByteArrayInputStream(byteData);
				PJFDataInput dis = new PJFDataInput(bais);
				for (int i = 0; i < this.cacheSize && (pageNum + i) <= this.pageLengthes.size(); i++) {
					// An int precedes each page's data in the stream and is read past before
					// DSSubReport.read.
					dis.readInt();
					page = new DSSubReport();
					page.read(dis, this.streamable);
					this.pages.addElement(page);
				}
				bais.close();
				bais = null;
				// The first page loaded is page pageNum, and that page becomes the result.
				page = (DSSubReport) this.pages.elementAt(0);
			} catch (java.io.IOException ie) {
				if (JRLog.isError(2))
					JRLog.error(2, ie);
			}
		}

		return page;
	}

	public boolean hasTemp() {
		return this.bufFile != null;
	}

	/**
	 * Set by finish() so that waiting readers stop and return null instead of waiting forever.
	 */
	boolean finished = false;

	public synchronized void finish()  {
		this.finished = true;
		notifyAll();
	}

	/**
	 * In in-memory mode, set only when cachePage must wait for room; size() reports it in that
	 * mode.
	 */
	int pageCount = 0;

	/**
	 * A full queue is either flushed to the temp file, which is created on first need, or waited
	 * on until a reader frees room. The page is then appended, waiting readers are woken, and its
	 * length is added to both the byte total and pageLengthes.
	 */
	public synchronized void cachePage(DSSubReport page) {
		if (this.pages.size() >= this.cacheSize) {//save to file
			if (this.useTempFile) {
    			if (this.bufFile == null) {
    				this.createTempStorage();
    			}
    			try{
    				// All queued pages are serialized into one buffer presized to their byte total
    				// and written in a single call.
    				RandomByteArrayOutputStream bos = new RandomByteArrayOutputStream(
    						this.cachedBytes);
    				PJFDataOutput dos = new PJFDataOutput(bos);
    				DSSubReport aPage;
    				for (int i = 0; i < this.cacheSize; i++) {// save all pages in queue
    					aPage = (DSSubReport) this.pages.elementAt(i);
    					aPage.write(dos);
    					aPage = null;
    				}
    				out.write(bos.toByteArray());
    				bos.close();
    				bos = null;
    				this.pages.removeAllElements();
    				this.cachedBytes = 0;
    			}catch(IOException ex){
    				if (JRLog.isError(2))
    					JRLog.error(2, ex);
    			}
			}
			else {// wait until the queue has room for this page
				this.pageCount = page.getPageNum();
				while (this.pages.size() >= this.cacheSize) {
					try {
						this.wait();
					} catch (Exception e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
			}
		}
		this.pages.addElement(page);
		notifyAll();
		int pageLength = page.length();
		this.cachedBytes += pageLength;
		this.pageLengthes.addElement(new Integer(pageLength));

	}

	public int size() {
		// With a temp file, this is the count of every page ever cached, not just the pages in
		// memory.
		if (this.useTempFile) {
			return this.pageLengthes.size();
		}
		else {
			return this.pageCount;
		}
	}

	/**
	 * Drops the queue and sets it to null, so no paging call may follow. If a temp file was
	 * created, it closes the output stream and the file and then deletes the file.
	 */
	public void clearMem() {
		if (this.pages != null)
			this.pages.clear();
		this.pages = null;
		if (this.storageFile != null) {//clear file storage
			try {
				if (out != null) {
					out.close();
				}
				this.bufFile.close();
				this.storageFile.delete();
			} catch (java.io.IOException ie){
				if (JRLog.isError(2))
					JRLog.error(2, ie);
			}
		}
	}

}
