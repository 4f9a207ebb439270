/*
 * Serves URLs through a connection that reads a local file. The URL's path names the file, with
 * slashes turned into the platform separator, and the stream is opened only once, on the first
 * connect. Type, length and modification date come straight from the file.
 */
package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stream handler for the "file:" URLs of web resources (ServletContext.getResource): it opens the
 * file and guesses its content type from the name.
 */
public class URLSH extends URLStreamHandler {
	protected URLConnection openConnection(URL u) throws IOException {
		return new FileConnection(u);
	}

	static class FileConnection extends HackURLConnection {
		private final File file;
		private InputStream in;

		FileConnection(URL url) {
			super(url);
			file = new File(url.getFile().replace('/', File.separatorChar));
		}

		public void connect() throws IOException {
			// connect may be called repeatedly, and getInputStream calls it itself, so callers can
			// read without connecting first.
			if (connected)
				return;
			in = new FileInputStream(file);
			connected = true;
		}

		public InputStream getInputStream() throws IOException {
			connect();
			return in;
		}

		public String getContentType() {
			String type = guessContentTypeFromName(file.getName());
			// A name with no known type is reported as application/octet-stream.
			return type == null ? "application/octet-stream" : type;
		}

		public int getContentLength() {
			return (int) file.length();
		}

		public long getLastModified() {
			return file.lastModified();
		}
	}
}
