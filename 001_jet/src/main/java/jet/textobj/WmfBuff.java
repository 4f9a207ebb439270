/*
 * Parses a record stream as soon as it is constructed. It reads the header fields, then walks the
 * records, skipping every one except the stretched DIB record, whose source and destination fields
 * and bitmap it keeps. The getters report the last such record parsed; if none was found,
 * memImgSrc stays null and the coordinates stay zero. A header read failure is logged and parsing
 * continues, while an IOException while reading records ends parsing silently.
 */
package jet.textobj;

import java.awt.image.MemoryImageSource;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.BitmapReader;

public class WmfBuff {
  short type, headerSize, version, numObjects, numParams;
  int fileSize, maxRecord;
  MemoryImageSource memImgSrc = null;
  ByteFromCharBufStream stream;
  private static JRLogger logger = JRLogger.getLogger( WmfBuff.class.getName() );
  int rasterOp;
  short colorUsage, srcHeight, srcWidth, srcY, srcX, destHeight, destWidth, destY, destX;

  public WmfBuff( ByteFromCharBufStream stream ) {
    this.stream = stream;
    // Parsing runs inside the constructor, so the getters are ready right after construction.
    readRecords();
  }

  private void readHeader() {
    try {
      type = stream.readShort();
      headerSize = stream.readShort();
      version = stream.readShort();
      fileSize = stream.readInt();
      numObjects = stream.readShort();
      maxRecord = stream.readInt();

      numParams = stream.readShort();
    } catch ( IOException exc ) {
      if ( logger.isErrorEnabled() ) {
        // The failure is logged but not rethrown, so readRecords still walks whatever follows in
        // the stream.
        logger.error( "", exc );
      }
    }
  }

  public short getDestY() {
    return destY;
  }

  public short getDestX() {
    return destX;
  }

  public short getDestHeight() {
    return destHeight;
  }

  public short getDestWidth() {
    return destWidth;
  }

  public MemoryImageSource getMemImgSrc() {
    return ( memImgSrc );
  }

  void readRecords() {
    readHeader();
    try {
      // reads records until the stream ends
      while ( true ) {
        // The upper bound in the check below keeps recordSize * 2 from overflowing in the skip.
        int recordSize = stream.readInt();
        // a record holds at least its size and function number (3 words)
        if ( recordSize < 3 || recordSize > Integer.MAX_VALUE / 2 ) {
          return;
        }
        short functionNumber = stream.readShort();
        // 3907 is the stretched DIB record; every other record is skipped
        if ( functionNumber != 3907 ) {
          // Sizes count 2-byte words, and the size and function number already took six bytes, so
          // a 5-word record skips 5 * 2 - 6 = 4 bytes.
          stream.skipBytes( recordSize * 2 - 6 );

        } else {
          rasterOp = stream.readInt();
          colorUsage = stream.readShort();
          srcHeight = stream.readShort();
          srcWidth = stream.readShort();

          srcY = stream.readShort();
          srcX = stream.readShort();

          destHeight = stream.readShort();
          destWidth = stream.readShort();

          destY = stream.readShort();
          destX = stream.readShort();

          // The next loop pass reads from wherever BitmapReader leaves the stream, so the reader
          // must consume the rest of this record.
          memImgSrc = ( new BitmapReader( stream ) ).getMemImgSrc();
        }
      }

    } catch ( IOException exc ) {
      // The loop exits only here or at the size check; fields parsed before the exception are
      // kept.
      return;
    }
  }
}
