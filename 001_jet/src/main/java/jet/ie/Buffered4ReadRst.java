/*
 * Reads records from the layout Buffered4WriteRst writes: at baseOffset+blockOffset sits an int
 * length and then a 30720-byte block, gzipped when compressed. getRecordDataSize loads the block
 * named by a record's offset unless it is already held, then reads the record's leading int at the
 * given position. stuffRecordData copies the bytes that follow, moving into the next block when
 * the buffer runs out.
 */
package jet.ie;

import java.io.IOException;

import jet.util.RandomInputable;

public class Buffered4ReadRst {
    private byte[] buffer = new byte[30720];
    private RandomInputable input;
    private int blockSize =0;
    private long baseOffset;
    /**
     * -1 matches no offset, so the first getRecordDataSize call always loads a block.
     */
    private long blockOffset = -1;
    private boolean compressed = true;
    private int bufferPos ;
    
    public Buffered4ReadRst(RandomInputable theStream, long baseOffset, boolean isCompress) throws IOException{
    	this.compressed =  isCompress;
    	this.input = theStream;
    	this.baseOffset = baseOffset;
		bufferPos = 0;
    }

	public byte[] stuffRecordData(byte[] buf, int offset, int bufSize,
			long blockSize) throws IOException {
		for (int i = 0; i < bufSize; i++) {
			ensureAvailable(this.bufferPos);
			buf[i] = buffer[this.bufferPos++];
		}
		return buf;
	}

	public  final int getRecordDataSize(long blockOffset,  int thePosition) throws IOException {
		if(this.blockOffset != blockOffset){
			fillBuffer(baseOffset+blockOffset);
		}
		this.bufferPos = thePosition;
    	ensureAvailable(this.bufferPos);
    	int ch1 = buffer[this.bufferPos++];
        ensureAvailable(this.bufferPos);
        int ch2 = buffer[this.bufferPos++];
        ensureAvailable(this.bufferPos);
        int ch3 = buffer[this.bufferPos++];
        ensureAvailable(this.bufferPos);
        int ch4 = buffer[this.bufferPos++];
        return ((ch1 << 24) | ((ch2&0xff) << 16) | ((ch3&0xff) << 8) | (ch4&0xff));
	}
    
    private void ensureAvailable( int thePosition ) throws IOException{
        if(thePosition >= 30720){         
			// The next block starts after this one's data and its 4-byte length; e.g. a block at 0
			// with blockSize 900 is followed by one at 904.
			fillBuffer(baseOffset+blockOffset + blockSize +4);
			this.bufferPos =  thePosition  - 30720;
        }
    }
    
    private void fillBuffer(long offset) throws IOException{  
		input.seek(offset);
		// Kept relative to baseOffset so it compares directly with the offsets passed to
		// getRecordDataSize.
		this.blockOffset = input.getPosition() - baseOffset;
	    this.blockSize = input.readInt(); 
	    if(compressed){
			byte[] b = new byte[blockSize];
			input.readFully(b,0,blockSize);
			buffer = ZipToolkit.UnGZip(b);
			b = null;
		}else{
			input.readFully(buffer, 0, blockSize);
		}

    }
}
