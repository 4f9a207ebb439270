/*
 * Implements HttpServletResponse on a raw socket stream and reuses its buffers across the
 * keep-alive requests of one handler thread. Servlet output, from getOutputStream or from the
 * writer layered on it, goes through writeBody into a byte buffer. When that buffer overflows,
 * commit sends the status line and headers and the buffer goes out, chunked for HTTP/1.1 when no
 * length was set. finish flushes the writer, sets the Content-Length when nothing has been
 * committed yet, and writes the last chunk. Header and status setters are ignored once committed,
 * and getKeepAlive after finish tells whether the connection can serve another request.
 */
package server.servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import server.servlet.ServletConnection;

/**
 * The response of the server's own HTTP engine. One object serves every request of a handler
 * thread: init() attaches a connection, next() starts a new response on it and finish() ends it.
 * The body is buffered; a response that ends within the buffer is sent with a Content-Length, a
 * larger one goes out chunked (HTTP/1.1) or ends the connection (HTTP/1.0).
 */
public class HttpResponse implements HttpServletResponse {
	/** whether a new connection starts as keep-alive (server.connection.keepalive) */
	public static boolean KeepAliveInitValue = true;
	/** the server's output encoding, used when a content type names no charset */
	public static String outputEncoding = null;

	private static final String DEFAULT_CHARSET = "ISO-8859-1";
	private static final int DEFAULT_BUFFER_SIZE = 8192;

	/**
	 * Null until init, so finish on a response that was never attached returns at once.
	 */
	private OutputStream sockOut;
	private String protocol;
	private int status;
	private String statusMessage;
	private final Vector headerNames = new Vector();
	private final Vector headerValues = new Vector();
	private final Vector cookies = new Vector();
	private String contentType;
	/**
	 * -1 means unknown; finish sets it to the buffered byte count when nothing has been committed.
	 */
	private int contentLength;
	private Locale locale;
	/**
	 * Cleared in commit when the end of the body cannot be marked: for HTTP/0.9, or for a protocol
	 * other than HTTP/1.1 when the length is unknown.
	 */
	private boolean keepAlive;
	private boolean printKeepAlive;
	/**
	 * Once true, the status line and headers are already on the wire, and the status, header and
	 * content type setters do nothing.
	 */
	private boolean committed;
	/**
	 * Decided in commit, and true only for HTTP/1.1 when the length is still unknown.
	 */
	private boolean chunked;
	private boolean finished;
	/** set while finish() empties the writer, so that flushing it does not commit early */
	private boolean finishing;
	private int totalBytes;
	private int entityBytes;
	private HttpSessionImpl session;
	private boolean logging;
	private ByteArrayOutputStream log;
	/**
	 * Holds body bytes that have not been sent yet. Its size is the point at which a response
	 * stops being sent with a Content-Length and starts streaming.
	 */
	private byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
	private int bufCount;
	private final BodyStream out = new BodyStream();
	private PrintWriter writer;
	/**
	 * Set by getOutputStream, which rules out getWriter until next().
	 */
	private boolean streamUsed;

	public HttpResponse() {
		next();
	}

	/** Attaches the connection the following responses are written to. */
	public void init(ServletConnection con) throws IOException {
		sockOut = con.getOutputStream();
		next();
	}

	/** Starts a new response: status 200, no headers, empty body. */
	public void next() {
		protocol = null;
		status = SC_OK;
		statusMessage = null;
		headerNames.removeAllElements();
		headerValues.removeAllElements();
		cookies.removeAllElements();
		contentType = null;
		contentLength = -1;
		locale = null;
		keepAlive = KeepAliveInitValue;
		printKeepAlive = false;
		committed = false;
		chunked = false;
		finished = false;
		totalBytes = 0;
		entityBytes = 0;
		session = null;
		logging = false;
		log = null;
		// A buffer resized by setBufferSize (at least 512 bytes) goes back to the default size, so
		// each response starts the same.
		if (buffer.length != DEFAULT_BUFFER_SIZE)
			buffer = new byte[DEFAULT_BUFFER_SIZE];
		bufCount = 0;
		// Dropping the writer discards any text it still holds, so finish must run before next.
		writer = null;
		streamUsed = false;
	}

