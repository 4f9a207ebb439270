/*
 * Spills pages to a growing set of temporary files and reads or overwrites them by byte address.
 * Each file spans a power of two bytes, so an address splits into a file number (the bits above
 * fileSizeBits) and an offset (the bits kept by fileOffsetMask). sequenceWrite appends through one
 * stream, while seek followed by randomWrite or RandomRead works on any file.
 */
package jet.dataengine8.util.dataswap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.util.DSLog;
import jet.util.TempFile;

public class CacheFiles implements ICacheFiles {
	static DSLog logger = DSLog.getDSLog(CacheFiles.class.getName());
	/**
	 * tempFiles and randomAccessFiles are parallel lists: entry i of each belongs to file number
	 * i.
	 */
	private List tempFiles;
	private List randomAccessFiles;
	private final int fileSizeBits;
	private final long pagesPerFile;
	private final long maxFileSize;
	private final long fileOffsetMask;
	private String filePrefix = "DataCache";
	private String tempDir;
	private String fileSuffix;
	
	private OutputStream currentStream;
	long pagesWritten = 0;
	private long position;
	public CacheFiles( CacheAttributes attributes) throws IOException {
		tempDir = attributes.getTemFileDiskPath2();
		fileSuffix = "tem";
		
		// Example: a max length of 1,000,000 gives 19 bits, so each file is 524,288 bytes and,
		// with 4 KB pages, pagesPerFile is 128.
		fileSizeBits = bitsFor(attributes.getMaxFileLength());
		fileOffsetMask = (1L << fileSizeBits) - 1;
		maxFileSize = 1L << fileSizeBits;
		pagesPerFile = maxFileSize / (attributes.getDataPageSize()*1024);
		
		tempFiles = new ArrayList();
		randomAccessFiles = new ArrayList();
		
		currentStream = openNewFile();
	}
	
	// largest n with 2^n <= maxLength
	private static int bitsFor(long maxLength) {
		for (int n = 0; n < 62; n++) {
			if ((1L << n) > maxLength) { 
				return n - 1;
			}
		}
		return 64 - 1;
	}

	public void sequenceWrite(byte[] page) throws IOException {
		// Rolls over once the current file holds pagesPerFile pages, so the sequential pages line
		// up with file boundaries.
		if (pagesWritten == pagesPerFile) {
			currentStream.close();
			currentStream = openNewFile();
			pagesWritten = 0;
		}
		currentStream.write(page);
		++pagesWritten;
	}
	
	private OutputStream openNewFile() throws IOException {
		TempFile temPath = new TempFile(tempDir,filePrefix, fileSuffix);
		File temFile = temPath.createTempFile();
		
		if(logger.isDebugEnabled())
			logger.externalDebug(6023, new Object[] {" [" +temFile.toString() + "]"});
		
		temFile.deleteOnExit();
		tempFiles.add(temFile);
		OutputStream out = new FileOutputStream(temFile);
		// A second handle on the same file serves random access while the stream appends.
		RandomAccessFile raf = new RandomAccessFile(temFile, "rw");
		randomAccessFiles.add(raf);
		return out;
	}

	public void seek(long filePosition) {
		this.position = filePosition;
	}

	public void randomWrite(byte[] data) throws IOException {
		
		// Example with 19 bits: position 1,048,676 gives file 2 at offset 100; a file number past
		// the end opens just one new file.
		int whichFile = (int)(position >> fileSizeBits);
		
		if (whichFile >= randomAccessFiles.size()) {
			currentStream.close();
			currentStream = openNewFile();
			pagesWritten = 0;
		}
		
		RandomAccessFile raf = (RandomAccessFile)randomAccessFiles.get(whichFile);
		raf.seek(position & fileOffsetMask);
		raf.write(data);
	}

	public void RandomRead(byte[] data) throws IOException {
		RandomAccessFile raf = (RandomAccessFile)randomAccessFiles.get((int)(position >> fileSizeBits));
		raf.seek(position & fileOffsetMask);
		raf.read(data);
	}

	public void close() {
		int size = randomAccessFiles.size();
		for (int i = 0; i < size; ++i) {
			RandomAccessFile ra = (RandomAccessFile)randomAccessFiles.get(i);
			try {
				ra.close();
			} catch (IOException e) {
			}
		}
		try {
			currentStream.close();
		} catch (IOException e) {
		}
		// Files are deleted only after all handles are closed, and errors while closing are
		// ignored.
		size = tempFiles.size();
		for (int i = 0; i < size; ++i){
			File tempFile = (File)tempFiles.get(i);
			if(logger.isDebugEnabled())
				logger.externalDebug(6024, new Object [] {" [" +tempFile.toString() + "]"});
			tempFile.delete();
		}
		randomAccessFiles = null;
		tempFiles = null;
		currentStream = null;
	}

}
