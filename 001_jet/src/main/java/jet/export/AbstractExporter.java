package jet.export;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 *  <p>Title: AbstractExporter</p>
 *  <p>Description: This is abstract class, it implements some common methods for exporting to files or streams.</p>
 */
public abstract class AbstractExporter implements Exporter {

	/**
	 *  Communicator for reading data.
	 */
	protected Communicator _commu = null;

	protected EngineErrorListener[] listeners;

	/**
	 *  If the communicator has not updated completely , this method will block the current thread until the communication
	 *  has finished.
	 *
	 */
	protected void waitCommunicator() throws ExpException {
		checkCommunicator();
		long start = System.currentTimeMillis();
		_commu.waitFinished();
		long end = System.currentTimeMillis();
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4406005, new Long(end - start));
	}

	/**
	 *  If the directory of the <code>filePath</code> does not exist , this method will throw a ExpException
	 *
	 *@param  filePath  java.lang.String
	 */
	protected void checkFilePathExist(String filePath) throws ExpException {
		// The parent directory is what gets checked, so the file itself may be absent; a bare file
		// name is resolved against the current directory first.
		File pathFile = new File(filePath).getAbsoluteFile().getParentFile();
		if ((pathFile.exists() && pathFile.isDirectory())) {
			return;
		}
		if (JRLog.isError(2))
			JRLog.error(2, 4406004, pathFile.getPath());
		// Error 406003 is thrown whether the parent is missing or is a regular file.
		throw new ExpException(406003);
	}

	/**
	 *  Checks whether <code>out</code> is null.
	 *
	 *@param  out  java.io.OutputStream
	 */
	protected void checkOutputStream(OutputStream out) throws ExpException {
		if (out == null) {
			throw new ExpException(406004);
		}
	}

	/**
	 *  If the communicator is null, this method will throw a ExpException.
	 *
	 */
	private void checkCommunicator() throws ExpException {
		if (_commu == null) {
			throw new ExpException(406010);
		}
	}

	/**
	 *  Exporting to file , this method will throw  different specific exception according to its type.
	 *
	 *@param  ioe  java.io.IOException
	 *@param  filePath The filePath of the outputting file.
	 *@param  isFile If exporting to file, this parameter  must be true.
	 */
	protected void treatIOException(IOException ioe, String filePath, boolean isFile) throws ExpException {
		// Stream exports always map to 406009, whatever the IOException subtype.
		if (!isFile) {
			throw new ExpException(406009, ioe);
		}
		if (ioe instanceof FileNotFoundException) {
			throw new ExpException(406005, new Object[]{filePath}, ioe);
		} else if (ioe instanceof FileLockInterruptionException) {
			throw new ExpException(406006, new Object[]{filePath}, ioe);
		} else if (ioe instanceof InterruptedIOException) {
			throw new ExpException(406007, ioe);
		} else {
			throw new ExpException(406008, ioe);
		}
	}

	public abstract List exportToFile(String filePath) throws ExpException, JRStopEngineException;

	public abstract void exportToStream(OutputStream output) throws ExpException, JRStopEngineException;

	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}

	/**
	 * Always false, so showingWaitMessage returns at once unless this is changed.
	 */
	private boolean waitMessageEnabled = false;
	protected void showingWaitMessage(boolean waitingForCommucaitorStreamFinished, String reasonMsg) {

		if (!waitMessageEnabled) {
			return;
		}

		// Blocks reading standard input until an uppercase 'O' arrives; any exception, including a
		// failed wait, is swallowed.
		try {
			if (waitingForCommucaitorStreamFinished) {
				waitCommunicator();
			}
			System.out.println(reasonMsg + ", please press OK to continue.....");
			int ch = System.in.read();
			// At end of input read returns -1 forever, so this loop never ends.
			while (ch != 'O') {
				ch = System.in.read();
			}
		} catch (Exception ex) {
		}
	}
}
