/*
 * Hands out increasing int IDs from 1, one per synchronized getNextID call.
 */
package jet.dataengine.api;

public class DataBlockSetIDGenerator {
	private int currentId;
	
	public DataBlockSetIDGenerator(){
		currentId = 1;
	}
	
	public synchronized int getNextID(){
		return currentId++;
	}
	
	public int getCurrentID(){
		return currentId;
	}
}
