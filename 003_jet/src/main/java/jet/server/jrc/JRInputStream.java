/*
 * Streams a remote file by pulling chunks of at most 500 KiB through RemoteFileAccess, holding one
 * chunk in memory at a time. chunkStart is the file offset of the buffer and bufferPos the index
 * inside it, so their sum is the stream position, and the size reported by openForRead bounds
 * every read. The read, skip and available methods are synchronized over this shared state. Mark
 * and reset are unsupported, and close does nothing.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.InputStream;

import jet.server.intf.jrs.RemoteFileAccess;

public class JRInputStream extends InputStream {
	private RemoteFileAccess remoteFile;
	private byte[] buffer;
	private int chunkStart = 0;
	private int bufferPos = 0;
	private int size = 0;
	/**
	 * 500 * 1024 = 512000 bytes per remote read.
	 */
	private final int CHUNK_SIZE = 500 * 1024;
	private String path;
	
	public JRInputStream(RemoteFileAccess remoteFile, String path) throws IOException {
		this.remoteFile = remoteFile;
		size = remoteFile.openForRead(path);
		// The first request is capped at the file size.
		buffer = remoteFile.read(chunkStart, (CHUNK_SIZE > size?size:CHUNK_SIZE), path);
		this.path = path;
	}
	
	public synchronized int read() throws IOException {
		// When the buffer is used up, chunkStart advances by the buffer's length and the next
		// chunk is fetched.
		if (bufferPos >= buffer.length) {
			 chunkStart += buffer.length;
			 buffer = remoteFile.read(chunkStart, CHUNK_SIZE, path);
			 bufferPos = 0;
		}
		// End of stream is detected by comparing the position with size, not by the buffer's
		// contents.
		if (bufferPos + chunkStart < size)
			return 0xFF & buffer[bufferPos++];
		return -1;
	}
	
	public synchronized int read(byte file[], int off, int len) throws IOException {
		if (file == null) 
				throw new NullPointerException();
		if (off < 0 || off > file.length || len < 0 || off + len > file.length || off + len < 0) {	
			throw new IndexOutOfBoundsException();
		}
		if (bufferPos + chunkStart >= size) 
			return -1;
		// The request is clamped to the bytes left: with size 1000 at position 900, len 200
		// becomes 100.
		if (chunkStart + bufferPos + len > size) 
			len = size - bufferPos - chunkStart;
		if (len <= 0) {
			return 0;
		}	
		if (len <= buffer.length - bufferPos) {
			System.arraycopy(buffer, bufferPos, file, off, len);
			bufferPos += len;
		} else {
			int sizeTotal = len;
			// While the request exceeds what is buffered, copy the buffer's tail, advance off, and
			// fetch the next chunk; the remainder is copied from the new buffer afterwards.
			while (sizeTotal > buffer.length - bufferPos) {
				System.arraycopy(buffer, bufferPos, file, off, buffer.length - bufferPos);
				sizeTotal = sizeTotal - buffer.length + bufferPos;
				off += buffer.length - bufferPos;
				bufferPos = 0;
				chunkStart += buffer.length;
				buffer = remoteFile.read(chunkStart, CHUNK_SIZE, path);
			}
			System.arraycopy(buffer, bufferPos, file, off, sizeTotal);
			bufferPos += sizeTotal;
		}
		return len;
	}

	public synchronized long skip(long n) throws IOException {
		// n is clamped to the bytes left, and a negative n returns 0. The loop then fetches chunks
		// until bufferPos falls inside the current buffer, stopping if an empty chunk comes back.
		if (chunkStart + bufferPos + n > size) 
			n = size - bufferPos - chunkStart;
		if (n < 0) 
			return 0;
		bufferPos += n;
		while (buffer.length > 0 && bufferPos >= buffer.length) {
			int consumed = buffer.length;
			chunkStart += consumed;
			buffer = remoteFile.read(chunkStart, CHUNK_SIZE, path);
			bufferPos -= consumed;
		}
		return n;
	}

	public synchronized int available() {
		// Counts the remaining bytes of the whole file, not just those buffered.
		return size - bufferPos - chunkStart;
	}

	public boolean markSupported() {
		return false;
	}

	public synchronized void mark(int readlimit) {
	}

	public synchronized void reset() throws IOException {
		throw new IOException("mark/reset not supported");
	}

	public void close() throws IOException {
	}
}
