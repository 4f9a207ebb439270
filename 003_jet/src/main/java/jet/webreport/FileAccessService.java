package jet.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Contract of the server's FileAccessService, as its implementations (JRFileAccessService, FileAccessServiceImpl) hold it and its callers use it.
 */
public interface FileAccessService
{
	public boolean exists(String arg0);

	public int open(String arg0, String arg1) throws FileNotFoundException;

	public FileStream openEx(String arg0, String arg1) throws FileNotFoundException;

	public long length(int arg0) throws IOException;

	public long getpos(int arg0) throws IOException;

	public void seek(int arg0, long arg1) throws IOException;

	public byte[] read(int arg0, int arg1) throws IOException;

	public void write(int arg0, byte[] arg1) throws IOException;

	public void close(int arg0) throws IOException;

	public void destroy();

	/**
	 * A file opened through openEx.
	 */
	public interface FileStream
	{
		public void close() throws IOException;

		public long length() throws IOException;

		public long getpos() throws IOException;

		public void seek(long offset) throws IOException;

		public byte[] read(int nbyte) throws IOException;

		public void write(byte[] data) throws IOException;
	}
}
