/*
 * Reads one HTTP request line from a servlet input stream into a reusable byte buffer and splits
 * it in place into method, URI, path, query and protocol views. parse(ServletInputStream) drives
 * the work: readRequestLine fills and grows buf, then the byte parser records offsets into
 * MessageBytes fields that all point into that same buffer, so their contents change when the next
 * line is read. reset clears those views and the proxy flag between requests.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;

import server.servlet.util.Ascii;

class HttpRequestLine extends Ascii {

  private static final byte[] DEFAULT_PROTOCOL = { 
    (byte)'H', (byte)'T', (byte)'T', (byte)'P', (byte)'/', (byte)'0', (byte)'.', (byte)'9' 
  };

  /**
   * Upper bound on the buffer: it doubles from its initial size (128 by default) but never past
   * 32768 bytes.
   */
  protected static final int MAXLINE = 32768;

  protected byte[] buf;
  protected int size;

  protected MessageBytes line = new MessageBytes();
  protected MessageBytes method = new MessageBytes();
  protected MessageBytes uri = new MessageBytes();
  protected MessageBytes path = new MessageBytes();
  protected MessageBytes query = new MessageBytes();
  protected MessageBytes protocol = new MessageBytes();

  protected Hashtable params;
  protected boolean proxy;


  public HttpRequestLine(int size) {
    buf = new byte[size];
  }

  public HttpRequestLine() {
    this(128);
  }

  public void reset() {
    line.reset();
    method.reset();
    uri.reset();
    path.reset();
    query.reset();
    protocol.reset();
    params = null;
    proxy = false;
  }

  public boolean parse(ServletInputStream in)
  throws IOException, IllegalArgumentException {
    line.reset();
    int len = readRequestLine(in);
    // A -1 means end of stream or a blank first line; the caller gets false and no field is
    // filled.
    if (len == -1) return false;
    if (buf == null) {
      buf = new byte[size];
    }
    // Passing len-1 as the count leaves the trailing LF out of the stored line while the parser
    // can still stop on it.
    parse(buf, 0, len-1);
    // Parameters from any previous request are dropped.
    params = null;
    return true;
  }

  private int readRequestLine(ServletInputStream in)
  throws IOException, IllegalArgumentException {
    // read one line into buf, growing it up to MAXLINE; a trailing CRLF becomes LF.
    int len = 0;
    byte[] buf = this.buf; 
    int size = buf.length - len;
    int count;
    for (;;) {
      count = in.readLine(buf, len, size);
      if (count == -1) return -1;
      if (len == 0) {
        if (count == 1) {
          if (buf[0] == '\n' || buf[0] == '\r') return -1;  // empty request
        }
        else if (count == 2) {
          if (buf[0] == '\r' && buf[1] == '\n') return -1; // empty request
        }
      }
      len += count;
      // Example: "GET / HTTP/1.0\r\n" reads 16 bytes; len drops to 15 and buf[14], the CR, becomes
      // LF, so the parser always sees a single LF at the end.
      if (buf[len-1] == '\n') {
        if (len > 1 && buf[len-2] == '\r') {
          buf[--len-1] = '\n';
        }
        break;
      }
      size = buf.length - len;
      // With the buffer full and no LF yet, it doubles (128, 256, ... capped at MAXLINE) and keeps
      // the bytes read so far; a full MAXLINE buffer with no line end is rejected.
      if (size == 0) {
        if (len == MAXLINE) throw new IllegalArgumentException("request line too long");
        this.buf = new byte[Math.min(this.buf.length*2, MAXLINE)];
        System.arraycopy(buf, 0, this.buf, 0, len);
        buf = this.buf;
        size = buf.length - len;
      }
    }
    return len;
  }

  /**
   * Trace for "GET /a?x=1 HTTP/1.0": method "GET", path "/a", query "x=1", uri "/a?x=1", protocol
   * "HTTP/1.0". The method must start with a letter and be followed directly by a space, or
   * IllegalArgumentException is thrown.
   */
  protected void parse(byte[] buf, int len, int count) 
  throws IllegalArgumentException {
    int pos = len;
    line.setBytes(buf, pos, count);

    // parse method
    if (!isAlpha(buf[pos++])) throw new IllegalArgumentException("invalid request line");
    byte ch;
    while (isAlpha(ch = buf[pos++]));
    method.setBytes(buf, 0, pos-1);

    if (ch != (byte)' ') throw new IllegalArgumentException("invalid request line");

    // skip whitespace characters
    while ((ch = buf[pos++]) == ' ');

    // parse uri and path
    len = pos-1;
    while (ch != (byte)'?' && !isWhite(ch)) {
      if (ch == (byte)':') {
        proxy = true;
      }
      ch = buf[pos++];
    }
    path.setBytes(buf, len, pos-len-1);

    // parse query string (if any)
    if (ch == (byte)'?') {
      int queryStart = pos;
      while (!isWhite((ch = buf[pos++])));
      query.setBytes(buf, queryStart, pos-queryStart-1);
    }
    else {
      // Without a '?', the query view is cleared so an earlier request's query does not remain.
      query.reset();
    }
    uri.setBytes(buf, len, pos-len-1);

    // skip whitespace characters
    while (ch == ' ') {
      ch = buf[pos++];
    }

    // A line with no protocol token is treated as HTTP/0.9; its CRLF was read as a LF.
    if (ch != '\n') {
      // parse protocol
      len = pos-1;
      while (!isWhite((ch = buf[pos++])));
      protocol.setBytes(buf, len, pos-len-1);
    }
    else {
      // default protocol is HTTP/0.9
      protocol.setBytes(DEFAULT_PROTOCOL, 0, DEFAULT_PROTOCOL.length);
    }
  }

  public MessageBytes getMethod() {
    return method;
  }

  public MessageBytes getProtocol() {
    return protocol;
  }

  public MessageBytes getQueryString() {
    return query;
  }

  public MessageBytes getURI() {
    return uri;
  }

  public MessageBytes getRequestPath() {
    return path;
  }

  public MessageBytes getRequestLine() {
    return line;
  }

  public boolean isFullRequest() {
    // The check is by array reference, so a request that spells out "HTTP/0.9" still counts as
    // full, while a line with no protocol token does not.
    return protocol.isSet() && protocol.getBytes() != DEFAULT_PROTOCOL;
  }

  public boolean isProxyRequest() {
    return proxy;
  }

  public String toString() {
    return line.toString();
  }

  public void write(OutputStream out)
  throws IOException {
    line.write(out);
  }

  public void dump(PrintStream out) {
    out.println("line   = \"" + line + "\"");
    out.println("method = \"" + method + "\"");
    out.println("path   = \"" + path + "\"");
    out.println("uri    = \"" + uri + "\"");
    out.println("query  = \"" + query + "\"");
    out.println("protocol = \"" + protocol + "\"");
  }


}
