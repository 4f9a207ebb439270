/*
 * Wraps a private map that starts empty and that clear() empties.
 */
package jet.rptservice.engine.accessor.group;

import java.util.HashMap;
import java.util.Map;

public class GTHoldingTable {

	private Map holdings;
	
	public GTHoldingTable() { holdings = new HashMap(); }
	
	void clear() {
		holdings.clear();
	}
}
