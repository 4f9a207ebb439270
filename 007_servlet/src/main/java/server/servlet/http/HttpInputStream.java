/*
 * Wraps a connection's socket stream with a 4 KB buffer and an optional byte limit. The server
 * calls init once per connection. For each request it reads the headers with no limit, calls
 * setContentLength before the servlet reads the body, and calls finish and then next when the
 * servlet is done. Every read method stops at the limit and counts down what it takes.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

/**
 * The input of one HTTP connection. It is buffered, and once the headers of a request are read it
 * is limited to the Content-Length of that request, so a servlet cannot read into the next request
 * of a keep-alive connection.
 */
public class HttpInputStream extends ServletInputStream {
	private InputStream in;
	private byte[] buf = new byte[4096];
	private int pos;
	private int count;
	/** bytes of the body still to read, -1 while reading the request line and headers */
	private int limit = -1;

	/** Attaches the stream of a new connection. */
	public void init(InputStream in) {
		this.in = in;
		resets();
	}

	/** Drops buffered data and any body limit. */
	public void resets() {
		pos = 0;
		count = 0;
		limit = -1;
	}

	/** Prepares to read the request line and headers of the next request. */
	public void next() {
		limit = -1;
	}

	/** Limits what can be read from now on to the body length of the current request. */
	public void setContentLength(int len) {
		limit = len;
	}

	/** Skips what the servlet left unread of the body. */
	public void finish() throws IOException {
		// Loops because skip moves only within one buffer fill; it stops early when the connection
		// ends.
		while (limit > 0) {
			if (skip(limit) <= 0)
				break;
		}
	}

	private boolean fill() throws IOException {
		if (pos < count)
			return true;
		if (in == null)
			return false;
		// Refills only when the buffer is empty, so a single read returns at most what one fill
		// brought in.
		pos = 0;
		count = in.read(buf, 0, buf.length);
		// End of stream and a zero-byte read both count as no data.
		if (count <= 0) {
			count = 0;
			return false;
		}
		return true;
	}

	public int read() throws IOException {
		// A limit of 0 means the body is used up. Reads then give end of stream even when bytes of
		// the next request are already buffered.
		if (limit == 0 || !fill())
			return -1;
		if (limit > 0)
			limit--;
		// Masking turns the signed byte into 0-255, so only end of stream gives -1.
		return buf[pos++] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (limit == 0 || !fill())
			return -1;
		// For example, with 100 bytes buffered, limit 40 and len 512, the read returns 40 and
		// leaves limit at 0.
		int n = Math.min(len, count - pos);
		if (limit > 0)
			n = Math.min(n, limit);
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		if (limit > 0)
			limit -= n;
		return n;
	}

	public long skip(long n) throws IOException {
		if (n <= 0 || limit == 0 || !fill())
			return 0;
		int k = (int) Math.min(n, count - pos);
		if (limit > 0)
			k = Math.min(k, limit);
		pos += k;
		if (limit > 0)
			limit -= k;
		return k;
	}

	public int available() throws IOException {
		int n = count - pos;
		// Asks the socket only when the buffer is empty.
		if (n == 0 && in != null)
			n = in.available();
		// A limit of -1 means headers are being read, so no cap applies.
		return limit >= 0 ? Math.min(n, limit) : n;
	}

	/** Reads up to and including a LF, without crossing the body limit. */
	public int readLine(byte[] b, int off, int len) throws IOException {
		if (len <= 0)
			return 0;
		int total = 0;
		while (total < len) {
			if (limit == 0 || !fill())
				break;
			byte c = buf[pos++];
			if (limit > 0)
				limit--;
			b[off + total++] = c;
			if (c == '\n')
				break;
		}
		// Gives -1 only when nothing was read. A line longer than len comes back in pieces, with
		// no LF in the first piece.
		return total == 0 ? -1 : total;
	}
}
