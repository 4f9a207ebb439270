/*
 * Reads records page by page from a random-access input and feeds them into the DbBuffer
 * machinery, loading each page the first time one of its rows is refreshed and each row's blob
 * columns on demand. The constructor takes the input's current position as the base of the page
 * blocks, each blockSize bytes long, and rejects a server record size that differs from the
 * model's. refreshRecord checks localPages; on a miss, getRecordBlock reads the block, which is
 * either copied into the temp file at the page's offset or parsed into a DbPage, and the page is
 * then marked local. loadBlobs, guarded per row by blobLoaded, fetches each blob through
 * getBlobStream and writes it to that column's blob file or stores its bytes in the page's column.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.dataengine.util.DSLog;
import jet.util.RandomInputable;

/**
 * 与DbBuffer对应的类,按页从RST输入中读取记录及blob数据
 *
 */
public class RSTDbBuffer extends DbBuffer {
	private static DSLog logger = DSLog.getDSLog(RSTRecord.class.getName());
	
	/** 该缓冲已读取的页号*/
	protected Vector localPages = new Vector();

	int pendingRow = -1;
	// Used for read the first page only once.
	boolean appending = true;
	/**记录页和blob数据所在的输入*/
	private RandomInputable cacheFile;
	/**每个blob列的数据在输入中的起始偏移量*/
	private long[] blobOffsets;
	/** 每页记录的字节数*/
	private int blockSize;
	/**总记录数 */
	private int recordCount = 0;
	/** 输入中记录页数据开始的位置*/
	private final long blobBase;
	/**每条记录的blob是否已经加载*/
	private boolean[] blobLoaded;
	/**
	 * Scratch buffer that copyStream reuses for every copy, so data moves at most 1024 bytes per
	 * read.
	 */
	private byte[] copyBuffer = new byte[1024];

	/**
	 * @param bufferModel
	 * @param recordPerPage 
	 * @param serverRecordSize 服务端传来的记录大小,须和客户端算出来的size相同
	 * @param currentEnd 已有的记录数
	 * @param blockSize 每页的字节数
	 * @param cacheToFile 
	 * @param blobOffsets
	 * @param cacheFile
	 * @throws IOException
	 */
	public RSTDbBuffer(DbRecordModel bufferModel, int recordPerPage, int serverRecordSize, int currentEnd,int blockSize,boolean cacheToFile,long blobOffsets[],RandomInputable cacheFile) throws IOException {
		super(false, bufferModel, new Hashtable(3), 0, recordPerPage, 4);

		// to decide to cache in the memory or local disk file.
		this.cacheToFile = cacheToFile;

		initFile();

		this.blobOffsets = blobOffsets;

		this.bNeedWaitFetch = false;
		// Both counters start at the number of records already present; getRecordCount reports
		// recordCount.
		this.currentEnd = this.recordCount = currentEnd;
		this.cacheFile = cacheFile;
		this.blockSize = blockSize;
		this.recordPerPage = recordPerPage;
		// The input must already sit at the first page block, because page n is later read from
		// blobBase + blockSize * n.
		blobBase = this.cacheFile.getPosition();
		// A mismatch would make page bytes parse with the wrong layout, so construction fails here
		// instead.
		if(serverRecordSize !=this.getRecordSize()){
			throw new RuntimeException("Error record size! Server is : "+serverRecordSize+" , client is : "+this.getRecordSize());
		}

		if (cacheToFile) {
			if (bufFile == null) {
				createTempFile();
			}
			// Moves the temp file pointer past the page holding currentEnd, e.g. record size 40,
			// 100 per page and currentEnd 250 give 40 * 100 * 3 = 12000; the long cast keeps the
			// product from overflowing int.
			bufFile.seek((long) serverRecordSize * recordPerPage * (currentEnd / recordPerPage + 1));
		}

		// The flags exist only when there are blob columns, and loadBlobs returns before indexing
		// them when the count is zero; row indices must stay below currentEnd.
		if( getBlobCount() != 0)
			blobLoaded = new boolean[currentEnd];

		finish();
	}


	public int getRecordCount() {
		return recordCount;
	}



