/*
 * Serves the records of a stored query result file to the data engine as a subclass of
 * XResultFileResultSet. Both the constructor and initialize end in open. open reads the record
 * model from the description file, opens one blob file per long or array column, reads the buffer,
 * and hands it with the requested columns to the superclass's init. getMetaData then describes
 * only those requested columns, and close releases the buffer before the superclass closes.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;

import jet.connect.DbColDesc;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.util.RAFile;

/**
 * Result set over a query result file written by UResultFile: the columns are read from the
 * ".desc" file, the records from the result file and the long values from its ".col" files.
 * As a user data source its first parameter is the result file name.
 */
public class UResultFileResultSet extends XResultFileResultSet {
	/**
	 * Holds the file records read by open; it is null before open and after close.
	 */
	private UDbBuffer resultBuffer;
	/** the columns delivered, in the order asked for */
	private ResultSetMetaData metaData;

	/**
	 * Left unopened; a user data source is opened later through initialize.
	 */
	public UResultFileResultSet() {
	}

	/**
	 * @param resultFile the result file
	 * @param colDesc the DbColDesc of the columns to deliver, in order
	 */
	public UResultFileResultSet(File resultFile, Vector colDesc) throws JRResultSetException {
		open(resultFile, colDesc);
	}

	/**
	 * @param colDescs the columns to deliver; entry 0 is unused
	 * @param params params[0] is the result file name
	 */
	public void initialize(JRColDesc[] colDescs, String[] params) throws JRResultSetException {
		Vector cols = new Vector();
		// Starts at 1 because entry 0 is skipped; each JRColDesc is turned into the DbColDesc form
		// that open expects.
		for (int i = 1; i < colDescs.length; i++) {
			JRColDesc c = colDescs[i];
			cols.addElement(new DbColDesc(c.getColName(), c.getSqlType(), c.getPrecision(), c.getScale(),
					c.getNullable()));
		}
		open(new File(params[0]), cols);
	}

	private void open(File resultFile, Vector colDesc) throws JRResultSetException {
		try {
			RAFile descFile = new RAFile(resultFile.getPath() + UResultFile.DESCRIPTION_FILE_EXTENSION, "r");
			URecordModel model;
			// The description file is closed even when the model cannot be read, and before any
			// data file is opened.
			try {
				model = URecordModel.read(descFile);
			} finally {
				descFile.close();
			}
			Hashtable blobFiles = new Hashtable();
			DbColDesc[] descs = model.getColDescs();
			// Blob file names use the column's index in the stored model, not its place in
			// colDesc: if model column 3 is a CLOB, its file is the result path plus
			// BLOB_FILE_EXTENSION plus "3".
			for (int i = 0; i < descs.length; i++) {
				int type = descs[i].getSqlType();
				if (type == java.sql.Types.LONGVARCHAR || type == java.sql.Types.LONGVARBINARY
						|| type == java.sql.Types.CLOB || type == java.sql.Types.BLOB || descs[i].isArray())
					blobFiles.put(descs[i], new RAFile(resultFile.getPath() + UResultFile.BLOB_FILE_EXTENSION + i, "r"));
			}
			resultBuffer = new UDbBuffer(model, resultFile, blobFiles);
			resultBuffer.Read();
			iRcdCount = model.getRecordCount();
			init(resultBuffer, colDesc);
			DbColDesc[] cols = new DbColDesc[colDesc.size()];
			colDesc.copyInto(cols);
			// metaData is built from colDesc, so it lists the requested columns in their given
			// order, not every stored column.
			metaData = new ResultSetMetaDataAdapterRelationMetaData(MetaDataTool.ColDesc2RelationMetaData(cols));
		} catch (IOException e) {
			// Only the message of the I/O failure is kept.
			throw new JRResultSetException(e.getMessage());
		}
	}

	/** The data engine reads the delivered columns' names and types from it. */
	public ResultSetMetaData getMetaData() throws JRResultSetException {
		return metaData;
	}

	/** Closes the result and blob files, then releases the buffer. */
	public void close() throws JRResultSetException {
		try {
			if (resultBuffer != null)
				resultBuffer.close();
		} catch (SQLException e) {
			throw new JRResultSetException(e.getMessage());
		} finally {
			// Runs even when closing the buffer fails, so the field is cleared and the superclass
			// always closes; the SQLException then surfaces as a JRResultSetException.
			resultBuffer = null;
			super.close();
		}
	}
}
