/*
 * Front end of the data cache. Variable-length byte records go to an in-memory VariableLengthDC
 * addressed by a positive int, BLOB and CLOB values go to LOB spill files addressed by a long, and
 * named index definitions are kept in list. The LOB files are created only when the first LOB is
 * stored, and the LOB getters expect that to have happened. The typed put and get methods all
 * throw UnsupportedOperationException, so callers must turn values into bytes themselves. close
 * releases the record store before the LOB files.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.dataservice.util.dataswap.IDataCacheIndex;
import com.mirevo.dataservice.util.dataswap.IIndexKeyMaker;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

public class DataCache implements IDataCache{
	private DSLog logger = DSLog.getDSLog(this.getClass().getName());
	private CacheAttributes attributes = null;
	private VariableLengthDC active = null;
	/**
	 * Holds DataCacheIndexData entries; buildIndex keeps their names unique, and the lookups by
	 * name rely on that.
	 */
	public List list;
	/**
	 * Stays null until putBlob or putClob first runs.
	 */
	private LobCacheFiles lobFiles;
	/**
	 * Used to encode CLOB text on write and to decode it on read, so both directions must agree.
	 */
	private String charset = "UTF-8";
	public DataCache(CacheAttributes pDCA){
		attributes = pDCA;
		active = new VariableLengthDC(pDCA);		
		list = new ArrayList();
		
		logAttributes();
	}
	
	private void logAttributes(){
		if(logger.isDebugEnabled()){
			StringBuffer sb = new StringBuffer();
			sb.append("Cache page size:"+attributes.getDataPageSize()+"k\n");
			sb.append("Cache address use memory page:"+attributes.getTalMemoryPageNum()+"\n");
			sb.append("Cache data use memory page:"+attributes.getMaxMemoryPageNum()+"\n");
			sb.append("Cache temp file path1:"+attributes.getTemFileDiskPath1()+"\n");
			sb.append("Cache temp file path2:"+attributes.getTemFileDiskPath2()+"\n");
			
			logger.indent("DataCacheAttribute");
			logger.externalDebug(6206, new Object[]{sb.toString()});
			logger.deIndent("DataCacheAttribute");
		}
	}
	
	public int putDBNull() {
		throw new UnsupportedOperationException();
	}

	public boolean isDBNull(int id) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads the whole BLOB starting at position 1, with its length cast to int, and returns the
	 * long address from the LOB files that getBlob later takes.
	 */
	public long putBlob(Blob blob) throws DSException{
		if (lobFiles == null) {
			createLobFiles();
		}
		
		try {
			return lobFiles.sequenceWrite(blob.getBytes(1, (int)blob.length()));
		} catch (IOException e) {
			throw new DSException(6015, e);
		}
			
	}

	private void createLobFiles() throws DSException {
		try {
			lobFiles = new LobCacheFiles( attributes);
		} catch (IOException e){
			throw new DSException(6050, e);
		}
	}

	public long putClob(Clob clob) throws DSException{
		if (lobFiles == null) {
			createLobFiles();
		}
		
		byte[] serialized = null;
		try {
			// If the charset is not supported, a warning is logged and serialized is still null
			// when it reaches sequenceWrite.
			serialized = clob.getSubString(1, (int)clob.length()).getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			if(logger.isWarnEnabled()){
				logger.warn(6021,e);
			}
		}

		try {
			return lobFiles.sequenceWrite(serialized);
		} catch (IOException e) {
			throw new DSException(6016, e);
		}
	}

	/**
	 * Seeks to an address returned by putBlob and reads back the stored bytes; lobFiles must
	 * already exist, which only an earlier LOB write ensures.
	 */
	public Blob getBlob(long address) throws DSException{
		lobFiles.seek(address);
		byte[] data = null;
		try {
			data = lobFiles.RandomRead();
		} catch (IOException e) {
			throw new DSException(6020, e);
		}
		
		return new MirevoBlobBaseBytes(data);
	}

	public Clob getClob(long address) throws DSException{
		lobFiles.seek(address);
		lobFiles.seek(address);
		byte[] data = null;
		try {
			data = lobFiles.RandomRead();
		} catch (IOException e) {
			throw new DSException(6022, e);
		}
		
		String buffer = null;
		try {
			// Uses the same charset as putClob, so the bytes decode to the text that was stored.
			buffer = new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			if (logger.isWarnEnabled()){
				logger.warn(6021, e);
			}
		}
				
		return new MirevoClobBaseString(buffer);
	}
	
	/**
	 * Returns the record address from active.append; getBytes and updateBytes accept only positive
	 * addresses.
	 */
	public int putBytes(byte[] bytes, int off, int len)
	{
		return active.append(bytes, off, len);		
	}
	
	public int putBytes(byte[] bytes)
	{
		return putBytes(bytes, 0, bytes.length);
	}
	
	/**
	 * index is the byte position inside the record where reading starts; the return is the count
	 * read, and DataCacheIndex treats a count equal to the buffer length as a sign that more bytes
	 * may follow.
	 */
	public int getBytes(int address, int index, byte[] bytes ,int off,int len)
	{
		if(address<=0){
			throw new IllegalStateException("Illegal index: "
					+ address);
		}
		return active.read(address, index, bytes, off, len);
	}
	
	public int getBytes(int address, int index, byte[] bytes)
	{
		return getBytes(address, index, bytes, 0, bytes.length);
	}

	/**
	 * After close, both active and lobFiles are null, so any later put or get call fails with a
	 * NullPointerException.
	 */
	public void close() {
		//release memory firstly
		active.close();
		active = null;
		if (lobFiles != null) {
			lobFiles.close();//close files
		}
		lobFiles = null;
	}

	public int putByte(byte value) {
		throw new UnsupportedOperationException();
	}

	public int putShort(short value) {
		throw new UnsupportedOperationException();
	}

	public int putInt(int value) {
		throw new UnsupportedOperationException();
	}

	public int putLong(long value) {
		throw new UnsupportedOperationException();
	}

	public int putFloat(float value) {
		throw new UnsupportedOperationException();
	}

	public int putDouble(double value) {
		throw new UnsupportedOperationException();
	}

	public int putChar(char value) {
		throw new UnsupportedOperationException();
	}

	public int putBoolean(boolean value) {
		throw new UnsupportedOperationException();
	}

	public byte getByte(int id) {
		throw new UnsupportedOperationException();
	}

	public short getShort(int id) {
		throw new UnsupportedOperationException();
	}

	public int getInt(int id) {
		throw new UnsupportedOperationException();
	}

	public long getLong(int id) {
		throw new UnsupportedOperationException();
	}

	public float getFloat(int id) {
		throw new UnsupportedOperationException();
	}

	public double getDouble(int id) {
		throw new UnsupportedOperationException();
	}

	public char getChar(int id) {
		throw new UnsupportedOperationException();
	}

	public boolean getBoolean(int id) {
		throw new UnsupportedOperationException();
	}

	public int putString(String value) {
		throw new UnsupportedOperationException();
	}

	public String getString(int id) {
		throw new UnsupportedOperationException();
	}

	public int putBigInteger(BigInteger value) {
		throw new UnsupportedOperationException();
	}

	public BigInteger getBigInteger(int addr) {
		throw new UnsupportedOperationException();
	}

	public int putBigDecimal(BigDecimal value) {
		throw new UnsupportedOperationException();
	}

	public BigDecimal getBigDecimal(int addr) {
		throw new UnsupportedOperationException();
	}

	public int putDate(Date value) {
		throw new UnsupportedOperationException();
	}

	public Date getDate(int id) {
		throw new UnsupportedOperationException();
	}

	public Object getValue(int pos) {
		throw new UnsupportedOperationException();
	}

	public long size() {
		throw new UnsupportedOperationException();
	}

	public int getType(int id) {
		throw new UnsupportedOperationException();
	}

	public boolean isUsedTheIndexName(String name) {
		// Linear scan; each stored name is compared with equals, so the match is case-sensitive.
		for (int i = 0; i < list.size(); i++) {
			if (((DataCacheIndexData) list.get(i)).getName().equals(name)!=true)
				continue;
			else
				return true;
		}
		return false;
	}

	public IDataCacheIndex buildIndex(int[] cols, IIndexKeyMaker maker,
			Comparator comparator, String indexName) {
		// A duplicate name is rejected, so getIndex and dropIndex have at most one entry to match
		// as long as list is changed only through buildIndex.
		if (isUsedTheIndexName(indexName) == true) {
			throw new IllegalArgumentException(
					"The specified index name " + indexName + " has been used.");
		} else {
			DataCacheIndexData dca = new DataCacheIndexData(cols, maker, comparator, indexName);
			list.add(dca);
			// Each call wraps the stored definition in a new DataCacheIndex with its own cursor.
			return new DataCacheIndex(dca);
		}
	}

	/**
	 * Returns a new view over the named definition, or null when no name matches.
	 */
	public IDataCacheIndex getIndex(String indexName) {
		for (int i = 0; i < list.size(); i++) {
			if (((DataCacheIndexData) list.get(i)).getName().equals(
					indexName) != true)
				continue;
			else
				return new DataCacheIndex((DataCacheIndexData) list.get(i));
		}
		return null;
	}

	/**
	 * Releases the named definition before removing it from list and stops at the first match;
	 * returns false when no name matches.
	 */
	public boolean dropIndex(String indexName) {
		for (int i = 0; i < list.size(); i++) {
			if (((DataCacheIndexData) list.get(i)).getName().equals(
					indexName) != true)
				continue;
			else {
				((DataCacheIndexData) list.get(i)).release();
				list.remove(i);
				return true;
			}
		}
		return false;
	}

	public boolean updateBytes(int addr, byte[] data, int off, int len) {
		if(addr<=0){
			throw new IllegalStateException("Illegal index: "
					+ addr);
		}
		// Overwrites bytes of an existing record at addr; the boolean result comes straight from
		// the store.
		return active.update(addr, data, off, len);
	}

	public boolean isFastPass() {
		return attributes.isFastPass();
	}


	public DataCacheInfo getDataCacheInfo() {
		return active.getDataCacheInfo();
	}

	public void active() {
		active.active();
	}

	public void hibernate() {
		active.hibernate();
	}
}
