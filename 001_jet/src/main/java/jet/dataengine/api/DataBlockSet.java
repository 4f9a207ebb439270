package jet.dataengine.api;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;

/**
 * Represents a DataBlockSet. A DataBlockSet identifies one bursting key tuple and
 * these records that the recipients belongs to.
 */
public class DataBlockSet {
    DSLog log = DSLog.getDSLog(DataBlockSet.class.getName());
	private final int id;
	private final JRecord key;
	private final Recipient[] recipients;
	private final DataBlock[] dataBlocks;
	/**
	 * Volatile because the return in getNext reads it after leaving the monitor.
	 */
	private volatile DataBlockSet next;
	private String burstingSchemaName;

	/**
	 * Blocks until another thread links the next set via setNext with a non-null value. An
	 * interrupt surfaces as a DSException with key 0.
	 */
	public DataBlockSet getNext() throws DSException{
		synchronized(this) {
			while(next == null) {
				try {
					wait();
				}catch(InterruptedException e){
                    throw new DSException(0);
				}
			}
		}
		return next;
	}

	public void setNext(DataBlockSet next) {
		synchronized(this) {
			this.next = next;
			// notifyAll wakes every waiting reader. Setting null leaves them waiting.
			notifyAll();
		}
	}

	/**
	 * constructs a new DataBlockSet
	 * @param id the ID of the data block set
	 * @param key the value of a bursting key
	 * @param recipients an array of recipient, which identifies this data
	 * @param dataBlocks an array of data blocks
	 */
	public DataBlockSet(int id, JRecord key, Recipient[] recipients, DataBlock[] dataBlocks,
			String burstingSchemaName) {
		this.id = id;
		this.key = key;
		this.recipients = recipients;
		this.dataBlocks = dataBlocks;
		this.burstingSchemaName = burstingSchemaName;
	}

	/**
	 * Returns the data blocks.
	 * @return - the data blocks.
	 */
	public DataBlock[] getDataBlocks() {
		return dataBlocks;
	}

	/**
	 * Returns id of the data block set.
	 * @return id of the data block set.
	 */
	public int getId(){
		return id;
	}

	/**
	 * Returns the bursting key of the data block set.
	 * @return - the bursting key of the data block set.
	 */
	public JRecord getKey(){
		return key;
	}

	/**
	 * Joins values with '_', so values A and 7 give "A_7". An empty key gives "".
	 */
	public String getKeyStr() {
		StringBuffer keyStr = new StringBuffer();
		DbValue[] keys = key.getValueArray();
		int len = keys.length ;
		for(int i = 0; i< len; i++ ) {
			keyStr.append(keys[i].toString());
			if( i < len - 1)
			{
				keyStr.append( '_' );
			}
		}
		return keyStr.toString();
	}
	
	/** Returns an array of recipient, which identifies this data.
	 * @return an array of recipient, which identifies this data.
	 */
	public Recipient[] getRecipients(){
		return recipients;
	}

	/**
	 * Clean up the resource of the DataBlockSet. When finish
	 * the DataBlockSet, call this method.
	 */
	public void close() {
		// Closes every data block, which also deletes their temp files.
		log.debug("realease DataBlockSet id = [" + id + "]");
		for(int i = 0, len = dataBlocks.length; i < len; i++) {
			dataBlocks[i].close();
		}
	}
	
	public String getBurstingSchemaName() {
		return burstingSchemaName;
	}
}
