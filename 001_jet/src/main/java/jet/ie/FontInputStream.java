package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

/**
 * InputStream over a RandomInputable limited to a given length. A bulk read or skip that returns 0
 * is treated as end of stream.
 */
class FontInputStream extends InputStream {
	RandomInputable source;
	int length;
	int position = 0;
	public FontInputStream(RandomInputable input, int i) {
		this.source = input;
		this.length = i; 
	}
	
	public int available() throws IOException {
		return this.length - this.position;
	}

	public void close() throws IOException {
	}

	public void mark(int readlimit) {
	}
	
	public boolean markSupported() {
		return false;
	}
	
	/**
	 * The position is advanced by one for each byte read.
	 */
	public int read() throws IOException {
		int i = this.source.read();
		if (i == -1) {
			position = length;
		} else {
			position++;
		}
		return i;
	}
	
	public int read(byte[] b) throws IOException {
		int i = this.source.read(b);
		if (i == 0) {
			i = -1;
		}
		if (i == -1) {
			position = length;
		} else {
			position += i;
		}
		return i;
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		int i = this.source.read(b, off, len);
		if (i == 0) {
			i = -1;
		}
		if (i == -1) {
			position = length;
		} else {
			position += i;
		}
		return i;
	}
	
	/**
	 * Seeks backward by the position count, so this relies on seek being relative to the current
	 * position.
	 */
	public void reset() throws IOException {
		this.source.seek(-this.position);
	}
	
	/**
	 * The cast to int truncates skip counts above Integer.MAX_VALUE, and -1 is returned when
	 * nothing was skipped.
	 */
	public long skip(long n) throws IOException {
		long i = this.source.skipBytes((int) n);
		if (i == 0) {
			i = -1;
		}
		if (i == -1) {
			position = length;
		} else {
			position += i;
		}
		return i;
	}

}
