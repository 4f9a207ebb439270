/*
 * Cache settings given once to the constructor and read back through getters; no setters exist, so
 * values cannot change after construction.
 */
package jet.dataengine.api;

public class DataCacheOption {

	public DataCacheOption(String bufferPath1, String bufferPath2, int pageSize1, int pageSize2,
			int dbbufferPageSize, int fastPassPipeLength, long maxBufferMemLength) {

		this.bufferTempPath1 = bufferPath1;
		this.bufferTempPath2 = bufferPath2;
		// Parameter names differ from field names: pageSize1 and pageSize2 fill the two
		// DbBufferCache fields, and dbbufferPageSize fills defaultPageSize.
		this.defaultDbBufferCache = pageSize1;
		this.defaultDbBufferCache2 = pageSize2;
		this.defaultPageSize = dbbufferPageSize;
		this.fastPassPipeLength = fastPassPipeLength;
		// maxBufferMemLength is kept as a long in defaultMaxFileLength.
		this.defaultMaxFileLength = maxBufferMemLength;
	}

	private String bufferTempPath1;
	private String bufferTempPath2;
	private int defaultDbBufferCache;
	private int defaultDbBufferCache2;
	private int defaultPageSize;
	private int fastPassPipeLength;
	private long defaultMaxFileLength;

	public String getBufferTempPath1() {
		return bufferTempPath1;
	}

	public String getBufferTempPath2() {
		return bufferTempPath2;
	}

	public int getDefaultDbBufferCache() {
		return defaultDbBufferCache;
	}

	public int getDefaultDbBufferCache2() {
		return defaultDbBufferCache2;
	}

	public int getDefaultPageSize() {
		return defaultPageSize;
	}

	public int getFastPassPipeLength() {
		return fastPassPipeLength;
	}

	public long getDefaultMaxFileLength() {
		return defaultMaxFileLength;
	}

}
