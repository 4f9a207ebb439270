/*
 * Reads the block stream that Buffered4WriteRsd writes: each block is an int length followed by
 * that many bytes, gzipped when compressed. The constructor loads the first block into the buffer,
 * and readInt and stuffData then take bytes one at a time, loading the next block whenever the
 * buffer is used up.
 */
package jet.ie;

import java.io.DataInput;
import java.io.IOException;

public class Buffered4ReadRsd {
    private static int BUFFER_SIZE = 4096;
    private int position = -1;
    private byte[] buffer = new byte[BUFFER_SIZE];
    private DataInput input;
    private boolean compressed;

    Buffered4ReadRsd(DataInput theStream,boolean isCompress) throws IOException{
        this.input = theStream;
        this.compressed = isCompress;
        fillBuffer();
    }
    
    public byte[] stuffData(byte[] buf,int bufSize ) throws IOException{   
        for(int i =0;i<bufSize;i++){    
            // The check runs before every byte, so data that spans two blocks is still read in
            // order.
            ensureAvailable(this.position);
            buf[i] = buffer[this.position++];
        }
        return buf ;
    }
    
    public final int readInt() throws IOException {  
        ensureAvailable(this.position);
        int ch1 = buffer[this.position++];
        ensureAvailable(this.position);
        int ch2 = buffer[this.position++];
        ensureAvailable(this.position);
        int ch3 = buffer[this.position++];
        ensureAvailable(this.position);
        int ch4 = buffer[this.position++];
        // Big-endian: bytes 0x00 0x00 0x01 0x2C give 300; only ch1 is left unmasked because its
        // sign bits are shifted out.
        return ((ch1 << 24) | ((ch2&0xff) << 16) | ((ch3&0xff) << 8) | (ch4&0xff));
    }
    private void ensureAvailable( int thePosition ) throws IOException{
         // Refills only on reaching exactly 4096, so each block must decode to at least 4096
         // bytes, as the writer's full-size blocks do.
         if(thePosition == BUFFER_SIZE){
            fillBuffer();  
        }
    }
    
    private void fillBuffer() throws IOException{      
        this.position = 0;  
        int len = input.readInt();
    	if(compressed){
    	    byte[] b = new byte[len];
            input.readFully(b,0,len);
    	    buffer = ZipToolkit.UnGZip(b);
    	}else{
    		input.readFully(buffer,0,len);
    	}
    }
}
