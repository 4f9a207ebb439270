/*
 * Mutable holder for a single used-memory figure, stored as an int.
 */
package jet.dataengine.api;

public class DataCacheInfo {
	private int usedMemory;
	
	public int getUsedMemory() {
		return usedMemory;
	}
	public void setUsedMemory(int usedMemory) {
		this.usedMemory = usedMemory;
	}

}
