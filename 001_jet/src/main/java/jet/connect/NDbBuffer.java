/*
 * Extends DbBuffer with a buffer that is reloaded from a page file on disk and that serves column
 * binary data from per-column RAFile blob files. The file-backed constructor opens the file
 * read-write and creates page 0 as lastPage. Read() then loads that page, restores the saved end
 * position and marks the buffer finished. getBinaryStream reads length-prefixed blobs from the
 * file mapped to the column. closeBlobFile releases the blob files, the page file and the
 * superclass blob files.
 */
package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.util.DSLog;
import jet.util.RAFile;

public class NDbBuffer extends DbBuffer {

	private final DSLog logger = DSLog.getDSLog(getClass().getName());
	private DbBuffer sourceBuffer;
	/**
	 * Column descriptor to open RAFile; getBinaryStream and closeBlobFile work through this map
	 * rather than the superclass table.
	 */
	private Hashtable blobFileMap;
	/**
	 * End position given at construction, copied into currentEnd by Read().
	 */
	private int endPosition;

	public NDbBuffer(DbBuffer buffer) {
		this.sourceBuffer = buffer;
	}

	public NDbBuffer(DbRecordModel descriptor, File bufFile,
			Hashtable blobFileMap, int endPos) throws IOException {
		super(descriptor, blobFileMap);
		this.blobFileMap = blobFileMap;
		file = bufFile;
		this.bufFile = new RAFile(bufFile, "rw");
		lastPage = new DbPage(this, 0);
		endPosition = endPos;
	}

	/**
	 * The superclass receives a fresh empty table, while blob lookups in this class use the given
	 * map.
	 */
	public NDbBuffer(DbRecordModel descriptor, Hashtable blobFileMap) {
		super(descriptor, new Hashtable());
		this.blobFileMap = blobFileMap;
	}

	public NDbBuffer(DbRecordModel descriptor, Hashtable blobFileMap, int nPages) {
		super(false, descriptor, blobFileMap, 0, nPages, 0);
		this.blobFileMap = blobFileMap;
	}

	/**
	 * Relies on bufFile, lastPage and endPosition, which only the file-backed constructor sets.
	 */
	public void Read() throws IOException {
		lastPage.readFromFile(bufFile);
		currentEnd = endPosition;
		finish();
		setNeedWaitFetch(false);
	}

	/**
	 * Returns the table of the buffer passed to the one-argument constructor.
	 */
	public Hashtable getBlobTable() {
		return sourceBuffer.descToBlobFiles;
	}

	@Override
	public InputStream getBinaryStream(int col) throws SQLException {
		ByteArrayInputStream blobStream = null;
		byte abyte0[];
		DbColDesc colDesc = getColDesc(col);
		RAFile descToBlob = null;
		if (colDesc != null)
			descToBlob = (RAFile) blobFileMap.get(colDesc); // try to get the
															// descToBlob file
		if (descToBlob != null)
			try {
				// A blob is read as an int length followed by that many bytes. The method returns
				// null when the column has no descriptor or no mapped blob file.
				abyte0 = new byte[descToBlob.readInt()];
				descToBlob.read(abyte0);
				blobStream = new ByteArrayInputStream(abyte0);
			} catch (IOException ioexception) {
				throw new SQLException(ioexception.getMessage());
			}
		return blobStream;
	}

	public void closeBlobFile() {
		if (blobFileMap != null) {
			for (Enumeration enum1 = blobFileMap.keys(); enum1 // close all
																// descToBlob
																// file
					.hasMoreElements();) {
				DbColDesc thisKey = (DbColDesc) enum1.nextElement();
				RAFile tempFile = (RAFile) blobFileMap.get(thisKey);
				if (tempFile != null)
					try {
						tempFile.close();
					} catch (IOException ioexception) {
					}
			}

			// Close failures on individual blob files are ignored, so every file is tried before
			// the map is emptied.
			blobFileMap.clear();
		}
		try {
			bufFile.close();
			if (descToBlobFiles != null)
			{
				for (Enumeration e = descToBlobFiles.elements(); e
						.hasMoreElements();)
					((RAFile) e.nextElement()).close();

			}
		} catch (IOException e) {
			logger.debug("when close file occur error:" + e.getMessage());
		}
	}

}
