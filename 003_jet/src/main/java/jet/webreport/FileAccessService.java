/*
 * Declares named-file access in two styles: open hands back an int descriptor that length, getpos,
 * seek, read, write and close then take, while openEx hands back a FileStream that carries the
 * same operations itself. Both throw FileNotFoundException when the name cannot be opened. destroy
 * takes no descriptor, so it acts on the service as a whole.
 */
package jet.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Contract of the server's FileAccessService, as its implementations (JRFileAccessService, FileAccessServiceImpl) hold it and its callers use it.
 */
public interface FileAccessService
{
	public boolean exists(String name);

	public int open(String name, String mode) throws FileNotFoundException;

	public FileStream openEx(String name, String mode) throws FileNotFoundException;

	public long length(int fd) throws IOException;

	public long getpos(int fd) throws IOException;

	public void seek(int fd, long pos) throws IOException;

	public byte[] read(int fd, int nbyte) throws IOException;

	public void write(int fd, byte[] data) throws IOException;

	public void close(int fd) throws IOException;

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
