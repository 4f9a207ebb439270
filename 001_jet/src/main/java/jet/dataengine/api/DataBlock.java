package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.util.DSLog;
import jet.universe.resultfile.ResultSetTool;
import jet.util.TempFile;

/**
 * Represents the DataBlock. A DataBlock represents a ResultSet, either is backed by
* a tempory file or a in-memory RelationData.
 */
public class DataBlock {
    DSLog log = DSLog.getDSLog(DataBlockSet.class.getName());
	private static String tempSuffix = "dat";
	private static String tempPrefix = "Share";

	//Name of the DataSet.
	private String dataSetName;

	//The inputStream that from which the dataBlock can load.
	private DataInputStream input;
	private String filePath;

	//Java RelationData object, which is created from the inputStream or the come directly from SWD.
	private IRelationData relationData;
	
	/**
	 * Separate monitors: loadRelationData holds loadLock and then takes streamLock in openStream.
	 * Keep that order when adding locking code.
	 */
	private Object closeLock = new Object();
	private Object loadLock = new Object();
	private Object streamLock = new Object();

	public DataBlock() {
	}
	
	/**
	 * Creates a DataBlock from the input stream.
	 * @param inputStream the input stream.
	 */
	public DataBlock(DataInputStream inputStream, String dataSetName) {
		this.input = inputStream;
		this.dataSetName = dataSetName;
	}

	/**
	 * Creates a DataBlock from the ResultSet. A temporary file will be created by
	 * the default temporary path.
	 * @param resultSet the ResultSet
	 * @param dataSetName the name of the DataSet.
	 */
	public DataBlock(ResultSet resultSet, String dataSetName) throws DSException {
		this(resultSet, dataSetName, null);
	}

	/**
	 * Creates a DataBlock from the ResultSet. The temporary file will be created
	 * in the specified file directory.
	 * @param resultSet the ResultSet
	 * @param dataSetName  the name of the DataSet.
	 * @param file the specified file directory. When the file is null, a temporary
	 * file will be created by default temporary path.
	 */
	public DataBlock(ResultSet resultSet, String dataSetName, File file) throws DSException {
	    // Without a directory, a temp file is made under the configured temporary path.
	    // deleteOnExit is only a fallback; close() deletes the file earlier.
	    if (file == null) {
	        String tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
	        TempFile insistFile = new TempFile(tempPath, tempPrefix, tempSuffix);
	        file = insistFile.createTempFile();
	        file.deleteOnExit();
	    }
	    String fileName = file.getAbsolutePath();
		try {
			// The whole ResultSet is written to the file during construction, and the ResultSet
			// itself is not kept.
			DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			ResultSetTool.writeResultSet(output, resultSet);
			output.close();
		} catch(IOException e) {
            // Both I/O and SQL failures become a DSException with key 0 and the cause's message as
            // the only value.
            throw new DSException(0, new Object[]{e.getMessage()}, e);
		} catch(SQLException e) {
            throw new DSException(0, new Object[]{e.getMessage()}, e);
		}
		// Set only after a successful write.
		filePath = fileName;
		log.debug("Create temp file for DataBlock fileName = [" + filePath + "]");
		
		this.dataSetName = dataSetName;
	}

	/**
	 * Cleans up the resources used by this DataBlock. 
	 * Specifically clean up the inputStream and delete the
	 * temporay file if has.
	 */
	public void close(){
		// Clears the stream and relation data, so a second close leaves them alone. The file
		// delete is attempted again because filePath is kept.
		synchronized(closeLock) {
			if(input != null) {
				try{
					input.close();
				} catch(IOException e){
					//ignore it
				}
				input = null;
			}
			if(filePath != null) {
				log.debug("delete temp file fileName = [" + filePath + "]");
				new File(filePath).delete();
			}
			if(relationData != null){
				try{
					relationData.close();
				}catch(DSException e){
					//ignore it
				}
				relationData = null;
			}
		}
	}

	/**
	 * Returns the input stream. If the DataBlock is not created for InputStream, a new InputStream
 	 * object be returned backed by file previously stored as the data block. The new InputStream
 	 * returned is always non-null.
	 * @return the input stream.
	 */
	public InputStream getStream() throws IOException  {
		// Ownership of the returned stream passes to the caller, who must close it. The field is
		// cleared so close() will not touch it and the next call reopens the file.
		synchronized(streamLock) {
			openStream();
			InputStream tmpInput = input;
			input = null;
			return tmpInput;
		}
	}

	/**
	 * Creates a ResultSet from this DataBlock.
	 */
	public ResultSet createResultSet() throws DSException {
		// Relation data is loaded once and cached. Each call returns a new adapter over the same
		// data.
		loadRelationData();
		return new ResultSetAdapterRelationData(relationData);
	}

	/*
	 * Load the inputStream into the relationData.
	 */
	private void loadRelationData() throws DSException {
		synchronized(loadLock) {
			if(relationData != null) {
				return;
			}
			try {
				openStream();
				relationData = ResultSetTool.loadIRelationData(input);
				// The stream is consumed here; afterwards the data lives only in relationData.
				input.close();
				input = null;
			} catch(IOException e) {
                throw new DSException(0, new Object[]{e.getMessage()}, e);
			}
		}
	}

	/*
	 * Opens inputStream for use.
	 */
	private void openStream() throws FileNotFoundException {
		synchronized(streamLock) {
			if(input != null) {
				return;
			}
            // For a block made from a stream alone, there is no file to reopen once that stream is
            // handed out or consumed.
            if (input == null && filePath != null) {
                input = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            }else {
            	assert false : "the inputStream is null and the insistFileName also null";	
            }
		}
	}

	/**
	 * Returns the DataSet name of this DataBlock.
	 * @return the DataSet name of this DataBlock.
	 */
	public String getDataSetName() {
		return dataSetName;
	}
}
