/*
 * Exposes a bounded window of a RandomInputable as an InputStream: reset sets how many bytes may
 * still be read, optionally seeking the source first, and each read or skip counts against that
 * limit. Once the count reaches the limit, every read, skip and array read throws an IOException
 * instead of returning -1.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

public class FileBlockInputStream extends InputStream {
    private RandomInputable source;
    int available = 0;
    int read = 0;
    /**
     * コンストラクタ
     * Initialize fields
     */
    public FileBlockInputStream(RandomInputable src) {
        source = src;
    }

    public void reset(long position, int len) throws IOException {
        available = len;
        source.seek(position);
        read = 0;
    }
    /**
     * Leaves the source position where it is and only restarts the byte count.
     */
    public void reset(int len) throws IOException {
        available = len;
        read = 0;
    }

    @Override
	public int read() throws IOException {
        if(read < available){
            int read1 = source.read();
            read++;
            return read1;
        } else {
            throw new IOException("End of Stream");
        }
    }
    @Override
	public int available() throws IOException {
        return available-read;
    }
	@Override
	public long skip(long bytes) throws IOException {
		int l = available();
		if(l==0){
            throw new IOException("End of Stream");
		}
		// Clamps the request to what is left, e.g. skip(10) with 4 bytes left skips 4.
		long len = bytes < l ? bytes : l;
		read += len;
		return source.skipBytes((int)len);
	}
    
    @Override
	public int read(byte[] buffer) throws IOException {
        int l = available();
		int desired = buffer.length;
        if(l==0){
            throw new IOException("End of Stream");
        }
        // The array read never asks the source for more than remains, so with 3 bytes left a
        // 10-byte buffer receives at most 3.
        int len = desired < l ? desired : l;
        read +=  len;
        return source.read(buffer,0,len);
    }

    @Override
	public int read(byte[] buffer,int offset,int desired) throws IOException {
        int l = available();
        if(l==0){
            throw new IOException("End of Stream");
        }
        int len = desired < l ? desired : l;
        read +=  len;
        return source.read(buffer,offset,len);
    }
}
