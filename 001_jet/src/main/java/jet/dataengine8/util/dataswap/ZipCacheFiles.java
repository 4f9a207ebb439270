/*
 * Implements ICacheFiles by deflating each page and spreading the compressed pages over temporary
 * files of fileSize logical bytes each. sequenceWrite streams pages to the current file and
 * records each page's compressed offset and length in two tables indexed by page number. seek sets
 * a logical position, and randomWrite and RandomRead split it into a file number and a page
 * number. Those two methods work through a RandomAccessFile on the same file. close shuts every
 * handle and deletes the files.
 */
package jet.dataengine8.util.dataswap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.dataengine.util.DSLog;
import jet.util.TempFile;

public class ZipCacheFiles
  implements ICacheFiles
{
  static DSLog log = DSLog.getDSLog(CacheFiles.class.getName());
  private String tempDir;
  private String fileSuffix;
  private String filePrefix;
  private OutputStream currentOutput;

  long pagesInCurrentFile = 0L;

  int pageCount = 0;
  private List randomAccessFiles;
  private final long fileSize;
  private final int fileBits;
  private final long fileMask;
  private final long pagesPerFile;
  private long position;
  private List tempFiles;
  private final byte[] compressBuffer;
  private final byte[] writeBuffer;
  private final byte[] readBuffer;
  private long[] pageOffsets;
  private int[] pageLengths;
  /**
   * Counts the compressed bytes that sequenceWrite has put in the current file, so it is the
   * offset of the next page there. It is reset whenever sequenceWrite starts a new file.
   */
  private long totalBytes = 0L;

  /**
   * The base-2 exponent of the page size, rounded up and at least 10. A logical position shifted
   * right by it gives the page number.
   */
  private int pageShift;

  public ZipCacheFiles(CacheAttributes attr)
    throws IOException
  {
    int dataPageSize = attr.getDataPageSize();

    System.out.println("Each page size :" + dataPageSize + "K");

    // getDataPageSize is in kilobytes, so 64 becomes 65536 bytes, for which pageBits gives 16.
    dataPageSize *= 1024;

    this.pageShift = pageBits(dataPageSize);

    // A page that does not shrink comes out of deflate a little longer than it went in, so the
    // buffers for compressed pages leave room for deflate's block headers.
    this.compressBuffer = new byte[dataPageSize + dataPageSize / 1024 + 64];
    this.writeBuffer = new byte[dataPageSize + dataPageSize / 1024 + 64];
    this.readBuffer = new byte[dataPageSize + dataPageSize / 1024 + 64];

    this.filePrefix = "ZipDataCache";
    this.tempDir = attr.getTemFileDiskPath2();

    this.fileSuffix = "tem";
    // The maximum file length rounds down to a power of two. For example, 3,000,000 gives 21 bits
    // and a fileSize of 2,097,152, which holds 32 pages of 64K.
    this.fileBits = fileBits(attr.getMaxFileLength());
    this.fileMask = ((1L << this.fileBits) - 1L);
    this.fileSize = (1L << this.fileBits);
    this.pagesPerFile = (this.fileSize / (attr.getDataPageSize() * 1024));

    this.tempFiles = new ArrayList();
    this.randomAccessFiles = new ArrayList();
    this.currentOutput = newTempFile();
    this.pageOffsets = new long[1024];
    this.pageLengths = new int[1024];
  }

  /**
   * Returns the exponent of the largest power of two not above fileLength, and -1 for zero.
   * Lengths of 2^61 or more end the loop and get 63.
   */
  private static int fileBits(long fileLength) {
    for (int i = 0; i < 62; i++) {
      if (1L << i > fileLength) {
        return i - 1;
      }
    }
    return 63;
  }

  @Override
  public void sequenceWrite(byte[] bytes)
    throws IOException
  {
    // The rollover happens before writing: a file that already holds pagesPerFile pages is closed
    // for appends only when the next page arrives.
    if (this.pagesInCurrentFile == this.pagesPerFile) {
      this.currentOutput.close();
      this.currentOutput = newTempFile();
      this.pagesInCurrentFile = 0L;
      this.totalBytes = 0L;
    }

    // A fresh Deflater per page makes every page its own zlib stream, so each page can later be
    // inflated alone.
    Deflater deflater = new Deflater();
    deflater.setInput(bytes);
    deflater.finish();

    int compressLength = deflater.deflate(this.compressBuffer);
    this.currentOutput.write(this.compressBuffer, 0, compressLength);

    this.pagesInCurrentFile += 1L;

    // Offsets are counted in compressed bytes within the current file, and the tables are indexed
    // by the global page count.
    ensureCapacity(this.pageCount);
    this.pageOffsets[this.pageCount] = this.totalBytes;
    this.totalBytes += compressLength;
    this.pageLengths[this.pageCount] = compressLength;

    this.pageCount += 1;
  }

  /**
   * Each file is opened twice: a stream for appends, and a random-access handle for in-place
   * rewrites, appends of grown pages and reads.
   */
  private OutputStream newTempFile() throws IOException {
    TempFile tempFile = new TempFile(this.tempDir, this.filePrefix, this.fileSuffix);
    File file = tempFile.createTempFile();

    String fileString = file.toString();
    log.externalDebug(6023, new Object[] { " [" + fileString + "]" });
    file.deleteOnExit();
    this.tempFiles.add(file);

    FileOutputStream output = new FileOutputStream(file);
    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
    this.randomAccessFiles.add(randomAccessFile);
    return output;
  }

  @Override
  public void seek(long position)
  {
    this.position = position;
  }

  @Override
  public void randomWrite(byte[] bytes)
    throws IOException
  {
    // The file number is the position's high bits. With 21 file bits, position 5,000,000 falls in
    // file 2.
    int fileNumber = (int)(this.position >> this.fileBits);
    // A position past the last file opens a new one, which also becomes sequenceWrite's append
    // target.
    if (fileNumber >= this.randomAccessFiles.size()) {
      this.currentOutput.close();
      this.currentOutput = newTempFile();
      this.pagesInCurrentFile = 0L;
    }

    RandomAccessFile randomAccessFile = (RandomAccessFile)this.randomAccessFiles.get(fileNumber);
    // The tables are indexed by global page number, as sequenceWrite fills them.
    int page = (int)(this.position >> this.pageShift);

    ensureCapacity(page);

    Deflater deflater = new Deflater();
    deflater.setInput(bytes);
    deflater.finish();

    int compressLength = deflater.deflate(this.writeBuffer);

    // A page is overwritten in place only when the new compressed form fits the old slot.
    // Otherwise it is appended to the end of its own file.
    if (compressLength <= this.pageLengths[page]) {
      // Shrinking the recorded length means a later write is compared against this smaller size,
      // not against the original slot.
      this.pageLengths[page] = compressLength;

      randomAccessFile.seek(this.pageOffsets[page]);

      randomAccessFile.write(this.writeBuffer, 0, compressLength);
    }
    else {
      // The file's current length is its end, so the grown page goes there and its old bytes stay
      // unused.
      this.pageOffsets[page] = randomAccessFile.length();
      randomAccessFile.seek(this.pageOffsets[page]);
      randomAccessFile.write(this.writeBuffer, 0, compressLength);
      this.pageLengths[page] = compressLength;
    }
  }

  @Override
  public void RandomRead(byte[] bytes)
    throws IOException
  {
    int fileNumber = (int)(this.position >> this.fileBits);

    RandomAccessFile randomAccessFile = (RandomAccessFile)this.randomAccessFiles.get(fileNumber);

    int page = (int)(this.position >> this.pageShift);

    int length = this.pageLengths[page];

    randomAccessFile.seek(this.pageOffsets[page]);

    randomAccessFile.read(this.readBuffer, 0, length);

    Inflater inflater = new Inflater();

    inflater.setInput(this.readBuffer, 0, length);
    try {
      inflater.inflate(bytes);
    } catch (DataFormatException e) {
      assert (false);
    }
    inflater.end();
  }

  @Override
  public void close()
  {
    // Each close is wrapped on its own, so one failing handle does not stop the others from
    // closing or the files from being deleted.
    int randomAccessFilesSize = this.randomAccessFiles.size();

    for (int i = 0; i < randomAccessFilesSize; i++) {
      RandomAccessFile randomAccessFile = (RandomAccessFile)this.randomAccessFiles.get(i);
      try
      {
        randomAccessFile.close();
      } catch (IOException localIOException) {
      }
    }
    try {
      this.currentOutput.close();
    } catch (IOException localIOException1) {
    }
    int length = this.tempFiles.size();
    for (int i = 0; i < length; i++) {
      File tempFile = (File)this.tempFiles.get(i);
      String fileString = tempFile.toString();
      log.externalDebug(6025, new Object[] { " [" + fileString + "]" });

      tempFile.delete();
    }

    // With the lists and stream set to null, any later read or write throws NullPointerException.
    this.randomAccessFiles = null;
    this.tempFiles = null;
    this.currentOutput = null;
  }

  /**
   * Smallest power-of-two exponent at or above pageSize, starting from 10. For example, 65536
   * gives 16, 3000 gives 12 and 1000 gives 10.
   */
  private static int pageBits(int pageSize)
  {
    int bits = 10;
    while (bits < 32) {
      if (1 << bits >= pageSize) return bits;
      bits++;
    }
    return 31;
  }

  /**
   * Grows both tables together to one and a half times plus one (1024 slots become 1537), or
   * straight to index+1 if that is larger. New slots hold length 0, so a randomWrite to a page
   * never written always appends.
   */
  public void ensureCapacity(int index)
  {
    int pageOffsetsLength = this.pageOffsets.length;
    if (index >= pageOffsetsLength) {
      long[] oldOffsets = this.pageOffsets;
      int[] oldLengths = this.pageLengths;

      int newLength = pageOffsetsLength * 3 / 2 + 1;
      if (newLength <= index) {
        newLength = index + 1;
      }
      this.pageOffsets = new long[newLength];
      this.pageLengths = new int[newLength];

      System.arraycopy(oldOffsets, 0, this.pageOffsets, 0, oldOffsets.length);
      System.arraycopy(oldLengths, 0, this.pageLengths, 0, oldLengths.length);
    }
  }
}
