/*
 * Wraps a DbBuffer as an XResultFileResultSet. The constructor copies the buffer's column
 * descriptors into a Vector for init, takes the record count, and builds JDBC metadata from the
 * same descriptors. setLoaded(true) finishes the buffer and takes the count again, because records
 * may be added after construction. close closes the buffer, then the superclass, and then deletes
 * the listed files, in that order even when closing the buffer fails.
 */
package jet.ie;

import java.io.File;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.universe.resultfile.XResultFileResultSet;

/**
 * Result set over a loaded DbBuffer, delivering all its columns in order. The temporary files
 * named in tempFiles (the buffer's blob files) are deleted when the result set is closed.
 */
public class ResultSetAdapterDbBuffer extends XResultFileResultSet {
	/**
	 * Each element must be a String path, because close casts it to one.
	 */
	private final ArrayList tempFiles;
	private ResultSetMetaData metaData;
	private boolean loaded = false;

	public ResultSetAdapterDbBuffer(DbBuffer dbBuffer, ArrayList tempFiles) {
		this.tempFiles = tempFiles;
		Vector cols = new Vector();
		DbColDesc[] descs = dbBuffer.getColDescs();
		for (int i = 0; i < descs.length; i++)
			cols.addElement(descs[i]);
		try {
			init(dbBuffer, cols);
		} catch (JRResultSetException e) {
			// the columns are the buffer's own, so they always map
			throw new IllegalStateException(e.getMessage());
		}
		// This is the count at construction; setLoaded(true) replaces it once the buffer is
		// finished.
		iRcdCount = dbBuffer.getRecords();
		metaData = new ResultSetMetaDataAdapterRelationMetaData(MetaDataTool.ColDesc2RelationMetaData(descs));
	}

	/** The buffer is wholly loaded: no more records will come, so nobody waits for them. */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
		if (loaded) {
			dbBuffer.finish();
			// The count is read again after finish, so iRcdCount holds the final number of
			// records.
			iRcdCount = dbBuffer.getRecords();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Data sources are not built from this class: it is made over a buffer already read. */
	public void initialize(JRColDesc[] colDescs, String[] params) throws JRResultSetException {
		throw new JRResultSetException("ResultSetAdapterDbBuffer is built over a DbBuffer");
	}

	public ResultSetMetaData getMetaData() throws JRResultSetException {
		return metaData;
	}

	public void close() throws JRResultSetException {
		// The inherited field is read into a local before the finally block runs super.close.
		DbBuffer buffer = dbBuffer;
		try {
			if (buffer != null)
				buffer.close();
		} catch (SQLException e) {
			throw new JRResultSetException(e.getMessage());
		} finally {
			// Because this is a finally block, the superclass is closed and the files are deleted
			// before a JRResultSetException from buffer.close propagates; a failed delete is
			// ignored.
			super.close();
			for (int i = 0; i < tempFiles.size(); i++)
				new File((String) tempFiles.get(i)).delete();
		}
	}
}