	/** The protocol of the status line; without one (HTTP/0.9) no status line and no headers are sent. */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/** Asks for a Connection header telling the client whether the connection stays open. */
	public void printKeepAlive() {
		printKeepAlive = true;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/** Whether the connection may serve another request once this response is finished. */
	public boolean getKeepAlive() {
		return keepAlive;
	}

	/** Bytes written to the connection so far, headers included. */
	public int getTotalBytes() {
		return totalBytes;
	}

	/** Bytes of the body written so far. */
	public int getEntityBytes() {
		return entityBytes;
	}

	public int getStatus() {
		return status;
	}

	/** The session whose cookie is set with this response when it is new. */
	public void setHttpSession(HttpSessionImpl session) {
		this.session = session;
	}

	/** Keeps a copy of everything written from now on, for getLog. */
	public void setLogging(boolean logging) {
		this.logging = logging;
		// The log is kept once created, so turning logging off and on again appends to it; next()
		// drops it.
		if (logging && log == null)
			log = new ByteArrayOutputStream();
	}

	/** What was written while logging was on. */
	public byte[] getLog() {
		return log == null ? new byte[0] : log.toByteArray();
	}

	/**
	 * The charset named by a content type such as "text/html; charset=UTF-8", else ISO-8859-1.
	 */
	public static String getContentCharset(String type) {
		if (type != null) {
			// Trace: for text/html; charset="UTF-8"; q=1, the code takes the text after charset=,
			// cuts it at the ';' to "UTF-8" with its quotes, then strips the quotes to give UTF-8.
			// An opening quote with no closing quote keeps the rest of the value.
			int i = type.toLowerCase().indexOf("charset=");
			if (i >= 0) {
				String cs = type.substring(i + 8).trim();
				int end = cs.indexOf(';');
				if (end >= 0)
					cs = cs.substring(0, end).trim();
				if (cs.length() > 1 && cs.charAt(0) == '"')
					cs = cs.substring(1, cs.indexOf('"', 1) > 0 ? cs.indexOf('"', 1) : cs.length());
				// An empty value, as in "charset=", falls through to ISO-8859-1.
				if (cs.length() > 0)
					return cs;
			}
		}
		return DEFAULT_CHARSET;
	}

	// -------------------- writing --------------------

	private void writeRaw(byte[] b, int off, int len) throws IOException {
		if (len <= 0)
			return;
		// Every byte sent to the client passes through here, so totalBytes and the log include
		// headers and chunk framing.
		sockOut.write(b, off, len);
		totalBytes += len;
		if (logging)
			log.write(b, off, len);
	}

	private void writeRaw(String s) throws IOException {
		// Headers and chunk sizes are encoded as ISO-8859-1, one byte per char.
		byte[] b = s.getBytes(DEFAULT_CHARSET);
		writeRaw(b, 0, b.length);
	}

	/** Sends the status line and headers; the body length is known only when finishing. */
	private void commit(boolean lengthKnown) throws IOException {
		if (committed)
			return;
		// Set before anything is written, so a write that fails part way never leads to a second
		// set of headers.
		committed = true;
		if (protocol == null) { // HTTP/0.9: body only
			// With no length header, the only way to mark the end of the body is to close the
			// connection.
			keepAlive = false;
			return;
		}
		// lengthKnown is true only when finish calls, because then the whole body is in the
		// buffer; an earlier commit with no length set has to stream.
		if (!lengthKnown && contentLength < 0) {
			if (protocol.equals("HTTP/1.1"))
				chunked = true;
			else
				keepAlive = false;
		}
		// A new, valid session's cookie is added here so it goes out with the headers. Cookies
		// added after commit are never sent.
		if (session != null && session.isValid() && session.isNew() && session.getCookie() != null)
			cookies.addElement(session.getCookie());
		StringBuffer sb = new StringBuffer(256);
		sb.append(protocol).append(' ').append(status).append(' ')
				.append(statusMessage != null ? statusMessage : getReason(status)).append("\r\n");
		// Reads the system clock directly, not HttpDate's clock thread.
		sb.append("Date: ").append(new HttpDate(System.currentTimeMillis()).toString()).append("\r\n");
		for (int i = 0; i < headerNames.size(); i++)
			sb.append(headerNames.elementAt(i)).append(": ").append(headerValues.elementAt(i)).append("\r\n");
		for (int i = 0; i < cookies.size(); i++)
			sb.append("Set-Cookie: ").append(formatCookie((Cookie) cookies.elementAt(i))).append("\r\n");
		if (contentType != null) {
			String type = contentType;
			// The charset is added only when a writer exists, because the body text was then
			// encoded with getCharacterEncoding. For example, text/html becomes text/html;
			// charset=ISO-8859-1 when no output encoding is set.
			if (writer != null && type.toLowerCase().indexOf("charset=") < 0)
				type += "; charset=" + getCharacterEncoding();
			sb.append("Content-Type: ").append(type).append("\r\n");
		}
		// Chunked encoding and Content-Length never both appear; chunked takes precedence.
		if (chunked)
			sb.append("Transfer-Encoding: chunked\r\n");
		else if (contentLength >= 0)
			sb.append("Content-Length: ").append(contentLength).append("\r\n");
		if (!keepAlive)
			sb.append("Connection: close\r\n");
		else if (printKeepAlive)
			sb.append("Connection: Keep-Alive\r\n");
		sb.append("\r\n");
		writeRaw(sb.toString());
	}

	/** Sends the buffered body bytes, as one chunk when chunked. */
	private void flushBody() throws IOException {
		if (bufCount == 0)
			return;
		if (chunked) {
			// The chunk size is written in hex without leading zeros: 8192 buffered bytes go out
			// as "2000".
			writeRaw(Integer.toHexString(bufCount) + "\r\n");
			writeRaw(buffer, 0, bufCount);
			writeRaw("\r\n");
		} else {
			writeRaw(buffer, 0, bufCount);
		}
		bufCount = 0;
	}

	private void writeBody(byte[] b, int off, int len) throws IOException {
		if (finished) // what is written after the end of the response is dropped
			return;
		// Counted before buffering, so entityBytes includes bytes still in the buffer.
		entityBytes += len;
		while (len > 0) {
			// The buffer is sent only when it is full and more bytes arrive. A body of exactly the
			// buffer size still gets a Content-Length at finish.
			if (bufCount == buffer.length) {
				// The first overflow commits with an unknown length, which decides between chunked
				// and close before any body byte leaves.
				commit(false);
				flushBody();
			}
			int n = Math.min(len, buffer.length - bufCount);
			System.arraycopy(b, off, buffer, bufCount, n);
			bufCount += n;
			off += n;
			len -= n;
		}
	}

	/**
	 * Ends the response: sends what is still buffered (with its length when nothing was sent yet)
	 * and the closing chunk. Calling it again does nothing.
	 */
	public void finish() throws IOException {
		if (finished || sockOut == null)
			return;
		// Text still held by the writer's encoder is pushed into the body buffer here; without
		// this step it would be lost.
		if (writer != null) {
			finishing = true;
			try {
				writer.flush();
			} finally {
				finishing = false;
			}
		}
		// When nothing has been sent yet, the buffer holds the whole body, so its size is the
		// exact length: 120 buffered bytes send Content-Length: 120 and keep-alive stays on.
		if (!committed && contentLength < 0 && protocol != null)
			contentLength = bufCount;
		commit(true);
		flushBody();
		// The zero-size chunk followed by an empty trailer ends a chunked body.
		if (chunked)
			writeRaw("0\r\n\r\n");
		// From here on, writeBody drops further output and BodyStream.flush does nothing.
		finished = true;
		sockOut.flush();
	}

	// -------------------- ServletResponse --------------------

	public String getCharacterEncoding() {
		// Checked in this order: a charset in the content type, then the server-wide
		// outputEncoding, then ISO-8859-1.
		if (contentType != null && contentType.toLowerCase().indexOf("charset=") >= 0)
			return getContentCharset(contentType);
		return outputEncoding != null ? outputEncoding : DEFAULT_CHARSET;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null)
			throw new IllegalStateException("getWriter() has already been called");
		streamUsed = true;
		return out;
	}

	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			if (streamUsed)
				throw new IllegalStateException("getOutputStream() has already been called");
			try {
				writer = new PrintWriter(new OutputStreamWriter(out, getCharacterEncoding()));
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name falls back to ISO-8859-1 instead of making getWriter
				// fail.
				writer = new PrintWriter(new OutputStreamWriter(out, DEFAULT_CHARSET));
			}
		}
		return writer;
	}

	public void setContentLength(int len) {
		if (!committed)
			contentLength = len;
	}

	public void setContentType(String type) {
		if (!committed)
			contentType = type;
	}

	public void setBufferSize(int size) {
		if (committed || bufCount > 0)
			throw new IllegalStateException("content has already been written");
		// Sizes below 512 are raised to 512, so setBufferSize(100) gives a 512-byte buffer.
		buffer = new byte[Math.max(size, 512)];
	}

	public int getBufferSize() {
		return buffer.length;
	}

	public void flushBuffer() throws IOException {
		if (writer != null)
			writer.flush();
		// With no length set, this commit turns an HTTP/1.1 response chunked, because the final
		// size is not known yet.
		commit(false);
		flushBody();
		sockOut.flush();
	}

	public void resetBuffer() {
		if (committed)
			throw new IllegalStateException("response already committed");
		bufCount = 0;
		// Reset to 0 because the dropped bytes were never sent.
		entityBytes = 0;
	}

	public boolean isCommitted() {
		return committed;
	}

	public void reset() {
		// Keeps the protocol, the keep-alive choice and any writer or stream already obtained.
		resetBuffer();
		status = SC_OK;
		statusMessage = null;
		headerNames.removeAllElements();
		headerValues.removeAllElements();
		cookies.removeAllElements();
		contentType = null;
		contentLength = -1;
	}

	public void setLocale(Locale loc) {
		if (committed)
			return;
		locale = loc;
		// A locale en_US becomes Content-Language: en-US.
		if (loc != null)
			setHeader("Content-Language", loc.toString().replace('_', '-'));
	}

	public Locale getLocale() {
		return locale != null ? locale : Locale.getDefault();
	}

	// -------------------- HttpServletResponse --------------------

	public void addCookie(Cookie cookie) {
		cookies.addElement(cookie);
	}

	public boolean containsHeader(String name) {
		// Content-Type and Content-Length are kept in fields, not in the header vectors, so they
		// are checked there.
		if (name.equalsIgnoreCase("Content-Type"))
			return contentType != null;
		if (name.equalsIgnoreCase("Content-Length"))
			return contentLength >= 0;
		return indexOfHeader(name) >= 0;
	}

	private int indexOfHeader(String name) {
		for (int i = 0; i < headerNames.size(); i++) {
			if (((String) headerNames.elementAt(i)).equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	public String encodeURL(String url) {
		// This response never rewrites URLs, so no session id is ever added to them.
		return url;
	}

	public String encodeRedirectURL(String url) {
		return url;
	}

	public String encodeUrl(String url) {
		return url;
	}

	public String encodeRedirectUrl(String url) {
		return url;
	}

	/** Replaces the body by an HTML page telling the status and message, and ends the response. */
	public void sendError(int sc, String msg) throws IOException {
		if (committed)
			throw new IllegalStateException("response already committed");
		resetBuffer();
		// Forgetting the writer and stream lets the error page be written even after the servlet
		// has chosen one of them.
		writer = null;
		streamUsed = false;
		setStatus(sc);
		contentType = "text/html";
		// -1 lets finish set the length of the error page itself.
		contentLength = -1;
		String title = sc + " " + getReason(sc);
		StringBuffer sb = new StringBuffer(256);
		sb.append("<html><head><title>").append(title).append("</title></head>\n<body>\n<h1>").append(title)
				.append("</h1>\n");
		if (msg != null)
			sb.append("<pre>\n").append(msg).append("\n</pre>\n");
		sb.append("</body></html>\n");
		// The content type was just reset without a charset, so this encodes with outputEncoding
		// or ISO-8859-1.
		byte[] b = sb.toString().getBytes(getCharacterEncoding());
		writeBody(b, 0, b.length);
		finish();
	}

	public void sendError(int sc) throws IOException {
		sendError(sc, null);
	}

	public void sendRedirect(String location) throws IOException {
		if (committed)
			throw new IllegalStateException("response already committed");
		resetBuffer();
		writer = null;
		streamUsed = false;
		contentLength = -1;
		// The redirect body is empty, so finish sends Content-Length: 0 whenever a protocol is
		// set.
		setStatus(SC_MOVED_TEMPORARILY);
		setHeader("Location", location);
		finish();
	}

	public void setDateHeader(String name, long date) {
		setHeader(name, new HttpDate(date).toString());
	}

	public void addDateHeader(String name, long date) {
		addHeader(name, new HttpDate(date).toString());
	}

	public void setHeader(String name, String value) {
		if (committed)
			return;
		// Content-Type and Content-Length are routed to their fields so commit writes each once; a
		// length that is not a number is ignored.
		if (name.equalsIgnoreCase("Content-Type")) {
			setContentType(value);
			return;
		}
		if (name.equalsIgnoreCase("Content-Length")) {
			try {
				setContentLength(Integer.parseInt(value.trim()));
			} catch (NumberFormatException e) {
			}
			return;
		}
		int i;
		// Removes every header of that name, in any case, before adding. setHeader("X-A", "1")
		// after two addHeader calls leaves one X-A.
		while ((i = indexOfHeader(name)) >= 0) {
			headerNames.removeElementAt(i);
			headerValues.removeElementAt(i);
		}
		// A null value only removes the header.
		if (value != null)
			addHeader(name, value);
	}

	public void addHeader(String name, String value) {
		if (committed)
			return;
		// These two headers cannot repeat, so adding one sets it.
		if (name.equalsIgnoreCase("Content-Type") || name.equalsIgnoreCase("Content-Length")) {
			setHeader(name, value);
			return;
		}
		headerNames.addElement(name);
		headerValues.addElement(value);
	}

	public void setIntHeader(String name, int value) {
		setHeader(name, String.valueOf(value));
	}

	public void addIntHeader(String name, int value) {
		addHeader(name, String.valueOf(value));
	}

	public void setStatus(int sc) {
		if (committed)
			return;
		status = sc;
		// Clears the message so the reason phrase comes from getReason.
		statusMessage = null;
	}

	public void setStatus(int sc, String msg) {
		if (committed)
			return;
		status = sc;
		statusMessage = msg;
	}

	private static String formatCookie(Cookie c) {
		StringBuffer sb = new StringBuffer();
		// The value is written as given, without quoting.
		sb.append(c.getName()).append('=').append(c.getValue() == null ? "" : c.getValue());
		// Version 1 cookies get Max-Age. Version 0 cookies get an Expires date counted from now,
		// so a max age of 3600 gives one hour ahead.
		if (c.getVersion() > 0) {
			sb.append("; Version=").append(c.getVersion());
			if (c.getComment() != null)
				sb.append("; Comment=\"").append(c.getComment()).append('"');
			if (c.getMaxAge() >= 0)
				sb.append("; Max-Age=").append(c.getMaxAge());
		} else if (c.getMaxAge() >= 0) {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'",
					Locale.US);
			f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
			sb.append("; Expires=").append(f.format(new java.util.Date(System.currentTimeMillis() + c.getMaxAge() * 1000L)));
		}
		// A negative max age adds no expiry attribute at all, so the cookie lasts only for the
		// browser session.
		if (c.getPath() != null)
			sb.append("; Path=").append(c.getPath());
		if (c.getDomain() != null)
			sb.append("; Domain=").append(c.getDomain());
		if (c.getSecure())
			sb.append("; Secure");
		return sb.toString();
	}

	/** The reason phrase of RFC 2616 for a status code. */
	public static String getReason(int sc) {
		switch (sc) {
		case 100: return "Continue";
		case 200: return "OK";
		case 201: return "Created";
		case 202: return "Accepted";
		case 204: return "No Content";
		case 206: return "Partial Content";
		case 301: return "Moved Permanently";
		case 302: return "Moved Temporarily";
		case 303: return "See Other";
		case 304: return "Not Modified";
		case 307: return "Temporary Redirect";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 408: return "Request Timeout";
		case 411: return "Length Required";
		case 413: return "Request Entity Too Large";
		case 414: return "Request-URI Too Long";
		case 415: return "Unsupported Media Type";
		case 500: return "Internal Server Error";
		case 501: return "Not Implemented";
		case 502: return "Bad Gateway";
		case 503: return "Service Unavailable";
		case 504: return "Gateway Timeout";
		case 505: return "HTTP Version Not Supported";
		// Codes not listed get a made-up phrase: 299 gives "Status 299".
		default: return "Status " + sc;
		}
	}

	/** The body stream servlets write to. Closing it ends the response. */
	private class BodyStream extends ServletOutputStream {
		/**
		 * One reused one-byte array, so write(int) does not allocate on every call.
		 */
		private final byte[] one = new byte[1];

		public void write(int b) throws IOException {
			one[0] = (byte) b;
			writeBody(one, 0, 1);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			writeBody(b, off, len);
		}

		public void flush() throws IOException {
			// Does nothing while finish empties the writer, or once the response has ended.
			// Otherwise buffered bytes make it commit, which turns an HTTP/1.1 response chunked
			// when no length was set.
			if (!finished && !finishing && bufCount > 0) {
				commit(false);
				flushBody();
				sockOut.flush();
			}
		}

		public void close() throws IOException {
			// Once closed, later writes are dropped by writeBody.
			finish();
		}
	}
}
