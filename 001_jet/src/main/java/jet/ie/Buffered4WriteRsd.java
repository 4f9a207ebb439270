/*
 * Writes bytes as a run of blocks for Buffered4ReadRsd: data gathers in a 4096-byte buffer, and
 * each full buffer goes out as an int length followed by the bytes, gzipped when compressed.
 * finish must be called last to write the final block.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

public class Buffered4WriteRsd {
    
    public static final int BUFFERSIZE = 4*1024;
    private int position = -1;
    private byte[] buffer = new byte[BUFFERSIZE];
    
    private boolean compressed = false;
    private DataOutput output ;

    public Buffered4WriteRsd(DataOutput output, boolean isCompressed) {
    	this.output = output;
    	this.position = 0;
    	this.compressed = isCompressed;
    }
    
    /**
     * Big-endian, with a capacity check before each byte, so an int may be split across two
     * blocks.
     */
    public void putInt(int i) throws IOException{
        ensureCapacity(position);
        buffer[position++]  = (byte) (i>>24);
        ensureCapacity(position);
        buffer[position++]  = (byte) (i>>16);
        ensureCapacity(position);
        buffer[position++]  = (byte) (i>>8);
        ensureCapacity(position);
        buffer[position++]  = (byte) (i>>0);
    }
    
    private void flush() throws IOException{
    	// The whole 4096-byte array is written whatever the position, so a partly filled final
    	// block still goes out at full size, which the reader's fixed-size refill expects.
    	this.position = 0;
    	if(compressed){
    		byte[] zippedBuffer =  ZipToolkit.GZip(buffer);
    		int len =zippedBuffer.length;
    		output.writeInt(len);
    		output.write(zippedBuffer);
    	}else{
    		int len =buffer.length;
    		output.writeInt(len);
    		output.write(buffer);
    	}
    }
    
    private void ensureCapacity(int capacity  ) throws IOException{
        // A full buffer is flushed only when the next byte arrives, so a write that ends exactly
        // at 4096 leaves the flush to the next put or to finish.
        if(capacity == BUFFERSIZE){
            flush();
        }
    }

    public void putBytes(byte[] cloneByteArray ,int divisionBoundary) throws IOException{
        for(int i =0;i<divisionBoundary;i++){   
            ensureCapacity(this.position);
            this.buffer[this.position++] = cloneByteArray[i];
        }
    }
    
    //append a block to the strem file,sometimes the buffer block is less than BUFFERSIZE 
    //so it should append one more
    public void finish() throws IOException{
    	flush();
    }
}
