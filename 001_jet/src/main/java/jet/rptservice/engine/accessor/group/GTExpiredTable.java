package jet.rptservice.engine.accessor.group;

import java.util.HashMap;

/**
 * Holds entries in a plain HashMap with no locking, so callers must confine it to one thread.
 */
class GTExpiredTable {
	// NOT THREAD SAFE
	private HashMap entries;
	
	GTExpiredTable(){ entries = new HashMap(); }
	
	void clear() {
		entries.clear();
	}
	
	//=================================================
	//   Internal classes
	//=================================================
	private class Queue {
	}//end of Queue
	
	
}
