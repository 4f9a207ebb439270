/*
 * Gives file access through integer handles. open wraps a RandomAccessFile in the inner
 * FileStreamImpl, stores it in the streams map under its hash code and returns that code as the
 * handle. getpos, length, read, seek and write resolve the handle through getFileStream. Beside
 * this sits a class-level shared instance with a holder count that getInstance, the constructor,
 * release and destroy change under the class lock. destroy closes and drops the registered streams
 * only once the count has fallen to zero or below.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

import jet.webreport.FileAccessService;

/**
 * 文件操作接口实现类。
 */
public class FileAccessServiceImpl implements FileAccessService {

	/**
	 * Set by the first constructor call, whether made directly or through getInstance; later
	 * constructions leave it unchanged.
	 */
	private static FileAccessServiceImpl instance;

	/**
	 * Count of holders: each getInstance call adds one (through the constructor when it creates the
	 * instance), as does each direct constructor call, and each release or destroy call takes one
	 * away.
	 */
	private static int openCount = 0;

	/**
	 * Maps Integer handles (stream hash codes) to open FileStream objects; created by the first
	 * open, so it is null before then.
	 */
	private HashMap streams;

	public static FileAccessService getInstance() {
		synchronized (FileAccessServiceImpl.class) {
			if (instance == null) {
				instance = new FileAccessServiceImpl();
			} else {
				openCount++;
			}
		}
		return instance;
	}

	public static void release() {
		synchronized (FileAccessServiceImpl.class) {
			openCount--;
		}
	}

	/**
	 * Both branches add one holder; only the first object built becomes the shared instance, and
	 * later ones are separate objects with their own streams map.
	 */
	public FileAccessServiceImpl() {
		synchronized (FileAccessServiceImpl.class) {
			if (instance != null) {
				openCount++;
			} else {
				openCount++;
				instance = this;
			}
		}
	}

	/**
	 * 钩子函数，当需要释放掉文件操作接口实例使用的资源时，调用此函数，以便主动释放所占用的资源。
	 */
	public void destroy() {
		synchronized (FileAccessServiceImpl.class) {
			// Returns while other holders remain; e.g. after two getInstance calls the count is 2,
			// and the first destroy leaves 1 and closes nothing.
			openCount--;
			if (openCount > 0)
				return;
		}
		if (streams == null)
			return;
		// Removing through the iterator keeps the map consistent during the walk; a stream whose
		// close throws is still dropped.
		Iterator it = streams.keySet().iterator();
		while (it.hasNext()) {
			Integer key = (Integer) it.next();
			FileStream stream = (FileStream) streams.get(key);
			try {
				stream.close();
			} catch (IOException e) {
			}
			it.remove();
		}
	}

	public boolean exists(String name) {
		return new File(name).exists();
	}

	/**
	 * The stream is not put in the map, so destroy never closes it and the caller has to.
	 */
	public FileStream openEx(String name, String mode)
			throws FileNotFoundException {
		return new FileStreamImpl(name, mode);
	}

	public int open(String name, String mode) throws FileNotFoundException {
		FileStream stream = openEx(name, mode);
		// FileStreamImpl keeps Object's identity hash code, which becomes the handle; put replaces
		// any entry already stored under the same code.
		int fd = stream.hashCode();
		synchronized (FileAccessServiceImpl.class) {
			if (streams == null)
				streams = new HashMap();
			streams.put(new Integer(fd), stream);
		}
		return fd;
	}

	public void close(int fd) throws IOException {
		// Synchronizes on the class, as open does. An unknown
		// handle is ignored.
		synchronized (FileAccessServiceImpl.class) {
			Object o = streams.remove(new Integer(fd));
			if (o != null)
				((FileStream) o).close();
		}
	}

	/**
	 * These delegates resolve the handle through getFileStream, so an unknown or already closed
	 * handle throws FileNotFoundException before any I/O.
	 */
	public long getpos(int fd) throws IOException {
		return getFileStream(fd).getpos();
	}

	public long length(int fd) throws IOException {
		return getFileStream(fd).length();
	}

	public byte[] read(int fd, int nbyte) throws IOException {
		return getFileStream(fd).read(nbyte);
	}

	public void seek(int fd, long pos) throws IOException {
		getFileStream(fd).seek(pos);
	}

	public void write(int fd, byte[] data) throws IOException {
		getFileStream(fd).write(data);
	}

	/**
	 * Names the handle number in the exception message; unlike open and close, this lookup takes
	 * no lock.
	 */
	public FileStream getFileStream(int fd) throws FileNotFoundException {
		Integer index = new Integer(fd);
		if (!streams.containsKey(index)) {
			throw new FileNotFoundException(index.toString());
		}
		return (FileStream) streams.get(index);
	}

	private class FileStreamImpl implements FileStream {

		private RandomAccessFile file = null;

		public FileStreamImpl(String name, String mode)
				throws FileNotFoundException {
			try {
				file = new RandomAccessFile(name, mode);
			} catch (FileNotFoundException e) {
				// The failure is logged through JDLog when its error check passes, then rethrown
				// so that openEx and open fail too.
				if (JDLog.isError(2))
					JDLog.error(2, e);
				throw e;
			}
		}

		public void close() throws IOException {
			file.close();
		}

		public long length() throws IOException {
			return file.length();
		}

		public long getpos() throws IOException {
			return file.getFilePointer();
		}

		public void seek(long offset) throws IOException {
			file.seek(offset);
		}

		/**
		 * Caps the request at the bytes between the pointer and the end; e.g. with length 100,
		 * position 90 and nbyte 50, a 10-byte array is read into.
		 */
		public byte[] read(int nbyte) throws IOException {
			long available = length() - getpos();
			byte[] data;
			if (available > nbyte) {
				data = new byte[nbyte];
			} else {
				data = new byte[(int) available];
			}
			file.read(data);
			return data;
		}

		public void write(byte[] data) throws IOException {
			file.write(data);
		}

	}

	protected void finalize() throws Throwable {
		// Runs destroy at collection, which also lowers the shared holder count.
		destroy();
		super.finalize();
	}

}
