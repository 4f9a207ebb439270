/*
 * Collects response text in memory and on close encodes it once, sets the response content length
 * to the byte count, and writes the bytes to the given stream.
 */
package jet.server.jrserver.http;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import jet.server.ServerEnv;

public class JRStringBufferPrintWriter {
	/**
	 * This value is public, static and mutable, so changing it affects every instance.
	 */
	public static String newline = "\r\n";

	/**
	 * This flag is private, and this class never assigns it, so the content length is always set.
	 */
	private static boolean contentLengthEnabled = true;

	private StringBuffer buffer = new StringBuffer();

	private HttpServletResponse response = null;

	private OutputStream outputStream = null;

	/**
	 * Starts from the server's output encoding; the constructor replaces it only with a non-null
	 * argument.
	 */
	private String encoding = ServerEnv.getOutputEncoding();

	public JRStringBufferPrintWriter(HttpServletResponse response,
			OutputStream outputStream, String encoding) {
		this.response = response;
		this.outputStream = outputStream;

		if (encoding != null)
			this.encoding = encoding;
	}

	public void print(String value) {
		buffer.append(value);
	}

	public void println(String value) {
		buffer.append(value + newline);
	}

	public void println(int value) {
		buffer.append(value);
		buffer.append(newline);
	}

	public void println() {
		buffer.append(newline);
	}

	public void close() throws IOException {
		finish();
	}

	private void finish() throws IOException {
		String temp = buffer.toString();

		byte[] byteBuffer = null;

		// An unknown encoding name makes getBytes throw UnsupportedEncodingException, which close
		// passes on as an IOException.
		if (encoding != null)
			byteBuffer = temp.getBytes(encoding);
		else
			byteBuffer = temp.getBytes();

		if (contentLengthEnabled)
			response.setContentLength(byteBuffer.length);

		outputStream.write(byteBuffer);

		// All fields are cleared after writing, so any print or close call after this throws
		// NullPointerException.
		outputStream = null;
		response = null;
		buffer = null;
		encoding = null;
	}
}