	/**
	 * @param rec	record
	 * @param refreshLongVariable 是否加载blob
	 */
	public synchronized void refreshRecord(Record rec, boolean refreshLongVariable) {
		// thePageNum is the page number of the record.
		int thePageNum = this.getPageNumberByRowNumber(rec.getRecordIndex());

		int recordIdx = rec.getRecordIndex();
		// Check here is for in order to optimize
		if (isLocal(thePageNum)) {
			// 页已在本地,只加载该记录的blob
			try {
				// In file mode the page already lives in the temp file, so no page is passed; in
				// memory mode the DbPage is passed so blob bytes can be set on its columns.
				if(cacheToFile)
					loadBlobs(recordIdx,null);
				else
					loadBlobs(recordIdx,getPageOfTheRow(recordIdx));
			} catch (IOException e) {
				// A failed blob load is only logged and the base refresh still runs.
				logger.debug("when refresh record occur error:"+e.getMessage()+". record index:"+recordIdx);
			}
			super.refreshRecord(rec,refreshLongVariable);

		} else {
			InputStream stream;
			try {
				stream = this.getRecordBlock(rec.getRecordIndex());

				if (bufFile == null)
					createTempFile();

				if(cacheToFile)
				synchronized (bufFile) {

					// Byte offset of the page in the temp file, e.g. record size 40, 100 per page,
					// page 2 gives 8000.
					long seekIndex = (long) getRecordSize() * recordPerPage * thePageNum;

					bufFile.seek(seekIndex);

					copyStream(stream, bufFile);
					// don't forget read the first page because it is in the memory
					if (appending) {
						lastPage.readFromFile(bufFile);
						appending = false;
					}
					loadBlobs(rec.getRecordIndex(),null);
				}else{
					DbPage aPage;
					// Page 0 while still appending refills the first page already held in
					// lastPage; any other page becomes a new DbPage handed to cacheThePage.
					if(!( thePageNum==0 && appending && lastPage!=null)){
					aPage= new DbPage(this, thePageNum);
					aPage.read(new DataInputStream(stream));
					cacheThePage(aPage);
					}else{
						lastPage.read(new DataInputStream(stream));
						appending = false;
						aPage=lastPage;
					}
					
					loadBlobs(rec.getRecordIndex(),aPage);
				}
				// Runs only after the page and this row's blobs are in place.
				super.refreshRecord(rec,refreshLongVariable);

				// don't forget mark the page to be local. otherwise there will be problems.
				this.localPages.addElement(new Integer(thePageNum));
			} catch (IOException e) {
				logger.debug("when refresh record occur error:"+e.getMessage()+". record index:"+recordIdx);
			}
		}
		return;
	}




	/**
	 * 获取一个page对应的stream
	 * 
	 * @param rowRef
	 * @return 该行所在页的数据,出错时为null
	 */
	private InputStream getRecordBlock(int rowRef) {
		// Row 250 with 100 records per page maps to page 2, read from blobBase + 2 * blockSize.
		int pageNumber = rowRef/recordPerPage;
		// Seek and read must stay paired on the shared input, so they run under its lock.
		synchronized (cacheFile) {
			try {
				cacheFile.seek(blobBase + (long) blockSize * pageNumber);

				
				byte[] buffer = new byte[blockSize];
				cacheFile.read(buffer);

				return new ByteArrayInputStream(buffer);
			} catch (IOException e) {
				logger.debug("when get record data stream occur error:"+e.getMessage()+". record index:"+rowRef);
				return null;
			}
		}
	}

	private void loadBlobs(int rowRef,DbPage aPage) throws IOException {
		Vector blobFiles = this.getBlobFiles();
		// The flag is set before any reading, so a row whose blob load throws is not attempted
		// again.
		if (this.getBlobCount() == 0 || blobLoaded[rowRef])
			return;
		blobLoaded[rowRef] = true;
		long[] blobPos = this.getBlobEntrys(rowRef);

		DbColumn[] blobCols = null;
		if(aPage!=null)
			blobCols = aPage.getBlobColumns();
		
		if (blobPos != null)
			for (int i = 0; i < blobPos.length; i++) {
				// Each blob sits at its column base blobOffsets[i] plus the row's entry
				// blobPos[i], as a length prefix followed by the data.
				InputStream blobStream = this.getBlobStream(blobOffsets[i], blobPos[i]);
				if (cacheToFile) {
					// File mode copies the prefixed blob into column i's blob file at the same
					// relative offset blobPos[i].
					RandomAccessFile blobFile = (RandomAccessFile) blobFiles.elementAt(i);
					try {
						blobFile.seek(blobPos[i]);
						copyStream(blobStream, blobFile);
					} catch (IOException e) {
						throw new RuntimeException("when get blob occur error:" + e.getMessage());
					}
				} else {
					DataInputStream inputStream;
					inputStream = new DataInputStream(blobStream);
					int length = inputStream.readInt();
					// A length beyond the bytes actually read fails with IOException instead of
					// allocating an oversized array.
					if (length < 0 || length > inputStream.available()) {
						throw new IOException("Invalid blob length: " + length + ". record index:" + rowRef);
					}
					byte[] values = new byte[length];
					inputStream.readFully(values);
					((DbLongVariable) blobCols[i]).setByteRow(values, rowRef);
				}
			}
	}



	private InputStream getBlobStream(long base, long offset) {

		long pos = base + offset;
		try {
			cacheFile.seek(pos);
			int length = cacheFile.readInt();
			// The upper bound keeps length + 4 from overflowing int.
			if (length < 0 || length > Integer.MAX_VALUE - 4) {
				throw new IOException("Invalid blob length: " + length);
			}
			byte[] bytes = new byte[length + 4];
			// Seeks back so the returned stream starts at the length prefix, which loadBlobs reads
			// again in memory mode.
			cacheFile.seek(pos);
			cacheFile.read(bytes);
			return new ByteArrayInputStream(bytes);
		} catch (IOException e) {
			throw new RuntimeException("when get blob occur error:" + e.getMessage());
		}

	}


	/**
	 * Copies to the end of the stream, writing from wherever the caller last seeked outputFile.
	 */
	private void copyStream(InputStream inputStream, RandomAccessFile outputFile) throws IOException {
		int len;
		while ((len = inputStream.read(copyBuffer)) != -1) {
			outputFile.write(copyBuffer, 0, len);
		}
	}




	/**
	 * Linear search through the Vector of boxed page numbers.
	 */
	private final boolean isLocal(int pageNum) {
		return localPages.contains(new Integer(pageNum));
	}



}
