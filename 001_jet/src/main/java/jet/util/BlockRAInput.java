/*
 * Presents a view of a RandomInputable that starts at a fixed origin, so seek, getPosition and
 * length are shifted by origin while every other call passes straight through. Each call locks the
 * delegate, so several views can share one delegate without interleaving within a single call. The
 * constructor seeks the delegate to origin so the view begins at position 0.
 */
package jet.util;

import java.io.IOException;

public class BlockRAInput implements RandomInputable {
	private RandomInputable delegate;
	private long origin;
	private long limit;

	public BlockRAInput(RandomInputable ra, long origin, long limit) throws IOException {
		delegate = ra;
		this.origin = origin;
		this.limit = limit;
		ra.seek(origin);
	}

	public BlockRAInput(RandomInputable ra, long origin) throws IOException {
		this(ra, origin, -1L);
	}

	public BlockRAInput(RandomInputable ra) throws IOException {
		this(ra, 0L, -1L);
	}

	/**
	 * Locking covers one call only; a seek and the reads after it are separate steps, so threads
	 * sharing the delegate need their own lock around such a sequence.
	 */
	public int skipBytes(int i) throws IOException{
		synchronized (delegate){
			return delegate.skipBytes(i);
		}
	}

	public void close() throws IOException {
		synchronized (delegate) {
			// Closes the shared delegate itself, so any other view on it stops working too.
			delegate.close();
		}
	}

	public int read() throws IOException {
		synchronized (delegate) {
			// Reads start wherever the delegate currently is, and another view on the same
			// delegate may have moved it.
			return delegate.read();
		}
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		synchronized (delegate) {
			return delegate.read(buf, off, len);
		}
	}

	public int read(byte[] buf) throws IOException {
		synchronized (delegate) {
			return delegate.read(buf);
		}
	}

	public void saveTo(String fileName) throws IOException {
		synchronized (delegate) {
			delegate.saveTo(fileName);
		}
	}

	public void seek(long position) throws IOException {
		synchronized (delegate) {
			// Position 0 maps to origin: with origin 200, seek(50) moves the delegate to 250.
			delegate.seek(origin + position);
		}
	}

	public long getPosition() throws IOException {
		synchronized (delegate) {
			// With origin 200 and the delegate at 250, this returns 50.
			return delegate.getPosition() - origin;
		}
	}

	public long length() throws IOException {
		synchronized (delegate) {
			// Counts bytes from origin to the end: a 1000-byte delegate with origin 200 reports
			// 800.
			return delegate.length() - origin;
		}
	}

	public void readFully(byte[] buf) throws IOException {
		synchronized (delegate) {
			delegate.readFully(buf);
		}
	}

	public void readFully(byte[] buf, int off, int len) throws IOException {
		synchronized (delegate) {
			delegate.readFully(buf, off, len);
		}
	}

	public boolean readBoolean() throws IOException {
		synchronized (delegate) {
			return delegate.readBoolean();
		}
	}

	public byte readByte() throws IOException {
		synchronized (delegate) {
			return delegate.readByte();
		}
	}

	public int readUnsignedByte() throws IOException {
		synchronized (delegate) {
			return delegate.readUnsignedByte();
		}
	}

	public short readShort() throws IOException {
		synchronized (delegate) {
			return delegate.readShort();
		}
	}

	public int readUnsignedShort() throws IOException {
		synchronized (delegate) {
			return delegate.readUnsignedShort();
		}
	}

	public char readChar() throws IOException {
		synchronized (delegate) {
			return delegate.readChar();
		}
	}

	public int readInt() throws IOException {
		synchronized (delegate) {
			return delegate.readInt();
		}
	}

	public long readLong() throws IOException {
		synchronized (delegate) {
			return delegate.readLong();
		}
	}

	public float readFloat() throws IOException {
		synchronized (delegate) {
			return delegate.readFloat();
		}
	}

	public double readDouble() throws IOException {
		synchronized (delegate) {
			return delegate.readDouble();
		}
	}

	public String readLine() throws IOException {
		synchronized (delegate) {
			return delegate.readLine();
		}
	}

	public String readUTF() throws IOException {
		synchronized (delegate) {
			return delegate.readUTF();
		}
	}
}
