package jet.datasource.hds;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

/**
 *  Jet implemented JRHierarchicalDatasource.<br>
 * 
 */
public class JetHDSDatasetImpl implements JRHierarchicalDataset{
	XMLDataFilter xmlFilter = null;
	/**
	 * The table is kept so that getMetaData describes the same table the data was read from.
	 */
	UFakeHDSTable table = null;	
	DataHandler fetchData = null;
	
	/**
	 * Building the XMLDataFilter parses the entire source before this returns. Source errors
	 * therefore surface here as JRUserDataSourceException, not in next().
	 */
	public JetHDSDatasetImpl(UFakeHDSTable hdsTable) throws JRUserDataSourceException{
		table = hdsTable;
		xmlFilter = new XMLDataFilter(hdsTable);
		// This cast relies on XMLDataFilter installing a DataHandler as its content handler.
		fetchData = (DataHandler)xmlFilter.getContentHandler();
	}
	
	/**
	 * Get the meta data of the HierarchicalDatasetMetaData.
	 * @return the meta data of the HierarchicalDatasetMetaData.
	 */
	public JRHierarchicalDatasetMetaData getMetaData() {		
		return new JetHDSMetaDataImpl(table);
	}

	/**
	 * Move to a tuple in the hierarchical data set if this element need to move content.
	 * Element name must be full path like root/element.
	 * @param strElementPath element name to serach for.
	 * @return <code>true</code> if find elemet to move position otherwise return <code>false</code>.
	 */
	public boolean next(String strElementPath) {
		// Parsing already finished in the constructor, so this only advances the handler's
		// position and returns false when the path is not found.
		return fetchData.fetchData(strElementPath);
	}

	/**
	 * Get the boolean value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the boolean value.
	 */
	public boolean getBoolean(int iIndex){		
		// Every getter reads from the handler's current processor, so values belong to the tuple
		// positioned by the last next() call.
		return fetchData.getProc().getBooleanValue(iIndex);	
	}

	/**
	 * Get the bytes value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the byte[] value.
	 */
	public byte[] getBytes(int iIndex) {
		// No bytes or binary stream are provided for any index.
		return null;
	}

	/**
	 * Get the byte value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the byte value.
	 */
	public byte getByte(int iIndex){		
		return fetchData.getProc().getByteValue(iIndex);	
	}

	/**
	 * Get the short value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the short value.
	 */
	public short getShort(int iIndex){		
		return fetchData.getProc().getShortValue(iIndex);	
	}

	/**
	 * Get the int value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the int value.
	 */
	public int getInt(int iIndex){		
		return fetchData.getProc().getIntValue(iIndex);	
	}

	/**
	 * Get the long value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the long value.
	 */
	public long getLong(int iIndex){		
		return fetchData.getProc().getLongValue(iIndex);	
	}

	/**
	 * Get the float value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the float value.
	 */
	public float getFloat(int iIndex){		
		return fetchData.getProc().getFloatValue(iIndex);	
	}

	/**
	 * Get the double value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the double value.
	 */
	public double getDouble(int iIndex){		
		return fetchData.getProc().getDoubleValue(iIndex);	
	}

	/**
	 * Get the BigDecimal value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the BigDecimal value.
	 */
	public BigDecimal getBigDecimal(int iIndex) {	
		return fetchData.getProc().getBigDecimalValue(iIndex);	
	}

	/**
	 * Get the Date value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the Date value.
	 */
	public Date getDate(int iIndex){		
		return fetchData.getProc().getDateValue(iIndex);	
	}

	/**
	 * Get the Time value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the Time value.
	 */
	public Time getTime(int iIndex) {
		return fetchData.getProc().getTimeValue(iIndex);	
	}

	/**
	 * Get the Timestamp value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the Timestamp value.
	 */
	public Timestamp getTimestamp(int iIndex) {
		return fetchData.getProc().getTimestampValue(iIndex);	
	}

	/**
	 * Get the String value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the String value.
	 */
	public String getString(int iIndex) {
		return fetchData.getProc().getStringValue(iIndex);	
	}

	/**
	 * Get the Array value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the Array value.
	 */
	public Array getArray(int iIndex) {
		return fetchData.getProc().getArrayValue(iIndex);	
	}

	/**
	 * Check if last value read by calling a getter method is Null.
	 * @return <code>true</code> if the last value read was <code>null</code>.
	 */
	public boolean wasNull() {		
		// The null state is held by the processor, so call this straight after the getter it
		// should describe.
		return fetchData.getProc().isNull();		
	}

	/**
	 * Get the binary stream value in the specified index.
	 * @param iIndex index in current leaf list.
	 * @return the binary stream value.
	 */
	public InputStream getBinaryStream(int iIndex) {	
		return null;

	}

	/**
	 * When it has finished using the data set, this funcion will be called to release used resource. 
	 */
	public void close() {
		// The source is not parsed again, so reading more data needs a fresh dataset from
		// getHierarchicalDataset.
		fetchData.clear();
	}
}
