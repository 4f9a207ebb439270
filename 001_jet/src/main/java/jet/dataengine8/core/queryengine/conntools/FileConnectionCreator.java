/*
 * File creator of type 1 whose only product is an input stream on the connection's path.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.relational.datasource.file.JFileConnection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jet.dataengine.api.DSException;

/**
 * Opens the file a file connection names.
 */
public class FileConnectionCreator extends AConnectionCreator {
	private final JFileConnection fileConnection;

	/**
	 * Package-private, so only code in conntools can build one.
	 */
	FileConnectionCreator(final JFileConnection fileConnection) {
		super(fileConnection);
		this.fileConnection = fileConnection;
	}

	/**
	 * Opens a new stream on every call, and the caller must close it. A missing path becomes a
	 * fatal DSException that carries the path.
	 */
	public FileInputStream createFileInputStream() throws DSException {
		final String path = fileConnection.getPath();
		try {
			return new FileInputStream(path);
		} catch (final FileNotFoundException e) {
			throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
					"DSF7", "file not found: " + path, true, null);
		}
	}

	/**
	 * File type
	 */
	@Override
	public int getType() {
		return 1;
	}
}
